package com.lorvilia.herren_dell1.gongnenailart;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part that Robolectric leaves out: Android gives every app process a default
 * uncaught-exception handler (it logs the crash), which GongApplication wraps.
 */
public class HostSetup extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
    }
}
