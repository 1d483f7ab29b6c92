/*
 * Declares the Retrofit service for the fantasy game back end. Each method maps to one relative
 * path under service_station/global, and Retrofit builds an implementation whose methods return a
 * Call that the caller must execute or enqueue before anything is sent. Every POST method is
 * form-url-encoded, so each @Field becomes a name=value pair in the request body, and all of them
 * except register carry site_id. Calls that act on a member's own data also send access_token.
 * Every response, whatever the endpoint, is parsed into the single GeneralResponse type, and the
 * one GET method takes no parameters.
 */
package com.dordenex.footballfantasy;

import com.dordenex.footballfantasy.POJOs.GeneralResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit definitions of the service API calls
 */

public interface API_calls {

    /**
     * Posts three text fields, and the account value reaches the server unchanged apart from form
     * encoding.
     */
    @FormUrlEncoded
    @POST("service_station/global/activateaccount.php")
    Call<GeneralResponse> activateAccount(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("account") String email);   // Email or Name should be used in account field

    @FormUrlEncoded
    @POST("service_station/global/register.php")
    Call<GeneralResponse> register(
            @Field("email") String email,
            @Field("password") String password,
            @Field("realname") String name,
            @Field("teamname") String teamName,
            @Field("terms") String terms,   // Must be string '1'
            @Field("country_id") String countryID);


    /**
     * The field names come from Constants.USERNAME and Constants.PASSWORD, so renaming those
     * constants changes the names the server receives.
     */
    @FormUrlEncoded
    @POST("service_station/global/login.php")
    Call<GeneralResponse> login(
            @Field(Constants.USERNAME) String username,
            @Field(Constants.PASSWORD) String password,
            @Field("site_id") String siteID);


    /**
     * Needs only the site and token pair, like getMyTeam, getStore and several list endpoints.
     */
    @FormUrlEncoded
    @POST("service_station/global/teamcomplete.php")
    Call<GeneralResponse> getTeamComplete(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken);


    @FormUrlEncoded
    @POST("service_station/global/sendmessage.php")
    Call<GeneralResponse> sendMessage(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("subject") String subject,
            @Field("message") String message,
            @Field("recipient_id") String recipientID,
            @Field("response_to") String responseTo);   // 'Response To' must always sent with empty value instead of sending nothing


    /**
     * Posts one identifier after the site and token pair, in the same shape as blockSender and
     * unblockSender.
     */
    @FormUrlEncoded
    @POST("service_station/global/deletemessage.php")
    Call<GeneralResponse> deleteMessage(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("message_id") String messageId);


    /**
     * blockSender and unblockSender take the same arguments in the same order and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("service_station/global/blocksender.php")
    Call<GeneralResponse> blockSender(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("member_id") String memberID);


    /**
     * Sends the same three fields as blockSender to the unblock path.
     */
    @FormUrlEncoded
    @POST("service_station/global/unblocksender.php")
    Call<GeneralResponse> unblockSender(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("member_id") String memberID);


    /**
     * The flag is a String, so a boolean must be converted to text by the caller before the call,
     * because the value is posted exactly as given.
     */
    @FormUrlEncoded
    @POST("service_station/global/setacceptpm.php")
    Call<GeneralResponse> setAcceptPM(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("accept_pm") String acceptPM);   // Must be string where, 1 = yes; 0 = no


    /**
     * Has the same shape as setAcceptPM, with one text flag after site and token.
     */
    @FormUrlEncoded
    @POST("service_station/global/setvisible.php")
    Call<GeneralResponse> setVisible(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("visible") String visible);   // Must be string where, 1 = yes; 0 = no


