/*
 * Hosts three tabbed child screens for picking an opponent, active games and invites, and fetches
 * the invite and challenge lists for the third. onViewCreated adds the three tabs and creates the
 * three child fragments, placing each in its own container. It also wires tab selection to
 * showFragment, which hides every container and shows the one whose index matches the tab
 * position. The children stay added the whole time, and only container visibility changes.
 * loadChallenges can also be reached by the challenges child through the ChallengeLoader
 * interface. It calls the server, pushes the challenge list into that child and passes the
 * combined invite and challenge count to MainActivity's notification display.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.Challenges;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges.ChallengesFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.ActiveGamesFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.TeamStats.TeamStatsFragment;
import com.dordenex.footballfantasy.Constants;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChallengeFragment extends Fragment implements ChallengesFragment.ChallengeLoader {
    /**
     * Returned by ButterKnife.bind and used in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.tabs)
    TabLayout tabs_TabLayout;
    @BindView(R.id.container1)
    FrameLayout container1_FrameLayout;
    @BindView(R.id.container2)
    FrameLayout container2_FrameLayout;
    @BindView(R.id.container3)
    FrameLayout container3_FrameLayout;
    /**
     * Each child fragment goes into the container whose number matches its tab position plus one.
     */
    private TeamStatsFragment pickOpponentFragment;
    private ActiveGamesFragment activeGamesFragment;
    private ChallengesFragment challengesFragment;
    /**
     * One Retrofit service instance, created along with the fragment from the shared client.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    /**
     * Filled in tab order in onViewCreated.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.challenge_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order of these calls sets tab positions 0 to 2, which showFragment maps to
        // container1 through container3.
        tabs_TabLayout.addTab(tabs_TabLayout.newTab().setText(getString(R.string.pick_opponent)));
        tabs_TabLayout.addTab(tabs_TabLayout.newTab().setText(getString(R.string.play_onevsone)));
        tabs_TabLayout.addTab(tabs_TabLayout.newTab().setText(getString(R.string.invites_onevsone)));
        Functions.setTabsFont(tabs_TabLayout, getActivity());
        pickOpponentFragment = TeamStatsFragment.newInstance(getActivity(), true);
        activeGamesFragment = new ActiveGamesFragment();
        challengesFragment = new ChallengesFragment();
        // Lets the challenges child ask this fragment to run loadChallenges again.
        challengesFragment.loader = this;
        fragments.add(pickOpponentFragment);
        fragments.add(activeGamesFragment);
        fragments.add(challengesFragment);

        // Tags "0" to "2" match the tab positions. All three children are added in one
        // transaction, so switching tabs only toggles container visibility and never runs another
        // transaction.
        getChildFragmentManager().beginTransaction()
                .add(R.id.container1, pickOpponentFragment, "0")
                .add(R.id.container2, activeGamesFragment, "1")
                .add(R.id.container3, challengesFragment, "2")
                .commit();

        tabs_TabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // TabLayout already selects the first tab added, so select() does not go through
        // onTabSelected here. showFragment(0) is therefore called directly to hide containers 2
        // and 3.
        tabs_TabLayout.getTabAt(0).select();
        showFragment(0);
        //load challenges
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // commit() runs the child transaction later. The 500 ms delay gives
                // challengesFragment time to create the loading and swipeLayout views before
                // loadChallenges touches them.
                loadChallenges();
            }
        }, 500);
    }


    @Override
    public void loadChallenges() {
        // The child's loading indicator is shown before the request, and every branch below hides
        // it again.
        Functions.showLoading(challengesFragment.loading);
        // The request uses the app-wide site id and access token, and Retrofit on Android delivers
        // these callbacks on the main thread.
        api_calls.getinvitesChallenges(FantasyFootball.site_id, FantasyFootball.access_token).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A response with no body, such as one with an error status, is handled as a
                // failure, which also passes through onFailure's attachment check.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Once the fragment has left its activity, getActivity and the child views can no
                // longer be relied on, so the result is dropped.
                if (isDetached() || !isAdded()) {
                    return;
                }
                if (response.body().isSuccess()) {
                    challengesFragment.loadData(response.body().getChallenge_list());
                    challengesFragment.swipeLayout.setRefreshing(false);
                    //update notification icon
                    int invites = response.body().getInvite_list().size(), challenges = response.body().getChallenge_list().size();
                    if (response.body().getInvite_list().size() == 0 && response.body().getChallenge_list().size() == 0) {
                        ((MainActivity) getActivity()).clearNotifications(Constants.INVITES);
                    } else
                        ((MainActivity) getActivity()).showUnreadNotifications((invites + challenges), ((MainActivity) getActivity()).invitationsCounter);
                    Functions.hideLoading(challengesFragment.loading);
                } else {
                    // Only the first error in the response is shown to the user.
                    Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                    challengesFragment.swipeLayout.setRefreshing(false);
                    Functions.hideLoading(challengesFragment.loading);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // Same guard as in onResponse; without it, getString would throw once the fragment
                // is no longer attached.
                if (isDetached() || !isAdded()) {
                    return;
                }
                Functions.showToast(getActivity(), getString(R.string.general_error));
                challengesFragment.swipeLayout.setRefreshing(false);
                Functions.hideLoading(challengesFragment.loading);
            }
        });
    }

    /**
     * The index is a tab position, and any value outside 0 to 2 leaves every container hidden.
     */
    void showFragment(int i) {
        hideAllFragments();
        switch (i) {
            case 0:
                container1_FrameLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                container2_FrameLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                container3_FrameLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * GONE is used so hidden containers take up no layout space.
     */
    void hideAllFragments() {
        container1_FrameLayout.setVisibility(View.GONE);
        container2_FrameLayout.setVisibility(View.GONE);
        container3_FrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the four bound view fields, which must not be used after this point.
        unbinder.unbind();
    }

    /**
     * Asks the active games child to reload its matches, which only works after onViewCreated has
     * created that child.
     */
    public void updateFragments() {
        activeGamesFragment.loadMatches();
    }
}
