/*
 * Read-only view of a league's details: onViewCreated finds the views, and the host fills them by
 * calling loadData, which therefore must come afterwards.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.LeagueInfoComplete;
import com.dordenex.footballfantasy.R;

public class LeagueInfoFragment extends Fragment {

    // League Admin
    private TextInputEditText leagueAdmin;

    // League Rank
    private TextView leagueRank;

    private TextView startingRound;
    private TextView endingRound;

    // League Prize
    private TextView prize;

    private RelativeLayout entryFee_Layout;
    private TextView entryFee;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.league_info_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // League Admin
        leagueAdmin = (TextInputEditText) view.findViewById(R.id.league_admin);

        // League Rank
        leagueRank = (TextView) view.findViewById(R.id.league_rank);

        endingRound = (TextView) view.findViewById(R.id.ending_round);
        startingRound = (TextView) view.findViewById(R.id.starting_round);

        // League Prize
        prize = (TextView) view.findViewById(R.id.prize);

        entryFee_Layout = (RelativeLayout) view.findViewById(R.id.entry_fee_layout);
        entryFee = (TextView) view.findViewById(R.id.entry_fee);

    }

    /**
     * When the viewer's config id differs from admin_id, ignoring case, the admin name comes from
     * league info, and a null name is replaced by a single space. Otherwise the user's own manager
     * real name is shown.
     */
    public void loadData(final LeagueInfoComplete league_info) {

        // League Admin
        if (!FantasyFootball.config.getId().equalsIgnoreCase(league_info.getAdmin_id())) {

            leagueAdmin.setText(league_info.getAdmin_name());

            if (league_info.getAdmin_name() == null) {
                leagueAdmin.setText(" ");
            }

        } else {
            leagueAdmin.setText(FantasyFootball.myTeam.manager_info.getReal_name());
        }

        leagueRank.setText(league_info.getLeague_rating());

        startingRound.setText(league_info.getStarting_round());
        endingRound.setText(league_info.getFinal_round());

        // League Prize
        prize.setText(league_info.getPrize_fund());

        // Compared as text: "0" hides the fee row, and any other value, for example "50", is shown
        // as "50 coins".
        if (league_info.getEntry_fee().equalsIgnoreCase("0")) {
            entryFee_Layout.setVisibility(View.GONE);
        } else {
            entryFee.setText(league_info.getEntry_fee() + " coins");
        }
    }
}
