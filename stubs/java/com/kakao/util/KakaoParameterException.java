/* Stand-in for the Kakao SDK's KakaoParameterException (the Kakao SDK is not served): thrown when a
 * KakaoTalk link message cannot be built or sent. */
package com.kakao.util;

public class KakaoParameterException extends Exception {

    public KakaoParameterException(String message) {
        super(message);
    }
}
