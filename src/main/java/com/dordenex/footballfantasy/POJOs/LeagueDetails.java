/*
 * Holds the full record of one league as text fields, the same set League uses apart from
 * admin_name, plus one integer, member_already. It has no behaviour beyond a getter and setter per
 * field: no admin check and no comparators, so code needing those must use League. Every getter
 * returns the stored value unchanged.
 */
package com.dordenex.footballfantasy.POJOs;

public class LeagueDetails {

	private String id, admin_id, league_name, league_code, type;
	private String date_created;
	/**
	 * Counts and rounds such as members, max_members and starting_round stay as strings; any
	 * arithmetic or numeric ordering needs the caller to parse them first.
	 */
	private String entry_fee, starting_round, final_round, trophy_given, members, max_members, league_rating;
	private String allow_apply, winner;
	/**
	 * The only non-String field; as a primitive int it reads 0 until set, never null.
	 */
	private int member_already;


	
	
	public String getId() {
		return id;
	}




	public void setId(String id) {
		this.id = id;
	}




	public String getAdmin_id() {
		return admin_id;
	}




	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}




	public String getLeague_name() {
		return league_name;
	}




	public void setLeague_name(String league_name) {
		this.league_name = league_name;
	}




	public String getLeague_code() {
		return league_code;
	}




	public void setLeague_code(String league_code) {
		this.league_code = league_code;
	}




	public String getType() {
		return type;
	}




	public void setType(String type) {
		this.type = type;
	}




	public String getDate_created() {
		return date_created;
	}




	public void setDate_created(String date_created) {
		this.date_created = date_created;
	}




	public String getEntry_fee() {
		return entry_fee;
	}




	public void setEntry_fee(String entry_fee) {
		this.entry_fee = entry_fee;
	}




	public String getStarting_round() {
		return starting_round;
	}




	public void setStarting_round(String starting_round) {
		this.starting_round = starting_round;
	}




	public String getFinal_round() {
		return final_round;
	}




	public void setFinal_round(String final_round) {
		this.final_round = final_round;
	}




	public String getTrophy_given() {
		return trophy_given;
	}




	public void setTrophy_given(String trophy_given) {
		this.trophy_given = trophy_given;
	}




	public String getMembers() {
		return members;
	}




	public void setMembers(String members) {
		this.members = members;
	}




	public String getMax_members() {
		return max_members;
	}




	public void setMax_members(String max_members) {
		this.max_members = max_members;
	}




	public String getLeague_rating() {
		return league_rating;
	}




	public void setLeague_rating(String league_rating) {
		this.league_rating = league_rating;
	}




	public String getAllow_apply() {
		return allow_apply;
	}




	public void setAllow_apply(String allow_apply) {
		this.allow_apply = allow_apply;
	}




	public String getWinner() {
		return winner;
	}




	public void setWinner(String winner) {
		this.winner = winner;
	}




	/**
	 * Returns the raw int as stored; this class gives no meaning to particular values.
	 */
	public int getMember_already() {
		return member_already;
	}




	public void setMember_already(int member_already) {
		this.member_already = member_already;
	}




	
	
	
	
	
}
