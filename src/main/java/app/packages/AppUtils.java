/*
 * Static helpers that mostly stand alone, plus abstract start and stop hooks for subclasses.
 * Instant-app detection caches one answer per application context. lenientFormat fills '%s' slots
 * through lenientToString, which never lets a failing toString escape. Device names come from a
 * preferences cache, then a database whose hits are cached, then the Build values. Certificate
 * pins hash the encoded public key and encode the digest six bits at a time.
 */
package app.packages;

import F0.i_2;

import a3.g_2;
import a3.j_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import s.h;
import s.k_2;
import s.l_2;

public abstract class AppUtils {
    public abstract void onStart();
    public abstract void onStop();
    public boolean isSupported() {
        return false;
    }
    public void onReset() { }

    /**
     * Shared cache for isInstantApp2; both fields are written only inside that synchronized
     * method, which locks the class.
     */
    public static Boolean instantAppCache = null;
    public static Context appContext = null;

    /** Tells whether the app runs as an instant app; the answer is cached per application context. */
    public static synchronized boolean isInstantApp2(Context context) {
        final Context context2 = context.getApplicationContext();
        // The cache counts only for the very same application context object, compared by
        // reference; a different context recomputes and replaces it.
        if (appContext != null &&
                instantAppCache != null &&
                appContext == context2)
            return instantAppCache.booleanValue();
        instantAppCache = null;
        // When S1.c_2.f() holds, the package manager gives the answer; otherwise the answer is
        // whether the runtime class below can be loaded through the caller's class loader.
        if (S1.c_2.f()) {
            instantAppCache = context2.getPackageManager().isInstantApp();
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantAppCache = true;
            } catch (ClassNotFoundException e) {
                instantAppCache = false;
            }
        }
        appContext = context2;
        return instantAppCache;
    }

    /**
     * Returns the typeface with its weight offset by {@link Configuration#fontWeightAdjustment},
     * clamped to 1..1000. Returns null below API 31, when the adjustment is undefined
     * ({@link Integer#MAX_VALUE}) or 0, or when {@code defaultTypeface} is null.
     */
    public static Typeface adjustTypefaceWeight(Configuration config,
                                                Typeface defaultTypeface) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S
                || config.fontWeightAdjustment == Integer.MAX_VALUE || config.fontWeightAdjustment == 0
                || defaultTypeface == null) {
            return null;
        }

        int baseWeight = defaultTypeface.getWeight();

        int adjustedWeight;
        // Worked example: weight 400 with adjustment 300 gives 700; weight 900 with 300 sums to
        // 1200 and is cut to 1000; weight 100 with -200 sums to -100 and is raised to 1.
        if (baseWeight + config.fontWeightAdjustment < 1) {
            adjustedWeight = 1;
        } else if (baseWeight + config.fontWeightAdjustment
                > 1000) {
            adjustedWeight = 1000;
        } else {
            adjustedWeight = baseWeight + config.fontWeightAdjustment;
        }

        return
                Typeface.create(defaultTypeface, adjustedWeight, defaultTypeface.isItalic());
    }

    public static void setTint(Drawable drawable,
                               int tintColor) {
        drawable.setTint(tintColor);
    }

    // Maps 0..5 to 1..6; any other value gives 1.
    public static int findMatchingValue(int value) {
        final int candidates[] = {1, 2, 3, 4, 5, 6};
        for (int candidate : candidates) {
            if ((candidate - 1) == value)
                return candidate;
        }
        return 1;
    }

    public static String lenientFormat(String template, Object... args) {
        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        // Each pass takes the next '%s' after templateStart and replaces it with the next
        // argument; the loop ends when arguments run out or no placeholder is left. For example,
        // template "x=%s, y=%s" with arguments 1 and 2 gives "x=1, y=2".
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(lenientToString(args[i++]));
            templateStart = placeholderStart + 2;
        }
        // Copies the rest of the template, including any '%s' left without an argument, so "a %s b
        // %s" with only 1 gives "a 1 b %s".
        builder.append(template, templateStart, template.length());

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            // Leftover arguments are kept rather than dropped: template "x=%s" with 1, 2 and 3
            // gives "x=1 [2, 3]".
            builder.append(" [");
            builder.append(lenientToString(args[i++]));
            while (i < args.length) {
                builder.append(", ").append(lenientToString(args[i++]));
            }
            builder.append(']');
        }

        return builder.toString();
    }

    public static String lenientToString(Object o) {
        if (o == null) {
            return "null";
        }
        try {
            return o.toString();
        } catch (Exception e) {
            // Default toString() behavior - see Object.toString()
            String objectToString =
                    o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
            Logger.getLogger("com.google.common.base.Strings")
                    .logp(
                            Level.WARNING,
                            "com.google.common.base.Strings",
                            "lenientToString",
                            "Exception during lenientFormat for " + objectToString,
                            e);
            return "<" + objectToString + " threw " + e.getClass().getName() + ">";
        }
    }

    /**
     * Looks up the device info for a codename and model: first in the preferences cache,
     * then in the database (caching a hit), else falls back to the Build values.
     */
    public static i_2 lookupDeviceName(Context context, String buildProduct, String buildModel) {
        SharedPreferences prefs = context.getSharedPreferences("device_names", Context.MODE_PRIVATE);
        // Cache key joins product and model with a colon, so each pair has its own entry.
        String key = buildProduct + ":" + buildModel;
        String val = prefs.getString(key, null);
        if (val != null) {
            try {
                JSONObject json = new JSONObject(val);
                i_2 ret = new i_2();
                ret.q = json.getString("manufacturer");
                ret.r = json.getString("market_name");
                ret.s = json.getString("codename");
                ret.t = json.getString("model");
                return ret;
            } catch (JSONException e) {
                // A malformed entry or a missing key is printed and ignored, and the lookup falls
                // through to the database.
                e.printStackTrace();
            }
        }
        try (S2.a_2 database = new S2.a_2(context)) {
            i_2 ret = database.d(buildProduct, buildModel);
            if (ret != null) {
                JSONObject json = new JSONObject();
                json.put("manufacturer", ret.q);
                json.put("codename", ret.s);
                json.put("model", ret.t);
                json.put("market_name", ret.r);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, json.toString());
                editor.apply();
                return ret;
            }
        } catch (Exception e) {
            // Any failure from the database or JSON building is printed and swallowed, leading to
            // the Build fallback.
            e.printStackTrace();
        }
        // Only when both arguments match this device's Build.DEVICE and Build.MODEL is
        // Build.MANUFACTURER filled in; any other pair gets null for the first two constructor
        // values.
        if (buildProduct.equals(Build.DEVICE) && Build.MODEL.equals(buildModel)) {
            return new i_2(Build.MANUFACTURER, buildProduct, buildProduct, buildModel);
        }
        return new i_2(null, null, buildProduct, buildModel);
    }

    /**
     * Runs the request synchronously and returns the future bound to it.
     * A non-null result of the request replaces the tag of the handle;
     * an exception thrown by the request is set on the future.
     */
    public static k_2 executeRequest(final s.i_2 request) {
        final h handle = new h();
        handle.c = new l_2();
        final k_2 promise = new k_2(handle);
        // The handle is linked to the promise before the request runs, so the request can reach
        // the promise through the handle it receives.
        handle.b = promise;
        handle.a = request.getClass();
        try {
            Object result = request.b(handle);
            if (result != null) {
                handle.a = result;
            }
        } catch (Exception e) {
            // The exception is not rethrown; the caller always gets the promise back and sees the
            // failure through it.
            promise.r.i(e);
        }
        return promise;
    }

    public static a3.i_2 minusKey(g_2 _this, a3.h key) {
        return j3.h.a(_this.getKey(), key) ? j_2.q : _this;
    }

    public static a3.i_2 plusContext(g_2 _this, a3.i_2 context) {
        return N3.b_2.l(_this, context);
    }

    /** Returns "sha256/" followed by the base64 of the SHA-256 digest of the certificate's public key. */
    public static String sha256Pin(X509Certificate certificate) throws NoSuchAlgorithmException {
        StringBuilder builder = new StringBuilder("sha256/");
        Key publicKey = certificate.getPublicKey();
        byte[] encoded = publicKey.getEncoded();
        int length = encoded.length;
        long size = encoded.length;
        com.bumptech.glide.d_2.d(size, 0, length);
        f2.a_2.e(length, encoded.length);
        byte[] keyBytes = Arrays.copyOfRange(encoded, 0, length);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyBytes);
        byte[] map = L3.a_2.a;
        // Four output bytes per started group of three: a 32-byte SHA-256 digest needs (32 + 2) /
        // 3 * 4 = 44 bytes.
        byte[] out = new byte[(digest.length + 2) / 3 * 4];
        // For 32 bytes, end is 30, so ten full groups fill the first 40 output bytes and two bytes
        // remain.
        int end = digest.length - digest.length % 3;
        int in = 0;
        int pos = 0;
        // Encode full 3-byte groups.
        while (in < end) {
            byte b0 = digest[in];
            byte b1 = digest[in + 1];
            byte b2 = digest[in + 2];
            in += 3;
            // Masking with 0xff before shifting keeps negative bytes from sign-extending; byte -1
            // gives index 63 here instead of -1. The four indices take the top six bits of b0,
            // then its low two with b1's top four, then b1's low four with b2's top two, then b2's
            // low six.
            out[pos] = map[(b0 & 0xff) >> 2];
            out[pos + 1] = map[(b0 & 3) << 4 | (b1 & 0xff) >> 4];
            out[pos + 2] = map[(b1 & 0xf) << 2 | (b2 & 0xff) >> 6];
            out[pos + 3] = map[b2 & 0x3f];
            pos += 4;
        }
        // Encode the remaining bytes with '=' padding.
        int remaining = digest.length - end;
        if (remaining == 1) {
            byte b0 = digest[in];
            out[pos] = map[(b0 & 0xff) >> 2];
            out[pos + 1] = map[(b0 & 3) << 4];
            out[pos + 2] = (byte) '=';
            out[pos + 3] = (byte) '=';
        } else if (remaining == 2) {
            byte b0 = digest[in];
            byte b1 = digest[in + 1];
            out[pos] = map[(b0 & 0xff) >> 2];
            out[pos + 1] = map[(b0 & 3) << 4 | (b1 & 0xff) >> 4];
            out[pos + 2] = map[(b1 & 0xf) << 2];
            out[pos + 3] = (byte) '=';
        }
        Charset charset = p3.a_2.a;
        return builder.append(new String(out, charset)).toString();
    }
}
