/*
 * Holds one league invite as seven text fields with a plain getter and setter for each and no
 * logic.
 */
package com.dordenex.footballfantasy.POJOs;

public class LeagueInvite {

	private String id,league_id,member_id;
	/**
	 * invited_on, expires_on and accepted are kept as raw strings; nothing here parses dates or
	 * compares expiry, so callers must do that.
	 */
	private String invited_on,expires_on, accepted,real_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLeague_id() {
		return league_id;
	}

	public void setLeague_id(String league_id) {
		this.league_id = league_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getInvited_on() {
		return invited_on;
	}

	public void setInvited_on(String invited_on) {
		this.invited_on = invited_on;
	}

	public String getExpires_on() {
		return expires_on;
	}

	public void setExpires_on(String expires_on) {
		this.expires_on = expires_on;
	}

	public String getAccepted() {
		return accepted;
	}

	public void setAccepted(String accepted) {
		this.accepted = accepted;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	
	
	
}
