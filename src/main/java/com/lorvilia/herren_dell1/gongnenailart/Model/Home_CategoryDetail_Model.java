/*
 * A mutable pair of chip text and selection flag with no constructor; a new instance has null
 * content and selected false until the setters are called.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * A chosen category chip.
 */
public class Home_CategoryDetail_Model {
    private String content;
    private boolean selected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
