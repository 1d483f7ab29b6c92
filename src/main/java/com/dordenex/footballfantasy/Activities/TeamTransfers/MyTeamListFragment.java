/*
 * Shows the user's squad as a fixed 22-row list and applies player swaps chosen on the transfer
 * list. The rows are four section headers followed by 2 goalkeepers, 6 defenders, 6 midfielders
 * and 4 strikers. loadData fills myTeamPlayers, which the MyPlayersAdapter shares. Row clicks,
 * swipes, selectPlayer and tryAutoInsert all lead to trySwappingPlayer, which checks budget, club
 * limit and live transfers locally when the activity's fromMain is set, and otherwise asks the
 * server through addPlayer. Results come back through AddingPlayerInterface.playerAdded or
 * addingFailed with a tag that tells where the add started, and row indexes must stay in the order
 * populateListFromAPI builds.
 */
package com.dordenex.footballfantasy.Activities.TeamTransfers;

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

public class MyTeamListFragment extends Fragment implements OnRowItemClickListener, AddingPlayerInterface {

    private RecyclerView myTeam_Recyclerview;
    /**
     * Rows shown by the adapter; the adapter is built over this same list, so changes here appear
     * only after a notify call on it.
     */
    public List<Player> myTeamPlayers = new ArrayList<>();
    /**
     * Snapshot of the rows as loaded, kept only when fromMain is set; swap checks compare against
     * it by player id.
     */
    public List<Player> myTeamPlayersOriginal = new ArrayList<>();
    private TeamTransfersActivity teamTransfersActivity;
    private API_calls api_calls;
    private MyPlayersAdapter adapter;
    private LinearLayout replacement, valuesLayout;
    private TextView title, replacementPlayerPoints, name, team, value, form;
    public TextView position;
    private RelativeLayout container;
    public ImageView close;
    /**
     * Incoming player picked on the transfer list; while it is non-null, tapping or swiping an
     * enabled row puts this player into that row.
     */
    public Player selectedPlayer;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter wrapperAdapter;
    private RecyclerViewTouchActionGuardManager guardManager;
    private RecyclerViewSwipeManager swipeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.my_team_list_fragment, container, false);

    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        //called after the view is inflated

        //get the references
        api_calls = API_client_master.getClient().create(API_calls.class);
        // Inside onViewCreated getView() returns the same view as v.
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
        teamTransfersActivity = (TeamTransfersActivity) getActivity();

        // Blocks vertical scrolling while a swipe animation runs, so a swipe and a scroll cannot
        // act on the list at once.
        guardManager = new RecyclerViewTouchActionGuardManager();
        guardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        guardManager.setEnabled(true);
        swipeManager = new RecyclerViewSwipeManager();

        //adapter
        adapter = new MyPlayersAdapter(myTeamPlayers, this);
        // The swipe manager wraps our adapter; the RecyclerView is given the wrapper, and
        // onDestroyView releases that wrapper chain.
        wrapperAdapter = swipeManager.createWrappedAdapter(adapter);      // wrap for swiping
        // Change animations are turned off, so the frequent notifyDataSetChanged calls redraw rows
        // without cross-fading them.
        final GeneralItemAnimator animator = new SwipeDismissItemAnimator();
        animator.setSupportsChangeAnimations(false);

        //layout manager
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        myTeam_Recyclerview.setLayoutManager(layoutManager);

        //our adapter
        myTeam_Recyclerview.setAdapter(wrapperAdapter);
        myTeam_Recyclerview.setItemAnimator(animator);
        //add swiping
        guardManager.attachRecyclerView(myTeam_Recyclerview);
        swipeManager.attachRecyclerView(myTeam_Recyclerview);

        // Close undoes a selection: no incoming player, every row enabled, panel hidden, transfer
        // list selection cleared and swiping allowed again.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlayer = null;
                setAllPlayers(true);
                adapter.notifyDataSetChanged();
                adapter.isSlotVisible = false;
                hideReplacement();
                teamTransfersActivity.transferListFragment.deselectPlayer();
                adapter.isSwipingEnabled = true;
            }
        });

        // Opens details for the incoming player; with no player selected, selectedPlayer.getId()
        // throws and the catch only prints the trace.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FragmentManager fm = getChildFragmentManager();
                    PlayerDetailsFragment player = PlayerDetailsFragment.newInstance(String.valueOf(selectedPlayer.getId()));
                    player.show(fm, "fragment_alert");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Loading needs api_calls and teamTransfersActivity, so it starts only after they are set
        // above.
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Release runs in this order: swipe and guard managers first, then the RecyclerView is
        // detached from adapter and animator, then the wrapped adapter chain is released.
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
        // adapter becomes null here, which is why the load callback checks it before notifying.
        adapter = null;

        super.onDestroyView();
    }

    /**
     * Fetches the user's team and rebuilds the rows; the activity's loading indicator stays up
     * until a response or failure arrives.
     */
    public void loadData() {

        teamTransfersActivity.showLoading();

        Call<GeneralResponse> call = api_calls.getMyTeam(FantasyFootball.site_id, FantasyFootball.access_token);
        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A missing body is handed to onFailure, so the user sees the general error toast
                // and loading is hidden.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The response can arrive after the fragment has left its activity. From then on
                // getString and teamTransfersActivity cannot be used.
                if (isDetached() || !isAdded()) {
                    return;
                }

                // On success the rows are built from the team and the shared budget is taken from
                // the team's budget string, e.g. "12.5" shows "Budget: 12.5M", and 12.0 shows
                // "Budget: 12M".
                if (response.body().isSuccess()) {

                    populateListFromAPI(response.body().getTeam());

                    FantasyFootball.budget = Double.valueOf(response.body().getTeam().budget);

                    teamTransfersActivity.budget.setText(String.format("Budget: %sM", new DecimalFormat("#.#").format(FantasyFootball.budget)));
                } else {
                    // An unsuccessful reply still shows the full 22-row layout, with every slot as
                    // an empty "add player" row.
                    populateEmptyList();
                }

                // The adapter is gone while the view is destroyed; a new view makes a new one
                // over the same list.
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                teamTransfersActivity.hideLoading();
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                Functions.showToast(getContext(), getString(R.string.general_error));
                teamTransfersActivity.hideLoading();
            }

        });
    }

    /**
     * Builds headers and slots in a fixed order: header 0, goalkeepers 1 to 2, header 3, defenders
     * 4 to 9, header 10, midfielders 11 to 16, header 17, strikers 18 to 21. A null slot from the
     * server becomes an empty row of that position.
     */
    private void populateListFromAPI(TeamCompleteInfo team) {

        myTeamPlayers.clear();
        myTeamPlayersOriginal.clear();

        myTeamPlayers.add(new Player("H", getString(R.string.goalkeepers)));
        if (team.gk1 == null)
            addEmptyPlayer("G");
        else myTeamPlayers.add(team.gk1);

        if (team.gk2 == null)
            addEmptyPlayer("G");
        else myTeamPlayers.add(team.gk2);

        myTeamPlayers.add(new Player("H", getString(R.string.defenders)));
        if (team.def1 == null)
            addEmptyPlayer("D");
        else myTeamPlayers.add(team.def1);

        if (team.def2 == null)
            addEmptyPlayer("D");
        else myTeamPlayers.add(team.def2);

        if (team.def3 == null)
            addEmptyPlayer("D");
        else myTeamPlayers.add(team.def3);

        if (team.def4 == null)
            addEmptyPlayer("D");
        else myTeamPlayers.add(team.def4);

        if (team.def5 == null)
            addEmptyPlayer("D");
        else myTeamPlayers.add(team.def5);

        if (team.def6 == null)
            addEmptyPlayer("D");
        else myTeamPlayers.add(team.def6);

        myTeamPlayers.add(new Player("H", getString(R.string.midfielders)));
        if (team.mid1 == null)
            addEmptyPlayer("M");
        else myTeamPlayers.add(team.mid1);

        if (team.mid2 == null)
            addEmptyPlayer("M");
        else myTeamPlayers.add(team.mid2);

        if (team.mid3 == null)
            addEmptyPlayer("M");
        else myTeamPlayers.add(team.mid3);

        if (team.mid4 == null)
            addEmptyPlayer("M");
        else myTeamPlayers.add(team.mid4);

        if (team.mid5 == null)
            addEmptyPlayer("M");
        else myTeamPlayers.add(team.mid5);

        if (team.mid6 == null)
            addEmptyPlayer("M");
        else myTeamPlayers.add(team.mid6);

        myTeamPlayers.add(new Player("H", getString(R.string.strikers)));
        if (team.st1 == null)
            addEmptyPlayer("S");
        else myTeamPlayers.add(team.st1);

        if (team.st2 == null)
            addEmptyPlayer("S");
        else myTeamPlayers.add(team.st2);

        if (team.st3 == null)
            addEmptyPlayer("S");
        else myTeamPlayers.add(team.st3);

        if (team.st4 == null)
            addEmptyPlayer("S");
        else myTeamPlayers.add(team.st4);

        // The snapshot holds the same Player objects as myTeamPlayers; later swaps replace list
        // entries and leave the snapshot's entries in place.
        if(teamTransfersActivity.fromMain){
            for(Player player: myTeamPlayers){
                myTeamPlayersOriginal.add(player);
            }
        }
    }

    /**
     * Gives the same 22-row shape as populateListFromAPI, so the fixed section indexes hold either
     * way.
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
     * Each placeholder carries the position code and the "add player" label, e.g.
     * addEmptyPlayers(6, "D") adds six empty defender rows.
     */
    private void addEmptyPlayers(int howMuch, String position) {
        for (int i = 0; i < howMuch; i++) {
            myTeamPlayers.add(new Player(position, getString(R.string.add_player)));
        }
    }

    private void addEmptyPlayer(String position) {
        myTeamPlayers.add(new Player(position, getString(R.string.add_player)));
    }

    /**
     * A view tagged "1" opens player details. Otherwise, with an incoming player chosen, the
     * tapped row is the swap target (tag 5). With none chosen, the tap toggles this row's
     * selection and tells the activity which player to look for on the transfers page.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getTag().toString().equalsIgnoreCase("1")) {
            startPlayerDetails(String.valueOf(myTeamPlayers.get(position).getId()));
        } else {
            // Only rows left enabled by configurePlayers, those of the incoming player's position,
            // accept the swap.
            if (selectedPlayer != null) {
                if (myTeamPlayers.get(position).isEnabled()) {
                    trySwappingPlayer(selectedPlayer, position, 5, this);
                }
            } else {
                // -1 means no row is selected; both branches below do the same thing for empty and
                // filled rows.
                if (adapter.selectedPlayerPosition == -1) {
                    if (myTeamPlayers.get(position).isEmpty()) {
                        adapter.selectedPlayerPosition = position;
                        adapter.notifyDataSetChanged();
                        teamTransfersActivity.switchToTransfersPage(myTeamPlayers.get(position));
                    } else {
                        adapter.selectedPlayerPosition = position;
                        adapter.notifyDataSetChanged();
                        teamTransfersActivity.switchToTransfersPage(myTeamPlayers.get(position));
                    }
                } else {
                    // A second tap clears the selection and also resets the transfer list through
                    // its close button.
                    adapter.selectedPlayerPosition = -1;
                    adapter.notifyDataSetChanged();
                    teamTransfersActivity.transferListFragment.close.performClick();
                }
            }
        }
    }

    /**
     * Shows the player details dialog in this fragment's child fragment manager.
     */
    void startPlayerDetails(String value) {
        FragmentManager fm = getChildFragmentManager();
        PlayerDetailsFragment player = PlayerDetailsFragment.newInstance(value);
        player.show(fm, "fragment_alert");
    }

    /**
     * Selects the first row whose id equals id and moves to the transfers page for it; if no row
     * matches, nothing changes.
     */
    public void preselectPlayer(String id) {
        int i = 0;
        while (i < myTeamPlayers.size()) {
            if (myTeamPlayers.get(i).getId() == Integer.valueOf(id)) {
                adapter.selectedPlayerPosition = i;
                adapter.notifyDataSetChanged();
                teamTransfersActivity.switchToTransfersPage(myTeamPlayers.get(i));
                break;
            }
            i++;
        }
    }

    /**
     * Shows the replacement panel for the incoming player, scrolls to its section header and
     * leaves only that section's rows enabled. Example values: 54 points show as "54pts" and a
     * value of 6.5 shows as "6.5M".
     */
    public void selectPlayer(Player player) {
        showReplacement();

        // Offsets 0, 3, 10 and 17 are the header rows that start each section.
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

        // Lets the adapter draw rows as replacement slots while the panel is up.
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
     * With an incoming player, every row is disabled and then only its section is re-enabled; with
     * none, all rows are enabled.
     */
    private void configurePlayers() {
        if (selectedPlayer == null)
            setAllPlayers(true);
        else {
            setAllPlayers(false);

            switch (selectedPlayer.getPosition()) {
                case "G":
                    // Ranges end before their upper bound, so (1, 3) enables rows 1 and 2, (4, 10)
                    // rows 4 to 9, (11, 17) rows 11 to 16 and (18, 22) rows 18 to 21.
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
     * Enables rows from i up to to minus one; the flags are not cleared here, so callers disable
     * everything first.
     */
    private void setRangeOfPlayers(int i, int to) {
        for (; i < to; i++) {
            myTeamPlayers.get(i).setEnabled(true);
        }
    }

    private void setAllPlayers(boolean isEnabled) {

        for (Player player : myTeamPlayers) {
            player.setEnabled(isEnabled);
        }
    }

    /**
     * Clears only the highlighted row; selectedPlayer and the enabled flags are left as they are.
     */
    public void deselectPlayer() {
        adapter.selectedPlayerPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts player into the currently highlighted row; the caller passes its own callback and tag
     * so results reach it.
     */
    public void insertPlayer(Player player, AddingPlayerInterface api, int tag) {
        trySwappingPlayer(player, adapter.selectedPlayerPosition, tag, api);
    }

    /**
     * Matches by id over every non-header row, empty rows included.
     */
    public boolean isPlayerInMyTeam(Player player) {
        for (Player myTeamPlayer : myTeamPlayers) {
            if (!myTeamPlayer.isSectionHeader()) {
                if (player.getId() == myTeamPlayer.getId())
                    return true;
            }
        }
        return false;
    }

    /**
     * Counts non-header rows whose club equals the player's club, ignoring case, and allows him
     * when that count is below the team's from_same_team limit. Example: limit 3 with two from his
     * club gives 2 < 3, allowed; with three, refused.
     */
    private boolean isFromSameTeamAcceptable(Player player) {

        int maxFromSameTeam = Integer.valueOf(FantasyFootball.myTeam.from_same_team);

        boolean isFromSameTeamAcceptableValue = false;

        int counter = 0;
        for (Player myTeamPlayer : myTeamPlayers) {
            if (myTeamPlayer.isSectionHeader())
                continue;

            if (myTeamPlayer.getTeam().equalsIgnoreCase(player.getTeam())) {
                counter++;
            }
        }

        if (counter < maxFromSameTeam)
            isFromSameTeamAcceptableValue = true;

        return isFromSameTeamAcceptableValue;
    }

    /**
     * Looks in the snapshot, so this tells whether the player was in the team as loaded, whatever
     * the current rows hold.
     */
    private boolean isPlayerAlreadyInTeam(Player player){

        for(Player myTeamPlayer: myTeamPlayersOriginal){
            if(myTeamPlayer.getId() == player.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when player in the row at position leaves every row as loaded, so nothing is left to
     * confirm.
     */
    private boolean isTeamAsLoadedWith(Player player, int position){

        for(int i = 0; i < myTeamPlayers.size(); i++){
            // Compares row by row with the incoming player in place of row position. Example:
            // swapping an original striker back into row 18 returns true only if every other row
            // still holds its loaded id.
            if((i == position ? player : myTeamPlayers.get(i)).getId() != myTeamPlayersOriginal.get(i).getId()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tag says where the add came from (3 button, 4 swipe, 5 list), and the failure codes sent to
     * api are 2 over budget, 6 club limit, 7 no live transfers and -1 other. With fromMain the
     * swap is checked and recorded locally; otherwise the server decides.
     */
    public void trySwappingPlayer(final Player player, final int positionToReplace, final int tag, final AddingPlayerInterface api) {
        //if the budget allows it, allow the swap to be shown locally
        //if it's not, return a failure to do the switch
        if(teamTransfersActivity.fromMain){
            // Bringing back an original player while a round is in progress gives a live transfer
            // back. The confirm button is hidden once the count is back at the team's starting
            // live_transfers, or outside a round once every row is as loaded, since there is then
            // nothing new to confirm. He must still fit the budget and the club limit.
            if(isPlayerAlreadyInTeam(player)){
                // Budget after the swap is the budget minus the incoming value plus the value of
                // the row being replaced. Example: 1.5 - 8.0 + 6.0 = -0.5, refused.
                if (FantasyFootball.budget - player.getCurrent_value() + myTeamPlayers.get(positionToReplace).getCurrent_value() < 0) {
                    api.addingFailed(2, 0, tag);
                    return;
                }
                // The club limit only matters when the clubs differ; swapping within one club
                // leaves the count unchanged.
                if (!player.getTeam().equalsIgnoreCase(myTeamPlayers.get(positionToReplace).getTeam()) && !isFromSameTeamAcceptable(player)) {
                    api.addingFailed(6, Integer.valueOf(FantasyFootball.myTeam.from_same_team), tag);
                    return;
                }
                // round_in_progress "1" means a round is running; only then are live transfers
                // counted.
                if(FantasyFootball.config.round_in_progress.equalsIgnoreCase("1")) {
                    teamTransfersActivity.liveTransfers = teamTransfersActivity.liveTransfers + 1;
                    // Example: the team started with 2 live transfers and one was spent, so 1 + 1
                    // = 2 hides the confirm button again.
                    if(teamTransfersActivity.liveTransfers != Integer.valueOf(FantasyFootball.myTeam.live_transfers)) {
                        teamTransfersActivity.showConfirmButton();
                    }else{
                        teamTransfersActivity.hideConfirmButton();
                    }
                    teamTransfersActivity.updateLiveTransfersCount();
                }else if(isTeamAsLoadedWith(player, positionToReplace)){
                    teamTransfersActivity.hideConfirmButton();
                }
                updateBudgetAndReplacePlayers(player, positionToReplace, tag, api);
            }else {

                // During a round every new signing in place of an original player costs one live
                // transfer, so none can be made when the count is zero. Replacing a new signing
                // changes no more than that one transfer.
                boolean spendsLiveTransfer = FantasyFootball.config.round_in_progress.equalsIgnoreCase("1")
                        && isPlayerAlreadyInTeam(myTeamPlayers.get(positionToReplace));
                // Example: during a round, with 0 live transfers left, replacing an original
                // player fails with code 7, while replacing a newcomer still goes ahead.
                if (teamTransfersActivity.liveTransfers == 0 && spendsLiveTransfer) {
                    api.addingFailed(7, 0, tag);
                } else {
                    // Same budget formula as above; failing it sends code 2 and changes nothing.
                    if (FantasyFootball.budget - player.getCurrent_value() + myTeamPlayers.get(positionToReplace).getCurrent_value() < 0)
                        api.addingFailed(2, 0, tag);
                    else if (!player.getTeam().equalsIgnoreCase(myTeamPlayers.get(positionToReplace).getTeam())) {
                        // On failure the team's from_same_team value is passed so the dialog can
                        // name the limit.
                        if (!isFromSameTeamAcceptable(player))
                            api.addingFailed(6, Integer.valueOf(FantasyFootball.myTeam.from_same_team), tag);
                        else {
                            // A new signing always leaves something to confirm, so the button is
                            // shown before the row changes.
                            teamTransfersActivity.showConfirmButton();
                            if (spendsLiveTransfer) {
                                teamTransfersActivity.liveTransfers = teamTransfersActivity.liveTransfers - 1;
                                teamTransfersActivity.updateLiveTransfersCount();
                            }
                            updateBudgetAndReplacePlayers(player, positionToReplace, tag, api);
                        }
                    } else {

                        //record the switch locally
                        teamTransfersActivity.showConfirmButton();
                        if (spendsLiveTransfer) {
                            teamTransfersActivity.liveTransfers = teamTransfersActivity.liveTransfers - 1;
                            teamTransfersActivity.updateLiveTransfersCount();
                        }
                        updateBudgetAndReplacePlayers(player, positionToReplace, tag, api);

                    }
                }
            }
        }else {
            // The server path keeps the loading indicator up until the add call answers.
            teamTransfersActivity.showLoading();

            // An empty slot is sent as replaced id "0"; otherwise the id of the player leaving
            // that row is sent.
            final String replacedPlayerId = (myTeamPlayers.get(positionToReplace).isEmpty())?"0":String.valueOf(myTeamPlayers.get(positionToReplace).getId());

            // The slot name comes from playerRelativePosition, e.g. a defender into row 5 is sent
            // as "def2".
            Call<GeneralResponse> call = api_calls.addPlayer(FantasyFootball.site_id, FantasyFootball.access_token,
                    String.valueOf(player.getId()),
                    replacedPlayerId,
                    playerRelativePosition(player, positionToReplace));
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                    // A missing body follows the failure path, which shows a toast and sends code
                    // -1.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // After the fragment leaves its activity, teamTransfersActivity and resources
                    // cannot be used, so the reply is dropped.
                    if (isDetached() || !isAdded())
                        return;

                    teamTransfersActivity.hideLoading();

                    if (response.body().isSuccess()) {
                        //if success:
                        //update local budget
                        //replace the players

                        updateBudgetAndReplacePlayers(player, positionToReplace, tag, api);

                        // Tells the activity once no row is empty, i.e. every slot in the squad is
                        // filled.
                        if(isMyTeamPopulated()){
                            teamTransfersActivity.myTeamListPopulated();
                        }

                    } else {
                        //if failure:
                        //get the message from the array
                        //inform the user about the error

                        String error = response.body().getErrors().get(0);

                        // The limit is read from the error's last character; if that is not a
                        // digit the limit stays 3.
                        if (error.contains("max_from_same_team")) {
                            int number = 3;
                            try {
                                number = Integer.valueOf(error.substring(error.length() - 1));
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                            api.addingFailed(6, number, tag);
                        } else if (error.equalsIgnoreCase(("player_cant_afford"))) {
                            api.addingFailed(2, 0, tag);
                        } else {
                            // Any other server error is passed on as code -1, for which
                            // addingFailed here shows no dialog.
                            api.addingFailed(-1, 0, tag);
                        }

                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {

                    if (isDetached() || !isAdded())
                        return;

                    Functions.showToast(getActivity(), getString(R.string.general_error));
                    teamTransfersActivity.hideLoading();

                    // Code -1 lets the caller undo its own pending state after the toast.
                    api.addingFailed(-1, 0, tag);

                }

            });
        }
    }

    /**
     * Applies a swap that has passed all checks: updates the shared budget and heading, replaces
     * the row, then reports success with tag.
     */
    private void updateBudgetAndReplacePlayers(final Player player, final int positionToReplace, final int tag, final AddingPlayerInterface api){
        // The budget must be computed before the row is replaced, since it reads the value of the
        // player leaving.
        FantasyFootball.budget = FantasyFootball.budget - player.getCurrent_value() + myTeamPlayers.get(positionToReplace).getCurrent_value();
        teamTransfersActivity.budget.setText(String.format("Budget: %sM", new DecimalFormat("#.#").format(FantasyFootball.budget)));

        myTeamPlayers.set(positionToReplace, player);
        api.playerAdded(tag);
    }

    /**
     * Turns a row index into the server's slot name by subtracting the section header's index: row
     * 1 gives "gk1", row 4 "def1", row 11 "mid1", row 18 "st1". Headers and unknown codes give
     * "0".
     */
    private String playerRelativePosition(Player player, int position) {
        switch (player.getPosition()) {
            case "G":
                // Goalkeeper rows start right after header 0, so the row index is already the slot
                // number.
                return "gk" + position;
            case "D":
                return "def" + (position - 3);
            case "M":
                return "mid" + (position - 10);
            case "S":
                return "st" + (position - 17);
            case "H":
                return "0";
        }

        return "0";
    }

    /**
     * Formats a number with at most one decimal, e.g. 5.0 gives "5" and 7.36 gives "7.4".
     */
    public static String fmt(double d) {
        if (d == (long) d)
            return new DecimalFormat("#.#").format((long) d);
        else
            return new DecimalFormat("#.#").format(d);
    }

    /**
     * True when no row reports isEmpty.
     */
    private boolean isMyTeamPopulated(){

        for(Player player: myTeamPlayers){
            if(player.isEmpty())
                return false;
        }

        return true;
    }

    /**
     * The panel is made visible first, and the slide waits for the next layout pass, because its
     * height is only known after layout.
     */
    private void showReplacement() {
        replacement.setVisibility(View.VISIBLE);

        replacement.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Slides the panel up from one panel-height below its place to its resting
                // position in 300 ms.
                PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", replacement.getHeight(), 0);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(replacement, translateY);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(300);
                animator.start();

                // The listener removes itself, so the slide runs once per call; before Jelly Bean
                // only the older method name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    replacement.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    replacement.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Slides the panel down by its own height, then sets it GONE when the animation ends so it
     * stops taking space.
     */
    private void hideReplacement() {
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 0, replacement.getHeight());
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(replacement, translateY);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();

        // The listener is added right after start, which is before the 300 ms animation can end,
        // so onAnimationEnd still fires.
        animator.addListener(new Animator.AnimatorListener() {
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
     * Picks the first enabled empty row for the player's position and swaps him into it. Example:
     * a midfielder enables rows 11 to 16, and if rows 11 and 12 are filled he goes to row 13.
     */
    public void tryAutoInsert(Player player, AddingPlayerInterface api, int tag) {
        //select the player then get the first available
        selectedPlayer = player;
        // This leaves only the player's section enabled, which is what restricts the search below
        // to his position.
        configurePlayers();

        boolean isPlayerInserted = false;

        //find the first available empty slot and try swapping into it
        int i = 0;
        while (i < myTeamPlayers.size()) {
            Player myPlayer = myTeamPlayers.get(i);

            // Only one swap is tried; its result comes back later through api, not through this
            // loop.
            if (myPlayer.isEnabled() && myPlayer.isEmpty()) {
                //try swapping them
                isPlayerInserted = true;
                trySwappingPlayer(player, i, tag, api);
                break;
            }
            i++;
        }

        //if there are no free spots, return a negative result.
        if (!isPlayerInserted) {
            // Code 1 means no empty slot of his position was found.
            api.addingFailed(1, 0, tag);
        }
    }

    /**
     * Swiping a row inserts the incoming player there with tag 4 when that row is enabled for his
     * position.
     */
    public void swipeToInsert(int position) {
        Player enabledPlayer = myTeamPlayers.get(position);

        if (enabledPlayer.isEnabled()) {
            trySwappingPlayer(selectedPlayer, position, 4, this);
        }
    }

    /**
     * Drops the incoming player and enables every row again.
     */
    public void resetSelection(){
        selectedPlayer = null;
        configurePlayers();
    }

    /**
     * Success callback: clears the selection state first, then refreshes each screen according to
     * where the add started.
     */
    @Override
    public void playerAdded(int tag) {

        selectedPlayer = null;
        setAllPlayers(true);
        adapter.isSlotVisible = false;
        adapter.isSwipingEnabled = true;

        switch (tag) {
            case 3: {
                //add player from the button
                try {
                    // Clearing the pool makes every row view be built anew instead of reusing
                    // cached ones.
                    myTeam_Recyclerview.getRecycledViewPool().clear();

                    adapter.notifyDataSetChanged();

                    teamTransfersActivity.iconAnimateInsert();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            }
            case 4: {
                //add player from the swipe
                hideReplacement();
                // After a swipe the transfer list is reset and the pager moves to page 1.
                teamTransfersActivity.transferListFragment.deselectPlayer();
                teamTransfersActivity.transferListFragment.refreshFullList();
                teamTransfersActivity.transferListFragment.adapter.notifyDataSetChanged();

                teamTransfersActivity.switchPage(1);
                // This list is notified again 500 ms later, after the page switch has been
                // requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 500);
                break;
            }
            case 5: {
                //add player from the list
                close.performClick();
                // close.performClick above has already reset the selection and hidden the panel;
                // this redraws the changed row.
                adapter.notifyDataSetChanged();

                teamTransfersActivity.transferListFragment.refreshFullList();
                teamTransfersActivity.transferListFragment.adapter.notifyDataSetChanged();

                teamTransfersActivity.switchPage(1);
            }

        }
    }

    @Override
    public void addingFailed(int failureReason, int maxFromSameTeam, int tag) {

        // Codes 6 and 7 only show a dialog; code 2 also clears the transfer list's highlighted
        // row; 1 and -1 show nothing here.
        switch (failureReason) {
            case 6:
                showDialog("You can only pick " + maxFromSameTeam + " players from the same team.");
                break;
            case 7:
                showDialog("You have reached the limit of your Live Transfers. You can buy more in the Store.");
                break;
            case 2:
                showDialog(getString(R.string.over_budget));
                teamTransfersActivity.transferListFragment.adapter.selectedPlayerPosition = -1;
                teamTransfersActivity.transferListFragment.adapter.notifyDataSetChanged();
                break;
        }


    }

    /**
     * Shows a single OK alert with the message; it is attached to the hosting activity.
     */
    private void showDialog(String message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
