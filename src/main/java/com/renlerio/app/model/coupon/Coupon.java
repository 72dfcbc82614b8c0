/*
 * Read-only coupon record parsed from JSON with Gson. It holds the amount, type, expiry, usage
 * count and limits, category restrictions, sale-item exclusion, and minimum and maximum order
 * amounts. Amounts stay strings and the expiry stays unparsed text, so callers have to convert
 * them before comparing.
 */
package com.renlerio.app.model.coupon;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Coupon {

    @SerializedName("code")
    private String code;
    @SerializedName("amount")
    private String amount;
    @SerializedName("discount_type")
    private String discountType;
    @SerializedName("date_expires")
    private String dateExpires;
    @SerializedName("usage_count")
    private int usageCount;
    /**
     * Boxed, so an absent or null limit stays null, while usageCount, a primitive, falls back to
     * 0.
     */
    @SerializedName("usage_limit")
    private Integer usageLimit;
    @SerializedName("usage_limit_per_user")
    private Integer usageLimitPerUser;
    /**
     * This and the category lists are null, not empty, when their key is missing.
     */
    @SerializedName("used_by")
    private List<String> usedBy;
    @SerializedName("product_categories")
    private List<Integer> productCategories;
    @SerializedName("excluded_product_categories")
    private List<Integer> excludedProductCategories;
    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("exclude_sale_items")
    private boolean excludeSaleItems;
    @SerializedName("minimum_amount")
    private String minimumAmount;
    @SerializedName("maximum_amount")
    private String maximumAmount;

    public String getCode() {
        return code;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public String getDateExpires() {
        return dateExpires;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public Integer getUsageLimit() {
        return usageLimit;
    }

    public Integer getUsageLimitPerUser() {
        return usageLimitPerUser;
    }

    public List<String> getUsedBy() {
        return usedBy;
    }

    public List<Integer> getProductCategories() {
        return productCategories;
    }

    public List<Integer> getExcludedProductCategories() {
        return excludedProductCategories;
    }

    public boolean isExcludeSaleItems() {
        return excludeSaleItems;
    }

    public String getMinimumAmount() {
        return minimumAmount;
    }

    public String getMaximumAmount() {
        return maximumAmount;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static Coupon fromJson(String json) {
        return new Gson().fromJson(json, Coupon.class);
    }
}
