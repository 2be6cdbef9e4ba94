/*
 * Shows a splash screen with an animated app name, asks the server whether a newer build must be
 * installed, and then sends the user on: to an update dialog, to a tutorial screen, or, when a
 * login is stored, through two chained downloads (home page slides, then magazine content) into
 * the main screen. Control runs from onCreate to checkUpdate and then to showDialog or getSlides,
 * and getSlides hands on to getMagazine; each step starts from the previous step's network
 * callback. Parsed content is handed to later screens through static fields on Requests. A shared
 * splashPending flag, cleared two seconds after start, gates every timer-driven navigation, and
 * one-second polling timers wait on it.
 */
package com.quadazo.android.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.application.SessionManager;
import com.quadazo.android.models.CategoryModel;
import com.quadazo.android.models.CurentCourseDetails;
import com.quadazo.android.models.HomepageFooter;
import com.quadazo.android.models.HomepageHeader;
import com.quadazo.android.models.MagazineHeader;
import com.quadazo.android.models.MagazineModel;
import com.quadazo.android.models.NewsModel;
import com.quadazo.android.models.Requests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides showing the splash, the activity keeps the parsed homepage and magazine data in fields;
 * the current* fields serve only as the item being filled inside a parse loop.
 */
public class Splash extends AppCompatActivity {
    /**
     * SharedPreferences file with the stored login; this class reads the keys mobile, password,
     * isLogin, firstName and lastName from it and writes only isLogin.
     */
    public static final String LOGIN_PREFS_NAME = "LoginPrefsFile";
    /**
     * Rebuilt as a new empty list on each getSlides call and then handed to
     * Requests.homepageHeaders.
     */
    List<HomepageHeader> homepageHeaderList;
    HomepageHeader currentHomepageHeader;
    /**
     * Rebuilt on each getSlides call and then handed to Requests.homepagefooters.
     */
    List<HomepageFooter> homepageFooterList;
    HomepageFooter currentHomepageFooter;

    /**
     * Rebuilt on each getMagazine call; the magazine's top and bottom slides end up in
     * magazineModel.
     */
    List<MagazineHeader> magazineTopSlides;
    MagazineHeader currentMagazineHeader;
    List<HomepageFooter> magazineBottomSlides;
    HomepageFooter currentMagazineFooter;

    /**
     * Holds the category being filled while getMagazine builds its three category lists.
     */
    CategoryModel currentCategory;
    /**
     * The three news lists are recreated in getMagazine and filled from the response arrays
     * list_1, list_2 and list_3.
     */
    List<NewsModel> firstNewsList;
    List<NewsModel> secondNewsList;
    List<NewsModel> thirdNewsList;
    /**
     * A fresh model is made per getMagazine call and published to Requests.magazine only after
     * every section has been parsed.
     */
    MagazineModel magazineModel;
    NewsModel currentNews;
    /**
     * Stays true until the delayed runnable in onCreate clears it after 2000 ms. Timers navigate
     * only once it is false, and the one that fires sets it back to true and cancels itself, so
     * any other timer still polling does nothing more.
     */
    Boolean splashPending = true;

