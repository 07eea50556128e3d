// Small working replacement for the Luban image compression library (top.zibin.luban, not served by
// Maven Central), with the called members only. It decodes the image and encodes it anew with
// android.graphics into a new file in the target directory: PNG when alpha is kept, else JPEG at the
// level's quality. A file at or under ignoreBy KB is copied there unchanged. It runs on the caller's
// thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public final class Luban {
    private Luban() {}

    /** The context may be null: nothing here needs it. */
    public static Builder with(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private File source;
        private int ignoreByKb;
        private String targetDir;
        private boolean focusAlpha;
        private int level;
        private OnCompressListener listener;

        public Builder load(File file) {
            source = file;
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder setFocusAlpha(boolean keepAlpha) {
            focusAlpha = keepAlpha;
            return this;
        }

        public Builder setLevel(int quality) {
            level = quality;
            return this;
        }

        public Builder setCompressListener(OnCompressListener l) {
            listener = l;
            return this;
        }

        public void launch() {
            listener.onStart();
            File out;
            try {
                out = compress();
            } catch (IOException | RuntimeException e) {
                listener.onError(e);
                return;
            }
            listener.onSuccess(out);
        }

        private File compress() throws IOException {
            File dir = new File(targetDir);
            dir.mkdirs();
            String name = "luban_" + System.nanoTime();
            if (source.length() <= ignoreByKb * 1024L) {
                File copy = new File(dir, name + "_" + source.getName());
                Files.copy(source.toPath(), copy.toPath());
                return copy;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
            if (bitmap == null) {
                throw new IOException("Unable to decode image: " + source.getPath());
            }
            File out = new File(dir, name + (focusAlpha ? ".png" : ".jpg"));
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, level, stream)) {
                    throw new IOException("Unable to encode image: " + out.getPath());
                }
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
