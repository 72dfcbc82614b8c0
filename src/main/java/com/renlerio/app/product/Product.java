/*
 * Product record parsed from JSON with Gson, with getters only and nested types for images,
 * attributes and tags. Prices arrive as strings and are turned into numbers by helpers such as
 * App.formatPrice and App.discountPercent. Stock is described by several fields: whether stock is
 * managed, an optional quantity, a status string and the backorder settings. Attributes mark which
 * options define variations, and the default attributes use the shared ProductAttribute type.
 */
package com.renlerio.app.product;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.renlerio.app.model.variation.ProductAttribute;

import java.util.ArrayList;
import java.util.List;

public class Product {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("featured")
    private boolean featured;
    @SerializedName("description")
    private String description;
    @SerializedName("sku")
    private String sku;
    /**
     * price, regular_price and sale_price are separate strings. App.discountPercent compares sale
     * to regular, so "80" against "100" gives "20%".
     */
    @SerializedName("price")
    private String price;
    @SerializedName("regular_price")
    private String regularPrice;
    @SerializedName("sale_price")
    private String salePrice;
    /**
     * Preformatted HTML, meant for App.fromHtml rather than formatPrice.
     */
    @SerializedName("price_html")
    private String priceHtml;
    @SerializedName("on_sale")
    private boolean onSale;
    @SerializedName("manage_stock")
    private boolean manageStock;
    /**
     * Boxed, so it is null when the key is absent or null, while the boolean flags fall back to
     * false.
     */
    @SerializedName("stock_quantity")
    private Integer stockQuantity;
    @SerializedName("stock_status")
    private String stockStatus;
    @SerializedName("backorders")
    private String backorders;
    @SerializedName("backorders_allowed")
    private boolean backordersAllowed;
    @SerializedName("sold_individually")
    private boolean soldIndividually;
    /**
     * Gson fills this and the other collections with ArrayList instances; a missing key leaves the
     * field null.
     */
    @SerializedName("images")
    private List<Image> images;
    @SerializedName("attributes")
    private ArrayList<Attribute> attributes;
    @SerializedName("default_attributes")
    private List<ProductAttribute> defaultAttributes;
    @SerializedName("tags")
    private ArrayList<ProductTag> tags;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isFeatured() {
        return featured;
    }

    public String getDescription() {
        return description;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getPriceHtml() {
        return priceHtml;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public boolean isManageStock() {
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

    public boolean isBackordersAllowed() {
        return backordersAllowed;
    }

    public boolean isSoldIndividually() {
        return soldIndividually;
    }

    public List<Image> getImages() {
        return images;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public List<ProductAttribute> getDefaultAttributes() {
        return defaultAttributes;
    }

    public ArrayList<ProductTag> getTags() {
        return tags;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static Product fromJson(String json) {
        return new Gson().fromJson(json, Product.class);
    }

    /**
     * Only src is mapped; Gson skips the other keys of each image object.
     */
    public static class Image {
        @SerializedName("src")
        private String src;

        public String getSrc() {
            return src;
        }
    }

    /**
     * variation tells whether this attribute's options select a variation; options holds the
     * choices as plain strings.
     */
    public static class Attribute {
        @SerializedName("name")
        private String name;
        @SerializedName("variation")
        private boolean variation;
        @SerializedName("options")
        private List<String> options;

        public String getName() {
            return name;
        }

        public boolean isVariation() {
            return variation;
        }

        public List<String> getOptions() {
            return options;
        }
    }

    /**
     * Only the slug of each tag is read.
     */
    public static class ProductTag {
        @SerializedName("slug")
        private String slug;

        public String getSlug() {
            return slug;
        }
    }
}
