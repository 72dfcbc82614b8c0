/*
 * Login and sign-up screen: two overlapping forms share one container, and the switch buttons hide
 * one set of views and animate the other in. Login builds an API client from the typed
 * credentials, asks for the current user and treats a JSON body with a non-zero id as success;
 * sign-up checks the form locally, then sends it to the register call. Both paths store the user
 * id in a Cart2 session and ask MainActivity to show tab 4. A global-layout listener guesses
 * whether the soft keyboard is open and hides secondary views while it is, but only after the
 * entry animation started in onHiddenChanged has had time to finish.
 */
package com.renlerio.app.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.fragment.app.Fragment;

import com.dd.ShadowLayout;
import com.renlerio.app.App;
import com.renlerio.app.MainActivity;
import com.renlerio.app.R;
import com.renlerio.app.api.ApiClients;
import com.renlerio.app.api.ApiService;
import com.renlerio.app.lib.Cart2;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.model.user.UserResponse;
import com.transitionseverywhere.Fade;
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

public class AuthFragment extends Fragment {
    EditText usernameInput, passwordInput; //login
    EditText firstNameInput, lastNameInput,
            signupUsernameInput, emailInput, signupPasswordInput; //sign up

    ShadowLayout
            loginInputLayout,
            loginLayout,
            signupInputLayout,
            signupLayout;

    LinearLayout
            loginFullView,
            loginButton,
            loginMoreButtons,
            signupFullView,
            signupMoreButtons,
            signupButton;

    AVLoadingIndicatorView
            loginLoading,
            registerLoading;

    TextViewPlus loginText, registerText;

    View rootView;

    ViewGroup container;
    Cart2 session;
    AppCompatActivity activity;
    FancyButton switchToSignupButton, switchToLoginButton;
    ImageView loginIcon, loginEyeIcon, signupEyeIcon;
    FancyButton forgetButton;

    /**
     * Gate for the keyboard listener: false from each onCreateView until the delayed runnable in
     * onHiddenChanged sets it, so the listener cannot change visibility while the entry animation
     * is still running.
     */
    boolean startAnimationHappened = false;
    Context appContext;

