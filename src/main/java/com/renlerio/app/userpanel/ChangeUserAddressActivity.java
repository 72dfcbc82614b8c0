/*
 * Lets the customer edit their billing details and send them to the server. onCreate parses the
 * customer JSON from the "customer" extra, and initViews fills the fields from its billing
 * address. setupStateField makes the province field open a picker dialog. On submit, the checks
 * run in a fixed order, then submitChanges sends one CheckoutForm whose billing and shipping parts
 * both carry the entered address. On success the updated customer goes back to the caller as JSON
 * with result code 1. The Cart2 loader supplies the id used in the request; it is opened in
 * onCreate and closed in onDestroy.
 */
package com.renlerio.app.userpanel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.renlerio.app.App;
import com.renlerio.app.MainActivity;
import com.renlerio.app.R;
import com.renlerio.app.customer.Customer;
import com.renlerio.app.lib.Cart2;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.request.AddressForm;
import com.renlerio.app.request.CheckoutForm;
import com.renlerio.app.request.ShippingForm;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeUserAddressActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous listeners and Retrofit callbacks can pass it as the
     * Context for App.showMessage and the dialog builder.
     */
    AppCompatActivity activity;

    EditText nameEdit,lastNameEdit,emailEdit,cityEdit,addressEdit,phoneEdit,postcodeEdit;
    TextViewPlus stateText,submitText;
    LinearLayout submitButton;
    ImageView backButton;
    com.wang.avi.AVLoadingIndicatorView submitLoading;
    Customer customer;
    /**
     * Opened in onCreate and closed in onDestroy; its getClu() value identifies the customer in
     * the updateCustomer call.
     */
    private Cart2 loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loader = new Cart2(activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        App.initActivity(activity);
        setContentView(R.layout.user_panel_change_user_address);
        // Must be parsed before initViews, which reads its billing fields; hasChanges and
        // submitChanges compare against and copy from the same object.
        customer = Customer.fromJson(getIntent().getStringExtra("customer"));
        initViews();
        // Runs after initViews has filled stateText, so the hint appears only when the stored
        // state has no display name.
        setupStateField();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Checks run in this order: required fields, then changes, then phone, then
                    // email. An unchanged form therefore closes without a request even when its
                    // phone number would fail isPhoneValid.
                    if(areRequiredFieldsFilled()){
                        if(hasChanges()){
                            if(isPhoneValid()){
                                if(isEmailValid()){
                                    // Swaps the label for the spinner while the request is in
                                    // flight; both Retrofit callbacks swap them back.
                                    submitText.setVisibility(View.GONE);
                                    submitLoading.setVisibility(View.VISIBLE);
                                    submitChanges();
                                }else {
                                    App.showMessage(activity,"لطفا یک ایمیل معتبر وارد کنید");
                                }
                            }else {
                                App.showMessage(activity,"لطفا یه شماره موبایل صحیح وارد کنید");
                            }
                        }else{
                            App.showMessage(activity,"اطلاعات تغییری نکرد");
                            finish();
                        }
                    }else {
                        App.showMessage(activity,"لطفا فیلد های ضروری را وارد نمایید");
                    }
            }
        });

    }

    /**
     * Binds views and applies App.typeface. It then prefills every field from the billing address,
     * except email, which comes from the customer itself. The spinner starts hidden.
     */
    public  void initViews(){
        backButton = findViewById(R.id.back);

        nameEdit =findViewById(R.id.name_et);
        lastNameEdit =findViewById(R.id.lastname_et);
        stateText =findViewById(R.id.state_et);
        cityEdit =findViewById(R.id.city_et);
        addressEdit =findViewById(R.id.address_et);
        phoneEdit =findViewById(R.id.phone_et);
        postcodeEdit =findViewById(R.id.postcode_et);
        emailEdit =findViewById(R.id.email_et);

        submitButton =findViewById(R.id.submit);
        submitText =findViewById(R.id.submit_text);
        submitLoading =findViewById(R.id.submit_loading);

        nameEdit.setTypeface(App.typeface);
        lastNameEdit.setTypeface(App.typeface);
        stateText.setTypeface(App.typeface);
        cityEdit.setTypeface(App.typeface);
        addressEdit.setTypeface(App.typeface);
        phoneEdit.setTypeface(App.typeface) ;
        postcodeEdit.setTypeface(App.typeface);
        emailEdit.setTypeface(App.typeface);

        nameEdit.setText(customer.getBilling().getFirstName());
        lastNameEdit.setText(customer.getBilling().getLastName());
        cityEdit.setText(customer.getBilling().getCity());
        addressEdit.setText(customer.getBilling().getAddress1());
        phoneEdit.setText(customer.getBilling().getPhone());
        postcodeEdit.setText(customer.getBilling().getPostcode());
        emailEdit.setText(customer.getEmail());
        // The stored state is a code, but the field shows its name. submitChanges turns the name
        // back with App.getStateCode, and hasChanges compares names, not codes.
        stateText.setText(App.getStateName(customer.getBilling().getState()));

        submitText.setVisibility(View.VISIBLE);
        submitLoading.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void setupStateField() {
        if (stateText.getText().toString().equals("")) {
            // Only a hint is set, so the text stays empty and areRequiredFieldsFilled still
            // rejects the form until a state is picked.
            stateText.setHint("استان را انتخاب کنید");
        }
        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStateDialog();
            }
        });
    }

    public void showStateDialog() {

        // Builds a cancelable dialog listing App.getStates(). Picking a row writes it into
        // stateText and closes the dialog.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.select_state_dialog, null);
        builder.setView(dialogView);

        final ListView listView = dialogView.findViewById(R.id.stateslist);
        ArrayList<String> lis = App.getStates();

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_state_list, R.id.text1, lis);
        listView.setAdapter(arrayAdapter);

        builder.setCancelable(true);
        // builder.show() both creates and displays the dialog; the final reference lets the item
        // listener dismiss it.
        final androidx.appcompat.app.AlertDialog dialog = builder.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                String state = (String) listView.getItemAtPosition(position);
                // Trimmed because this text is later passed to App.getStateCode and compared in
                // hasChanges.
                stateText.setText(state.trim());
                dialog.dismiss();
            }
        });
    }

    public boolean areRequiredFieldsFilled(){
        // Postcode and email are optional. The test is equals(""), so a field holding only spaces
        // counts as filled.
        return !nameEdit.getText().toString().equals("") && !lastNameEdit.getText().toString().equals("") && !stateText.getText().toString().equals("") && !cityEdit.getText().toString().equals("") && !addressEdit.getText().toString().equals("") && !phoneEdit.getText().toString().equals("") ;
    }
    public boolean isPhoneValid(){
        // Only the prefix and the length are tested: "09123456789" (11 chars) passes, and
        // "9123456789" or "0912345678" fails.
        return phoneEdit.getText().toString().startsWith("09")&&phoneEdit.getText().toString().length()==11;
    }
    public boolean isEmailValid(){
        // An empty email passes because the field is optional; it is still sent as an empty
        // string.
        if(emailEdit.getText().toString().equals("")){
            return true;
        }else {
            return emailEdit.getText().toString().contains("@") && emailEdit.getText().toString().contains(".");
        }

    }
    public boolean hasChanges(){
        // True as soon as any one of the eight fields differs from the loaded customer; changing
        // only the postcode is enough.
        return !nameEdit.getText().toString().equals(customer.getBilling().getFirstName()) || !lastNameEdit.getText().toString().equals(customer.getBilling().getLastName()) || !stateText.getText().toString().equals(App.getStateName(customer.getBilling().getState())) || !cityEdit.getText().toString().equals(customer.getBilling().getCity()) || !addressEdit.getText().toString().equals(customer.getBilling().getAddress1()) || !phoneEdit.getText().toString().equals(customer.getBilling().getPhone()) || !postcodeEdit.getText().toString().equals(customer.getBilling().getPostcode()) || !emailEdit.getText().toString().equals(customer.getEmail());

    }

    /**
     * Builds the form from the current field text and enqueues updateCustomer; the callbacks run
     * on the main thread, so they touch views directly.
     */
    public void submitChanges(){
        CheckoutForm checkoutForm = new CheckoutForm();

        checkoutForm.setFirstName(nameEdit.getText().toString());
        checkoutForm.setLastName(lastNameEdit.getText().toString());
        checkoutForm.setEmail(emailEdit.getText().toString());

        // Company, address2 and country are kept from the stored billing address because the
        // screen has no fields for them; the state name becomes a code.
        checkoutForm.setBilling(new AddressForm(nameEdit.getText().toString(),lastNameEdit.getText().toString(),customer.getBilling().getCompany(),addressEdit.getText().toString(),customer.getBilling().getAddress2(),cityEdit.getText().toString(),App.getStateCode(stateText.getText().toString()),postcodeEdit.getText().toString(),customer.getBilling().getCountry(),emailEdit.getText().toString(),phoneEdit.getText().toString()));
        // Shipping gets the same entered name, address, city, state and postcode, but keeps the
        // stored shipping company, address2 and country. It carries no email or phone.
        checkoutForm.setShipping(new ShippingForm(nameEdit.getText().toString(),lastNameEdit.getText().toString(),customer.getShipping().getCompany(),addressEdit.getText().toString(),customer.getShipping().getAddress2(),cityEdit.getText().toString(),App.getStateCode(stateText.getText().toString()),postcodeEdit.getText().toString(),customer.getShipping().getCountry()));

        App.log(checkoutForm.toJson());
        MainActivity.apiService.updateCustomer(loader.getClu(),checkoutForm).enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(@NonNull Call<Customer> call, @NonNull Response<Customer> response) {
                submitLoading.setVisibility(View.GONE);
                submitText.setVisibility(View.VISIBLE);
                // A success sets result code 1 with the new customer JSON under "customer". If the
                // body is null, toJson throws and the inner catch shows the message. The screen
                // still finishes, with no result set.
                if (response.isSuccessful()) {
                    try {
                        Customer c = response.body();
                        try {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("customer", c.toJson());
                            setResult(1, resultIntent);
                        } catch (NullPointerException e) {
                            App.showMessage(activity, e.getMessage());
                        }
                        finish();
                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                    }
                } else {
                    // A non-2xx reply keeps the screen open with the entered values so the user
                    // can retry.
                    App.log("UnSeccessful Respone :" + response.toString());
                    App.showMessage(activity,"خطا در ارسال اطلاعات");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Customer> call, @NonNull Throwable t) {
                App.log("on Failure" + t.getMessage());
                submitLoading.setVisibility(View.GONE);
                submitText.setVisibility(View.VISIBLE);
                App.showMessage(activity,"خطا در ارسال اطلاعات");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the loader opened in onCreate.
        super.onDestroy();
        loader.close();
    }
}
