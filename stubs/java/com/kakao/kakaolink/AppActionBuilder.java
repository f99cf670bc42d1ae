/* Stand-in for the Kakao SDK's AppActionBuilder (old KakaoLink API; the Kakao SDK is not served):
 * collects the per-OS launch parameters of an app button. */
package com.kakao.kakaolink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppActionBuilder {

    /** What an app button launches, per OS. */
    public static final class AppAction {
        final List<AppActionInfoBuilder.AppActionInfo> infos;

        AppAction(List<AppActionInfoBuilder.AppActionInfo> infos) {
            this.infos = Collections.unmodifiableList(new ArrayList<>(infos));
        }

        @Override
        public String toString() {
            return infos.toString();
        }
    }

    private final List<AppActionInfoBuilder.AppActionInfo> infos = new ArrayList<>();

    public AppActionBuilder() {
    }

    public AppActionBuilder addActionInfo(AppActionInfoBuilder.AppActionInfo info) {
        infos.add(info);
        return this;
    }

    public AppAction build() {
        return new AppAction(infos);
    }
}
