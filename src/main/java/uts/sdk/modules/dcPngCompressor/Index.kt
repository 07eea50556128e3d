/*
 * Inspects and compresses PNG files on Android. detectPngAlpha decodes a downsampled ARGB_8888
 * copy whose longest side fits maxLongSide. It scans the copy row by row for any pixel that is not
 * fully opaque, and answers "transparent", "opaque" or "error". compressPng hands the source file
 * to Luban, and a LubanCompressListener reports the outcome through options.complete. The ByJs
 * functions are thin entry points: one passes its arguments straight through, the other converts a
 * JSON-object into CompressOptions.
 */
package uts.sdk.modules.dcPngCompressor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.compareTo

import java.io.File

import top.zibin.luban.Luban

val detectPngAlpha = fun(src: String, maxLongSide: Number): PngAlphaResult {
	var bounded: Bitmap? = null;
	try {
		val file = File(src);
		// maxLongSide must lie in (0, 1536]; otherwise, or for an unreadable path, it returns an
		// error before any decoding.
		if (src.length == 0 || !file.isFile || !file.canRead() || maxLongSide <= 0 || maxLongSide > 1536) {
			return PngAlphaResult(status = "error", message = "Invalid PNG path or size limit");
		}
		val bounds = BitmapFactory.Options();
		// With inJustDecodeBounds the decoder only fills outWidth/outHeight without allocating
		// pixels; an undecodable file leaves them at zero or below.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return PngAlphaResult(status = "error", message = "Unable to read PNG dimensions");
		}
		val limit = maxLongSide.toInt();
		val longestSide: Number = io.dcloud.uts.Math.max(bounds.outWidth, bounds.outHeight);
		// Example: a 4000x3000 image with limit 1536 tries 4000, then 2000, then 1000, ending with
		// sampleSize 4.
		var sampleSize = 1;
		// Double the sample size until the decoded longest side fits within the limit
		while (longestSide.toDouble() / sampleSize > limit) {
			// Stops before doubling could overflow Int.
			if (sampleSize > Int.MAX_VALUE / 2) {
				return PngAlphaResult(status = "error", message = "PNG dimensions exceed safe sampling range");
			}
			sampleSize *= 2;
		}
		val options = BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Disables density scaling so the decoded size stays the one the sample size was computed
		// for.
		options.inScaled = false;
		bounded = BitmapFactory.decodeFile(src, options);
		// Rejects a failed decode or a bitmap that still exceeds the limit on either side.
		if (bounded == null || bounded.width <= 0 || bounded.height <= 0 || bounded.width > limit || bounded.height > limit) {
			return PngAlphaResult(status = "error", message = "Unable to decode bounded PNG bitmap");
		}
		val width = bounded.width;
		// One row buffer is reused for every row, so scanning holds only width ints.
		val pixels = IntArray(width);
		for (y in 0 until bounded.height) {
			bounded.getPixels(pixels, 0, width, 0, y, width, 1);
			for (x in 0 until width) {
				// The first alpha below 255 ends the scan as transparent.
				if (Color.alpha(pixels[x]) < 255) {
					return PngAlphaResult(status = "transparent", message = "");
				}
			}
		}
		return PngAlphaResult(status = "opaque", message = "");
	} catch (e: Throwable) {
		return PngAlphaResult(status = "error", message = e.message ?: "PNG alpha inspection failed");
	} finally {
		try {
			if (bounded != null) {
				bounded.recycle();
			}
		} catch (ignored: Throwable) {}
	}
}

// Compresses options.srcPath with Luban and reports the result through options.complete
val compressPng = fun(options: CompressOptions) {
	try {
		val file = File(options.srcPath);

		// The source size is captured now for the ratio; File.length() gives 0 for a missing file.
		val listener = LubanCompressListener(options.destPath, file.length(), options.complete);

		// ignoreBy sets the size threshold, in KB, below which Luban leaves a file uncompressed.
		// Luban writes into destPath's directory; the listener then renames the output to destPath
		// itself.
		Luban.with(UTSAndroid.getAppContext())
			.load(file)
			.ignoreBy(200)
			.setTargetDir(File(options.destPath).getParent())
			.setFocusAlpha(true)
			.setLevel(80)
			.setCompressListener(listener)
			.launch();
	} catch (e: Throwable) {
		// Setup failures still call complete, with zero sizes and an empty message.
		options.complete(CompressResult(success = false, originalSize = 0, compressedSize = 0, ratio = 0, path = "", message = ""));
	}

}

fun detectPngAlphaByJs(srcPath: String, maxLongSide: Number): PngAlphaResult {
	return detectPngAlpha(srcPath, maxLongSide);
}

fun compressPngByJs(options: CompressOptionsJSONObject) {
	// The wrapper lambda forwards each CompressResult to the caller's UTSCallback.
	compressPng(CompressOptions(options.srcPath, options.destPath, options.targetBytes, options.maxLongSide, options.outputFormat, fun(result: CompressResult){
		options.complete.invoke(result);
	}));
}
