/*
 * Lists the fixtures of one round and lets the user pick another round from a dialog. Taps on a
 * team name or a score are sent to the host activity. The activity calls loadData right after
 * committing this fragment. The results list is shared with the adapter and is cleared and
 * refilled on each successful response. Round numbers are 1-based: dialog position p loads round p
 * + 1.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.Nameable;
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Result;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ResultsFragment extends Fragment implements OnRowItemClickListener, View.OnClickListener {

    private MatchCenterActivity matchCenterActivity;

    /**
     * Each fragment instance creates its own Retrofit service from the shared client.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    private RelativeLayout selectRound;
    private TextView round_TextView;
    private ImageView expandIcon;
    private RecyclerView matchesList;
    private ResultsAdapter adapter;
    /**
     * The adapter holds this same instance, so it must be changed in place with clear and add.
     * Assigning a new list would leave the adapter showing stale rows.
     */
    private List<Result> results = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.results_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectRound = (RelativeLayout) view.findViewById(R.id.select_round);
        round_TextView = (TextView) view.findViewById(R.id.round);
        expandIcon = (ImageView) view.findViewById(R.id.expand_icon);

        matchesList = (RecyclerView) view.findViewById(R.id.matches_list);
        matchesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new ResultsAdapter(results, this);
        matchesList.setAdapter(adapter);

        selectRound.setOnClickListener(this);

        // The loadData callback reads matchCenterActivity, so this must be set before the first
        // response arrives.
        matchCenterActivity = (MatchCenterActivity) getActivity();
    }

    /**
     * This method does not show the overlay itself, so callers show it first. Any response or
     * failure that reaches the guard hides it, whether successful or not.
     */
    public void loadData(final int round) {

        // The round is final so the callback can put it in the header text.
        api_calls.getResults(FantasyFootball.site_id, round).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A null body takes the failure path, which hides the overlay and shows a toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (!isDetached() && isAdded()) {
                    // The header is updated for the requested round even when the server reports
                    // no success.
                    round_TextView.setText("Round " + round + " matches");
                    Functions.hideLoading(matchCenterActivity.loading_RelativeLayout);
                    if (response.body().isSuccess()) {
                        // Contents are replaced in place so the adapter's reference stays valid.
                        results.clear();
                        for (Result result : response.body().getFixtures_by_round()) {
                            results.add(result);
                        }
                        adapter.notifyDataSetChanged();
                    } else Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (!isDetached() && isAdded()) {
                    Functions.hideLoading(matchCenterActivity.loading_RelativeLayout);
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_round) {
            final Dialog roundsDialog = new Dialog(getActivity());
            roundsDialog.setCancelable(true);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View dialogView = inflater.inflate(R.layout.simple_list_dialog, null);
            roundsDialog.setContentView(dialogView);
            ((TextView) dialogView.findViewById(R.id.title)).setText(getString(R.string.select_round_history));
            ListView roundList = (ListView) roundsDialog.findViewById(R.id.list);
            List<Nameable> list_items = new ArrayList<>();
            // Builds entries from 1 to total_rounds inclusive. For example, "38" gives "Round 1"
            // to "Round 38". The parse throws if the value is not numeric.
            for(int i = 1; i < Integer.valueOf(FantasyFootball.config.total_rounds) + 1; i++)
                list_items.add(new RoundName("Round " + i));
            SimpleListAdapter adapter = new SimpleListAdapter(list_items);
            adapter.isSecondParamVisible = false;
            roundList.setAdapter(adapter);
            roundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The overlay is shown here because loadData does not show it itself.
                    Functions.showLoading(matchCenterActivity.loading_RelativeLayout);
                    // List position 0 maps to round 1.
                    loadData(position + 1);
                    roundsDialog.dismiss();
                }
            });
            roundsDialog.show();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The id of the clicked view picks the action. The value of getAwayteam() or getHometeam()
        // is passed on as the team name.
        switch (v.getId()) {
            case R.id.away_team:
                matchCenterActivity.openSingleClub(results.get(position).getAwayteam());
                break;
            case R.id.home_team:
                matchCenterActivity.openSingleClub(results.get(position).getHometeam());
                break;
            case R.id.result:
                // Only played matches open the detail screen. Taps on an unplayed score do
                // nothing.
                if (results.get(position).getPlayed().equalsIgnoreCase("1")) {
                    matchCenterActivity.openMatchResults(results.get(position).getId());
                }
                break;
        }
    }

    /**
     * Wraps a fixed title for the simple list dialog. Its subtitle is always the empty string.
     */
    private class RoundName implements Nameable {

        private String title;

        public RoundName(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return "";
        }
    }
}
