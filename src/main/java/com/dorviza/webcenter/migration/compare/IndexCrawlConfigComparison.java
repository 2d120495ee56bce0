/*
 * Compares a source and a target index crawl configuration: seven flags read through is* getters,
 * the fast crawling toggle, and a group of fast crawling settings. Unlike the other item
 * comparisons shown, it registers its own field keys by overriding createDifferences. One callback
 * for the fast crawling settings fans out into eight separate entries, one for the batch size and
 * one for each thread count.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.IndexCrawlConfigComparator;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.search.IndexCrawlConfig;

public class IndexCrawlConfigComparison extends ConfigComparison<IndexCrawlConfig> implements IndexCrawlConfigComparator {

    /**
     * Keys for the seven flags, in the same order as their handlers below.
     */
    public static final String[] fields = { "ENABLED", "REBUILD_INDEX", "INDEX_REVISIONS", "INDEX_WORKFLOW_TASKS", "INDEX_DEEP_DOCUMENT_REFERENCES",
            "INDEX_NON_LATEST_REFERENCED", "INDEX_DOCUMENT_CONTENT_DIFFERENCE" };

    public IndexCrawlConfigComparison(final IndexCrawlConfig source, final IndexCrawlConfig target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Takes the base collection and appends the flag keys before returning it, so this class's
        // own results carry them.
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(IndexCrawlConfigComparison.fields);
        return coll;
    }

    @Override
    public void handleEnabledDifference(final IndexCrawlConfig obj1, final IndexCrawlConfig obj2) {
        // Each handler passes a key and an is* getter; obj1 and obj2 are not used.
        addDifference("ENABLED", IndexCrawlConfig::isEnabled);
    }

    @Override
    public void handleRebuildIndexDifference(final IndexCrawlConfig obj1, final IndexCrawlConfig obj2) {
        addDifference("REBUILD_INDEX", IndexCrawlConfig::isRebuildIndex);
    }

    @Override
    public void handleIndexRevisionsDifference(final IndexCrawlConfig obj1, final IndexCrawlConfig obj2) {
        addDifference("INDEX_REVISIONS", IndexCrawlConfig::isIndexRevisions);
    }

    @Override
    public void handleIndexWorkflowTasksDifference(final IndexCrawlConfig obj1, final IndexCrawlConfig obj2) {
        addDifference("INDEX_WORKFLOW_TASKS", IndexCrawlConfig::isIndexWorkflowTasks);
    }

    @Override
    public void handleIndexDeepDocumentReferencesDifference(final IndexCrawlConfig obj1, final IndexCrawlConfig obj2) {
        addDifference("INDEX_DEEP_DOCUMENT_REFERENCES", IndexCrawlConfig::isIndexDeepDocumentReferences);
    }

    @Override
    public void handleIndexNonLatestReferencedDifference(final IndexCrawlConfig obj1, final IndexCrawlConfig obj2) {
        addDifference("INDEX_NON_LATEST_REFERENCED", IndexCrawlConfig::isIndexNonLatestReferenced);
    }

    @Override
    public void handleIndexDocumentContentDifference(final IndexCrawlConfig obj1, final IndexCrawlConfig obj2) {
        // The key ends in _DIFFERENCE while the getter is isIndexDocumentContent; the key string
        // is what appears in the results.
        addDifference("INDEX_DOCUMENT_CONTENT_DIFFERENCE", IndexCrawlConfig::isIndexDocumentContent);
    }

    @Override
    public void handleFastCrawlingToggleDifference(IndexCrawlConfig obj1, IndexCrawlConfig obj2) {
        // The on/off switch for fast crawling is reported under INDEX_CRAWLING_FAST_MODE,
        // separately from its settings.
        addDifference("INDEX_CRAWLING_FAST_MODE", IndexCrawlConfig::isFastCrawlingEnabled);
    }

    @Override
    public void handleFastCrawlingSettingsDifference(IndexCrawlConfig obj1, IndexCrawlConfig obj2) {
        // Each setting is added under its own key. For example, a change to the task thread count
        // is recorded as INDEX_CRAWLING_FAST_MODE_TASK_THREADS, next to the other seven calls.
        addDifference("INDEX_CRAWLING_FAST_MODE_BATCH_SIZE", IndexCrawlConfig::getFastCrawlingBatchSize);
        addDifference("INDEX_CRAWLING_FAST_MODE_DOCVERSIONS_THREADS", IndexCrawlConfig::getFastCrawlingDocVersionThreads);
        addDifference("INDEX_CRAWLING_FAST_MODE_TASK_THREADS", IndexCrawlConfig::getFastCrawlingTaskThreads);
        addDifference("INDEX_CRAWLING_FAST_MODE_STAGEAPPROVERS_THREADS", IndexCrawlConfig::getFastCrawlingStageApproverThreads);
        addDifference("INDEX_CRAWLING_FAST_MODE_PROJECTS_THREADS", IndexCrawlConfig::getFastCrawlingProjectThreads);
        addDifference("INDEX_CRAWLING_FAST_MODE_DISCUSSIONS_THREADS", IndexCrawlConfig::getFastCrawlingDiscussionThreads);
        addDifference("INDEX_CRAWLING_FAST_MODE_FORCEDAPPROVALS_THREADS", IndexCrawlConfig::getFastCrawlingForcedApprovalThreads);
        addDifference("INDEX_CRAWLING_FAST_MODE_PAGECONTENT_THREADS", IndexCrawlConfig::getFastCrawlingPageContentThreads);
    }
}
