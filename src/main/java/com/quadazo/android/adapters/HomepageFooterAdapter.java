/*
 * Binds a list of homepage footer items into RecyclerView cells, each showing a title, an
 * HTML-stripped description, an image loaded by Glide and a tinted cover. The constructor copies
 * the given items. Each holder records its view's context, and binding uses that context to load
 * images and open a news detail screen. Tapping a cell does something only for items whose model
 * is "news".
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
import com.quadazo.android.models.HomepageFooter;

import java.util.ArrayList;
import java.util.List;

public class HomepageFooterAdapter extends RecyclerView.Adapter<HomepageFooterAdapter.HomepageFooterViewHolder> {

    /**
     * Set by the constructor, then overwritten by every holder constructor with its inflated
     * view's context, so image loads and activity starts use whichever context was set last.
     */
    private Context mContext;
    private List<HomepageFooter> footerList;

    public HomepageFooterAdapter(Context context, List<HomepageFooter> finalData) {
        mContext = context;
        // Copies the items into a new list, so later changes to the caller's list do not reach
        // this adapter unless a new adapter is built.
        footerList = new ArrayList<>();
        footerList.addAll(finalData);
    }

    @Override
    public int getItemCount() {
        return footerList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HomepageFooterViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.title.setText(footerList.get(position).getTitle());
        holder.description.setText(AppController.stripHtml(footerList.get(position).getDescription()));
        // The placeholder drawable shows until Glide finishes loading the item's image URL.
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_image))
                .load(footerList.get(position).getImage())
                .into(holder.image);
        // Both gradient stops use the same color, so the cover is a flat tint rather than a real
        // fade.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {
                        Color.parseColor(coverTopColor(footerList.get(position).getColor())),
                        Color.parseColor(coverTopColor(footerList.get(position).getColor()))
                });
        holder.cover.setImageDrawable(gd);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getModel() must not return null here, since equals is called on it; items with
                // any other model value ignore taps.
                if (footerList.get(position).getModel().equals("news")) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("newsId", footerList.get(position).getId());
                    intent.putExtra("newsTitle", footerList.get(position).getTitle());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public HomepageFooterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_footer_cell, parent, false);
        return new HomepageFooterViewHolder(view);
    }

    public class HomepageFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, description;
        ImageView image, cover;

        HomepageFooterViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            title = itemView.findViewById(R.id.footer_title);
            description = itemView.findViewById(R.id.footer_description);
            image = itemView.findViewById(R.id.footer_image);
            cover = itemView.findViewById(R.id.footer_cover);
            // This no-op listener is replaced by the one set in onBindViewHolder each time the
            // holder is bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Keeps everything after the first character of a color such as "#112233" and puts the alpha
     * digits "de" in front, giving "#de112233". Color.parseColor reads this as ARGB with alpha
     * 0xde (222 of 255), and the input must be '#' plus six hex digits.
     */
    private String coverTopColor(String color) {

        return "#de" + color.substring(1);
    }
}
