/*
 * Holds a player's profile and season totals as strings, with plain getters and setters and no
 * parsing, checks or derived values. Any field never set reads as null.
 */
package com.dordenex.footballfantasy.POJOs;

public class PlayerProfile {

	/**
	 * Text, while Player.id is an int, so matching a profile to a player needs a conversion.
	 */
	private String id;

	private String name;

	/**
	 * A string, unlike Player's double form, so FormComparator cannot order profiles without first
	 * building Player values.
	 */
	private String form;

	/**
	 * Not mapped to a label here. Unlike PlayerForm, this class has no getPositionShort.
	 */
	private String position;

	private String fitness;

	private String team;

	/**
	 * Both values are text here but doubles in Player. A value like "5.5" must go through
	 * Double.parseDouble before comparing or subtracting.
	 */
	private String current_value;

	private String starting_value;

	private String pts_total;

	/**
	 * Counts stay strings: as text "10" sorts before "9", so parse them before ranking.
	 */
	private String goals;

	private String penalty_goals;

	private String minutes_played;

	private String assists;

	private String yellow_cards;

	private String red_cards;

	private String clean_sheets;

	private String penalty_saves;

	private String victory;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getFitness() {
		return fitness;
	}

	public void setFitness(String fitness) {
		this.fitness = fitness;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getCurrent_value() {
		return current_value;
	}

	public void setCurrent_value(String current_value) {
		this.current_value = current_value;
	}

	public String getStarting_value() {
		return starting_value;
	}

	public void setStarting_value(String starting_value) {
		this.starting_value = starting_value;
	}

	public String getPts_total() {
		return pts_total;
	}

	public void setPts_total(String pts_total) {
		this.pts_total = pts_total;
	}

	public String getGoals() {
		return goals;
	}

	public void setGoals(String goals) {
		this.goals = goals;
	}

	public String getPenalty_goals() {
		return penalty_goals;
	}

	public void setPenalty_goals(String penalty_goals) {
		this.penalty_goals = penalty_goals;
	}

	public String getMinutes_played() {
		return minutes_played;
	}

	public void setMinutes_played(String minutes_played) {
		this.minutes_played = minutes_played;
	}

	public String getAssists() {
		return assists;
	}

	public void setAssists(String assists) {
		this.assists = assists;
	}

	public String getYellow_cards() {
		return yellow_cards;
	}

	public void setYellow_cards(String yellow_cards) {
		this.yellow_cards = yellow_cards;
	}

	public String getRed_cards() {
		return red_cards;
	}

	public void setRed_cards(String red_cards) {
		this.red_cards = red_cards;
	}

	public String getClean_sheets() {
		return clean_sheets;
	}

	public void setClean_sheets(String clean_sheets) {
		this.clean_sheets = clean_sheets;
	}

	public String getPenalty_saves() {
		return penalty_saves;
	}

	public void setPenalty_saves(String penalty_saves) {
		this.penalty_saves = penalty_saves;
	}

	public String getVictory() {
		return victory;
	}

	public void setVictory(String victory) {
		this.victory = victory;
	}
}
