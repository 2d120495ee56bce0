/*
 * Serializable request carrying a new cleanup schedule, minimum age and version comment.
 */
package com.dorviza.webcenter.logintracking;

import java.io.Serializable;

public record LoginTrackingAutomatedCleanupUpdateRequest(String cronSchedule, int minimumAgeDays,
        String versionComment) implements Serializable {

}
