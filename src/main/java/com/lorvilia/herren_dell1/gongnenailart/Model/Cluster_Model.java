/*
 * Plain value holder for one shop in a cluster popup. The constructor sets all eight fields once,
 * and the getters only read them.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One shop of a tapped map cluster, listed in the map popup.
 */
public class Cluster_Model {
    private String shopno;
    private String procname;
    private String procamt;
    private String shop_name;
    private double distance;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * The adjacent string parameters (shopno, procname, procamt, shop_name) share one type, so
     * their order must match the caller's or the values end up in the wrong fields.
     */
    public Cluster_Model(String shopno, String procname, String procamt, String shop_name,
            double distance, String address, double latitude, double longitude) {
        this.shopno = shopno;
        this.procname = procname;
        this.procamt = procamt;
        this.shop_name = shop_name;
        this.distance = distance;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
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

    public String getShop_name() {
        return shop_name;
    }

    public double getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }
}
