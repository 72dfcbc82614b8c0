/*
 * Gson model of one product variation as returned by getVariations in ApiService, carrying price,
 * stock, backorder and attribute data. Prices stay the strings the JSON carries. The boxed Boolean
 * and Integer fields stay null when the JSON omits them, so callers must null-check them before
 * unboxing. downloads and metaData are mapped but have no getter.
 */
package com.renlerio.app.model.variation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductVariation {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("regular_price")
    @Expose
    private String regularPrice;

    @SerializedName("on_sale")
    @Expose
    private Boolean onSale;

    @SerializedName("manage_stock")
    @Expose
    private Boolean manageStock;

    /**
     * Boxed so a missing or null stock quantity stays null instead of becoming 0.
     */
    @SerializedName("stock_quantity")
    @Expose
    private Integer stockQuantity;

    @SerializedName("stock_status")
    @Expose
    private String stockStatus;

    @SerializedName("backorders")
    @Expose
    private String backorders;

    @SerializedName("backorders_allowed")
    @Expose
    private Boolean backordersAllowed;

    /**
     * These lists start null and Gson assigns them only when their keys are present.
     */
    @SerializedName("downloads")
    @Expose
    private List<Object> downloads = null;

    @SerializedName("attributes")
    @Expose
    private List<ProductAttribute> attributes = null;

    @SerializedName("meta_data")
    @Expose
    private List<Object> metaData = null;

    public Integer getId() {
        return id;
    }


    public String getPrice() {
        return price;
    }


    public String getRegularPrice() {
        return regularPrice;
    }


    public Boolean getOnSale() {
        return onSale;
    }


    public Boolean getManageStock() {
        return manageStock;
    }

    public Integer getStockQuantity() {
        return stockQuantity;
    }


    public String getStockStatus() {
        return stockStatus;
    }


    public String getBackorders() {
        return backorders;
    }


    public Boolean getBackordersAllowed() {
        return backordersAllowed;
    }


    /**
     * Returns the stored list itself, or null if the JSON had no attributes.
     */
    public List<ProductAttribute> getAttributes() {
        return attributes;
    }


}
