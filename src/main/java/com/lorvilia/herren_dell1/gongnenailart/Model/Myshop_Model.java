package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * A shop row: procedure, price, phone number, area, title and profile image.
 */
public class Myshop_Model {
    private String price;
    private String procname;
    private String prockind;
    private String phonenum;
    private String area;
    private String title;
    private String profile;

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
