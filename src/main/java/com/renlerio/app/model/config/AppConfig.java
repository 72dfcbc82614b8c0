/*
 * Holds remote app settings parsed from JSON by Gson: version data, store link, changelog, image
 * URLs, contact handles and named product selections. Every field is a string and has only a
 * getter, so values come from fromJson or Java deserialization and stay as parsed. toJson and
 * fromJson each build a plain Gson instance, so an object written by one can be read back by the
 * other. Keys absent from the JSON leave their fields null.
 */
package com.renlerio.app.model.config;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppConfig implements Serializable {
    /**
     * Version values are kept as strings; any comparison between the current and last supported
     * version is left to the caller.
     */
    @Expose
    @SerializedName("app_version")
    private String appVersion;
    @Expose
    @SerializedName("last_version_supported")
    private String lastVersionSupported;
    @Expose
    @SerializedName("store_url")
    private String storeUrl;
    /**
     * Expose takes effect only with a Gson built to exclude unannotated fields; the plain Gson
     * used below reads and writes every field regardless.
     */
    @Expose
    @SerializedName("changelog")
    private String changelog;
    @Expose
    @SerializedName("app_version_name")
    private String appVersionName;
    /**
     * Slider and banner entries are single strings, one per numbered slot, with no list structure.
     */
    @Expose
    @SerializedName("slider1")
    private String slider1;
    @Expose
    @SerializedName("slider2")
    private String slider2;
    @Expose
    @SerializedName("slider3")
    private String slider3;
    @Expose
    @SerializedName("banner1")
    private String banner1;
    @Expose
    @SerializedName("banner2")
    private String banner2;
    @Expose
    @SerializedName("banner3")
    private String banner3;
    @Expose
    @SerializedName("banner4")
    private String banner4;
    @Expose
    @SerializedName("banner5")
    private String banner5;
    @Expose
    @SerializedName("banner6")
    private String banner6;
    /**
     * Contact fields are free strings with no format checks here.
     */
    @Expose
    @SerializedName("detail")
    private String detail;
    @Expose
    @SerializedName("telegram")
    private String telegram;
    @Expose
    @SerializedName("instagram")
    private String instagram;
    @Expose
    @SerializedName("call")
    private String callNumber;
    /**
     * The VIP list and each selection list are stored as one string each; splitting them into
     * items happens outside this class.
     */
    @Expose
    @SerializedName("vip_name")
    private String vipName;
    @Expose
    @SerializedName("vip_name_color")
    private String vipNameColor;
    @Expose
    @SerializedName("vip_list")
    private String vipList;
    @Expose
    @SerializedName("selection1_name")
    private String selection1Name;
    @Expose
    @SerializedName("selection1_list")
    private String selection1List;
    @Expose
    @SerializedName("selection2_name")
    private String selection2Name;
    @Expose
    @SerializedName("selection2_list")
    private String selection2List;
    @Expose
    @SerializedName("selection3_name")
    private String selection3Name;
    @Expose
    @SerializedName("selection3_list")
    private String selection3List;
    /**
     * Category ordering is also one raw string, left for callers to parse.
     */
    @Expose
    @SerializedName("category_order")
    private String categoryOrder;

    public String getAppVersion() {
        return appVersion;
    }

    public String getLastVersionSupported() {
        return lastVersionSupported;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getSlider1() {
        return slider1;
    }

    public String getSlider2() {
        return slider2;
    }

    public String getSlider3() {
        return slider3;
    }

    public String getBanner1() {
        return banner1;
    }

    public String getBanner2() {
        return banner2;
    }

    public String getBanner3() {
        return banner3;
    }

    public String getBanner4() {
        return banner4;
    }

    public String getBanner5() {
        return banner5;
    }

    public String getBanner6() {
        return banner6;
    }

    public String getDetail() {
        return detail;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getVipName() {
        return vipName;
    }

    public String getVipNameColor() {
        return vipNameColor;
    }

    public String getVipList() {
        return vipList;
    }

    public String getSelection1Name() {
        return selection1Name;
    }

    public String getSelection1List() {
        return selection1List;
    }

    public String getSelection2Name() {
        return selection2Name;
    }

    public String getSelection2List() {
        return selection2List;
    }

    public String getSelection3Name() {
        return selection3Name;
    }

    public String getSelection3List() {
        return selection3List;
    }

    public String getCategoryOrder() {
        return categoryOrder;
    }

    /**
     * Serializes every field, including nulls being left out by Gson's default settings.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException; a null input string gives null back
     * instead of an object.
     */
    public static AppConfig fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, AppConfig.class);
    }

}
