package com.velnenix.mobile;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040001;
        public static final int transparent_background=0x7f040002;
        public static final int white=0x7f040000;
    }
    public static final class drawable {
        public static final int blue=0x7f020000;
        public static final int clear=0x7f020001;
        public static final int email=0x7f020002;
        public static final int green=0x7f020003;
        public static final int home=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int info=0x7f020007;
        public static final int pencil=0x7f020008;
        public static final int red=0x7f020009;
        public static final int tool=0x7f02000a;
        public static final int view2=0x7f02000b;
        public static final int wait1=0x7f02000c;
        public static final int yellow=0x7f02000d;
    }
    public static final class id {
        public static final int root=0x7f070000;
        public static final int splashscreen=0x7f070002;
        public static final int wvFolder=0x7f070001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int btn_add=0x7f050009;
        public static final int btn_back=0x7f050004;
        public static final int btn_home=0x7f050007;
        public static final int btn_info=0x7f050006;
        public static final int btn_login=0x7f050001;
        public static final int btn_query=0x7f050003;
        public static final int btn_save=0x7f050002;
        public static final int btn_tool=0x7f050008;
        public static final int btn_view=0x7f050005;
    }
    public static final class style {
        public static final int Transparent=0x7f060000;
    }
}
