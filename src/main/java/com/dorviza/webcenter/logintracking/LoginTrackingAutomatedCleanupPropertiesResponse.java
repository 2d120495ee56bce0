/*
 * Serializable snapshot of cleanup schedule, minimum age, next cleanup time and GMT offset.
 */
package com.dorviza.webcenter.logintracking;

import java.io.Serializable;

public record LoginTrackingAutomatedCleanupPropertiesResponse(String cronSchedule, int minimumAgeDays, Long nextCleanup,
        String serverGMTOffset) implements Serializable {

}
