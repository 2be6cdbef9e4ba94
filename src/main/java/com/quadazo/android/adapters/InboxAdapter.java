/*
 * Shows inbox messages as rows with a title, a short Persian-calendar date, a Glide image and an
 * unread marker. Each bind converts the message's Gregorian date string with DateConverter.
 * Tapping any row opens MessageActivity with that message's id. The items are copied into a
 * private list when the adapter is created.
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
import com.quadazo.android.activities.MessageActivity;
import com.quadazo.android.models.DateConverter;
import com.quadazo.android.models.InboxModel;

import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {

    private Context mContext;
    private List<InboxModel> inboxList;

    public InboxAdapter(Context context, List<InboxModel> finalData) {
        mContext = context;
        inboxList = new ArrayList<>();
        inboxList.addAll(finalData);
    }

    @Override
    public int getItemCount() {
        return inboxList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull InboxViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        DateConverter dateConverter = new DateConverter();
        // Reads year, month and day from fixed character positions 0-4, 5-7 and 8-10, so the date
        // must begin in the form "yyyy-MM-dd". Non-digit characters in those spans make
        // Integer.valueOf throw NumberFormatException.
        dateConverter.GregorianToPersian(Integer.valueOf(inboxList.get(position).getDate().substring(0, 4)),
                Integer.valueOf(inboxList.get(position).getDate().substring(5, 7)),
                Integer.valueOf(inboxList.get(position).getDate().substring(8, 10)));
        // Keeps only characters 2-3 of the converted year, so a four-digit year yields two digits,
        // followed by "/" and the month and day as DateConverter returns them.
        holder.date.setText(String.valueOf(dateConverter.getYear()).substring(2, 4) + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay());

        holder.title.setText(inboxList.get(position).getTitle());

        // The status view marks unread messages: it is hidden once isRead is true and shown again
        // otherwise, so recycled rows never keep a stale marker.
        if (inboxList.get(position).getIsRead()) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
        }

        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_image))
                .load(inboxList.get(position).getImage())
                .into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MessageActivity.class);
                // MessageActivity receives the message id under the extra key "id".
                intent.putExtra("id", inboxList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public InboxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_cell, parent, false);
        return new InboxViewHolder(view);
    }

    public class InboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, date, status;
        ImageView image;

        InboxViewHolder(View itemView) {
            super(itemView);
            // Each holder swaps the adapter's context for its own view's context, which the
            // bind-time Glide load and startActivity then use.
            mContext = itemView.getContext();
            title = itemView.findViewById(R.id.inbox_title);
            date = itemView.findViewById(R.id.inbox_date);
            status = itemView.findViewById(R.id.inbox_status);
            image = itemView.findViewById(R.id.inbox_image);
            // Overridden by the listener installed in onBindViewHolder, so this empty handler
            // never runs after a bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
