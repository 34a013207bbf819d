package com.nordavik.amozeshi.footbal.Models;

import android.net.Uri;

// url / nurl: the file and thumbnail already on the server ("" for a newly picked file)
public class EditSelectedPost extends SelectedPost {
    private String url;
    private String nurl;

    /**
     * The five shared fields go to SelectedPost; url and nurl have setters, so they can change
     * after construction.
     */
    public EditSelectedPost(int id, String encoded, String type, String name, Uri data, String url, String nurl) {
        super(id, encoded, type, name, data);
        this.url = url;
        this.nurl = nurl;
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
