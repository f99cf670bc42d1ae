/*
 * One art of a collection: the image and number are fixed at construction, and a check flag is the
 * only mutable state, toggled through setCheck.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One art in a collection: image, number and delete check state.
 */
public class Mybox_Detail_Model {
    private String image;
    private String seq;
    /**
     * Defaults to false, so a new item starts unselected.
     */
    private boolean check;

    public Mybox_Detail_Model(String image, String seq) {
        this.image = image;
        this.seq = seq;
    }

    public String getImage() {
        return image;
    }

    public String getSeq() {
        return seq;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
