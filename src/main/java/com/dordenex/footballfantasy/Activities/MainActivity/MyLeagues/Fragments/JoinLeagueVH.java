/*
 * Holds the views of the league details dialog, looked up once from its inflated root so
 * JoinLeagueFragment can fill the name, type, fee and rounds and attach handlers to the join and
 * cancel buttons.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

public class JoinLeagueVH {
    /**
     * The title views are looked up but never changed by JoinLeagueFragment; only the value views
     * receive text.
     */
    public TextView title,leagueType, entryFeeTitle, entryFee, startingRoundTitle, startingRound, endingRoundTitle, endingRound;
    public Button joinLeague, cancel;

    public JoinLeagueVH(View root) {
        title = root.findViewById(R.id.title);
        leagueType = root.findViewById(R.id.league_type);
        entryFeeTitle = root.findViewById(R.id.entry_fee_title);
        entryFee = root.findViewById(R.id.entry_fee);
        startingRoundTitle = root.findViewById(R.id.starting_round_title);
        startingRound = root.findViewById(R.id.starting_round);
        endingRoundTitle = root.findViewById(R.id.ending_round_title);
        endingRound = root.findViewById(R.id.ending_round);
        joinLeague = root.findViewById(R.id.join_league);
        cancel = root.findViewById(R.id.cancel);
    }
}
