/*
 * Shows one product, parsed from the JSON string in the "product" intent extra, and lets the user
 * put it in the cart. onCreate caches views and binds name, prices, stock labels, description, an
 * optional embedded script and an image slider. For variable products it fetches the variations
 * with Retrofit, builds one option selector per variation attribute and matches the chosen options
 * to a variation. Fields such as itemPrice, itemOldPrice, variantId, selectedOptionsText, quantity
 * and stockLimit are filled either by the simple-product branch or by the matched variation, then
 * read by the add-to-cart click, which stamps the cart with the current time before adding. Scroll
 * callbacks drive a parallax header and a sliding toolbar title.
 */
package com.renlerio.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.renlerio.app.adapter.ImageSliderAdapter;
import com.renlerio.app.lib.Cart2;
import com.renlerio.app.lib.LockableObservableScrollView;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.model.cart.CartItem;
import com.renlerio.app.picker.OptionSelector;
import com.renlerio.app.product.Product;
import com.renlerio.app.model.variation.ProductAttribute;
import com.renlerio.app.model.variation.ProductVariation;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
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
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Implements ObservableScrollViewCallbacks so the scroll view reports its vertical offset to
 * onScrollChanged, which moves the header, the slider and the title.
 */
public class ProductShow extends AppCompatActivity implements ObservableScrollViewCallbacks {

    /**
     * Created in onCreate and closed in onDestroy; add-to-cart reads and writes the cart's items
     * and its timestamp through it.
     */
    Cart2 cart;
    TextViewPlus productTitle, featuredLabel, oldPrice, price, notInStockLabel,
            soonInStockLabel, backorderLabel, videoText, quantityDecrease, quantityIncrease,
            offPercent, description, variablePrice, variableOldPrice,
            variableStatus, variableNotInStock, variableInStock,variableBackorder;
    WebView webView;
    private LockableObservableScrollView scrollView;
    private TextViewPlus toolbarTitle;
    private ImageView backButton;
    View touchViewPager, touchLinear;
    private LinearLayout cartLayout;
    LinearLayout variationsLayout, variationsStatusLayout, quantityLayout, addToCartButton;
    private View overlayView;
    private int imageHeight;
    /**
     * stockLimit is the upper bound for the quantity controls; it stays 399 unless stock is
     * managed, and is -1 for items sold individually. variantId is -1 for simple products and the
     * matched variation's id otherwise.
     */
    int quantity, stockLimit = 399, variantId;
    /**
     * firstLaunch skips the first pager scroll callback; bottomTouched records a touch on the
     * lower area so a pager scroll does not lock vertical scrolling.
     */
    private boolean firstLaunch, bottomTouched;
    boolean heavyWeight;
    LayoutInflater layoutInflater;

    AppCompatActivity activity;
    ViewPager imagesPager;
    FrameLayout imageSliderFrame;
    List<String> imageUrls = new ArrayList<>();
    DotsIndicator dotsIndicator;
    LinearLayout productView, rootView;
    AVLoadingIndicatorView pageLoading, addToCartLoading;

    /**
     * variationBoxes and selectedVariations are parallel: index i of both belongs to the same
     * attribute, and "empty_box" in selectedVariations means no option is chosen yet.
     */
    ArrayList<OptionSelector> variationBoxes = new ArrayList<>();
    ArrayList<String> selectedVariations = new ArrayList<>();
    List<ProductVariation> variants = new ArrayList<>();
    EditText quantityEdit;
    Product product;
    /**
     * Values copied into the CartItem on add-to-cart; itemOldPrice holds "nosale" when the product
     * or variation is not on sale.
     */
    String productName, imageUrl, itemPrice, itemOldPrice, selectedOptionsText;
    int productId;
    TextViewPlus addToCartText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // Portrait is forced only below API 26 (Android O); newer devices keep the orientation
            // from the manifest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        overridePendingTransition(R.anim.fade_in_400, R.anim.fade_out_400);
        firstLaunch = true;
        activity = this;
        App.initActivity(this);
        setContentView(R.layout.product_show2);
        cart = new Cart2(activity);
        // The product must be parsed before findViews, because findViews reads its name, id and
        // first image.
        String productJson = getIntent().getStringExtra("product");
        product = Product.fromJson(productJson);

        // The order of these setup calls matters: every later step dereferences view fields cached
        // by findViews. bindProductInfo shows the quantity row before setupProductType may hide it
        // again for items sold individually.
        findViews();
        measureOverlayHeight();
        checkHeavyWeight();
        setupQuantityControls();
        bindProductInfo();
        setupProductType();
        setupAddToCartButton();
        com.activity.transition.EnterTransition.with(getIntent())
                .to(findViewById(R.id.product_view))
                .duration(App.transitionDuration)
                .start(savedInstanceState);
        setupTouchListeners();

