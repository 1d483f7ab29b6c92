/*
 * Shows a player's season statistics as text. The eight fields are looked up in onViewCreated, and
 * setValues writes to them, so setValues only works once the fragment's view has been created.
 * Before that, the fields are still null.
 */
package com.dordenex.footballfantasy.Activities.PlayerDetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordenex.footballfantasy.POJOs.PlayerProfile;
import com.dordenex.footballfantasy.R;

public class OverviewFragment extends Fragment {
    private TextView minutes;
    private TextView goals;
    private TextView assists;
    private TextView yc;
    private TextView rc;
    private TextView cleanSheets;
    private TextView pSaved;
    private TextView victories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.overview_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The minutes field comes from the view with id date in overview_fragment.
        minutes = view.findViewById(R.id.date);
        goals = view.findViewById(R.id.goals);
        assists = view.findViewById(R.id.assists);
        yc = view.findViewById(R.id.yc);
        rc = view.findViewById(R.id.rc);
        cleanSheets = view.findViewById(R.id.clean_sheets);
        pSaved = view.findViewById(R.id.p_saved);
        victories = view.findViewById(R.id.victories);
    }

    public void setValues(PlayerProfile playerProfile) {
        minutes.setText(playerProfile.getMinutes_played());
        // The goals field combines both counts, so goals "7" with penalty goals "2" shows "7 (2
        // P)".
        goals.setText(playerProfile.getGoals() + " (" + playerProfile.getPenalty_goals() + " P)");
        assists.setText(playerProfile.getAssists());
        yc.setText(playerProfile.getYellow_cards());
        rc.setText(playerProfile.getRed_cards());
        cleanSheets.setText(playerProfile.getClean_sheets());

        // Penalty saves are shown only when the position is "G" (any case); every other position
        // shows "N/A".
        if (playerProfile.getPosition().equalsIgnoreCase("G")) {
            pSaved.setText(playerProfile.getPenalty_saves());
        } else {
            pSaved.setText("N/A");
        }

        victories.setText(playerProfile.getVictory());
    }
}
