package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One image url of an art in the detail list.
 */
public class Plaza_Detail_Model {
    private String image;

    public Plaza_Detail_Model(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
