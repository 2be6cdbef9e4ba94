/*
 * Shows a tabbed page. onCreateView inflates a layout holding a ViewPager and a TabLayout.
 * onActivityCreated then builds an adapter with two GamificationFragment pages and links the tabs
 * to the pager. The inner adapter keeps fragments and titles in two parallel lists filled together
 * by addFragment, so index i in each list describes the same page. Both pages write the static
 * GamificationFragment.adapter, so that field ends up holding the adapter of whichever page ran
 * onActivityCreated last.
 */
package com.quadazo.android.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadazo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Games page with tabs
 */
public class GamificationPage extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        // This runs after setupViewPager has set the adapter, so the tabs are created from its
        // getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_gamification, container, false);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Adds to both lists in one call to keep their indexes aligned.
         */
        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position must be between 0 and getCount() - 1, which is 0 or 1 here.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages are nested inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new GamificationFragment(), "مسابقات");
        adapter.addFragment(new GamificationFragment(), "مسابقات من");
        viewPager.setAdapter(adapter);
    }
}
