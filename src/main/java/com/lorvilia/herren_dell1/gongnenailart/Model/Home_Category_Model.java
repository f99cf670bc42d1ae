/*
 * A label paired with its group name. The group and the text are fixed at construction; only the
 * selection flag can change, so toggling a chip means calling setSelected on the same instance.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * A category label of one group (형태, 컬러, 디자인, 컨셉).
 */
public class Home_Category_Model {
    private String category;
    private String content;
    private boolean isSelected;

    public Home_Category_Model(String category, String content, boolean isSelected) {
        this.category = category;
        this.content = content;
        this.isSelected = isSelected;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