    /**
     * Sends teamname, country_id and favteam_id in one request, and a null argument leaves that
     * field out of the body rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("service_station/global/update_account_details.php")
    Call<GeneralResponse> updateAccountDetails(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("teamname") String teamname,
            @Field("country_id") String countryID,
            @Field("favteam_id") String favteamID);


    /**
     * All three password strings are posted as separate fields, confirm_new included, and the call
     * sends them unchanged without comparing them.
     */
    @FormUrlEncoded
    @POST("service_station/global/update_password.php")
    Call<GeneralResponse> changePassword(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("old_password") String oldPassword,
            @Field("new_password") String newPassword,
            @Field("confirm_new") String confirmPassword);


    /**
     * The disposition label is posted as given and form-encoded by Retrofit.
     */
    @FormUrlEncoded
    @POST("service_station/global/setdisposition.php")
    Call<GeneralResponse> setDisposition(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("disposition") String disposition);   // Eg. Attacking/Balanced/Mid-table/Defensive


    /**
     * Posts favorite_id after the site and token pair.
     */
    @FormUrlEncoded
    @POST("service_station/global/setfavorite.php")
    Call<GeneralResponse> setFavorite(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("favorite_id") String favoriteID);


    /**
     * deleteLeague and leaveLeague post identical fields and differ only in path, so calling one
     * in place of the other still compiles.
     */
    @FormUrlEncoded
    @POST("service_station/global/deleteleague.php")
    Call<GeneralResponse> deleteLeague(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("league_id") String leagueID);


    /**
     * Sends the same league_id payload as deleteLeague.
     */
    @FormUrlEncoded
    @POST("service_station/global/leaveleague.php")
    Call<GeneralResponse> leaveLeague(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("league_id") String leagueID);


    /**
     * Takes two ids after site and token, league_id before member_id. Both are Strings, so the
     * compiler cannot catch them being swapped.
     */
    @FormUrlEncoded
    @POST("service_station/global/bootplayer.php")
    Call<GeneralResponse> bootPlayer(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("league_id") String leagueID,
            @Field("member_id") String memberID);


    /**
     * Uses the same league_id and member_id pair as bootPlayer, posted to the inviteplayer path.
     */
    @FormUrlEncoded
    @POST("service_station/global/inviteplayer.php")
    Call<GeneralResponse> inviteLeague(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("league_id") String leagueID,
            @Field("member_id") String memberID);


    /**
     * Posts invite_id, the same field that acceptInvite and rejectInvite take.
     */
    @FormUrlEncoded
    @POST("service_station/global/cancelinvite.php")
    Call<GeneralResponse> cancelInvite(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("invite_id") String inviteID);


    // CHALLENGE THREAD
    @FormUrlEncoded
    @POST("service_station/global/rejectchallenge.php")
    Call<GeneralResponse> rejectChallenge(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("challenge_id") String challengeId);


    /**
     * Sends the same fields as rejectChallenge, and only the path decides which action the server
     * takes.
     */
    @FormUrlEncoded
    @POST("service_station/global/acceptchallenge.php")
    Call<GeneralResponse> acceptChallenge(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("challenge_id") String challengeId);


    /**
     * amount is an int, so it is always present in the body and Retrofit writes it as decimal
     * text, so 50 becomes amount=50. member_id stays a String.
     */
    @FormUrlEncoded
    @POST("service_station/global/challengemember.php")
    Call<GeneralResponse> challengeMember(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("amount") int amount,
            @Field("member_id") String memberId);
    // END OF CHALLENGE THREAD


    // LEAGUE REQUESTS THREAD
    @FormUrlEncoded
    @POST("service_station/global/acceptinvite.php")
    Call<GeneralResponse> acceptInvite(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("invite_id") String inviteID);


    /**
     * Mirrors acceptInvite with the same invite_id field.
     */
    @FormUrlEncoded
    @POST("service_station/global/rejectinvite.php")
    Call<GeneralResponse> rejectInvite(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("invite_id") String inviteID);


    /**
     * The only call in this group keyed by league_id rather than by invite_id.
     */
    @FormUrlEncoded
    @POST("service_station/global/viewinvites.php")
    Call<GeneralResponse> getInvites(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("league_id") String leagueID);
    // END OF LEAGUE REQUESTS THREAD


