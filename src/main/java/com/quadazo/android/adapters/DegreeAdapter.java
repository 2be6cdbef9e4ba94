/*
 * Shows a ranked list of students with a row number, name, score, and a pass or fail label derived
 * from an integer status. Rows alternate between a light tint and transparent, and status 3 rows
 * are coloured and set in bold. The list given to the constructor is copied, so later changes to
 * the caller's list are not seen.
 */
package com.quadazo.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadazo.android.R;
import com.quadazo.android.models.DegreeModel;

import java.util.ArrayList;
import java.util.List;

public class DegreeAdapter extends RecyclerView.Adapter<DegreeAdapter.DegreeViewHolder> {

    private Context mContext;
    private List<DegreeModel> degreeList;
    public DegreeAdapter(Context context, List<DegreeModel> degrees){

        mContext = context;
        degreeList=new ArrayList<>();
        degreeList.addAll(degrees);

    }

    @Override
    public int getItemCount() {
        return degreeList.size();
    }

    public class DegreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView number,name,degree,status;

        DegreeViewHolder(View view) {
            super(view);
            mContext=view.getContext();
            number=view.findViewById(R.id.student_number);
            name=view.findViewById(R.id.student_name);
            degree=view.findViewById(R.id.student_degree);
            status=view.findViewById(R.id.degree_status);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull DegreeViewHolder holder, int position) {

        // The bold typeface is loaded from assets on every bind.
        Typeface boldFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/IRANYekanMobileBold.ttf");

        // Even positions get the tint, which are rows 1, 3 and 5 as numbered on screen, since the
        // number shown is the position plus one.
        if (position%2==0){
            holder.itemView.setBackgroundColor(Color.parseColor("#f5f9fd"));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.number.setText(String.valueOf(position+1));
        holder.name.setText(degreeList.get(position).getName());
        holder.degree.setText(String.valueOf(degreeList.get(position).getDegree()));

        // Status 3 is labelled Top, 1 and 2 Pass, and 0 Fail; any other value leaves the status
        // text as the recycled view last had it.
        if(degreeList.get(position).getStatus()==3){

            holder.status.setText("(Top) قبول");
            holder.degree.setTextColor(mContext.getResources().getColor(R.color.homepageText));
            holder.name.setTextColor(mContext.getResources().getColor(R.color.homepageText));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.homepageText));

            holder.status.setTypeface(boldFont);
            holder.name.setTypeface(boldFont);
            holder.degree.setTypeface(boldFont);

        }else if(degreeList.get(position).getStatus()==2 || degreeList.get(position).getStatus()==1){
            holder.status.setText("(Pass) قبول");
        }else if(degreeList.get(position).getStatus()==0){
            holder.status.setText("(Fail) مردود");
        }
    }

    /** Each status has its own rows, so the top row's colours and bold font stay on top rows. */
    @Override
    public int getItemViewType(int position) {
        return degreeList.get(position).getStatus();
    }

    @NonNull
    @Override
    public DegreeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.degree_item, parent, false);

        return new DegreeViewHolder(view);
    }
}
