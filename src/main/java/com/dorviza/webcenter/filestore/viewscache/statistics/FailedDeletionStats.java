/*
 * Holds the number and total size of files that a directory deletion failed to remove. setData
 * overwrites both counters from one feedback, while addData sums feedback across several
 * deletions.
 */
package com.dorviza.webcenter.filestore.viewscache.statistics;

import com.dorviza.util.FileUtils;

public class FailedDeletionStats {

  private long failedDeletions = 0;

  private long failedDeletionsSize = 0;

  public long getFailedDeletions() {
    return failedDeletions;
  }

  public long getFailedDeletionsSize() {
    return failedDeletionsSize;
  }

  public void setData(FileUtils.DirectoryDeletionFeedback feedback) {
    failedDeletions = feedback.getAmountOfFilesFailedToDelete();
    failedDeletionsSize = feedback.getFailedToDeleteSize();
  }

  public void addData(FileUtils.DirectoryDeletionFeedback feedback) {
    failedDeletions += feedback.getAmountOfFilesFailedToDelete();
    failedDeletionsSize += feedback.getFailedToDeleteSize();
  }
}
