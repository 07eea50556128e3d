package uts.sdk.modules.dcPngCompressor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * status is "transparent", "opaque" or "error"; message is empty unless status is "error".
 */
open class PngAlphaResult(
    @JsonNotNull
    open var status: String,
    @JsonNotNull
    open var message: String,
) : UTSObject() {
}
