/*
 * Holds one strip item's view and the ImageView with id image, looked up once so that binding can
 * reuse it.
 */
package com.pelneto.zgallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/**
 * One thumbnail of the gallery's strip.
 */
public class HorizontalImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public HorizontalImageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
    }
}
