/*
 * Shows a fantasy team's lineup on a pitch in one of four modes, chosen by the "type" argument: a
 * team's past round (HISTORY or TEAM_HISTORY), the dream team of one round, or the season's dream
 * team. After onViewCreated binds the views and shows the loading overlay, the caller starts one
 * of the update methods. Each one sends a Retrofit request, and its answer flows through
 * updateHistoryOnScreen into populatePlayerLists, which fills the position lists and formation
 * limits, then into updatePlayersOnScreen, which inflates the starters. The history modes also
 * build the auto-substitution panel. Tapping a player opens an animated bubble listing that
 * player's scoring events, and the fields currentClickedPlayerView, bubbleView, bubleViewAnimating
 * and nextAnchor coordinate opening, closing and swapping that bubble.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.PlayerVH;
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.AutoSub;
import com.dordenex.footballfantasy.POJOs.DreamTeam;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.PlayerEvent;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.POJOs.TeamHistory;
import com.dordenex.footballfantasy.POJOs.TeamHistoryPlayer;
import com.dordenex.footballfantasy.POJOs.TeamHistoryPts;
import com.dordenex.footballfantasy.PullUpLinearLayout;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.BubbleDrawable;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Also acts as the click listener for the root layout, the round selector and every inflated
 * player view, and onClick tells them apart by view id.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * The four mode codes are compared case-insensitively against the "type" argument. HISTORY and
     * TEAM_HISTORY both show the substitution panel and week points. Only HISTORY shortens player
     * names to their last word.
     */
    public static final String HISTORY = "0";
    public static final String ROUNDDREAMTEAM = "1";
    public static final String SEASONDREAMTEAM = "2";
    public static final String TEAM_HISTORY = "3";
    /**
     * Read from the arguments in onViewCreated, so it is null before that callback runs.
     */
    private String fragmentType;

    private ProgressBar loadingProgressBar;
    /**
     * Set from outside. When it is still null as the round selector opens, it falls back to
     * FantasyFootball.myTeam.
     */
    public TeamCompleteInfo currentTeam;
    /**
     * A player view waiting for the current bubble to finish closing. The close animation's end
     * listener then opens the bubble for it.
     */
    private View nextAnchor = null;
    private RelativeLayout select_round;
    private TextView round;
    private TextView standing;
    private RelativeLayout root_Layout;
    /**
     * The player whose bubble is showing. A second tap on the same view closes the bubble instead
     * of reopening it.
     */
    private View currentClickedPlayerView = null;
    /**
     * True while the open or close animation runs. Both showBubble and removeBubble do nothing
     * while it is set, so two animations never act on the same bubble.
     */
    private boolean bubleViewAnimating = false;
    private LinearLayout bubbleView = null;
    /**
     * Bubble geometry in dp. Players whose top is above the cutoff get a bubble below them with
     * its arrow pointing up, and all other players get one above. onViewCreated and
     * updateMyTeamHistory replace these defaults.
     */
    int bubbleOrientationCutoff = 280;
    /**
     * Vertical dp offset for a bubble placed below a player. offsetConstantBig replaces it when
     * the player view is taller than 105dp.
     */
    int offsetConstant = -60;
    int offsetConstantBig = -48;
    /**
     * Extra dp by which a bubble placed above a player is raised, on top of 24dp per row.
     */
    int bubbleMarginTop = 160;
    /**
     * Toggled after each field player is placed, so alternate players in a row get the 15dp
     * staggered top margin.
     */
    boolean step;
    private RelativeLayout loading;
    private LinearLayout strikers_LinearLayout;
    private LinearLayout midfielders_LinearLayout;
    private LinearLayout defenders_LinearLayout;
    private LinearLayout goalkeeper_LinearLayout;
    /**
     * Filled in slot order (st1..st4, mid1..mid6, def1..def6). The first N entries, with N taken
     * from the formation, are starters and the rest are bench players.
     */
    private List<TeamHistoryPlayer> strikers = new ArrayList<>();
    private List<TeamHistoryPlayer> midfielders = new ArrayList<>();
    private List<TeamHistoryPlayer> defenders = new ArrayList<>();
    private TeamHistoryPlayer goalkeeper;
    private TeamHistoryPlayer goalKeeper2;
    /**
     * Parsed from the formation string in populatePlayerLists. They set how many entries of each
     * list are drawn on the pitch and where the bench loops in updateAutoSubs start.
     */
    private int strikersLimit;
    private int defendersLimit;
    private int midfieldersLimit;
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    private PullUpLinearLayout pullUpLayout;
    private TextView autoSubs;
    private TextView disposition;
    private LinearLayout subsContainer;
    private RelativeLayout pull_up_handle;

    private ImageView expandIcon;
    private TextView invisibleMessage;

    /**
     * Fragment.instantiate builds the fragment through its public no-argument constructor and
     * attaches the bundle. The mode is kept under the "type" key, which onViewCreated reads, so
     * the mode survives the framework recreating the fragment.
     */
    public static HistoryFragment newInstance(Context context, String type) {

        Bundle args = new Bundle();
        args.putString("type", type);
        HistoryFragment fragment = (HistoryFragment) Fragment.instantiate(context, HistoryFragment.class.getName(), args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_team_history_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        select_round = (RelativeLayout) view.findViewById(R.id.select_round);
        round = (TextView) view.findViewById(R.id.round);
        standing = (TextView) view.findViewById(R.id.standing);
        strikers_LinearLayout = (LinearLayout) view.findViewById(R.id.strikers);
        midfielders_LinearLayout = (LinearLayout) view.findViewById(R.id.midfielders);
        defenders_LinearLayout = (LinearLayout) view.findViewById(R.id.defenders);
        goalkeeper_LinearLayout = (LinearLayout) view.findViewById(R.id.goalkeeper);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
        root_Layout = (RelativeLayout) view.findViewById(R.id.root);
        pullUpLayout = (PullUpLinearLayout) view.findViewById(R.id.pull_up_layout);
        autoSubs = (TextView) view.findViewById(R.id.auto_subs);
        disposition = (TextView) view.findViewById(R.id.disposition);
        subsContainer = (LinearLayout) view.findViewById(R.id.subs_container);
        pull_up_handle = (RelativeLayout) view.findViewById(R.id.pull_up_handle);
        expandIcon = (ImageView) view.findViewById(R.id.expand_icon);
        invisibleMessage = (TextView) view.findViewById(R.id.invisible_message);
        root_Layout.setOnClickListener(this);
        select_round.setOnClickListener(this);
        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);
        // getArguments() is non-null only when the fragment was made through newInstance or given
        // arguments some other way.
        fragmentType = getArguments().getString("type");
        // Only the two history modes have auto-substitution data, so the pull-up panel is hidden
        // in both dream team modes.
        if (!fragmentType.equalsIgnoreCase(HistoryFragment.HISTORY) && !fragmentType.equalsIgnoreCase(HistoryFragment.TEAM_HISTORY)) {
            pullUpLayout.setVisibility(View.GONE);
        }
        // Dream team modes use a smaller cutoff and offsets for placing the bubble. The history
        // modes keep the field defaults, unless updateMyTeamHistory changes them.
        if (fragmentType.equalsIgnoreCase(HistoryFragment.SEASONDREAMTEAM) || fragmentType.equalsIgnoreCase(HistoryFragment.ROUNDDREAMTEAM)) {
            bubbleOrientationCutoff = 240;
            offsetConstant = -10;
            offsetConstantBig = 0;
            bubbleMarginTop = 110;
        }
        // The loading overlay stays up until one of the update methods gets its answer.
        Functions.showLoading(loading);
    }

    /**
     * Loads the season dream team. With Retrofit on Android the callback runs on the main thread,
     * but the fragment may already be gone by then, so the UI is touched only while it is still
     * added.
     */
    public void updateSeasonDreamteam() {
        api_calls.getSeasonDreamteam(FantasyFootball.site_id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A non-2xx response has a null body. Passing it to onFailure hides the loading
                // overlay and shows the general error toast, just as a network failure does.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isDetached() && isAdded()) {
                    if (response.body().isSuccess()) {
                        round.setText("Season " + response.body().getDream_team().getSeason() + " (" + response.body().getDream_team().getPts_total() + " pts)");
                        standing.setVisibility(View.GONE);

                        // A season has a single dream team, so the round selector is switched off
                        // and its expand arrow is hidden.
                        select_round.setOnClickListener(null);

                        expandIcon.setVisibility(View.GONE);
                        updateHistoryOnScreen(response.body());
                        Functions.hideLoading(loading);
                    } else if (response.body().getErrors().get(0).equalsIgnoreCase("dream_team_doesnt_exist")) {
                        showNoHistoryMessage();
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

    /**
     * The round parameter hides the round TextView field, which is why the heading is set through
     * HistoryFragment.this.round.
     */
    public void updateDreamTeamForRound(final String round) {
        api_calls.getDreamteam(FantasyFootball.site_id, round).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isDetached() && isAdded()) {
                    if (response.body().isSuccess()) {
                        HistoryFragment.this.round.setText("Round " + round + " (" + response.body().getDream_team().getPts_week() + " pts)");
                        // The formation string takes the place of the standing text in dream team
                        // mode. It is the same string that populatePlayerLists later splits into
                        // digits.
                        standing.setText("Formation " + response.body().getDream_team().getFormation());
                        updateHistoryOnScreen(response.body());
                        Functions.hideLoading(loading);
                    } else if (response.body().getErrors().get(0).equalsIgnoreCase("dream_team_doesnt_exist")) {
                        showNoHistoryMessage();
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

    /**
     * Reuses the loading overlay as an empty-state screen: the overlay stays visible, the spinner
     * is hidden and the message shows whatever text the message view already has.
     */
    public void showNoHistoryMessage() {
        loading.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
        invisibleMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showNoHistoryMessage, but it also sets the "no history yet" text.
     */
    public void showNoMyHistoryMessage() {
        loading.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
        invisibleMessage.setVisibility(View.VISIBLE);
        invisibleMessage.setText(getString(R.string.no_history_yet));
    }

    /**
     * Loads one round of a team's history. The points entry supplies both the round number for the
     * request and the week points for the heading, which is set before the request goes out.
     */
    public void updateMyTeamHistory(String team_id, TeamHistoryPts points) {
        // Another team's history uses its own bubble geometry. Once set here, these values stay
        // for the rest of the fragment's life.
        if (!team_id.equalsIgnoreCase(FantasyFootball.myTeam.id)) {
            bubbleOrientationCutoff = 190;
            offsetConstant = 0;
            offsetConstantBig = 10;
            bubbleMarginTop = 110;
        }
        round.setText("Round " + points.getRound() + " (" + points.getPts_week() + " pts)");
        // Hides a message left by an earlier empty round, so it does not stay over the new lineup.
        invisibleMessage.setVisibility(View.GONE);
        api_calls.getTeamHistory(FantasyFootball.site_id, FantasyFootball.access_token, team_id, points.getRound()).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isDetached() && isAdded()) {
                    if (response.body().isSuccess()) {
                        // For example, standing 12 and total_teams 340 render as "12 of 340".
                        standing.setText(response.body().getTeam_history().getStanding() + " of " + response.body().getTeam_history().getTotal_teams());
                        updateHistoryOnScreen(response.body());
                        Functions.hideLoading(loading);
                    } else {
                        showNoHistoryMessage();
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

    /**
     * Both populatePlayerLists overloads fill the same fields, so updatePlayersOnScreen draws
     * either source. The substitution panel is built only in the history modes.
     */
    private void updateHistoryOnScreen(GeneralResponse generalResponse) {
        // Guards against an answer that arrives after the fragment was detached but before the
        // callback's own check caught it.
        if (isDetached()) {
            return;
        }
        if (fragmentType.equalsIgnoreCase(HistoryFragment.HISTORY) || fragmentType.equalsIgnoreCase(HistoryFragment.TEAM_HISTORY)) {
            populatePlayerLists(generalResponse.getTeam_history());
            updateAutoSubs(generalResponse);
        } else {
            populatePlayerLists(generalResponse.getDream_team());
        }
        updatePlayersOnScreen();
    }

    /**
     * Builds the substitution panel. Each auto-sub gets a row naming the player who came on and
     * the player who went off, and each bench player who took part in no substitution gets a row
     * of their own. Then the disposition label and the sub count are filled in, and the panel is
     * resized.
     */
    private void updateAutoSubs(GeneralResponse generalResponse) {
        // Maps every squad player id to its player, so each sub's on and off ids turn into names.
        Map<String, TeamHistoryPlayer> playerMap = populatePlayersMap(generalResponse);

        // This runs again on every round selection, so rows from the previous round are removed
        // first.
        subsContainer.removeAllViews();
        subsContainer.invalidate();
        root_Layout.invalidate();
        pullUpLayout.invalidate();

        for (AutoSub autoSub : generalResponse.getAuto_subs()) {
            LinearLayout substitution = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.autosub_layout, subsContainer, false);
            TextView in = (TextView) substitution.findViewById(R.id.in_name);
            in.setText(playerMap.get(autoSub.getSubbed_on()).getName());

            TextView out = (TextView) substitution.findViewById(R.id.out_name);
            out.setText(playerMap.get(autoSub.getSubbed_off()).getName());

            subsContainer.addView(substitution);
        }

        // Bench players not involved in any substitution
        for (int i = strikersLimit; i < 4; i++) {
            // A bench striker at index i counts as found when his id matches either side of any
            // sub. Such players already appear in a sub row, so they are not listed again. With
            // formation "442", indices 2 and 3 are checked.
            boolean found = false;
            for (AutoSub autoSub : generalResponse.getAuto_subs()) {
                if (autoSub.getSubbed_off().equalsIgnoreCase(strikers.get(i).getPlayer_id()) || autoSub.getSubbed_on().equalsIgnoreCase(strikers.get(i).getPlayer_id())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                LinearLayout substitution = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.autosub_witout_points, subsContainer, false);
                TextView in = (TextView) substitution.findViewById(R.id.name);
                in.setText(strikers.get(i).getName());
                subsContainer.addView(substitution);
            }
        }

        // Same as the striker loop, for midfielder indices from the formation's middle digit up to
        // 5. Formation "352" checks index 5 only.
        for (int i = midfieldersLimit; i < 6; i++) {
            boolean found = false;
            for (AutoSub autoSub : generalResponse.getAuto_subs()) {
                if (autoSub.getSubbed_off().equalsIgnoreCase(midfielders.get(i).getPlayer_id()) || autoSub.getSubbed_on().equalsIgnoreCase(midfielders.get(i).getPlayer_id())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                LinearLayout substitution = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.autosub_witout_points, subsContainer, false);
                TextView in = (TextView) substitution.findViewById(R.id.name);
                in.setText(midfielders.get(i).getName());
                subsContainer.addView(substitution);
            }
        }

        // Defender bench slots run from the first formation digit up to index 5. Formation "532"
        // checks index 5 only.
        for (int i = defendersLimit; i < 6; i++) {
            boolean found = false;
            for (AutoSub autoSub : generalResponse.getAuto_subs()) {
                if (autoSub.getSubbed_off().equalsIgnoreCase(defenders.get(i).getPlayer_id()) || autoSub.getSubbed_on().equalsIgnoreCase(defenders.get(i).getPlayer_id())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                LinearLayout substitution = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.autosub_witout_points, subsContainer, false);
                TextView in = (TextView) substitution.findViewById(R.id.name);
                in.setText(defenders.get(i).getName());
                subsContainer.addView(substitution);
            }
        }

        // Looks for the first goalkeeper in any substitution. When he is in none, the second
        // goalkeeper is listed as a bench row.
        boolean found = false;
        for (AutoSub autoSub : generalResponse.getAuto_subs()) {
            if (autoSub.getSubbed_off().equalsIgnoreCase(goalkeeper.getPlayer_id()) || autoSub.getSubbed_on().equalsIgnoreCase(goalkeeper.getPlayer_id())) {
                found = true;
                break;
            }
        }
        if (!found) {
            LinearLayout substitution = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.autosub_witout_points, subsContainer, false);
            TextView in = (TextView) substitution.findViewById(R.id.name);
            in.setText(goalKeeper2.getName());
            subsContainer.addView(substitution);
        }

        // Maps the server's disposition codes to labels. Any other value leaves the label's
        // previous text.
        switch (generalResponse.getTeam_history().getDisposition()) {
            case "defensive":
                disposition.setText(getString(R.string.defensive));
                break;
            case "normal":
                disposition.setText(getString(R.string.balanced));
                break;
            case "attacking":
                disposition.setText(getString(R.string.attacking));
                break;

        }

        autoSubs.setText(String.valueOf(generalResponse.getAuto_subs().size()));
        // Must run after the rows are added, because the layout listener measures subsContainer at
        // its new height.
        setPullUpLayoutParams();
    }

    /**
     * Waits for the next layout pass, when subsContainer and the panel have real heights. It then
     * shifts the panel down by the height of the subs list, sets the offset to the panel height
     * minus the handle height, and enables dragging.
     */
    private void setPullUpLayoutParams() {
        pullUpLayout.minY = -1;
        subsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pullUpLayout.setTranslationY(HistoryFragment.this.subsContainer.getHeight());
                pullUpLayout.setOffset(HistoryFragment.this.pullUpLayout.getHeight() - HistoryFragment.this.pull_up_handle.getHeight());
                pullUpLayout.setIsEnabled(true);
                // The listener removes itself after one pass so later layouts do not move the
                // panel again. Before Jelly Bean only the older method name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    subsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    subsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Covers all 18 squad slots: two goalkeepers, six defenders, six midfielders and four
     * strikers. If two slots share an id, the later put wins.
     */
    private Map<String, TeamHistoryPlayer> populatePlayersMap(GeneralResponse generalResponse) {
        Map<String, TeamHistoryPlayer> map = new HashMap<>();
        map.put(generalResponse.getTeam_history().getGk1().getPlayer_id(), generalResponse.getTeam_history().getGk1());
        map.put(generalResponse.getTeam_history().getGk2().getPlayer_id(), generalResponse.getTeam_history().getGk2());
        map.put(generalResponse.getTeam_history().getDef1().getPlayer_id(), generalResponse.getTeam_history().getDef1());
        map.put(generalResponse.getTeam_history().getDef2().getPlayer_id(), generalResponse.getTeam_history().getDef2());
        map.put(generalResponse.getTeam_history().getDef3().getPlayer_id(), generalResponse.getTeam_history().getDef3());
        map.put(generalResponse.getTeam_history().getDef4().getPlayer_id(), generalResponse.getTeam_history().getDef4());
        map.put(generalResponse.getTeam_history().getDef5().getPlayer_id(), generalResponse.getTeam_history().getDef5());
        map.put(generalResponse.getTeam_history().getDef6().getPlayer_id(), generalResponse.getTeam_history().getDef6());

        map.put(generalResponse.getTeam_history().getMid1().getPlayer_id(), generalResponse.getTeam_history().getMid1());
        map.put(generalResponse.getTeam_history().getMid2().getPlayer_id(), generalResponse.getTeam_history().getMid2());
        map.put(generalResponse.getTeam_history().getMid3().getPlayer_id(), generalResponse.getTeam_history().getMid3());
        map.put(generalResponse.getTeam_history().getMid4().getPlayer_id(), generalResponse.getTeam_history().getMid4());
        map.put(generalResponse.getTeam_history().getMid5().getPlayer_id(), generalResponse.getTeam_history().getMid5());
        map.put(generalResponse.getTeam_history().getMid6().getPlayer_id(), generalResponse.getTeam_history().getMid6());

        map.put(generalResponse.getTeam_history().getSt1().getPlayer_id(), generalResponse.getTeam_history().getSt1());
        map.put(generalResponse.getTeam_history().getSt2().getPlayer_id(), generalResponse.getTeam_history().getSt2());
        map.put(generalResponse.getTeam_history().getSt3().getPlayer_id(), generalResponse.getTeam_history().getSt3());
        map.put(generalResponse.getTeam_history().getSt4().getPlayer_id(), generalResponse.getTeam_history().getSt4());

        return map;
    }

    /**
     * Resets and refills the position lists from a dream team. The formation string is read as
     * defenders, midfielders and strikers.
     */
    private void populatePlayerLists(DreamTeam dream_team) {
        strikers.clear();
        defenders.clear();
        midfielders.clear();
        goalkeeper = null;

        strikers.add(dream_team.st1);
        strikers.add(dream_team.st2);
        strikers.add(dream_team.st3);
        strikers.add(dream_team.st4);
        midfielders.add(dream_team.mid1);
        midfielders.add(dream_team.mid2);
        midfielders.add(dream_team.mid3);
        midfielders.add(dream_team.mid4);
        midfielders.add(dream_team.mid5);
        midfielders.add(dream_team.mid6);
        defenders.add(dream_team.def1);
        defenders.add(dream_team.def2);
        defenders.add(dream_team.def3);
        defenders.add(dream_team.def4);
        defenders.add(dream_team.def5);
        defenders.add(dream_team.def6);
        goalkeeper = dream_team.gk1;
        goalKeeper2 = dream_team.gk2;

        // Formation digits: defenders, midfielders, strikers
        strikersLimit = Integer.valueOf(dream_team.getFormation().substring(2));
        // For formation "433", substring(1, 2) gives "3" midfielders, substring(0, 1) gives "4"
        // defenders, and substring(2) above gives "3" strikers. A formation that is not numeric
        // makes Integer.valueOf throw NumberFormatException.
        midfieldersLimit = Integer.valueOf(dream_team.getFormation().substring(1, 2));
        defendersLimit = Integer.valueOf(dream_team.getFormation().substring(0, 1));
    }

    /**
     * Same filling as the dream team overload. It also sets the captain and vice-captain flags by
     * matching player ids against the ids in the history, which positionPlayerView then turns into
     * badges.
     */
    private void populatePlayerLists(TeamHistory team_history) {
        strikers.clear();
        defenders.clear();
        midfielders.clear();
        goalkeeper = null;

        strikers.add(team_history.st1);
        strikers.add(team_history.st2);
        strikers.add(team_history.st3);
        strikers.add(team_history.st4);
        midfielders.add(team_history.mid1);
        midfielders.add(team_history.mid2);
        midfielders.add(team_history.mid3);
        midfielders.add(team_history.mid4);
        midfielders.add(team_history.mid5);
        midfielders.add(team_history.mid6);
        defenders.add(team_history.def1);
        defenders.add(team_history.def2);
        defenders.add(team_history.def3);
        defenders.add(team_history.def4);
        defenders.add(team_history.def5);
        defenders.add(team_history.def6);
        goalkeeper = team_history.gk1;
        goalKeeper2 = team_history.gk2;

        strikersLimit = Integer.valueOf(team_history.getFormation().substring(2));
        midfieldersLimit = Integer.valueOf(team_history.getFormation().substring(1, 2));
        defendersLimit = Integer.valueOf(team_history.getFormation().substring(0, 1));

        for (TeamHistoryPlayer player : strikers) {
            // The null checks skip matching when no captain or vice-captain is set.
            if (team_history.getCaptain() != null && player.getPlayer_id().equalsIgnoreCase(team_history.getCaptain())) {
                player.setCaptain(true);
            }
            if (team_history.getVice_captain() != null && player.getPlayer_id().equalsIgnoreCase(team_history.getVice_captain())) {
                player.setViceCaptain(true);
            }
        }

        for (TeamHistoryPlayer player : midfielders) {
            if (team_history.getCaptain() != null && player.getPlayer_id().equalsIgnoreCase(team_history.getCaptain())) {
                player.setCaptain(true);
            }
            if (team_history.getVice_captain() != null && player.getPlayer_id().equalsIgnoreCase(team_history.getVice_captain())) {
                player.setViceCaptain(true);
            }
        }

        for (TeamHistoryPlayer player : defenders) {
            if (team_history.getCaptain() != null && player.getPlayer_id().equalsIgnoreCase(team_history.getCaptain())) {
                player.setCaptain(true);
            }
            if (team_history.getVice_captain() != null && player.getPlayer_id().equalsIgnoreCase(team_history.getVice_captain())) {
                player.setViceCaptain(true);
            }
        }

        // Needs no null check, because equalsIgnoreCase(null) returns false.
        if (goalkeeper.getPlayer_id().equalsIgnoreCase(team_history.getCaptain())) {
            goalkeeper.setCaptain(true);
        }
        if (goalkeeper.getPlayer_id().equalsIgnoreCase(team_history.getVice_captain())) {
            goalkeeper.setViceCaptain(true);
        }
    }

    /**
     * Clears the four rows and draws the starters only, meaning the first strikersLimit,
     * midfieldersLimit and defendersLimit entries plus the first goalkeeper. Each player view
     * carries its player as a tag for the bubble.
     */
    private void updatePlayersOnScreen() {
        strikers_LinearLayout.removeAllViews();
        midfielders_LinearLayout.removeAllViews();
        defenders_LinearLayout.removeAllViews();
        goalkeeper_LinearLayout.removeAllViews();

        // Starting at true and toggling after every field player gives staggered rows. With three
        // strikers, the outer two (indices 0 and 2) get the 15dp top margin and the middle one
        // does not.
        step = true;
        for (int i = 0; i < strikersLimit; i++) {
            // Inflated without a parent. positionPlayerView supplies the LinearLayout params
            // before the view is added.
            FrameLayout playerLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.player_layout, null);
            PlayerVH playerVH = new PlayerVH(playerLayout);
            TeamHistoryPlayer playerInfo = strikers.get(i);
            if (fragmentType.equalsIgnoreCase(HistoryFragment.HISTORY)) {
                // HISTORY mode shows only the text after the last space, so "A B C" becomes "C". A
                // name with no space has lastIndexOf -1, and substring(0) keeps the whole name.
                playerVH.name.setText(playerInfo.getName().substring(playerInfo.getName().lastIndexOf(" ") + 1));
            } else {
                playerVH.name.setText(playerInfo.getName());
            }
            int topMargin = 0;
            if (strikersLimit == 3 && step) {
                topMargin = Functions.dpToPx(15, getContext());
            }
            // A lone striker gets no side margin, and every other count gets 5dp on each side.
            int sideMargin = strikersLimit != 1 ? Functions.dpToPx(5, getContext()) : 0;
            positionPlayerView(playerLayout, playerVH, playerInfo, topMargin, sideMargin, strikers_LinearLayout);
            Functions.setTeamColors(playerVH.outline, playerVH.stripes, playerInfo.getTeam());
            playerVH.lastRoundPts.setVisibility(View.VISIBLE);
            // The season dream team shows season totals, and every other mode shows the round's
            // points.
            if (fragmentType.equalsIgnoreCase(HistoryFragment.SEASONDREAMTEAM)) {
                playerVH.lastRoundPts.setText(String.format("%s pts", playerInfo.getPts_total()));
            } else {
                playerVH.lastRoundPts.setText(String.format("%s pts", playerInfo.getPts_week()));
            }
        }


        for (int i = 0; i < midfieldersLimit; i++) {
            FrameLayout playerLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.player_layout, null);
            PlayerVH playerVH = new PlayerVH(playerLayout);
            TeamHistoryPlayer playerInfo = midfielders.get(i);
            if (fragmentType.equalsIgnoreCase(HistoryFragment.HISTORY)) {
                playerVH.name.setText(playerInfo.getName().substring(playerInfo.getName().lastIndexOf(" ") + 1));
            } else {
                playerVH.name.setText(playerInfo.getName());
            }
            int topMargin = 0;
            // step is not reset here, so the midfield stagger depends on the striker count. After
            // two strikers it is true, and midfielders 0, 2 and 4 drop 15dp. After one or three
            // strikers it is false, and indices 1 and 3 drop.
            if (step) {
                topMargin = Functions.dpToPx(15, getContext());
            }
            // Exactly five midfielders get no side margin, and any other count gets 5dp on each
            // side.
            int sideMargin = midfieldersLimit != 5 ? Functions.dpToPx(5, getContext()) : 0;
            positionPlayerView(playerLayout, playerVH, playerInfo, topMargin, sideMargin, midfielders_LinearLayout);
            Functions.setTeamColors(playerVH.outline, playerVH.stripes, playerInfo.getTeam());
            playerVH.lastRoundPts.setVisibility(View.VISIBLE);
            if (fragmentType.equalsIgnoreCase(HistoryFragment.SEASONDREAMTEAM)) {
                playerVH.lastRoundPts.setText(String.format("%s pts", playerInfo.getPts_total()));
            } else {
                playerVH.lastRoundPts.setText(String.format("%s pts", playerInfo.getPts_week()));
            }
        }


        // Reset so defenders always start unstaggered: indices 1, 3 and 5 get the 15dp margin.
        step = false;
        for (int i = 0; i < defendersLimit; i++) {
            FrameLayout playerLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.player_layout, null);
            PlayerVH playerVH = new PlayerVH(playerLayout);
            TeamHistoryPlayer playerInfo = defenders.get(i);
            if (fragmentType.equalsIgnoreCase(HistoryFragment.HISTORY)) {
                playerVH.name.setText(playerInfo.getName().substring(playerInfo.getName().lastIndexOf(" ") + 1));
            } else {
                playerVH.name.setText(playerInfo.getName());
            }
            int topMargin = 0;
            if (step) {
                topMargin = Functions.dpToPx(15, getContext());
            }
            int sideMargin = defendersLimit != 5 ? Functions.dpToPx(5, getContext()) : 0;
            positionPlayerView(playerLayout, playerVH, playerInfo, topMargin, sideMargin, defenders_LinearLayout);
            Functions.setTeamColors(playerVH.outline, playerVH.stripes, playerInfo.getTeam());
            playerVH.lastRoundPts.setVisibility(View.VISIBLE);
            if (fragmentType.equalsIgnoreCase(HistoryFragment.SEASONDREAMTEAM)) {
                playerVH.lastRoundPts.setText(String.format("%s pts", playerInfo.getPts_total()));
            } else {
                playerVH.lastRoundPts.setText(String.format("%s pts", playerInfo.getPts_week()));
            }
        }

        // The goalkeeper bypasses positionPlayerView. He gets no margins, does not change step,
        // and has his badge, tag and click listener set inline.
        View goalKeeperLayout = LayoutInflater.from(getContext()).inflate(R.layout.player_layout, null);
        PlayerVH goalKeeperVH = new PlayerVH(goalKeeperLayout);
        if (fragmentType.equalsIgnoreCase(HistoryFragment.HISTORY)) {
            goalKeeperVH.name.setText(goalkeeper.getName().substring(goalkeeper.getName().lastIndexOf(" ") + 1));
        } else {

            goalKeeperVH.name.setText(goalkeeper.getName());
        }
        // The captain badge wins when both flags are set.
        if (goalkeeper.isCaptain()) {
            goalKeeperVH.captain.setVisibility(View.VISIBLE);
            goalKeeperVH.captain.setText("C");
        } else if (goalkeeper.isViceCaptain()) {
            goalKeeperVH.captain.setVisibility(View.VISIBLE);
            goalKeeperVH.captain.setText("VC");
        }
        goalKeeperVH.lastRoundPts.setVisibility(View.VISIBLE);
        if (fragmentType.equalsIgnoreCase(HistoryFragment.SEASONDREAMTEAM)) {
            goalKeeperVH.lastRoundPts.setText(String.format("%s pts", goalkeeper.getPts_total()));
        } else {
            goalKeeperVH.lastRoundPts.setText(String.format("%s pts", goalkeeper.getPts_week()));
        }
        goalkeeper_LinearLayout.addView(goalKeeperLayout);
        goalKeeperLayout.setOnClickListener(this);
        goalKeeperLayout.setTag(goalkeeper);
        Functions.setTeamColors(goalKeeperVH.outline, goalKeeperVH.stripes, goalkeeper.getTeam());
    }

    /**
     * Applies the margins, attaches the player as the view's tag (showBubble reads the events from
     * it), shows a "C" or "VC" badge, registers the click listener, adds the view to its row, and
     * flips step for the next player.
     */
    private void positionPlayerView(FrameLayout playerLayout, PlayerVH playerVH, TeamHistoryPlayer playerInfo, int topMargin, int sideMargin, LinearLayout container) {
        LinearLayout.LayoutParams playerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playerLayoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);
        playerLayout.setLayoutParams(playerLayoutParams);
        playerLayout.setTag(playerInfo);
        if (playerInfo.isCaptain()) {
            playerVH.captain.setVisibility(View.VISIBLE);
            playerVH.captain.setText("C");
        } else if (playerInfo.isViceCaptain()) {
            playerVH.captain.setVisibility(View.VISIBLE);
            playerVH.captain.setText("VC");
        }
        playerLayout.setOnClickListener(HistoryFragment.this);
        container.addView(playerLayout);
        // Alternate the staggered top margin for the next player
        step ^= true;
    }

    /**
     * Apart from the select_round and root ids, every view that reaches here is a player view,
     * since in this code only player layouts, the root and the round selector register this
     * listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_round:
                // Closes any open bubble first, so it does not stay over the dialog.
                removeBubble();
                final Dialog dialogSelectRound = new Dialog(getActivity());
                dialogSelectRound.setCancelable(true);
                View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.simple_list_dialog, null);
                dialogSelectRound.setContentView(dialogLayout);
                TextView title = (TextView) dialogLayout.findViewById(R.id.title);
                title.setText(getString(R.string.select_round_history));
                ListView list = (ListView) dialogSelectRound.findViewById(R.id.list);
                if (currentTeam == null) {
                    currentTeam = FantasyFootball.myTeam;
                }
                // Lists the team's round entries. A chosen entry goes straight to
                // updateMyTeamHistory, or its round number goes to updateDreamTeamForRound.
                SimpleListAdapter adapter = new SimpleListAdapter(currentTeam.history);
                // The list shows its second value (the round points, as the history loader uses
                // them) only in the history modes.
                adapter.isSecondParamVisible = fragmentType.equalsIgnoreCase(HistoryFragment.HISTORY) || fragmentType.equalsIgnoreCase(HistoryFragment.TEAM_HISTORY);
                list.setAdapter(adapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Shows the loading overlay before the request. The chosen update method
                        // hides it when the answer arrives.
                        Functions.showLoading(loading);
                        if (fragmentType.equalsIgnoreCase(HistoryFragment.HISTORY) || fragmentType.equalsIgnoreCase(HistoryFragment.TEAM_HISTORY)) {
                            updateMyTeamHistory(currentTeam.id, currentTeam.history.get(i));
                        } else {
                            updateDreamTeamForRound(currentTeam.history.get(i).getRound());
                        }
                        dialogSelectRound.dismiss();
                    }
                });
                dialogSelectRound.show();
                break;

            case R.id.root:
                // Tapping empty pitch clears any queued player so that the close does not reopen a
                // bubble.
                nextAnchor = null;
                removeBubble();
                break;

            default:
                // A second tap on the player whose bubble is showing closes it. A tap on another
                // player goes to showBubble, which decides whether to swap or close.
                if (currentClickedPlayerView == view) {
                    removeBubble();
                } else {
                    showBubble(view);
                    currentClickedPlayerView = view;
                }

        }
    }

    /**
     * Shrinks and fades the bubble over 300ms with an anticipate curve. When the animation ends it
     * removes the bubble, clears the selection and, if a player was queued in nextAnchor, opens
     * that player's bubble. When no bubble exists or one is still animating, only the selection is
     * cleared.
     */
    private void removeBubble() {
        if (bubbleView != null && !bubleViewAnimating) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bubbleView, scaleX, scaleY, alpha);
            animator.setInterpolator(new AnticipateInterpolator());
            animator.setDuration(300);
            animator.start();
            bubleViewAnimating = true;
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    root_Layout.removeView(bubbleView);
                    bubleViewAnimating = false;
                    bubbleView = null;
                    currentClickedPlayerView = null;
                    if (nextAnchor != null) {
                        showBubble(nextAnchor);
                        currentClickedPlayerView = nextAnchor;
                        nextAnchor = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        } else {
            currentClickedPlayerView = null;
        }
    }

    /**
     * Decides what a player tap does. Nothing happens during an animation. If the selected view
     * has another id the open bubble is closed. A player with no events just wobbles. With no open
     * bubble, a new one is built. Otherwise the open bubble closes and this player is queued to
     * open after it.
     */
    private void showBubble(final View view) {

        if (bubleViewAnimating) {
            return;
        }
        if (currentClickedPlayerView != null && currentClickedPlayerView.getId() != view.getId()) {
            nextAnchor = null;
            removeBubble();
            return;
        }
        List<PlayerEvent> events = ((TeamHistoryPlayer) view.getTag()).getEvents();
        // A player with no events gets no bubble. The dress view squashes and stretches through
        // the key frames, ending at 1.0 scale, as the only reaction.
        if (events.size() == 0) {
            nextAnchor = null;
            removeBubble();
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.2f, 1.1f, 1f, 0.9f, 0.8f, 0.9f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.1f, 1f);
            FrameLayout pressedPlayerLayout = (FrameLayout) view.findViewById(R.id.dress);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(pressedPlayerLayout, scaleX, scaleY);
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.setDuration(300);
            objectAnimator.start();
            currentClickedPlayerView = null;
            return;
        }

        if (bubbleView == null) {
            bubbleView = new LinearLayout(getContext());
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int viewTop = 0;
            Point size = new Point();
            display.getSize(size);
            int viewLeft = 0;
            try {
                // If finding the position fails, the exception is printed and the bubble falls
                // back to a zero left and top.
                viewLeft = Functions.getRelativeLeft(view);
                viewTop = Functions.getRelativeTop(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int height;
            // With the default 280dp cutoff, a player whose top is 200dp down gets an up-pointing
            // arrow and a bubble placed below him.
            BubbleDrawable.ArrowLocation arrowLocation = (viewTop < Functions.dpToPx(bubbleOrientationCutoff, getContext())) ? BubbleDrawable.ArrowLocation.TOP : BubbleDrawable.ArrowLocation.BOTTOM;
            // One row per event plus one for the points total. The season dream team drops one
            // row. The count includes minutes_played events, which the loop below does not draw.
            int rows = events.size() + 1;
            if (fragmentType.equalsIgnoreCase(HistoryFragment.SEASONDREAMTEAM)) {
                rows = rows - 1;
            }
            // Three events in history mode give rows = 4 and height = 25 + 96 = 121dp.
            height = Functions.dpToPx(25 + (24 * rows), getContext());

            RectF box = new RectF(Functions.dpToPx(5, getContext()), Functions.dpToPx(5, getContext()), Functions.dpToPx(130, getContext()), height);
            BubbleDrawable.Builder builder = new BubbleDrawable.Builder()
                    .rect(box)
                    .context(getContext())
                    .arrowLocation(arrowLocation)
                    .bubbleType(BubbleDrawable.BubbleType.COLOR)
                    .angle(Functions.dpToPx(5, getContext()))
                    .arrowHeight(Functions.dpToPx(15, getContext()))
                    .arrowWidth(Functions.dpToPx(15, getContext()));
            // The bubble sits at 0.75 × viewLeft, so the arrow is placed 0.25 × viewLeft + half
            // the view width − 12dp from the bubble's left edge. At viewLeft 400px, width 120px
            // and 12dp = 36px, that is 100 + 60 − 36 = 124px.
            BubbleDrawable bubbleDrawable = builder.arrowPosition(viewLeft - (viewLeft * 0.75f) + (view.getWidth() / 2) - Functions.dpToPx(12, getContext()))
                    .bubbleColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                    .build();
            bubbleView.setMinimumWidth(Functions.dpToPx(140, getContext()));
            bubbleView.setMinimumHeight(height);
            bubbleView.setX((viewLeft * 0.75f));
            bubbleView.setClickable(true);
            int padding = Functions.dpToPx(8, getContext());
            int paddingTop = padding;

            // A bubble placed below the player gets a 22dp top padding, more than the 8dp used
            // when the arrow is at the bottom.
            if (viewTop < Functions.dpToPx(bubbleOrientationCutoff, getContext())) {
                int offset = Functions.dpToPx(offsetConstant, getContext());
                if (view.getHeight() > Functions.dpToPx(105, getContext())) {
                    offset = Functions.dpToPx(offsetConstantBig, getContext());
                }
                bubbleView.setY(viewTop + offset);
                paddingTop = Functions.dpToPx(22, getContext());
            } else {
                // A bubble placed above is raised by its row height plus bubbleMarginTop. With
                // rows = 4 and the default 160, its top is 256dp above the player's top.
                bubbleView.setY(viewTop - Functions.dpToPx((24 * rows) + bubbleMarginTop, getContext()));
            }

            // Older platform versions only have the setBackgroundDrawable name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bubbleView.setBackground(bubbleDrawable);
            } else {

                bubbleView.setBackgroundDrawable(bubbleDrawable);
            }

            LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.history_bubble_layout, bubbleView, false);
            // Each event becomes one line of text. The "round_" and plain type codes share a
            // label, and an unknown type is still added with the item layout's default text.
            for (PlayerEvent event : events) {
                TextView bubbleItem = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.history_bubble_item, contentView, false);
                switch (event.getType()) {
                    case "round_starter":
                    case "starter":
                        bubbleItem.setText("Starter: " + event.getPoints());
                        break;

                    case "round_subbed_on":
                    case "subbed_on":
                        bubbleItem.setText("Subbed On: " + event.getPoints());
                        break;

                    case "round_goals":
                    case "goals":
                        bubbleItem.setText(event.getCount() + " Goals: " + event.getPoints());
                        break;

                    case "round_penalty_goals":
                    case "penalty_goals":
                        bubbleItem.setText(event.getCount() + " Penalty Goals: " + event.getPoints());
                        break;

                    case "round_penalty_saves":
                    case "penalty_saves":
                        bubbleItem.setText(event.getCount() + " Penalty Saves: " + event.getPoints());
                        break;

                    case "round_assists":
                    case "assists":
                        bubbleItem.setText(event.getCount() + " Assists: " + event.getPoints());
                        break;

                    case "round_clean_sheets":
                    case "clean_sheets":
                        bubbleItem.setText(event.getCount() + " Clean Sheets: " + event.getPoints());
                        break;

                    case "round_victory":
                    case "victory":
                        bubbleItem.setText("Victory: " + event.getPoints());
                        break;

                    case "round_yellow_cards":
                    case "yellow_cards":
                        bubbleItem.setText(event.getCount() + " Yellow Cards: " + event.getPoints());
                        break;

                    case "round_red_cards":
                    case "red_cards":
                        bubbleItem.setText("Red Cards: " + event.getPoints());
                        break;

                    case "round_three_conceded":
                    case "three_conceded":
                        bubbleItem.setText("Three Conceded: " + event.getPoints());
                        break;

                    case "round_own_goals":
                    case "own_goals":
                        bubbleItem.setText(event.getCount() + " Own Goals: " + event.getPoints());
                        break;

                    case "round_penalty_misses":
                    case "penalty_misses":
                        bubbleItem.setText(event.getCount() + " Penalty Misses: " + event.getPoints());
                        break;

                    // continue inside this switch moves to the next event in the for loop, so
                    // minutes-played events are never added.
                    case "round_minutes_played":
                    case "minutes_played":
                        continue;

                    default:
                        break;

                }
                contentView.addView(bubbleItem);
            }
            // The last line is the week points, or the season total in the season dream team mode.
            TextView bubbleItem = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.history_bubble_item, contentView, false);
            if (!fragmentType.equalsIgnoreCase(HistoryFragment.SEASONDREAMTEAM)) {
                bubbleItem.setText("Round Points: " + ((TeamHistoryPlayer) view.getTag()).getPts_week());
            } else {
                bubbleItem.setText("Total Points: " + ((TeamHistoryPlayer) view.getTag()).getPts_total());
            }
            contentView.addView(bubbleItem);
            // Right and bottom padding are 16dp and 24dp, more than the 8dp left padding.
            bubbleView.setPadding(padding, paddingTop, padding * 2, padding * 3);
            bubbleView.addView(contentView);
            root_Layout.addView(bubbleView);
            // Grows the bubble from zero with an overshoot over 300ms. bubleViewAnimating blocks
            // further taps until the end listener clears it.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bubbleView, scaleX, scaleY, alpha);
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(300);
            animator.start();
            bubleViewAnimating = true;
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    bubleViewAnimating = false;
                    TextView title = (TextView) bubbleView.findViewById(R.id.title);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        } else {
            // An open bubble is closed first, and this player is queued in nextAnchor so that
            // removeBubble's end listener opens his bubble.
            if (bubbleView.getVisibility() == View.VISIBLE) {
                nextAnchor = view;
                removeBubble();
            }
        }
    }
}
