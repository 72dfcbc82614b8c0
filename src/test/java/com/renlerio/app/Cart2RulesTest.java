/*
 * Robolectric tests of Cart2's money rules on a cart filled through openCart: totals, savings,
 * discounted totals and the shipping cost of heavy items. shippingCost puts one method from the
 * stub store's zone 0 on the cart and reads back what the cart charges for it.
 */
package com.renlerio.app;

import com.renlerio.app.lib.Cart2;
import com.renlerio.app.model.cart.CartItem;
import com.renlerio.app.model.shipping.ShippingMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Cart2RulesTest extends CheckoutTest {

    /**
     * Two heavy fridges at 25,000,000 each, one instance shared by both tests.
     */
    private static final CartItem FRIDGE = fridge(2);

    private static int shippingCost(int index) {
        Cart.instance.setShipping(ShippingMethod.fromJson(StoreServer.data().getAsJsonObject("shipping_zones").getAsJsonArray("0").get(index).toString()));
        return Cart.instance.getShippingCost();
    }

    @Test public void totalsSavingsAndDiscountedTotals() {
        openCart("off", tshirt(2), FRIDGE);
        Cart2 cart = Cart.instance;
        // The total uses regular prices: 2 × 190,000 + 2 × 25,000,000 = 50,380,000. Savings are 2
        // × (190,000 − 150,000) = 80,000. The plain discounted total is the difference,
        // 50,300,000.
        assertEquals(50380000, cart.getCartTotal());
        assertEquals(80000, cart.getCartSavings());
        assertEquals(50300000, cart.getDiscountedTotal(false, false, 0));
        // With (true, true, 100000) the expected result is 100,000 less. With (true, false, 10) it
        // is 10% less: 50,300,000 × 0.9 = 45,270,000.
        assertEquals(50200000, cart.getDiscountedTotal(true, true, 100000));
        assertEquals(45270000, cart.getDiscountedTotal(true, false, 10));
        cart.updateCartItemQuantity(FRIDGE, 1);
        assertEquals(25300000, cart.getDiscountedTotal(false, false, 0));
    }

    @Test public void shippingCostOfHeavyItems() {
        openCart("off", shirt(1), FRIDGE);
        assertEquals(0, Cart.instance.getShippingCost());
        // Methods 5 and 6 add 15,000 per heavy unit on top of their base, so two fridges add
        // 30,000. Once the fridge is removed, only the base remains.
        assertEquals(50000 + 2 * 15000, shippingCost(5));
        assertEquals(70000 + 2 * 15000, shippingCost(6));
        assertEquals(25000, shippingCost(1));
        assertEquals(0, shippingCost(0));
        Cart.instance.removeCartItem(FRIDGE);
        assertEquals(70000, shippingCost(6));
        assertEquals(18000, shippingCost(2));
    }
}
