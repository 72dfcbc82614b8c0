/*
 * Maps a shipping method's settings object with Gson. Each entry is an object whose value string
 * is reached through CostValue, ClassCostValue or MinAmountValue, and a key missing from the JSON
 * leaves its field null.
 */
package com.renlerio.app.model.shipping;

import com.google.gson.annotations.SerializedName;

public class ShippingCostSettings {

    @SerializedName("cost")
    private CostValue cost;
    /**
     * Only this exact key is mapped, so class cost entries under any other key are not read.
     */
    @SerializedName("class_cost_19841")
    private ClassCostValue classCost;
    @SerializedName("min_amount")
    private MinAmountValue minAmount;

    public CostValue getCost() {
        return cost;
    }



    public ClassCostValue getClassCost() {
        return classCost;
    }

    
    public MinAmountValue getMinAmount() {
        return minAmount;
    }

 

}
