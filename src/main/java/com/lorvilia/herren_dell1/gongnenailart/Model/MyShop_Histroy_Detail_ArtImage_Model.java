package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One art image of a procedure sale: thumbnail url, art number and image number.
 */
public class MyShop_Histroy_Detail_ArtImage_Model {
    private String url;
    private String seq;
    private String imgno;

    public MyShop_Histroy_Detail_ArtImage_Model(String url, String seq, String imgno) {
        this.url = url;
        this.seq = seq;
        this.imgno = imgno;
    }

    public String getUrl() {
        return url;
    }
}
