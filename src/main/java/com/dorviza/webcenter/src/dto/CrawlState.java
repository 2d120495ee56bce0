/*
 * Carries a snapshot of crawling activity: busy flag, last activity time, total waiting tasks,
 * waiting task counts per index-builder thread, and backup state. All values are set once through
 * the constructor, and the class has no setters.
 */
package com.dorviza.webcenter.src.dto;

import java.io.Serializable;
import java.util.HashMap;

import javax.annotation.Nullable;

public class CrawlState implements Serializable {
    private static final long serialVersionUID = -8672467409521390921L;

    /**
     * Boxed Boolean, so it can be null, and unboxing getBusy() in a condition would then throw
     * NullPointerException.
     */
    private Boolean isBusy;

    private Long lastActivityTimeStamp;

    private Long totalWaitingTasksAmount;

    private HashMap<String, Long> indexBuilderThreadsToWaitingTasksAmount;

    private boolean isBackupOngoing;

    @Nullable
    private final Long lastIndexBackupTimestamp;


    public CrawlState(Boolean isBusy, Long lastActivityTimeStamp, Long totalWaitingTasksAmount, HashMap<String, Long> indexBuilderThreadsToWaitingTasksAmount, boolean isBackupOngoing, @Nullable Long lastIndexBackupTimestamp) {
        this.isBusy = isBusy;
        this.lastActivityTimeStamp = lastActivityTimeStamp;
        this.totalWaitingTasksAmount = totalWaitingTasksAmount;
        this.indexBuilderThreadsToWaitingTasksAmount = indexBuilderThreadsToWaitingTasksAmount;
        this.isBackupOngoing = isBackupOngoing;
        this.lastIndexBackupTimestamp = lastIndexBackupTimestamp;

    }

    public Boolean getBusy() {
        return isBusy;
    }

    public Long getLastActivityTimeStamp() {
        return lastActivityTimeStamp;
    }

    public Long getTotalWaitingTasksAmount() {
        return totalWaitingTasksAmount;
    }

    /**
     * Returns the same map the constructor received, not a copy, so changes made through it show
     * in this state and in every other holder of that map.
     */
    public HashMap<String, Long> getIndexBuilderThreadsToWaitingTasksAmount() {
        return indexBuilderThreadsToWaitingTasksAmount;
    }

    public boolean isBackupOngoing() {
        return this.isBackupOngoing;
    }
}
