package com.renlerio.app.customer;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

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
    private Address billing;
    @SerializedName("shipping")
    private Address shipping;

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

    public Address getBilling() {
        return billing;
    }

    public Address getShipping() {
        return shipping;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static Customer fromJson(String json) {
        return new Gson().fromJson(json, Customer.class);
    }

    public static class Address {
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
        @SerializedName("email")
        private String email;
        @SerializedName("phone")
        private String phone;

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

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }
    }
}
