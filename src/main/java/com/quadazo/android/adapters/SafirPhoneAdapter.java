/*
 * Shows one row per branch from a private copy of the given BranchesModel list, with title,
 * address, hours, all phone numbers and two buttons. onCreateViewHolder inflates the row and the
 * holder looks up its views. onBindViewHolder then fills those views and installs fresh click
 * listeners that read the branch at the bound position. The call button passes the first number to
 * phoneCall, which starts a tel: view intent, and the direction button starts a maps directions
 * intent. Both intents start through mContext, which the holder constructor replaces with the row
 * view's context.
 */
package com.quadazo.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadazo.android.R;
import com.quadazo.android.models.BranchesModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SafirPhoneAdapter extends RecyclerView.Adapter<SafirPhoneAdapter.SafirPhoneViewHolder> {


    public class SafirPhoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText, addressText, phoneText, timeText;
        FrameLayout callButton, directionButton;


        SafirPhoneViewHolder(View itemView) {
            super(itemView);

            // Overwrites the adapter's context with this row's context, so intents started later
            // go through the context of the most recently created row rather than the one given to
            // the adapter's constructor.
            mContext = itemView.getContext();

            titleText = itemView.findViewById(R.id.branch_title);
            addressText = itemView.findViewById(R.id.branch_address);
            phoneText = itemView.findViewById(R.id.branch_phone);
            timeText = itemView.findViewById(R.id.branch_time);
            callButton = itemView.findViewById(R.id.phone_call);
            directionButton = itemView.findViewById(R.id.direction);


        }

        @Override
        public void onClick(View v) {


        }
    }

    private List<BranchesModel> branchesList;
    private Context mContext;

    public SafirPhoneAdapter(Context context, List<BranchesModel> branchesList) {
        mContext = context;
        this.branchesList = new ArrayList<>();
        // The entries are copied, so later changes to the caller's list are not seen here; a null
        // list makes addAll throw NullPointerException.
        this.branchesList.addAll(branchesList);
    }

    private void phoneCall(String phoneNumber) {
        // ACTION_VIEW with a URI such as tel:111 asks the handling app to show the number rather
        // than placing the call directly.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return branchesList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final SafirPhoneViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.titleText.setText(branchesList.get(position).getTitle());
        holder.addressText.setText(branchesList.get(position).getAddress());
        holder.timeText.setText(branchesList.get(position).getTime());

        // Each number is followed by a line break, so ["111", "222"] shows as "111\n222\n". A null
        // phone list shows no numbers.
        StringBuilder phoneNumberList = new StringBuilder();
        if (branchesList.get(position).getPhone() != null) {
            for (int i = 0; i < branchesList.get(position).getPhone().size(); i++) {
                phoneNumberList.append(branchesList.get(position).getPhone().get(i));
                phoneNumberList.append("\n");
            }
        }
        holder.phoneText.setText(phoneNumberList.toString());

        // The URI formats latitude and longitude with %f under Locale.ENGLISH, so 35.7 and 51.4
        // become 35.700000,51.400000 with dot decimals whatever the device locale, followed by a
        // fixed label in parentheses.
        holder.directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens Google Maps with directions to the branch location
                String uri = String.format(Locale.ENGLISH,
                        "http://maps.google.com/maps?daddr=%f,%f (%s)", branchesList.get(position).getLatitude(),
                        branchesList.get(position).getLongitude(), "Where the party is at");
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                // Naming the maps activity explicitly skips the app chooser; if that package is
                // not installed, startActivity throws ActivityNotFoundException.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                mContext.startActivity(intent);
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the get(0) below, so a null or empty phone list makes the button do
                // nothing.
                if (branchesList.get(position).getPhone() != null && !branchesList.get(position).getPhone().isEmpty()) {
                    // Only the first number is dialled.
                    phoneCall(branchesList.get(position).getPhone().get(0));
                }
            }
        });
    }

    @NonNull
    @Override
    public SafirPhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.safir_phone_number_cell, parent, false);

        return new SafirPhoneViewHolder(v);
    }

}
