/*
 * Carries one file picked for a post: an id, an encoded string, a type, a name and the Uri it came
 * from. postCoucherFragment reads getData, getEncoded and getType into its bundle. The id is
 * stored but has no getter in this class.
 */
package com.nordavik.amozeshi.footbal.Models;

import android.net.Uri;

public class SelectedPost {
    private int id;
    private String encoded;
    private String type;
    private String name;
    private Uri data;

    public SelectedPost(int id, String encoded, String type, String name, Uri data) {
        this.id = id;
        this.encoded = encoded;
        this.type = type;
        this.name = name;
        this.data = data;
    }

    public String getEncoded() {
        return encoded;
    }

    public void setEncoded(String encoded) {
        this.encoded = encoded;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getData() {
        return data;
    }

    public void setData(Uri data) {
        this.data = data;
    }
}
