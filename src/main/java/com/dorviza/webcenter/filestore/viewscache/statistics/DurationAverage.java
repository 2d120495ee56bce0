/*
 * Keeps the mean of the last windowsize values: each add first drops the oldest value once the
 * window is full, then feeds the new one to a running Average. With window 2, adding 10, 20, 30
 * leaves [20, 30] and a mean of 25.
 */
package com.dorviza.webcenter.filestore.viewscache.statistics;

import java.util.ArrayList;
import java.util.List;

public class DurationAverage {

  private List<Long> averageData = new ArrayList<>();

  private final int maxSize;

  private Average average = new Average();

  public DurationAverage(int windowsize) {
    maxSize = windowsize;
  }

  public void add(long data) {
    remove();
    averageData.add(data);
    average.add(data);
  }

  private void remove() {
    if (averageData.size() < maxSize) {
      return;
    }

    Long data = averageData.remove(0);
    average.remove(data);
  }

  public int getCount() {
    return average.getCount();
  }

  public double getValue() {
    return average.getValue();
  }
}
