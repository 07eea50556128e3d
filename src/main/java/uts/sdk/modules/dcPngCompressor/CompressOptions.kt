/*
 * Holds the input to compressPng: source and destination paths, optional size and format fields,
 * and the complete callback that receives the CompressResult.
 */
package uts.sdk.modules.dcPngCompressor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CompressOptions(
    @JsonNotNull
    open var srcPath: String,
    @JsonNotNull
    open var destPath: String,
    open var targetBytes: Number? = null,
    open var maxLongSide: Number? = null,
    open var outputFormat: String? = null,
    open var complete: (result: CompressResult) -> Unit,
) : UTSObject() {
}
