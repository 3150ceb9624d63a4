package com.talvorix.paysdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int meta_data_exception = 2131821428;
        public static final int app_name = 2131820616;
        public static final int pay_args_fail = 2131821621;

        private string() {
        }
    }
}
