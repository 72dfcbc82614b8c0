/*
 * Shows the signed-in user's orders as a paged list fetched from the API, with pull-to-refresh and
 * an empty-state panel. onAttach stores the host activity, and onCreateView wires the views,
 * starts the first page request and builds the adapter around the shared orders list. loadOrders
 * is the single fetch path: it sets isLoading, and its callback appends the returned page to
 * orders, records the page number and notifies the adapter. The adapter's near-end callback asks
 * for page + 1 while isLoading blocks overlapping requests, and a refresh empties the list and
 * restarts at page 1.
 */
package com.renlerio.app.userpanel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlerio.app.App;
import com.renlerio.app.MainActivity;
import com.renlerio.app.R;
import com.renlerio.app.adapter.OrderAdapter;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.order.Order;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrdersFragment extends Fragment {

    View rootView;
    TextViewPlus errorText;
    SwipeRefreshLayout swipeRefresh;
    OrderAdapter orderAdapter;
    /**
     * True from the start of a request until its response or failure arrives; checked so scrolling
     * cannot fire a second request while one is pending.
     */
    private boolean isLoading;
    /**
     * Last page that loaded successfully, advanced only in the success callback, so a failed
     * request for page 3 leaves it at 2 and the next near-end call asks for 3 again.
     */
    private int page;
    AppCompatActivity activity;
    FrameLayout rootLayout;
    LinearLayout ordersLayout, noOrdersLayout, gotoStoreLayout;
    AVLoadingIndicatorView ordersLoadingView, loadingView;
    RecyclerView ordersRecyclerView;

    /**
     * The adapter is built on this same list, so appending here and calling notifyDataSetChanged
     * is how new rows appear.
     */
    List<Order> orders = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_panel_orders, container, false);
        initViews(rootView);


        isLoading = false;
        page = 1;
        // The request is asynchronous, so its callback runs after the adapter below has been
        // created even though the request starts first.
        loadOrders(page);

        // Empties any rows kept from an earlier view of this fragment before the first page is
        // appended.
        orders.clear();
        orderAdapter = new OrderAdapter(orders, activity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        ordersRecyclerView.setLayoutManager(layoutManager);
        ordersRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ordersRecyclerView.setAdapter(orderAdapter);


        orderAdapter.setShowClickListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onOrderAction(int position) {

                Intent intent=new Intent(activity, OrderView.class);
                // The order travels as JSON text, looked up by position in the same list the
                // adapter shows.
                intent.putExtra("order",orders.get(position).toJson());
                startActivityForResult(intent,1200);
            }
        });

        orderAdapter.setPayClickListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onOrderAction(int position) {

            }
        });


        // The list is paged: load the next page when the adapter nears the end
        orderAdapter.setCloseToEndListener(new OrderAdapter.OnCloseToEndListener() {
            @Override
            public void onCloseToEnd() {
                if (isLoading) {
                    return;
                }
                // One past the last loaded page: after page 2 has loaded, this requests page 3.
                loadOrders(page + 1);
            }
        });

        orderAdapter.setLastItemListener(new OrderAdapter.OnLastItemListener() {
            @Override
            public void onLastItem() {
                // Only the next line is guarded: the bottom spinner appears when the last row is
                // reached while a page is still on its way, and both callbacks hide it again.
                if (isLoading)
                loadingView.setVisibility(View.VISIBLE);
            }
        });



        return rootView;
    }



    private void loadOrders(final int pageToLoad) {
        // Set before the call is queued so near-end callbacks arriving meanwhile are ignored.
        isLoading = true;
        ordersLoadingView.setVisibility(View.VISIBLE);

        // The session value is parsed into the integer id the orders endpoint takes, together with
        // the page number.
        MainActivity.apiService.getOrders(Integer.parseInt(MainActivity.session.getClu()), pageToLoad).enqueue(new Callback<List<Order>>() {

            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                // Cleared before any branch below, so the next page can be requested whatever this
                // response holds.
                isLoading = false;
                if (response.isSuccessful()) {
                    try {
                    loadingView.setVisibility(View.GONE);

                    // A pull-to-refresh hid the list; it is shown again and the refresh indicator
                    // stopped.
                    if (swipeRefresh.isRefreshing()) {
                        ordersRecyclerView.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                    // Only the first page animates the root layout, so later pages append without
                    // a layout transition.
                    if (pageToLoad==1)
                    TransitionManager.beginDelayedTransition(rootLayout);



                        // A null body makes list.size() throw; the catch below then only hides the
                        // spinner, leaving orders and page unchanged.
                        List<Order> list = response.body();
                        App.log("List size:  " + list.size());
                        // An empty first page means the user has no orders at all
                        if (list.size()==0 && pageToLoad==1) {
                            noOrdersLayout.setVisibility(View.VISIBLE);
                            ordersLayout.setVisibility(View.GONE);
                        } else {
                            noOrdersLayout.setVisibility(View.GONE);
                            ordersLayout.setVisibility(View.VISIBLE);
                        }
                        // Pages accumulate rather than replace, and page is updated only after the
                        // rows are in.
                        orders.addAll(list);
                        page = pageToLoad;

                        ordersLoadingView.setVisibility(View.GONE);

                        orderAdapter.notifyDataSetChanged();

                    }
                    catch (NullPointerException ex) {
                        App.log("NullPointerException Happend : \n" +ex.getMessage());
                        ordersLoadingView.setVisibility(View.GONE);
                    }

                }
                else {
                    // Non-2xx reply: page stays as it was, so the next near-end call retries the
                    // same page.
                    App.log("UnSeccessful Respone"+response.errorBody());
                    ordersLoadingView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    if (swipeRefresh.isRefreshing()) {
                        ordersRecyclerView.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                }


            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
               // Network or conversion failure gets the same cleanup as an unsuccessful reply.
               App.log("on Failure"+t.getMessage());
                isLoading = false;
                ordersLoadingView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                if (swipeRefresh.isRefreshing()) {
                    ordersRecyclerView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; it is kept for intents, the adapter and the
        // layout manager.
        activity=(AppCompatActivity)context;
    }


    /**
     * Looks up every view and sets its starting visibility; these fields must be set before
     * loadOrders' callback touches them.
     */
    private void initViews(View rootView) {
        rootLayout = (FrameLayout) rootView.findViewById(R.id.root);
        ordersLayout = (LinearLayout) rootView.findViewById(R.id.orders_layout);
        noOrdersLayout = (LinearLayout) rootView.findViewById(R.id.no_order_layout);
        gotoStoreLayout = (LinearLayout) rootView.findViewById(R.id.goto_store);
        errorText = (TextViewPlus) rootView.findViewById(R.id.error_text);
        ordersLoadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.orders_loading);
        loadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading2);
        ordersRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh);



        loadingView.setVisibility(View.GONE);
        noOrdersLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        gotoStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are static helpers on MainActivity that switch the visible tab.
                MainActivity.showTab(activity,1);
                MainActivity.tabBar.setModelIndex(0,false);


            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Hides and empties the list and resets page, so the response for page 1 reruns the
               // empty-state check.
               ordersRecyclerView.setVisibility(View.GONE);
                orders.clear();
                orderAdapter.notifyDataSetChanged();
                page = 1;
               loadOrders(1);
            }
        });

    }

}
