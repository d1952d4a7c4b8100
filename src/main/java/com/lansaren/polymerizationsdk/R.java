package com.lansaren.polymerizationsdk;

public final class R {
    private R() {}
    
    public static final class layout {
        private layout() {}
        public static final int dialog_admobbaner = 2131558451;
        public static final int dialog_banner = 2131558452;
        public static final int dialog_ironsource_group = 2131558453;
        public static final int dialog_unityadsbanner = 2131558454;
    }
    
    public static final class id {
        private id() {}
        public static final int adView = 2131361863;
        public static final int bottomBanner = 2131361960;
        public static final int fl_banner_container_group = 2131362102;
        public static final int ll_banner_container = 2131362261;
        public static final int topBanner = 2131362651;
    }
    
    public static final class string {
        private string() {}
        public static final int eyu_devices_emulator = 2131886295;
        public static final int eyu_devices_no_AmplitudeControl = 2131886296;
        public static final int eyu_devices_no_vibrator = 2131886297;
        public static final int eyu_devices_version_min = 2131886298;
        public static final int eyu_get_fb_info_fail = 2131886299;
        public static final int eyu_init_fail = 2131886300;
        public static final int eyu_init_parameters_null = 2131886301;
        public static final int eyu_init_sdk_no_exist = 2131886302;
        public static final int eyu_init_success = 2131886303;
        public static final int eyu_load_ads_type_error = 2131886304;
        public static final int eyu_load_fail = 2131886305;
        public static final int eyu_load_placement_id_null = 2131886306;
        public static final int eyu_load_success = 2131886307;
        public static final int eyu_logout_success = 2131886308;
        public static final int eyu_show_fail = 2131886309;
        public static final int eyu_show_success = 2131886310;
        public static final int eyu_start_show_ads = 2131886311;
    }
}
