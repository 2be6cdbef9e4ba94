/*
 * Builds the magazine screen from data already held in Requests.magazine. It shows two horizontal
 * carousels for the top and bottom slides, followed by up to three titled horizontal lists, each
 * with an "all" button. onCreateView inflates the layout first; onActivityCreated then runs, finds
 * views through getView() and attaches adapters. It calls setFirstList, setSecondList and
 * setThirdList only for lists that are not empty, and each of those reveals its title and button.
 * Each "all" button opens AllNewsActivity with category extras and then stays unclickable for
 * three seconds.
 */
package com.quadazo.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadazo.android.R;
import com.quadazo.android.activities.AllNewsActivity;
import com.quadazo.android.adapters.HomepageFooterAdapter;
import com.quadazo.android.adapters.MagazineHeaderAdapter;
import com.quadazo.android.adapters.NewsAdapter;
import com.quadazo.android.models.Requests;

@SuppressLint("StaticFieldLeak")
public class MagazineFragment extends Fragment {

    /**
     * Public static adapters outlive any one fragment instance and are replaced each time
     * onActivityCreated or a list setter runs, so they always point at the adapters of the most
     * recently built view.
     */
    public static MagazineHeaderAdapter adapter;
    public static HomepageFooterAdapter footerAdapter;
    /**
     * All three list setters assign this one field, so after onActivityCreated it holds the
     * adapter of the last non-empty list; for example, if only the first and second lists have
     * items, it refers to the second list's adapter.
     */
    public static NewsAdapter newsAdapter;

    public MagazineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the layout inflated by onCreateView here, because onCreateView
        // finishes before onActivityCreated is called.
        RecyclerView headerRecycler = (RecyclerView) getView().findViewById(R.id.magazine_header_recycler);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        headerRecycler.setLayoutManager(layoutManager);
        // Turning off nested scrolling stops this inner horizontal list from sending nested-scroll
        // events to any scrolling parent.
        headerRecycler.setNestedScrollingEnabled(false);
        adapter = new MagazineHeaderAdapter(getActivity(), Requests.magazine.getTopSlides());
        headerRecycler.setAdapter(adapter);

        RecyclerView footerRecycler = (RecyclerView) getView().findViewById(R.id.footer_recycler);
        LinearLayoutManager footerManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        footerRecycler.setLayoutManager(footerManager);
        footerRecycler.setNestedScrollingEnabled(false);
        footerAdapter = new HomepageFooterAdapter(getActivity(), Requests.magazine.getBottomSlides());
        footerRecycler.setAdapter(footerAdapter);

        TextView footerTitle = (TextView) getView().findViewById(R.id.footer_title);
        // Only the title is hidden for an empty bottom list; the footer recycler still receives an
        // adapter built over that empty list.
        if (Requests.magazine.getBottomSlides().isEmpty()){
            footerTitle.setVisibility(View.GONE);
        }
        // Each list's title and "all" button are made visible only inside its setter, so an empty
        // list leaves them with whatever visibility the layout gives them.
        if (!Requests.magazine.getFirstList().isEmpty()){
            setFirstList();
        }
        if (!Requests.magazine.getSecondList().isEmpty()){
            setSecondList();
        }
        if (!Requests.magazine.getThirdList().isEmpty()){
            setThirdList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_magazine, container, false);
    }

    /**
     * Fills the first titled list from Requests.magazine.getFirstList() and sets its "all" button
     * to open every item of that list's category; it needs the fragment view to exist, because it
     * looks up views through getView().
     */
    public void setFirstList(){
        TextView firstTitle = (TextView) getView().findViewById(R.id.first_title);
        firstTitle.setVisibility(View.VISIBLE);
        firstTitle.setText(Requests.magazine.getFirsListTitle());
        RecyclerView recyclerView = (RecyclerView)
                getView().findViewById(R.id.last_news);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        newsAdapter = new NewsAdapter(getActivity(), Requests.magazine.getFirstList());
        recyclerView.setAdapter(newsAdapter);
        final TextView allButton = (TextView) getView().findViewById(R.id.all_news);
        allButton.setVisibility(View.VISIBLE);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before starting the activity means repeated taps in the
                // next 3000 ms launch nothing. The Handler is created on the main thread that runs
                // click listeners, so the delayed re-enable also runs there.
                allButton.setClickable(false);
                Intent intent = new Intent(getActivity(), AllNewsActivity.class);
                // The receiving activity gets three extras: the "newsCategory" string, an int
                // "isVideo" flag (0 for this list) and the first list's category id.
                intent.putExtra("newsCategory", "news");
                intent.putExtra("isVideo" , 0);
                intent.putExtra("categoryId", Requests.magazine.getFirsListCategoryId());
                startActivity(intent);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        allButton.setClickable(true);
                    }
                } , 3000);
            }
        });
    }
    /**
     * Same steps as setFirstList, but it uses the second list, the last_educations recycler and
     * the all_educations button, and passes "educations" as the category.
     */
    public void setSecondList(){
        TextView secondTitle = (TextView) getView().findViewById(R.id.second_title);
        secondTitle.setVisibility(View.VISIBLE);
        secondTitle.setText(Requests.magazine.getSecondListTitle());
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.last_educations);
        LinearLayoutManager layoutManager = new
                LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        newsAdapter = new NewsAdapter(getActivity(), Requests.magazine.getSecondList());
        recyclerView.setAdapter(newsAdapter);
        final TextView allButton = (TextView) getView().findViewById(R.id.all_educations);
        allButton.setVisibility(View.VISIBLE);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allButton.setClickable(false);
                Intent intent = new Intent(getActivity(), AllNewsActivity.class);
                intent.putExtra("newsCategory", "educations");
                intent.putExtra("isVideo" , 0);
                intent.putExtra("categoryId", Requests.magazine.getSecondListCategoryId());
                startActivity(intent);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        allButton.setClickable(true);
                    }
                } , 3000);
            }
        });
    }
    /**
     * Same steps as setFirstList, but it uses the third list and the video views; it is the only
     * setter that passes isVideo as 1.
     */
    public void setThirdList(){
        TextView thirdTitle = (TextView) getView().findViewById(R.id.third_title);
        thirdTitle.setVisibility(View.VISIBLE);
        thirdTitle.setText(Requests.magazine.getThirdListTitle());
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.last_videos);
        LinearLayoutManager layoutManager = new
                LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        newsAdapter = new NewsAdapter(getActivity(), Requests.magazine.getThirdList());
        recyclerView.setAdapter(newsAdapter);
        final TextView allButton = (TextView) getView().findViewById(R.id.all_videos);
        allButton.setVisibility(View.VISIBLE);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allButton.setClickable(false);
                Intent intent = new Intent(getActivity(), AllNewsActivity.class);
                intent.putExtra("newsCategory", "videos");
                // This is the only list that sends isVideo 1, which marks the opened category as
                // video content for AllNewsActivity.
                intent.putExtra("isVideo" , 1);
                intent.putExtra("categoryId", Requests.magazine.getThirdListCategoryId());
                startActivity(intent);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        allButton.setClickable(true);
                    }
                } , 3000);
            }
        });
    }

}
