/*
 * Address form used for CheckoutForm billing and for both addresses of Customer. It adds email and
 * phone to the ShippingForm fields, all set through the constructor and read through getters.
 */
package com.renlerio.app.request;

import com.google.gson.annotations.SerializedName;

// the billing address: the shipping fields plus email and phone
public class AddressForm extends ShippingForm {

    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;

    public AddressForm(String firstName, String lastName, String company, String address1, String address2,
                       String city, String state, String postcode, String country, String email, String phone) {
        // The first nine arguments go to ShippingForm in the same order; email and phone come
        // last.
        super(firstName, lastName, company, address1, address2, city, state, postcode, country);
        this.email = email;
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
