/*
 * Groups the short codes of the "My Work" page into nested classes: work types, filter options,
 * and three sorting-option families. The codes are plain numbers compared by the callers, so
 * changing a value changes what any stored or transmitted code means.
 */
package com.dorviza.webcenter.mywork;

/**
 * Listing of various constants used across "My Work" Page.
 */
public class MyWorkConstants {

    /**
     * Constants for work type.
     */
    public static class WorkTypes {
        /**
         * ApprovalsAndTasks (3) equals the bitwise OR of Approvals (1) and Tasks (2), and Nothing
         * (0) has neither bit set.
         */
        public static final short Nothing = 0;
        public static final short Approvals = 1;
        public static final short Tasks = 2;
        public static final short ApprovalsAndTasks = 3;
    }

    /**
     * Constants for "Filter by" options.
     */
    public static class FilterOptions {
        /**
         * Codes start at 1 and run without gaps up to CUR_MAX_CODE.
         */
        public static final short ASSIGNED_TO_ME = 1;
        public static final short ASSIGNED_TO_ME_AND_GROUPIAMIN = 2;
        public static final short ASSIGNED_TO_GROUPIAMIN = 3;
        public static final short ASSIGNED_TO_ME_INDIRECTLY = 4;

        /**
         * Equals the highest filter code above, 4, which is ASSIGNED_TO_ME_INDIRECTLY.
         */
        public static final short CUR_MAX_CODE = 4;
    }

    /**
     * Constants for approval sorting options.
     */
    public static class ApprovalSortingOptions {
        /**
         * Each sort key takes a pair of codes, odd for descending and the next even one for
         * ascending; for example 5 and 6 both sort by approval due date.
         */
        public static final short byDocNameDesc = 1;
        public static final short byDocNameAsc = 2;
        public static final short byProjectNameDesc = 3;
        public static final short byProjectNameAsc = 4;
        public static final short byApprovalDueDateDesc = 5;
        public static final short byApprovalDueDateAsc = 6;
        public static final short byApproverNameDesc = 7;
        public static final short byApproverNameAsc = 8;
        public static final short byDocVersionCountDesc = 9;
        public static final short byDocVersionCountAsc = 10;
        public static final short byDocVersionAuthorDesc = 11;
        public static final short byDocVersionAuthorAsc = 12;
    }

    /**
     * Constants for task sorting options.
     */
    public static class TaskSortingOptions {
        /**
         * The same odd-descending, even-ascending pairing applies, over eight keys from 1 to 16.
         */
        public static final short byTaskNameDesc = 1;
        public static final short byTaskNameAsc = 2;
        public static final short byProjectDesc = 3;
        public static final short byProjectAsc = 4;
        public static final short byTaskDueDateDesc = 5;
        public static final short byTaskDueDateAsc = 6;
        public static final short byTaskOwnerDesc = 7;
        public static final short byTaskOwnerAsc = 8;
        public static final short byTaskStatusDesc = 9;
        public static final short byTaskStatusAsc = 10;
        public static final short byTaskStartedDateDesc = 11;
        public static final short byTaskStartedDateAsc = 12;
        public static final short byTaskPreviousOwnerDesc = 13;
        public static final short byTaskPreviousOwnerAsc = 14;
        public static final short byCompletedDateDesc = 15;
        public static final short byCompletedDateAsc = 16;
    }

    /**
     * Constants for general sorting options.
     */
    public static class GeneralSortingOptions {
        /**
         * The same pairing applies to the four general keys, from 1 to 8.
         */
        public static final short byNameDesc = 1;
        public static final short byNameAsc = 2;
        public static final short byProjectDesc = 3;
        public static final short byProjectAsc = 4;
        public static final short byDueDateDesc = 5;
        public static final short byDueDateAsc = 6;
        public static final short byOwnerDesc = 7;
        public static final short byOwnerAsc = 8;
    }
}
