/*
 * Stand-in server endpoints for standings groups, another team's screen and 1-on-1 challenges (see FantasyServer):
 * group, team, challengemember, inviteplayer, 1on1list, oneononematch.
 */
package com.dordenex.footballfantasy.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordenex.footballfantasy.server.FantasyServer.fail;
import static com.dordenex.footballfantasy.server.FantasyServer.ok;

class GroupApi {

    /** The groups group.php lists; "basic" is the same group as "full_premium" (the caller's account type). */
    static final List<String> GROUPS = Arrays.asList("overall", "round_joined", "full_premium", "basic", "country", "fans");

    static void register(FantasyServer server) {
        State state = server.state;
        server.on("group.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            if (!GROUPS.contains(r.get("group_id"))) {
                return fail("invalid_group");
            }
            return ok("group", standings(state, r.caller, r.get("group_id"), r.get("group_item"),
                    Math.max(1, r.getInt("listing_start", 1)), r.getInt("listing_length", 100)));
        });
        server.on("team.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            State.Account team = state.byId(r.get("team_id"));
            if (team == null || !team.team_complete) {
                return fail("invalid_team");
            }
            return ok("team", state.teamJson(team), "invitable_leagues", invitableLeagues(state, r.caller, team),
                    "leagues_short_info", leaguesShortInfo(state, team));
        });
        server.on("challengemember.php", r -> r.caller == null ? fail("invalid_token") : challenge(state, r));
        server.on("inviteplayer.php", r -> r.caller == null ? fail("invalid_token") : invite(state, r));
        server.on("1on1list.php", r -> r.caller == null ? fail("invalid_token") : ok("list", matches(state, r.caller)));
        server.on("oneononematch.php", r -> {
            State.OneOnOne match = oneOnOne(state, r.get("match_id"));
            if (match == null || state.byId(match.team1) == null || state.byId(match.team2) == null) {
                return fail("match_not_found");
            }
            State.Round round = state.round(match.round);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("round", match.round);
            json.put("bet_amount", String.valueOf(match.bet_amount));
            json.put("team1", side(state, state.byId(match.team1), round));
            json.put("team2", side(state, state.byId(match.team2), round));
            return ok("match_1vs1", json);
        });
    }

    // ---- standings groups ----

    /**
     * The rows of a group from rank `first` on, ranked by points (ties by id, as State.groupStanding). The group is
     * the caller's own unless group_item names another round joined, country or favourite club. Each row carries
     * the pair of standings (now and before the last played round) that the list reads for that group.
     */
    static List<Map<String, Object>> standings(State state, State.Account caller, String groupId, String item, int first, int length) {
        String kind = "basic".equals(groupId) ? "full_premium" : groupId;
        State.Account model = new State.Account();
        model.starting_round = caller.starting_round;
        model.account_type = caller.account_type;
        model.country_id = caller.country_id;
        model.favteam_id = caller.favteam_id;
        if (!item.isEmpty()) {
            if ("round_joined".equals(kind)) {
                model.starting_round = item;
            } else if ("country".equals(kind)) {
                model.country_id = item;
            } else if ("fans".equals(kind)) {
                model.favteam_id = item;
            }
        }
        List<State.Account> members = state.group(kind, model);
        List<State.Round> played = state.playedRounds();
        // each member's points after each played round
        List<int[]> totals = new ArrayList<>();
        for (State.Account member : members) {
            int[] running = new int[Math.max(1, played.size())];
            List<State.Round> rounds = state.teamRounds(member);
            for (int k = 0, sum = 0; k < played.size(); k++) {
                sum += rounds.contains(played.get(k)) ? state.teamPoints(member, played.get(k)) : 0;
                running[k] = sum;
            }
            totals.add(running);
        }
        int last = Math.max(0, played.size() - 1), before = Math.max(0, played.size() - 2);
        List<int[]> places = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            places.add(new int[]{i, place(members, totals, i, last), place(members, totals, i, before)});
        }
        places.sort(Comparator.comparingInt(p -> p[1]));
        String prefix = "round_joined".equals(kind) ? "joined_" : "country".equals(kind) ? "country_"
                : "fans".equals(kind) ? "favteam_" : "premium_";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = first - 1; i >= 0 && i < places.size() && i < first - 1 + length; i++) {
            int[] place = places.get(i);
            State.Account member = members.get(place[0]);
            State.Club club = state.club(member.favteam_id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", member.id);
            row.put("team_name", member.team_name);
            row.put("real_name", member.real_name);
            row.put("country_id", member.country_id);
            row.put("country", countryName(state, member.country_id));
            row.put("favteam_id", member.favteam_id);
            row.put("favorite_team", club == null ? "" : club.name);
            row.put("pts_total", String.valueOf(totals.get(place[0])[last]));
            row.put("pts_week", String.valueOf(state.teamWeek(member)));
            row.put(prefix + "prev_standing", String.valueOf(place[2]));
            row.put(prefix + "current_standing", String.valueOf(place[1]));
            rows.add(row);
        }
        return rows;
    }

    /** Member i's place after played round k: one more than the members ahead on points (or level with a lower id). */
    private static int place(List<State.Account> members, List<int[]> totals, int i, int k) {
        int place = 1, points = totals.get(i)[k], id = Integer.parseInt(members.get(i).id);
        for (int j = 0; j < members.size(); j++) {
            int other = totals.get(j)[k];
            if (other > points || (other == points && Integer.parseInt(members.get(j).id) < id)) {
                place++;
            }
        }
        return place;
    }

    private static String countryName(State state, String countryId) {
        for (List<String> country : state.countries) {
            if (country.get(0).equals(countryId)) {
                return country.get(1);
            }
        }
        return null;
    }

    // ---- another team ----

    /** The caller's leagues he runs that have not started and that the team is not in yet, as InvitableLeague. */
    static List<Map<String, String>> invitableLeagues(State state, State.Account caller, State.Account team) {
        List<Map<String, String>> leagues = new ArrayList<>();
        for (State.League league : state.leagues) {
            if (caller.id.equals(league.admin_id) && !LeagueApi.started(state, league) && !league.members.contains(team.id)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", league.id);
                row.put("name", league.name);
                leagues.add(row);
            }
        }
        return leagues;
    }

    /** The leagues the team plays in with its standing now and before the last played round, as LeagueTeamInfo. */
    static List<Map<String, Object>> leaguesShortInfo(State state, State.Account team) {
        List<Map<String, Object>> leagues = new ArrayList<>();
        for (State.League league : state.leagues) {
            if (!league.members.contains(team.id)) {
                continue;
            }
            for (Map<String, Object> member : LeagueApi.standings(state, league)) {
                if (team.id.equals(member.get("id"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("league_name", league.name);
                    row.put("type", league.type);
                    row.put("standing", member.get("standing"));
                    row.put("standing_prev", member.get("standing_prev"));
                    leagues.add(row);
                }
            }
        }
        return leagues;
    }

    /**
     * A 1-on-1 challenge from the caller to member_id for `amount` coins: the stake is taken now (refunded if the
     * member declines), the member sees it among his challenges and is told.
     */
    private static Map<String, Object> challenge(State state, FantasyServer.Request r) {
        State.Account member = state.byId(r.get("member_id"));
        int amount = r.getInt("amount", 0);
        if (member == null) {
            return fail("member_not_found");
        }
        if (member == r.caller) {
            return fail("cannot_challenge_yourself");
        }
        if (amount <= 0) {
            return fail("invalid_amount");
        }
        if (r.caller.coins < amount) {
            return fail("not_enough_coins");
        }
        r.caller.coins -= amount;
        State.Challenge challenge = new State.Challenge();
        challenge.id = state.nextSeq();
        challenge.from_id = r.caller.id;
        challenge.to_id = member.id;
        challenge.amount = amount;
        state.challenges.add(challenge);
        member.new_inviteschallenges++;
        state.notify(member.id, "<b>" + r.caller.team_name + "</b> challenged you to a 1-on-1 match for " + amount + " coins.");
        return ok();
    }

    /** An invitation for member_id to one of the caller's leagues that has not started yet. */
    private static Map<String, Object> invite(State state, FantasyServer.Request r) {
        State.League league = LeagueApi.byId(state, r.get("league_id"));
        State.Account member = state.byId(r.get("member_id"));
        if (league == null || !r.caller.id.equals(league.admin_id)) {
            return fail("not_league_admin");
        }
        if (member == null) {
            return fail("member_not_found");
        }
        if (league.members.contains(member.id)) {
            return fail("already_league_member");
        }
        if (LeagueApi.started(state, league)) {
            return fail("league_already_started");
        }
        for (State.LeagueInvite each : state.invites) {
            if (each.league_id.equals(league.id) && each.member_id.equals(member.id)) {
                return fail("already_invited");
            }
        }
        State.LeagueInvite invite = new State.LeagueInvite();
        invite.id = state.nextSeq();
        invite.league_id = league.id;
        invite.member_id = member.id;
        invite.invited_on = State.now();
        state.invites.add(invite);
        member.new_inviteschallenges++;
        return ok();
    }

    // ---- 1-on-1 matches ----

    /** The caller's 1-on-1 matches as VS_Match rows: the unplayed ones first, then the played ones, newest round first. */
    static List<Map<String, Object>> matches(State state, State.Account caller) {
        List<State.OneOnOne> mine = new ArrayList<>();
        for (State.OneOnOne match : state.oneOnOnes) {
            if ((caller.id.equals(match.team1) || caller.id.equals(match.team2))
                    && state.byId(match.team1) != null && state.byId(match.team2) != null) {
                mine.add(match);
            }
        }
        mine.sort(Comparator.comparing((State.OneOnOne m) -> played(state, m))
                .thenComparingInt(m -> (played(state, m) ? -1 : 1) * Integer.parseInt(m.round))
                .thenComparingInt(m -> Integer.parseInt(m.id)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.OneOnOne match : mine) {
            State.Account one = state.byId(match.team1), two = state.byId(match.team2);
            State.Round round = state.round(match.round);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", match.id);
            row.put("played", played(state, match) ? "1" : "0");
            row.put("round", match.round);
            row.put("team1", one.id);
            row.put("name1", one.team_name);
            row.put("name2", two.team_name);
            row.put("pts1", String.valueOf(roundPoints(state, one, round)));
            row.put("pts2", String.valueOf(roundPoints(state, two, round)));
            row.put("bet_amount", String.valueOf(match.bet_amount));
            rows.add(row);
        }
        return rows;
    }

    private static boolean played(State state, State.OneOnOne match) {
        State.Round round = state.round(match.round);
        return round != null && state.playedRounds().contains(round);
    }

    /** A team's points in a round: 0 before the round is played or when the team did not take part. */
    private static int roundPoints(State state, State.Account team, State.Round round) {
        return round != null && state.teamRounds(team).contains(round) ? state.teamPoints(team, round) : 0;
    }

    private static State.OneOnOne oneOnOne(State state, String id) {
        for (State.OneOnOne match : state.oneOnOnes) {
            if (match.id.equals(id)) {
                return match;
            }
        }
        return null;
    }

    /** One side of a 1-on-1 match as VS_SingleMatch.VS_Team reads it. */
    private static Map<String, String> side(State state, State.Account team, State.Round round) {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("team_id", team.id);
        json.put("team_name", team.team_name);
        json.put("pts_week", String.valueOf(roundPoints(state, team, round)));
        return json;
    }
}
