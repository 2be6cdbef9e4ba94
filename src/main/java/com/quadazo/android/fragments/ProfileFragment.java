/*
 * Shows the logged-in student's profile. onActivityCreated loads the image URL saved in
 * "LoginPrefsFile" into a static ImageView, fills name and course fields from static Requests
 * data, shows used sessions on a progress bar and wires buttons that open other activities.
 * Tapping the image calls showDialog, which offers two choices. selectPicture opens an image
 * chooser whose result goes to the host activity with request code 100. deleteImage posts a delete
 * request to the server and, on success, shows the returned image URL and saves it back to the
 * preferences.
 */
package com.quadazo.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadazo.android.R;
import com.quadazo.android.activities.BadgeActivity;
import com.quadazo.android.activities.DegreeActivity;
import com.quadazo.android.activities.InboxActivity;
import com.quadazo.android.activities.ScheduleActivity;
import com.quadazo.android.activities.SendMessage;
import com.quadazo.android.activities.TimeLineActivity;
import com.quadazo.android.models.Requests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    /**
     * Kept public and static so code outside this instance can reach the image view. It is
     * reassigned in every onActivityCreated, and deleteImage's async callback loads its result
     * into whichever view it holds when the response arrives.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView st_profile_image;

    /**
     * Sends the saved mobile and password with delete = 1 as a POST to Requests.imageUrl. Missing
     * preference keys fall back to the string "0". The result arrives asynchronously through the
     * handler below, so this method returns before the server answers.
     */
    public void deleteImage(){
        AsyncHttpClient client = new AsyncHttpClient();
        SharedPreferences prefs = getActivity().getSharedPreferences("LoginPrefsFile" , Context.MODE_PRIVATE);
        String mobile = prefs.getString("mobile" , "0");
        String password = prefs.getString("password" , "0");
        RequestParams params = new RequestParams();
        params.put("mobile" , mobile);
        params.put("password" , password);
        params.put("delete" , 1);
        client.post(Requests.imageUrl , params , new JsonHttpResponseHandler(){

            @Override
            public void onStart() {

            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("branchesdata", response.toString());
                // The response can arrive after the fragment has been detached; getActivity() is
                // then null, and both Glide.with and getSharedPreferences would need a non-null
                // activity.
                if (getActivity() == null) {
                    return;
                }
                // optBoolean returns false when "error" is absent, so a response without that key
                // is treated as success.
                if(!response.optBoolean("error")) {
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.default_image);
                    // Glide shows default_image while loading, and the returned URL is then stored
                    // as "imageUrl" so that the next onActivityCreated shows the same image.
                    Glide.with(getActivity()).applyDefaultRequestOptions(options).load(response.optString("imageUrl")).into(st_profile_image);
                    SharedPreferences loginPrefs = getActivity().getSharedPreferences("LoginPrefsFile" , Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = loginPrefs.edit();
                    editor.putString("imageUrl", response.optString("imageUrl"));
                    editor.apply();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Error bodies that arrive as a JSON array are sent on to the JSONObject overload,
                // so both shapes end in the same server-error toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The toast is shown only while the fragment is attached, because it needs an
                // activity context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already inflated fragment_profile, so getView() is usable here. A
        // missing "imageUrl" key gives the string "0" as the load source, and the placeholder
        // image is shown while loading.
        SharedPreferences loginPrefs = getActivity().getSharedPreferences("LoginPrefsFile" , Context.MODE_PRIVATE);
        st_profile_image = (ImageView) getView().findViewById(R.id.st_profile_image);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_image);
        Glide.with(getActivity())
                .applyDefaultRequestOptions(options)
                .load(loginPrefs.getString("imageUrl" , "0"))
                .into(st_profile_image);
        st_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        FrameLayout inboxButton = (FrameLayout) getView().findViewById(R.id.inbox_button);
        FrameLayout badgeButton = (FrameLayout) getView().findViewById(R.id.badge_button);
        TextView name = (TextView) getView().findViewById(R.id.st_name);
        TextView package_ = (TextView) getView().findViewById(R.id.student_package);
        TextView level = (TextView) getView().findViewById(R.id.student_level);
        TextView remaining_session = (TextView) getView().findViewById(R.id.student_remaining_sessions);
        TextView session_qty = (TextView) getView().findViewById(R.id.student_sessions);
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        // Name and course fields come from static Requests fields that must be filled before this
        // screen is built; this method does not load them.
        name.setText(Requests.studentFirstName + " " + Requests.studentLastName);
        package_.setText(Requests.curentCourseDetails.getCurentCourseDetailsPackage());
        level.setText("Level " + Requests.curentCourseDetails.getLevel());
        // Remaining sessions are shown with a fixed suffix text, and the total session count with
        // fixed text around it.
        remaining_session.setText(Requests.curentCourseDetails.getRemainingQty() + " جلسه ");
        session_qty.setText("از " + Requests.curentCourseDetails.getSessionQty() + " جلسه مانده ");
        // The bar's maximum is the total session count, and its progress is total minus remaining,
        // so it fills with sessions already used. For example, 12 sessions with 5 remaining gives
        // progress 7 out of 12.
        progressBar.setMax(Integer.valueOf(Requests.curentCourseDetails.getSessionQty()));
        progressBar.setProgress(Integer.valueOf(Requests.curentCourseDetails.getSessionQty()) - Integer.valueOf(Requests.curentCourseDetails.getRemainingQty()));
        LinearLayout scheduleButton = (LinearLayout) getView().findViewById(R.id.schedule);
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScheduleActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout levelButton = (LinearLayout) getView().findViewById(R.id.level);
        levelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TimeLineActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout degreeButton = (LinearLayout) getView().findViewById(R.id.degree);
        degreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DegreeActivity.class);
                startActivity(intent);
            }
        });
        // The send-message screen opens from the view with id about_us.
        LinearLayout sendMessageButton = (LinearLayout) getView().findViewById(R.id.about_us);
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SendMessage.class);
                startActivity(intent);
            }
        });
        inboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity() , InboxActivity.class);
                startActivity(intent);
            }
        });
        badgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity() , BadgeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Because the chooser is started through the host activity, the chosen image is delivered to
     * that activity's onActivityResult with request code 100, not to this fragment.
     */
    public void selectPicture(){
        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mIntent.setType("image/*");
        getActivity().startActivityForResult(Intent.createChooser(mIntent, "Select Picture"), 100);
    }

    /**
     * Builds a dialog from profile_image_popup with two actions: picking a new picture or deleting
     * the current one. Each action closes the dialog after starting its work, and deleting runs
     * through deleteImage's asynchronous request.
     */
    public void showDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.profile_image_popup,
                (ViewGroup) getView().findViewById(R.id.popup_root));
        alert.setView(layout);
        TextView newImage = (TextView) layout.findViewById(R.id.new_image);
        TextView deleteImage = (TextView) layout.findViewById(R.id.delete_image);
        // The dialog is created before the listeners are attached, so the final reference exists
        // for them to dismiss.
        final AlertDialog dialog = alert.create();
        newImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture();
                dialog.dismiss();
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImage();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
