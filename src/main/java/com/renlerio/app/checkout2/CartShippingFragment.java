/*
 * Runs the shipping step of checkout. It shows the cart total, fetches the customer's address and
 * the shipping methods from the API, filters the methods by cart contents and a free-shipping
 * threshold, and lets the user pick one. onCreateView binds the views into a loading state, then
 * the two asynchronous callbacks fill in their sections and set the hasAddress and
 * hasShippingMethod flags. Picking a method writes it to the shared Cart singleton and recomputes
 * Cart.total, and the address editor reports back through onActivityResult. The next-step button
 * moves on to the review fragment only once both flags are true.
 */
package com.renlerio.app.checkout2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renlerio.app.App;
import com.renlerio.app.Cart;
import com.renlerio.app.MainActivity;
import com.renlerio.app.R;
import com.renlerio.app.customer.Customer;
import com.renlerio.app.model.cart.CartItem;
import com.renlerio.app.model.shipping.ShippingMethod;
import com.renlerio.app.lib.SmoothCheckBox;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.userpanel.ChangeUserAddressActivity;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartShippingFragment extends Fragment {

    View rootView;

    AppCompatActivity activity;

    Customer selectedAddress;

    LinearLayout cartViewLoading;

    FrameLayout rootFrame;

    TextViewPlus cartTotalText;

    LinearLayout cartItemsHolder;

    TextViewPlus addressNameText;

    TextViewPlus addressStatusText;

    MaterialIconView addressStatusIcon;

    MaterialIconView addressErrorIcon;

    LinearLayout addressDataLayout;

    LinearLayout showingAddressLayout;

    TextViewPlus cityText;

    TextViewPlus stateText;

    TextViewPlus addressText;

    TextViewPlus phoneText;

    TextViewPlus postcodeText;

    TextViewPlus changeAddressText;

    AVLoadingIndicatorView addressLoading;

    LinearLayout postMethodsHolder;

    AVLoadingIndicatorView shippingLoading;

    LinearLayout gotoNextStepLayout;

    MaterialIconView gotoNextStepArrow;

    TextViewPlus gotoNextStepText;

    AVLoadingIndicatorView gotoNextStepLoading;

    ScrollView cartScrollView;


    /**
     * Set to true only when a usable address is shown, either from the server response or from the
     * address editor's result; the next-step click checks it.
     */
    boolean hasAddress = false;

    /**
     * Set to true by selectShippingMethod; together with hasAddress it decides whether the
     * next-step click advances.
     */
    boolean hasShippingMethod = false;

    /**
     * Sum of the quantities of heavy cart items, built in showShippingMethods. For example, heavy
     * items with quantities 1 and 3 give 4. Any value above zero switches to the heavy-item method
     * list, and the value multiplies the per-unit package cost in renderMethods.
     */
    private int totalWeight = 0;

    /**
     * Request code passed to startActivityForResult, so onActivityResult can tell the address
     * editor's result apart from others.
     */
    int addressRequestCode = 1;

    /**
     * The full list from the server, before filtering.
     */
    List<ShippingMethod> shippingMethods = new ArrayList<>();

    /**
     * Enabled methods collected in the non-heavy branch of showShippingMethods; the filtered list
     * is picked from these.
     */
    List<ShippingMethod> availableMethods = new ArrayList<>();


    /**
     * The methods actually shown, in display order. Its indexes match methodCheckBoxes and the
     * indexes passed to selectShippingMethod.
     */
    List<ShippingMethod> filteredMethods = new ArrayList<>();

    /**
     * One checkbox per rendered row, added in the same order as filteredMethods, so index i refers
     * to the same method in both lists.
     */
    List<SmoothCheckBox> methodCheckBoxes = new ArrayList<>();

    /**
     * The enabled method whose method id is "free_shipping", if the server sent one; it is also
     * stored on the Cart as the backup free option.
     */
    ShippingMethod freeShippingMethod;

    LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound first, because every later call here writes to the bound fields.
        rootView = inflater.inflate(R.layout.cart_step2_shipping, container, false);
        bindViews();
        // The cart is refreshed before the total is computed, so the displayed total uses the
        // current items; the two loads then run asynchronously and fill in their sections later.
        Cart.instance.refresh();
        updateTotal();
        loadAddress();
        loadShippingMethods();
        setupNextStepClick();
        return rootView;
    }

    /**
     * Looks up every view once and puts the screen into its initial loading state. The next-step
     * button is disabled and shows a spinner, and the address and shipping sections stay hidden
     * behind their own spinners until the callbacks replace them.
     */
    private void bindViews() {
        cartTotalText = rootView.findViewById(R.id.cart_total);
        layoutInflater = getLayoutInflater();
        cartItemsHolder = rootView.findViewById(R.id.cart_items_holder);
        addressNameText = rootView.findViewById(R.id.address_name);
        addressStatusText = rootView.findViewById(R.id.address_status);
        addressStatusIcon = rootView.findViewById(R.id.address_status_icon);
        cartViewLoading = rootView.findViewById(R.id.cart_view_loading);
        rootFrame = rootView.findViewById(R.id.rootframe);
        addressErrorIcon = rootView.findViewById(R.id.address_status_icon_error);
        addressDataLayout = rootView.findViewById(R.id.address_data_layout);
        showingAddressLayout = rootView.findViewById(R.id.showing_address_layout);
        cityText = rootView.findViewById(R.id.city);
        stateText = rootView.findViewById(R.id.state);
        addressText = rootView.findViewById(R.id.address);
        phoneText = rootView.findViewById(R.id.phone);
        postcodeText = rootView.findViewById(R.id.postcode);
        changeAddressText = rootView.findViewById(R.id.change_address);
        addressLoading = rootView.findViewById(R.id.address_loading);
        postMethodsHolder = rootView.findViewById(R.id.post_methods_holder);
        shippingLoading = rootView.findViewById(R.id.shipping_loading);
        gotoNextStepLayout = rootView.findViewById(R.id.goto_next_step);
        gotoNextStepArrow = rootView.findViewById(R.id.goto_next_step_arrow);
        gotoNextStepText = rootView.findViewById(R.id.goto_next_step_text);
        gotoNextStepLoading = rootView.findViewById(R.id.goto_next_step_loading);
        cartScrollView = rootView.findViewById(R.id.scrollview_cart);

        gotoNextStepLayout.setEnabled(false);
        gotoNextStepArrow.setVisibility(View.GONE);
        gotoNextStepText.setVisibility(View.GONE);
        gotoNextStepLoading.setVisibility(View.VISIBLE);

        addressDataLayout.setVisibility(View.GONE);
        addressLoading.setVisibility(View.VISIBLE);

        postMethodsHolder.setVisibility(View.GONE);
        shippingLoading.setVisibility(View.VISIBLE);

        addressErrorIcon.setVisibility(View.GONE);
        cartViewLoading.setVisibility(View.GONE);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws; the stored activity is used
        // for messages, for starting the address editor and for showing the next fragment.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the customer for the cart's id and decides what the address section shows. A
     * customer whose shipping address line or billing phone is shorter than 2 characters gets the
     * add-address prompt and hasAddress stays false. Otherwise the saved address is shown and
     * hasAddress becomes true. A null body or null nested field throws a NullPointerException,
     * which is caught and shown as the same error layout used for an unsuccessful response or a
     * network failure.
     */
    public void loadAddress() {
        MainActivity.apiService.getCustomer(Cart.instance.getClu()).enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                addressLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        final Customer customer = response.body();

                        // For example, an address1 of "" or a phone of "0" counts as no address,
                        // so the user is asked to add one.
                        if ((customer.getShipping().getAddress1().length() < 2) || (customer.getBilling().getPhone().length() < 2)) {
                            showAddAddressPrompt(customer);
                        } else {
                            showSavedAddress(customer);
                            hasAddress = true;
                        }
                    } catch (NullPointerException ex) {
                        App.log("NullPointerException Happend : \n" + ex.getMessage());
                        addressLoading.setVisibility(View.GONE);
                        addressDataLayout.setVisibility(View.VISIBLE);
                        showingAddressLayout.setVisibility(View.GONE);
                        addressStatusIcon.setVisibility(View.GONE);
                        addressErrorIcon.setVisibility(View.VISIBLE);
                        addressStatusText.setVisibility(View.VISIBLE);
                        addressStatusText.setText("متاسفانه خطای NullPointerException پیش آمد");
                    }
                } else {
                    App.log("UnSeccessful Respone " + response.errorBody());
                    addressLoading.setVisibility(View.GONE);
                    addressDataLayout.setVisibility(View.VISIBLE);
                    showingAddressLayout.setVisibility(View.GONE);
                    addressStatusIcon.setVisibility(View.GONE);
                    addressErrorIcon.setVisibility(View.VISIBLE);
                    addressStatusText.setVisibility(View.VISIBLE);
                    addressStatusText.setText("متاسفانه خطایی در پاسخ سرور پیش آمد");
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                addressLoading.setVisibility(View.GONE);
                addressDataLayout.setVisibility(View.VISIBLE);
                showingAddressLayout.setVisibility(View.GONE);
                addressStatusIcon.setVisibility(View.GONE);
                addressErrorIcon.setVisibility(View.VISIBLE);
                addressStatusText.setVisibility(View.VISIBLE);
                addressStatusText.setText("متاسفانه خطایی در دریافت اطلاعات پیش آمد");
            }
        });
    }

    /**
     * Fetches the shipping methods and hands them to showShippingMethods. A null body makes that
     * call throw, and the exception is caught and shown as a message. On network failure only the
     * spinner is hidden, and the methods holder stays hidden.
     */
    public void loadShippingMethods() {
        MainActivity.apiService.getShippingMethods("0").enqueue(new Callback<List<ShippingMethod>>() {
            @Override
            public void onResponse(Call<List<ShippingMethod>> call, Response<List<ShippingMethod>> response) {
                shippingLoading.setVisibility(View.GONE);
                postMethodsHolder.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    try {
                        List<ShippingMethod> methods = response.body();
                        showShippingMethods(methods);
                    } catch (NullPointerException ex) {
                        App.log("NullPointerException Happend : \n" + ex.getMessage());
                        App.showMessage(activity, "متاسفانه خطای NullPointerException پیش آمد");
                    }
                } else {
                    App.log("UnSeccessful Respone " + response.errorBody());
                    App.showMessage(activity, "متاسفانه خطایی در پاسخ سرور پیش آمد");
                }
            }

            @Override
            public void onFailure(Call<List<ShippingMethod>> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                shippingLoading.setVisibility(View.GONE);
                App.showMessage(activity, "متاسفانه خطایی در دریافت اطلاعات پیش آمد");
            }
        });
    }

    /**
     * Computes the total shown at the top as the cart's discounted item total plus its current
     * shipping cost, and stores it in the static Cart.total for later steps. For example, 120000
     * plus 15000 stores 135000 and shows it formatted. It is called again after each method
     * selection so the shipping part follows the choice.
     */
    private void updateTotal() {
        int initialPrice = Cart.instance.getDiscountedTotal(false, false, 0);
        int shippingPrice = Cart.instance.getShippingCost();
        Cart.total = initialPrice + shippingPrice;
        final String totalPrice = App.formatPrice(String.valueOf(Cart.total));
        cartTotalText.setText("مجموع خرید: " + totalPrice + " تومان");
    }

    /**
     * Shows the no-address message with an add-address action, and keeps the detail layout hidden.
     * The customer is captured in the click listener so the editor opens pre-filled with whatever
     * the server returned.
     */
    public void showAddAddressPrompt(final Customer customer) {
        addressStatusIcon.setVisibility(View.GONE);
        addressErrorIcon.setVisibility(View.GONE);
        changeAddressText.setText("ثبت آدرس");
        addressStatusText.setText("هیچ آدرس ثبت شده ای ندارید\nلطفا آدرس خود را ثبت کنید");
        addressDataLayout.setVisibility(View.VISIBLE);
        showingAddressLayout.setVisibility(View.GONE);
        changeAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChangeAddress(customer);
            }
        });
    }

    /**
     * Stores the customer on the Cart and fills the detail fields from the shipping address, with
     * the phone taken from billing. Used both for the server response and for the result returned
     * by the address editor; each call replaces the click listener with one bound to the latest
     * customer.
     */
    public void showSavedAddress(final Customer customer) {
        Cart.instance.setCustomer(customer);
        addressStatusIcon.setVisibility(View.VISIBLE);
        addressLoading.setVisibility(View.GONE);
        addressErrorIcon.setVisibility(View.GONE);
        changeAddressText.setText("تغییر آدرس");
        addressDataLayout.setVisibility(View.VISIBLE);
        showingAddressLayout.setVisibility(View.VISIBLE);
        addressStatusText.setText("مرسوله شما به آدرس زیر ارسال میشود:");
        addressNameText.setVisibility(View.VISIBLE);
        addressNameText.setText(customer.getShipping().getFirstName() + " " + customer.getShipping().getLastName());
        cityText.setText(customer.getShipping().getCity());
        addressText.setText(customer.getShipping().getAddress1());
        phoneText.setText(customer.getBilling().getPhone());
        postcodeText.setText(customer.getShipping().getPostcode());
        stateText.setText(App.getStateName(customer.getShipping().getState()));
        changeAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChangeAddress(customer);
            }
        });
    }

    /**
     * Builds filteredMethods from the server list, renders it and selects the first entry. An
     * empty list only shows a message and nothing is rendered. Any heavy item restricts the choice
     * to enabled methods with instance id 16 or 17. Otherwise the free-shipping threshold decides
     * whether the free method is offered, and the Cart gets backup free and paid methods for later
     * steps.
     */
    public void showShippingMethods(List<ShippingMethod> methods) {
        shippingMethods = methods;
        if (methods.size() == 0) {
            App.showMessage(activity, "هیچ روش حمل و نقلی پیدا نشد! "+"آیا آیدی zone را تعریف کرده اید؟");
        } else {

            List<CartItem> cartItems = Cart.instance.getCartItems();

            // The weight is the total quantity of items flagged heavy, not a physical weight.
            for (int i = 0; i < cartItems.size(); i++) {
                CartItem item = cartItems.get(i);
                if (item.isHeavy()) {
                    totalWeight = totalWeight + item.getQuantity();
                }
            }
            if (totalWeight > 0) {
                // Heavy items only allow the enabled instances 16 and 17
                for (int i = 0; i < methods.size(); i++) {
                    if (methods.get(i).getInstanceId() == 16 || methods.get(i).getInstanceId() == 17) {
                        if (methods.get(i).isEnabled()){
                            filteredMethods.add(methods.get(i));
                        }
                    }
                }
                renderMethods(filteredMethods);
                // If no method had instance id 16 or 17, the list is empty and
                // selectShippingMethod shows a message instead of selecting.
                selectShippingMethod(0);
            } else {
                boolean foundFree = false;
                boolean freeShippingReached = false;
                boolean foundFlat = false;
                for (int i = 0; i < methods.size(); i++) {
                    ShippingMethod shm = methods.get(i);
                    if (shm.isEnabled()) {
                        availableMethods.add(shm);
                        if (shm.getMethodId().equals("free_shipping")) {
                            freeShippingMethod = shm;
                            foundFree = true;
                            // Free shipping applies once the cart total reaches its minimum amount
                            int min_amount = Integer.parseInt(shm.getSettings().getMinAmount().getValue());
                            // For example, a minimum of 500000 against a discounted total of
                            // 600000 marks free shipping as reached, while a total of 400000 does
                            // not.
                            if (min_amount <= Cart.instance.getDiscountedTotal(false, false, 0)) {
                                freeShippingReached = true;
                            }

                        } else {
                            // Only the first enabled non-free method in server order becomes the
                            // Cart's backup paid method.
                            if (!foundFlat) {
                                Cart.instance.setBackupPaidShipping(shm);
                                foundFlat = true;
                            }
                        }
                    }
                }
                if (foundFree) {
                    Cart.instance.setBackupFreeShipping(freeShippingMethod);
                }
                // Below the threshold, or without a free method, every enabled method except free
                // shipping and instance ids 15, 16 and 17 is offered.
                if (!foundFree || !freeShippingReached) {
                    for (int i = 0; i < availableMethods.size(); i++) {
                        if (!availableMethods.get(i).getMethodId().equals("free_shipping") &&
                                availableMethods.get(i).getInstanceId() != 16 &&
                                availableMethods.get(i).getInstanceId() != 17 &&
                                availableMethods.get(i).getInstanceId() != 15) {
                            filteredMethods.add(availableMethods.get(i));
                        }
                    }
                } else {
                    // Once the threshold is reached, free shipping is listed first; with
                    // App.freeShippingOnly it is the only method added here, otherwise the
                    // non-free methods whose id is not 15 follow it.
                    if (App.freeShippingOnly) {
                        filteredMethods.add(freeShippingMethod);
                    } else {
                        filteredMethods.add(freeShippingMethod);
                        for (int i = 0; i < availableMethods.size(); i++) {
                            if (!availableMethods.get(i).getMethodId().equals("free_shipping") && availableMethods.get(i).getId() != 15) {
                                filteredMethods.add(availableMethods.get(i));
                            }
                        }
                    }
                }
                // Whatever branch ran above, an enabled method with id 15 is appended at the end,
                // so it is always offered last in the non-heavy case.
                for(int i=0;i<availableMethods.size();i++){
                    if(availableMethods.get(i).getId()==15){
                        if (availableMethods.get(i).isEnabled()){
                            filteredMethods.add(availableMethods.get(i));
                        }
                    }
                }
                renderMethods(filteredMethods);
                selectShippingMethod(0);
            }
        }
    }

    /**
     * Inflates one row per method into the holder and records its checkbox in the same order,
     * which keeps row index, checkbox index and list index aligned for selectShippingMethod. The
     * price label is "free" text for free shipping, the configured cost for flat rate, and a fixed
     * label for any other method id.
     */
    private void renderMethods(List<ShippingMethod> methods) {
        for (int i = 0; i < methods.size(); i++) {
            final ShippingMethod shm = methods.get(i);
            final View methodsItems = layoutInflater.inflate(R.layout.shipping_methods_item, null);
            final TextViewPlus postName = methodsItems.findViewById(R.id.post_name);
            final ImageView postIcon = methodsItems.findViewById(R.id.post_icon);
            final SmoothCheckBox postCheckBox = methodsItems.findViewById(R.id.post_checkbox);
            final TextViewPlus postPrice = methodsItems.findViewById(R.id.post_price);
            methodCheckBoxes.add(postCheckBox);

            LinearLayout clickLayout = methodsItems.findViewById(R.id.post_clicklayout);
            postName.setText(shm.getTitle());

            if (shm.getMethodId().equals("free_shipping")) {
                postPrice.setText("رایگان");
            }else if(shm.getMethodId().equals("flat_rate")) {
                // Ids 16 and 17 get a computed price from the base cost plus the per-unit class
                // cost times totalWeight.
                if (shm.getId() == 16 || shm.getId() == 17) {
                    // Base cost plus the per-unit package cost for every heavy item
                    String heavyCostStr = shm.getSettings().getCost().getValue();
                    String packageCostStr = shm.getSettings().getClassCost().getValue();
                    // Keeps only the text after the first asterisk; for a value like "x * 3000"
                    // this gives "3000". A value without an asterisk throws
                    // ArrayIndexOutOfBoundsException here.
                    packageCostStr = packageCostStr.split("\\*")[1].trim();

                    int heavyCostInt = App.parseInt(heavyCostStr);
                    int packageCostInt = App.parseInt(packageCostStr);
                    // For example, a base cost of 20000, a unit cost of 3000 and a totalWeight of
                    // 2 give 26000.
                    int cost = heavyCostInt + (packageCostInt * totalWeight);
                    postPrice.setText(App.formatPrice(String.valueOf(cost)) + " تومان");
                } else {
                    postPrice.setText(App.formatPrice(shm.getSettings().getCost().getValue()) + " تومان");
                }
            } else {
                postPrice.setText("محلی");
            }
            setCarrierIcon(postIcon,shm.getTitle());

            // The loop index is copied into a final local so the click listener selects this row's
            // position.
            final int index = i;
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectShippingMethod(index);
                }
            });
            postMethodsHolder.addView(methodsItems);
        }
    }

    /**
     * Checks the checkbox at index, unchecks all others, makes the matching filteredMethods entry
     * the Cart's shipping and refreshes the total. It then marks a method as chosen and turns the
     * next-step button from spinner to arrow and text. With an empty filteredMethods it only shows
     * a message and leaves the button disabled.
     */
    private void selectShippingMethod(int index) {
        if (filteredMethods.isEmpty()) {
            App.showMessage(activity, "هیچ روش حمل و نقلی پیدا نشد! "+"آیا آیدی zone را تعریف کرده اید؟");
            return;
        }
        for (int i = 0; i < methodCheckBoxes.size(); i++) {
            if (i != index) {
                methodCheckBoxes.get(i).setChecked(false);
            }
        }
        // The second argument requests the checkbox's animated transition, unlike the plain
        // unchecks above.
        methodCheckBoxes.get(index).setChecked(true,true);
        Cart.instance.setShipping(filteredMethods.get(index));
        updateTotal();
        hasShippingMethod = true;
        gotoNextStepLayout.setEnabled(true);
        gotoNextStepArrow.setVisibility(View.VISIBLE);
        gotoNextStepText.setVisibility(View.VISIBLE);
        gotoNextStepLoading.setVisibility(View.GONE);
    }

    /**
     * Picks a carrier icon by checking the method title for known carrier keywords in Persian and
     * Latin spellings. Checks run top to bottom and the first match wins, so a title containing
     * two keywords gets the earlier icon. Titles with no match get the generic icon.
     */
    private void setCarrierIcon(ImageView postIcon, String title) {
        if (title.contains("پست سفارشی") || title.contains("پست جمهوری اسلامی") || title.contains("پست ایران")) {
            postIcon.setImageResource(R.mipmap.post_sefareshi);
        }else if (title.contains("پست پیشتاز") || title.contains("pishtaz") || title.contains("پیشتاز")) {
            postIcon.setImageResource(R.mipmap.post_pishtaz);
        }else if (title.contains("تی ان تی") || title.contains("TNT") || title.contains("tnt")) {
            postIcon.setImageResource(R.mipmap.post_tnt);
        } else if (title.contains("دی اچ ال") || title.contains("DHL") || title.contains("dhl")) {
            postIcon.setImageResource(R.mipmap.post_dhl);
        } else if (title.contains("آرامکس") || title.contains("ارامکس")) {
            postIcon.setImageResource(R.mipmap.post_aramax);
        } else if (title.contains("سپیدبال") || title.contains("سپید بال")) {
            postIcon.setImageResource(R.mipmap.post_sepidbal);
        }else if (title.contains("گیتی رسان")) {
            postIcon.setImageResource(R.mipmap.post_gitiresan);
        }else if (title.contains("ترابر ماهان") || title.contains("ترابرماهان")) {
            postIcon.setImageResource(R.mipmap.post_tarabarmahan);
        } else if (title.contains("تی پی جی") || title.contains("TPG") || title.contains("tpg")) {
            postIcon.setImageResource(R.mipmap.post_tpg);
        } else if (title.contains("آسان رسان")) {
            postIcon.setImageResource(R.mipmap.post_asanresan);
        } else if (title.contains("داربکس") || title.contains("darbex") || title.contains("DARBEX")) {
            postIcon.setImageResource(R.mipmap.post_darbex);
        } else if (title.contains("کاراپست") || title.contains("کارا پست")) {
            postIcon.setImageResource(R.mipmap.post_karapost);
        } else if (title.contains("پیام داهی")) {
            postIcon.setImageResource(R.mipmap.post_payamdahi);
        } else if (title.contains("فرادریاها") || title.contains("فرا دریا ها")) {
            postIcon.setImageResource(R.mipmap.post_faradaryaha);
        } else if (title.contains("بارآرا") || title.contains("بارارا")) {
            postIcon.setImageResource(R.mipmap.post_barara);
        } else if (title.contains("آسمان") || title.contains("آسمان")) {
            postIcon.setImageResource(R.mipmap.post_aseman);
        } else {
            postIcon.setImageResource(R.mipmap.post_all);
        }
    }

    /**
     * Opens the address editor with the customer serialized as JSON under the "customer" extra and
     * waits for its result. A null customer makes toJson throw, and the exception's message is
     * shown instead of opening the editor.
     */
    public void openChangeAddress(Customer customer) {
        try {
            Intent intent = new Intent(activity, ChangeUserAddressActivity.class);
            intent.putExtra("customer", customer.toJson());
            startActivityForResult(intent, addressRequestCode);
        } catch (NullPointerException ex) {
            App.showMessage(activity, ex.getMessage());
        }
    }

    /**
     * Only result code 1 from the address editor counts as a saved address. Its "customer" JSON is
     * parsed, shown and kept in selectedAddress, and hasAddress becomes true, so the user can
     * continue without reloading from the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == addressRequestCode) {
            if (resultCode == 1) {
                selectedAddress = Customer.fromJson(data.getStringExtra("customer"));
                showSavedAddress(selectedAddress);
                hasAddress = true;
            }
        }
    }

    /**
     * Advances only when both an address and a shipping method are set. It locks the button, fades
     * the scroll view out behind a loading view, and after 1250 ms sets Cart.step to 3 and
     * replaces this fragment with ReviewFragment. If neither is set yet, it only logs; if one is
     * missing, it shows a message for each missing part.
     */
    private void setupNextStepClick() {
        gotoNextStepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasAddress && hasShippingMethod) {
                    gotoNextStepLayout.setEnabled(false);
                    gotoNextStepArrow.setVisibility(View.GONE);
                    gotoNextStepText.setVisibility(View.GONE);
                    gotoNextStepLoading.setVisibility(View.VISIBLE);
                    // The delayed transition animates the visibility changes that follow inside
                    // rootFrame.
                    TransitionManager.beginDelayedTransition(rootFrame);
                    cartScrollView.setVisibility(View.INVISIBLE);
                    cartViewLoading.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Cart.step = 3;
                            Cart.showFragment(new ReviewFragment(), activity);
                        }
                    }, 1250);
                } else if (!hasAddress && !hasShippingMethod) {
                    App.log("loading data");
                } else {
                    if (!hasAddress) {
                        App.showMessage(activity, "لطفا یک آدرس معتبر وارد کنید");
                    }
                    if (!hasShippingMethod) {
                        App.showMessage(activity, "لطفا تا باگذاری روش ارسال صبر کنید");
                    }
                }
            }
        });
    }

}
