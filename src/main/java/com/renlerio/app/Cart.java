/*
 * Cart activity that shows the checkout fragments in one holder and tracks the current step in a
 * static field. onCreate opens a new Cart2 into the static instance and shows CartFragment, and
 * onDestroy closes that Cart2. Back presses walk from step 3 to 2 to 1 by swapping fragments, and
 * the activity is left only when the step is neither 2, 3 nor 99.
 */
package com.renlerio.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renlerio.app.checkout2.CartFragment;
import com.renlerio.app.checkout2.CartShippingFragment;
import com.renlerio.app.lib.Cart2;

public class Cart extends AppCompatActivity {

    /**
     * Static so fragments can reach the cart without a reference to the activity. It is valid only
     * between onCreate and onDestroy.
     */
    public static Cart2 instance;
    public static int total;
    public static int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.initActivity(this);
        setContentView(R.layout.cart);
        instance = new Cart2(this);
        step = 1;
        showFragment(new CartFragment(), this);
    }

    public static void showFragment(Fragment fragment, AppCompatActivity activity) {
        // replace removes whatever fragment the holder had, and commit applies the change
        // asynchronously.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.cart_fragment_holder, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (step == 2) {
            step = 1;
            showFragment(new CartFragment(), this);
        } else if (step == 3) {
            step = 2;
            showFragment(new CartShippingFragment(), this);
        } else if (step != 99) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        instance.close();
        super.onDestroy();
    }
}
