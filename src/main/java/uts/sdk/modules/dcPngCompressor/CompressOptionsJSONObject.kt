/*
 * JSON-object form of the compression options; compressPngByJs reads it field by field and wraps
 * its complete UTSCallback as a Kotlin function.
 */
package uts.sdk.modules.dcPngCompressor

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class CompressOptionsJSONObject : UTSJSONObject() {
	lateinit open var srcPath: String
	lateinit open var destPath: String
	open var targetBytes: Number? = null
	open var maxLongSide: Number? = null
	open var outputFormat: String? = null
	lateinit open var complete: UTSCallback
}
