/*
 * Holds a short summary of one league as seven text fields and can report whether the current
 * user's team administers it.
 */
package com.dordenex.footballfantasy.POJOs;

import com.dordenex.footballfantasy.FantasyFootball;

public class LeagueInfoShort {

	private String league_id, league_name,standing,members,type,admin_id, starting_round;

	public String getLeague_id() {
		return league_id;
	}

	public void setLeague_id(String league_id) {
		this.league_id = league_id;
	}

	public String getStanding() {
		return standing;
	}

	public void setStanding(String standing) {
		this.standing = standing;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLeague_name() {
		return league_name;
	}

	public void setLeague_name(String league_name) {
		this.league_name = league_name;
	}

	public String getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}
	
	
	
	public String getStarting_round() {
		return starting_round;
	}

	public void setStarting_round(String starting_round) {
		this.starting_round = starting_round;
	}

	/**
	 * Same rule as League.isLeagueAdmin, written as a direct return: a case-insensitive match of
	 * admin_id against FantasyFootball.myTeam.manager_id, which throws NullPointerException if
	 * admin_id is null or myTeam is unset.
	 */
	public boolean isLeagueAdmin()
	{
		return admin_id.equalsIgnoreCase(FantasyFootball.myTeam.manager_id);
	}
	
	
}
