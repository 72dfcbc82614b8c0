/*
 * Shipping address form whose nine fields are set once in the constructor and then only read. Gson
 * writes and reads them under the annotated snake_case keys. It is the base of AddressForm, which
 * adds email and phone, and it is the shipping part of CheckoutForm.
 */
package com.renlerio.app.request;

import com.google.gson.annotations.SerializedName;

public class ShippingForm {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("company")
    private String company;
    @SerializedName("address_1")
    private String address1;
    @SerializedName("address_2")
    private String address2;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("postcode")
    private String postcode;
    @SerializedName("country")
    private String country;

    /**
     * All nine parameters are strings in a fixed order, so swapping two of them still compiles but
     * stores them in the wrong fields. AddressForm passes its arguments through in this same
     * order.
     */
    public ShippingForm(String firstName, String lastName, String company, String address1, String address2,
                        String city, String state, String postcode, String country) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.postcode = postcode;
        this.country = country;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }
}
