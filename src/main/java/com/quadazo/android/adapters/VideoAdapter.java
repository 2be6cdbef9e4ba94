/*
 * Supplies one videos_item row per HomepageFooter in a private copy of the list it is given. The
 * holder looks up the title and date views and sets itself as the row's click listener. Like the
 * phone adapter, it also replaces the adapter's context with the row's context.
 */
package com.quadazo.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadazo.android.R;
import com.quadazo.android.models.HomepageFooter;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {


    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView newsTitle, newsDate;


        VideoViewHolder(View itemView) {
            super(itemView);

            // Replaces the context passed to the adapter's constructor with this row's context.
            mContext = itemView.getContext();

            newsTitle = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);

            // Registers this holder for clicks on the whole row, not only on the title or date.
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {


        }
    }

    private List<HomepageFooter> newsList;
    private Context mContext;

    public VideoAdapter(Context context, List<HomepageFooter> newsList) {
        mContext = context;
        this.newsList = new ArrayList<>();
        // The entries are copied, so later changes to the caller's list are not seen here; a null
        // list throws NullPointerException.
        this.newsList.addAll(newsList);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, final int position) {


    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated from the parent's context with attachToRoot false, because RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_item, parent, false);

        return new VideoViewHolder(v);
    }

}
