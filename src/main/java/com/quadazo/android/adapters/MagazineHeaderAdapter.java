/*
 * Renders magazine header entries with a title, a category title, a Glide image and a publish date
 * converted to the Persian calendar. Items are copied into a private list at construction. Every
 * tap opens NewsDetailActivity for the tapped entry, with no check on a model field as in the
 * homepage adapters. Holders record their view context, which binding uses for images and
 * navigation.
 */
package com.quadazo.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.quadazo.android.models.DateConverter;
import com.quadazo.android.models.MagazineHeader;

import java.util.ArrayList;
import java.util.List;

public class MagazineHeaderAdapter extends RecyclerView.Adapter<MagazineHeaderAdapter.MagazineHeaderViewHolder> {

    private Context mContext;
    private List<MagazineHeader> headerList;

    public MagazineHeaderAdapter(Context context, List<MagazineHeader> finalData) {
        mContext = context;
        headerList = new ArrayList<>();
        headerList.addAll(finalData);
    }

    @Override
    public int getItemCount() {
        return headerList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MagazineHeaderViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Title and category go into their own text views, and the category view is looked up by
        // the magazine_header_date_category id.
        holder.title.setText(headerList.get(position).getTitle());
        holder.category.setText(headerList.get(position).getCategoryTitle());
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_image))
                .load(headerList.get(position).getImage())
                .into(holder.image);
        DateConverter date = new DateConverter();
        // getPublish_at() must begin with "yyyy-MM-dd", since year, month and day are cut from
        // positions 0-4, 5-7 and 8-10 before conversion.
        date.GregorianToPersian(Integer.valueOf(headerList.get(position).getPublish_at().substring(0, 4)),
                Integer.valueOf(headerList.get(position).getPublish_at().substring(5, 7)), Integer.valueOf(headerList.get(position).getPublish_at().substring(8, 10)));
        // Substring 2-4 of the converted year leaves its last two digits, so a four-digit year is
        // required or substring throws.
        holder.date.setText(String.valueOf(date.getYear()).substring(2, 4) + "/" + date.getMonth() + "/" + date.getDay());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the homepage adapters, this opens the detail screen for every entry,
                // passing "newsId" and "newsTitle".
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("newsId", headerList.get(position).getId());
                intent.putExtra("newsTitle", headerList.get(position).getTitle());
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public MagazineHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magazine_header_item, parent, false);
        return new MagazineHeaderViewHolder(view);
    }

    public class MagazineHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, date, category;
        ImageView image;

        MagazineHeaderViewHolder(View itemView) {
            super(itemView);
            // Overwrites the adapter context with the inflated view's context, which later bind
            // calls use.
            mContext = itemView.getContext();
            title = itemView.findViewById(R.id.magezine_header_title);
            date = itemView.findViewById(R.id.magazine_header_date);
            category = itemView.findViewById(R.id.magazine_header_date_category);
            image = itemView.findViewById(R.id.magezine_header_image);
            // A placeholder listener; onBindViewHolder replaces it with the one that navigates.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
