/*
 * Holds one member's entry in a league as sixteen text fields, with a getter and setter per field
 * and no logic. Because every figure is a string, ordering entries by points or standing needs the
 * caller to parse them, since string order puts "10" before "9".
 */
package com.dordenex.footballfantasy.POJOs;

public class LeagueMember {

	/**
	 * id and member_id are separate fields, and nothing here checks that they agree or that either
	 * is set.
	 */
	private String id,team_name,name,abbr,country_id;
	private String real_name,pts_total,pts_week;

	/**
	 * won, drew, lost, goal_diff and both standings are strings; comparing standing with
	 * standing_prev as numbers needs both parsed first, since "12" and "3" compare the wrong way
	 * as text.
	 */
	private String member_id,won,drew,lost,h2h_pts_total,goal_diff,standing_prev,standing;
	
	
	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getStanding() {
		return standing;
	}

	public void setStanding(String standing) {
		this.standing = standing;
	}

	public String getStanding_prev() {
		return standing_prev;
	}

	public void setStanding_prev(String standing_prev) {
		this.standing_prev = standing_prev;
	}

	public String getGoal_diff() {
		return goal_diff;
	}

	public void setGoal_diff(String goal_diff) {
		this.goal_diff = goal_diff;
	}

	public String getH2h_pts_total() {
		return h2h_pts_total;
	}

	public void setH2h_pts_total(String h2h_pts_total) {
		this.h2h_pts_total = h2h_pts_total;
	}

	public String getWon() {
		return won;
	}

	public void setWon(String won) {
		this.won = won;
	}

	public String getDrew() {
		return drew;
	}

	public void setDrew(String drew) {
		this.drew = drew;
	}

	public String getLost() {
		return lost;
	}

	public void setLost(String lost) {
		this.lost = lost;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getPts_week() {
		return pts_week;
	}

	public void setPts_week(String pts_week) {
		this.pts_week = pts_week;
	}

	public String getPts_total() {
		return pts_total;
	}

	public void setPts_total(String pts_total) {
		this.pts_total = pts_total;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getAbbr() {
		return abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
