/* Stand-in for the Kakao SDK's Logger (the Kakao SDK is not served): writes to android.util.Log. */
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "KakaoSDK";

    private Logger() {
    }

    public static int e(String message) {
        return Log.e(TAG, String.valueOf(message));
    }
}
