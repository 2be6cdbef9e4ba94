/*
 * Holds the views of one item_timeline row: a timeline marker, a header text and three cards with
 * their title, book and unit texts, which TimeLineAdapter shows or hides by status. The
 * constructor looks up each view by id. It then sets up the marker's line from the view type,
 * which TimeLineAdapter takes from the timeline library for each position.
 */
package com.quadazo.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.quadazo.android.R;

class TimeLineViewHolder extends RecyclerView.ViewHolder {
    TimelineView timeMarker;
    TextView headerText;
    FrameLayout timelineCard;
    LinearLayout currentLevelCard, inactiveLevelCard;
    TextView timelineBook, timelineTitle, timelineUnit, inactiveLevelTitle, inactiveLevelBook , inactiveLevelUnit, myLevelText, myLevelUnit, myLevelBook;

    TimeLineViewHolder(View itemView, int viewType) {
        super(itemView);
        timeMarker = itemView.findViewById(R.id.time_marker);
        headerText = itemView.findViewById(R.id.header_text);
        timelineCard = itemView.findViewById(R.id.timeline_card);
        currentLevelCard = itemView.findViewById(R.id.current_level_card);
        inactiveLevelCard = itemView.findViewById(R.id.inactive_level_card);
        timelineBook = itemView.findViewById(R.id.timeline_book);
        timelineTitle = itemView.findViewById(R.id.timeline_title);
        timelineUnit = itemView.findViewById(R.id.timeline_unit);
        inactiveLevelTitle = itemView.findViewById(R.id.inactive_level_title);
        inactiveLevelBook = itemView.findViewById(R.id.inactive_level_book);
        inactiveLevelUnit = itemView.findViewById(R.id.inactive_level_unit);
        myLevelText = itemView.findViewById(R.id.my_level_text);
        myLevelUnit = itemView.findViewById(R.id.my_level_unit);
        myLevelBook = itemView.findViewById(R.id.my_level_book);
        // Sets the marker line once, from the row's position type; TimeLineAdapter may set it
        // again during binding for FIRST or LAST items.
        timeMarker.initLine(viewType);
    }
}
