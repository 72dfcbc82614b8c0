/*
 * Robolectric tests of the categories tab and the SubCategories screen against the stub store. Any
 * test that edits StoreServer.data() restores it in a finally block with StoreServer.reset,
 * because that data is shared with the other tests. categoriesTab starts the app, switches to tab
 * index 1 and waits for the list. open and openSub click a row found by its title. started
 * confirms which activity and extras the click produced.
 */
package com.renlerio.app;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends BrowseTest {

    /**
     * Set by categoriesTab, and read by started() to find the launched activity.
     */
    private MainActivity main;

    private RecyclerView categoriesTab() {
        main = startMain();
        MainActivity.tabBar.setModelIndex(1);
        RecyclerView list = MainActivity.categoryFragment.getView().findViewById(R.id.main_categoty_rv);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    private static void open(RecyclerView tab, String name) {
        // The row is matched by its title text, and the click goes to its overlay view.
        item(tab, R.id.title, name).findViewById(R.id.clickoverlay).performClick();
    }

    private static void openSub(RecyclerView list, String name) {
        item(list, R.id.main_cat_name, name).findViewById(R.id.main_cat_back).performClick();
    }

    @Test public void categoriesTabShowsTopLevelCategoriesInConfiguredOrder() {
        RecyclerView tab = categoriesTab();
        // 16 shows products only, 17 has none; category_order "14,10" names both shown
        assertEquals("لوازم خانگی,پوشاک", names(tab, R.id.title));
        open(tab, "پوشاک");
        // Category 10 has children, so it opens SubCategories with 10 in the int extra "ID".
        assertEquals(10, started(main, SubCategories.class).getIntExtra("ID", 0));
    }

    @Test public void aSingleShownCategoryIsListedWithItsImage() {
        // Marking category 14 products-only leaves 10 as the only entry, and its row must show the
        // image.
        StoreServer.data().getAsJsonArray("categories").get(4).getAsJsonObject().addProperty("display", "products"); // 14
        try {
            View only = item(categoriesTab(), 0);
            assertEquals("پوشاک", text(only, R.id.title));
            assertEquals(View.VISIBLE, only.findViewById(R.id.cat_image).getVisibility());
        } finally {
            StoreServer.reset();
        }
    }

    @Test public void categoriesArePagedAndPartialOrderIgnoredAndLeafOpensProducts() {
        JsonArray categories = new JsonArray();
        // 100 extra children of 17 are put ahead of the store's own categories, making the list
        // long enough to need paging.
        for (int i = 0; i < 100; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", 1000 + i);
            c.addProperty("parent", 17);
            categories.add(c);
        }
        categories.addAll(StoreServer.data().getAsJsonArray("categories"));
        StoreServer.data().add("categories", categories);
        // زنانه (12) becomes a top-level leaf, so "14,10" no longer names every category shown
        categories.get(103).getAsJsonObject().addProperty("parent", 0);
        try {
            RecyclerView tab = categoriesTab();
            // Because the order is ignored, the expected sequence follows ascending ids 10, 12,
            // 14.
            assertEquals("پوشاک,زنانه,لوازم خانگی", names(tab, R.id.title));
            // A category with no children opens ProductList directly, passing its id as a string
            // and its name.
            open(tab, "زنانه");
            Intent products = started(main, ProductList.class);
            assertEquals("12", products.getStringExtra("cat"));
            assertEquals("زنانه", products.getStringExtra("catname"));
        } finally {
            StoreServer.reset();
        }
    }

    @Test public void orderWithSpacesIsKeptAndListShowsAgainWhenTheViewIsRebuilt() {
        // Spaces after the comma must still yield the configured order.
        StoreServer.data().getAsJsonObject("apps").getAsJsonObject("com.renlerio.app").addProperty("category_order", "14, 10");
        try {
            assertEquals("لوازم خانگی,پوشاک", names(categoriesTab(), R.id.title));
            FragmentManager fm = main.getSupportFragmentManager();
            // Detaching and attaching rebuilds the fragment view, and the list must come back
            // visible and in the same order.
            fm.beginTransaction().detach(MainActivity.categoryFragment).commitNow();
            fm.beginTransaction().attach(MainActivity.categoryFragment).commitNow();
            RecyclerView tab = MainActivity.categoryFragment.getView().findViewById(R.id.main_categoty_rv);
            assertEquals(View.VISIBLE, tab.getVisibility());
            assertEquals("لوازم خانگی,پوشاک", names(tab, R.id.title));
        } finally {
            StoreServer.reset();
        }
    }

    @Test public void categoriesErrorStopsTheLoadingAndSaysSo() {
        StoreServer.data().getAsJsonArray("categories").add(0); // not a category: the store answers 500
        try {
            main = startMain();
            View loading = MainActivity.categoryFragment.getView().findViewById(R.id.loading);
            // The loading view must end GONE, not stay shown, when the categories request fails.
            waitFor(() -> loading.getVisibility() == View.GONE);
            assertEquals("خطا", ShadowToast.getTextOfLatestToast());
        } finally {
            StoreServer.reset();
        }
    }

    @Test public void subCategoriesDrillDownGoBackAndFinishAtTheRoot() {
        open(categoriesTab(), "پوشاک");
        SubCategories sub = Robolectric.buildActivity(SubCategories.class, started(main, SubCategories.class)).setup().get();
        RecyclerView list = sub.findViewById(R.id.rv);
        // At every level the list starts with a show-all row for the category being shown.
        String root = "نمایش همه محصولات پوشاک,مردانه,زنانه", men = "نمایش همه محصولات مردانه,پیراهن مردانه";
        assertEquals("پوشاک", text(sub, R.id.toolbar_title));
        assertEquals(root, names(list, R.id.main_cat_name));
        openSub(list, "مردانه");
        assertEquals("مردانه", text(sub, R.id.toolbar_title));
        assertEquals(men, names(list, R.id.main_cat_name));
        // The show-all row opens ProductList for the current category, 11.
        openSub(list, "نمایش همه محصولات مردانه");
        assertEquals("11", started(sub, ProductList.class).getStringExtra("cat"));
        openSub(list, "پیراهن مردانه");
        assertEquals("13", started(sub, ProductList.class).getStringExtra("cat"));
        // The toolbar back button goes up one level and restores the root rows.
        sub.findViewById(R.id.back).performClick();
        assertEquals("پوشاک", text(sub, R.id.toolbar_title));
        assertEquals(root, names(list, R.id.main_cat_name));
        openSub(list, "مردانه");
        assertEquals(men, names(list, R.id.main_cat_name));
        // Back at a sub level goes up without finishing. Only back at the root finishes the
        // activity.
        sub.onBackPressed();
        assertEquals(false, sub.isFinishing());
        sub.onBackPressed();
        assertEquals(true, sub.isFinishing());
    }
}
