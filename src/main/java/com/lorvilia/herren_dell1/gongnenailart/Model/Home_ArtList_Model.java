package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One art in the home grid: its thumbnail and its number.
 */
public class Home_ArtList_Model {
    private String image_url;
    private String seq;

    public Home_ArtList_Model(String image_url, String seq) {
        this.image_url = image_url;
        this.seq = seq;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getSeq() {
        return seq;
    }
}
