/*
 * Receives Luban's callbacks for one compression job and turns each into a single call to
 * complete. onSuccess measures the output file, moves it to destPath and reports sizes and the
 * saved ratio. onError and any exception inside onSuccess report a failure with zero size.
 */
package uts.sdk.modules.dcPngCompressor

import io.dcloud.uts.console
import io.dcloud.uts.div
import io.dcloud.uts.minus

import java.io.File

import top.zibin.luban.OnCompressListener

open class LubanCompressListener(
    private var destPath: String,
    private var originalSize: Number,
    private var complete: (result: CompressResult) -> Unit
) : OnCompressListener {
    open override fun onStart() {}
    open override fun onSuccess(file: File) {
        try {
            // Read the size before renaming, because afterwards the File object names a path that
            // no longer exists.
            val compressedSize = file.length()
            file.renameTo(File(this.destPath))

            // An empty output counts as failure.
            if (compressedSize.toInt() == 0) {
                this.complete(CompressResult(success = false, path = "",originalSize = this.originalSize, compressedSize = 0, ratio= 0, message = "文件路径错误"));
            } else {
                // Fraction saved: original 1000 bytes and compressed 250 give 1 - 0.25 = 0.75.
                val ratio = 1.0.minus(compressedSize / this.originalSize);
                this.complete(CompressResult(success = true, path = this.destPath, originalSize = this.originalSize, compressedSize = compressedSize, ratio = ratio, message = "压缩成功"))
            }

        }catch (e: Throwable) {
            console.log(e);
            this.complete(CompressResult(success = false, path = "",originalSize = this.originalSize, compressedSize = 0, ratio= 0, message = e.message ?:""));
        }
    }

    open override fun onError(e: Throwable) {
        console.log(e);
        this.complete(CompressResult(success = false, path = "",originalSize = this.originalSize, compressedSize = 0, ratio= 0, message = e.message ?:""));
    }
}
