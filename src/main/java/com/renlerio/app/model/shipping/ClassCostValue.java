/*
 * Gson fills value from the JSON key value for the class cost held in ShippingCostSettings.
 */
package com.renlerio.app.model.shipping;

import com.google.gson.annotations.SerializedName;

public class ClassCostValue {

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }

  
}
