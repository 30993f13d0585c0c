package com.lanvitix.amtool.android;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int browser=0x7f080001;
        public static final int impressumWebView=0x7f080000;
        public static final int menu_close=0x7f080004;
        public static final int menu_home=0x7f080002;
        public static final int menu_imprint=0x7f080003;
    }
    public static final class layout {
        public static final int activity_tac=0x7f030000;
        public static final int impressum=0x7f030001;
        public static final int offline=0x7f030002;
        public static final int subwebview=0x7f030003;
        public static final int webview=0x7f030004;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
        public static final int sub_browser_menu=0x7f070001;
    }
    public static final class string {
        public static final int alertMsg=0x7f040000;
        public static final int alertTitle=0x7f040001;
        public static final int app_name=0x7f040002;
        public static final int btnClose=0x7f040003;
        public static final int btnImpressum=0x7f040004;
        public static final int chooseEmail=0x7f040005;
        public static final int close=0x7f040006;
        public static final int com_crashlytics_android_build_id=0x7f040013;
        public static final int ean=0x7f040007;
        public static final int ece=0x7f040008;
        public static final int home=0x7f040009;
        public static final int lang=0x7f04000a;
        public static final int line=0x7f04000b;
        public static final int loading=0x7f04000c;
        public static final int please_select=0x7f04000d;
        public static final int techdata=0x7f04000e;
        public static final int vehicle_brand=0x7f04000f;
        public static final int vehicle_model=0x7f040010;
        public static final int vehicle_type=0x7f040011;
        public static final int warning_exit=0x7f040012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
