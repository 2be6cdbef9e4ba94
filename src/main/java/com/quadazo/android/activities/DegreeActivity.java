/*
 * Shows the user's exam score together with a list of other users' scores. onCreate binds the
 * views, fills level and book from Requests.curentCourseDetails and calls getScores, which posts
 * the stored mobile and password to Requests.scoreUrl. The response's scores array is split. The
 * entry flagged curentUser drives the progress bar, the score text and the status labels and
 * colours. Every other entry becomes a DegreeModel in degreeList, which is handed to a new
 * DegreeAdapter once the loop ends.
 */
package com.quadazo.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.adapters.DegreeAdapter;
import com.quadazo.android.models.DegreeModel;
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

public class DegreeActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter on each successful response.
     */
    @SuppressLint("StaticFieldLeak")
    public static DegreeAdapter adapter;
    RecyclerView degreeRecycler;
    TextView myScore, scoreStatus, scoreStatusFa, myBook, myLevel ;
    ProgressBar progressBar;

    LinearLayout loadingView;

    /**
     * Recreated at the start of each getScores call, so repeated calls do not pile up rows.
     */
    List<DegreeModel> degreeList;

    public void getScores() {
        degreeList = new ArrayList<>();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Missing credentials are sent as the string "0".
        SharedPreferences settings = getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        String mobile = settings.getString("mobile", "0");
        String pass = settings.getString("password", "0");

        params.put("mobile", mobile);
        params.put("password", pass);

        client.post(Requests.scoreUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // The overlay is hidden again in both onSuccess and onFailure.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("scoredata", response.toString());
                // A missing scores array is handled as empty, so an adapter with no rows is still
                // set and the current-user views keep their layout values.
                JSONArray scores = response.optJSONArray("scores");
                if (scores == null) {
                    scores = new JSONArray();
                }

                for (int i = 0; i < scores.length(); i++) {

                    try {
                        JSONObject scoreObject = scores.getJSONObject(i);

                        // getBoolean throws JSONException when curentUser is absent or not a
                        // boolean, and the catch below then skips only that entry.
                        if (scoreObject.getBoolean("curentUser")) {
                            // The bar gets the score truncated to an int, while the text shows the
                            // string unchanged; "87.6" gives progress 87 and displays 87.6.
                            progressBar.setProgress((int) Float.parseFloat(scoreObject.optString("score")));
                            myScore.setText(scoreObject.optString("score"));
                            // status chooses the label, colour and bar drawable: 3 Top, 2 Pass, 1
                            // Conditional Pass, 0 Fail. A missing status reads as 0 through optInt
                            // and shows Fail. Any other value leaves these views as laid out.
                            if (scoreObject.optInt("status") == 3) {
                                scoreStatus.setText("Top");
                                scoreStatusFa.setText("قبول");
                                myScore.setTextColor(Color.parseColor("#465fff"));
                                scoreStatus.setTextColor(Color.parseColor("#465fff"));
                                scoreStatusFa.setTextColor(Color.parseColor("#465fff"));
                                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.degree_progressbar_top));
                            } else if (scoreObject.optInt("status") == 2) {
                                scoreStatus.setText("Pass");
                                scoreStatusFa.setText("قبول");
                                myScore.setTextColor(Color.parseColor("#00bc77"));
                                scoreStatus.setTextColor(Color.parseColor("#00bc77"));
                                scoreStatusFa.setTextColor(Color.parseColor("#00bc77"));
                                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.degree_progressbar));
                            } else if (scoreObject.optInt("status") == 1) {
                                scoreStatus.setText("Conditional Pass");
                                scoreStatusFa.setText("قبول");
                                myScore.setTextColor(Color.parseColor("#ffb60f"));
                                scoreStatus.setTextColor(Color.parseColor("#ffb60f"));
                                scoreStatusFa.setTextColor(Color.parseColor("#ffb60f"));
                                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.degree_progressbar_conditional));
                            } else if (scoreObject.optInt("status") == 0) {
                                scoreStatus.setText("Fail");
                                scoreStatusFa.setText("مردود");
                                myScore.setTextColor(Color.parseColor("#f76073"));
                                scoreStatus.setTextColor(Color.parseColor("#f76073"));
                                scoreStatusFa.setTextColor(Color.parseColor("#f76073"));
                                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.degree_progressbar_fail));
                            }
                        } else {
                            // optString turns a missing name part into an empty string, so a first
                            // name A with no last name gives "A ".
                            DegreeModel item = new DegreeModel();
                            String firstName = scoreObject.optString("FirstName");
                            String lastName = scoreObject.optString("LastName");
                            String totalName = firstName + " " + lastName;
                            item.setName(totalName);
                            // The row keeps the full float score, unlike the truncated value used
                            // for the bar.
                            float mark = Float.parseFloat(scoreObject.optString("score"));
                            item.setDegree(mark);
                            item.setStatus(scoreObject.optInt("status"));
                            degreeList.add(item);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Built after the loop so it receives the full list. The current user's entry is
                // never among its rows.
                adapter = new DegreeAdapter(DegreeActivity.this, degreeList);
                degreeRecycler.setAdapter(adapter);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Forwards to the JSONObject variant so both failure paths hide the overlay and
                // show the same toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loadingView.setVisibility(View.GONE);
                Toast.makeText(DegreeActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_degree);
        // Bound first, because the handlers in getScores show and hide it.
        loadingView = findViewById(R.id.loading);

        myScore = findViewById(R.id.my_score);
        scoreStatus = findViewById(R.id.score_status);
        scoreStatusFa = findViewById(R.id.score_status_fa);
        myLevel = findViewById(R.id.my_level);
        myBook = findViewById(R.id.my_book);
        // Requests.curentCourseDetails is dereferenced here, so it must be set before this screen
        // opens.
        myLevel.setText("Level "+ Requests.curentCourseDetails.getLevel());
        myBook.setText(Requests.curentCourseDetails.getCurentCourseDetailsPackage());
        progressBar = findViewById(R.id.progress);
        degreeRecycler = findViewById(R.id.degree_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        degreeRecycler.setLayoutManager(layoutManager);
        degreeRecycler.setNestedScrollingEnabled(false);
        // Called last, after the recycler has its layout manager, because the success handler sets
        // the adapter on degreeRecycler.
        getScores();
    }
}
