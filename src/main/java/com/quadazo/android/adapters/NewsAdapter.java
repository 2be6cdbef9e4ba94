/*
 * Fills news list rows with a title, a category title, a Glide image, a video badge and a
 * Persian-calendar date. Data is copied into a private list when the adapter is built. Binding
 * sets every visible part each time, so recycled rows show only the current item's values. Any tap
 * opens NewsDetailActivity with the item's id and title.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadazo.android.R;
import com.quadazo.android.activities.NewsDetailActivity;
import com.quadazo.android.models.DateConverter;
import com.quadazo.android.models.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private Context mContext;
    private List<NewsModel> newsList;

    public NewsAdapter(Context context, List<NewsModel> finalData) {
        mContext = context;
        newsList = new ArrayList<>();
        // Copying here keeps the adapter's list separate from the list passed in.
        newsList.addAll(finalData);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.title.setText(newsList.get(position).getTitle());
        // Uses getCategory_title(), not getCategoryTitle() as MagazineHeaderAdapter does, because
        // the two models name this getter differently.
        holder.category.setText(newsList.get(position).getCategory_title());
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_image))
                .load(newsList.get(position).getImage())
                .into(holder.image);

        // Both branches set the badge explicitly, so a recycled row that last showed a video item
        // does not keep its badge.
        if (newsList.get(position).getIsVideo()) {
            holder.videoIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.videoIndicator.setVisibility(View.GONE);
        }

        DateConverter dateConverter = new DateConverter();
        // The date is sliced at fixed positions, 0-4 for the year, 5-7 for the month and 8-10 for
        // the day, so it must start as "yyyy-MM-dd".
        dateConverter.GregorianToPersian(Integer.valueOf(newsList.get(position).getDate().substring(0, 4)),
                Integer.valueOf(newsList.get(position).getDate().substring(5, 7)),
                Integer.valueOf(newsList.get(position).getDate().substring(8, 10)));
        // The year keeps only its last two digits, so a four-digit year becomes two digits before
        // "/month/day".
        holder.date.setText(String.valueOf(dateConverter.getYear()).substring(2, 4) + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                // The extras "newsId" and "newsTitle" are what NewsDetailActivity receives.
                intent.putExtra("newsId", newsList.get(position).getId());
                intent.putExtra("newsTitle", newsList.get(position).getTitle());
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
        return new NewsViewHolder(view);
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, date, category;
        ImageView image;
        FrameLayout videoIndicator;

        NewsViewHolder(View itemView) {
            super(itemView);
            // From here on the adapter uses this view's context instead of the one given to the
            // constructor.
            mContext = itemView.getContext();
            title = itemView.findViewById(R.id.news_title);
            date = itemView.findViewById(R.id.news_date);
            image = itemView.findViewById(R.id.news_image);
            category = itemView.findViewById(R.id.news_category);
            videoIndicator = itemView.findViewById(R.id.is_video);
            // Later replaced by the bind-time listener, so this empty handler is never reached
            // once the row is bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
