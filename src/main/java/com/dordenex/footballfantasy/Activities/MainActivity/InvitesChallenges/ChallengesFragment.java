/*
 * Shows the user's pending challenges in a swipe-to-refresh list, accepts or rejects each one
 * through the API, and opens the challenged team when its title is tapped. The class never fetches
 * the list itself. A swipe, or a successful accept or reject, calls loader.loadChallenges(), and
 * rows change only when loadData is later called with a new list. loadData refills the one items
 * list that the adapter also reads, switches the empty message on or off, and stops the refresh
 * spinner. Row taps arrive in onItemClick, which branches on the tapped view's id.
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
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.ChallengeListItem;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChallengesFragment extends Fragment implements OnRowItemClickListener {

    public SwipeRefreshLayout swipeLayout;
    public RelativeLayout loading;
    private ProgressBar loadingProgressBar;
    private RecyclerView list;
    private TextView noChallenges;

    /**
     * Shared with the adapter by reference. Replacing this object instead of changing its contents
     * would leave the adapter showing the old rows.
     */
    private List<ChallengeListItem> items = new ArrayList<>();
    private ChallengeListAdapter adapter;

    /**
     * A Retrofit service built from the shared client when the fragment instance is created, and
     * used for both the accept and the reject call.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    /**
     * The callback this fragment uses to ask for a reload. It is the only way the class starts a
     * new fetch of challenges.
     */
    public interface ChallengeLoader{
        void loadChallenges();
    }
    /**
     * Public and never assigned in this class, so it must be set from outside before the user
     * swipes or acts on a row; otherwise loadChallenges is called on null.
     */
    public ChallengeLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invitations_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeLayout = view.findViewById(R.id.swipe_layout);
        list = view.findViewById(R.id.list);
        noChallenges = view.findViewById(R.id.no_invites);
        loading = view.findViewById(R.id.loading);
        loadingProgressBar = view.findViewById(R.id.loading_progressBar);

        // The layout is shared with InvitationsFragment, so the empty-state text is overwritten
        // here with a message about challenges.
        noChallenges.setText("You don't have any challenges");

        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);

        // The adapter gets this fragment as its listener, so every tap on a row's title, accept or
        // reject view ends up in onItemClick below.
        adapter = new ChallengeListAdapter(items ,this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        // A pull-down only asks the loader to reload. The spinner keeps turning until loadData
        // calls setRefreshing(false).
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loader.loadChallenges();

            }
        });
    }

    /**
     * Copies the given items into the existing list instead of swapping the reference, because the
     * adapter holds that same list. For example, passing an empty list clears every row and shows
     * the empty message.
     */
    public void loadData(List<ChallengeListItem> items) {

        this.items.clear();

        for (ChallengeListItem item : items){
            this.items.add(item);
        }

        // Must come after the copy, so the RecyclerView rebinds against the new contents.
        adapter.notifyDataSetChanged();

        if(this.items.size() == 0){
            noChallenges.setVisibility(View.VISIBLE);
        }
        else {
            noChallenges.setVisibility(View.GONE);
        }

        // Ends the refresh animation started by a swipe. It also runs when the reload came from an
        // accept or reject and no swipe is in progress.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()){
            case R.id.accept:
                // The loading overlay goes up before the request, and each result path below takes
                // it down again.
                Functions.showLoading(loading);
                api_calls.acceptChallenge(FantasyFootball.site_id
                        , FantasyFootball.access_token
                        , items.get(position).getId())
                        .enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                // A response with no body, such as one with an error status, is
                                // sent to onFailure, so it gets the same generic error toast.
                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                // The callback can arrive after the fragment has left its
                                // activity. getActivity and getString need it attached, so nothing
                                // is touched otherwise.
                                if(!isDetached() && isAdded()) {

                                    Functions.hideLoading(loading);
                                    // On success it shows a toast and reloads. Otherwise it shows
                                    // the first message from the body's error list as is.
                                    if (response.body().isSuccess()) {

                                        Functions.showToast(getActivity(), "Challenge accepted.");

                                        loading.setVisibility(View.GONE);

                                        // The accepted challenge disappears only when the loader's
                                        // result reaches loadData; until then the old row stays
                                        // visible.
                                        reloadMaindata();

                                    }

                                    else
                                        Functions.showToast(getActivity(), response.body().getErrors().get(0));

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

            // Reject follows the same steps as accept, but calls rejectChallenge with the row's id
            // and does not set the overlay to GONE a second time.
            case R.id.reject:
                Functions.showLoading(loading);
                api_calls.rejectChallenge(FantasyFootball.site_id
                        , FantasyFootball.access_token
                        , items.get(position).getId())
                        .enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                if(!isDetached() && isAdded()) {

                                    Functions.hideLoading(loading);
                                    if (response.body().isSuccess()) {

                                        Functions.showToast(getActivity(), "Challenge rejected.");

                                        reloadMaindata();

                                    }

                                    else
                                        Functions.showToast(getActivity(), response.body().getErrors().get(0));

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

            // Tapping the title area opens SingleTeamActivity for the challenging team, passing
            // its id and name as "team_id" and "team_name".
            case R.id.titles_layout:
                Intent intent = new Intent(getActivity(), SingleTeamActivity.class);
                intent.putExtra("team_id",items.get(position).getTeam_id());
                intent.putExtra("team_name",items.get(position).getTeam_name());
                startActivity(intent);

                break;
        }
    }

    /**
     * The same reload used after a successful accept or reject. It also needs loader to be set.
     */
    public void reloadMaindata() {
        loader.loadChallenges();
    }
}
