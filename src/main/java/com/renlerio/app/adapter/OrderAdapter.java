/*
 * Lists orders in a RecyclerView. Each row shows the order id, the creation time converted to a
 * Persian calendar date, the formatted total with a currency word, and a status label whose text
 * and colour come from the order's status string. Taps on the show and pay views report the row
 * position through separate listeners. For lists of more than 30 orders it also fires a
 * close-to-end callback 22 rows before the end and a last-item callback on the final row, so a
 * caller can load more orders in time.
 */
package com.renlerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerio.app.App;
import com.renlerio.app.R;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.order.Order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends RecyclerView.Adapter {

    private List<Order> showOrders = null;
    private OnOrderActionListener showClickListener;
    private OnOrderActionListener payClickListener;
    private OnLastItemListener lastItemListener;
    private OnCloseToEndListener closeToEndListener;
    private final int viewType = 1;
    private final int headerViewType = 0;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindOrder((OrderViewHolder) holder, position, payloads);
    }

    public interface OnOrderActionListener {
        void onOrderAction(int position);
    }

    public interface OnLastItemListener {
        void onLastItem();
    }

    public interface OnCloseToEndListener {
        void onCloseToEnd();
    }

    public void setShowClickListener(OnOrderActionListener listener) {
        this.showClickListener = listener;
    }

    public void setPayClickListener(OnOrderActionListener listener) {
        this.payClickListener = listener;
    }

    public void setCloseToEndListener(OnCloseToEndListener listener) {
        this.closeToEndListener = listener;
    }

    public void setLastItemListener(OnLastItemListener listener) {
        this.lastItemListener = listener;
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextViewPlus titleView;
        public TextViewPlus showView;
        public TextViewPlus dateView;
        public TextViewPlus totalView;
        public TextViewPlus statusView;
        public TextViewPlus payView;

        public OrderViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.order_title);
            showView = view.findViewById(R.id.order_show);
            dateView = view.findViewById(R.id.order_date);
            totalView = view.findViewById(R.id.order_total);
            statusView = view.findViewById(R.id.order_status);
            payView = view.findViewById(R.id.order_pay);
        }
    }

    public OrderAdapter(List<Order> orders, Context context) {
        this.showOrders = orders;
        this.context = context;
        App.log("try show "+orders.size()+" cats");
    }

    public OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_item, parent, false);
        return new OrderViewHolder(view);
    }

    public void bindOrder(final OrderViewHolder holder, final int position) {

        holder.titleView.setText("سفارش #"+showOrders.get(position).getId());

        // The pay view is hidden at the start of every bind so a recycled row cannot keep it from
        // an earlier order; no status branch below makes it visible.
        holder.payView.setVisibility(View.GONE);

        // Starts at the current time, so if the date string fails to parse, the row shows the
        // current date and time instead of the order's.
        Calendar myDate=Calendar.getInstance();
        // Locale.US fixes how digits are parsed whatever the device language; the string must
        // match this pattern, with a literal T and no time zone part.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            myDate.setTime(format1.parse(showOrders.get(position).getDateCreated()));
        } catch (ParseException e) {
            e.printStackTrace();
            App.showMessage(context,"خطا در بررسی تاریخ سفارش");
        }

        // Passes the Gregorian year, the zero-based Calendar.MONTH value and the day of month to
        // App.toPersianDate. The row then shows the returned year/month/day followed by the hour
        // and minute of the parsed time.
        persian.calendar.util.PersianDate persianDate=App.toPersianDate(myDate.get(Calendar.YEAR),myDate.get(Calendar.MONTH),myDate.get(Calendar.DAY_OF_MONTH));
        int ryear=persianDate.getYear();
        int rmonth=persianDate.getMonth();
        int rday=persianDate.getDay();

        holder.dateView.setText(ryear+"/"+rmonth+"/"+rday+"   "+myDate.get(Calendar.HOUR_OF_DAY)+":"+myDate.get(Calendar.MINUTE));



        // Both listeners are read at tap time and receive the position captured when the row was
        // bound.
        holder.showView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showClickListener != null) {
                    showClickListener.onOrderAction(position);
                }
            }
        });
        holder.payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payClickListener != null) {
                    payClickListener.onOrderAction(position);
                }
            }
        });
        String total=showOrders.get(position).getTotal();
        // The raw total string goes through App.formatPrice before the currency word is appended.
        holder.totalView.setText(App.formatPrice(total)+" تومان");


        String status=showOrders.get(position).getStatus();
        // Status is resolved in two steps. The string is first mapped to a code from 0 to 7, and
        // the code then picks the label and colour. Any unmatched string leaves -1 and falls to
        // the default label in gray. For example, "on-hold" gives 2 and the golbehi colour, while
        // refunded, failed and trash all share gray.
        int statusCode = -1;
        switch (status)
        {
            case "completed":
            {
                statusCode=3;
                break;
            }
            case "processing":
            {
                statusCode=1;
                break;
            }
            case "on-hold":
            {
                statusCode=2;
                break;
            }
            case "cancelled":
            {
                statusCode=4;
                break;
            }
            case "failed":
            {
                statusCode=6;
                break;
            }
            case "refunded":
            {
                statusCode=5;
                break;
            }
            case "trash":
            {
                statusCode=7;
                break;
            }
            case "pending":
            {
                statusCode=0;
                break;
            }

        }


        switch (statusCode)
        {
            case 0:
            {
                holder.statusView.setText("در انتظار پرداخت");
                holder.payView.setVisibility(View.GONE);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.narenji));
                break;
            }
            case 1:
            {
                holder.statusView.setText("در حال انجام");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.green800));
                break;
            }
            case 2:
            {
                holder.statusView.setText("در صف بررسی");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.golbehi));
                break;
            }
            case 3:
            {
                holder.statusView.setText("تکمیل شده");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.blue_complete));
                break;
            }
            case 4:
            {
                holder.statusView.setText("لغو شده");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
                break;
            }
            case 5:
            {
                holder.statusView.setText("برگشت خورده");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            }
            case 6:
            {
                holder.statusView.setText("شکست خورده");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            }
            case 7:
            {
                holder.statusView.setText("حذف شده");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            }
            default:
            {
                holder.statusView.setText("بدون وضعیت");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            }
        }



        // Example with 40 orders: binding position 18 (40 minus 22) calls onCloseToEnd and binding
        // position 39 calls onLastItem; with 30 or fewer orders neither fires. Both listeners are
        // called directly, so they must be set before more than 30 orders are bound. The callbacks
        // fire on every bind of those positions, so scrolling back and forth can fire them more
        // than once.
        int itemCount=getItemCount();
        if(itemCount>30)
        {
            App.log("cur pos = "+position+" all items = "+getItemCount());
            if(position==(getItemCount()-22))
            {
                // 22 items before the end of the list
                closeToEndListener.onCloseToEnd();
                App.log("closeToEndCallBack happend ");
            }
        }

        if(itemCount>30)
        {
            if(position==(getItemCount()-1))
                lastItemListener.onLastItem();
        }
    }

    /**
     * Payload binds go to the superclass, which forwards them to the two-argument
     * onBindViewHolder, so the whole row is rebound.
     */
    public void bindOrder(OrderViewHolder holder, int position, List<Object>payloads) {
        super.onBindViewHolder(holder,position,payloads);
    }

    @Override
    public int getItemCount() {
        return showOrders.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row has the same type, so a single layout is used.
        return viewType;
    }



}
