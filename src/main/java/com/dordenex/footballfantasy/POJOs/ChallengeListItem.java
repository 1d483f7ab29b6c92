/*
 * A read-only challenge row with no setters, so its fields are filled only by reflection such as
 * Gson's; prize is an int, the rest strings.
 */
package com.dordenex.footballfantasy.POJOs;

public class ChallengeListItem {

    private String id;
    private String team_id;
    private String team_name;
    private String bet_amount;
    private int prize;

    public String getId() {
        return id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getBet_amount() {
        return bet_amount;
    }

    public int getPrize() {
        return prize;
    }
}
