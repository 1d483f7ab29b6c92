/*
 * Holds one club's row in a league table: games played, wins, draws, losses, goals scored and
 * conceded, points and table position, each split into home, away and overall figures. Every value
 * is a string stored and returned exactly as set, with no parsing or arithmetic, so nothing here
 * keeps the home and away figures in step with the overall ones. ClubInfo carries one of these as
 * its nested standing record, and callers must parse any figure before comparing or adding it.
 */
package com.dordenex.footballfantasy.POJOs;

public class ClubStandingInfo {
    /**
     * Identifier of this standing row, kept as text; nothing in this class ties it to the id of
     * the ClubInfo that holds it.
     */
    private String id;
    private String team;
    /**
     * Goals at home, scored and conceded; the _conc suffix marks goals conceded throughout this
     * class, and the away pair follows the same pattern.
     */
    private String homegoals_scored;
    private String homegoals_conc;
    private String awaygoals_scored;
    private String awaygoals_conc;
    /**
     * Overall goal figures are stored fields of their own, not sums of the home and away ones, so
     * a setter call on one leaves the others unchanged.
     */
    private String goals_scored;
    private String goals_conc;
    /**
     * Points use the same split: home, away, then the overall pts.
     */
    private String pts_home;
    private String pts_away;
    private String pts;
    /**
     * Place in the table as text; sorting it as a string would put "10" before "2", so parse it to
     * an integer before ordering rows.
     */
    private String position;
    /**
     * Games played at home, away and overall, each stored independently.
     */
    private String played_home;
    private String played_away;
    private String played;
    /**
     * Win, draw and loss counts at home; the fields after them repeat this split for away games
     * and then for the overall season.
     */
    private String wins_home;
    private String draws_home;
    private String losses_home;
    private String wins_away;
    private String draws_away;
    private String losses_away;
    private String wins;
    private String draws;
    private String losses;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getHomegoals_scored() {
        return homegoals_scored;
    }

    public void setHomegoals_scored(String homegoals_scored) {
        this.homegoals_scored = homegoals_scored;
    }

    public String getHomegoals_conc() {
        return homegoals_conc;
    }

    public void setHomegoals_conc(String homegoals_conc) {
        this.homegoals_conc = homegoals_conc;
    }

    public String getAwaygoals_scored() {
        return awaygoals_scored;
    }

    public void setAwaygoals_scored(String awaygoals_scored) {
        this.awaygoals_scored = awaygoals_scored;
    }

    public String getAwaygoals_conc() {
        return awaygoals_conc;
    }

    public void setAwaygoals_conc(String awaygoals_conc) {
        this.awaygoals_conc = awaygoals_conc;
    }

    public String getGoals_scored() {
        return goals_scored;
    }

    public void setGoals_scored(String goals_scored) {
        this.goals_scored = goals_scored;
    }

    public String getGoals_conc() {
        return goals_conc;
    }

    public void setGoals_conc(String goals_conc) {
        this.goals_conc = goals_conc;
    }

    public String getPts_home() {
        return pts_home;
    }

    public void setPts_home(String pts_home) {
        this.pts_home = pts_home;
    }

    public String getPts_away() {
        return pts_away;
    }

    public void setPts_away(String pts_away) {
        this.pts_away = pts_away;
    }

    public String getPts() {
        return pts;
    }

    public void setPts(String pts) {
        this.pts = pts;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPlayed_home() {
        return played_home;
    }

    public void setPlayed_home(String played_home) {
        this.played_home = played_home;
    }

    public String getPlayed_away() {
        return played_away;
    }

    public void setPlayed_away(String played_away) {
        this.played_away = played_away;
    }

    public String getPlayed() {
        return played;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public String getWins_home() {
        return wins_home;
    }

    public void setWins_home(String wins_home) {
        this.wins_home = wins_home;
    }

    public String getDraws_home() {
        return draws_home;
    }

    public void setDraws_home(String draws_home) {
        this.draws_home = draws_home;
    }

    public String getLosses_home() {
        return losses_home;
    }

    public void setLosses_home(String losses_home) {
        this.losses_home = losses_home;
    }

    public String getWins_away() {
        return wins_away;
    }

    public void setWins_away(String wins_away) {
        this.wins_away = wins_away;
    }

    public String getDraws_away() {
        return draws_away;
    }

    public void setDraws_away(String draws_away) {
        this.draws_away = draws_away;
    }

    public String getLosses_away() {
        return losses_away;
    }

    public void setLosses_away(String losses_away) {
        this.losses_away = losses_away;
    }

    public String getWins() {
        return wins;
    }

    public void setWins(String wins) {
        this.wins = wins;
    }

    public String getDraws() {
        return draws;
    }

    public void setDraws(String draws) {
        this.draws = draws;
    }

    public String getLosses() {
        return losses;
    }

    public void setLosses(String losses) {
        this.losses = losses;
    }
}
