/*
 * Shows one match: a score line, eleven rows pairing home and away starters by index, and then a
 * substitute list for each side that has subs. The match id arrives in the fragment arguments and
 * is fetched over Retrofit once the view exists. The host activity's overlay is shown before the
 * request and hidden after a full render. The callback checks that the fragment is still added and
 * visible before it touches any views.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Match;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.POJOs.ResultPlayerHistory;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MatchFragment extends Fragment {

    /**
     * Set in onViewCreated. The fragment only works inside MatchCenterActivity because of the cast
     * there.
     */
    private MatchCenterActivity matchCenterActivity;

    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    private TextView match_TextView;
    private LinearLayout container;

    /**
     * The match id is stored under the key "team_id", and onViewCreated reads the same key, so
     * both must change together.
     */
    public static MatchFragment newInstance(Context context, String match_id) {
        Bundle args = new Bundle();
        args.putString("team_id", match_id);
        return (MatchFragment) Fragment.instantiate(context, MatchFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from XML are not
        // resolved against the container.
        return inflater.inflate(R.layout.match_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        match_TextView = (TextView) view.findViewById(R.id.match);
        container = (LinearLayout) view.findViewById(R.id.container);

        // This must be assigned before loadData, because loadData reads the overlay field straight
        // away.
        matchCenterActivity = (MatchCenterActivity) getActivity();

        loadData(getArguments().getString("team_id"));
    }

    public void loadData(String match_id) {
        // The overlay goes up before the request is enqueued. It is cleared only at the end of a
        // successful render in this method.
        Functions.showLoading(matchCenterActivity.loading_RelativeLayout);
        api_calls.getMatch(FantasyFootball.site_id, match_id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A null body, such as an error status, is routed to onFailure as an
                // HttpException, which shows the error toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!isDetached() && isAdded()) {
                    // A response that arrives while the fragment is hidden is dropped without
                    // rendering.
                    if (!isVisible())
                        return;

                    if (response.body().isSuccess()) {

                        Match match = response.body().getMatch();

                        match_TextView.setText(match.getHometeam() + " " + match.getHomegoals() + ":" + match.getAwaygoals() + " " + match.getAwayteam());

                        // Old rows are cleared so a repeated load does not append a second copy.
                        container.removeAllViews();

                        // Both starter lists need at least eleven entries. Otherwise the activity
                        // closes, since the loop below reads indexes 0 to 10 of each.
                        if (response.body().getHome_starters().size() < 11 || response.body().getAway_starters().size() < 11) {
                            getActivity().finish();
                            return;
                        }

                        // Row i pairs home starter i with away starter i. Any entries past the
                        // eleventh are not shown.
                        for (int i = 0 ; i < 11 ; i++) {
                            // The row is inflated against the container without attaching it, so
                            // its layout parameters resolve before addView.
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.match_player_item, container, false);
                            PlayersResultHistoryVH vh = new PlayersResultHistoryVH(view);

                            vh.homePlayer.setText(response.body().getHome_starters().get(i).getName());
                            vh.awayPlayer.setText(response.body().getAway_starters().get(i).getName());
                            vh.homeStats.setText(getStatsText(response.body().getHome_starters().get(i), false));
                            vh.awayStats.setText(getStatsText(response.body().getAway_starters().get(i), false));
                            vh.position_home.setText(Player.getPositionShortStatic(getActivity(), response.body().getHome_starters().get(i).getPosition()));
                            vh.position_away.setText(Player.getPositionShortStatic(getActivity(), response.body().getAway_starters().get(i).getPosition()));
                            container.addView(view);
                        }

                        // Each subs section, with its title and rows, appears only when that
                        // side's list is non-null and non-empty.
                        if (response.body().getHome_subs() != null && response.body().getHome_subs().size() != 0) {
                            /**Home team subs**/
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.title_subs, container, false);
                            ((TextView) view.findViewById(R.id.title)).setText(match.getHometeam() + " subs");
                            container.addView(view);
                            for (ResultPlayerHistory player : response.body().getHome_subs()) {
                                view = LayoutInflater.from(getActivity()).inflate(R.layout.match_sub, container, false);
                                ((TextView) view.findViewById(R.id.name)).setText(player.getName());
                                ((TextView) view.findViewById(R.id.stats)).setText(getStatsText(player, true));
                                container.addView(view);
                            }
                        }

                        if (response.body().getAway_subs() != null && response.body().getAway_subs().size() != 0) {
                            /**Away team subs**/
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.title_subs, container, false);
                            ((TextView) view.findViewById(R.id.title)).setText(match.getAwayteam() + " subs");
                            container.addView(view);

                            for (ResultPlayerHistory player : response.body().getAway_subs()) {
                                view = LayoutInflater.from(getActivity()).inflate(R.layout.match_sub, container, false);
                                ((TextView) view.findViewById(R.id.name)).setText(player.getName());
                                ((TextView) view.findViewById(R.id.stats)).setText(getStatsText(player, true));
                                container.addView(view);
                            }
                        }

                        // Hidden only after every row is added, so the overlay covers the whole
                        // build.
                        Functions.hideLoading(matchCenterActivity.loading_RelativeLayout);
                    }
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (!isDetached() && isAdded()) {
                    // The check keeps getString and getActivity from running on a detached
                    // fragment.
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }
        });
    }

    /**
     * Builds one line per non-default stat and trims the trailing newline. A starter who played
     * "90" with every count "0" gets an empty string. All values are compared as strings, so only
     * the exact text "90" or "0" is skipped.
     */
    private String getStatsText(ResultPlayerHistory player, boolean is_sub) {
        StringBuilder str = new StringBuilder();
        if (!player.getRound_minutes_played().equalsIgnoreCase("90")) {

            if (is_sub)
                str.append("Subbed on " + (90 - Integer.valueOf(player.getRound_minutes_played())) + "min\n");
            else
                str.append("Played " + player.getRound_minutes_played() + "min\n");
        }
        if (!player.getRound_goals().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.goals) + " " + player.getRound_goals() + "\n");
        if (!player.getRound_penalty_goals().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.p_goals) + " " + player.getRound_penalty_goals() + "\n");
        if (!player.getRound_penalty_misses().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.p_misses) + " " + player.getRound_penalty_misses() + "\n");
        if (!player.getRound_penalty_saves().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.p_saves) + " " + player.getRound_penalty_saves() + "\n");
        if (!player.getRound_penalty_won().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.p_won) + " " + player.getRound_penalty_won() + "\n");
        if (!player.getRound_penalty_fault().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.p_faults) + " " + player.getRound_penalty_fault() + "\n");
        if (!player.getRound_assists().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.assists) + " " + player.getRound_assists() + "\n");
        if (!player.getRound_own_goals().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.own_goals) + " " + player.getRound_own_goals() + "\n");
        if (!player.getRound_yellow_cards().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.yc_short) + " " + player.getRound_yellow_cards() + "\n");
        if (!player.getRound_red_cards().equalsIgnoreCase("0"))
            str.append(getActivity().getString(R.string.rc_short) + " " + player.getRound_red_cards() + "\n");

        return str.toString().trim();
    }

    /**
     * Looks up the six text views of one match_player_item row once so the loop can fill them
     * directly.
     */
    private class PlayersResultHistoryVH {

        private TextView homePlayer;
        private TextView homeStats;
        private TextView awayPlayer;
        private TextView awayStats;
        private TextView position_home;
        private TextView position_away;

        public PlayersResultHistoryVH(View itemView) {
            homePlayer = (TextView) itemView.findViewById(R.id.home_player);
            homeStats = (TextView) itemView.findViewById(R.id.home_stats);

            awayPlayer = (TextView) itemView.findViewById(R.id.away_player);
            awayStats = (TextView) itemView.findViewById(R.id.away_stats);

            position_home = (TextView) itemView.findViewById(R.id.position_home);
            position_away = (TextView) itemView.findViewById(R.id.position_away);
        }
    }
}
