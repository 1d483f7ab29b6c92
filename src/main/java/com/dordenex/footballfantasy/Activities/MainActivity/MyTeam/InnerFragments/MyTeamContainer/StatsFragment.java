/*
 * Shows one team's statistics as a team name above a vertical list of title and value rows.
 * onViewCreated binds the name label and the row container, so updateStats must only be called
 * after the view exists, or those fields are still null. Each updateStats call empties the
 * container and rebuilds fourteen rows in a fixed order through addStat, which inflates one row
 * layout per stat and picks the value's formatting from the row's title.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyTeamContainer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.R;

public class StatsFragment extends Fragment {

    private MainActivity mainActivity;

    private TextView teamName;
    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mainActivity = (MainActivity)getActivity();
        return inflater.inflate(R.layout.my_team_stats, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        teamName = view.findViewById(R.id.team_name);
        container = view.findViewById(R.id.container);
    }

    public void updateStats(TeamCompleteInfo my_team) {
        teamName.setText(my_team.team_name);
        // Clearing first lets updateStats run again, for example after a refresh, without rows
        // piling up; the addView calls that follow request the new layout.
        container.removeAllViewsInLayout();

        addStat(getString(R.string.total_points),my_team.pts_total);
        addStat(getString(R.string.points_last_round),my_team.pts_week);
        addStat(getString(R.string.manager_level),my_team.manager_info.getLevel());

        addStat(getString(R.string.current_standing),my_team.current_standing);
        addStat(getString(R.string.highest_standing),my_team.highest_standing);

        addStat(getString(R.string.team_value),my_team.value);
        addStat(getString(R.string.remaining_budget),my_team.budget);

        addStat(getString(R.string.total_transfers),my_team.transfers_total);
        addStat(getString(R.string.round_transfers),my_team.transfers_last_week);

        addStat(getString(R.string.transfer_wildcards),my_team.transfer_wildcards);
        addStat(getString(R.string.on_the_fly),my_team.on_the_fly);
        addStat(getString(R.string.live_transfers),my_team.live_transfers);

        addStat(getString(R.string.super_captain_cards),my_team.super_captain);
        addStat(getString(R.string.super_captain_active),my_team.super_captain_active);
    }

    /**
     * The formatting is chosen by comparing the title, ignoring case, with the localized titles
     * that updateStats passes, so any other title gets the value unchanged.
     */
    private void addStat(String title, String points)
    {
        View singleItem = LayoutInflater.from(getContext()).inflate(R.layout.single_stat_item, null);

        TextView singleItemTitle = singleItem.findViewById(R.id.title);
        TextView singleItemPoints = singleItem.findViewById(R.id.points);

        singleItemTitle.setText(title);

        // Money rows get an M suffix: a value of 95.5 shows as 95.5M.
        if(title.equalsIgnoreCase(getString(R.string.team_value)) || title.equalsIgnoreCase(getString(R.string.remaining_budget))){
            singleItemPoints.setText(points + "M");
        }
        else if(title.equalsIgnoreCase(getString(R.string.super_captain_active))){
            // Only the exact text 0 reads as No; any other value, such as 1 or 2, reads as Yes.
            // points must not be null here, since equalsIgnoreCase is called on it.
            if(points.equalsIgnoreCase("0"))
            {
                singleItemPoints.setText("No");
            }
            else
            {
                singleItemPoints.setText("Yes");
            }
        }
        else {
            singleItemPoints.setText(points);
        }

        container.addView(singleItem);
    }

}
