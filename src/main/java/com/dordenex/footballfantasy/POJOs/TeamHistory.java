/*
 * Records a team's state for one round: weekly counts, standings in several rankings, formation
 * and captaincy, and the lineup as eighteen TeamHistoryPlayer slots. Scalar fields are private
 * Strings behind getters and setters, while the slots are public and also have accessors. Slots
 * are created when the object is built, so a fresh instance has no null slot, though a setter may
 * still store one. manager_info is a Boolean here, not the ManagerInfo object that
 * TeamCompleteInfo keeps under that name.
 */
package com.dordenex.footballfantasy.POJOs;

public class TeamHistory {

	/**
	 * id and team_id are separate values, and nothing here checks or links them.
	 */
	private String id;
	private String team_id;
	/**
	 * The round is text, so ordering records by it needs parsing: as strings "10" sorts before
	 * "9".
	 */
	private String round;
	/**
	 * The weekly counts cover this round only. Unlike TeamCompleteInfo, this class keeps no
	 * *_total fields.
	 */
	private String pts_week;
	private String goals_week;
	private String conc_week;
	private String yc_week;
	private String rc_week;
	private String assists_week;
	private String victories_week;
	private String starts_week;
	/**
	 * Six standing values per round, all kept as text. None is computed from another or from
	 * total_teams.
	 */
	private String standing;
	private String premium_standing;
	private String full_standing;
	private String joined_standing;
	private String country_standing;
	private String favteam_standing;
	/**
	 * Stored next to the standings, so a relative position such as 50 of 200 needs both values
	 * parsed.
	 */
	private String total_teams;
	private String disposition;
	private String formation;
	private String captain;
	private String vice_captain;
	
	/**
	 * Each slot gets its own new TeamHistoryPlayer at construction. Slots share an instance only
	 * if a setter assigns the same object to two of them.
	 */
	public TeamHistoryPlayer gk1 = new TeamHistoryPlayer();
	public TeamHistoryPlayer gk2 = new TeamHistoryPlayer();
	
	public TeamHistoryPlayer def1 = new TeamHistoryPlayer();
	public TeamHistoryPlayer def2 = new TeamHistoryPlayer();
	public TeamHistoryPlayer def3 = new TeamHistoryPlayer();
	public TeamHistoryPlayer def4 = new TeamHistoryPlayer();
	public TeamHistoryPlayer def5 = new TeamHistoryPlayer();
	public TeamHistoryPlayer def6 = new TeamHistoryPlayer();
	
	public TeamHistoryPlayer mid1 = new TeamHistoryPlayer();
	public TeamHistoryPlayer mid2 = new TeamHistoryPlayer();
	public TeamHistoryPlayer mid3 = new TeamHistoryPlayer();
	public TeamHistoryPlayer mid4 = new TeamHistoryPlayer();
	public TeamHistoryPlayer mid5 = new TeamHistoryPlayer();
	public TeamHistoryPlayer mid6 = new TeamHistoryPlayer();
	
	public TeamHistoryPlayer st1 = new TeamHistoryPlayer();
	public TeamHistoryPlayer st2 = new TeamHistoryPlayer();
	public TeamHistoryPlayer st3 = new TeamHistoryPlayer();
	public TeamHistoryPlayer st4 = new TeamHistoryPlayer();

	/**
	 * These three are private and reachable only through their getters and setters, unlike the
	 * public slots above.
	 */
	private String transfers_week;
	private String wildcard_active;
	private String super_captain_active;
	
	/**
	 * A boxed Boolean, so it reads null until set, and unboxing a null into boolean throws
	 * NullPointerException.
	 */
	private Boolean manager_info;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getPts_week() {
		return pts_week;
	}

	public void setPts_week(String pts_week) {
		this.pts_week = pts_week;
	}

	public String getGoals_week() {
		return goals_week;
	}

	public void setGoals_week(String goals_week) {
		this.goals_week = goals_week;
	}

	public String getConc_week() {
		return conc_week;
	}

	public void setConc_week(String conc_week) {
		this.conc_week = conc_week;
	}

	public String getYc_week() {
		return yc_week;
	}

	public void setYc_week(String yc_week) {
		this.yc_week = yc_week;
	}

	public String getRc_week() {
		return rc_week;
	}

	public void setRc_week(String rc_week) {
		this.rc_week = rc_week;
	}

	public String getAssists_week() {
		return assists_week;
	}

	public void setAssists_week(String assists_week) {
		this.assists_week = assists_week;
	}

	public String getVictories_week() {
		return victories_week;
	}

	public void setVictories_week(String victories_week) {
		this.victories_week = victories_week;
	}

	public String getStarts_week() {
		return starts_week;
	}

	public void setStarts_week(String starts_week) {
		this.starts_week = starts_week;
	}

	public String getStanding() {
		return standing;
	}

	public void setStanding(String standing) {
		this.standing = standing;
	}

	public String getPremium_standing() {
		return premium_standing;
	}

	public void setPremium_standing(String premium_standing) {
		this.premium_standing = premium_standing;
	}

	public String getFull_standing() {
		return full_standing;
	}

	public void setFull_standing(String full_standing) {
		this.full_standing = full_standing;
	}

	public String getJoined_standing() {
		return joined_standing;
	}

	public void setJoined_standing(String joined_standing) {
		this.joined_standing = joined_standing;
	}

