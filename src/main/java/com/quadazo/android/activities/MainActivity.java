/*
 * Hosts the bottom navigation and the profile image upload. The navigation listener swaps in a new
 * fragment for each of five tabs and styles the status bar to match. onCreate opens the magazine
 * tab when the intent carries "magNotification" and the home tab otherwise. The back key returns
 * to the home tab and leaves only from there. A picked image (request code 100) is cropped square,
 * encoded as a JPEG base64 data URI and handed to upload. On success upload shows the new image in
 * ProfileFragment's static image view and saves its URL in the login preferences.
 */
package com.quadazo.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.fragments.GamificationPage;
import com.quadazo.android.fragments.HomePageFragment;
import com.quadazo.android.fragments.MagazineFragment;
import com.quadazo.android.fragments.MoreFragment;
import com.quadazo.android.fragments.ProfileFragment;
import com.quadazo.android.models.Requests;
import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sinarostami.sweetalert.SweetAlertDialog;
import com.theartofdev.edmodo.cropper.CropImage;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private BottomNavigationView bottomNavigationView;
    /**
     * Created anew on each upload call and shown or dismissed by that request's handler.
     */
    SweetAlertDialog uploadDialog;

    /**
     * Compresses at quality 100, the highest JPEG setting. Base64.DEFAULT inserts line breaks into
     * the encoded text.
     */
    private String encodeImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Each call replaces the container's content and pushes a back stack entry. onBackPressed
     * below does not call super, so the back key does not pop these entries.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 100 is treated as a picked image: its URI is taken from the
        // intent data and a crop with a fixed 1:1 aspect ratio is started.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            CropImage.activity(imageUri)
                    .setAspectRatio(1, 1)
                    .start(this);
        }
        // The crop result returns to this same method under the cropping library's own request
        // code, so picking and cropping share this callback.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Log.d("uri", resultUri.toString());
                // The stream is closed after decoding. An IOException while opening or reading it
                // is logged, and no upload takes place.
                try (InputStream stream = getContentResolver().openInputStream(resultUri)) {
                    Bitmap image = BitmapFactory.decodeStream(stream);
                    // The data URI prefix is prepended to the encoded text before it is sent as
                    // the "image" parameter.
                    String img = "data:image/jpeg;base64," + encodeImage(image);
                    upload(img);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.d("errrr", error.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From any tab other than home, the back key selects home instead of leaving. Selecting
        // home runs the listener, which loads a new home fragment.
        if ((bottomNavigationView.getSelectedItemId() == R.id.navigation_1))
            finish();
        else
            bottomNavigationView.setSelectedItemId(R.id.navigation_1);

    }

    /**
     * Public and static; each onCreate resets it to an empty list.
     */
    public static List<File> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Gives the status bar its first styling. Each tab selection then overrides it.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        images = new ArrayList<>();
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        // Each selection creates a new fragment instance. The first, second, fourth and fifth tabs
        // get a white status bar in light mode. The profile tab gets a transparent bar in dark
        // mode.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.navigation_1: {
                                Fragment fragment = new HomePageFragment();
                                loadFragment(fragment);
                                StatusBarUtil.setColor(MainActivity.this, Color.WHITE, 0);
                                StatusBarUtil.setLightMode(MainActivity.this);
                                return true;
                            }
                            case R.id.navigation_2: {
                                Fragment fragment = new MagazineFragment();
                                loadFragment(fragment);
                                StatusBarUtil.setColor(MainActivity.this, Color.WHITE, 0);
                                StatusBarUtil.setLightMode(MainActivity.this);
                                return true;
                            }
                            case R.id.navigation_3: {
                                Fragment fragment = new ProfileFragment();
                                loadFragment(fragment);
                                StatusBarUtil.setTransparentForImageView(MainActivity.this, null);
                                StatusBarUtil.setDarkMode(MainActivity.this);
                                return true;
                            }
                            case R.id.navigation_4: {
                                Fragment fragment = new GamificationPage();
                                loadFragment(fragment);
                                StatusBarUtil.setColor(MainActivity.this, Color.WHITE, 0);
                                StatusBarUtil.setLightMode(MainActivity.this);
                                return true;
                            }
                            case R.id.navigation_5: {
                                Fragment fragment = new MoreFragment();
                                loadFragment(fragment);
                                StatusBarUtil.setColor(MainActivity.this, Color.WHITE, 0);
                                StatusBarUtil.setLightMode(MainActivity.this);
                                return true;
                            }
                        }
                        // Ids other than the five tabs return false, so that item is not shown as
                        // selected.
                        return false;
                    }
                });
        Fragment fragment;
		/*
		Magazine Notification
		 */
        boolean magNotification = getIntent().getBooleanExtra("magNotification",false);
        if (magNotification) {
            // setSelectedItemId runs the listener, which already loads a fragment of this class.
            // The loadFragment call below then replaces it with a second instance.
            bottomNavigationView.setSelectedItemId(R.id.navigation_2);
            fragment = new MagazineFragment();
        } else {
            bottomNavigationView.setSelectedItemId(R.id.navigation_1);
            fragment = new HomePageFragment();
        }
        loadFragment(fragment);
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // A null tint list leaves each icon in its own colors.
        bottomNavigationView.setItemIconTintList(null);
    }

    public void upload(String profileImage) {
        // A progress dialog with a fixed title; it appears only once the request starts.
        uploadDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.PROGRESS_TYPE, "آپلود عکس");
        AsyncHttpClient client = new AsyncHttpClient();
        SharedPreferences pref = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE);
        String mobile = pref.getString("mobile", "0");
        String password = pref.getString("password", "0");
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("image", profileImage);
        params.put("delete", "0");
        // 100000 milliseconds, that is 100 seconds, applied to this client only.
        client.setTimeout(100000);
        client.post(Requests.imageUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                uploadDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Array-bodied failures are passed on to the JSONObject overload with a null body,
                // which dismisses the dialog and shows the toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                uploadDialog.dismiss();
                Toast.makeText(MainActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("branchesdata", response.toString());
                // optBoolean returns false when "error" is absent, so a response without that
                // field is handled as a success.
                if (!response.optBoolean("error")) {
                    // Shows the uploaded image in the view held by
                    // ProfileFragment.st_profile_image, with a default drawable while it loads.
                    Glide.with(MainActivity.this)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.default_image))
                            .load(response.optString("imageUrl"))
                            .into(ProfileFragment.st_profile_image);
                    // Storing the new URL under "imageUrl" lets later reads of the login
                    // preferences see the updated image.
                    SharedPreferences.Editor editor = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE).edit();
                    editor.putString("imageUrl", response.optString("imageUrl"));
                    editor.apply();
                }
                // Runs whether or not the response reported an error, so the dialog closes in both
                // cases.
                uploadDialog.dismiss();
            }
        });
    }


}
