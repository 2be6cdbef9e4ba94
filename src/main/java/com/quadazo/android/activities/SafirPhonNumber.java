/*
 * Lists the branches returned by the server, each with its phone numbers and a time value, in a
 * vertical RecyclerView. onCreate binds the loading panel and the list, then getBranches posts the
 * stored login to the branches endpoint. On success each element of the response's result array
 * becomes a BranchesModel. The list is published to the shared Requests.branches and handed to a
 * new SafirPhoneAdapter, which is also kept in a static field. A failure of either kind hides the
 * panel and shows a server error toast.
 */
package com.quadazo.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.adapters.SafirPhoneAdapter;
import com.quadazo.android.models.BranchesModel;
import com.quadazo.android.models.Requests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafirPhonNumber extends AppCompatActivity {

    private RecyclerView phonesRecyclerView;

    /**
     * Replaced by a new adapter on each successful response.
     */
    @SuppressLint("StaticFieldLeak")
    public static SafirPhoneAdapter phoneAdapter;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout loading;

    /**
     * branches is rebuilt on each getBranches call. branch is overwritten with each element as the
     * response is parsed.
     */
    List<BranchesModel> branches;
    BranchesModel branch;
    /**
     * A missing mobile or password preference is sent as "0".
     */
    public void getBranches(){
        branches = new ArrayList<>();
        AsyncHttpClient client = new AsyncHttpClient();
        SharedPreferences prefs = getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        String mobile = prefs.getString("mobile", "0");
        String password = prefs.getString("password", "0");
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        client.post(Requests.branchesUrl, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("branchesdata", response.toString());
                // Cleared first, then reassigned to the fresh list below. A missing result array
                // yields an empty list and an adapter with no rows.
                Requests.branches = null;
                JSONArray result = response.optJSONArray("result");
                if (result == null) {
                    result = new JSONArray();
                }
                for (int i = 0; i < result.length(); i++) {
                    // The model is added before its fields are parsed. A JSONException partway
                    // through, such as a missing body or address key, therefore leaves a partly
                    // filled entry in the list instead of dropping it.
                    branch = new BranchesModel();
                    branches.add(branch);
                    try {
                        List<String> phones = new ArrayList<>();
                        String time = "";
                        JSONObject jsonObject = result.getJSONObject(i);
                        // title is optional through optString, while body, address, colorh,
                        // longitude and latitude are required through getString.
                        branch.setTitle(jsonObject.optString("title"));
                        branch.setDescription(jsonObject.getString("body"));
                        branch.setAddress(jsonObject.getString("address"));
                        branch.setColor(jsonObject.getString("colorh"));
                        branch.setLongitude(Double.valueOf(jsonObject.getString("longitude")));
                        branch.setLatitude(Double.valueOf(jsonObject.getString("latitude")));
                        try {
                            // images arrives as a string holding a JSON object, and its original
                            // path is appended to Requests.url. Any failure here leaves the image
                            // unset but keeps the rest of the entry.
                            JSONObject images = new JSONObject(jsonObject.optString("images"));
                            branch.setImage(Requests.url + images.optString("original"));
                        } catch (Throwable t) {
                        }
                        try {
                            // telephones is likewise a string holding a JSON array. Every number
                            // is collected, but time is overwritten on each pass, so entries with
                            // times A then B leave time B. If parsing fails before the loop,
                            // neither time nor phones is set.
                            JSONArray telephones = new JSONArray(jsonObject.optString("telephones"));

                            for (int n = 0; n < telephones.length(); n++) {
                                JSONObject object = telephones.getJSONObject(n);
                                phones.add(object.optString("number"));
                                time = object.optString("time");
                            }
                            branch.setTime(time);
                            branch.setPhone(phones);

                        } catch (Throwable t) {

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Requests.branches = branches;
                phoneAdapter = new SafirPhoneAdapter(SafirPhonNumber.this, Requests.branches);
                // Each success installs a new adapter, replacing any earlier one.
                phonesRecyclerView.setAdapter(phoneAdapter);
                loading.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(SafirPhonNumber.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }
            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_safir_phon_number);
        loading = (LinearLayout) findViewById(R.id.loading);
        phonesRecyclerView = (RecyclerView) findViewById(R.id.phone_number_recycler);
        LinearLayoutManager eLayoutManager = new LinearLayoutManager(this);
        phonesRecyclerView.setLayoutManager(eLayoutManager);
        phonesRecyclerView.setNestedScrollingEnabled(false);
        getBranches();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 9 : {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }

        }
    }
}
