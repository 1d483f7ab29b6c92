/*
 * Stand-in server endpoints for invites and challenges, private messages and notifications (see FantasyServer):
 * inviteschallenges, acceptinvite, rejectinvite, acceptchallenge, rejectchallenge, inbox, sentbox, sendmessage,
 * deletemessage, blocksender, unblocksender, notifications.
 */
package com.dordenex.footballfantasy.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordenex.footballfantasy.server.FantasyServer.fail;
import static com.dordenex.footballfantasy.server.FantasyServer.ok;

class InboxApi {

    static void register(FantasyServer server) {
        State state = server.state;
        server.on("inviteschallenges.php", r -> r.caller == null ? fail("invalid_token") : invitesChallenges(state, r.caller));
        server.on("acceptinvite.php", r -> r.caller == null ? fail("invalid_token") : answerInvite(state, r, true));
        server.on("rejectinvite.php", r -> r.caller == null ? fail("invalid_token") : answerInvite(state, r, false));
        server.on("acceptchallenge.php", r -> r.caller == null ? fail("invalid_token") : answerChallenge(state, r, true));
        server.on("rejectchallenge.php", r -> r.caller == null ? fail("invalid_token") : answerChallenge(state, r, false));
        server.on("inbox.php", r -> r.caller == null ? fail("invalid_token") : inbox(state, r.caller));
        server.on("sentbox.php", r -> r.caller == null ? fail("invalid_token") : sentBox(state, r.caller));
        server.on("sendmessage.php", r -> r.caller == null ? fail("invalid_token") : sendMessage(state, r));
        server.on("deletemessage.php", r -> r.caller == null ? fail("invalid_token") : deleteMessage(state, r));
        server.on("blocksender.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            State.Account member = state.byId(r.get("member_id"));
            if (member == null || member == r.caller) {
                return fail("member_not_found");
            }
            if (!r.caller.blocked.contains(member.id)) {
                r.caller.blocked.add(member.id);
            }
            return ok();
        });
        server.on("unblocksender.php", r -> {
            if (r.caller == null) {
                return fail("invalid_token");
            }
            return r.caller.blocked.remove(r.get("member_id")) ? ok() : fail("member_not_blocked");
        });
        server.on("notifications.php", r -> r.caller == null ? fail("invalid_token") : notifications(state, r.caller));
    }

    // ---- invites and challenges ----

    /** The caller's pending league invites and the challenges made to him; opening the list clears its count. */
    private static Map<String, Object> invitesChallenges(State state, State.Account caller) {
        List<Map<String, Object>> invites = new ArrayList<>();
        for (State.LeagueInvite invite : state.invites) {
            State.League league = LeagueApi.byId(state, invite.league_id);
            if (caller.id.equals(invite.member_id) && league != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", invite.id);
                row.put("league_id", league.id);
                row.put("league_name", league.name);
                row.put("type", league.type);
                row.put("members", String.valueOf(league.members.size()));
                row.put("entry_fee", String.valueOf(LeagueApi.fee(league)));
                invites.add(row);
            }
        }
        List<Map<String, Object>> challenges = new ArrayList<>();
        for (State.Challenge challenge : state.challenges) {
            State.Account challenger = state.byId(challenge.from_id);
            if (caller.id.equals(challenge.to_id) && challenger != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", challenge.id);
                row.put("team_id", challenger.id);
                row.put("team_name", challenger.team_name);
                // Each side puts in the amount; the winner takes both stakes.
                row.put("bet_amount", String.valueOf(challenge.amount));
                row.put("prize", 2 * challenge.amount);
                challenges.add(row);
            }
        }
        caller.new_inviteschallenges = 0;
        return ok("invite_list", invites, "challenge_list", challenges);
    }

    /** Accepting joins the league as joining by code does; either way the invite is gone. */
    private static Map<String, Object> answerInvite(State state, FantasyServer.Request r, boolean accept) {
        State.Account caller = r.caller;
        State.LeagueInvite invite = null;
        for (State.LeagueInvite each : state.invites) {
            if (each.id.equals(r.get("invite_id")) && caller.id.equals(each.member_id)) {
                invite = each;
            }
        }
        if (invite == null) {
            return fail("invite_not_found");
        }
        State.League league = LeagueApi.byId(state, invite.league_id);
        if (league == null) {
            state.invites.remove(invite);
            return fail("league_not_found");
        }
        // Joining by invite follows the rules of joining by code (entry fee, a head-to-head league not started).
        String error = accept ? LeagueApi.join(state, league, caller) : null;
        if (error != null) {
            return fail(error);
        }
        state.invites.remove(invite);
        if (league.admin_id != null && !league.admin_id.equals(caller.id)) {
            state.notify(league.admin_id, "<b>" + caller.team_name + "</b> " + (accept ? "accepted" : "declined")
                    + " your invitation to the league <b>" + league.name + "</b>.");
        }
        return ok();
    }

    /**
     * Accepting takes the stake from the caller's coins (refused when they can't cover it) and makes the 1-on-1
     * match of the next round; rejecting refunds the challenger, who paid his stake when he challenged.
     */
    private static Map<String, Object> answerChallenge(State state, FantasyServer.Request r, boolean accept) {
        State.Account caller = r.caller;
        State.Challenge challenge = null;
        for (State.Challenge each : state.challenges) {
            if (each.id.equals(r.get("challenge_id")) && caller.id.equals(each.to_id)) {
                challenge = each;
            }
        }
        // ChallengesFragment shows errors[0] as it comes, so these are sentences.
        if (challenge == null) {
            return fail("This challenge no longer exists.");
        }
        State.Account challenger = state.byId(challenge.from_id);
        if (accept) {
            if (caller.coins < challenge.amount) {
                return fail("You don't have enough coins to accept this challenge.");
            }
            caller.coins -= challenge.amount;
            State.OneOnOne match = new State.OneOnOne();
            match.id = state.nextSeq();
            match.team1 = challenge.from_id;
            match.team2 = caller.id;
            match.round = nextRound(state);
            match.bet_amount = challenge.amount;
            state.oneOnOnes.add(match);
            state.notify(challenge.from_id, "<b>" + caller.team_name + "</b> accepted your 1-on-1 challenge of "
                    + challenge.amount + " coins. The match is played in round " + match.round + ".");
        } else {
            if (challenger != null) {
                challenger.coins += challenge.amount;
            }
            state.notify(challenge.from_id, "<b>" + caller.team_name + "</b> declined your 1-on-1 challenge. Your "
                    + challenge.amount + " coins were refunded.");
        }
        state.challenges.remove(challenge);
        return ok();
    }

    /** The round a match made now is played in: the current one unless it is under way. */
    static String nextRound(State state) {
        int current = Integer.parseInt(state.config.get("current_round"));
        return String.valueOf("1".equals(state.config.get("round_in_progress")) ? current + 1 : current);
    }

    // ---- private messages ----

    /** The caller's received messages, newest first, and the members he has blocked; the inbox's count clears. */
    private static Map<String, Object> inbox(State state, State.Account caller) {
        List<Map<String, Object>> messages = new ArrayList<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            State.Message message = state.messages.get(i);
            if (caller.id.equals(message.recipient_id) && !message.deleted_by_recipient) {
                messages.add(messageJson(state, message));
            }
        }
        List<Map<String, Object>> blocked = new ArrayList<>();
        for (String id : caller.blocked) {
            State.Account member = state.byId(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("blocked", id);
            row.put("real_name", member == null ? id : member.real_name);
            blocked.add(row);
        }
        caller.new_messages = 0;
        return ok("messages", messages, "blocked_members", blocked);
    }

    private static Map<String, Object> sentBox(State state, State.Account caller) {
        List<Map<String, Object>> messages = new ArrayList<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            State.Message message = state.messages.get(i);
            if (caller.id.equals(message.sender_id) && !message.deleted_by_sender) {
                messages.add(messageJson(state, message));
            }
        }
        return ok("sent_messages", messages);
    }

    private static Map<String, Object> messageJson(State state, State.Message message) {
        State.Account sender = state.byId(message.sender_id), recipient = state.byId(message.recipient_id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", message.id);
        json.put("subject", message.subject);
        json.put("message", message.message);
        json.put("date_time", message.date_time);
        json.put("sender_id", message.sender_id);
        json.put("sender_name", sender == null ? "" : sender.real_name);
        json.put("recipient_name", recipient == null ? "" : recipient.real_name);
        return json;
    }

    /**
     * A message from the caller to recipient_id. A member who doesn't accept messages refuses it; one who has
     * blocked the caller never gets it (it stays in the caller's sent box only).
     */
    private static Map<String, Object> sendMessage(State state, FantasyServer.Request r) {
        State.Account recipient = state.byId(r.get("recipient_id"));
        if (recipient == null || recipient == r.caller) {
            return fail("member_not_found");
        }
        if (r.get("subject").trim().isEmpty() || r.get("message").trim().isEmpty()) {
            return fail("empty_message");
        }
        if (!"1".equals(recipient.accept_pm)) {
            return fail("member_does_not_accept_messages");
        }
        State.Message message = new State.Message();
        message.id = state.nextSeq();
        message.sender_id = r.caller.id;
        message.recipient_id = recipient.id;
        message.subject = r.get("subject");
        message.message = r.get("message");
        message.response_to = r.get("response_to");
        message.date_time = State.now();
        message.deleted_by_recipient = recipient.blocked.contains(r.caller.id);
        state.messages.add(message);
        if (!message.deleted_by_recipient) {
            recipient.new_messages++;
        }
        return ok();
    }

    /** Deletes the message from the caller's side: his inbox if he received it, his sent box if he sent it. */
    private static Map<String, Object> deleteMessage(State state, FantasyServer.Request r) {
        for (State.Message message : state.messages) {
            if (message.id.equals(r.get("message_id"))) {
                if (r.caller.id.equals(message.recipient_id)) {
                    message.deleted_by_recipient = true;
                    return ok();
                }
                if (r.caller.id.equals(message.sender_id)) {
                    message.deleted_by_sender = true;
                    return ok();
                }
            }
        }
        return fail("message_not_found");
    }

    // ---- notifications ----

    /**
     * What happened to the caller's team, newest first: the events recorded by State.notify, the rounds his team
     * played with its points and rank, and his 1-on-1 matches of played rounds. Opening the list clears its count.
     */
    private static Map<String, Object> notifications(State state, State.Account caller) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Notification notification : state.notifications) {
            if (caller.id.equals(notification.member_id)) {
                list.add(notificationJson(notification.notification, notification.date_time));
            }
        }
        for (State.Round round : state.teamRounds(caller)) {
            list.add(notificationJson("Round " + round.round + " is over: your team scored <b>"
                    + state.teamPoints(caller, round) + " points</b>.", roundEnd(round)));
        }
        for (State.OneOnOne match : state.oneOnOnes) {
            State.Round round = state.round(match.round);
            boolean played = round != null && state.playedRounds().contains(round);
            String other = caller.id.equals(match.team1) ? match.team2 : caller.id.equals(match.team2) ? match.team1 : null;
            if (played && other != null && state.byId(other) != null) {
                int mine = state.teamPoints(caller, round), theirs = state.teamPoints(state.byId(other), round);
                String outcome = mine > theirs ? "won" : mine < theirs ? "lost" : "drew";
                list.add(notificationJson("You " + outcome + " your 1-on-1 match against <b>" + state.byId(other).team_name
                        + "</b> in round " + round.round + " (" + mine + " : " + theirs + ").", roundEnd(round)));
            }
        }
        list.sort(Comparator.comparing((Map<String, Object> n) -> (String) n.get("date_time")).reversed());
        caller.new_notifications = 0;
        return ok("notifications", list);
    }

    private static Map<String, Object> notificationJson(String text, String dateTime) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("notification", text);
        json.put("date_time", dateTime);
        return json;
    }

    /** The kick-off of a round's last fixture as "yyyy-MM-dd HH:mm" (the fixtures' dates are MM/dd/yyyy). */
    private static String roundEnd(State.Round round) {
        State.Fixture last = round.fixtures.get(round.fixtures.size() - 1);
        String[] mdy = last.date.split("/");
        return mdy[2] + "-" + mdy[0] + "-" + mdy[1] + " " + last.time;
    }
}
