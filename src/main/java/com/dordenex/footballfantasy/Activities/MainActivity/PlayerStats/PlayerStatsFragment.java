/*
 * Shows a list of player statistics fetched from the API that can be filtered and sorted, and
 * opens a details dialog for a tapped player. The full response is kept in playersOriginal. Each
 * change of position tab, team filter or search text rebuilds playersFiltered from it, then
 * reapplies the active sort and notifies the adapter, which shares playersFiltered by reference.
 * Sorting and flipping direction work on playersFiltered in place, so filtering must run before
 * sorting. The adapter is set on the RecyclerView only when a successful response arrives.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.PlayerStats;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.PlayerDetails.PlayerDetailsFragment;
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.PlayerStat;
import com.dordenex.footballfantasy.POJOs.Team;
import com.dordenex.footballfantasy.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PlayerStatsFragment extends Fragment implements OnRowItemClickListener, View.OnClickListener {

    private TextView menuAll;
    private TextView menuGk;
    private TextView menuDf;
    private TextView menuMf;
    private TextView menuSt;
    private RelativeLayout sortByLayout;
    private TextView sortBy_TextView;
    private TextView sortByValue;
    private TextView sortByForm;
    private TextView sortByPts;
    private ImageView sortOrder_ImageView;
    private TextView fromTeam;
    private FastScrollRecyclerView playerList;
    private EditText searchPlayer;

    private LinearLayoutManager layoutManager;

    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;

    private PlayerStatsAdapter adapter;

    /**
     * Full list from the last successful response; each load replaces the reference with the
     * response's list.
     */
    private List<PlayerStat> playersOriginal = new ArrayList<>();
    /**
     * Rows on screen. The adapter holds this very object, so it is only cleared, refilled, sorted
     * or reversed and never reassigned.
     */
    private List<PlayerStat> playersFiltered = new ArrayList<>();

    /**
     * One of ALL, G, D, M or S, compared case-insensitively with each player's position in
     * filterList.
     */
    private String selectedPosition = "ALL";
    // 0 = no sorting, 1 = value, 2 = goals, 3 = points
    private int sortBy = 0;
    /**
     * When true, applySorting reverses the comparator's order and the arrow shows upward.
     */
    private boolean sortOrder = true;

    /**
     * Inflated with no parent, so the root's layout attributes are not resolved against the
     * container.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_stats_fragment, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        menuAll = v.findViewById(R.id.menu_all);
        menuGk = v.findViewById(R.id.menu_gk);
        menuDf = v.findViewById(R.id.menu_df);
        menuMf = v.findViewById(R.id.menu_mf);
        menuSt = v.findViewById(R.id.menu_st);

        sortByLayout = v.findViewById(R.id.sort_by_layout);
        sortBy_TextView = v.findViewById(R.id.sort_by);
        sortByValue = v.findViewById(R.id.sort_by_value);
        sortByForm = v.findViewById(R.id.sort_by_form);
        sortByPts = v.findViewById(R.id.sort_by_pts);
        sortOrder_ImageView = v.findViewById(R.id.sort_order);

        fromTeam = v.findViewById(R.id.from_team);
        playerList = v.findViewById(R.id.player_list);
        searchPlayer = v.findViewById(R.id.player_search);
        loading = v.findViewById(R.id.loading);
        loadingProgressBar = v.findViewById(R.id.loading_progressBar);

        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        playerList.setLayoutManager(layoutManager);
        // The filter, sort and search controls use the adapter before the first answer has come.
        adapter = new PlayerStatsAdapter(playersFiltered, this);

        menuAll.setOnClickListener(this);
        menuGk.setOnClickListener(this);
        menuDf.setOnClickListener(this);
        menuMf.setOnClickListener(this);
        menuSt.setOnClickListener(this);
        fromTeam.setOnClickListener(this);
        sortByForm.setOnClickListener(this);
        sortByValue.setOnClickListener(this);
        sortByPts.setOnClickListener(this);
        sortOrder_ImageView.setOnClickListener(this);

        searchPlayer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reruns the full filter and sort over all players; filterList
                // reads the search text straight from the field.
                filterList();
                applySorting();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loadData();
    }

    /**
     * Fetches stats for FantasyFootball.site_id asynchronously; the loading view stays up until
     * the success or error branch hides it.
     */
    private void loadData() {

        Functions.showLoading(loading);

        api_calls.getPlayerStats(FantasyFootball.site_id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A missing body goes through onFailure, so it gets the same toast and hidden
                // loader as a network error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Stops once the fragment has left its activity, because getString and getActivity
                // below need it attached.
                if(isDetached() || !isAdded())
                    return;

                if(response.body().isSuccess()) {

                    playersFiltered.clear();
                    playersOriginal.clear();

                    // The response list becomes the new original. playersFiltered stays the same
                    // object and is refilled below.
                    playersOriginal = response.body().getPlayer_stats_list();

                    // Copies every player without applying the current tab, team or search, so the
                    // list first appears in response order.
                    for (PlayerStat player : playersOriginal) {
                        playersFiltered.add(player);
                    }

                    // This is the only place an adapter is set on the RecyclerView. Before this,
                    // the adapter made in onViewCreated only receives notify calls.
                    adapter = new PlayerStatsAdapter(playersFiltered, PlayerStatsFragment.this);
                    playerList.setAdapter(adapter);

                    Functions.hideLoading(loading);

                } else {
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                    Functions.hideLoading(loading);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // Same attachment check as onResponse, needed here too because a null body also
                // lands here.
                if(isDetached() || !isAdded())
                    return;

                Functions.showToast(getActivity(), getString(R.string.general_error));
                Functions.hideLoading(loading);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position comes from the holder's layout position and indexes playersFiltered, the
        // list the adapter shows.
        startPlayerDetails(String.valueOf(playersFiltered.get(position).getId()));
    }

    /**
     * Shows PlayerDetailsFragment as a dialog in the child fragment manager, passing the player id
     * as text.
     */
    void startPlayerDetails(String playerId) {
        FragmentManager fm = getChildFragmentManager();
        PlayerDetailsFragment alertDialog = PlayerDetailsFragment.newInstance(playerId);
        alertDialog.show(fm, "fragment_alert");
    }

    @Override
    public void onClick(View v) {
        // Position tabs set selectedPosition, then redraw the tabs, filter, sort and notify in
        // that order; sort buttons go through setSortBy.
        switch(v.getId()) {
            case R.id.menu_all:
                selectedPosition = "ALL";
                setPositionButtons();
                filterList();
                applySorting();
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_gk:
                selectedPosition = "G";
                setPositionButtons();
                filterList();
                applySorting();
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_df:
                selectedPosition = "D";
                setPositionButtons();
                filterList();
                applySorting();
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_mf:
                selectedPosition = "M";
                setPositionButtons();
                filterList();
                applySorting();
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_st:
                selectedPosition = "S";
                setPositionButtons();
                filterList();
                applySorting();
                adapter.notifyDataSetChanged();
                break;
            case R.id.sort_by_value:
                setSortBy(1);
                break;
            case R.id.sort_by_form:
                setSortBy(2);
                break;
            case R.id.sort_by_pts:
                setSortBy(3);
                break;
            case R.id.sort_order:
                // The direction always flips. The list is turned end for end only while a field is
                // sorted, without rerunning the comparator. With sortBy 0 only the flag and arrow
                // change, and the next applySorting uses the new flag.
                sortOrder = !sortOrder;

                if(sortBy != 0) {
                    Collections.reverse(playersFiltered);
                    adapter.notifyDataSetChanged();
                }

                if(sortOrder)
                    sortOrder_ImageView.setImageResource(R.drawable.ic_arrow_upward);
                else
                    sortOrder_ImageView.setImageResource(R.drawable.ic_arrow_downward);
                break;
            case R.id.from_team:
                final Dialog teamsDialog = new Dialog(getActivity());
                teamsDialog.setCancelable(true);

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View teamsView = inflater.inflate(R.layout.simple_list_dialog, null);
                teamsDialog.setContentView(teamsView);
                ((TextView) teamsView.findViewById(R.id.title)).setText(getString(R.string.choose_team_filter));

                // Copies the global teams so that the dialog's rows and the lookup by index below
                // use one snapshot.
                final List<Team> fromTeams = new ArrayList<>();

                for(Team team : FantasyFootball.teams) {
                    fromTeams.add(team);
                }

                ListView fromTeamsLV = teamsDialog.findViewById(R.id.list);
                fromTeamsLV.setAdapter(new SimpleListAdapter(fromTeams));
                fromTeamsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // Row 0 restores the default label, which filterList reads as no team
                        // filter. Any other row puts that team's name on the label, and that name
                        // becomes the filter.
                        if(position == 0)
                            fromTeam.setText(getString(R.string.from_team));
                        else
                            fromTeam.setText(fromTeams.get(position).getTeam_name());
                        teamsDialog.dismiss();

                        filterList();
                        applySorting();
                        adapter.notifyDataSetChanged();
                    }
                });

                // Cancelling the dialog also resets the label, so the team filter is cleared
                // rather than kept.
                teamsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fromTeam.setText(getString(R.string.from_team));
                        filterList();
                        applySorting();
                        adapter.notifyDataSetChanged();
                    }
                });

                teamsDialog.show();
                break;
        }
    }

    /**
     * Selects a sort field, or turns sorting off when the same field is picked again. E.g. with
     * sortBy 1, tapping value calls removeSorting, while tapping points sets sortBy 3 and
     * highlights that button. All sort buttons are reset first, so at most one stays highlighted.
     */
    private void setSortBy(int sortByField) {

        clearSortByButtons();

        if(sortBy == sortByField) {
            removeSorting();
        } else {
            sortBy = sortByField;

            // Makes getSectionName return empty labels while a sort is on.
            adapter.isSorting = true;

            switch (sortBy) {
                case 1:
                    // setBackground exists from API 16; older versions take setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        sortByValue.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                    else
                        sortByValue.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                    break;
                case 2:
                    sortByForm.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    break;
                case 3:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        sortByPts.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                    else
                        sortByPts.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                    break;
            }

            applySorting();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the sort by rebuilding playersFiltered from playersOriginal, which restores response
     * order under the current filters. sortOrder and the arrow are left as they are.
     */
    public void removeSorting() {
        sortBy = 0;
        filterList();
        adapter.isSorting = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets all five position tabs: the outer two get rounded drawables and the middle three a
     * flat colour.
     */
    private void clearAllPositionFilters() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            menuAll.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));
            menuSt.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
        } else {
            menuAll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));
            menuSt.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
        }

        menuGk.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        menuMf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        menuDf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
    }

    private void clearSortByButtons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            sortByValue.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));
        else
            sortByValue.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));

        sortByForm.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            sortByPts.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
        else
            sortByPts.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
    }

    /**
     * Clears every tab first, then highlights only the one for selectedPosition.
     */
    private void setPositionButtons() {
        clearAllPositionFilters();

        int version = Build.VERSION.SDK_INT;

        switch (selectedPosition) {
            case "ALL":
                if (version < Build.VERSION_CODES.JELLY_BEAN)
                    menuAll.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                else
                    menuAll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                break;
            case "G":
                menuGk.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                break;
            case "D":
                menuDf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                break;
            case "M":
                menuMf.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                break;
            case "S":
                if (version < Build.VERSION_CODES.JELLY_BEAN)
                    menuSt.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                else
                    menuSt.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                break;
        }
    }

    /**
     * Rebuilds playersFiltered from playersOriginal. A player is kept only if all three tests
     * pass: the position equals selectedPosition or ALL is chosen; the team label is still the
     * default or equals the player's team; the search text is empty or found in the name. All
     * comparisons ignore case. E.g. tab D, default label and search "son" keep a defender named
     * "Sonny" from any team.
     */
    private void filterList() {
        try {
            playersFiltered.clear();

            for (PlayerStat player : playersOriginal) {

                if (
                        (
                                player.getPosition().equalsIgnoreCase(selectedPosition)
                                        ||
                                        selectedPosition.equalsIgnoreCase("ALL")
                        )
                                &&
                                (
                                        fromTeam.getText().toString().equalsIgnoreCase(getString(R.string.from_team))
                                                ||
                                                fromTeam.getText().toString().toLowerCase().equalsIgnoreCase(player.getTeam().toLowerCase())
                                )
                                &&
                                (
                                        searchPlayer.getText().toString().isEmpty()
                                                ||
                                                player.getName().toLowerCase().contains(searchPlayer.getText().toString().toLowerCase())
                                )
                        ) {
                    playersFiltered.add(player);
                }
            }

            // Notifies here as well, so callers that sort afterwards notify a second time.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Any exception while matching ends the pass, leaving only the players matched so far,
            // and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Sorts playersFiltered in place with the comparator chosen by sortBy and reverses the result
     * when sortOrder is true. With sortBy 0 the filter order is left untouched. It sorts whatever
     * the list holds, so callers run filterList first when the filters have changed.
     */
    private void applySorting() {

        if(sortBy == 0)
            return;

        switch (sortBy) {
            case 1:
                Collections.sort(playersFiltered, new PlayerStat.ValueComparator());
                break;
            case 2:
                Collections.sort(playersFiltered, new PlayerStat.GoalsComparator());
                break;
            case 3:
                Collections.sort(playersFiltered, new PlayerStat.PointsComparator());
                break;
        }

        if (sortOrder)
            Collections.reverse(playersFiltered);
    }
}
