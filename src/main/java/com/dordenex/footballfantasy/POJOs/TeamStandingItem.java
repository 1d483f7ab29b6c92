/*
 * One standings row: id, team and manager names, country, favourite team, points, and four
 * previous/current standing pairs, one each for premium, joined, favourite team and country. Most
 * fields are public and read directly; only the two names are private behind getters.
 */
package com.dordenex.footballfantasy.POJOs;

/**
 * One row of a standings group. Which standing pair is shown depends on the group.
 */
public class TeamStandingItem {

    public String id;
    private String team_name;
    private String real_name;
    public String country_id;
    public String country;
    public String favteam_id;
    public String favorite_team;
    public String pts_total;
    public String pts_week;
    public String premium_prev_standing;
    public String premium_current_standing;
    public String joined_prev_standing;
    public String joined_current_standing;
    public String favteam_prev_standing;
    public String favteam_current_standing;
    public String country_prev_standing;
    public String country_current_standing;

    public String getId() {
        return id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getReal_name() {
        return real_name;
    }
}
