/*
 * Carries one club's summary as strings: identifiers, names, total and average value, total points
 * and a players value, plus a nested ClubStandingInfo with its league-table figures. Getters and
 * setters store and return values as given, with no parsing or validation, so any numeric use
 * needs parsing by the caller.
 */
package com.dordenex.footballfantasy.POJOs;

public class ClubInfo {
    private String id;
    private String opta_ref;
    private String iso_name;
    private String team_name;
    /**
     * Numbers are held as text; parsing them, for example with Float.valueOf, throws
     * NumberFormatException on non-numeric input.
     */
    private String total_value;
    private String avg_value;
    private String total_pts;
    private String players;
    /**
     * The nested object is set as a whole and stays null until setStandinginfo is called; the
     * getter returns that same reference.
     */
    private ClubStandingInfo standinginfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpta_ref() {
        return opta_ref;
    }

    public void setOpta_ref(String opta_ref) {
        this.opta_ref = opta_ref;
    }

    public String getIso_name() {
        return iso_name;
    }

    public void setIso_name(String iso_name) {
        this.iso_name = iso_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTotal_value() {
        return total_value;
    }

    public void setTotal_value(String total_value) {
        this.total_value = total_value;
    }

    public String getAvg_value() {
        return avg_value;
    }

    public void setAvg_value(String avg_value) {
        this.avg_value = avg_value;
    }

    public String getTotal_pts() {
        return total_pts;
    }

    public void setTotal_pts(String total_pts) {
        this.total_pts = total_pts;
    }

    public String getPlayers() {
        return players;
    }

    public void setPlayers(String players) {
        this.players = players;
    }

    public ClubStandingInfo getStandinginfo() {
        return standinginfo;
    }

    public void setStandinginfo(ClubStandingInfo standinginfo) {
        this.standinginfo = standinginfo;
    }
}
