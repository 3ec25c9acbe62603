package com.uc108.mobile.ctlbs;

public final class R {

    public R() {
    }

    public static final class drawable {
        public static final int start_location_textview = 2130838751;


        public drawable() {
        }
    }

    public static final class id {
        public static final int comment_TextView;
        public static final int main_LinearLayout;
        public static final int other_RelativeLayout;
        public static final int start_location_textview;
        public static final int tishi_LinearLayout;
        public static final int title_TextView;

        public id() {
        }

        static {
            comment_TextView = 2131691461;
            main_LinearLayout = 2131691459;
            other_RelativeLayout = 2131691458;
            start_location_textview = 2131691463;
            tishi_LinearLayout = 2131691462;
            title_TextView = 2131691460;
        }
    }

    public static final class layout {
        public static final int system_location;

        public layout() {
        }

        static {
            system_location = 2130969086;
        }
    }
}
