/*
 * Shows the top-level product categories in a grid and sends each tap either to a subcategory
 * screen or to a product list. onCreateView binds the views, then either pages through the
 * category API with loadCategories, which appends each page to the shared categories list, or
 * reuses categories already held. Both paths end in openCategory with parent 0, which filters root
 * categories, applies the configured order through sortByOrder and refreshes the adapter. A tap
 * calls openCategory with the tapped id: a category with no children opens ProductList through
 * openProducts, and otherwise the whole list is saved to the session and SubCategories starts. The
 * activity field is set in onAttach, which the fragment lifecycle runs before onCreateView, and
 * bindViews and the error paths depend on it.
 */
package com.renlerio.app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.transition.TransitionLauncher;
import com.renlerio.app.App;
import com.renlerio.app.MainActivity;
import com.renlerio.app.ProductList;
import com.renlerio.app.R;
import com.renlerio.app.SubCategories;
import com.renlerio.app.adapter.CategoryAdapter2;
import com.renlerio.app.lib.RtlGridLayoutManager;
import com.renlerio.app.model.config.AppConfig;
import com.renlerio.app.model.category.Category;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment {
    AppCompatActivity activity;
    View rootView;
    private RecyclerView categoryRecycler;
    ViewGroup rootLayout;
    AVLoadingIndicatorView loadingView;
    Animation slideInLeft;
    Animation slideInRight;
    AppConfig config;
    /**
     * Every loaded page accumulates here; when it is already filled as a view is created, no
     * network request is made.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    private CategoryAdapter2 adapter;
    /**
     * Root categories that pass the filter in openCategory, in the order the server returned them.
     */
    private List<Category> allCategories = new ArrayList<>();
    /**
     * The list the adapter shows, filled once from allCategories in the configured order.
     */
    private List<Category> displayedCategories = new ArrayList<>();
    /**
     * The page most recently requested; the first request passes 1 directly, so the first
     * increment asks for page 2.
     */
    int page = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_category, container, false);
        bindViews();
        TransitionManager.beginDelayedTransition(rootLayout);
        // openCategory appends to allCategories and fills displayedCategories only when it is
        // empty, so both must start empty for each new view.
        allCategories.clear();
        displayedCategories.clear();

        // apiService and session are static on MainActivity; if either is null, MainActivity is
        // started again and the host activity finishes instead of loading.
        if (MainActivity.apiService != null && MainActivity.session != null) {
            config = MainActivity.session.getConfig();


            if (categories.size() < 1) {
                loadCategories(1);
            } else {
                loadingView.setVisibility(View.GONE);
                categoryRecycler.setVisibility(View.VISIBLE);
                openCategory(loadingView, 0, null);
            }
        } else {
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
        adapter = new CategoryAdapter2(displayedCategories, getActivity());
        int spanCount = App.getGridSpanCount(getActivity());

        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getActivity(), spanCount);

        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setAdapter(adapter);

        adapter.notifyDataSetChanged();


        adapter.setItemClickListener(new CategoryAdapter2.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, View view, Category category) {

                // The tapped id is passed as the parent, so openCategory looks for children of
                // this category.
                openCategory(view, category.getId().intValue(), category);
            }


        });


        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    private void loadCategories(int pageNumber) {
        loadingView.setVisibility(View.VISIBLE);
        Call<List<Category>> call = MainActivity.apiService.getCategories(pageNumber);
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {

                    try {
                        List<Category> list = response.body();
                        App.log("List size:  " + list.size());

                        // Appending rather than replacing lets the pages build up one full list
                        // before it is shown.
                        categories.addAll(list);
                        // A page holds up to 100 items; a full page means more may follow
                        if (list.size() < 100) {
                            loadingView.setVisibility(View.GONE);
                            categoryRecycler.setVisibility(View.VISIBLE);
                            openCategory(loadingView, 0, null);
                            App.log("finished cats");

                        } else {
                            // Example: pages of 100, 100 and 37 items request pages 1, 2 and 3,
                            // leave 237 categories, and only the short third page shows the grid.
                            page++;
                            loadCategories(page);
                            App.log("100 item loaded goimg to page: " + page);
                        }
                    } catch (NullPointerException e) {
                        App.logError("NullPointerException Happend : \n" + e.getMessage());
                        loadingView.setVisibility(View.GONE);
                        App.showMessage(activity, "خطا");
                    }


                } else {
                    App.logError("UnSeccessful Respone" + response.errorBody());
                    loadingView.setVisibility(View.GONE);
                    App.showMessage(activity, "خطا");
                }

            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                App.logError("on Failure" + t.getMessage());
                loadingView.setVisibility(View.GONE);
                App.showMessage(activity, "خطا");

            }

        });

    }

    private void bindViews() {
        loadingView = rootView.findViewById(R.id.loading);
        categoryRecycler = rootView.findViewById(R.id.main_categoty_rv);
        rootLayout = rootView.findViewById(R.id.root_layout);
        // The grid stays hidden until loading ends, while the indicator shows.
        categoryRecycler.setVisibility(View.GONE);
        slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
    }


    private void openCategory(View v, int parent, Category category) {
        App.logError("saeedcat:  started func - parent : " + parent);
        // For the root it starts false; for any other id it starts true and turns false only if
        // some category names that id as its parent. Example: tapping id 15 when no category has
        // parent 15 opens the product list.
        boolean isLastSubCategory = !(parent == 0);

        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getParent().intValue() == parent) {
                isLastSubCategory = false;

                // Only root categories are filtered: those whose display is "products" or whose
                // count is zero are left out of the grid.
                if (parent == 0)
                    if (!categories.get(i).getDisplay().equals("products") && categories.get(i).getCount().intValue() > 0)
                        allCategories.add(categories.get(i));


            }


        }

        // The size check fills the grid list only once, so later root calls do not add duplicates.
        if (parent == 0 && displayedCategories.size() < 1) {
            String orderedItems = config.getCategoryOrder();
            // An empty configured order keeps the server order.
            if (orderedItems.equals("")) {
                displayedCategories.addAll(allCategories);
            } else {
                String[] orderedItemsSort = orderedItems.split(",");
                displayedCategories.addAll(sortByOrder(allCategories, orderedItemsSort));

            }


        }

        if (isLastSubCategory) {
            openProducts(v, category);

        } else {
            if (parent == 0) {
                adapter.notifyDataSetChanged();
                App.logError("saeedcat:  adaptercats.notifyDataSetChanged();");
            } else {
                App.logError("saeedcat: goto next cat");
                // The full category list goes into the session as JSON so the next screen can find
                // children; the intent carries only the tapped id and its JSON.
                String json = new com.google.gson.Gson().toJson(categories);
                MainActivity.session.setAllCats(json);

                Intent intent = new Intent(activity, SubCategories.class);
                intent.putExtra("ID", category.getId());
                intent.putExtra("WC", category.toJson());
                startActivity(intent);
            }
        }
    }


    private void openProducts(View clickedTile, Category category) {
        Intent intent = new Intent(activity, ProductList.class);
        // The category id is sent as a string under the "cat" key.
        intent.putExtra("cat", String.valueOf(category.getId()));
        intent.putExtra("catname", category.getName());


        // The product list opens with a transition that starts from the tapped tile.
        TransitionLauncher
                .with(activity)
                .from(clickedTile)
                .launch(intent);


    }

    // Reorders only when the configured id list covers every category
    private List<Category> sortByOrder(List<Category> original, String[] sortIds) {
        // Entries that do not parse as integers, or that match no category, are skipped. Example:
        // three categories with order "7, 3,x" pass the length check, but x is skipped, so sorted
        // holds two categories.
        if (original.size() == sortIds.length) {
            List<Category> sorted = new ArrayList<>();
            Integer configId;
            for (String idText : sortIds) {
                try {
                    configId = Integer.parseInt(idText.trim());
                } catch (NumberFormatException e) {
                    continue;
                }

                for (Category category : original) {
                    if (category.getId().intValue() == configId) {
                        sorted.add(category);
                        App.log("saeed sort cat:" + configId + " comparing to : " + category.getId());
                        break;


                    }
                }
            }
            App.log("saeed sort cat: sort DONE : " + sorted.size());

            // Anything less than a full reordering falls back to the original order. Example: with
            // categories 3, 7 and 9 and order "3,3,7", sorted becomes 3, 3, 7, which lacks 9, so
            // the original list is returned.
            if (sorted.containsAll(original)) {
                return sorted;
            }
        }
        App.log("saeed sort cat:no sort");

        return original;
    }


}
