/*
 * Holds the log retention age as a typed integer property under the key wc_log_max_age_days,
 * defaulting to 50 days. The value is exposed through a plain int getter and setter.
 */
package com.dorviza.webcenter.logconfig;

import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.IntValueWrapper;

import java.util.Arrays;
import java.util.List;

public class LogSystemConfig extends TypeAwareProperties {

  private static final long serialVersionUID = 1L;

  private final IntValueWrapper maxLogAgeDays = new IntValueWrapper("wc_log_max_age_days", 50);
  
  @Override
  protected List<AValueWrapper<?>> initValueWrappers() {
    return Arrays.asList(maxLogAgeDays);
  }

  public int getLogMaxAgeDays() {
    return maxLogAgeDays.get();
  }

  public void setLogMaxAgeDays(int logMaxAgeDays) {
    this.maxLogAgeDays.set(logMaxAgeDays);
  }
  
}