    @FormUrlEncoded
    @POST("service_station/global/inbox.php")
    Call<GeneralResponse> getInbox(
            @Field("site_id") String siteID,
            @Field("access_token") String access_token);


    /**
     * Sends the same two fields as getInbox, and only the path differs.
     */
    @FormUrlEncoded
    @POST("service_station/global/sentbox.php")
    Call<GeneralResponse> getSentBox(
            @Field("site_id") String siteID,
            @Field("access_token") String access_token);


    /**
     * Posts only the site and token pair.
     */
    @FormUrlEncoded
    @POST("service_station/global/notifications.php")
    Call<GeneralResponse> getNotifications(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken);


    /**
     * Posts only the site and token pair, with no member or league id.
     */
    @FormUrlEncoded
    @POST("service_station/global/member_leagues.php")
    Call<GeneralResponse> getMemberLeagues(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken);


    /**
     * Sends team_id in addition to the token, as getMedals and getTeam do.
     */
    @FormUrlEncoded
    @POST("service_station/global/trophies.php")
    Call<GeneralResponse> getTrophies(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("team_id") String teamId);


    /**
     * Posts only the site and token pair.
     */
    @FormUrlEncoded
    @POST("service_station/global/inviteschallenges.php")
    Call<GeneralResponse> getinvitesChallenges(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken);


    /**
     * Sends the same three fields as getTrophies to medals.php.
     */
    @FormUrlEncoded
    @POST("service_station/global/medals.php")
    Call<GeneralResponse> getMedals(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("team_id") String teamId);


    /**
     * Posts only site and token, with no team_id, unlike getTeam.
     */
    @FormUrlEncoded
    @POST("service_station/global/myteam.php")
    Call<GeneralResponse> getMyTeam(@Field("site_id") String siteID,
                                    @Field("access_token") String accessToken);


    /**
     * Mixes named fields with an encoded FieldMap whose entries are added as extra pairs in the
     * map's iteration order, after access_token and before confirm. Because encoded is true,
     * Retrofit does not escape them, so callers must pass keys and values that are already
     * URL-encoded. A null map, key or value makes Retrofit throw when the request is built.
     */
    @FormUrlEncoded
    @POST("service_station/global/transfer.php")
    Call<GeneralResponse> transfer(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @FieldMap(encoded = true) Map<String, String> fields,
            @Field("confirm") String confirm);


    /**
     * Posts the two position values as text fields after site and token.
     */
    @FormUrlEncoded
    @POST("service_station/global/sub.php")
    Call<GeneralResponse> subRequest(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("player1_pos") String position1,
            @Field("player2_pos") String position2
    );


    /**
     * Posts only site_id, so no token is needed.
     */
    @FormUrlEncoded
    @POST("service_station/global/teamlist.php")
    Call<GeneralResponse> getTeams(@Field("site_id") String siteID);


    /**
     * Posts only site_id, and no token is sent.
     */
    @FormUrlEncoded
    @POST("service_station/global/playerlist.php")
    Call<GeneralResponse> getTrasferPlayers(@Field("site_id") String siteID);


    /**
     * Sends team_id alongside the site and token pair.
     */
    @FormUrlEncoded
    @POST("service_station/global/team.php")
    Call<GeneralResponse> getTeam(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("team_id") String teamId);


    /**
     * round is a String here, while getH2HMatches and getResults take an int, but either way the
     * server receives the same decimal text.
     */
    @FormUrlEncoded
    @POST("service_station/global/history.php")
    Call<GeneralResponse> getTeamHistory(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("team_id") String teamId,
            @Field("round") String round);


    /**
     * Posts only the site and token pair.
     */
    @FormUrlEncoded
    @POST("service_station/global/store.php")
    Call<GeneralResponse> getStore(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken);


