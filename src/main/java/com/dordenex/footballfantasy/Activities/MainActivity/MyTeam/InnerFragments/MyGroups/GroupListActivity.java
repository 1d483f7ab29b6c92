/*
 * Shows one group's standings as a window of server pages of 100 rows, opened around the user's
 * own rank. loadData clears the list, rounds the user's rank for the current group down to a
 * multiple of 100, fetches that page and scrolls to the user's row. Dragging at the top calls
 * loadPrevious, which prepends the page before. Dragging at the bottom calls loadMoreData, which
 * appends the next one. These loads share items, which the adapter also holds, along with
 * loadingPostion, the rank of the first row, and the loadingFlag and listVersion guards. Row taps
 * expand a row, open another team, or switch to that row's country or fan group and reload.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.TeamStandingItem;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GroupListActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener,SetUpButtonsForInternetCheck ,OnRowItemClickListener{

    /**
     * The shared client creates one API interface per activity instance, and all three loaders use
     * it.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    private RelativeLayout activityGroupList;

    private FastScrollRecyclerView standingList;

    /**
     * Sent to the server as the group and passed to the adapter as its type, so the two must use
     * the same names.
     */
    private String group_id = "";

    /**
     * Id within the group, such as a country or favourite-team id. It stays empty unless the
     * intent supplies one or a chip tap sets it.
     */
    private String group_item = "";

    private GroupAdapter adapter;

    /**
     * The same list object the adapter renders. Loads mutate it in place and then call
     * notifyDataSetChanged rather than replacing it.
     */
    private List<TeamStandingItem> items = new ArrayList<>();

    private RelativeLayout loading;

    int pastVisiblesItems, visibleItemCount, totalItemCount;

    /**
     * Set before a page request is enqueued and cleared when its answer arrives. This stops
     * overlapping page loads.
     */
    private boolean loadingFlag = false;
    private boolean firstLoad = true;

    /**
     * Raised by each loadData, so that an answer still on its way for the list before it is
     * dropped.
     */
    private int listVersion = 0;

    /**
     * Used both for the visibility checks that trigger paging and for scrolling to a chosen row
     * after a load.
     */
    private WrapContentLinearLayoutManager manager;

    private ProgressBar loadingProgressBar;
    private SpinKitView loadMore,loadPrevious;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        Functions.setUpStatusBar(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        activityGroupList = (RelativeLayout)findViewById(R.id.activity_group_list);
        standingList = (FastScrollRecyclerView)findViewById(R.id.standing_list);
        loading = (RelativeLayout)findViewById(R.id.loading);
        loadingProgressBar=(ProgressBar)findViewById(R.id.loading_progressBar);
        loadMore=(SpinKitView)findViewById(R.id.load_more);
        loadPrevious=(SpinKitView)findViewById(R.id.load_previous);

        ThreeBounce threeBounce = new ThreeBounce();

        loadingProgressBar.setIndeterminateDrawable(threeBounce);

        manager=new WrapContentLinearLayoutManager(GroupListActivity.this, LinearLayoutManager.VERTICAL, false);

        standingList.setLayoutManager(manager);

        standingList.setPopUpTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"));

        // Without the extra, group_item stays an empty string.
        if (getIntent().getStringExtra("group_item") != null)
        {
            group_item = getIntent().getStringExtra("group_item");
        }

        group_id = getIntent().getStringExtra("group_id");

        // Passing group_id as the type makes rows and section labels read the standing fields of
        // the group being shown.
        adapter = new GroupAdapter(items,this,group_id);
        standingList.setAdapter(adapter);

        standingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging only starts when a drag begins. When the whole list fits on screen both
                // checks hold, and the top check wins because it is tested first.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                     if (manager.findFirstCompletelyVisibleItemPosition() == 0) {

                         //load previous
                         loadPrevious();

                     }
                     else if (manager.findLastVisibleItemPosition()
                             == (items.size() - 1)) {
                         // load more

                         loadMoreData();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * Server rank of items[0]. The next page is requested from loadingPostion + items.size(); for
     * example, a start of 1200 with 100 rows asks for 1300.
     */
    private int loadingPostion;

    private void loadMoreData() {
        if (!loadingFlag)
        {
            // Only full pages of 100 are followed: the next offset then ends in 00, or in 01 for a
            // list loaded from rank 1. A start of 300 with 250 rows means the last page came back
            // short, so the end has been reached.
            if ((loadingPostion + items.size()) % 100 > 1){ return; }
            loadMore.setVisibility(View.VISIBLE);
            // The version is captured when the request is made, so the answer can tell whether
            // loadData replaced the list meanwhile.
            loadingFlag=true;
            final int version = listVersion;
            api_calls.getStandings(FantasyFootball.site_id, FantasyFootball.access_token, group_id,group_item,loadingPostion + items.size(),100).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if (response.body() == null) {
                        // A response without a body goes through onFailure, so the flag and
                        // spinner are reset in one place.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().isSuccess())
                    {
                        // The flag and spinner are cleared before the version check, so a stale
                        // answer still unlocks later page loads.
                        loadingFlag=false;
                        loadMore.setVisibility(View.GONE);

                        if (version != listVersion) { return; }

                        List<TeamStandingItem> temp = response.body().getGroup();

                        for (TeamStandingItem item:temp)
                        {
                            items.add(item);
                        }

                        adapter.notifyDataSetChanged();

                    }
                    else
                        {
                            Functions.showToast(GroupListActivity.this,getString(R.string.general_error));
                            loadingFlag=false;
                            loadMore.setVisibility(View.GONE);
                        }

                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    Functions.showToast(GroupListActivity.this,getString(R.string.general_error));
                    loadingFlag=false;
                    loadMore.setVisibility(View.GONE);
                }
            });
        }
    }


    private void loadPrevious() {

        // Rank 1 is the top of the standings, so nothing comes before it.
        if (loadingPostion == 1){  return; }

        if (!loadingFlag)
        {
            // Kept so that a failed page puts the offset back.
            final int version = listVersion, previousPostion = loadingPostion;

            // Steps back one page, clamped to rank 1. From 1200 this asks for 1100–1199, which
            // ends just before the current first row. From 100 the clamp gives 1, and that page of
            // 1–100 overlaps the current first row.
            loadingPostion = loadingPostion - 100;

            if (loadingPostion < 1)
            {
                loadingPostion = 1;
            }



            loadingFlag=true;
            loadPrevious.setVisibility(View.VISIBLE);
            api_calls.getStandings(FantasyFootball.site_id, FantasyFootball.access_token, group_id,group_item,loadingPostion,100).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().isSuccess())
                    {

                        loadingFlag=false;
                        loadPrevious.setVisibility(View.GONE);

                        if (version != listVersion) { return; }

                        // Non-empty here, since the drag check found row 0 fully visible. This id
                        // marks where the old rows begin.
                        String current_item_id= items.get(0).id;

                        List<TeamStandingItem> temp = new ArrayList<>();
                        List<TeamStandingItem> new_list  = new ArrayList<>();

                        // Only a page from rank 1 can overlap, so its rows are copied up to the
                        // current first row's id. This keeps that row from appearing twice.
                        if (loadingPostion == 1)
                        {

                            for (TeamStandingItem item:response.body().getGroup()) {

                                 if (item.id.equalsIgnoreCase(current_item_id))
                                 { break;}
                                 else
                                     {
                                         temp.add(item);
                                     }
                            }

                            for (TeamStandingItem old_item: items)
                                {
                                        temp.add(old_item);
                                }

                            items.clear();

                            for (TeamStandingItem item:temp)
                            {
                                items.add(item);
                            }

                        }
                        else {

                            for (TeamStandingItem item : response.body().getGroup()) {
                                new_list.add(item);
                            }

                            for (TeamStandingItem oldItem : items) {
                                new_list.add(oldItem);
                            }


                            items.clear();

                            for (TeamStandingItem item : new_list) {
                                items.add(item);
                            }

                        }

                        adapter.notifyDataSetChanged();

                        // keep the previously first item near the top of the list
                        for (int i=0;i<items.size();i++){
                            // For example, 100 prepended rows move the old first row to index 100,
                            // and the list shows it from index 97.
                            if (items.get(i).id.equalsIgnoreCase(current_item_id))
                            {
                                manager.scrollToPositionWithOffset(i - 3, 0);
                                break;
                            }
                        }
                    }
                    else
                        {
                            Functions.showToast(GroupListActivity.this,getString(R.string.general_error));
                            loadingFlag=false;
                            loadPrevious.setVisibility(View.GONE);
                            // Restored only while the list is unchanged. After a reload, loadData
                            // has already set a new offset.
                            if (version == listVersion) { loadingPostion = previousPostion; }
                        }

                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    Functions.showToast(GroupListActivity.this,getString(R.string.general_error));
                    loadingFlag=false;
                    loadPrevious.setVisibility(View.GONE);
                    if (version == listVersion) { loadingPostion = previousPostion; }
                }
            });

        }

    }

    private void loadData() {
        // Clearing the list and bumping the version makes any page answer still in flight return
        // without touching the new list.
        items.clear();
        final int version = ++listVersion;

        // Group ids not listed below, and ranks under 100, end at 0 and are then clamped to 1.
        loadingPostion = 0;

        switch (group_id)
        {
            case "overall":

                // Rounds the user's rank down to a page start: 1234 gives 1200. Each branch reads
                // the user's standing for that group; "basic" and "full_premium" use the same
                // field as "overall".
                loadingPostion = Integer.valueOf(FantasyFootball.myTeam.current_standing) - (Integer.valueOf(FantasyFootball.myTeam.current_standing) % 100);

                break;
            case "round_joined":

                loadingPostion = Integer.valueOf(FantasyFootball.myTeam.joined_current_standing) - (Integer.valueOf(FantasyFootball.myTeam.joined_current_standing) % 100);

                break;
            case "full_premium":

                loadingPostion = Integer.valueOf(FantasyFootball.myTeam.current_standing) - (Integer.valueOf(FantasyFootball.myTeam.current_standing) % 100);

                break;
            case "basic":

                loadingPostion = Integer.valueOf(FantasyFootball.myTeam.current_standing) - (Integer.valueOf(FantasyFootball.myTeam.current_standing) % 100);

                break;
            case "fans":

                loadingPostion = Integer.valueOf(FantasyFootball.myTeam.favteam_current_standing) - (Integer.valueOf(FantasyFootball.myTeam.favteam_current_standing) % 100);

                break;

            case "country":

                loadingPostion = Integer.valueOf(FantasyFootball.myTeam.country_current_standing) - (Integer.valueOf(FantasyFootball.myTeam.country_current_standing) % 100);

                break;

        }

        if (loadingPostion < 1){ loadingPostion=1; }

        // The request has no loadingFlag, so page loads can still be started while it runs.
        api_calls.getStandings(FantasyFootball.site_id, FantasyFootball.access_token, group_id,group_item,loadingPostion,100).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().isSuccess())
                    {
                        if (version != listVersion) { return; }

                        List<TeamStandingItem> temp = response.body().getGroup();

                        for (TeamStandingItem l_item:temp)
                        {
                            items.add(l_item);
                        }

                        // Every row is checked. A match at index 10 scrolls to 7, leaving three
                        // rows above it. A match within the first four rows scrolls to the top.
                        for (int i = 0;i<items.size();i++) {
                            if (items.get(i).getId().equalsIgnoreCase(FantasyFootball.myTeam.id)) {
                                if (i < 4) {
                                    manager.scrollToPositionWithOffset(0, 0);
                                } else {
                                    manager.scrollToPositionWithOffset(i - 3, 0);
                                }
                            }
                        }


                        // Any expanded row is collapsed, since its position pointed into the old
                        // list.
                        adapter.mExpandedPosition = -1;
                        adapter.notifyDataSetChanged();

                        // The loading overlay is hidden only on success. On an error the toast
                        // appears and the overlay stays.
                        Functions.hideLoading(loading);
                    }
                    else
                        {
                            Functions.showToast(GroupListActivity.this,getString(R.string.general_error));
                        }

            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.showToast(GroupListActivity.this,getString(R.string.general_error));
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the font library can apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Each reconnect reloads the list from the user's own page.
        Functions.showInternetSnackBar(isConnected,this);

        if (isConnected)
        {
            loadData();
        }

    }

    @Override
    public void disableButtons() {

    }

    @Override
    public void enableButtons() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen. Every menu item is reported as handled, whatever its id.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume so connectivity changes reach this screen.
        FantasyFootball.setConnectivityListener(this);

        // The load and the row highlight both read myTeam, so the screen closes when it is absent.
        if (FantasyFootball.myTeam == null)
        {
            finish();
            return;
        }

        // Reloads on every resume while online. Offline, the snackbar is shown and
        // onNetworkConnectionChanged loads once the connection returns.
        if (ConnectivityReceiver.isConnected(this)) {

            loadData();

        }
        else
            {
                Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this),this);
            }


    }

    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId())
        {
            case R.id.item_layout:
                // The previously expanded row is kept so it can be redrawn collapsed.
                int temp = adapter.mExpandedPosition;

                boolean isExpanded = position == adapter.mExpandedPosition;

                // Tapping the expanded row collapses it. Tapping any other row makes that row the
                // expanded one.
                adapter.mExpandedPosition=isExpanded?-1:position;

                if (temp != -1) { adapter.notifyItemChanged(temp); }

                // In a country list, a row with an empty favourite team is not expanded and is not
                // redrawn.
                if (items.size() !=0 && adapter.type.equalsIgnoreCase("country"))
                {
                    if (items.get(position).favorite_team.isEmpty())
                    {
                        adapter.mExpandedPosition=-1;
                    }
                    else
                        {
                            adapter.notifyItemChanged(position);
                        }

                }
                else
                    {
                        adapter.notifyItemChanged(position);
                    }

                break;
            case R.id.info:

                if (items.size() ==0){ return; }

                // Tapping your own team opens nothing. Other teams open their detail screen with
                // the id and name.
                if (!items.get(position).getId().equalsIgnoreCase(FantasyFootball.myTeam.id))
                {
                    Intent intent = new Intent(GroupListActivity.this,SingleTeamActivity.class);

                    intent.putExtra("team_id",items.get(position).getId());

                    intent.putExtra("team_name",items.get(position).getTeam_name());

                    startActivity(intent);
                }


                break;
            case R.id.button1:

                //country
                group_id = "country";

                // Switches to the tapped row's country group. The title is looked up in the
                // countries map by country id.
                group_item = items.get(position).country_id;

                getSupportActionBar().setTitle(FantasyFootball.countries.get(items.get(position).country_id) + " Standings");

                Functions.showLoading(loading);
                // The adapter type is set before loadData, so the new rows bind and label from the
                // new group's fields.
                adapter.type = group_id;
                loadData();

                break;
            case R.id.button2:

                group_id = "fans";

                getSupportActionBar().setTitle(items.get(position).favorite_team + " Fans Standings");

                // Switches to the group of fans who share the tapped row's favourite team.
                group_item = items.get(position).favteam_id;

                Functions.showLoading(loading);
                adapter.type = group_id;
                loadData();

                break;

        }
    }

    /**
     * A linear layout manager whose layout pass catches an IndexOutOfBoundsException, logs it and
     * skips that pass instead of letting it propagate.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {


        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("probe", "meet a IOOBE in RecyclerView");
            }
        }

    }
}
