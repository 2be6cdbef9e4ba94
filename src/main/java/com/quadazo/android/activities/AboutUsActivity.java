/*
 * Loads the "about" content from the server and shows it as a title, a plain-text description, a
 * header image and a horizontal gallery. onCreate binds the views and sets a horizontal layout
 * manager on the gallery RecyclerView. It starts getAbout and then wires four rows to open other
 * screens, one of which is AboutHistoryActivity. getAbout posts the saved login mobile and
 * password. On success it builds an AboutSafirModel from the "about" and "gallery" objects,
 * publishes it in the shared Requests.aboutSafir, and fills the views from that shared copy.
 * Failures hide the loading bar and show a server-error toast.
 */
package com.quadazo.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.adapters.SafirImagesAdapter;
import com.quadazo.android.application.AppController;
import com.quadazo.android.models.AboutSafirModel;
import com.quadazo.android.models.Requests;
import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelneto.zgallery.entities.ImageModel;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutUsActivity extends AppCompatActivity {
    AboutSafirModel aboutSafirModel;
    TextView titleView, descriptionView;
    LinearLayout descriptionLayout;
    ImageView imageView;
    public LinearLayout loading;
    public SafirImagesAdapter adapter;
    private RecyclerView mRecyclerView;

    public void getAbout() {
        AsyncHttpClient client = new AsyncHttpClient();
        SharedPreferences prefs = getSharedPreferences("LoginPrefsFile", 0);
        String mobile = prefs.getString("mobile", "0");
        String password = prefs.getString("password", "0");
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        client.post(Requests.aboutUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject aboutData) {
                Log.d("aboutdata", aboutData.toString());
                // The reply can arrive after the activity has been closed; returning here keeps
                // Glide and the views from being used on a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                // Cleared before parsing, so a reply without an "about" object leaves the shared
                // model null rather than holding data from an earlier load.
                Requests.aboutSafir = null;
                aboutSafirModel = new AboutSafirModel();
                JSONObject obj = aboutData.optJSONObject("about");
                if (obj == null) {
                    // Passes a null throwable and the whole reply to the failure handler, so the
                    // same toast and hidden loading bar result as for a network error.
                    onFailure(statusCode, headers, null, aboutData);
                    return;
                }
                aboutSafirModel.setTitle(obj.optString("title"));
                aboutSafirModel.setDescription(obj.optString("body"));
                try {
                    // "images" holds a JSON object encoded as a string, so it is parsed a second
                    // time. If parsing fails the error is swallowed and no image is set, and Glide
                    // then shows only the placeholder.
                    JSONObject images = new JSONObject(obj.optString("images"));
                    aboutSafirModel.setImage(Requests.url + images.optString("original"));
                } catch (Throwable t) {

                }
                ArrayList<ImageModel> imagesList = new ArrayList<>();
                // If the reply has no "gallery" object, obj is null and the NullPointerException
                // from optString lands in the catch below, so setGallery is never called.
                obj = aboutData.optJSONObject("gallery");
                try {
                    JSONArray gallery = new JSONArray(obj.optString("images"));
                    for (int i = 0; i < gallery.length(); i++) {
                        ImageModel galleryImage = new ImageModel();
                        JSONObject images = gallery.getJSONObject(i);
                        galleryImage.setUrl(Requests.url + images.optString("original"));
                        imagesList.add(galleryImage);
                    }
                    // Set only after the whole array parses; a bad entry partway through drops the
                    // entire gallery, not just that item.
                    aboutSafirModel.setGallery(imagesList);
                } catch (Throwable t) {

                }
                // From here on the views read the shared Requests.aboutSafir, which now refers to
                // the model just built.
                Requests.aboutSafir = aboutSafirModel;
                adapter = new SafirImagesAdapter(AboutUsActivity.this, Requests.aboutSafir.getGallery());
                mRecyclerView.setAdapter(adapter);
                titleView.setText(Requests.aboutSafir.getTitle());
                descriptionView.setText(AppController.stripHtml(Requests.aboutSafir.getDescription()));
                Glide.with(AboutUsActivity.this)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.default_image))
                        .load(Requests.aboutSafir.getImage()).into(imageView);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Sends an error body that parsed as a JSON array into the object overload, so
                // both error shapes end in the same toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(AboutUsActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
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
        setContentView(R.layout.activity_about_us);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setDarkMode(this);
        loading = findViewById(R.id.loading);
        titleView = findViewById(R.id.about_us_title);
        descriptionView = findViewById(R.id.about_description);
        descriptionLayout = findViewById(R.id.about_description_layout);
        imageView = findViewById(R.id.about_us_image);
        mRecyclerView = findViewById(R.id.safir_images);
        // The gallery scrolls sideways. Turning off nested scrolling lets the enclosing layout
        // handle vertical scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Every view used by the response handler is bound above this call, since onStart shows
        // the loading bar right away.
        getAbout();
        LinearLayout phone = findViewById(R.id.phone_number);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutUsActivity.this, SafirPhonNumber.class);
                startActivity(intent);
            }
        });
        LinearLayout branches = findViewById(R.id.branches);
        branches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutUsActivity.this, SafirBranches.class);
                startActivity(intent);
            }
        });
        LinearLayout edu_help = findViewById(R.id.edu_help);
        edu_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutUsActivity.this, EducationHelpActivity.class);
                startActivity(intent);
            }
        });
        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutUsActivity.this, AboutHistoryActivity.class);
                startActivity(intent);
            }
        });
    }
}
