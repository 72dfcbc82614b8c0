/*
 * One line of an order as read from JSON: product name, quantity, and line total as a string. A
 * missing quantity reads as 0.
 */
package com.renlerio.app.order;

import com.google.gson.annotations.SerializedName;

public class OrderLineItem {

    @SerializedName("name")
    private String name;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("total")
    private String total;

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTotal() {
        return total;
    }
}
