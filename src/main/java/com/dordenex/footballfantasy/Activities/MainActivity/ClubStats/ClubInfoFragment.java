/*
 * Shows a club summary as three stacks of inflated rows: upcoming fixtures, league-standing
 * numbers and in-form players. onViewCreated finds the containers, so loadData works only after
 * the view exists. Each loadData call clears the containers and rebuilds them from one
 * GeneralResponse. The full-fixtures link opens MatchCenterActivity unless the caller asks
 * loadData to hide it.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.ClubStats;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter.MatchCenterActivity;
import com.dordenex.footballfantasy.POJOs.Fixture;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.PlayerForm;
import com.dordenex.footballfantasy.R;
import com.philjay.valuebar.ValueBar;
import com.philjay.valuebar.colors.RedToGreenFormatter;

public class ClubInfoFragment extends Fragment {

    private LinearLayout fixturesContainer;
    private TextView fullFixturesButton;
    private LinearLayout formContainer;
    private LinearLayout statsContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null root, the layout_ attributes on the root element of club_info_fragment are
        // not applied from the fragment's container.
        return inflater.inflate(R.layout.club_info_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fixturesContainer = (LinearLayout) view.findViewById(R.id.fixtures_container);
        fullFixturesButton = (TextView) view.findViewById(R.id.full_fixtures_button);
        formContainer = (LinearLayout) view.findViewById(R.id.form_container);
        statsContainer = (LinearLayout) view.findViewById(R.id.stats_container);

        fullFixturesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MatchCenterActivity.class));
            }
        });
    }

    /**
     * Clearing first makes repeated calls replace the rows instead of adding to them. A true
     * hideFullFixtures hides the link, but a later false never shows it again.
     */
    public void loadData(GeneralResponse response, boolean hideFullFixtures) {

        fixturesContainer.removeAllViews();
        formContainer.removeAllViews();
        statsContainer.removeAllViews();
        if(hideFullFixtures)fullFixturesButton.setVisibility(View.GONE);

        // Each fixture becomes one row titled "Home - Away" with its date as the value, for
        // example title "A - B" and value "date".
        for (Fixture f : response.getUpcoming_fixtures()) {
            addStat(f.getHometeam() + " - " + f.getAwayteam(), f.getDate(), fixturesContainer);
        }

        // The standing values are shown as the strings returned, in this fixed order from points
        // down to losses.
        addStat("Points", response.getTeaminfo().getStandinginfo().getPts(), statsContainer);
        addStat("Position", response.getTeaminfo().getStandinginfo().getPosition(), statsContainer);
        addStat("Goals Scored", response.getTeaminfo().getStandinginfo().getGoals_scored(), statsContainer);
        addStat("Goals Conceded", response.getTeaminfo().getStandinginfo().getGoals_conc(), statsContainer);
        addStat("Victories", response.getTeaminfo().getStandinginfo().getWins(), statsContainer);
        addStat("Draws", response.getTeaminfo().getStandinginfo().getDraws(), statsContainer);
        addStat("Losses", response.getTeaminfo().getStandinginfo().getLosses(), statsContainer);

        for (PlayerForm p : response.getIn_form_players()) {
            addFormPlayer(p);
        }

    }

    /**
     * Shared by the fixture and standings rows. Each row is inflated without a parent and then
     * added to the given container, which sets its layout params.
     */
    private void addStat(String title, String points, LinearLayout container) {

        View single_stat = LayoutInflater.from(getContext()).inflate(R.layout.single_stat_item, null);
        TextView statTitle = (TextView) single_stat.findViewById(R.id.title);
        TextView statValue = (TextView) single_stat.findViewById(R.id.points);

        statTitle.setText(title);
        statValue.setText(points);

        container.addView(single_stat);
    }

    /**
     * Each in-form player gets a row with short position, name, numeric form and an animated bar.
     */
    private void addFormPlayer(PlayerForm playerForm){
        View single_form_item = LayoutInflater.from(getContext()).inflate(R.layout.single_player_form_item, null);
        TextView position = (TextView) single_form_item.findViewById(R.id.position);
        TextView player_name = (TextView) single_form_item.findViewById(R.id.player_name);
        TextView form_value = (TextView) single_form_item.findViewById(R.id.form_value);
        ValueBar formBar = (ValueBar) single_form_item.findViewById(R.id.form);

        position.setText(playerForm.getPositionShort(getActivity()));
        player_name.setText(playerForm.getName());
        form_value.setText(String.valueOf(playerForm.getForm()));
        formBar.setDrawMinMaxText(false);
        formBar.setDrawValueText(false);
        formBar.setDrawBorder(false);
        // The library formatter colours the bar on a red-to-green scale, and touch is disabled so
        // the bar is display-only.
        formBar.setColorFormatter(new RedToGreenFormatter());
        formBar.setTouchEnabled(false);
        // Form is plotted on a fixed 0 to 10 scale.
        formBar.setMinMax(0, 10);

        // The form value is converted to float and animated from 0 up to it over 1000 ms each time
        // the row is built.
        float value = Float.valueOf(playerForm.getForm());
        formBar.animate(0, value, 1000);

        formContainer.addView(single_form_item);
    }
}
