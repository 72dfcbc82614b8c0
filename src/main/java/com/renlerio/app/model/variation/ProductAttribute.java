/*
 * Gson model of one variation attribute that keeps only its option string. ProductVariation holds
 * a list of these.
 */
package com.renlerio.app.model.variation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductAttribute {

    @SerializedName("option")
    @Expose
    private String option;

    public String getOption() {
        return option;
    }


}
