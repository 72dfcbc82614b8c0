/*
 * Checkout body built with setters and turned into JSON by toJson. Names and email sit at the top
 * level. Billing is an AddressForm and shipping a ShippingForm, each written under its own
 * annotated keys, including inherited ones. Fields that are never set stay null.
 */
package com.renlerio.app.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class CheckoutForm {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("billing")
    private AddressForm billing;
    @SerializedName("shipping")
    private ShippingForm shipping;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBilling(AddressForm billing) {
        this.billing = billing;
    }

    public void setShipping(ShippingForm shipping) {
        this.shipping = shipping;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
