/*
 * Shows one league's head-to-head fixtures one round at a time, and lets the user switch rounds or
 * open a team. newInstance packs the league id, starting round and member count into the fragment
 * arguments. onViewCreated reads them back, puts an adapter over the shared results list and loads
 * the starting round. loadData fetches a round in the background and, only while the fragment is
 * still added, refills results in place and notifies the adapter. The round dialog and the row
 * clicks both index into that list or into the round range built from starting_round and members.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.SingleLeagueActivity;
import com.dordenex.footballfantasy.Activities.Nameable;
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.H2HMatch;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class H2HMatchCenterFragment extends Fragment implements OnRowItemClickListener, View.OnClickListener {
    /**
     * Argument bundle keys; they only need to differ from one another within this fragment's
     * arguments.
     */
    private static final String LEAGUE_ID = "1";
    private static final String STARTING_ROUND = "2";
    private static final String MEMBERS = "3";

    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    private RelativeLayout selectRound, loading;
    private TextView round_TextView;
    private RecyclerView matchesList;
    private String league_id;
    private int starting_round, members;
    private H2HMatchesAdapter adapter;
    /**
     * Handed to the adapter by reference, so it must be cleared and refilled in place; reassigning
     * it would leave the adapter showing the old list.
     */
    private List<H2HMatch> results = new ArrayList<>();
    private ImageView expandIcon;
    private SingleLeagueActivity singleLeagueActivity;
    private ProgressBar loadingProgressBar;

    /**
     * Passing the values through Fragment.instantiate's argument bundle means the framework
     * restores them when it recreates the fragment, so onViewCreated can always read them.
     */
    public static H2HMatchCenterFragment newInstance(Context context,
                                                     String leagueId,
                                                     int startingRound,
                                                     int members) {
        Bundle bundle = new Bundle();
        bundle.putString(LEAGUE_ID, leagueId);
        bundle.putInt(STARTING_ROUND, startingRound);
        bundle.putInt(MEMBERS, members);
        return (H2HMatchCenterFragment) instantiate(context, H2HMatchCenterFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.results_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectRound = view.findViewById(R.id.select_round);
        round_TextView = view.findViewById(R.id.round);
        expandIcon = view.findViewById(R.id.expand_icon);
        matchesList = view.findViewById(R.id.matches_list);
        loading = view.findViewById(R.id.loading);
        loadingProgressBar = view.findViewById(R.id.loading_progressBar);
        ThreeBounce bounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(bounce);

        matchesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new H2HMatchesAdapter(results, this);
        matchesList.setAdapter(adapter);
        selectRound.setOnClickListener(this);
        // The cast requires the host to be a SingleLeagueActivity; any other host throws
        // ClassCastException here.
        singleLeagueActivity = (SingleLeagueActivity) getActivity();

        // Arguments are read before the first loadData call below, because the request needs
        // league_id.
        league_id = getArguments().getString(LEAGUE_ID);
        starting_round = getArguments().getInt(STARTING_ROUND);
        members = getArguments().getInt(MEMBERS);
        // loadData hides the loading view but never shows it, so every caller must show it first,
        // as this line and the round dialog do.
        loading.setVisibility(View.VISIBLE);
        loadData(starting_round);
    }

    /**
     * round is final so the callback can put it in the heading. A null body is handed to onFailure
     * as an HttpException, so both kinds of failure end the same way.
     */
    public void loadData(final int round) {
        api_calls.getH2HMatches(FantasyFootball.site_id, round, league_id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The response can arrive after the fragment is removed; touching its views or
                // calling getString then would fail, so a late result is dropped.
                if (!isDetached() && isAdded()) {
                    // Set even when the server reports failure, so requesting round 5 always shows
                    // "Round 5 matches".
                    round_TextView.setText("Round " + round + " matches");
                    Functions.hideLoading(loading);
                    // On success the list contents are replaced and the adapter notified.
                    // Otherwise only the first server error message is shown and the old rows
                    // stay.
                    if (response.body().isSuccess()) {
                        results.clear();
                        for (H2HMatch match : response.body().getH2h_fixtures_by_round()) {
                            results.add(match);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Functions.showToast(getActivity(), response.body().getErrors().get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // Same guard as onResponse, because getString and the loading view need an
                // attached fragment.
                if (!isDetached() && isAdded()) {
                    Functions.hideLoading(loading);
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_round:
                final Dialog roundsDialog = new Dialog(getActivity());
                roundsDialog.setCancelable(true);
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.simple_list_dialog, null);
                roundsDialog.setContentView(layout);
                ((TextView) layout.findViewById(R.id.title)).setText(getString(R.string.select_round_history));
                ListView listView = roundsDialog.findViewById(R.id.list);
                List<Nameable> rounds = new ArrayList<>();
                // Lists (members - 1) * 2 rounds from starting_round. With starting_round 3 and
                // members 4, i runs from 3 to 8, giving "Round 3" through "Round 8".
                for (int i = starting_round; i < starting_round + (members - 1) * 2; i++) {
                    rounds.add(new RoundName("Round " + i));
                }
                SimpleListAdapter simpleListAdapter = new SimpleListAdapter(rounds);
                // RoundName subtitles are always empty, so the second line of each row is hidden.
                simpleListAdapter.isSecondParamVisible = false;
                listView.setAdapter(simpleListAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Functions.showLoading(loading);
                        // Position maps back to a round the same way the loop built the list: with
                        // starting_round 3, position 2 loads round 5.
                        loadData(starting_round + position);
                        roundsDialog.dismiss();
                    }
                });
                roundsDialog.show();
        }
    }

    /**
     * Called by the adapter's row holders; the id of the tapped view tells which team to open in
     * SingleTeamActivity, passing its id and name.
     */
    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(getActivity(), SingleTeamActivity.class);
        switch (v.getId()) {
            case R.id.home_team:
                // A free round's row shows its one team in the home slot, whichever side it is on.
                intent.putExtra("team_id", results.get(position).getTeam1name() == null ? results.get(position).getTeam2() : results.get(position).getTeam1());
                intent.putExtra("team_name", results.get(position).getTeam1name() == null ? results.get(position).getTeam2name() : results.get(position).getTeam1name());
                startActivity(intent);
                break;
            // The adapter only shows the away label when both names are present, so team2 is set
            // whenever this case can be reached.
            case R.id.away_team:
                intent.putExtra("team_id", results.get(position).getTeam2());
                intent.putExtra("team_name", results.get(position).getTeam2name());
                startActivity(intent);
        }
    }

    /**
     * Minimal Nameable so SimpleListAdapter can list plain round labels; the title is the only
     * data it carries.
     */
    private class RoundName implements Nameable {
        private String title;

        public RoundName(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return "";
        }
    }
}
