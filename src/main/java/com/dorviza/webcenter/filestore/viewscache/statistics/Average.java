package com.dorviza.webcenter.filestore.viewscache.statistics;

/**
 * Running mean. It is updated incrementally, so the sum is never stored.
 */
public class Average {

  private double result = 0;

  private int count = 0;

  public void add(double value) {
    count++;
    // Example: a mean of 4 over 2 values, adding 10, gives 4 + (10-4)/3 = 6.
    result += (value - result) / count;
  }

  public void remove(double value) {
    if (count <= 0) {
      // We have nothing to remove
      return;
    }

    count--;

    if (count == 0) {
      // Nothing left to average, and dividing by zero must be avoided
      result = 0;
      return;
    }

    // Rebuilds the old sum from the mean and the previous count, then removes the value. Example:
    // a mean of 6 over 3 values, removing 10, gives (18-10)/2 = 4.
    result = (result * (count+1) - value) / count;
  }

  public double getValue() {
    return result;
  }

  public int getCount() {
    return count;
  }
}
