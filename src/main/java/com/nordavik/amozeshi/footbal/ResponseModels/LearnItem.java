package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One learn entry as Gson reads it. The id, subject and icon values are visible only through
 * toString, while getSub exposes the nested SubItem list.
 */
public class LearnItem {

    @SerializedName("id")
    private int id;
    @SerializedName("subject")
    private String subject;
    @SerializedName("icon")
    private String icon;
    @SerializedName("sub")
    private List<SubItem> sub;

    public List<SubItem> getSub() {
        return sub;
    }

    @Override
    public String toString() {
        return "LearnItem{" +
                "id=" + id +
                ", subject='" + subject + '\'' +
                ", icon='" + icon + '\'' +
                ", sub=" + sub +
                '}';
    }
}
