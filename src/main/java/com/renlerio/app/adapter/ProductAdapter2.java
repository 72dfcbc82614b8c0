/*
 * Binds products to grid cells in a RecyclerView, showing image, name and a price line that
 * depends on product type and stock status. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createItemHolder and bindProduct. While binding long lists,
 * the adapter also signals the owner through OnNearEndListener when a cell 22 places before the
 * end is bound and through OnLastItemListener when the last cell is bound. Taps are passed to
 * OnItemClickListener with position and Product. All three listeners are set through setters after
 * construction.
 */
package com.renlerio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerio.app.App;
import com.renlerio.app.R;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.product.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductAdapter2 extends RecyclerView.Adapter {

    /**
     * Always tags the holder as VIEW_ITEM whatever viewType is passed; the layout is inflated
     * detached because RecyclerView attaches it.
     */
    public ProductViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item2, parent, false);
        return new ProductViewHolder(view, VIEW_ITEM);
    }

    /**
     * Holders are recycled, so price color, old price visibility and text are set again on every
     * bind in each branch below.
     */
    public void bindProduct(ProductViewHolder holder,final int position) {
        if (holder.viewType == VIEW_ITEM) {

            holder.clickOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is captured at bind time; the tap is ignored while no click
                    // listener is set.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, holder.clickOverlay, items.get(position));
                    }
                }
            });

            // Long lists: ask for more items shortly before the end is reached
            if (getItemCount() > 30) {
                App.log("cur pos = "+position+" all items = "+getItemCount());
                if (position == (getItemCount() - 22)) {
                    nearEndListener.onNearEnd();
                    App.log("closeToEndCallBack happend ");
                }
            }

            // With 50 items, onLastItem fires when position 49 is bound; lastItemListener is
            // called without a null check, so it must be set too.
            if (getItemCount() > 30) {
                if (position == (getItemCount() - 1)) {
                    lastItemListener.onLastItem();
                }
            }

            // Reads the first image, so every product needs at least one entry in getImages().
            Picasso.with(context)
                    .load(items.get(position).getImages().get(0).getSrc())
                    .into(holder.productImage);

            holder.titleView.setText(items.get(position).getName());
            // Reset to the accent color because the out-of-stock branches below recolor the price
            // view.
            holder.priceView.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // Variable products show one price and no old price. If the price HTML contains the
            // same word that is used as the prefix here, the price is shown as a starting price.
            if (items.get(position).getType().equals("variable")) {
                holder.oldPriceView.setVisibility(View.INVISIBLE);
                if (items.get(position).getPriceHtml().contains("از")) {
                    holder.priceView.setText("از " + App.formatPrice(items.get(position).getPrice()) + App.currency);
                } else {
                    holder.priceView.setText(App.formatPrice(items.get(position).getPrice()) + App.currency);
                }
            } else if (items.get(position).getStockStatus().equals("instock") || items.get(position).getStockStatus().equals("onbackorder")) {
                if (items.get(position).isOnSale()) {
                    holder.oldPriceView.setVisibility(View.VISIBLE);
                    holder.oldPriceView.setText(App.formatPrice(items.get(position).getRegularPrice()) + App.currency);
                    // The strike-through flag is added to the existing paint flags with a bitwise
                    // OR so the other text flags are kept.
                    holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.priceView.setText(App.formatPrice(items.get(position).getSalePrice()) + App.currency);
                } else {
                    holder.oldPriceView.setVisibility(View.INVISIBLE);
                    holder.priceView.setText(App.formatPrice(items.get(position).getPrice()) + App.currency);
                }
            } else {
                holder.oldPriceView.setVisibility(View.INVISIBLE);
                if (items.get(position).getSku().startsWith("soon")) {
                    holder.priceView.setText("بزودی");
                    holder.priceView.setTextColor(context.getResources().getColor(R.color.follow));
                } else {
                    holder.priceView.setText("اتمام موجودی");
                    holder.priceView.setTextColor(context.getResources().getColor(R.color.artist));
                }
            }

        }
    }

    /**
     * RecyclerView.Adapter's default payload overload calls the two-argument onBindViewHolder, so
     * a full bindProduct runs and payloads are ignored.
     */
    public void bindProductWithPayloads(ProductViewHolder holder,final int position,List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    private static final int VIEW_ITEM = 1;

    private Context context;
    private List<Product> items = null;
    private boolean ready;
    private int itemCount;
    private final int viewType=VIEW_ITEM;

    private OnItemClickListener itemClickListener;
    private OnNearEndListener nearEndListener;
    private OnLastItemListener lastItemListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setNearEndListener(OnNearEndListener nearEndListener) {
        this.nearEndListener = nearEndListener;
    }

    public void setLastItemListener(OnLastItemListener lastItemListener) {
        this.lastItemListener = lastItemListener;
    }

    /**
     * items must not be null because its size is read at once; the caller's list is kept, so later
     * changes to it change getItemCount.
     */
    public ProductAdapter2(List<Product> items, Context context) {
        this.items = items;
        this.context = context;
        this.itemCount = items.size();
        this.ready = true;
    }

    /**
     * Finds all cell views once per inflated layout so binding does not look them up again.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public int viewType;
        public LinearLayout itemLayout, clickOverlay;
        public ImageView productImage;
        public TextViewPlus titleView, oldPriceView, priceView;

        public ProductViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;
            itemLayout = (LinearLayout) v.findViewById(R.id.item_view);
            clickOverlay = (LinearLayout) v.findViewById(R.id.clickoverlay);
            productImage = (ImageView) v.findViewById(R.id.product_image);
            titleView = (TextViewPlus) v.findViewById(R.id.title);
            oldPriceView = (TextViewPlus) v.findViewById(R.id.old_price);
            priceView = (TextViewPlus) v.findViewById(R.id.price);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindProductWithPayloads((ProductViewHolder) holder, position, payloads);
    }

    /**
     * Called once per bind of the cell that sits 22 places before the end of a list of more than
     * 30 items.
     */
    public interface OnNearEndListener {
        public void onNearEnd();
    }

    /**
     * Called when the last cell of a list of more than 30 items is bound.
     */
    public interface OnLastItemListener {
        public void onLastItem();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, View v, Product product);
    }

}
