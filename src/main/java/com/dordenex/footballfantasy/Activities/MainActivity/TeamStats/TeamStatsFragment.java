/*
 * Shows a sortable, paged list of teams with a search box, and reacts to a tapped row by opening
 * the team's page or by offering a coin challenge. Each load starts in setSortBy, which marks the
 * chosen sort button and then either reloads the ranking from the first entry through
 * addItemsToList or runs a search through loadSearchData. Both fill the items list that the
 * adapter reads. Scrolling to the end asks for the next 50 entries, with listStart as the 1-based
 * offset and loadingFlag telling a scroll load apart from a full reload. Network replies are
 * ignored once the fragment is no longer added to its activity.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.TeamStats;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.SingleTeam.MyNumberPicker;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.TeamStat;
import com.dordenex.footballfantasy.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Serves as the click handler for the three sort buttons and as the row click listener handed to
 * the adapter.
 */
public class TeamStatsFragment extends Fragment implements View.OnClickListener, OnRowItemClickListener {

    private LinearLayout fields;
    private RelativeLayout sortByLayout;
    private TextView sortByName;
    private TextView sortByPtsWeek;
    private TextView sortByPtsTotal;
    private FastScrollRecyclerView teamList;
    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;
    private SpinKitView loadMoreProgressBar;
    private TextView challenge_TextView;
    private EditText playerSearch;

    /**
     * These keys go to the server as they are, together with "asc" or "desc" taken from sortOrder.
     */
    private static final String SORT_BY_TEAM_NAME = "team_name";
    private static final String SORT_BY_PTS_TOTAL = "pts_total";
    private static final String SORT_BY_PTS_WEEK = "pts_week";