    /**
     * The purchase details travel only in the encoded FieldMap, with the same rules as transfer:
     * entries must be pre-encoded, and null keys or values are not allowed.
     */
    @FormUrlEncoded
    @POST("service_station/global/store_purchase.php")
    Call<GeneralResponse> storePurchase(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @FieldMap(encoded = true) Map<String, String> fields);


    /**
     * Needs no token, since only site_id and match_id are posted.
     */
    @FormUrlEncoded
    @POST("service_station/global/match.php")
    Call<GeneralResponse> getMatch(
            @Field("site_id") String siteID,
            @Field("match_id") String match_id);


    /**
     * Posts only the site and token pair.
     */
    @FormUrlEncoded
    @POST("service_station/global/1on1list.php")
    Call<GeneralResponse> getChallengeMatches(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken);


    /**
     * Sends the same fields as getMatch to oneononematch.php.
     */
    @FormUrlEncoded
    @POST("service_station/global/oneononematch.php")
    Call<GeneralResponse> get1vs1Match(
            @Field("site_id") String siteID,
            @Field("match_id") String match_id);


    /**
     * The league id parameter is posted under the name group_id. Both paging values are ints, so
     * they are always present in the body.
     */
    @FormUrlEncoded
    @POST("service_station/global/group.php")
    Call<GeneralResponse> getStandings(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("group_id") String league_id,
            @Field("group_item") String group_item,   // Eg. 'Overall Classification'/'Round Classification'
            @Field("listing_start") int pageNumber,
            @Field("listing_length") int resultsPerPage);


    /**
     * round is an int placed before league_id, and no token is sent.
     */
    @FormUrlEncoded
    @POST("service_station/global/h2hmatchcenter.php")
    Call<GeneralResponse> getH2HMatches(
            @Field("site_id") String siteID,
            @Field("round") int round,
            @Field("league_id") String league_id);


    /**
     * Posts only site and round, with no token and no league filter.
     */
    @FormUrlEncoded
    @POST("service_station/global/matchcenter.php")
    Call<GeneralResponse> getResults(
            @Field("site_id") String siteID,
            @Field("round") int round);


    /**
     * Posts only club_id besides site_id, with no token.
     */
    @FormUrlEncoded
    @POST("service_station/global/club.php")
    Call<GeneralResponse> getClubStats(
            @Field("site_id") String siteID,
            @Field("club_id") String clubId);


    /**
     * Posts only player_id besides site_id, with no token.
     */
    @FormUrlEncoded
    @POST("service_station/global/player.php")
    Call<GeneralResponse> getPlayerDetails(
            @Field("site_id") String siteID,
            @Field("player_id") String player_id);


    /**
     * Posts only site_id.
     */
    @FormUrlEncoded
    @POST("service_station/global/statsplayer.php")
    Call<GeneralResponse> getPlayerStats(@Field("site_id") String siteID);


    /**
     * Combines paging and sorting in one call. The sort codes are Strings, so they are passed as
     * text such as "1", while the paging values are ints.
     */
    @FormUrlEncoded
    @POST("service_station/global/statsteam.php")
    Call<GeneralResponse> getTeamStats(
            @Field("site_id") String siteID,
            @Field("listing_start") int pageNumber,
            @Field("listing_length") int resultsPerPage,
            @Field("sort_by") String sortBy,   // Eg. 1 = 'avg score', 2 = 'overall'
            @Field("sort_order") String sortOrder);   // Eg. 1 = ascending, 2 = descending


    /**
     * Uses the same sort fields as getTeamStats but no paging fields. query is posted as
     * search_term and form-encoded by Retrofit, so spaces and symbols need no manual escaping.
     */
    @FormUrlEncoded
    @POST("service_station/global/teamsearch.php")
    Call<GeneralResponse> teamSearch(
            @Field("site_id") String siteID,
            @Field("search_term") String query,
            @Field("sort_by") String sortBy,   // Eg. 1 = 'avg score', 2 = 'overall'
            @Field("sort_order") String sortOrder);   // Eg. 1 = ascending, 2 = descending


