package io.dcloud.uts.permissionrequest;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        // aapt resource value: 0x7f0700ac
        public static int dcloud_permission_background = 2131165356;
    }
    public static final class anim {
        private anim() {}

        // aapt resource value: 0x7f01002e
        public static int popupwindow_enter = 2130772014;
        // aapt resource value: 0x7f01002f
        public static int popupwindow_exit = 2130772015;
    }
}
