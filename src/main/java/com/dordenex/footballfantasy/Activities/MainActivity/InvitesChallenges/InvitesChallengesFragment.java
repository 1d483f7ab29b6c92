/*
 * Shows league invitations and 1-on-1 challenges on two tabs of a pager, and fills both pages from
 * a single server request. onViewCreated creates the child pages and the custom tab titles, sets
 * itself as each child's loader, and then starts the first loadChallenges; the children can start
 * it again through that loader reference. Each response updates both lists, the tab titles with
 * their counts and the activity's invitations badge, then hides the loading overlay and stops both
 * children's swipe-refresh spinners. Choosing a tab dims both titles and then restores full
 * opacity on the chosen one.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Constants;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.ViewPagerAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class InvitesChallengesFragment extends Fragment implements ChallengesFragment.ChallengeLoader {
    private TabLayout tabs;
    private ViewPager viewpager;
    private TextView tabOne, tabTwo;

    /**
     * Overlay shown when a request starts and hidden on every outcome, whether success, server
     * error or failure.
     */
    public RelativeLayout loading;
    private ProgressBar loadingProgressBar;

    /**
     * One Retrofit service per fragment instance, built from the shared client.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    /**
     * Both children are created in setupViewPager, so they stay null until onViewCreated has run;
     * loadChallenges and its callbacks use them directly.
     */
    private InvitationsFragment invitationsFragment;
    private ChallengesFragment challengesFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invites_challenges_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabs = (TabLayout) view.findViewById(R.id.tabs);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        loading = (RelativeLayout) view.findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);

        // The adapter must be set before setupWithViewPager so that the TabLayout gets one tab per
        // page; setupTabs then relies on tabs 0 and 1 existing.
        setupViewPager();
        tabs.setupWithViewPager(viewpager);

        setupTabs();

        // The pager starts on page 0, so only the first title starts at full opacity.
        disableAllTabs();
        setTabAlpha(tabs.getTabAt(0));

        // Has to run after setupViewPager, which creates these children.
        challengesFragment.loader = this;
        invitationsFragment.loader = this;

        loadChallenges();
    }

    @Override
    public void loadChallenges() {
        Functions.showLoading(loading);
        api_calls.getinvitesChallenges(FantasyFootball.site_id, FantasyFootball.access_token).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A missing body, as with a non-2xx reply, is sent to onFailure so that the
                // spinners stop and the general error toast is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Once the fragment is no longer attached, calls such as getActivity() or
                // getString would have no host, so all UI work is skipped.
                if (isDetached() || !isAdded()) {
                    return;
                }
                if (response.body().isSuccess()) {
                    invitationsFragment.loadData(response.body().getInvite_list());
                    challengesFragment.loadData(response.body().getChallenge_list());
                    // Both spinners are stopped because either child may have started the refresh.
                    challengesFragment.swipeLayout.setRefreshing(false);
                    invitationsFragment.swipeLayout.setRefreshing(false);

                    int invites = response.body().getInvite_list().size();
                    int challenges = response.body().getChallenge_list().size();
                    // An empty list keeps the plain title; for example, 3 invites give
                    // "LEAGUE\nINVITIATIONS (3)".
                    if (invites == 0) {
                        tabOne.setText("LEAGUE\nINVITIATIONS");
                    } else {
                        tabOne.setText("LEAGUE\nINVITIATIONS (" + invites + ")");
                    }
                    if (challenges == 0) {
                        tabTwo.setText("1-on-1\nCHALLENGES");
                    } else {
                        tabTwo.setText("1-on-1\nCHALLENGES (" + challenges + ")");
                    }

                    // When both lists are empty, the invitations counter is cleared. Otherwise
                    // the sum is shown as unread; for example, 2 invites and 1 challenge show 3.
                    if (response.body().getInvite_list().size() == 0 && response.body().getChallenge_list().size() == 0) {
                        ((MainActivity) getActivity()).clearNotifications(Constants.INVITES);
                    } else {
                        ((MainActivity) getActivity()).showUnreadNotifications(invites + challenges, ((MainActivity) getActivity()).invitationsCounter);
                    }

                    Functions.hideLoading(loading);
                } else {
                    challengesFragment.swipeLayout.setRefreshing(false);
                    invitationsFragment.swipeLayout.setRefreshing(false);
                    Functions.hideLoading(loading);
                    // Only the first error in the response is shown, passed through
                    // Functions.getResponse.
                    Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                // Same cleanup as the success path, so neither spinner nor overlay stays visible
                // after a network failure.
                challengesFragment.swipeLayout.setRefreshing(false);
                invitationsFragment.swipeLayout.setRefreshing(false);
                Functions.hideLoading(loading);
                Functions.showToast(getActivity(), getString(R.string.general_error));
            }
        });
    }

    private void setupViewPager() {
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        invitationsFragment = new InvitationsFragment();
        challengesFragment = new ChallengesFragment();
        adapter.addFragment(invitationsFragment);
        adapter.addFragment(challengesFragment);
        // A limit of 2 keeps both child pages alive while they are off screen, so a load can
        // update the hidden page's list and swipe layout as well.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(adapter);
    }

    private void setupTabs() {
        //Setting custom tab layout to the TabLayout
        final LinearLayout tabOneLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_title_only, null);
        // tabOne and tabTwo are kept so that loadChallenges can rewrite the titles with counts
        // later.
        tabOne = (TextView) tabOneLayout.findViewById(R.id.title);
        tabOne.setText("LEAGUE\nINVITIATIONS");
        tabs.getTabAt(0).setCustomView(tabOneLayout);

        final LinearLayout tabTwoLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_title_only, null);
        tabTwo = (TextView) tabTwoLayout.findViewById(R.id.title);
        tabTwo.setText("1-on-1\nCHALLENGES");
        tabs.getTabAt(1).setCustomView(tabTwoLayout);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with the tapped tab, then moves the highlight to it.
                viewpager.setCurrentItem(tab.getPosition());

                disableAllTabs();
                setTabAlpha(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void disableAllTabs() {
        // The bound of 2 matches the two pages added in setupViewPager; a third tab would stay
        // undimmed.
        for (int i = 0; i < 2; i++) {
            TextView textView = ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title));
            textView.setAlpha(0.4f);
        }
    }

    private void setTabAlpha(TabLayout.Tab tabAt) {
        // Full opacity marks the selected tab against the 0.4 used for the others.
        TextView textView = ((TextView) tabAt.getCustomView().findViewById(R.id.title));
        textView.setAlpha(1f);
    }
}