    /**
     * Posts only site_id, unlike getDreamteam, which also takes a round.
     */
    @FormUrlEncoded
    @POST("service_station/global/seasondreamteam.php")
    Call<GeneralResponse> getSeasonDreamteam(@Field("site_id") String siteID);


    /**
     * setCaptain and setViceCaptain share all fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("service_station/global/setcaptain.php")
    Call<GeneralResponse> setCaptain(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("player_id") String playerID);


    /**
     * Sends the same fields as setCaptain.
     */
    @FormUrlEncoded
    @POST("service_station/global/setvicecaptain.php")
    Call<GeneralResponse> setViceCaptain(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("player_id") String playerID);


    /**
     * Posts coinpack as a String after the site and token pair.
     */
    @FormUrlEncoded
    @POST("service_station/global/addcoins.php")
    Call<GeneralResponse> addCoins(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("coinpack") String coinpack);


    /**
     * Sends round as a String, and no token is sent.
     */
    @FormUrlEncoded
    @POST("service_station/global/dreamteam.php")
    Call<GeneralResponse> getDreamteam(
            @Field("site_id") String siteID,
            @Field("round") String round);


    /**
     * Selects the league by league_code rather than by league_id.
     */
    @FormUrlEncoded
    @POST("service_station/global/leaguedetails.php")
    Call<GeneralResponse> getLeagueDetails(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("league_code") String leagueCode);


    /**
     * The league code is posted under the field name code, not league_code as in getLeagueDetails.
     */
    @FormUrlEncoded
    @POST("service_station/global/joinleague.php")
    Call<GeneralResponse> joinLeague(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("code") String code);


    /**
     * Unlike getStandings, the paging values here are Strings, so callers convert numbers first.
     * The body ends up with the same decimal text either way.
     */
    @FormUrlEncoded
    @POST("service_station/global/league.php")
    Call<GeneralResponse> getLeague(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("league_id") String leagueID,
            @Field("listing_start") String pageNumber,
            @Field("listing_length") String resultsPerPage);


    /**
     * Sends the list type as plain text after site and token.
     */
    @FormUrlEncoded
    @POST("service_station/global/leaguelist.php")
    Call<GeneralResponse> getLeagueList(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("type") String type);   // Possible parameters: mine // search // featured


    /**
     * Posts four text fields after site and token, and fee is a String too, so a number must be
     * formatted by the caller.
     */
    @FormUrlEncoded
    @POST("service_station/global/createleague.php")
    Call<GeneralResponse> createLeague(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("type") String type,   // Possible parameters: classic // h2h
            @Field("name") String name,
            @Field("length") String length,   // Possible parameters: season // round
            @Field("fee") String fee);


    /**
     * Posts only the site and token pair.
     */
    @FormUrlEncoded
    @POST("service_station/global/confirmteam.php")
    Call<GeneralResponse> confirmTeam(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken);


    /**
     * The formation is posted as a String, exactly as passed.
     */
    @FormUrlEncoded
    @POST("service_station/global/setformation.php")
    Call<GeneralResponse> setFormation(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("formation") String formation);   // Eg. 343 // 433


    /**
     * Sends three String fields, for the incoming player, the outgoing player and the position,
     * after site and token.
     */
    @FormUrlEncoded
    @POST("service_station/global/addplayer.php")
    Call<GeneralResponse> addPlayer(
            @Field("site_id") String siteID,
            @Field("access_token") String accessToken,
            @Field("player_in") String playerIn,
            @Field("player_out") String playerOut,
            @Field("player_pos") String playerPosition);


    /**
     * The only GET, with no form body and no parameters. It is fetched from a fixed relative path
     * and still parsed into GeneralResponse.
     */
    @GET("v2/583db358120000060cc04547")
    Call<GeneralResponse> mockyRegister();
}
