package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One art in a collection: image, number and delete check state.
 */
public class Mybox_Detail_Model {
    private String image;
    private String seq;
    private boolean check;

    public String getImage() {
        return image;
    }

    public String getSeq() {
        return seq;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
