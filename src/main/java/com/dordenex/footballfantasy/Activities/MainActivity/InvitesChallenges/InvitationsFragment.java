/*
 * Shows pending league invitations in a swipe-to-refresh list, accepts or rejects each one through
 * the API, and opens the league when its title is tapped. It follows the same pattern as
 * ChallengesFragment. A swipe, or a successful action, calls loader.loadChallenges(), and the rows
 * change only when loadData is handed a new list. loadData refills the items list the adapter
 * shares, switches the no_invites message on or off, and stops the spinner. Row taps reach
 * onItemClick, which branches on the tapped view's id.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges;

import android.content.Intent;
import android.os.Bundle;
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

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.SingleLeagueActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.InviteListItem;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class InvitationsFragment extends Fragment implements OnRowItemClickListener {

    public SwipeRefreshLayout swipeLayout;
    public RelativeLayout loading;
    private ProgressBar loadingProgressBar;
    private RecyclerView list;
    private TextView noInvites;

    /**
     * Shared by reference with InviteListAdapter. loadData changes its contents in place so the
     * adapter keeps seeing the current list.
     */
    private List<InviteListItem> items = new ArrayList<>();
    private InviteListAdapter adapter;

    /**
     * A Retrofit service built from the shared client when the fragment instance is created.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    /**
     * Uses the challenge loader type, so reloading invitations relies on whatever its
     * loadChallenges method does. It is public and must be set from outside before a swipe or a
     * row action.
     */
    public ChallengesFragment.ChallengeLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invitations_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeLayout = view.findViewById(R.id.swipe_layout);
        list = view.findViewById(R.id.list);
        noInvites = view.findViewById(R.id.no_invites);
        loading = view.findViewById(R.id.loading);
        loadingProgressBar = view.findViewById(R.id.loading_progressBar);

        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);

        // This fragment is the adapter's click listener, so taps on a row's title, accept and
        // reject views reach onItemClick.
        adapter = new InviteListAdapter(items ,this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        // A swipe only asks the loader to reload. The spinner stops when loadData runs.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loader.loadChallenges();

            }
        });
    }

    /**
     * Clears the list and adds every given item to it, keeping the same list object the adapter
     * reads. With zero items, the no_invites message is shown instead.
     */
    public void loadData(List<InviteListItem> items) {

        this.items.clear();

        for (InviteListItem item : items){
            this.items.add(item);
        }

        // Called after the copy, so the rows are rebound from the new contents.
        adapter.notifyDataSetChanged();

        if(this.items.size() == 0){
            noInvites.setVisibility(View.VISIBLE);
        }
        else {
            noInvites.setVisibility(View.GONE);
        }

        // Stops the pull-to-refresh spinner whether or not a swipe started it.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()){
            case R.id.accept:
                // The overlay goes up before the request, and every result path takes it down
                // again.
                Functions.showLoading(loading);

                items.get(position).getId();

                // The invitation is named by the id at the tapped position, sent together with the
                // site id and access token.
                api_calls.acceptInvite(FantasyFootball.site_id
                            , FantasyFootball.access_token
                            , items.get(position).getId()
                            ).enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            // A response with no body is handled as a failure and gets the generic
                            // error toast.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // Skips all UI work if the fragment has already left its activity,
                            // since getActivity and getString need it attached.
                            if(!isDetached() && isAdded()) {

                                Functions.hideLoading(loading);
                                // Unlike ChallengesFragment, the first error message is passed
                                // through Functions.getResponse before it is shown.
                                if (response.body().isSuccess()) {

                                    Functions.showToast(getActivity(), "Invitation accepted.");

                                    loading.setVisibility(View.GONE);

                                    // The accepted invite leaves the list only after the loader's
                                    // result reaches loadData.
                                    reloadMaindata();

                                }

                                else
                                    Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));

                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            if(!isDetached() && isAdded()) {

                                Functions.hideLoading(loading);
                                Functions.showToast(getActivity(), getString(R.string.general_error));
                            }
                        }
                    });
                break;

            // Reject follows the same steps as accept, calling rejectInvite with the row's id and
            // reloading on success.
            case R.id.reject:
                Functions.showLoading(loading);
                api_calls.rejectInvite(FantasyFootball.site_id
                        , FantasyFootball.access_token
                        , items.get(position).getId())
                        .enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                // The same null-body rule as for accept: it goes to the failure
                                // path.
                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                if(!isDetached() && isAdded()) {

                                    Functions.hideLoading(loading);
                                    if (response.body().isSuccess()) {

                                        Functions.showToast(getActivity(), "Invitation rejected.");

                                        reloadMaindata();

                                    }

                                    else
                                        Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));

                                }
                            }

                            @Override
                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                if(!isDetached() && isAdded()) {

                                    Functions.hideLoading(loading);
                                    Functions.showToast(getActivity(), getString(R.string.general_error));
                                }
                            }
                        });
                break;

            // Opens SingleLeagueActivity for the invited league, passing its id, name, type and
            // members, with isEdit set to false.
            case R.id.titles_layout:
                Intent intent = new Intent(getActivity(), SingleLeagueActivity.class);
                intent.putExtra("league_id",items.get(position).getLeague_id());
                intent.putExtra("league_name", items.get(position).getLeague_name());
                intent.putExtra("league_type", items.get(position).getType());
                intent.putExtra("members", items.get(position).getMembers());
                intent.putExtra("isEdit", false);
                startActivity(intent);

                break;
        }
    }

    /**
     * Public entry to the same reload used after a successful accept or reject.
     */
    public void reloadMaindata() {
        loader.loadChallenges();
    }
}
