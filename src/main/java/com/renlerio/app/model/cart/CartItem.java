/*
 * Holds one cart line as mapped by Gson from JSON, with each field bound to the key in its
 * SerializedName annotation. Product, variation, quantity and limit are boxed Integers, so keys
 * absent from the JSON leave them null rather than zero. Prices are kept as strings, so any
 * arithmetic needs parsing first. The getters and setters add no checks of their own.
 */
package com.renlerio.app.model.cart;

import com.google.gson.annotations.SerializedName;

public class CartItem {

    @SerializedName("product_id")
    private Integer productId;
    @SerializedName("variation_id")
    private Integer variationId;
    @SerializedName("quantity")
    private Integer quantity;
    @SerializedName("maxquantity")
    private Integer maxQuantity;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("img_url")
    private String imageUrl;
    /**
     * The JSON key is matched exactly as spelled here, so changing its spelling would leave
     * variationName null on parse.
     */
    @SerializedName("vatiation_name")
    private String variationName;
    @SerializedName("price")
    private String price;
    @SerializedName("oldprice")
    private String oldPrice;
    /**
     * A primitive boolean, so it reads false when the key is absent from the JSON.
     */
    @SerializedName("isHeavy")
    private boolean heavy;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getVariationId() {
        return variationId;
    }

    public void setVariationId(Integer variationId) {
        this.variationId = variationId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVariationName() {
        return variationName;
    }

    public void setVariationName(String variationName) {
        this.variationName = variationName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public boolean isHeavy() {
        return heavy;
    }

    public void setHeavy(boolean heavy) {
        this.heavy = heavy;
    }
}
