/*
 * Shows the result of one head-to-head fantasy match: the round and bet, then each side's points,
 * disposition, formation and lineup with per-player event points. onCreate reads the match id and
 * calls loadMatch. Once the match arrives, two team-history requests run side by side, one for the
 * opponent and one for the signed-in team, and each fills a VS_TeamConfig. A shared loadingCount,
 * raised by showLoading and lowered by hideLoading, holds back populateScreen until all three
 * responses have succeeded. Tapping a player opens a details dialog, and tapping the opponent's
 * name opens that team's page.
 */
package com.dordenex.footballfantasy.Activities.OneVSOneActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.ClubStats.ClubPlayerVH;
import com.dordenex.footballfantasy.Activities.PlayerDetails.PlayerDetailsFragment;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.LoadingViewInterface;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.PlayerEvent;
import com.dordenex.footballfantasy.POJOs.TeamHistory;
import com.dordenex.footballfantasy.POJOs.TeamHistoryPlayer;
import com.dordenex.footballfantasy.POJOs.VS_SingleMatch;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements LoadingViewInterface so the three network callbacks share one loading overlay through
 * showLoading and hideLoading.
 */
public class OneVSOneActivity extends AppCompatActivity implements LoadingViewInterface {

    /**
     * Id passed to get1vs1Match; onCreate reads it from the intent extra keyed "team_id", so
     * callers must put the match id under that key.
     */
    String matchId = "";

    /**
     * Retrofit service built once per activity from the shared client; each load method enqueues
     * its request on it, and the responses arrive asynchronously.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    @BindView(R.id.scrollview)
    ScrollView scrollview_ScrollView;
    @BindView(R.id.loading)
    RelativeLayout loading_RelativeLayout;
    @BindView(R.id.loading_progressBar)
    ProgressBar loading_ProgressBar;

//    Area 1
    @BindView(R.id.team_name)
    TextView teamName_TextView;

//    Area 2
    @BindView(R.id.match_info_container)
    LinearLayout matchInfoContainer_LinearLayout;

//    Area 3
    @BindView(R.id.opponent)
    TextView opponent_TextView;
    @BindView(R.id.opponent_container)
    LinearLayout opponentContainer_LinearLayout;

//    Area 4
    @BindView(R.id.my_team)
    TextView myTeam_TextView;
    @BindView(R.id.my_team_container)
    LinearLayout myTeamContainer_LinearLayout;

    /**
     * Set only by loadMatch's success callback; the history loads, populateScreen and
     * onViewClicked all dereference it, so they depend on that callback having run.
     */
    private VS_SingleMatch match;

    /**
     * Per-side lineups split by position, filled by populateMyPlayerLists when each history
     * arrives and read by populateScreen.
     */
    private VS_TeamConfig myVSTeam = new VS_TeamConfig();
    private VS_TeamConfig opVSTeam = new VS_TeamConfig();

    /**
     * Whole histories for each side; populateScreen reads their team id, disposition and
     * formation.
     */
    private TeamHistory opHistory, myHistory;

//    ================== General Fields =========================

