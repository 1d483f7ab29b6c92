/*
 * Shows the players available for transfer, grouped by team under header rows, and lets the user
 * narrow them by position, club and name and order them by points, value or form. loadData fetches
 * the players and builds the full list _transfetList, with a header entry before each team's run.
 * It then fills filteredTransferList, the single list object the adapter displays, and every later
 * filter, sort or reverse rewrites that object in place and then notifies the adapter. Taps and
 * swipes hand a player to the parent TransfersFragment's myTeamFragment with a source code (3 tap,
 * 4 swipe, 5 replacement), and the outcome comes back through playerAdded or addingFailed with the
 * same code. selectPlayer switches to replacement mode, where only players of the chosen player's
 * position are listed until close resets it.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Transfers;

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
import com.dordenex.footballfantasy.Activities.PlayerDetails.PlayerDetailsFragment;
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.Activities.TeamTransfers.AddingPlayerInterface;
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
import retrofit2.Response;

/**
 * This fragment is given as the listener to the adapter and to myTeamFragment's insert calls, and
 * those listeners are onItemClick, playerAdded and addingFailed.
 */
public class TransferListFragmentNew extends Fragment implements OnRowItemClickListener, View.OnClickListener, AddingPlayerInterface {

    /**
     * The swipe manager's wrapper around adapter. The RecyclerView holds this, not adapter, and it
     * is released with WrapperAdapterUtils when the view is destroyed.
     */
    private RecyclerView.Adapter wrapperAdapter;
    private TransfersFragment transfersFragment;
    private API_calls api_calls;
    private FastScrollRecyclerView transfetList_Recyclerview;
    private RecyclerViewSwipeManager swipeManager;
    private RecyclerViewTouchActionGuardManager guardManager;
    /**
     * Every player from the last load, in server order, with a header entry (a Player built from
     * "H" and the team name) before each run of one team. Filtering always starts again from this
     * list.
     */
    private List<Player> _transfetList = new ArrayList<>();
    /**
     * The list object given to the adapter in onViewCreated. It is never replaced, only cleared
     * and refilled, so the adapter always sees the current contents. The index passed to
     * onItemClick, tryInsert and swipeToInsert is an index into it.
     */
    private List<Player> filteredTransferList = new ArrayList<>();
    public TransferListAdapterNew adapter;
    private LinearLayout replacement;
    /**
     * Non-null while a squad player is being replaced, and filterList then keeps only players of
     * his position. Set by selectPlayer, cleared by close and by playerAdded(4).
     */
    public Player selectedPlayer;
    private RelativeLayout container;
    private TextView name;
    private TextView replacementPlayerPoints;
    private TextView team;
    private TextView form;
    private TextView value;
    private LinearLayout valuesLayout;
    private AppCompatButton positions;
    private AppCompatButton sortByBtn;
    private AppCompatButton fromClub;
    private AppCompatEditText search;
    /**
     * Created lazily in setNextPosition. It walks Player.positionsList() and restarts at its first
     * entry after the last.
     */
    private Iterator<String> positionsIterator;
    private Iterator<SortTypes> sortTypeIterator;
    /**
     * Position code that filterList checks when no player is selected; "A" turns the position
     * filter off.
     */
    private String selectedPosition = "A";
    public TextView position;
    public ImageView close;
    private TextView title;
    private AppCompatImageButton sortOrderBtn;
    /**
     * When true, applySorting reverses the comparator's order and the sort-order arrow points up.
     */
    private boolean sortOrder = true;
    /**
     * SORT_BY means no sorting, so the list keeps team order with headers.
     */
    private SortTypes sortByType = SortTypes.SORT_BY;
    private ImageView infoIcon;
    /**
     * Index in filteredTransferList of the last player sent through tryInsert. playerAdded(3) and
     * addingFailed read it, so it must stay unchanged until the answer comes back.
     */
    private int tryPosition = 0;
    /**
     * Backing list for sortTypes(), filled on first use.
     */
    private ArrayList<SortTypes> _sortTypes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transfer_list_fragment, container, false);
    }

    /**
     * Wires the views, the swipe-enabled list and the filter controls, then starts the first load.
     * The adapter is built over filteredTransferList, which is still empty here and is filled when
     * loadData answers.
     */
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        api_calls = API_client_master.getClient().create(API_calls.class);
        // The parent must be a TransfersFragment or this cast throws. Its myTeamFragment is used
        // for every insert and every team-membership check.
        transfersFragment = ((TransfersFragment) getParentFragment());

        transfetList_Recyclerview = (FastScrollRecyclerView) getView().findViewById(R.id.transfer_list);
        replacement = (LinearLayout) v.findViewById(R.id.replacement);
        title = (TextView) v.findViewById(R.id.title);
        close = (ImageView) v.findViewById(R.id.close);
        name = (TextView) v.findViewById(R.id.team_name);
        replacementPlayerPoints = (TextView) v.findViewById(R.id.replacement_points);
        team = (TextView) v.findViewById(R.id.real_name);
        valuesLayout = (LinearLayout) v.findViewById(R.id.values_layout);
        value = (TextView) v.findViewById(R.id.value);
        form = (TextView) v.findViewById(R.id.standing);
        infoIcon = (ImageView) v.findViewById(R.id.info);
        position = (TextView) v.findViewById(R.id.position);
        container = (RelativeLayout) v.findViewById(R.id.container);
        positions = (AppCompatButton) v.findViewById(R.id.positions);
        sortByBtn = (AppCompatButton) v.findViewById(R.id.sort_by);
        fromClub = (AppCompatButton) v.findViewById(R.id.clubs);
        search = (AppCompatEditText) v.findViewById(R.id.search);
        sortOrderBtn = (AppCompatImageButton)v.findViewById(R.id.sort_order);

        // The guard manager stops vertical scrolling from being taken while an item animation
        // runs. It is attached to the RecyclerView before the swipe manager.
        guardManager = new RecyclerViewTouchActionGuardManager();
        guardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        guardManager.setEnabled(true);

        swipeManager = new RecyclerViewSwipeManager();

        adapter = new TransferListAdapterNew(filteredTransferList, this, transfersFragment);

        // The RecyclerView is given this wrapper rather than adapter itself, while the rest of the
        // fragment still calls notify methods on adapter.
        wrapperAdapter = swipeManager.createWrappedAdapter(adapter);

        final GeneralItemAnimator animator = new SwipeDismissItemAnimator();
        // With change animations off, notifyItemChanged redraws a row in place without a change
        // animation.
        animator.setSupportsChangeAnimations(false);

        transfetList_Recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        transfetList_Recyclerview.setAdapter(wrapperAdapter);
        transfetList_Recyclerview.setItemAnimator(animator);
        guardManager.attachRecyclerView(transfetList_Recyclerview);
        swipeManager.attachRecyclerView(transfetList_Recyclerview);

        // The bold asset font is used for the popup letter of the fast-scroll bar.
        Typeface type = Typeface.createFromAsset(getContext().getAssets(),"fonts/bold.ttf");
        transfetList_Recyclerview.setPopUpTypeface(type);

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
                // Each keystroke rebuilds the shown list from the full list with all filters,
                // re-sorts it if a sort is active, and redraws it.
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
                // The search key only hides the keyboard and drops focus, because the text was
                // already applied while typing. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearSearchField();
                    return true;
                }
                return false;
            }
        });

        sortOrderBtn.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        loadData();
    }

    /**
     * Fetches the transfer players for FantasyFootball.site_id asynchronously and rebuilds both
     * lists from the answer. It returns at once when the fragment is not attached, so nothing is
     * requested for a fragment that is gone.
     */
    public void loadData() {

        if(isDetached() || !isAdded())
            return;

        transfersFragment.showLoading();
        api_calls.getTrasferPlayers(FantasyFootball.site_id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                // The callback can arrive after the fragment was removed, and getString or the
                // parent calls would then fail, so the answer is dropped.
                if(isDetached() || !isAdded())
                    return;

                // Both lists are cleared before the check below. An empty or null answer therefore
                // leaves an empty list on screen, while FantasyFootball.teams keeps its previous
                // contents.
                _transfetList.clear();
                filteredTransferList.clear();

                if (response.body() != null && response.body().getPlayer_list() != null && response.body().getPlayer_list().size() != 0) {

                    // players arrive grouped by team; a section header starts each team's group
                    String previously = response.body().getPlayer_list().get(0).getTeam();
                    // The global team list used by the club dialog is rebuilt with one Team per
                    // header. Example: teams X, X, Y give [header X, X1, X2, header Y, Y1] and
                    // teams [X, Y]. A team that appears again after another team gets a second
                    // header and a second Team.
                    FantasyFootball.teams.clear();
                    FantasyFootball.teams.add(new Team(previously));
                    _transfetList.add(new Player("H", previously));
                    for (Player p : response.body().getPlayer_list()) {
                        if (!p.getTeam().equalsIgnoreCase(previously)) {
                            previously = p.getTeam();
                            _transfetList.add(new Player("H", previously));
                            _transfetList.add(p);
                            FantasyFootball.teams.add(new Team(previously));
                        } else {
                            _transfetList.add(p);
                        }
                    }
                }

                // Here refreshFullList, not filterList, builds the shown list, so only players
                // already in the user's team are left out. The current search, club and position
                // choices and any sort take effect only at the next filter or sort action.
                refreshFullList();
                adapter.notifyDataSetChanged();

                transfersFragment.hideLoading();
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {

                // On failure the previous lists stay as they were; only a message is shown and the
                // loading indicator removed.
                if(isDetached() || !isAdded())
                    return;

                Functions.showToast(getActivity(), getString(R.string.general_error));
                transfersFragment.hideLoading();
            }
        });
    }

    /**
     * Releases the swipe and guard managers, detaches the adapter and animator from the
     * RecyclerView and releases the wrapper chain, nulling each field. The player lists are fields
     * of the fragment and are kept, so they outlive the view.
     */
    @Override
    public void onDestroyView() {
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
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position) {

        Functions.hideSoftKeyboard(getActivity());

        // A tapped view whose tag is "1" opens the player's details dialog instead of inserting
        // him.
        if(view!=null && view.getTag().toString().equalsIgnoreCase("1")) {
            startPlayerDetails(String.valueOf(filteredTransferList.get(position).getId()));
        }
        else if (selectedPlayer != null ) {
            // With a replacement slot open, the tapped player goes straight to insertPlayer with
            // source 5, and playerAdded(5) or addingFailed receives the result.
            transfersFragment.myTeamFragment.insertPlayer(filteredTransferList.get(position), this, 5);
        } else if(adapter.selectedPlayerPosition!=-1) {
            // If a row is already highlighted, a tap clears the highlight and closes the team
            // fragment's selection through its close button instead of inserting.
            adapter.selectedPlayerPosition = -1;
            adapter.notifyDataSetChanged();
            transfersFragment.myTeamFragment.close.performClick();
        }

        else
            tryInsert(position);
    }

    /**
     * Shows PlayerDetailsFragment as a dialog through the child fragment manager, so the dialog
     * belongs to this fragment.
     */
    void startPlayerDetails(String playerId){
        FragmentManager ft = getChildFragmentManager();
        PlayerDetailsFragment playerDetailsFragment = PlayerDetailsFragment.newInstance(playerId);
        playerDetailsFragment.show(ft, "fragment_alert");
    }

     /**
      * The index is stored first because the result arrives in playerAdded(3) or addingFailed,
      * which read tryPosition rather than receiving the index. Any exception from the lookup or
      * the call, such as an index outside filteredTransferList, is only printed.
      */
     public void tryInsert(int pos){
        tryPosition = pos;

        try {
            transfersFragment.myTeamFragment.tryAutoInsert(filteredTransferList.get(tryPosition), this, 3); // source=3 = in team list
        }
        catch (Exception e){
            e.printStackTrace();
        }
     }

    /**
     * Enters replacement mode for a squad player chosen on the team page. An empty slot shows a
     * pick-a-replacement title for its position and hides the detail views, while a real player
     * fills name, points, team, value and form. The position button is locked to his position and
     * the list is refiltered. applySorting is not called here, so the rows come back in team order
     * with headers.
     */
    public void selectPlayer(Player player) {
        showReplacement();
        adapter.isSlotVisible = true;

        if (player.isEmpty()) {
            valuesLayout.setVisibility(View.GONE);
            title.setText(String.format("%s %s", getString(R.string.pick_a_replacement), player.getPositionFull(getActivity())));
            name.setText(getString(R.string.add_player));

            infoIcon.setVisibility(View.GONE);
            position.setVisibility(View.GONE);
            team.setVisibility(View.GONE);
        } else {
            name.setText(player.getName());
            // Example: 42 total points show as "42pts", and a value of 7.5 below shows as "7.5M".
            replacementPlayerPoints.setText(String.format("%spts", String.valueOf(player.getPts_total())));
            team.setText(player.getTeam());
            valuesLayout.setVisibility(View.VISIBLE);
            value.setText(String.format("%sM", String.valueOf(player.getCurrent_value())));
            form.setText(String.valueOf(player.getForm()));

            infoIcon.setVisibility(View.VISIBLE);
            position.setText(player.getPositionShort(getActivity()));
            position.setVisibility(View.VISIBLE);
            team.setVisibility(View.VISIBLE);
        }

        positions.setEnabled(false);
        selectedPlayer = player;
        // selectedPosition follows the player so the button title matches, but while
        // selectedPlayer is set, filterList compares against his position directly.
        selectedPosition = player.getPosition();
        positions.setText(Player.positionsTitles().get(selectedPosition));

        filterList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Only clears the adapter's highlighted row; selectedPlayer and replacement mode stay as they
     * are.
     */
    public void deselectPlayer() {
        adapter.selectedPlayerPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds filteredTransferList in place from _transfetList, applying every filter and
     * dropping empty headers. It does not sort; callers run applySorting afterwards when a sort is
     * active.
     */
    private void filterList() {

        filteredTransferList.clear();

        // Rebuilds from the full list on every call, so headers removed by sorting come back. A
        // header is added when the list is empty or the previous entry is a player. When a team
        // ends with none of its players kept, its header gives way to the new one. Example: teams
        // A and B have no matches and C has one. The list becomes [header C, C's player].
        for (Player p : _transfetList) {
            if (p.isSectionHeader()) {
                if(filteredTransferList.size() == 0) {
                    filteredTransferList.add(p);
                }
                else if(!filteredTransferList.get(filteredTransferList.size() - 1).isSectionHeader()) {
                    filteredTransferList.add(p);
                }
                else{

                    filteredTransferList.set(filteredTransferList.size() - 1, p);
                }
            }
            else{

                // A player is skipped if any of these holds. In replacement mode his position
                // differs from the selected player's. He is already in the user's team. Outside
                // replacement mode, a position other than "A" is chosen and his differs. A club is
                // chosen (the button text is not the from-team label) and his team differs. Or the
                // search text is not empty and is not part of his name. All text comparisons
                // ignore case.
                if((
                        selectedPlayer != null && (!p.getPosition().equalsIgnoreCase(selectedPlayer.getPosition())))

                || (transfersFragment.myTeamFragment.isPlayerInMyTeam(p)) ||

                ((selectedPlayer == null) && (!p.getPosition().equalsIgnoreCase(selectedPosition)) && (!selectedPosition.equalsIgnoreCase("A")))

                || (!(fromClub.getText().toString().equalsIgnoreCase(getString(R.string.from_team))) && !(fromClub.getText().toString().toLowerCase().equalsIgnoreCase(p.getTeam().toLowerCase())))

                || (  (!search.getText().toString().isEmpty()) && !(p.getName().toLowerCase().contains(search.getText().toString().toLowerCase())))

                ){
                    continue;
                }

                else{
                    // Index size-2 exists because _transfetList starts with a header, so a header
                    // is always kept before the first player. Headers are the same instances as in
                    // _transfetList, so setName below also renames the header in the full list.
                    filteredTransferList.add(p);

                    // rename the preceding header to this player's team
                    if(
                     filteredTransferList.get(filteredTransferList.size()-2).isSectionHeader()

                    && !filteredTransferList.get(filteredTransferList.size()-2).getName().toLowerCase()
                            .equalsIgnoreCase(p.getTeam().toLowerCase()))
                    {
                        filteredTransferList.get(filteredTransferList.size()-2).setName(p.getTeam());
                    }
                }
            }
        }

        // A header left at the end has no players after it and is dropped. Earlier empty headers
        // were already replaced by the one that followed them.
        if(filteredTransferList.size()!=0 && filteredTransferList.get(filteredTransferList.size()-1).isSectionHeader())
            filteredTransferList.remove(filteredTransferList.size() - 1);

    }

    /**
     * Shows every loaded player not already in the user's team, with all headers copied as they
     * are, whatever the search, club, position or sort settings. A team whose players are all in
     * the user's team keeps its header with no rows under it.
     */
    public void refreshFullList() {
        filteredTransferList.clear();

        for (Player p : _transfetList) {
            if (p.isSectionHeader()) {
                filteredTransferList.add(p);
            } else {

                if(!transfersFragment.myTeamFragment.isPlayerInMyTeam(p)) {
                    filteredTransferList.add(p);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves replacement mode: forgets the selected player, unlocks the position filter
            // and resets it to the first entry of Player.positionsList(), hides the panel, clears
            // the team fragment's selection and re-enables swiping, then refilters and re-sorts.
            // playerAdded(5) reaches this branch through close.performClick().
            case R.id.close: {
                selectedPlayer = null;
                adapter.isSlotVisible = false;
                positions.setEnabled(true);
                hideReplacement();
                transfersFragment.myTeamFragment.deselectPlayer();
                adapter.isSwipingEnabled = true;
                setNextPosition(true);
                filterList();
                applySorting();
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.container: {
                // Opens details for the player being replaced, unless his slot is empty.
                if (!selectedPlayer.isEmpty()) {
                    startPlayerDetails(String.valueOf(selectedPlayer.getId()));
                }
                    break;
            }
            case R.id.positions: {
                // Advances the position filter by one; the search text is kept and applied
                // together with it.
                clearSearchField();
                setNextPosition(false);
                filterList();
                applySorting();
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.sort_by: {
                // Cycles SORT_BY, POINTS, VALUE, FORM. Back at SORT_BY, removeSorting restores
                // team order with headers and the order arrow is hidden. Otherwise headers are
                // stripped, the adapter is put in sorting mode and the list is sorted.
                setNextSortType();
                if (sortByType == SortTypes.SORT_BY) {
                    removeSorting();
                    sortOrderBtn.setVisibility(View.GONE);
                }
                else{
                    sortOrderBtn.setVisibility(View.VISIBLE);
                    removeSectionHeaders();
                    adapter.isSorting = true;
                    applySorting();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.sort_order:{

                // While sorted, a toggle reverses the current list in place rather than sorting
                // again. It scrolls to the first row when the order becomes true and to the last
                // row otherwise. In SORT_BY only the flag and arrow change, and the flag is used
                // by the next applySorting.
                sortOrder = !sortOrder;

                if(sortByType != SortTypes.SORT_BY) {

                    Collections.reverse(filteredTransferList);
                    if(sortOrder)
                        transfetList_Recyclerview.scrollToPosition(0);
                    else
                        transfetList_Recyclerview.scrollToPosition(filteredTransferList.size()-1);

                    adapter.notifyDataSetChanged();
                }

                if(sortOrder)
                    sortOrderBtn.setImageResource(R.drawable.ic_arrow_upward);
                else
                    sortOrderBtn.setImageResource(R.drawable.ic_arrow_downward);

                break;
            }
            case R.id.clubs: {

                clearSearchField();

                final Dialog dialog = new Dialog(getActivity());
                dialog.setCancelable(true);

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View dialogView = inflater.inflate(R.layout.simple_list_dialog, null);
                dialog.setContentView(dialogView);

                TextView title = (TextView) dialogView.findViewById(R.id.title);
                title.setText(getString(R.string.choose_team_filter));

                final List<Team> teams = new ArrayList<>();

                // A "None" row is added at index 0 unless the first team is already named "None".
                // The global list itself is not changed.
                if(FantasyFootball.teams.isEmpty() || !FantasyFootball.teams.get(0).getTeam_name().equalsIgnoreCase("None")) {

                    teams.add(new Team());
                    teams.get(0).setTeam_name("None");
                }

                for(Team t : FantasyFootball.teams)
                    teams.add(t);

                ListView teamsList = (ListView) dialog.findViewById(R.id.list);
                teamsList.setAdapter(new SimpleListAdapter(teams));

                teamsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                        // Row indices match teams, so row 0 is the None entry and clears the club
                        // filter by restoring the from-team label. Any other row puts the team
                        // name on the button, and filterList compares that text with each player's
                        // team.
                        if(position ==0) {
                            fromClub.setText(getString(R.string.from_team));
                        }
                        else{

                            fromClub.setText(teams.get(position).getTeam_name());
                        }
                        dialog.dismiss();
                        filterList();
                        applySorting();
                        adapter.notifyDataSetChanged();
                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        // Cancelling also clears the club filter. The label is upper-cased here,
                        // but filterList compares it ignoring case, so it still counts as no
                        // filter.
                        fromClub.setText(getString(R.string.from_team).toUpperCase());
                        filterList();
                        applySorting();
                        adapter.notifyDataSetChanged();
                    }
                });

                dialog.show();

                break;
            }
        }
    }

    /**
     * Only drops focus and hides the keyboard; the typed text stays and keeps filtering the list.
     */
    private void clearSearchField(){
        search.clearFocus();
        Functions.hideSoftKeyboard(getActivity());
    }

    /**
     * Moves the position filter to the next code of Player.positionsList(), or to its first code
     * when setDefault is true, and shows that code's title. On the first call the new iterator
     * skips the first entry. Example with codes [c0, c1, c2]: presses give c1, c2, c0, c1, and
     * close gives c0.
     */
    private void setNextPosition(Boolean setDefault) {
        if (positionsIterator == null) {
            positionsIterator = Player.positionsList().iterator();
            positionsIterator.next();
        }
        if (!positionsIterator.hasNext() || setDefault) {
            positionsIterator = Player.positionsList().iterator();
        }
        String next = positionsIterator.next();
        positions.setText(Player.positionsTitles().get(next));
        selectedPosition = next;
    }

    /**
     * Does nothing in SORT_BY, leaving filterList's team order. Otherwise headers are removed
     * because they are not players to rank, the list is sorted in place by the chosen comparator,
     * and a true sortOrder then reverses the result.
     */
    private void applySorting() {

        if(sortByType == SortTypes.SORT_BY)
            return;

        removeSectionHeaders();

        switch (sortByType){

            case VALUE:
                Collections.sort(filteredTransferList, new Player.ValueComparator());
                break;
            case FORM:
                Collections.sort(filteredTransferList, new Player.FormComparator());
                break;
            case POINTS:
                Collections.sort(filteredTransferList, new Player.PointsComparator());
                break;
        }

        if(sortOrder)
            Collections.reverse(filteredTransferList);

    }

    /**
     * Returns to unsorted mode: the button shows SORT BY and filterList rebuilds team order with
     * headers. sortTypeIterator is left where it is, so the next sort press continues from its
     * current position.
     */
    public void removeSorting(){
        sortByType = SortTypes.SORT_BY;
        sortByBtn.setText(SortTypes.SORT_BY.title);
        filterList();
        adapter.isSorting = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes headers through the iterator, since removing from the list directly while looping
     * over it would throw ConcurrentModificationException.
     */
    private void removeSectionHeaders(){

        Iterator<Player> iterator = filteredTransferList.iterator();
        while (iterator.hasNext()) {
            Player p = iterator.next();
            if (p.isSectionHeader()) {
                iterator.remove();
            }
        }
    }

    private void showReplacement() {
        if (replacement != null)
            replacement.setVisibility(View.VISIBLE);
    }

    private void hideReplacement() {
        replacement.setVisibility(View.GONE);
    }

    /**
     * Sort choices; title is the text put on the sort button.
     */
    public enum SortTypes {
        SORT_BY("SORT BY"),
        POINTS("POINTS"),
        VALUE("VALUE"),
        FORM("FORM"),
        ;

        public String title;

        SortTypes(String title) {
            this.title = title;
        }

    }

    /**
     * Fills _sortTypes once, and the order here is the order the sort button cycles through.
     */
    private ArrayList<SortTypes> sortTypes(){
        if(!(_sortTypes.size() > 0)){
            _sortTypes.add(SortTypes.SORT_BY);
            _sortTypes.add(SortTypes.POINTS);
            _sortTypes.add(SortTypes.VALUE);
            _sortTypes.add(SortTypes.FORM);
        }
        return  _sortTypes;
    }

    /**
     * Same pattern as setNextPosition: the first call skips SORT_BY, so presses give POINTS,
     * VALUE, FORM, SORT_BY, POINTS and so on.
     */
    private void setNextSortType() {

        if (sortTypeIterator == null) {
            sortTypeIterator = sortTypes().iterator();
            sortTypeIterator.next();
        }
        if (!sortTypeIterator.hasNext() ) {
            sortTypeIterator = sortTypes().iterator();
        }
        SortTypes next = sortTypeIterator.next();
        sortByBtn.setText(next.title);
        sortByType = next;
    }

    /**
     * Inserts the player at a swiped row with source 4; the outcome comes back through
     * playerAdded(4) or addingFailed.
     */
    public void swipeToInsert(int position) {

        transfersFragment.myTeamFragment.insertPlayer(filteredTransferList.get(position), this, 4);
    }

    /**
     * Called with the source code of a successful insert. Each case resets the state the attempt
     * left behind and rebuilds the list, since the inserted player is now in the user's team and
     * filterList leaves him out.
     */
    @Override
    public void playerAdded(int source) {

        switch (source){

            case 3: // in team list

                adapter.selectedPlayerPosition = -1;
                // A player between his header and the next header (or the end) is the last of his
                // team. Removing him leaves an orphan header, which filterList then drops, so the
                // whole list is refreshed rather than one row removed.
                if(tryPosition == 0 || !filteredTransferList.get(tryPosition - 1).isSectionHeader()
                        || (tryPosition + 1 < filteredTransferList.size() && !filteredTransferList.get(tryPosition + 1).isSectionHeader())){
                    adapter.notifyItemRemoved(tryPosition);
                }
                else{
                    adapter.notifyDataSetChanged();
                }
                filterList();
                applySorting();

                // Row 0 is refreshed as well.
                if(filteredTransferList.size()!=0)
                    adapter.notifyItemChanged(0);

                // The same source code is passed on to the team fragment's playerAdded.
                transfersFragment.myTeamFragment.playerAdded(3);
                break;

            case 4: // swiped from main list to my team

                // A swipe ends replacement mode the same way close does. The list data is rebuilt
                // at once, but the adapter refresh is posted to run 500 ms later. switchPage(0)
                // then shows the parent's first page.
                selectedPlayer = null;
                adapter.isSlotVisible = false;
                positions.setEnabled(true);
                setNextPosition(true);
                hideReplacement();
                transfersFragment.myTeamFragment.deselectPlayer();
                adapter.isSwipingEnabled = true;
                filterList();
                applySorting();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 500);
                transfersFragment.switchPage(0);

                break;

            case 5: // from myteam to main list

                // performClick runs the close branch of onClick synchronously, which leaves
                // replacement mode and refreshes the list before the page switch.
                close.performClick();
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e){
                    e.printStackTrace();
                }
                transfersFragment.switchPage(0);


                break;
        }

    }

    @Override
    public void addingFailed(int rule, int maxFromSameTeam, int source) {

        // A tap insert that fails with rule 1 passes the tapped player at tryPosition to the team
        // page and returns, leaving the row highlight and team selection as they are.
        if(source==3 && rule==1) {
            transfersFragment.switchToMyTeamPage(filteredTransferList.get(tryPosition));
            return;
        }

        // Rule 2 shows the over-budget message, and rule 6 shows the per-team limit, e.g. "You can
        // only pick 3 players from the same team." for maxFromSameTeam 3. Any other rule shows
        // nothing.
        if(rule == 2)
            Functions.showDialog(getString(R.string.over_budget), getContext());

        else if(rule == 6)
            Functions.showDialog("You can only pick " + maxFromSameTeam + " players from the same team.", getContext());

        // For every failure except the rule-1 tap case, the row highlight and the team fragment's
        // selection are reset.
        adapter.selectedPlayerPosition = -1;
        adapter.notifyDataSetChanged();
        transfersFragment.myTeamFragment.resetSelection();
    }
}
