/*
 * Shared helpers and constants for the app. At startup the Application subclass initializes
 * Firebase and sets the default typefaces. The static methods wrap logging, toasts and dialogs,
 * price and integer parsing, layout direction, grid sizing, keyboard hiding and Base64 decoding. A
 * province table is filled once in a static block from a flat array of code and name pairs, and
 * the lookups read it in both directions. Prices arrive as strings and are parsed with Double on
 * every call.
 */
package com.renlerio.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.google.firebase.FirebaseApp;
import com.renlerio.app.lib.Cart2;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import persian.calendar.util.PersianDate;

public class App extends Application {

    private static final String TAG = "Renlerio";
    public static final String currency = " تومان";
    public static final int transitionDuration = 400;
    public static final int animationDuration = 600;
    public static final int animationDelay = 1000;
    public static final int speechRequestCode = 100;
    public static final int dbVersion = 1;
    public static final boolean freeShippingOnly = false;
    /**
     * Both are assigned in onCreate. Views such as TextViewPlus read typeface when they are
     * inflated, which happens after Application.onCreate has run.
     */
    public static Typeface typeface, boldTypeface;

    /**
     * A flat list that alternates code and display name, 31 pairs in all. Its length must stay
     * even, or the static block throws at class load.
     */
    private static final String[] STATES = {
            "KHZ", "خوزستان", "THR", "تهران", "ILM", "ایلام", "BHR", "بوشهر", "ADL", "اردبیل",
            "ESF", "اصفهان", "YZD", "یزد", "KRH", "کرمانشاه", "KRN", "کرمان", "HDN", "همدان",
            "GZN", "قزوین", "ZJN", "زنجان", "LRS", "لرستان", "ABZ", "البرز",
            "EAZ", "آذربایجان شرقی", "WAZ", "آذربایجان غربی", "CHB", "چهارمحال و بختیاری",
            "SKH", "خراسان جنوبی", "RKH", "خراسان رضوی", "NKH", "خراسان شمالی", "SMN", "سمنان",
            "FRS", "فارس", "QHM", "قم", "KRD", "کردستان", "KBD", "کهگیلوییه و بویراحمد",
            "GLS", "گلستان", "GIL", "گیلان", "MZN", "مازندران", "MKZ", "مرکزی", "HRZ", "هرمزگان",
            "SBN", "سیستان و بلوچستان"};
    /**
     * LinkedHashMap keeps the array order, so getStates lists the names in the order written
     * above.
     */
    private static final Map<String, String> stateNames = new LinkedHashMap<>();

    static {
        // Steps by two, pairing the code at i with the name at i + 1.
        for (int i = 0; i < STATES.length; i += 2) {
            stateNames.put(STATES[i], STATES[i + 1]);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        typeface = Typeface.DEFAULT;
        boldTypeface = Typeface.DEFAULT_BOLD;
    }

    public static void log(String text) {
        Log.d(TAG, text);
    }

    public static void logError(String text) {
        Log.e(TAG, text);
    }

    public static void logInfo(String text) {
        Log.i(TAG, text);
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String title, String text) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton("باشه", null).show();
    }

    /**
     * Parses with Double, so "125000" becomes "125,000" with US grouping. A non-numeric string
     * throws NumberFormatException.
     */
    public static String formatPrice(String price) {
        return NumberFormat.getInstance(Locale.US).format(Double.parseDouble(price));
    }

    public static String discountPercent(String sale, String regular) {
        // Gives the percent off relative to the regular price, rounded. Sale "75000" and regular
        // "100000" give 100 - 75 = 25, returned as "25%".
        return Math.round(100 - Double.parseDouble(sale) * 100 / Double.parseDouble(regular)) + "%";
    }

    public static int parseInt(String text) {
        // Drops every character outside 0-9 first, so "12,500" yields 12500. A minus sign is
        // dropped as well. Input with no ASCII digits leaves "", which throws
        // NumberFormatException.
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    public static void initActivity(Activity activity) {
        // Forces right-to-left on the decor view so every child layout mirrors. The activity must
        // already have its window, as it does in onCreate.
        activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    public static int getGridSpanCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides the width in dp by 180, with a floor of 2. For example, 1080 px at density 2.625
        // is about 411 dp, or 2.28, so 2 columns; 1600 px at density 2 is 800 dp, so 4 columns.
        return Math.max(2, (int) (metrics.widthPixels / metrics.density / 180));
    }

    public static void clearCart(Cart2 cart) {
        cart.clearCart();
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard hides whichever view in the window
        // has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static String decodeValue(String value) {
        // Decodes with Base64.DEFAULT and reads the bytes as UTF-8. Malformed input throws
        // IllegalArgumentException.
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static ArrayList<String> getStates() {
        // Returns a fresh copy on each call, so callers can change the list without touching the
        // table.
        return new ArrayList<>(stateNames.values());
    }

    public static String getStateName(String code) {
        // Returns null for an unknown code.
        return stateNames.get(code);
    }

    public static String getStateCode(String name) {
        // Does a linear reverse lookup by exact display name. Returns null when nothing matches,
        // including when name is null.
        for (Map.Entry<String, String> state : stateNames.entrySet()) {
            if (state.getValue().equals(name)) {
                return state.getKey();
            }
        }
        return null;
    }

    public static PersianDate toPersianDate(int year, int month0, int day) {
        return new PersianDate(year, month0, day);
    }
}
