/*
 * Builds a menu screen of five rows, wired in onActivityCreated after onCreateView has inflated
 * fragment_more. Four rows only start an activity: about us, phone number, notification settings
 * and send message. The logout row writes isLogin = false to the "LoginPrefsFile" preferences,
 * starts Splash and finishes the host activity.
 */
package com.quadazo.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quadazo.android.R;
import com.quadazo.android.activities.AboutUsActivity;
import com.quadazo.android.activities.NotificationSettings;
import com.quadazo.android.activities.SafirPhonNumber;
import com.quadazo.android.activities.SendMessage;
import com.quadazo.android.activities.Splash;

public class MoreFragment extends Fragment {
    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final LinearLayout aboutUsBtn = (LinearLayout) getView().findViewById(R.id.about_us_button);
        final LinearLayout safirPhoneBtn = (LinearLayout) getView().findViewById(R.id.fafir_phone_button);
        final LinearLayout notificationBtn = (LinearLayout) getView().findViewById(R.id.notifications_button);
        final LinearLayout sendMessageBtn = (LinearLayout) getView().findViewById(R.id.send_message_button);
        // The logout row is not declared final like the others, because no listener refers to it.
        LinearLayout logoutButton = (LinearLayout) getView().findViewById(R.id.logout_button);
        aboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity() , AboutUsActivity.class);
                startActivity(intent);
            }
        });
        safirPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity() , SafirPhonNumber.class);
                startActivity(intent);
            }
        });
        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotificationSettings.class);
                startActivity(intent);
            }
        });
        sendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SendMessage.class);
                startActivity(intent);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout changes only the isLogin flag in "LoginPrefsFile", the same file
                // ProfileFragment reads; any other keys stored there, such as mobile, password or
                // imageUrl, are left in place.
                SharedPreferences loginPrefs = getActivity().getSharedPreferences("LoginPrefsFile" , Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = loginPrefs.edit();
                editor.putBoolean("isLogin", false);
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, so Splash already sees isLogin as false when it reads the file.
                editor.apply();
                Intent intent = new Intent(getActivity(), Splash.class);
                startActivity(intent);
                // Finishing the host activity takes it off the back stack, so pressing back from
                // Splash does not return to the logged-in screens.
                getActivity().finish();

            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_more, container, false);
    }


}
