/*
 * Holds one shop list entry. All eleven fields are set once by the constructor and only read
 * through getters afterwards. Distance and coordinates are doubles, while the procedure name,
 * price and contact stay strings as received.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * A nearby shop in the shop list, with its procedure, price, distance and location.
 */
public class Around_Model {
    private String seq;
    private String shopno;
    private String procname;
    private String procamt;
    private String name;
    private double distance;
    private String logourl;
    private String address;
    private double latitude;
    private double longitude;
    private String contact;

    /**
     * Several string parameters sit next to each other, so swapping two of them, such as procname
     * and procamt, still compiles and silently shows wrong values.
     */
    public Around_Model(String seq, String shopno, String procname, String procamt, String name,
            double distance, String logourl, String address, double latitude, double longitude,
            String contact) {
        this.seq = seq;
        this.shopno = shopno;
        this.procname = procname;
        this.procamt = procamt;
        this.name = name;
        this.distance = distance;
        this.logourl = logourl;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.contact = contact;
    }

    public String getShopno() {
        return shopno;
    }

    public String getProcname() {
        return procname;
    }

    public String getProcamt() {
        return procamt;
    }

    public String getName() {
        return name;
    }

    /**
     * A double as given to the constructor; any rounding or unit is up to the caller.
     */
    public double getDistance() {
        return distance;
    }

    public String getLogourl() {
        return logourl;
    }

    public String getAddress() {
        return address;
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
