/*
 * Holds an image's id and img string, set once in the constructor and never changed, since there
 * are no setters.
 */
package com.nordavik.amozeshi.footbal.Models;

public class Image {
    private int id;
    private String img;

    public Image(int id, String img) {
        this.id = id;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
