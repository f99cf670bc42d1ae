package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * A menu price of a shop: kind, name, amount and shop name.
 */
public class Shop_Info_Viewpager_Model {
    private String kind;
    private String name;
    private String amt;
    private String shop_name;

    public Shop_Info_Viewpager_Model(String kind, String name, String amt, String shop_name) {
        this.kind = kind;
        this.name = name;
        this.amt = amt;
        this.shop_name = shop_name;
    }

    public String getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String getAmt() {
        return amt;
    }
}
