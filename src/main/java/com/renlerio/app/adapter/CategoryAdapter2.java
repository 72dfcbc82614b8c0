/*
 * Binds a list of categories to grid cells in a RecyclerView, each showing an image, a name and a
 * product count. RecyclerView calls onCreateViewHolder and both onBindViewHolder overloads, which
 * hand off to createCategoryHolder, bindCategory and bindCategoryWithPayloads. The adapter keeps
 * the list it was built with, so the count and the bound data always come from that same list. A
 * single OnCategoryClickListener, set after construction, receives taps with the position and its
 * Category.
 */
package com.renlerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerio.app.App;
import com.renlerio.app.R;
import com.renlerio.app.lib.TextViewPlus;
import com.renlerio.app.model.category.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter {

    /**
     * Always tags the holder as VIEW_ITEM whatever viewType is passed. The layout is inflated
     * without attaching to parent because RecyclerView attaches the view itself.
     */
    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_main_category, parent, false);
        return new CategoryViewHolder(view, VIEW_ITEM);
    }

    /**
     * Only VIEW_ITEM holders are filled. A holder can be recycled, so every view state that one
     * branch changes is set again here on each bind.
     */
    public void bindCategory(final CategoryViewHolder holder,final int position) {
        if (holder.viewType == VIEW_ITEM) {

            // The listener captures the position at bind time and reads items when tapped; if the
            // listener is still null, the tap does nothing.
            holder.clickOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onCategoryClick(position, holder.clickOverlay, items.get(position));
                    }
                }
            });

            // Logging only for lists over 30 items; with 40 items the extra message fires at
            // position 18 (40 - 22).
            if (getItemCount() > 30) {
                App.log("cur pos = "+position+" all items = "+getItemCount());
                if (position == (getItemCount() - 22)) {
                    App.log("closeToEndCallBack happend ");
                }
            }

            if (getItemCount() > 30) {
                if (position == (getItemCount() - 1)) {

                }
            }

            // Categories without an image get a bundled placeholder instead of a Picasso load.
            if (items.get(position).getImage() != null) {
                Picasso.with(context)
                        .load(items.get(position).getImage().getSrc())
                        .into(holder.categoryImage);
            } else {
                holder.categoryImage.setImageResource(R.mipmap.renlerio_empty);
            }


            holder.titleView.setText(items.get(position).getName());

            // When the second entry has a parent, the first entry gets no image
            holder.categoryImage.setVisibility(View.VISIBLE);
            if (items.size() > 1 && items.get(1).getParent() != 0) {
                if (position == 0)
                    holder.categoryImage.setVisibility(View.GONE);
            }
            // The count is followed by a fixed label suffix.
            holder.countView.setText(items.get(position).getCount() + " محصول");

        }
    }

    /**
     * RecyclerView.Adapter's default payload overload calls the two-argument onBindViewHolder, so
     * payloads are ignored and a full bindCategory runs.
     */
    public void bindCategoryWithPayloads(CategoryViewHolder holder, int position,List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    private static final int VIEW_ITEM = 1;

    private Context context;
    private List<Category> items = null;
    private boolean ready;
    private int itemCount;
    private final int viewType=VIEW_ITEM;

    private OnCategoryClickListener itemClickListener;

    public void setItemClickListener(OnCategoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * items must not be null because its size is read at once. The caller's list is kept, not
     * copied, so getItemCount follows later changes to it.
     */
    public CategoryAdapter2(List<Category> items, Context context) {
        this.items = items;
        this.context = context;
        this.itemCount = items.size();
        this.ready = true;
    }

    /**
     * Finds the click overlay, image, title and count views once per inflated cell so binding does
     * not look them up again.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public int viewType;
        public LinearLayout clickOverlay;
        public ImageView categoryImage;
        public TextViewPlus titleView, countView;

        public CategoryViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;
            clickOverlay = (LinearLayout) v.findViewById(R.id.clickoverlay);
            categoryImage = (ImageView) v.findViewById(R.id.cat_image);
            titleView = (TextViewPlus) v.findViewById(R.id.title);
            countView = (TextViewPlus) v.findViewById(R.id.count);
        }

    }

    /**
     * Reads the live list size, not the itemCount field set in the constructor.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindCategoryWithPayloads((CategoryViewHolder) holder, position, payloads);
    }

    public interface OnCategoryClickListener {
        public void onCategoryClick(int position, View v, Category category);
    }

}
