/* Stand-in for the Kakao SDK's KakaoLinkService (the Kakao SDK is not served): sendDefault hands a
 * feed card to KakaoTalk (package com.kakao.talk) as an ACTION_SEND text intent and answers the
 * callback on the calling thread: onSuccess once the intent has been started, onFailure when no
 * KakaoTalk activity takes it. */
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.SocialObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkService {

    static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    /** ErrorResult code for "KakaoTalk is not installed". */
    static final int ERROR_KAKAOTALK_NOT_INSTALLED = -777;

    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    private KakaoLinkService() {
    }

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the Kakao SDK, which checks the template with Kakao's server and opens KakaoTalk
     * through a KakaoLink link, this only sends the card as plain text in a share intent. The
     * callback is answered synchronously, before this method returns.
     */
    public void sendDefault(Context context, FeedTemplate template,
                            ResponseCallback<KakaoLinkResponse> callback) {
        ContentObject content = template.getContentObject();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(KAKAOTALK_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, describe(template));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            callback.onFailure(new ErrorResult(ERROR_KAKAOTALK_NOT_INSTALLED, "KakaoTalk is not installed"));
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onFailure(new ErrorResult(ERROR_KAKAOTALK_NOT_INSTALLED, "KakaoTalk is not installed"));
            return;
        }
        // This reports success as soon as the intent has started. It does not wait for KakaoTalk
        // to accept the card.
        callback.onSuccess(new KakaoLinkResponse());
    }

    /** The card as plain text: title, description, image, counts, then one line per button. */
    private static String describe(FeedTemplate template) {
        ContentObject content = template.getContentObject();
        StringBuilder text = new StringBuilder(String.valueOf(content.getTitle()));
        if (content.getDescription() != null) {
            text.append('\n').append(content.getDescription());
        }
        if (content.getImageUrl() != null) {
            text.append('\n').append(content.getImageUrl());
        }
        appendLink(text, content.getLink());
        SocialObject social = template.getSocialObject();
        if (social != null) {
            text.append("\nlikes ").append(social.getLikeCount())
                    .append(", comments ").append(social.getCommentCount());
        }
        for (ButtonObject button : template.getButtons()) {
            text.append('\n').append('[').append(button.getTitle()).append(']');
            appendLink(text, button.getLink());
        }
        return text.toString();
    }

    private static void appendLink(StringBuilder text, LinkObject link) {
        if (link == null) {
            return;
        }
        String url = link.getMobileWebUrl() != null ? link.getMobileWebUrl() : link.getWebUrl();
        if (url != null) {
            text.append(' ').append(url);
        }
        if (link.getAndroidExecutionParams() != null) {
            text.append(" (").append(link.getAndroidExecutionParams()).append(')');
        }
    }
}
