/*
 * Holds one player's statistics and provides three comparators that order these records by current
 * value, goals or total points, lowest first. getPositionShort turns the stored position into a
 * localized label through the Context it is given, so position must be set before it is called.
 */
package com.dordenex.footballfantasy.POJOs;

import android.content.Context;

import com.dordenex.footballfantasy.R;

import java.util.Comparator;

public class PlayerStat {

	 /* 
	    id
	    name
	    team
	    goals
	    assists
	    form
	    pts_total
	    pts_week
	 */ 
	
	private Integer id;
	private String name;
	private String team;
	private Integer goals;
	private Integer assists;
	/**
	 * A primitive double, unlike the other numeric fields, so it reads 0.0 until set rather than
	 * null.
	 */
	private double form;
	private Integer pts_total;
	private Integer pts_week;
	private String position;
	/**
	 * Kept as text, but ValueComparator parses it as a double, so it must hold a number for
	 * sorting by value to work.
	 */
	private String current_value;
	private String picked_by;
	private String fitness;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTeam() {
		return team;
	}
	public void setTeam(String team) {
		this.team = team;
	}
	public Integer getGoals() {
		return goals;
	}
	public void setGoals(Integer goals) {
		this.goals = goals;
	}
	public Integer getAssists() {
		return assists;
	}
	public void setAssists(Integer assists) {
		this.assists = assists;
	}
	public double getForm() {
		return form;
	}
	public void setForm(double form) {
		this.form = form;
	}
	public Integer getPts_total() {
		return pts_total;
	}
	public void setPts_total(Integer pts_total) {
		this.pts_total = pts_total;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public Integer getPts_week() {
		return pts_week;
	}
	public void setPts_week(Integer pts_week) {
		this.pts_week = pts_week;
	}
	
	/**
	 * Checks position against the Player constants in order. A section header and any unmatched
	 * value both get the add_player string, and a null position throws NullPointerException at the
	 * first equals.
	 */
	public String getPositionShort(Context context) {
		
		String res = "";
		
		if (position.equals(Player.GOALKEEPER)) {
			res = context.getString(R.string.gk);
		} else if (position.equals(Player.DEFENDER)) {
			res = context.getString(R.string.df);
		} else if (position.equals(Player.MIDFIELDER)) {
			res = context.getString(R.string.mf);
		} else if (position.equals(Player.STRIKER)) {
			res = context.getString(R.string.st);
		} else if (position.equals(Player.SECTION_HEADER)) {
			res = context.getString(R.string.add_player);
		} else {
			res = context.getString(R.string.add_player);
		}
		
		return res;

	}
	
	public String getCurrent_value() {
		return current_value;
	}
	public void setCurrent_value(String current_value) {
		this.current_value = current_value;
	}
	public String getPicked_by() {
		return picked_by;
	}
	public void setPicked_by(String picked_by) {
		this.picked_by = picked_by;
	}
	public String getFitness() {
		return fitness;
	}
	public void setFitness(String fitness) {
		this.fitness = fitness;
	}
	
	
	/**
	 * Values that are equal as text, ignoring case, compare as 0. Otherwise both are parsed, so
	 * "5.5" against "7.0" gives -1 and a sort puts the lower value first. A null or non-numeric
	 * value throws.
	 */
	public static class ValueComparator implements Comparator<PlayerStat> {
		public int compare(PlayerStat player1, PlayerStat player2) {
			int res = 0;

            if (player1.getCurrent_value().equalsIgnoreCase(player2.getCurrent_value()))
				res = 0;
			else
				res = (Double.valueOf(player1.getCurrent_value()).doubleValue() < Double.valueOf(player2.getCurrent_value()).doubleValue()) ? -1 : 1;
			
			return res;
		}
	}
	
	public static class GoalsComparator implements Comparator<PlayerStat> {
		public int compare(PlayerStat player1, PlayerStat player2) {
			int res = 0;

			// == only catches the same Integer object or two nulls, and equals then compares the
			// values. The fallback unboxes, so 3 against 7 gives -1. A null on one side only
			// throws NullPointerException.
			if (player1.getGoals() == player2.getGoals() || player1.getGoals().equals(player2.getGoals()))
				res = 0;
			else
				res = (player1.getGoals() < player2.getGoals()) ? -1 : 1;
			
			return res;
		}
	}
	
	public static class PointsComparator implements Comparator<PlayerStat> {
		public int compare(PlayerStat player1, PlayerStat player2) {
			int res = 0;

			// Same rule as GoalsComparator applied to pts_total, so lower totals sort first.
			if (player1.getPts_total() == player2.getPts_total() || player1.getPts_total().equals(player2.getPts_total()))
				res = 0;
			else
				res = (player1.getPts_total() < player2.getPts_total()) ? -1 : 1;
			
			return res;
		}
	}
	
}
