/*
 * Shows the cart as the first checkout step. It reads the items from the shared Cart.instance,
 * inflates one row per item with price, discount and quantity controls, and writes each quantity
 * change or removal back to Cart before recomputing the total. Android calls onAttach before
 * onCreateView, so activity is already set when rows load images and show messages. onCreateView
 * binds the views, shows the total, renders the rows and wires the next button. After a 1.25
 * second delay, that button sets Cart.step to 2 and moves on to AuthFragment or
 * CartShippingFragment, depending on Cart.instance.getClu().
 */
package com.renlerio.app.checkout2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renlerio.app.App;
import com.renlerio.app.Cart;
import com.renlerio.app.R;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.model.cart.CartItem;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class CartFragment extends Fragment {
    /** ORDER STEP 1: CART VIEW ***/

    AppCompatActivity activity;
    View rootView;
    LinearLayout emptyCartView;
    /**
     * renderCartItems replaces this list with the one from Cart.instance, so the empty starting
     * list only matters before that call.
     */
    List<CartItem> cartItems = new ArrayList<>();
    LinearLayout fullCartView;
    ScrollView cartScrollView;
    TextViewPlus cartTotal;
    FrameLayout rootFrame;
    LinearLayout cartItemsHolder;
    LinearLayout gotoNextStep;
    TextViewPlus gotoNextStepText;
    MaterialIconView gotoNextStepArrow;
    AVLoadingIndicatorView gotoNextStepLoading;
    LinearLayout cartViewLoading;

    /**
     * Set from getLayoutInflater in bindViews, which must therefore run before renderCartItems
     * inflates any row.
     */
    LayoutInflater inflater;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Keep the order of these calls: bindViews assigns every view field and the inflater that
        // the three calls after it dereference.
        rootView=inflater.inflate(R.layout.cart_step1_cart,container,false);
        bindViews();
        updateTotal();
        renderCartItems();
        setupNextStepButton();





        return rootView;
    }


    private void bindViews() {

        rootFrame=rootView.findViewById(R.id.rootframe);
        cartItemsHolder=rootView.findViewById(R.id.cart_items_holder);
        gotoNextStep=rootView.findViewById(R.id.goto_next_step);
        emptyCartView=rootView.findViewById(R.id.empty_cart_view);
        fullCartView=rootView.findViewById(R.id.full_cart_view);
        cartScrollView=rootView.findViewById(R.id.scrollview_cart);
        cartTotal=rootView.findViewById(R.id.cart_total);
        gotoNextStepText=rootView.findViewById(R.id.goto_next_step_text);
        gotoNextStepLoading=rootView.findViewById(R.id.goto_next_step_loading);
        gotoNextStepArrow=rootView.findViewById(R.id.goto_next_step_arrow);
        cartViewLoading=rootView.findViewById(R.id.cart_view_loading);


        // Both loading indicators start hidden, and only the next-step click shows them.
        gotoNextStepLoading.setVisibility(View.GONE);
        cartViewLoading.setVisibility(View.GONE);

        inflater=getLayoutInflater();


    }


    /**
     * Appends one row per item to cartItemsHolder without clearing it first. It runs once, from
     * onCreateView, against a freshly inflated holder.
     */
    private void renderCartItems() {
        cartItems= Cart.instance.getCartItems();
        // An empty cart switches to the empty view. The loop below then runs zero times.
        if(cartItems.size()==0)
        {
            emptyCartView.setVisibility(View.VISIBLE);
            fullCartView.setVisibility(View.GONE);


        }
        for(int i=0;i<cartItems.size();i++)
        {
            // Declared final so the click listeners below can capture this row's item.
            final CartItem cartItem = cartItems.get(i);

            final View itemView = inflater.inflate(R.layout.cart_item, null);
            TextViewPlus productName=itemView.findViewById(R.id.productname);
            TextViewPlus variationName=itemView.findViewById(R.id.variationname);
            ImageView productImage=itemView.findViewById(R.id.productimage);
            TextViewPlus oldPrice=itemView.findViewById(R.id.old_price);
            TextViewPlus offPrice=itemView.findViewById(R.id.off_price);
            MaterialIconView discountIcon=itemView.findViewById(R.id.discount_icon);
            TextViewPlus finalPriceText=itemView.findViewById(R.id.final_price_text);
            TextViewPlus finalPrice=itemView.findViewById(R.id.final_price);
            LinearLayout quantityLayout=itemView.findViewById(R.id.quantity_layout);
            TextViewPlus quantityDecrease=itemView.findViewById(R.id.quantity_decrease);
            TextViewPlus quantityIncrease=itemView.findViewById(R.id.quantity_increase);
            TextViewPlus delete=itemView.findViewById(R.id.delete);
            final EditText quantityEt=itemView.findViewById(R.id.quantity_et);


            quantityEt.setTypeface(App.typeface);


            // A max quantity of -1 hides the stepper. INVISIBLE keeps its space in the row, and
            // such an item cannot change quantity here.
            if(cartItem.getMaxQuantity()==-1)
            {
                quantityLayout.setVisibility(View.INVISIBLE);

            }
            // A variation id of -1 hides the variation name line.
            if(cartItem.getVariationId()==-1)
                variationName.setVisibility(View.GONE);

            // The string nosale means there is no discount. Otherwise both prices are parsed as
            // integers: an old price of 120000 and a price of 100000 show a discount of 20000. A
            // price that is not a plain integer makes Integer.parseInt throw
            // NumberFormatException.
            if(cartItem.getOldPrice().equals("nosale"))
            {
                finalPriceText.setText("قیمت:");
                offPrice.setVisibility(View.GONE);
                oldPrice.setVisibility(View.GONE);
                discountIcon.setVisibility(View.GONE);
            }
            else
            {
                finalPriceText.setText("قیمت نهایی:");
                oldPrice.setText("قیمت: "+App.formatPrice(cartItem.getOldPrice())+" تومان");
                offPrice.setText("تخفیف: "+ App.formatPrice(String.valueOf(Integer.parseInt(cartItem.getOldPrice())-Integer.parseInt(cartItem.getPrice())))+" تومان");
            }

            // The listeners read the current count back from this field, so the EditText, not the
            // cart item, holds the number the stepper works from.
            quantityEt.setText(""+cartItem.getQuantity());
            productName.setText(cartItem.getProductName());
            variationName.setText(cartItem.getVariationName());
            // Loads with the attached activity as the Picasso context.
            com.squareup.picasso.Picasso.with(activity)
                    .load(cartItem.getImageUrl())
                    .into(productImage);

            finalPrice.setText(App.formatPrice(cartItem.getPrice())+" تومان");


            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removes the item from Cart first, so that isCartEmpty and updateTotal see
                    // the new state. The row is only hidden, not removed from the holder, and the
                    // delayed transition animates the change.
                    Cart.instance.removeCartItem(cartItem);
                    TransitionManager.beginDelayedTransition(rootFrame);
                    itemView.setVisibility(View.GONE);
                    if(Cart.instance.isCartEmpty())
                    {
                        fullCartView.setVisibility(View.GONE);
                        emptyCartView.setVisibility(View.VISIBLE);
                    }
                    updateTotal();

                }
            });

            quantityDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count stops at 1: from 3 a tap gives 2, from 1 it does nothing, and
                    // removing an item is left to delete. Text in the field that is not a number
                    // makes parseInt throw.
                    if(Integer.parseInt(quantityEt.getText().toString())!=1)
                    {
                        int newQuantity = Integer.parseInt(quantityEt.getText().toString())-1;
                        Cart.instance.updateCartItemQuantity(cartItem,newQuantity);
                        quantityEt.setText(""+newQuantity);
                        updateTotal();
                    }




                }
            });

            quantityIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Blocks at the max quantity: with a max of 5, a shown count of 5 shows the
                    // stock message, while 4 becomes 5. Items with a max of -1 never reach this
                    // listener, because their stepper is invisible.
                    if (Integer.parseInt(quantityEt.getText().toString()) == cartItem.getMaxQuantity()) {
                        App.showMessage(activity,  "متاسفانه موجودی بیشتری در انبار وجود ندارد");
                    } else {
                        int newQuantity = Integer.parseInt(quantityEt.getText().toString()) + 1;
                        Cart.instance.updateCartItemQuantity(cartItem, newQuantity);
                        quantityEt.setText("" + newQuantity);
                        updateTotal();
                    }




                }
            });

            cartItemsHolder.addView(itemView);


        }


    }

    /**
     * Writes the discounted total into the shared static Cart.total as well as showing it
     * formatted in toman. Each add, decrease and delete calls it again.
     */
    private void updateTotal() {
        Cart.total=Cart.instance.getDiscountedTotal(false,false,0);
        cartTotal.setText("مجموع خرید: " +App.formatPrice(String.valueOf(Cart.total))+" تومان");
    }

    private void setupNextStepButton() {
        gotoNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button during the delay keeps repeated taps from queuing several
                // navigations. The arrow and text are swapped for the loading indicator.
                gotoNextStep.setEnabled(false);
                gotoNextStepArrow.setVisibility(View.GONE);
                gotoNextStepText.setVisibility(View.GONE);
                gotoNextStepLoading.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(rootFrame);
                cartScrollView.setVisibility(View.INVISIBLE);
                cartViewLoading.setVisibility(View.VISIBLE);
                // The Handler is bound to the main looper, since onClick runs on the main thread.
                // After 1250 ms it advances Cart.step and shows the next fragment through
                // Cart.showFragment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Cart.step = 2;
                        // The value off sends the user to AuthFragment, and any other value goes
                        // straight to CartShippingFragment. A null value from getClu makes equals
                        // throw NullPointerException.
                        if(Cart.instance.getClu().equals("off"))
                        {
                            Cart.showFragment(new AuthFragment(), activity);
                        }
                        else
                        {
                            Cart.showFragment(new CartShippingFragment(), activity);
                        }

                    }
                }, 1250);

            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; any other context throws
        // ClassCastException.
        this.activity = (AppCompatActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
