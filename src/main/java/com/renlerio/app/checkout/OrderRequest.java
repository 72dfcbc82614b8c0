/*
 * Order body built with setters and serialized by Gson under the snake_case keys in the
 * annotations. It nests a BillingAddress and a ShippingAddress, plus lists of LineItemRequest,
 * ShippingLine and CouponCode, and each of these maps its own fields the same way. The class has
 * only setters, so nothing can be read back from it in Java.
 */
package com.renlerio.app.checkout;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderRequest {

    @SerializedName("payment_method")
    private String paymentMethod;
    @SerializedName("payment_method_title")
    private String paymentMethodTitle;
    /**
     * A primitive int, so it is 0 until set and Gson always writes it, unlike the object fields,
     * which stay null until set.
     */
    @SerializedName("customer_id")
    private int customerId;
    @SerializedName("customer_note")
    private String customerNote;
    @SerializedName("billing")
    private BillingAddress billing;
    @SerializedName("shipping")
    private ShippingAddress shipping;
    @SerializedName("line_items")
    private List<LineItemRequest> lineItems;
    @SerializedName("shipping_lines")
    private List<ShippingLine> shippingLines;
    @SerializedName("coupon_lines")
    private List<CouponCode> couponLines;

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodTitle(String paymentMethodTitle) {
        this.paymentMethodTitle = paymentMethodTitle;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setCustomerNote(String customerNote) {
        this.customerNote = customerNote;
    }

    public void setBilling(BillingAddress billing) {
        this.billing = billing;
    }

    public void setShipping(ShippingAddress shipping) {
        this.shipping = shipping;
    }

    public void setLineItems(List<LineItemRequest> lineItems) {
        this.lineItems = lineItems;
    }

    public void setShippingLines(List<ShippingLine> shippingLines) {
        this.shippingLines = shippingLines;
    }

    public void setCouponLines(List<CouponCode> couponLines) {
        this.couponLines = couponLines;
    }
}
