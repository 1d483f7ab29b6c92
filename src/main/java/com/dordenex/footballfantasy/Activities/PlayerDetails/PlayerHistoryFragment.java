/*
 * Hosts the player history list. The list stays empty until setAdapter receives the history
 * entries and fixtures from the player details response.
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
import com.dordenex.footballfantasy.POJOs.PlayerHistory;
import com.dordenex.footballfantasy.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerHistoryFragment extends Fragment {


    private RecyclerView history_RecyclerView;
    private PlayerHistoryAdapter adapter;
    /**
     * These start empty and are replaced, not appended to, by setAdapter.
     */
    private List<PlayerHistory> items = new ArrayList<>();
    private List<Fixture> fixtures=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.player_history_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        history_RecyclerView=view.findViewById(R.id.list);
        history_RecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

    }

    /**
     * Null lists become empty ones so the adapter can size and search them, and each call builds a
     * fresh adapter. history_RecyclerView is assigned only in onViewCreated, so this must be
     * called after this fragment's view exists.
     */
    public void setAdapter(List<PlayerHistory> items,List<Fixture> fixtures) {

        if(items==null){
            this.items=new ArrayList<>();
        }
        else {
            this.items=items;
        }
        if(fixtures==null){
            this.fixtures=new ArrayList<>();
        }
        else {
            this.fixtures=fixtures;
        }
        adapter = new PlayerHistoryAdapter(this.items,this.fixtures);
        history_RecyclerView.setAdapter(adapter);
    }
}
