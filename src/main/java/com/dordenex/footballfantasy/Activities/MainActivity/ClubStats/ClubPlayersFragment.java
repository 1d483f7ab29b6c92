/*
 * Shows a club's players in a fast-scroll list that can be sorted by name, points or value, and
 * opens a player's details when a row is tapped. Three header buttons feed setSortBy. It resets
 * every button, keeps or toggles the direction, sorts the shared players list in place, marks the
 * active button and redraws. sortBy and sortOrder hold the current sort across data reloads, so
 * loadData refills the list and re-sorts it the same way. onViewCreated must run before loadData,
 * because sorting touches the buttons and the adapter.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.ClubStats;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.PlayerDetails.PlayerDetailsFragment;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.ClubPlayer;
import com.dordenex.footballfantasy.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClubPlayersFragment extends Fragment implements View.OnClickListener, OnRowItemClickListener {

    private FastScrollRecyclerView playerList;
    /**
     * Filled in place and passed once to the adapter, so its order after a sort is the row order;
     * onItemClick relies on that to map a position to a player.
     */
    private List<ClubPlayer> players = new ArrayList<>();
    private ClubPlayersAdapter adapter;
    private TextView sortByName, sortByPts, sortByValue;
    private static final String SORT_BY_NAME = "name";
    private static final String SORT_BY_PTS = "pts";
    private static final String SORT_BY_VALUE = "value";

    // when true, the sorted list is reversed
    private boolean sortOrder = true;
    /**
     * Key of the last applied sort; comparing a new key with it decides whether a click toggles
     * the direction or keeps it.
     */
    private String sortBy = SORT_BY_NAME;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.club_players_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playerList = (FastScrollRecyclerView) view.findViewById(R.id.team_list);
        sortByName = (TextView) view.findViewById(R.id.sort_by_name);
        sortByPts = (TextView) view.findViewById(R.id.sort_by_pts);
        sortByValue = (TextView) view.findViewById(R.id.sort_by_value);

        sortByName.setOnClickListener(this);
        sortByPts.setOnClickListener(this);
        sortByValue.setOnClickListener(this);

        playerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new ClubPlayersAdapter(players, this);
        playerList.setAdapter(adapter);
        // The fast-scroll popup text uses the bold font shipped in the app assets.
        playerList.setPopUpTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/bold.ttf"));

        // This click repeats the current key, so sortOrder flips to false. The first view is
        // therefore sorted by name, A to Z, and shows the downward arrow.
        sortByName.performClick();
    }

    /**
     * Copies the given players into the existing list instead of replacing the reference, so the
     * list object the adapter was built with is the one refreshed. An empty input leaves an empty
     * list, and the sort then does nothing.
     */
    public void loadData(List<ClubPlayer> clubPlayers) {
        players.clear();
        for (ClubPlayer clubPlayer : clubPlayers) {
            players.add(clubPlayer);
        }

        // Re-applies the current key. The key repeats, so sortOrder is flipped first and setSortBy
        // flips it back: the order the user chose stays.
        sortOrder = !sortOrder;
        setSortBy(this.sortBy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_by_name:
                setSortBy(SORT_BY_NAME);
                break;
            case R.id.sort_by_pts:
                setSortBy(SORT_BY_PTS);
                break;
            case R.id.sort_by_value:
                setSortBy(SORT_BY_VALUE);
                break;
        }
    }

    /**
     * Clicking the same key again toggles the direction; a different key keeps the current
     * direction. Example: with name A to Z (sortOrder false), tapping points sorts in the points
     * comparator's order with no reverse; tapping points again sets sortOrder true, reverses the
     * list and shows the upward arrow.
     */
    private void setSortBy(String sortBy) {

        // Clears every highlight and arrow first, so only the button marked below stays selected.
        clearSortByButtons();

        if (this.sortBy.equalsIgnoreCase(sortBy)) {
            // Must happen before setDrawable, which reads sortOrder to choose the arrow.
            sortOrder = !sortOrder;
        }
        this.sortBy = sortBy;

        switch (sortBy) {
            case SORT_BY_NAME:
                // setBackground exists from API 16; older releases fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sortByName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                }
                else {
                    sortByName.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                }

                Collections.sort(players, new ClubPlayer.NameComparator());
                setDrawable(sortByName);

                break;
            case SORT_BY_PTS:
                // The middle button is marked with a plain colour rather than a corner drawable.
                sortByPts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));

                Collections.sort(players, new ClubPlayer.PointsComparator());
                setDrawable(sortByPts);
                break;
            case SORT_BY_VALUE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sortByValue.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                }
                else {
                    sortByValue.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                }

                Collections.sort(players, new ClubPlayer.ValueComparator());
                setDrawable(sortByValue);
                break;
        }

        // Reversal comes after the comparator sort, so the flipped direction is exactly the
        // reverse of the comparator's order.
        if (sortOrder) {
            Collections.reverse(players);
        }
        adapter.sortBy = this.sortBy;
        adapter.notifyDataSetChanged();
    }

    /**
     * Upward arrow when the list is reversed, downward when it keeps the comparator's order; the
     * arrow sits at the right end of the text.
     */
    private void setDrawable(TextView tv) {
        if (sortOrder) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_upward), null);
        }
        else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_downward), null);
        }
    }

    /**
     * The background calls undo the selected states set in setSortBy, and the null compound
     * drawables remove the arrow from all three buttons.
     */
    private void clearSortByButtons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sortByName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));
        }
        else {
            sortByName.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));
        }
        sortByPts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sortByValue.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
        }
        else {
            sortByValue.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
        }

        sortByName.setCompoundDrawables(null, null, null, null);
        sortByPts.setCompoundDrawables(null, null, null, null);
        sortByValue.setCompoundDrawables(null, null, null, null);
    }

    /**
     * position indexes players in its current sorted order; the player's id is passed as a string
     * to a details dialog shown on the child fragment manager.
     */
    @Override
    public void onItemClick(View view, int position) {
        FragmentManager fm = getChildFragmentManager();
        PlayerDetailsFragment playerDetailsFragment = PlayerDetailsFragment.newInstance(String.valueOf(players.get(position).getId()));
        playerDetailsFragment.show(fm, "fragment_alert");
    }
}
