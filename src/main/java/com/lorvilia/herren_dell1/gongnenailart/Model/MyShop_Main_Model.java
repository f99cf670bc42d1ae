/*
 * Carries one of the user's shops as fixed values: display strings, the shop number as text and a
 * latitude and longitude pair as doubles. The constructor is the only writer, and each getter
 * returns its field unchanged.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One of the user's shops, with its last visit, last update and location.
 */
public class MyShop_Main_Model {
    private String image;
    private String shop_name;
    private String shop_area;
    private String visit_date;
    private String update_date;
    /**
     * The shop number is text, so it can be appended directly to CValue.SHOP_ZZIP to build that
     * shop's address.
     */
    private String shop_no;
    /**
     * The coordinates are doubles here, while SharedPreferences keeps the last location as text,
     * so moving values between them needs parsing.
     */
    private double latitude;
    private double longitude;
    private String contact;

    /**
     * Latitude and longitude are adjacent double parameters, so swapping them still compiles.
     */
    public MyShop_Main_Model(String image, String shop_name, String shop_area, String visit_date,
            String update_date, String shop_no, double latitude, double longitude, String contact) {
        this.image = image;
        this.shop_name = shop_name;
        this.shop_area = shop_area;
        this.visit_date = visit_date;
        this.update_date = update_date;
        this.shop_no = shop_no;
        this.latitude = latitude;
        this.longitude = longitude;
        this.contact = contact;
    }

    public String getImage() {
        return image;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_area() {
        return shop_area;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getShop_no() {
        return shop_no;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getContact() {
        return contact;
    }
}
