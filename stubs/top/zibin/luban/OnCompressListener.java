// Stand-in for Luban's listener (top.zibin.luban, not served by Maven Central): called members only.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
