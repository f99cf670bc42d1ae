/*
 * Map marker data for the Google Maps clustering utility. ClusterItem needs a position, a title
 * and a snippet, backed here by the shop's position, name and address. The shop number, distance,
 * procedure name and price ride along for the app's own use, and every field is set once in the
 * constructor.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A shop shown as a map cluster item, with its position, procedure and price.
 */
public class Around_Shop_Model implements ClusterItem {
    private LatLng position;
    private String address;
    private String name;
    private String shopno;
    private double distance;
    private String procname;
    private String procamt;

    public Around_Shop_Model(LatLng position, String address, String name, String shopno,
            double distance, String procname, String procamt) {
        this.position = position;
        this.address = address;
        this.name = name;
        this.shopno = shopno;
        this.distance = distance;
        this.procname = procname;
        this.procamt = procamt;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return address;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getShopno() {
        return shopno;
    }

    public double getDistance() {
        return distance;
    }

    public String getProcname() {
        return procname;
    }

    public String getProcamt() {
        return procamt;
    }
}
