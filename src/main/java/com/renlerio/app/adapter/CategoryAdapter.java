/*
 * Binds a list of Category objects to RecyclerView rows that show an image, a name and a product
 * count, and reports row taps through an optional OnCategoryClickListener. The constructor keeps
 * the caller's list itself, so a caller that changes it must notify the adapter.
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

public class CategoryAdapter extends RecyclerView.Adapter {

    private List<Category> showCategories = null;
    private OnCategoryClickListener clickListener;
    private final int itemViewType = 1;
    private final int headerViewType = 0;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CategoryViewHolder instances.
        bindCategory((CategoryViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payload binds go to the superclass, which forwards them to the two-argument
        // onBindViewHolder, so every partial update rebinds the whole row.
        bindCategory((CategoryViewHolder) holder, position, payloads);
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(View view, int position, Category category);
    }

    public void setClickListener(OnCategoryClickListener listener) {
        this.clickListener = listener;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextViewPlus nameView;
        public LinearLayout backLayout;
        public TextViewPlus countView;
        public ImageView imageView;

        public CategoryViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.main_cat_name);
            backLayout = view.findViewById(R.id.main_cat_back);
            countView = view.findViewById(R.id.main_cat_count);
            imageView = view.findViewById(R.id.main_cat_image);
        }
    }

    public CategoryAdapter(List<Category> categories, Context context) {
        this.showCategories = categories;
        this.context = context;
        App.log("try show "+categories.size()+" cats");
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {

        // A category without an image gets the bundled nocat placeholder; setting it explicitly
        // also replaces any image left in a recycled holder.
        if(showCategories.get(position).getImage()!=null)
        {
            Picasso.with(context).load(showCategories.get(position).getImage().getSrc()).into(holder.imageView);
        }
        else
        {
            holder.imageView.setImageResource(R.mipmap.nocat);
        }
        holder.nameView.setText(showCategories.get(position).getName());
        // Concatenating with "" hands setText a CharSequence, so the count is shown as text.
        holder.countView.setText("" + showCategories.get(position).getCount());

        // clickListener is read when the tap happens, so setClickListener may be called after rows
        // are bound; the position passed is the one captured at bind time.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCategoryClick(view, position, showCategories.get(position));
                }
            }
        });

    }

    public void bindCategory(CategoryViewHolder holder, int position, List<Object>payloads) {
        super.onBindViewHolder(holder,position,payloads);
    }

    @Override
    public int getItemCount() {
        return showCategories.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row reports the same type, so one layout serves all positions.
        return itemViewType;
    }



}
