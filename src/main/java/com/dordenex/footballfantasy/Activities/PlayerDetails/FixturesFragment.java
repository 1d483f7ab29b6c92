/*
 * Shows fixtures as a vertical list. onViewCreated finds the RecyclerView and gives it a layout
 * manager, so setAdapter can only work once the view exists, because it uses that RecyclerView
 * directly.
 */
package com.dordenex.footballfantasy.Activities.PlayerDetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.POJOs.Fixture;
import com.dordenex.footballfantasy.R;

import java.util.ArrayList;
import java.util.List;

public class FixturesFragment extends Fragment {
    private RecyclerView fixtures_RecyclerView;
    private FixturesAdapter adapter;
    private List<Fixture> fixtures = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fixtures_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fixtures_RecyclerView = view.findViewById(R.id.list);
        fixtures_RecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Each call replaces the list and builds a fresh adapter instead of notifying the old one. An
     * empty list hides the RecyclerView with GONE, and any other list shows it again.
     */
    public void setAdapter(List<Fixture> fixtures) {
        this.fixtures = fixtures;

        if (this.fixtures.isEmpty()) {
            fixtures_RecyclerView.setVisibility(View.GONE);
        } else {
            fixtures_RecyclerView.setVisibility(View.VISIBLE);
        }

        adapter = new FixturesAdapter(this.fixtures);
        fixtures_RecyclerView.setAdapter(adapter);
    }
}
