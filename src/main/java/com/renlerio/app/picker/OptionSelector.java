/*
 * Plain holder for one option group: a name, a default option, the option names, and lists of
 * LinearLayout and TextViewPlus views. Setters store the given lists by reference and getters
 * return those same lists, so the caller and this object share them. Nothing here keeps the three
 * lists the same length.
 */
package com.renlerio.app.picker;

import android.widget.LinearLayout;

import com.renlerio.app.lib.TextViewPlus;

import java.util.ArrayList;

public class OptionSelector {

    private String name;
    private String defaultOption;
    private ArrayList<String> optionNames;
    private ArrayList<LinearLayout> layouts;
    private ArrayList<TextViewPlus> textViews;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    public void setDefaultOption(String defaultOption) {
        this.defaultOption = defaultOption;
    }

    public ArrayList<String> getOptionNames() {
        return optionNames;
    }

    /**
     * The list is not copied, so later changes the caller makes to it show through getOptionNames.
     */
    public void setOptionNames(ArrayList<String> optionNames) {
        this.optionNames = optionNames;
    }

    public ArrayList<LinearLayout> getLayouts() {
        return layouts;
    }

    public void setLayouts(ArrayList<LinearLayout> layouts) {
        this.layouts = layouts;
    }

    public ArrayList<TextViewPlus> getTextViews() {
        return textViews;
    }

    public void setTextViews(ArrayList<TextViewPlus> textViews) {
        this.textViews = textViews;
    }
}
