/*
 * Holds, in one flat object, every payload the app's responses may carry: a private field for
 * each, with a plain getter and setter apiece and no logic, checks or defaults of its own. Any
 * field that is not set stays null, while the three int counters stay 0 and the two booleans stay
 * false, so readers must treat null as "not sent" rather than as empty. Getters hand back the
 * stored object itself, not a copy, so changing a returned list changes what this object holds.
 * Nothing links the fields, so which ones are filled depends entirely on the code that builds the
 * object.
 */
package com.dordenex.footballfantasy.POJOs;

import java.util.List;

public class GeneralResponse {

	private String test;
	/**
	 * Defaults to false, so an object whose success was never set reads as a failure.
	 */
	private boolean success;
	private CurrentTeamStoreInfo current;
	/**
	 * Field names are snake_case and the accessors keep them, as in getAll_players; renaming a
	 * field leaves its getter and setter names unchanged, so all three must be edited separately.
	 */
	private List<ClubPlayer> all_players;
	private List<PlayerForm> in_form_players;
	/**
	 * Despite its name this list holds LeagueTeamInfo items, while the leagues field below holds
	 * LeagueInfoShort; keep the two apart when reading either.
	 */
	private List<LeagueTeamInfo> leagues_short_info;
	private List<LeagueInfoShort> leagues;
	/**
	 * Three league shapes sit side by side: league is a single LeagueInfoComplete, leaguedetails a
	 * single LeagueDetails, and leaguelist a list of League.
	 */
	private LeagueInfoComplete league;
	private List<StoreItem> store;
	private String message;
	private TeamConfig config;
	private LeagueDetails leaguedetails;
	private List<League> leaguelist;
	private List<LeagueInvite> invites;
	private List<InviteListItem> invite_list;
	private List<ChallengeListItem> challenge_list;
	private List<TeamStat> team_stats_list;
	private List<PlayerStat> player_stats_list;
	private List<Medal> medals;
	private List<Trophy> trophies;
	/**
	 * Stored and returned as plain text; this class neither checks nor clears it.
	 */
	private String access_token;
	private List<Site> site_list;
	/**
	 * Stays null unless set, so a caller must test for null before looping over the messages.
	 */
	private List<String> errors;
	private List<TeamStandingItem> group;
	/**
	 * teaminfo holds a ClubInfo and team holds a TeamCompleteInfo; the names alone do not show
	 * which type each carries.
	 */
	private ClubInfo teaminfo;
	private TeamCompleteInfo team;
	private TeamHistory team_history;
	/**
	 * These three counts are primitive ints, so an unset count reads as 0 rather than null and
	 * cannot show that it was never sent.
	 */
	private int new_notifications;
	private int new_messages;
	private int new_inviteschallenges;
	/**
	 * Home and away line-ups are kept as four lists of the same ResultPlayerHistory type, split by
	 * side and by starters or substitutes; only the field tells them apart.
	 */
	private List<ResultPlayerHistory> home_starters;
	private List<ResultPlayerHistory> home_subs;
	private List<ResultPlayerHistory> away_starters;
	private List<ResultPlayerHistory> away_subs;
	/**
	 * Received and sent messages share the PrivateMessage type, so the field an item came from is
	 * the only record of which list it belongs to.
	 */
	private List<PrivateMessage>messages;
	private List<PrivateMessage>sent_messages;
	private List<BlockedMember>blocked_members;
	private List<InvitableLeague>invitable_leagues;
	private List<Result>fixtures_by_round;
	private List<H2HMatch>h2h_fixtures_by_round;
	/**
	 * Named only list, with accessors getList and setList, yet it holds VS_Match items; the
	 * single-match counterpart is match_1vs1.
	 */
	private List<VS_Match>list;
	private Match match;
	private DreamTeam dream_team;
	private String code;
	private VS_SingleMatch match_1vs1;
	private List<AutoSub>auto_subs;
	private List<Team>team_list;
	private List<Player> player_list;
	private List<PlayerHistory> history;
	/**
	 * fixtures and upcoming_fixtures carry the same Fixture type in two separate lists.
	 */
	private List<Fixture> fixtures;
	private PlayerProfile profile;
	private List<Notification> notifications;
	private List<Fixture> upcoming_fixtures;
	/**
	 * Primitive boolean, so it reads false until set.
	 */
	private boolean team_complete;

	
	
