/*
 * Fills one list row for each history entry (round) of a player. Each row looks up the fixture of
 * the same round. Without one the row reads "Not played" and hides its stats. Otherwise it shows
 * the opponent, the outcome and the score, with the player's side in bold, then a starter or
 * substitute label, each non-zero stat on its own line, the week's points and the minutes played.
 */
package com.dordenex.footballfantasy.Activities.PlayerDetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordenex.footballfantasy.POJOs.Fixture;
import com.dordenex.footballfantasy.POJOs.PlayerHistory;
import com.dordenex.footballfantasy.R;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class PlayerHistoryAdapter extends RecyclerView.Adapter<PlayerHistoryVH> {


    /**
     * getItemCount is this list's size, so each history entry becomes one row whether or not a
     * fixture matches its round.
     */
    private List<PlayerHistory> items;
    /**
     * Searched linearly by round for every bound row; PlayerHistoryFragment passes an empty list
     * instead of null.
     */
    private List<Fixture> fixtures;
    private Context context;


    public PlayerHistoryAdapter(List<PlayerHistory> items, List<Fixture> fixtures) {
        this.items = items;
        this.fixtures = fixtures;
    }


    @Override
    public PlayerHistoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        PlayerHistoryVH playerHistoryVH = new PlayerHistoryVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_history_item, parent, false));
        // Kept because onBindViewHolder needs it for string resources and the bold font asset; a
        // holder is always created before it is bound.
        context = parent.getContext();
        return playerHistoryVH;
    }


    @Override
    public void onBindViewHolder(PlayerHistoryVH holder, int position) {
        holder.round.setText(items.get(position).getRound());

        PlayerHistory item = items.get(position);
        String round = items.get(position).getRound();
        Fixture fixture = getFixture(round);
        // Holders are reused, so both branches set the visibility of stats and minutes. INVISIBLE
        // keeps the stats' space, while GONE removes the minutes line.
        if (fixture == null) {
            holder.opponnent.setText("Not played");
            holder.stats.setVisibility(View.INVISIBLE);
            holder.minutes.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Example: the player's team A is at home to B and wins 2-1. The text becomes "B (x) 2
            // - 1", with x being getOutcomePretty's result, and the bold span covers "2". If A
            // were away, the span would cover the away goals instead.
            spannableStringBuilder.append(getOpponent(round, item.getTeam()) + " (" + fixture.getOutcomePretty(item.getTeam()) + ") ");

            int start = 0;
            int end = 0;

            // start and end bracket only the goals of the player's team. The team counts as home
            // when its name equals the home team ignoring case; any other name is treated as the
            // away side.
            if (items.get(position).getTeam().equalsIgnoreCase(fixture.getHometeam())) {
                start = spannableStringBuilder.toString().length();
                spannableStringBuilder.append(fixture.getHomegoals());
                end = spannableStringBuilder.toString().length();
                spannableStringBuilder.append(" - ").append(fixture.getAwaygoals());
            } else {
                spannableStringBuilder.append(fixture.getHomegoals()).append(" - ");
                start = spannableStringBuilder.toString().length();
                spannableStringBuilder.append(fixture.getAwaygoals());
                end = spannableStringBuilder.toString().length();
            }

            spannableStringBuilder.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "fonts/bold.ttf")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.opponnent.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            StringBuilder additionalText = new StringBuilder();

            // A round_starter of "0" gives the subbed label; any other value gives the starter
            // label.
            if (item.getRound_starter().equalsIgnoreCase("0")) {
                additionalText.append(context.getString(R.string.subbed));
            } else {
                additionalText.append(context.getString(R.string.starter));
            }

            // Each stat string is compared with "0" ignoring case, so only values other than "0"
            // add a labelled line.
            if (!item.getRound_goals().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.goals) + " " + item.getRound_goals());
            }

            if (!item.getRound_penalty_goals().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.p_goals) + " " + item.getRound_penalty_goals());
            }

            if (!item.getRound_penalty_misses().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.p_misses) + " " + item.getRound_penalty_misses());
            }

            if (!item.getRound_penalty_saves().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.p_saves) + " " + item.getRound_penalty_saves());
            }

            if (!item.getRound_penalty_won().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.p_won) + " " + item.getRound_penalty_won());
            }

            if (!item.getRound_penalty_fault().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.p_faults) + " " + item.getRound_penalty_fault());
            }

            if (!item.getRound_assists().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.assists) + " " + item.getRound_assists());
            }

            if (!item.getRound_own_goals().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.own_goals) + " " + item.getRound_own_goals());
            }

            if (!item.getRound_yellow_cards().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.yc_short) + " " + item.getRound_yellow_cards());
            }

            if (!item.getRound_red_cards().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.rc_short) + " " + item.getRound_red_cards());
            }

            if (!item.getRound_clean_sheets().equalsIgnoreCase("0")) {
                additionalText.append("\n" + context.getString(R.string.cl_sheets) + " " + item.getRound_clean_sheets());
            }

            holder.additionalStats.setText(additionalText.toString());

            holder.stats.setVisibility(View.VISIBLE);
            holder.minutes.setVisibility(View.VISIBLE);
            holder.points.setText(items.get(position).getPts_week());
            holder.minutes.setText(items.get(position).getRound_minutes_played() + " minutes played");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called only when getFixture has found a fixture for the round. It returns whichever side is
     * not the player's team in that round, or "Not played" when the team is "None".
     */
    private String getOpponent(String round, String team) {

        if (team.equalsIgnoreCase("None")) {
            return "Not played";
        }

        Fixture fixture = getFixture(round);
        // The team is compared only with the home side, so any team not equal to it gets the home
        // team as its opponent.
        if (team.equalsIgnoreCase(fixture.getHometeam())) {
            return fixture.getAwayteam();
        } else {
            return fixture.getHometeam();
        }
    }

    /**
     * Returns the first fixture whose round equals the given one ignoring case, or null if none
     * does; when two fixtures share a round, only the first is ever found.
     */
    private Fixture getFixture(String round) {
        for (Fixture f : fixtures) {
            if (f.getRound().equalsIgnoreCase(round)) {
                return f;
            }
        }
        return null;
    }

}
