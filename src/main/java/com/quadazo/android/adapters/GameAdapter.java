/*
 * Shows a fixed four rows, each with a countdown timer driven by a CountDownTimer held in its view
 * holder. Rows at positions 2 and 3 hide the timer and show the true-answer or false-answer view
 * instead, while the timer still runs behind them. Binding cancels any timer the holder already
 * had before starting a new one, and recycling a holder cancels its timer, so a reused view never
 * has two timers writing to it.
 */
package com.quadazo.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadazo.android.R;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

    private Context mContext;

    public GameAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A fixed count; no data list backs the rows.
        return 4;
    }

    public class GameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView hoursText, minutesText, secondsText, trueAnswer, falseAnswer;
        LinearLayout timerLayout;
        CountDownTimer countDownTimer;

        GameViewHolder(View view) {
            super(view);
            mContext = view.getContext();

            hoursText = view.findViewById(R.id.hours_timer);
            minutesText = view.findViewById(R.id.minutes_timer);
            secondsText = view.findViewById(R.id.seconds_timer);
            trueAnswer = view.findViewById(R.id.true_answer);
            falseAnswer = view.findViewById(R.id.false_answer);
            timerLayout = view.findViewById(R.id.timer_layout);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        if (position == 2) {
            holder.timerLayout.setVisibility(View.GONE);
            holder.trueAnswer.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            holder.timerLayout.setVisibility(View.GONE);
            holder.falseAnswer.setVisibility(View.VISIBLE);

        }

        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
        // Counts down 8,000,000 ms with a tick every 1,000 ms, which is 8,000 s at the start,
        // shown as 02:13:20.
        holder.countDownTimer = new CountDownTimer(8000000, 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Whole seconds are split into hours, minutes and seconds, each printed with two
                // digits: 3,725 s gives 01, 02 and 05.
                int value = (int) (millisUntilFinished / 1000);
                int seconds = value % 60;
                int minutes = (value / 60) % 60;
                int hours = (value / 3600) % 60;
                holder.hoursText.setText(String.format("%02d", hours));
                holder.minutesText.setText(String.format("%02d", minutes));
                holder.secondsText.setText(String.format("%02d", seconds));

            }

            public void onFinish() {

            }
        };
        holder.countDownTimer.start();
    }

    @Override
    public void onViewRecycled(@NonNull GameViewHolder holder) {
        // Cancels the running timer so it stops updating a view that is about to show another row.
        holder.countDownTimer.cancel();
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_cell, parent, false);

        return new GameViewHolder(view);
    }
}
