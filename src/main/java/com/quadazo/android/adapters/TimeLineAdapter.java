/*
 * Draws a vertical timeline of levels from a list of TimeLineModel, one item_timeline row each.
 * getItemViewType asks the timeline library for each position's line type, and the holder uses
 * that type to set up the marker line. onBindViewHolder may then override the line with START or
 * END from the model's TimelineIndex, and it picks the marker, card and texts from the model's
 * OrderStatus. mContext is set only in onCreateViewHolder, which RecyclerView runs before any
 * bind, and binding reads it for drawables and colours.
 */
package com.quadazo.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.vipulasri.timelineview.TimelineView;
import com.quadazo.android.R;
import com.quadazo.android.models.OrderStatus;
import com.quadazo.android.models.TimeLineModel;
import com.quadazo.android.models.TimelineIndex;

import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineViewHolder> {

    /**
     * Kept as given, not copied; null is allowed and counts as zero rows.
     */
    private List<TimeLineModel> mFeedList;
    private Context mContext;

    public TimeLineAdapter(List<TimeLineModel> feedList) {
        mFeedList = feedList;
    }

    @Override
    public int getItemCount() {
        return (mFeedList != null ? mFeedList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The library derives the line type from the position and the total count, so it follows
        // getItemCount, null list included.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, int position) {

        TimeLineModel timeLineModel = mFeedList.get(position);
        // Holders are never reused, because each status hides or shows only some cards and the
        // marker and never restores the others; a reused row would keep another status's
        // visibility.
        holder.setIsRecyclable(false);


        // The model's own FIRST or LAST index overrides the position-based line set up in the
        // holder's constructor.
        if (timeLineModel.getTimelineIndex() == TimelineIndex.FIRST) {
            holder.timeMarker.initLine(TimelineView.START);
        } else if (timeLineModel.getTimelineIndex() == TimelineIndex.LAST) {
            holder.timeMarker.initLine(TimelineView.END);
        }


        // INACTIVE keeps the standard timeline card but gives it another background and title
        // colour.
        if (timeLineModel.getStatus() == OrderStatus.INACTIVE) {
            holder.timeMarker.setMarker(ContextCompat.getDrawable(mContext, R.drawable.group_291));
            holder.headerText.setVisibility(View.GONE);
            holder.timelineCard.setBackground(ContextCompat.getDrawable(mContext, R.drawable.path_302));

            holder.timelineTitle.setTextColor(ContextCompat.getColor(mContext, R.color.homepageText));
            holder.timelineTitle.setText(timeLineModel.getTitle());
            holder.timelineBook.setText(timeLineModel.getBook());
            holder.timelineUnit.setText(timeLineModel.getUnit());

        } else if (timeLineModel.getStatus() == OrderStatus.ACTIVE) {
            // ACTIVE replaces the standard card with the current-level card and fills that card's
            // title, unit and book texts.
            holder.timeMarker.setMarker(ContextCompat.getDrawable(mContext, R.drawable.group_284));

            holder.headerText.setVisibility(View.GONE);
            holder.currentLevelCard.setVisibility(View.VISIBLE);
            holder.timelineCard.setVisibility(View.GONE);

            holder.myLevelText.setText(timeLineModel.getTitle());
            holder.myLevelUnit.setText(timeLineModel.getUnit());
            holder.myLevelBook.setText(timeLineModel.getBook());

        } else if (timeLineModel.getStatus() == OrderStatus.COMPLETED) {

            // COMPLETED uses a separate marker when its index is LAST, then shows
            // inactiveLevelCard in place of the standard card.
            if (timeLineModel.getTimelineIndex() == TimelineIndex.LAST) {
                holder.timeMarker.setMarker(ContextCompat.getDrawable(mContext, R.drawable.group_448));
            } else
                holder.timeMarker.setMarker(ContextCompat.getDrawable(mContext, R.drawable.group_293));


            holder.headerText.setVisibility(View.GONE);
            holder.timelineCard.setVisibility(View.GONE);
            holder.inactiveLevelCard.setVisibility(View.VISIBLE);
            holder.inactiveLevelTitle.setText(timeLineModel.getTitle());
            holder.inactiveLevelBook.setText(timeLineModel.getBook());
            holder.inactiveLevelUnit.setText(timeLineModel.getUnit());

        } else if (timeLineModel.getStatus() == OrderStatus.HEADER) {
            // HEADER hides the marker and the standard card and puts the title in the header text.
            holder.timeMarker.setVisibility(View.GONE);
            holder.timelineCard.setVisibility(View.GONE);
            holder.headerText.setText(timeLineModel.getTitle());


        }


    }

    @NonNull
    @Override
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because the constructor takes no context, and binding needs one for
        // drawables and colours.
        mContext = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_timeline, parent, false);
        // viewType carries the library's line type through to the holder's marker.
        return new TimeLineViewHolder(view, viewType);
    }

}
