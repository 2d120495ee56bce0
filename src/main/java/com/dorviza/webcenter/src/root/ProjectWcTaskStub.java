/*
 * Holds a snapshot of a waiting task's fields plus a mutable scheduling status and a failed-start
 * counter. The constructor derives a start time from the due date and lead time, but only for the
 * two timed start options; all other tasks get time zero. setSchedStatus is the only place the
 * counter grows, and isTaskBroken reads it against MAX_FAILED_STARTS_ALLOWED.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * In-memory information on a task before it starts, used for sorting by start time and for task startup decisions.
 */
public class ProjectWcTaskStub implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * isTaskBroken uses a strict greater-than, so it turns true at the 501st failed start.
     */
    public static final int MAX_FAILED_STARTS_ALLOWED = 500;
    public static final int WAITING_IN_ROW = 0;
    public static final int SCHEDULED = 1;
    public static final int WAITING_FOR_PREDECESSORS = 2;
    public static final int START_FAILED = 3;
    public static final int STARTED = 4;
    //scheduling status of the task
    private volatile int schedStatus = 0;
    //keeps track how many times it started but something went wrong
    private volatile int failedStartCounter = 0;

    //data copied from ProjectWcTask
    private String taskID = null;
    private String statusID = null;
    private Timestamp startDate = null;
    private Timestamp dueDate = null;
    private long leadTime = -1;
    private short startOption = -1;
    private String taskName = null;
    private String projectID = null;

    public ProjectWcTaskStub(ProjectWcTask task) {
        initialize(task, false);
    }

    public ProjectWcTaskStub(ProjectWcTask task, boolean waiting) {
        initialize(task, waiting);
    }

    private void initialize(ProjectWcTask task, boolean waiting) {
        // A task created as waiting starts in WAITING_FOR_PREDECESSORS; any other task starts in
        // WAITING_IN_ROW.
        this.schedStatus = waiting ? WAITING_FOR_PREDECESSORS : WAITING_IN_ROW;
        this.failedStartCounter = 0;
        taskID = task.getObjectID();
        statusID = task.getStatusID();
        startOption = task.getStartTaskOption();
        //calculate start date here: due date minus lead time in hours
        if (task.getDueDate() != null && (startOption == ProjectWcTask.ST_AUTO_AFTER_PRED_AND_TIME || startOption == ProjectWcTask.ST_AUTO_AT_TIME)) {
            // Lead time is treated as milliseconds and truncated to whole hours. For example,
            // 5,400,000 ms gives 1, so the start time is the due date minus one hour.
            int hoursNum = (int) (task.getLeadTime() / 3600000L);
            startDate = new Timestamp(TimestampUtility.generateNDaysMHoursFromTimestamp(task.getDueDate(), "0", 0, -hoursNum, true));
        } else {
            // Untimed tasks, and timed ones without a due date, get the epoch as start time, so
            // they sort ahead of any dated task.
            startDate = new Timestamp((long) 0);
        }
        dueDate = task.getDueDate();
        leadTime = task.getLeadTime();
        taskName = task.getName();
        projectID = task.getProjectID();
    }

    //compares only minimal information related to queue consistent sorting
    public boolean equals(ProjectWcTaskStub other) {
        if (other == null)
            return false;
        if (this == other)
            return true;
        if (!hasID(other.getTaskID()))
            return false;
        if (!hasStatus(other.getStatusID()))
            return false;
        if (this.getDueTime() != other.getDueTime())
            return false;
        if (this.getLeadTime() != other.getLeadTime())
            return false;
        if (this.getStartOption() != other.getStartOption())
            return false;
        return true;
    }

    /**
     * Sets the sched status. A failed start increases the failed start counter.
     *
     * @param schedStatus
     */
    public synchronized void setSchedStatus(int schedStatus) {
        this.schedStatus = schedStatus;
        // Every call with START_FAILED adds one, including repeated calls while already in that
        // state.
        if (schedStatus == START_FAILED)
            failedStartCounter++;
    }

    /**
     * Only the status is reset; the failed-start counter keeps its value.
     */
    public synchronized void resetSchedStatus() {
        this.schedStatus = WAITING_IN_ROW;
    }

    public int getSchedStatus() {
        return schedStatus;
    }

    public boolean isTaskBroken() {
        return failedStartCounter > MAX_FAILED_STARTS_ALLOWED;
    }

    public synchronized String getTaskID() {
        return taskID;
    }

    public synchronized boolean hasID(String taskID) {
        return taskID != null && taskID.equalsIgnoreCase(this.taskID);
    }

    public String getStatusID() {
        return statusID;
    }

    public boolean hasStatus(String statusID) {
        return statusID != null && statusID.equalsIgnoreCase(this.statusID);
    }

    public Timestamp getDueDate() {
        return dueDate;
    }

    public long getDueTime() {
        // A missing due date counts as 0, so two stubs without due dates compare equal on due
        // time.
        if (dueDate == null)
            return 0;
        return dueDate.getTime();
    }

    public long getLeadTime() {
        return leadTime;
    }

    public Timestamp getStartDate() {
        return startDate;
    }


    public long getStartTime() {
        if (startDate == null)
            return 0;
        return startDate.getTime();
    }

    public short getStartOption() {
        return startOption;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getProjectID() {
        return projectID;
    }

    /**
     * A task counts as waiting both while its predecessors are pending and after a failed start.
     */
    public boolean isWaiting() {
        return schedStatus == WAITING_FOR_PREDECESSORS || schedStatus == START_FAILED;
    }
}
