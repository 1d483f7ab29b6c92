/*
 * Shows the user's fantasy squad as a sectioned list and lets them swap players in and out before
 * confirming transfers. loadData fetches the team and lays it out as a fixed 22-row list, a header
 * plus slots for each position. It keeps a snapshot in myTeamPlayersOriginal, and selectPlayer,
 * setRangeOfPlayers and playerRelativePosition rely on that index layout. Picking a replacement
 * (selectPlayer or tryAutoInsert) sets selectedPlayer and enables only the rows of its position.
 * Taps, swipes or insertPlayer then go through trySwappingPlayer, which checks live transfers,
 * budget and club limit and reports through playerAdded or addingFailed. The budget in
 * FantasyFootball.budget and the live-transfer count in the parent TransfersFragment are shared
 * with the other pages.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Transfers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.PlayerDetails.PlayerDetailsFragment;
import com.dordenex.footballfantasy.Activities.TeamTransfers.AddingPlayerInterface;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MyTeamListFragmentNew extends Fragment implements OnRowItemClickListener, AddingPlayerInterface {


    /**
     * Parent fragment, cast in onViewCreated, so this fragment must be a child of
     * TransfersFragment or the cast throws ClassCastException. Its budget label, live-transfer
     * counter, confirm button and transferListFragment are all driven from here.
     */
    private TransfersFragment transfersFragment;
    private API_calls api_calls;
    /**
     * Rows shown in the list: section headers with position "H" plus player or placeholder slots,
     * in the fixed 22-row order built by populateListFromAPI.
     */
    public List<Player> myTeamPlayers = new ArrayList<>();
    /**
     * Snapshot of myTeamPlayers taken after each successful load, in the same index order. Swaps
     * change only myTeamPlayers, so this list keeps the server squad for isPlayerAlreadyInTeam and
     * isTeamAsLoadedWith.
     */
    public List<Player> myTeamPlayersOriginal = new ArrayList<>();
    private RecyclerView myTeam_Recyclerview;
    private MyPlayersAdapterNew adapter;
    private RecyclerView.Adapter wrapperAdapter;
    private RecyclerViewTouchActionGuardManager guardManager;
    private RecyclerViewSwipeManager swipeManager;
    private TextView team, name, value, form, title, replacementPlayerPoints;
    public ImageView close;
    public TextView position;
    private LinearLayout replacement;
    private LinearLayout valuesLayout;
    private RelativeLayout container;
    private LinearLayoutManager layoutManager;
    /**
     * Replacement chosen from the transfer list and shown in the bottom panel. While it is
     * non-null, taps and swipes on enabled rows swap it in; null means no replacement is pending.
     */
    public Player selectedPlayer;

    public MyTeamListFragmentNew() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_team_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        api_calls = API_client_master.getClient().create(API_calls.class);
        transfersFragment = (TransfersFragment) getParentFragment();
        myTeam_Recyclerview = (RecyclerView) getView().findViewById(R.id.my_player_list);
        replacement = (LinearLayout) v.findViewById(R.id.replacement);
        title = (TextView) v.findViewById(R.id.title);
        close = (ImageView) v.findViewById(R.id.close);
        name = (TextView) v.findViewById(R.id.team_name);
        team = (TextView) v.findViewById(R.id.real_name);
        valuesLayout = (LinearLayout) v.findViewById(R.id.values_layout);
        value = (TextView) v.findViewById(R.id.points);
        form = (TextView) v.findViewById(R.id.standing);
        position = (TextView) v.findViewById(R.id.position);
        container = (RelativeLayout) v.findViewById(R.id.container);
        replacementPlayerPoints = (TextView) v.findViewById(R.id.replacement_points);

        guardManager = new RecyclerViewTouchActionGuardManager();
        guardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        guardManager.setEnabled(true);
        swipeManager = new RecyclerViewSwipeManager();
        // The swipe manager wraps the adapter and the RecyclerView gets the wrapper, while this
        // fragment keeps the inner adapter to set its flags and notify it.
        adapter = new MyPlayersAdapterNew(myTeamPlayers, this, transfersFragment);
        wrapperAdapter = swipeManager.createWrappedAdapter(adapter);      // wrap for swiping
        GeneralItemAnimator animator = new SwipeDismissItemAnimator();
        animator.setSupportsChangeAnimations(false);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        myTeam_Recyclerview.setLayoutManager(layoutManager);
        myTeam_Recyclerview.setAdapter(wrapperAdapter);
        myTeam_Recyclerview.setItemAnimator(animator);      // requires for notifyItemRemoved()

        guardManager.attachRecyclerView(myTeam_Recyclerview);
        swipeManager.attachRecyclerView(myTeam_Recyclerview);


        // Cancels a pending replacement: every row is enabled again, the panel slides away, the
        // transfer list drops its highlight and swiping is back on. playerAdded reuses this
        // handler for action 5.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlayer = null;
                setAllPlayers(true);
                adapter.notifyDataSetChanged();
                adapter.isSlotVisible = false;
                hideReplacement();
                transfersFragment.transferListFragment.deselectPlayer();
                adapter.isSwipingEnabled = true;
            }
        });


        // Tapping the panel opens the details of selectedPlayer. With none selected, the null
        // access throws and the catch only logs the stack trace.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startPlayerDetails(String.valueOf(selectedPlayer.getId()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Runs for every new view, so returning to the page refetches the squad and budget and
        // drops unconfirmed swaps in myTeamPlayers.
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Releases the swipe and guard managers, detaches the RecyclerView from its adapter and
        // animator, then frees the wrapper chain. Nulling adapter is what lets a late loadData
        // callback skip its notify.
        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }

        if (guardManager != null) {
            guardManager.release();
            guardManager = null;
        }

        if (myTeam_Recyclerview != null) {
            myTeam_Recyclerview.setItemAnimator(null);
            myTeam_Recyclerview.setAdapter(null);
            myTeam_Recyclerview = null;
        }

        if (wrapperAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrapperAdapter);
            wrapperAdapter = null;
        }
        adapter = null;

        super.onDestroyView();
    }

    // Load data from API
    public void loadData() {

        // The parent shows its spinner here; each path of the callback that is still attached
        // hides it again.
        transfersFragment.showLoading();

        api_calls.getMyTeam(FantasyFootball.site_id, FantasyFootball.access_token).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                // A missing body goes to onFailure with an HttpException built from the response,
                // so it gets the same attached check and error toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The callback can arrive after the fragment has left its activity, and getString
                // and the parent calls need an attached fragment.
                if (isDetached() || !isAdded())
                    return;

                if (response.body().isSuccess()) {

                    populateListFromAPI(response.body().getTeam());
                    // The server budget overwrites any local change from earlier swaps. "#.#"
                    // shows at most one decimal, so 95.0 reads "Budget: 95M" and 94.57 reads
                    // "Budget: 94.6M".
                    FantasyFootball.budget = Double.valueOf(response.body().getTeam().budget);
                    transfersFragment.budget.setText(String.format("Budget: %sM", new DecimalFormat("#.#").format(FantasyFootball.budget)));


                } else {

                    // A rejected request keeps the 22-row shape with only placeholders and leaves
                    // myTeamPlayersOriginal as it was.
                    populateEmptyList();
                }

                // The adapter is gone while the view is destroyed; a new view makes a new one
                // over the same list.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                transfersFragment.hideLoading();
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {

                if (isDetached() || !isAdded())
                    return;

                Functions.showToast(getContext(), getString(R.string.general_error));
                transfersFragment.hideLoading();
            }
        });
    }


    /**
     * Builds rows in this order: 0 goalkeeper header, 1–2 goalkeepers, 3 defender header, 4–9
     * defenders, 10 midfielder header, 11–16 midfielders, 17 striker header, 18–21 strikers. Each
     * null slot becomes a placeholder carrying its position code, so the list always has 22 rows.
     */
    private void populateListFromAPI(TeamCompleteInfo myTeam) {

        // Both lists are rebuilt together, so the snapshot never mixes two loads.
        myTeamPlayers.clear();
        myTeamPlayersOriginal.clear();

        myTeamPlayers.add(new Player("H", getString(R.string.goalkeepers)));
        if (myTeam.gk1 == null)
            addEmptyPlayer("G");
        else
            myTeamPlayers.add(myTeam.gk1);

        if (myTeam.gk2 == null)
            addEmptyPlayer("G");
        else
            myTeamPlayers.add(myTeam.gk2);

        myTeamPlayers.add(new Player("H", getString(R.string.defenders)));
        if (myTeam.def1 == null)
            addEmptyPlayer("D");
        else
            myTeamPlayers.add(myTeam.def1);

        if (myTeam.def2 == null)
            addEmptyPlayer("D");
        else
            myTeamPlayers.add(myTeam.def2);

        if (myTeam.def3 == null)
            addEmptyPlayer("D");
        else
            myTeamPlayers.add(myTeam.def3);

        if (myTeam.def4 == null)
            addEmptyPlayer("D");
        else
            myTeamPlayers.add(myTeam.def4);

        if (myTeam.def5 == null)
            addEmptyPlayer("D");
        else
            myTeamPlayers.add(myTeam.def5);

        if (myTeam.def6 == null)
            addEmptyPlayer("D");
        else
            myTeamPlayers.add(myTeam.def6);

        myTeamPlayers.add(new Player("H", getString(R.string.midfielders)));
        if (myTeam.mid1 == null)
            addEmptyPlayer("M");
        else
            myTeamPlayers.add(myTeam.mid1);

        if (myTeam.mid2 == null)
            addEmptyPlayer("M");
        else
            myTeamPlayers.add(myTeam.mid2);

        if (myTeam.mid3 == null)
            addEmptyPlayer("M");
        else
            myTeamPlayers.add(myTeam.mid3);

        if (myTeam.mid4 == null)
            addEmptyPlayer("M");
        else
            myTeamPlayers.add(myTeam.mid4);

        if (myTeam.mid5 == null)
            addEmptyPlayer("M");
        else
            myTeamPlayers.add(myTeam.mid5);

        if (myTeam.mid6 == null)
            addEmptyPlayer("M");
        else
            myTeamPlayers.add(myTeam.mid6);

        myTeamPlayers.add(new Player("H", getString(R.string.strikers)));
        if (myTeam.st1 == null)
            addEmptyPlayer("S");
        else
            myTeamPlayers.add(myTeam.st1);

        if (myTeam.st2 == null)
            addEmptyPlayer("S");
        else
            myTeamPlayers.add(myTeam.st2);

        if (myTeam.st3 == null)
            addEmptyPlayer("S");
        else
            myTeamPlayers.add(myTeam.st3);

        if (myTeam.st4 == null)
            addEmptyPlayer("S");
        else
            myTeamPlayers.add(myTeam.st4);

        // Copies the references into the snapshot. Later set calls on myTeamPlayers leave this
        // list pointing at the loaded players.
        myTeamPlayersOriginal.addAll(myTeamPlayers);

    }

    /**
     * Same shape as populateListFromAPI (2, 6, 6 and 4 slots), so the fixed row indexes still
     * hold.
     */
    private void populateEmptyList() {

        myTeamPlayers.clear();
        myTeamPlayers.add(new Player("H", getString(R.string.goalkeepers)));
        addEmptyPlayers(2, "G");
        myTeamPlayers.add(new Player("H", getString(R.string.defenders)));
        addEmptyPlayers(6, "D");
        myTeamPlayers.add(new Player("H", getString(R.string.midfielders)));
        addEmptyPlayers(6, "M");
        myTeamPlayers.add(new Player("H", getString(R.string.strikers)));
        addEmptyPlayers(4, "S");
    }

    /**
     * Adds quantity placeholders of the given position code; zero adds none.
     */
    private void addEmptyPlayers(int quantity, String position) {

        for (int i = 0; i < quantity; i++)
            myTeamPlayers.add(new Player(position, getString(R.string.add_player)));
    }

    private void addEmptyPlayer(String position) {

        myTeamPlayers.add(new Player(position, getString(R.string.add_player)));
    }


    @Override
    public void onItemClick(View v, int position) {

        // A view tagged "1" opens player details, and every clicked view needs a tag or
        // getTag().toString() throws. With a replacement pending, only an enabled row, meaning one
        // in the same position group, takes the swap, reported back here as action 5.
        if (v.getTag().toString().equalsIgnoreCase("1")) {

            startPlayerDetails(String.valueOf(myTeamPlayers.get(position).getId()));
        } else {

            if (selectedPlayer != null) {

                if (myTeamPlayers.get(position).isEnabled()) {

                    trySwappingPlayer(selectedPlayer, position, 5, this);
                }
            } else if (adapter.selectedPlayerPosition != -1) {

                // A row is already highlighted, so this tap clears the highlight and closes the
                // transfer list through its close button.
                adapter.selectedPlayerPosition = -1;
                adapter.notifyDataSetChanged();
                transfersFragment.transferListFragment.close.performClick();
            } else if (myTeamPlayers.get(position).isEmpty()) {

                // With nothing selected, the tapped row is highlighted and the transfers page
                // opens for it; empty and filled rows are handled the same way.
                adapter.selectedPlayerPosition = position;
                adapter.notifyDataSetChanged();
                transfersFragment.switchToTransfersPage(myTeamPlayers.get(position));
            } else {

                adapter.selectedPlayerPosition = position;
                adapter.notifyDataSetChanged();
                transfersFragment.switchToTransfersPage(myTeamPlayers.get(position));
            }
        }
    }


    /**
     * Shows PlayerDetailsFragment as a dialog on the child fragment manager under the tag
     * "fragment_alert".
     */
    void startPlayerDetails(String playerId) {

        FragmentManager fm = getChildFragmentManager();

        PlayerDetailsFragment fr = PlayerDetailsFragment.newInstance(playerId);

        fr.show(fm, "fragment_alert");
    }


    /**
     * Highlights the first row whose id equals the parsed playerId and tells the transfer list to
     * select that player. No match leaves everything unchanged, and playerId must parse as an
     * integer.
     */
    public void preselectPlayer(String playerId) {

        for (int i = 0; i < myTeamPlayers.size(); i++) {

            if (myTeamPlayers.get(i).getId() == Integer.valueOf(playerId)) {

                adapter.selectedPlayerPosition = i;
                adapter.notifyDataSetChanged();
                transfersFragment.transferListFragment.selectPlayer(myTeamPlayers.get(i));
                break;
            }
        }

    }


    /**
     * Opens the replacement panel for player and scrolls so its position's header row (0, 3, 10 or
     * 17) is at the top. It then fills the panel fields and enables only that group's rows through
     * configurePlayers. A position other than G, D, M or S skips the scroll and leaves every row
     * disabled.
     */
    public void selectPlayer(Player player) {

        showReplacement();

        switch (player.getPosition()) {
            case "G":
                layoutManager.scrollToPositionWithOffset(0, 0);
                break;
            case "D":
                layoutManager.scrollToPositionWithOffset(3, 0);
                break;
            case "M":
                layoutManager.scrollToPositionWithOffset(10, 0);
                break;
            case "S":
                layoutManager.scrollToPositionWithOffset(17, 0);
                break;
        }

        adapter.isSlotVisible = true;
        name.setText(player.getName());
        replacementPlayerPoints.setText(String.format("%spts", String.valueOf(player.getPts_total())));
        team.setText(player.getTeam());
        valuesLayout.setVisibility(View.VISIBLE);
        value.setText(String.format("%sM", String.valueOf(player.getCurrent_value())));
        form.setText(String.valueOf(player.getForm()));

        position.setText(player.getPositionShort(getActivity()));

        selectedPlayer = player;
        configurePlayers();
    }

    /**
     * With no replacement every row is enabled. Otherwise all rows are disabled and only the slots
     * of the replacement's position are enabled again, so header rows stay off. Example: a
     * defender enables rows 4 to 9, the six defender slots.
     */
    private void configurePlayers() {

        if (selectedPlayer == null)
            setAllPlayers(true);
        else {

            setAllPlayers(false);

            switch (selectedPlayer.getPosition()) {
                case "G":

                    setRangeOfPlayers(1, 3);
                    break;
                case "D":

                    setRangeOfPlayers(4, 10);
                    break;
                case "M":

                    setRangeOfPlayers(11, 17);
                    break;
                case "S":

                    setRangeOfPlayers(18, 22);
                    break;
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * start is inclusive and end exclusive, so (1, 3) enables rows 1 and 2. The indexes assume the
     * 22-row layout, and a shorter list would make get throw.
     */
    private void setRangeOfPlayers(int start, int end) {

        for (int i = start; i < end; i++) {

            myTeamPlayers.get(i).setEnabled(true);
        }
    }

    /**
     * Applies to header rows too.
     */
    private void setAllPlayers(boolean value) {

        for (Player p : myTeamPlayers)
            p.setEnabled(value);
    }


    /**
     * Removes the row highlight only; selectedPlayer and the enabled flags stay as they are.
     */
    public void deselectPlayer() {

        adapter.selectedPlayerPosition = -1;
        adapter.notifyDataSetChanged();
    }


    /**
     * Swaps player into the highlighted row. A row must be highlighted, since a
     * selectedPlayerPosition of -1 would make myTeamPlayers.get throw.
     */
    public void insertPlayer(Player player, AddingPlayerInterface addingPlayerInterface, int action) {

        trySwappingPlayer(player, adapter.selectedPlayerPosition, action, addingPlayerInterface);
    }


    /**
     * Searches the current rows, unconfirmed swaps included, by id and skips headers.
     */
    public boolean isPlayerInMyTeam(Player player) {

        for (Player p : myTeamPlayers) {

            if (!p.isSectionHeader()) {

                if (player.getId() == p.getId())
                    return true;
            }
        }
        return false;
    }

    /**
     * Counts current non-header rows whose club name matches player's, ignoring case, and allows
     * one more only while below the limit. Example: with a limit of 3, two from that club gives 2
     * < 3, allowed; a third gives 3 < 3, refused. The limit string must parse as an integer.
     */
    private boolean isFromSameTeamAcceptable(Player player) {

        int limit = Integer.valueOf(FantasyFootball.myTeam.from_same_team);

        int counter = 0;

        for (Player p : myTeamPlayers) {

            if (!p.isSectionHeader()) {

                if (p.getTeam().equalsIgnoreCase(player.getTeam()))
                    counter++;
            }
        }

        return counter < limit;
    }


    /**
     * Checks the loaded snapshot rather than the current rows, so a player swapped out and then
     * chosen again still counts as already in the team.
     */
    private boolean isPlayerAlreadyInTeam(Player player) {

        for (Player p : myTeamPlayersOriginal) {

            if (p.getId() == player.getId())
                return true;
        }
        return false;
    }


    /**
     * True when player in the row at position leaves every row as loaded, so nothing is left to
     * confirm.
     */
    private boolean isTeamAsLoadedWith(Player player, int position) {

        for (int i = 0; i < myTeamPlayers.size(); i++) {

            // Example: the loaded row 4 holds A and it now holds B; putting A back into row 4,
            // with every other row unchanged, gives true.
            if ((i == position ? player : myTeamPlayers.get(i)).getId() != myTeamPlayersOriginal.get(i).getId())
                return false;
        }
        return true;
    }


    /**
     * position is the row to overwrite, and action is passed unchanged to playerAdded or
     * addingFailed. Failure reasons are 2 for over budget, 6 for the club limit and 7 for no live
     * transfers left. Every accepted swap ends in updateBudgetAndReplacePlayers.
     */
    public void trySwappingPlayer(Player player, int position, int action, AddingPlayerInterface addingPlayerInterface) {

        // Bringing back a player from the loaded squad gives a live transfer back during a round
        // instead of spending one. The confirm button hides once the count matches the server
        // value again, or outside a round once every row is as loaded, since that means no net
        // change. He must still fit the budget and the club limit.
        if (isPlayerAlreadyInTeam(player)) {

            // The budget after the swap is the current budget minus the incoming value plus the
            // outgoing one. Example: 2.0 − 8.5 + 6.0 = −0.5, so reason 2.
            if (FantasyFootball.budget - player.getCurrent_value() + myTeamPlayers.get(position).getCurrent_value() < 0) {

                addingPlayerInterface.addingFailed(2, 0, action);
                return;
            }
            // The same club in and out leaves the club count unchanged, so the limit is checked
            // only when the clubs differ.
            if (!player.getTeam().equalsIgnoreCase(myTeamPlayers.get(position).getTeam()) && !isFromSameTeamAcceptable(player)) {

                addingPlayerInterface.addingFailed(6, Integer.valueOf(FantasyFootball.myTeam.from_same_team), action);
                return;
            }
            if (FantasyFootball.config.round_in_progress.equalsIgnoreCase("1")) {

                // Example: live_transfers is 3 and one earlier signing left 2; this return makes
                // 3, equal to it, so the confirm button hides.
                transfersFragment.liveTransfers += 1;

                if (transfersFragment.liveTransfers != Integer.valueOf(FantasyFootball.myTeam.live_transfers))
                    transfersFragment.showConfirmButton();
                else
                    transfersFragment.hideConfirmButton();

                transfersFragment.updateLiveTransfersCount();
            } else if (isTeamAsLoadedWith(player, position))
                transfersFragment.hideConfirmButton();

            updateBudgetAndReplacePlayers(player, position, action, addingPlayerInterface);
        } else {

            // Only new signings during a running round use up a live transfer, and only in place of
            // a player from the loaded squad: replacing a new signing changes no more than that
            // one transfer. None left means refusal before any other check.
            boolean spendsLiveTransfer = FantasyFootball.config.round_in_progress.equalsIgnoreCase("1")
                    && isPlayerAlreadyInTeam(myTeamPlayers.get(position));
            if (transfersFragment.liveTransfers == 0 && spendsLiveTransfer) {
                addingPlayerInterface.addingFailed(7, 0, action);
            } else if (FantasyFootball.budget - player.getCurrent_value() + myTeamPlayers.get(position).getCurrent_value() < 0) {

                addingPlayerInterface.addingFailed(2, 0, action);
            } else if (!player.getTeam().equalsIgnoreCase(myTeamPlayers.get(position).getTeam())) {

                if (isFromSameTeamAcceptable(player)) {

                    // Every accepted new signing shows the confirm button, whether or not it spent
                    // a live transfer.
                    transfersFragment.showConfirmButton();
                    if (spendsLiveTransfer) {

                        transfersFragment.liveTransfers -= 1;
                        transfersFragment.updateLiveTransfersCount();
                    }
                    updateBudgetAndReplacePlayers(player, position, action, addingPlayerInterface);

                } else {

                    addingPlayerInterface.addingFailed(6, Integer.valueOf(FantasyFootball.myTeam.from_same_team), action);
                }
            } else {

                transfersFragment.showConfirmButton();

                if (spendsLiveTransfer) {

                    transfersFragment.liveTransfers -= 1;
                    transfersFragment.updateLiveTransfersCount();
                }
                updateBudgetAndReplacePlayers(player, position, action, addingPlayerInterface);
            }
        }
    }

    private void updateBudgetAndReplacePlayers(Player player, int position, int action, AddingPlayerInterface addingPlayerInterface) {

        // Applies the same delta the checks tested, then overwrites the row. The adapter is not
        // notified here; that is left to the callback's playerAdded.
        FantasyFootball.budget = FantasyFootball.budget - player.getCurrent_value() + myTeamPlayers.get(position).getCurrent_value();
        transfersFragment.budget.setText(String.format("Budget: %sM", new DecimalFormat("#.#").format(FantasyFootball.budget)));
        myTeamPlayers.set(position, player);

        addingPlayerInterface.playerAdded(action);
    }


    /**
     * Maps a row index to the server slot name for the player's position: rows 1–2 give gk1–gk2,
     * 4–9 give def1–def6, 11–16 give mid1–mid6 and 18–21 give st1–st4. Headers and unknown codes
     * give "0". Example: a midfielder at row 13 gives "mid3".
     */
    private String playerRelativePosition(Player player, int position) {

        switch (player.getPosition()) {
            case "G":

                return "gk" + position;
            case "D":

                return "def" + (position - 3);
            case "M":

                return "mid" + (position - 10);
            case "S":

                return "st" + (position - 17);
            case "H":

                return "0";
            default:

                return "0";
        }
    }


    /**
     * Formats with at most one decimal: 5.0 goes through the long branch as "5", and 6.37 gives
     * "6.4".
     */
    public static String fmt(double d) {

        if (d == (long) d)
            return new DecimalFormat("#.#").format((long) d);
        else
            return new DecimalFormat("#.#").format(d);
    }


    /**
     * Returns false as soon as any row reports itself empty, and true only when none does.
     */
    private boolean isMyTeamPopulated() {

        for (Player p : myTeamPlayers)
            if (p.isEmpty())
                return false;
        return true;
    }


    /**
     * The panel is made visible first so it gets laid out, and the one-shot global layout listener
     * then has a real height to slide up from. Removing the listener keeps later layouts from
     * replaying the animation; below Jelly Bean only the older method name exists.
     */
    private void showReplacement() {
        replacement.setVisibility(View.VISIBLE);

        replacement.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                PropertyValuesHolder propFrom = PropertyValuesHolder.ofFloat("translationY", replacement.getHeight(), 0);

                ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(replacement, propFrom);
                oa.setInterpolator(new AccelerateInterpolator());
                oa.setDuration(300);
                oa.start();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    replacement.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    replacement.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });


    }

    private void hideReplacement() {

        // Slides the panel down by its own height over 300 ms and sets it GONE only when the
        // animation ends, so it stays visible while it moves.
        PropertyValuesHolder propFrom = PropertyValuesHolder.ofFloat("translationY", 0, replacement.getHeight());

        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(replacement, propFrom);
        oa.setInterpolator(new AccelerateInterpolator());
        oa.setDuration(300);
        oa.start();

        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                replacement.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    /**
     * Sets player as the pending replacement so only its position's rows are enabled, then tries
     * the first enabled empty row. trySwappingPlayer may still refuse it with its own reason;
     * finding no free slot reports reason 1. Example: a striker with rows 18 and 19 filled tries
     * row 20.
     */
    public void tryAutoInsert(Player player, AddingPlayerInterface addingPlayerInterface, int action) {

        selectedPlayer = player;
        configurePlayers();

        boolean result = false;

        for (int i = 0; i < myTeamPlayers.size(); i++) {

            Player p = myTeamPlayers.get(i);

            if (p.isEnabled()) {

                if (p.isEmpty()) {

                    trySwappingPlayer(player, i, action, addingPlayerInterface);
                    result = true;
                    break;
                }
            }
        }

        if (!result) {

            addingPlayerInterface.addingFailed(1, 0, action);
        }
    }


    /**
     * Swiping an enabled row swaps selectedPlayer in with action 4; disabled rows, those of other
     * positions, are ignored.
     */
    public void swipeToInsert(int position) {

        if (myTeamPlayers.get(position).isEnabled()) {

            trySwappingPlayer(selectedPlayer, position, 4, this);
        }
    }

    public void resetSelection() {

        selectedPlayer = null;
        configurePlayers();
    }


    /**
     * Clears the pending replacement and re-enables all rows first, then follows the action.
     * Action 3 only redraws. Action 4, from a swipe, hides the panel, resets the transfer list,
     * moves to page 1 and redraws this list again after 500 ms. Action 5, from a tap, runs the
     * close button's handler and does the same reset.
     */
    @Override
    public void playerAdded(int action) {

        selectedPlayer = null;
        setAllPlayers(true);
        adapter.isSlotVisible = false;
        adapter.isSwipingEnabled = true;

        switch (action) {
            case 3:

                adapter.notifyDataSetChanged();
                break;
            case 4:

                hideReplacement();
                transfersFragment.transferListFragment.deselectPlayer();
                transfersFragment.transferListFragment.refreshFullList();
                transfersFragment.transferListFragment.adapter.notifyDataSetChanged();
                transfersFragment.switchPage(1);

                // Giving it a bit of time to get updated
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 500);
                break;
            case 5:

                close.performClick();
                adapter.notifyDataSetChanged();
                transfersFragment.transferListFragment.refreshFullList();
                transfersFragment.transferListFragment.adapter.notifyDataSetChanged();
                transfersFragment.switchPage(1);
                break;
        }
    }


    @Override
    public void addingFailed(int reason, int maxFromSameTeam, int action) {

        switch (reason) {
            case 2:

                showDialog(getString(R.string.over_budget));

                transfersFragment.transferListFragment.adapter.selectedPlayerPosition = -1;
                transfersFragment.transferListFragment.adapter.notifyDataSetChanged();
                break;
            case 6:

                showDialog("You can only pick " + maxFromSameTeam + " players from the same team.");
                break;

            case 7:

                showDialog("You have reached the limit of your Live Transfers. You can buy more in the Store.");
                break;
        }
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog; getActivity must return an
     * attached activity.
     */
    private void showDialog(String message) {

        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