    private int loadingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_vsone);

        // Binds the annotated views and the opponent click handler; it must come after
        // setContentView and before any use of those fields, including the progress bar below.
        ButterKnife.bind(this);

        Functions.setUpStatusBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.onevsone_results));

        // Replaces the progress bar's indeterminate drawable with the SpinKit three-dot animation.
        ThreeBounce bounce = new ThreeBounce();
        loading_ProgressBar.setIndeterminateDrawable(bounce);

        matchId = getIntent().getStringExtra("team_id");

        // Starts the request chain; the content stays hidden until populateScreen makes the scroll
        // view visible.
        loadMatch();
    }

    /**
     * Builds every row in one pass from match, both histories and both VS_TeamConfig objects, so
     * it needs all three loads finished; hideLoading ensures this by calling it only when the
     * counter returns to zero. It appends views without clearing the containers, so a second call
     * would add a second copy of every row.
     */
    void populateScreen(){
        addStat("Round", match.round, matchInfoContainer_LinearLayout);
        addStat("Bet Amount", match.bet_amount + "c", matchInfoContainer_LinearLayout);

        // The opponent slot is found by comparing team1's id with the opponent history's team id.
        // The other slot's weekly points go to the signed-in team, whose name comes from
        // FantasyFootball.myTeam and not from the match.
        if (match.team1.team_id.equalsIgnoreCase(opHistory.getTeam_id())){
            opponent_TextView.setText(match.team1.team_name + " (" + match.team1.pts_week + "pts)");
            myTeam_TextView.setText(FantasyFootball.myTeam.team_name + " (" + match.team2.pts_week + "pts)");
        } else {
            opponent_TextView.setText(match.team2.team_name + " (" + match.team2.pts_week + "pts)");
            myTeam_TextView.setText(FantasyFootball.myTeam.team_name + " (" + match.team1.pts_week + "pts)");
        }

        addStat("Disposition", opHistory.getDisposition(), opponentContainer_LinearLayout);
        addStat("Formation", opHistory.getFormation(), opponentContainer_LinearLayout);

        addStat("Disposition", myHistory.getDisposition(), myTeamContainer_LinearLayout);
        addStat("Formation", myHistory.getFormation(), myTeamContainer_LinearLayout);

        // The opponent's starters are listed goalkeeper first, then defenders, midfielders and
        // strikers, each cut at the count parsed from its formation; the signed-in team below uses
        // the reverse order.
        addPlayerSegment(getString(R.string.goalkeeper), opponentContainer_LinearLayout);
        addPlayer(opVSTeam.goalkeeper, opponentContainer_LinearLayout, false);

        addPlayerSegment(getString(R.string.defenders), opponentContainer_LinearLayout);
        for (int i = 0; i < opVSTeam.defendersLimit; i++){
            addPlayer(opVSTeam.defenders.get(i), opponentContainer_LinearLayout, false);
        }

        addPlayerSegment(getString(R.string.midfielders), opponentContainer_LinearLayout);
        for (int i = 0; i < opVSTeam.midfieldersLimit; i++){
            addPlayer(opVSTeam.midfielders.get(i), opponentContainer_LinearLayout, false);
        }

        addPlayerSegment(getString(R.string.strikers), opponentContainer_LinearLayout);
        for (int i = 0; i < opVSTeam.strikersLimit; i++){
            addPlayer(opVSTeam.strikers.get(i), opponentContainer_LinearLayout, false);
        }

        // Subs are the players past each starter limit. The lists always hold six defenders, six
        // midfielders and four strikers, so with formation "442" the bench is the second keeper,
        // then defenders at indices 4 and 5, midfielders 4 and 5 and strikers 2 and 3.
        addPlayerSegment("Subs", opponentContainer_LinearLayout);
        addPlayer(opVSTeam.goalKeeper2, opponentContainer_LinearLayout, true);

        for (int i = opVSTeam.defendersLimit; i < 6; i++){
            addPlayer(opVSTeam.defenders.get(i), opponentContainer_LinearLayout, true);
        }

        for (int i = opVSTeam.midfieldersLimit; i < 6; i++){
            addPlayer(opVSTeam.midfielders.get(i), opponentContainer_LinearLayout, true);
        }

        for (int i = opVSTeam.strikersLimit; i < 4; i++){
            addPlayer(opVSTeam.strikers.get(i), opponentContainer_LinearLayout, true);
        }

        // The signed-in team's starters run from strikers back to the goalkeeper, mirroring the
        // opponent's order.
        addPlayerSegment(getString(R.string.strikers), myTeamContainer_LinearLayout);
        for (int i = 0; i < myVSTeam.strikersLimit; i++){
            addPlayer(myVSTeam.strikers.get(i), myTeamContainer_LinearLayout, false);
        }

        addPlayerSegment(getString(R.string.midfielders), myTeamContainer_LinearLayout);
        for (int i = 0; i < myVSTeam.midfieldersLimit; i++){
            addPlayer(myVSTeam.midfielders.get(i), myTeamContainer_LinearLayout, false);
        }

        addPlayerSegment(getString(R.string.defenders), myTeamContainer_LinearLayout);
        for (int i = 0; i < myVSTeam.defendersLimit; i++){
            addPlayer(myVSTeam.defenders.get(i), myTeamContainer_LinearLayout, false);
        }

        addPlayerSegment(getString(R.string.goalkeeper), myTeamContainer_LinearLayout);
        addPlayer(myVSTeam.goalkeeper, myTeamContainer_LinearLayout, false);

        // The bench order is reversed too: spare strikers, midfielders and defenders, with the
        // second keeper last.
        addPlayerSegment("Subs", myTeamContainer_LinearLayout);
        for (int i = myVSTeam.strikersLimit; i < 4; i++){
            addPlayer(myVSTeam.strikers.get(i), myTeamContainer_LinearLayout, true);
        }

        for (int i = myVSTeam.midfieldersLimit; i < 6; i++){
            addPlayer(myVSTeam.midfielders.get(i), myTeamContainer_LinearLayout, true);
        }

        for (int i = myVSTeam.defendersLimit; i < 6; i++){
            addPlayer(myVSTeam.defenders.get(i), myTeamContainer_LinearLayout, true);
        }

        addPlayer(myVSTeam.goalKeeper2, myTeamContainer_LinearLayout, true);

        // Revealed only after every row is added, so a partly filled screen is never shown.
        scrollview_ScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the match, then starts both history loads. Counter trace: showLoading here takes it
     * to 1, the two history loads take it to 3 and the hideLoading below drops it to 2, so it
     * reaches zero only after both history callbacks call hideLoading.
     */
    void loadMatch(){
        showLoading();

        api_calls.get1vs1Match(FantasyFootball.site_id, matchId).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A response with no body, such as one with an error status, is passed to
                // onFailure wrapped in an HttpException, so it gets the same toast.
                if (response.body() == null){
                    onFailure(call, new HttpException(response));
                    return;
                }
                // When isSuccess is false, neither the counter nor the screen changes, so the
                // overlay stays up.
                if (response.body().isSuccess()){
                    match = response.body().getMatch_1vs1();
                    // Both history calls need match.round and the team ids, so they can only start
                    // after match is set.
                    loadOpponentHistory();
                    loadMyTeamHistory();
                    // Releases this method's own count after the two history loads have added
                    // theirs, so the counter cannot reach zero yet.
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable throwable) {
                // Shows a generic error toast without touching the counter, so populateScreen is
                // not reached and the loading overlay remains.
                Functions.showToast(OneVSOneActivity.this, getString(R.string.general_error));
            }
        });
    }

    /**
     * Requests the opponent's lineup for the match round. The opponent is whichever slot's id does
     * not equal myTeam.id, compared ignoring case.
     */
    void loadOpponentHistory(){
        showLoading();

        String team_id = "";

        if (match.team1.team_id.equalsIgnoreCase(FantasyFootball.myTeam.id)){
            team_id = match.team2.team_id;
        } else {
            team_id = match.team1.team_id;
        }

        api_calls.getTeamHistory(FantasyFootball.site_id, FantasyFootball.access_token, team_id, match.round)
                .enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null){
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (response.body().isSuccess()){
                            // The same history fills the opponent's position lists and formation
                            // counts and is also kept whole for populateScreen; both must be done
                            // before hideLoading, which may call populateScreen at once.
                            opVSTeam.populateMyPlayerLists(response.body().getTeam_history());
                            opHistory = response.body().getTeam_history();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable error) {
                        Functions.showToast(OneVSOneActivity.this, getString(R.string.general_error));
                    }
                });
    }

    /**
     * Works like loadOpponentHistory but uses the signed-in team's own id; either of the two
     * requests may finish first.
     */
    void loadMyTeamHistory(){
        showLoading();

        api_calls.getTeamHistory(FantasyFootball.site_id, FantasyFootball.access_token, FantasyFootball.myTeam.id, match.round)
                .enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null){
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (response.body().isSuccess()){
                            myVSTeam.populateMyPlayerLists(response.body().getTeam_history());
                            myHistory = response.body().getTeam_history();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable error) {
                        Functions.showToast(OneVSOneActivity.this, getString(R.string.general_error));
                    }
                });
    }


