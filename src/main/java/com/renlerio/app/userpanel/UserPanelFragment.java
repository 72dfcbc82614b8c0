/*
 * Shows the signed-in customer's billing details, or a prompt to fill them in, and offers order
 * tracking and logout. onCreateView calls loadCustomer only when MainActivity's api service and
 * session exist, otherwise it restarts MainActivity and finishes this host. The response chooses
 * showRegisterPrompt or showCustomerInfo; both wire the change-info button to openChangeAddress,
 * which starts the address screen for a result. onActivityResult redraws the details from the
 * customer JSON that screen returns, and the logout dialog marks the session logged out and
 * switches MainActivity to tab 1.
 */
package com.renlerio.app.userpanel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renlerio.app.App;
import com.renlerio.app.MainActivity;
import com.renlerio.app.R;
import com.renlerio.app.account.AccountFragment;
import com.renlerio.app.customer.Customer;
import com.renlerio.app.lib.TextViewPlus;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPanelFragment extends Fragment  {

    View rootView;
    AppCompatActivity activity;
    TextViewPlus changeInfoButton,fullName,addressStatus,welcomeText,city,state,address,phone,postcode;
    LinearLayout showingAddressLayout,trackOrdersButton,exitButton;
    LinearLayout rootLayout;
    AVLoadingIndicatorView addressLoading;
    Customer customer;
    /**
     * Request code for the address screen; onActivityResult compares incoming results against it.
     */
    int requestCode=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_panel_main, container, false);
        initViews();

        // loadCustomer reads both statics, so if either is null the host is restarted instead.
        if (MainActivity.apiService != null && MainActivity.session != null)
       loadCustomer();
        else {
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }

        return rootView;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(AppCompatActivity)context;
    }




    private void initViews() {
        rootLayout=(LinearLayout)rootView.findViewById(R.id.rootlayout);
        welcomeText=(TextViewPlus)rootView.findViewById(R.id.welcome_text);
        fullName=(TextViewPlus)rootView.findViewById(R.id.full_name);
        addressStatus = (TextViewPlus)rootView.findViewById(R.id.address_status);
        showingAddressLayout=(LinearLayout)rootView.findViewById(R.id.showing_address_layout);
        city=(TextViewPlus)rootView.findViewById(R.id.city);
        state=(TextViewPlus)rootView.findViewById(R.id.state);
        address=(TextViewPlus)rootView.findViewById(R.id.address);
        phone=(TextViewPlus)rootView.findViewById(R.id.phone);
        postcode=(TextViewPlus)rootView.findViewById(R.id.postcode);
        changeInfoButton = (TextViewPlus)rootView.findViewById(R.id.change_info);
        addressLoading = (AVLoadingIndicatorView) rootView.findViewById(R.id.address_loading);
        trackOrdersButton=(LinearLayout)rootView.findViewById(R.id.track_orders);
        exitButton=(LinearLayout)rootView.findViewById(R.id.exit);


        // Starting state: spinner shown, address block and greeting hidden until the response;
        // INVISIBLE keeps the button's space in the layout.
        addressLoading.setVisibility(View.VISIBLE);
        showingAddressLayout.setVisibility(View.GONE);
        changeInfoButton.setVisibility(View.INVISIBLE);
        fullName.setVisibility(View.GONE);
        welcomeText.setVisibility(View.GONE);


        trackOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Moves the account pager to its first page with a smooth scroll; the null
                    // check and empty catch make the tap a no-op when the pager is unavailable.
                    if (AccountFragment.viewPager!=null)
                    AccountFragment.viewPager.setCurrentItem(0,true);
                }
                catch (Exception e) {

                }

            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showLogoutDialog();
            }
        });

    }

    public void loadCustomer() {
        // Here the session value is passed as a string, unlike the orders call.
        MainActivity.apiService.getCustomer(MainActivity.session.getClu()).enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                // Hidden on every response, whichever branch follows.
                addressLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // Address and phone each need at least two characters: an address of "" or
                        // "A" gives the prompt, while "Main St" with a phone of two or more
                        // characters shows the details. A null billing, address or phone throws
                        // and lands in the catch.
                        Customer temp=response.body();
                        // Address and phone must both be filled in before the info is shown
                        if (temp.getBilling().getAddress1().length()<2
                                ||temp.getBilling().getPhone().length()<2
                                )
                     showRegisterPrompt(temp);
                        else showCustomerInfo(temp);

                    } catch (NullPointerException ex) {
                        // Any null in the body shows an error message in addressStatus in place of
                        // the address block.
                        App.log("NullPointerException Happend : \n" + ex.getMessage());
                        addressLoading.setVisibility(View.GONE);
                        showingAddressLayout.setVisibility(View.GONE);
                        addressStatus.setVisibility(View.VISIBLE);
                        addressStatus.setText("متاسفانه خطای NullPointerException پیش آمد");

                    }
                } else {App.log("UnSeccessful Respone " + response.errorBody());
                    // A non-2xx reply uses the same error layout with its own message.
                    addressLoading.setVisibility(View.GONE);
                    showingAddressLayout.setVisibility(View.GONE);
                    addressStatus.setVisibility(View.VISIBLE);
                    addressStatus.setText("متاسفانه خطایی در پاسخ سرور پیش آمد");
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                // A network or conversion failure is shown the same way with a third message.
                addressLoading.setVisibility(View.GONE);
                showingAddressLayout.setVisibility(View.GONE);
                addressStatus.setVisibility(View.VISIBLE);
                addressStatus.setText("متاسفانه خطایی در دریافت اطلاعات پیش آمد");


            }
        });

    }


    /**
     * The button is relabelled for entering details and captures this customer, so the address
     * screen opens with whatever data it already has.
     */
    public void showRegisterPrompt(final Customer customer) {
        changeInfoButton.setVisibility(View.VISIBLE);
        changeInfoButton.setText("ثبت اطلاعات");
        addressStatus.setVisibility(View.VISIBLE);
        showingAddressLayout.setVisibility(View.GONE);
        changeInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openChangeAddress(customer);
            }
        });
    }

    public void showCustomerInfo(final Customer customer) {
        // Stored in the session before drawing; this runs after both the initial load and an edit,
        // keeping the session in step with the screen.
        MainActivity.session.setCustomer(customer);
        // Animates the visibility changes that follow within the root layout.
        TransitionManager.beginDelayedTransition(rootLayout);
        addressLoading.setVisibility(View.GONE);
        changeInfoButton.setVisibility(View.VISIBLE);
        changeInfoButton.setText("ویرایش");
        showingAddressLayout.setVisibility(View.VISIBLE);
        addressStatus.setVisibility(View.GONE);
        fullName.setVisibility(View.VISIBLE);
        welcomeText.setVisibility(View.VISIBLE);
        // First and last names are joined with a single space.
        fullName.setText(customer.getBilling().getFirstName()+" "+customer.getBilling().getLastName());
        city.setText(customer.getBilling().getCity());
        address.setText(customer.getBilling().getAddress1());
        phone.setText(customer.getBilling().getPhone());
        postcode.setText(customer.getBilling().getPostcode());
        state.setText(App.getStateName(customer.getBilling().getState()));
        changeInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChangeAddress(customer);
            }
        });
    }

    /**
     * A null customer makes toJson throw, which is caught and shown to the user as a message
     * instead of starting the screen.
     */
    public void openChangeAddress(Customer customer) {
        try {
            Intent intent=new Intent(activity,ChangeUserAddressActivity.class);
            intent.putExtra("customer",customer.toJson());
            startActivityForResult(intent,requestCode);
        }
        catch (NullPointerException ex) {
            App.showMessage(activity,ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this screen's request code are handled; any other result code, such as
        // RESULT_CANCELED (0) after Back, leaves the view unchanged.
        if (requestCode==this.requestCode) {
            // The address screen returns 1 together with the edited customer
            if (resultCode==1) {
                // Replaces the stored customer with the edited one; data must carry the "customer"
                // extra for this to succeed.
                customer = Customer.fromJson(data.getStringExtra("customer"));
              showCustomerInfo(customer);
            }
        }
    }

    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated without a parent, since the dialog supplies its own container.
        View dialogView = getLayoutInflater().inflate(R.layout.normal_dialog, null);
        builder.setView(dialogView);



        TextViewPlus title = (TextViewPlus) dialogView.findViewById(R.id.title);
        TextViewPlus message = (TextViewPlus) dialogView.findViewById(R.id.message);
        TextViewPlus positive = (TextViewPlus) dialogView.findViewById(R.id.positive);
        TextViewPlus negative = (TextViewPlus) dialogView.findViewById(R.id.negative);

        // The views above belong to the dialog's inflated layout, so setting text and listeners
        // after show still updates the visible dialog.
        final AlertDialog dialog = builder.show();

        title.setText("خروج از حساب کاربری");
        message.setText("آیا از انجام این کار اطمینان دارید؟");
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The session is marked logged out first, then MainActivity resets its fragments, a
            // message is shown and the dialog closes before the tab switch.
            MainActivity.session.setClu("off");
            MainActivity.resetFragments(activity);
            App.showMessage(activity,"با موفقیت خارج شدید");
                dialog.dismiss();
            MainActivity.showTab(activity,1);
            MainActivity.tabBar.setModelIndex(0,true);
            }
        });



        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog and leaves the session as it was.
                dialog.dismiss();

            }
        });
        builder.setCancelable(true);
    }


}
