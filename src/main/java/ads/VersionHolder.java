/*
 * Hands out, through one shared instance, the int that xu.a() returns.
 */
package ads;

import com.google.android.gms.internal.ads.xu;

public final class VersionHolder {
    public static final VersionHolder INSTANCE = new VersionHolder();

    public final int getAdsVersion() {
        return xu.a();
    }
}
