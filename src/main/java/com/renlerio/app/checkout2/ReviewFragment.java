/*
 * Runs the checkout review step. It lists the cart items and totals, lets the user apply a coupon
 * and pick a payment gateway, then creates the order and opens its payment page in a browser.
 * onCreateView saves the shipping method, binds views, clears any stored coupon, starts the
 * gateway request and fills the bill; the next-step button stays locked until selectPaymentGateway
 * runs. Coupon entry fetches the full coupon list, matches the typed code locally and validates
 * it. On success it stores the coupon in the shared Cart and recomputes Cart.total, which can swap
 * the shipping method through applyShippingFee. Totals are read from Cart.instance and written to
 * the static Cart.total, which several methods overwrite, so the last writer decides what is
 * shown.
 */
package com.renlerio.app.checkout2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.renlerio.app.App;
import com.renlerio.app.api.ApiClients;
import com.renlerio.app.Cart;
import com.renlerio.app.MainActivity;
import com.renlerio.app.R;
import com.renlerio.app.lib.SmoothCheckBox;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.model.cart.CartItem;
import com.renlerio.app.checkout.BillingAddress;
import com.renlerio.app.checkout.CouponCode;
import com.renlerio.app.checkout.LineItemRequest;
import com.renlerio.app.checkout.OrderRequest;
import com.renlerio.app.checkout.ShippingAddress;
import com.renlerio.app.checkout.ShippingLine;
import com.renlerio.app.model.coupon.Coupon;
import com.renlerio.app.customer.Customer;
import com.renlerio.app.gateway.PaymentGateway;
import com.renlerio.app.order.Order;
import com.renlerio.app.model.shipping.ShippingMethod;
import com.squareup.picasso.Picasso;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.steamcrafted.materialiconlib.MaterialIconView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment must be attached to an AppCompatActivity, because onAttach casts its context. It
 * keeps references to the views it toggles; bindViews fills them and they live as long as this
 * fragment instance.
 */
public class ReviewFragment extends Fragment {
    View rootView;
    /**
     * Taken from getLayoutInflater in bindViews and reused to inflate gateway rows and bill rows,
     * so it must be set before showPaymentGateways or showBillItems runs.
     */
    LayoutInflater inflater;
    TextViewPlus cartTotalText;
    /**
     * Set in onAttach, which runs before onCreateView. It is passed to App.showMessage,
     * App.hideKeyboard and Picasso.
     */
    AppCompatActivity activity;

    LinearLayout cartLoadingView;

    FrameLayout rootFrame;
    LinearLayout fullCartView;

    TextViewPlus gotoNextStepText;
    MaterialIconView gotoNextStepArrow;
    LinearLayout gotoNextStepButton;
    ScrollView cartScrollView;
    AVLoadingIndicatorView gotoNextStepLoading;


    LinearLayout paymentMethodsHolder;
    AVLoadingIndicatorView paymentLoading;

    /**
     * Raw server list, including disabled gateways; showPaymentGateways replaces it as a whole.
     */
    List<PaymentGateway> paymentGateways = new ArrayList<>();
    /**
     * Holds only the enabled gateways, in server order. Index i here pairs with index i in
     * paymentCheckBoxes, and selectPaymentGateway relies on that pairing.
     */
    List<PaymentGateway> availableGateways = new ArrayList<>();
    /**
     * One checkbox per enabled gateway, added in the same order as availableGateways.
     */
    List<SmoothCheckBox> paymentCheckBoxes = new ArrayList<>();


    //coupon stuff

    SwitchCompat couponSwitch;
    LinearLayout couponFullDataLayout;
    LinearLayout couponEnterLayout;
    LinearLayout doneCouponLayout;
    LinearLayout couponSubmittedDetails;
    AVLoadingIndicatorView couponLoading;
    TextViewPlus couponSubmitButton;
    EditText couponEditText;

    EditText orderNotesEditText;

    TextViewPlus couponStatusText;
    MaterialIconView couponStatusOkIcon;
    MaterialIconView couponStatusErrorIcon;

    TextViewPlus couponChangeText;

    TextViewPlus couponOffPercentText;
    TextViewPlus couponOffValueText;

    //billing

    LinearLayout billItemsHolder;



    LinearLayout discountCouponBill;


    LinearLayout billDiscountHolder;

    TextViewPlus totalPriceText;
    TextViewPlus totalShippingText;
    TextViewPlus totalPayText;
    TextViewPlus totalDiscountText;
    TextViewPlus totalCouponDiscountText;


    LinearLayout goingToPaymentView;
    TextViewPlus orderIdText;
    TextViewPlus gotoGatewayNoteText;
    TextViewPlus gotoAccountNoteText;
    AVLoadingIndicatorView gotoGatewayLoading;

    /**
     * Only selectPaymentGateway sets this. The next-step click handler does nothing while it is
     * false, even after the coupon callbacks have re-enabled the button.
     */
    boolean paymentSelected = false;

