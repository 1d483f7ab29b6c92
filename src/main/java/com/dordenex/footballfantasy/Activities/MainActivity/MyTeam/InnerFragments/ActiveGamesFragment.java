/*
 * Shows the user's one-versus-one challenge matches in a pull-to-refresh list. Views are bound in
 * onCreateView, and the adapter and refresh listener are set up in onViewCreated. loadMatches
 * (with the full-screen loading overlay) or a swipe (without it) then calls loadData, which
 * fetches matches asynchronously. On success it rebuilds the shared matches list through
 * populateList and notifies the adapter. The adapter holds this same list instance, so the list
 * must be changed in place and not replaced. Tapping a match whose played value is "1" opens
 * OneVSOneActivity.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.Challenges.ChallengeAdapter;
import com.dordenex.footballfantasy.Activities.OneVSOneActivity.OneVSOneActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.VS_Match;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ActiveGamesFragment extends Fragment implements OnRowItemClickListener {

    Unbinder unbinder;
    /**
     * Retrofit service created once per fragment instance from the shared client.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    private List<VS_Match> matches = new ArrayList<VS_Match>();

    @BindView(R.id.swipe_layout) SwipeRefreshLayout swipeLayout_SwipeRefreshLayout;
    @BindView(R.id.list) RecyclerView list_RecyclerView;
    @BindView(R.id.no_matches) TextView noMatches_TextView;

    private ChallengeAdapter adapter;

    @BindView(R.id.loading_progressBar) ProgressBar loadingProgressBar_ProgressBar;
    @BindView(R.id.loading) RelativeLayout loading_RelativeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activegames_fragment, container,false);

        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar_ProgressBar.setIndeterminateDrawable(threeBounce);

        // The adapter wraps matches itself, so later changes show only after notifyDataSetChanged.
        adapter = new ChallengeAdapter(matches, this);
        list_RecyclerView.setAdapter(adapter);
        list_RecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        swipeLayout_SwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh skips the overlay; each callback branch that reaches the
                        // views stops the spinner.
                        loadData();
                    }
                }
        );
    }

    public void loadMatches() {
        // The overlay is hidden again by whichever callback branch runs.
        Functions.showLoading(loading_RelativeLayout);

        loadData();
    }

    public void loadData() {
        Call<GeneralResponse> call = api_calls.getChallengeMatches(FantasyFootball.site_id, FantasyFootball.access_token);
        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A missing body, such as on a non-2xx response, goes through onFailure so the
                // error toast and the spinner reset live in one place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Callbacks can arrive after the fragment has left its activity, where getString
                // and the bound views are no longer usable, so the result is dropped.
                if (isDetached() || !isAdded())
                    return;

                if (response.body().isSuccess()) {
                    // The empty-state label follows the raw server list, before any header rows
                    // are added.
                    if (response.body().getList().size() == 0)
                        noMatches_TextView.setVisibility(View.VISIBLE);
                    else
                        noMatches_TextView.setVisibility(View.GONE);

                    populateList(response.body().getList());
                    adapter.notifyDataSetChanged();

                    Functions.hideLoading(loading_RelativeLayout);

                    swipeLayout_SwipeRefreshLayout.setRefreshing(false);
                } else {
                    // Only the first server error is shown.
                    Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                    Functions.hideLoading(loading_RelativeLayout);
                    swipeLayout_SwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (isDetached() || !isAdded())
                    return;

                Functions.showToast(getActivity(), getString(R.string.general_error));
                Functions.hideLoading(loading_RelativeLayout);
                swipeLayout_SwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Rebuilds matches as a flat list of header rows (VS_Match built from a title) and match rows.
     * Unplayed matches (played "0") come first, under one header whose text depends on whether a
     * round is in progress. Played matches follow, with a new "Round N" header each time round
     * differs from the previous played match. Example: unplayed U and played A(1), B(1), C(2) give
     * [header, U, Round 1, A, B, Round 2, C]. Played matches are grouped only as far as the server
     * already orders them, so a round that reappears later gets a second header.
     */
    void populateList(List<VS_Match> list) {
        matches.clear();

        // Empty input leaves matches empty, and no header is added.
        if (list.size() == 0)
            return;

        List<VS_Match> unplayedMatches = new ArrayList<VS_Match>();
        for (VS_Match vs_match : list)
            if (vs_match.played.equalsIgnoreCase("0"))
                unplayedMatches.add(vs_match);

        if (unplayedMatches.size() != 0) {
            // The round-in-progress flag is compared as a string, where "0" means no round is
            // running.
            if (FantasyFootball.config.getRound_in_progress().equalsIgnoreCase("0"))
                matches.add(new VS_Match(getString(R.string.unplayed_games)));
            else
                matches.add(new VS_Match("Round " + FantasyFootball.config.current_round + " Games are In Progress"));

            for (VS_Match vs_match : unplayedMatches)
                matches.add(vs_match);
        }

        String last = "";
        for (VS_Match vs_match : list) {
            if (vs_match.played.equalsIgnoreCase("0"))
                continue;
            if (last.equalsIgnoreCase(vs_match.round))
                matches.add(vs_match);
            else {
                last = vs_match.round;
                matches.add(new VS_Match("Round " + last));
                matches.add(vs_match);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; any later access to them sees null.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only rows with played "1" open details, passing that row's id as team_id.
        if (matches.get(position).played.equalsIgnoreCase("1")) {
            Intent intent = new Intent(getContext(), OneVSOneActivity.class);
            intent.putExtra("team_id", matches.get(position).id);
            startActivity(intent);
        }
    }
}
