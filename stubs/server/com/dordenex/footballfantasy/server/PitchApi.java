/*
 * Stand-in server endpoints for the line-up and its history (see FantasyServer): history.php, dreamteam.php,
 * seasondreamteam.php, sub.php, setcaptain.php, setvicecaptain.php.
 */
package com.dordenex.footballfantasy.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordenex.footballfantasy.server.FantasyServer.fail;
import static com.dordenex.footballfantasy.server.FantasyServer.ok;

class PitchApi {

    /** The formations a dream team may take (defenders, midfielders, strikers). */
    static final List<String> FORMATIONS = Arrays.asList("442", "451", "433", "343", "352", "532", "541");

    static void register(FantasyServer server) {
        State state = server.state;
        server.on("history.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            State.Account team = state.byId(r.get("team_id"));
            State.Round round = state.round(r.get("round"));
            if (team == null || round == null || !state.teamRounds(team).contains(round)) {
                return fail("history_doesnt_exist");
            }
            return history(state, team, round);
        });
        server.on("dreamteam.php", r -> {
            State.Round round = state.round(r.get("round"));
            if (round == null || !state.playedRounds().contains(round)) {
                return fail("dream_team_doesnt_exist");
            }
            Map<String, Object> dreamTeam = dreamTeam(state, Collections.singletonList(round));
            dreamTeam.put("round", round.round);
            return ok("dream_team", dreamTeam);
        });
        server.on("seasondreamteam.php", r -> {
            if (state.playedRounds().isEmpty()) {
                return fail("dream_team_doesnt_exist");
            }
            Map<String, Object> dreamTeam = dreamTeam(state, state.playedRounds());
            dreamTeam.put("season", state.config.get("current_season"));
            return ok("dream_team", dreamTeam);
        });
        server.on("sub.php", r -> {
            String error = lineUpError(state, r);
            if (error != null) {
                return fail(error);
            }
            String first = r.get("player1_pos"), second = r.get("player2_pos");
            if (!State.SLOTS.contains(first) || !State.SLOTS.contains(second)) {
                return fail("invalid_position");
            }
            Integer player = r.caller.squad.get(first);
            r.caller.squad.put(first, r.caller.squad.get(second));
            r.caller.squad.put(second, player);
            return ok();
        });
        server.on("setcaptain.php", r -> {
            String error = lineUpError(state, r);
            if (error != null) {
                return fail(error);
            }
            Integer player = r.getInt("player_id", -1);
            if (player.equals(r.caller.vice_captain)) {
                return fail("same_vicecaptain");
            }
            r.caller.captain = player;
            return ok();
        });
        server.on("setvicecaptain.php", r -> {
            String error = lineUpError(state, r);
            if (error != null) {
                return fail(error);
            }
            Integer player = r.getInt("player_id", -1);
            if (player.equals(r.caller.captain)) {
                return fail("same_captain");
            }
            r.caller.vice_captain = player;
            return ok();
        });
    }

    /** Why the caller may not change his line-up now (null when he may). */
    private static String lineUpError(State state, FantasyServer.Request r) {
        if (r.caller == null) {
            return "invalid_token";
        }
        if ("1".equals(state.config.get("round_in_progress"))) {
            return "cannot_change_round_in_progress";
        }
        if (r.fields.containsKey("player_id") && !r.caller.squad.containsValue(r.getInt("player_id", -1))) {
            return "invalid_player";
        }
        return null;
    }

    /** A team's line-up in a round with each player's points and events, and the automatic substitutions. */
    static Map<String, Object> history(State state, State.Account team, State.Round round) {
        int number = Integer.parseInt(round.round);
        // the place after this round among the teams that played it
        List<State.Account> teams = new ArrayList<>();
        for (State.Account other : state.accounts) {
            if (state.teamRounds(other).contains(round)) {
                teams.add(other);
            }
        }
        int points = totalUpTo(state, team, number), standing = 1;
        for (State.Account other : teams) {
            int otherPoints = totalUpTo(state, other, number);
            if (otherPoints > points || (otherPoints == points && Integer.parseInt(other.id) < Integer.parseInt(team.id))) {
                standing++;
            }
        }
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("id", team.id);
        history.put("team_id", team.id);
        history.put("round", round.round);
        history.put("pts_week", String.valueOf(state.teamPoints(team, round)));
        history.put("standing", String.valueOf(standing));
        history.put("total_teams", String.valueOf(teams.size()));
        history.put("disposition", team.disposition);
        history.put("formation", team.formation);
        history.put("captain", team.captain == null ? "0" : String.valueOf(team.captain));
        history.put("vice_captain", team.vice_captain == null ? "0" : String.valueOf(team.vice_captain));
        for (String slot : State.SLOTS) {
            State.PlayerRec player = state.player(team.squad.get(slot));
            if (player != null) {
                history.put(slot, player(state, player, Collections.singletonList(round)));
            }
        }
        List<Map<String, String>> autoSubs = new ArrayList<>();
        for (String[] sub : state.autoSubs(team, round)) {
            Map<String, String> autoSub = new LinkedHashMap<>();
            autoSub.put("subbed_off", String.valueOf(team.squad.get(sub[0])));
            autoSub.put("subbed_on", String.valueOf(team.squad.get(sub[1])));
            autoSubs.add(autoSub);
        }
        return ok("team_history", history, "auto_subs", autoSubs);
    }

    /** The best starting line-up over the given rounds, in the formation that scores most. */
    static Map<String, Object> dreamTeam(State state, List<State.Round> rounds) {
        Map<String, List<State.PlayerRec>> byPosition = new LinkedHashMap<>();
        for (String position : Arrays.asList("G", "D", "M", "S")) {
            List<State.PlayerRec> players = new ArrayList<>();
            for (State.PlayerRec player : state.players) {
                if (player.position.equals(position)) {
                    players.add(player);
                }
            }
            players.sort(Comparator.comparingInt((State.PlayerRec p) -> -points(state, p, rounds)).thenComparingInt(p -> p.id));
            byPosition.put(position, players);
        }
        String best = null;
        int bestPoints = Integer.MIN_VALUE;
        for (String formation : FORMATIONS) {
            int total = lineSum(state, byPosition.get("D"), formation.charAt(0) - '0', rounds)
                    + lineSum(state, byPosition.get("M"), formation.charAt(1) - '0', rounds)
                    + lineSum(state, byPosition.get("S"), formation.charAt(2) - '0', rounds);
            if (total > bestPoints) {
                best = formation;
                bestPoints = total;
            }
        }
        State.PlayerRec keeper = byPosition.get("G").get(0);
        bestPoints += points(state, keeper, rounds);
        Map<String, Object> dreamTeam = new LinkedHashMap<>();
        dreamTeam.put("id", rounds.size() == 1 ? rounds.get(0).round : "0");
        dreamTeam.put("formation", best);
        dreamTeam.put("pts_week", String.valueOf(bestPoints));
        dreamTeam.put("pts_total", String.valueOf(bestPoints));
        dreamTeam.put("gk1", player(state, keeper, rounds));
        String[] lines = {"def", "mid", "st"};
        String[] positions = {"D", "M", "S"};
        for (int line = 0; line < 3; line++) {
            for (int i = 0; i < best.charAt(line) - '0'; i++) {
                dreamTeam.put(lines[line] + (i + 1), player(state, byPosition.get(positions[line]).get(i), rounds));
            }
        }
        return dreamTeam;
    }

    private static int totalUpTo(State state, State.Account team, int upTo) {
        int total = 0;
        for (State.Round round : state.teamRounds(team)) {
            if (Integer.parseInt(round.round) <= upTo) {
                total += state.teamPoints(team, round);
            }
        }
        return total;
    }

    private static int lineSum(State state, List<State.PlayerRec> players, int count, List<State.Round> rounds) {
        int sum = 0;
        for (int i = 0; i < count && i < players.size(); i++) {
            sum += points(state, players.get(i), rounds);
        }
        return sum;
    }

    private static int points(State state, State.PlayerRec player, List<State.Round> rounds) {
        int points = 0;
        for (State.Round round : rounds) {
            points += state.points(player.id, round);
        }
        return points;
    }

    /** A player as TeamHistoryPlayer reads him: points and events over the given rounds (summed by type). */
    static Map<String, Object> player(State state, State.PlayerRec player, List<State.Round> rounds) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (State.Round round : rounds) {
            for (List<Object> event : state.events(player.id, round)) {
                counts.merge((String) event.get(0), ((Number) event.get(1)).intValue(), Integer::sum);
            }
        }
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("type", count.getKey());
            event.put("count", String.valueOf(count.getValue()));
            event.put("points", state.eventPoints(count.getKey(), count.getValue()));
            events.add(event);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("player_id", String.valueOf(player.id));
        json.put("name", player.name);
        json.put("team", state.club(player.club).name);
        json.put("position", player.position);
        json.put("pts_week", String.valueOf(points(state, player, rounds)));
        json.put("pts_total", String.valueOf(state.totalPoints(player.id)));
        json.put("events", events);
        return json;
    }
}
