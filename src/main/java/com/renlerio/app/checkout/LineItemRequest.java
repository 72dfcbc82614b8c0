/*
 * One order line of a request body. The fields are boxed Integers, so any that are never set stay
 * null instead of defaulting to zero.
 */
package com.renlerio.app.checkout;

import com.google.gson.annotations.SerializedName;

public class LineItemRequest {

    @SerializedName("product_id")
    private Integer productId;
    @SerializedName("variation_id")
    private Integer variationId;
    @SerializedName("quantity")
    private Integer quantity;

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setVariationId(Integer variationId) {
        this.variationId = variationId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
