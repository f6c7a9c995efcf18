package com.android.billingclient;

/**
 * Resource id constants for the billing library's raw and xml resources.
 */
public final class R {
    private R() { }

    public static final class raw {
        private raw() { }
        public static int com_android_billingclient_heterodyne_info = 0x7f10001a;
        public static int com_android_billingclient_registration_info = 0x7f10001b;
    }

    public static final class xml {
        private xml() { }
        public static int com_android_billingclient_phenotype = 0x7f140001;
    }
}
