/*
 * Holds one configuration record as Strings: season, round counters, lockdown and progress values,
 * transfer cost and similar options. They can be reached directly, since the fields are public, or
 * through getters and setters. Two helpers parse the round fields into ints for arithmetic.
 */
package com.dordenex.footballfantasy.POJOs;

public class TeamConfig {

	/* 
	    id
	    current_season
	    season_in_progress
	    current_round
	    total_rounds
	    admin_lockdown
	    round_in_progress
	    update_in_progress
	    fitness_reports_sent
	    transfer_cost
	    public_leagues
	    full_upgrade_open
	 */ 
	
	public String id;
	/**
	 * Fields are public, so a direct assignment and a setter call have the same effect. The
	 * setters store the value as given, with no checks.
	 */
	public String current_season;
	public String season_in_progress;
	/**
	 * current_round and total_rounds must hold decimal integers for getCurrentRoundValue and
	 * getTotalRoundsValue to succeed.
	 */
	public String current_round;
	public String total_rounds;
	/**
	 * These values are kept as text, and nothing in this class interprets them.
	 */
	public String admin_lockdown;
	public String round_in_progress;
	public String update_in_progress;
	public String fitness_reports_sent;
	public String transfer_cost;
	public String public_leagues;
	public String full_upgrade_open;
		
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurrent_season() {
		return current_season;
	}

	public void setCurrent_season(String current_season) {
		this.current_season = current_season;
	}

	public String getSeason_in_progress() {
		return season_in_progress;
	}

	public void setSeason_in_progress(String season_in_progress) {
		this.season_in_progress = season_in_progress;
	}

	public String getCurrent_round() {
		return current_round;
	}

	public void setCurrent_round(String current_round) {
		this.current_round = current_round;
	}

	public String getTotal_rounds() {
		return total_rounds;
	}

	public void setTotal_rounds(String total_rounds) {
		this.total_rounds = total_rounds;
	}

	public String getAdmin_lockdown() {
		return admin_lockdown;
	}

	public void setAdmin_lockdown(String admin_lockdown) {
		this.admin_lockdown = admin_lockdown;
	}

	public String getRound_in_progress() {
		return round_in_progress;
	}

	public void setRound_in_progress(String round_in_progress) {
		this.round_in_progress = round_in_progress;
	}

	public String getUpdate_in_progress() {
		return update_in_progress;
	}

	public void setUpdate_in_progress(String update_in_progress) {
		this.update_in_progress = update_in_progress;
	}

	public String getFitness_reports_sent() {
		return fitness_reports_sent;
	}

	public void setFitness_reports_sent(String fitness_reports_sent) {
		this.fitness_reports_sent = fitness_reports_sent;
	}

	public String getTransfer_cost() {
		return transfer_cost;
	}

	public void setTransfer_cost(String transfer_cost) {
		this.transfer_cost = transfer_cost;
	}

	public String getPublic_leagues() {
		return public_leagues;
	}

	public void setPublic_leagues(String public_leagues) {
		this.public_leagues = public_leagues;
	}

	public String getFull_upgrade_open() {
		return full_upgrade_open;
	}

	public void setFull_upgrade_open(String full_upgrade_open) {
		this.full_upgrade_open = full_upgrade_open;
	}

	/**
	 * Parses total_rounds with Integer.valueOf, so "12" gives 12. Null, empty or non-numeric text
	 * throws NumberFormatException.
	 */
	public int getTotalRoundsValue() {
		return Integer.valueOf(total_rounds).intValue();
	}
	
	/**
	 * Same parsing for current_round. With current_round "3" and total_rounds "12", the two
	 * helpers yield 3 and 12 as ints that can be compared directly.
	 */
	public int getCurrentRoundValue() {
		return Integer.valueOf(current_round).intValue();
	}
}
