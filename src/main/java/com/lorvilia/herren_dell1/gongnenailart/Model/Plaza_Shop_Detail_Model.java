package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One image of an art in the horizontal image strip.
 */
public class Plaza_Shop_Detail_Model {
    private String image;
    private String seq;

    public Plaza_Shop_Detail_Model(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getSeq() {
        return seq;
    }
}
