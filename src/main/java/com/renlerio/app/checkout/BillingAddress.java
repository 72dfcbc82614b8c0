/*
 * Billing block of an order request: Gson writes the inherited address keys along with email and
 * phone, which can only be set, never read back.
 */
package com.renlerio.app.checkout;

import com.google.gson.annotations.SerializedName;

// the shipping fields plus email and phone
public class BillingAddress extends ShippingAddress {

    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
