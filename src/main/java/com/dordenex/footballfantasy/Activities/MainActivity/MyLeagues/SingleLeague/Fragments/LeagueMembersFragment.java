/*
 * Shows a league's members in a list and fetches more members in pages of 100 as the user scrolls
 * to the bottom. The host activity supplies the first page through loadData, which replaces the
 * adapter and resets the paging state. The scroll listener then requests the range that starts at
 * nextLoadingPosition and appends the results to the adapter's list. Row clicks come back through
 * onItemClick, which opens country standings, opens a team screen, toggles the single expanded
 * row, or boots a member after confirmation and then asks the activity to reload. loadingFlag
 * stops a second page request while one is pending.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.SingleLeagueActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups.GroupListActivity;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.LeagueInfoComplete;
import com.dordenex.footballfantasy.POJOs.LeagueMember;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LeagueMembersFragment extends Fragment implements OnRowItemClickListener {

    private LeagueMembersAdapter adapter;
    private RecyclerView leagueList;
    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;
    private SpinKitView loadMoreProgressBar;
    private String leagueId;
    /**
     * One-based index of the first member on the next page. The first page covers 1 to 100, so
     * paging starts at 101 and grows by 100 after each successful page.
     */
    private int nextLoadingPosition = 101;
    private LinearLayoutManager manager;
    /**
     * Refreshed on each downward scroll to test whether the last row is visible.
     */
    int pastVisiblesItems;
    int totalItemCount;
    int visibleItemCount;
    /**
     * Keys into the argument bundle built by newInstance.
     */
    private final static String LEAGUE_ID = "1";
    private final static String IS_EDIT = "2";
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    /**
     * True while a page request is in flight. It also stays true after a partial page, until
     * loadData clears it.
     */
    private boolean loadingFlag = false;

    /**
     * Creates the fragment with its league id and edit flag stored as arguments, so they are kept
     * when the system recreates the fragment. The league id is read back in onViewCreated and the
     * edit flag in loadData.
     */
    public static Fragment newInstance(Context context, String leagueId, boolean isEdit) {
        Bundle bundle = new Bundle();
        bundle.putString(LEAGUE_ID, leagueId);
        bundle.putBoolean(IS_EDIT, isEdit);
        return Fragment.instantiate(context, LeagueMembersFragment.class.getName(), bundle);
    }

    /**
     * Dispatches on the id of the clicked view, and position indexes adapter.items. Each case
     * reads the row's data from the adapter, so loadData must already have run.
     */
    @Override
    public void onItemClick(View v, final int position) {
        switch (v.getId()) {
            case R.id.button1:
                Intent intent = new Intent(getContext(), GroupListActivity.class);
                // The title uses the country name looked up by the row's country id. The standings
                // screen is opened with the "country" group and that id as the group item.
                intent.putExtra("title", FantasyFootball.countries.get(adapter.items.get(position).getCountry_id()) + " Standings");
                intent.putExtra("group_id", "country");
                intent.putExtra("group_item", adapter.items.get(position).getCountry_id());
                startActivity(intent);
                break;
            case R.id.button2:
                // The boot request is sent only after the user confirms with Yes. No does nothing
                // beyond closing the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage("Are you sure you want to boot Team " + adapter.items.get(position).getTeam_name() + "?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Functions.showLoading(loading);
                                // Booting is keyed by the row's member id, while the team screen
                                // further down uses the row's plain id.
                                api_calls.bootPlayer(FantasyFootball.site_id, FantasyFootball.access_token, leagueId, adapter.items.get(position).getMember_id()).enqueue(new Callback<GeneralResponse>() {
                                    @Override
                                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                        // A missing body, such as from an error status, goes
                                        // through onFailure so one path hides the spinner and
                                        // shows the error.
                                        if (response.body() == null) {
                                            onFailure(call, new HttpException(response));
                                            return;
                                        }
                                        // The reply can arrive after the fragment has left its
                                        // activity. In that case getActivity would be null, so the
                                        // UI work is skipped.
                                        if (!isDetached() && isAdded()) {
                                            Functions.hideLoading(loading);
                                            if (response.body().isSuccess()) {
                                                ((SingleLeagueActivity) getActivity()).loadData();
                                                Functions.showToast(getActivity(), "Team " + adapter.items.get(position).getTeam_name() + " booted.");
                                            } else {
                                                // Only the first server error is shown.
                                                Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                        if (!isDetached() && isAdded()) {
                                            Functions.hideLoading(loading);
                                            Functions.showToast(getActivity(), getString(R.string.general_error));
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
                break;
            case R.id.item_layout:
                // Only one row is expanded at a time, and -1 means none. Example: row 3 is
                // expanded and row 5 is tapped, so the value becomes 5 and rows 3 and 5 redraw.
                // Tapping 5 again sets -1 and redraws row 5.
                int preExpPosition = adapter.mExpandedPosition;
                adapter.mExpandedPosition = (position == adapter.mExpandedPosition) ? -1 : position;
                if (preExpPosition != -1)
                    adapter.notifyItemChanged(preExpPosition);
                adapter.notifyItemChanged(position);
                break;
            case R.id.info:
                Intent intent1 = new Intent(getActivity(), SingleTeamActivity.class);
                // The team screen gets the row's id and team name as extras.
                intent1.putExtra("team_id", adapter.items.get(position).getId());
                intent1.putExtra("team_name", adapter.items.get(position).getTeam_name());
                startActivity(intent1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from XML are not applied
        // against the container.
        return inflater.inflate(R.layout.league_members_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leagueList = (RecyclerView) view.findViewById(R.id.league_list);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
        loadMoreProgressBar = (SpinKitView) view.findViewById(R.id.load_more);
        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);
        // Requires the arguments set by newInstance.
        leagueId = getArguments().getString(LEAGUE_ID);

        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        leagueList.setLayoutManager(manager);

        leagueList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scrolling down can trigger a page load.
                if (dy > 0) {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisiblesItems = manager.findFirstVisibleItemPosition();
                    if (!loadingFlag) {

                        // True once the last row is on screen. Example: 100 items, first visible
                        // index 92 and 8 visible rows gives 100 >= 100.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loadingFlag = true;

                            // Pages hold 100 rows, so a size that is not a multiple of 100 means
                            // the last page was partial and nothing more is requested. The flag
                            // stays set, which stops further checks until loadData resets it. An
                            // empty list counts as a multiple and would still request.
                            if (adapter.items.size() % 100 != 0) return;

                            loadMoreProgressBar.setVisibility(View.VISIBLE);
                            // Asks for an inclusive range of 100. Example: with
                            // nextLoadingPosition at 101, it sends "101" and "200".
                            api_calls.getLeague(FantasyFootball.site_id, FantasyFootball.access_token, leagueId, String.valueOf(nextLoadingPosition), String.valueOf(nextLoadingPosition + 99)).enqueue(new Callback<GeneralResponse>() {
                                @Override
                                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                    if (response.body() == null) {
                                        onFailure(call, new HttpException(response));
                                        return;
                                    }
                                    if (!isDetached() && isAdded()) {
                                        if (response.body().isSuccess()) {
                                            // The flag is cleared on success, and after an error
                                            // or failure too, so scrolling can ask again.
                                            loadingFlag = false;
                                            for (LeagueMember member : response.body().getLeague().getMembers()) {
                                                adapter.items.add(member);
                                            }
                                            // The cursor moves a full page even when fewer members
                                            // came back. A short page then fails the
                                            // multiple-of-100 test on the next scroll.
                                            nextLoadingPosition += 100;
                                            // Redraws the whole list rather than only the inserted
                                            // range.
                                            adapter.notifyDataSetChanged();
                                            loadMoreProgressBar.setVisibility(View.GONE);
                                        } else {
                                            loadingFlag = false;
                                            loadMoreProgressBar.setVisibility(View.GONE);
                                            Functions.showToast(getActivity(), getString(R.string.general_error));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                    if (!isDetached() && isAdded()) {
                                        loadingFlag = false;
                                        loadMoreProgressBar.setVisibility(View.GONE);
                                        Functions.showToast(getActivity(), getString(R.string.general_error));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the adapter with a fresh first page of members and rewinds the paging cursor to
     * 101 and the paging flag. The edit flag defaults to false when absent.
     */
    public void loadData(LeagueInfoComplete leagueInfo) {
        // Must run after onViewCreated, because leagueList is assigned there. The league type and
        // edit flag go to the adapter along with the members.
        adapter = new LeagueMembersAdapter(leagueInfo.getMembers(), this, leagueInfo.getType(), getArguments().getBoolean(IS_EDIT, false));
        leagueList.setAdapter(adapter);
        nextLoadingPosition = 101;
        loadingFlag = false;
    }
}
