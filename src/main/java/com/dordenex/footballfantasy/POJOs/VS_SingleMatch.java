/*
 * Public-field game details. Both sides share the nested VS_Team shape of id, name and pts_week.
 */
package com.dordenex.footballfantasy.POJOs;

/**
 * The details of one 1 vs 1 game: its round, the bet and the two teams.
 */
public class VS_SingleMatch {

    public String round;
    public String bet_amount;
    public VS_Team team1;
    public VS_Team team2;

    public static class VS_Team {
        public String team_id;
        public String team_name;
        public String pts_week;
    }
}
