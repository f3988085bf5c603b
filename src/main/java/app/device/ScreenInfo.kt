/*
 * Holds screen metrics, each possibly null, and exposes them as a map.
 */
package app.device

data class ScreenInfo(
    val layoutSize: Int?,
    val width: Int?,
    val height: Int?,
    val density: Int?,
    val orientation: String?,
    val screenFormat: String?
) {
    /**
     * Map keys match the property names, and null values are kept.
     */
    fun toMap() = mapOf(
        "layoutSize" to layoutSize,
        "width" to width,
        "height" to height,
        "density" to density,
        "orientation" to orientation,
        "screenFormat" to screenFormat,
    )
}
