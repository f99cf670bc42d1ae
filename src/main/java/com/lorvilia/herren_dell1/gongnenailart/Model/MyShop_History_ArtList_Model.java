package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One procedure sale in a shop's history: total, sale number and content.
 */
public class MyShop_History_ArtList_Model {
    private String saletotal;
    private String saleno;
    private String content;

    public MyShop_History_ArtList_Model(String saletotal, String saleno, String content) {
        this.saletotal = saletotal;
        this.saleno = saleno;
        this.content = content;
    }

    public String getSaletotal() {
        return saletotal;
    }

    public String getSaleno() {
        return saleno;
    }

    public String getContent() {
        return content;
    }
}
