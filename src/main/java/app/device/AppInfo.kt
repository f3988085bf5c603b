/*
 * Immutable record of an installed package's version, installer, install and update times and
 * name.
 */
package app.device

data class AppInfo(
    val packageName: String,
    val versionName: String?,
    val installer: String,
    val installTime: Long,
    val updateTime: Long,
    val name: String
)
