package com.vicpin.krealmextensions;

public final class R {
    /**
     * 枚举程序中所有string资源的id
     * */
    public static final class string {
        public static final int app_name = 0x7f10009c;

        private string() {}
    }
}
