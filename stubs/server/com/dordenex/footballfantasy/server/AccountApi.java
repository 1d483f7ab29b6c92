/*
 * Stand-in server endpoints for accounts (see FantasyServer): register, login, teamcomplete, teamlist, myteam.
 */
package com.dordenex.footballfantasy.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.dordenex.footballfantasy.server.FantasyServer.fail;
import static com.dordenex.footballfantasy.server.FantasyServer.ok;

class AccountApi {

    static void register(FantasyServer server) {
        State state = server.state;
        server.on("register.php", r -> register(state, r));
        server.on("login.php", r -> {
            State.Account account = state.byUsername(r.get("username"));
            if (account == null || !account.password.equals(r.get("password"))) {
                return fail("wrong_password");
            }
            Map<String, Object> site = new java.util.LinkedHashMap<>();
            site.put("id", state.siteId);
            site.put("team_complete", account.team_complete);
            return ok("access_token", account.token, "site_list", Collections.singletonList(site));
        });
        server.on("teamcomplete.php", r -> r.caller == null ? fail("invalid_token")
                : ok("team_complete", r.caller.team_complete));
        server.on("teamlist.php", r -> ok("team_list", state.teamList()));
        server.on("myteam.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            Map<String, Object> answer = ok("team", state.teamJson(r.caller), "config", state.configJson(r.caller));
            answer.putAll(unread(r.caller));
            return answer;
        });
    }

    /** The caller's unread counts; the endpoints of messages, notifications and invites keep them. */
    static Map<String, Object> unread(State.Account account) {
        return ok("new_notifications", account.new_notifications, "new_messages", account.new_messages,
                "new_inviteschallenges", account.new_inviteschallenges);
    }

    private static Map<String, Object> register(State state, FantasyServer.Request r) {
        String username = r.get("email").trim(), password = r.get("password"), manager = r.get("realname").trim();
        String teamName = r.get("teamname").trim();
        List<String> errors = new ArrayList<>();
        if (!username.matches("[A-Za-z0-9_.@-]{3,40}")) {
            errors.add("invalid_username");
        } else if (state.byUsername(username) != null) {
            errors.add("username_taken");
        }
        if (password.length() < 6 || password.length() > 12 || password.contains(" ")) {
            errors.add("invalid_password");
        }
        if (manager.length() < 2 || manager.length() > 40) {
            errors.add("invalid_manager_name");
        }
        if (!teamName.matches("[A-Za-z0-9 ]{4,20}")) {
            errors.add("invalid_team_name");
        } else {
            for (State.Account other : state.accounts) {
                if (other.team_name.equalsIgnoreCase(teamName)) {
                    errors.add("team_name_taken");
                }
            }
        }
        if (!"1".equals(r.get("terms"))) {
            errors.add("terms_not_accepted");
        }
        if (!errors.isEmpty()) {
            return fail(errors.toArray(new String[0]));
        }
        State.Account account = state.newAccount();
        account.username = username;
        account.password = password;
        account.real_name = manager;
        account.team_name = teamName;
        account.country_id = r.get("country_id");
        account.favteam_id = "0";
        return ok("access_token", account.token);
    }
}
