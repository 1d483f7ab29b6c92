/*
 * Carries one player's figures for a single round, with every count (minutes, goals, penalties,
 * assists, cards, own goals) stored as a String behind plain getters and setters. Nothing is
 * validated or converted, so each field reads null until its setter runs, and any arithmetic on it
 * needs the text parsed first.
 */
package com.dordenex.footballfantasy.POJOs;

public class ResultPlayerHistory {

	private String position;
	private String name;
	/**
	 * Minutes are text like the other round counts, so a value such as "90" must be parsed before
	 * it can be summed or compared numerically.
	 */
	private String round_minutes_played;
	private String round_goals;
	/**
	 * The four penalty fields are independent counters. None is derived from round_goals or from
	 * each other here.
	 */
	private String round_penalty_goals;
	private String round_penalty_misses;
	private String round_penalty_saves;
	private String round_penalty_won;
	private String round_penalty_fault;
	private String round_assists;
	/**
	 * Card counts are stored separately, and nothing in this class checks them against each other
	 * or against minutes played.
	 */
	private String round_yellow_cards;
	private String round_red_cards;
	private String round_own_goals;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Getters return the stored reference unchanged, or null if the matching setter was never
	 * called.
	 */
	public String getRound_minutes_played() {
		return round_minutes_played;
	}

	public void setRound_minutes_played(String round_minutes_played) {
		this.round_minutes_played = round_minutes_played;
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
}
