/*
 * Collects app-wide constants: the service base URL, string keys (of which USERNAME and PASSWORD
 * double as login form field names), two scale factors, and small integer codes for callbacks,
 * pages and results. The integer codes are grouped by comment and several values repeat across
 * groups, so a code only has meaning when compared within its own group.
 */
package com.dordenex.footballfantasy;

/**
 * Class to hold all the constants used through the app
 */

public class Constants {

    /**
     * BuildConfig.DEBUG is Boolean.parseBoolean(null), which is false, so the second branch is the
     * one used.
     */
    public static final String MASTER_URL = BuildConfig.DEBUG ? "https://fantasy-service.example/" : "https://fantasy-service.example/";

    public static final String ACCESS_TOKEN = "access_token";
    /**
     * API_calls.login uses this as a form field name, so changing it changes what the server
     * receives.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String TEAMS = "teams";
    public static final String LEAGUE_NAME = "league_name";

    public static final String YOU_DONT_HAVE_TEAM = "you_dont_have_team";
    public static final String PLAYER_CANT_AFFORD = "player_cant_afford";
    public static final String MAX_FROM_SAME_TEAM = "max_from_same_team";
    public static final String SAME_CAPTAIN = "same_captain";
    public static final String SAME_VICECAPTAIN = "same_vicecaptain";
    public static final String ROUND_IN_PROGRESS_ERROR = "cannot_change_round_in_progress";

    public static final float BIG_SCALE = 0.7f;
    public static final float SMALL_SCALE = 0.4f;
    public static final int REQUEST_MYTEAM_REFRESH = 101;

    //  PAGES FOR CHALLENGES MANAGER
    public static final int MESSAGES = 1;
    /**
     * Page codes start at 1, unlike the callback codes below, which start at 0.
     */
    public static final int INVITES = 2;

    //  TYPE FOR CALLBACK ONRESPONSE, BOTH ON NAVDRAWER AND THE OTHER FRAGMENTS
    public static final int NOTIFICATIONS = 0;
    /**
     * Values in this group repeat: CHANGE_GAME and OVERBUDGET are both 2, MY_TROPHIES and
     * SWIPE_TO_INSERT are both 4, and ON_ITEM_CLICK and MY_TEAM are both 5. A listener must
     * therefore know which set it is handling before switching on the code.
     */
    public static final int LOGOUT = 1;
    public static final int CHANGE_GAME = 2;
    public static final int OVERBUDGET = 2;
    public static final int TRY_AUTO_INSERT = 3;
    public static final int MY_TROPHIES = 4;
    public static final int SWIPE_TO_INSERT = 4;
    public static final int ON_ITEM_CLICK = 5;
    public static final int SETTINGS = 6;
    public static final int SAME_TEAM_LIMIT = 6;
    public static final int MY_TEAM = 5;
    public static final int MY_MEDALS = 3;
    public static final int MY_LEAGUES = 7;
    public static final int TRANSFERS_ACTIVITY = 0;
    public static final int LIVE_TRANSFERS_LIMIT = 7;
    public static final int PREMIUM_ACCOUNTS = 9;
    public static final int MATCH_CENTER = 8;
    public static final int GET_COINS = 10;

    //  CONSTANTS FOR BUYING COINS AS A RESULT OF AUTOINSERT
    public static final int INSERTED_OK = 0;
    /**
     * Shares the values 0 and 1 with NOTIFICATIONS and LOGOUT, so keep these results apart from
     * the callback codes.
     */
    public static final int ALL_PLACES_TAKEN = 1;

    public static final String MOCKY_URL = "http://www.mocky.io/";
}
