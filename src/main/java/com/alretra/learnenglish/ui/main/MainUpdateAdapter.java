/*
 * RecyclerView adapter that always shows four rows. The first three inflate a linear item layout
 * held by LinearViewHolder, and the fourth inflates a grid item layout held by GridViewHolder.
 * getItemViewType picks the layout by position, and onCreateViewHolder inflates that layout and
 * stores the parent's context.
 */
package com.alretra.learnenglish.ui.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretra.learnenglish.R;

public class MainUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created.
     */
    private Context context;

    /**
     * Positions 0–2 use the linear layout (type 1), position 3 the grid layout (type 2); anything
     * else gets the default type 0.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 1;
        }
        if (position == 1) {
            return 1;
        }
        if (position == 2) {
            return 1;
        }
        if (position == 3) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 1 and 2 are inflated here; getItemCount limits positions to 0–3, and
        // getItemViewType maps each of those to type 1 or 2.
        context = parent.getContext();
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_update_item_linear,
                    parent, false);
            return new LinearViewHolder(view);
        }
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_update_item_grid,
                    parent, false);
            return new GridViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            LinearViewHolder linearHolder = (LinearViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at four so that every position maps to one of the two layouts chosen in
        // getItemViewType.
        return 4;
    }

    /**
     * Holds the title text and the cover image, both looked up once from the linear item layout.
     */
    class LinearViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView cover;

        public LinearViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv);
            cover = itemView.findViewById(R.id.ivCover);
        }
    }

    class GridViewHolder extends RecyclerView.ViewHolder {


        public GridViewHolder(View itemView) {
            super(itemView);
        }
    }
}
