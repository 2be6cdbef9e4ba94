/*
 * Inflates a layout containing a RecyclerView. Once the host activity exists, it fills the list
 * vertically from a GameAdapter. The adapter is kept in a public static field, so each instance
 * that reaches onActivityCreated replaces the adapter the field pointed to.
 */
package com.quadazo.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadazo.android.R;
import com.quadazo.android.adapters.GameAdapter;

/**
 * Shows the games in a vertical list
 */
public class GamificationFragment extends Fragment {

    @SuppressLint("StaticFieldLeak")
    public static GameAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is non-null here because onCreateView has already returned the inflated view.
        RecyclerView gameRecycler = (RecyclerView) getView().findViewById(R.id.game_recycler);
        gameRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new GameAdapter(getActivity());
        gameRecycler.setAdapter(adapter);
        // With nested scrolling off, the list does not run its own nested scroll and scrolls with
        // its parent instead.
        gameRecycler.setNestedScrollingEnabled(false);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gamification, container, false);
    }
}
