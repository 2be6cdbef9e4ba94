/*
 * Shows the logged-in user's learning path as a vertical timeline. onCreate sets up the
 * RecyclerView and posts the stored credentials to the levels endpoint. onSuccess then appends a
 * header with the package title, one row per level and an End row to mDataList. Only after that
 * does initView attach a TimeLineAdapter over the list and scroll to the user's current level.
 * Each row's status depends on where that level sits relative to the user's level in the reply,
 * and failures hide the loading panel and show a server-error toast.
 */
package com.quadazo.android.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.adapters.TimeLineAdapter;
import com.quadazo.android.models.OrderStatus;
import com.quadazo.android.models.Requests;
import com.quadazo.android.models.TimeLineModel;
import com.quadazo.android.models.TimelineIndex;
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

public class TimeLineActivity extends AppCompatActivity
{
    /**
     * Filled only by onSuccess and never cleared; the adapter built in initView reads this same
     * list.
     */
    private List<TimeLineModel> mDataList = new ArrayList<>();
    public LinearLayout loading;
    private RecyclerView mRecyclerView;
    private boolean mWithLinePadding;

    private void initView()
    {
        // Built once the list is complete; nothing adds to the list afterwards.
        TimeLineAdapter mTimeLineAdapter = new TimeLineAdapter(mDataList);
        mRecyclerView.setAdapter(mTimeLineAdapter);

        scrollToCurrentLevel();
    }

    private void scrollToCurrentLevel()
    {
        // Scrolls to the first ACTIVE row. If there is no match, for example when the user level
        // is absent from the reply, no scroll call is made.
        for (int i = 0; i < mDataList.size(); i++)
        {
            if (mDataList.get(i).getStatus() == OrderStatus.ACTIVE)
            {
                mRecyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    private void setDataListItems()
    {

        AsyncHttpClient client = new AsyncHttpClient();
        SharedPreferences loginPrefs = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE);
        String mobile = loginPrefs.getString("mobile", "0");
        String password = loginPrefs.getString("password", "0");
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);

        client.post(Requests.levelUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Routes array-shaped error replies to the object overload so both failure shapes
                // share one handling path.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(TimeLineActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("levels", response.toString());
                String packageTitle = response.optString("educationpackageTitle");
                String userLevel = response.optString("user_level");

                // The header row carries the package title, and optString gives "" when that field
                // is missing.
                mDataList.add(new TimeLineModel(packageTitle, "", "", OrderStatus.HEADER, TimelineIndex.NORMAL, true));

                JSONArray levels = response.optJSONArray("levels");
                // A missing levels array still produces the header and End rows.
                if (levels == null) {
                    levels = new JSONArray();
                }
                String name, unit, book;
                // set once the user's current level has been reached
                Boolean passed = false;
                for (int i = 0, size = levels.length(); i < size; i++)
                {
                    JSONObject level = null;
                    try {
                        level = levels.getJSONObject(i);

                        name = level.getString("Name");
                        book = level.getString("book");
                        unit = level.getString("unit");
                        // Levels before the match are INACTIVE, the match is ACTIVE and lacks the
                        // "Level: " prefix, and later levels are COMPLETED. With user level B and
                        // levels A, B, C the rows become INACTIVE, ACTIVE, COMPLETED. If no name
                        // matches, every level stays INACTIVE.
                        if (userLevel.equals(name)) {
                            mDataList.add(new TimeLineModel(name, "Unit " + unit, "Book: " + book, OrderStatus.ACTIVE, TimelineIndex.NORMAL, false));
                            passed = true;
                        } else {
                            if (! passed) {
                                mDataList.add(new TimeLineModel("Level: " + name, "Unit " + unit, "Book: " + book, OrderStatus.INACTIVE, TimelineIndex.NORMAL, false));
                            } else {
                                mDataList.add(new TimeLineModel("Level: " + name, "Unit " + unit, "Book: " + book, OrderStatus.COMPLETED, TimelineIndex.NORMAL, false));
                            }
                        }
                    } catch (JSONException e) {
                        // A level missing Name, book or unit is skipped without changing passed.
                        e.printStackTrace();
                    }
                }
                // The closing row is the only one created with TimelineIndex.LAST.
                mDataList.add(new TimeLineModel("", "End", "", OrderStatus.COMPLETED, TimelineIndex.LAST, false));

                loading.setVisibility(View.GONE);

                // Runs after the list is filled, so the scroll can find the ACTIVE row.
                initView();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_timeline);
        loading = (LinearLayout) findViewById(R.id.loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Declares that adapter content changes don't alter the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        setDataListItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()){
            // The Up arrow in the action bar behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
