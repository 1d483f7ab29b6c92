/*
 * Stand-in server endpoints for the stats screens (see FantasyServer): statsplayer, statsteam, teamsearch, club,
 * matchcenter, match. Every figure is computed from the State: the played rounds' fixtures and player events.
 */
package com.dordenex.footballfantasy.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.dordenex.footballfantasy.server.FantasyServer.fail;
import static com.dordenex.footballfantasy.server.FantasyServer.ok;

class StatsApi {

    /** The event counts a club player row and a match row show (ClubPlayer / ResultPlayerHistory). */
    private static final String[] COUNTS = {"starter", "subbed_on", "minutes_played", "goals", "penalty_goals",
            "penalty_misses", "penalty_saves", "penalty_won", "penalty_fault", "assists", "own_goals", "yellow_cards",
            "red_cards", "clean_sheets", "saves"};

    static void register(FantasyServer server) {
        State state = server.state;
        server.on("statsplayer.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.PlayerRec player : state.players) {
                list.add(playerStat(state, player));
            }
            return ok("player_stats_list", list);
        });
        server.on("statsteam.php", r -> {
            List<Map<String, Object>> rows = teamStats(state, r.get("sort_by"), r.get("sort_order"), null);
            int start = Math.max(1, r.getInt("listing_start", 1)) - 1;
            int length = Math.max(0, r.getInt("listing_length", 50));
            int end = Math.min(rows.size(), start + length);
            return ok("team_stats_list", start >= end ? new ArrayList<>() : new ArrayList<>(rows.subList(start, end)));
        });
        server.on("teamsearch.php", r -> ok("team_stats_list",
                teamStats(state, r.get("sort_by"), r.get("sort_order"), r.get("search_term").trim())));
        server.on("club.php", r -> {
            State.Club club = state.club(r.get("club_id"));
            return club == null ? fail("invalid_club") : club(state, club);
        });
        server.on("matchcenter.php", r -> {
            State.Round round = state.round(r.get("round"));
            if (round == null) {
                return fail("invalid_round");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Fixture fixture : round.fixtures) {
                list.add(fixtureJson(state, fixture, round));
            }
            // rows of one date stay together (the app puts a date header over each run)
            list.sort(Comparator.comparing((Map<String, Object> f) -> sortableDate((String) f.get("date")))
                    .thenComparing(f -> (String) f.get("time")));
            return ok("fixtures_by_round", list);
        });
        server.on("match.php", r -> match(state, r.get("match_id")));
    }

    // ---- players ----

    /** A player's count of one event type over the played rounds. */
    static int count(State state, int playerId, String type) {
        int total = 0;
        for (State.Round round : state.playedRounds()) {
            total += count(state.events(playerId, round), type);
        }
        return total;
    }

    static int count(List<List<Object>> events, String type) {
        int total = 0;
        for (List<Object> event : events) {
            if (type.equals(event.get(0))) {
                total += ((Number) event.get(1)).intValue();
            }
        }
        return total;
    }

    private static Map<String, Object> playerStat(State state, State.PlayerRec player) {
        List<State.Round> played = state.playedRounds();
        int picked = 0, teams = 0;
        for (State.Account account : state.accounts) {
            if (account.team_complete) {
                teams++;
                picked += account.squad.containsValue(player.id) ? 1 : 0;
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", player.id);
        json.put("name", player.name);
        json.put("team", state.club(player.club).name);
        json.put("position", player.position);
        json.put("current_value", String.valueOf(player.value));
        json.put("goals", count(state, player.id, "goals"));
        json.put("assists", count(state, player.id, "assists"));
        json.put("form", state.form(player.id));
        json.put("pts_total", state.totalPoints(player.id));
        json.put("pts_week", played.isEmpty() ? 0 : state.points(player.id, played.get(played.size() - 1)));
        json.put("picked_by", teams == 0 ? "0" : String.valueOf(Math.round(100.0 * picked / teams)));
        return json;
    }

    // ---- teams ----

    /** The complete teams (whose name contains term, when given) sorted by sort_by and sort_order. */
    private static List<Map<String, Object>> teamStats(State state, String sortBy, String sortOrder, String term) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Account account : state.ranking()) {
            if (term != null && !account.team_name.toLowerCase(Locale.ENGLISH).contains(term.toLowerCase(Locale.ENGLISH))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", account.id);
            row.put("manager_id", account.id);
            row.put("team_name", account.team_name);
            row.put("real_name", account.real_name);
            row.put("pts_total", String.valueOf(state.teamTotal(account)));
            row.put("pts_week", String.valueOf(state.teamWeek(account)));
            rows.add(row);
        }
        Comparator<Map<String, Object>> order;
        if ("team_name".equals(sortBy)) {
            order = Comparator.comparing(row -> ((String) row.get("team_name")).toLowerCase(Locale.ENGLISH));
        } else {
            String key = "pts_week".equals(sortBy) ? "pts_week" : "pts_total";
            order = Comparator.comparingInt(row -> Integer.parseInt((String) row.get(key)));
        }
        if ("desc".equals(sortOrder)) {
            order = order.reversed();
        }
        rows.sort(order); // stable: equal rows keep their ranking order
        return rows;
    }

    // ---- clubs ----

    /** One club's row of the league table, from the played fixtures. */
    private static Map<String, Object> standing(State state, State.Club club) {
        int[] n = new int[7]; // played, wins, draws, losses, scored, conceded, points
        for (State.Round round : state.playedRounds()) {
            for (State.Fixture f : round.fixtures) {
                boolean home = f.home.equals(club.id);
                if (!"1".equals(f.played) || (!home && !f.away.equals(club.id))) {
                    continue;
                }
                int scored = home ? f.homegoals : f.awaygoals, conceded = home ? f.awaygoals : f.homegoals;
                n[0]++;
                n[scored > conceded ? 1 : scored == conceded ? 2 : 3]++;
                n[4] += scored;
                n[5] += conceded;
            }
        }
        n[6] = 3 * n[1] + n[2];
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", club.id);
        info.put("team", club.name);
        info.put("played", String.valueOf(n[0]));
        info.put("wins", String.valueOf(n[1]));
        info.put("draws", String.valueOf(n[2]));
        info.put("losses", String.valueOf(n[3]));
        info.put("goals_scored", String.valueOf(n[4]));
        info.put("goals_conc", String.valueOf(n[5]));
        info.put("pts", String.valueOf(n[6]));
        return info;
    }

    private static int num(Map<String, Object> row, String key) {
        return Integer.parseInt((String) row.get(key));
    }

    private static Map<String, Object> club(State state, State.Club club) {
        // the table: points, then goal difference, then goals scored
        List<Map<String, Object>> table = new ArrayList<>();
        for (State.Club each : state.clubs) {
            table.add(standing(state, each));
        }
        table.sort(Comparator.comparingInt((Map<String, Object> row) -> -num(row, "pts"))
                .thenComparingInt(row -> num(row, "goals_conc") - num(row, "goals_scored"))
                .thenComparingInt(row -> -num(row, "goals_scored")));
        Map<String, Object> standing = null;
        for (int i = 0; i < table.size(); i++) {
            table.get(i).put("position", String.valueOf(i + 1));
            if (club.id.equals(table.get(i).get("id"))) {
                standing = table.get(i);
            }
        }
        Map<String, Object> teaminfo = new LinkedHashMap<>();
        teaminfo.put("id", club.id);
        teaminfo.put("team_name", club.name);
        teaminfo.put("standinginfo", standing);

        List<Map<String, Object>> players = new ArrayList<>();
        List<State.PlayerRec> clubPlayers = new ArrayList<>();
        for (State.PlayerRec player : state.players) {
            if (player.club.equals(club.id)) {
                clubPlayers.add(player);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(player.id));
                row.put("name", player.name);
                row.put("position", player.position);
                row.put("current_value", String.valueOf(player.value));
                row.put("pts_total", String.valueOf(state.totalPoints(player.id)));
                for (String type : COUNTS) {
                    row.put(type, String.valueOf(count(state, player.id, type)));
                }
                players.add(row);
            }
        }

        // in form: the five best forms of the club
        clubPlayers.sort(Comparator.comparingDouble((State.PlayerRec p) -> -state.form(p.id)));
        List<Map<String, Object>> inForm = new ArrayList<>();
        for (State.PlayerRec player : clubPlayers.subList(0, Math.min(5, clubPlayers.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(player.id));
            row.put("shirt", player.shirt);
            row.put("position", player.position);
            row.put("name", player.name);
            row.put("form", String.valueOf(state.form(player.id)));
            inForm.add(row);
        }

        List<Map<String, Object>> upcoming = new ArrayList<>();
        for (State.Round round : state.rounds) {
            for (State.Fixture f : round.fixtures) {
                if (!"1".equals(f.played) && (f.home.equals(club.id) || f.away.equals(club.id))) {
                    upcoming.add(fixtureJson(state, f, round));
                }
            }
        }
        return ok("teaminfo", teaminfo, "all_players", players, "in_form_players", inForm,
                "upcoming_fixtures", upcoming);
    }

    /** A fixture as Result / Fixture read it: club names, goals only once played. */
    static Map<String, Object> fixtureJson(State state, State.Fixture f, State.Round round) {
        boolean played = "1".equals(f.played);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", f.id);
        json.put("round", round.round);
        json.put("date", f.date);
        json.put("time", f.time);
        json.put("hometeam", state.club(f.home).name);
        json.put("awayteam", state.club(f.away).name);
        json.put("homegoals", played ? String.valueOf(f.homegoals) : "");
        json.put("awaygoals", played ? String.valueOf(f.awaygoals) : "");
        json.put("played", played ? "1" : "0");
        return json;
    }

    /** "MM/dd/yyyy" as "yyyyMMdd", so dates sort in order. */
    private static String sortableDate(String date) {
        String[] p = date.split("/");
        return p.length == 3 ? p[2] + p[0] + p[1] : date;
    }

    // ---- one match ----

    private static Map<String, Object> match(State state, String matchId) {
        for (State.Round round : state.rounds) {
            for (State.Fixture f : round.fixtures) {
                if (f.id.equals(matchId)) {
                    if (!"1".equals(f.played)) {
                        return fail("match_not_played");
                    }
                    Map<String, Object> match = fixtureJson(state, f, round);
                    List<Map<String, Object>> homeStarters = new ArrayList<>(), homeSubs = new ArrayList<>();
                    List<Map<String, Object>> awayStarters = new ArrayList<>(), awaySubs = new ArrayList<>();
                    lineUp(state, round, f.home, homeStarters, homeSubs);
                    lineUp(state, round, f.away, awayStarters, awaySubs);
                    return ok("match", match, "home_starters", homeStarters, "away_starters", awayStarters,
                            "home_subs", homeSubs, "away_subs", awaySubs);
                }
            }
        }
        return fail("invalid_match");
    }

    /** A club's players who started or came on in a round, goalkeeper first, then D, M, S. */
    private static void lineUp(State state, State.Round round, String clubId, List<Map<String, Object>> starters,
                               List<Map<String, Object>> subs) {
        List<State.PlayerRec> players = new ArrayList<>();
        for (State.PlayerRec player : state.players) {
            if (player.club.equals(clubId)) {
                players.add(player);
            }
        }
        players.sort(Comparator.comparingInt(p -> "GDMS".indexOf(p.position)));
        for (State.PlayerRec player : players) {
            List<List<Object>> events = state.events(player.id, round);
            boolean starter = count(events, "starter") > 0;
            if (!starter && count(events, "subbed_on") == 0) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("position", player.position);
            row.put("name", player.name);
            row.put("round_minutes_played", String.valueOf(count(events, "minutes_played")));
            for (String type : new String[]{"goals", "penalty_goals", "penalty_misses", "penalty_saves",
                    "penalty_won", "penalty_fault", "assists", "yellow_cards", "red_cards", "own_goals"}) {
                row.put("round_" + type, String.valueOf(count(events, type)));
            }
            (starter ? starters : subs).add(row);
        }
    }
}
