/* Stand-in for the QuickSDK channel library (sign-in and billing are not rebuilt): only the members this app calls. */
package com.quicksdk.entity;

/**
 * Only the order id and extras have getters in this stub; the library's OrderInfo also exposes the
 * other fields.
 */
public class OrderInfo {
    private String cpOrderID;
    private String goodsName;
    private String goodsDesc;
    private String callbackUrl;
    private double amount;
    private int count;
    private String extrasParams;
    private String goodsID;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }
}
