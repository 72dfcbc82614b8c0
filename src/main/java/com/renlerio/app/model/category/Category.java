/*
 * Category record parsed from JSON by Gson, either singly or as a list, with getters for the
 * server fields. The boxed Integer fields read as null when their key is absent. showAll is local
 * UI state: it is transient, so Gson neither writes nor reads it.
 */
package com.renlerio.app.model.category;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.renlerio.app.product.Product;

import java.util.List;

public class Category {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("parent")
    private Integer parent;
    @SerializedName("display")
    private String display;
    /**
     * Reuses Product.Image, so only the src key of the image object is read.
     */
    @SerializedName("image")
    private Product.Image image;
    @SerializedName("count")
    private Integer count;
    private transient boolean showAll;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParent() {
        return parent;
    }

    public String getDisplay() {
        return display;
    }

    public Product.Image getImage() {
        return image;
    }

    public Integer getCount() {
        return count;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static Category fromJson(String json) {
        return new Gson().fromJson(json, Category.class);
    }

    public static List<Category> fromJsonList(String json) {
        // The anonymous TypeToken subclass keeps the List<Category> element type, which a plain
        // class literal would lose to erasure.
        return new Gson().fromJson(json, new TypeToken<List<Category>>() {}.getType());
    }
}
