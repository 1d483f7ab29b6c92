/*
 * Hosts the team section: a five-page pager (players, team stats, groups, one-versus-one
 * challenges, store) under a row of tab buttons that highlight the chosen page. onClick resets
 * every button, highlights the chosen one, sets the host activity's title and moves the pager. A
 * swipe fires the matching button's click through the page-change listener. The store page also
 * shows the activity's coin bar and info icon, and these are hidden again on leaving it.
 * updateInnerFragments pushes the shared FantasyFootball.myTeam into every child page and the coin
 * count.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.Challenges.ChallengeFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups.GroupsFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer.MyPlayersContainerFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyTeamContainer.MyTeamContainerFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.Store.StoreFragment;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.ViewPagerAdapter;

public class MyTeamFragment extends Fragment implements View.OnClickListener {

    /**
     * Tab labels, one per page, switched between the regular and bold font by resetAllButtons and
     * setButton.
     */
    private TextView myPlayersTitle, teamStatsTitle, standingsTitle, onevsoneTitle, storeTitle;
    public RelativeLayout myTeamSettingsButton;
    private RelativeLayout myTeamStatsButton;
    private RelativeLayout challengeButton;
    private RelativeLayout myGroupsButton;
    private RelativeLayout storeButton;
    private ImageView myTeamIcon, myTeamStatsIcon, challengeIcon, myGroupsIcon, storeIcon;
    private ViewPager viewpager;
    /**
     * Public so code outside this fragment can reach these child pages.
     */
    public MyTeamContainerFragment myTeamContainerFragment;
    public StoreFragment storeFragment;
    private ChallengeFragment challengeFragment;
    private GroupsFragment groupsFragment;
    private MyPlayersContainerFragment myPlayersContainerFragment;
    private MainActivity mainActivity;
    /**
     * Records whether the store extras are showing, so they are hidden once on leaving the store
     * page and not on every later page change.
     */
    private boolean infoIconVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity, because setButton uses this reference for the title.
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.my_team_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myTeamSettingsButton = (RelativeLayout) view.findViewById(R.id.my_team_button);
        myTeamIcon = (ImageView) view.findViewById(R.id.my_team_icon);
        storeButton = (RelativeLayout) view.findViewById(R.id.store_button);
        storeIcon = (ImageView) view.findViewById(R.id.store_icon);
        myTeamStatsButton = (RelativeLayout) view.findViewById(R.id.my_team_stats_button);
        myTeamStatsIcon = (ImageView) view.findViewById(R.id.my_team_stats_icon);
        challengeButton = (RelativeLayout) view.findViewById(R.id.challenge_button);
        challengeIcon = (ImageView) view.findViewById(R.id.challenge_icon);
        myGroupsButton = (RelativeLayout) view.findViewById(R.id.my_groups_button);
        myGroupsIcon = (ImageView) view.findViewById(R.id.group_icon);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        myPlayersTitle = (TextView) view.findViewById(R.id.my_players_title);
        teamStatsTitle = (TextView) view.findViewById(R.id.team_stats_title);
        standingsTitle = (TextView) view.findViewById(R.id.standings_title);
        onevsoneTitle = (TextView) view.findViewById(R.id.onevsone_title);
        storeTitle = (TextView) view.findViewById(R.id.store_title);

        // The pager and its child pages are created before the first button is highlighted.
        setupViewPager(viewpager);

        // Starts with the My Team tab highlighted. A null team gives an empty title, and any
        // exception is printed and ignored.
        try {
            resetAllButtons();
            if (FantasyFootball.myTeam != null) {
                setButton(myTeamSettingsButton, myTeamIcon, "My Team: " + FantasyFootball.myTeam.team_name, myPlayersTitle);
            } else {
                setButton(myTeamSettingsButton, myTeamIcon, "", myPlayersTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click first goes to both container pages so they can handle their own views. An
        // exception from either is printed, and the tab switch below still runs.
        try {
            myPlayersContainerFragment.onClick(view);
            myTeamContainerFragment.onClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each case's page index matches the order of addFragment in setupViewPager.
        switch (view.getId()) {
            case R.id.my_team_button:
                resetAllButtons();
                if (FantasyFootball.myTeam != null) {
                    setButton(myTeamSettingsButton, myTeamIcon, "My Team: " + FantasyFootball.myTeam.team_name, myPlayersTitle);
                } else {
                    setButton(myTeamSettingsButton, myTeamIcon, "", myPlayersTitle);
                }
                viewpager.setCurrentItem(0);
                break;
            case R.id.my_team_stats_button:
                resetAllButtons();
                setButton(myTeamStatsButton, myTeamStatsIcon, getString(R.string.team_stats_title), teamStatsTitle);
                viewpager.setCurrentItem(1);
                break;

            case R.id.my_groups_button:
                resetAllButtons();
                setButton(myGroupsButton, myGroupsIcon, getString(R.string.my_groups), standingsTitle);
                viewpager.setCurrentItem(2);
                break;

            case R.id.challenge_button:
                resetAllButtons();
                setButton(challengeButton, challengeIcon, getString(R.string.challenge_title), onevsoneTitle);
                viewpager.setCurrentItem(3);
                break;

            case R.id.store_button:
                resetAllButtons();
                setButton(storeButton, storeIcon, getString(R.string.store), storeTitle);
                viewpager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    /**
     * Gives every tab the unselected look: primary background, accent-tinted icon, dark title and
     * regular font. The font is loaded from assets again on each call.
     */
    private void resetAllButtons() {
        myTeamSettingsButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        storeButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        myTeamStatsButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        challengeButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        myGroupsButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        myTeamIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        storeIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        myTeamStatsIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        challengeIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        myGroupsIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);

        myPlayersTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        teamStatsTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        standingsTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        onevsoneTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        storeTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        myPlayersTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/reg.ttf"));
        teamStatsTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/reg.ttf"));
        standingsTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/reg.ttf"));
        onevsoneTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/reg.ttf"));
        storeTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/reg.ttf"));
    }

    /**
     * Gives one tab the selected look and sets the host's title to buttonText. resetAllButtons
     * should run first so that only one tab looks selected.
     */
    private void setButton(RelativeLayout button, ImageView icon, String buttonText, TextView title) {
        button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mainActivity.setTitleText(buttonText);
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/bold.ttf"));
    }

    /**
     * Builds the five pages in a fixed order. onClick and onPageSelected rely on those indices, so
     * reordering them means changing both.
     */
    private void setupViewPager(ViewPager upViewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        myPlayersContainerFragment = new MyPlayersContainerFragment();
        storeFragment = new StoreFragment();
        storeFragment.isFromMain = false;
        myTeamContainerFragment = new MyTeamContainerFragment();
        challengeFragment = new ChallengeFragment();
        groupsFragment = new GroupsFragment();

        adapter.addFragment(myPlayersContainerFragment);  //0
        adapter.addFragment(myTeamContainerFragment);     //1
        adapter.addFragment(groupsFragment);          //2
        adapter.addFragment(challengeFragment);           //3
        adapter.addFragment(storeFragment);               //4

        // A limit of 6 exceeds the five pages, so every page stays alive once created and is not
        // torn down when swiping away.
        upViewPager.setOffscreenPageLimit(6);
        upViewPager.setAdapter(adapter);
        upViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Entering page 4 shows the coin bar and info icon. Leaving it hides them only if
                // they were shown.
                if (position == 4) {
                    ((MainActivity) getActivity()).storeCoins_LinearLayout.setVisibility(View.VISIBLE);
                    ((MainActivity) getActivity()).showInfoIcon();
                    infoIconVisible = true;
                } else if (infoIconVisible) {
                    ((MainActivity) getActivity()).storeCoins_LinearLayout.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).hideInfoIcon();
                    infoIconVisible = false;
                }

                // Keeps the highlighted tab and title in step with swipes by clicking the button
                // for the new page.
                switch (position) {
                    case 0:
                        myTeamSettingsButton.performClick(); //My Team
                        break;
                    case 1:
                        myTeamStatsButton.performClick(); //Team Stats
                        break;
                    case 2:
                        myGroupsButton.performClick(); //Groups
                        break;
                    case 3:
                        challengeButton.performClick(); //1v1
                        break;
                    case 4:
                        try {
                            // The store button's click is wrapped so an exception is printed and
                            // ignored.
                            storeButton.performClick(); //Store
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Refreshes every page from FantasyFootball.myTeam. The title line runs outside the try, so on
     * page 0 myTeam must be non-null.
     */
    public void updateInnerFragments(boolean updateSettings) {
        if (viewpager.getCurrentItem() == 0) {
            mainActivity.setTitleText("My Team: " + FantasyFootball.myTeam.team_name);
        }

        // The updates run in this order inside one try. An exception in any of them skips the
        // rest, for example the coin text and the groups update.
        try {
            myPlayersContainerFragment.updateTeamSettings(updateSettings);
            myTeamContainerFragment.update(FantasyFootball.myTeam);
            challengeFragment.updateFragments();
            if (getActivity() != null) {
                ((MainActivity) getActivity()).storeCoins_TextView.setText(FantasyFootball.myTeam.manager_info.getCoins() + " coins");
            }
            groupsFragment.updateGroups(FantasyFootball.myTeam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
