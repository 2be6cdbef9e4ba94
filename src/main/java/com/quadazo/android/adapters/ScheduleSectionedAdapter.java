/*
 * Shows one section per CourseDetailModel: a month heading above a nested list of that month's
 * schedules. onBindViewHolder builds the heading with sectionTitle. It then gives the section's
 * inner RecyclerView a new LinearLayoutManager and a new ScheduleAdapter over the model's
 * schedules. As a result the inner list is rebuilt every time the section is bound.
 */
package com.quadazo.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadazo.android.R;
import com.quadazo.android.models.CourseDetailModel;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSectionedAdapter extends RecyclerView.Adapter<ScheduleSectionedAdapter.SimpleViewHolder> {

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        final TextView sectionText;
        final RecyclerView sectionList;


        SimpleViewHolder(View itemView) {
            super(itemView);

            sectionText = itemView.findViewById(R.id.section_text);
            sectionList = itemView.findViewById(R.id.schedule_section);


        }

    }

    /**
     * The constructor replaces this with the caller's list itself, not a copy.
     */
    private List<CourseDetailModel> mData = new ArrayList<>();
    private final Context mContext;

    public ScheduleSectionedAdapter(Context context, List<CourseDetailModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // Persian month name for a month number (1-12)
    private String sectionTitle(int month) {
        // Month numbers outside 1-12 match no branch and return this empty string, leaving the
        // heading as just its prefix.
        String sectionText = "";
        if (month == 1) {
            sectionText = "فروردین ماه ";
        } else if (month == 2) {
            sectionText = "اردیبهشت ماه ";
        } else if (month == 3) {
            sectionText = "خرداد ماه ";
        } else if (month == 4) {
            sectionText = "تیر ماه ";
        } else if (month == 5) {
            sectionText = "مرداد ماه ";
        } else if (month == 6) {
            sectionText = "شهریور ماه ";
        } else if (month == 7) {
            sectionText = "مهر ماه ";
        } else if (month == 8) {
            sectionText = "آبان ماه ";
        } else if (month == 9) {
            sectionText = "آذر ماه ";
        } else if (month == 10) {
            sectionText = "دی ماه ";
        } else if (month == 11) {
            sectionText = "بهمن ماه ";
        } else if (month == 12) {
            sectionText = "اسفند ماه ";
        }

        return sectionText;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder holder, final int position) {

        // The heading is a fixed prefix followed by the month name; month 1 gives the prefix plus
        // the first Persian calendar month.
        holder.sectionText.setText("کلاس های " + sectionTitle(mData.get(position).getMonth()));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        holder.sectionList.setLayoutManager(layoutManager);
        // With nested scrolling off, scroll gestures go to the outer list instead of the inner
        // one.
        holder.sectionList.setNestedScrollingEnabled(false);

        // A new adapter on each bind means a recycled section row always shows the schedules of
        // the section it is now bound to.
        ScheduleAdapter scheduleAdapter = new ScheduleAdapter(mContext, mData.get(position).getSchedules());
        holder.sectionList.setAdapter(scheduleAdapter);
    }

    @NonNull
    @Override
    public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.schedule_section, parent, false);
        return new SimpleViewHolder(mView);
    }

}
