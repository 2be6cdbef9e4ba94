/*
 * Runs a two-step sign-in by phone number. getCode posts the number, and on success switches to a
 * four-digit PIN step with a 20-second progress bar. verifyLogin posts the number, the PIN and the
 * FCM token from SessionManager; on success it saves the profile in the "LoginPrefsFile"
 * preferences and in static Requests fields. It then chains getSlides and getMagazine, which parse
 * the home page and magazine JSON into models that are published on static Requests fields. After
 * the magazine request succeeds, a welcome dialog opens MainActivity. The failures handled here
 * and server-reported errors go through showError, which hides the shared loading overlay.
 */
package com.quadazo.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;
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
import com.sinarostami.sweetalert.SweetAlertDialog;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Rebuilt by each getSlides call from the response's topSlides array and then published as
     * Requests.homepageHeaders.
     */
    List<HomepageHeader> homepageHeaders;
    /**
     * Scratch slot reassigned on every topSlides iteration; it is held as a field only so the loop
     * can fill it after adding it to the list.
     */
    HomepageHeader homepageHeader;

    /**
     * Bottom-slide counterpart of homepageHeaders, filled by getSlides from bottomSlides and
     * published as Requests.homepagefooters.
     */
    List<HomepageFooter> homepageFooters;
    HomepageFooter homepageFooter;

    /**
     * Magazine top slides, rebuilt by getMagazine and attached to the magazine model rather than
     * published on their own.
     */
    List<MagazineHeader> magazineHeaders;
    MagazineHeader magazineHeader;

    /**
     * Magazine bottom slides reuse the home page footer model, so both screens share one slide
     * shape.
     */
    List<HomepageFooter> magazineFooters;
    HomepageFooter magazineFooter;

    /**
     * Reused for every category entry across all three category lists in getMagazine, including
     * the leading entry each list gets.
     */
    CategoryModel category;
    /**
     * One news list per magazine section, matching the response arrays list_1, list_2 and list_3
     * in that order.
     */
    List<NewsModel> firstNewsList;
    List<NewsModel> secondNewsList;
    List<NewsModel> thirdNewsList;
    /**
     * Created fresh at the start of getMagazine, filled by its success callback, then handed to
     * Requests.magazine.
     */
    MagazineModel magazine;
    NewsModel news;

    /**
     * Holds the number as typed; getCode and verifyLogin convert its digits before sending, while
     * the step-two description shows it unconverted.
     */
    public EditText mobile_number;
    public FrameLayout edit_number;
    public TextView title, help, send_code_description;
    /**
     * The two panels of the flow. The handlers below show one and hide the other so that only one
     * step is visible at a time.
     */
    public View step_one, step_two;
    public PinView pinView;

    /**
     * Countdown bar shown only in step two; timeProgress does nothing unless it is visible.
     */
    ProgressBar progressBar;
    View loginRoot;
    /**
     * Written by the background thread in timeProgress and read by runnables posted to the UI
     * thread.
     */
    private int progressStatus = 0;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it touch
     * views on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Overlay shown by onStart of the send-code and login requests. It stays up through the slide
     * and magazine requests and is hidden either by showError or at the end of a successful
     * getMagazine.
     */
    public LinearLayout loading;


    /**
     * Binds the views, starts in step one with the progress bar hidden, and wires the four click
     * handlers that drive the flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so errors while binding views
        // are also reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_login);
        step_one = findViewById(R.id.step_one);
        step_two = findViewById(R.id.step_two);
        loginRoot = findViewById(R.id.login_root);
        progressBar = findViewById(R.id.progress);
        loading = findViewById(R.id.loading);
        mobile_number = findViewById(R.id.mobile_number);
        CardView login = findViewById(R.id.login);
        CardView cont = findViewById(R.id.continue_btn);
        edit_number = findViewById(R.id.edit_mobile);
        title = findViewById(R.id.login_title);
        help = findViewById(R.id.login_help);

        pinView = findViewById(R.id.pinview);
        // Initial state: number entry visible, PIN entry hidden.
        step_one.setVisibility(View.VISIBLE);
        step_two.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        send_code_description = findViewById(R.id.send_code_description);

        // The watcher only logs each change; it does not submit the PIN, so the continue button is
        // the only path to verifyLogin.
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("change", "onTextChanged() called with: s = [" + s + "], start = [" + start + "], before = [" + before + "], count = [" + count + "]");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires more than 10 characters before sending. For example, "0912345678" (10)
                // is ignored, while an 11-character number is sent. Each Persian digit is one
                // char, so the count is the same before and after toAsciiDigits.
                if (mobile_number.getText().toString().length() > 10) {
                    hideSoftKeyboard();
                    getCode();
                }
            }
        });

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly four characters trigger verification; three or five do nothing.
                if (pinView.getText().toString().length() == 4) {
                    hideSoftKeyboard();
                    verifyLogin();
                }
            }
        });

        // Goes back to step one without clearing mobile_number, so the user edits the previous
        // number rather than retyping it.
        edit_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so the toggle in showSoftKeyboard reliably opens it
                // again.
                hideSoftKeyboard();
                step_two.setVisibility(View.GONE);
                step_one.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Restores the step-one title and blanks the help text that served as the resend
                // link in step two.
                title.setText("ورود");
                help.setText("");
                showSoftKeyboard();
            }
        });

        // The help text doubles as the "resend code" button in step two
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the same length rule as the login button, so a resend only goes out for
                // a number that would have been accepted there.
                if (mobile_number.getText().toString().length() > 10) {
                    hideSoftKeyboard();
                    getCode();
                }
            }
        });
    }

    /**
     * Posts the converted number to the send-code endpoint. A success reply without an error flag
     * moves the UI to step two and starts the countdown.
     */
    public void getCode() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The server receives ASCII digits even when the number was typed with Persian digits.
        params.put("mobile", toAsciiDigits(mobile_number.getText().toString()));
        client.post(Requests.sendCodeUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("sendCode", response.toString());
                // optBoolean yields false when "error" is missing, so a reply without that key is
                // treated as success.
                if (!response.optBoolean("error")) {
                    loading.setVisibility(View.GONE);
                    step_one.setVisibility(View.GONE);
                    step_two.setVisibility(View.VISIBLE);
                    // The bar must be visible before timeProgress runs, because timeProgress
                    // checks its visibility and would otherwise skip the countdown.
                    progressBar.setVisibility(View.VISIBLE);
                    title.setText("فعال سازی");
                    help.setText("ارسال مجدد کد");
                    // Each call restarts the count at 0, so a resend starts a fresh 20-second bar.
                    timeProgress();
                    // The message embeds the number exactly as typed, not the converted form that
                    // was sent.
                    send_code_description.setText("کدی 4 رقمی به شماره " + mobile_number.getText().toString() + " پیامک شده، آن را در کادر زیر وارد کنید");
                    // The keyboard was hidden when the button was clicked, so this toggle shows it
                    // for the PIN entry that receives focus next.
                    showSoftKeyboard();
                    pinView.requestFocus();
                } else {
                    // optString yields an empty string when the server omits "message", so the
                    // toast can be blank.
                    showError(response.optString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Both JSON failure overloads end in the same generic server error text.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showError(getString(R.string.server_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showError(getString(R.string.server_error));
            }

            // Retries are left silent; the loading overlay stays up until a final success or
            // failure.
            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Animates the progress bar from 0 to 100 in steps of 1 every 200 ms, so one full run takes
     * about 100 × 200 ms = 20 seconds.
     */
    public void timeProgress() {
        progressStatus = 0;
        // Skipped entirely when the bar is hidden, for example in step one.
        if (progressBar.getVisibility() == View.VISIBLE) {
            new Thread(new Runnable() {
                public void run() {
                    // The counter lives in a field shared with the posted runnables, so the UI
                    // shows whatever value it holds when each runnable runs.
                    while (progressStatus < 100) {
                        progressStatus += 1;
                        // Update the progress bar on the UI thread
                        handler.post(new Runnable() {
                            public void run() {
                                progressBar.setProgress(progressStatus);
                            }
                        });
                        try {
                            // Sleep for 200 milliseconds to display the progress slowly
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // An interrupt only prints the trace; the loop keeps counting to 100.
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }


    // Converts Persian digits to ASCII digits
    public String toAsciiDigits(String s) {

        // Maps each input char to exactly one output char, so the length is preserved. For
        // example, the Persian digits for 0, 9 and 1 followed by ASCII "2" become "0912". An empty
        // input returns an empty string.
        int i;
        StringBuilder str_builder = new StringBuilder();
        for (i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '۰':
                    str_builder.append('0');
                    break;
                case '۱':
                    str_builder.append('1');
                    break;
                case '۲':
                    str_builder.append('2');
                    break;
                case '۳':
                    str_builder.append('3');
                    break;
                case '۴':
                    str_builder.append('4');
                    break;
                case '۵':
                    str_builder.append('5');
                    break;
                case '۶':
                    str_builder.append('6');
                    break;
                case '۷':
                    str_builder.append('7');
                    break;
                case '۸':
                    str_builder.append('8');
                    break;
                case '۹':
                    str_builder.append('9');
                    break;
                // Any other character, including ASCII digits and separators, is copied through
                // unchanged.
                default:
                    str_builder.append(s.charAt(i));
            }
        }
        return str_builder.toString();
    }

    /**
     * Sends the number, the PIN and the device tokens to the login endpoint. On success it stores
     * the profile and starts the data-loading chain that ends in MainActivity.
     */
    public void verifyLogin() {
        // Both values are converted so that Persian-digit input matches what the server expects.
        String registerCode = toAsciiDigits(pinView.getText().toString());
        String mobile = toAsciiDigits(mobile_number.getText().toString());

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("registerCode", registerCode);
        // Declared final so the response callback can mark the session as logged in.
        final SessionManager sessionManager = new SessionManager(LoginActivity.this);
        Log.d("get fcm token ", sessionManager.getFCMToken());
        // The FCM token from the session goes in a_token; i_token is sent as an empty string.
        params.put("a_token", sessionManager.getFCMToken());
        params.put("i_token", "");
        client.post(Requests.loginUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("login", "error: " + response.optBoolean("error"));
                // A missing "error" key reads as false, which is treated as a successful login.
                Boolean error = response.optBoolean("error");
                if (!error) {
                    // The profile is written under fixed keys that the rereads below and other
                    // screens depend on; renaming a key here breaks those reads.
                    SharedPreferences.Editor editor = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE).edit();
                    editor.putString("mobile", mobile);
                    editor.putString("password", response.optString("password"));
                    editor.putString("firstName", response.optString("FirstName"));
                    editor.putString("lastName", response.optString("LastName"));
                    editor.putString("imageUrl", response.optString("imageUrl"));
                    editor.putBoolean("isLogin", true);
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the reads a few lines down already see these values.
                    editor.apply();
                    sessionManager.setLogin(true);
                    // Copied into static fields as well, so later screens can read the name and
                    // image without opening preferences.
                    Requests.studentFirstName = response.optString("FirstName");
                    Requests.studentLastName = response.optString("LastName");
                    Requests.studentImageUrl = response.optString("imageUrl");
                    SharedPreferences preferences = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE);
                    // Rereads the saved values, so getSlides gets exactly what was stored; "0" is
                    // only a fallback for a missing key. The loading overlay stays visible through
                    // this chain.
                    getSlides(preferences.getString("mobile","0"),preferences.getString("password","0"),preferences.getString("firstName","0"));
                } else {
                    showError(response.optString("message"));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showError(getString(R.string.server_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showError(getString(R.string.server_error));
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Loads the home page slides and current course for the logged-in user, publishes them on
     * Requests, then continues with getMagazine.
     */
    public void getSlides(final String mobile, final String password, final String firstName) {
        // Fresh lists on each call, so a repeated login does not append to an earlier result.
        homepageHeaders = new ArrayList<>();
        homepageFooters = new ArrayList<>();

        AsyncHttpClient client = new AsyncHttpClient();
        // 100000 ms gives this request up to 100 seconds before it fails.
        client.setTimeout(100000);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        client.post(Requests.homepageUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The statics are cleared before parsing, so until this callback reaches the
                // assignments below they read as null.
                Requests.homepageHeaders = null;
                Requests.homepagefooters = null;
                Requests.curentCourseDetails = null;

                // optJSONObject returns null when the key is missing or is not an object, which
                // selects the else branch.
                JSONObject curent_course_details = response.optJSONObject("curentCourseDetails");
                if (curent_course_details != null) {
                    CurentCourseDetails curentCourseDetails = new CurentCourseDetails();
                    // Fields are set in order. A missing key throws at that point, leaving the
                    // later fields unset, but the object is still published below.
                    try {
                        curentCourseDetails.setID(curent_course_details.getString("id"));
                        curentCourseDetails.setRemainingQty(curent_course_details.getString("remainingQty"));
                        curentCourseDetails.setLevel(curent_course_details.getString("level"));
                        curentCourseDetails.setSessionQty(curent_course_details.getString("sessionQty"));
                        curentCourseDetails.setCurentCourseDetailsPackage(curent_course_details.getString("package"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Requests.curentCourseDetails = curentCourseDetails;
                } else {
                    CurentCourseDetails curentCourseDetails = new CurentCourseDetails();
                    curentCourseDetails.setID("");
                    curentCourseDetails.setRemainingQty("");
                    curentCourseDetails.setLevel("");
                    curentCourseDetails.setSessionQty("");
                    curentCourseDetails.setCurentCourseDetailsPackage("");
                }

                JSONArray top_slides = response.optJSONArray("topSlides");
                for (int i = 0; i < top_slides.length(); i++) {
                    // The slide is added before it is parsed, so one that throws partway still
                    // appears in the list with only some fields filled.
                    homepageHeader = new HomepageHeader();
                    homepageHeaders.add(homepageHeader);
                    try {
                        JSONObject jsonObject = top_slides.getJSONObject(i);

                        // optString turns a missing key into an empty string, so an absent and an
                        // empty model_id both become id 0. A value such as "12" becomes 12.0.
                        String id = jsonObject.optString("model_id");
                        // a slide that opens nothing may come without a model id
                        homepageHeader.setId(id.isEmpty() ? 0 : Double.valueOf(id));
                        homepageHeader.setTitle(jsonObject.optString("title"));
                        homepageHeader.setDescription(jsonObject.getString("body"));
                        homepageHeader.setColor(jsonObject.getString("colorh"));
                        homepageHeader.setModel(jsonObject.getString("model"));
                        try {
                            // images arrives as a JSON string that must be parsed again. Any
                            // failure, including a missing field, leaves the image unset without
                            // an error.
                            JSONObject images = new JSONObject(jsonObject.optString("images"));
                            // The server returns a path relative to Requests.url; for example,
                            // "/a.jpg" becomes Requests.url + "/a.jpg".
                            homepageHeader.setImage(Requests.url + images.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Requests.homepageHeaders = homepageHeaders;

                // Bottom slides follow the same parsing rules as the top slides above, but fill
                // HomepageFooter objects.
                JSONArray bottom_slides = response.optJSONArray("bottomSlides");
                for (int i = 0; i < bottom_slides.length(); i++) {
                    homepageFooter = new HomepageFooter();
                    homepageFooters.add(homepageFooter);
                    try {
                        JSONObject jsonObject = bottom_slides.getJSONObject(i);

                        String id = jsonObject.optString("model_id");
                        // a slide that opens nothing may come without a model id
                        homepageFooter.setId(id.isEmpty() ? 0 : Double.valueOf(id));
                        homepageFooter.setTitle(jsonObject.optString("title"));
                        homepageFooter.setDescription(jsonObject.getString("body"));
                        homepageFooter.setColor(jsonObject.getString("colorh"));
                        homepageFooter.setModel(jsonObject.getString("model"));

                        try {
                            JSONObject images = new JSONObject(jsonObject.optString("images"));
                            homepageFooter.setImage(Requests.url + images.optString("original"));
                        } catch (Throwable t) {
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Requests.homepagefooters = homepageFooters;

                // The magazine request starts only after the home page data is published, so a
                // failure here stops the chain before MainActivity opens.
                getMagazine(mobile, password,firstName);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showError(getString(R.string.server_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showError(getString(R.string.server_error));
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Loads the magazine: three category lists, top and bottom slides, and three news lists. It
     * then publishes the model on Requests.magazine and shows the welcome dialog.
     */
    public void getMagazine(String mobile, String password, final String firstName) {

        magazineHeaders = new ArrayList<>();
        magazineFooters = new ArrayList<>();
        firstNewsList = new ArrayList<>();
        secondNewsList = new ArrayList<>();
        thirdNewsList = new ArrayList<>();
        // These lists are final locals because the anonymous callback fills them.
        final List<CategoryModel> firstCategoryModelList = new ArrayList<>();
        final List<CategoryModel> secondCategoryModelList = new ArrayList<>();
        final List<CategoryModel> thirdCategoryModelList = new ArrayList<>();
        magazine = new MagazineModel();

        AsyncHttpClient client = new AsyncHttpClient();
        // Same 100-second timeout as the home page request.
        client.setTimeout(100000);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        client.post(Requests.magazineUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("magazinedata", response.toString());
                Requests.magazine = null;
                // Keys are matched exactly as spelled here. optInt returns 0 when a key is
                // missing, which then becomes the id of that list's leading category.
                int list_category_id_1 = response.optInt("listCategpryId_1");
                int list_category_id_2 = response.optInt("listCategpryId_2");
                int list_category_id_3 = response.optInt("listCategpryId_3");
                magazine.setFirsListCategoryId(list_category_id_1);
                magazine.setSecondListCategoryId(list_category_id_2);
                magazine.setThirdListCategoryId(list_category_id_3);
                magazine.setFirsListTitle(response.optString("listTitle_1"));
                magazine.setSecondListTitle(response.optString("listTitle_2"));
                magazine.setThirdListTitle(response.optString("listTitle_3"));

                // Each category list starts with an added entry that carries the list's own
                // category id, placed ahead of the categories the server sends.
                category = new CategoryModel();
                firstCategoryModelList.add(category);
                category.setTitle("همه");
                category.setCategoryId(list_category_id_1);
                JSONArray list_category_1 = response.optJSONArray("listCategories_1");
                for (int i = 0; i < list_category_1.length(); i++) {
                    category = new CategoryModel();
                    firstCategoryModelList.add(category);
                    try {
                        JSONObject jsonObject = list_category_1.getJSONObject(i);
                        category.setTitle(jsonObject.optString("title"));
                        // The id arrives as a string and is parsed to an int; for example, "7"
                        // becomes 7.
                        category.setCategoryId(Integer.valueOf(jsonObject.optString("id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazine.setFirstListCategory(firstCategoryModelList);

                // The second list is built the same way, against list_category_id_2.
                category = new CategoryModel();
                secondCategoryModelList.add(category);
                category.setTitle("همه");
                category.setCategoryId(list_category_id_2);
                JSONArray list_category_2 = response.optJSONArray("listCategories_2");
                for (int i = 0; i < list_category_2.length(); i++) {
                    category = new CategoryModel();
                    secondCategoryModelList.add(category);
                    try {
                        JSONObject jsonObject = list_category_2.getJSONObject(i);
                        category.setTitle(jsonObject.optString("title"));
                        category.setCategoryId(Integer.valueOf(jsonObject.optString("id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazine.setSecondListCategory(secondCategoryModelList);

                // The third list is built the same way, against list_category_id_3.
                category = new CategoryModel();
                thirdCategoryModelList.add(category);
                category.setTitle("همه");
                category.setCategoryId(list_category_id_3);
                JSONArray list_category_3 = response.optJSONArray("listCategories_3");
                for (int i = 0; i < list_category_3.length(); i++) {
                    category = new CategoryModel();
                    thirdCategoryModelList.add(category);
                    try {
                        JSONObject jsonObject = list_category_3.getJSONObject(i);
                        category.setTitle(jsonObject.optString("title"));
                        category.setCategoryId(Integer.valueOf(jsonObject.optString("id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazine.setThirdListCategory(thirdCategoryModelList);

                // Magazine top slides take their id from "id", not "model_id", and carry extra
                // fields for category title, publish date and video.
                JSONArray top_slides = response.optJSONArray("topSlides");
                for (int i = 0; i < top_slides.length(); i++) {
                    magazineHeader = new MagazineHeader();
                    magazineHeaders.add(magazineHeader);
                    try {
                        JSONObject jsonObject = top_slides.getJSONObject(i);

                        String id = jsonObject.optString("id");
                        magazineHeader.setId(Double.valueOf(id));
                        magazineHeader.setTitle(jsonObject.optString("title"));
                        magazineHeader.setDescription(jsonObject.getString("body"));
                        magazineHeader.setColor(jsonObject.getString("colorh"));
                        magazineHeader.setCategoryTitle(jsonObject.getString("category_title"));
                        magazineHeader.setPublish_at(jsonObject.getString("publish_at"));
                        magazineHeader.setVideoUrl(jsonObject.getString("videourl"));
                        // Only the exact string "1" marks a video; "0", "true" or any other value
                        // gives false.
                        if(jsonObject.getString("is_video").equals("1")){
                            magazineHeader.setIsVideo(true);
                        }else {
                            magazineHeader.setIsVideo(false);
                        }
                        try {
                            JSONObject images = new JSONObject(jsonObject.optString("images"));
                            magazineHeader.setImage(Requests.url + images.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazine.setTopSlides(magazineHeaders);

                JSONArray bottom_slides = response.optJSONArray("bottomSlides");
                for (int i = 0; i < bottom_slides.length(); i++) {
                    // Bottom slides are parsed like the home page bottom slides, including id 0
                    // for an empty model_id.
                    magazineFooter = new HomepageFooter();
                    magazineFooters.add(magazineFooter);
                    try {
                        JSONObject jsonObject = bottom_slides.getJSONObject(i);

                        String id = jsonObject.optString("model_id");
                        // a slide that opens nothing may come without a model id
                        magazineFooter.setId(id.isEmpty() ? 0 : Double.valueOf(id));
                        magazineFooter.setTitle(jsonObject.optString("title"));
                        magazineFooter.setDescription(jsonObject.getString("body"));
                        magazineFooter.setModel(jsonObject.getString("model"));
                        magazineFooter.setColor(jsonObject.getString("colorh"));
                        try {
                            JSONObject images = new JSONObject(jsonObject.optString("images"));
                            magazineFooter.setImage(Requests.url + images.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazine.setBottomSlides(magazineFooters);

                // Each news item needs "publish_at", "colorh", "categories" and "is_video"; if any
                // is missing, the rest of that item stays unset while the item remains in the
                // list.
                JSONArray list_1 = response.optJSONArray("list_1");
                for (int i = 0; i < list_1.length(); i++) {
                    news = new NewsModel();
                    firstNewsList.add(news);
                    try {
                        JSONObject jsonObject = list_1.getJSONObject(i);
                        String id = jsonObject.optString("id");
                        news.setId(Double.valueOf(id));
                        news.setTitle(jsonObject.optString("title"));
                        news.setDate(jsonObject.getString("publish_at"));
                        news.setColor(jsonObject.getString("colorh"));
                        JSONArray categories = jsonObject.getJSONArray("categories");
                        // With several categories, skip the list's own category when picking the title
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject category_1 = categories.getJSONObject(j);
                            String id1 = category_1.getString("id");
                            // With several categories, the last one whose id differs from the
                            // list's category wins. For example, with list category 5 and
                            // categories [5 "A", 8 "B"] the title is "B"; with only [5 "A"] it is
                            // "A"; with [8 "B", 9 "C"] it is "C".
                            if (categories.length() > 1) {
                                if (!id1.equals(String.valueOf(list_category_id_1))) {
                                    news.setCategory_title(category_1.getString("title"));
                                }
                            } else {
                                news.setCategory_title(category_1.getString("title"));
                            }
                        }
                        if(jsonObject.getString("is_video").equals("1")){
                            news.setIsVideo(true);
                        }else {
                            news.setIsVideo(false);
                        }
                        try {
                            JSONObject images = new JSONObject(jsonObject.optString("images"));
                            news.setImage(Requests.url + images.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazine.setFirstList(firstNewsList);

                // Second news list, parsed like the first; the category title is picked against
                // list_category_id_2.
                JSONArray list_2 = response.optJSONArray("list_2");
                for (int i = 0; i < list_2.length(); i++) {
                    news = new NewsModel();
                    secondNewsList.add(news);
                    try {
                        JSONObject jsonObject = list_2.getJSONObject(i);

                        String id = jsonObject.optString("id");
                        news.setId(Double.valueOf(id));
                        news.setTitle(jsonObject.optString("title"));
                        news.setDate(jsonObject.getString("publish_at"));
                        news.setColor(jsonObject.getString("colorh"));
                        JSONArray categories = jsonObject.getJSONArray("categories");
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject category_1 = categories.getJSONObject(j);
                            String id1 = category_1.getString("id");
                            if (categories.length() > 1) {
                                if (!id1.equals(String.valueOf(list_category_id_2))) {
                                    news.setCategory_title(category_1.getString("title"));
                                }
                            } else {
                                news.setCategory_title(category_1.getString("title"));
                            }
                        }
                        if(jsonObject.getString("is_video").equals("1")){
                            news.setIsVideo(true);
                        }else {
                            news.setIsVideo(false);
                        }
                        try {
                            JSONObject images = new JSONObject(jsonObject.optString("images"));
                            news.setImage(Requests.url + images.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazine.setSecondList(secondNewsList);

                // Third news list, parsed like the first; the category title is picked against
                // list_category_id_3.
                JSONArray list_3 = response.optJSONArray("list_3");
                for (int i = 0; i < list_3.length(); i++) {
                    news = new NewsModel();
                    thirdNewsList.add(news);
                    try {
                        JSONObject jsonObject = list_3.getJSONObject(i);

                        String id = jsonObject.optString("id");
                        news.setId(Double.valueOf(id));
                        news.setTitle(jsonObject.optString("title"));
                        news.setDate(jsonObject.getString("publish_at"));
                        news.setColor(jsonObject.getString("colorh"));
                        JSONArray categories = jsonObject.getJSONArray("categories");
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject category_1 = categories.getJSONObject(j);
                            String id1 = category_1.getString("id");
                            if (categories.length() > 1) {
                                if (!id1.equals(String.valueOf(list_category_id_3))) {
                                    news.setCategory_title(category_1.getString("title"));
                                }
                            } else {
                                news.setCategory_title(category_1.getString("title"));
                            }
                        }
                        if(jsonObject.getString("is_video").equals("1")){
                            news.setIsVideo(true);
                        }else {
                            news.setIsVideo(false);
                        }
                        try {
                            JSONObject images = new JSONObject(jsonObject.optString("images"));
                            news.setImage(Requests.url + images.optString("original"));
                        } catch (Throwable t) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                magazine.setThirdList(thirdNewsList);
                // Published only after every section is filled, so other screens see either null
                // or the complete model from this response.
                Requests.magazine = magazine;

                // On the success path this is the only place that hides the loading overlay that
                // verifyLogin showed.
                loading.setVisibility(View.GONE);
                // firstName comes from the preferences reread in verifyLogin, so a missing saved
                // name shows as "0".
                new SweetAlertDialog(LoginActivity.this)
                        .setTitleText(firstName + " عزیز! خوش آمدی")
                        .setContentText("ورود شما با موفقیت انجام شد")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Finishing after the start removes the login screen from the back
                                // stack, so Back from MainActivity does not return here.
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showError(getString(R.string.server_error));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showError(getString(R.string.server_error));
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Uses the root view's window token, which is valid whichever step is currently showing.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(loginRoot.getWindowToken(), 0);
    }

    /** Ends the loading that a request started and tells the student why it failed. */
    private void showError(String message) {
        loading.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so callers hide the keyboard first to make this
        // call show it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
