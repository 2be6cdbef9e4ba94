/*
 * Lists help topics by title and opens HelpDetailActivity for a tapped topic, passing its mono
 * parameter as "helpId" and its title as "helpTitle". The constructor copies the given list, so
 * later changes to the caller's list do not show up in this adapter.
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
import android.widget.TextView;

import com.quadazo.android.R;
import com.quadazo.android.activities.HelpDetailActivity;
import com.quadazo.android.models.HelpModel;

import java.util.ArrayList;
import java.util.List;

public class EducationHelpAdapter extends RecyclerView.Adapter<EducationHelpAdapter.EducationHelpViewHolder> {

    private Context mContext;
    private List<HelpModel> helpsList;
    public EducationHelpAdapter(Context context, List<HelpModel> helps){

       mContext = context;
       helpsList=new ArrayList<>();
       helpsList.addAll(helps);

    }

    @Override
    public int getItemCount() {
        return helpsList.size();
    }

    public class EducationHelpViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView title;

        EducationHelpViewHolder(View view) {
            super(view);
            mContext=view.getContext();
            title=view.findViewById(R.id.help_title);
            // The listener set in onBindViewHolder replaces this one, so the empty handler below
            // does not run once a row is bound.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull EducationHelpViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.title.setText(helpsList.get(position).getTitle());

        // The position is captured when the row is bound, and the extras are read from the copied
        // list at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, HelpDetailActivity.class);
                intent.putExtra("helpId",helpsList.get(position).getMonoParameter());
                intent.putExtra("helpTitle",helpsList.get(position).getTitle());
                mContext.startActivity(intent);

            }
        });
    }

    @NonNull
    @Override
    public EducationHelpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_cell, parent, false);

        return new EducationHelpViewHolder(view);
    }
}
