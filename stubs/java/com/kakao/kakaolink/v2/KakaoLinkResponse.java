/* Stand-in for the Kakao SDK's KakaoLinkResponse (the Kakao SDK is not served): the success answer
 * of KakaoLinkService.sendDefault (KakaoTalk has been started with the card). */
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {

    KakaoLinkResponse() {
    }
}
