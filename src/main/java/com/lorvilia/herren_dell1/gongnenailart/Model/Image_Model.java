/*
 * Photo entry that implements Serializable, so it can go into an Intent or Bundle extra. The
 * path-only constructor leaves id at 0 and name null. Only the path and the selection flag can
 * change after construction.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

import java.io.Serializable;

/**
 * A photo from the gallery or the camera: its path and whether it is selected.
 */
public class Image_Model implements Serializable {
    private int id;
    private String name;
    private String path;
    private boolean selected;

    /**
     * Used when just a path and a selection state are known, for example for a camera shot.
     */
    public Image_Model(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public Image_Model(int id, String name, String path, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
