/*
 * Feeds a horizontal RecyclerView strip of thumbnails, loading each ImageModel's url into its row
 * with Glide. The position held in selectedItem is drawn in full color at full opacity, and every
 * other row is greyscale at half transparency. A tap reports the row's position to the OnImgClick
 * listener. The owner marks the current image through setSelectedItem, which rebinds all rows so
 * the highlight moves.
 */
package com.pelneto.zgallery.adapters;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelneto.zgallery.HorizontalImageViewHolder;
import com.pelneto.zgallery.OnImgClick;
import com.pelneto.zgallery.R;
import com.pelneto.zgallery.entities.ImageModel;

import java.util.ArrayList;

public class HorizontalListAdapters extends RecyclerView.Adapter<HorizontalImageViewHolder> {

    Activity activity;
    ArrayList<ImageModel> images;
    OnImgClick listener;
    /**
     * A value of -1 matches no position, so every thumbnail starts greyed out until a selection is
     * set.
     */
    int selectedItem=-1;

    public HorizontalListAdapters(Activity activity, ArrayList<ImageModel> images, OnImgClick listener) {
        this.activity = activity;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return images.size();
    }

    @Override
    public HorizontalImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HorizontalImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.z_item_image_horizontal, null));
    }

    @Override
    public void onBindViewHolder(final HorizontalImageViewHolder holder, final int position) {

        Glide.with(activity)
                .load(images.get(position).getUrl())
                .into(holder.image);

        // Both branches set a filter and an alpha because recycled holders keep the values from
        // their previous binding.
        ColorMatrix matrix = new ColorMatrix();
        if(selectedItem!= position) {
            // Saturation 0 turns the thumbnail greyscale.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.image.setColorFilter(filter);
            holder.image.setAlpha(0.5f);
        }else {
            matrix.setSaturation(1);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.image.setColorFilter(filter);
            holder.image.setAlpha(1f);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
                listener.onClick(position);
            }
        });

    }
    public void setSelectedItem(int position){
        selectedItem=position;
        // Rebinding every row updates both the old and the new selection. For example, moving from
        // 2 to 3 greys row 2 and colors row 3.
        notifyDataSetChanged();
    }

}
