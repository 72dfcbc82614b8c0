/*
 * Shows one order passed as JSON in the "order" extra. It lists the line items, total, shipping
 * cost, creation date in the Persian calendar, and a coloured status label. Pending orders show a
 * pay button, which opens the payment URL in an external viewer and sets paymentStarted. Each
 * onResume waits 500 ms. If a payment was started, it hides the status, reloads the order through
 * loadOrder, and rebinds with bindOrder, so the returned status replaces the old one.
 */
package com.renlerio.app.userpanel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.renlerio.app.App;
import com.renlerio.app.MainActivity;
import com.renlerio.app.R;
import com.renlerio.app.api.ApiClients;
import com.renlerio.app.lib.Cart2;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.order.Order;
import com.renlerio.app.order.OrderLineItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import persian.calendar.util.PersianDate;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderView extends AppCompatActivity {

    LinearLayout billItemsHolder,payNowButton;
    TextViewPlus stateText,totalText,shippingText,numberText,dateText,titleText;
    ImageView backButton;
    AppCompatActivity activity;
    LayoutInflater inflater;
    /**
     * The order currently on screen; loadOrder replaces it when the server returns a non-null
     * body.
     */
    Order order;
    /**
     * Copied from the order in onCreate and used as the id for each reload.
     */
    int orderId;
    /**
     * False at creation and set true only by the pay button. Once true, every later resume
     * triggers a reload.
     */
    boolean paymentStarted;
    /**
     * Shown in place of stateText while a reload is running.
     */
    com.wang.avi.AVLoadingIndicatorView stateLoading;
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    private Cart2 loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loader = new Cart2(activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        App.initActivity(activity);
        setContentView(R.layout.user_panel_order_view);
        paymentStarted = false;
        String intentResult = getIntent().getStringExtra("order");
        // A bad or missing extra finishes the screen. The return stops initViews and bindOrder
        // from running with a null order.
        try{
            order = Order.fromJson(intentResult);
        }catch (Exception e){
            App.showMessage(activity,"داده های ارسالی از اینتنت اشتباه است");
            App.log("error intent L :" + e.getMessage());
            order = null;
            finish();
            return;
        }
        orderId = order.getId();
        initViews();
        bindOrder();
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentStarted = true;
                // For id 123 and key K the URL is paymentUri + "123/?key=K".
                String url = ApiClients.paymentUri+order.getId()+"/?key="+order.getOrderKey();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    /**
     * Redraws every order field from the order field; it is called once in onCreate and again
     * after each reload.
     */
    private void bindOrder(){
        // Clears the old rows so a rebind after reload does not add the line items twice.
        billItemsHolder.removeAllViews();
        List<OrderLineItem> lineItems = order.getLineItems();
        for (int i = 0; i < lineItems.size(); i++) {
            OrderLineItem item = lineItems.get(i);
            View view = inflater.inflate(R.layout.item_billing_simple, null);
            TextViewPlus productName = view
                    .findViewById(R.id.product_name);
            TextViewPlus productPrice = view.findViewById(R.id.product_price);
            TextViewPlus productQuantity = view
                    .findViewById(R.id.product_quantity);
            productQuantity.setText("تعداد\n"+item.getQuantity());
            productName.setText(item.getName());
            productPrice.setText(App.formatPrice(item.getTotal() )+" ت");
            billItemsHolder.addView(view);
        }
        titleText.setText("سفارش #"+order.getId());
        numberText.setText(String.valueOf(order.getId()));

        // Hidden by default; only the "pending" case below makes it visible again.
        payNowButton.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        // Expects a timestamp such as yyyy-MM-ddTHH:mm:ss with no zone. SimpleDateFormat reads it
        // in the device's default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            calendar.setTime(f.parse(order.getDateCreated()));
            int year,month,day;
            PersianDate persianCalendar = App.toPersianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            year = persianCalendar.getYear();
            month = persianCalendar.getMonth();
            day = persianCalendar.getDay();
            dateText.setText(year+"/"+month+"/"+day+"   " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        } catch (ParseException e) {
            e.printStackTrace();
            dateText.setText("تاریخ نامشخص");
        }
        String total = order.getTotal();
        totalText.setText( App.formatPrice(total) +" تومان");
        String shipping = order.getShippingTotal();
        // Only the exact string "0" gets the free-shipping label; "0.00" would go through
        // App.formatPrice.
        if(shipping.equals("0")){shippingText.setText("رایگان"); }else{   shippingText.setText( App.formatPrice(shipping)+" تومان");   }

        // Maps each status string to a label and colour. Only "pending" re-shows the pay button,
        // and any unknown status falls to the gray default.
        switch (order.getStatus()){
            case "pending":
                stateText.setText("در انتظار پرداخت");
                payNowButton.setVisibility(View.VISIBLE);
                stateText.setTextColor(activity.getResources().getColor(R.color.narenji));
                break;
            case "processing":
                stateText.setText("در حال انجام");
                stateText.setTextColor(activity.getResources().getColor(R.color.green800));
                break;
            case "on-hold":
                stateText.setText("در صف بررسی");
                stateText.setTextColor(activity.getResources().getColor(R.color.golbehi));
                break;
            case "completed":
                stateText.setText("تکمیل شده");
                stateText.setTextColor(activity.getResources().getColor(R.color.blue_complete));
                break;
            case "cancelled":
                stateText.setText("لغو شده");
                stateText.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            case "refunded":
                stateText.setText("برگشت خورده");
                stateText.setTextColor(activity.getResources().getColor(R.color.gray));
                break;
            case "failed":
                stateText.setText("شکست خورده");
                stateText.setTextColor(activity.getResources().getColor(R.color.gray));
                break;
            case "trash":
                stateText.setText("حذف شده");
                stateText.setTextColor(activity.getResources().getColor(R.color.gray));
                break;
            default:
                stateText.setText("بدون وضعیت");
                stateText.setTextColor(activity.getResources().getColor(R.color.gray));
                break;
        }
    }

    /**
     * Must run before bindOrder, which uses the inflater and the views found here.
     */
    public void initViews(){
        inflater =getLayoutInflater();
        payNowButton=findViewById(R.id.paynow);
        titleText=findViewById(R.id.toolbar_title);
        billItemsHolder =findViewById(R.id.bill_items_holder);
        dateText =findViewById(R.id.date);
        numberText =findViewById(R.id.number);
        shippingText =findViewById(R.id.shipping);
        stateText =findViewById(R.id.state);
        totalText =findViewById(R.id.total);
        stateLoading = findViewById(R.id.state_loading);
        backButton =findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.close();
    }
    /**
     * Fetches the order by id, passing MainActivity.session.getClu() as an int. On success,
     * failure or an error reply it rebinds and swaps the spinner back, so the old order stays on
     * screen when the reload fails.
     */
    private void loadOrder(int id){
        MainActivity.apiService.getOrder(String.valueOf(id),Integer.parseInt(MainActivity.session.getClu())).enqueue(new Callback<Order>() {
            @Override
            public void onResponse(@NonNull Call<Order> call, @NonNull Response<Order> response) {
                if(response.isSuccessful()){
                    try{
                        Order o = response.body();
                        // A null body keeps the previous order, which is rebound unchanged.
                        if (o != null) {
                            order = o;
                        }
                        bindOrder();
                        stateLoading.setVisibility(View.GONE);
                        stateText.setVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        App.log("NullPointerException Happend : \n" +e.getMessage());
                    }
                }else {
                    App.log("UnSeccessful Respone"+response.errorBody());
                    // An error reply rebinds the existing order so the pay button and status
                    // return.
                    bindOrder();
                    stateLoading.setVisibility(View.GONE);
                    stateText.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(@NonNull Call<Order> call, @NonNull Throwable t) {
                App.log("on Failure" + t.getMessage());
                bindOrder();
                stateLoading.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(paymentStarted){
                    stateLoading.setVisibility(View.VISIBLE);
                    stateText.setVisibility(View.GONE);
                    // Hidden during the reload; bindOrder shows it again if the order is still
                    // pending.
                    payNowButton.setVisibility(View.GONE);
                    loadOrder(orderId);
                }
            }
        }, 500);
    }
}
