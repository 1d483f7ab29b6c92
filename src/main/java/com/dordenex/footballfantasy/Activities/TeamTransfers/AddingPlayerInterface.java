package com.dordenex.footballfantasy.Activities.TeamTransfers;

/**
 * Reports the outcome of adding a player; tag tells how the add was started.
 */
public interface AddingPlayerInterface {
    void playerAdded(int tag);

    /**
     * A failure carries its reason code and, for the club limit, the number allowed from one club.
     */
    void addingFailed(int failureReason, int maxFromSameTeam, int tag);
}