    public AuthFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_user, container, false);

        // The freshly bound views start hidden (see bindViews), so the gate closes again until
        // onHiddenChanged has replayed the entry animation.
        startAnimationHappened = false;
        App.log("start_animation_happend = false");

        bindViews(rootView);

        // Each password field gets its own eye icon, shown only while that field has text.
        setupPasswordToggle(passwordInput, loginEyeIcon);
        setupPasswordToggle(signupPasswordInput, signupEyeIcon);

        setupSwitchButtons();


        // Relies on activity, which onAttach sets before onCreateView runs; the session is closed
        // in onDestroy.
        session = new Cart2(activity);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoginFormFilled()) {
                    // Swaps the label for a spinner and disables the button so a second tap cannot
                    // start a parallel request; loginUser's callbacks undo all three.
                    loginLoading.setVisibility(View.VISIBLE);
                    loginText.setVisibility(View.GONE);
                    loginButton.setEnabled(false);

                    App.hideKeyboard(activity);

                    loginUser(
                            usernameInput.getText().toString(),
                            passwordInput.getText().toString()
                    );

                } else {
                    App.showMessage(activity, "لطفا نام کاربری رمز عبور وارد کنید.");
                }
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in this order and stop at the first failure, so the user sees one
                // message at a time: required fields, email shape, ASCII letters and digits only,
                // no spaces.
                if (hasRequiredSignupFields())  { //first check if all required field had values..
                    if (isEmailValid()) { //second, check if entered email is valid
                        if (isUsernameAlphanumeric()) {//third check username containes invalid chars
                            if (isUsernameWithoutSpaces()) {
                                submitRegistration();
                            }else {
                                App.showMessage(activity, "نام کاربری نباید شامل فاصله باشد");
                            }
                        }else {
                            App.showMessage(activity, "نام کاربری باید باحروف انگیسی باشد");
                        }
                    }else {
                        App.showMessage(activity, "لطفا یک ایمیل معتبر وارد کنید");
                    }
                }else {
                    App.showMessage(activity, "لطفا فیلد های ثبتنام را پر نمایید");
                }

            }
        });


        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the lost-password page under ApiClients.uriPrimary in whatever app handles
                // ACTION_VIEW for that URL.
                i.setData(Uri.parse(ApiClients.uriPrimary+"my-account/lost-password/"));
                startActivity(i);

            }
        });


        return rootView;
    }

    private void submitRegistration() {
        registerLoading.setVisibility(View.VISIBLE);
        registerText.setVisibility(View.GONE);
        signupButton.setEnabled(false);

        // Registration uses the auth client, not one built from user credentials like loginUser.
        ApiService client = ApiClients.createAuthClient().create(ApiService.class);

        // Argument order is username, password, first name, last name, email and must match
        // ApiService.registerUser; first and last name may be empty because
        // hasRequiredSignupFields does not check them.
        Call<UserResponse> call = client.registerUser(
                signupUsernameInput.getText().toString(),
                signupPasswordInput.getText().toString(),
                firstNameInput.getText().toString(),
                lastNameInput.getText().toString(),
                emailInput.getText().toString());

        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful()){ //request was successful
                    try {
                        // A successful reply with no body gives null here; the
                        // NullPointerException from getId is caught below and only logged, so no
                        // message is shown.
                        UserResponse user = response.body();

                        App.showMessage(activity,"خوش آمدید");
                        // Stores the new user's id as a string in the session, then asks
                        // MainActivity to show tab 4, the same steps login takes with its own id.
                        session.setClu(String.valueOf(user.getId()));
                        MainActivity.showTab(activity,4);

                    }catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                    }
                }else { // request was not successful
                    App.log("UnSeccessful Respone " + response.errorBody());
                    // Every non-2xx reply gets this one message, whatever the server's reason was.
                    App.showMessage(activity,"نام کاربری یا ایمیل تکراری است");
                }

                // Restores the button after either outcome; onFailure repeats this for network
                // errors, which only log and show no message.
                registerLoading.setVisibility(View.GONE);
                registerText.setVisibility(View.VISIBLE);
                signupButton.setEnabled(true);
            }
            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                App.log("on Failure" + t.getMessage());

                registerLoading.setVisibility(View.GONE);
                registerText.setVisibility(View.VISIBLE);
                signupButton.setEnabled(true);
            }
        });

    }

    /**
     * Only username, email and password are required; a value of only spaces counts as filled
     * because the text is compared with the empty string without trimming.
     */
    public boolean hasRequiredSignupFields() {
        if (!signupUsernameInput.getText().toString().equals("") &&
                !emailInput.getText().toString().equals("") &&
                !signupPasswordInput.getText().toString().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * A loose shape check: any text holding both '@' and '.' anywhere passes, so ".@" is accepted
     * while "a@b" is rejected.
     */
    public boolean isEmailValid() {
        if (emailInput.getText().toString().contains("@") &&
                emailInput.getText().toString().contains(".") ) {
            return true;
        }
        return false;
    }

    public boolean isUsernameWithoutSpaces() {
        if (!signupUsernameInput.getText().toString().contains(" ") ) {
            return true;
        }
        return false;
    }


    /**
     * The pattern uses *, so an empty name would match; emptiness is already caught by
     * hasRequiredSignupFields. Any non-ASCII letter, space or symbol fails, e.g. "ali_1" is
     * rejected.
     */
    public boolean isUsernameAlphanumeric() {
        String name = signupUsernameInput.getText().toString();

        if( name.matches("[a-zA-Z0-9]*") ){
            return true;
        } else {
            return false;
        }
    }





    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast expects an AppCompatActivity host; any other host throws ClassCastException
        // here.
        activity = (AppCompatActivity) context;
        appContext = getContext();
    }

    /**
     * Only checks that neither login field is empty; whether the credentials are right is left to
     * the server.
     */
    private boolean isLoginFormFilled() {
        if (!usernameInput.getText().toString().equals("") &&
                !passwordInput.getText().toString().equals("")) {
            return true;
        }
        return false;
    }


    private void setupSwitchButtons() {
        // The hide takes effect at once; the reveal is posted to the view's queue and runs after
        // runLayoutTransition, so the transition animates the sign-up views appearing.
        switchToSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //hide login layouts
                loginInputLayout.setVisibility(View.INVISIBLE);
                loginLayout.setVisibility(View.INVISIBLE);
                loginIcon.setVisibility(View.INVISIBLE);
                loginMoreButtons.setVisibility(View.INVISIBLE);

                signupFullView.post(new Runnable() {
                    @Override
                    public void run() {
                        //animate the layout change
                        runLayoutTransition();

                        //show signup layouts
                        signupInputLayout.setVisibility(View.VISIBLE);
                        signupLayout.setVisibility(View.VISIBLE);
                        signupMoreButtons.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

        // Mirror of the sign-up switch; loginIcon belongs only to the login set, so it is toggled
        // on this side alone.
        switchToLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //hide signup layouts
                signupInputLayout.setVisibility(View.INVISIBLE);
                signupLayout.setVisibility(View.INVISIBLE);
                signupMoreButtons.setVisibility(View.INVISIBLE);

                loginFullView.post(new Runnable() {
                    @Override
                    public void run() {
                        //animate the layout change
                        runLayoutTransition();

                        //show login layouts
                        loginInputLayout.setVisibility(View.VISIBLE);
                        loginLayout.setVisibility(View.VISIBLE);
                        loginIcon.setVisibility(View.VISIBLE);
                        loginMoreButtons.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

    }

    private void loginUser(String username, String password) {
        // The credentials go into the client itself and the request asks for the current user, so
        // this call doubles as the credential check.
        ApiService client = ApiClients.createClient(username,password).create(ApiService.class);

        Call<ResponseBody> call = client.getCurrentUser();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    try {
                        // string() reads the whole body once; it throws IOException on a read
                        // error and NullPointerException when the body is null, both caught below.
                        String userJson = response.body().string();

                        App.log(">>>>>>>>>>>alexalexuser>>>>>>>>>>>"+ userJson);

                        try {
                            JSONObject userObject = new JSONObject(userJson);

                            // Zero means no user: only a body with an "id" field changes it, so a
                            // body with "code" or with neither, or an id of 0, ends in the
                            // wrong-credentials message. E.g. {"id":12} logs in user 12.
                            int userID = 0;

                            if (userObject.has("id"))
                                userID = userObject.getInt("id");
                            else if (userObject.has("code")) {
                                String code = userObject.getString("code");
                            } else {
                                userID = 0;
                            }

                            if (userID != 0) {
                                App.showMessage(activity, "خوش آمدید");
                                session.setClu(String.valueOf(userID));
                                MainActivity.showTab(activity,4);
                            }else {
                                App.showMessage(activity, "نام کاربری یا رمز اشتباه است");
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON is logged in full and the user sees a
                            // generic error.
                            Log.e("My App", "Could not parse malformed JSON: \"" + userJson + "\"");
                            App.showMessage(activity, "خطا");
                        }

                    }catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                    } catch (IOException e) {
                        App.log("IOException Happend : \n" + e.getMessage());
                    }
                }else {
                    App.log("UnSeccessful Respone " + response.errorBody());
                    App.showMessage(activity,"نام کاربری یا رمز اشتباه است");
                }

                // Reached after every onResponse branch, including the caught exceptions, so the
                // button comes back after each handled outcome.
                loginLoading.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
                loginButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                App.log("on Failure" + t.getMessage());

                loginLoading.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
                loginButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is done when the fragment is being hidden; only becoming visible may start the
        // entry animation.
        if (hidden) {
            return;
        }

        // Replays the entry animation only when neither form is showing, as right after bindViews;
        // if a form is already visible, returning to this tab leaves it as it is.
        if (loginInputLayout.getVisibility() != View.VISIBLE &&
                signupInputLayout.getVisibility() != View.VISIBLE) { //cheack if it is not visible
            loginFullView.setVisibility(View.VISIBLE);

            container.post(new Runnable() {
                @Override
                public void run() {
                    //animate the layout change
                    runLayoutTransition();

                    //show login layouts
                    loginInputLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.VISIBLE);
                    loginIcon.setVisibility(View.VISIBLE);
                    loginMoreButtons.setVisibility(View.VISIBLE);
                }
            });

            App.log("start_animation_happend should be true soon..");

            //wait for the start animation before the keyboard listener may react
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimationHappened = true;
                    App.log("start_animation_happend = true");
                }
            }, App.animationDelay);

        }

    }

    private void bindViews(View rootView) {
        usernameInput = (EditText) rootView.findViewById(R.id.user);
        passwordInput = (EditText) rootView.findViewById(R.id.pass);
        container = (ViewGroup) rootView.findViewById(R.id.container);
        loginIcon = (ImageView) rootView.findViewById(R.id.ic);
        loginInputLayout = (ShadowLayout) rootView.findViewById(R.id.inputlayout);
        forgetButton = (FancyButton) rootView.findViewById(R.id.forget);
        loginLayout = (ShadowLayout) rootView.findViewById(R.id.loginlayout);
        loginButton = (LinearLayout) rootView.findViewById(R.id.login);
        loginLoading = (AVLoadingIndicatorView) rootView.findViewById(R.id.login_loading);
        loginText = (TextViewPlus) rootView.findViewById(R.id.login_text);
        registerLoading = (AVLoadingIndicatorView) rootView.findViewById(R.id.register_loading);
        registerText = (TextViewPlus) rootView.findViewById(R.id.register_text);
        switchToSignupButton = (FancyButton) rootView.findViewById(R.id.switchtosignup);
        loginMoreButtons = (LinearLayout) rootView.findViewById(R.id.more_btns_layout);
        loginEyeIcon = (ImageView) rootView.findViewById(R.id.eye);
        loginFullView = (LinearLayout) rootView.findViewById(R.id.loginfullview);

        firstNameInput = (EditText) rootView.findViewById(R.id.name2);
        lastNameInput = (EditText) rootView.findViewById(R.id.lastname2);
        signupUsernameInput = (EditText) rootView.findViewById(R.id.user2);
        emailInput = (EditText) rootView.findViewById(R.id.mail2);
        signupPasswordInput = (EditText) rootView.findViewById(R.id.pass2);
        signupEyeIcon = (ImageView) rootView.findViewById(R.id.eye2);
        signupInputLayout = (ShadowLayout) rootView.findViewById(R.id.inputlayout2);
        signupLayout = (ShadowLayout) rootView.findViewById(R.id.signuplayout2);
        signupButton = (LinearLayout) rootView.findViewById(R.id.signupbtn2);
        switchToLoginButton = (FancyButton) rootView.findViewById(R.id.switchtologin2);
        signupMoreButtons = (LinearLayout) rootView.findViewById(R.id.more_btns_layout2);
        signupFullView = (LinearLayout) rootView.findViewById(R.id.signupfullview);


        //set visibility of layouts
        loginFullView.setVisibility(View.VISIBLE); //should be visible
        signupFullView.setVisibility(View.VISIBLE);

        loginInputLayout.setVisibility(View.INVISIBLE);
        loginLayout.setVisibility(View.INVISIBLE);
        loginIcon.setVisibility(View.INVISIBLE);
        loginMoreButtons.setVisibility(View.INVISIBLE);

        signupInputLayout.setVisibility(View.INVISIBLE);
        signupLayout.setVisibility(View.INVISIBLE);
        signupMoreButtons.setVisibility(View.INVISIBLE);


        //apply typefaces
        usernameInput.setTypeface(App.typeface);
        passwordInput.setTypeface(App.typeface);

        firstNameInput.setTypeface(App.typeface);
        lastNameInput.setTypeface(App.typeface);
        signupUsernameInput.setTypeface(App.typeface);
        emailInput.setTypeface(App.typeface);
        signupPasswordInput.setTypeface(App.typeface);


        //keyboard listener
        final View activityRootView = this.rootView.findViewById(R.id.relativeroot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // The gap between the window's root height and this layout's height grows
                        // when the soft keyboard shrinks the layout; above 150dp the keyboard is
                        // taken as open. E.g. at density 3.0, 150dp is 450px, so a 900px gap
                        // counts as open.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - activityRootView.getHeight();

                        if (heightDiff > dpToPx(appContext, 150)) { // height difference more than 150dp: keyboard is opened

                            if (startAnimationHappened) {
                                // Whichever form has its input layout visible is the active one;
                                // while the keyboard is open its secondary views are GONE, giving
                                // the fields more room.
                                if (loginInputLayout.getVisibility() == View.VISIBLE) {
                                    loginIcon.setVisibility(View.GONE);
                                    loginMoreButtons.setVisibility(View.GONE);
                                }else {
                                    signupMoreButtons.setVisibility(View.GONE);
                                    signupLayout.setVisibility(View.GONE);
                                }

                                App.log("SHOWWW keyboard happend");
                            }

                        } else {
                            // When the keyboard closes the same views come back; the gate keeps
                            // this from revealing views before the entry animation has run.
                            if (startAnimationHappened) {
                                if (loginInputLayout.getVisibility() == View.VISIBLE) {
                                    loginIcon.setVisibility(View.VISIBLE);
                                    loginMoreButtons.setVisibility(View.VISIBLE);
                                    loginLayout.setVisibility(View.VISIBLE);
                                } else {
                                    signupMoreButtons.setVisibility(View.VISIBLE);
                                    signupLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }
                });

    }

    /**
     * Slide from the bottom plus fade on container, lasting App.transitionDuration; views whose
     * visibility changes right after this call are animated.
     */
    private void runLayoutTransition() {
        //create new transition set
        TransitionSet set = new TransitionSet()
                .addTransition(new Slide(Gravity.BOTTOM))
                .addTransition(new Fade())
                .setInterpolator(new LinearOutSlowInInterpolator());
        set.setDuration(App.transitionDuration);
        TransitionManager.beginDelayedTransition(container, set);
    }

    /**
     * Scales dp by the screen density, e.g. 150dp at density 2.0 gives 300px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Press-and-hold reveal: the icon shows while the field has text, and the password is plain
     * text only while a finger is down on the icon.
     */
    private void setupPasswordToggle(final EditText editText, final ImageView toggleIcon) {
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fades the icon in or out; matches("") is true only for empty text.
                TransitionManager.beginDelayedTransition(container, new Fade());
                if (editText.getText().toString().matches("")) {
                    toggleIcon.setVisibility(View.INVISIBLE);
                } else {
                    toggleIcon.setVisibility(View.VISIBLE);
                }


            }

            public void afterTextChanged(Editable s) {
            }
        });
        toggleIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        toggleIcon.setImageResource(R.mipmap.eye_color);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        // Keeps the cursor at the end of the text after the input type is
                        // switched.
                        editText.setSelection(editText.getText().toString().length());
                        break;

                    case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so the field is masked again if the gesture is
                    // taken away, for example by a scrolling parent.
                    case MotionEvent.ACTION_CANCEL:
                        toggleIcon.setImageResource(R.mipmap.eye_gray);
                        editText.setInputType(
                                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setSelection(editText.getText().toString().length());
                        break;
                }

                // Consuming every event, ACTION_DOWN included, is what keeps the following
                // ACTION_UP coming to this listener.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the session created in onCreateView.
        session.close();
    }
}
