/*
 * Lists news categories in a bottom sheet, ticks the selected one, and on a tap reloads the news
 * list for the chosen category. The tap writes the label, selection and category id into static
 * fields of AllNewsActivity, dismisses its sheet, and posts a request with the category id and the
 * stored login values. The JSON reply is turned into NewsModel objects that replace the shared
 * Requests.news list. After that, AllNewsActivity's adapter is refreshed and released for further
 * paging. The loading view on AllNewsActivity is shown when the request starts and hidden on
 * success or failure.
 */
package com.quadazo.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadazo.android.R;
import com.quadazo.android.activities.AllNewsActivity;
import com.quadazo.android.models.CategoryModel;
import com.quadazo.android.models.NewsModel;
import com.quadazo.android.models.Requests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context mContext;
    private List<CategoryModel> categoryList;
    private List<NewsModel> newsList;
    /**
     * Position whose tick is shown; it is fixed at construction and taps do not change it.
     */
    private int selectedIndex;
    /**
     * Reused for each parsed item while a reply is read.
     */
    private NewsModel newsModel;

    public CategoryAdapter(Context context, int index, List<CategoryModel> categories) {

        mContext = context;
        categoryList = categories;
        selectedIndex = index;
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.title.setText(categoryList.get(position).getTitle());



        if (position == selectedIndex) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        // This listener replaces the one the view holder sets in its constructor, so this one is
        // what runs on a tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                AllNewsActivity.category.setText("دسته: "+categoryList.get(position).getTitle());
                AllNewsActivity.mBottomSheetDialog.dismiss();
                AllNewsActivity.selectedCategory = position;
                // getNews takes the id as an argument and its reply arrives later on the callback,
                // so setting categoryId after the call does not change what is requested.
                getNews(categoryList.get(position).getCategoryId());
                AllNewsActivity.categoryId=categoryList.get(position).getCategoryId();

            }
        });

    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);

        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView check;

        CategoryViewHolder(View view) {
            super(view);
            mContext = view.getContext();
            title = view.findViewById(R.id.bottom_sheet_all_text);
            check = view.findViewById(R.id.bottom_sheet_all_tic);
            // The listener set in onBindViewHolder replaces this one, so this empty handler does
            // not run once the row is bound.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private void getNews(final int categoryId) {
        // A fresh list for each request; the reply fills it and it is then handed to Requests.news
        // as a whole.
        newsList = new ArrayList<>();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("category_id", categoryId);

        // Mobile and password come from the "LoginPrefsFile" preferences, and each falls back to
        // "0" when it is not stored.
        SharedPreferences preferences = mContext.getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        String mobileUser = preferences.getString("mobile", "0");
        String passwordUser = preferences.getString("password", "0");
        params.put("mobile",mobileUser);
        params.put("password",passwordUser);

        client.post(Requests.newsUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("newsdata", response.toString());
                Requests.news = null;
                // A missing or non-array "result" is treated as an empty array, which ends with an
                // empty news list.
                JSONArray jsonArray = response.optJSONArray("result");
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                for (int i = 0; i < jsonArray.length(); i++) {

                    // The model is added before parsing, so an item whose parsing throws a
                    // JSONException stays in the list with only the fields set before the failure.
                    newsModel = new NewsModel();
                    newsList.add(newsModel);

                    try {
                        JSONObject newsDetailsObject = jsonArray.getJSONObject(i);
                        newsModel.setIsVideo(false);

                        String id = newsDetailsObject.optString("id");

                        newsModel.setId(Double.valueOf(id));

                        newsModel.setTitle(newsDetailsObject.optString("title"));

                        newsModel.setDate(newsDetailsObject.getString("publish_at"));

                        newsModel.setColor(newsDetailsObject.getString("colorh"));

                        // With several categories, the title kept is that of the last one whose id
                        // differs from the requested id: for ids 5 and 7 with 5 requested,
                        // category 7's title is used. A single category is used whatever its id.
                        JSONArray categories = newsDetailsObject.getJSONArray("categories");
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject category = categories.getJSONObject(j);
                            if (categories.length() > 1) {
                                if (!category.getString("id").equals(String.valueOf(categoryId))) {
                                    newsModel.setCategory_title(category.getString("title"));
                                }
                            } else {
                                newsModel.setCategory_title(category.getString("title"));
                            }
                        }

                        // Only the exact string "1" marks a video; any other value clears the
                        // flag.
                        if (newsDetailsObject.getString("is_video").equals("1")) {
                            newsModel.setIsVideo(true);
                        } else {
                            newsModel.setIsVideo(false);
                        }

                        // "images" holds a JSON object as a string, and its "original" path is
                        // appended to Requests.url. Any failure here, such as a missing images
                        // field, just leaves the image unset.
                        try {
                            JSONObject jsonObject = new JSONObject(newsDetailsObject.optString("images"));
                            String imageUrl = Requests.url + jsonObject.optString("original");
                            newsModel.setImage(imageUrl);
                        } catch (Throwable t) {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The list is swapped in only after all items are parsed; then the adapter is
                // redrawn, and setLoaded lets scrolling request more pages again.
                Requests.news = newsList;
                AllNewsActivity.allNewsAdapter.notifyDataSetChanged();
                AllNewsActivity.allNewsAdapter.setLoaded();
                AllNewsActivity.loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // An array error body is passed to the object handler with a null body, so both
                // failure shapes hide the loading view and show the same toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                AllNewsActivity.loading.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                AllNewsActivity.loading.setVisibility(View.VISIBLE);
            }

        });
    }

}
