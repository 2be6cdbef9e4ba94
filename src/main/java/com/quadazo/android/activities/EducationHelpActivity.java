/*
 * Shows a scrolling list of educational help entries fetched from the server. onCreate binds the
 * loading overlay and the recycler view, gives the list a vertical linear layout, and then calls
 * getHelps. getHelps posts the stored login values with a fixed "type" value, and its asynchronous
 * handler does the rest. The handler shows the overlay when the request starts and hides it on
 * failure or success. On success it builds HelpModel items from the JSON "result" array and
 * installs a new EducationHelpAdapter. getHelps uses loading and helpRecyclerView inside its
 * callbacks, so it must run after both are bound.
 */
package com.quadazo.android.activities;

import android.content.SharedPreferences;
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
import com.quadazo.android.adapters.EducationHelpAdapter;
import com.quadazo.android.models.HelpModel;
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

public class EducationHelpActivity extends AppCompatActivity {
    private RecyclerView helpRecyclerView;
    public EducationHelpAdapter helpAdapter;
    /**
     * Replaced with a new empty list at the start of each getHelps call, so a repeated call
     * discards earlier entries instead of appending to them.
     */
    private List<HelpModel> helpsList;
    public LinearLayout loading;

    /**
     * Returns as soon as the request is queued; the list is filled later, on the handler
     * callbacks. A missing "mobile" or "password" preference falls back to "0" and is still sent.
     */
    public void getHelps() {
        helpsList = new ArrayList<>();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("type" , "helpEducational");
        SharedPreferences pref = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE);
        String mobile = pref.getString("mobile", "0");
        String password = pref.getString("password", "0");
        params.put("mobile", mobile);
        params.put("password", password);
        client.post(Requests.helpsUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            // A failure whose body parsed as a JSON array is passed on to the JSONObject overload
            // with a null body, so every failure shape ends in the same hide-overlay-and-toast
            // path.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(EducationHelpActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("helpsdata", response.toString());
                // Clears the static Requests.eduHelp field on every successful response, before
                // the new list is built.
                Requests.eduHelp = null;
                JSONArray helps = response.optJSONArray("result");
                // A missing or non-array "result" is replaced by an empty array, so the adapter is
                // still installed and the list is simply empty.
                if (helps == null) {
                    helps = new JSONArray();
                }
                for (int i = 0; i < helps.length(); i++) {
                    // An element that is not a JSON object throws here and is logged and skipped.
                    // A missing "title" or "mono_parameter" becomes an empty string through
                    // optString, and the item is still added.
                    try {
                        JSONObject help = helps.getJSONObject(i);
                        HelpModel helpModel = new HelpModel();
                        helpModel.setTitle(help.optString("title"));
                        helpModel.setMonoParameter(help.optString("mono_parameter"));
                        helpsList.add(helpModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter is created on each success rather than updating the old one.
                helpAdapter = new EducationHelpAdapter(EducationHelpActivity.this , helpsList);
                helpRecyclerView.setAdapter(helpAdapter);
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_education_help);

        loading = (LinearLayout) findViewById(R.id.loading);
        helpRecyclerView = (RecyclerView)findViewById(R.id.help_recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        helpRecyclerView.setLayoutManager(linearLayoutManager);
        // Keeps the list out of nested scrolling with an enclosing scrolling parent.
        helpRecyclerView.setNestedScrollingEnabled(false);
        getHelps();
    }
}
