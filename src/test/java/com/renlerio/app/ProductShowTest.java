/*
 * Drives the product page through Robolectric. Each test opens a category list and taps a
 * product's tile. It then builds the product activity from the intent the list started and checks
 * which price, stock, variation and cart views are visible. The page field always holds the decor
 * view of the page opened last by show, so shown and choose read only that page. Tests that edit
 * StoreServer data restore it with StoreServer.reset in a finally block.
 */
package com.renlerio.app;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlerio.app.lib.Cart2;
import com.renlerio.app.model.cart.CartItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductShowTest extends BrowseTest {

    private View page;

    /**
     * Runs startMain before every test, so each product page is opened after the main activity has
     * been set up.
     */
    @Before public void openApp() {
        startMain();
    }

    /** Taps the product's tile in its category's list and shows the product it opens. */
    private ProductShow show(String category, String name) {
        // The list is built straight from an intent with the category id under "cat" and an empty
        // category name, without navigating from the main screen.
        ProductList list = Robolectric.buildActivity(ProductList.class, new Intent().putExtra("cat", category).putExtra("catname", "")).setup().get();
        RecyclerView products = list.findViewById(R.id.rv);
        // The recycler only turns visible once the category has loaded, so the tile lookup waits
        // for that.
        waitFor(() -> products.getVisibility() == View.VISIBLE);
        // The click goes to the tile's overlay view; the intent this starts, as returned by
        // started, is then used to build the product activity.
        item(products, R.id.title, name).findViewById(R.id.clickoverlay).performClick();
        ProductShow show = Robolectric.buildActivity(ProductShow.class, started(list, ProductShow.class)).setup().get();
        page = show.getWindow().getDecorView();
        return show;
    }

    /**
     * True only for VISIBLE, so GONE and INVISIBLE both count as hidden.
     */
    private boolean shown(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps an option of a variation box (boxes in attribute order). */
    private void choose(int box, String option) {
        // Each child of the mother layout is one attribute's box, and its sub layout holds one
        // option view per value, matched by the vartext label.
        LinearLayout options = ((LinearLayout) page.findViewById(R.id.variations_mother_layout)).getChildAt(box).findViewById(R.id.sub_variations_layout);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Every option whose label equals the text is clicked, not just the first; an unknown
            // label clicks nothing.
            if (text(options.getChildAt(i), R.id.vartext).equals(option)) options.getChildAt(i).findViewById(R.id.varback).performClick();
        }
    }

    /**
     * Checks the sale price, the old price and the percent off, then each stock state. Example:
     * 240,000 against 320,000 is 80,000 off, which is 25%.
     */
    @Test public void simpleProductShowsPricesAndStockState() {
        show("13", "پیراهن چهارخانه");
        assertEquals("240,000 تومان", text(page, R.id.price));
        assertEquals("320,000 تومان", text(page, R.id.old_price));
        assertEquals("25%", text(page, R.id.offpercent));
        assertEquals(true, shown(R.id.add_to_cart));
        show("12", "کاپشن زمستانی"); // backorders "yes": orderable, no notice
        assertEquals("1,200,000 تومان", text(page, R.id.price));
        assertEquals(true, shown(R.id.add_to_cart) && !shown(R.id.simple_backorder));
        show("12", "شال گردن"); // backorders "notify"
        assertEquals("20%", text(page, R.id.offpercent));
        assertEquals(true, shown(R.id.add_to_cart) && shown(R.id.simple_backorder));
        show("11", "دمپایی راحتی");
        // Out of stock hides the price as well as the cart button.
        assertEquals(true, shown(R.id.not_in_stock) && !shown(R.id.soon_in_stock) && !shown(R.id.add_to_cart) && !shown(R.id.price));
        show("11", "کفش اسپرت"); // sku "soon-106"
        assertEquals(true, shown(R.id.soon_in_stock) && !shown(R.id.not_in_stock) && !shown(R.id.add_to_cart));
    }

    @Test public void quantityStaysBetweenOneAndTheStock() {
        show("13", "پیراهن مردانه نخی"); // stock 3
        // Decreasing from the starting quantity of 1 leaves it at 1, the lower bound.
        page.findViewById(R.id.quantity_decrease).performClick();
        assertEquals("1", text(page, R.id.quantity_et));
        // From 1, the first two taps reach 3; the third is refused at the stock of 3 and shows a
        // toast.
        for (int i = 0; i < 3; i++) page.findViewById(R.id.quantity_increase).performClick();
        assertEquals("3", text(page, R.id.quantity_et));
        assertEquals("متاسفانه موجودی بیشتری در انبار وجود ندارد", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.quantity_decrease).performClick();
        assertEquals("2", text(page, R.id.quantity_et));
    }

    /**
     * The default attributes preselect a variation on load, so its status and price show before
     * any tap.
     */
    @Test public void variableProductPreselectsDefaultsAndFindsTheChosenVariation() {
        show("11", "تیشرت رنگی");
        waitFor(() -> shown(R.id.variations_mother_layout));
        assertEquals("آبی - L", text(page, R.id.variable_status));
        assertEquals("200,000 تومان", text(page, R.id.variable_price));
        assertEquals(true, shown(R.id.variable_in_stock) && shown(R.id.add_to_cart));
        // From 1, the taps stop at 2, so the quantity limit follows the selected variation's
        // stock.
        for (int i = 0; i < 3; i++) page.findViewById(R.id.quantity_increase).performClick();
        assertEquals("2", text(page, R.id.quantity_et)); // the variation's stock
        choose(1, "M");
        assertEquals("150,000 تومان", text(page, R.id.variable_price));
        assertEquals("190,000 تومان", text(page, R.id.variable_old_price));
        // This colour with size M gives an out-of-stock variation, which hides its price and the
        // cart button.
        choose(0, "سبز");
        assertEquals("سبز - M", text(page, R.id.variable_status));
        assertEquals(true, shown(R.id.variable_not_in_stock) && !shown(R.id.add_to_cart) && !shown(R.id.variable_price));
        // The same colour with size L reaches a backorder variation, which is still orderable but
        // shows the backorder notice.
        choose(1, "L");
        assertEquals(true, shown(R.id.variable_backorder) && shown(R.id.add_to_cart) && !shown(R.id.variable_in_stock));
    }

    @Test public void variationMatchingNeedsEveryOptionAndAnExistingVariation() {
        // Clears default_attributes of the third product in the store data, so nothing is
        // preselected when the page opens.
        StoreServer.data().getAsJsonArray("products").get(2).getAsJsonObject().add("default_attributes", new JsonArray());
        StoreServer.data().getAsJsonObject("variations").getAsJsonArray("103").remove(1); // قرمز / L
        try {
            show("11", "تیشرت رنگی");
            waitFor(() -> shown(R.id.variations_mother_layout));
            // Without a full selection no variation is matched, so the cart button stays hidden.
            assertEquals(false, shown(R.id.add_to_cart));
            choose(0, "قرمز");
            // With only the first attribute chosen, the status asks for the second one.
            assertEquals("لطفا سایز موردنظر خود را انتخاب کنید", text(page, R.id.variable_status));
            choose(1, "L");
            assertEquals("قرمز - L", text(page, R.id.variable_status));
            // The removed pair has no variation, so a complete selection without a match is
            // treated like out of stock.
            assertEquals(true, shown(R.id.variable_not_in_stock) && !shown(R.id.add_to_cart) && !shown(R.id.variable_price));
            choose(1, "M");
            assertEquals("180,000 تومان", text(page, R.id.variable_price));
            assertEquals(true, shown(R.id.add_to_cart));
            show("12", "مانتو زنانه"); // its material is no variation; size M is on backorder "yes"
            waitFor(() -> shown(R.id.variations_mother_layout));
            // Only one box is drawn, because the material attribute gets no selector.
            assertEquals(1, ((LinearLayout) page.findViewById(R.id.variations_mother_layout)).getChildCount());
            choose(0, "M");
            assertEquals(true, shown(R.id.variable_in_stock) && shown(R.id.add_to_cart) && !shown(R.id.variable_backorder));
        } finally {
            // Restores the store data even when an assertion fails.
            StoreServer.reset();
        }
    }

    @Test public void descriptionScriptWithoutItsEndOrDivStillOpens() {
        // The product object is edited in place inside the store data, so each description reaches
        // the show call that follows it.
        JsonObject shirt = StoreServer.data().getAsJsonArray("products").get(1).getAsJsonObject();
        try {
            shirt.addProperty("description", "<p>پیراهن چهارخانه آستین بلند.</p><script src=\"https://video.example/e.js\">");
            show("13", "پیراهن چهارخانه");
            assertEquals(false, shown(R.id.webview));
            shirt.addProperty("description", "<p>پیراهن چهارخانه آستین بلند.</p><script src=\"https://video.example/e.js\"></script>");
            show("13", "پیراهن چهارخانه");
            // Once the script tag is closed, the web view and the video text both appear.
            assertEquals(true, shown(R.id.webview) && shown(R.id.video_text));
        } finally {
            StoreServer.reset();
        }
    }

    /**
     * Expects product 101 with variation -1, quantity 2, a max quantity of 3 (the stock), price
     * 250000, and nosale where an old price would be.
     */
    @Test public void addToCartStoresTheItemAndOpensTheCart() {
        ProductShow show = show("13", "پیراهن مردانه نخی");
        page.findViewById(R.id.quantity_increase).performClick();
        page.findViewById(R.id.add_to_cart).performClick();
        // The cart activity starts asynchronously, so the test waits for a queued intent before
        // checking that it targets Cart.
        waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        started(show, Cart.class);
        // Reads the line back through a new Cart2 built on the page's context.
        CartItem item = new Cart2(show).getCartItems().get(0);
        assertEquals("پیراهن مردانه نخی 101/-1 x2 of 3 at 250000 nosale", item.getProductName() + " " + item.getProductId() + "/"
                + item.getVariationId() + " x" + item.getQuantity() + " of " + item.getMaxQuantity() + " at " + item.getPrice() + " " + item.getOldPrice());
    }

    @Test public void addingToACartOlderThanThreeHoursClearsItFirst() {
        ProductShow show = show("13", "پیراهن مردانه نخی");
        Cart2 cart = new Cart2(show);
        // Writes cart times as yyyy-MM-dd'T'HH:mm:ss with US locale digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        page.findViewById(R.id.add_to_cart).performClick();
        // A cart two hours old is within three hours, so the next add keeps the first item and the
        // count becomes 2.
        cart.setTime(format.format(new Date(System.currentTimeMillis() - 2 * 3600000L)));
        show("13", "پیراهن چهارخانه").findViewById(R.id.add_to_cart).performClick();
        assertEquals(2, cart.getCartItems().size());
        // A cart five hours old is past three hours, so the next add empties it and leaves only
        // the new item.
        cart.setTime(format.format(new Date(System.currentTimeMillis() - 5 * 3600000L)));
        show("12", "کاپشن زمستانی").findViewById(R.id.add_to_cart).performClick();
        assertEquals(1, cart.getCartItems().size());
        assertEquals("کاپشن زمستانی", cart.getCartItems().get(0).getProductName());
    }
}
