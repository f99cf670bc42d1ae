package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One image url of an art, shown as a page of the detail pager.
 */
public class Detail_ArtImage_Model {
    private String image;

    public Detail_ArtImage_Model(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
