/*
 * Shows a paged grid of products fetched from a store API in one of three modes chosen by intent
 * extras: tag, category or search. onCreate first checks that a store config exists and otherwise
 * hands over to MainActivity. It then enqueues the first page for the mode and wires the adapter,
 * whose near-end callback asks for page + 1 through the loader for the same mode. The three
 * loaders share isLoading, page and products: each sets isLoading before enqueueing, and on
 * success appends the results, records the page and refreshes the adapter. Tapping a product opens
 * ProductShow with the product serialized as JSON.
 */
package com.renlerio.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.transition.EnterTransition;
import com.activity.transition.TransitionLauncher;
import com.renlerio.app.adapter.ProductAdapter2;
import com.renlerio.app.api.ApiClients;
import com.renlerio.app.api.ApiService;
import com.renlerio.app.lib.Cart2;
import com.renlerio.app.lib.RtlGridLayoutManager;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.product.Product;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductList extends AppCompatActivity {

    ProductAdapter2 adapter;
    /**
     * Owned here and handed by reference to the adapter, so the loaders' addAll calls followed by
     * notifyDataSetChanged are what update the grid.
     */
    List<Product> products;
    AppCompatActivity activity;
    private TextViewPlus titleView;
    private ImageView backButton;
    private ImageView filterButton;
    String searchQuery;
    Cart2 session;
    RecyclerView recyclerView;
    AVLoadingIndicatorView loadingView;
    AVLoadingIndicatorView loadingMoreView;
    View onTouchViewpager;
    View onTouchLinear;
    LinearLayout productViewLayout;
    LinearLayout rootView;
    TextViewPlus notFoundView;
    private boolean searchMode = false;
    private boolean isLoading;
    private boolean tagMode = false;
    /**
     * The last page that loaded successfully, starting at 1; the next page requested is always
     * this value plus one.
     */
    private int page;
    private String categoryId;
    private String tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoading = false;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        page = 1;

        overridePendingTransition(R.anim.fade_in_400, R.anim.fade_out_400);


        activity = this;
        App.initActivity(activity);


        setContentView(R.layout.product_list);
        session = new Cart2(activity);

        products = new ArrayList<>();

        bindViews();
        if (session.isConfigEnabled()) {

            // The API service is a static field on MainActivity shared with other screens; it is
            // built here from the saved config only if no screen has built it yet.
            if (MainActivity.apiService == null) {
                MainActivity.apiService = ApiClients.createStoreClient(session.getConfig()).create(ApiService.class);
            }

        } else {
            // Without a config there is nothing to query, so control passes to MainActivity, and
            // the return skips every later step that would use the API service.
            Intent mainActivityIntent = new Intent(activity, MainActivity.class);
            startActivity(mainActivityIntent);
            finish();
            return;
        }

        final Intent intent = getIntent();

        // The extras are checked one after another, not as alternatives: if both tag and cat are
        // present, both first pages are requested and the cat block leaves tagMode false, so later
        // pages follow the category.
        if (intent.hasExtra("tag")) {
            searchMode = false;
            tagMode = true;

            final String tag = intent.getStringExtra("tag");
            final String tagname = intent.getStringExtra("tagname");
            titleView.setText(tagname);
            tagId = tag;
            // The tag id travels as a string and is parsed here and again for every later page; a
            // non-numeric value throws NumberFormatException.
            loadTagProducts(Integer.valueOf(tag), page);
        }
        if (intent.hasExtra("cat")) {
            searchMode = false;
            tagMode = false;

            final String cat = intent.getStringExtra("cat");
            // Strips the prefix that SubCategories adds to its show-all entries, so the title
            // shows only the category's own name.
            String catname = intent.getStringExtra("catname").replace("نمایش همه محصولات ", "");
            titleView.setText(catname);
            categoryId = cat;
            loadCategoryProducts(Integer.parseInt(cat), page);
        }
        if (intent.hasExtra("search")) {
            searchMode = true;
            tagMode = false;

            searchQuery = intent.getStringExtra("search");
            filterButton.setVisibility(View.INVISIBLE);
            loadProducts(searchQuery, page);
            titleView.setText("نمایش نتایج برای " + searchQuery);
        } else {
            // Any mode other than search leaves the query empty.
            searchQuery = "";
        }


        // The adapter is created after the first request is enqueued; Retrofit on Android posts
        // callbacks to the main thread, and they run only after onCreate returns, so the adapter
        // exists before any response touches it.
        adapter = new ProductAdapter2(products, activity);
        int spanCount = App.getGridSpanCount(activity);
        final RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ProductAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, Product product) {
                openProduct(view, product);
            }
        });
        // load the next page when the list nears its end
        adapter.setNearEndListener(new ProductAdapter2.OnNearEndListener() {
            @Override
            public void onNearEnd() {
                // While a request is in flight, repeated near-end events are ignored, so each page
                // is requested once. For example, after page 2 has loaded, scrolling keeps firing
                // this callback, but only one request for page 3 goes out until it answers.
                if (isLoading) {
                    return;
                }
                if (searchMode) {
                    loadProducts(searchQuery, page + 1);
                } else {
                    if (tagMode) {
                        loadTagProducts(Integer.valueOf(tagId), page + 1);
                    } else {
                        loadCategoryProducts(Integer.valueOf(categoryId), page + 1);
                    }
                }
            }
        });

        // The bottom spinner appears only if the user reaches the last item while a request is
        // still running; both outcomes of every loader hide it again.
        adapter.setLastItemListener(new ProductAdapter2.OnLastItemListener() {
            @Override
            public void onLastItem() {
                if (isLoading) {
                    loadingMoreView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Plays the entry animation on the product view, using the transition data that
        // TransitionLauncher placed in the launching intent.
        EnterTransition.with(getIntent())
                .to(findViewById(R.id.product_view))
                .duration(App.transitionDuration)
                .start(savedInstanceState);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The filter button is hidden in every mode, and its click only shows a placeholder
        // message.
        filterButton.setVisibility(View.INVISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.showMessage(activity, "soon!");
            }
        });




    }

    /**
     * The grid and the bottom spinner start hidden and the main spinner stays visible; the first
     * successful response reverses this.
     */
    private void bindViews() {
        titleView = (TextViewPlus) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.back);
        filterButton = (ImageView) findViewById(R.id.filter);
        onTouchLinear = (View) findViewById(R.id.on_touch_linear);
        onTouchViewpager = (View) findViewById(R.id.on_touch_viewpager);
        productViewLayout = (LinearLayout) findViewById(R.id.product_view);
        rootView = (LinearLayout) findViewById(R.id.root_view);

        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        loadingMoreView = (AVLoadingIndicatorView) findViewById(R.id.loading2);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setVisibility(View.GONE);

        notFoundView = (TextViewPlus) findViewById(R.id.notfound);

        loadingMoreView.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Requests one page of search results. The page parameter shadows the field, which is updated
     * only on success, so after a failed call the next near-end event asks for the same page
     * again.
     */
    private void loadProducts(String query, final int page) {
        isLoading = true;
        Call<List<Product>> call = MainActivity.apiService.searchProducts(query, page);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {

                // isLoading is cleared before the status check, so an unsuccessful HTTP response
                // also allows a new request; that branch only logs and leaves products and page
                // unchanged.
                isLoading = false;
                if (response.isSuccessful()) {
                    try {

                        loadingMoreView.setVisibility(View.GONE);
                        // Only the first page animates the switch from spinner to grid; later
                        // pages append without a transition.
                        if (page == 1) {
                            TransitionManager.beginDelayedTransition(rootView);
                        }
                        List<Product> list = response.body();
                        App.log("List size:  " + list.size());
                        // The not-found text appears only when the first page is empty; an empty
                        // later page simply adds nothing.
                        if (list.size() == 0 && page == 1) {
                            notFoundView.setVisibility(View.VISIBLE);
                        }
                        products.addAll(list);
                        ProductList.this.page = page;
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < products.size(); i++) {
                            App.log("product:  " + products.get(i).getName());
                        }
                        adapter.notifyDataSetChanged();
                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                    }

                } else {
                    App.log("UnSeccessful Respone" + response.errorBody());
                }


            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                isLoading = false;
                loadingView.setVisibility(View.GONE);
                loadingMoreView.setVisibility(View.GONE);
                App.showMessage(activity, "خطا در اتصال به سرور");
            }
        });
    }

    /**
     * Same flow as loadProducts, with products filtered by category id.
     */
    private void loadCategoryProducts(int category_id, final int page) {
        isLoading = true;
        Call<List<Product>> call = MainActivity.apiService.getProductsByCategory(category_id, page);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {

                isLoading = false;
                if (response.isSuccessful()) {
                    try {
                        loadingMoreView.setVisibility(View.GONE);
                        if (page == 1) {
                            TransitionManager.beginDelayedTransition(rootView);
                        }
                        List<Product> list = response.body();
                        App.log("List size:  " + list.size());
                        if (list.size() == 0 && page == 1) {
                            notFoundView.setVisibility(View.VISIBLE);
                        }
                        products.addAll(list);
                        ProductList.this.page = page;
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < products.size(); i++) {
                            App.log("product:  " + products.get(i).getName());
                        }
                        adapter.notifyDataSetChanged();
                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                    }

                } else {
                    App.log("UnSeccessful Respone" + response.errorBody());
                }


            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                isLoading = false;
                loadingView.setVisibility(View.GONE);
                loadingMoreView.setVisibility(View.GONE);
                App.showMessage(activity, "خطا در اتصال به سرور");
            }
        });
    }
    /**
     * Same flow as loadProducts, with products filtered by tag id.
     */
    private void loadTagProducts(int tagId, final int page) {
        isLoading = true;
        Call<List<Product>> call = MainActivity.apiService.getProductsByTag(tagId, page);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {

                isLoading = false;
                if (response.isSuccessful()) {
                    try {
                        loadingMoreView.setVisibility(View.GONE);
                        if (page == 1) {
                            TransitionManager.beginDelayedTransition(rootView);
                        }
                        List<Product> list = response.body();
                        App.log("List size:  " + list.size());
                        if (list.size() == 0 && page == 1) {
                            notFoundView.setVisibility(View.VISIBLE);
                        }
                        products.addAll(list);
                        ProductList.this.page = page;
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < products.size(); i++) {
                            App.log("product:  " + products.get(i).getName());
                        }
                        adapter.notifyDataSetChanged();
                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" + e.getMessage());
                    }

                } else {
                    App.log("UnSeccessful Respone" + response.errorBody());
                }


            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                App.log("on Failure" + t.getMessage());
                isLoading = false;
                loadingView.setVisibility(View.GONE);
                loadingMoreView.setVisibility(View.GONE);
                App.showMessage(activity, "خطا در اتصال به سرور");
            }
        });
    }


    /**
     * The product goes to ProductShow as a JSON string under "product", and the tapped view serves
     * as the origin of the launch transition.
     */
    public void openProduct(View view, Product product) {
        Intent intent = new Intent(activity, ProductShow.class);
        intent.putExtra("product", product.toJson());
        TransitionLauncher.with(activity)
                .from(view)
                .launch(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Cart2 opened in onCreate; it is created before the config check, so it
        // exists even when onCreate redirected early.
        session.close();
    }

}
