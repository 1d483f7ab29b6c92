/*
 * Lists the leagues of one type, classic or h2h as chosen by the "type" argument, and offers three
 * sort buttons. loadData fetches the list, refills the shared leagues list in place (the adapter
 * holds the same instance) and then clicks the default sort button, so that sorting always runs
 * through onClick and setSortBy. setSortBy resets the look of all buttons, highlights the chosen
 * one, sorts with a League comparator and reverses the list when sortOrder is set. Tapping a row
 * opens SingleLeagueActivity; admins open it for a result, which can ask this screen to reload.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.LeagueList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.SingleLeagueActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.League;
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

public class LeagueListFragment extends Fragment implements View.OnClickListener, OnRowItemClickListener {
    private FastScrollRecyclerView leagueList;
    private TextView sortByName, sortBySize, sortByRating;
    private RelativeLayout loading;

    private ProgressBar loadingProgressBar;

    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    private LeagueListAdapter adapter;
    /**
     * This instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned, or the adapter keeps the old list.
     */
    private List<League> leagues = new ArrayList<>();

    /**
     * sortOrder false keeps comparator order with a downward arrow; true reverses the list and
     * shows an upward arrow.
     */
    private boolean sortOrder = false, isClassic;

    private final static String SORT_BY_SIZE = "size", SORT_BY_LEAGUE_NAME = "league_name", SORT_BY_RATING = "rating";
    /**
     * Starts empty so that the first setSortBy call never matches and never flips the direction.
     */
    private String sortBy = "";

    private LinearLayout slot;

    /**
     * The flag is stored under "type" and read back in onViewCreated, so the fragment should be
     * created through this method to have arguments.
     */
    public static LeagueListFragment newInstance(Context context, boolean classic) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", classic);
        return (LeagueListFragment) instantiate(context, LeagueListFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.league_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leagueList = (FastScrollRecyclerView) view.findViewById(R.id.league_list);
        sortByName = (TextView) view.findViewById(R.id.sort_by_name);
        sortBySize = (TextView) view.findViewById(R.id.sort_by_size);
        sortByRating = (TextView) view.findViewById(R.id.sort_by_rating);

        loading = (RelativeLayout) view.findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);

        slot = (LinearLayout) view.findViewById(R.id.slot);

        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);

        sortByName.setOnClickListener(this);
        sortByRating.setOnClickListener(this);
        sortBySize.setOnClickListener(this);

        leagueList.setPopUpTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/bold.ttf"));

        // Must be read before the adapter is built, because the adapter takes isClassic to decide
        // whether ratings are shown.
        isClassic = getArguments().getBoolean("type");
        leagueList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new LeagueListAdapter(leagues, this, isClassic);
        leagueList.setAdapter(adapter);

        // Head-to-head lists have no rating to sort by, so that button is hidden and the slot view
        // is shown.
        if (!isClassic) {
            sortByRating.setVisibility(View.GONE);

            slot.setVisibility(View.VISIBLE);
        }

        // The overlay is shown only for the first load; reloads from onActivityResult call
        // loadData without it.
        Functions.showLoading(loading);
        loadData();
    }

    private void loadData() {
        String type;
        // The type string chosen here is sent with the request as the league type.
        if (isClassic)
            type = "classic";
        else
            type = "h2h";

        api_calls.getLeagueList(FantasyFootball.site_id, FantasyFootball.access_token, type).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (isDetached() || !isAdded()) {
                    return;
                }
                // The overlay is hidden before checking success, so it also goes away when the
                // server reports an error.
                Functions.hideLoading(loading);
                if (response.body().isSuccess()) {
                    // Clearing and refilling the same list keeps the adapter bound to it.
                    leagues.clear();
                    for (League league : response.body().getLeaguelist()) {
                        leagues.add(league);
                    }
                    if (isClassic) {
                        // performClick goes through onClick, which sorts the new data and updates
                        // the button highlight just as a user tap would: rating for classic
                        // leagues, size for h2h.
                        sortByRating.performClick();
                    } else {
                        sortBySize.performClick();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                Functions.hideLoading(loading);
                Functions.showToast(getActivity(), getString(R.string.general_error));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sort_by_name:
                setSortBy(SORT_BY_LEAGUE_NAME);
                break;
            case R.id.sort_by_size:
                setSortBy(SORT_BY_SIZE);
                break;
            case R.id.sort_by_rating:
                setSortBy(SORT_BY_RATING);
                break;
        }
        // The sorts reorder the whole list in place, so the full data set is refreshed rather than
        // single rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both branches send the same extras; admins open in edit mode with request code 1, so
        // onActivityResult can reload, while other users get a plain start with isEdit false.
        if (leagues.get(position).isLeagueAdmin()) {
            Intent intent = new Intent(getActivity(), SingleLeagueActivity.class);
            intent.putExtra("league_id", leagues.get(position).getId());
            intent.putExtra("league_name", leagues.get(position).getLeague_name());
            intent.putExtra("league_type", leagues.get(position).getType());
            intent.putExtra("members", leagues.get(position).getMembers());
            intent.putExtra("starting_round", leagues.get(position).getStarting_round());
            intent.putExtra("isEdit", true);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(getActivity(), SingleLeagueActivity.class);
            intent.putExtra("league_id", leagues.get(position).getId());
            intent.putExtra("league_name", leagues.get(position).getLeague_name());
            intent.putExtra("league_type", leagues.get(position).getType());
            intent.putExtra("members", leagues.get(position).getMembers());
            intent.putExtra("starting_round", leagues.get(position).getStarting_round());
            intent.putExtra("isEdit", false);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SingleLeagueActivity asks for a reload through the boolean extra "refresh".
        if (data != null && data.getBooleanExtra("refresh", false)) {
            loadData();
        }
    }

    /**
     * Resets all three buttons to the unselected look and removes their arrows, so that setSortBy
     * can then mark just one. The outer buttons use rounded drawables, while the middle rating
     * button uses a plain color.
     */
    private void clearSortByButtons() {
        // setBackground needs API 16 (Jelly Bean), and older versions use setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sortByName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));
        } else {
            sortByName.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_unselected));
        }
        sortByRating.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sortBySize.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
        } else {
            sortBySize.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_unselected));
        }

        sortByName.setCompoundDrawables(null, null, null, null);
        sortByRating.setCompoundDrawables(null, null, null, null);
        sortBySize.setCompoundDrawables(null, null, null, null);
    }

    private void setSortBy(String sort) {
        clearSortByButtons();

        // Choosing the same key again flips the direction, while a new key keeps the current one;
        // for example, name, then name again gives a reversed list, and then size stays reversed.
        if (sortBy.equalsIgnoreCase(sort)) {
            sortOrder = !sortOrder;
        }
        sortBy = sort;

        switch (sort) {
            case (SORT_BY_LEAGUE_NAME):
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sortByName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                } else {
                    sortByName.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_left_corners_selected));
                }
                // Ascending order is whatever League.NameComparator defines; the direction is
                // handled below.
                Collections.sort(leagues, new League.NameComparator());
                setDrawable(sortByName);
                break;

            case (SORT_BY_SIZE):
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sortBySize.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                } else {
                    sortBySize.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_right_corners_selected));
                }
                Collections.sort(leagues, new League.SizeComparator());
                setDrawable(sortBySize);
                break;

            case (SORT_BY_RATING):
                // The rating button is highlighted with colorAccent rather than a drawable,
                // matching the plain color used for its unselected state.
                sortByRating.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                Collections.sort(leagues, new League.RatingComparator());
                setDrawable(sortByRating);
                break;
        }

        // Descending order comes from reversing the sorted list, not from a reversed comparator.
        if (sortOrder) {
            Collections.reverse(leagues);
        }
    }

    private void setDrawable(TextView textView) {
        if (sortOrder) {
            // The arrow is set with intrinsic bounds so that it shows; clearSortByButtons removes
            // it again before the next sort.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_upward), null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_downward), null);
        }
    }
}
