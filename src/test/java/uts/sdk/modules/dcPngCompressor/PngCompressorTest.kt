/*
 * Tests the PNG module's alpha detection and compression through its JavaScript-facing functions,
 * on PNGs drawn into a temporary folder. Detection returns a status of "transparent", "opaque" or
 * "error", with a message. Compression reports once through its complete callback with a
 * CompressResult. The cases cover a single clear pixel, sampling under a size limit, rejected
 * paths and limits, a file that is not an image, a large noisy image compressed with alpha kept, a
 * small file copied unchanged and a missing source.
 */
package uts.sdk.modules.dcPngCompressor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import io.dcloud.uts.UTSCallback
import java.io.File
import java.nio.file.Files
import java.util.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PngCompressorTest {
    /**
     * JUnit makes a new instance for each test, so each test writes into its own temporary folder.
     */
    private val dir: File = Files.createTempDirectory("png").toFile()

    /** An opaque PNG whose pixels for which [clear] holds are fully transparent; [noise] makes it large. */
    private fun png(name: String, width: Int, height: Int, noise: Boolean = false, clear: (Int, Int) -> Boolean = { _, _ -> false }): File {
        // A fixed seed gives the same noise on every run, which keeps the file-size assertion
        // below stable.
        val random = Random(7)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (y in 0 until height) for (x in 0 until width) {
            // A random int with its top byte forced to 0xFF is an opaque random colour. Such noise
            // barely compresses, so the PNG comes out large.
            val rgb = if (noise) random.nextInt() or (0xFF shl 24) else Color.BLUE
            bitmap.setPixel(x, y, if (clear(x, y)) Color.TRANSPARENT else rgb)
        }
        val file = File(dir, name)
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun compress(src: File, dest: File): CompressResult {
        val results = mutableListOf<CompressResult>()
        compressPngByJs(CompressOptionsJSONObject().apply {
            srcPath = src.path
            destPath = dest.path
            complete = object : UTSCallback() {
                override fun invoke(vararg args: Any?): Any? = results.add(args[0] as CompressResult)
            }
        })
        // The result is checked right after the call returns, so complete must have run exactly
        // once and before compressPngByJs returned.
        assertEquals(1, results.size)
        return results[0]
    }

    @Test
    fun detectsWhetherAnyPixelIsBelowFullAlpha() {
        // Only pixel (13,7) of the 200 is clear, so the detector must not miss a single pixel at
        // this size.
        assertEquals("transparent", detectPngAlphaByJs(png("one.png", 20, 10) { x, y -> x == 13 && y == 7 }.path, 1536).status)
        val opaque = detectPngAlphaByJs(png("opaque.png", 20, 10).path, 1536)
        assertEquals("opaque", opaque.status)
        assertEquals("", opaque.message)
    }

    @Test
    fun largeImageIsSampledUnderTheLimitAndStillJudged() {
        // The 800×800 image exceeds the limit of 100. The clear bottom-right quarter must still be
        // found after sampling.
        assertEquals("transparent", detectPngAlphaByJs(png("big.png", 800, 800) { x, y -> x >= 400 && y >= 400 }.path, 100).status)
    }

    @Test
    fun badPathLimitOrImageIsAnError() {
        val image = png("ok.png", 4, 4).path
        // Limits of 0 and 1537 fail with the same message as a missing file, while 100 and 1536
        // are accepted elsewhere in this file.
        for ((path, limit) in listOf(File(dir, "missing.png").path to 100, image to 0, image to 1537)) {
            val result = detectPngAlphaByJs(path, limit)
            assertEquals("error", result.status)
            assertEquals("Invalid PNG path or size limit", result.message)
        }
        // This file has a .png name and passes the path check, but its dimensions cannot be
        // decoded, which gives a separate message.
        val text = File(dir, "note.png").apply { writeText("not an image") }
        val unreadable = detectPngAlphaByJs(text.path, 100)
        assertEquals("error", unreadable.status)
        assertEquals("Unable to read PNG dimensions", unreadable.message)
    }

    @Test
    fun compressesLargePngToDestPathKeepingAlpha() {
        val src = png("noise.png", 300, 300, noise = true) { x, y -> x == 0 && y == 0 }
        // The test asserts the noise image is over 200 KiB before relying on it as the large case.
        assertTrue(src.length() > 200 * 1024)
        val dest = File(dir, "out/compressed.png")
        dest.parentFile!!.mkdirs()
        val result = compress(src, dest)
        assertTrue(result.message, result.success)
        assertEquals(dest.path, result.path)
        assertEquals(src.length(), result.originalSize.toLong())
        assertEquals(dest.length(), result.compressedSize.toLong())
        // The ratio is the fraction saved: a 300000-byte source written as 120000 bytes gives 1 −
        // 0.4 = 0.6.
        assertEquals(1.0 - dest.length().toDouble() / src.length(), result.ratio.toDouble(), 1e-12)
        val decoded = BitmapFactory.decodeFile(dest.path)
        assertEquals(300, decoded.width)
        assertEquals(0, Color.alpha(decoded.getPixel(0, 0)))
        // The output folder holds only the output, so no working files are left beside it.
        assertEquals(listOf("compressed.png"), dest.parentFile!!.list()!!.toList())
    }

    @Test
    fun smallFileArrivesUnchangedAndMissingSourceFails() {
        val src = png("small.png", 10, 10)
        val dest = File(dir, "small-out.png")
        val small = compress(src, dest)
        assertTrue(small.success)
        // A small source is copied byte for byte rather than re-encoded.
        assertArrayEquals(src.readBytes(), dest.readBytes())

        val missing = compress(File(dir, "missing.png"), File(dir, "never.png"))
        assertFalse(missing.success)
        // A failed compression reports an empty path and a size of 0, and creates no file at the
        // destination.
        assertEquals("", missing.path)
        assertEquals(0, missing.compressedSize.toInt())
        assertFalse(File(dir, "never.png").exists())
    }
}
