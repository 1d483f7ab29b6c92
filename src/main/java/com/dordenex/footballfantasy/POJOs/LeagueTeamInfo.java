/*
 * Holds one league line: its name and type plus the current and previous standing, all as text,
 * with no logic. GeneralResponse carries a list of these under leagues_short_info.
 */
package com.dordenex.footballfantasy.POJOs;

public class LeagueTeamInfo {

	
	private String standing,standing_prev,league_name,type;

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

	public String getLeague_name() {
		return league_name;
	}

	public void setLeague_name(String league_name) {
		this.league_name = league_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
	
	
}
