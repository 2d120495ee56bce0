package com.dorviza.webcenter.audittrail.configuration;

import com.dorviza.webcenter.security.HTMLSanitizer;

import java.util.regex.Pattern;

public class DetailsCleaner {

  private static DetailsCleaner SINGLETON = null;

  /**
   * Lazy creation without synchronization; concurrent first calls can build more than one
   * instance. That is harmless because the object holds only an immutable pattern.
   */
  public static DetailsCleaner get() {
    if (SINGLETON == null) {
      SINGLETON = new DetailsCleaner();
    }
    return SINGLETON;
  }

  /**
   * Matches both opening and closing forms with optional spaces, e.g. "< empty >" and "</empty>".
   */
  private final Pattern emptyMatcher = Pattern.compile("<\\/?\\s*empty\\s*>");

  private DetailsCleaner() {
  }

  /**
   * @param details
   *        the history details text
   * @return the details with empty tags escaped as text
   */
  public String replaceConvertableTags(String details) {
    if (details == null) {
      return null;
    }
    // escape empty tags so they are kept as text
    return emptyMatcher.matcher(details).replaceAll("&lt;empty&gt;");
  }

  public String sanitizeHistoryDetails(String details) {
    if (details == null) {
      return null;
    }
    // The escaping runs first so these tags reach the sanitizer as text and survive, instead of
    // being stripped as unknown markup.
    return HTMLSanitizer.sanitizeHTMLForDetails(replaceConvertableTags(details));
  }
}
