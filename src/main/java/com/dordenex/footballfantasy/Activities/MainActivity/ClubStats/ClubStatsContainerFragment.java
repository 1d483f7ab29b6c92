/*
 * Hosts a club statistics screen made of a club selector, two tab buttons and a two-page ViewPager
 * holding a ClubPlayersFragment and a ClubInfoFragment. onViewCreated builds the team list from
 * FantasyFootball.teams and picks the starting club from the teamName argument or the first team.
 * It then creates the pages and requests club stats through the Retrofit API interface. The
 * asynchronous reply is handed to both pages, so they must exist before loadData is called. Tab
 * buttons and page swipes drive each other, and when a team name is passed in, switching clubs is
 * turned off.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.ClubStats;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Team;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ClubStatsContainerFragment extends Fragment implements View.OnClickListener {

    /**
     * Built in the constructor from the shared Retrofit client, so it is ready before any view
     * exists.
     */
    private API_calls api_calls;
    private RelativeLayout selectClubButton, loading, playersButton, clubInfoButton;
    private ProgressBar loadingProgressBar;
    private ViewPager viewpager;
    private TextView clubName;
    private ImageView playersIcon, clubInfoIcon, expandIcon;
    private ClubPlayersFragment playersFragment;
    private ClubInfoFragment infoFragment;
    private List<Team> allTeams = new ArrayList<>();
    /**
     * Club currently shown; it changes when a club is picked in the dialog.
     */
    public Team selectedClub;
    /**
     * Set when arguments are supplied; it blocks the club picker and is passed on to
     * ClubInfoFragment.
     */
    private boolean fromMatchCenter = false;

    public ClubStatsContainerFragment() {
        api_calls = API_client_master.getClient().create(API_calls.class);
    }

    /**
     * Stores the team name under teamName; any non-null arguments later make onViewCreated treat
     * the screen as opened with a fixed club.
     */
    public static ClubStatsContainerFragment newInstance(Context context, String teamName) {
        Bundle args = new Bundle();
        args.putString("teamName", teamName);
        return (ClubStatsContainerFragment) ClubStatsContainerFragment.instantiate(context, ClubStatsContainerFragment.class.getName(), args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.club_stats_container_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectClubButton = (RelativeLayout) view.findViewById(R.id.select_club);
        clubName = (TextView) view.findViewById(R.id.round);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
        playersButton = (RelativeLayout) view.findViewById(R.id.players_button);
        playersIcon = (ImageView) view.findViewById(R.id.players_icon);

        clubInfoButton = (RelativeLayout) view.findViewById(R.id.club_info_button);
        clubInfoIcon = (ImageView) view.findViewById(R.id.club_info_icon);

        expandIcon = (ImageView) view.findViewById(R.id.expand_icon);

        ThreeBounce bounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(bounce);

        allTeams.clear();
        // Starts at index 1, so the first entry of FantasyFootball.teams is never offered. With 0
        // or 1 entries, allTeams stays empty and the host activity is finished.
        for (int i = 1; i < FantasyFootball.teams.size(); i++) {
            Team team = FantasyFootball.teams.get(i);
            allTeams.add(team);
        }

        if (allTeams.size() == 0) {
            getActivity().finish();
            return;
        }

        if (getArguments() != null) {//has been opened from match center (team to start with)
            for (Team team : allTeams) {
                // Names are matched ignoring case, and the first match wins.
                if (team.getTeam_name().equalsIgnoreCase(getArguments().getString("teamName"))) {
                    selectedClub = team;
                    break;
                }
            }
            fromMatchCenter = true;
            expandIcon.setVisibility(View.INVISIBLE);
            selectClubButton.setEnabled(false);
        }
        else {
            selectedClub = allTeams.get(0);
        }
        clubName.setText(selectedClub.getTeam_name());
        // The pages must be created before loadData, because the response callback calls into
        // playersFragment and infoFragment.
        setupViewPager(viewpager);

        loadData(selectedClub.getId());

        playersButton.setOnClickListener(this);
        clubInfoButton.setOnClickListener(this);
        selectClubButton.setOnClickListener(this);

        // Goes through onClick to highlight the players tab and move to page 0.
        playersButton.performClick();
    }

    /**
     * Fetches stats for one club id asynchronously; the callback runs later, so the caller can
     * update selectedClub and the header after this returns.
     */
    private void loadData(String selectedTeam) {
        Call<GeneralResponse> call = api_calls.getClubStats(FantasyFootball.site_id, selectedTeam);
        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A reply with no body is treated as a failure by wrapping the response in an
                // HttpException and reusing onFailure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The fragment may have been removed while the request was in flight, and
                // getActivity or getString would then fail, so nothing is done.
                if (isDetached() || !isAdded()) {
                    return;
                }

                if (response.body().isSuccess()) {
                    // When the container is not visible the reply is dropped, leaving the pages
                    // and the loading overlay as they were.
                    if (!isVisible()) {
                        return;
                    }
                    playersFragment.loadData(response.body().getAll_players());
                    // fromMatchCenter tells the info page how the screen was opened.
                    infoFragment.loadData(response.body(), fromMatchCenter);

                    Functions.hideLoading(loading);
                }
                else {
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                    Functions.hideLoading(loading);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                Functions.showToast(getActivity(), getString(R.string.general_error));
                Functions.hideLoading(loading);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.players_button:
                resetAllButtons();
                setButton(playersButton, playersIcon);
                viewpager.setCurrentItem(0);
                break;
            case R.id.club_info_button:
                resetAllButtons();
                setButton(clubInfoButton, clubInfoIcon);
                viewpager.setCurrentItem(1);
                break;
            case R.id.select_club:
                // A second guard besides the disabled button, so the picker never opens when a
                // club was passed in.
                if (fromMatchCenter) {
                    return;
                }
                final Dialog clubDialog = new Dialog(getActivity());
                clubDialog.setCancelable(true);
                View settingsView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_list_dialog, null);
                clubDialog.setContentView(settingsView);

                TextView title = (TextView) settingsView.findViewById(R.id.title);
                title.setText("Choose Club");

                // Rows come straight from allTeams, so a row position is an index into it; the
                // second text of each row is hidden.
                ListView list = (ListView) clubDialog.findViewById(R.id.list);
                SimpleListAdapter simpleListAdapter = new SimpleListAdapter(allTeams);
                simpleListAdapter.isSecondParamVisible = false;

                list.setAdapter(simpleListAdapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Shows the overlay again; the callback hides it on each success, error or
                        // failure path that reaches the UI.
                        Functions.showLoading(loading);
                        loadData(allTeams.get(position).getId());
                        selectedClub = allTeams.get(position);
                        clubName.setText(selectedClub.getTeam_name());
                        clubDialog.dismiss();
                    }
                });
                clubDialog.show();
                break;
        }
    }

    /**
     * Marks one tab as active with an accent background and a white icon tint; callers reset both
     * tabs first.
     */
    private void setButton(RelativeLayout button, ImageView icon) {
        button.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        icon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Returns both tabs to the idle look: a primary background with accent-tinted icons.
     */
    private void resetAllButtons() {
        playersButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        clubInfoButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        playersIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        clubInfoIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        playersFragment = new ClubPlayersFragment();
        infoFragment = new ClubInfoFragment();
        adapter.addFragment(playersFragment);
        adapter.addFragment(infoFragment);
        // With only two pages, a limit of 3 keeps both fragments alive, so each can receive data
        // while the other page is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        playersButton.performClick();
                        break;
                    case 1:
                        clubInfoButton.performClick();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
