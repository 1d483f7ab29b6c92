/*
 * Hosts two child fragments, settings in container1 and history in container2, and switches
 * between them with a two-tab bar. A switch toggles the visibility of the containers and never
 * replaces a fragment. ButterKnife binds the views in onCreateView, and onDestroyView unbinds
 * them. The history tab loads once, through a 200 ms delayed post that reads
 * FantasyFootball.myTeam. Clicks and settings updates are forwarded to the settings child.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer;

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
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

public class MyPlayersContainerFragment extends Fragment implements View.OnClickListener {


    @BindView(R.id.tabs)
    TabLayout tabs_TabLayout;
    @BindView(R.id.container1)
    FrameLayout container1_FrameLayout;
    @BindView(R.id.container2)
    FrameLayout container2_FrameLayout;

    private HistoryFragment historyFragment;
    private SettingsFragment settingsFragment;


    Unbinder unbinder;

    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_team_container, container, false);
        // The Unbinder is kept so onDestroyView can clear these bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Tab 0 is points (settings) and tab 1 is history; these indexes must match the cases in
        // showFragment.
        tabs_TabLayout.addTab(tabs_TabLayout.newTab().setText(getString(R.string.my_player_points)));
        tabs_TabLayout.addTab(tabs_TabLayout.newTab().setText(getString(R.string.my_players_history)));
        // A recreated view (after a rotation, or a pager that rebuilt this page) finds both
        // children still held by the child fragment manager: those are kept, not added again.
        Fragment restored = getChildFragmentManager().findFragmentByTag("0");
        // A non-null restored means the settings fragment already exists under tag "0", and the
        // history fragment is then looked up under tag "1".
        historyFragment = restored == null ? HistoryFragment.newInstance(getActivity(), HistoryFragment.HISTORY) : (HistoryFragment) getChildFragmentManager().findFragmentByTag("1");
        Functions.setTabsFont(tabs_TabLayout, getActivity());

        settingsFragment = restored == null ? new SettingsFragment() : (SettingsFragment) restored;
        // Cleared first, so a recreated view does not pile up entries; index 0 is settings and
        // index 1 is history.
        fragments.clear();
        fragments.add(settingsFragment);
        fragments.add(historyFragment);

        // Adding only on a fresh start keeps a second pair of fragments from being stacked into
        // the containers.
        if (restored == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.container1, settingsFragment, "0")
                    .add(R.id.container2, historyFragment, "1")
                    .commit();
        }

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

        // The first added tab is already selected, so select() here does not reach onTabSelected;
        // showFragment(0) is therefore called directly.
        tabs_TabLayout.getTabAt(0).select();
        showFragment(0);
    }

    List<Fragment> fragments = new ArrayList<>();

    /**
     * Only the delayed runnable sets this to true, so leaving tab 1 and coming back within 200 ms
     * posts a second load.
     */
    boolean isFirstLoaded = false;

    void showFragment(int index) {
        // Both containers are hidden first, so exactly one is shown for index 0 or 1; any other
        // index leaves both hidden.
        hideAllFragments();

        switch (index) {
            case 0:
                container1_FrameLayout.setVisibility(View.VISIBLE);
                break;

            case 1:
                container2_FrameLayout.setVisibility(View.VISIBLE);
                if (!isFirstLoaded) {
                    // load the history once, shortly after the tab is first shown
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            historyFragment.currentTeam = FantasyFootball.myTeam;
                            // With history present it loads the newest entry; three entries, for
                            // example, give index 2. An empty history shows the no-history message
                            // instead.
                            if (FantasyFootball.myTeam.history.size() != 0)
                                historyFragment.updateMyTeamHistory(FantasyFootball.myTeam.id, FantasyFootball.myTeam.history.get(FantasyFootball.myTeam.history.size() - 1));
                            else historyFragment.showNoMyHistoryMessage();
                            isFirstLoaded = true;
                        }
                    }, 200);
                }
                break;
        }
    }

    void hideAllFragments() {
        container1_FrameLayout.setVisibility(View.GONE);
        container2_FrameLayout.setVisibility(View.GONE);
    }

    public void update(TeamCompleteInfo my_team) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the three bound view fields are null until onCreateView runs again.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // settingsFragment is assigned in onViewCreated, so forwarded clicks and
        // updateTeamSettings need the view to have been created.
        settingsFragment.onClick(v);
    }

    public void updateTeamSettings(boolean reset){
        settingsFragment.updateTeamSettings(reset);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls that arrive before onViewCreated has assigned
        // settingsFragment; becoming hidden removes the settings bubble.
        if (!isVisibleToUser && settingsFragment != null) settingsFragment.removeBubble();
    }
}
