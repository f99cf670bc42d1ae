/* Stand-in for the Kakao SDK's KakaoTalkLinkMessageBuilder (old KakaoLink API; the Kakao SDK is not
 * served): collects the text, image and app button of a KakaoTalk link message; build() gives the
 * message as text. */
package com.kakao.kakaolink;

import com.kakao.util.KakaoParameterException;

public class KakaoTalkLinkMessageBuilder {

    private String text;
    private String imageSrc;
    private int imageWidth;
    private int imageHeight;
    private String buttonText;
    private AppActionBuilder.AppAction buttonAction;

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        if (text == null || text.isEmpty()) {
            throw new KakaoParameterException("text is empty");
        }
        this.text = text;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
        if (src == null || src.isEmpty()) {
            throw new KakaoParameterException("image src is empty");
        }
        if (width <= 0 || height <= 0) {
            throw new KakaoParameterException("image size must be positive: " + width + "x" + height);
        }
        this.imageSrc = src;
        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String text, AppActionBuilder.AppAction action) throws KakaoParameterException {
        if (text == null || text.isEmpty() || action == null) {
            throw new KakaoParameterException("app button needs a text and an action");
        }
        this.buttonText = text;
        this.buttonAction = action;
        return this;
    }

    /** The message as text; at least one part must have been added. */
    public String build() throws KakaoParameterException {
        // The result here is readable text: the text, then the image with its size, then the
        // button and its action, each on its own line. The old KakaoLink SDK builds an encoded
        // KakaoLink link string instead.
        if (text == null && imageSrc == null && buttonText == null) {
            throw new KakaoParameterException("the message is empty");
        }
        StringBuilder message = new StringBuilder();
        if (text != null) {
            message.append(text);
        }
        if (imageSrc != null) {
            message.append('\n').append(imageSrc).append(" (").append(imageWidth).append('x').append(imageHeight).append(')');
        }
        if (buttonText != null) {
            message.append("\n[").append(buttonText).append("] ").append(buttonAction);
        }
        return message.toString().trim();
    }
}
