/*
 * Feeds a RecyclerView of news from the shared Requests.news list and asks for more pages as the
 * user scrolls. Each non-null entry is drawn as a news cell showing its title, category, image,
 * video badge and converted date, and each null entry is drawn as a spinner cell. A scroll
 * listener on a LinearLayoutManager calls the OnLoadMoreListener when the end of the list comes
 * near, then blocks further calls until setLoaded is called. Tapping a cell opens
 * NewsDetailActivity with that item's id and title.
 */
package com.quadazo.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadazo.android.R;
import com.quadazo.android.activities.NewsDetailActivity;
import com.quadazo.android.models.DateConverter;
import com.quadazo.android.models.NewsModel;
import com.quadazo.android.models.Requests;

import java.util.List;

public class AllNewsAdapter extends RecyclerView.Adapter {

    /**
     * Number of rows from the end at which more data is requested: with 20 items, the request
     * fires once the last visible position reaches 16.
     */
    private int visibleThreshold = 4;
    private int lastVisibleItem, totalItemCount;
    /**
     * Starts true, so no load-more call happens until setLoaded has been called at least once.
     */
    private boolean loading = true;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set in the constructor, but each view holder replaces it with its own view's context.
     */
    private Context mContext;

    public AllNewsAdapter(Context context, List<NewsModel> news, RecyclerView recyclerView) {


        mContext = context;

        // The scroll listener is attached only for a LinearLayoutManager; with any other layout
        // manager, no load-more call is ever made.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires once per loading round, because loading is set to true right
                            // after the call and stays true until setLoaded clears it.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }

                                loading = true;
                            }
                        }
                    });

        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared Requests.news list, not the list passed to the constructor, so whoever
        // fills Requests.news must keep it current.
        return Requests.news.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView title, date, categoryTitle;
        ImageView image, videoIcon;

        NewsViewHolder(View view) {
            super(view);
            mContext = view.getContext();
            title = view.findViewById(R.id.news_title);
            date = view.findViewById(R.id.news_date);
            image = view.findViewById(R.id.news_image);
            categoryTitle = view.findViewById(R.id.categoryTitle);
            videoIcon = view.findViewById(R.id.is_video);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A value of 1 selects the news cell layout and 0 the progress cell in onCreateViewHolder,
        // so a null entry marks the spinner slot.
        return Requests.news.get(position) != null ? 1 : 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof NewsViewHolder && Requests.news.get(position) != null) {

            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

            newsViewHolder.title.setText(Requests.news.get(position).getTitle());
            newsViewHolder.categoryTitle.setText(Requests.news.get(position).getCategory_title());

            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_image);
            Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load(Requests.news.get(position).getImage()).into(newsViewHolder.image);

            if (Requests.news.get(position).getIsVideo()) {
                newsViewHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                newsViewHolder.videoIcon.setVisibility(View.GONE);
            }

            // The date string is read by position as YYYY-MM-DD, with characters 0-3 as the year,
            // 5-6 as the month and 8-9 as the day, and all three go to GregorianToPersian. The
            // text shown is the converter's last two year digits, then its month and day without
            // zero padding.
            DateConverter dateConverter=new DateConverter();
            dateConverter.GregorianToPersian(Integer.valueOf(Requests.news.get(position).getDate().substring(0,4)),Integer.valueOf(Requests.news.get(position).getDate().substring(5,7)),Integer.valueOf(Requests.news.get(position).getDate().substring(8,10)));
            newsViewHolder.date.setText(String.valueOf(dateConverter.getYear()).substring(2,4)+"/"+dateConverter.getMonth()+"/"+dateConverter.getDay());

            // The click reads Requests.news at click time through the bound position, so it opens
            // whatever item sits at that index then.
            newsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent detailsNews = new Intent(mContext, NewsDetailActivity.class);
                    detailsNews.putExtra("newsId", Requests.news.get(position).getId());
                    detailsNews.putExtra("newsTitle", Requests.news.get(position).getTitle());
                    mContext.startActivity(detailsNews);
                }
            });

            // Holders are reused, so the extra bottom padding of 230 given to the last row is
            // cleared when that view is later bound to another row.
            if(position==(Requests.news.size()-1)){
                newsViewHolder.itemView.setPadding(0, 0, 0, 230);
            }else if(newsViewHolder.itemView.getPaddingBottom()>=230){
                newsViewHolder.itemView.setPadding(0, 0, 0, 0);
            }

        } else {
            // Any holder that is not a news holder, or whose entry is null, is treated as a
            // progress holder.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_news_cell, parent, false);

            viewHolder = new NewsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infinite_progress_cell, parent, false);

            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Call this after new items are in the list, so that the next scroll near the end can request
     * another page.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Extends NewsViewHolder, so its constructor also looks up the news cell ids in the progress
     * layout before it finds the progress bar.
     */
    public class ProgressViewHolder extends AllNewsAdapter.NewsViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

}
