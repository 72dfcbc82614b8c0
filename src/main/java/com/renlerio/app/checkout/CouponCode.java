/*
 * Coupon entry of an order request, serialized by Gson as a single code key.
 */
package com.renlerio.app.checkout;

import com.google.gson.annotations.SerializedName;

public class CouponCode {

    @SerializedName("code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
