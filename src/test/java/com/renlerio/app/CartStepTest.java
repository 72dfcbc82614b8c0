/*
 * Robolectric test of the cart's first step, reached through a real add-to-cart from two product
 * pages. It covers quantity limits, totals, the next step for a guest and for a logged-in user,
 * and deleting lines down to an empty cart. Each step call waits until the fragment in the cart
 * holder has the named type, so it also checks navigation.
 */
package com.renlerio.app;

import android.view.View;
import android.view.ViewGroup;

import com.renlerio.app.checkout2.AuthFragment;
import com.renlerio.app.checkout2.CartFragment;
import com.renlerio.app.checkout2.CartShippingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartStepTest extends CheckoutTest {

    @Test public void cartListsItemsChangesQuantitiesAndGoesOn() {
        openApp();
        addToCart(103);
        Cart cart = addToCart(102);
        View root = step(cart, CartFragment.class).getView();
        ViewGroup items = root.findViewById(R.id.cart_items_holder);
        assertEquals(2, items.getChildCount());
        // Lines appear in the order they were added: product 103 first, then 102.
        View shirt = items.getChildAt(0), sale = items.getChildAt(1);
        assertEquals("تیشرت رنگی", text(shirt, R.id.productname));
        assertEquals("آبی - L", text(shirt, R.id.variationname));
        assertEquals("200,000 تومان", text(shirt, R.id.final_price));
        assertEquals("قیمت: 320,000 تومان", text(sale, R.id.old_price));
        assertEquals("تخفیف: 80,000 تومان", text(sale, R.id.off_price));
        // 200,000 for the shirt plus 240,000 for the sale line (320,000 − 80,000) gives 440,000.
        assertEquals("مجموع خرید: 440,000 تومان", text(root, R.id.cart_total));
        click(shirt, R.id.quantity_increase);
        // One more shirt: 440,000 + 200,000 = 640,000.
        assertEquals("مجموع خرید: 640,000 تومان", text(root, R.id.cart_total));
        click(shirt, R.id.quantity_increase);
        // The second increase passes the stock limit. A toast appears and the quantity stays at 2.
        assertEquals("متاسفانه موجودی بیشتری در انبار وجود ندارد", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(shirt, R.id.quantity_et));
        click(shirt, R.id.quantity_decrease);
        click(shirt, R.id.quantity_decrease);
        assertEquals("1", text(shirt, R.id.quantity_et));

        click(root, R.id.goto_next_step);
        step(cart, AuthFragment.class);
        cart.onBackPressed();
        // Once a user id is set, next skips the login step and goes to shipping.
        Cart.instance.setClu("2");
        click(step(cart, CartFragment.class).getView(), R.id.goto_next_step);
        step(cart, CartShippingFragment.class);
        cart.onBackPressed();

        root = step(cart, CartFragment.class).getView();
        items = root.findViewById(R.id.cart_items_holder);
        // Deleting the sale line leaves the shirt alone at quantity 1, so the total is 200,000.
        click(items.getChildAt(1), R.id.delete);
        assertEquals("مجموع خرید: 200,000 تومان", text(root, R.id.cart_total));
        click(items.getChildAt(0), R.id.delete);
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_cart_view).getVisibility());
        assertTrue(Cart.instance.isCartEmpty());
    }
}
