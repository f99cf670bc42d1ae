/* Stand-in for Fabric (the Fabric SDK is not served): Fabric.with sets up crash reporting once per
 * process by wrapping the current default uncaught-exception handler with one that logs the
 * throwable (android.util.Log) and then hands it on to the wrapped handler. Later calls return the
 * same instance and install nothing. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric instance;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric(Collections.unmodifiableList(Arrays.asList(kits.clone())));
            final Thread.UncaughtExceptionHandler wrapped = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Log.e(TAG, "Uncaught exception in thread "
                            + (thread == null ? "?" : thread.getName()), throwable);
                    if (wrapped != null) {
                        wrapped.uncaughtException(thread, throwable);
                    }
                }
            });
            Log.i(TAG, "Initialized with " + instance.kits.size() + " kit(s)");
        }
        return instance;
    }
}
