/*
 * Shipping method entry of an order request; the total is kept as a string, like the price strings
 * that App.formatPrice parses.
 */
package com.renlerio.app.checkout;

import com.google.gson.annotations.SerializedName;

public class ShippingLine {

    @SerializedName("method_id")
    private String methodId;
    @SerializedName("method_title")
    private String methodTitle;
    @SerializedName("total")
    private String total;

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public void setMethodTitle(String methodTitle) {
        this.methodTitle = methodTitle;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