	public TeamHistory getTeam_history() {
		return team_history;
	}

	public void setTeam_history(TeamHistory team_history) {
		this.team_history = team_history;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public List<Site> getSite_list() {
		return site_list;
	}

	public void setSite_list(List<Site> site_list) {
		this.site_list = site_list;
	}

	/**
	 * Returns the held list itself; adding to it or clearing it changes this object's errors too.
	 */
	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public List<Team> getTeam_list() {
		return team_list;
	}

	public void setTeam_list(List<Team> team_list) {
		this.team_list = team_list;
	}

	public List<Player> getPlayer_list() {
		return player_list;
	}

	public void setPlayer_list(List<Player> player_list) {
		this.player_list = player_list;
	}

	public List<PlayerHistory> getHistory() {
		return history;
	}

	public void setHistory(List<PlayerHistory> history) {
		this.history = history;
	}

	public List<Fixture> getFixtures() {
		return fixtures;
	}

	public void setFixtures(List<Fixture> fixtures) {
		this.fixtures = fixtures;
	}

	public PlayerProfile getProfile() {
		return profile;
	}

	public void setProfile(PlayerProfile profile) {
		this.profile = profile;
	}

	public TeamCompleteInfo getTeam() {
		return team;
	}

	public void setTeam(TeamCompleteInfo team) {
		this.team = team;
	}

	public List<Medal> getMedals() {
		return medals;
	}

	public void setMedals(List<Medal> medals) {
		this.medals = medals;
	}

	public List<Trophy> getTrophies() {
		return trophies;
	}

	public void setTrophies(List<Trophy> trophies) {
		this.trophies = trophies;
	}

	public List<AutoSub> getAuto_subs() {
		return auto_subs;
	}

	public void setAuto_subs(List<AutoSub> auto_subs) {
		this.auto_subs = auto_subs;
	}

	public List<TeamStandingItem> getGroup() {
		return group;
	}

	public void setGroup(List<TeamStandingItem> group) {
		this.group = group;
	}

	public TeamConfig getConfig() {
		return config;
	}

	public void setConfig(TeamConfig config) {
		this.config = config;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<LeagueInfoShort> getLeagues() {
		return leagues;
	}

	public void setLeagues(List<LeagueInfoShort> leagues) {
		this.leagues = leagues;
	}

	public LeagueInfoComplete getLeague() {
		return league;
	}

	public void setLeague(LeagueInfoComplete league) {
		this.league = league;
	}

	public DreamTeam getDream_team() {
		return dream_team;
	}

	public void setDream_team(DreamTeam dream_team) {
		this.dream_team = dream_team;
	}

	public List<StoreItem> getStore() {
		return store;
	}

	public void setStore(List<StoreItem> store) {
		this.store = store;
	}

	public CurrentTeamStoreInfo getCurrent() {
		return current;
	}

	public void setCurrent(CurrentTeamStoreInfo current) {
		this.current = current;
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<LeagueInvite> getInvites() {
		return invites;
	}

	public void setInvites(List<LeagueInvite> invites) {
		this.invites = invites;
	}

	public List<PlayerStat> getPlayer_stats_list() {
		return player_stats_list;
	}

	public void setPlayer_stats_list(List<PlayerStat> player_stats_list) {
		this.player_stats_list = player_stats_list;
	}

	public List<Notification> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<Notification> notifications) {
		this.notifications = notifications;
	}

	public int getNew_notifications() {
		return new_notifications;
	}

	public void setNew_notifications(int new_notifications) {
		this.new_notifications = new_notifications;
	}

	public List<TeamStat> getTeam_stats_list() {
		return team_stats_list;
	}

	public void setTeam_stats_list(List<TeamStat> team_stats_list) {
		this.team_stats_list = team_stats_list;
	}

	public List<InvitableLeague> getInvitable_leagues() {
		return invitable_leagues;
	}

	public void setInvitable_leagues(List<InvitableLeague> invitable_leagues) {
		this.invitable_leagues = invitable_leagues;
	}

	public List<LeagueTeamInfo> getLeagues_short_info() {
		return leagues_short_info;
	}

	public void setLeagues_short_info(List<LeagueTeamInfo> leagues_short_info) {
		this.leagues_short_info = leagues_short_info;
	}

	public List<Result> getFixtures_by_round() {
		return fixtures_by_round;
	}

	public void setFixtures_by_round(List<Result> fixtures_by_round) {
		this.fixtures_by_round = fixtures_by_round;
	}

	public Match getMatch() {
		return match;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	public List<ResultPlayerHistory> getHome_starters() {
		return home_starters;
	}

	public void setHome_starters(List<ResultPlayerHistory> home_starters) {
		this.home_starters = home_starters;
	}

	public List<ResultPlayerHistory> getHome_subs() {
		return home_subs;
	}

	public void setHome_subs(List<ResultPlayerHistory> home_subs) {
		this.home_subs = home_subs;
	}

	public List<ResultPlayerHistory> getAway_starters() {
		return away_starters;
	}

	public void setAway_starters(List<ResultPlayerHistory> away_starters) {
		this.away_starters = away_starters;
	}

	public List<ResultPlayerHistory> getAway_subs() {
		return away_subs;
	}

	public void setAway_subs(List<ResultPlayerHistory> away_subs) {
		this.away_subs = away_subs;
	}

	public List<PrivateMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<PrivateMessage> messages) {
		this.messages = messages;
	}

	public List<PrivateMessage> getSent_messages() {
		return sent_messages;
	}

	public void setSent_messages(List<PrivateMessage> sent_messages) {
		this.sent_messages = sent_messages;
	}

	public List<BlockedMember> getBlocked_members() {
		return blocked_members;
	}

	public void setBlocked_members(List<BlockedMember> blocked_members) {
		this.blocked_members = blocked_members;
	}

	public List<League> getLeaguelist() {
		return leaguelist;
	}

	public void setLeaguelist(List<League> leaguelist) {
		this.leaguelist = leaguelist;
	}

	public LeagueDetails getLeaguedetails() {
		return leaguedetails;
	}

	public void setLeaguedetails(LeagueDetails leaguedetails) {
		this.leaguedetails = leaguedetails;
	}

	public int getNew_messages() {
		return new_messages;
	}

	public void setNew_messages(int new_messages) {
		this.new_messages = new_messages;
	}

	public int getNew_inviteschallenges() {
		return new_inviteschallenges;
	}

	public void setNew_inviteschallenges(int new_inviteschallenges) {
		this.new_inviteschallenges = new_inviteschallenges;
	}

	public List<InviteListItem> getInvite_list() {
		return invite_list;
	}

	public void setInvite_list(List<InviteListItem> invite_list) {
		this.invite_list = invite_list;
	}

	public List<ChallengeListItem> getChallenge_list() {
		return challenge_list;
	}

	public void setChallenge_list(List<ChallengeListItem> challenge_list) {
		this.challenge_list = challenge_list;
	}

	public List<H2HMatch> getH2h_fixtures_by_round() {
		return h2h_fixtures_by_round;
	}

	public void setH2h_fixtures_by_round(List<H2HMatch> h2h_fixtures_by_round) {
		this.h2h_fixtures_by_round = h2h_fixtures_by_round;
	}

	public ClubInfo getTeaminfo() {
		return teaminfo;
	}

	public void setTeaminfo(ClubInfo teaminfo) {
		this.teaminfo = teaminfo;
	}

	public List<Fixture> getUpcoming_fixtures() {
		return upcoming_fixtures;
	}

	public void setUpcoming_fixtures(List<Fixture> upcoming_fixtures) {
		this.upcoming_fixtures = upcoming_fixtures;
	}

	public List<PlayerForm> getIn_form_players() {
		return in_form_players;
	}

	public void setIn_form_players(List<PlayerForm> in_form_players) {
		this.in_form_players = in_form_players;
	}

	public List<ClubPlayer> getAll_players() {
		return all_players;
	}

	public void setAll_players(List<ClubPlayer> all_players) {
		this.all_players = all_players;
	}

	public List<VS_Match> getList() {
		return list;
	}

	public void setList(List<VS_Match> list) {
		this.list = list;
	}

	public VS_SingleMatch getMatch_1vs1() {
		return match_1vs1;
	}

	public void setMatch_1vs1(VS_SingleMatch match_1vs1) {
		this.match_1vs1 = match_1vs1;
	}

	/**
	 * The boolean accessors use the is prefix (isSuccess, isTeam_complete) while every other field
	 * uses get.
	 */
	public boolean isTeam_complete() {
		return team_complete;
	}

	public void setTeam_complete(boolean team_complete) {
		this.team_complete = team_complete;
	}
	
	
}
