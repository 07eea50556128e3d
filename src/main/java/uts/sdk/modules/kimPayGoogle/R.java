package uts.sdk.modules.kimPayGoogle;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        // aapt resource value: 0x7f120003
        public static int file_paths = 2131886083;
    }
}
