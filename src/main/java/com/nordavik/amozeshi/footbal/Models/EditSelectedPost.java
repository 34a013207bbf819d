package com.nordavik.amozeshi.footbal.Models;

import android.net.Uri;

// url / nurl: the file and thumbnail already on the server ("" for a newly picked file)
public class EditSelectedPost {
    private int id;
    private String encoded;
    private String type;
    private String name;
    private Uri data;
    private String url;
    private String nurl;

    public EditSelectedPost(int id, String encoded, String type, String name, Uri data, String url, String nurl) {
        this.id = id;
        this.encoded = encoded;
        this.type = type;
        this.name = name;
        this.data = data;
        this.url = url;
        this.nurl = nurl;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNurl() {
        return nurl;
    }

    public void setNurl(String nurl) {
        this.nurl = nurl;
    }
}