    /**
     * Holds the shipping method as it was when the view was created. updateTotal puts it back into
     * the Cart when the coupon is removed, undoing any switch made by applyShippingFee.
     */
    ShippingMethod stepShipping;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.cart_step3_review, container, false);
        // Read before any coupon code can run, since applyShippingFee may replace the Cart's
        // shipping method later.
        stepShipping = Cart.instance.getShipping();
        // Must run first, because every later step uses the view fields it assigns.
        bindViews();
        // Drops a coupon left in the shared Cart by an earlier pass, so the totals agree with the
        // coupon panel, which starts hidden and empty.
        clearStoredCoupon();
        bindCouponListeners();
        // The request is asynchronous and Retrofit delivers its callback on the main thread after
        // onCreateView returns, so showBillItems below has already filled the bill by then.
        loadPaymentGateways();
        showBillItems();
        bindNextStepListener();

        return rootView;
    }

    private void bindViews() {
        cartTotalText = (TextViewPlus) rootView.findViewById(R.id.cart_total);
        // Shows whatever Cart.total holds on entry. Only updateTotal and applyShippingFee rewrite
        // this header later.
        cartTotalText.setText("مجموع خرید: " + App.formatPrice(String.valueOf((Cart.total))) + " تومان");
        inflater = getLayoutInflater();
        cartLoadingView = (LinearLayout) rootView.findViewById(R.id.cart_view_loading);
        rootFrame = (FrameLayout) rootView.findViewById(R.id.rootframe);

        paymentMethodsHolder = (LinearLayout) rootView.findViewById(R.id.payment_methods_holder);
        paymentLoading = (AVLoadingIndicatorView) rootView.findViewById(R.id.payment_loading);
        fullCartView = (LinearLayout) rootView.findViewById(R.id.full_cart_view);
        gotoNextStepButton = (LinearLayout) rootView.findViewById(R.id.goto_next_step);
        gotoNextStepArrow = (MaterialIconView) rootView.findViewById(R.id.goto_next_step_arrow);
        gotoNextStepText = (TextViewPlus) rootView.findViewById(R.id.goto_next_step_text);
        gotoNextStepLoading = (AVLoadingIndicatorView) rootView.findViewById(R.id.goto_next_step_loading);
        cartScrollView = (ScrollView) rootView.findViewById(R.id.scrollview_cart);


        // Starts locked with its spinner showing. selectPaymentGateway is what unlocks it, so
        // without an enabled gateway it stays locked.
        gotoNextStepButton.setEnabled(false);
        gotoNextStepArrow.setVisibility(View.GONE);
        gotoNextStepText.setVisibility(View.GONE);
        gotoNextStepLoading.setVisibility(View.VISIBLE);
        // The gateway list stays hidden behind its spinner until loadPaymentGateways gets a
        // response.
        paymentMethodsHolder.setVisibility(View.GONE);
        paymentLoading.setVisibility(View.VISIBLE);
        fullCartView.setVisibility(View.VISIBLE);
        cartLoadingView.setVisibility(View.GONE);


        couponFullDataLayout = (LinearLayout) rootView.findViewById(R.id.coupon_fulldata_layout);
        doneCouponLayout = (LinearLayout) rootView.findViewById(R.id.done_coupon_layout);
        couponSubmittedDetails = (LinearLayout) rootView.findViewById(R.id.coupon_submited_details);
        couponEnterLayout = (LinearLayout) rootView.findViewById(R.id.coupon_enter_layout);
        couponSwitch = (SwitchCompat) rootView.findViewById(R.id.coupon_switch);
        couponLoading = (AVLoadingIndicatorView) rootView.findViewById(R.id.coupon_loading);
        couponSubmitButton = (TextViewPlus) rootView.findViewById(R.id.coupon_submit);
        couponEditText = (EditText) rootView.findViewById(R.id.coupon_et);
        orderNotesEditText = (EditText) rootView.findViewById(R.id.order_notes_et);
        couponStatusOkIcon = (MaterialIconView) rootView.findViewById(R.id.coupon_status_icon_ok);
        couponStatusErrorIcon = (MaterialIconView) rootView.findViewById(R.id.coupon_status_icon_error);
        couponStatusText = (TextViewPlus) rootView.findViewById(R.id.coupon_status);
        couponOffPercentText = (TextViewPlus) rootView.findViewById(R.id.coupon_off_percent);
        couponOffValueText = (TextViewPlus) rootView.findViewById(R.id.coupon_off_value);
        couponChangeText = (TextViewPlus) rootView.findViewById(R.id.coupon_change);

        billItemsHolder = (LinearLayout) rootView.findViewById(R.id.bill_items_holder);
        discountCouponBill = (LinearLayout) rootView.findViewById(R.id.discount_coupon_bill);
        billDiscountHolder = (LinearLayout) rootView.findViewById(R.id.discount_bill);
        totalPriceText = (TextViewPlus) rootView.findViewById(R.id.total_price_raw);
        totalDiscountText = (TextViewPlus) rootView.findViewById(R.id.total_discount);
        totalCouponDiscountText = (TextViewPlus) rootView.findViewById(R.id.total_coupon_discount);
        totalShippingText = (TextViewPlus) rootView.findViewById(R.id.total_shipping);
        totalPayText = (TextViewPlus) rootView.findViewById(R.id.total_pay);

        goingToPaymentView = (LinearLayout) rootView.findViewById(R.id.going_to_payment_cart_view);
        orderIdText = (TextViewPlus) rootView.findViewById(R.id.order_id);
        gotoGatewayNoteText = (TextViewPlus) rootView.findViewById(R.id.goto_getway_note);
        gotoAccountNoteText = (TextViewPlus) rootView.findViewById(R.id.goto_account_note);
        gotoGatewayLoading = (AVLoadingIndicatorView) rootView.findViewById(R.id.goto_getway_loading);


        // The post-order panel and account note appear only after submitOrder succeeds.
        goingToPaymentView.setVisibility(View.GONE);
        gotoAccountNoteText.setVisibility(View.GONE);


        // Both discount rows start hidden. showBillItems shows the savings row when savings are
        // non-zero, and applyCoupon shows the coupon row.
        billDiscountHolder.setVisibility(View.GONE);
        discountCouponBill.setVisibility(View.GONE);

        // The coupon panels stay hidden until the switch is turned on.
        couponFullDataLayout.setVisibility(View.GONE);

        couponEnterLayout.setVisibility(View.GONE);
        doneCouponLayout.setVisibility(View.GONE);
        couponLoading.setVisibility(View.GONE);
        couponChangeText.setVisibility(View.GONE);

        couponEditText.setTypeface(App.boldTypeface);
        orderNotesEditText.setTypeface(App.typeface);

    }

    private void bindNextStepListener() {
        gotoNextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a gateway has been selected.
                if (paymentSelected) {
                    // Locks the button so a second tap cannot send another order while this one is
                    // in flight. showCartAgain is the only path here that unlocks it.
                    gotoNextStepButton.setEnabled(false);
                    gotoNextStepArrow.setVisibility(View.GONE);
                    gotoNextStepText.setVisibility(View.GONE);
                    gotoNextStepLoading.setVisibility(View.VISIBLE);
                    TransitionManager.beginDelayedTransition(rootFrame);

                    cartScrollView.setVisibility(View.INVISIBLE);
                    cartLoadingView.setVisibility(View.VISIBLE);
                    // Posting with a 10 ms delay lets the loading view and transition begin before
                    // the request is built. Both building and enqueueing then run on the main
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            final OrderRequest orderRequest = buildOrderRequest();
                            submitOrder(orderRequest);
                        }
                    }, 10);

                }
            }
        });
    }

    private void clearStoredCoupon() {
        // clearCoupon is called only when a coupon is present.
        if (Cart.instance.hasCoupon()) {
            Cart.instance.clearCoupon();
        }
    }

    private void bindCouponListeners() {
        couponSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TransitionManager.beginDelayedTransition(rootFrame);
                // Turning the switch on shows the entry form and hides any earlier result.
                if (isChecked) {
                    couponFullDataLayout.setVisibility(View.VISIBLE);
                    couponEnterLayout.setVisibility(View.VISIBLE);
                    doneCouponLayout.setVisibility(View.GONE);
                } else {
                    // Turning it off also removes the coupon from the Cart and calls updateTotal,
                    // which restores stepShipping and hides the coupon row.
                    couponFullDataLayout.setVisibility(View.GONE);
                    couponEnterLayout.setVisibility(View.GONE);
                    doneCouponLayout.setVisibility(View.GONE);
                    Cart.instance.clearCoupon();
                    updateTotal();
                    couponEditText.setText("");
                }
            }
        });
        couponSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on the untrimmed text. applyCoupon trims it before matching, so
                // spaces around a code do not affect the match.
                if (couponEditText.getText().toString().equals("")) {
                    App.showMessage(activity, "لطفا یک کد تخفیف وارد کنید");
                } else {
                    App.hideKeyboard(activity);
                    // Hides the submit button and locks the next-step button until loadCoupons
                    // gets a response. Both of its callbacks undo this.
                    couponSubmitButton.setVisibility(View.GONE);
                    couponLoading.setVisibility(View.VISIBLE);

                    gotoNextStepButton.setEnabled(false);
                    gotoNextStepLoading.setVisibility(View.VISIBLE);
                    gotoNextStepText.setVisibility(View.GONE);
                    gotoNextStepArrow.setVisibility(View.GONE);

                    loadCoupons();
                }

            }
        });

        couponChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the applied coupon and recomputes totals before showing the empty entry
                // form again.
                Cart.instance.clearCoupon();
                updateTotal();

                doneCouponLayout.setVisibility(View.GONE);
                couponEnterLayout.setVisibility(View.VISIBLE);
                couponEditText.setText("");
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an AppCompatActivity makes this cast throw ClassCastException.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the gateway list and hands a successful body to showPaymentGateways. The spinner is
     * cleared on every outcome, but only a successful, non-empty list leads to a selected gateway.
     */
    public void loadPaymentGateways() {
        Call<List<PaymentGateway>> gatewaysCall = MainActivity.apiService.getPaymentGateways();

        gatewaysCall.enqueue(new Callback<List<PaymentGateway>>() {
            @Override
            public void onResponse(Call<List<PaymentGateway>> call, Response<List<PaymentGateway>> response) {
                // The spinner goes and the holder appears for every HTTP response, successful or
                // not.
                paymentLoading.setVisibility(View.GONE);
                paymentMethodsHolder.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    // A null body makes showPaymentGateways throw NullPointerException on size().
                    // The exception is caught and only logged, which leaves the next-step button
                    // locked.
                    try {
                        List<PaymentGateway> paymentGatewayList = response.body();
                        showPaymentGateways(paymentGatewayList);

                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                    }
                } else {
                    App.log("UnSeccessful Respone " + response.errorBody());
                    App.showMessage(activity, "متاسفانه خطایی در پاسخ سرور پیش آمد");
                }
            }

            @Override
            public void onFailure(Call<List<PaymentGateway>> call, Throwable t) {
                // The holder stays hidden and no gateway gets selected, so the next-step button
                // stays locked.
                App.log("on Failure" + t.getMessage());
                paymentLoading.setVisibility(View.GONE);
                App.showMessage(activity, "متاسفانه خطایی در دریافت اطلاعات پیش آمد");
            }
        });
    }


    /**
     * Fetches the full coupon list instead of looking up one code; matching and validation happen
     * locally in applyCoupon.
     */
    private void loadCoupons() {
        Call<List<Coupon>> couponsCall = MainActivity.apiService.getCoupons();

        couponsCall.enqueue(new Callback<List<Coupon>>() {
            @Override
            public void onResponse(Call<List<Coupon>> call, Response<List<Coupon>> response) {
                couponLoading.setVisibility(View.GONE);
                couponSubmitButton.setVisibility(View.VISIBLE);

                // Re-enables the next-step button whatever the outcome. Submission is still gated
                // on paymentSelected.
                gotoNextStepButton.setEnabled(true);
                gotoNextStepLoading.setVisibility(View.GONE);
                gotoNextStepText.setVisibility(View.VISIBLE);
                gotoNextStepArrow.setVisibility(View.VISIBLE);

                if (response.isSuccessful()) {
                    // dataList starts as an empty list, which applyCoupon treats as no match.
                    List<Coupon> dataList = new ArrayList<>();
                    try {
                        dataList = response.body();
                    } catch (NullPointerException e) {
                    }
                    applyCoupon(dataList);

                } else
                    App.log("UnSeccessful Respone " + response.errorBody());
            }

            @Override
            public void onFailure(Call<List<Coupon>> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                couponLoading.setVisibility(View.GONE);
                couponSubmitButton.setVisibility(View.VISIBLE);
                gotoNextStepButton.setEnabled(true);
                gotoNextStepLoading.setVisibility(View.GONE);
                gotoNextStepText.setVisibility(View.VISIBLE);
                gotoNextStepArrow.setVisibility(View.VISIBLE);
            }
        });
    }

    private void applyCoupon(List<Coupon> couponList) {
        String enteredCode = couponEditText.getText().toString().trim();
        // These defaults survive when no code matches. The sentinel "no" then picks the no-match
        // branch below, while validateCoupon returns either "ok" or a message to show.
        Coupon goodCoupon = new Coupon();
        String errorMessage = "no";
        // The loop stops at the first match, so if two coupons match, the earlier one in the
        // server list wins.
        for (int i = 0; i < couponList.size(); i++) {
            Coupon coupon = couponList.get(i);
            if (enteredCode.equalsIgnoreCase(coupon.getCode())) {
                errorMessage = validateCoupon(coupon);
                goodCoupon = coupon;
                break;
            }
            else if (coupon.getCode().startsWith("gfszrf_") &&("gfszrf_" + enteredCode).equalsIgnoreCase(coupon.getCode())) {
                errorMessage = validateCoupon(coupon);
                goodCoupon = coupon;
                break;
            }
        }

        // No stored code matched, so the entry form stays open with an error status.
        if (errorMessage.equals("no")) {
            doneCouponLayout.setVisibility(View.VISIBLE);
            couponSubmittedDetails.setVisibility(View.GONE);
            couponStatusErrorIcon.setVisibility(View.VISIBLE);
            couponStatusOkIcon.setVisibility(View.GONE);
            couponStatusText.setText("کد تخفیف وارد شده اشتباه است");
        } else if (errorMessage.equals("ok")) {
            doneCouponLayout.setVisibility(View.VISIBLE);
            couponEnterLayout.setVisibility(View.GONE);
            couponChangeText.setVisibility(View.VISIBLE);
            couponStatusErrorIcon.setVisibility(View.GONE);
            couponStatusOkIcon.setVisibility(View.VISIBLE);
            couponStatusText.setText("کدتخفیف " + enteredCode + " با موفقیت اعمال شد");
            couponSubmittedDetails.setVisibility(View.VISIBLE);
            couponChangeText.setVisibility(View.VISIBLE);
            if (goodCoupon.getDiscountType().equals("percent")) {
                couponOffPercentText.setVisibility(View.VISIBLE);

                // A decimal amount is cut to a whole number: "12.5" becomes 12.
                int offPercent = (int) Float.parseFloat(goodCoupon.getAmount());
                couponOffPercentText.setText(offPercent + "%");

                // Worked example: 15 percent of a 200000 subtotal gives 0.15 * 200000 = 30000. The
                // cast truncates the float product, so any fraction is dropped.
                int offValue = (int) (((float) offPercent / 100) * getSubtotal());

                String offValueText = App.formatPrice(String.valueOf(offValue));
                couponOffValueText.setText(offValueText + " تومان تخفیف");

                discountCouponBill.setVisibility(View.VISIBLE);
                totalCouponDiscountText.setText(offValueText + " تومان");

                // The whole percent is passed with isFixed false. The coupon is stored only after
                // the totals are set, because applyShippingFee works from its arguments and not
                // from the stored coupon.
                applyShippingFee(false, offPercent);
                Cart.instance.setCoupon(goodCoupon);
            } else if (goodCoupon.getDiscountType().equals("fixed_cart")) {
                couponOffPercentText.setVisibility(View.GONE);
                couponOffValueText.setVisibility(View.VISIBLE);

                // Worked example: an amount of "5000.75" becomes an offValue of 5000, which is
                // both shown and passed to applyShippingFee with isFixed true.
                int offValue = (int) Float.parseFloat(goodCoupon.getAmount());
                String offValueText = App.formatPrice(String.valueOf(offValue));
                couponOffValueText.setText(offValueText + " تومان تخفیف");

                discountCouponBill.setVisibility(View.VISIBLE);
                totalCouponDiscountText.setText(offValueText + " تومان");


                applyShippingFee(true, offValue);
                Cart.instance.setCoupon(goodCoupon);
            } else {
                couponSubmittedDetails.setVisibility(View.GONE);
                couponStatusErrorIcon.setVisibility(View.VISIBLE);
                couponStatusOkIcon.setVisibility(View.GONE);
                couponStatusText.setText("کد تخفیف محصول خاص پشتیبانی نمیشود");
                App.showMessage(activity, "کد تخفیف محصول خاص پشتیبانی نمیشود");
            }
        } else {
            // validateCoupon returned a message, which is shown as the status text; the coupon is
            // not stored.
            doneCouponLayout.setVisibility(View.VISIBLE);
            couponSubmittedDetails.setVisibility(View.GONE);
            couponStatusErrorIcon.setVisibility(View.VISIBLE);
            couponStatusOkIcon.setVisibility(View.GONE);
            couponStatusText.setText(errorMessage);
        }
    }

    /**
     * Runs the checks in a fixed order and returns the message of the first one that fails, or
     * "ok" if all pass. applyCoupon shows the returned text as-is.
     */
    private String validateCoupon(Coupon coupon) {
        // Check the expiry date
        if (coupon.getDateExpires() != null) {

            // getTime() gives the current instant whatever the Calendar's zone. The formatter
            // below has no zone set, so the expiry string is read in the device's default time
            // zone.
            Date currentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
            // If parsing fails, expiryDate keeps this value, created just after currentDate. The
            // expiry check then does not reject the coupon, and the later checks decide.
            Date expiryDate = new Date();
            String stringDate = coupon.getDateExpires();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            try {
                expiryDate = sdf.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
                App.showMessage(activity, "خطا در بررسی تاریخ اعتبار کوپن");
            }
            if (currentDate.after(expiryDate)) {
                return "تاریخ مصرف این کد گذشته است";
            }
        }

        // The minimum and maximum are compared against the total with no coupon applied.
        int subtotal = Cart.instance.getDiscountedTotal( false, false, 0);


        // An amount of 0 means no limit. Worked example: a minimum of 100000 with a subtotal of
        // 80000 returns the minimum-order message.
        int minimumSpent = (int) Float.parseFloat(coupon.getMinimumAmount());
        if (minimumSpent != 0) {
            if (subtotal < minimumSpent) {
                return "حداقل مقدار سفارش برای استفاده از این کوپن "+App.formatPrice(String.valueOf(minimumSpent))+" تومان میباشد";
            }
        }
        int maximumSpent = (int) Float.parseFloat(coupon.getMaximumAmount());
        if (maximumSpent != 0) {
            if (subtotal > maximumSpent) {
                return "حداکثر مقدار سفارش برای استفاده از این کوپن "+App.formatPrice(String.valueOf(maximumSpent))+" تومان میباشد";
            }
        }
        // Worked example: a usage count of 10 against a limit of 10 is rejected, because the test
        // is >=.
        if (coupon.getUsageLimit() != null) {
            if (coupon.getUsageCount() >= coupon.getUsageLimit()) {
                return "محدودیت تعداد استفاده از این کد تمام شده است";
            }
        }

        // A null per-user limit skips both checks. Otherwise only a limit of exactly 1 is
        // accepted, and then only if the customer's email is not already in the coupon's used-by
        // list.
        if (coupon.getUsageLimitPerUser() != null) {
            if(coupon.getUsageLimitPerUser() != 1) {
                return "کدهای تخفیف محدود به چند بار استفاده برای هر کاربر در اپ قابل استفاده نیستند";
            } else if(coupon.getUsedBy().contains(Cart.instance.getCustomerEmail())){
                return "این کد تخفیف تنها یکبار قابل استفاده است. شما قبلا از این کد استفاده کرده اید";
            }
        }

        // Coupons limited to certain categories, coupons excluding categories, and coupons
        // excluding sale items are all rejected.
        if (coupon.getProductCategories().size() > 0) {
            return "از کد های محدود به دسته بندی خاص در اپ پشتیبانی نمیشود";
        }
        if (coupon.getExcludedProductCategories().size() > 0) {
            return "از کد های همه دسته بندی ها به جز موارد خاص در اپ پشتیبانی نمیشود";
        }
        if (coupon.isExcludeSaleItems()) {
            return "از کد های محدود به محصولات بدون حراج در اپ پشتیبانی نمیشود";
        } else {
            return "ok";
        }
    }

    /**
     * Recomputes Cart.total as the subtotal plus the Cart's current shipping cost, then writes it
     * to the header, the payable row and the shipping row. With a stored coupon, the subtotal call
     * passes true, whether the type is fixed_cart, and the amount cut to a whole number.
     */
    private void updateTotal() {
        int subTotal = Cart.instance.getDiscountedTotal( false, false, 0);
        if (Cart.instance.hasCoupon()) {
            Coupon coupon = Cart.instance.getCoupon();
            subTotal = Cart.instance.getDiscountedTotal( true, coupon.getDiscountType().equals("fixed_cart"), (int) Float.parseFloat(coupon.getAmount()));
        } else {
            // without a coupon the bill has no coupon row and the shipping chosen in step 2 holds again
            discountCouponBill.setVisibility(View.GONE);
            Cart.instance.setShipping(stepShipping);
        }
        // Worked example: a subtotal of 170000 and shipping of 20000 give a Cart.total of 190000.
        // A shipping cost of 0 is shown as a text label instead of a price.
        int shippingCost=Cart.instance.getShippingCost();
        Cart.total=subTotal+shippingCost;
        cartTotalText.setText("مجموع خرید: " + App.formatPrice(String.valueOf(Cart.total)) + " تومان");
        totalPayText.setText(App.formatPrice(String.valueOf(Cart.total)) + " تومان");
        totalShippingText.setText(shippingCost == 0 ? "رایگان" : App.formatPrice(String.valueOf(shippingCost)) + " تومان");
    }



    /**
     * Only a free_shipping method is re-evaluated. The discounted subtotal is compared with that
     * method's minimum amount, and the Cart's shipping is switched to the backup free or backup
     * paid method before Cart.total is recomputed. Any other method keeps its shipping, and only
     * the total changes.
     */
    private void applyShippingFee(boolean isFixed, int discountAmount) {
        ShippingMethod selectedShippingMethod = Cart.instance.getShipping();
        String rateType = selectedShippingMethod.getMethodId();
        if (rateType.equals("free_shipping")) {
            String freeShippingRateString = selectedShippingMethod.getSettings().getMinAmount().getValue();
            // Integer.parseInt needs a whole-number string; a value with a decimal part, such as
            // "100000.00", throws NumberFormatException.
            int freeShippingRate = Integer.parseInt(freeShippingRateString);


            int subtotal = Cart.instance.getDiscountedTotal( true, isFixed, discountAmount);
            // Worked example: with a minimum of 300000, a discounted subtotal of 320000 keeps free
            // shipping, while 280000 switches to the paid backup.
            if (subtotal >= freeShippingRate) {
                ShippingMethod freeShippingRaw = Cart.instance.getBackupFreeShipping();

                App.showMessage(activity, "هزینه ارسال برای این سفارش رایگان خواهد بود");
                Cart.instance.setShipping(freeShippingRaw);

                // update total
                int subTotal = Cart.instance.getDiscountedTotal( true, isFixed, discountAmount);
                int shippingCost =Cart.instance.getShippingCost();
                Cart.total=subTotal+shippingCost;
                String totalPayText1 = App.formatPrice(String.valueOf((Cart.total)));
                cartTotalText.setText("مجموع خرید: " + totalPayText1 + " تومان");
                totalPayText.setText(totalPayText1  + " تومان");
            } else {
                ShippingMethod flatShippingRaw = Cart.instance.getBackupPaidShipping();

                App.showMessage(activity, "خرید شما کمتر از مقدار ارسال رایگان شده است. روش ارسال شامل هزینه خواهد شد");
                Cart.instance.setShipping(flatShippingRaw);
                // update total

                int subTotal = Cart.instance.getDiscountedTotal( true, isFixed, discountAmount);
                int shippingCost=Cart.instance.getShippingCost();

                Cart.total=subTotal+shippingCost;
                String totalPayText1 = App.formatPrice(String.valueOf(Cart.total));
                cartTotalText.setText("مجموع خرید: " +totalPayText1   + " تومان");
                totalPayText.setText(totalPayText1  + " تومان");

                // Only this branch rewrites the shipping row, since the paid backup method can
                // carry a non-zero cost.
                int shippingCostInt = Cart.instance.getShippingCost();
                if(shippingCostInt == 0)
                {
                    totalShippingText.setText("رایگان");
                }
                else {
                    totalShippingText.setText(App.formatPrice(String.valueOf(shippingCostInt)) + " تومان");
                }

            }

        } else {
            // The method is not free_shipping, so the shipping cost is kept and only the header
            // and payable totals are refreshed.
            int subTotal = Cart.instance.getDiscountedTotal( true, isFixed, discountAmount);
            int shippingCost = Cart.instance.getShippingCost();
            Cart.total=subTotal+shippingCost;
            String totalPayText1 = App.formatPrice(String.valueOf(Cart.total));
            cartTotalText.setText("مجموع خرید: " + totalPayText1   + " تومان");
            totalPayText.setText(totalPayText1  + " تومان");

        }
    }


    /**
     * Gives the subtotal without a coupon; applyCoupon uses it as the base for the percent
     * discount it shows.
     */
    private int getSubtotal() {
        return Cart.instance.getDiscountedTotal( false, false, 0);
    }

    /**
     * Builds one selectable row per enabled gateway, in server order, keeps the row checkboxes and
     * availableGateways index-aligned, and selects the first enabled gateway. Disabled gateways
     * get no row.
     */
    public void showPaymentGateways(List<PaymentGateway> paymentGatewaysData) {
        paymentGateways = paymentGatewaysData;


        // An empty list and a list with no enabled gateway both show the same not-found message
        // and leave the next-step button locked.
        if (paymentGateways.size() == 0) {
            App.showMessage(activity, "هیج روش پرداختی یافت نشد!");
        } else {
            // Counts only enabled gateways. For example, with [disabled A, enabled B, enabled C],
            // B gets index 0 and C gets index 1, matching their positions in availableGateways and
            // paymentCheckBoxes.
            int availableIndex = 0;
            for (int i = 0; i < paymentGateways.size(); i++) {
                final PaymentGateway paymentGateway = paymentGateways.get(i);
                // Copied on every pass because the click listener needs an effectively final
                // value; for disabled gateways it goes unused.
                final int finalAvailableIndex = availableIndex;
                if (paymentGateway.isEnabled()) {
                    availableGateways.add(paymentGateway);
                    View paymentView = inflater.inflate(R.layout.payment_getway_item, null);
                    TextViewPlus paymentTitle = (TextViewPlus) paymentView.findViewById(R.id.payment_title);
                    TextViewPlus paymentDesc = (TextViewPlus) paymentView.findViewById(R.id.payment_desc);
                    ImageView paymentIcon = (ImageView) paymentView.findViewById(R.id.payment_icon);
                    SmoothCheckBox paymentCheckBox = (SmoothCheckBox) paymentView.findViewById(R.id.payment_checkbox);
                    paymentCheckBoxes.add(paymentCheckBox);
                    LinearLayout paymentClickLayout = (LinearLayout) paymentView.findViewById(R.id.payment_clicklayout);

                    paymentTitle.setText(paymentGateway.getTitle());
                    // An empty description hides its line; the text is still set either way.
                    if (paymentGateway.getDescription().equals("")) {
                        paymentDesc.setVisibility(View.GONE);
                    }
                    paymentDesc.setText(paymentGateway.getDescription());
                    setGatewayIcon(paymentIcon, paymentGateway.getTitle());

                    paymentClickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectPaymentGateway(finalAvailableIndex);
                        }
                    });


                    paymentMethodsHolder.addView(paymentView);
                    availableIndex = availableIndex + 1;
                }
            }
            if (availableGateways.isEmpty()) {
                App.showMessage(activity, "هیج روش پرداختی یافت نشد!");
            } else {
                // The first enabled gateway is the default. selectPaymentGateway stores it again
                // and unlocks the next-step button.
                Cart.instance.setPayment(availableGateways.get(0));

                selectPaymentGateway(0);
            }


        }
    }

    /**
     * Unchecks every other row and checks the chosen one, stores the gateway in the Cart, and
     * refreshes totals. The index must be valid for both availableGateways and paymentCheckBoxes.
     */
    private void selectPaymentGateway(int finalAvailableIndex) {
        for (int i = 0; i < paymentCheckBoxes.size(); i++) {
            if (i != finalAvailableIndex)
                paymentCheckBoxes.get(i).setChecked(false);
        }
        paymentCheckBoxes.get(finalAvailableIndex).setChecked(true, true);

        Cart.instance.setPayment(availableGateways.get(finalAvailableIndex));
        // updateTotal runs on every selection, so a stored coupon is applied to Cart.total again
        // here.
        updateTotal();
        // From now on the next-step click handler submits the order.
        paymentSelected = true;

        gotoNextStepButton.setEnabled(true);
        gotoNextStepArrow.setVisibility(View.VISIBLE);
        gotoNextStepText.setVisibility(View.VISIBLE);
        gotoNextStepLoading.setVisibility(View.GONE);

    }

    /**
     * Chooses an icon by substring match on the gateway title. The branches are tested in order,
     * so the first match wins, and a title that matches none gets the default icon. The matches
     * are case-sensitive.
     */
    private void setGatewayIcon(ImageView paymentIcon, String paymentTitle) {
        if (paymentTitle.contains("زرین پال") || paymentTitle.contains("zarinpal")) {

            paymentIcon.setImageResource(R.mipmap.getway_zarianpal);

        } else if (paymentTitle.contains("به پرداخت") || paymentTitle.contains("ملت")) {

            paymentIcon.setImageResource(R.mipmap.getway_behpardakht);

        } else if (paymentTitle.contains("درگاه سپ") || paymentTitle.contains("سامان")) {
            paymentIcon.setImageResource(R.mipmap.getway_saman);
        } else if (paymentTitle.contains("صادرات")) {
            paymentIcon.setImageResource(R.mipmap.getway_saderat);
        } else if (paymentTitle.contains("پارسیان")) {
            paymentIcon.setImageResource(R.mipmap.getway_parsian);
        } else if (paymentTitle.contains("ایران کیش")) {
            paymentIcon.setImageResource(R.mipmap.getway_irankish);
        } else if (paymentTitle.contains("در محل")) {
            paymentIcon.setImageResource(R.mipmap.getway_local);
        } else if (paymentTitle.contains("پاسارگاد")) {
            paymentIcon.setImageResource(R.mipmap.getway_pasargad);
        } else if (paymentTitle.contains("پردانو")) {
            paymentIcon.setImageResource(R.mipmap.getway_pardano);
        } else if (paymentTitle.contains("نکست پی") || paymentTitle.contains("nextpay")) {
            paymentIcon.setImageResource(R.mipmap.getway_nextpay);
        } else if (paymentTitle.contains("سداد") || paymentTitle.contains("sadad")) {
            paymentIcon.setImageResource(R.mipmap.getway_sadad);
        } else if (paymentTitle.contains("تجارت")) {
            paymentIcon.setImageResource(R.mipmap.getway_tejarat);
        } else if (paymentTitle.contains("آسان پرداخت") || paymentTitle.contains("درگاه آپ") || paymentTitle.contains("درگاه پرداخت آپ")) {
            paymentIcon.setImageResource(R.mipmap.getway_up);
        } else if (paymentTitle.contains("pay.ir") || paymentTitle.contains("پی دات آی آر")|| paymentTitle.contains("درگاه پرداخت پی")|| paymentTitle.contains("درگاه پی ")) {
            paymentIcon.setImageResource(R.mipmap.getway_pay);
        } else {
            paymentIcon.setImageResource(R.mipmap.getway_default);
        }
    }

    /**
     * Adds one bill row per cart item, then fills the raw total, savings, shipping and payable
     * rows, and sets Cart.total to the payable total without any coupon plus shipping.
     */
    private void showBillItems() {
        List<CartItem> items = Cart.instance.getCartItems();


        for (int i = 0; i < items.size(); i++) {
            final CartItem item = items.get(i);
            View billItem = inflater.inflate(R.layout.item_billing, null);
            final TextViewPlus itemName = (TextViewPlus) billItem.findViewById(R.id.product_name);
            final TextViewPlus itemVariation = (TextViewPlus) billItem.findViewById(R.id.product_variation);
            final ImageView itemImage = (ImageView) billItem.findViewById(R.id.product_image);
            TextViewPlus itemOldPrice = (TextViewPlus) billItem.findViewById(R.id.product_oldprice);
            TextViewPlus itemTruePrice = (TextViewPlus) billItem.findViewById(R.id.product_price);
            TextViewPlus itemQuantityText = (TextViewPlus) billItem.findViewById(R.id.product_quantity);


            int variationId = item.getVariationId();
            // A variationId of -1 marks an item with no variation, so the variation line is
            // hidden.
            if (variationId == -1)
                itemVariation.setVisibility(View.GONE);
            else
                itemVariation.setText(item.getVariationName());
            // The marker "nosale" means there is no earlier price, so the old price line is
            // hidden.
            if (item.getOldPrice().equals("nosale"))
                itemOldPrice.setVisibility(View.GONE);
            else
                itemOldPrice.setText(App.formatPrice(item.getOldPrice()) + " ت");
            itemQuantityText.setText("تعداد" + "\n" + item.getQuantity());
            itemName.setText(item.getProductName());
            // Picasso loads the image asynchronously, and the row is added before it arrives.
            Picasso.with(activity).load(item.getImageUrl()).into(itemImage);
            itemTruePrice.setText(App.formatPrice(item.getPrice()) + " ت");

            billItemsHolder.addView(billItem);
        }

        // clearStoredCoupon has already run, so the payable figure leaves out any coupon.
        int totalPriceInt = Cart.instance.getCartTotal();
        int totalPayInt=Cart.instance.getDiscountedTotal( false, false, 0);
        int shippingCostInt=Cart.instance.getShippingCost();

        totalPriceText.setText(App.formatPrice(String.valueOf(totalPriceInt)) + " تومان"  );
        if(shippingCostInt == 0)
        {
            totalShippingText.setText("رایگان");
        }
        else {
            totalShippingText.setText(App.formatPrice(String.valueOf(shippingCostInt)) + " تومان");
        }
        // A saving of 0 hides the savings row.
        int discountInt = Cart.instance.getCartSavings();
        if(discountInt == 0)
        {
            billDiscountHolder.setVisibility(View.GONE);
        }
        else {
            billDiscountHolder.setVisibility(View.VISIBLE);
            totalDiscountText.setText(App.formatPrice(String.valueOf(discountInt)) + " تومان");
        }


        // Worked example: a discounted total of 150000 plus shipping of 20000 sets Cart.total to
        // 170000.
        Cart.total=totalPayInt+shippingCostInt;
        totalPayText.setText(App.formatPrice(String.valueOf(Cart.total)) + " تومان");

    }

    /**
     * Builds the order request from the Cart's customer, payment gateway, items, coupon and
     * shipping method, plus the notes field. It needs a gateway and a customer already stored in
     * the Cart.
     */
    private OrderRequest buildOrderRequest() {
        final OrderRequest orderRequest = new OrderRequest();

        orderRequest.setCustomerId( Cart.instance.getCustomer().getId());
        // A non-empty note gets a fixed app marker and tag added after a blank line; an empty note
        // sends only the marker and tag.
        if(!orderNotesEditText.getText().toString().equals("")){
            orderRequest.setCustomerNote(orderNotesEditText.getText().toString() +"\n\n((سفارش از طریق اپ))"+"\n"+ "v1.0.9");
        }else{
            orderRequest.setCustomerNote("((سفارش از طریق اپ))"+"\n"+"v1.0.9");
        }
        orderRequest.setPaymentMethod( Cart.instance.getPayment().getId());
        orderRequest.setPaymentMethodTitle( Cart.instance.getPayment().getTitle());

        final List<LineItemRequest> lineItems = new ArrayList<>();
        final List<CartItem> cartItems = Cart.instance.getCartItems();
        for (int i = 0; i < cartItems.size(); i++) {
            final CartItem cartItem = cartItems.get(i);
            final LineItemRequest lineItem = new LineItemRequest();
            // The variation id is set only when the item has one; -1 means none.
            if (cartItem.getVariationId() == -1) {
                lineItem.setProductId(cartItem.getProductId());
                lineItem.setQuantity(cartItem.getQuantity());
            } else {
                lineItem.setProductId(cartItem.getProductId());
                lineItem.setVariationId(cartItem.getVariationId());
                lineItem.setQuantity(cartItem.getQuantity());
            }
            lineItems.add(lineItem);

        }
        orderRequest.setLineItems(lineItems);
        // Only the coupon code is sent, as a one-element list, and only when a coupon is stored.
        if (Cart.instance.hasCoupon()) {
            CouponCode coupon = new CouponCode();
            Coupon trueCoupon = Cart.instance.getCoupon();
            coupon.setCode(trueCoupon.getCode());
            List<CouponCode> couponList = new ArrayList<>();
            couponList.add(coupon);
            orderRequest.setCouponLines(couponList);
        }

        final List<ShippingLine> shippingLineList = new ArrayList<>();
        ShippingLine shippingLine = new ShippingLine();
        ShippingMethod shippingMethod = Cart.instance.getShipping();
        shippingLine.setMethodId(shippingMethod.getMethodId());
        shippingLine.setMethodTitle(shippingMethod.getMethodTitle());

        // A free_shipping method always sends "0" as its total; other methods send the Cart's
        // shipping cost.
        if (shippingMethod.getMethodId().equals("free_shipping"))
            shippingLine.setTotal("0");
        else
            shippingLine.setTotal(String.valueOf(Cart.instance.getShippingCost()));

        shippingLineList.add(shippingLine);
        orderRequest.setShippingLines(shippingLineList);

        Customer customer=Cart.instance.getCustomer();

        BillingAddress billing =new BillingAddress();
        ShippingAddress shipping = new ShippingAddress();

        // Names come from the customer record. Every address field on both billing and shipping is
        // copied from the customer's billing address, while email and phone are set on billing
        // only.
        billing.setFirstName(customer.getFirstName());
        shipping.setFirstName(customer.getFirstName());

        billing.setLastName(customer.getLastName());
        shipping.setLastName(customer.getLastName());

        billing.setAddress1(customer.getBilling().getAddress1());
        shipping.setAddress1(customer.getBilling().getAddress1());

        billing.setAddress2(customer.getBilling().getAddress2());
        shipping.setAddress2(customer.getBilling().getAddress2());

        billing.setCity(customer.getBilling().getCity());
        shipping.setCity(customer.getBilling().getCity());

        billing.setState(customer.getBilling().getState());
        shipping.setState(customer.getBilling().getState());

        billing.setPostcode(customer.getBilling().getPostcode());
        shipping.setPostcode(customer.getBilling().getPostcode());

        billing.setCountry(customer.getBilling().getCountry());
        shipping.setCountry(customer.getBilling().getCountry());

        billing.setEmail(customer.getBilling().getEmail());
        billing.setPhone(customer.getBilling().getPhone());


        orderRequest.setShipping(shipping);
        orderRequest.setBilling(billing);

        return orderRequest;
    }

    /**
     * Posts the order. On success it shows the order number, clears the cart and, after a delay,
     * opens the payment page. On any error it returns to the cart view so the user can try again.
     */
    private void submitOrder(OrderRequest orderRequest) {

        Call<Order> orderCall = MainActivity.apiService.createOrder(orderRequest);
        orderCall.enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                if (response.isSuccessful()) {
                    try {
                        // Cart.step is set to 99 here and to 4 once the delayed task runs.
                        Cart.step = 99;
                        // A null body throws NullPointerException at getId below. The exception is
                        // caught after Cart.step has already become 99.
                        Order order = response.body();
                        cartLoadingView.setVisibility(View.GONE);
                        goingToPaymentView.setVisibility(View.VISIBLE);
                        orderIdText.setText("سفارش #" + order.getId() + " شما با موفقیت ثبت شد");
                        // clearCart runs before payment starts; the delayed task reads the order
                        // id and key from order, not from the Cart.
                        App.clearCart(Cart.instance);



                        // Waits 2500 ms so the success panel stays visible before the browser
                        // opens.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The fragment may be detached during the wait, and startActivity
                                // on a fragment that is not added throws IllegalStateException, so
                                // the task returns early.
                                if (!isAdded()) {
                                    return;
                                }
                                Cart.step = 4;
                                gotoAccountNoteText.setVisibility(View.VISIBLE);
                                gotoGatewayLoading.setVisibility(View.GONE);
                                gotoGatewayNoteText.setVisibility(View.GONE);

                                // Worked example: with order id 123 and key K, the browser opens
                                // ApiClients.paymentUri followed by 123/?key=K.
                                String url = ApiClients.paymentUri + order.getId() + "/?key=" + order.getOrderKey();
                                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(browse);
                                // Two specific payment method ids get an extra hint message after
                                // the browser opens.
                                if(order.getPaymentMethod().equals("WC_Saman_Gateway")){
                                    App.showMessage(activity, "لطفا کمی صبر کنید");
                                }else if(order.getPaymentMethod().equals("bankmellat")){
                                    App.showMessage(activity, "لطفا بروی دکمه سبز رنگ پرداخت کلیک کنید");
                                }


                            }
                        }, 2500);

                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                        App.showMessage(activity, "خطای نال پوینتر");
                    }
                } else {
                    // An HTTP error leaves the cart untouched and shows it again for another
                    // attempt.
                    App.log("UnSeccessful Respone :" + response.toString());
                    App.showMessage(activity, "خطا در ارسال اطلاعات");
                    showCartAgain();
                }
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                // A network failure is handled like an HTTP error.
                App.showMessage(activity, "خطا در ارسال اطلاعات");
                showCartAgain();
            }

        });
    }

    /**
     * Undoes what the next-step click set: it hides the loading view, shows the cart again and
     * unlocks the button. paymentSelected is still true, so the next tap submits again.
     */
    private void showCartAgain() {
        TransitionManager.beginDelayedTransition(rootFrame);
        cartLoadingView.setVisibility(View.GONE);
        cartScrollView.setVisibility(View.VISIBLE);
        gotoNextStepButton.setEnabled(true);
        gotoNextStepArrow.setVisibility(View.VISIBLE);
        gotoNextStepText.setVisibility(View.VISIBLE);
        gotoNextStepLoading.setVisibility(View.GONE);
    }


}
