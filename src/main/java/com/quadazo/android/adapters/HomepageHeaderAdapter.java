/*
 * Builds the homepage header carousel in the same way as the footer: title, HTML-stripped
 * description, a Glide image and a colored cover drawn over the image. It differs in the cover,
 * which fades between two alpha levels of the item's color. Items are copied into a private list
 * at construction. Holders record their view context, which binding then uses for Glide and for
 * opening NewsDetailActivity. A tap opens that activity only when the item's model is "news".
 */
package com.quadazo.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadazo.android.R;
import com.quadazo.android.activities.NewsDetailActivity;
import com.quadazo.android.application.AppController;
import com.quadazo.android.models.HomepageHeader;

import java.util.ArrayList;
import java.util.List;

public class HomepageHeaderAdapter extends RecyclerView.Adapter<HomepageHeaderAdapter.HomepageHeaderViewHolder> {

    private Context mContext;
    private List<HomepageHeader> headerList;

    public HomepageHeaderAdapter(Context context, List<HomepageHeader> finalData) {
        mContext = context;
        // A private copy of the data, so the caller's list can change without affecting the
        // displayed rows.
        headerList = new ArrayList<>();
        headerList.addAll(finalData);
    }

    @Override
    public int getItemCount() {
        return headerList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HomepageHeaderViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.title.setText(headerList.get(position).getTitle());
        holder.description.setText(AppController.stripHtml(headerList.get(position).getDescription()));
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_image))
                .load(headerList.get(position).getImage())
                .into(holder.image);
        // With BOTTOM_TOP the first color is drawn at the bottom. For color "#112233" the bottom
        // is "#f0112233" (alpha 240) and the top is "#a6112233" (alpha 166), so the cover is more
        // opaque near the bottom.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {
                        Color.parseColor(coverBottomColor(headerList.get(position).getColor())),
                        Color.parseColor(coverTopColor(headerList.get(position).getColor()))
                });
        holder.cover.setImageDrawable(gd);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any model value other than "news" makes the tap do nothing, and a null model
                // would throw here.
                if (headerList.get(position).getModel().equals("news")) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    // NewsDetailActivity receives the item id under "newsId" and its title under
                    // "newsTitle".
                    intent.putExtra("newsId", headerList.get(position).getId());
                    intent.putExtra("newsTitle", headerList.get(position).getTitle());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public HomepageHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_header_cell, parent, false);
        return new HomepageHeaderViewHolder(view);
    }

    public class HomepageHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, description;
        ImageView image, cover;

        HomepageHeaderViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter's context with this view's context, which later Glide calls and
            // startActivity use.
            mContext = itemView.getContext();
            title = itemView.findViewById(R.id.header_title);
            description = itemView.findViewById(R.id.header_description);
            image = itemView.findViewById(R.id.header_image);
            cover = itemView.findViewById(R.id.header_cover);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Prefixes alpha "f0" to the six hex digits after the leading '#'.
     */
    private String coverBottomColor(String color) {

        return "#f0" + color.substring(1);
    }

    /**
     * Prefixes alpha "a6" in the same way, giving the lighter top end of the gradient.
     */
    private String coverTopColor(String color) {

        return "#a6" + color.substring(1);
    }
}
