/*
 * Lays out one schedule card per Schedule in the list it is given, styled by the item's status
 * string. getItemViewType and the switch in onBindViewHolder both key on that status: the NEW case
 * sets the full card look, while the other cases change only the status strip. The date comes from
 * fixed character positions of the item's date string, is converted with DateConverter and is
 * shown as short year/month/day beside the time, teacher and class number.
 * ScheduleSectionedAdapter creates one of these adapters per month section.
 */
package com.quadazo.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadazo.android.R;
import com.quadazo.android.models.DateConverter;
import com.quadazo.android.models.Schedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so
     * changes to that list are seen by this adapter.
     */
    private List<Schedule> mData = new ArrayList<>();
    private final Context mContext;

    /**
     * Package-private; ScheduleSectionedAdapter creates one per section with that section's
     * schedules.
     */
    ScheduleAdapter(Context context, List<Schedule> data) {
        mContext = context;
        mData = data;
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final TextView timeText;
        final TextView teacherName;
        final TextView className;
        final LinearLayout classStatus;
        final TextView classStatusText;
        final TextView classRatingButton;
        final LinearLayout cardLayout;
        final View cardShadow;
        final View cardLine;
        final ImageView dateIcon;
        final ImageView timeIcon;
        final ImageView teacherIcon;
        final ImageView roomIcon;

        ScheduleViewHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.date_text);
            timeText = itemView.findViewById(R.id.time_text);
            teacherName = itemView.findViewById(R.id.teacher_name);
            className = itemView.findViewById(R.id.class_name);
            classStatus = itemView.findViewById(R.id.class_status);
            classStatusText = itemView.findViewById(R.id.class_status_text);
            classRatingButton = itemView.findViewById(R.id.class_rating_btn);
            cardLayout = itemView.findViewById(R.id.card_layout);
            cardShadow = itemView.findViewById(R.id.card_shadow);
            cardLine = itemView.findViewById(R.id.card_line);
            dateIcon = itemView.findViewById(R.id.date_icon);
            timeIcon = itemView.findViewById(R.id.time_icon);
            teacherIcon = itemView.findViewById(R.id.teacher_icon);
            roomIcon = itemView.findViewById(R.id.room_icon);


        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Each status has its own rows, so a recycled row keeps the styling of its own status. */
    @Override
    public int getItemViewType(int position) {
        // The status must be non-null: both hashCode here and the String switch in
        // onBindViewHolder throw NullPointerException on null.
        return mData.get(position).getStatus().hashCode();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, final int position) {

        // Loaded from the app's assets each time a row is bound; only the NEW branch applies it.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANYekanMobileBold.ttf");


        // A String switch compares with equals, so statuses must match these spellings exactly,
        // case included; any other value falls to default and hides the strip.
        switch (mData.get(position).getStatus()) {

            // Only NEW sets the background, text colours, fonts and icons; the other statuses
            // change just the status strip, on rows that only ever show their own status.
            case "NEW":

                holder.classStatus.setVisibility(View.GONE);
                holder.cardLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.dateText.setTextColor(mContext.getResources().getColor(R.color.homepageText));
                holder.timeText.setTextColor(mContext.getResources().getColor(R.color.homepageText));
                holder.teacherName.setTextColor(mContext.getResources().getColor(R.color.homepageText));
                holder.className.setTextColor(mContext.getResources().getColor(R.color.homepageText));
                holder.cardLine.setVisibility(View.GONE);
                holder.cardShadow.setVisibility(View.VISIBLE);
                holder.dateText.setTypeface(tf);
                holder.timeText.setTypeface(tf);
                holder.teacherName.setTypeface(tf);
                holder.className.setTypeface(tf);
                holder.dateIcon.setImageResource(R.drawable.group_276);
                holder.timeIcon.setImageResource(R.drawable.round_access_time_25_px);
                holder.teacherIcon.setImageResource(R.drawable.group_278);
                holder.roomIcon.setImageResource(R.drawable.group_277);
                break;

            case "PASS":
                // PASS only shows the strip, leaving its text, colours and rating button as
                // inflated.
                holder.classStatus.setVisibility(View.VISIBLE);
                break;

            case "CANCELED":
                // CANCELED hides the rating button and fills the strip with a fixed label in red
                // on a pale red background.
                holder.classStatus.setVisibility(View.VISIBLE);
                holder.classRatingButton.setVisibility(View.GONE);
                holder.classStatusText.setText("کنسل شد");
                holder.classStatusText.setBackgroundColor(Color.parseColor("#fff7f7"));
                holder.classStatusText.setTextColor(Color.parseColor("#ff0000"));
                break;

            default:
                holder.classStatus.setVisibility(View.GONE);
                break;

        }

        DateConverter dateConvert = new DateConverter();
        // Characters 0-3, 5-6 and 8-9 are parsed as year, month and day, so "2019-03-21" gives
        // 2019, 3 and 21; a shorter string throws StringIndexOutOfBoundsException and non-digits
        // throw NumberFormatException.
        dateConvert.GregorianToPersian(Integer.valueOf(mData.get(position).getDate().substring(0, 4)), Integer.valueOf(mData.get(position).getDate().substring(5, 7)), Integer.valueOf(mData.get(position).getDate().substring(8, 10)));

        // The converted year is cut to its third and fourth digits, so 1398 shows as 98; month and
        // day follow as the converter returns them, joined by slashes. The year must have at least
        // four digits.
        holder.dateText.setText(String.valueOf(dateConvert.getYear()).substring(2, 4) + "/" + dateConvert.getMonth() + "/" + dateConvert.getDay());
        holder.timeText.setText(mData.get(position).getTime());
        // Teacher and class number each follow a fixed Persian label prefix.
        holder.teacherName.setText("مربی: " + mData.get(position).getTeacher());
        holder.className.setText("کلاس " + mData.get(position).getClassNumber());

    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every status inflates the same schedule_item layout.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.schedule_item, parent, false);
        return new ScheduleViewHolder(mView);
    }

}
