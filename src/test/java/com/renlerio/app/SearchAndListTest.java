/*
 * Tests searching and product lists: text and voice search, category paging, rebinding a row, tag
 * lists and an empty result. Lists are built straight from intents whose extras (cat, catname,
 * search, tag, tagname) choose what to load. loaded waits for the recycler to become visible
 * before any rows are read.
 */
package com.renlerio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndListTest extends BrowseTest {

    private static ProductList list(Intent intent) {
        return Robolectric.buildActivity(ProductList.class, intent).setup().get();
    }

    /**
     * The recycler stays hidden until the first page has been handled, so its visibility marks
     * that load as done.
     */
    private static RecyclerView loaded(ProductList list) {
        RecyclerView products = list.findViewById(R.id.rv);
        waitFor(() -> products.getVisibility() == View.VISIBLE);
        return products;
    }

    /**
     * A one-character query is refused with a toast and starts nothing, while a longer one opens a
     * list titled with the query.
     */
    @Test public void searchTabListsMatchesForTwoOrMoreCharacters() {
        MainActivity main = startMain();
        // Index 2 of the tab bar is the search tab.
        MainActivity.tabBar.setModelIndex(2);
        EditText input = MainActivity.searchFragment.getView().findViewById(R.id.search_input);
        input.setText("پ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("لطفا حداقل 2 کاراکتر وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        input.setText("پیراهن");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ProductList search = list(started(main, ProductList.class));
        RecyclerView products = loaded(search);
        assertEquals("نمایش نتایج برای پیراهن", text(search, R.id.toolbar_title));
        assertEquals("پیراهن چهارخانه,پیراهن مردانه نخی", names(products, R.id.title));
    }

    @Test public void voiceResultSearchesLikeTypedText() {
        MainActivity main = startMain();
        MainActivity.tabBar.setModelIndex(2);
        MainActivity.searchFragment.getView().findViewById(R.id.speech_ic).performClick();
        Intent voice = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("کتری")));
        // Acts as if the recognizer returned RESULT_OK with a single heard phrase, which is then
        // passed on as the search extra.
        shadowOf(main).receiveResult(voice, Activity.RESULT_OK, heard);
        assertEquals("کتری", started(main, ProductList.class).getStringExtra("search"));
    }

    /**
     * Adds 40 copies of the first product, with ids 2000 to 2039, so the category spans more than
     * one page.
     */
    @Test public void categoryListLoadsTheNextPageNearItsEnd() throws InterruptedException {
        JsonArray products = StoreServer.data().getAsJsonArray("products");
        for (int i = 0; i < 40; i++) {
            JsonObject p = products.get(0).getAsJsonObject().deepCopy();
            p.addProperty("id", 2000 + i);
            products.add(p);
        }
        try {
            startMain();
            ProductList category = list(new Intent().putExtra("cat", "13").putExtra("catname", "نمایش همه محصولات پیراهن مردانه"));
            RecyclerView shown = loaded(category);
            assertEquals("پیراهن مردانه", text(category, R.id.toolbar_title));
            // Only the first page, 32 rows, is loaded at first.
            assertEquals(32, shown.getAdapter().getItemCount());
            // products.size() - 40 is the first added copy, which falls on the second page.
            JsonObject onPageTwo = products.get(products.size() - 40).getAsJsonObject();
            JsonElement images = onPageTwo.remove("images");
            onPageTwo.addProperty("images", "none"); // the next page can't be read
            // Reading row 10 triggers the next page; that request fails, and the toast shows it
            // was made.
            item(shown, 10);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // Puts the images back so that a retry can succeed.
            onPageTwo.add("images", images);
            item(shown, 10);
            item(shown, 10); // again while that page is on its way
            waitFor(() -> shown.getAdapter().getItemCount() >= 42);
            // Extra time and looper idling give a duplicate page request the chance to add rows;
            // the count must still be 42.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(42, shown.getAdapter().getItemCount());
        } finally {
            StoreServer.reset();
        }
    }

    /**
     * Binds one holder to a coming-soon product and then to a sale product, to check that nothing
     * from the first bind remains.
     */
    @Test public void recycledRowShowsTheNewProductsPriceState() {
        startMain();
        RecyclerView shown = loaded(list(new Intent().putExtra("cat", "11").putExtra("catname", "مردانه")));
        RecyclerView.ViewHolder row = shown.getAdapter().createViewHolder(shown, 0);
        shown.getAdapter().bindViewHolder(row, 0);
        assertEquals("کفش اسپرت بزودی", text(row.itemView, R.id.title) + " " + text(row.itemView, R.id.price));
        shown.getAdapter().bindViewHolder(row, 3);
        assertEquals("پیراهن چهارخانه", text(row.itemView, R.id.title));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.old_price).getVisibility());
        // After the rebind, the old price is visible again and the price uses the accent colour.
        assertEquals(row.itemView.getResources().getColor(R.color.colorAccent), ((TextView) row.itemView.findViewById(R.id.price)).getCurrentTextColor());
    }

    @Test public void tagListOpensFromANotificationIntent() {
        startMain();
        MainActivity.apiService = null; // as in a fresh process opened from the notification
        ProductList tag = list(new Intent().putExtra("tag", "31").putExtra("tagname", "جدید"));
        RecyclerView products = loaded(tag);
        assertEquals("جدید", text(tag, R.id.toolbar_title));
        assertEquals("کتری برقی,پیراهن مردانه نخی", names(products, R.id.title));
    }

    /**
     * A search with no matches shows the not-found view once loading finishes.
     */
    @Test public void emptyFirstPageShowsNotFound() {
        startMain();
        ProductList search = list(new Intent().putExtra("search", "دوچرخه"));
        loaded(search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.notfound).getVisibility());
    }
}
