/*
 * Read-only full details of a league: its members as a list of LeagueMember, plus admin, code,
 * rating, starting and final round, prize fund and entry fee, all strings. Nothing here sets the
 * fields, so they come from reflection such as Gson's. members has no initial value, so it stays
 * null when the source omits it.
 */
package com.dordenex.footballfantasy.POJOs;

import java.util.List;

public class LeagueInfoComplete {

    private List<LeagueMember> members;
    private String type;
    private String admin_id;
    private String admin_name;
    private String league_code;
    private String league_rating;
    private String starting_round;
    private String final_round;
    private String prize_fund;
    private String entry_fee;

    public List<LeagueMember> getMembers() {
        return members;
    }

    public String getType() {
        return type;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public String getLeague_code() {
        return league_code;
    }

    public String getLeague_rating() {
        return league_rating;
    }

    public String getStarting_round() {
        return starting_round;
    }

    public String getFinal_round() {
        return final_round;
    }

    public String getPrize_fund() {
        return prize_fund;
    }

    public String getEntry_fee() {
        return entry_fee;
    }
}
