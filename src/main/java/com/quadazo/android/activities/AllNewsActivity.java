/*
 * Shows a paged list of news items for one category, fetched by posting the stored mobile and
 * password, category id, video flag and page number to Requests.newsUrl. onCreate reads the intent
 * extras and starts the first fetch through getFirstPageNews. It also wires the category label to
 * a bottom-sheet picker fed by one of three category lists on Requests.magazine. The first-page
 * handler builds the adapter over the shared static list Requests.news and registers a load-more
 * listener. Each load-more appends a null placeholder and calls getNews, whose handler removes
 * that placeholder before appending the next page.
 */
package com.quadazo.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.adapters.AllNewsAdapter;
import com.quadazo.android.adapters.CategoryAdapter;
import com.quadazo.android.models.CategoryModel;
import com.quadazo.android.models.NewsModel;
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

@SuppressLint("StaticFieldLeak")
public class AllNewsActivity extends AppCompatActivity {
    /**
     * Holds the item being filled in the current parse loop. A fresh instance is made for each
     * array entry, so entries added to Requests.news never share one object.
     */
    private NewsModel newsModel;
    private List<NewsModel> newsList;

    private RecyclerView allNewsRecyclerView;
    int isVideo;
    /**
     * Next page to request, starting at 1. The first fetch sends 1, and a non-empty response moves
     * the field to 2, so the first load-more asks for page 2. An empty response leaves it
     * unchanged, so the next load-more asks for the same page again.
     */
    private int pageNumber = 1;

    public static CategoryAdapter categoryAdapter;
    public static AllNewsAdapter allNewsAdapter;

    protected Handler handler;
    public static TextView category;
    public static LinearLayout loading;
    /**
     * Copied from the intent in onCreate and read again by the load-more listener, so every later
     * page uses the category the screen was opened with.
     */
    public static int categoryId;
    /**
     * Reset to 0 in onCreate and passed to each new CategoryAdapter when the picker opens.
     */
    public static int selectedCategory;
    public static BottomSheetDialog mBottomSheetDialog;

    /**
     * Posts the request for the first page and, on success, parses each returned item into
     * Requests.news. It then builds a new AllNewsAdapter over that list, replacing any earlier
     * one. Only this handler registers the load-more listener, so getNews relies on this call
     * having succeeded first. The page argument is sent as given; later pages read the pageNumber
     * field instead.
     */
    public void getFirstPageNews(final int categoryId, final int isVideo, final int page) {
        newsList = new ArrayList<>();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Credentials come from the LoginPrefsFile preferences, and a missing entry is sent as the
        // string "0".
        SharedPreferences settings = getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        String mobile = settings.getString("mobile", "0");
        String pass = settings.getString("password", "0");

        params.put("category_id", categoryId);
        params.put("is_video", isVideo);
        params.put("mobile", mobile);
        params.put("password", pass);
        params.put("page", page);

        client.post(Requests.newsUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
                // The overlay stays visible until onSuccess finishes setting up the list or
                // onFailure hides it.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("newsdata", response.toString());
                // A missing or non-array result is handled as an empty page: the loop adds nothing
                // and pageNumber does not advance.
                JSONArray newsArray = response.optJSONArray("result");
                if (newsArray == null) {
                    newsArray = new JSONArray();
                }
                if (newsArray.length() != 0) {
                    pageNumber++;
                }

                for (int i = 0; i < newsArray.length(); i++) {

                    newsModel = new NewsModel();

                    try {
                        JSONObject newsObject = newsArray.getJSONObject(i);
                        newsModel.setIsVideo(false);
                        // News id
                        String newsId = newsObject.optString("id");
                        newsModel.setId(Double.valueOf(newsId));
                        // News title
                        String newsTitle = newsObject.optString("title");
                        newsModel.setTitle(newsTitle);
                        //date
                        String date = newsObject.getString("publish_at");
                        newsModel.setDate(date);
                        // color
                        String color = newsObject.getString("colorh");
                        newsModel.setColor(color);
                        // category title
                        JSONArray categories = newsObject.getJSONArray("categories");
                        // Picks the category title to show. With a single category, its title is
                        // used. With several, each category whose id differs from the requested
                        // categoryId overwrites the title in turn, so the last non-matching one
                        // wins. Example: [{id 4, A}, {id 7, B}] gives B for categoryId 4 or 9, and
                        // A for categoryId 7.
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject categoryObject = categories.getJSONObject(j);
                            String id = categoryObject.getString("id");
                            if (categories.length() > 1) {
                                if (!id.equals(String.valueOf(categoryId))) {
                                    newsModel.setCategory_title(categoryObject.getString("title"));
                                }
                            } else {
                                newsModel.setCategory_title(categoryObject.getString("title"));
                            }
                        }

                        // select isVideo
                        String isVideo = newsObject.getString("is_video");
                        // Only the exact string "1" marks a video; "0", "true" or any other value
                        // gives false.
                        if (isVideo.equals("1")) {
                            newsModel.setIsVideo(true);
                        } else {
                            newsModel.setIsVideo(false);
                        }

                        // images holds a JSON object encoded as a string. Any failure while
                        // parsing it, including an absent key (optString gives "", which new
                        // JSONObject rejects), is caught here, so the item is still added without
                        // an image.
                        try {
                            // images
                            String images = newsObject.optString("images");
                            JSONObject imageOriginal = new JSONObject(images);
                            String original = imageOriginal.optString("original");
                            // The server returns a relative path, which is appended to the base
                            // Requests.url.
                            newsModel.setImage(Requests.url + original);
                        } catch (Throwable tx) {
                            // news without a usable image keeps no image
                        }

                        // Items go straight into the shared Requests.news list, which is the list
                        // the adapter below is built on.
                        Requests.news.add(newsModel);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }

                // The adapter is built only after the loop, so it starts with the whole first page
                // already in the list.
                allNewsRecyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(AllNewsActivity.this);
                allNewsRecyclerView.setLayoutManager(layoutManager);
                allNewsAdapter = new AllNewsAdapter(AllNewsActivity.this, Requests.news, allNewsRecyclerView);
                allNewsRecyclerView.setAdapter(allNewsAdapter);
                allNewsAdapter.setOnLoadMoreListener(new AllNewsAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The guard skips paging when the first page came back empty. The appended
                        // null is the placeholder that getNews removes when its response arrives.
                        // categoryId, isVideo and pageNumber are read at call time, so each call
                        // asks for the current next page.
                        if (!Requests.news.isEmpty()) {
                            Requests.news.add(null);
                            allNewsAdapter.notifyItemInserted(Requests.news.size() - 1);
                            getNews(AllNewsActivity.categoryId, AllNewsActivity.this.isVideo, pageNumber);
                            System.out.println("load");
                        }
                    }
                });
                // Called after the listener is attached. getNews makes the same call after each
                // non-empty page and on failure.
                allNewsAdapter.setLoaded();

