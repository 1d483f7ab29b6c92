/*
 * Holds one player's form entry as plain strings. Its position code reuses Player's single-letter
 * constants, and it can be turned into the same short labels Player produces.
 */
package com.dordenex.footballfantasy.POJOs;

import android.content.Context;

import com.dordenex.footballfantasy.R;

public class PlayerForm {

	private String id;

	private String shirt;

	private String position;

	private String name;

	/**
	 * Text, unlike Player's double form, so these entries cannot go through FormComparator without
	 * parsing.
	 */
	private String form;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShirt() {
		return shirt;
	}

	public void setShirt(String shirt) {
		this.shirt = shirt;
	}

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

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	/**
	 * Mirrors Player.getPositionShortStatic: each code maps to an abbreviation resource, and the
	 * header code and unknown codes fall back to add_player. A null position throws from the
	 * switch.
	 */
	public String getPositionShort(Context context) {
		switch (position) {
			case Player.SECTION_HEADER:
				return context.getString(R.string.add_player);
			case Player.STRIKER:
				return context.getString(R.string.st);
			case Player.DEFENDER:
				return context.getString(R.string.df);
			case Player.MIDFIELDER:
				return context.getString(R.string.mf);
			case Player.GOALKEEPER:
				return context.getString(R.string.gk);
			default:
				return context.getString(R.string.add_player);
		}
	}
}
