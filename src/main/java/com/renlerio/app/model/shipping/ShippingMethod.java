/*
 * Gson model of one shipping method as returned by getShippingMethods in ApiService, including its
 * nested cost settings. toJson and fromJson round-trip it through a JSON string with a new default
 * Gson, using the same SerializedName keys, so a method can be stored as text and rebuilt later.
 * Fields absent from the JSON deserialize to null, 0 or false.
 */
package com.renlerio.app.model.shipping;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ShippingMethod {

    @SerializedName("settings")
    private ShippingCostSettings settings;

    @SerializedName("instance_id")
    private int instanceId;

    @SerializedName("method_id")
    private String methodId;

    @SerializedName("id")
    private int id;


    @SerializedName("title")
    private String title;

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("method_title")
    private String methodTitle;

    public ShippingCostSettings getSettings() {
        return settings;
    }


    public int getInstanceId() {
        return instanceId;
    }

    public String getMethodId() {
        return methodId;
    }


    public int getId() {
        return id;
    }
   

    public String getTitle() {
        return title;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public String getMethodTitle() {
        return methodTitle;
    }

    /**
     * Serializes all fields, including the nested settings. Default Gson leaves null fields out of
     * the output.
     */
    public String toJson()
    {
        return new Gson().toJson(this);
    }

    /**
     * Rebuilds a method from text written by toJson. Malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static ShippingMethod fromJson(String methodJson)
    {
        return new Gson().fromJson(methodJson,ShippingMethod.class);
    }


}
