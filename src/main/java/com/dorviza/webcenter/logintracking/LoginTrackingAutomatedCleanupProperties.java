/*
 * Holds the typed settings for the scheduled login-tracking cleanup: a cron schedule string and a
 * minimum record age in days. The schedule is checked with a Jakarta CronTrigger both when it is
 * set and when it is read, so cronScheduleValue only hands out a schedule that passed that check.
 */
package com.dorviza.webcenter.logintracking;

import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.IntValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.StringValueWrapper;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.enterprise.concurrent.CronTrigger;

import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class LoginTrackingAutomatedCleanupProperties extends TypeAwareProperties {

  private static final long serialVersionUID = 1L;

  private final StringValueWrapper cronSchedule = new StringValueWrapper("LOGINSESSION_OFFLOAD_SCHEDULE", "0 2 1-7 * 6");
  private final IntValueWrapper minimumAgeDays = new IntValueWrapper("LOGINSESSION_OFFLOAD_MINIMUM_AGE_DAYS", -1);

  @Override
  protected List<AValueWrapper<?>> initValueWrappers() {
    return Arrays.asList(
        cronSchedule,
        minimumAgeDays);
  }

  /**
   * Returns empty rather than throwing when the stored value, including the default, fails the
   * check.
   */
  public Optional<String> cronScheduleValue() {
    String schedule = cronSchedule.get();
    if (isValidCronSchedule(schedule)) {
      return Optional.of(schedule);
    } else {
      return Optional.empty();
    }
  }

  public Integer minimumAgeDaysValue() {
    return minimumAgeDays.get();
  }

  /**
   * An invalid schedule is rejected with an illegal-argument error, and the previous value stays
   * in place.
   */
  public void setCronSchedule(String schedule) {
    if (isValidCronSchedule(schedule)) {
      this.cronSchedule.set(schedule);
    } else {
      throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Invalid cron schedule");
    }
  }

  public void setMinimumAgeDays(Integer days) {
    minimumAgeDays.set(days);
  }

  public boolean isValidCronSchedule(String cronSchedule) {
    try {      
      // The expression is parsed under the server's default time zone, then a next run time is
      // computed from now. Any exception from either step counts as invalid.
      CronTrigger cronTrigger = new CronTrigger(cronSchedule, ZoneId.systemDefault());
      cronTrigger.getNextRunTime(null, new Date());
    } catch (Exception exception) {
      return false;
    }
    return true;
  }
}
