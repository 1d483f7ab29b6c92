/*
 * Shows the players available for transfer, grouped under team header rows, and passes picks to
 * the team fragment of TeamTransfersActivity. loadData fills transferPlayersAll, adding a header
 * row each time the team changes. filterList or refreshFullList then rebuilds
 * transferPlayersFiltered, which the adapter holds by reference, so every rebuild is followed by
 * notifyDataSetChanged. A non-null selectedPlayer means a replacement is open: the list is locked
 * to that player's position and taps replace the player. Insert results come back through
 * playerAdded and addingFailed, keyed by request code 3 (tap auto-insert), 4 (swipe) or 5
 * (replacement).
 */
package com.dordenex.footballfantasy.Activities.TeamTransfers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.Transfers.TransferListFragmentNew;
import com.dordenex.footballfantasy.Activities.PlayerDetails.PlayerDetailsFragment;
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.POJOs.Team;
import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import android.support.v7.widget.RecyclerView;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TransferListFragment extends Fragment implements OnRowItemClickListener, View.OnClickListener, AddingPlayerInterface {

    /**
     * Built around transferPlayersFiltered, so it renders whatever that list holds at the last
     * notify.
     */
    public TransferListAdapter adapter;
    /**
     * Non-null only while the replacement panel is open; filterList then keeps only this player's
     * position, and onItemClick replaces instead of auto-inserting.
     */
    public Player selectedPlayer;
    public ImageView close;
    private TeamTransfersActivity teamTransfersActivity;
    private FastScrollRecyclerView transfetList_Recyclerview;
    /**
     * Every fetched player plus the header rows inserted at team changes; the filters never change
     * its order or membership.
     */
    private List<Player> transferPlayersAll = new ArrayList<>();
    /**
     * The adapter renders this exact instance, so it is always changed in place (clear, add, set,
     * remove, reverse) and never reassigned.
     */
    private List<Player> transferPlayersFiltered = new ArrayList<>();
    private RecyclerViewTouchActionGuardManager guardManager;
    private RecyclerViewSwipeManager swipeManager;
    private RecyclerView.Adapter wrapperAdapter;
    private RelativeLayout container;
    public TextView position;
    private ImageView infoIcon;
    private TextView value;
    private TextView form;
    private LinearLayout valuesLayout;
    private TextView team;
    private TextView name;
    private TextView title;
    private API_calls api_calls;
    private AppCompatButton fromClub;
    private LinearLayout replacement;
    private AppCompatButton positions;
    private AppCompatButton sortByBtn;
    private AppCompatImageButton sortOrderBtn;
    private TextView replacementPlayerPoints;
    /**
     * "A" lets filterList pass every position; any other value must equal a player's position,
     * compared ignoring case.
     */
    private String selectedPosition = "A";
    /**
     * When true, applySorting reverses the comparator's order, and the order button shows the
     * upward arrow.
     */
    private boolean sortOrder = true;
    /**
     * SORT_BY means unsorted: the list stays in server order with its team headers.
     */
    private TransferListFragmentNew.SortTypes sortByType = TransferListFragmentNew.SortTypes.SORT_BY;
    private AppCompatEditText search;
    /**
     * Index of the last auto-insert attempt, kept so addingFailed can find the same player when
     * request code 3 fails.
     */
    private int tryPosition = 0;
    private ArrayList<TransferListFragmentNew.SortTypes> _sortTypes = new ArrayList<>();
    /**
     * Both iterators persist between clicks so each press advances one step through its cycle.
     */
    private Iterator<TransferListFragmentNew.SortTypes> sortTypeIterator;
    private Iterator<String> positionsIterator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a TeamTransfersActivity; the cast fails on any other activity.
        teamTransfersActivity = (TeamTransfersActivity)getActivity();

        return inflater.inflate(R.layout.transfer_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        api_calls = API_client_master.getClient().create(API_calls.class);

        transfetList_Recyclerview = (FastScrollRecyclerView) getView().findViewById(R.id.transfer_list);
        replacement = (LinearLayout)view.findViewById(R.id.replacement);

        title = (TextView)view.findViewById(R.id.title);
        close = (ImageView)view.findViewById(R.id.close);
        name = (TextView)view.findViewById(R.id.team_name);
        team = (TextView)view.findViewById(R.id.real_name);
        valuesLayout = (LinearLayout)view.findViewById(R.id.values_layout);
        value = (TextView)view.findViewById(R.id.value);
        form = (TextView)view.findViewById(R.id.standing);
        infoIcon = (ImageView)view.findViewById(R.id.info);
        position = (TextView)view.findViewById(R.id.position);
        container = (RelativeLayout)view.findViewById(R.id.container);
        positions = (AppCompatButton) view.findViewById(R.id.positions);
        sortByBtn = (AppCompatButton) view.findViewById(R.id.sort_by);
        fromClub = (AppCompatButton) view.findViewById(R.id.clubs);
        search = (AppCompatEditText) view.findViewById(R.id.search);
        sortOrderBtn = (AppCompatImageButton) view.findViewById(R.id.sort_order);
        replacementPlayerPoints = (TextView) view.findViewById(R.id.replacement_points);

        // The guard holds back vertical scrolling while a swipe animation runs, so a scroll can't
        // interrupt a swipe in progress.
        guardManager = new RecyclerViewTouchActionGuardManager();
        guardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        guardManager.setEnabled(true);
        swipeManager = new RecyclerViewSwipeManager();
        // The swipe manager wraps the adapter, and it is the wrapper that goes into the
        // RecyclerView.
        adapter = new TransferListAdapter(transferPlayersFiltered, TransferListFragment.this);
        wrapperAdapter = swipeManager.createWrappedAdapter(adapter);

        final GeneralItemAnimator animator = new SwipeDismissItemAnimator();
        // Turning off change animations stops every notifyDataSetChanged from cross-fading all
        // visible rows.
        animator.setSupportsChangeAnimations(false);

        transfetList_Recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        transfetList_Recyclerview.setAdapter(wrapperAdapter);
        transfetList_Recyclerview.setItemAnimator(animator);

        guardManager.attachRecyclerView(transfetList_Recyclerview);
        swipeManager.attachRecyclerView(transfetList_Recyclerview);

        // Typeface for the letter popup of the fast-scroll bar, loaded from the app's assets.
        transfetList_Recyclerview.setPopUpTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/bold.ttf"));

        close.setOnClickListener(this);
        container.setOnClickListener(this);
        positions.setOnClickListener(this);
        sortByBtn.setOnClickListener(this);
        fromClub.setOnClickListener(this);
        sortOrderBtn.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the list from transferPlayersAll, so deleting characters
                // brings rows back.
                filterList();
                applySorting();

                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only drops focus and hides the keyboard; the typed text and its
                // filter stay in effect.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearSearchField();

                    return true;
                }

                return false;
            }
        });

        sortOrderBtn.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Runs last because the response callback needs the adapter and views set up above.
        loadData();
    }

    public void loadData() {
        if(!isDetached() && isAdded()) {
            // Every path that is still attached at callback time hides this overlay again.
            teamTransfersActivity.loading_RelativeLayout.setVisibility(View.VISIBLE);

            api_calls.getTrasferPlayers(FantasyFootball.site_id).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // A missing body is handled like a network failure, so the user sees the same
                    // error toast.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // The response can arrive after the fragment has left its activity. Touching
                    // views, teamTransfersActivity or getString then would fail, so the result is dropped.
                    if (!TransferListFragment.this.isDetached() && TransferListFragment.this.isAdded()) {
                        transferPlayersAll.clear();
                        transferPlayersFiltered.clear();

                        // Grouping follows consecutive runs only. Example: teams A, A, B gives
                        // [H(A), A1, A2, H(B), B1], while A, B, A gives three headers and three
                        // Team entries.
                        if (response.body().getPlayer_list() != null && response.body().getPlayer_list().size() != 0) {
                            String lastTeam = response.body().getPlayer_list().get(0).getTeam();

                            // FantasyFootball.teams is shared static state that is rebuilt here;
                            // the clubs dialog builds its choices from it.
                            FantasyFootball.teams.clear();
                            FantasyFootball.teams.add(new Team(lastTeam));

                            transferPlayersAll.add(new Player("H", lastTeam));

                            // Insert a section header whenever the team changes
                            for (Player player : response.body().getPlayer_list()) {
                                if (!player.getTeam().equalsIgnoreCase(lastTeam)) {
                                    lastTeam = player.getTeam();
                                    transferPlayersAll.add(new Player("H", lastTeam));
                                    transferPlayersAll.add(player);
                                    FantasyFootball.teams.add(new Team(lastTeam));
                                } else {
                                    transferPlayersAll.add(player);
                                }
                            }
                        }

                        // The first display ignores position, club, search and sort state and
                        // shows every player not already in the user's team.
                        refreshFullList();
                        adapter.notifyDataSetChanged();

                        teamTransfersActivity.hideLoading();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if (!TransferListFragment.this.isDetached() && TransferListFragment.this.isAdded()) {
                        Functions.showToast(TransferListFragment.this.getActivity(), getString(R.string.general_error));
                        teamTransfersActivity.hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Release order: swipe and guard managers first, then the RecyclerView's animator and
        // adapter, then the wrapper chain.
        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }

        if (guardManager != null) {
            guardManager.release();
            guardManager = null;
        }

        if (transfetList_Recyclerview != null) {
            transfetList_Recyclerview.setItemAnimator(null);
            transfetList_Recyclerview.setAdapter(null);
            transfetList_Recyclerview = null;
        }

        if (wrapperAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrapperAdapter);
            wrapperAdapter = null;
        }

        // Any later use of adapter after this point throws a NullPointerException.
        adapter = null;

        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position) {
        Functions.hideSoftKeyboard(getActivity());

        // A view tagged "1" opens player details. Otherwise a pending replacement replaces the
        // player (code 5), a highlighted team row is cleared and the team panel closed, or an
        // auto-insert is tried (code 3).
        if (view != null && view.getTag().toString().equalsIgnoreCase("1")) {
            startPlayerDetails(String.valueOf(transferPlayersFiltered.get(position).getId()));
        } else if (selectedPlayer != null) {
            teamTransfersActivity.myTeamFragment.insertPlayer(transferPlayersFiltered.get(position), this, 5);
        } else if (adapter.selectedPlayerPosition != -1) {
            adapter.selectedPlayerPosition = -1;
            adapter.notifyDataSetChanged();

            teamTransfersActivity.myTeamFragment.close.performClick();
        } else {
            tryInsert(position);
        }
    }

    public void tryInsert(int position) {
        // Stored before the call so that a status-1 failure in addingFailed can switch pages with
        // this same player.
        tryPosition = position;

        // Failures such as a stale index are printed and swallowed, so a tap can simply do
        // nothing.
        try {
            teamTransfersActivity.myTeamFragment.tryAutoInsert(transferPlayersFiltered.get(tryPosition), this, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectPlayer(Player player) {
        showReplacement();
        adapter.isSlotVisible = true;

        // An empty slot has no stats, so the panel shows a pick-a-replacement prompt for its
        // position instead.
        if (player.isEmpty()) {
            valuesLayout.setVisibility(View.GONE);
            title.setText(String.format("%s %s", getString(R.string.pick_a_replacement), player.getPositionFull(getActivity())));
            name.setText(getString(R.string.add_player));
            team.setVisibility(View.GONE);
            infoIcon.setVisibility(View.GONE);
            position.setVisibility(View.INVISIBLE);
            replacementPlayerPoints.setVisibility(View.GONE);
        } else {
            name.setText(player.getName());
            team.setText(player.getTeam());
            valuesLayout.setVisibility(View.VISIBLE);
            value.setText(String.format("%sM", String.valueOf(player.getCurrent_value())));
            form.setText(String.valueOf(player.getForm()));
            infoIcon.setVisibility(View.VISIBLE);
            position.setText(player.getPositionShort(getActivity()));
            position.setVisibility(View.VISIBLE);
            team.setVisibility(View.VISIBLE);
            replacementPlayerPoints.setVisibility(View.VISIBLE);
            replacementPlayerPoints.setText(String.format("%spts", String.valueOf(player.getPts_total())));
        }

        // The position button is disabled because the filter is now fixed to the slot's position
        // until the panel closes.
        positions.setEnabled(false);

        selectedPlayer = player;
        // selectedPosition follows the slot, so the button text and the close path begin from the
        // slot's position.
        selectedPosition = selectedPlayer.getPosition();
        positions.setText(Player.positionsTitles().get(selectedPosition));

        filterList();
        adapter.notifyDataSetChanged();
    }

    public void deselectPlayer() {
        // -1 means no row is highlighted.
        adapter.selectedPlayerPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the visible list from transferPlayersAll under the current position, my-team, club
     * and search filters, keeping team headers. A header is appended when the list is empty or
     * ends with a player row. When the previous team contributed no rows, its header gives way to
     * the new one. A trailing header is trimmed at the end.
     */
    private void filterList() {
        // Invariant relied on below: transferPlayersAll begins with a header whenever it has rows,
        // so a passing player always has at least one earlier entry. Example: [H(A), a1, H(B), b1]
        // with a1 filtered out gives H(A), which H(B) replaces, then b1, so [H(B), b1].
        transferPlayersFiltered.clear();

        for (Player player : transferPlayersAll) {
            if (player.isSectionHeader()) {
                if (transferPlayersFiltered.size() != 0) {
                    if (transferPlayersFiltered.get(transferPlayersFiltered.size()-1).isSectionHeader()) {
                        transferPlayersFiltered.set(transferPlayersFiltered.size()-1, player);
                    } else {
                        transferPlayersFiltered.add(player);
                    }
                } else {
                    transferPlayersFiltered.add(player);
                }
            } else if (((selectedPlayer != null && player.getPosition().equalsIgnoreCase(selectedPlayer.getPosition())) || (selectedPlayer == null && (player.getPosition().equalsIgnoreCase(selectedPosition) || selectedPosition.equalsIgnoreCase("A")))) &&
                    !teamTransfersActivity.myTeamFragment.isPlayerInMyTeam(player) &&
                    (fromClub.getText().toString().equalsIgnoreCase(getString(R.string.from_team)) || fromClub.getText().toString().toLowerCase().equalsIgnoreCase(player.getTeam().toLowerCase())) &&
                    (search.getText().toString().isEmpty() || player.getName().toLowerCase().contains(search.getText().toString().toLowerCase()))) {
                transferPlayersFiltered.add(player);

                if (transferPlayersFiltered.get(transferPlayersFiltered.size()-2).isSectionHeader()) {
                    // A player that lands right after a header renames that header to the player's
                    // team. The header objects are shared with transferPlayersAll, so a rename
                    // would persist there too; as an empty team's header gives way to the next
                    // one, the header here is already the player's own team's.
                    if (!transferPlayersFiltered.get(transferPlayersFiltered.size()-2).getName().toLowerCase().equalsIgnoreCase(player.getTeam().toLowerCase())) {
                        transferPlayersFiltered.get(transferPlayersFiltered.size()-2).setName(player.getTeam());
                    }
                }
            }
        }

        // A single trim is enough, because a run of empty teams has already collapsed into one
        // header.
        if (transferPlayersFiltered.size() != 0 && transferPlayersFiltered.get(transferPlayersFiltered.size()-1).isSectionHeader()) {
            transferPlayersFiltered.remove(transferPlayersFiltered.size()-1);
        }
    }

    public void refreshFullList() {
        // Unlike filterList, this keeps every header, including those of teams with no players
        // left.
        transferPlayersFiltered.clear();

        for (Player player : transferPlayersAll) {
            if (player.isSectionHeader()) {
                transferPlayersFiltered.add(player);
            } else if (!teamTransfersActivity.myTeamFragment.isPlayerInMyTeam(player)) {
                transferPlayersFiltered.add(player);
            }
        }
    }

    void startPlayerDetails(String player_id) {
        // The child manager ties the details dialog to this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        PlayerDetailsFragment alertDialog = PlayerDetailsFragment.newInstance(player_id);
        alertDialog.show(fm, "fragment_alert");
    }

    /**
     * Handles clicks on the replacement panel and the list controls
     * @param view clicked view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close: {
                // Ends replacement mode: the position lock and swiping return, the team fragment
                // drops its selection, and the list is rebuilt under a restarted position cycle.
                selectedPlayer = null;
                adapter.isSlotVisible = false;
                positions.setEnabled(true);

                hideReplacement();
                teamTransfersActivity.myTeamFragment.deselectPlayer();

                adapter.isSwipingEnabled = true;

                setNextPosition(true);

                filterList();
                applySorting();
                adapter.notifyDataSetChanged();
            }
            break;

            case R.id.container:

                // Opens details only for a real player; an empty slot has no id to show.
                if (!selectedPlayer.isEmpty())
                    startPlayerDetails(String.valueOf(selectedPlayer.getId()));

                break;

            case R.id.positions:

                // Changing position drops search focus, but the search text still filters.
                clearSearchField();
                setNextPosition(false);

                filterList();
                applySorting();

                adapter.notifyDataSetChanged();

                break;

            case R.id.sort_by:

                // Cycle from the start: POINTS, VALUE, FORM, SORT_BY, then POINTS again, since the
                // first pass skips SORT_BY.
                setNextSortType();

                if (sortByType == TransferListFragmentNew.SortTypes.SORT_BY) {
                    // Going back to SORT_BY rebuilds the list with headers and hides the order
                    // button.
                    removeSorting();

                    sortOrderBtn.setVisibility(View.GONE);
                } else {
                    sortOrderBtn.setVisibility(View.VISIBLE);

                    removeSectionHeaders();
                    // isSorting tells the adapter that the list holds no header rows.
                    adapter.isSorting = true;

                    applySorting();

                    adapter.notifyDataSetChanged();
                }

                break;

            case R.id.sort_order:

                // The flag flips even when unsorted, so a sort chosen later starts in this order.
                sortOrder = !sortOrder;

                if (sortByType != TransferListFragmentNew.SortTypes.SORT_BY) {
                    // The list is already sorted, so reversing it in place gives the same result
                    // as sorting again in the other order.
                    Collections.reverse(transferPlayersFiltered);

                    if (sortOrder)
                        transfetList_Recyclerview.scrollToPosition(0);
                    else
                        transfetList_Recyclerview.scrollToPosition(transferPlayersFiltered.size()-1);

                    adapter.notifyDataSetChanged();
                }

                if (sortOrder)
                    sortOrderBtn.setImageResource(R.drawable.ic_arrow_upward);
                else
                    sortOrderBtn.setImageResource(R.drawable.ic_arrow_downward);

                break;

            case R.id.clubs: {
                clearSearchField();

                final Dialog clubsDialog = new Dialog(getActivity());
                clubsDialog.setCancelable(true);

                View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.simple_list_dialog, null);

                clubsDialog.setContentView(dialogContent);

                ((TextView) dialogContent.findViewById(R.id.title)).setText(getString(R.string.choose_team_filter));

                // Built on every open, so it reflects the teams from the latest load.
                final List<Team> fromTeams = new ArrayList<>();

                // A "None" row is put in front so that index 0 clears the club filter. Indexes past
                // it map straight onto fromTeams.
                if (FantasyFootball.teams.isEmpty() || !FantasyFootball.teams.get(0).getTeam_name().equalsIgnoreCase("None")) {
                    fromTeams.add(new Team());
                    fromTeams.get(0).setTeam_name("None");
                }

                for (final Team team : FantasyFootball.teams) {
                    fromTeams.add(team);
                }

                ListView list = (ListView) clubsDialog.findViewById(R.id.list);
                list.setAdapter(new SimpleListAdapter(fromTeams));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 is the "None" entry (added here or already first in teams) and
                        // clears the club filter.
                        if (position == 0) {
                            fromClub.setText(getString(R.string.from_team));
                        } else {
                            fromClub.setText(fromTeams.get(position).getTeam_name());
                        }

                        clubsDialog.dismiss();

                        filterList();
                        applySorting();

                        adapter.notifyDataSetChanged();
                    }
                });

                clubsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The upper-cased text still clears the club filter, because filterList
                        // compares it ignoring case.
                        fromClub.setText(getString(R.string.from_team).toUpperCase());

                        filterList();
                        applySorting();

                        adapter.notifyDataSetChanged();
                    }
                });

                clubsDialog.show();
            }
            break;
        }
    }

    private void clearSearchField() {
        search.clearFocus();
        Functions.hideSoftKeyboard(getActivity());
    }

    private void setNextPosition(Boolean reset) {
        // Reset or first use starts a new iterator and skips its first entry. Example: list [p0,
        // p1, p2] selects p1, then p2, then p0, then p1 again.
        if (positionsIterator == null || reset) {
            positionsIterator = Player.positionsList().iterator();

            positionsIterator.next();
        }

        // When exhausted, a fresh iterator restarts at the first entry without skipping it.
        if (!positionsIterator.hasNext())
            positionsIterator = Player.positionsList().iterator();

        String value = positionsIterator.next();

        positions.setText(Player.positionsTitles().get(value));
        selectedPosition = value;
    }

    private void applySorting() {
        // Unsorted mode keeps the list in filterList's order, headers included.
        if (sortByType == TransferListFragmentNew.SortTypes.SORT_BY) return;

        // Headers go first because a sorted list mixes teams, so headers would land in the wrong
        // places.
        removeSectionHeaders();

        switch (sortByType) {
            case VALUE:
                Collections.sort(transferPlayersFiltered, new Player.ValueComparator());
                break;
            case FORM:
                Collections.sort(transferPlayersFiltered, new Player.FormComparator());
                break;
            case POINTS:
                Collections.sort(transferPlayersFiltered, new Player.PointsComparator());
                break;
        }

        // True reverses whatever order the comparator produced.
        if (sortOrder)
            Collections.reverse(transferPlayersFiltered);
    }

    /**
     * Leaves sortTypeIterator where it is, so the next sort button press continues from its last
     * position rather than restarting at POINTS.
     */
    public void removeSorting() {
        sortByType = TransferListFragmentNew.SortTypes.SORT_BY;
        sortByBtn.setText(TransferListFragmentNew.SortTypes.SORT_BY.title);

        filterList();

        adapter.isSorting = false;
        adapter.notifyDataSetChanged();
    }

    private void removeSectionHeaders() {
        // Removing through the iterator avoids ConcurrentModificationException and keeps the
        // adapter's list instance.
        Iterator<Player> iterator = transferPlayersFiltered.iterator();

        while (iterator.hasNext()) {
            if (iterator.next().isSectionHeader())
                iterator.remove();
        }
    }

    /**
     * Show the replacement slot and field
     */
    private void showReplacement() {
        // Only this method checks for a missing panel; hideReplacement does not.
        if (replacement != null) replacement.setVisibility(View.VISIBLE);
    }

    /**
     * Hide replacement slot and field
     */
    private void hideReplacement() {
        replacement.setVisibility(View.GONE);
    }

    /**
     * Swipe to insert player and open my team to insert new player
     */
    public void swipeToInsert(int position) {
        // Request code 4 routes the result to the swipe branch of playerAdded.
        teamTransfersActivity.myTeamFragment.insertPlayer(transferPlayersFiltered.get(position), this, 4);
    }

    @Override
    public void playerAdded(final int requestCode) {

        switch (requestCode) {
            case 3:

                // Code 3 (tap auto-insert): clear the highlight and drop recycled views so rows
                // rebind fresh, then rebuild so the my-team check runs again, and tell the team
                // fragment.
                adapter.selectedPlayerPosition = -1;
                transfetList_Recyclerview.getRecycledViewPool().clear();

                try {
                    if (transferPlayersFiltered.size() != 2) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                filterList();
                // The list is rebuilt after the notify above and is not notified again in this
                // branch.
                applySorting();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
                teamTransfersActivity.myTeamFragment.playerAdded(3);
            break;

            case 4:

                // Code 4 (swipe): the same reset as the close button, then a list refresh 500 ms
                // later and a switch to page 0.
                selectedPlayer = null;
                adapter.isSlotVisible = false;
                positions.setEnabled(true);

                setNextPosition(true);
                hideReplacement();

                teamTransfersActivity.myTeamFragment.deselectPlayer();

                adapter.isSwipingEnabled = true;

                filterList();
                applySorting();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions in the delayed refresh are printed and swallowed so a late
                        // run doesn't crash the app.
                        try {
                            transfetList_Recyclerview.getRecycledViewPool().clear();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

                teamTransfersActivity.switchPage(0);
            break;
            case 5:
                // Code 5 (replacement): performClick runs the whole close path (reset, rebuild,
                // notify) before the fresh rebind and the switch to page 0.
                close.performClick();

                try {
                    transfetList_Recyclerview.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                teamTransfersActivity.switchPage(0);
            break;
        }
    }

    private ArrayList<TransferListFragmentNew.SortTypes> sortTypes() {
        // Filled on first use; this order sets the cycle that setNextSortType walks.
        if (_sortTypes.isEmpty()) {
            _sortTypes.add(TransferListFragmentNew.SortTypes.SORT_BY);
            _sortTypes.add(TransferListFragmentNew.SortTypes.POINTS);
            _sortTypes.add(TransferListFragmentNew.SortTypes.VALUE);
            _sortTypes.add(TransferListFragmentNew.SortTypes.FORM);
        }

        return _sortTypes;
    }

    private void setNextSortType() {
        if (sortTypeIterator == null) {
            sortTypeIterator = sortTypes().iterator();

            sortTypeIterator.next();
        }

        if (!sortTypeIterator.hasNext())
            sortTypeIterator = sortTypes().iterator();

        TransferListFragmentNew.SortTypes sortType = sortTypeIterator.next();

        sortByBtn.setText(sortType.title);
        sortByType = sortType;
    }

    @Override
    public void addingFailed(int status, int max, int requestCode) {
        switch (requestCode) {
            case 3:
                // Status 1 on a tap auto-insert hands the same player to the team page and returns
                // early, skipping the dialogs and the selection reset below.
                if (status == 1) {
                    teamTransfersActivity.switchToMyTeamPage(transferPlayersFiltered.get(tryPosition));
                    return;
                }
                break;
        }

        // Status 2 means over budget; status 6 means a per-team limit of max players. Other
        // statuses show no dialog but still reset the selection.
        if (status == 2) {
            Functions.showDialog(getString(R.string.over_budget), getContext());
        } else if (status == 6) {
            Functions.showDialog("You can only pick " + max + " players from the same team.", getContext());
        }

        adapter.selectedPlayerPosition = -1;
        adapter.notifyDataSetChanged();

        // Clears the selection on both sides, so neither list keeps a row highlighted after the
        // failed add.
        teamTransfersActivity.myTeamFragment.resetSelection();
    }
}
