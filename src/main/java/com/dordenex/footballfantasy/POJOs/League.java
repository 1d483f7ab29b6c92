/*
 * Describes one league with every value kept as text, adds a check of whether the current user's
 * team administers it, and offers three orderings for sorting lists of leagues. The admin check
 * reads the shared FantasyFootball.myTeam, so that must be set before it is called. The size and
 * rating orderings turn the member and rating strings into integers on each comparison, so those
 * fields must hold integer text.
 */
package com.dordenex.footballfantasy.POJOs;

import com.dordenex.footballfantasy.FantasyFootball;

import java.util.Comparator;

public class League {

	private String id, admin_id, league_name, league_code, type;
	private String date_created;
	/**
	 * members, max_members and league_rating are strings; the comparators below parse members and
	 * league_rating, and a null or non-numeric value there throws NumberFormatException.
	 */
	private String entry_fee, starting_round, final_round, trophy_given, members, max_members, league_rating;
	private String allow_apply, winner;
	private String admin_name;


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
	 * Compares admin_id to the current manager id ignoring case; a null admin_id or an unset
	 * myTeam throws NullPointerException instead of returning false.
	 */
	public boolean isLeagueAdmin()
	{
		if(admin_id.equalsIgnoreCase(FantasyFootball.myTeam.manager_id))
			return true;
		else
			return false;
	}
	public String getAdmin_name() {
		return admin_name;
	}
	public void setAdmin_name(String admin_name) {
		this.admin_name = admin_name;
	}
	/**
	 * Orders by league name ignoring case, so "alpha" sorts before "Beta"; a null name throws
	 * NullPointerException.
	 */
	public static class NameComparator implements Comparator<League> {
		@Override
		public int compare(League l1, League l2) {
			return l1.getLeague_name().compareToIgnoreCase(l2.getLeague_name());
		}
	}
	
	/**
	 * Orders by member count as numbers, smallest first, so "9" comes before "10", which plain
	 * string order would reverse.
	 */
	public static class SizeComparator implements Comparator<League> {
		@Override
		public int compare(League l1, League l2) {
			// equals on the two Integer objects compares their values, so equal counts give 0.
			if(Integer.valueOf(l1.getMembers()).equals(Integer.valueOf(l2.getMembers())))
				return 0;
			else if(Integer.valueOf(l1.getMembers()) < Integer.valueOf(l2.getMembers()))
				return -1;
			else
				return 1;
		}
	}
	
	// Leagues without a rating ("0") are sorted last
	public static class RatingComparator implements Comparator<League> {
		@Override
		public int compare(League l1, League l2) {
			// Equal ratings, including two unrated ones, return 0 before the "0" checks run;
			// otherwise ratings 3, 0 and 1 sort as 1, 3, 0.
			if(Integer.valueOf(l1.getLeague_rating()).equals(Integer.valueOf(l2.getLeague_rating())))
				return 0;
			else if(l1.getLeague_rating().equalsIgnoreCase("0"))
				return 1;
			else if(l2.getLeague_rating().equalsIgnoreCase("0"))
				return -1;
			else if(Integer.valueOf(l1.getLeague_rating()) < Integer.valueOf(l2.getLeague_rating()))
				return -1;
			else
				return 1;
		}
	}
	
	
}
