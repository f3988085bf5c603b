/*
 * Values that NetworkCourier joins with colons into the X-SDK-Signature header.
 */
package ir.dorravo

data class SDKSignature(
    val secretId: Int,
    val info1: Long,
    val info2: Long,
    val info3: Long,
    val info4: Long
)
