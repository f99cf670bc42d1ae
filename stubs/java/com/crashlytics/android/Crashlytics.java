/* Stand-in for Crashlytics (the Fabric SDK is not served): the crash-reporting Kit given to
 * Fabric.with, which does the reporting. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