    private String sortBy = SORT_BY_PTS_TOTAL;
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    private LinearLayoutManager manager;
    private List<TeamStat> items = new ArrayList<TeamStat>();
    /**
     * 1-based offset of the next page to request; a scroll load adds 50 to it, and every full
     * reload sets it back to 1.
     */
    private int listStart = 1;
    /**
     * True while a scroll-triggered page load is running. addItemsToList also reads it to choose
     * the bottom spinner over the full-screen loading view and, on failure, to roll listStart
     * back.
     */
    private boolean loadingFlag = false;
    private boolean isChallenge = false;
    private boolean sortOrder = true; //true is asc, false is desc
    /**
     * Working values that the scroll listener reads from the layout manager on each downward
     * scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private TeamStatsAdapter adapter;

    /**
     * The challenge mode is stored in the fragment's arguments, and onViewCreated reads it back
     * with false as the default.
     */
    public static TeamStatsFragment newInstance(Context context, boolean isChallenge) {
        Bundle args = new Bundle();
        args.putBoolean("isChallenge", isChallenge);
        return (TeamStatsFragment) TeamStatsFragment.instantiate(context, TeamStatsFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.team_stats_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fields = (LinearLayout) view.findViewById(R.id.fields);
        sortByLayout = (RelativeLayout) view.findViewById(R.id.sort_by_layout);
        sortByName = (TextView) view.findViewById(R.id.sort_by_name);
        sortByPtsWeek = (TextView) view.findViewById(R.id.sort_by_pts_week);
        sortByPtsTotal = (TextView) view.findViewById(R.id.sort_by_pts_total);
        playerSearch = (EditText) view.findViewById(R.id.player_search);
        teamList = (FastScrollRecyclerView) view.findViewById(R.id.team_list);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
        loadMoreProgressBar = (SpinKitView) view.findViewById(R.id.load_more);
        challenge_TextView = (TextView) view.findViewById(R.id.challenge);

        // Gives the loading progress bar a three-dot bouncing animation in place of its default
        // indeterminate drawable.
        final ThreeBounce bounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(bounce);

        if (getArguments() != null) {
            isChallenge = getArguments().getBoolean("isChallenge", false);
        }

        if (isChallenge) {
            challenge_TextView.setVisibility(View.VISIBLE);
        }

        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        teamList.setLayoutManager(manager);



        teamList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only a downward scroll can reach the end of the list, so upward scrolls skip the
                // check.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisiblesItems = manager.findFirstVisibleItemPosition();

                    if (!loadingFlag) {
                        // The end is reached when the first visible index plus the number of
                        // visible rows covers the item count. For example, first visible 45 with 6
                        // visible rows and 50 items gives 51 >= 50.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            //Do pagination.. i.e. fetch new data
                            loadingFlag = true;

                            // The flag is set before this check. So when the last page held fewer
                            // than 50 items, it stays set, and later scrolls make no request until
                            // a load resets it. An empty list passes the check, since 0 is a
                            // multiple of 50.
                            if (items.size() % 50 != 0) //no reason to try load more if last load loaded less than 50 items
                            {
                                return;
                            }

                            loadMoreProgressBar.setVisibility(View.VISIBLE);

                            // Pages are 50 entries long, so the offsets run 1, 51, 101 and so on.
                            listStart += 50;
                            addItemsToList();
                        }
                    }
                }
            }
        });

        playerSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Only the keyboard's search action starts a search. A query under 3
                    // characters shows a toast and returns false, so the action is not consumed; a
                    // valid query starts the search and hides the keyboard.
                    if (playerSearch.getText().toString().length() < 3) {
                        Functions.showToast(getActivity(), "Search keyword should be at least 3 characters long.");
                        return false;
                    } else {
                        loadSearchData();
                    }

                    Functions.hideSoftKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        sortByName.setOnClickListener(this);
        sortByPtsTotal.setOnClickListener(this);
        sortByPtsWeek.setOnClickListener(this);

        // The adapter shares the items list with this fragment, so every later change to items has
        // to be followed by notifyDataSetChanged.
        adapter = new TeamStatsAdapter(items, this);
        teamList.setAdapter(adapter);

        // Clicking a sort button makes the first load. sortBy starts as total points, so clicking
        // that button counts as a repeat and flips sortOrder from ascending to descending: the
        // normal list asks for the highest totals first. The challenge list starts with team name,
        // a new key, so it stays ascending.
        if (isChallenge) {
            sortByName.performClick();
        } else {
            sortByPtsTotal.performClick();
        }
    }

    /**
     * Searches teams by the text in the search box, using the current sort key and order, and
     * replaces the whole list with the results. It leaves listStart and loadingFlag unchanged.
     */
    private void loadSearchData() {

        Functions.showLoading(loading);
        api_calls.teamSearch(FantasyFootball.site_id, playerSearch.getText().toString(), sortBy, sortOrder ? "asc" : "desc").enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A reply without a body, such as an HTTP error status, is passed to onFailure,
                // which checks for itself that the fragment is still added.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (isDetached() || !isAdded()) {//removed from the activity
                    return;
                }

                Functions.hideLoading(loading);

                if (response.body().isSuccess()) {
                    // Results replace the list instead of being appended, since the search request
                    // carries no offset.
                    items.clear();
                    for (TeamStat i : response.body().getTeam_stats_list()) {
                        items.add(i);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (isDetached() || !isAdded()) {//removed from the activity
                    return;
                }
                Functions.hideLoading(loading);
                Functions.showToast(getActivity(), getString(R.string.general_error));

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each sort button maps to its key; other view ids do nothing.
        switch (v.getId()) {
            case R.id.sort_by_name:
                setSortBy(SORT_BY_TEAM_NAME);
                break;
            case R.id.sort_by_pts_total:
                setSortBy(SORT_BY_PTS_TOTAL);
                break;
            case R.id.sort_by_pts_week:
                setSortBy(SORT_BY_PTS_WEEK);
                break;
        }
    }

    /**
     * Highlights the chosen sort button and flips the order when the same key is chosen again. It
     * then reloads with the new sort: a paged reload from the first entry, or a new search when
     * the search box holds 3 or more characters.
     */
    private void setSortBy(String sortBy) {

        // All three buttons are reset to unselected and lose their arrows first, so only the
        // chosen one ends up marked.
        clearSortByButtons();

        //clicked again, reverse sort order
        if (this.sortBy.equalsIgnoreCase(sortBy)) {
            sortOrder = !sortOrder;
        }

        this.sortBy = sortBy;

        switch (sortBy) {
            case SORT_BY_TEAM_NAME:
                // setBackground exists only from Jelly Bean on, so older devices use
                // setBackgroundDrawable instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sortByName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                } else {
                    sortByName.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                }
                setDrawable(sortByName);

                break;
            case SORT_BY_PTS_TOTAL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sortByPtsTotal.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                } else {
                    sortByPtsTotal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                }
                setDrawable(sortByPtsTotal);
                break;
            case SORT_BY_PTS_WEEK:
                // The weekly button uses a plain color for its selected and unselected states
                // rather than a rounded drawable.
                sortByPtsWeek.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                setDrawable(sortByPtsWeek);
                break;
        }

        // Anything under 3 characters counts as no search, the same minimum the search action
        // enforces. Items are cleared and listStart goes back to 1 before the request, so the new
        // order starts from the first entry.
        if (playerSearch.getText().toString().isEmpty() || playerSearch.getText().toString().length() < 3) {
            items.clear();
            listStart = 1;
            addItemsToList();
        } else {
            loadSearchData();
        }
    }

    /**
     * Puts the order arrow at the right end of the chosen button: an upward arrow when sortOrder
     * is false, a downward arrow when it is true.
     */
    private void setDrawable(TextView textView) {
        if (!sortOrder)
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_upward), null);
        else
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_downward), null);
    }

    private void clearSortByButtons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sortByName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));
        } else {
            sortByName.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));
        }
        sortByPtsWeek.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sortByPtsTotal.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
        } else {
            sortByPtsTotal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
        }

        // setCompoundDrawables with nulls removes any arrow that setDrawable left on a button.
        sortByName.setCompoundDrawables(null, null, null, null);
        sortByPtsWeek.setCompoundDrawables(null, null, null, null);
        sortByPtsTotal.setCompoundDrawables(null, null, null, null);
    }

    /**
     * In challenge mode this opens a dialog for challenging the tapped team's manager for coins.
     * Otherwise it opens SingleTeamActivity with the team's id and name as extras.
     */
    @Override
    public void onItemClick(View view, final int position) {
        if (isChallenge) { //challenge dialog
            final Dialog challengeDialog = new Dialog(getActivity());
            challengeDialog.setCancelable(true);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View dialogView = inflater.inflate(R.layout.challenge_dialog, null);
            challengeDialog.setContentView(dialogView);

            TextView title = (TextView) dialogView.findViewById(R.id.title);
            // The dialog text names the team at the tapped position, read from items when the row
            // is tapped.
            title.setText("Challenge " + items.get(position).getTeam_name() + " to a 1-on-1 match, to take place next round. Choose the challenge amount below and win coins by beating your opponent!" +
                    "\n\nYou will be refunded if the member declines or ignores your challenge. The challenge is valid until the start of the next round.");

            View cancel = dialogView.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    challengeDialog.dismiss();
                }
            });

            // The picker holds indexes 0 to 10, one for each entry of values, and shows the
            // matching labels. The chosen index is turned back into an amount when the challenge
            // is sent: index 2, for example, sends 10 coins.
            final MyNumberPicker coins = (MyNumberPicker) dialogView.findViewById(R.id.coins);
            coins.setMinValue(0);
            coins.setMaxValue(10);
            final int[] values = new int[]{3, 5, 10, 20, 30, 50, 100, 200, 300, 500, 1000};
            String[] names = new String[11];
            for (int i = 0; i < values.length; i++) {
                names[i] = String.valueOf(values[i]) + " coins";
            }
            // Without wrapping, the wheel stops at 3 and 1000 coins instead of cycling round.
            coins.setWrapSelectorWheel(false);
            coins.setDisplayedValues(names);

            View challenge = dialogView.findViewById(R.id.challenge);
            challenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading view gets its background color here, then is shown while the
                    // challenge request runs; the dialog is closed first.
                    loading.setBackgroundColor(Color.parseColor("#a0000000"));
                    Functions.showLoading(loading);
                    challengeDialog.dismiss();

                    // The log line prints the team id, while the request below sends the manager
                    // id of the same row.
                    Log.d("Main", FantasyFootball.site_id + " " + items.get(position).getId());
                    // Sends the site id, the access token, the chosen amount and the row's manager
                    // id. With the dialog already gone, the only feedback is a toast.
                    api_calls.challengeMember(FantasyFootball.site_id, FantasyFootball.access_token, values[coins.getValue()], items.get(position).getManager_id()).enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }

                            if (isDetached() || !isAdded()) {//removed from the activity
                                return;
                            }

                            Functions.hideLoading(loading);

                            if (response.body().isSuccess()) {
                                Functions.showToast(getActivity(), "Player challenged!");
                            } else {
                                // A refused challenge shows the first error entry of the reply,
                                // turned into a message by Functions.getResponse.
                                Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            if (isDetached() || !isAdded()) {//removed from the activity
                                return;
                            }
                            Functions.hideLoading(loading);
                            Functions.showToast(getActivity(), getString(R.string.general_error));
                        }
                    });
                }
            });


            challengeDialog.show();
        }
        else { //open team in new activity
            // SingleTeamActivity receives the tapped row's team id and team name as extras.
            Intent singleTeamActivity = new Intent(getActivity(), SingleTeamActivity.class);
            singleTeamActivity.putExtra("team_id", items.get(position).getId());
            singleTeamActivity.putExtra("team_name", items.get(position).getTeam_name());
            startActivity(singleTeamActivity);
        }

    }


    /**
     * Requests 50 entries starting at listStart with the current sort, and appends them to items.
     * A full reload (loadingFlag false) shows the full-screen loading view; a scroll load uses the
     * bottom spinner that the scroll listener has already shown.
     */
    private void addItemsToList() {
        if (!loadingFlag) {
            Functions.showLoading(loading);
        }

        api_calls.getTeamStats(FantasyFootball.site_id, listStart, 50, sortBy, sortOrder ? "asc" : "desc").enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A missing body is handled as a failure, so a failed scroll page also gets its
                // offset rolled back there.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (isDetached() || !isAdded()) {//removed from the activity
                    return;
                }

                // Both spinners are cleared and loadingFlag is reset, so the next scroll to the
                // end can request again.
                if (!loadingFlag)
                    Functions.hideLoading(loading);

                loadMoreProgressBar.setVisibility(View.GONE);

                loadingFlag = false;
                if (response.body().isSuccess()) {
                    // Entries are appended, so a full reload depends on setSortBy clearing items
                    // before the call.
                    for (TeamStat i : response.body().getTeam_stats_list()) {
                        items.add(i);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (isDetached() || !isAdded()) {//removed from the activity
                    return;
                }

                // A scroll page that failed is asked for again at the next scroll.
                if (!loadingFlag)
                    Functions.hideLoading(loading);
                else
                    listStart -= 50;

                loadMoreProgressBar.setVisibility(View.GONE);

                loadingFlag = false;
                Functions.showToast(getActivity(), getString(R.string.general_error));
            }
        });
    }
}
