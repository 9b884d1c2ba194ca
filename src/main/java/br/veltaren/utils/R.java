package br.veltaren.utils;

public final class R {
    public static final class anim {
        public static final int rotate=0x7f040010;
    }
    public static final class drawable {
        public static final int abs__spinner_48_inner_holo=0x7f020053;
        public static final int icon=0x7f0200ae;
        public static final int rect=0x7f0200e3;
    }
    public static final class id {
        public static final int info_loading=0x7f0b01f0;
        public static final int label_loading=0x7f0b01ef;
        public static final int loading=0x7f0b013d;
        public static final int parent=0x7f0b01ee;
    }
    public static final class layout {
        public static final int loading=0x7f03005d;
        public static final int main=0x7f03005f;
    }
    public static final class string {
        public static final int app_name=0x7f050033;
        public static final int hello=0x7f050075;
        public static final int loading=0x7f0500d4;
        public static final int loading_list=0x7f0500d5;
    }
    public static final class style {
        public static final int AppTheme=0x7f0700a5;
        public static final int LoadingDialog=0x7f0700d4;
    }
}