//    ============================== Loading Views Interface ========================

    @Override
    public void hideLoading() {
        // Each successful load lowers the count. The call that brings it to zero hides the overlay
        // and builds the screen, so whichever history response arrives last triggers
        // populateScreen.
        loadingCount--;
        if (loadingCount == 0){
            Functions.hideLoading(loading_RelativeLayout);
            populateScreen();
        }
    }

    /**
     * The overlay is shown only when the count goes up from zero, so overlapping loads do not show
     * it again; the load is then counted.
     */
    @Override
    public void showLoading() {
        if (loadingCount == 0){
            Functions.showLoading(loading_RelativeLayout);
        }

        loadingCount++;
    }

//    ============================= Calligraphy ====================================

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so custom fonts apply to views inflated in this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

//    ============================= Action Bar =====================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity; every item is reported as handled.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    /**
     * Inflates one title/value row into destLayout. Titles matching the team value or remaining
     * budget strings get an "M" suffix, so "12.5" shows as "12.5M". A super captain title shows
     * "No" for "0" and "Yes" for anything else. Other values are shown unchanged.
     */
    private void addStat(String title, String points, LinearLayout destLayout){
        // Inflated without a parent, so the row's root width and height attributes are not
        // applied; destLayout supplies default parameters when the row is added.
        View single_stat = LayoutInflater.from(this).inflate(R.layout.single_stat_item, null);

        TextView title_TextView = single_stat.findViewById(R.id.title);
        TextView points_TextView = single_stat.findViewById(R.id.points);

        title_TextView.setText(title);

        if (title.equalsIgnoreCase(getString(R.string.team_value)) || title.equalsIgnoreCase(getString(R.string.remaining_budget))){
            points_TextView.setText(points + "M");
        } else if (title.equalsIgnoreCase(getString(R.string.super_captain_active))){
            if (points.equalsIgnoreCase("0")){
                points_TextView.setText("No");
            } else {
                points_TextView.setText("Yes");
            }
        } else {
            points_TextView.setText(points);
        }

        destLayout.addView(single_stat);
    }

    private void addPlayerSegment(String title, LinearLayout destLayout){
        View team_player_segment = LayoutInflater.from(this).inflate(R.layout.player_segment_title, null);

        TextView title_TextView = team_player_segment.findViewById(R.id.title);
        title_TextView.setText(title);

        // Section headers are drawn at 60% opacity to set them apart from player rows.
        team_player_segment.setAlpha(0.6f);

        destLayout.addView(team_player_segment);
    }

    /**
     * Shared by every player row. Each row's tag, set in addPlayer, carries its player id, and the
     * listener hands that id to the details dialog.
     */
    View.OnClickListener playerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startPlayerDetails(view.getTag().toString());
        }
    };

    /**
     * Adds one player row. The position label shows only for subs, because starters already sit
     * under a position heading. The name gets the sum of all event points, so events worth 2 and 3
     * give "Name (5pts)"; a zero sum shows the name alone.
     */
    private void addPlayer(TeamHistoryPlayer player, LinearLayout destLayout, boolean isSub){
        // Inflated against destLayout without attaching, so the row gets layout parameters built
        // for that parent; addView attaches it at the end.
        View teamItem = LayoutInflater.from(this).inflate(R.layout.club_player_item, destLayout, false);
        ClubPlayerVH clubPlayerVH = new ClubPlayerVH(teamItem, null);

        if (isSub){
            clubPlayerVH.position.setVisibility(View.VISIBLE);
            clubPlayerVH.position.setText(player.getPositionShort(this));
        } else {
            clubPlayerVH.position.setVisibility(View.GONE);
        }

        int sum = 0;

        for (PlayerEvent event : player.getEvents()){
            sum = sum + event.getPoints();
        }

        if (sum == 0){
            clubPlayerVH.playerName.setText(player.getName());
        } else {
            clubPlayerVH.playerName.setText(player.getName() + " (" + sum + "pts)");
        }
        clubPlayerVH.playerInfo.setText(getStatsText(player, false));

        clubPlayerVH.teamName.setVisibility(View.VISIBLE);
        clubPlayerVH.teamName.setText(player.getTeam());

        // The click listener reads this tag to know which player to open.
        teamItem.setTag(player.getPlayer_id());
        teamItem.setOnClickListener(playerClickListener);

        destLayout.addView(teamItem);
    }

    /**
     * Shows player details as a dialog fragment over this screen instead of starting a new
     * activity.
     */
    void startPlayerDetails(String playerId){
        FragmentManager fm = getSupportFragmentManager();
        PlayerDetailsFragment playerDetailsFragment = PlayerDetailsFragment.newInstance(playerId);
        playerDetailsFragment.show(fm, "fragment_alert");
    }

    /**
     * Turns each event into one labelled line. The "round_" and plain type names map to the same
     * label, while minutes played and unknown types add nothing. For events starter 2 and goals 5,
     * the result is "Starter: 2" and then the goals label with 5 on the next line; the final trim
     * removes the trailing newline.
     */
    private String getStatsText(TeamHistoryPlayer player, boolean score){
        StringBuilder builder = new StringBuilder();

        for (PlayerEvent event : player.getEvents()){
            switch (event.getType()){
                case "round_starter":
                case "starter":
                    builder.append("Starter: " + event.getPoints() + "\n");
                    break;
                case "round_subbed_on":
                case "subbed_on":
                    builder.append("Subbed On: " + event.getPoints() + "\n");
                    break;
                case "round_clean_sheets":
                case "clean_sheets":
                    builder.append(getString(R.string.cl_sheets) + " " + event.getPoints() + "\n");
                    break;
                case "round_goals":
                case "goals":
                    builder.append(getString(R.string.goals) + " " + event.getPoints() + "\n");
                    break;
                case "round_penalty_goals":
                case "penalty_goals":
                    builder.append(getString(R.string.p_goals) + " " + event.getPoints() + "\n");
                    break;
                case "round_penalty_saves":
                case "penalty_saves":
                    builder.append(getString(R.string.p_saves) + " " + event.getPoints() + "\n");
                    break;
                case "round_assists":
                case "assists":
                    builder.append(getString(R.string.assists) + " " + event.getPoints() + "\n");
                    break;
                case "round_victory":
                case "victory":
                    builder.append("Victory: " + event.getPoints() + "\n");
                    break;
                case "round_yellow_cards":
                case "yellow_cards":
                    builder.append(getString(R.string.yc) + " " + event.getPoints() + "\n");
                    break;
                case "round_red_cards":
                case "red_cards":
                    builder.append(getString(R.string.rc) + " " + event.getPoints() + "\n");
                    break;
                case "round_three_conceded":
                case "three_conceded":
                    builder.append("Three Conceded: " + event.getPoints() + "\n");
                    break;
                case "round_own_goals":
                case "own_goals":
                    builder.append("Own Goals: " + event.getPoints() + "\n");
                    break;
                case "round_penalty_misses":
                case "penalty_misses":
                    builder.append("Penalty Misses: " + event.getPoints() + "\n");
                    break;
                case "round_minutes_played":
                case "minutes_played":
                default:
                    break;
            }
        }

        return builder.toString().trim();
    }

    /**
     * Bound through the view binding's debouncing listener, so repeated taps in quick succession
     * are ignored.
     */
    @OnClick(R.id.opponent)
    public void onViewClicked() {
        Intent intent = new Intent(this, SingleTeamActivity.class);
        // Opens the team in the slot whose id does not equal myTeam.id, passing that
        // team's id and name.
        if (match.team1.team_id.equalsIgnoreCase(FantasyFootball.myTeam.id)) {
            intent.putExtra("team_id", match.team2.team_id);
            intent.putExtra("team_name", match.team2.team_name);
        } else {
            intent.putExtra("team_id", match.team1.team_id);
            intent.putExtra("team_name", match.team1.team_name);
        }
        startActivity(intent);
    }
}
