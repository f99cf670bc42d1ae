/*
 * An art in the feed, held as eight strings. Only the like count and the liked flag have setters,
 * so a like toggle can update this object in place while the image, writer, date, comment count
 * and seq stay fixed.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * An art in the plaza feed, with its writer, date, like and comment counts.
 */
public class Plaza_Model {
    private String image_url;
    private String custname;
    private String date;
    /**
     * The count is text; changing it means parsing it, adjusting it and writing the new string
     * back with setLike_count.
     */
    private String like_count;
    private String comment_count;
    /**
     * The liked flag is kept as text. setLikeyn and setLike_count are separate calls, so a caller
     * changing one must change the other itself to keep the two consistent.
     */
    private String likeyn;
    private String profileurl;
    private String seq;

    public Plaza_Model(String image_url, String custname, String date, String like_count, String comment_count, String likeyn, String profileurl, String seq) {
        this.image_url = image_url;
        this.custname = custname;
        this.date = date;
        this.like_count = like_count;
        this.comment_count = comment_count;
        this.likeyn = likeyn;
        this.profileurl = profileurl;
        this.seq = seq;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getCustname() {
        return custname;
    }

    public String getDate() {
        return date;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getLikeyn() {
        return likeyn;
    }

    public void setLikeyn(String likeyn) {
        this.likeyn = likeyn;
    }

    public String getProfileurl() {
        return profileurl;
    }

    public String getSeq() {
        return seq;
    }
}
