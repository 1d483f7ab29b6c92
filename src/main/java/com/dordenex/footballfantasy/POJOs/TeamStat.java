/*
 * Read-only team statistics row: team id, manager id, team and real names, and total and pts_week
 * points. All are strings, filled by reflection since nothing here sets them.
 */
package com.dordenex.footballfantasy.POJOs;

public class TeamStat {

    private String id;
    private String manager_id;
    private String team_name;
    private String real_name;
    private String pts_total;
    private String pts_week;

    public String getId() {
        return id;
    }

    public String getManager_id() {
        return manager_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getPts_total() {
        return pts_total;
    }

    public String getPts_week() {
        return pts_week;
    }
}
