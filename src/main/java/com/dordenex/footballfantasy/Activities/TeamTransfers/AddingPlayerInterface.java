package com.dordenex.footballfantasy.Activities.TeamTransfers;

/**
 * Reports the outcome of adding the player with id pid.
 */
public interface AddingPlayerInterface {
    void playerAdded(int pid);

    /**
     * A failure carries the task id and the HTTP response code.
     */
    void addingFailed(int pid, int taskId, int httpResponse);
}
