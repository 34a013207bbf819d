/*
 * One subject entry with an int id, a subject text and an icon string, filled by Gson from the
 * keys id, subject and icon or built directly through the constructor. The constructor takes its
 * arguments in the order subject, icon, id, not in the order the fields are declared, so callers
 * must pass the id last.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class SubItem {

    @SerializedName("id")
    private int id;
    @SerializedName("subject")
    private String subject;
    @SerializedName("icon")
    private String icon;

    public SubItem(String subject, String icon, int id) {
        this.subject = subject;
        this.icon = icon;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "SubItem{" +
                "id=" + id +
                ", subject='" + subject + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
