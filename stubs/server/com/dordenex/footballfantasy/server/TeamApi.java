/*
 * Stand-in server endpoints for team building and transfers (see FantasyServer): playerlist, addplayer,
 * confirmteam, transfer, and player (one player's profile, history by round and fixtures).
 */
package com.dordenex.footballfantasy.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordenex.footballfantasy.server.FantasyServer.fail;
import static com.dordenex.footballfantasy.server.FantasyServer.ok;

class TeamApi {

    static void register(FantasyServer server) {
        State state = server.state;
        server.on("playerlist.php", r -> {
            List<State.PlayerRec> players = new ArrayList<>(state.players);
            players.sort(Comparator.comparingInt(p -> Integer.parseInt(p.club)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.PlayerRec player : players) {
                list.add(state.playerJson(player));
            }
            return ok("player_list", list);
        });
        server.on("addplayer.php", r -> r.caller == null ? fail("invalid_token") : addPlayer(state, r));
        server.on("confirmteam.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            if (r.caller.squad.containsValue(null)) {
                return fail("team_not_complete");
            }
            r.caller.team_complete = true;
            return ok();
        });
        server.on("transfer.php", r -> r.caller == null ? fail("invalid_token") : transfer(state, r));
        server.on("player.php", r -> {
            State.PlayerRec player = state.player(r.getInt("player_id", -1));
            return player == null ? fail("invalid_player") : playerDetails(state, player);
        });
    }

    /** The position a slot takes: gk1 → G, def3 → D, mid6 → M, st2 → S. */
    static String slotPosition(String slot) {
        return slot.startsWith("gk") ? "G" : slot.startsWith("def") ? "D" : slot.startsWith("mid") ? "M" : "S";
    }

    /** Why a squad breaks the rules (over budget, too many from one club), or null when it keeps them. */
    static String refusal(State state, State.Account account, Map<String, Integer> squad, double budget) {
        if (budget < -0.001) {
            return "player_cant_afford";
        }
        Map<String, Integer> perClub = new LinkedHashMap<>();
        for (Integer id : squad.values()) {
            State.PlayerRec player = state.player(id);
            if (player != null && perClub.merge(player.club, 1, Integer::sum) > account.from_same_team) {
                return "max_from_same_team" + account.from_same_team;
            }
        }
        return null;
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static double value(State state, Integer id) {
        State.PlayerRec player = state.player(id);
        return player == null ? 0 : player.value;
    }

    /** Team building: player_in goes into slot player_pos in place of player_out ("0" when the slot is empty). */
    private static Map<String, Object> addPlayer(State state, FantasyServer.Request r) {
        State.Account account = r.caller;
        String slot = r.get("player_pos");
        State.PlayerRec in = state.player(r.getInt("player_in", -1));
        if (!account.squad.containsKey(slot) || in == null || !in.position.equals(slotPosition(slot))) {
            return fail("invalid_player");
        }
        Integer out = account.squad.get(slot);
        if (out == null ? r.getInt("player_out", -1) != 0 : r.getInt("player_out", -1) != out) {
            return fail("invalid_player");
        }
        if (account.squad.containsValue(in.id)) {
            return fail("player_already_in_team");
        }
        Map<String, Integer> squad = new LinkedHashMap<>(account.squad);
        squad.put(slot, in.id);
        double budget = round1(account.budget - in.value + value(state, out));
        String refusal = refusal(state, account, squad, budget);
        if (refusal != null) {
            return fail(refusal);
        }
        account.squad = squad;
        account.budget = budget;
        return ok();
    }

    /** Transfers "player<out id>" → "<in id>": confirm "0" describes them, "1" applies them. */
    private static Map<String, Object> transfer(State state, FantasyServer.Request r) {
        State.Account account = r.caller;
        Map<String, Integer> squad = new LinkedHashMap<>(account.squad);
        double budget = account.budget;
        StringBuilder message = new StringBuilder();
        List<Integer[]> swaps = new ArrayList<>();
        for (Map.Entry<String, String> field : r.fields.entrySet()) {
            if (!field.getKey().matches("player\\d+")) {
                continue;
            }
            Integer outId = Integer.valueOf(field.getKey().substring("player".length()));
            State.PlayerRec out = state.player(outId);
            State.PlayerRec in = state.player(r.getInt(field.getKey(), -1));
            String slot = null;
            for (Map.Entry<String, Integer> entry : squad.entrySet()) {
                if (outId.equals(entry.getValue())) {
                    slot = entry.getKey();
                }
            }
            if (out == null || in == null || slot == null || !in.position.equals(out.position)) {
                return fail("invalid_player");
            }
            if (squad.containsValue(in.id)) {
                return fail("player_already_in_team");
            }
            squad.put(slot, in.id);
            budget = round1(budget + out.value - in.value);
            swaps.add(new Integer[]{out.id, in.id});
            message.append(out.name).append(" (").append(out.value).append("M) out, ")
                    .append(in.name).append(" (").append(in.value).append("M) in.\n");
        }
        if (swaps.isEmpty()) {
            return fail("no_transfers");
        }
        String refusal = refusal(state, account, squad, budget);
        if (refusal != null) {
            return fail(refusal);
        }
        boolean live = "1".equals(state.config.get("round_in_progress"));
        if (live && swaps.size() > account.live_transfers) {
            return fail("no_live_transfers");
        }
        if (!"1".equals(r.get("confirm"))) {
            message.append("Budget left: ").append(budget).append("M.");
            if (live) {
                message.append("\nLive transfers left: ").append(account.live_transfers - swaps.size()).append('.');
            }
            return ok("message", message.toString());
        }
        for (Integer[] swap : swaps) {
            if (swap[0].equals(account.captain)) {
                account.captain = swap[1];
            }
            if (swap[0].equals(account.vice_captain)) {
                account.vice_captain = swap[1];
            }
        }
        account.squad = squad;
        account.budget = budget;
        account.transfers_total += swaps.size();
        account.transfers_week += swaps.size();
        if (live) {
            account.live_transfers -= swaps.size();
        }
        return ok();
    }

    /** A player's round figures: event type → count (no events: he didn't play). */
    private static Map<String, Integer> figures(State state, State.PlayerRec player, State.Round round) {
        Map<String, Integer> figures = new LinkedHashMap<>();
        for (List<Object> event : state.events(player.id, round)) {
            figures.merge((String) event.get(0), ((Number) event.get(1)).intValue(), Integer::sum);
        }
        return figures;
    }

    private static String count(Map<String, Integer> figures, String type) {
        return String.valueOf(figures.getOrDefault(type, 0));
    }

    static final String[] ROUND_FIGURES = {"minutes_played", "starter", "subbed_on", "goals", "penalty_goals",
            "penalty_misses", "penalty_saves", "penalty_won", "penalty_fault", "assists", "yellow_cards", "red_cards",
            "own_goals", "clean_sheets", "three_conceded", "saves", "victory"};

    static final String[] PROFILE_FIGURES = {"minutes_played", "goals", "penalty_goals", "assists", "yellow_cards",
            "red_cards", "clean_sheets", "penalty_saves", "victory"};

    /** player.php: the profile (season figures), the club's fixtures (played first) and the history per played round. */
    static Map<String, Object> playerDetails(State state, State.PlayerRec player) {
        String club = state.club(player.club).name;
        Map<String, Integer> season = new LinkedHashMap<>();
        List<Map<String, Object>> history = new ArrayList<>();
        int total = 0;
        int picked = 0;
        for (State.Account account : state.accounts) {
            picked += account.squad.containsValue(player.id) ? 1 : 0;
        }
        for (State.Round round : state.playedRounds()) {
            Map<String, Integer> figures = figures(state, player, round);
            figures.forEach((type, n) -> season.merge(type, n, Integer::sum));
            int points = state.points(player.id, round);
            total += points;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("player_id", String.valueOf(player.id));
            row.put("round", round.round);
            row.put("team", club);
            row.put("pts_week", String.valueOf(points));
            row.put("pts_total", String.valueOf(total));
            row.put("picked_by", String.valueOf(picked));
            for (String type : ROUND_FIGURES) {
                row.put("round_" + type, count(figures, type));
            }
            history.add(row);
        }
        List<Map<String, Object>> played = new ArrayList<>();
        List<Map<String, Object>> upcoming = new ArrayList<>();
        for (State.Round round : state.rounds) {
            for (State.Fixture fixture : round.fixtures) {
                if (fixture.home.equals(player.club) || fixture.away.equals(player.club)) {
                    ("1".equals(fixture.played) ? played : upcoming).add(StatsApi.fixtureJson(state, fixture, round));
                }
            }
        }
        played.addAll(upcoming);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("id", String.valueOf(player.id));
        profile.put("name", player.name);
        profile.put("team", club);
        profile.put("position", player.position);
        profile.put("form", String.valueOf(state.form(player.id)));
        profile.put("fitness", fitness(state, player));
        profile.put("current_value", String.valueOf(player.value));
        profile.put("starting_value", String.valueOf(player.value));
        profile.put("pts_total", String.valueOf(total));
        for (String type : PROFILE_FIGURES) {
            profile.put(type, count(season, type));
        }
        return ok("profile", profile, "fixtures", played, "history", history);
    }

    /** "Suspended" after a red card in the last played round, else "Fit". */
    static String fitness(State state, State.PlayerRec player) {
        List<State.Round> played = state.playedRounds();
        if (!played.isEmpty() && figures(state, player, played.get(played.size() - 1)).containsKey("red_cards")) {
            return "Suspended";
        }
        return "Fit";
    }
}
