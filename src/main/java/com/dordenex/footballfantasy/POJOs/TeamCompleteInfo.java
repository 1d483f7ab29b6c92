/*
 * Gathers a team's full state as public fields with no accessors or logic. These are total and
 * weekly counts, standings in several rankings, option values, a list of round history, eighteen
 * Player slots and the manager's details. Every field starts null, so readers must check before
 * use.
 */
package com.dordenex.footballfantasy.POJOs;

import java.util.List;

public class TeamCompleteInfo {

	/**
	 * Every scalar here is a String, including counts, standings and yes/no options, so totals and
	 * standings must be parsed before numeric comparison.
	 */
	public String id;
	public String manager_id;
	public String team_name;
	public String starting_round;
	public String disposition;
	public String pts_total;
	public String pts_week;
	public String goals_total;
	public String goals_week;
	public String conc_total;
	public String conc_week;
	public String yc_total;
	public String yc_week;
	public String rc_total;
	public String rc_week;
	public String starts_total;
	public String starts_week;
	public String victories_total;
	public String victories_week;
	public String assists_total;
	public String assists_week;
	public String saved;
	public String transfers_total;
	public String transfers_week;
	public String transfers_last_week;
	public String value;
	public String budget;
	public String full_current_standing;
	public String full_prev_standing;
	public String full_highest_standing;
	public String premium_current_standing;
	public String premium_prev_standing;
	public String premium_highest_standing;
	public String joined_current_standing;
	public String joined_prev_standing;
	public String joined_highest_standing;
	public String country_id;
	public String country_current_standing;
	public String country_prev_standing;
	public String country_highest_standing;
	public String favteam_id;
	public String favteam_current_standing;
	public String favteam_prev_standing;
	public String favteam_highest_standing;
	public String formation;
	public String captain;
	public String vice_captain;
	public String transfer_wildcards;
	public String wildcard_active;
	public String wildcard_active_previous_round;
	public String free_per_week;
	public String super_captain;
	public String super_captain_active;
	public String tipster_code;
	public String visible;
	public String transfer_alert;
	public String pm_by_email;
	public String tipster_by_email;
	public String end_of_round_email;
	public String pre_round_digest;
	public String live_transfers;
	public String accept_pm;
	public String from_same_team;
	public String accept_invites;
	public String logo;
	public String on_the_fly;
	public String current_standing;
	public String prev_standing;
	public String highest_pts;
	public String highest_standing;
	
	/**
	 * No initializer, so the list is null until assigned rather than empty.
	 */
	public List<TeamHistoryPts> history;
	
	/**
	 * Eighteen named slots: two gk, six def, six mid and four st. Unlike TeamHistory, no slot is
	 * created up front, so an unfilled slot stays null.
	 */
	public Player gk1;
	public Player gk2;
	
	public Player def1;
	public Player def2;
	public Player def3;
	public Player def4;
	public Player def5;
	public Player def6;
	
	public Player mid1;
	public Player mid2;
	public Player mid3;
	public Player mid4;
	public Player mid5;
	public Player mid6;
	
	public Player st1;
	public Player st2;
	public Player st3;
	public Player st4;
	
	/**
	 * Also null until assigned.
	 */
	public ManagerInfo manager_info;
	
}
