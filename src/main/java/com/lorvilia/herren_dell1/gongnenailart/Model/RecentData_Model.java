/*
 * Wraps one recent search tag string, which is fixed at construction and read through getTag.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * A recent search tag.
 */
public class RecentData_Model {
    private String tag;

    public RecentData_Model(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
