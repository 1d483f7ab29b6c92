/*
 * Splits one round's team history into position lists and starter counts for the head-to-head
 * screen. populateMyPlayerLists fills four strikers, six midfielders and six defenders in slot
 * order, plus two keepers. It parses the formation into how many of each list start, and flags the
 * captain and vice-captain by player id. Readers treat the first N entries of each list as
 * starters and the rest as subs, so the list sizes and the formation must agree.
 */
package com.dordenex.footballfantasy.Activities.OneVSOneActivity;

import com.dordenex.footballfantasy.POJOs.TeamHistory;
import com.dordenex.footballfantasy.POJOs.TeamHistoryPlayer;

import java.util.ArrayList;
import java.util.List;

public class VS_TeamConfig {
    public List<TeamHistoryPlayer> strikers;
    public List<TeamHistoryPlayer> midfielders;
    public List<TeamHistoryPlayer> defenders;
    public TeamHistoryPlayer goalkeeper, goalKeeper2;

    /**
     * Starter counts parsed from the formation; readers index each list below its limit, so no
     * limit may exceed its list's size.
     */
    public int strikersLimit, midfieldersLimit, defendersLimit;

    public VS_TeamConfig(){
        strikers = new ArrayList<>();
        midfielders = new ArrayList<>();
        defenders = new ArrayList<>();
    }

    public void populateMyPlayerLists(TeamHistory teamHistory){
        // The lists are cleared first, so a repeated call replaces the players instead of
        // appending to them.
        strikers.clear();
        defenders.clear();
        midfielders.clear();
        goalkeeper = null;

        strikers.add(teamHistory.st1);
        strikers.add(teamHistory.st2);
        strikers.add(teamHistory.st3);
        strikers.add(teamHistory.st4);

        midfielders.add(teamHistory.mid1);
        midfielders.add(teamHistory.mid2);
        midfielders.add(teamHistory.mid3);
        midfielders.add(teamHistory.mid4);
        midfielders.add(teamHistory.mid5);
        midfielders.add(teamHistory.mid6);

        defenders.add(teamHistory.def1);
        defenders.add(teamHistory.def2);
        defenders.add(teamHistory.def3);
        defenders.add(teamHistory.def4);
        defenders.add(teamHistory.def5);
        defenders.add(teamHistory.def6);

        goalkeeper = teamHistory.gk1;
        goalKeeper2 = teamHistory.gk2;

        // The formation is read character by character: the first gives defenders, the second
        // midfielders and everything after them strikers, so "442" gives 4, 4 and 2 and "352"
        // gives 3, 5 and 2.
        strikersLimit = Integer.valueOf(teamHistory.getFormation().substring(2));
        midfieldersLimit = Integer.valueOf(teamHistory.getFormation().substring(1, 2));
        defendersLimit = Integer.valueOf(teamHistory.getFormation().substring(0, 1));

        // Ids are compared ignoring case, and a player matching both ids gets both flags. These
        // loops and the checks below cover the three outfield lists and the first keeper.
        for (TeamHistoryPlayer player : strikers){
            if (player.getPlayer_id().equalsIgnoreCase(teamHistory.getCaptain())){
                player.setCaptain(true);
            }

            if (player.getPlayer_id().equalsIgnoreCase(teamHistory.getVice_captain())){
                player.setViceCaptain(true);
            }

        }

        for (TeamHistoryPlayer player : midfielders){
            if (player.getPlayer_id().equalsIgnoreCase(teamHistory.getCaptain())){
                player.setCaptain(true);
            }

            if (player.getPlayer_id().equalsIgnoreCase(teamHistory.getVice_captain())){
                player.setViceCaptain(true);
            }

        }

        for (TeamHistoryPlayer player : defenders){
            if (player.getPlayer_id().equalsIgnoreCase(teamHistory.getCaptain())){
                player.setCaptain(true);
            }

            if (player.getPlayer_id().equalsIgnoreCase(teamHistory.getVice_captain())){
                player.setViceCaptain(true);
            }

        }

        if (goalkeeper.getPlayer_id().equalsIgnoreCase(teamHistory.getCaptain())){
            goalkeeper.setCaptain(true);
        }

        if (goalkeeper.getPlayer_id().equalsIgnoreCase(teamHistory.getVice_captain())){
            goalkeeper.setViceCaptain(true);
        }
    }
}
