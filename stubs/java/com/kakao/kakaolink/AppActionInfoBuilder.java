/* Stand-in for the Kakao SDK's AppActionInfoBuilder (old KakaoLink API; the Kakao SDK is not
 * served): builds the per-OS launch parameters of an app button. */
package com.kakao.kakaolink;

public class AppActionInfoBuilder {

    /** Launch parameters for one OS. */
    public static final class AppActionInfo {
        final String os;
        final String executeParam;
        final String marketParam;

        AppActionInfo(String os, String executeParam, String marketParam) {
            this.os = os;
            this.executeParam = executeParam;
            this.marketParam = marketParam;
        }

        @Override
        public String toString() {
            return "os=" + os + "&execparam=" + executeParam + "&marketparam=" + marketParam;
        }
    }

    private final String os;
    private String executeParam;
    private String marketParam;

    private AppActionInfoBuilder(String os) {
        this.os = os;
    }

    public static AppActionInfoBuilder createAndroidActionInfoBuilder() {
        return new AppActionInfoBuilder("android");
    }

    public AppActionInfoBuilder setExecuteParam(String executeParam) {
        this.executeParam = executeParam;
        return this;
    }

    public AppActionInfoBuilder setMarketParam(String marketParam) {
        this.marketParam = marketParam;
        return this;
    }

    public AppActionInfo build() {
        return new AppActionInfo(os, executeParam, marketParam);
    }
}
