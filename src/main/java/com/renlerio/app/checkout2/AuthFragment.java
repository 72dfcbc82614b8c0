/*
 * Lets a shopper log in or sign up during checkout, then moves the cart to the shipping step.
 * onCreateView inflates the layout, bindViews finds every view and sets the starting visibility,
 * and click listeners then drive validation, form switching and the network calls. loginUser and
 * submitRegistration each enqueue an asynchronous Retrofit call; their callbacks restore the
 * button's text and loading state, show a message through the activity cached in onAttach, and on
 * success store the user id in Cart and show CartShippingFragment. The login and signup forms sit
 * in one layout and are swapped by changing visibility under an animated transition.
 */
package com.renlerio.app.checkout2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dd.ShadowLayout;
import com.renlerio.app.App;
import com.renlerio.app.Cart;
import com.renlerio.app.R;
import com.renlerio.app.api.ApiClients;
import com.renlerio.app.api.ApiService;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.model.user.UserResponse;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each field below is assigned in bindViews, so none of them may be touched before onCreateView
 * has run.
 */
public class AuthFragment extends Fragment {

    View rootView;
    TextViewPlus cartTotalText;
    EditText userInput, passInput;
    FancyButton forgetPasswordButton;
    ViewGroup container;
    ImageView icon;
    ShadowLayout loginInputLayout, loginLayout;
    LinearLayout loginButton;
    FancyButton switchToSignupButton;
    LinearLayout loginMoreButtonsLayout;
    ImageView eyeIcon;
    LinearLayout loginFullView;
    TextViewPlus loginButtonText;
    AVLoadingIndicatorView loginLoadingView;
    TextViewPlus pleaseLoginText;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the listeners and
     * callbacks can use it for messages and fragment changes.
     */
    AppCompatActivity activity;
    EditText nameInput, lastNameInput,
            signupUserInput, signupMailInput, signupPassInput;
    ImageView signupEyeIcon;
    ShadowLayout signupInputLayout, signupLayout;
    LinearLayout signupButton;
    FancyButton switchToLoginButton;
    LinearLayout signupMoreButtonsLayout;
    LinearLayout signupFullView;
    TextViewPlus registerText;
    AVLoadingIndicatorView registerLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cart_step2_loginplease, container, false);

        // Must run right after inflation, since every listener set below uses the fields that
        // bindViews assigns.
        bindViews();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed on every press, even when validation then fails.
                hideKeyboard(activity, passInput);

                // On a valid press the text is swapped for the loading indicator; loginUser's
                // callbacks swap it back on both success and failure.
                if (hasLoginFields()) {
                    loginButtonText.setVisibility(View.GONE);
                    loginLoadingView.setVisibility(View.VISIBLE);
                    loginUser(userInput.getText().toString(), passInput.getText().toString());
                }else {
                    App.showMessage(activity, "لطفا نام کاربری رمز عبور وارد کنید.");
                }
            }
        });

        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the site's lost-password page in an external browser, built from
                // ApiClients.uriPrimary plus a fixed path.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiClients.uriPrimary+"my-account/lost-password/"));
                startActivity(browserIntent);
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order and only the first failing one shows its message, so an
                // empty form is reported before a bad email or username.
                if (!hasSignupFields()){
                    App.showMessage(activity, "لطفا فیلد های ثبتنام را پر نمایید");
                }else if (!isValidEmail()){
                    App.showMessage(activity, "لطفا یک ایمیل معتبر وارد کنید");
                }else if (!isUsernameAlphanumeric()){
                    App.showMessage(activity, "نام کاربری باید باحروف انگیسی باشد");
                }else if (!hasNoSpacesInUsername()){
                    App.showMessage(activity, "نام کاربری نباید شامل فاصله باشد");
                }else {
                    // Only reached when all four checks pass.
                    submitRegistration();

                }
            }
        });

        // Done last so that both forms' buttons are bound by bindViews first.
        setupSwitchListeners();

        return rootView;
    }

    private void setupSwitchListeners() {
        switchToSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login parts are hidden at once; the signup parts are revealed inside the
                // posted Runnable so the reveal is animated.
                loginInputLayout.setVisibility(View.INVISIBLE);
                loginLayout.setVisibility(View.INVISIBLE);
                icon.setVisibility(View.INVISIBLE);
                loginMoreButtonsLayout.setVisibility(View.INVISIBLE);
                pleaseLoginText.setVisibility(View.INVISIBLE);


                // Posting defers the reveal to the next pass of the UI message loop, after this
                // click has been handled.
                signupFullView.post(new Runnable() {
                    @Override
                    public void run() {
                        // beginDelayedTransition has to be called before the visibility changes
                        // under it; called after them, the changes would appear at once with no
                        // slide or fade.
                        animateFormTransition();
                        signupInputLayout.setVisibility(View.VISIBLE);
                        signupLayout.setVisibility(View.VISIBLE);
                        signupMoreButtonsLayout.setVisibility(View.VISIBLE);

                    }
                });

            }
        });
        switchToLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the signup switch, reversed: hide signup now, reveal the login
                // parts in a posted, animated step.
                signupInputLayout.setVisibility(View.INVISIBLE);
                signupLayout.setVisibility(View.INVISIBLE);
                signupMoreButtonsLayout.setVisibility(View.INVISIBLE);


                // The same five login views hidden by the other switch are made visible again
                // here.
                loginFullView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateFormTransition();
                        loginInputLayout.setVisibility(View.VISIBLE);
                        loginLayout.setVisibility(View.VISIBLE);
                        icon.setVisibility(View.VISIBLE);
                        loginMoreButtonsLayout.setVisibility(View.VISIBLE);
                        pleaseLoginText.setVisibility(View.VISIBLE);
                    }
                });

            }
        });
    }

    private void bindViews(){
        cartTotalText = (TextViewPlus) rootView.findViewById(R.id.cart_total);
        // Cart.total is read once here, so the shown total does not change while this view exists.
        cartTotalText.setText("مجموع خرید: " + App.formatPrice(String.valueOf(Cart.total)) + " تومان");
        userInput = (EditText) rootView.findViewById(R.id.user);
        passInput = (EditText) rootView.findViewById(R.id.pass);
        forgetPasswordButton = (FancyButton) rootView.findViewById(R.id.forget);
        container = (ViewGroup) rootView.findViewById(R.id.container);
        icon = (ImageView) rootView.findViewById(R.id.ic);
        loginInputLayout = (ShadowLayout) rootView.findViewById(R.id.inputlayout);
        loginLayout = (ShadowLayout) rootView.findViewById(R.id.loginlayout);
        loginButton = (LinearLayout) rootView.findViewById(R.id.login);
        switchToSignupButton = (FancyButton) rootView.findViewById(R.id.switchtosignup);
        loginMoreButtonsLayout = (LinearLayout) rootView.findViewById(R.id.more_btns_layout);
        eyeIcon = (ImageView) rootView.findViewById(R.id.eye);
        loginFullView = (LinearLayout) rootView.findViewById(R.id.loginfullview);
        loginButtonText = (TextViewPlus) rootView.findViewById(R.id.login_btn_text);
        loginLoadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.login_btn_loading);
        pleaseLoginText = (TextViewPlus) rootView.findViewById(R.id.please_login);

        /////////////signup belows////////////////////////
        nameInput = (EditText) rootView.findViewById(R.id.name2);
        lastNameInput = (EditText) rootView.findViewById(R.id.lastname2);
        signupUserInput = (EditText) rootView.findViewById(R.id.user2);
        signupMailInput = (EditText) rootView.findViewById(R.id.mail2);
        signupPassInput = (EditText) rootView.findViewById(R.id.pass2);
        signupEyeIcon = (ImageView) rootView.findViewById(R.id.eye2);
        signupInputLayout = (ShadowLayout) rootView.findViewById(R.id.inputlayout2);
        signupLayout = (ShadowLayout) rootView.findViewById(R.id.signuplayout2);
        signupButton = (LinearLayout) rootView.findViewById(R.id.signupbtn2);
        switchToLoginButton = (FancyButton) rootView.findViewById(R.id.switchtologin2);
        signupMoreButtonsLayout = (LinearLayout) rootView.findViewById(R.id.more_btns_layout2);
        signupFullView = (LinearLayout) rootView.findViewById(R.id.signupfullview);
        registerText = (TextViewPlus) rootView.findViewById(R.id.register_text);
        registerLoadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.register_loading);


        // signupLayout is set again further down; the later INVISIBLE call is the state that takes
        // effect.
        loginLayout.setVisibility(View.VISIBLE);
        signupLayout.setVisibility(View.GONE);
        userInput.setTypeface(App.typeface);
        passInput.setTypeface(App.typeface);
        signupUserInput.setTypeface(App.typeface);
        signupMailInput.setTypeface(App.typeface);
        signupPassInput.setTypeface(App.typeface);

        /////////////////////initilaze login form visibilities
        loginFullView.setVisibility(View.VISIBLE);
        signupFullView.setVisibility(View.VISIBLE);
        loginInputLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        loginMoreButtonsLayout.setVisibility(View.VISIBLE);
        pleaseLoginText.setVisibility(View.VISIBLE);
        //////////////////////initialize signup form visibilities
        signupInputLayout.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the signup views in the layout while hiding them, unlike GONE, which
        // removes them from it.
        signupLayout.setVisibility(View.INVISIBLE);
        signupMoreButtonsLayout.setVisibility(View.INVISIBLE);
        ///////////////////////////////////////////////////////

        //app typefaces
        userInput.setTypeface(App.typeface);
        passInput.setTypeface(App.typeface);
        nameInput.setTypeface(App.typeface);
        lastNameInput.setTypeface(App.typeface);
        signupUserInput.setTypeface(App.typeface);
        signupMailInput.setTypeface(App.typeface);
        signupPassInput.setTypeface(App.typeface);
    }

    private void animateFormTransition(){
        // Slide from the bottom and a fade run together with one interpolator and
        // App.transitionDuration.
        TransitionSet set = new TransitionSet()
                .addTransition(new Slide(Gravity.BOTTOM))
                .addTransition(new com.transitionseverywhere.Fade())
                .setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
        set.setDuration(App.transitionDuration);
        // Animates the visibility changes made right after this call inside the container view
        // group.
        TransitionManager.beginDelayedTransition(container, set);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an AppCompatActivity and throws ClassCastException
        // otherwise.
        activity = (AppCompatActivity) context;
    }

    private boolean hasLoginFields(){
        // Only empty strings are rejected; a field holding just spaces passes, as in "  ".
        return (!userInput.getText().toString().equals("") && !passInput.getText().toString().equals(""));
    }

    public boolean hasSignupFields(){
        return  (!signupUserInput.getText().toString().equals("") &&
                !signupMailInput.getText().toString().equals("") && !signupPassInput.getText().toString().equals(""));
    }

    public boolean isValidEmail(){
        return (signupMailInput.getText().toString().contains("@") && signupMailInput.getText().toString().contains("."));
    }

    public boolean isUsernameAlphanumeric(){
        // matches needs the whole string to fit, so "user1" passes and "user_1" or "ali reza"
        // fail; the "*" lets an empty string pass, but hasSignupFields has already rejected that
        // case.
        if(signupUserInput.getText().toString().matches("[a-zA-Z0-9]*")){
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasNoSpacesInUsername(){
        // Tests only the plain space character.
        return !signupUserInput.getText().toString().contains(" ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loginUser(String user, String pass){

        // A client is built from the typed username and password, and the current-user endpoint's
        // reply is read as raw text.
        ApiClients.createClient(user, pass).create(ApiService.class).getCurrentUser().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Done first so the button is restored on any HTTP reply, whether it succeeds,
                // fails or cannot be parsed.
                loginButtonText.setVisibility(View.VISIBLE);
                loginLoadingView.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    try {
                        // string() reads the body, which can throw IOException; a null body throws
                        // NullPointerException instead, and both are caught below and only logged.
                        String userJson = response.body().string();
                        App.log(">>>>>>>>>>>robinrobinuser>>>>>>>>>>>" + userJson);

                        // 0 acts as the "no user" marker: it is replaced only when the JSON has an
                        // "id" field.
                        int id = 0;

                        try {
                            JSONObject userObject = new JSONObject(userJson);
                            // A reply with "code" and no "id" leaves id at 0, so it falls into the
                            // wrong-credentials message below.
                            if( userObject.has("id")) {
                                id = userObject.getInt("id");
                            }else if(userObject.has("code")){
                                userObject.getString("code");
                            }

                            // Example: {"id":42} gives id 42, so the welcome message shows, the
                            // cart stores "42" and checkout moves to step 2; {"code":"x"} or {}
                            // keeps id 0.
                            if(id != 0){
                                App.showMessage(activity, "خوش آمدید");
                                // The user id is kept as a string in the shared Cart instance for
                                // the later checkout steps.
                                Cart.instance.setClu(String.valueOf(id));
                                // The step number is set before the shipping fragment is shown.
                                Cart.step = 2;
                                Cart.showFragment(new CartShippingFragment(), activity);
                            }else {
                                App.showMessage(activity, "نام کاربری یا رمز اشتباه است");
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object lands here and the user gets a
                            // generic server-error message.
                            Log.e("My App", "Could not parse malformed JSON: \"" + userJson + "\"");
                            App.showMessage(activity, "متاسفانه خطایی در پاسخ سرور پیش آمد");
                        }

                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n"+ e.getMessage());
                    } catch (IOException e) {
                        App.log("IOException Happend : \n" + e.getMessage());
                    }
                }else{
                    // Any non-2xx status is shown to the user as wrong credentials, whatever the
                    // server's reason.
                    App.log("UnSeccessful Respone " + response.errorBody());
                    App.showMessage(activity, "نام کاربری یا رمز اشتباه است");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                App.showMessage(activity, "متاسفانه خطایی در دریافت اطلاعات پیش آمد");
                // Restores the login button after a network failure, matching what onResponse
                // does.
                loginButtonText.setVisibility(View.VISIBLE);
                loginLoadingView.setVisibility(View.GONE);
            }
        });

    }

    public static void hideKeyboard(Context mContext, View mView) {
        // Looks up the input method service through the given context.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is needed only for its window token, which tells the service which window's
        // keyboard to close.
        inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    private void submitRegistration(){
        registerLoadingView.setVisibility(View.VISIBLE);
        registerText.setVisibility(View.GONE);
        // Disabling the button blocks a second submission while the call is pending; both
        // callbacks turn it on again.
        signupButton.setEnabled(false);

        //add the new user
        ApiClients.createAuthClient().create(ApiService.class).registerUser(
                signupUserInput.getText().toString(),
                signupPassInput.getText().toString(),
                nameInput.getText().toString(),
                lastNameInput.getText().toString(),
                signupMailInput.getText().toString()).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                // A null body makes user.getId() throw, which is caught and logged, leaving the
                // user on this form without a message.
                if(response.isSuccessful()){
                    try {
                        UserResponse user = response.body();
                        App.showMessage(activity, "خوش آمدید");
                        // Same hand-off as after login: the new user's id goes to Cart and the
                        // shipping step opens.
                        Cart.instance.setClu(String.valueOf(user.getId()));
                        Cart.step = 2;
                        Cart.showFragment(new CartShippingFragment(), activity);
                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n"+ e.getMessage());
                    }
                }else{
                    App.log("UnSeccessful Respone " + response.errorBody());
                    // Every unsuccessful reply is reported as a repeated username or email.
                    App.showMessage(activity, "نام کاربری یا ایمیل تکراری است");
                }
                // Runs after both branches, so the button and indicator are restored whatever the
                // status.
                registerLoadingView.setVisibility(View.GONE);
                registerText.setVisibility(View.VISIBLE);
                signupButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                App.showMessage(activity, "خطایی در ثبت اطلاعات پیش آمد. لطفا مجدد تست کنید");
                // Restores the same three states as onResponse so the user can try again.
                registerLoadingView.setVisibility(View.GONE);
                registerText.setVisibility(View.VISIBLE);
                signupButton.setEnabled(true);
            }
        });
    }

}
