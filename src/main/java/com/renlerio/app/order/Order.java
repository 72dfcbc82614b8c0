/*
 * Order record parsed from JSON with Gson, exposing the id, status, key, creation date, totals,
 * payment method and line items. Totals stay strings, in the form App.formatPrice parses, and the
 * date stays unparsed text. id is a primitive, so a missing id reads as 0.
 */
package com.renlerio.app.order;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Order {

    @SerializedName("id")
    private int id;
    @SerializedName("status")
    private String status;
    @SerializedName("order_key")
    private String orderKey;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("shipping_total")
    private String shippingTotal;
    @SerializedName("total")
    private String total;
    @SerializedName("payment_method")
    private String paymentMethod;
    /**
     * Each item keeps only its name, quantity and total; Gson skips the other keys of the line
     * item objects.
     */
    @SerializedName("line_items")
    private List<OrderLineItem> lineItems;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getShippingTotal() {
        return shippingTotal;
    }

    public String getTotal() {
        return total;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public List<OrderLineItem> getLineItems() {
        return lineItems;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static Order fromJson(String json) {
        return new Gson().fromJson(json, Order.class);
    }
}
