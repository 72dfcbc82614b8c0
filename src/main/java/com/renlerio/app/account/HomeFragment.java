/*
 * Builds a screen from the session's AppConfig: an image slider, a featured product row, six
 * banners, three selection rows and a shop contact footer. onCreateView binds the views first and
 * then runs each setup step, and all of them read the same config. If the API service or the
 * session is missing, it relaunches MainActivity instead. Slider and banner entries are
 * underscore-delimited strings whose fields choose a category or tag list in ProductList, or a
 * message. Product rows are filled by Retrofit callbacks that reorder results to match the
 * configured id list, and tapping any product calls openProduct.
 */
package com.renlerio.app.account;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.renlerio.app.App;
import com.renlerio.app.MainActivity;
import com.renlerio.app.ProductList;
import com.renlerio.app.ProductShow;
import com.renlerio.app.R;
import com.renlerio.app.adapter.ProductAdapter;
import com.renlerio.app.lib.ImageSliderView;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.model.config.AppConfig;
import com.renlerio.app.product.Product;
import com.squareup.picasso.Picasso;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    /**
     * Root of the inflated layout. Every view lookup, including the slider lookup, goes through
     * it, so it must be set before bindViews or setupSlider runs.
     */
    View rootView;
    TextViewPlus vipTitle;
    TextViewPlus shopDetails;
    TextViewPlus shopCallText;
    ImageView shopInstaIcon;
    ImageView shopTelegramIcon;
    ImageView enamadIcon;
    LinearLayout shopCallLayout;
    TextViewPlus appVersionText;
    ImageView banner1Image;
    ImageView banner2Image;
    com.renlerio.app.lib.TextViewPlus banner1Title;
    com.renlerio.app.lib.TextViewPlus banner2Title;
    CardView banner1Card;
    CardView banner2Card;

    LinearLayout banner1Click;
    LinearLayout banner2Click;

    CardView banner3Card;

    LinearLayout banner3Click;

    ImageView banner3Image;

    com.renlerio.app.lib.TextViewPlus banner3Title;


    CardView banner4Card;

    LinearLayout banner4Click;

    ImageView banner4Image;

    com.renlerio.app.lib.TextViewPlus banner4Title;


    CardView banner5Card;

    LinearLayout banner5Click;

    ImageView banner5Image;

    com.renlerio.app.lib.TextViewPlus banner5Title;


    CardView banner6Card;

    LinearLayout banner6Click;

    ImageView banner6Image;

    com.renlerio.app.lib.TextViewPlus banner6Title;

    private LinearLayout selectionsRoot;
    com.wang.avi.AVLoadingIndicatorView shegeftLoading;
    /**
     * Container animated by TransitionManager when the featured row swaps its loading indicator
     * for the list.
     */
    FrameLayout shegeftRoot;
    private RecyclerView shegeftRecycler;
    private ProductAdapter shegeftAdapter;

    /**
     * Backing list shared with shegeftAdapter, which is built with this same list. It is cleared
     * and refilled in place, so the adapter sees the new items after notifyDataSetChanged.
     */
    private List<Product> shegeftProducts = new ArrayList<>();
    private SliderLayout slider;
    /**
     * Read once from the session in onCreateView. It stays null when the service or session is
     * missing, and in that case none of the setup steps that read it run.
     */
    private AppConfig config;

    /**
     * Set in onAttach, which runs before onCreateView. It is the Context for the redirect branch,
     * Picasso loads, intents and App.showMessage calls.
     */
    AppCompatActivity activity;
    LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_home, container, false);
        layoutInflater = LayoutInflater.from(getContext());
        // Both static fields are needed: apiService for the product requests and session for the
        // config. Without either, the screen is not built.
        if (MainActivity.apiService != null && MainActivity.session != null) {
            config = MainActivity.session.getConfig();

            // bindViews must run first because every later step uses its fields. It also hides all
            // six banner cards, which setupBanners then shows again.
            bindViews();
            setupSlider();
            setupProductRow();
            setupBanners();
            setupShop();
            setupSelections();

        } else {
            // Without a service or session, MainActivity is relaunched and the host activity
            // finishes; rootView is still returned, with no views bound.
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }


        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        activity = (AppCompatActivity) context;
    }

    private void setupSlider() {
        // Slides are separated by four underscores and fields by three. Splitting on four first
        // matters, because a three-underscore split would also match inside each separator. Each
        // slide needs at least four fields or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        String[] slides = config.getSlider1().split("____");
        slider = rootView.findViewById(R.id.slider);
        // A LinkedHashMap keeps slides in config order, keyed by the link part with the image as
        // the value. Two slides with the same link collapse into one entry, which keeps the first
        // slide's position and the last slide's image.
        HashMap<String, String> slideImages = new LinkedHashMap<>();

        for (String slide : slides) {
            String[] item = slide.split("___");
            // Example: "pic.jpg___cat___12___Shoes" gives the key "cat___12___Shoes" and the image
            // "pic.jpg". Any fields after the fourth are dropped.
            slideImages.put(item[1] + "___" + item[2] + "___" + item[3], item[0]);
        }

        for (String slideLink : slideImages.keySet()) {
            ImageSliderView sliderView = new ImageSliderView(getContext());

            sliderView
                    .description(slideLink)
                    .image(slideImages.get(slideLink))
                    .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView sliderSlide) {
                            // Concatenating with "" turns a missing extra into the text "null",
                            // which then falls through to the unknown-type message instead of
                            // throwing.
                            String data = "" + sliderSlide.getBundle().get("extra");
                            // The key splits back into type, id or title, and name. For example,
                            // "cat___12___Shoes" opens ProductList with cat 12 and catname Shoes.
                            String[] explode = data.split("___");
                            if (explode[0].equals("cat")) {
                                Intent i = new Intent(activity, ProductList.class);
                                i.putExtra("cat", explode[1]);
                                i.putExtra("catname", explode[2]);
                                startActivity(i);
                            } else if (explode[0].equals("tag")) {
                                Intent i = new Intent(activity, ProductList.class);
                                i.putExtra("tag", explode[1]);
                                i.putExtra("tagname", explode[2]);
                                startActivity(i);
                            } else if (explode[0].equals("txt")) {
                                // For txt slides, the second and third fields go to
                                // App.showMessage as its two text arguments.
                                App.showMessage(activity, explode[1], explode[2]);
                            } else {
                                App.showMessage(activity, "مدل ناشناخته");
                            }
                        }
                    });

            //add your extra information
            sliderView.bundle(new Bundle());
            // The click listener reads the link back from this bundle under "extra", so the bundle
            // must hold it before the slide is added.
            sliderView.getBundle().putString("extra", slideLink);

            slider.addSlider(sliderView);
        }
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Left_Bottom);
    }


    private void setupShop() {
        // An empty call number hides the call row. Its click listener is still attached below, but
        // the row can't be tapped while hidden.
        if (config.getCallNumber().equals("")) {
            shopCallLayout.setVisibility(View.GONE);
        }

        if (config.getTelegram().equals("")) {
            shopTelegramIcon.setVisibility(View.GONE);
        }

        if (config.getInstagram().equals("")) {
            shopInstaIcon.setVisibility(View.GONE);
        }

        shopCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer prefilled with the number; the user still has
                // to place the call.
                callIntent.setData(Uri.parse("tel:" + config.getCallNumber()));
                startActivity(callIntent);
            }
        });

        shopDetails.setText(config.getDetail());
        shopCallText.setText("تماس: " + config.getCallNumber());
        shopTelegramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.telegram.me/" + config.getTelegram()));
                startActivity(intent);
            }
        });

        enamadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/enamad"));
                startActivity(intent);
            }
        });


        shopInstaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://instagram.com/_u/" + config.getInstagram());
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Limiting the intent to the Instagram app package makes startActivity throw
                // ActivityNotFoundException when that app is absent. The catch then reopens the
                // profile address without a package, so another app such as a browser can handle
                // it.
                instagramIntent.setPackage("com.instagram.android");

                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + config.getInstagram())));
                }
            }
        });

        appVersionText.setText("ورژن برنامه: 1.0.9");
    }


    private void setupBanners() {
        // Each banner string holds image URL, type, id and title, separated by three underscores;
        // fewer than four fields throws. The array is final because the click listener captures
        // it.
        final String[] banner1Data = config.getBanner1().split("___");
        // Re-shows the card hidden in bindViews, so every banner whose string parses is shown.
        banner1Card.setVisibility(View.VISIBLE);
        Picasso.with(activity).load(banner1Data[0]).into(banner1Image);
        // The fourth field is both the visible title and the name passed to ProductList.
        banner1Title.setText(banner1Data[3]);
        banner1Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banners support only cat and tag; any other type, txt included, shows the
                // unknown-type message. For example, "b.jpg___tag___7___Sale" opens ProductList
                // with tag 7 and tagname Sale.
                if (banner1Data[1].equals("cat")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("cat", banner1Data[2]);
                    i.putExtra("catname", banner1Data[3]);
                    startActivity(i);
                } else if (banner1Data[1].equals("tag")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("tag", banner1Data[2]);
                    i.putExtra("tagname", banner1Data[3]);
                    startActivity(i);
                } else {
                    App.showMessage(activity, "مدل ناشناخته");
                }
            }
        });

        // Same four-field layout and click rules as the first banner, read from getBanner2.
        final String[] banner2Data = config.getBanner2().split("___");
        banner2Card.setVisibility(View.VISIBLE);
        Picasso.with(activity).load(banner2Data[0]).into(banner2Image);
        banner2Title.setText(banner2Data[3]);
        banner2Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner2Data[1].equals("cat")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("cat", banner2Data[2]);
                    i.putExtra("catname", banner2Data[3]);
                    startActivity(i);
                } else if (banner2Data[1].equals("tag")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("tag", banner2Data[2]);
                    i.putExtra("tagname", banner2Data[3]);
                    startActivity(i);
                } else {
                    App.showMessage(activity, "مدل ناشناخته");
                }
            }
        });


        // Same handling as the first banner, read from getBanner3.
        final String[] banner3Data = config.getBanner3().split("___");
        banner3Card.setVisibility(View.VISIBLE);
        Picasso.with(activity).load(banner3Data[0]).into(banner3Image);
        banner3Title.setText(banner3Data[3]);
        banner3Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner3Data[1].equals("cat")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("cat", banner3Data[2]);
                    i.putExtra("catname", banner3Data[3]);
                    startActivity(i);
                } else if (banner3Data[1].equals("tag")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("tag", banner3Data[2]);
                    i.putExtra("tagname", banner3Data[3]);
                    startActivity(i);
                } else {
                    App.showMessage(activity, "مدل ناشناخته");
                }
            }
        });


        // Same handling as the first banner, read from getBanner4.
        final String[] banner4Data = config.getBanner4().split("___");
        banner4Card.setVisibility(View.VISIBLE);
        Picasso.with(activity).load(banner4Data[0]).into(banner4Image);
        banner4Title.setText(banner4Data[3]);
        banner4Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner4Data[1].equals("cat")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("cat", banner4Data[2]);
                    i.putExtra("catname", banner4Data[3]);
                    startActivity(i);
                } else if (banner4Data[1].equals("tag")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("tag", banner4Data[2]);
                    i.putExtra("tagname", banner4Data[3]);
                    startActivity(i);
                } else {
                    App.showMessage(activity, "مدل ناشناخته");
                }
            }
        });

        // Same handling as the first banner, read from getBanner5.
        final String[] banner5Data = config.getBanner5().split("___");
        banner5Card.setVisibility(View.VISIBLE);
        Picasso.with(activity).load(banner5Data[0]).into(banner5Image);
        banner5Title.setText(banner5Data[3]);
        banner5Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner5Data[1].equals("cat")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("cat", banner5Data[2]);
                    i.putExtra("catname", banner5Data[3]);
                    startActivity(i);
                } else if (banner5Data[1].equals("tag")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("tag", banner5Data[2]);
                    i.putExtra("tagname", banner5Data[3]);
                    startActivity(i);
                } else {
                    App.showMessage(activity, "مدل ناشناخته");
                }
            }
        });

        // Same handling as the first banner, read from getBanner6.
        final String[] banner6Data = config.getBanner6().split("___");
        banner6Card.setVisibility(View.VISIBLE);
        Picasso.with(activity).load(banner6Data[0]).into(banner6Image);
        banner6Title.setText(banner6Data[3]);
        banner6Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner6Data[1].equals("cat")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("cat", banner6Data[2]);
                    i.putExtra("catname", banner6Data[3]);
                    startActivity(i);
                } else if (banner6Data[1].equals("tag")) {
                    Intent i = new Intent(activity, ProductList.class);
                    i.putExtra("tag", banner6Data[2]);
                    i.putExtra("tagname", banner6Data[3]);
                    startActivity(i);
                } else {
                    App.showMessage(activity, "مدل ناشناخته");
                }
            }
        });
    }


    private void bindViews() {
        shegeftRoot = rootView.findViewById(R.id.shegeft_root);
        shegeftRecycler = rootView.findViewById(R.id.shegeft);
        shegeftLoading = rootView.findViewById(R.id.shegeft_load);
        selectionsRoot = rootView.findViewById(R.id.selections_root);
        vipTitle = rootView.findViewById(R.id.vip_title);
        shopDetails = rootView.findViewById(R.id.shop_details);
        shopCallText = rootView.findViewById(R.id.shop_call_text);
        shopCallLayout = rootView.findViewById(R.id.shop_call);
        shopInstaIcon = rootView.findViewById(R.id.shop_insta);
        shopTelegramIcon = rootView.findViewById(R.id.shop_telegram);
        enamadIcon = rootView.findViewById((R.id.enamad));
        appVersionText = rootView.findViewById(R.id.app_version);
        banner1Card = rootView.findViewById(R.id.banner1_card);
        banner1Click = rootView.findViewById(R.id.banner1_click);
        banner1Image = rootView.findViewById(R.id.banner1_image);
        banner1Title = rootView.findViewById(R.id.banner1_title);
        banner2Card = rootView.findViewById(R.id.banner2_card);
        banner2Click = rootView.findViewById(R.id.banner2_click);
        banner2Image = rootView.findViewById(R.id.banner2_image);
        banner2Title = rootView.findViewById(R.id.banner2_title);
        banner3Card = rootView.findViewById(R.id.banner3_card);
        banner3Click = rootView.findViewById(R.id.banner3_click);
        banner3Image = rootView.findViewById(R.id.banner3_image);
        banner3Title = rootView.findViewById(R.id.banner3_title);
        banner4Card = rootView.findViewById(R.id.banner4_card);
        banner4Click = rootView.findViewById(R.id.banner4_click);
        banner4Image = rootView.findViewById(R.id.banner4_image);
        banner4Title = rootView.findViewById(R.id.banner4_title);
        banner5Card = rootView.findViewById(R.id.banner5_card);
        banner5Click = rootView.findViewById(R.id.banner5_click);
        banner5Image = rootView.findViewById(R.id.banner5_image);
        banner5Title = rootView.findViewById(R.id.banner5_title);
        banner6Card = rootView.findViewById(R.id.banner6_card);
        banner6Click = rootView.findViewById(R.id.banner6_click);
        banner6Image = rootView.findViewById(R.id.banner6_image);
        banner6Title = rootView.findViewById(R.id.banner6_title);

        // Cards start hidden, so a banner appears only once setupBanners has parsed its string;
        // onCreateView calls setupBanners after this.
        banner1Card.setVisibility(View.GONE);
        banner2Card.setVisibility(View.GONE);
        banner3Card.setVisibility(View.GONE);
        banner4Card.setVisibility(View.GONE);
        banner5Card.setVisibility(View.GONE);
        banner6Card.setVisibility(View.GONE);
    }


    private void setupProductRow() {
        // The request is only enqueued here. Retrofit on Android delivers callbacks later on the
        // main thread, so the adapter created below exists before onResponse uses it.
        loadProducts();

        vipTitle.setText(config.getVipName());
        // Color.parseColor throws IllegalArgumentException unless the config value is a form it
        // accepts, such as "#RRGGBB", "#AARRGGBB" or a supported color name.
        vipTitle.setTextColor(Color.parseColor(config.getVipNameColor()));

        // The indicator shows and the list stays hidden until the response callback swaps them.
        shegeftLoading.setVisibility(View.VISIBLE);
        shegeftRecycler.setVisibility(View.GONE);

        // Creating adapter for recycler view
        shegeftAdapter = new ProductAdapter(shegeftProducts, getContext());

        // Creating layout manager for the recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        // reverseLayout true puts the first product at the right end of the horizontal row.
        shegeftRecycler.setLayoutManager(linearLayoutManager);

        // Setting animator for recyclerView items
        shegeftRecycler.setItemAnimator(new DefaultItemAnimator());

        // Setting adapter for the recycler view
        shegeftRecycler.setAdapter(shegeftAdapter);

        shegeftAdapter.setClickListener(new ProductAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(int position, View imageView, Product product) {
                // The tapped image view is passed on so the product screen's transition starts
                // from it.
                openProduct(imageView, product);
            }
        });
    }


    // Orders the products by the given id list; ids without a matching product are skipped
    private List<Product> sortProducts(List<Product> products, String[] ids) {
        // Example: ids ["3", " 1", "9"] with products 1 and 3 returns [3, 1], and 9 is dropped. A
        // repeated id adds the same product twice, and the cost is ids times products comparisons.
        List<Product> sorted = new ArrayList<>();

        for (String idStr : ids) {
            // trim allows spaces after commas in the id list; a non-numeric id throws
            // NumberFormatException.
            int id = Integer.parseInt(idStr.trim());
            for (Product p : products) {
                App.log("sam sort:" + id + " comparing to : " + p.getId());
                // break stops at the first product with this id, so duplicate products in the
                // response are added once per id.
                if (id == p.getId()) {
                    sorted.add(p);
                    break;
                }
            }


        }
        App.log("sam sort: sort DONE : " + sorted.size());
        return sorted;
    }


    private void loadProducts() {
        // The comma-separated VIP id list is sent as-is with "include". The server's order is not
        // relied on, because the result is re-sorted by the same list.
        MainActivity.apiService.getFeaturedProducts(config.getVipList(), "include").enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    try {
                        // Starts a delayed transition on the row container so the swap from
                        // indicator to list below animates.
                        TransitionManager.beginDelayedTransition(shegeftRoot);

                        List<Product> products = response.body();
                        String[] ids = config.getVipList().split(",");

                        // Clearing first means a later response replaces the items instead of
                        // appending to them.
                        shegeftProducts.clear();
                        shegeftProducts.addAll(sortProducts(products, ids));

                        shegeftLoading.setVisibility(View.GONE);
                        shegeftRecycler.setVisibility(View.VISIBLE);
                        for (int i = 0; i < shegeftProducts.size(); i++) {
                            App.log("Shegefts:  " + shegeftProducts.get(i).getName());
                        }

                        shegeftAdapter.notifyDataSetChanged();
                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                    }
                } else {
                    // On a non-2xx response the indicator is hidden and a generic error message is
                    // shown; the list stays hidden and empty.
                    App.log("UnSeccessful Respone" + response.errorBody());
                    shegeftLoading.setVisibility(View.GONE);
                    App.showMessage(activity, "خطا");
                }

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                // A network or conversion failure is handled the same way as an error response.
                shegeftLoading.setVisibility(View.GONE);
                App.showMessage(activity, "خطا");
            }
        });
    }


    private void setupSelections() {
        // Builds exactly three rows. The index selects each row's config name and id list: 0 for
        // selection 1, 1 for selection 2, anything else for selection 3.
        for (int i = 0; i < 3; i++) {
            // Inflated with no parent, so the layout root's layout_ attributes are ignored and
            // addView below applies default parameters.
            View currentSelection = layoutInflater.inflate(R.layout.selections_list, null, false);
            TextViewPlus title = currentSelection.findViewById(R.id.selection_title);
            if (i == 0)
                title.setText(config.getSelection1Name());
            else if (i == 1)
                title.setText(config.getSelection2Name());
            else
                title.setText(config.getSelection3Name());

            final AVLoadingIndicatorView loading = currentSelection.findViewById(R.id.selection_loading);
            final FrameLayout rootLayout = currentSelection.findViewById(R.id.selection_root);
            RecyclerView recycler = currentSelection.findViewById(R.id.selection_recycler);
            // Each row gets its own list and adapter, captured by its request callback. Rows
            // therefore fill independently, in whatever order their responses arrive.
            final List<Product> products = new ArrayList<>();
            final ProductAdapter selectionAdapter = new ProductAdapter(products, getContext());


            loading.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);


            // Creating layout manager for the recycler view
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
            recycler.setLayoutManager(linearLayoutManager);

            // Setting animator for recyclerView items
            recycler.setItemAnimator(new DefaultItemAnimator());

            // Setting adapter for the recycler view
            recycler.setAdapter(selectionAdapter);

            selectionAdapter.setClickListener(new ProductAdapter.OnProductClickListener() {
                @Override
                public void onProductClick(int position, View imageView, Product product) {
                    openProduct(imageView, product);
                }
            });

            // The request is enqueued before the row is added to selectionsRoot. Its callback runs
            // later on the main thread, so the row is attached by then.
            loadSelectionProducts(i, products, selectionAdapter, rootLayout, recycler, loading);

            selectionsRoot.addView(currentSelection);
        }
    }


    private void loadSelectionProducts(final int selectionNumber, final List<Product> products, final ProductAdapter selectionAdapter, final FrameLayout rootLayout, final RecyclerView recycler, final AVLoadingIndicatorView loading) {

        //determining which selection needs to load
        String tmp = "";
        // Any number other than 0 or 1 selects the third list.
        if (selectionNumber == 0)
            tmp = config.getSelection1List();
        else if (selectionNumber == 1)
            tmp = config.getSelection2List();
        else
            tmp = config.getSelection3List();

        // Copied to a final local so the anonymous callback can capture it and split it again on
        // response.
        final String selectionIds = tmp;
        MainActivity.apiService.getFeaturedProducts(selectionIds, "include").enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.isSuccessful()) {
                    try {
                        TransitionManager.beginDelayedTransition(rootLayout);

                        List<Product> productList = response.body();
                        String[] ids = selectionIds.split(",");


                        // No clear is needed here: setupSelections creates this list empty for
                        // each row, and only this one response fills it.
                        products.addAll(sortProducts(productList, ids));

                        loading.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);

                        selectionAdapter.notifyDataSetChanged();
                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                    }
                } else {
                    App.log("UnSeccessful Respone" + response.errorBody());
                    loading.setVisibility(View.GONE);
                    App.showMessage(activity, "خطا");
                }

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                loading.setVisibility(View.GONE);
                App.showMessage(activity, "خطا");
            }
        });
    }


    /**
     * Serializes the product to JSON under "product" for ProductShow. TransitionLauncher starts
     * the animation from the given view, which both row listeners pass as the tapped product
     * image.
     */
    public void openProduct(View view, Product product) {
        Intent i = new Intent(activity, ProductShow.class);
        i.putExtra("product", product.toJson());
        com.activity.transition.TransitionLauncher.with(activity).from(view).launch(i);
    }
}
