/*
 * Browsing tests build on these helpers. The item helpers create and bind view holders directly
 * through a RecyclerView's adapter, so rows can be read without layout or scrolling. names joins
 * one text per row, and item-by-name finds a row by its text. started checks and returns the next
 * launched activity.
 */
package com.renlerio.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the browsing tests share: the app started to its home tab, list items bound as their lists bind them. */
abstract class BrowseTest extends StoreTest {

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = main.findViewById(R.id.main_activity);
        waitFor(() -> content.getVisibility() == View.VISIBLE && MainActivity.homeFragment.isVisible());
        return main;
    }

    @SuppressWarnings("unchecked")
    static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each call makes a new holder, so the returned view is a fresh binding and not a view
        // attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The item whose text under nameId is name. */
    static View item(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The first match wins. It is bound a second time to be returned.
            if (text(item(list, i), nameId).equals(name)) return item(list, i);
        }
        // Reached for an empty adapter or when no row has that text.
        throw new AssertionError(name + " not listed");
    }

    static String names(RecyclerView list, int nameId) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.append(i == 0 ? "" : ",").append(text(item(list, i), nameId));
        return names.toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static Intent started(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test unless the next started activity targets exactly the given class.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
