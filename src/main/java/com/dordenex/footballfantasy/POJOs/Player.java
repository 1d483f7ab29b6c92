/*
 * Models a footballer in the fantasy app, and also the placeholder rows used by lists: section
 * headers and empty slots for one position, both built by the two-argument constructor.
 * Single-letter position codes drive everything. They choose what that constructor sets, which
 * string resource the label methods return, and the contents of the static position list and title
 * map. The list and map are built on their first call, and every later caller gets that same
 * shared instance. Three comparators sort players in ascending order by form, total points or
 * current value.
 */
package com.dordenex.footballfantasy.POJOs;

import android.content.Context;

import com.dordenex.footballfantasy.Activities.Nameable;
import com.dordenex.footballfantasy.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Player implements Nameable {

	private int id;

	/**
	 * Marks a row that only labels a section. Only the two-argument constructor sets it, when
	 * given SECTION_HEADER, and that path leaves position null.
	 */
	private boolean isSectionHeader = false;

	/**
	 * True for placeholder slots that the two-argument constructor makes from a playing-position
	 * code. Such a slot has a position code and a value of 0, but no other player data.
	 */
	private boolean isEmpty = false;

	/**
	 * Starts true, and only setEnabled changes it. No logic in this class reads it.
	 */
	private boolean isEnabled = true;

	private String name;

	private String team;

	private double starting_value;

	private double current_value;

	private double form;

	private int pts_total;

	/**
	 * Holds one of the single-letter codes below. getPositionFull and getPositionShort switch on
	 * it, so it must be non-null when either is called.
	 */
	private String position;

	/**
	 * Kept apart from position, and no logic in this class reads it. It starts non-null.
	 */
	private String APIposition = "";

	private int last_round_pts = 0;

	private boolean isCaptain = false;

	private boolean isViceCaptain = false;

	/**
	 * Appears only as the first entry of positionsList and as a key of positionsTitles. The
	 * constructor and the label methods never match it.
	 */
	public static final String ALL = "A";

	public static final String STRIKER = "S";

	public static final String MIDFIELDER = "M";

	public static final String DEFENDER = "D";

	public static final String GOALKEEPER = "G";

	/**
	 * Absent from positionsList and positionsTitles. The constructor and the label methods handle
	 * it apart from the four playing positions.
	 */
	public static final String SECTION_HEADER = "H";

	/**
	 * Empty until positionsList is first called. After that, the same instance is handed to every
	 * caller.
	 */
	private static ArrayList<String> _positionsList = new ArrayList<>();

	private static Map<String, String> _positionsTitles = new HashMap<>();

	/**
	 * Sorts ascending: form 2.5 against 3.0 returns -1, so the lower form comes first. Reverse the
	 * comparator for best-first lists.
	 */
	public static class FormComparator implements Comparator<Player> {

		@Override
		public int compare(Player o1, Player o2) {
			if (o1.getForm() == o2.getForm())
				return 0;
			else
				return o1.getForm() < o2.getForm() ? -1 : 1;
		}
	}

	/**
	 * Ascending by total points. It compares explicitly instead of subtracting, so extreme int
	 * values cannot overflow the result.
	 */
	public static class PointsComparator implements Comparator<Player> {

		@Override
		public int compare(Player o1, Player o2) {
			if (o1.getPts_total() == o2.getPts_total())
				return 0;
			else
				return o1.getPts_total() < o2.getPts_total() ? -1 : 1;
		}
	}

	/**
	 * Ascending by current value. Headers and empty slots made by the two-argument constructor
	 * have value 0, so they sort before any player priced above 0.
	 */
	public static class ValueComparator implements Comparator<Player> {

		@Override
		public int compare(Player o1, Player o2) {
			if (o1.getCurrent_value() == o2.getCurrent_value())
				return 0;
			else
				return o1.getCurrent_value() < o2.getCurrent_value() ? -1 : 1;
		}
	}

	/**
	 * Leaves every field at its default: not a header, not empty, enabled, with no position and no
	 * name.
	 */
	public Player() {}

	/**
	 * Builds a placeholder row, not a real player. The header code sets isSectionHeader and leaves
	 * position null. Each playing-position code sets isEmpty and stores that code. Any other code
	 * matches no case, so only the field defaults apply and name stays null. A null code throws
	 * NullPointerException from the String switch.
	 */
	public Player(String position, String name) {
		switch (position) {
			case SECTION_HEADER:
				isSectionHeader = true;
				this.name = name;
				current_value = 0;
				break;
			case GOALKEEPER:
				isEmpty = true;
				this.position = GOALKEEPER;
				current_value = 0;
				this.name = name;
				break;
			case DEFENDER:
				isEmpty = true;
				this.position = DEFENDER;
				current_value = 0;
				this.name = name;
				break;
			case MIDFIELDER:
				isEmpty = true;
				this.position = MIDFIELDER;
				current_value = 0;
				this.name = name;
				break;
			case STRIKER:
				isEmpty = true;
				this.position = STRIKER;
				current_value = 0;
				this.name = name;
				break;
		}
	}

	/**
	 * Parses a text score and returns this so calls can be chained. "7" stores 7. For "7.5", "" or
	 * null, valueOf throws, the stack trace is printed, and the previous value is kept (0 unless
	 * it was set).
	 */
	public Player addLastRoundPts(String last_round_pts) {
		try {
			this.last_round_pts = Integer.valueOf(last_round_pts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public int getLast_round_pts() {
		return last_round_pts;
	}

	public void setLast_round_pts(int last_round_pts) {
		this.last_round_pts = last_round_pts;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public double getStarting_value() {
		return starting_value;
	}

	public void setStarting_value(double starting_value) {
		this.starting_value = starting_value;
	}

	public double getCurrent_value() {
		return current_value;
	}

	public void setCurrent_value(double current_value) {
		this.current_value = current_value;
	}

	public double getForm() {
		return form;
	}

	public void setForm(double form) {
		this.form = form;
	}

	public int getPts_total() {
		return pts_total;
	}

	public void setPts_total(int pts_total) {
		this.pts_total = pts_total;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public boolean isSectionHeader() {
		return isSectionHeader;
	}

	public void setSectionHeader(boolean isSectionHeader) {
		this.isSectionHeader = isSectionHeader;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean empty) {
		isEmpty = empty;
	}

	/**
	 * Returns the shared list in the fixed order A, S, M, D, G, and builds it only while it is
	 * empty. A caller's edits persist into later calls, and clearing the list makes the next call
	 * refill it.
	 */
	public static ArrayList<String> positionsList() {
		if (_positionsList.isEmpty()) {
			_positionsList.add(ALL);
			_positionsList.add(STRIKER);
			_positionsList.add(MIDFIELDER);
			_positionsList.add(DEFENDER);
			_positionsList.add(GOALKEEPER);
		}
		return _positionsList;
	}

	/**
	 * Uses the same lazy pattern as positionsList to map the five codes to upper-case labels.
	 * SECTION_HEADER has no entry, so get returns null for it.
	 */
	public static Map<String, String> positionsTitles() {
		if (_positionsTitles.isEmpty()) {
			_positionsTitles.put(ALL, "ALL POSITIONS");
			_positionsTitles.put(STRIKER, "STRIKERS");
			_positionsTitles.put(MIDFIELDER, "MIDFIELDERS");
			_positionsTitles.put(DEFENDER, "DEFENDERS");
			_positionsTitles.put(GOALKEEPER, "GOALKEEPERS");
		}
		return _positionsTitles;
	}

	/**
	 * Resolves the code to a localized full label through the context's string resources. The
	 * header code and any unknown code both fall back to the add_player text.
	 */
	public String getPositionFull(Context context) {
		switch (position) {
			case SECTION_HEADER:
				return context.getString(R.string.add_player);
			case STRIKER:
				return context.getString(R.string.striker);
			case DEFENDER:
				return context.getString(R.string.defender);
			case MIDFIELDER:
				return context.getString(R.string.midfielder);
			case GOALKEEPER:
				return context.getString(R.string.goalkeeper);
			default:
				return context.getString(R.string.add_player);
		}
	}

	/**
	 * Same mapping as getPositionFull, but it returns the abbreviated resources.
	 */
	public String getPositionShort(Context context) {
		switch (position) {
			case SECTION_HEADER:
				return context.getString(R.string.add_player);
			case STRIKER:
				return context.getString(R.string.st);
			case DEFENDER:
				return context.getString(R.string.df);
			case MIDFIELDER:
				return context.getString(R.string.mf);
			case GOALKEEPER:
				return context.getString(R.string.gk);
			default:
				return context.getString(R.string.add_player);
		}
	}

	/**
	 * Static form of getPositionShort for a code held outside a Player. A null code throws from
	 * the switch.
	 */
	public static String getPositionShortStatic(Context context,
		String position) {
		switch (position) {
			case SECTION_HEADER:
				return context.getString(R.string.add_player);
			case STRIKER:
				return context.getString(R.string.st);
			case DEFENDER:
				return context.getString(R.string.df);
			case MIDFIELDER:
				return context.getString(R.string.mf);
			case GOALKEEPER:
				return context.getString(R.string.gk);
			default:
				return context.getString(R.string.add_player);
		}
	}

	/**
	 * Returns the text after the last space. For "John Smith", lastIndexOf gives 4 and
	 * substring(5) is "Smith". With no space, lastIndexOf is -1, so the whole name is returned. A
	 * null name throws.
	 */
	public String getLastName() {
		return this.name.substring(this.name.lastIndexOf(" ") + 1);
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * The Nameable title is the raw name, and the subtitle below always returns an empty string.
	 */
	@Override public String getTitle() {
		return name;
	}

	@Override public String getSubtitle() {
		return "";
	}

	public boolean isCaptain() {
		return isCaptain;
	}

	public void setCaptain(boolean captain) {
		isCaptain = captain;
	}

	public boolean isViceCaptain() {
		return isViceCaptain;
	}

	public void setViceCaptain(boolean viceCaptain) {
		isViceCaptain = viceCaptain;
	}

	public String getAPIposition() {
		return APIposition;
	}

	public void setAPIposition(String APIposition) {
		this.APIposition = APIposition;
	}
}
