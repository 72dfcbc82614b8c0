/*
 * Robolectric tests that start the app through the inherited startMain, take the home fragment's
 * view and check each home section against the stub store data. The sections covered are the image
 * slider, the VIP product row, six banners, three selection rows and the shop contact links. A
 * click is judged by the Intent it starts: list targets are read back through the inherited
 * started helper, and shop links through the activity shadow's next started activity.
 */
package com.renlerio.app;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.renlerio.app.product.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends BrowseTest {

    /**
     * openHome sets both fields before each test. A test that restarts the app or rebuilds the
     * fragment's view must reassign home, because views found earlier belong to the old view tree.
     */
    private MainActivity main;
    private View home;

    @Before public void openHome() {
        main = startMain();
        home = MainActivity.homeFragment.getView();
    }

    /**
     * Resolves a view id from its resource name so the numbered banner views can be reached in a
     * loop; getIdentifier returns 0 when no id has that name.
     */
    private int id(String name) {
        return main.getResources().getIdentifier(name, "id", main.getPackageName());
    }

    /**
     * A list target travels as two extras: the key itself holds the id, and the key plus "name"
     * holds the title. For example, key "cat" gives extras "cat" = "11" and "catname".
     */
    private void assertOpensList(String key, String id, String name) {
        Intent list = started(main, ProductList.class);
        assertEquals(id, list.getStringExtra(key));
        assertEquals(name, list.getStringExtra(key + "name"));
    }

    /**
     * The VIP row only turns visible once its products have loaded, so every read of its items
     * goes through this wait.
     */
    private RecyclerView vipRow() {
        RecyclerView vip = home.findViewById(R.id.shegeft);
        waitFor(() -> vip.getVisibility() == View.VISIBLE);
        return vip;
    }

    @Test public void sliderSlidesOpenTheirListsOrShowTheirMessage() {
        SliderLayout slider = home.findViewById(R.id.slider);
        // The slider's first child is used as its pager. Jumping to item 1 without animation and
        // waiting for three attached pages gives each of the three slides a view that can be
        // found.
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        pager.setCurrentItem(1, false);
        waitFor(() -> pager.getChildCount() == 3);
        // Each slide is type, id and name. For "txt" the last two entries are instead a title and
        // the message its dialog must show.
        String[][] slides = {{"cat", "11", "مردانه"}, {"tag", "31", "جدید"}, {"txt", "ارسال رایگان", "برای خریدهای بالای ۵۰۰ هزار تومان"}};
        for (String[] s : slides) {
            ArrayList<View> found = new ArrayList<>();
            // Slides are matched by a content description made of the three entries joined with
            // "___", and only the first match is clicked.
            slider.findViewsWithText(found, String.join("___", s), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            found.get(0).performClick();
            if (s[0].equals("txt")) assertEquals(s[2], text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
            else assertOpensList(s[0], s[1], s[2]);
        }
    }

    @Test public void vipRowShowsConfiguredProductsInOrderWithPrices() {
        RecyclerView vip = vipRow();
        assertEquals("پیشنهاد شگفت‌انگیز", text(home, R.id.vip_title));
        // Rows hold title, price and old price. A null old price means the tile must keep its
        // old-price view INVISIBLE.
        String[][] want = {{"ماشین لباسشویی", "18,000,000 تومان", "20,000,000 تومان"}, {"تیشرت رنگی", "از 150,000 تومان", null},
                {"پیراهن چهارخانه", "240,000 تومان", "320,000 تومان"}, {"یخچال فریزر", "25,000,000 تومان", null}};
        assertEquals(want.length, vip.getAdapter().getItemCount()); // 112 is a draft
        for (int i = 0; i < want.length; i++) {
            View tile = item(vip, i);
            assertEquals(want[i][0], text(tile, R.id.title));
            assertEquals(want[i][1], text(tile, R.id.price));
            if (want[i][2] != null) assertEquals(want[i][2], text(tile, R.id.old_price));
            else assertEquals(View.INVISIBLE, tile.findViewById(R.id.old_price).getVisibility());
        }
        // Binding one holder to item 1, which has no old price, and then to item 2, which has one,
        // copies what recycling does. The old-price view must be visible again, so binding has to
        // set visibility in both directions.
        RecyclerView.ViewHolder recycled = vip.getAdapter().createViewHolder(vip, vip.getAdapter().getItemViewType(1));
        vip.getAdapter().bindViewHolder(recycled, 1);
        vip.getAdapter().bindViewHolder(recycled, 2);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.old_price).getVisibility());
    }

    @Test public void vipRowIsNotDoubledWhenTheViewIsRebuilt() {
        vipRow();
        // Detach and attach destroy and rebuild the fragment's view while the fragment instance
        // stays. Reloading must not append to the old items, which would give 8 instead of 4.
        main.getSupportFragmentManager().beginTransaction().detach(MainActivity.homeFragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(MainActivity.homeFragment).commitNow();
        home = MainActivity.homeFragment.getView();
        assertEquals(4, vipRow().getAdapter().getItemCount());
    }

    @Test public void vipListWithSpacesStillShowsItsProducts() {
        // The stub config gets spaces after the commas before the restart, and the same four
        // products must still show. The finally block resets the stub for later tests.
        StoreServer.data().getAsJsonObject("apps").getAsJsonObject("com.renlerio.app").addProperty("vip_list", "110, 103, 112, 102, 109");
        try {
            main = startMain();
            home = MainActivity.homeFragment.getView();
            assertEquals(4, vipRow().getAdapter().getItemCount());
        } finally {
            StoreServer.reset();
        }
    }

    @Test public void bannersShowAndOpenTheirLists() {
        String[][] want = {{"cat", "10", "پوشاک"}, {"cat", "14", "لوازم خانگی"}, {"tag", "31", "جدید"},
                {"cat", "16", "پیشنهاد ویژه"}, {"cat", "13", "پیراهن مردانه"}, {"cat", "12", "زنانه"}};
        // Banner views are named banner<n>_card, _title and _click, and want[n - 1] holds that
        // banner's type, id and title.
        for (int n = 1; n <= 6; n++) {
            String[] banner = want[n - 1];
            assertEquals(View.VISIBLE, home.findViewById(id("banner" + n + "_card")).getVisibility());
            assertEquals(banner[2], text(home, id("banner" + n + "_title")));
            home.findViewById(id("banner" + n + "_click")).performClick();
            assertOpensList(banner[0], banner[1], banner[2]);
        }
    }

    @Test public void selectionRowsLoadTheirProducts() {
        LinearLayout rows = home.findViewById(R.id.selections_root);
        String[] want = {"جدیدترین‌ها:کتری برقی,پیراهن مردانه نخی,مانتو زنانه", "پوشاک مردانه:تیشرت رنگی,دمپایی راحتی,کفش اسپرت",
                "لوازم خانگی:یخچال فریزر,ماشین لباسشویی,کتری برقی"};
        // All three rows exist right away, but each loads its products separately, so each row's
        // recycler is awaited on its own.
        assertEquals(3, rows.getChildCount());
        for (int r = 0; r < 3; r++) {
            View row = rows.getChildAt(r);
            RecyclerView products = row.findViewById(R.id.selection_recycler);
            waitFor(() -> products.getVisibility() == View.VISIBLE);
            // The expected value is the title, a colon and the product names in order, so a single
            // assert checks both the heading and the contents.
            assertEquals(want[r], text(row, R.id.selection_title) + ":" + names(products, R.id.title));
        }
    }

    @Test public void productTileOpensProductShow() {
        // With the configured order 110, 103, 112, 102, 109 and 112 not shown, position 2 holds
        // 102. The product is passed as a JSON string extra and parsed back.
        item(vipRow(), 2).findViewById(R.id.card_view).performClick();
        assertEquals(102, Product.fromJson(started(main, ProductShow.class).getStringExtra("product")).getId());
    }

    @Test public void shopLinksOpenTheirIntents() {
        assertEquals("تماس: 02112345678", text(home, R.id.shop_call_text));
        // Each link's click must start an activity whose data is exactly the listed URI. The call
        // link uses tel: with the same number its label shows.
        String[][] want = {{"shop_call", "tel:02112345678"}, {"shop_telegram", "http://www.telegram.me/renlerio_shop"},
                {"shop_insta", "http://instagram.com/_u/renlerio.shop"}, {"enamad", "https://store.example/enamad"}};
        for (String[] link : want) {
            home.findViewById(id(link[0])).performClick();
            assertEquals(link[1], shadowOf(main).getNextStartedActivity().getDataString());
        }
    }
}
