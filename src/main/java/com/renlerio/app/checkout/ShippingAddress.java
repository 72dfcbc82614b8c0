/*
 * Shipping block of an order request and the base of BillingAddress. Each field is written by Gson
 * under its annotated snake_case key, and the class offers only setters, so fields stay null until
 * set.
 */
package com.renlerio.app.checkout;

import com.google.gson.annotations.SerializedName;

public class ShippingAddress {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * address_1 and address_2 are two separate street lines.
     */
    @SerializedName("address_1")
    private String address1;
    @SerializedName("address_2")
    private String address2;
    @SerializedName("city")
    private String city;
    /**
     * Stored exactly as given; this class does no mapping between state codes and names.
     */
    @SerializedName("state")
    private String state;
    @SerializedName("postcode")
    private String postcode;
    @SerializedName("country")
    private String country;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
