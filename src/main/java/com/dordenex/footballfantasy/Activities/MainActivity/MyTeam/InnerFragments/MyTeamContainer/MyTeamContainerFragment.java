/*
 * Hosts the My Team screen's two child fragments, stats and options, and switches between them
 * with a two-tab bar by toggling the visibility of the frame layout each one sits in. On each view
 * creation ButterKnife binds the views and the tabs are built. The children are then reused from
 * the child fragment manager, or created and added under tags "0" and "1", and tab 0 is shown.
 * Callers push new team data through update, which forwards it to both children, and clicks
 * received here are passed on to OptionsFragment.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyTeamContainer;

import android.os.Bundle;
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
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

public class MyTeamContainerFragment extends Fragment implements View.OnClickListener{
    @BindView(R.id.tabs)
    TabLayout tabs_TabLayout;

    @BindView(R.id.container1)
    FrameLayout container1_FrameLayout;
    @BindView(R.id.container2)
    FrameLayout container2_FrameLayout;

    private StatsFragment     statsFragment;
    private OptionsFragment   optionsFragment;

    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    Unbinder unbinder;
    /**
     * Both children in tab order; cleared before refilling so a recreated view does not hold them
     * twice.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_team_container, container, false);
        unbinder = ButterKnife.bind(this, v); //bind the butter knife library
        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        tabs_TabLayout.addTab(tabs_TabLayout.newTab().setText(getString(R.string.my_team_stats)));
        tabs_TabLayout.addTab(tabs_TabLayout.newTab().setText(getString(R.string.my_team_options)));
        Functions.setTabsFont(tabs_TabLayout,getActivity());

        // A recreated view (after a rotation, or a return from the back stack) finds both children
        // still held by the child fragment manager: those are kept, not added again.
        Fragment restored = getChildFragmentManager().findFragmentByTag("0");
        statsFragment   = restored == null ? new StatsFragment() : (StatsFragment) restored;
        // When restored, the options child is looked up by its own tag "1" rather than created, so
        // this field points at the instance the manager actually shows.
        optionsFragment = restored == null ? new OptionsFragment() : (OptionsFragment) getChildFragmentManager().findFragmentByTag("1");

        fragments.clear();
        fragments.add(statsFragment);
        fragments.add(optionsFragment);

        if (restored == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container1, statsFragment, "0")
                    .add(R.id.container2, optionsFragment, "1")
                    .commit();
        }

        tabs_TabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition()); }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // Tab 0 was already selected when it was first added, before the listener existed, so
        // select() does not reach onTabSelected; the direct call below is what hides container2 at
        // start.
        tabs_TabLayout.getTabAt(0).select();
        showFragment(0);
    }

    /**
     * Hides both frames, then shows the one for position i: 0 is container1 (stats), 1 is
     * container2 (options), and any other value leaves both gone. The children stay added, so
     * switching tabs keeps their state.
     */
    void showFragment(int i){
        hideAllFragments();
        switch(i){
            case 0:
                container1_FrameLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                container2_FrameLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    void hideAllFragments(){
        container1_FrameLayout.setVisibility(View.GONE);
        container2_FrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Needs the options child's view to exist, since updateOptions writes straight into its
     * TextViews and check box.
     */
    public void update(TeamCompleteInfo myTeam){
        statsFragment.updateStats(myTeam);
        optionsFragment.updateOptions(myTeam);
    }

    @Override
    public void onClick(View view) {
        optionsFragment.onClick(view);
    }
}
