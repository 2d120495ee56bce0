/*
 * Builds display strings from a WcTaskType's approximate duration and its completion sign-off
 * setting.
 */
package com.dorviza.webcenter.history.util;

import com.dorviza.webcenter.src.root.WcTaskType;

public class TaskTypeHumanReadableUtil {

    /**
     * For a length of 2 and a time of 4 this gives "2 day(s) and 4 hour(s)". A null tt throws
     * NullPointerException.
     */
    public static String getApproximateTimeString(WcTaskType tt) {
        return tt.getApproximateLengthOfTask() + " day(s) and " + tt.getApproximateTime() + " hour(s)";
    }

    /**
     * Only the three listed sign-off constants produce a password wording; every other value falls
     * to the default.
     */
    public static String getUserSignoffOnCompletionString(WcTaskType tt) {
        int pwdSetting = tt.getUserSignoffOnCompletion();
        // PW_ONLY, PW_AND_USERNAME_ALWAYS and PW_AND_USERNAME_ONCE map to password prompts; zero,
        // negative or any other code reads as no sign-off required.
        switch (pwdSetting) {
            case WcTaskType.CompleteTaskSignoffSetting.PW_ONLY: return "Always require password";
            case WcTaskType.CompleteTaskSignoffSetting.PW_AND_USERNAME_ALWAYS: return "Always require password and username";
            case WcTaskType.CompleteTaskSignoffSetting.PW_AND_USERNAME_ONCE: return "Always require password and username once";
            default:  return "No password or username required";

        }
    }
}
