package uts.sdk.modules.dcPngCompressor;

public final class R {
    private R() {}
}
