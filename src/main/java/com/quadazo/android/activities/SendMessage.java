/*
 * Lets a logged-in user send a message to a chosen department. On creation the activity posts the
 * stored mobile and password to the departments endpoint. It turns the numbered entries of the
 * reply into a styled spinner and keeps the chosen name in selectedDepartment. Tapping the
 * add-ticket card calls sendMessage, which posts the same credentials with the typed body, a title
 * cut from that body and the department, then reports the server's answer. Both requests run
 * asynchronously with their own progress indicator, and network or parse failures end in a
 * server-error toast.
 */
package com.quadazo.android.activities;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.models.Requests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sinarostami.sweetalert.SweetAlertDialog;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own spinner, but is registered only after the department list
 * arrives.
 */
public class SendMessage extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Progress panel shown in onStart of the departments request and hidden again on success or
     * failure.
     */
    public LinearLayout loading;
    List<String> departments;
    /**
     * Department name sent with each message; set to the first entry when the list loads, then to
     * each spinner choice.
     */
    String selectedDepartment;
    private Spinner spinner;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's items are the department strings, so toString() yields the exact name that
        // sendMessage posts.
        selectedDepartment = adapterView.getAdapter().getItem(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    EditText ticketBody;
    CardView addTicketCard;
    public void getDepartments() {
        // A fresh list on each call, so a repeated load doesn't append to an earlier one; the
        // adapter built in onSuccess wraps this same list.
        departments = new ArrayList<>();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SharedPreferences loginPrefs = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE);
        // Credentials come from the login preferences, with "0" used for any value that was never
        // stored.
        String mobile = loginPrefs.getString("mobile", "0");
        String password = loginPrefs.getString("password", "0");
        params.put("mobile", mobile);
        params.put("password", password);
        client.post(Requests.departmentsUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Replies that parse as a JSON array are routed to the object overload, so both
                // failure shapes hide the loading panel and show the same toast.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(SendMessage.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("departmentdata", response.toString());
                // optJSONObject gives null when the key is missing or is not an object, and that
                // case reuses the failure path with a null throwable.
                JSONObject department = response.optJSONObject("department");
                if (department == null) {
                    onFailure(statusCode, headers, null, response);
                    return;
                }
                int len = department.length();
                // department keys are numbered starting at 1
                for (int i = 1; i <= len; i++) {
                    // A missing key or null value throws and drops only that entry, so the list
                    // can be shorter than length; for {"1":"Sales","2":"Support"} length is 2 and
                    // the list becomes Sales, Support.
                    try {
                        String item = department.getString(String.valueOf(i));
                        departments.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The anonymous subclass restyles both the closed spinner row and each drop-down
                // row; the casts rely on the base layouts being plain TextViews.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(SendMessage.this, android.R.layout.simple_spinner_item, departments) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANYekanMobileRegular.ttf");
                        TextView tv = (TextView) view;
                        tv.setTypeface(myTypeface);
                        tv.setTextColor(getResources().getColor(R.color.homepageText));
                        tv.setTextSize(14);
                        // Padding is left, top, right, bottom in pixels: drop-down rows get 70
                        // right and 20 bottom, while the closed view gets 80 right and none below.
                        tv.setPadding(0,0,70,20);
                        return view;
                    }
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANYekanMobileRegular.ttf");
                        TextView tv = (TextView) view;
                        tv.setTypeface(myTypeface);
                        tv.setTextColor(getResources().getColor(R.color.homepageText));
                        tv.setTextSize(14);
                        tv.setPadding(0,0,80,0);
                        return view;
                    }
                };

                // Drop-down rows inflate the system drop-down layout instead of the closed-view
                // layout.
                adapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);

                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(SendMessage.this);
                // Preselects the first entry, so a message sent before any selection callback
                // still carries a department.
                selectedDepartment = departments.get(0);

                loading.setVisibility(View.GONE);
            }
        });


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before the layout is inflated, so errors from this point on are
        // reported.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_send_message);

        // Both views are looked up before getDepartments is called, because its callbacks use
        // loading and spinner.
        loading = (LinearLayout) findViewById(R.id.loading);
        spinner = (Spinner) findViewById(R.id.spinner);

        getDepartments();


        ticketBody = (EditText) findViewById(R.id.ticket_body);

        addTicketCard = (CardView) findViewById(R.id.add_ticket);
        addTicketCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendMessage();

            }
        });
    }

    public void sendMessage(){
        // Created here but shown only from onStart; onSuccess and onFailure both dismiss it.
        final SweetAlertDialog sendingDialog = new SweetAlertDialog(SendMessage.this, SweetAlertDialog.PROGRESS_TYPE, "ارسال پیام");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SharedPreferences loginPrefs = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE);
        String mobile = loginPrefs.getString("mobile", "0");
        String password = loginPrefs.getString("password", "0");
        params.put("mobile", mobile);
        params.put("password", password);
        // The title is the body's first space-separated word: "Need help now" gives "Need". A body
        // with no space gives the whole text, and an empty body gives an empty title.
        params.put("title", ticketBody.getText().toString().split(" ", 2)[0]);
        params.put("body", ticketBody.getText().toString());
        // blongTo and branch_id are always sent as 0.
        params.put("blongTo", 0);
        params.put("branch_id", 0);
        params.put("department", selectedDepartment);
        client.post(Requests.ticketUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendingDialog.dismiss();
                Toast.makeText(SendMessage.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                sendingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("newsDetaildata", response.toString());
                // Dismissed before the error check, so the progress dialog closes on both
                // outcomes.
                sendingDialog.dismiss();
                // optBoolean is false when the field is absent, so only an explicit error flag
                // shows the server's message; the body is then kept for another try.
                if (response.optBoolean("error")) {
                    Toast.makeText(SendMessage.this, response.optString("message"), Toast.LENGTH_LONG).show();
                    return;
                }

                // The body is cleared only after a successful send, just before the success dialog
                // appears.
                ticketBody.setText("");

                new SweetAlertDialog(SendMessage.this, SweetAlertDialog.SUCCESS_TYPE, "ارسال شد").show();

            }

            @Override
            public void onRetry(int retryNo) {
            }

        });

    }
}
