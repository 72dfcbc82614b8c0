/*
 * Payment method record parsed from JSON, with getters only and a toJson for writing it back out.
 * enabled is a primitive, so a record without that key reads as disabled.
 */
package com.renlerio.app.gateway;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PaymentGateway {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("enabled")
    private boolean enabled;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static PaymentGateway fromJson(String json) {
        return new Gson().fromJson(json, PaymentGateway.class);
    }
}