                loading.setVisibility(View.GONE);

            }


            // The JSONArray failure variant forwards to the JSONObject variant, so both paths hide
            // the overlay and show the same server error toast. After a first-page failure no
            // adapter or load-more listener is set.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailure(statusCode, headers, throwable, (JSONObject) null);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(AllNewsActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

        });

    }

    /**
     * Fetches a later page for load-more. It keeps the existing adapter and list, so it expects
     * allNewsAdapter to exist and a null placeholder to sit at the end of Requests.news. Its
     * onStart does nothing, so the loading overlay stays hidden.
     */
    public void getNews(final int categoryId, final int isVideo, final int page) {
        newsList = new ArrayList<>();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SharedPreferences settings = getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        String mobile = settings.getString("mobile", "0");
        String pass = settings.getString("password", "0");

        params.put("category_id", categoryId);
        params.put("is_video", isVideo);
        params.put("mobile", mobile);
        params.put("password", pass);
        params.put("page", page);

        client.post(Requests.newsUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("newsdata", response.toString());
                JSONArray newsArray = response.optJSONArray("result");
                if (newsArray == null) {
                    newsArray = new JSONArray();
                }
                // drop the loading placeholder added by onLoadMore
                Requests.news.remove(Requests.news.size() - 1);
                // After the removal, the new size equals the old last index. Example: with 11
                // entries and the placeholder at position 10, the size becomes 10 and position 10
                // is reported as removed.
                allNewsAdapter.notifyItemRemoved(Requests.news.size());
                for (int i = 0; i < newsArray.length(); i++) {
                    newsModel = new NewsModel();

                    try {
                        JSONObject newsObject = newsArray.getJSONObject(i);

                        newsModel.setIsVideo(false);
                        // News id
                        String newsId = newsObject.optString("id");
                        newsModel.setId(Double.valueOf(newsId));
                        // News title
                        String newsTitle = newsObject.optString("title");
                        newsModel.setTitle(newsTitle);
                        //date
                        String date = newsObject.getString("publish_at");
                        newsModel.setDate(date);
                        // color
                        String color = newsObject.getString("colorh");
                        newsModel.setColor(color);
                        // category title
                        JSONArray categories = newsObject.getJSONArray("categories");
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject categoryObject = categories.getJSONObject(j);
                            String id = categoryObject.getString("id");
                            // Same title rule as in getFirstPageNews; categoryId here is this
                            // method's parameter.
                            if (categories.length() > 1) {
                                if (!id.equals(String.valueOf(categoryId))) {
                                    newsModel.setCategory_title(categoryObject.getString("title"));
                                }
                            } else {
                                newsModel.setCategory_title(categoryObject.getString("title"));
                            }
                        }

                        // select isVideo
                        String isVideo = newsObject.getString("is_video");
                        if (isVideo.equals("1")) {
                            newsModel.setIsVideo(true);
                        } else {
                            newsModel.setIsVideo(false);
                        }

                        try {
                            // image
                            String images = newsObject.optString("images");
                            JSONObject imageOriginal = new JSONObject(images);
                            String original = imageOriginal.optString("original");
                            newsModel.setImage(Requests.url + original);
                        } catch (Throwable tx) {
                            // news without a usable image keeps no image
                        }

                        Requests.news.add(newsModel);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
                // Only a non-empty page advances pageNumber, refreshes the whole list and calls
                // setLoaded. After an empty page none of these happen, and only the placeholder
                // removal above is reported.
                if (newsArray.length() != 0) {
                    pageNumber++;
                    allNewsAdapter.notifyDataSetChanged();
                    allNewsAdapter.setLoaded();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Routes the array failure to the object variant so the placeholder is removed in
                // both cases.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // drop the loading placeholder added by onLoadMore, so that paging can go on
                Requests.news.remove(Requests.news.size() - 1);
                allNewsAdapter.notifyItemRemoved(Requests.news.size());
                allNewsAdapter.setLoaded();
                Toast.makeText(AllNewsActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_all_news);

        // Bound before the first request, because that request's handlers show and hide it.
        loading = (LinearLayout) findViewById(R.id.loading);
        handler = new Handler();

        // Replaced before the first fetch, so parsing appends to an empty list and items from an
        // earlier opening of this screen are dropped.
        Requests.news = new ArrayList<>();
        allNewsRecyclerView = (RecyclerView) findViewById(R.id.all_news);
        TextView newsPageTitle = (TextView) findViewById(R.id.news_page_title);

        // Both extras default to 0 when absent, and both are sent with every page request.
        isVideo = getIntent().getIntExtra("isVideo", 0);
        categoryId = getIntent().getIntExtra("categoryId", 0);

        getFirstPageNews(categoryId, isVideo, pageNumber);

        selectedCategory = 0;

        category = (TextView) findViewById(R.id.category);
        String newsCategory = getIntent().getStringExtra("newsCategory");
        // newsCategory chooses the page title and which category list the picker shows: "videos"
        // uses the third list, "educations" the second, and any other value the first. A switch on
        // a String throws NullPointerException when the extra is absent.
        switch (newsCategory) {
            case "videos":
                newsPageTitle.setText("\u0648\u06cc\u062f\u0626\u0648\u200c\u0647\u0627");
                category.setText("\u062f\u0633\u062a\u0647: \u0647\u0645\u0647");
                category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCategoryList("\u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0648\u06cc\u062f\u0626\u0648\u200c\u0647\u0627",
                                Requests.magazine.getThirdListCategory());
                    }
                });
                break;
            case "educations":
                newsPageTitle.setText("\u0622\u0645\u0648\u0632\u0634\u200c\u0647\u0627");
                category.setText("\u062f\u0633\u062a\u0647: \u0647\u0645\u0647");
                category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCategoryList("\u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0622\u0645\u0648\u0632\u0634\u200c\u0647\u0627",
                                Requests.magazine.getSecondListCategory());
                    }
                });
                break;
            default:
                newsPageTitle.setText("\u0627\u062e\u0628\u0627\u0631");
                category.setText("\u062f\u0633\u062a\u0647: \u0647\u0645\u0647");
                category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCategoryList("\u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0627\u062e\u0628\u0627\u0631",
                                Requests.magazine.getFirstListCategory());
                    }
                });
                break;
        }
    }

    /**
     * Opens a bottom sheet titled categoryListTitle that lists categoryList through a new
     * CategoryAdapter, which receives selectedCategory. Both the dialog and the adapter are stored
     * in static fields, replacing the ones from any earlier opening.
     */
    public void showCategoryList(String categoryListTitle, List<CategoryModel> categoryList) {
        mBottomSheetDialog = new BottomSheetDialog(AllNewsActivity.this);
        View sheetView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_list, null);
        TextView title = (TextView) sheetView.findViewById(R.id.category_title);
        title.setText(categoryListTitle);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        Window window = mBottomSheetDialog.getWindow();
        // design_bottom_sheet is the support library's container inside the dialog window; its
        // background is swapped for the rounded drawable.
        FrameLayout bottomSheet = window.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(R.drawable.rounded_dialog);

        RecyclerView mRecyclerView = (RecyclerView) window.findViewById(R.id.category_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AllNewsActivity.this));
        mRecyclerView.setNestedScrollingEnabled(false);

        categoryAdapter = new CategoryAdapter(AllNewsActivity.this, selectedCategory,categoryList);
        mRecyclerView.setAdapter(categoryAdapter);

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }
}
