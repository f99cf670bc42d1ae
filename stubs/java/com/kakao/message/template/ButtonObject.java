/* Stand-in for the Kakao SDK's ButtonObject (the Kakao SDK is not served): a button on a feed card,
 * a title and the link it opens. */
package com.kakao.message.template;

public class ButtonObject {

    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public LinkObject getLink() {
        return link;
    }
}
