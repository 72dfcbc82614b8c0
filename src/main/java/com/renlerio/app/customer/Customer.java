/*
 * Customer record read from and written to JSON, with a new Gson instance on each call. Billing
 * and shipping are both AddressForm, so either one can carry email and phone keys. id is a
 * primitive, so a missing id reads as 0, while the other fields stay null when their key is
 * absent.
 */
package com.renlerio.app.customer;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.renlerio.app.request.AddressForm;

public class Customer {

    @SerializedName("id")
    private int id;
    @SerializedName("email")
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("billing")
    private AddressForm billing;
    @SerializedName("shipping")
    private AddressForm shipping;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public AddressForm getBilling() {
        return billing;
    }

    public AddressForm getShipping() {
        return shipping;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static Customer fromJson(String json) {
        return new Gson().fromJson(json, Customer.class);
    }
}
