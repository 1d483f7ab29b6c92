/*
 * Stand-in server endpoints for leagues (see FantasyServer): createleague, leaguedetails, joinleague, member_leagues,
 * leaveleague, league, bootplayer, viewinvites, cancelinvite, deleteleague, h2hmatchcenter, leaguelist.
 * A league's standings are the points its members' teams score in the played rounds from its starting round to its
 * final round; a head-to-head league also pairs its members each round (a double round robin over the join order,
 * repeated until the season ends) and ranks them by wins (3 points) and draws (1 point).
 */
package com.dordenex.footballfantasy.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static com.dordenex.footballfantasy.server.FantasyServer.fail;
import static com.dordenex.footballfantasy.server.FantasyServer.ok;

class LeagueApi {

    /** Words a league name may not contain (answered with rude_league_name). */
    static final List<String> RUDE_WORDS = Arrays.asList("fuck", "shit", "cunt", "bitch", "bastard", "asshole", "wanker", "dick");

    private static final Random CODES = new Random();

    static void register(FantasyServer server) {
        State state = server.state;
        server.on("createleague.php", r -> r.caller == null ? fail("invalid_token") : create(state, r));
        server.on("leaguedetails.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            State.League league = byCode(state, r.get("league_code"));
            if (league == null) {
                return fail("invalid_league_code");
            }
            Map<String, Object> details = leagueJson(state, league, false);
            details.put("member_already", league.members.contains(r.caller.id) ? 1 : 0);
            return ok("leaguedetails", details);
        });
        server.on("joinleague.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            State.League league = byCode(state, r.get("code"));
            if (league == null) {
                return fail("invalid_league_code");
            }
            String error = join(state, league, r.caller);
            return error == null ? ok() : fail(error);
        });
        server.on("member_leagues.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            List<Map<String, Object>> leagues = new ArrayList<>();
            for (State.League league : state.leagues) {
                if (league.members.contains(r.caller.id)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("league_id", league.id);
                    row.put("league_name", league.name);
                    row.put("standing", String.valueOf(standing(state, league, r.caller.id)));
                    row.put("members", String.valueOf(league.members.size()));
                    row.put("type", league.type);
                    row.put("admin_id", league.admin_id);
                    row.put("starting_round", league.starting_round);
                    leagues.add(row);
                }
            }
            return ok("leagues", leagues);
        });
        server.on("leaveleague.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            State.League league = byId(state, r.get("league_id"));
            if (league == null || !league.members.contains(r.caller.id)) {
                return fail("not_league_member");
            }
            if (league.admin_id.equals(r.caller.id)) {
                return fail("league_admin_cannot_leave");
            }
            // Once a paid or head-to-head league is under way its prize fund and fixtures are fixed.
            if (started(state, league) && (fee(league) > 0 || "h2h".equals(league.type))) {
                return fail("league_leave_too_late");
            }
            remove(state, league, r.caller);
            return ok();
        });
        server.on("league.php", r -> {
            State.League league = byId(state, r.get("league_id"));
            if (r.caller == null) {
                return fail("invalid_token");
            }
            if (league == null) {
                return fail("invalid_league");
            }
            // The first call asks for ("1", "100"), the next pages for ("101", "200") ...: the second number is
            // the last rank wanted when it is past the first, else a count. A page holds at most 100 members.
            int first = Math.max(1, r.getInt("listing_start", 1)), length = r.getInt("listing_length", 100);
            int last = Math.min(length >= first ? length : first + length - 1, first + 99);
            List<Map<String, Object>> ranked = standings(state, league);
            Map<String, Object> json = leagueJson(state, league, league.admin_id.equals(r.caller.id));
            json.put("prize_fund", String.valueOf(fee(league) * league.members.size()));
            json.put("members", new ArrayList<>(ranked.subList(Math.min(first - 1, ranked.size()), Math.min(last, ranked.size()))));
            return ok("league", json);
        });
        server.on("bootplayer.php", r -> {
            State.League league = adminLeague(state, r);
            if (league == null) {
                return fail("not_league_admin");
            }
            State.Account member = state.byId(r.get("member_id"));
            if (member == null || !league.members.contains(member.id)) {
                return fail("not_league_member");
            }
            if (member == r.caller) {
                return fail("cannot_boot_yourself");
            }
            remove(state, league, member);
            state.notify(member.id, "You were removed from the league <b>" + league.name + "</b> by its admin.");
            return ok();
        });
        server.on("viewinvites.php", r -> {
            State.League league = adminLeague(state, r);
            if (league == null) {
                return fail("not_league_admin");
            }
            List<Map<String, Object>> invites = new ArrayList<>();
            for (State.LeagueInvite invite : state.invites) {
                if (invite.league_id.equals(league.id)) {
                    State.Account invited = state.byId(invite.member_id);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", invite.id);
                    row.put("league_id", invite.league_id);
                    row.put("member_id", invite.member_id);
                    row.put("invited_on", invite.invited_on);
                    row.put("real_name", invited == null ? null : invited.real_name);
                    invites.add(row);
                }
            }
            return ok("invites", invites);
        });
        server.on("cancelinvite.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            for (State.LeagueInvite invite : state.invites) {
                if (invite.id.equals(r.get("invite_id"))) {
                    State.League league = byId(state, invite.league_id);
                    if (league != null && !league.admin_id.equals(r.caller.id)) {
                        return fail("not_league_admin");
                    }
                    dropInvite(state, invite);
                    return ok();
                }
            }
            return fail("invalid_invite");
        });
        server.on("deleteleague.php", r -> {
            State.League league = adminLeague(state, r);
            if (league == null) {
                return fail("not_league_admin");
            }
            for (String id : new ArrayList<>(league.members)) {
                State.Account member = state.byId(id);
                if (member != null && member != r.caller) {
                    state.notify(id, "The league <b>" + league.name + "</b> was deleted by its admin.");
                }
                if (member != null) {
                    remove(state, league, member);
                }
            }
            for (State.LeagueInvite invite : new ArrayList<>(state.invites)) {
                if (invite.league_id.equals(league.id)) {
                    dropInvite(state, invite);
                }
            }
            state.leagues.remove(league);
            return ok();
        });
        // Sent without an access token: the pairings of a round are public.
        server.on("h2hmatchcenter.php", r -> {
            State.League league = byId(state, r.get("league_id"));
            if (league == null || !"h2h".equals(league.type)) {
                return fail("invalid_league");
            }
            int round = r.getInt("round", 0);
            if (round < Integer.parseInt(league.starting_round) || league.members.size() < 2) {
                return fail("no_matches_this_round");
            }
            State.Round played = state.round(String.valueOf(round));
            boolean isPlayed = played != null && state.playedRounds().contains(played);
            List<Map<String, Object>> matches = new ArrayList<>();
            for (String[] pair : pairings(league, round)) {
                Map<String, Object> match = new LinkedHashMap<>();
                for (int side = 0; side < 2; side++) {
                    State.Account team = pair[side] == null ? null : state.byId(pair[side]);
                    match.put("team" + (side + 1), pair[side]);
                    match.put("team" + (side + 1) + "name", team == null ? null : team.team_name);
                    match.put("team" + (side + 1) + "pts", team == null ? null
                            : isPlayed ? String.valueOf(roundPoints(state, team, played)) : "-");
                }
                matches.add(match);
            }
            return ok("h2h_fixtures_by_round", matches);
        });
        server.on("leaguelist.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            String type = r.get("type");
            if (!"classic".equals(type) && !"h2h".equals(type)) {
                return fail("invalid_league_type");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.League league : state.leagues) {
                if (league.type.equals(type)) {
                    list.add(leagueJson(state, league, false));
                }
            }
            return ok("leaguelist", list);
        });
    }

    // ---- create, join, leave ----

    private static Map<String, Object> create(State state, FantasyServer.Request r) {
        String type = r.get("type"), name = r.get("name").trim();
        if (!"classic".equals(type) && !"h2h".equals(type)) {
            return fail("invalid_league_type");
        }
        if (!name.matches(".*\\p{L}.*")) {
            return fail("invalid_league_name");
        }
        String lower = name.toLowerCase(Locale.ENGLISH);
        for (String word : RUDE_WORDS) {
            if (lower.contains(word)) {
                return fail("rude_league_name");
            }
        }
        int fee = Math.max(0, r.getInt("fee", 0));
        if (r.caller.coins < fee) {
            return fail("not_enough_coins");
        }
        // A league starts with the next round to be played and lasts "length" rounds (0 = the rest of the season);
        // a head-to-head league has no duration picker and runs to the end of the season.
        int total = Integer.parseInt(state.config.get("total_rounds"));
        int start = Integer.parseInt(state.config.get("current_round")) + ("1".equals(state.config.get("round_in_progress")) ? 1 : 0);
        int length = r.getInt("length", 0);
        State.League league = new State.League();
        league.id = state.nextSeq();
        league.code = newCode(state);
        league.name = name;
        league.type = type;
        league.length = String.valueOf(length);
        league.fee = String.valueOf(fee);
        league.admin_id = r.caller.id;
        league.starting_round = String.valueOf(start);
        league.final_round = String.valueOf("classic".equals(type) && length > 0 ? Math.min(total, start + length - 1) : total);
        state.leagues.add(league);
        join(state, league, r.caller);
        return ok("code", league.code);
    }

    /**
     * Adds an account to a league, charging its entry fee; answers the error key, or null when it joined.
     * (Shared: accepting an invitation joins the same way.)
     */
    static String join(State state, State.League league, State.Account account) {
        if (league.members.contains(account.id)) {
            return "already_league_member";
        }
        if ("h2h".equals(league.type) && started(state, league)) {
            return "league_already_started";
        }
        if (account.coins < fee(league)) {
            return "not_enough_coins";
        }
        account.coins -= fee(league);
        league.members.add(account.id);
        state.invites.removeIf(invite -> invite.league_id.equals(league.id) && invite.member_id.equals(account.id));
        return null;
    }

    /** Takes an account out of a league; before the league starts its entry fee is paid back. */
    private static void remove(State state, State.League league, State.Account account) {
        if (league.members.remove(account.id) && !started(state, league)) {
            account.coins += fee(league);
        }
    }

    /** Withdraws an invitation; it no longer counts among the member's unread invites. */
    private static void dropInvite(State state, State.LeagueInvite invite) {
        state.invites.remove(invite);
        State.Account invited = state.byId(invite.member_id);
        if (invited != null && invited.new_inviteschallenges > 0) {
            invited.new_inviteschallenges--;
        }
    }

    // ---- look-ups ----

    static State.League byId(State state, String id) {
        for (State.League league : state.leagues) {
            if (league.id.equals(id)) {
                return league;
            }
        }
        return null;
    }

    private static State.League byCode(State state, String code) {
        for (State.League league : state.leagues) {
            if (league.code.equalsIgnoreCase(code.trim())) {
                return league;
            }
        }
        return null;
    }

    /** The league of the request's league_id when the caller runs it, else null. */
    private static State.League adminLeague(State state, FantasyServer.Request r) {
        State.League league = byId(state, r.get("league_id"));
        return r.caller == null || league == null || !league.admin_id.equals(r.caller.id) ? null : league;
    }

    private static String newCode(State state) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(CODES.nextInt(letters.length())));
            }
            if (byCode(state, code.toString()) == null) {
                return code.toString();
            }
        }
    }

    static int fee(State.League league) {
        try {
            return Integer.parseInt(league.fee);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the league's starting round is under way or played. */
    static boolean started(State state, State.League league) {
        int start = Integer.parseInt(league.starting_round), current = Integer.parseInt(state.config.get("current_round"));
        return start < current || (start == current && "1".equals(state.config.get("round_in_progress")));
    }

    // ---- points and standings ----

    /** The played rounds the league counts, oldest first. */
    private static List<State.Round> leagueRounds(State state, State.League league) {
        List<State.Round> list = new ArrayList<>();
        for (State.Round round : state.playedRounds()) {
            int number = Integer.parseInt(round.round);
            if (number >= Integer.parseInt(league.starting_round) && number <= Integer.parseInt(league.final_round)) {
                list.add(round);
            }
        }
        return list;
    }

    /** A team's points in one round, 0 for a round before it took part. */
    private static int roundPoints(State state, State.Account team, State.Round round) {
        return state.teamRounds(team).contains(round) ? state.teamPoints(team, round) : 0;
    }

    /** The league's members ranked, as the app's LeagueMember reads them. */
    static List<Map<String, Object>> standings(State state, State.League league) {
        List<State.Round> rounds = leagueRounds(state, league);
        List<State.Round> earlier = rounds.isEmpty() ? rounds : rounds.subList(0, rounds.size() - 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<int[]> now = new ArrayList<>(), before = new ArrayList<>();
        for (String id : league.members) {
            State.Account team = state.byId(id);
            if (team == null) {
                continue;
            }
            int[] row = tally(state, league, team, rounds);
            row[0] = rows.size();
            int[] previous = rounds.isEmpty() ? row : tally(state, league, team, earlier);
            previous[0] = rows.size();
            now.add(row);
            before.add(previous);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", team.id);
            json.put("member_id", team.id);
            json.put("team_name", team.team_name);
            json.put("real_name", team.real_name);
            json.put("country_id", team.country_id);
            json.put("name", countryName(state, team.country_id));
            json.put("pts_total", String.valueOf(row[2]));
            json.put("pts_week", String.valueOf(rounds.isEmpty() ? 0 : roundPoints(state, team, rounds.get(rounds.size() - 1))));
            json.put("won", String.valueOf(row[3]));
            json.put("drew", String.valueOf(row[4]));
            json.put("lost", String.valueOf(row[5]));
            json.put("goal_diff", String.valueOf(row[6]));
            json.put("h2h_pts_total", String.valueOf(row[1]));
            rows.add(json);
        }
        int[] rankNow = ranks(now), rankBefore = ranks(before);
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("standing", String.valueOf(rankNow[i]));
            rows.get(i).put("standing_prev", String.valueOf(rankBefore[i]));
        }
        List<Map<String, Object>> ranked = new ArrayList<>(rows);
        ranked.sort(Comparator.comparingInt(row -> Integer.parseInt((String) row.get("standing"))));
        return ranked;
    }

    /**
     * A member's figures over some rounds: [-, league points, points, won, drew, lost, points difference]. League
     * points are the points in a classic league, 3 a win and 1 a draw in a head-to-head one.
     */
    private static int[] tally(State state, State.League league, State.Account team, List<State.Round> rounds) {
        int[] row = new int[7];
        for (State.Round round : rounds) {
            int points = roundPoints(state, team, round);
            row[2] += points;
            String opponent = "h2h".equals(league.type) ? opponent(league, Integer.parseInt(round.round), team.id) : null;
            if (opponent != null && state.byId(opponent) != null) {
                int theirs = roundPoints(state, state.byId(opponent), round);
                row[points > theirs ? 3 : points == theirs ? 4 : 5]++;
                row[6] += points - theirs;
                row[1] += points > theirs ? 3 : points == theirs ? 1 : 0;
            }
        }
        if ("classic".equals(league.type)) {
            row[1] = row[2];
        }
        return row;
    }

    /** Rank of each row (1 = best): by league points, then points, then join order. */
    private static int[] ranks(List<int[]> rows) {
        List<int[]> order = new ArrayList<>(rows);
        order.sort(Comparator.comparingInt((int[] row) -> -row[1]).thenComparingInt(row -> -row[2]).thenComparingInt(row -> row[0]));
        int[] ranks = new int[rows.size()];
        for (int i = 0; i < order.size(); i++) {
            ranks[order.get(i)[0]] = i + 1;
        }
        return ranks;
    }

    static int standing(State state, State.League league, String memberId) {
        for (Map<String, Object> row : standings(state, league)) {
            if (memberId.equals(row.get("id"))) {
                return Integer.parseInt((String) row.get("standing"));
            }
        }
        return 0;
    }

    private static String countryName(State state, String countryId) {
        for (List<String> country : state.countries) {
            if (country.get(0).equals(countryId)) {
                return country.get(1);
            }
        }
        return null;
    }

    /**
     * A classic league's rating: its place among the classic leagues by the average league points of their members
     * (best first); "0" while its members have no points.
     */
    private static String rating(State state, State.League league) {
        double average = averagePoints(state, league);
        if (average <= 0) {
            return "0";
        }
        int better = 0;
        for (State.League other : state.leagues) {
            if (other.type.equals(league.type) && averagePoints(state, other) > average) {
                better++;
            }
        }
        return String.valueOf(better + 1);
    }

    private static double averagePoints(State state, State.League league) {
        List<Map<String, Object>> rows = standings(state, league);
        double sum = 0;
        for (Map<String, Object> row : rows) {
            sum += Integer.parseInt((String) row.get("pts_total"));
        }
        return rows.isEmpty() ? 0 : sum / rows.size();
    }

    /** The league as the app's League / LeagueDetails / LeagueInfoComplete read it (the join code for its admin). */
    private static Map<String, Object> leagueJson(State state, State.League league, boolean withCode) {
        State.Account admin = state.byId(league.admin_id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", league.id);
        json.put("admin_id", league.admin_id);
        json.put("admin_name", admin == null ? null : admin.real_name);
        json.put("league_name", league.name);
        json.put("league_code", withCode ? league.code : null);
        json.put("type", league.type);
        json.put("entry_fee", String.valueOf(fee(league)));
        json.put("starting_round", league.starting_round);
        json.put("final_round", league.final_round);
        json.put("members", String.valueOf(league.members.size()));
        json.put("league_rating", "classic".equals(league.type) ? rating(state, league) : "0");
        return json;
    }

    // ---- head-to-head pairings ----

    /**
     * The pairs of a round: the members in join order (and a free slot when their number is odd) play each other
     * once in each half of a double round robin (the circle method), repeated until the season ends.
     */
    static List<String[]> pairings(State.League league, int round) {
        List<String> slots = new ArrayList<>(league.members);
        if (slots.size() % 2 == 1) {
            slots.add(null);
        }
        List<String[]> pairs = new ArrayList<>();
        int size = slots.size(), index = round - Integer.parseInt(league.starting_round);
        if (size < 2 || index < 0) {
            return pairs;
        }
        int turn = index % (size - 1);
        boolean secondHalf = (index / (size - 1)) % 2 == 1;
        List<String> circle = new ArrayList<>();
        circle.add(slots.get(0));
        List<String> rest = new ArrayList<>(slots.subList(1, size));
        Collections.rotate(rest, turn);
        circle.addAll(rest);
        for (int i = 0; i < size / 2; i++) {
            String home = circle.get(i), away = circle.get(size - 1 - i);
            if (home == null) {
                home = away;
                away = null;
            }
            pairs.add(secondHalf && away != null ? new String[]{away, home} : new String[]{home, away});
        }
        return pairs;
    }

    /** The member a team meets in a round, null when it is free. */
    private static String opponent(State.League league, int round, String memberId) {
        for (String[] pair : pairings(league, round)) {
            if (memberId.equals(pair[0])) {
                return pair[1];
            }
            if (memberId.equals(pair[1])) {
                return pair[0];
            }
        }
        return null;
    }
}
