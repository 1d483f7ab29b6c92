/*
 * Holds one player's record for a single round as a flat set of strings: totals, value changes,
 * pick count and per-round match events. Every field is stored exactly as set, with no parsing or
 * checks. A value that is not a valid number therefore fails only where a caller converts it.
 * Numeric and yes/no fields alike stay text here, while Player keeps its matching values as int or
 * double.
 */
package com.dordenex.footballfantasy.POJOs;

public class PlayerHistory {

	private String id;

	/**
	 * Text, while Player.id is an int. Matching the two needs Integer.parseInt or String.valueOf
	 * on one side.
	 */
	private String player_id;

	/**
	 * Text, so sorting rows by this field orders them lexically: "10" comes before "2". Parse the
	 * value before sorting by round.
	 */
	private String round;

	private String team;

	/**
	 * Text form of a round score. Player.addLastRoundPts takes a string like this and keeps its
	 * old value when it cannot parse it.
	 */
	private String pts_week;

	/**
	 * A string here, unlike Player's int pts_total. PointsComparator works only on Player, so
	 * compare these by their parsed value.
	 */
	private String pts_total;

	/**
	 * Value changes kept as text. Player's values are doubles, so "0.5" needs Double.parseDouble
	 * before any arithmetic with them.
	 */
	private String val_added;

	private String val_deducted;

	private String picked_by;

	private String round_minutes_played;

	/**
	 * Stored as text with no boolean conversion. This class does not decide which strings mean
	 * true.
	 */
	private String round_starter;

	private String round_subbed_on;

	/**
	 * The event counts from here on are strings too. Summing them over rounds means parsing each
	 * one, and any field never set returns null.
	 */
	private String round_goals;

	private String round_penalty_goals;

	private String round_penalty_misses;

	private String round_penalty_saves;

	private String round_penalty_won;

	private String round_penalty_fault;

	private String round_assists;

	private String round_yellow_cards;

	private String round_red_cards;

	private String round_own_goals;

	private String round_clean_sheets;

	private String round_three_conceded;

	private String round_saves;

	private String round_victory;

	private String round_dream_team_starter;

	private String round_dream_team_sub;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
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

	public String getVal_added() {
		return val_added;
	}

	public void setVal_added(String val_added) {
		this.val_added = val_added;
	}

	public String getVal_deducted() {
		return val_deducted;
	}

	public void setVal_deducted(String val_deducted) {
		this.val_deducted = val_deducted;
	}

	public String getPicked_by() {
		return picked_by;
	}

	public void setPicked_by(String picked_by) {
		this.picked_by = picked_by;
	}

	public String getRound_minutes_played() {
		return round_minutes_played;
	}

	public void setRound_minutes_played(String round_minutes_played) {
		this.round_minutes_played = round_minutes_played;
	}

	public String getRound_starter() {
		return round_starter;
	}

	public void setRound_starter(String round_starter) {
		this.round_starter = round_starter;
	}

	public String getRound_subbed_on() {
		return round_subbed_on;
	}

	public void setRound_subbed_on(String round_subbed_on) {
		this.round_subbed_on = round_subbed_on;
	}

	public String getRound_goals() {
		return round_goals;
	}

	public void setRound_goals(String round_goals) {
		this.round_goals = round_goals;
	}

	public String getRound_penalty_goals() {
		return round_penalty_goals;
	}

	public void setRound_penalty_goals(String round_penalty_goals) {
		this.round_penalty_goals = round_penalty_goals;
	}

	public String getRound_penalty_misses() {
		return round_penalty_misses;
	}

	public void setRound_penalty_misses(String round_penalty_misses) {
		this.round_penalty_misses = round_penalty_misses;
	}

	public String getRound_penalty_saves() {
		return round_penalty_saves;
	}

	public void setRound_penalty_saves(String round_penalty_saves) {
		this.round_penalty_saves = round_penalty_saves;
	}

	public String getRound_penalty_won() {
		return round_penalty_won;
	}

	public void setRound_penalty_won(String round_penalty_won) {
		this.round_penalty_won = round_penalty_won;
	}

	public String getRound_penalty_fault() {
		return round_penalty_fault;
	}

	public void setRound_penalty_fault(String round_penalty_fault) {
		this.round_penalty_fault = round_penalty_fault;
	}

	public String getRound_assists() {
		return round_assists;
	}

	public void setRound_assists(String round_assists) {
		this.round_assists = round_assists;
	}

	public String getRound_yellow_cards() {
		return round_yellow_cards;
	}

	public void setRound_yellow_cards(String round_yellow_cards) {
		this.round_yellow_cards = round_yellow_cards;
	}

	public String getRound_red_cards() {
		return round_red_cards;
	}

	public void setRound_red_cards(String round_red_cards) {
		this.round_red_cards = round_red_cards;
	}

	public String getRound_own_goals() {
		return round_own_goals;
	}

	public void setRound_own_goals(String round_own_goals) {
		this.round_own_goals = round_own_goals;
	}

	public String getRound_clean_sheets() {
		return round_clean_sheets;
	}

	public void setRound_clean_sheets(String round_clean_sheets) {
		this.round_clean_sheets = round_clean_sheets;
	}

	public String getRound_three_conceded() {
		return round_three_conceded;
	}

	public void setRound_three_conceded(String round_three_conceded) {
		this.round_three_conceded = round_three_conceded;
	}

	public String getRound_saves() {
		return round_saves;
	}

	public void setRound_saves(String round_saves) {
		this.round_saves = round_saves;
	}

	public String getRound_victory() {
		return round_victory;
	}

	public void setRound_victory(String round_victory) {
		this.round_victory = round_victory;
	}

	public String getRound_dream_team_starter() {
		return round_dream_team_starter;
	}

	public void setRound_dream_team_starter(String round_dream_team_starter) {
		this.round_dream_team_starter = round_dream_team_starter;
	}

	public String getRound_dream_team_sub() {
		return round_dream_team_sub;
	}

	public void setRound_dream_team_sub(String round_dream_team_sub) {
		this.round_dream_team_sub = round_dream_team_sub;
	}
}
