/*
 * Shows the leagues the user belongs to and handles taps on them. loadData fetches the member
 * leagues, keeps those that have a name, refills the list shared with ManageLeaguesAdapter and
 * refreshes it. It runs when the view is created, on pull-to-refresh, after leaving a league, when
 * SingleLeagueActivity returns a refresh flag, and when JoinLeagueFragment joins a league. A tap
 * on a row opens SingleLeagueActivity, in edit mode for admins, while a non-admin's icon tap sends
 * a leave request.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments;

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

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.SingleLeagueActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.LeagueInfoShort;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ManageLeaguesFragment extends Fragment implements OnRowItemClickListener {

    private API_calls api_calls;
    /**
     * Created with the fragment and handed to the adapter, which reads it directly; it must be
     * changed in place, never replaced, or the adapter would keep showing the old list.
     */
    private List<LeagueInfoShort> leagues = new ArrayList<>();
    private RecyclerView leagueList;
    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ManageLeaguesAdapter adapter;

    public ManageLeaguesFragment() {
        api_calls = API_client_master.getClient().create(API_calls.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each request on this screen shows the loading overlay at its start, and every reply path
        // hides it again, directly or through loadData.
        return inflater.inflate(R.layout.manage_leagues_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leagueList = view.findViewById(R.id.league_list);
        loading = view.findViewById(R.id.loading);
        loadingProgressBar = view.findViewById(R.id.loading_progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_layout);

        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);

        leagueList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // The adapter gets this fragment as its click listener, so row and icon taps arrive in
        // onItemClick.
        adapter = new ManageLeaguesAdapter(leagues, this);
        leagueList.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // The first fetch starts as soon as the views are wired, so the list fills without a pull.
        loadData();
    }

    /**
     * Public so JoinLeagueFragment, through MyLeaguesActivity, can ask for a reload after a join;
     * each call shows the overlay and queues a new request.
     */
    public void loadData() {
        Functions.showLoading(loading);

        Call<GeneralResponse> call = api_calls.getMemberLeagues(FantasyFootball.site_id, FantasyFootball.access_token);
        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A missing body, as Retrofit gives for non-2xx replies, is sent to onFailure so
                // the overlay and refresh spinner are cleared there.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isDetached() && isAdded()) {
                    Functions.hideLoading(loading);
                    // Stops the pull-to-refresh spinner in both callbacks, whether the load was
                    // started by a swipe or not.
                    swipeRefreshLayout.setRefreshing(false);

                    if (response.body().isSuccess()) {
                        // The list is cleared only after a successful reply, so a failed refresh
                        // keeps the leagues already shown.
                        leagues.clear();

                        for (LeagueInfoShort item : response.body().getLeagues()) {
                            // Entries without a name are left out here, which keeps the adapter's
                            // null-name check from leaving blank rows.
                            if (item.getLeague_name() != null) {
                                leagues.add(item);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                    else {
                        Functions.showToast(getActivity(), getString(R.string.general_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (!isDetached() && isAdded()) {
                    Functions.hideLoading(loading);
                    swipeRefreshLayout.setRefreshing(false);
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

        // For an admin any tap, on the row or its settings icon, opens the league in edit mode and
        // expects a result, so changes made there can trigger a reload.
        if (leagues.get(position).isLeagueAdmin()) {
            Intent i = new Intent(getActivity(), SingleLeagueActivity.class);
            i.putExtra("league_id", leagues.get(position).getLeague_id());
            i.putExtra("league_name", leagues.get(position).getLeague_name());
            i.putExtra("league_type", leagues.get(position).getType());
            i.putExtra("members", leagues.get(position).getMembers());
            i.putExtra("starting_round", leagues.get(position).getStarting_round());
            i.putExtra("isEdit", true);
            startActivityForResult(i, 1);
        }
        else {
            // The tag set by ManageLeagueRowHolder tells a row tap, which opens a read-only view,
            // from a close-icon tap, which leaves the league.
            if (view.getTag().toString().equalsIgnoreCase("root")) {
                Intent i = new Intent(getActivity(), SingleLeagueActivity.class);
                i.putExtra("league_id", leagues.get(position).getLeague_id());
                i.putExtra("league_name", leagues.get(position).getLeague_name());
                i.putExtra("league_type", leagues.get(position).getType());
                i.putExtra("members", leagues.get(position).getMembers());
                i.putExtra("starting_round", leagues.get(position).getStarting_round());
                i.putExtra("isEdit", false);
                startActivity(i);
            }
            else {

                // The league id is taken from the position at click time, before the list can be
                // refilled by any reload.
                Call<GeneralResponse> call = api_calls.leaveLeague(FantasyFootball.site_id, FantasyFootball.access_token,
                        leagues.get(position).getLeague_id());

                Functions.showLoading(loading);
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (!isDetached() && isAdded()) {
                            if (response.body().isSuccess()) {
                                // On success the overlay is left up because loadData shows it
                                // again and hides it when the new list arrives.
                                loadData();
                                Functions.showToast(getActivity(), "You have successfully left the league.");
                            }
                            else {
                                // Only the first error code is checked; "league_leave_too_late"
                                // gets its own message and every other code shows the general
                                // error.
                                if (response.body().getErrors().get(0).equalsIgnoreCase("league_leave_too_late")) {
                                    Functions.hideLoading(loading);
                                    Functions.showToast(getActivity(), "It is too late to leave this league.");
                                }
                                else {
                                    Functions.hideLoading(loading);
                                    Functions.showToast(getActivity(), getString(R.string.general_error));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        // Like the other callbacks, the overlay is hidden and the toast shown only
                        // while the fragment is still attached.
                        if (!isDetached() && isAdded()) {
                            Functions.hideLoading(loading);
                            Functions.showToast(getActivity(), getString(R.string.general_error));
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity whose result holds refresh set to true causes a reload, whatever
        // the request code; a result with no data is ignored.
        if (data != null) {
            if (data.getBooleanExtra("refresh", false)) {
                loadData();
            }
        }
    }

}