    /**
     * Posts the stored mobile and password with the given token to the token refresh endpoint; "0"
     * is sent for either value when no login is stored, and the reply is only logged.
     */
    private void refreshToken(String token) {
        AsyncHttpClient client = new AsyncHttpClient();
        SharedPreferences prefs = getSharedPreferences(LOGIN_PREFS_NAME, 0);
        String mobile = prefs.getString("mobile", "0");
        String password = prefs.getString("password", "0");
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("a_token", token);

        // The post is asynchronous, so the method returns before any answer arrives.
        client.post(Requests.refreshTokenUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("refreshToken", response.toString());
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                super.onFailure(i, headers, throwable, jsonArray);
                System.out.print("failure");
            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is registered before the layout is set, so failures in the rest of
        // onCreate are reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.splash);
        final TextView appNameView = (TextView) findViewById(R.id.app_name);
        // Handler() binds to the looper of the thread calling onCreate, which is the main thread,
        // so the runnable may touch the view after the 2000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appNameView.setVisibility(View.VISIBLE);
                // The value runs from 0 to 20 over 500 ms. Each update truncates it to an int, so
                // the text size steps through the whole sizes 0, 1, …, 20; setTextSize(float)
                // reads them as sp.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 20);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Float value = (Float) valueAnimator.getAnimatedValue();
                        int intValue = (int) value.floatValue();
                        appNameView.requestLayout();
                        appNameView.setTextSize(intValue);
                    }
                });
                valueAnimator.start();
                // The gate opens when the animation starts, not when it ends; with timers polling
                // every 1000 ms, the next screen may open while the text is still growing.
                splashPending = false;
            }
        }, 2000);
        // The update check starts at once and runs during the 2-second delay, so network time
        // overlaps the splash instead of adding to it.
        checkUpdate();
    }

    /**
     * Sends the installed version code, the stored credentials and the push token to the update
     * endpoint. Its callback picks one of three paths: the update dialog, the homepage load for a
     * stored login, or the tutorial.
     */
    public void checkUpdate() {
        int verCode;
        try {
            // Falls back to 0 when the package lookup fails, so the server then sees version 0.
            verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verCode = 0;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        final SharedPreferences prefs = getSharedPreferences(LOGIN_PREFS_NAME, 0);
        String mobile = prefs.getString("mobile", "0");
        String pass = prefs.getString("password", "0");

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", pass);
        params.put("version", verCode);
        Log.d("verCode", String.valueOf(verCode));
        // The FCM token from SessionManager goes as a_token; i_token is always sent empty from
        // here.
        params.put("a_token", (new SessionManager(this)).getFCMToken());
        params.put("i_token", "");

        client.post(Requests.updateUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("update", response.toString());

                // optBoolean gives false when the key is absent. An empty object, as passed in
                // from onFailure below, therefore takes the no-update branch.
                if (response.optBoolean("available")) {
                    // Each download entry gives one title and one url at the same index; an entry
                    // that cannot be read as an object leaves null at that index in both arrays.
                    JSONArray downloads = response.optJSONArray("downloads");
                    String[] titles = new String[downloads.length()];
                    String[] urls = new String[downloads.length()];

                    for (int i = 0; i < downloads.length(); i++) {
                        try {
                            JSONObject j = downloads.getJSONObject(i);
                            titles[i] = j.optString("title");
                            urls[i] = j.optString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // force is also read with optBoolean, so a response without it gives an
                    // optional update whose skip link is shown.
                    showDialog(titles, urls, response.optBoolean("force"));
                } else {
                    // With a stored login the names are copied into Requests for other screens,
                    // and the homepage load starts with the stored credentials.
                    if (prefs.getBoolean("isLogin", false)) {
                        Requests.studentFirstName = prefs.getString("firstName", " ");
                        Requests.studentLastName = prefs.getString("lastName", " ");
                        getSlides(prefs.getString("mobile", "0"), prefs.getString("password", "0"));
                    } else {
                        // Without a login, the timer checks every 1000 ms on its own background
                        // thread whether the splash gate has opened; only then does it open the
                        // tutorial and stop.
                        final Timer timer = new Timer();
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                if (!splashPending) {
                                    Intent intent = new Intent(Splash.this, TutorialActivity.class);
                                    startActivity(intent);
                                    finish();
                                    splashPending = true;
                                    timer.cancel();
                                }
                            }
                        }, 0, 1000);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                super.onFailure(i, headers, throwable, jsonArray);
                // A failure that carries a JSON array is sent on to the object-failure handler
                // with a null body, so both kinds of failure end up on the same path.
                onFailure(i, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // Without an answer the app goes on as when no update is available.
                onSuccess(i, headers, new JSONObject());
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Loads the magazine for the given credentials into a new MagazineModel: three category lists,
     * top and bottom slides, and three news lists. It publishes the model to Requests.magazine and
     * then waits for the splash gate before opening MainActivity.
     */
    public void getMagazine(String m, String p) {
        magazineTopSlides = new ArrayList<MagazineHeader>();
        magazineBottomSlides = new ArrayList<HomepageFooter>();
        firstNewsList = new ArrayList<NewsModel>();
        secondNewsList = new ArrayList<NewsModel>();
        thirdNewsList = new ArrayList<NewsModel>();
        // The category lists are final locals so the callback can fill them; new ones are made per
        // call.
        final List<CategoryModel> firstListCategory = new ArrayList<CategoryModel>();
        final List<CategoryModel> secondListCategory = new ArrayList<CategoryModel>();
        final List<CategoryModel> thirdListCategory = new ArrayList<CategoryModel>();
        magazineModel = new MagazineModel();

        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout given in milliseconds: 100000 ms is 100 seconds.
        client.setTimeout(100000);
        RequestParams params = new RequestParams();
        params.put("mobile", m);
        params.put("password", p);

        client.post(Requests.magazineUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("magazinedata", response.toString());
                // Cleared first so that, if parsing throws partway, Requests.magazine stays null
                // instead of holding the previous model; it is set again only at the end.
                Requests.magazine = null;
                // The keys are read as spelled here; optInt returns 0 for a missing or non-numeric
                // value.
                int firstListCategoryId = response.optInt("listCategpryId_1");
                int secondListCategoryId = response.optInt("listCategpryId_2");
                int thirdListCategoryId = response.optInt("listCategpryId_3");

                magazineModel.setFirsListCategoryId(firstListCategoryId);
                magazineModel.setSecondListCategoryId(secondListCategoryId);
                magazineModel.setThirdListCategoryId(thirdListCategoryId);
                magazineModel.setFirsListTitle(response.optString("listTitle_1"));
                magazineModel.setSecondListTitle(response.optString("listTitle_2"));
                magazineModel.setThirdListTitle(response.optString("listTitle_3"));

                // first list category
                currentCategory = new CategoryModel();
                // Each category list begins with a synthetic entry titled with a fixed string and
                // carrying the list's own category id. A response with 3 categories in
                // listCategories_1 thus yields 4 entries.
                firstListCategory.add(currentCategory);
                currentCategory.setTitle("همه");
                currentCategory.setCategoryId(firstListCategoryId);
                JSONArray firstCategories = response.optJSONArray("listCategories_1");
                // Each entry is added before its fields are read, so an element that fails as a
                // JSONObject stays in the list as a blank CategoryModel. The id arrives as a
                // string and is parsed with Integer.valueOf.
                for (int i = 0; i < firstCategories.length(); i++) {
                    currentCategory = new CategoryModel();
                    firstListCategory.add(currentCategory);
                    try {
                        JSONObject jobj = firstCategories.getJSONObject(i);
                        currentCategory.setTitle(jobj.optString("title"));
                        currentCategory.setCategoryId(Integer.valueOf(jobj.optString("id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazineModel.setFirstListCategory(firstListCategory);

                // second list category
                currentCategory = new CategoryModel();
                // Same construction as the first list, using listCategories_2 and the second
                // list's id for the synthetic entry.
                secondListCategory.add(currentCategory);
                currentCategory.setTitle("همه");
                currentCategory.setCategoryId(secondListCategoryId);
                JSONArray secondCategories = response.optJSONArray("listCategories_2");
                for (int i = 0; i < secondCategories.length(); i++) {
                    currentCategory = new CategoryModel();
                    secondListCategory.add(currentCategory);
                    try {
                        JSONObject jobj = secondCategories.getJSONObject(i);
                        currentCategory.setTitle(jobj.optString("title"));
                        currentCategory.setCategoryId(Integer.valueOf(jobj.optString("id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazineModel.setSecondListCategory(secondListCategory);

                // third list category
                currentCategory = new CategoryModel();
                // Same construction again, using listCategories_3 and the third list's id.
                thirdListCategory.add(currentCategory);
                currentCategory.setTitle("همه");
                currentCategory.setCategoryId(thirdListCategoryId);
                JSONArray thirdCategories = response.optJSONArray("listCategories_3");
                for (int i = 0; i < thirdCategories.length(); i++) {
                    currentCategory = new CategoryModel();
                    thirdListCategory.add(currentCategory);
                    try {
                        JSONObject jobj = thirdCategories.getJSONObject(i);
                        currentCategory.setTitle(jobj.optString("title"));
                        currentCategory.setCategoryId(Integer.valueOf(jobj.optString("id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazineModel.setThirdListCategory(thirdListCategory);

                // set topslides
                JSONArray topSlides = response.optJSONArray("topSlides");
                // Each top slide's id arrives as a string and is parsed to a Double. A getString
                // on a missing key throws JSONException, which skips the rest of that slide but
                // keeps it in the list.
                for (int i = 0; i < topSlides.length(); i++) {
                    currentMagazineHeader = new MagazineHeader();
                    magazineTopSlides.add(currentMagazineHeader);
                    try {
                        JSONObject jobj = topSlides.getJSONObject(i);
                        Double id = Double.valueOf(jobj.optString("id"));
                        currentMagazineHeader.setId(id);
                        currentMagazineHeader.setTitle(jobj.optString("title"));
                        currentMagazineHeader.setDescription(jobj.getString("body"));
                        currentMagazineHeader.setColor(jobj.getString("colorh"));
                        currentMagazineHeader.setCategoryTitle(jobj.getString("category_title"));
                        currentMagazineHeader.setPublish_at(jobj.getString("publish_at"));
                        currentMagazineHeader.setVideoUrl(jobj.getString("videourl"));
                        // Only the exact string "1" marks a video; any other value, such as "0" or
                        // "true", gives false.
                        if (jobj.getString("is_video").equals("1")) {
                            currentMagazineHeader.setIsVideo(true);
                        } else {
                            currentMagazineHeader.setIsVideo(false);
                        }
                        try {
                            // The images field is itself a JSON string. Its original path is
                            // appended to Requests.url to build the image address, and any failure
                            // in that step leaves the image unset without a log.
                            JSONObject imgObj = new JSONObject(jobj.optString("images"));
                            currentMagazineHeader.setImage(Requests.url + imgObj.optString("original"));
                        } catch (Throwable t) {
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                magazineModel.setTopSlides(magazineTopSlides);
                // set bottomslides
                JSONArray bottom_slides = response.optJSONArray("bottomSlides");
                for (int i = 0; i < bottom_slides.length(); i++) {
                    currentMagazineFooter = new HomepageFooter();
                    magazineBottomSlides.add(currentMagazineFooter);
                    try {
                        JSONObject jobj = bottom_slides.getJSONObject(i);
                        // a slide that opens nothing may come without a model id
                        Double id = jobj.optString("model_id").isEmpty() ? 0 : Double.valueOf(jobj.optString("model_id"));
                        currentMagazineFooter.setId(id);
                        currentMagazineFooter.setTitle(jobj.optString("title"));
                        currentMagazineFooter.setDescription(jobj.getString("body"));
                        currentMagazineFooter.setModel(jobj.getString("model"));
                        currentMagazineFooter.setColor(jobj.getString("colorh"));
                        try {
                            JSONObject imgObj = new JSONObject(jobj.optString("images"));
                            currentMagazineFooter.setImage(Requests.url + imgObj.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazineModel.setBottomSlides(magazineBottomSlides);
                // set first items
                JSONArray first_slides = response.optJSONArray("list_1");
                // News items of the first list are parsed like the slides, plus a date, a colour
                // and a category title.
                for (int i = 0; i < first_slides.length(); i++) {
                    currentNews = new NewsModel();
                    firstNewsList.add(currentNews);
                    try {
                        JSONObject jobj = first_slides.getJSONObject(i);
                        Double id = Double.valueOf(jobj.optString("id"));
                        currentNews.setId(id);
                        currentNews.setTitle(jobj.optString("title"));
                        currentNews.setDate(jobj.getString("publish_at"));
                        currentNews.setColor(jobj.getString("colorh"));
                        // With more than one category, every category whose id differs from the
                        // list's own id overwrites the title, so the last such one wins. With
                        // exactly one, its title is used even if it matches. Example: list id 5
                        // and categories 5 "A", 9 "B" give "B"; a single category 5 "A" gives "A".
                        JSONArray categories = jobj.getJSONArray("categories");
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject news_category = categories.getJSONObject(j);
                            String news_cat = news_category.getString("id");
                            if (categories.length() > 1) {
                                // The id is compared as a string, so the int list id is converted
                                // with String.valueOf first.
                                if (!news_cat.equals(String.valueOf(firstListCategoryId)))
                                    currentNews.setCategory_title(news_category.getString("title"));
                            } else {
                                currentNews.setCategory_title(news_category.getString("title"));
                            }
                        }
                        if (jobj.getString("is_video").equals("1")) {
                            currentNews.setIsVideo(true);
                        } else {
                            currentNews.setIsVideo(false);
                        }
                        try {
                            JSONObject imgObj = new JSONObject(jobj.optString("images"));
                            currentNews.setImage(Requests.url + imgObj.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazineModel.setFirstList(firstNewsList);
                // set second items
                JSONArray second_slides = response.optJSONArray("list_2");
                // Same parsing as list_1, but the category title skips the second list's own id.
                for (int i = 0; i < second_slides.length(); i++) {
                    currentNews = new NewsModel();
                    secondNewsList.add(currentNews);
                    try {
                        JSONObject jobj = second_slides.getJSONObject(i);
                        Double id = Double.valueOf(jobj.optString("id"));
                        currentNews.setId(id);
                        currentNews.setTitle(jobj.optString("title"));
                        currentNews.setDate(jobj.getString("publish_at"));
                        currentNews.setColor(jobj.getString("colorh"));
                        JSONArray categories = jobj.getJSONArray("categories");
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject news_category = categories.getJSONObject(j);
                            String news_cat = news_category.getString("id");
                            if (categories.length() > 1) {
                                if (!news_cat.equals(String.valueOf(secondListCategoryId)))
                                    currentNews.setCategory_title(news_category.getString("title"));
                            } else {
                                currentNews.setCategory_title(news_category.getString("title"));
                            }
                        }
                        if (jobj.getString("is_video").equals("1")) {
                            currentNews.setIsVideo(true);
                        } else {
                            currentNews.setIsVideo(false);
                        }
                        try {
                            JSONObject imgObj = new JSONObject(jobj.optString("images"));
                            currentNews.setImage(Requests.url + imgObj.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazineModel.setSecondList(secondNewsList);
                // set third items
                JSONArray third_slides = response.optJSONArray("list_3");
                // Same parsing as list_1, but the category title skips the third list's own id.
                for (int i = 0; i < third_slides.length(); i++) {
                    currentNews = new NewsModel();
                    thirdNewsList.add(currentNews);
                    try {
                        JSONObject jobj = third_slides.getJSONObject(i);
                        Double id = Double.valueOf(jobj.optString("id"));
                        currentNews.setId(id);
                        currentNews.setTitle(jobj.optString("title"));
                        currentNews.setDate(jobj.getString("publish_at"));
                        currentNews.setColor(jobj.getString("colorh"));
                        JSONArray categories = jobj.getJSONArray("categories");
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject news_category = categories.getJSONObject(j);
                            String news_cat = news_category.getString("id");
                            if (categories.length() > 1) {
                                if (!news_cat.equals(String.valueOf(thirdListCategoryId)))
                                    currentNews.setCategory_title(news_category.getString("title"));
                            } else {
                                currentNews.setCategory_title(news_category.getString("title"));
                            }
                        }
                        if (jobj.getString("is_video").equals("1")) {
                            currentNews.setIsVideo(true);
                        } else {
                            currentNews.setIsVideo(false);
                        }
                        try {
                            JSONObject imgObj = new JSONObject(jobj.optString("images"));
                            currentNews.setImage(Requests.url + imgObj.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazineModel.setThirdList(thirdNewsList);
                // Published only here, after all eight sections are filled.
                Requests.magazine = magazineModel;
                // Same polling as the tutorial path: the timer opens MainActivity on its
                // background thread once the splash gate is open.
                final Timer timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (!splashPending) {
                            Intent intent = new Intent(Splash.this, MainActivity.class);
                            // Passes the magNotification flag of the launching intent on to
                            // MainActivity, and only when it is true.
                            if (getIntent().getBooleanExtra("magNotification", false)) {
                                intent.putExtra("magNotification", true);
                            }
                            startActivity(intent);
                            finish();
                            splashPending = true;
                            timer.cancel();
                        }
                    }
                }, 0, 1000);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                super.onFailure(i, headers, throwable, jsonArray);
                onFailure(i, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // On failure only a toast is shown; no timer is started, so the splash stays on
                // screen.
                Toast.makeText(Splash.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /**
     * Loads the home page slides, the unread message count and the current course details for the
     * given credentials, publishes them through Requests, and then starts getMagazine with the
     * same credentials.
     */
    public void getSlides(final String m, final String p) {
        homepageHeaderList = new ArrayList<HomepageHeader>();
        homepageFooterList = new ArrayList<HomepageFooter>();

        AsyncHttpClient client = new AsyncHttpClient();
        // 100000 ms, the same 100-second timeout as the magazine request.
        client.setTimeout(100000);
        RequestParams params = new RequestParams();
        params.put("mobile", m);
        params.put("password", p);

        client.post(Requests.homepageUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("sliderdata", response.toString());
                // All three shared fields are cleared before parsing, so a failed parse leaves
                // them null rather than stale.
                Requests.homepageHeaders = null;
                Requests.homepagefooters = null;
                Requests.curentCourseDetails = null;

                // A response with error true means the stored login was refused: isLogin is
                // cleared and the splash restarts, and its new update check then takes the
                // tutorial path.
                if (!response.optBoolean("error")) {
                    // The count is updated only when present and non-empty; otherwise Requests
                    // keeps its previous value. A non-numeric value makes Integer.valueOf throw.
                    if (!response.optString("unreadMessageCount").isEmpty()) {
                        Requests.unreadMessageCount = Integer.valueOf(response.optString("unreadMessageCount"));
                    }

                    JSONObject currentCourseObject = response.optJSONObject("curentCourseDetails");
                    if (currentCourseObject != null) {
                        CurentCourseDetails currentCourseDetails = new CurentCourseDetails();
                        // If any of the five keys is missing, the fields after it stay unset, but
                        // the partly filled object is still published below.
                        try {
                            currentCourseDetails.setID(currentCourseObject.getString("id"));
                            currentCourseDetails.setRemainingQty(currentCourseObject.getString("remainingQty"));
                            currentCourseDetails.setLevel(currentCourseObject.getString("level"));
                            currentCourseDetails.setSessionQty(currentCourseObject.getString("sessionQty"));
                            currentCourseDetails.setCurentCourseDetailsPackage(currentCourseObject.getString("package"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Requests.curentCourseDetails = currentCourseDetails;

                    } else {
                        CurentCourseDetails currentCourseDetails = new CurentCourseDetails();
                        currentCourseDetails.setID("");
                        currentCourseDetails.setRemainingQty("");
                        currentCourseDetails.setLevel("");
                        currentCourseDetails.setSessionQty("");
                        currentCourseDetails.setCurentCourseDetailsPackage("");
                    }

                    // set topslides
                    JSONArray topSlides = response.optJSONArray("topSlides");
                    // Header slides are kept even if a field read throws partway, like the
                    // magazine slides.
                    for (int i = 0; i < topSlides.length(); i++) {
                        currentHomepageHeader = new HomepageHeader();
                        homepageHeaderList.add(currentHomepageHeader);
                        try {
                            JSONObject jobj = topSlides.getJSONObject(i);
                            // a slide that opens nothing may come without a model id
                            Double id = jobj.optString("model_id").isEmpty() ? 0 : Double.valueOf(jobj.optString("model_id"));
                            currentHomepageHeader.setId(id);
                            currentHomepageHeader.setTitle(jobj.optString("title"));
                            currentHomepageHeader.setDescription(jobj.getString("body"));
                            currentHomepageHeader.setColor(jobj.getString("colorh"));
                            currentHomepageHeader.setModel(jobj.getString("model"));
                            try {
                                JSONObject imgObj = new JSONObject(jobj.optString("images"));
                                currentHomepageHeader.setImage(Requests.url + imgObj.optString("original"));
                            } catch (Throwable t) {
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    Requests.homepageHeaders = homepageHeaderList;

                    // set bottomslides
                    JSONArray bottom_slides = response.optJSONArray("bottomSlides");
                    // Footer slides use the same fields and fallbacks as the headers.
                    for (int i = 0; i < bottom_slides.length(); i++) {
                        currentHomepageFooter = new HomepageFooter();
                        homepageFooterList.add(currentHomepageFooter);
                        try {
                            JSONObject jobj = bottom_slides.getJSONObject(i);
                            // a slide that opens nothing may come without a model id
                            Double id = jobj.optString("model_id").isEmpty() ? 0 : Double.valueOf(jobj.optString("model_id"));
                            currentHomepageFooter.setId(id);
                            currentHomepageFooter.setTitle(jobj.optString("title"));
                            currentHomepageFooter.setDescription(jobj.getString("body"));
                            currentHomepageFooter.setColor(jobj.getString("colorh"));
                            currentHomepageFooter.setModel(jobj.getString("model"));
                            try {
                                JSONObject imgObj = new JSONObject(jobj.optString("images"));
                                currentHomepageFooter.setImage(Requests.url + imgObj.optString("original"));
                            } catch (Throwable t) {
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Requests.homepagefooters = homepageFooterList;
                    // The magazine request starts only after the homepage parse, so the two loads
                    // run one after the other.
                    getMagazine(m, p);
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences(LOGIN_PREFS_NAME, 0).edit();
                    editor.putBoolean("isLogin", false);
                    editor.apply();
                    // Restarts this activity as a fresh instance and finishes the current one.
                    Intent intent = new Intent(Splash.this, Splash.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                super.onFailure(i, headers, throwable, jsonArray);
                onFailure(i, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Toast.makeText(Splash.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(int retryNo) {
            }

        });

    }

    /**
     * Builds a dialog from the update layout with up to two download cards and, for optional
     * updates, a skip link. A card opens its url in a browser and closes the splash; the skip link
     * carries on as if no update were available.
     */
    public void showDialog(final String[] titles, final String[] urls, final boolean force) {
        final SharedPreferences prefs = getSharedPreferences(LOGIN_PREFS_NAME, 0);
        AlertDialog.Builder b = new AlertDialog.Builder(Splash.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The root view only supplies layout parameters; the dialog gets the inflated view through
        // setView.
        View layout = inflater.inflate(R.layout.update_layuot, (ViewGroup) findViewById(R.id.popup_root));
        b.setView(layout);
        CardView card1 = (CardView) layout.findViewById(R.id.card_1);
        CardView card2 = (CardView) layout.findViewById(R.id.card_2);
        TextView t1 = (TextView) layout.findViewById(R.id.title_1);
        TextView t2 = (TextView) layout.findViewById(R.id.title_2);
        TextView t3 = (TextView) layout.findViewById(R.id.title_3);

        // The dialog is created before the listeners are set, because the listeners must reference
        // it to dismiss it.
        final AlertDialog dialog = b.create();

        // Only the first two download entries get a card; any further entries are not shown.
        if (titles.length >= 1) {
            card1.setVisibility(View.VISIBLE);
            t1.setText(titles[0]);
            card1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Opens the chosen url with ACTION_VIEW and then finishes the splash, so the
                    // app does not go on to the homepage.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[0]));
                    startActivity(browserIntent);
                    finish();
                }
            });

            if (titles.length >= 2) {
                card2.setVisibility(View.VISIBLE);
                t2.setText(titles[1]);
                card2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[1]));
                        startActivity(browserIntent);
                        finish();
                    }
                });
            }
        }

        // The skip link is made visible only for optional updates; a forced update offers only the
        // download cards.
        if (!force) {
            t3.setVisibility(View.VISIBLE);
        }
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Repeats the no-update branch of checkUpdate: either the homepage load for a
                // stored login, or the tutorial timer.
                if (prefs.getBoolean("isLogin", false)) {
                    Requests.studentFirstName = prefs.getString("firstName", " ");
                    Requests.studentLastName = prefs.getString("lastName", " ");
                    getSlides(prefs.getString("mobile", "0"), prefs.getString("password", "0"));
                } else {
                    final Timer timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (!splashPending) {
                                Intent intent = new Intent(Splash.this, TutorialActivity.class);
                                startActivity(intent);
                                finish();
                                splashPending = true;
                                timer.cancel();
                            }
                        }
                    }, 0, 1000);
                }
            }
        });

        // Touches outside the dialog do not close it, so the user has to choose a card or the skip
        // link.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
