/*
 * The stand-in server's in-memory state (see FantasyServer): clubs, players, rounds with fixtures, results and
 * each player's events, and the managers' accounts and teams. Seeded from stubs/server/seed.json; the calls
 * change it. Every figure an answer shows is computed here from that state.
 */
package com.dordenex.footballfantasy.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    /** The 18 slots of a squad, in order: 2 goalkeepers, 6 defenders, 6 midfielders, 4 strikers. */
    public static final List<String> SLOTS = Arrays.asList("gk1", "gk2", "def1", "def2", "def3", "def4", "def5", "def6",
            "mid1", "mid2", "mid3", "mid4", "mid5", "mid6", "st1", "st2", "st3", "st4");

    // ---- the seed file's shape ----
    public static class Club {
        public String id, name;
    }

    public static class PlayerRec {
        public int id;
        public String name, club, position, shirt;
        public double value;
    }

    public static class Fixture {
        public String id, home, away, date, time, played;
        public int homegoals, awaygoals;
    }

    public static class Round {
        public String round;
        public List<Fixture> fixtures;
        /** player id → [[event type, count], ...] */
        public Map<String, List<List<Object>>> events;
    }

    public static class Account {
        public String id, username, password, real_name, team_name, country_id, favteam_id, formation, token;
        public String disposition = "normal", visible = "1", accept_pm = "1", sample_used = "0", starting_round;
        public Map<String, Integer> squad = new LinkedHashMap<>();
        public Integer captain, vice_captain;
        public int coins, account_type = 1, exp, live_transfers, from_same_team, transfers_total, transfers_week;
        /** What the store sells besides live transfers and the club limit. */
        public int transfer_wildcards, free_per_week = 1, super_captain, on_the_fly;
        public double budget;
        public boolean team_complete;
        /** Unread counts that myteam.php answers; opening a list clears its count. */
        public int new_notifications, new_messages, new_inviteschallenges;
        /** Ids of the members whose messages this account has blocked. */
        public List<String> blocked = new ArrayList<>();
    }

    // ---- what the calls create ----
    public static class League {
        public String id, code, name, type, length, fee, admin_id, starting_round, final_round;
        public List<String> members = new ArrayList<>();
    }

    public static class LeagueInvite {
        public String id, league_id, member_id, invited_on;
    }

    public static class Challenge {
        public String id, from_id, to_id;
        public int amount;
    }

    public static class OneOnOne {
        public String id, team1, team2, round;
        public int bet_amount;
    }

    public static class Message {
        public String id, sender_id, recipient_id, subject, message, date_time, response_to;
        public boolean deleted_by_sender, deleted_by_recipient;
    }

    public static class Notification {
        public String member_id, notification, date_time;
    }

    public final List<League> leagues = new ArrayList<>();
    public final List<LeagueInvite> invites = new ArrayList<>();
    public final List<Challenge> challenges = new ArrayList<>();
    public final List<OneOnOne> oneOnOnes = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    private int nextSeq = 1000;

    /** A new id for something a call creates. */
    public String nextSeq() {
        return String.valueOf(++nextSeq);
    }

    /** Tells a member something happened to his team (notifications.php lists it). */
    public void notify(String memberId, String text) {
        Notification notification = new Notification();
        notification.member_id = memberId;
        notification.notification = text;
        notification.date_time = now();
        notifications.add(notification);
        Account account = byId(memberId);
        if (account != null) {
            account.new_notifications++;
        }
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ENGLISH).format(new java.util.Date());
    }

    static class Seed {
        String site_id;
        Map<String, String> config;
        double start_budget;
        int from_same_team, live_transfers, start_coins;
        Map<String, Integer> scoring;
        List<List<String>> countries;
        List<Club> clubs;
        List<PlayerRec> players;
        List<Round> rounds;
        List<Account> managers;
        List<League> leagues;
        List<StoreApi.Offer> store;
    }

    public final String siteId;
    public final Map<String, String> config;
    public final double startBudget;
    public final int fromSameTeam, liveTransfers, startCoins;
    public final Map<String, Integer> scoring;
    public final List<List<String>> countries;
    public final List<Club> clubs;
    public final List<PlayerRec> players;
    public final List<Round> rounds;
    /** The items on sale in the store (StoreApi). */
    public final List<StoreApi.Offer> store;
    public final List<Account> accounts = new ArrayList<>();
    private int nextId;

    State(Seed seed) {
        siteId = seed.site_id;
        config = seed.config;
        startBudget = seed.start_budget;
        fromSameTeam = seed.from_same_team;
        liveTransfers = seed.live_transfers;
        startCoins = seed.start_coins;
        scoring = seed.scoring;
        countries = seed.countries;
        clubs = seed.clubs;
        players = seed.players;
        rounds = seed.rounds;
        store = seed.store;
        if (seed.leagues != null) {
            leagues.addAll(seed.leagues);
        }
        for (Account manager : seed.managers) {
            manager.token = UUID.randomUUID().toString();
            manager.budget = startBudget - squadValue(manager);
            manager.team_complete = true;
            manager.live_transfers = liveTransfers;
            manager.from_same_team = fromSameTeam;
            accounts.add(manager);
            nextId = Math.max(nextId, Integer.parseInt(manager.id));
        }
    }

    /** Loads the seed file: the system property fantasy.seed, else stubs/server/seed.json. */
    public static State load() throws IOException {
        String path = System.getProperty("fantasy.seed", "stubs/server/seed.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new State(new Gson().fromJson(reader, Seed.class));
        }
    }

    // ---- accounts ----
    public Account byToken(String token) {
        for (Account account : accounts) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    public Account byId(String id) {
        for (Account account : accounts) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    public Account byUsername(String username) {
        for (Account account : accounts) {
            if (account.username.equalsIgnoreCase(username)) {
                return account;
            }
        }
        return null;
    }

    public Account newAccount() {
        Account account = new Account();
        account.id = String.valueOf(++nextId);
        account.token = UUID.randomUUID().toString();
        for (String slot : SLOTS) {
            account.squad.put(slot, null);
        }
        account.formation = "442";
        account.budget = startBudget;
        account.coins = startCoins;
        account.live_transfers = liveTransfers;
        account.from_same_team = fromSameTeam;
        account.starting_round = config.get("current_round");
        accounts.add(account);
        return account;
    }

    // ---- clubs, players and points ----
    public Club club(String id) {
        for (Club club : clubs) {
            if (club.id.equals(id)) {
                return club;
            }
        }
        return null;
    }

    public Club clubByName(String name) {
        for (Club club : clubs) {
            if (club.name.equals(name)) {
                return club;
            }
        }
        return null;
    }

    public PlayerRec player(Integer id) {
        for (PlayerRec player : players) {
            if (id != null && player.id == id) {
                return player;
            }
        }
        return null;
    }

    public List<Round> playedRounds() {
        List<Round> played = new ArrayList<>();
        for (Round round : rounds) {
            if ("1".equals(round.fixtures.get(0).played)) {
                played.add(round);
            }
        }
        return played;
    }

    public Round round(String number) {
        for (Round round : rounds) {
            if (round.round.equals(number)) {
                return round;
            }
        }
        return null;
    }

    /** A player's events in a round: [[type, count], ...], empty when he didn't play. */
    public List<List<Object>> events(int playerId, Round round) {
        List<List<Object>> events = round.events == null ? null : round.events.get(String.valueOf(playerId));
        return events == null ? new ArrayList<List<Object>>() : events;
    }

    public int eventPoints(String type, int count) {
        Integer each = scoring.get(type);
        return each == null ? 0 : each * count;
    }

    public int points(int playerId, Round round) {
        int points = 0;
        for (List<Object> event : events(playerId, round)) {
            points += eventPoints((String) event.get(0), ((Number) event.get(1)).intValue());
        }
        return points;
    }

    public int totalPoints(int playerId) {
        int total = 0;
        for (Round round : playedRounds()) {
            total += points(playerId, round);
        }
        return total;
    }

    /** The average points of the last three played rounds. */
    public double form(int playerId) {
        List<Round> played = playedRounds();
        List<Round> last = played.subList(Math.max(0, played.size() - 3), played.size());
        int sum = 0;
        for (Round round : last) {
            sum += points(playerId, round);
        }
        return last.isEmpty() ? 0 : Math.round(10.0 * sum / last.size()) / 10.0;
    }

    /** A player as the app's Player POJO reads him. */
    public Map<String, Object> playerJson(PlayerRec player) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", player.id);
        json.put("name", player.name);
        json.put("team", club(player.club).name);
        json.put("position", player.position);
        json.put("current_value", player.value);
        json.put("form", form(player.id));
        json.put("pts_total", totalPoints(player.id));
        return json;
    }

    /** The club list the app keeps, led by the "None" row. */
    public List<Map<String, String>> teamList() {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(idName("0", "None"));
        for (Club club : clubs) {
            list.add(idName(club.id, club.name));
        }
        return list;
    }

    private static Map<String, String> idName(String id, String name) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("team_name", name);
        return row;
    }

    // ---- teams ----
    public double squadValue(Account account) {
        double value = 0;
        for (Integer id : account.squad.values()) {
            PlayerRec player = player(id);
            value += player == null ? 0 : player.value;
        }
        return Math.round(value * 10) / 10.0;
    }

    /** The slots that start: the first goalkeeper and the first D/M/S of each line as the formation says. */
    public List<String> starterSlots(String formation) {
        List<String> starters = new ArrayList<>();
        starters.add("gk1");
        String[] lines = {"def", "mid", "st"};
        for (int line = 0; line < 3; line++) {
            int count = formation.charAt(line) - '0';
            for (int i = 1; i <= count; i++) {
                starters.add(lines[line] + i);
            }
        }
        return starters;
    }

    /** Whether a player had minutes in a round. */
    public boolean played(Integer playerId, Round round) {
        for (List<Object> event : playerId == null ? new ArrayList<List<Object>>() : events(playerId, round)) {
            if ("minutes_played".equals(event.get(0)) && ((Number) event.get(1)).intValue() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A round's automatic substitutions, as {starter slot, bench slot} pairs: each starter with no minutes is
     * replaced by the first bench player of his position who played and has not come on already.
     */
    public List<String[]> autoSubs(Account account, Round round) {
        List<String> starters = starterSlots(account.formation);
        List<String> used = new ArrayList<>();
        List<String[]> subs = new ArrayList<>();
        for (String slot : starters) {
            if (played(account.squad.get(slot), round)) {
                continue;
            }
            String line = slot.replaceAll("[0-9]", "");
            for (String bench : SLOTS) {
                if (bench.replaceAll("[0-9]", "").equals(line) && !starters.contains(bench) && !used.contains(bench)
                        && played(account.squad.get(bench), round)) {
                    used.add(bench);
                    subs.add(new String[]{slot, bench});
                    break;
                }
            }
        }
        return subs;
    }

    /** The slots that count in a round: the starters, with the automatic substitutions made. */
    public List<String> roundSlots(Account account, Round round) {
        List<String> slots = new ArrayList<>(starterSlots(account.formation));
        for (String[] sub : autoSubs(account, round)) {
            slots.set(slots.indexOf(sub[0]), sub[1]);
        }
        return slots;
    }

    /** A team's points in a round: its starters' points (after the automatic substitutions), the captain's doubled. */
    public int teamPoints(Account account, Round round) {
        int total = 0;
        for (String slot : roundSlots(account, round)) {
            Integer id = account.squad.get(slot);
            if (id != null) {
                int points = points(id, round);
                total += id.equals(account.captain) ? 2 * points : points;
            }
        }
        return total;
    }

    /** The played rounds a team has taken part in (from its starting round). */
    public List<Round> teamRounds(Account account) {
        List<Round> list = new ArrayList<>();
        for (Round round : playedRounds()) {
            if (account.team_complete && Integer.parseInt(round.round) >= Integer.parseInt(account.starting_round)) {
                list.add(round);
            }
        }
        return list;
    }

    public int teamTotal(Account account) {
        int total = 0;
        for (Round round : teamRounds(account)) {
            total += teamPoints(account, round);
        }
        return total;
    }

    public int teamWeek(Account account) {
        List<Round> list = teamRounds(account);
        return list.isEmpty() ? 0 : teamPoints(account, list.get(list.size() - 1));
    }

    /** The complete teams ranked by total points (then by id). */
    public List<Account> ranking() {
        List<Account> ranked = new ArrayList<>();
        for (Account account : accounts) {
            if (account.team_complete) {
                ranked.add(account);
            }
        }
        ranked.sort(Comparator.comparingInt((Account a) -> -teamTotal(a)).thenComparing(a -> Integer.parseInt(a.id)));
        return ranked;
    }

    public int standing(Account account) {
        return ranking().indexOf(account) + 1;
    }

    /**
     * The complete teams of a standings group that the account is in: "overall" all, "round_joined" those that
     * started in the same round, "full_premium" those of the same account type, "country" and "fans" those of the
     * same country and favourite club.
     */
    public List<Account> group(String groupId, Account account) {
        List<Account> members = new ArrayList<>();
        for (Account other : accounts) {
            boolean same;
            switch (groupId) {
                case "round_joined":
                    same = String.valueOf(other.starting_round).equals(account.starting_round);
                    break;
                case "full_premium":
                    same = other.account_type == account.account_type;
                    break;
                case "country":
                    same = String.valueOf(other.country_id).equals(account.country_id);
                    break;
                case "fans":
                    same = String.valueOf(other.favteam_id).equals(account.favteam_id);
                    break;
                default:
                    same = true;
            }
            if (other.team_complete && same) {
                members.add(other);
            }
        }
        return members;
    }

    /** A team's points from the played rounds up to and including round upTo. */
    public int teamTotal(Account account, int upTo) {
        int total = 0;
        for (Round round : teamRounds(account)) {
            if (Integer.parseInt(round.round) <= upTo) {
                total += teamPoints(account, round);
            }
        }
        return total;
    }

    /** A team's place in a group by points after round upTo (ties by id, as ranking()). */
    public int groupStanding(String groupId, Account account, int upTo) {
        int place = 1;
        int points = teamTotal(account, upTo);
        for (Account other : group(groupId, account)) {
            int otherPoints = teamTotal(other, upTo);
            if (otherPoints > points || (otherPoints == points && Integer.parseInt(other.id) < Integer.parseInt(account.id))) {
                place++;
            }
        }
        return place;
    }

    /** A team's place in a group now, before the last played round, and the best after any played round. */
    public int[] groupPlaces(String groupId, Account account) {
        List<Round> played = playedRounds();
        int last = played.isEmpty() ? 0 : Integer.parseInt(played.get(played.size() - 1).round);
        int current = groupStanding(groupId, account, last);
        int previous = played.size() < 2 ? current : groupStanding(groupId, account, last - 1);
        int highest = current;
        for (Round round : teamRounds(account)) {
            highest = Math.min(highest, groupStanding(groupId, account, Integer.parseInt(round.round)));
        }
        return new int[]{current, previous, highest};
    }

    /** The team as the app's TeamCompleteInfo reads it. */
    public Map<String, Object> teamJson(Account account) {
        Map<String, Object> team = new LinkedHashMap<>();
        team.put("id", account.id);
        team.put("manager_id", account.id);
        team.put("team_name", account.team_name);
        team.put("starting_round", account.starting_round);
        team.put("country_id", account.country_id);
        team.put("favteam_id", account.favteam_id);
        team.put("formation", account.formation);
        team.put("disposition", account.disposition);
        team.put("visible", account.visible);
        team.put("accept_pm", account.accept_pm);
        team.put("captain", account.captain == null ? "0" : String.valueOf(account.captain));
        team.put("vice_captain", account.vice_captain == null ? "0" : String.valueOf(account.vice_captain));
        team.put("budget", String.valueOf(Math.round(account.budget * 10) / 10.0));
        team.put("value", String.valueOf(squadValue(account)));
        team.put("live_transfers", String.valueOf(account.live_transfers));
        team.put("from_same_team", String.valueOf(account.from_same_team));
        team.put("transfers_total", String.valueOf(account.transfers_total));
        team.put("transfers_week", String.valueOf(account.transfers_week));
        team.put("transfers_last_week", "0");
        team.put("transfer_wildcards", String.valueOf(account.transfer_wildcards));
        team.put("on_the_fly", String.valueOf(account.on_the_fly));
        team.put("super_captain", String.valueOf(account.super_captain));
        team.put("free_per_week", String.valueOf(account.free_per_week));
        team.put("super_captain_active", "0");
        team.put("pts_total", String.valueOf(teamTotal(account)));
        team.put("pts_week", String.valueOf(teamWeek(account)));
        // the overall place and the places in the groups the standings lists show (now, before the last round, best)
        String[][] groups = {{"", "overall"}, {"joined_", "round_joined"}, {"full_", "full_premium"},
                {"premium_", "full_premium"}, {"country_", "country"}, {"favteam_", "fans"}};
        for (String[] group : groups) {
            int[] places = account.team_complete ? groupPlaces(group[1], account) : new int[3];
            team.put(group[0] + "current_standing", String.valueOf(places[0]));
            team.put(group[0] + "prev_standing", String.valueOf(places[1]));
            team.put(group[0] + "highest_standing", String.valueOf(places[2]));
        }
        List<Map<String, String>> history = new ArrayList<>();
        for (Round round : teamRounds(account)) {
            Map<String, String> pts = new LinkedHashMap<>();
            pts.put("round", round.round);
            pts.put("pts_week", String.valueOf(teamPoints(account, round)));
            history.add(pts);
        }
        team.put("history", history);
        for (String slot : SLOTS) {
            PlayerRec player = player(account.squad.get(slot));
            team.put(slot, player == null ? null : playerJson(player));
        }
        team.put("manager_info", managerInfo(account));
        return team;
    }

    public Map<String, Object> managerInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("username", account.username);
        info.put("real_name", account.real_name);
        info.put("exp", account.exp);
        info.put("level", String.valueOf(1 + account.exp / 100));
        info.put("coins", account.coins);
        info.put("account_type", account.account_type);
        info.put("account_typePretty", ACCOUNT_TYPES[Math.min(account.account_type, ACCOUNT_TYPES.length) - 1]);
        info.put("sample_used", account.sample_used);
        return info;
    }

    static final String[] ACCOUNT_TYPES = {"Basic", "Sample Premium", "Basic Premium", "Basic Premium", "Full Premium"};

    /** The round settings as TeamConfig reads them; its id is the caller's. */
    public Map<String, Object> configJson(Account caller) {
        Map<String, Object> json = new LinkedHashMap<>(config);
        json.put("id", caller == null ? "0" : caller.id);
        return json;
    }
}
