/*
 * Gson target for an answer with a msg and a list of StockItem under "stock"; toString prints the
 * list through each item's own toString, so logs show every item.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("stock")
    private List<StockItem> stock;

    public String getMsg() {
        return msg;
    }

    public List<StockItem> getStock() {
        return stock;
    }

    @Override
    public String toString() {
        return "StockResponse{" +
                "msg='" + msg + '\'' +
                ", stock=" + stock +
                '}';
    }
}
