/*
 * Fills the home screen from static data already loaded into Requests and from the user name saved
 * in the LoginPrefsFile preferences. It shows the current course package, level, remaining
 * sessions and a progress bar, plus two horizontal RecyclerViews for header and footer items. When
 * Requests reports unread messages, the inbox icon shakes after a delay, and tapping the icon
 * opens InboxActivity. Tapping the schedule area opens ScheduleActivity with a shared-element
 * transition and passes reveal coordinates worked out from view sizes. Both adapters sit in public
 * static fields that are replaced each time the view is set up.
 */
package com.quadazo.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadazo.android.R;
import com.quadazo.android.activities.InboxActivity;
import com.quadazo.android.activities.ScheduleActivity;
import com.quadazo.android.adapters.HomepageFooterAdapter;
import com.quadazo.android.adapters.HomepageHeaderAdapter;
import com.quadazo.android.models.Requests;

/**
 * Show homepage information (package information, user name, header, footer, and ...)
 */
public class HomePageFragment extends Fragment {

    /**
     * Replaced with a new adapter each time onActivityCreated runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static HomepageHeaderAdapter adapter;
    @SuppressLint("StaticFieldLeak")
    public static HomepageFooterAdapter footerAdapter;

    /**
     * Counts how many times the shake animation has started; it is shared across inboxAnimate
     * calls and never reset.
     */
    int animationCount = 0;
    ImageView inboxIcon;

    /**
     * After a 1000 ms delay, shakes the inbox icon. Each shake moves 0 to 10 px, then 10 to 0 px,
     * at 120 ms per step, so one shake takes 240 ms. On the first call, the count becomes 1 at the
     * first start; the end sees 1 < 2 and restarts, so the count becomes 2 and the second end
     * stops. That makes two shakes. A later call starts at count 2, so it shakes only once.
     */
    public void inboxAnimate(){

        int inboxAnimiationDelay = 1000;

        // A Handler built without a Looper posts to the calling thread's looper, which is the main
        // thread here.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                //Animations
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(inboxIcon, "translationX", 0, 10).setDuration(120);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(inboxIcon, "translationX", 10, 0).setDuration(120);

                final AnimatorSet animatorSet = new AnimatorSet();
                // before makes the two moves run one after the other rather than together.
                animatorSet.play(objectAnimator1).before(objectAnimator2);
                //Animations

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        animationCount++;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Restarting from onAnimationEnd triggers onAnimationStart again, which is
                        // what raises the count and ends the loop.
                        if (animationCount < 2) {
                            animatorSet.start();
                        }
                    }
                });
                animatorSet.start();


            }
        }, inboxAnimiationDelay);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inboxIcon = (ImageView) getView().findViewById(R.id.inbox_icon);

        // The shake runs only when the unread count is above zero.
        if (Requests.unreadMessageCount > 0) {
            inboxAnimate();
        }

        //set User Name
        TextView userName = (TextView) getView().findViewById(R.id.user_name);

        //load user Name from shared Preferences
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        // If no name is saved, the label reads just " ! ".
        String curentUserName = sharedPreferences.getString("firstName", "");

        userName.setText(curentUserName + " ! ");
        //set User Name


        TextView packageName = (TextView) getView().findViewById(R.id.package_name);
        TextView levelNumber = (TextView) getView().findViewById(R.id.level_number);
        TextView courseRemainingSession = (TextView) getView().findViewById(R.id.remaining_qty);
        ProgressBar semesterProgress = (ProgressBar) getView().findViewById(R.id.progress);

        final FrameLayout gradientShape = (FrameLayout) getView().findViewById(R.id.gradient_shape);

        final FrameLayout scheduleLayout = (FrameLayout) getView().findViewById(R.id.schedule_layout);

        // When no course details are loaded, these views keep their layout defaults and the
        // schedule area gets no click listener.
        if (Requests.curentCourseDetails != null) {
            packageName.setText(Requests.curentCourseDetails.getCurentCourseDetailsPackage());
            levelNumber.setText("Level: " + Requests.curentCourseDetails.getLevel() + " | ");
            courseRemainingSession.setText(Requests.curentCourseDetails.getRemainingQty() + " جلسه باقیمانده");

            // The session counts are strings parsed with Integer.valueOf; a non-numeric value
            // throws NumberFormatException. For example, sessionQty "20" and remainingQty "5" give
            // max 20 and progress 15.
            semesterProgress.setMax(Integer.valueOf(Requests.curentCourseDetails.getSessionQty()));
            semesterProgress.setProgress(Integer.valueOf(Requests.curentCourseDetails.getSessionQty()) - Integer.valueOf(Requests.curentCourseDetails.getRemainingQty()));

            scheduleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Shared Element Animation
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "transition");
                    // The reveal point sits at the left edge of the gradient shape: width 1000
                    // minus shape width 200 gives X 800. For Y, getY is relative to the parent, so
                    // y 400 plus height 300 minus 30 gives Y 670.
                    int revealX = scheduleLayout.getWidth() - gradientShape.getWidth();
                    int revealY = (int) (scheduleLayout.getY() + scheduleLayout.getHeight() - 30);

                    Intent intent = new Intent(getActivity(), ScheduleActivity.class);
                    intent.putExtra(ScheduleActivity.EXTRA_CIRCULAR_REVEAL_X, revealX);
                    intent.putExtra(ScheduleActivity.EXTRA_CIRCULAR_REVEAL_Y, revealY);

                    ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                    //Shared Element Animation
                }
            });

        }


        //Home Page Header and Footer
        RecyclerView headerRecycler = (RecyclerView) getView().findViewById(R.id.header_recycler);
        headerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        headerRecycler.setNestedScrollingEnabled(false);

        // The adapter receives the list object held in Requests, not a copy made here.
        adapter = new HomepageHeaderAdapter(getActivity(), Requests.homepageHeaders);
        headerRecycler.setAdapter(adapter);


        RecyclerView footerRecycler = (RecyclerView) getView().findViewById(R.id.footer_recycler);
        footerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        footerRecycler.setNestedScrollingEnabled(false);

        footerAdapter = new HomepageFooterAdapter(getActivity(), Requests.homepagefooters);
        footerRecycler.setAdapter(footerAdapter);

        TextView footerTitle = (TextView) getView().findViewById(R.id.footer_title);
        // Hides the footer heading when there are no footer items; homepagefooters must not be
        // null.
        if (Requests.homepagefooters.isEmpty()) {
            footerTitle.setVisibility(View.GONE);
        }


        inboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InboxActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }
}
