/*
 * Stand-in server endpoints for My Team's options and the drawer's honours (see FantasyServer):
 * setformation, setdisposition, setvisible, medals, trophies.
 */
package com.dordenex.footballfantasy.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordenex.footballfantasy.server.FantasyServer.fail;
import static com.dordenex.footballfantasy.server.FantasyServer.ok;

class MyTeamApi {

    static final List<String> FORMATIONS = Arrays.asList("442", "451", "433", "343", "352", "532", "541");
    static final List<String> DISPOSITIONS = Arrays.asList("normal", "attacking", "defensive");
    /** Medal names and images for a round's 1st, 2nd and 3rd best team. */
    static final String[][] MEDALS = {{"Round winner", "gold.png"}, {"Round runner-up", "silver.png"},
            {"Round third place", "bronze.png"}};

    static void register(FantasyServer server) {
        State state = server.state;
        server.on("setformation.php", r -> {
            Map<String, Object> refused = refuse(state, r);
            if (refused != null) {
                return refused;
            }
            if (!FORMATIONS.contains(r.get("formation"))) {
                return fail("invalid_formation");
            }
            r.caller.formation = r.get("formation");
            return ok();
        });
        server.on("setdisposition.php", r -> {
            Map<String, Object> refused = refuse(state, r);
            if (refused != null) {
                return refused;
            }
            if (!DISPOSITIONS.contains(r.get("disposition"))) {
                return fail("invalid_disposition");
            }
            r.caller.disposition = r.get("disposition");
            return ok();
        });
        server.on("setvisible.php", r -> {
            Map<String, Object> refused = refuse(state, r);
            if (refused != null) {
                return refused;
            }
            r.caller.visible = "0".equals(r.get("visible")) ? "0" : "1";
            return ok();
        });
        server.on("medals.php", r -> {
            State.Account team = state.byId(r.get("team_id"));
            if (r.caller == null || team == null) {
                return fail(r.caller == null ? "invalid_token" : "invalid_team");
            }
            return ok("medals", medals(state, team));
        });
        server.on("trophies.php", r -> {
            State.Account team = state.byId(r.get("team_id"));
            if (r.caller == null || team == null) {
                return fail(r.caller == null ? "invalid_token" : "invalid_team");
            }
            return ok("trophies", trophies(state, team));
        });
    }

    /** The refusals every option change shares: no caller, or a round being played. */
    private static Map<String, Object> refuse(State state, FantasyServer.Request r) {
        if (r.caller == null) {
            return fail("invalid_token");
        }
        if ("1".equals(state.config.get("round_in_progress"))) {
            return fail("cannot_change_round_in_progress");
        }
        return null;
    }

    /** A medal for each played round where the team was among the round's three best (ties share a place), by round. */
    static List<Map<String, String>> medals(State state, State.Account team) {
        List<Map<String, String>> medals = new ArrayList<>();
        for (State.Round round : state.teamRounds(team)) {
            int points = state.teamPoints(team, round), better = 0;
            for (State.Account other : state.accounts) {
                if (state.teamRounds(other).contains(round) && state.teamPoints(other, round) > points) {
                    better++;
                }
            }
            if (better < MEDALS.length) {
                Map<String, String> medal = new LinkedHashMap<>();
                medal.put("round", round.round);
                medal.put("name", MEDALS[better][0]);
                medal.put("image", MEDALS[better][1]);
                medals.add(medal);
            }
        }
        return medals;
    }

    /**
     * A trophy for each classic league whose last round has been played and that the team won on points,
     * and one for the season when every round is played and the team leads the overall standings.
     */
    static List<Map<String, String>> trophies(State state, State.Account team) {
        List<Map<String, String>> trophies = new ArrayList<>();
        List<State.Round> played = state.playedRounds();
        int lastPlayed = played.isEmpty() ? 0 : Integer.parseInt(played.get(played.size() - 1).round);
        for (State.League league : state.leagues) {
            if (!"classic".equals(league.type) || !league.members.contains(team.id) || league.final_round == null
                    || Integer.parseInt(league.final_round) > lastPlayed) {
                continue;
            }
            int first = league.starting_round == null ? 1 : Integer.parseInt(league.starting_round), last = Integer.parseInt(league.final_round);
            int points = leaguePoints(state, team, first, last), better = 0;
            for (String member : league.members) {
                State.Account other = state.byId(member);
                if (other != null && leaguePoints(state, other, first, last) > points) {
                    better++;
                }
            }
            if (better == 0) {
                trophies.add(trophy(league.name + " winner", "league.png"));
            }
        }
        if (played.size() == state.rounds.size() && state.standing(team) == 1) {
            trophies.add(trophy("Season " + state.config.get("current_season") + " champion", "season.png"));
        }
        return trophies;
    }

    private static int leaguePoints(State state, State.Account team, int first, int last) {
        int total = 0;
        for (State.Round round : state.teamRounds(team)) {
            int number = Integer.parseInt(round.round);
            if (number >= first && number <= last) {
                total += state.teamPoints(team, round);
            }
        }
        return total;
    }

    private static Map<String, String> trophy(String type, String image) {
        Map<String, String> trophy = new LinkedHashMap<>();
        trophy.put("type", type);
        trophy.put("image", image);
        return trophy;
    }
}
