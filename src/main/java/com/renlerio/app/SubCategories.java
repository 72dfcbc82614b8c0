/*
 * Browses a category tree stored as a flat list in which each category names its parent by id.
 * onCreate loads every category from MainActivity.session and the starting category from the
 * intent, then showCategory either opens ProductList for a leaf or lists a show-all copy of the
 * category followed by its visible children. categoryHistory records the categories entered by
 * tapping. goBack pops it and redraws the previous level through showSubCategories, and finishes
 * the screen once nothing is left to pop. Tapping a show-all entry opens that category's products.
 */
package com.renlerio.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.transition.TransitionLauncher;
import com.renlerio.app.adapter.CategoryAdapter;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.model.category.Category;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class SubCategories extends AppCompatActivity {
    AppCompatActivity activity;
    private TextViewPlus titleView;
    private ImageView backButton;
    RecyclerView recyclerView;
    AVLoadingIndicatorView loadingView;
    ViewGroup rootLayout;
    CategoryAdapter adapter;
    private int depth;

    private List<Category> allCategories = new ArrayList<>();
    private List<Category> displayedCategories = new ArrayList<>();
    /**
     * Stack of the categories entered by tapping; the starting category is never pushed, and
     * goBack falls back to currentCategory once the stack is empty.
     */
    private List<Category> categoryHistory = new ArrayList<>();

    Category currentCategory;
    int categoryId;
    Animation slideInLeft;
    Animation slideInRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);
        depth = 1;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        App.initActivity(activity);


        // Runs after activity is assigned, because bindViews loads the slide animations with it,
        // and before showCategory, which needs those views and animations.
        bindViews();
        TransitionManager.beginDelayedTransition(rootLayout);

        categoryHistory.clear();
        adapter = new CategoryAdapter(displayedCategories, activity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        Intent intent = getIntent();
        allCategories.clear();
        try {
            // A failure anywhere in this block, whether parsing the stored list or the WC extra,
            // shows an error message and leaves the list empty.
            allCategories = Category.fromJsonList(MainActivity.session.getAllCats());

                // A missing ID extra gives 0, which showCategory treats as the root: never a leaf
                // and with no show-all entry.
                categoryId = intent.getIntExtra("ID", 0);
                currentCategory = Category.fromJson(intent.getStringExtra("WC"));

                // isKid is false, so the starting category stays out of the history.
                showCategory(rootLayout, categoryId, currentCategory, false);


                   } catch (Exception e) {
            App.showMessage(activity, "خطا در دریافت اطلاعات از دسته بندی ها");
            App.log("cat error : " + e.getMessage());

        }


        adapter.setClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View view, int position, Category category) {
                if (category.isShowAll()) {
                    openCategoryProducts(view, category);
                } else {
                    // Drilling down passes isKid as true, so the tapped category is pushed and
                    // goBack can return to the level it came from.
                    showCategory(view, category.getId(), category, true);
                }
            }
        });


    }
    private void showCategory(View view, int categoryId, Category category, boolean isKid)

    {

        // a non-root category without children opens its products directly
        boolean isLeaf = (categoryId == 0) ? false : true;
        // Any category whose parent equals this id counts as a child, even one whose display is
        // "products" that the list below hides. So a category whose only children are of that kind
        // opens as a list holding just its show-all entry.
        for (int i = 0; i < allCategories.size(); i++) {
            if (allCategories.get(i).getParent() == categoryId) {
                isLeaf = false;
            }
        }
        // A leaf is never pushed onto the history, because it leaves this screen rather than
        // adding a level.
        if(isLeaf){

            openCategoryProducts(view, category);
        }
        else{
            // has subcategories
            titleView.setText(category.getName());

            if (isKid)
                categoryHistory.add(category);


            displayedCategories.clear();
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            if(categoryId != 0 ){
                for (int i = 0; i < allCategories.size(); i++) {
                    if (allCategories.get(i).getId() == categoryId) {
                        // The JSON round trip makes a separate copy, so renaming it and setting
                        // showAll leave the shared entry in allCategories unchanged.
                        Category cat = Category.fromJson(allCategories.get(i).toJson());
                        cat.setName("نمایش همه محصولات " + cat.getName());
                        App.log("robin111-1: " + cat.getName());

                        cat.setShowAll(true);

                        displayedCategories.add(cat);
                    }
                }
            }


            for (int i = 0; i < allCategories.size(); i++) {
                App.log(allCategories.get(i).getName() + " -- " + allCategories.get(i).getParent());
                // Children whose display is "products" are left out of the list; the remaining
                // children follow the show-all entry in their order in allCategories.
                if (allCategories.get(i).getParent() == categoryId && !allCategories.get(i).getDisplay().equals("products")) {
                    displayedCategories.add(allCategories.get(i));
                }
            }
            App.log("showing_categories " + displayedCategories.size());
            for (int i = 0; i < displayedCategories.size(); i++) {
                App.log(displayedCategories.get(i).getName());
            }

            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            // Forward navigation slides in from the left; going back through showSubCategories
            // slides in from the right.
            recyclerView.startAnimation(slideInLeft);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void openCategoryProducts(View view, Category category) {
        Intent intent = new Intent(activity, ProductList.class);

        intent.putExtra("cat", String.valueOf(category.getId()));
        intent.putExtra("catname", category.getName());
        TransitionLauncher.with(activity)
                .from(view)
                .launch(intent);

    }

    /**
     * For example, start at A with an empty history, tap B for [B], then tap C for [B, C]. Back
     * shows B, back again empties the history and shows A, and a third back finishes the screen.
     */
    public void goBack(){
        if(categoryHistory.size() == 0){
         finish();
        }
        else{
            categoryHistory.remove(categoryHistory.size() - 1);
            Category category = categoryHistory.isEmpty() ? currentCategory : categoryHistory.get(categoryHistory.size() - 1);
            showSubCategories(category.getId(), category);
        }
    }

    @Override
    public void onBackPressed() {
       goBack();
    }

    /**
     * Redraws a level while going back: unlike showCategory it does no leaf check and pushes
     * nothing. A show-all copy is added whenever a category with this id exists in allCategories.
     */
    private void showSubCategories(int categoryId, Category category){
        displayedCategories.clear();
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        titleView.setText(category.getName());

            for (int i = 0; i < allCategories.size(); i++) {
                if (allCategories.get(i).getId() == categoryId) {
                    Category cat = Category.fromJson(allCategories.get(i).toJson());
                    cat.setName("نمایش همه محصولات " + cat.getName());
                    App.log("robin111-2: " + cat.getName());

                    cat.setShowAll(true);

                    displayedCategories.add(cat);
                }
            }


        for (int i = 0; i < allCategories.size(); i++) {
            App.log(allCategories.get(i).getName() + " -- " + allCategories.get(i).getParent());
            if (allCategories.get(i).getParent() == categoryId && !allCategories.get(i).getDisplay().equals("products")) {
                displayedCategories.add(allCategories.get(i));
            }
        }

        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.startAnimation(slideInRight);
        loadingView.setVisibility(View.GONE);
    }

    private void bindViews() {
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        rootLayout = (ViewGroup) findViewById(R.id.root_view);
        recyclerView.setVisibility(View.GONE);
        titleView = (TextViewPlus) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.back);

        // The toolbar back button shares goBack with the system back key, so both step up one
        // level before closing the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
       slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
    }

}
