/*
 * Outcome handed to complete. On success it carries the destination path, both sizes and the
 * ratio; on failure, success is false and sizes and ratio are zero.
 */
package uts.sdk.modules.dcPngCompressor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CompressResult(
    @JsonNotNull
    open var success: Boolean = false,
    @JsonNotNull
    open var path: String,
    @JsonNotNull
    open var originalSize: Number,
    @JsonNotNull
    open var compressedSize: Number,
    @JsonNotNull
    open var ratio: Number,
    @JsonNotNull
    open var message: String,
) : UTSObject() {
}
