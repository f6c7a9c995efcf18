package app.packages;

import android.content.Context;

/**
 * Holds a single {@link PackageQueryHelper} bound to the application context.
 */
public final class PackageQueryHelperProvider {
    public PackageQueryHelper packageQueryHelper = null;
    public static final PackageQueryHelperProvider INSTANCE =
            new PackageQueryHelperProvider();

    /**
     * Returns the shared helper, creating it on first use from the application context,
     * or from {@code context} itself when it has no application context.
     */
    public static PackageQueryHelper getInstance(Context context) {
        // Locking INSTANCE makes concurrent first calls create exactly one helper. Once it exists,
        // later calls ignore their context argument.
        synchronized (INSTANCE) {
            if ( INSTANCE.packageQueryHelper == null ) {
                final Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext()
                        : context;
                INSTANCE.packageQueryHelper = new PackageQueryHelper(appContext);
            }
            return INSTANCE.packageQueryHelper;
        }
    }

}