	public String getCountry_standing() {
		return country_standing;
	}

	public void setCountry_standing(String country_standing) {
		this.country_standing = country_standing;
	}

	public String getFavteam_standing() {
		return favteam_standing;
	}

	public void setFavteam_standing(String favteam_standing) {
		this.favteam_standing = favteam_standing;
	}

	public String getTotal_teams() {
		return total_teams;
	}

	public void setTotal_teams(String total_teams) {
		this.total_teams = total_teams;
	}

	public String getDisposition() {
		return disposition;
	}

	public void setDisposition(String disposition) {
		this.disposition = disposition;
	}

	public String getFormation() {
		return formation;
	}

	public void setFormation(String formation) {
		this.formation = formation;
	}

	public String getCaptain() {
		return captain;
	}

	public void setCaptain(String captain) {
		this.captain = captain;
	}

	public String getVice_captain() {
		return vice_captain;
	}

	public void setVice_captain(String vice_captain) {
		this.vice_captain = vice_captain;
	}

	/**
	 * Slot getters return the held object itself, so changes made through it show up in this
	 * record.
	 */
	public TeamHistoryPlayer getGk1() {
		return gk1;
	}

	/**
	 * Slot setters replace the slot with whatever they are given, null included, which undoes the
	 * non-null default from construction.
	 */
	public void setGk1(TeamHistoryPlayer gk1) {
		this.gk1 = gk1;
	}

	public TeamHistoryPlayer getGk2() {
		return gk2;
	}

	public void setGk2(TeamHistoryPlayer gk2) {
		this.gk2 = gk2;
	}

	public TeamHistoryPlayer getDef1() {
		return def1;
	}

	public void setDef1(TeamHistoryPlayer def1) {
		this.def1 = def1;
	}

	public TeamHistoryPlayer getDef2() {
		return def2;
	}

	public void setDef2(TeamHistoryPlayer def2) {
		this.def2 = def2;
	}

	public TeamHistoryPlayer getDef3() {
		return def3;
	}

	public void setDef3(TeamHistoryPlayer def3) {
		this.def3 = def3;
	}

	public TeamHistoryPlayer getDef4() {
		return def4;
	}

	public void setDef4(TeamHistoryPlayer def4) {
		this.def4 = def4;
	}

	public TeamHistoryPlayer getDef5() {
		return def5;
	}

	public void setDef5(TeamHistoryPlayer def5) {
		this.def5 = def5;
	}

	public TeamHistoryPlayer getDef6() {
		return def6;
	}

	public void setDef6(TeamHistoryPlayer def6) {
		this.def6 = def6;
	}

	public TeamHistoryPlayer getMid1() {
		return mid1;
	}

	public void setMid1(TeamHistoryPlayer mid1) {
		this.mid1 = mid1;
	}

	public TeamHistoryPlayer getMid2() {
		return mid2;
	}

	public void setMid2(TeamHistoryPlayer mid2) {
		this.mid2 = mid2;
	}

	public TeamHistoryPlayer getMid3() {
		return mid3;
	}

	public void setMid3(TeamHistoryPlayer mid3) {
		this.mid3 = mid3;
	}

	public TeamHistoryPlayer getMid4() {
		return mid4;
	}

	public void setMid4(TeamHistoryPlayer mid4) {
		this.mid4 = mid4;
	}

	public TeamHistoryPlayer getMid5() {
		return mid5;
	}

	public void setMid5(TeamHistoryPlayer mid5) {
		this.mid5 = mid5;
	}

	public TeamHistoryPlayer getMid6() {
		return mid6;
	}

	public void setMid6(TeamHistoryPlayer mid6) {
		this.mid6 = mid6;
	}

	public TeamHistoryPlayer getSt1() {
		return st1;
	}

	public void setSt1(TeamHistoryPlayer st1) {
		this.st1 = st1;
	}

	public TeamHistoryPlayer getSt2() {
		return st2;
	}

	public void setSt2(TeamHistoryPlayer st2) {
		this.st2 = st2;
	}

	public TeamHistoryPlayer getSt3() {
		return st3;
	}

	public void setSt3(TeamHistoryPlayer st3) {
		this.st3 = st3;
	}

	public TeamHistoryPlayer getSt4() {
		return st4;
	}

	public void setSt4(TeamHistoryPlayer st4) {
		this.st4 = st4;
	}

	/**
	 * The three trailing fields are plain text like the other scalars, with no parsing or
	 * validation on set.
	 */
	public String getTransfers_week() {
		return transfers_week;
	}

	public void setTransfers_week(String transfers_week) {
		this.transfers_week = transfers_week;
	}

	public String getWildcard_active() {
		return wildcard_active;
	}

	public void setWildcard_active(String wildcard_active) {
		this.wildcard_active = wildcard_active;
	}

	public String getSuper_captain_active() {
		return super_captain_active;
	}

	public void setSuper_captain_active(String super_captain_active) {
		this.super_captain_active = super_captain_active;
	}
	
	
	/**
	 * Returns the Boolean exactly as stored, so a caller using it in a condition must first check
	 * for null.
	 */
	public Boolean getManager_info() {
		return manager_info;
	}
	
	public void setManager_info(Boolean manager_info) {
		this.manager_info  = manager_info;
	}
}
