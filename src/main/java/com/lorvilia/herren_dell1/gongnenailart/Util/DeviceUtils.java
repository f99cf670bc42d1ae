/*
 * Reads the current screen height, in pixels, from the display metrics of the context's resources.
 */
package com.lorvilia.herren_dell1.gongnenailart.Util;

import android.content.Context;

/**
 * Sizes of the device's screen.
 */
public class DeviceUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
