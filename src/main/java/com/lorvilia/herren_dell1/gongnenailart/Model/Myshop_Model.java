/*
 * One shop row built once from eight strings and read through getters. Nothing is parsed, so the
 * price and phone number stay in whatever text form the caller supplied.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * A shop row: procedure, price, phone number, area, title and profile image, and the shop's number
 * (a row opens that shop).
 */
public class Myshop_Model {
    /**
     * The shop number is text; appending it to CValue.SHOP_ZZIP forms that shop's address.
     */
    private String shopno;
    private String price;
    private String procname;
    private String prockind;
    private String phonenum;
    private String area;
    private String title;
    private String profile;

    /**
     * All eight parameters are strings, so the compiler cannot catch a swapped order; keep the
     * order shopno, price, procname, prockind, phonenum, area, title, profile.
     */
    public Myshop_Model(String shopno, String price, String procname, String prockind, String phonenum, String area, String title, String profile) {
        this.shopno = shopno;
        this.price = price;
        this.procname = procname;
        this.prockind = prockind;
        this.phonenum = phonenum;
        this.area = area;
        this.title = title;
        this.profile = profile;
    }

    public String getShopno() {
        return shopno;
    }

    public String getPrice() {
        return price;
    }

    public String getProcname() {
        return procname;
    }

    public String getProckind() {
        return prockind;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getArea() {
        return area;
    }

    public String getTitle() {
        return title;
    }

    public String getProfile() {
        return profile;
    }
}
