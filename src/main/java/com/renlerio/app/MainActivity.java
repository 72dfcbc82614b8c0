/*
 * Runs the app's launch screen and then its tabbed main screen. On create it binds views, opens a
 * Cart2 session, subscribes to a messaging topic and, if a network is present, fetches the remote
 * AppConfig; otherwise it shows a retry panel whose button rechecks the network after a delay. The
 * config response chooses between a forced update dialog, an occasional optional one, or going
 * straight to the tabs, and any failure returns to the retry panel. Tabs are five fragments added
 * once to one holder and switched by show/hide in showTab, with fragments, tab bar, divider,
 * session and store ApiService kept in public static fields.
 */
package com.renlerio.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.renlerio.app.account.AccountFragment;
import com.renlerio.app.account.CategoryFragment;
import com.renlerio.app.account.HomeFragment;
import com.renlerio.app.account.AuthFragment;
import com.renlerio.app.account.SearchFragment;
import com.renlerio.app.api.ApiClients;
import com.renlerio.app.api.ApiService;
import com.renlerio.app.model.config.AppConfig;
import com.renlerio.app.lib.Cart2;
import com.renlerio.app.lib.TextViewPlus;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import devlight.io.library.ntb.NavigationTabBar;

import io.a.a.StringTable;
import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so the static showTab and resetFragments can reach the bar and divider; onDestroy
     * clears them only when they belong to the instance being destroyed.
     */
    public static NavigationTabBar tabBar;
    public static View divider;
    /**
     * All five share the main_fragment_holder container; showTab leaves exactly one shown, and
     * resetFragments replaces all five together.
     */
    public static Fragment homeFragment, categoryFragment, searchFragment, authFragment, accountFragment;
    LinearLayout toolbarLayout;
    LinearLayout cartLayout;
    /**
     * Holds the update dialog shown most recently, so its button listeners can dismiss it.
     */
    AlertDialog updateDialog;
    AppCompatActivity activity;
    LinearLayout mainLayout;
    RelativeLayout splashLayout;
    RevealFrameLayout viewStack;
    FancyButton retryButton;
    LinearLayout noInternetLayout;
    RelativeLayout realSplashLayout;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Set only at the end of setupTabs; onBackPressed reads it to tell whether the tab bar is
     * usable yet.
     */
    boolean tabsInitialized = false;
    /**
     * Armed by a back press and cleared 2000 ms later, so only a second press inside that window
     * leaves the activity.
     */
    boolean backPressedOnce = false;

    /**
     * Created in onCreate before the config request, because the response callback writes the
     * config into it and showTab reads from it.
     */
    public static Cart2 session;
    /**
     * Built from the fetched AppConfig in checkAppVersion; stays null until a successful config
     * response has been parsed.
     */
    public static ApiService apiService;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Set again here so back presses during the splash take the pre-tab branch of
        // onBackPressed.
        tabsInitialized = false;
        App.initActivity(this);

        setContentView(R.layout.main_activity);
        bindViews();

        session = new Cart2(activity);

        // The subscription completes asynchronously and only logs success or failure; startup does
        // not wait for it.
        FirebaseMessaging.getInstance().subscribeToTopic(StringTable.get(8263305655816579813L)).addOnCompleteListener(task -> {
            String msg = StringTable.get(8263306793982913253L);
            if (!task.isSuccessful()) {
                msg = StringTable.get(8263306678018796261L);
            }
            App.logInfo(StringTable.get(8263306557759711973L) + msg);
        });

        // Start state: splash over an invisible main layout, retry panel and spinner hidden.
        // INVISIBLE rather than GONE keeps mainLayout in layout, so revealMainContent can read its
        // bounds.
        splashLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.INVISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        realSplashLayout.setVisibility(View.VISIBLE);

        // With no network the config is not requested here; the retry button's handler calls
        // checkAppVersion later.
        if (isNetworkAvailable()) {
            checkAppVersion();
        } else {
            realSplashLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        setupClickListeners();
    }

    private void checkAppVersion() {
        // Uses a plain client for this request because createStoreClient takes the very config
        // this request returns.
        ApiService appVersionChecker = ApiClients.createPlainClient().create(ApiService.class);

        appVersionChecker.getAppConfig(ApiClients.packageName).enqueue(new Callback<AppConfig>() {
            @Override public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
                // Non-2xx responses take the else branch; a null body or a version field that is
                // not an integer throws inside the try, and both cases end in showRetry.
                if (response.isSuccessful()) {
                    try {
                        AppConfig appConfig = response.body();
                        // The config is saved and apiService built before the version decision, so
                        // both are set on every branch that follows, including the update dialogs.
                        session.setConfig(appConfig.toJson());
                        apiService = ApiClients.createStoreClient(appConfig).create(ApiService.class);
                        // Both version fields are parsed as integers and compared with 12.
                        // Example: appVersion 14 with lastVersionSupported 13 gives the forced
                        // dialog; 14 with 10 takes the optional path; 12 or below goes straight to
                        // proceedToMain.
                        if (12 < Integer.parseInt(appConfig.getAppVersion())) {
                            if (12 < Integer.parseInt(appConfig.getLastVersionSupported())) {
                                showForcedUpdateDialog(activity, appConfig);
                            } else {
                                // The counter is read before it is incremented. A read of 0 or 3
                                // shows the dialog, and 3 is set back to 1; so if the counter
                                // steps by one per check, the reads run 0, 1, 2, 3, 1, 2, 3 and
                                // the dialog shows on the first check and every third one after.
                                int updateAction = session.getUpdateNotif();
                                session.incrementUpdateNotif();
                                if (updateAction == 0) {
                                    showOptionalUpdateDialog(activity, appConfig);
                                } else if (updateAction == 3) {
                                    showOptionalUpdateDialog(activity, appConfig);
                                    session.setUpdateNotif(1);
                                } else {
                                    // On this path tabs are built through proceedToMain; on the
                                    // optional dialog path its buttons build them instead.
                                    proceedToMain();
                                }
                            }
                        } else {
                            proceedToMain();
                        }
                    } catch (NullPointerException | NumberFormatException e) {
                        App.logError(StringTable.get(8263306128262982373L) + e.getMessage());
                        App.showMessage(activity, StringTable.get(8263306446090562277L));
                        showRetry();
                    }
                } else {
                    App.logError(StringTable.get(8263305986529061605L) + response.errorBody());
                    App.showMessage(activity, StringTable.get(8263306446090562277L));
                    showRetry();
                }
            }

            @Override public void onFailure(Call<AppConfig> call, Throwable t) {
                App.logError(StringTable.get(8263306347306314469L) + t.getMessage());
                App.showMessage(activity, StringTable.get(8263306300061674213L));
                showRetry();
            }
        });
    }

    /**
     * Returns to the no-internet panel with the button enabled and spinner hidden, ready for
     * another attempt.
     */
    private void showRetry() {
        realSplashLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryButton.setEnabled(true);
        loadingIndicator.setVisibility(View.GONE);
    }

    private void proceedToMain() {
        try {
            // If building the tabs throws, the activity finishes, but the delayed reveal below is
            // still posted.
            setupTabs();
        } catch (Exception e) {
            App.logInfo(StringTable.get(8263305630046776037L) + e.getMessage());
            finish();
        }
        // Keeps the splash on screen for 1500 ms before the reveal animation starts.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                revealMainContent();
            }
        }, 1500);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    private void setupClickListeners() {
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openCartActivity(v);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Animates the button and spinner change, then rechecks the network 2000 ms later;
                // when a network is found, checkAppVersion's callbacks either move on or restore
                // the button through showRetry.
                TransitionManager.beginDelayedTransition(noInternetLayout);
                retryButton.setEnabled(false);
                loadingIndicator.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        if (isNetworkAvailable()) {
                            checkAppVersion();
                        } else {
                            TransitionManager.beginDelayedTransition(noInternetLayout);
                            retryButton.setEnabled(true);
                            loadingIndicator.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            }
        });
    }

    private void revealMainContent() {
        // The splash is hidden 400 ms after the reveal begins, so it stays behind mainLayout while
        // the circle grows.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                splashLayout.setVisibility(View.GONE);
            }
        }, 400);

        mainLayout.setVisibility(View.VISIBLE);
        // Puts mainLayout above the splash so the reveal draws over it.
        mainLayout.bringToFront();


        // The centre and the radius reaching the farthest corner. Example: left and top 0, width
        // 1080, height 1920 give cx 540, cy 960, and a radius of hypot(540, 960), about 1101.5.
        int cx = (mainLayout.getLeft() + mainLayout.getRight()) / 2;
        int cy = (mainLayout.getTop() + mainLayout.getBottom()) / 2;
        float finalRadius = (float) Math.hypot(Math.max(cx, mainLayout.getWidth() - cx), Math.max(cy, mainLayout.getHeight() - cy));

        // Any exception from the reveal is ignored; mainLayout is already VISIBLE, so the content
        // still appears, only without the animation.
        try {
            Animator animator = ViewAnimationUtils.createCircularReveal(mainLayout, cx, cy, 0, finalRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(App.animationDuration);
            animator.start();
        } catch (Exception e) {
        }
    }

    /**
     * Must run after setContentView; the other methods assume these fields are already bound.
     */
    private void bindViews() {
        tabBar = findViewById(R.id.ntb_horizontal);
        toolbarLayout = findViewById(R.id.toolbar);
        cartLayout = findViewById(R.id.cartl);
        mainLayout = findViewById(R.id.main_activity);
        splashLayout = findViewById(R.id.splash);
        viewStack = findViewById(R.id.view_stack);
        retryButton = findViewById(R.id.retry);
        noInternetLayout = findViewById(R.id.no_internet_layout);
        realSplashLayout = findViewById(R.id.realsplash);
        loadingIndicator = findViewById(R.id.internet_loading);
        divider = findViewById(R.id.divider);
    }

    public void openCartActivity(View view) {
        Intent i = new Intent(activity, Cart.class);
        startActivity(i);
    }

    private void setupTabs() {
        // The rainbow array needs at least four entries in a format Color.parseColor accepts, or
        // this method throws; proceedToMain catches that, but the dialog buttons that call
        // setupTabs do not.
        String[] colors = getResources().getStringArray(R.array.rainbow);

        tabBar = findViewById(R.id.ntb_horizontal);

        ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_home), Color.parseColor(colors[0])).title(
                        StringTable.get(8263305561327299301L)).build());
        models.add(
                new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_cat), Color.parseColor(colors[1])).title(
                        StringTable.get(8263305539852462821L)).build());
        models.add(
                new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_search), Color.parseColor(colors[2])).title(
                        StringTable.get(8263305501197757157L)).build());
        models.add(
                new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_user), Color.parseColor(colors[3])).title(
                        StringTable.get(8263305471132986085L)).build());

        tabBar.setModels(models);
        homeFragment = new HomeFragment();
        categoryFragment = new CategoryFragment();
        searchFragment = new SearchFragment();
        authFragment = new AuthFragment();
        accountFragment = new AccountFragment();

        // All five fragments are added in one transaction. Because commit is asynchronous, the
        // show/hide transaction from the showTab call below is queued after this one and runs in
        // order.
        getSupportFragmentManager().beginTransaction().
                add(R.id.main_fragment_holder, homeFragment).
                add(R.id.main_fragment_holder, categoryFragment).
                add(R.id.main_fragment_holder, searchFragment).
                add(R.id.main_fragment_holder, authFragment).
                add(R.id.main_fragment_holder, accountFragment).
                commit();

        // showTab counts tabs from 1, so this shows homeFragment and hides the other four.
        showTab(activity, 1);

        tabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                // The bar reports indices from 0 while showTab counts from 1, hence index + 1.
                showTab(activity, index + 1);
            }

            @Override public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                model.hideBadge();
            }
        });
        // Moves the bar to its first tab to match the fragment already shown.
        tabBar.setModelIndex(0);
        tabsInitialized = true;
    }

    public boolean isNetworkAvailable() {
        // The service name comes from StringTable and the result is cast to ConnectivityManager.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(StringTable.get(
                8263305449658149605L));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; a null active network means
        // none.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void showTab(AppCompatActivity activity, int index) {
        // Only tab 4 can hide the divider, and only when getClu() differs from this StringTable
        // value; every other index shows it.
        if (index == 4) {
            if (!session.getClu().equals(StringTable.get(8263305943579388645L))) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        App.hideKeyboard(activity);
        switch (index) {
            case 1:
                // Each case commits only when its target is not already visible, showing that
                // fragment and hiding the other four; an index outside 1–4 only changes the
                // divider and the keyboard.
                if (!homeFragment.isVisible()) {
                    activity.getSupportFragmentManager().beginTransaction().
                            show(homeFragment).
                            hide(categoryFragment).
                            hide(searchFragment).
                            hide(authFragment).
                            hide(accountFragment).
                            commit();
                }
                break;
            case 2:
                if (!categoryFragment.isVisible()) {
                    activity.getSupportFragmentManager().beginTransaction().
                            hide(homeFragment).
                            show(categoryFragment).
                            hide(searchFragment).
                            hide(authFragment).
                            hide(accountFragment).
                            commit();
                }
                break;
            case 3:
                if (!searchFragment.isVisible()) {
                    activity.getSupportFragmentManager().beginTransaction().
                            hide(homeFragment).
                            hide(categoryFragment).
                            show(searchFragment).
                            hide(authFragment).
                            hide(accountFragment).
                            commit();
                }
                break;
            case 4:
                // Shows accountFragment when getClu() differs from this StringTable value and
                // authFragment when it matches; this value comes from a different StringTable key
                // than the one checked for the divider above.
                if (!session.getClu().equals(StringTable.get(8263305926399519461L))) {
                    if (!accountFragment.isVisible()) {
                        activity.getSupportFragmentManager().beginTransaction().
                                hide(homeFragment).
                                hide(categoryFragment).
                                hide(searchFragment).
                                hide(authFragment).
                                show(accountFragment).
                                commit();
                    }
                } else {
                    if (!authFragment.isVisible()) {
                        activity.getSupportFragmentManager().beginTransaction().
                                hide(homeFragment).
                                hide(categoryFragment).
                                hide(searchFragment).
                                show(authFragment).
                                hide(accountFragment).
                                commit();
                    }
                }
                break;
        }
    }

    public static void resetFragments(AppCompatActivity activity) {
        // Detach and remove go in separate commits and run in the order queued, before the add of
        // the new instances below.
        activity.getSupportFragmentManager().beginTransaction().
                detach(homeFragment).
                detach(categoryFragment).
                detach(searchFragment).
                detach(authFragment).
                detach(accountFragment).
                commit();

        activity.getSupportFragmentManager().beginTransaction().
                remove(homeFragment).
                remove(categoryFragment).
                remove(searchFragment).
                remove(authFragment).
                remove(accountFragment).
                commit();


        // Clears the adapter on AccountFragment's static viewPager before the old fragment is
        // dropped; a null viewPager would throw here.
        AccountFragment.viewPager.setAdapter(null);

        // New instances replace the static references. They are added but none is hidden here;
        // showTab is what picks the visible one.
        homeFragment = new HomeFragment();
        categoryFragment = new CategoryFragment();
        searchFragment = new SearchFragment();
        authFragment = new AuthFragment();
        accountFragment = new AccountFragment();

        activity.getSupportFragmentManager().beginTransaction().
                add(R.id.main_fragment_holder, homeFragment).
                add(R.id.main_fragment_holder, categoryFragment).
                add(R.id.main_fragment_holder, searchFragment).
                add(R.id.main_fragment_holder, authFragment).
                add(R.id.main_fragment_holder, accountFragment).
                commit();
    }

    @Override public void onBackPressed() {
        if (tabsInitialized) {
            // On any tab but the first, back returns to the first tab instead of leaving;
            // setModelIndex(0, false) moves the bar to match.
            if (tabBar.getModelIndex() != 0) {
                showTab(activity, 1);
                tabBar.setModelIndex(0, false);
            } else {
                // A second press within 2000 ms of the first passes to the default handling;
                // otherwise the press is only recorded and a message is shown.
                if (backPressedOnce) {
                    super.onBackPressed();
                    return;
                }

                this.backPressedOnce = true;
                App.showMessage(activity, StringTable.get(8263305909219650277L));

                new Handler().postDelayed(new Runnable() {

                    @Override public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            // Before the tabs exist, on the splash or retry panel, the same two-press rule applies
            // with its own message.
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.backPressedOnce = true;
            App.showMessage(activity, StringTable.get(8263305746010893029L));

            new Handler().postDelayed(new Runnable() {

                @Override public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override protected void onDestroy() {
        // Statics are cleared only when the tab bar belongs to this instance, so destroying an
        // older activity does not wipe the views and fragments of a newer one.
        if (tabBar != null && tabBar.getContext() == this) {
            tabBar = null;
            divider = null;
            homeFragment = categoryFragment = searchFragment = authFragment = accountFragment = null;
        }
        // Refreshes and then closes the session; any exception is swallowed so onDestroy still
        // reaches super.
        try {
            session.refresh();
            session.close();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showOptionalUpdateDialog(Activity c, AppConfig config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        LayoutInflater inflater = c.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.update_dialog, null);
        builder.setView(dialogView);

        TextViewPlus title = dialogView.findViewById(R.id.title);
        TextViewPlus message = dialogView.findViewById(R.id.message);
        TextViewPlus message2 = dialogView.findViewById(R.id.message2);
        TextViewPlus positive = dialogView.findViewById(R.id.positive);
        TextViewPlus negative = dialogView.findViewById(R.id.negative);

        // Not cancelable, so the user has to pick one of the two buttons to get past it.
        builder.setCancelable(false);
        // Shown before the texts are set; the views belong to dialogView, so setting them
        // afterwards still updates the visible dialog.
        updateDialog = builder.show();

        title.setText(StringTable.get(8263305033046321893L));
        message.setText(StringTable.get(8263304990096648933L) + config.getAppVersionName());
        message2.setText(StringTable.get(8263305303629261541L) + config.getChangelog());

        positive.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Two StringTable values pick the store or browser helper; any other store URL is
                // parsed as a URI and opened with an intent whose action also comes from
                // StringTable.
                if (config.getStoreUrl().equals(StringTable.get(8263307030206114533L))) {
                    openPlayStoreApp();
                } else if (config.getStoreUrl().equals(StringTable.get(8263307000141343461L))) {
                    openBrowserLink();
                } else {
                    Intent intent = new Intent(StringTable.get(8263306970076572389L),
                                               Uri.parse(config.getStoreUrl()));
                    startActivity(intent);
                }

                // After the store is opened, the tabs are built and revealed 500 ms later, while
                // the dialog is dismissed at once.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        setupTabs();
                        revealMainContent();
                    }
                }, 500);

                updateDialog.dismiss();
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Skipping the update builds and reveals the tabs straight away.
                setupTabs();
                revealMainContent();
                updateDialog.dismiss();
            }
        });
    }

    private void showForcedUpdateDialog(Activity c, AppConfig config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        LayoutInflater inflater = c.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.update_dialog, null);
        builder.setView(dialogView);

        TextViewPlus title = dialogView.findViewById(R.id.title);
        TextViewPlus message = dialogView.findViewById(R.id.message);
        TextViewPlus message2 = dialogView.findViewById(R.id.message2);
        TextViewPlus positive = dialogView.findViewById(R.id.positive);
        TextViewPlus negative = dialogView.findViewById(R.id.negative);

        builder.setCancelable(false);
        // With cancel disabled and the negative button hidden, only the store button is left; it
        // neither dismisses the dialog nor builds tabs, so the main content stays hidden behind
        // it.
        negative.setVisibility(View.GONE);
        updateDialog = builder.show();

        title.setText(StringTable.get(8263305213434948325L));
        message.setText(StringTable.get(8263305170485275365L) + config.getAppVersionName());
        message2.setText(StringTable.get(8263309259294141157L) + config.getChangelog());

        positive.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (config.getStoreUrl().equals(StringTable.get(8263306854112455397L))) {
                    openPlayStoreApp();
                } else if (config.getStoreUrl().equals(StringTable.get(8263306824047684325L))) {
                    openBrowserLink();
                } else {
                    Intent intent = new Intent(StringTable.get(8263306244227099365L),
                                               Uri.parse(config.getStoreUrl()));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Tries an intent restricted to one package first; if no activity handles it, falls back to a
     * second intent built from other StringTable values, with no package set.
     */
    private void openPlayStoreApp() {
        try {
            Intent i = new Intent(StringTable.get(8263309169099827941L));
            i.setData(Uri.parse(StringTable.get(8263309053135710949L)));
            i.setPackage(StringTable.get(8263308357351008997L));
            startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent i = new Intent(StringTable.get(8263308271451663077L));
            i.setData(Uri.parse(StringTable.get(8263308705243359973L)));
            startActivity(i);
        }
    }

    /**
     * Same fallback pattern as openPlayStoreApp, with action-and-URI intents; only
     * ActivityNotFoundException from the first attempt is caught, so a failure in the second
     * propagates.
     */
    private void openBrowserLink() {
        try {
            startActivity(new Intent(StringTable.get(8263308533444668133L),
                                     Uri.parse(StringTable.get(8263307867724737253L))));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(StringTable.get(8263307721695849189L), Uri.parse(
                    StringTable.get(8263308155487546085L))));
        }
    }
}
