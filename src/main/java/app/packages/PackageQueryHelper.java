/*
 * Wraps one Context to answer package-manager queries, to tell whether the current binder caller
 * is an instant app, and to build objects for two interfaces from that context. c checks a
 * configuration and then builds an e_2 from a copy that takes this helper's context and passes
 * true.
 */
package app.packages;

import U0.l_2;
import U0.p_2;
import U0.q_2;
import U0.w_2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.u1_2;

import r0.e_2;

public final class PackageQueryHelper implements q_2, q0.a_2 {
    public final Context context;

    public PackageQueryHelper(Context context) {
        this.context = context;
    }

    /**
     * Takes flags before the package name, the reverse of PackageManager's order;
     * NameNotFoundException from the package manager reaches the caller.
     */
    public ApplicationInfo getApplicationInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    @Override
    public p_2 b(w_2 configuration) {
        return new l_2(context, 1);
    }

    @Override
    public q0.b_2 c(M0.c_2 configuration) {
        u1_2 callback = (u1_2) configuration.t;
        if (callback == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        } else {
            Context context = this.context;
            if (context == null) {
                throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
            } else if (TextUtils.isEmpty((String) configuration.s)) {
                throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
            } else {
                // Same configuration, but stored in the no backup directory.
                M0.c_2 noBackupConfiguration = new M0.c_2(
                        context,
                        (String) configuration.s,
                        callback,
                        true
                );
                // Built from the copy's values, not the argument's, so the context used is always
                // this helper's.
                return new e_2(
                        (Context) noBackupConfiguration.r,
                        (String) noBackupConfiguration.s,
                        (u1_2) noBackupConfiguration.t,
                        noBackupConfiguration.q
                );
            }
        }
    }

    public PackageInfo getPackageInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // A call from this app's own uid uses the cached AppUtils check; another uid is resolved
        // to a package name, and an unknown uid or a false S1.c_2.f() gives false.
        if ( Binder.getCallingUid() == android.os.Process.myUid() ) {
            return AppUtils.isInstantApp2(context);
        } else {
            if ( S1.c_2.f() ) {
                final String packageName = context.getPackageManager()
                        .getNameForUid(Binder.getCallingUid());
                if ( packageName != null ) {
                    return context.getPackageManager().isInstantApp(packageName);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
