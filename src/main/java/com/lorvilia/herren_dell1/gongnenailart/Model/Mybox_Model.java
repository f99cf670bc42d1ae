/*
 * A collection entry whose four text fields are fixed by the constructor, with a mutable check
 * flag and a public thumbnail list that callers fill after construction.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

import java.util.ArrayList;

/**
 * A collection: cover image, title, art count, number, check state and thumbnails.
 */
public class Mybox_Model {
    private String profile;
    private String title;
    /**
     * The art count is kept as text, so numeric use needs parsing first.
     */
    private String count;
    private String seq;
    private boolean check;
    /**
     * Public and created empty with the object, so callers can add thumbnails straight away
     * without creating the list first.
     */
    public ArrayList<String> image = new ArrayList<>();

    public Mybox_Model(String profile, String title, String count, String seq) {
        this.profile = profile;
        this.title = title;
        this.count = count;
        this.seq = seq;
    }

    public String getProfile() {
        return profile;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getSeq() {
        return seq;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
