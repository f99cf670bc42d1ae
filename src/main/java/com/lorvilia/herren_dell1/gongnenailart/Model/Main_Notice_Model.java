/*
 * Notice data set once by the constructor, except for the expanded flag. That flag is the only
 * mutable field, so a list can flip it per row to remember whether the row is open. The link kind
 * and link value are kept as plain strings side by side.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * A notice: its text, images, link target and whether its row is expanded.
 */
public class Main_Notice_Model {
    private String body;
    private String imgurl;
    private String linkValue;
    private String linkkind;
    private String whattimeago;
    private String fromprofileurl;
    private boolean expanded;

    /**
     * Six string parameters come in a row before the flag, so their order must match the caller's;
     * swapping two of them still compiles.
     */
    public Main_Notice_Model(String body, String imgurl, String linkValue, String linkkind,
            String whattimeago, String fromprofileurl, boolean expanded) {
        this.body = body;
        this.imgurl = imgurl;
        this.linkValue = linkValue;
        this.linkkind = linkkind;
        this.whattimeago = whattimeago;
        this.fromprofileurl = fromprofileurl;
        this.expanded = expanded;
    }

    public String getBody() {
        return body;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLinkValue() {
        return linkValue;
    }

    public String getLinkkind() {
        return linkkind;
    }

    public String getWhattimeago() {
        return whattimeago;
    }

    public String getFromprofileurl() {
        return fromprofileurl;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Changes only this instance, so a row's open state lasts as long as its model does.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
