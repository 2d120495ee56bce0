/*
 * Compares notification settings from two sides: the reminder fields of each side's profile
 * default, the opt-out flag, and then the event lists paired by object ID. The two default methods
 * at the bottom re-check the reminder type and interval and are reached from compare only under
 * the gates set there. The plain field checks are independent, so one pair can fire several
 * handlers; for example, send reminder "1" against "0" fires the send-reminder handler but skips
 * the gated reminder-type step.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.NotificationSettings;
import com.dorviza.webcenter.src.root.WcEvent;

import java.util.Objects;
import java.util.Optional;

public interface NotificationSettingsComparator extends ConfigurationComparator<NotificationSettings> {

  /**
   * Both settings objects and their getProfileDefault results must be non-null; the send and
   * resend values are strings, since they are passed to equalsIgnoreCase, so "1" matches
   * regardless of case.
   */
  default void compare(NotificationSettings obj1, NotificationSettings obj2) {
    // Send reminder is read from obj1 after the equality check; a null value on both sides
    // counts as not sending. The reminder type is only looked at when both sides send reminders ("1").
    if (Objects.equals(
        obj1.getProfileDefault().getAdminPrefSendReminder(),
        obj2.getProfileDefault().getAdminPrefSendReminder())
        && "1".equalsIgnoreCase(obj1.getProfileDefault().getAdminPrefSendReminder())) {
      handleTaskDueDateReminderTypeDifference(obj1, obj2);
    }
    // Same gating for the interval: it only counts when both sides have resend reminders turned
    // on, and a null on both sides counts as off.
    if (Objects.equals(
        obj1.getProfileDefault().getAdminPrefResendReminder(),
        obj2.getProfileDefault().getAdminPrefResendReminder())) {
      if ("1".equalsIgnoreCase(obj1.getProfileDefault().getAdminPrefResendReminder())) {
        handleReminderIntervalDaysDifference(obj1, obj2);
      }
    }
    // From here on each reminder field is compared on its own without the "1" gates above, so for
    // example "1" against null counts as a difference here.
    if(!Objects.equals(
        obj1.getProfileDefault().getAdminPrefSendReminder(),
        obj2.getProfileDefault().getAdminPrefSendReminder())) {
      handleAdminPrefSendReminderDifference(obj1, obj2);
    }
    if(!Objects.equals(
        obj1.getProfileDefault().getAdminPrefTaskDueDateReminderType(),
        obj2.getProfileDefault().getAdminPrefTaskDueDateReminderType())) {
      handleAdminPrefTaskDueDateReminderTypeDifference(obj1, obj2);
    } 
    if(!Objects.equals(
        obj1.getProfileDefault().getAdminPrefResendReminder(),
        obj2.getProfileDefault().getAdminPrefResendReminder())) {
      handleAdminPrefResendReminderDifference(obj1, obj2);
    }
    if(!Objects.equals(
        obj1.getProfileDefault().getAdminPrefResendReminderIntervalDays(),
        obj2.getProfileDefault().getAdminPrefResendReminderIntervalDays())) {
      handleAdminPrefResendReminderIntervalDaysDifference(obj1, obj2);
    }
    if(obj1.getProfileDefault().optOutOfEmailsIsAllowed() != obj2.getProfileDefault().optOutOfEmailsIsAllowed()) {
      handleOptOutOfEmailsIsAllowedDifference(obj1, obj2);
    }
    // Events are paired by getObjectID and each pair goes to compareEvent as Optionals; this runs
    // last, after all profile-default checks.
    CollectionUtils.compareCollections(obj1.getEventList(), obj2.getEventList(),
        wcEvent -> wcEvent.getObjectID(), this::compareEvent);
  }

  void compareEvent(Optional<WcEvent> obj1, Optional<WcEvent> obj2);
  
  void handleAdminPrefSendReminderDifference(NotificationSettings obj1, NotificationSettings obj2);

  void handleAdminPrefTaskDueDateReminderTypeDifference(NotificationSettings obj1, NotificationSettings obj2);
  
  void handleAdminPrefResendReminderDifference(NotificationSettings obj1, NotificationSettings obj2);
  
  void handleAdminPrefResendReminderIntervalDaysDifference(NotificationSettings obj1, NotificationSettings obj2);
  
  void handleOptOutOfEmailsIsAllowedDifference(NotificationSettings obj1, NotificationSettings obj2);
  
  /**
   * Compares the task due-date reminder type with Objects.equals before passing the pair on to a
   * handler, so an override that drops this check changes when that handler is called.
   */
  default void handleTaskDueDateReminderTypeDifference(NotificationSettings obj1, NotificationSettings obj2) {
    if(!Objects.equals(
        obj1.getProfileDefault().getAdminPrefTaskDueDateReminderType(), 
        obj2.getProfileDefault().getAdminPrefTaskDueDateReminderType())) {
      handleAdminPrefSendReminderDifference(obj1, obj2);
    }
  }

  /**
   * Compares the resend interval days with Objects.equals and only passes the pair on when they
   * differ; an override replaces this check as well.
   */
  default void handleReminderIntervalDaysDifference(NotificationSettings obj1, NotificationSettings obj2) {
    if(!Objects.equals(
        obj1.getProfileDefault().getAdminPrefResendReminderIntervalDays(),
        obj2.getProfileDefault().getAdminPrefResendReminderIntervalDays())) {
      handleAdminPrefResendReminderDifference(obj1, obj2);
    }
  }
}
