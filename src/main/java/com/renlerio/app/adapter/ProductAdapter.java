/*
 * Shows products as grid cards with the first image, the name and a price line, and reports card
 * taps through an optional OnProductClickListener. The price text depends on product type and sale
 * state. Variable products show a single price, with a marker word as prefix when their price HTML
 * contains it. Other products on sale show the regular price struck through next to the sale
 * price. Every price goes through App.formatPrice and is followed by App.currency.
 */
package com.renlerio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renlerio.app.App;
import com.renlerio.app.R;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.product.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {

    private List<Product> showProducts = null;
    private OnProductClickListener clickListener;
    /**
     * The only type in use; createProductViewHolder stamps it on each holder, so the check in
     * bindProduct passes for every holder this adapter creates.
     */
    private final int viewType = 1;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    /**
     * The cast holds because onCreateViewHolder only creates ProductViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindProduct((ProductViewHolder) holder, position, payloads);
    }

    public interface OnProductClickListener {
        void onProductClick(int position, View view, Product product);
    }

    public void setClickListener(OnProductClickListener listener) {
        this.clickListener = listener;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public int viewType;
        public LinearLayout itemLayout;
        public CardView cardView;
        public TextViewPlus priceView;
        public TextViewPlus oldPriceView;
        public ImageView productImage;
        public TextViewPlus titleView;

        public ProductViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            itemLayout=view.findViewById(R.id.item_view);
            cardView = view.findViewById(R.id.card_view);
            productImage = view.findViewById(R.id.product_image);
            titleView = view.findViewById(R.id.title);
            oldPriceView =  view.findViewById(R.id.old_price);
            priceView =  view.findViewById(R.id.price);
        }
    }

    public ProductAdapter(List<Product> products, Context context) {
        showProducts = products;
        this.context = context;
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        return new ProductViewHolder(view, this.viewType);
    }

    public void bindProduct(ProductViewHolder holder, int position) {
        if (holder.viewType == viewType) {
            // clickListener is read at tap time and receives the bound position, the card view and
            // the product at that position.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onProductClick(position, holder.cardView, showProducts.get(position));
                    }
                }
            });
            // Loads images.get(0), so each product shown needs at least one image.
            Picasso.with(context).load(showProducts.get(position).getImages().get(0).getSrc()).into(holder.productImage);
            holder.titleView.setText(showProducts.get(position).getName());
            // For "variable" products the old price is hidden and the plain price is shown,
            // prefixed with the marker word only when getPriceHtml contains that same word.
            if (showProducts.get(position).getType().equals("variable")) {
                holder.oldPriceView.setVisibility(View.INVISIBLE);
                if(showProducts.get(position).getPriceHtml().contains("از"))
                {
                    holder.priceView.setText("از "+App.formatPrice(showProducts.get(position).getPrice())+App.currency);
                }
                else
                {
                    holder.priceView.setText(App.formatPrice(showProducts.get(position).getPrice())+App.currency);
                }
            } else {
                // On sale, the strike-through flag is OR-ed into the existing paint flags of the
                // old price; the other branches hide that view, so a flag left on a recycled
                // holder is never seen.
                if (showProducts.get(position).isOnSale()) {
                    holder.oldPriceView.setVisibility(View.VISIBLE);
                    holder.oldPriceView.setText(App.formatPrice(showProducts.get(position).getRegularPrice())+App.currency);
                    holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.priceView.setText(App.formatPrice(showProducts.get(position).getSalePrice())+App.currency);
                } else {
                    holder.oldPriceView.setVisibility(View.INVISIBLE);
                    holder.priceView.setText(App.formatPrice(showProducts.get(position).getPrice())+App.currency);
                }
            }
        }
    }

    public void bindProduct(ProductViewHolder holder, int position, List<Object>payloads) {
        // Payload binds go to the superclass, which forwards them to the two-argument
        // onBindViewHolder for a full rebind.
        super.onBindViewHolder(holder,position,payloads);
    }

    @Override
    public int getItemCount() {
        return showProducts.size();
    }

}
