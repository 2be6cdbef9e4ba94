/*
 * Shows the sessions of the current course, grouped by Persian month. onCreate reads the stored
 * login, and only when Requests.curentCourseDetails is set does getSchedule post it with the
 * course id. The response's regular and makeup sessions are merged into one list, sorted by date,
 * and the first upcoming session is relabelled. setSchedule then builds month sections for a
 * ScheduleSectionedAdapter. The schedules field is shared between the callback and setSchedule, so
 * setSchedule must run only after the list is filled.
 */
package com.quadazo.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.adapters.ScheduleSectionedAdapter;
import com.quadazo.android.models.CourseDetailModel;
import com.quadazo.android.models.DateConverter;
import com.quadazo.android.models.Requests;
import com.quadazo.android.models.Schedule;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleActivity extends AppCompatActivity {

    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";
    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";

    private int revealX;
    private int revealY;

    /**
     * Null until the first successful response, then replaced on each success.
     */
    List<Schedule> schedules;
    View loadingView;

    public void getSchedule(String mobile, String password){
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 100000 ms, which is 100 seconds.
        client.setTimeout(100000);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        // curentCourseDetails must be non-null here, and onCreate checks this before calling.
        params.put("id", Requests.curentCourseDetails.getID());
        client.post(Requests.courseDetailUrl, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("sliderdata", response.toString());
                schedules = new ArrayList<>();
                JSONArray sessions = response.optJSONArray("sessions");
                if (sessions == null) {
                    sessions = new JSONArray();
                }
                for (int i = 0; i < sessions.length(); i++) {
                    Schedule schedule = new Schedule();
                    try {
                        JSONObject jsonObject = sessions.getJSONObject(i);
                        DateConverter dateConverter = new DateConverter();
                        // The date string is cut by position: year at characters 0–4, month at 5–7
                        // and day at 8–10, so it must start in yyyy-MM-dd form. The converter's
                        // Persian month is what setSchedule groups by.
                        dateConverter.GregorianToPersian(Integer.valueOf(jsonObject.getString("date").substring(0, 4)), Integer.valueOf(jsonObject.getString("date").substring(5, 7)), Integer.valueOf(jsonObject.getString("date").substring(8, 10)));
                        schedule.setDate(jsonObject.getString("date"));
                        schedule.setMonth(dateConverter.getMonth());
                        // Each time is cut to its first five characters, so a start of "08:30:00"
                        // and an end of "10:00:00" give "08:30 - 10:00".
                        schedule.setTime(jsonObject.getString("timeStart").substring(0, 5) + " - " + jsonObject.getString("timeEnd").substring(0, 5));
                        schedule.setTeacher(jsonObject.getString("Teacher"));
                        schedule.setClassNumber(jsonObject.getString("room"));
                        // Status 1 maps to PASS, -1 to CANCELED and 0 to LATER. Any other value
                        // leaves setStatus uncalled.
                        if (jsonObject.getInt("status") == 1) {
                            schedule.setStatus("PASS");
                        } else if (jsonObject.getInt("status") == -1) {
                            schedule.setStatus("CANCELED");
                        } else if (jsonObject.getInt("status") == 0) {
                            schedule.setStatus("LATER");
                        }
                        // Adding comes last, so a JSONException on any field skips the whole
                        // session.
                        schedules.add(schedule);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Makeup sessions are parsed by the same rules into the same list, so they
                // interleave with regular sessions once sorted.
                JSONArray makeup = response.optJSONArray("makeupSessions");
                if (makeup == null) {
                    makeup = new JSONArray();
                }
                for (int i = 0; i < makeup.length(); i++) {
                    Schedule schedule = new Schedule();
                    try {
                        JSONObject jsonObject = makeup.getJSONObject(i);
                        DateConverter dateConverter = new DateConverter();
                        dateConverter.GregorianToPersian(Integer.valueOf(jsonObject.getString("date").substring(0, 4)), Integer.valueOf(jsonObject.getString("date").substring(5, 7)), Integer.valueOf(jsonObject.getString("date").substring(8, 10)));
                        schedule.setDate(jsonObject.getString("date"));
                        schedule.setMonth(dateConverter.getMonth());
                        schedule.setTime(jsonObject.getString("timeStart").substring(0, 5) + " - " + jsonObject.getString("timeEnd").substring(0, 5));
                        schedule.setTeacher(jsonObject.getString("Teacher"));
                        schedule.setClassNumber(jsonObject.getString("room"));
                        if (jsonObject.getInt("status") == 1) {
                            schedule.setStatus("PASS");
                        } else if (jsonObject.getInt("status") == -1) {
                            schedule.setStatus("CANCELED");
                        } else if (jsonObject.getInt("status") == 0) {
                            schedule.setStatus("LATER");
                        }
                        schedules.add(schedule);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sorts by the date parsed as yyyy-MM-dd. Collections.sort is stable, so sessions
                // on the same day keep their insertion order, with regular sessions before makeup
                // ones.
                Collections.sort(schedules, new Comparator<Schedule>() {
                    @SuppressLint("SimpleDateFormat")
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd");

                    @Override
                    public int compare(Schedule o1, Schedule o2) {
                        try {
                            return f.parse(o1.getDate()).compareTo(f.parse(o2.getDate()));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
                // the first upcoming session is marked as the next one
                boolean nextMarked = false;
                for (int i = 0 ; i < schedules.size(); i++){
                    // Because the list is already sorted, only the earliest LATER session is
                    // changed. For example, statuses PASS, LATER, LATER become PASS, NEW, LATER.
                    if (schedules.get(i).getStatus().equals("LATER") && !nextMarked){
                        schedules.get(i).setStatus("NEW");
                        nextMarked = true;
                    }
                }
                // setSchedule reads the sorted, marked list, so it must come after both steps
                // above.
                setSchedule();
                loadingView.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                System.out.print("failure");
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loadingView.setVisibility(View.GONE);
                Toast.makeText(ScheduleActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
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
        setContentView(R.layout.activity_schedul);

        loadingView = findViewById(R.id.loading);

        // A missing preference gives "0" for either value.
        SharedPreferences prefs = getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        String mobile = prefs.getString("mobile", "0");
        String password = prefs.getString("password", "0");
        // Without a current course no request is sent, so schedules stays null and setSchedule is
        // never reached.
        if (Requests.curentCourseDetails != null) {
            getSchedule(mobile, password);
        }
    }

    /**
     * Groups sessions into one section per Persian month, from the first session's month to the
     * last's, inclusive. Months in between get empty sections: sessions in months 3 and 5 produce
     * sections 3, 4 and 5, with 4 empty; across the year's end, months 12 and 2 produce 12, 1 and
     * 2. An empty list returns early, so no adapter is set.
     */
    public void setSchedule(){
        // Returning here also keeps get(0) below from running on an empty list.
        if (schedules.isEmpty()) {
            return;
        }
        List<CourseDetailModel> sectionList = new ArrayList<>();
        int month = schedules.get(0).getMonth();
        // Counts the months from first to last, relying on the sort so that these are the earliest
        // and latest sessions. First 11 and last 1 give (1 - 11 + 12) % 12 + 1 = 3, and equal
        // months give 1. The result never exceeds 12.
        int months = (schedules.get(schedules.size() -1).getMonth() - month + 12) % 12 + 1;
        while (months-- > 0) {
            CourseDetailModel section = new CourseDetailModel();
            section.setMonth(month);
            List<Schedule> items = new ArrayList<>();
            // Each section scans the whole list, so its sessions keep their date order, and a
            // month with no sessions gets an empty list.
            for (Schedule schedule : schedules) {
                if (schedule.getMonth() == month)
                    items.add(schedule);
            }
            section.setSchedules(items);
            sectionList.add(section);
            // Steps to the next month and wraps after 12: 11 becomes 12, and 12 becomes 1.
            month = month % 12 + 1;
        }
        RecyclerView recycleList = (RecyclerView) findViewById(R.id.schedule_list);
        recycleList.setLayoutManager(new LinearLayoutManager(this));
        recycleList.setNestedScrollingEnabled(false);
        // A new adapter with the built sections replaces any earlier one on each call.
        ScheduleSectionedAdapter sectionAdapter = new ScheduleSectionedAdapter(this, sectionList);

        recycleList.setAdapter(sectionAdapter);
    }

}
