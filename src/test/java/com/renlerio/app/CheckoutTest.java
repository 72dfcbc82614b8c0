package com.renlerio.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.renlerio.app.checkout2.CartFragment;
import com.renlerio.app.checkout2.CartShippingFragment;
import com.renlerio.app.checkout2.ReviewFragment;
import com.renlerio.app.lib.Cart2;
import com.renlerio.app.model.cart.CartItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import storestub.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the checkout tests: the app opened as the user opens it, the cart filled as ProductShow fills it. */
abstract class CheckoutTest extends StoreTest {

    /** The app opened first: it reads the store config and makes the store client the checkout uses. */
    static void openApp() {
        // apiService is static, so MainActivity is built only while no client exists. Later calls
        // reuse the one already made.
        if (MainActivity.apiService == null) {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> MainActivity.apiService != null);
        }
    }

    /** Opens the product page of a store product, taps add to cart and returns the cart it opens. */
    static Cart addToCart(int productId) {
        // The last product with this id wins. An unknown id fails at product.toString() below.
        JsonElement product = null;
        for (JsonElement p : StoreServer.data().getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsInt() == productId) product = p;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductShow.class).putExtra("product", product.toString());
        ProductShow show = Robolectric.buildActivity(ProductShow.class, intent).setup().get();
        View add = show.findViewById(R.id.add_to_cart);
        // The add button is used only once it has become visible.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // A one-element array carries the intent out of the lambda, since a captured local must be
        // effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(show).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Cart.class, next[0]).setup().get();
    }

    /** Empties the cart, adds the lines as ProductShow does (its own Cart2), sets the logged-in user ("off": none), opens the cart. */
    static Cart openCart(String user, CartItem... items) {
        openApp();
        // The cart is cleared first so it holds only the given lines.
        Cart2 cart = new Cart2(RuntimeEnvironment.getApplication());
        cart.clearCart();
        for (CartItem item : items) cart.addCartItem(item);
        // The user is set before Cart is built, so the first step already sees it.
        cart.setClu(user);
        return Robolectric.buildActivity(Cart.class).setup().get();
    }

    static View toShipping(String user, CartItem... items) {
        Cart cart = openCart(user, items);
        click(step(cart, CartFragment.class).getView(), R.id.goto_next_step);
        return step(cart, CartShippingFragment.class).getView();
    }

    /** From step 1 on to the review step, once the shipping step has its address and methods. */
    static View toReview(String user, CartItem... items) {
        View shipping = toShipping(user, items);
        // Next is pressed only after the address is shown and at least one shipping method is
        // listed.
        waitFor(() -> shipping.findViewById(R.id.showing_address_layout).isShown()
                && ((ViewGroup) shipping.findViewById(R.id.post_methods_holder)).getChildCount() > 0);
        click(shipping, R.id.goto_next_step);
        // The shipping view's context is the Cart activity that holds the steps.
        return step((Cart) shipping.getContext(), ReviewFragment.class).getView();
    }

    static CartItem shirt(int quantity) {
        // A variation of −1 and an old price of "nosale" make a plain line at full price. At most
        // 3 units can be bought.
        return item(101, -1, "پیراهن مردانه نخی", null, "250000", "nosale", quantity, 3, false);
    }

    static CartItem tshirt(int quantity) {
        return item(103, 1033, "تیشرت رنگی", "آبی - M", "150000", "190000", quantity, 399, false);
    }

    /**
     * The fridge is heavy, which the shipping cost charges per unit; at most 4 units can be
     * bought.
     */
    static CartItem fridge(int quantity) {
        return item(109, -1, "یخچال فریزر", null, "25000000", "nosale", quantity, 4, true);
    }

    /** A cart line as ProductShow builds it (price: what is paid; oldPrice: the regular price of a sale item, else "nosale"). */
    static CartItem item(int product, int variation, String name, String options, String price, String oldPrice, int quantity, int max, boolean heavy) {
        CartItem item = new CartItem();
        item.setPrice(price);
        item.setOldPrice(oldPrice);
        item.setVariationName(options);
        item.setImageUrl("noimg");
        item.setProductName(name);
        item.setQuantity(quantity);
        item.setMaxQuantity(max);
        item.setProductId(product);
        item.setVariationId(variation);
        item.setHeavy(heavy);
        return item;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T step(Cart cart, Class<T> type) {
        // The fragment in cart_fragment_holder is the current step. The wait lasts until it is of
        // the requested type.
        waitFor(() -> type.isInstance(cart.getSupportFragmentManager().findFragmentById(R.id.cart_fragment_holder)));
        return (T) cart.getSupportFragmentManager().findFragmentById(R.id.cart_fragment_holder);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
