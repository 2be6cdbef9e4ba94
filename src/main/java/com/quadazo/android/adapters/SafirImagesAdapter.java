/*
 * Shows a preview strip of gallery images, capped at six cells, where the last cell is a "show
 * more" card instead of an image. The adapter holds the list it is given rather than a copy.
 * Tapping any cell opens a full-screen ZGallery of the gallery from Requests.aboutSafir, starting
 * at the tapped position. Holders replace the stored context with their view's context, which must
 * be an Activity for the gallery to open.
 */
package com.quadazo.android.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadazo.android.R;
import com.quadazo.android.models.Requests;
import com.pelneto.zgallery.ZGallery;
import com.pelneto.zgallery.entities.ImageModel;
import com.pelneto.zgallery.entities.ZColor;

import java.util.ArrayList;

public class SafirImagesAdapter extends RecyclerView.Adapter<SafirImagesAdapter.SafirImagesViewHolder> {

    private Context mContext;
    private ArrayList<ImageModel> imagesList;
    /**
     * Number of cells shown: the image count, capped at six.
     */
    private int listSize;

    public SafirImagesAdapter(Context context, ArrayList<ImageModel> galleryData) {
        mContext = context;
        // Holds the caller's list itself, not a copy, though listSize is fixed here, so images
        // added later do not add cells.
        imagesList = galleryData;

        // With 3 images listSize is 3. With 10 images it is 6, and with none the strip is empty.
        if (imagesList.size() < 6) {
            listSize = imagesList.size();
        } else {
            listSize = 6;
        }
    }

    @Override
    public int getItemCount() {
        return listSize;
    }

    @Override
    public void onBindViewHolder(@NonNull SafirImagesViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The last cell always shows the show-more card and loads no image. With 10 images, cells
        // 0-4 show images 0-4 and cell 5 is the card. With 3 images, cell 2 is the card and image
        // 2 is never shown in the strip.
        if (position == listSize - 1) {
            holder.showMore.setVisibility(View.VISIBLE);
        } else {
            holder.showMore.setVisibility(View.GONE);
            Glide.with(mContext)
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_image))
                    .load(imagesList.get(position).getUrl())
                    .into(holder.image);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casting the context to Activity throws ClassCastException if the holder's view
                // context is not an Activity. The gallery opens on the tapped position, so tapping
                // the show-more card at position 5 starts at the sixth gallery image.
                ZGallery.with((Activity) mContext, Requests.aboutSafir.getGallery())
                        .setToolbarTitleColor(ZColor.WHITE)
                        .setGalleryBackgroundColor(ZColor.WHITE)
                        .setToolbarColorResId(android.R.color.transparent)
                        .setSelectedImgPosition(position)
                        .setTitle("گالری")
                        .show();
            }
        });
    }

    @NonNull
    @Override
    public SafirImagesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.safir_image_cell, parent, false);
        return new SafirImagesViewHolder(view);
    }

    public class SafirImagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        CardView showMore;

        SafirImagesViewHolder(View itemView) {
            super(itemView);
            // This context is what the click handler later casts to Activity.
            mContext = itemView.getContext();
            image = itemView.findViewById(R.id.gallery_image);
            showMore = itemView.findViewById(R.id.show_more);
            // Replaced by the listener set in onBindViewHolder, so this empty handler does not run
            // after binding.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
