package com.sellevio.cutekitty.free;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int app_banner = 2131165266;
        public static int app_icon = 2131165267;

        private drawable() {
        }
    }

    public static final class string {
        public static int PRODUCT_64_KEY = 2131558400;
        public static int admob_id = 2131558428;
        public static int app_name = 2131558430;
        public static int isDebug = 2131558453;
        public static int umeng_key = 2131558477;

        private string() {
        }
    }

    public static final class style {
        public static int UnityThemeSelector = 2131624212;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131755010;
        public static int provider_paths = 2131755011;

        private xml() {
        }
    }
}
