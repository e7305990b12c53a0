package com.huawei.android.hms.base;

public final class R {
    private R() {
    }

    public static final class style {
        public static int Base_Translucent = 2131755240;

        private style() {
        }
    }

    public static final class color {
        public static int emui_color_gray_1 = 2131034212;
        public static int emui_color_gray_10 = 2131034213;
        public static int emui_color_gray_7 = 2131034214;

        private color() {
        }
    }

    public static final class id {
        public static int enable_service_text = 2131230877;

        private id() {
        }
    }

    public static final class string {
        public static int hms_apk_not_installed_hints = 2131689543;
        public static int hms_bindfaildlg_message = 2131689544;
        public static int hms_bindfaildlg_title = 2131689545;
        public static int hms_confirm = 2131689546;
        public static int hms_is_spoof = 2131689547;
        public static int hms_spoof_hints = 2131689548;

        private string() {
        }
    }

    public static final class layout {
        public static int activity_endisable_service = 2131427356;

        private layout() {
        }
    }
}
