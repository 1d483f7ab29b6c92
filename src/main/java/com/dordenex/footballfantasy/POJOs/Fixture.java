/*
 * Describes one match as strings: the two teams, date, time, goals, played flag, round, outcome
 * and external ids, and derives a win, draw or loss letter for a given team from the goal counts.
 * getOutcomePretty parses both goal strings and checks whether the team is the home side; it does
 * not read the played or outcome fields.
 */
package com.dordenex.footballfantasy.POJOs;

public class Fixture {
    private String id;
    private String opta_ref;
    private String hometeam;
    private String awayteam;
    private String date;
    private String time;
    private String homegoals;
    private String awaygoals;
    private String played;
    private String round;
    private String outcome;
    private String whoscored_id;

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

    public String getHometeam() {
        return hometeam;
    }

    public void setHometeam(String hometeam) {
        this.hometeam = hometeam;
    }

    public String getAwayteam() {
        return awayteam;
    }

    public void setAwayteam(String awayteam) {
        this.awayteam = awayteam;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHomegoals() {
        return homegoals;
    }

    public void setHomegoals(String homegoals) {
        this.homegoals = homegoals;
    }

    public String getAwaygoals() {
        return awaygoals;
    }

    public void setAwaygoals(String awaygoals) {
        this.awaygoals = awaygoals;
    }

    public String getPlayed() {
        return played;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getWhoscored_id() {
        return whoscored_id;
    }

    public void setWhoscored_id(String whoscored_id) {
        this.whoscored_id = whoscored_id;
    }

    /**
     * Worked example: with homegoals "2" and awaygoals "1", the home team gets "W" and any other
     * name gets "L"; "1" against "1" gives "D" either way.
     */
    public String getOutcomePretty(String team) {
        // Both goal fields must hold integer text; null or non-numeric text throws
        // NumberFormatException before the team name is checked.
        int teamHomeGoals = Integer.parseInt(homegoals);
        int teamAwayGoals = Integer.parseInt(awaygoals);
        // The name match ignores case and needs a non-null team; any name that is not the home
        // team is scored as the away side and gets the mirrored result.
        if (team.equalsIgnoreCase(this.hometeam)) {
            if (teamHomeGoals > teamAwayGoals) {
                return "W";
            } else if (teamHomeGoals < teamAwayGoals) {
                return "L";
            } else {
                return "D";
            }
        } else {
            // Seen from the away side, a higher home score is a loss.
            if (teamHomeGoals > teamAwayGoals) {
                return "L";
            } else if (teamHomeGoals < teamAwayGoals) {
                return "W";
            } else {
                return "D";
            }
        }
    }
}
