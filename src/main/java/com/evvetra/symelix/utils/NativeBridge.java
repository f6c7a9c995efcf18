/*
 * Loads the symelix-native library on class initialisation and exposes its two native string reads
 * through public static wrappers, with two lazily built values.
 */
package com.evvetra.symelix.utils;

import com.google.firebase.crashlytics.internal.concurrency.b_2;

import lazy.LazyValue;

public final class NativeBridge {
    static {
        // Binds read0 and read2 before either wrapper can run.
        System.loadLibrary("symelix-native");
    }

    public static final LazyValue primaryExecutor =
            new LazyValue(new b_2(4));

    public static final LazyValue secondaryExecutor =
            new LazyValue(new b_2(5));

    public static String readPrimary() {
        return read0();
    }
    public static String readSecondary() {
        return read2();
    }
    private static final native String read0();
    private static final native String read2();
}
