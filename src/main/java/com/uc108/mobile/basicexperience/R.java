package com.uc108.mobile.basicexperience;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f080044;
    }
}