        // Collects every image src for the slider; an empty image list leaves the pager without
        // pages.
        for (int i = 0; i < product.getImages().size(); i++) {
            imageUrls.add(product.getImages().get(i).getSrc());
        }
        imagesPager.setAdapter(new ImageSliderAdapter(this, imageUrls, scrollView));
        setupPagerListener();
        dotsIndicator.setViewPager(imagesPager);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCartActivity(v);
            }
        });
        scrollView.setScrollViewCallbacks(this);
        // After the first layout pass the scroll view is forced back to the top.
        ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        // getFloat clamps 150 into the range 0 to 150, so the title starts fully shifted down
        // until onScrollChanged moves it.
        com.nineoldandroids.view.ViewHelper.setTranslationY(toolbarTitle, ScrollUtils.getFloat(150, 0, 150));

    }

    /**
     * Sets heavyWeight when any tag has the slug "heavy_weight" and stops at the first match. Null
     * or empty tags leave it false. The flag is copied into each CartItem through setHeavy.
     */
    private void checkHeavyWeight() {
        heavyWeight = false;
        if (product.getTags() != null) {
            ArrayList<Product.ProductTag> productTags = product.getTags();
            if (productTags.size() > 0) {
                for (int i = 0; i < productTags.size(); i++) {
                    if (productTags.get(i).getSlug().equals("heavy_weight")) {
                        heavyWeight = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * imageHeight starts from the dimension resource and is replaced by the overlay's measured
     * height after the first layout. The listener removes itself so it runs once. onScrollChanged
     * divides by imageHeight to get the overlay alpha.
     */
    private void measureOverlayHeight() {
        imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        overlayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                overlayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imageHeight = overlayView.getMeasuredHeight();
            }
        });
    }

    /**
     * The click disables the button and shows a spinner so it cannot be tapped again while the
     * item is added. It then refreshes the cart timestamp; a non-empty cart whose timestamp has
     * expired is cleared first. Next it builds a CartItem from the fields set during binding or
     * variant selection. After 700 ms it restores the button and opens the cart screen.
     */
    private void setupAddToCartButton() {
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addToCartButton.setEnabled(false);
                addToCartText.setVisibility(View.GONE);
                addToCartLoading.setVisibility(View.VISIBLE);
                // Every branch ends by saving a fresh timestamp, so each add restarts the
                // three-hour window. Only an expired, non-empty cart is cleared before the new
                // item goes in.
                if (!cart.isCartEmpty()) {
                    if (isCartExpired()) {
                        App.log("deletecart from show");
                        App.clearCart(cart);
                        saveCartTimestamp();
                    } else {
                        saveCartTimestamp();
                    }
                } else {
                    saveCartTimestamp();
                }

                // For simple products variantId is -1 and selectedOptionsText stays null. For
                // variable products all of these come from the last variation passed to
                // showVariantDetails.
                CartItem item = new CartItem();
                item.setPrice(itemPrice);
                item.setOldPrice(itemOldPrice);
                item.setVariationName(selectedOptionsText);
                item.setImageUrl(imageUrl);
                item.setProductName(productName);
                item.setQuantity(quantity);
                item.setMaxQuantity(stockLimit);
                item.setProductId(productId);
                item.setVariationId(variantId);
                item.setHeavy(heavyWeight);
                cart.addCartItem(item);
                // The Handler is created inside onClick on the main thread, so the delayed
                // runnable also runs there and may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addToCartButton.setEnabled(true);
                        addToCartText.setVisibility(View.VISIBLE);
                        addToCartLoading.setVisibility(View.GONE);
                        openCartActivity(cartLayout);
                    }
                }, 700);
            }
        });
    }

    // the cart counts as expired when its timestamp is "off" or more than three hours old
    private boolean isCartExpired() {
        boolean result;
        // Calendar.getTime returns the same instant whatever the calendar's zone. Here and in
        // saveCartTimestamp the formatter uses the device's default zone, so the stored string
        // parses back to the instant it was saved from.
        Calendar timeZoneCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date currentTimeToUse = timeZoneCal.getTime();
        String cartTimestamp = cart.getTime();

        if (cartTimestamp.equals("off")) {
            return true;
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            Date cartTime;
            try {
                cartTime = formatter.parse(cartTimestamp);
            } catch (ParseException e) {
                e.printStackTrace();
                App.showMessage(activity, "خطا در بررسی تاریخ اعتبار سبد خرید");
                return true;
            }
            long different = currentTimeToUse.getTime() - cartTime.getTime();
            // toHours truncates, so 3 h 59 min gives 3 and the cart is still valid, while 4 h 0
            // min gives 4 and it expires. A timestamp in the future gives a negative difference,
            // which also counts as valid.
            int hours = (int) TimeUnit.MILLISECONDS.toHours(different);
            if (hours <= 3) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Stores the current time as "yyyy-MM-dd'T'HH:mm:ss". isCartExpired parses with the same
     * pattern, so the two must change together.
     */
    private void saveCartTimestamp() {
        Calendar timeZoneCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date time = timeZoneCal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        cart.setTime(format.format(time));
    }

    /**
     * Quantity starts at 1. The minus button never goes below 1, and the plus button stops at
     * stockLimit with a message. The text watcher keeps the typed text and the quantity field in
     * step.
     */
    private void setupQuantityControls() {
        quantity = 1;
        quantityEdit.setText("" + quantity);
        quantityEdit.clearFocus();
        quantityDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityEdit.clearFocus();
                if (quantity != 1) {
                    quantity--;
                    quantityEdit.setText("" + quantity);
                }
            }
        });
        quantityIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exact equality stops the increase. For example, with stockLimit 3 and
                // quantity 3 the message shows and quantity stays 3.
                if (quantity == stockLimit) {
                    App.showMessage(activity, "متاسفانه موجودی بیشتری در انبار وجود ندارد");
                } else {
                    quantity++;
                    quantityEdit.setText("" + quantity);
                }
                quantityEdit.clearFocus();
            }
        });
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves quantity unchanged. Calling setText inside onTextChanged fires
                // the watcher again, and the second pass finds an allowed value and just assigns
                // it. For example, with stockLimit 5, text "12" becomes "5", quantity 5, and a
                // message is shown.
                if (!quantityEdit.getText().toString().equals("")) {
                    if (quantityEdit.getText().toString().equals("0")) {
                        quantityEdit.setText("1");
                        quantity = 1;
                    } else if (Integer.parseInt(quantityEdit.getText().toString()) > stockLimit) {
                        quantityEdit.setText(stockLimit + "");
                        quantity = stockLimit;
                        App.showMessage(activity, "متاسفانه این تعداد موجودی وجود ندارد");
                    } else {
                        quantity = Integer.parseInt(quantityEdit.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A variable product shows the page loader, hides the variation area until fetchVariants
     * returns, and takes its price and limits from the chosen variation later. For a simple
     * product the price is fixed here. Stock quantity becomes the limit only when stock is managed
     * and backorders are off; otherwise the limit stays 399.
     */
    private void setupProductType() {
        if (product.getType().equals("variable")) {
            pageLoading.setVisibility(View.VISIBLE);
            variationsLayout.setVisibility(View.GONE);
            variationsStatusLayout.setVisibility(View.GONE);
            quantity = 1;
            fetchVariants(String.valueOf(product.getId()));
        } else {
            variationsLayout.setVisibility(View.GONE);
            variationsStatusLayout.setVisibility(View.GONE);
            if (product.isManageStock() && !product.isBackordersAllowed()) {
                stockLimit = product.getStockQuantity();
            }
            itemPrice = product.getPrice();

            if (product.isOnSale()) {
                itemOldPrice = product.getRegularPrice();
            } else {
                itemOldPrice = "nosale";
            }
            quantity = 1;
            // Items sold individually hide the quantity row and store -1 as the limit; quantity
            // stays 1.
            if (product.isSoldIndividually()) {
                quantityLayout.setVisibility(View.GONE);
                stockLimit = -1;
            }
        }
    }

    /**
     * Runs once after buildVariationBoxes. Each box with a default option has that option
     * preselected and highlighted. Every option layout gets a click listener that captures its box
     * index and option index; the final copies are needed by the anonymous class. A click restyles
     * the box, records the option name at the box's index and re-evaluates the variant.
     */
    private void bindVariationClicks() {
        boolean allHaveDefaultValues = true;
        for (int i = 0; i < variationBoxes.size(); i++) {
            if (!variationBoxes.get(i).getDefaultOption().equals("")) {
                selectedVariations.set(i, variationBoxes.get(i).getDefaultOption());
                resetVariationSelection(variationBoxes.get(i));
                highlightSelectedVariation(i);
            } else {
                allHaveDefaultValues = false;
            }
            // Within one OptionSelector, the layouts, text views and option names share indexes
            // because buildVariationBoxes fills them in the same loop, so finalIi picks the
            // matching name.
            for (int ii = 0; ii < variationBoxes.get(i).getLayouts().size(); ii++) {
                final int finalIi = ii;
                final int finalI = i;
                variationBoxes.get(i).getLayouts().get(ii).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetVariationSelection(variationBoxes.get(finalI));
                        selectVariationStyle(variationBoxes.get(finalI).getLayouts().get(finalIi),
                                variationBoxes.get(finalI).getTextViews().get(finalIi));
                        selectedVariations.set(finalI, variationBoxes.get(finalI).getOptionNames().get(finalIi));
                        updateVariantStatus();
                    }
                });
            }
        }
        // When every box has a default, the matching variant is shown at once without waiting for
        // a click.
        if (allHaveDefaultValues) {
            updateVariantStatus();
        }
    }

    /**
     * Returns every option of one box to the unselected background and regular typeface before a
     * new choice is highlighted.
     */
    private void resetVariationSelection(OptionSelector box) {
        for (int i = 0; i < box.getLayouts().size(); i++) {
            box.getLayouts().get(i).setBackgroundResource(R.drawable.variation_not_selected);
            box.getTextViews().get(i).setTypeface(App.typeface);
        }
    }

    private void selectVariationStyle(LinearLayout layout, TextViewPlus text) {
        layout.setBackgroundResource(R.drawable.variation_selected);
        text.setTypeface(App.boldTypeface);
    }

    /**
     * Highlights the first option whose name equals the stored selection at that index. If a
     * default option is not among the box's options, nothing is highlighted, but the selection
     * stays stored.
     */
    private void highlightSelectedVariation(int level) {
        for (int i = 0; i < variationBoxes.get(level).getLayouts().size(); i++) {
            if (variationBoxes.get(level).getOptionNames().get(i).equals(selectedVariations.get(level))) {
                variationBoxes.get(level).getLayouts().get(i).setBackgroundResource(R.drawable.variation_selected);
                variationBoxes.get(level).getTextViews().get(i).setTypeface(App.boldTypeface);
                break;
            }
        }
    }

    /**
     * Reused across calls and cleared at the start of each updateVariantStatus.
     */
    ArrayList<String> missingOptions = new ArrayList<>();

    /**
     * While any slot still holds "empty_box", the status line asks for the missing attribute names
     * and the price is hidden. Once all slots are filled, it searches variants in order. A variant
     * matches when each of its attributes' option, trimmed, equals the selection at the same
     * index, so attribute order must follow box order. For example, selections [Red, L] match a
     * variant with attributes [Red, L] but not [L, Red]. An empty variants list falls through to
     * showUnavailableVariation.
     */
    private void updateVariantStatus() {
        boolean selectionComplete = true;
        missingOptions.clear();
        for (int i = 0; i < selectedVariations.size(); i++) {
            if (selectedVariations.get(i).equals("empty_box")) {
                missingOptions.add(variationBoxes.get(i).getName());
                selectionComplete = false;
            }
        }
        if (selectionComplete) {
            boolean foundVariant = false;
            for (int i = 0; i < variants.size(); i++) {
                List<ProductAttribute> atts = variants.get(i).getAttributes();
                foundVariant = true;
                for (int ii = 0; ii < atts.size(); ii++) {
                    if (atts.get(ii).getOption().trim().equals(selectedVariations.get(ii).trim())) {
                        foundVariant = true;
                    } else {
                        foundVariant = false;
                        break;
                    }
                }
                if (foundVariant) {
                    showVariantDetails(variants.get(i));
                    break;
                }
            }
            if (!foundVariant) {
                showUnavailableVariation();
            }
        } else {
            String missingText = "";
            // Names are joined with a fixed separator between them but not after the last, so two
            // missing names give "A sep B".
            for (int i = 0; i < missingOptions.size(); i++) {
                missingText += missingOptions.get(i);
                if (i < missingOptions.size() - 1) {
                    missingText += " و ";
                }
            }
            variableStatus.setText("لطفا " + missingText + " موردنظر خود را انتخاب کنید");
            variablePrice.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the selections with " - ", resets the status labels, then picks one of three stock
     * states. In stock shows quantity and the add button, takes its limit from stock when managed,
     * and strikes through the regular price when on sale. On backorder with backorders allowed,
     * "yes" hides the backorder notice and "notify" shows it, while the limit stays 399. Anything
     * else hides all purchase controls. The cart fields at the end are set in all three states.
     */
    private void showVariantDetails(ProductVariation variation) {
        String optionsText = "";
        for (int i = 0; i < selectedVariations.size(); i++) {
            optionsText += selectedVariations.get(i);
            if (i < selectedVariations.size() - 1) {
                optionsText += " - ";
            }
        }

        variableBackorder.setVisibility(View.GONE);
        variableOldPrice.setVisibility(View.GONE);
        variableNotInStock.setVisibility(View.GONE);
        variableInStock.setVisibility(View.VISIBLE);
        variableStatus.setText(optionsText);

        variablePrice.setText(App.formatPrice(variation.getPrice()) + App.currency);
        // The limit is reset before each variation so a previous variation's stock quantity does
        // not carry over; only a managed, in-stock variation lowers it.
        stockLimit = 399;

        if (variation.getStockStatus().equals("instock")) {
            variableBackorder.setVisibility(View.GONE);
            quantityLayout.setVisibility(View.VISIBLE);
            addToCartButton.setVisibility(View.VISIBLE);
            variableNotInStock.setVisibility(View.GONE);
            variableInStock.setVisibility(View.VISIBLE);
            variablePrice.setVisibility(View.VISIBLE);
            if (variation.getManageStock()) {
                stockLimit = variation.getStockQuantity();
            }
            // Switching variations always restarts the quantity at 1, and the text watcher then
            // sees a value within the new limit.
            quantity = 1;
            quantityEdit.setText("" + quantity);
            quantityEdit.clearFocus();
            if(variation.getOnSale()){
                variableOldPrice.setVisibility(View.VISIBLE);
                variableOldPrice.setText(App.formatPrice(variation.getRegularPrice()) + App.currency);
                // OR-ing the flag adds strike-through without clearing other paint flags already
                // set on the view.
                variableOldPrice.setPaintFlags(variableOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                variableOldPrice.setVisibility(View.GONE);
            }
        } else {
            if (variation.getStockStatus().equals("onbackorder") && variation.getBackordersAllowed()) {
                if(variation.getBackorders().equals("yes")) {
                    variableBackorder.setVisibility(View.GONE);
                    variableInStock.setVisibility(View.VISIBLE);
                }else  if(variation.getBackorders().equals("notify")) {
                    variableBackorder.setVisibility(View.VISIBLE);
                    variableInStock.setVisibility(View.GONE);
                }
                quantityLayout.setVisibility(View.VISIBLE);
                addToCartButton.setVisibility(View.VISIBLE);
                variableNotInStock.setVisibility(View.GONE);
                variablePrice.setVisibility(View.VISIBLE);
                if (variation.getManageStock()) {
                    // backorders keep the default stock limit
                }
                quantity = 1;
                quantityEdit.setText("" + quantity);
                quantityEdit.clearFocus();
                if(variation.getOnSale()){
                    variableOldPrice.setVisibility(View.VISIBLE);
                    variableOldPrice.setText(App.formatPrice(variation.getRegularPrice()) + App.currency);
                    variableOldPrice.setPaintFlags(variableOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    variableOldPrice.setVisibility(View.GONE);
                }
            }else {
                addToCartButton.setVisibility(View.GONE);
                variableNotInStock.setVisibility(View.VISIBLE);
                variableInStock.setVisibility(View.GONE);
                variableBackorder.setVisibility(View.GONE);
                variablePrice.setVisibility(View.GONE);
                variableOldPrice.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.GONE);
            }
        }
        // These fields feed the next add-to-cart click; itemOldPrice uses the "nosale" marker the
        // same way as simple products.
        variantId = variation.getId();
        itemPrice = variation.getPrice();
        selectedOptionsText = optionsText;
        if (variation.getOnSale()) {
            itemOldPrice = variation.getRegularPrice();
        } else {
            itemOldPrice = "nosale";
        }
    }
    /**
     * Shows the chosen combination in the status line and hides price, quantity and the add
     * button. variantId, itemPrice and the other cart fields are left as the last matched
     * variation set them.
     */
    private void showUnavailableVariation() {
        String optionsText = "";
        for (int i = 0; i < selectedVariations.size(); i++) {
            optionsText += selectedVariations.get(i);
            if (i < selectedVariations.size() - 1) {
                optionsText += " - ";
            }
        }
        addToCartButton.setVisibility(View.GONE);
        variablePrice.setVisibility(View.GONE);
        variableOldPrice.setVisibility(View.GONE);
        variableNotInStock.setVisibility(View.VISIBLE);
        variableInStock.setVisibility(View.GONE);
        variableStatus.setText(optionsText);
        quantityLayout.setVisibility(View.GONE);
    }

    /**
     * Takes a View so it can also serve as a click handler. It is called from the cart icon and
     * after an item is added.
     */
    public void openCartActivity(View v) {
        Intent intent = new Intent(this, Cart.class);
        activity.startActivity(intent);
    }

    /**
     * Caches every view and sets the starting visibility, with the price, stock and loading views
     * hidden until bindProductInfo or the variant logic shows them. It also copies name, id and
     * first image URL from the product, so the product must already be parsed.
     */
    private void findViews() {
        toolbarTitle = (TextViewPlus) findViewById(R.id.toolbar_title);
        webView = (WebView) findViewById(R.id.webview);
        overlayView = findViewById(R.id.overlay);
        scrollView = (LockableObservableScrollView) findViewById(R.id.sv);
        backButton = (ImageView) findViewById(R.id.back);
        cartLayout = (LinearLayout) findViewById(R.id.cartl);
        imagesPager = (ViewPager) findViewById(R.id.images_viewpager);
        imageSliderFrame = (FrameLayout) findViewById(R.id.image_slider_frame);
        touchLinear = findViewById(R.id.on_touch_linear);
        touchViewPager = findViewById(R.id.on_touch_viewpager);
        dotsIndicator = (DotsIndicator) findViewById(R.id.dots_indicator);
        productView = (LinearLayout) findViewById(R.id.product_view);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        layoutInflater = getLayoutInflater();
        productTitle = (TextViewPlus) findViewById(R.id.product_title);
        featuredLabel = (TextViewPlus) findViewById(R.id.product_featured);
        oldPrice = (TextViewPlus) findViewById(R.id.old_price);
        price = (TextViewPlus) findViewById(R.id.price);
        notInStockLabel = (TextViewPlus) findViewById(R.id.not_in_stock);
        soonInStockLabel = (TextViewPlus) findViewById(R.id.soon_in_stock);
        backorderLabel = (TextViewPlus) findViewById(R.id.simple_backorder);
        videoText = (TextViewPlus) findViewById(R.id.video_text);
        offPercent = (TextViewPlus) findViewById(R.id.offpercent);
        description = (TextViewPlus) findViewById(R.id.description);
        variationsLayout = (LinearLayout) findViewById(R.id.variations_mother_layout);
        variationsStatusLayout = (LinearLayout) findViewById(R.id.variations_status_layout);
        addToCartButton = (LinearLayout) findViewById(R.id.add_to_cart);
        addToCartLoading = (AVLoadingIndicatorView) findViewById(R.id.add_to_cart_loading);
        addToCartText = (TextViewPlus) findViewById(R.id.add_to_cart_text);
        variableStatus = (TextViewPlus) findViewById(R.id.variable_status);
        variableNotInStock = (TextViewPlus) findViewById(R.id.variable_not_in_stock);
        variableInStock = (TextViewPlus) findViewById(R.id.variable_in_stock);
        variableBackorder = (TextViewPlus) findViewById(R.id.variable_backorder);
        variablePrice = (TextViewPlus) findViewById(R.id.variable_price);
        variableOldPrice = (TextViewPlus) findViewById(R.id.variable_old_price);
        quantityLayout = (LinearLayout) findViewById(R.id.quantity_layout);
        quantityDecrease = (TextViewPlus) findViewById(R.id.quantity_decrease);
        quantityIncrease = (TextViewPlus) findViewById(R.id.quantity_increase);
        quantityEdit = (EditText) findViewById(R.id.quantity_et);
        // An unfocusable field cannot be edited from the keyboard, so its text changes through
        // setText from the buttons and the variant display.
        quantityEdit.setFocusable(false);

        videoText.setVisibility(View.GONE);
        quantityEdit.setTypeface(App.typeface);
        pageLoading = (AVLoadingIndicatorView) findViewById(R.id.loading);
        pageLoading.setVisibility(View.GONE);
        quantityLayout.setVisibility(View.GONE);
        addToCartLoading.setVisibility(View.GONE);
        variableOldPrice.setVisibility(View.GONE);
        variablePrice.setVisibility(View.GONE);
        variableNotInStock.setVisibility(View.GONE);
        variableInStock.setVisibility(View.GONE);
        variableBackorder.setVisibility(View.GONE);
        notInStockLabel.setVisibility(View.GONE);
        backorderLabel.setVisibility(View.GONE);
        productName = product.getName();
        productId = product.getId();
        // Any exception while reading the first image, for example an empty list, stores "noimg"
        // as the cart image.
        try {
            imageUrl = product.getImages().get(0).getSrc();
        } catch (Exception e) {
            imageUrl = "noimg";
        }

    }

    /**
     * Binds the title, featured label, description, optional embedded script and price block.
     * Variable products show only a base price and hide the add button until a variation matches.
     * Simple products choose among in stock, allowed backorder and unavailable. The quantity row
     * is shown here unless the product is sold individually.
     */
    private void bindProductInfo() {
        toolbarTitle.setText(product.getName());
        productTitle.setText(product.getName());
        if (product.isFeatured()) {
            featuredLabel.setVisibility(View.VISIBLE);
        } else {
            featuredLabel.setVisibility(View.GONE);
        }

        String text = product.getDescription();
        // The script branch runs only when a "</script>" appears after the first "<script", so
        // substring gets a non-negative length.
        if (text.contains("<script") && text.indexOf("</script>") > text.indexOf("<script")) {
            videoText.setVisibility(View.VISIBLE);
            int scriptStart = text.indexOf("<script");
            int scriptEnd = text.indexOf("</script>");
            String script = text.substring(scriptStart, scriptEnd + "</script>".length()) + "</div>";
            // Looks up to 50 characters before the script for a "<div id" wrapper. For example, a
            // script at index 120 searches from 70, and one at index 30 clamps the start to 0. If
            // no wrapper is found, only the script is loaded, still followed by "</div>".
            int rangeStart = scriptStart - 50;
            if (rangeStart < 0) rangeStart = 0;
            String scriptRange = text.substring(rangeStart, scriptEnd + "</script>".length());
            int divStart = scriptRange.indexOf("<div id");
            String div = divStart < 0 ? "" : scriptRange.substring(divStart, scriptRange.indexOf("<script"));
            String embedScript = div + script;
            App.log(embedScript);
            WebSettings webSettings = webView.getSettings();
            webView.setWebChromeClient(new WebChromeClient());
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // The embed needs JavaScript and DOM storage. Returning false from
            // shouldOverrideUrlLoading keeps navigation inside this WebView instead of handing it
            // to another app.
            webSettings.setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            webView.loadData(embedScript, "text/html", "utf-8");
        } else {
            webView.setVisibility(View.GONE);
        }

        String desc;
        // Everything from the first occurrence of a fixed marker phrase onward is dropped, and the
        // rest is rendered as HTML.
        if (text.contains("برای مشاهده سایر")) {
            int cutter = text.indexOf("برای مشاهده سایر");
            desc = text.substring(0, cutter);
        } else {
            desc = text;
        }
        description.setText(App.fromHtml(desc));

        if (!product.isSoldIndividually()) {
            quantityLayout.setVisibility(View.VISIBLE);
        }
        offPercent.setVisibility(View.GONE);

        if (product.getType().equals("variable")) {
            oldPrice.setVisibility(View.INVISIBLE);
            notInStockLabel.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.GONE);
            // When the price HTML contains the fixed prefix word, the same word is put before the
            // formatted price, as for a price range.
            if (product.getPriceHtml().contains("از")) {
                price.setText("از " + App.formatPrice(product.getPrice()) + App.currency);
            } else {
                price.setText(App.formatPrice(product.getPrice()) + App.currency);
            }
        } else { // simple
            // -1 marks a cart item with no variation.
            variantId = -1;
            if (product.getStockStatus().equals("instock")) {
                addToCartButton.setVisibility(View.VISIBLE);
                if (product.isOnSale()) {
                    oldPrice.setText(App.formatPrice(product.getRegularPrice()) + App.currency);
                    oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    price.setText(App.formatPrice(product.getSalePrice()) + App.currency);
                    // The discount label is computed from the sale and regular prices and shown
                    // only for sale items.
                    offPercent.setText(App.discountPercent(product.getSalePrice(), product.getRegularPrice()));
                    offPercent.setVisibility(View.VISIBLE);
                } else {
                    oldPrice.setVisibility(View.INVISIBLE);
                    price.setText(App.formatPrice(product.getPrice()) + App.currency);
                }
            } else if (product.getStockStatus().equals("onbackorder") && product.isBackordersAllowed()) {
                addToCartButton.setVisibility(View.VISIBLE);
                // Backorder "yes" sells without a notice and "notify" shows the backorder label;
                // any other value leaves the label as findViews set it, which is hidden.
                if(product.getBackorders().equals("yes")) {
                    backorderLabel.setVisibility(View.GONE);
                }else if(product.getBackorders().equals("notify")) {
                    backorderLabel.setVisibility(View.VISIBLE);
                }
                if (product.isOnSale()) {
                    oldPrice.setText(App.formatPrice(product.getRegularPrice()) + App.currency);
                    oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    price.setText(App.formatPrice(product.getSalePrice()) + App.currency);
                    offPercent.setText(App.discountPercent(product.getSalePrice(), product.getRegularPrice()));
                    offPercent.setVisibility(View.VISIBLE);
                } else {
                    oldPrice.setVisibility(View.INVISIBLE);
                    price.setText(App.formatPrice(product.getPrice()) + App.currency);
                }
            } else {
                addToCartButton.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.GONE);
                // An SKU that starts with "soon" after trimming shows the coming-soon label
                // instead of the out-of-stock label.
                if(product.getSku().trim().startsWith("soon")){
                    notInStockLabel.setVisibility(View.GONE);
                    soonInStockLabel.setVisibility(View.VISIBLE);
                }else{
                    notInStockLabel.setVisibility(View.VISIBLE);
                    soonInStockLabel.setVisibility(View.GONE);
                }
                price.setVisibility(View.GONE);
                oldPrice.setVisibility(View.GONE);
                offPercent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The overlay above the pager forwards every touch to the pager and consumes it. A touch-down
     * on the lower area sets bottomTouched and re-enables vertical scrolling; that view consumes
     * all its events.
     */
    private void setupTouchListeners() {
        touchViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imagesPager.dispatchTouchEvent(event);
                return true;
            }
        });

        touchLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    App.log(" + Scroll Enable (Bottom Touch)");
                    bottomTouched = true;
                    scrollView.setScrollingEnabled(true);
                    return true;
                }
                return true;
            }
        });
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // With imageHeight 600 the title offset is 800 - scrollY clamped to 0..150. It stays at
        // 150 (pushed down) up to scrollY 650, is 100 at 700, and is 0 from 800 on.
        int titleTranslationY = 150 - (scrollY - (imageHeight + 50));
        com.nineoldandroids.view.ViewHelper.setTranslationY(toolbarTitle, ScrollUtils.getFloat(titleTranslationY, 0, 150));
        // Overlay and slider move up at half the scroll speed, stopping at the overlay's height;
        // -scrollY / 2 is integer division. Alpha is scrollY / imageHeight clamped to 0..1, so
        // with 600 it is 0.5 at 300.
        com.nineoldandroids.view.ViewHelper.setTranslationY(overlayView, ScrollUtils.getFloat(-scrollY / 2, -overlayView.getHeight(), 0));
        com.nineoldandroids.view.ViewHelper.setTranslationY(imageSliderFrame, ScrollUtils.getFloat(-scrollY / 2, -overlayView.getHeight(), 0));
        com.nineoldandroids.view.ViewHelper.setAlpha(overlayView, ScrollUtils.getFloat(scrollY / (float) imageHeight, 0, 1));
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * The first onPageScrolled callback is skipped through firstLaunch. Later, a page slide locks
     * vertical scrolling unless the lower area was touched. Every scroll-state change re-enables
     * scrolling and clears bottomTouched, so the lock lasts only while the pager is moving.
     */
    private void setupPagerListener() {
        imagesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (firstLaunch) {
                    firstLaunch = false;
                } else {
                    if (bottomTouched) {
                        App.log("Gap Recognized!");
                    } else {
                        scrollView.setScrollingEnabled(false);
                        App.log(" - Scroll Disable (ViewPager Start Sliding)");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollView.setScrollingEnabled(true);
                App.log(" + Scroll Enable (ViewPager End WooState)");
                bottomTouched = false;
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * For each attribute marked for variations, inflates a box and adds its options in reverse
     * order, so index 0 holds the last option. After 10 ms the horizontal scroller jumps to its
     * right end. Each box appends "empty_box" to selectedVariations, keeping both lists aligned,
     * and bindVariationClicks runs once at the end.
     */
    private void buildVariationBoxes() {
        ArrayList<Product.Attribute> attributes = product.getAttributes();

        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).isVariation()) {
                View view = layoutInflater.inflate(R.layout.variation_box, null);
                TextViewPlus title = (TextViewPlus) view.findViewById(R.id.variation_box_title);
                TextViewPlus number = (TextViewPlus) view.findViewById(R.id.variation_box_number);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.sub_variations_layout);
                final HorizontalScrollView scroller = (HorizontalScrollView) view.findViewById(R.id.hsv);
                scroller.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroller.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 10L);

                OptionSelector box = new OptionSelector();
                box.setName(attributes.get(i).getName());

                ArrayList<String> options = new ArrayList<>();
                ArrayList<LinearLayout> layouts = new ArrayList<>();
                ArrayList<TextViewPlus> textViews = new ArrayList<>();

                title.setText(attributes.get(i).getName());
                number.setText(attributes.get(i).getOptions().size() + " " + attributes.get(i).getName());

                for (int ii = attributes.get(i).getOptions().size() - 1; ii >= 0; ii--) {
                    View subView = layoutInflater.inflate(R.layout.variation_item, null);
                    LinearLayout var_back = (LinearLayout) subView.findViewById(R.id.varback);
                    LinearLayout var_color = (LinearLayout) subView.findViewById(R.id.varcolor);
                    TextViewPlus var_text = (TextViewPlus) subView.findViewById(R.id.vartext);

                    options.add(attributes.get(i).getOptions().get(ii));
                    layouts.add(var_back);
                    textViews.add(var_text);

                    // A swatch is shown only for attributes whose name contains "color" or a fixed
                    // local word; setCircleColor picks its drawable.
                    if (attributes.get(i).getName().contains("رنگ") || attributes.get(i).getName().contains("color")) {
                        var_color.setVisibility(View.VISIBLE);
                        setCircleColor(attributes.get(i).getOptions().get(ii), var_color);
                    } else {
                        var_color.setVisibility(View.GONE);
                    }
                    var_text.setText(attributes.get(i).getOptions().get(ii));

                    layout.addView(subView);
                }
                box.setOptionNames(options);
                box.setLayouts(layouts);
                box.setTextViews(textViews);

                // The default is taken from the default-attributes list by index i, the
                // attribute's position among all attributes, not among variation attributes only.
                // A missing or null entry means no default.
                if (product.getDefaultAttributes().size() > i) {
                    if (product.getDefaultAttributes().get(i) != null) {
                        box.setDefaultOption(product.getDefaultAttributes().get(i).getOption());
                    } else {
                        box.setDefaultOption("");
                    }
                } else {
                    box.setDefaultOption("");
                }

                variationBoxes.add(box);
                selectedVariations.add("empty_box");
                variationsLayout.addView(view);
            }
        }
        bindVariationClicks();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Retrofit delivers the callbacks on the main thread, so views are updated directly. On
     * success the variations are stored and the selectors built. A null body throws a
     * NullPointerException inside the try, which hides the loader and shows an error. An
     * unsuccessful response or a failure hides the loader and leaves the variation area and the
     * add button hidden.
     */
    private void fetchVariants(String id) {
        MainActivity.apiService.getVariations(id).enqueue(new retrofit2.Callback<List<ProductVariation>>() {

            @Override
            public void onResponse(retrofit2.Call<List<ProductVariation>> call, Response<List<ProductVariation>> response) {
                if (response.isSuccessful()) {
                    try {
                        // Starts a transition on the root so the following visibility changes
                        // animate.
                        TransitionManager.beginDelayedTransition(rootView);
                        List<ProductVariation> result = response.body();
                        variants.addAll(result);
                        pageLoading.setVisibility(View.GONE);
                        variationsLayout.setVisibility(View.VISIBLE);
                        variationsStatusLayout.setVisibility(View.VISIBLE);
                        buildVariationBoxes();
                    } catch (NullPointerException e) {
                        pageLoading.setVisibility(View.GONE);
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                        App.showMessage(activity, "خطا در دریافت اطلاعات از سرور");
                    }
                } else {
                    App.log("UnSeccessful Respone" + response.errorBody());
                    pageLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<ProductVariation>> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                pageLoading.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cart opened in onCreate.
        cart.close();
    }

    /**
     * The cleaned option name is matched against fixed color names, each mapped to a circle
     * drawable; several names share one drawable. An unknown name hides the swatch rather than
     * leaving the default background.
     */
    private void setCircleColor(String option, LinearLayout layout) {
        // zero-width non-joiners are treated as spaces
        String colorName = option.replace("\u200c", " ").trim();
        switch (colorName) {
            case "سبز":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_sabz_circle);
                break;
            case "آبی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_blue_circle);
                break;
            case "قرمز":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_red_circle);
                break;
            case "صورتی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_sorati_circle);
                break;
            case "بنفش":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_banafsh_circle);
                break;
            case "آبی آسمانی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_asemani_circle);
                break;
            case "آسمانی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_asemani_circle);
                break;
            case "سرخابی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_sorkhabi_circle);
                break;
            case "زرشکی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_zereshki_circle);
                break;
            case "جگری":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_zereshki_circle);
                break;
            case "گلبهی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_golbehi_circle);
                break;
            case "سفید":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_sefid_circle);
                break;
            case "سیاه":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_siah_circle);
                break;
            case "مشکی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_siah_circle);
                break;
            case "سرخ":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_sorkhabi_circle);
                break;
            case "خاکستری":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_khakestari_circle);
                break;
            case "طوسی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_toosi_circle);
                break;
            case "نقره ای":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_noghrei_circle);
                break;
            case "طلایی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_talaei_circle);
                break;
            case "طلائی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_talaei_circle);
                break;
            case "زرد":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_zard_circle);
                break;
            case "نارنجی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_narenji_circle);
                break;
            case "قهوه ای":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_ghahvei_circle);
                break;
            case "قهوه ای روشن":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_ghahvei_r_circle);
                break;
            case "قهوه ای تیره":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_ghahvei_t_circle);
                break;
            case "کرم":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_kerem_circle);
                break;
            case "نسکافه ای":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_kerem_circle);
                break;
            case "نسکافه\u200cای":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_kerem_circle);
                break;
            case "خاکی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_khaki_circle);
                break;
            case "فیروزه ای":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_firozeei_circle);
                break;
            case "آبی کمرنگ":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_low_blue_circle);
                break;
            case "آبی کم رنگ":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_low_blue_circle);
                break;
            case "آبی پررنگ":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_high_blue_circle);
                break;
            case "آبی پر رنگ":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_high_blue_circle);
                break;
            case "آبی رویال":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_high_blue_circle);
                break;
            case "آبی نفتی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_high_blue_circle);
                break;
            case "سرمه ای":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_high_blue_circle);
                break;
            case "زغال سنگی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_zoqalsangi_circle);
                break;
            case "نوک مدادی":
                layout.setBackgroundResource(com.renlerio.app.R.drawable.z_zoqalsangi_circle);
                break;
            default:
                layout.setVisibility(View.GONE);
                break;
        }
    }
}
