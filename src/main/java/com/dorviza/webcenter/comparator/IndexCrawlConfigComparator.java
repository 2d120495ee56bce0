/*
 * Walks two index-crawl settings objects flag by flag and calls a separate abstract handler for
 * each flag that differs, leaving what a difference means to the implementing class. The checks
 * are independent, so one call to compare can fire any number of handlers, always in the order the
 * flags are listed. The fast-crawl on/off flag and the fast-crawl settings are checked separately,
 * so both of those handlers can fire for one pair.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.search.IndexCrawlConfig;

public interface IndexCrawlConfigComparator extends ConfigurationComparator<IndexCrawlConfig> {

  /**
   * Both arguments must be non-null; the eight boolean flags are compared directly with !=, and
   * there is no early return.
   */
  default void compare(IndexCrawlConfig obj1, IndexCrawlConfig obj2) {
    if (obj1.isEnabled() != obj2.isEnabled()) {
      handleEnabledDifference(obj1, obj2);
    }
    if (obj1.isRebuildIndex() != obj2.isRebuildIndex()) {
      handleRebuildIndexDifference(obj1, obj2);
    }
    if (obj1.isIndexRevisions() != obj2.isIndexRevisions()) {
      handleIndexRevisionsDifference(obj1, obj2);
    }
    if (obj1.isIndexWorkflowTasks() != obj2.isIndexWorkflowTasks()) {
      handleIndexWorkflowTasksDifference(obj1, obj2);
    }
    if (obj1.isIndexDeepDocumentReferences() != obj2.isIndexDeepDocumentReferences()) {
      handleIndexDeepDocumentReferencesDifference(obj1, obj2);
    }
    if (obj1.isIndexNonLatestReferenced() != obj2.isIndexNonLatestReferenced()) {
      handleIndexNonLatestReferencedDifference(obj1, obj2);
    }
    if (obj1.isIndexDocumentContent() != obj2.isIndexDocumentContent()) {
      handleIndexDocumentContentDifference(obj1, obj2);
    }
    if (obj1.isFastCrawlingEnabled() != obj2.isFastCrawlingEnabled()) {
      handleFastCrawlingToggleDifference(obj1, obj2);
    }
    // The settings check is left to obj1's own hasDifferentFastCrawlConfiguration, and it runs
    // even when fast crawling is off on both sides.
    if (obj1.hasDifferentFastCrawlConfiguration(obj2)) {
      handleFastCrawlingSettingsDifference(obj1, obj2);
    }
  }

  void handleEnabledDifference(
      IndexCrawlConfig obj1, IndexCrawlConfig obj2);

  void handleRebuildIndexDifference(
      IndexCrawlConfig obj1, IndexCrawlConfig obj2);

  void handleIndexRevisionsDifference(
      IndexCrawlConfig obj1, IndexCrawlConfig obj2);

  void handleIndexWorkflowTasksDifference(
      IndexCrawlConfig obj1, IndexCrawlConfig obj2);

  void handleIndexDeepDocumentReferencesDifference(
      IndexCrawlConfig obj1, IndexCrawlConfig obj2);

  void handleIndexNonLatestReferencedDifference(
      IndexCrawlConfig obj1, IndexCrawlConfig obj2);

  void handleIndexDocumentContentDifference(
      IndexCrawlConfig obj1, IndexCrawlConfig obj2);

  void handleFastCrawlingToggleDifference(
      IndexCrawlConfig obj1, IndexCrawlConfig obj2);

  void handleFastCrawlingSettingsDifference(
      IndexCrawlConfig obj1, IndexCrawlConfig obj2);

}
