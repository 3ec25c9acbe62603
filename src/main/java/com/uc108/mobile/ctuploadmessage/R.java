package com.uc108.mobile.ctuploadmessage;

/**
 *  自动生成的R文件,用来定位资源文件
 */
public final class R {
    public static final class string {
        public static final int app_name=0x7f080044;
    }
}
