/*
 * Stand-in server endpoints for the store, coins, account types and account settings (see FantasyServer):
 * store, store_purchase, addcoins, activateaccount, update_account_details, setacceptpm, update_password.
 */
package com.dordenex.footballfantasy.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.dordenex.footballfantasy.server.FantasyServer.fail;
import static com.dordenex.footballfantasy.server.FantasyServer.ok;

class StoreApi {

    /** An item on sale, from the seed's "store" list: adds `adds` (a team figure) per unit; a team holds at most `max`. */
    static class Offer {
        String id, item, description, image, adds;
        int price, max;
    }

    /** The coins of the app's coin packs, in its order (coinpack "1".."8"). */
    static final int[] COIN_PACKS = {5, 10, 25, 50, 100, 250, 500, 1000};

    /** The coins an account type ("3".."5") comes with. */
    static final int[] ACCOUNT_COINS = {0, 0, 0, 5, 15, 50};

    static void register(FantasyServer server) {
        State state = server.state;
        server.on("store.php", r -> r.caller == null ? fail("invalid_token")
                : ok("store", offers(state, r.caller), "current", current(state, r.caller)));
        server.on("store_purchase.php", r -> purchase(state, r));
        server.on("addcoins.php", r -> {
            int pack = r.getInt("coinpack", 0);
            if (r.caller == null) {
                return fail("invalid_token");
            }
            if (pack < 1 || pack > COIN_PACKS.length) {
                return fail("invalid_coinpack");
            }
            r.caller.coins += COIN_PACKS[pack - 1];
            return ok();
        });
        server.on("activateaccount.php", r -> activate(r));
        server.on("update_account_details.php", r -> updateDetails(state, r));
        server.on("setacceptpm.php", r -> {
            String value = r.get("accept_pm");
            if (r.caller == null) {
                return fail("invalid_token");
            }
            if (!value.equals("1") && !value.equals("0")) {
                return fail("invalid_value");
            }
            r.caller.accept_pm = value;
            return ok();
        });
        server.on("update_password.php", r -> {
            String password = r.get("new_password");
            if (r.caller == null) {
                return fail("invalid_token");
            }
            if (!r.caller.password.equals(r.get("old_password"))) {
                return fail("wrong_password_old");
            }
            if (password.length() < 6 || password.length() > 12 || password.contains(" ")) {
                return fail("invalid_password");
            }
            if (!password.equals(r.get("confirm_new"))) {
                return fail("passwords_dont_match");
            }
            r.caller.password = password;
            return ok();
        });
    }

    /** How many of what an offer adds the team holds now. */
    static int held(State.Account account, String figure) {
        switch (figure) {
            case "live_transfers":
                return account.live_transfers;
            case "transfer_wildcards":
                return account.transfer_wildcards;
            case "free_per_week":
                return account.free_per_week;
            case "from_same_team":
                return account.from_same_team;
            case "super_captain":
                return account.super_captain;
            default:
                return account.on_the_fly;
        }
    }

    static void add(State.Account account, String figure, int count) {
        switch (figure) {
            case "live_transfers":
                account.live_transfers += count;
                break;
            case "transfer_wildcards":
                account.transfer_wildcards += count;
                break;
            case "free_per_week":
                account.free_per_week += count;
                break;
            case "from_same_team":
                account.from_same_team += count;
                break;
            case "super_captain":
                account.super_captain += count;
                break;
            default:
                account.on_the_fly += count;
        }
    }

    /** The items on sale as StoreItem reads them; max is what the team may still buy of each. */
    static List<Map<String, Object>> offers(State state, State.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Offer offer : state.store) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", offer.id);
            json.put("item", offer.item);
            json.put("description", offer.description);
            json.put("price", offer.price);
            json.put("max", Math.max(0, offer.max - held(account, offer.adds)));
            json.put("image", offer.image);
            list.add(json);
        }
        return list;
    }

    /** What the team has, as CurrentTeamStoreInfo reads it. */
    static Map<String, String> current(State state, State.Account account) {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("coins", String.valueOf(account.coins));
        for (String figure : new String[]{"live_transfers", "transfer_wildcards", "from_same_team", "free_per_week",
                "on_the_fly", "super_captain"}) {
            json.put(figure, String.valueOf(held(account, figure)));
        }
        json.put("value", String.valueOf(state.squadValue(account)));
        json.put("budget", String.valueOf(Math.round(account.budget * 10) / 10.0));
        return json;
    }

    /** Buys the counts asked for ("item<id>" = count): refused past an item's max or beyond the coins. */
    private static Map<String, Object> purchase(State state, FantasyServer.Request r) {
        if (r.caller == null) {
            return fail("invalid_token");
        }
        Map<Offer, Integer> basket = new LinkedHashMap<>();
        int cost = 0;
        for (Offer offer : state.store) {
            int count = r.getInt("item" + offer.id, 0);
            if (count < 0 || count > offer.max - held(r.caller, offer.adds)) {
                return fail("max_reached");
            }
            if (count > 0) {
                basket.put(offer, count);
                cost += count * offer.price;
            }
        }
        if (basket.isEmpty()) {
            return fail("empty_cart");
        }
        if (cost > r.caller.coins) {
            return fail("cant_afford");
        }
        r.caller.coins -= cost;
        for (Map.Entry<Offer, Integer> line : basket.entrySet()) {
            add(r.caller, line.getKey().adds, line.getValue());
        }
        return ok();
    }

    /** Sets the account type sent ("2" the free sample, once; "3".."5" paid, with their coins). */
    private static Map<String, Object> activate(FantasyServer.Request r) {
        int type = r.getInt("account", 0);
        if (r.caller == null) {
            return fail("invalid_token");
        }
        if (type < 2 || type > 5) {
            return fail("invalid_account");
        }
        if (type == 2) {
            if ("1".equals(r.caller.sample_used)) {
                return fail("sample_already_used");
            }
            r.caller.sample_used = "1";
        }
        r.caller.account_type = type;
        r.caller.coins += ACCOUNT_COINS[type];
        return ok();
    }

    /** Team name (4-20 letters, digits, spaces; not another team's), country (an ISO code, as the app lists) and club. */
    private static Map<String, Object> updateDetails(State state, FantasyServer.Request r) {
        String name = r.get("teamname").trim(), country = r.get("country_id"), club = r.get("favteam_id");
        if (r.caller == null) {
            return fail("invalid_token");
        }
        if (!name.matches("[A-Za-z0-9 ]{4,20}")) {
            return fail("invalid_team_name");
        }
        for (State.Account other : state.accounts) {
            if (other != r.caller && other.team_name != null && other.team_name.equalsIgnoreCase(name)) {
                return fail("team_name_taken");
            }
        }
        if (!Arrays.asList(Locale.getISOCountries()).contains(country)) {
            return fail("invalid_country");
        }
        if (!club.equals("0") && state.club(club) == null) {
            return fail("invalid_favteam");
        }
        r.caller.team_name = name;
        r.caller.country_id = country;
        r.caller.favteam_id = club;
        return ok();
    }
}
