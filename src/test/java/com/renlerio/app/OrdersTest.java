/*
 * Robolectric tests for the account tab's order list and the OrderView screen against the stub
 * store. openOrders opens the account tab for a stored user, selects the first tab and waits for
 * the expected row count. addOrders appends copies of the first stub order to fill further pages,
 * and pull drives a swipe-to-refresh. Tests edit stub orders in place to make a response
 * unreadable.
 */
package com.renlerio.app;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlerio.app.order.Order;
import com.renlerio.app.userpanel.OrderView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AccountTest {

    private View account;
    private RecyclerView list;

    private void openOrders(String user, int count) {
        account = openAccountTab(user);
        ((TabLayout) account.findViewById(R.id.tabs)).getTabAt(0).select();
        list = account.findViewById(R.id.rv);
        // Besides the count, unless the list is empty the wait also needs at least one attached
        // row, so view holders for the first positions can be found.
        waitFor(() -> list.getAdapter().getItemCount() == count && (count == 0 || list.getChildCount() > 0));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only works for positions that currently have a laid-out holder.
     */
    private String row(int position, int id) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /**
     * Appends count copies of the first stub order, with ids from, from + 1 and so on, for the
     * given customer. For example, (3, 800, 40) adds ids 800 to 839 for customer 3.
     */
    private void addOrders(int customer, int from, int count) {
        JsonArray orders = StoreServer.data().getAsJsonArray("orders");
        for (int i = 0; i < count; i++) {
            JsonObject o = orders.get(0).getAsJsonObject().deepCopy();
            o.addProperty("id", from + i);
            o.addProperty("customer_id", customer);
            orders.add(o);
        }
    }

    @Test public void ordersTabListsTheUsersOrdersNewestFirstAndOpensOne() {
        openOrders("2", 5);
        // Row 0 is order 705 and row 1 is 704, so the newest order comes first.
        assertEquals("سفارش #705", row(0, R.id.order_title));
        assertEquals("در انتظار پرداخت", row(0, R.id.order_status));
        // The date shows three spaces before the time, and the minute is not zero-padded.
        assertEquals("1403/2/31   20:0", row(0, R.id.order_date));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.order_show).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderView.class.getName(), intent.getComponent().getClassName());
        assertEquals(704, Order.fromJson(intent.getStringExtra("order")).getId());
    }

    @Test public void orderViewShowsThePendingOrderAndReloadsItAfterPayment() {
        openOrders("2", 5);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_show).performClick();
        // The intent captured from the click is used to start OrderView by hand.
        ActivityController<OrderView> controller = Robolectric.buildActivity(OrderView.class, shadowOf(activity).getNextStartedActivity()).setup();
        View view = controller.get().getWindow().getDecorView();
        ViewGroup lines = view.findViewById(R.id.bill_items_holder);
        // The single line shows name and size joined by " - ". The total 468,000 is the 450,000
        // line price plus 18,000 shipping.
        assertEquals(1, lines.getChildCount());
        assertEquals("مانتو زنانه - S", text(lines, R.id.product_name));
        assertEquals("450,000 ت", text(lines, R.id.product_price));
        assertEquals("18,000 تومان", text(view, R.id.shipping));
        assertEquals("468,000 تومان", text(view, R.id.total));
        assertEquals("1403/2/31   20:0", text(view, R.id.date));
        TextView state = view.findViewById(R.id.state);
        assertEquals("در انتظار پرداخت", state.getText().toString());
        assertEquals(0xFFFF9800, state.getCurrentTextColor());
        view.findViewById(R.id.paynow).performClick();
        // Element 4 of the stub orders is order 705. The pay link is the store.url property plus
        // checkout/order-pay/<id>/?key=<order_key>.
        JsonObject order = StoreServer.data().getAsJsonArray("orders").get(4).getAsJsonObject();
        Intent pay = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(System.getProperty("store.url") + "checkout/order-pay/705/?key=" + order.get("order_key").getAsString(), pay.getDataString());
        // Marking the order processing in the stub and then pausing and resuming must reload it:
        // the state text changes and the pay button becomes GONE.
        order.addProperty("status", "processing");
        controller.pause().resume();
        waitFor(() -> state.getText().toString().equals("در حال انجام") && state.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.paynow).getVisibility());
    }

    @Test public void nextPageLoadsNearTheEndOfTheList() throws InterruptedException {
        addOrders(3, 800, 40);
        // Customer 3 now has 40 orders, ids 800 to 839, and the first load holds 32 of them.
        // Newest first, ids 839 to 808 are on page one, and 807 to 800 are left for page two.
        openOrders("3", 32);
        JsonArray orders = StoreServer.data().getAsJsonArray("orders");
        // Index size - 40 is the first added copy, id 800, which belongs on page two.
        JsonObject onPageTwo = orders.get(orders.size() - 40).getAsJsonObject();
        JsonElement lines = onPageTwo.remove("line_items");
        onPageTwo.addProperty("line_items", "x"); // the next page can't be read
        View loading = account.findViewById(R.id.orders_loading);
        // Binding position 10 of 32 is treated as near the end and asks for the next page. That
        // first request fails, so the wait only checks that the loading view hides again.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(10));
        list.getAdapter().bindViewHolder(row, 10);
        waitFor(() -> loading.getVisibility() == View.GONE);
        onPageTwo.add("line_items", lines);
        list.getAdapter().bindViewHolder(row, 10);
        // The second bind comes while the restored page is still loading. It must not request the
        // page again, or the count would pass 40.
        list.getAdapter().bindViewHolder(row, 10); // again while that page is on its way
        waitFor(() -> list.getAdapter().getItemCount() >= 40);
        // The pause gives any extra background request time to finish, and idling delivers its
        // result before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, list.getAdapter().getItemCount());
    }

    private SwipeRefreshLayout pull() throws Exception {
        SwipeRefreshLayout swipe = account.findViewById(R.id.pullToRefresh);
        long t = SystemClock.uptimeMillis();
        // One gesture from y = 0 down to 800 px, with every event sharing time t, is enough to
        // start the refresh.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}};
        for (int[] e : drag) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // Robolectric steps the spinner's animation but does not draw, so the spinner's end is called as drawing would
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The swipe layout holds two children, the list and the spinner, so 1 minus the list's
        // index gives the spinner.
        end.invoke(swipe.getChildAt(1 - swipe.indexOfChild(list)));
        return swipe;
    }

    @Test public void pullToRefreshReloadsTheFirstPage() throws Exception {
        openOrders("2", 5);
        // Order 900 is added after the first load; the refresh must show 6 orders with 900 at the
        // top.
        addOrders(2, 900, 1);
        SwipeRefreshLayout swipe = pull();
        waitFor(() -> list.getAdapter().getItemCount() == 6 && !swipe.isRefreshing() && list.getVisibility() == View.VISIBLE);
        assertEquals("سفارش #900", row(0, R.id.order_title));
    }

    @Test public void aFailedRefreshStopsTheSpinnersAndShowsTheList() throws Exception {
        openOrders("2", 5);
        // an order the app cannot read fails the call as a lost connection would
        StoreServer.data().getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("line_items", "x");
        SwipeRefreshLayout swipe = pull();
        View loading = account.findViewById(R.id.orders_loading);
        // A failed refresh must stop the refresh spinner, show the list and hide the loading view.
        waitFor(() -> !swipe.isRefreshing() && list.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE);
    }

    @Test public void anUnreadableOrderClosesTheOrderView() {
        // "x" is not readable order JSON, so OrderView shows a toast and finishes.
        Intent intent = new Intent().putExtra("order", "x");
        OrderView view = Robolectric.buildActivity(OrderView.class, intent).setup().get();
        assertTrue(view.isFinishing());
        assertEquals("داده های ارسالی از اینتنت اشتباه است", ShadowToast.getTextOfLatestToast());
    }

    @Test public void noOrdersShowsEmptyStateThatGoesToTheStore() {
        // Customer 3 has no orders in the default stub. The empty layout's go-to-store button
        // returns to the home tab at index 0.
        openOrders("3", 0);
        View empty = account.findViewById(R.id.no_order_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        account.findViewById(R.id.goto_store).performClick();
        waitFor(() -> MainActivity.homeFragment.isVisible());
        assertEquals(0, MainActivity.tabBar.getModelIndex());
    }
}
