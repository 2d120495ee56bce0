/*
 * Holds the index crawl settings as typed value wrappers, each pairing a settings key with a
 * default, and hands them to the TypeAwareProperties base class by overriding initValueWrappers.
 * Getters and setters each read or write one wrapper. The copy constructor walks both instances'
 * wrapper lists side by side and copies each value through its database string.
 * getAmountCrawlLoadersForInfoType and getBatchSize turn the fast-mode settings into an effective
 * loader count and batch size, falling back to 1 loader and DEFAULT_BATCH_SIZE when fast crawling
 * is off, and hasDifferentFastCrawlConfiguration compares only the fast-mode numbers.
 */
package com.dorviza.webcenter.src.search;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.BooleanValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.IntValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.StringValueWrapper;

import java.util.Arrays;
import java.util.List;

public class IndexCrawlConfig extends TypeAwareProperties {
    private static final long serialVersionUID = 1L;

    /**
     * Batch size used whenever fast crawling is off; it is also the default of the fast-mode batch
     * size and the value makeWithZeroActiveThreads sets.
     */
    public static final Integer DEFAULT_BATCH_SIZE = 50;

    /**
     * A fresh instance reports these declared defaults until a setter or a copy from another
     * config overwrites them.
     */
    private final BooleanValueWrapper enabled = new BooleanValueWrapper("wc_indexcrawlsettings_enabled", true);
    private final BooleanValueWrapper rebuildIndex = new BooleanValueWrapper("wc_indexcrawlsettings_rebuild", true);
    private final BooleanValueWrapper indexRevisions = new BooleanValueWrapper("wc_indexcrawlsettings_revidx_enabled", false);
    private final BooleanValueWrapper indexWorkflowTasks = new BooleanValueWrapper("wc_indexcrawlsettings_index_workflow_tasks", true);
    private final BooleanValueWrapper indexDeepDocRefs = new BooleanValueWrapper("wc_indexcrawlsettings_deepdocrefs_enabled", true);
    private final BooleanValueWrapper indexDocumentContent = new BooleanValueWrapper("wc_indexcrawlsettings_index_doccontent_enabled", false);
    private final BooleanValueWrapper indexNonLatestReferenced = new BooleanValueWrapper("wc_indexcrawlsettings_index_nonlatestreferenced_enabled", false);
    private final BooleanValueWrapper fastCrawlingEnabled = new BooleanValueWrapper("wc_indexcrawlsettings_fastmode", false);
    /**
     * Since the fast-mode batch size also starts at DEFAULT_BATCH_SIZE, a default config gives 50
     * from getBatchSize whether fast crawling is on or off.
     */
    private final IntValueWrapper fastCrawlingBatchSize = new IntValueWrapper("wc_indexcrawlsettings_fastmode_batch_size", DEFAULT_BATCH_SIZE);
    /**
     * Per-type loader counts used only in fast mode; with defaults and fast crawling switched on,
     * document versions get 8 loaders, tasks and stage approvers 4, and the remaining listed types
     * 1.
     */
    private final IntValueWrapper fastCrawlingDocVersionThreads = new IntValueWrapper("wc_indexcrawlsettings_fastmode_document_threads", 8);
    private final IntValueWrapper fastCrawlingTaskThreads = new IntValueWrapper("wc_indexcrawlsettings_fastmode_task_threads", 4);
    private final IntValueWrapper fastCrawlingStageApproversThreads = new IntValueWrapper("wc_indexcrawlsettings_fastmode_approval_threads", 4);
    private final IntValueWrapper fastCrawlingProjectThreads = new IntValueWrapper("wc_indexcrawlsettings_fastmode_project_threads", 1);
    private final IntValueWrapper fastCrawlingDiscussionThreads = new IntValueWrapper("wc_indexcrawlsettings_fastmode_discussion_threads", 1);
    private final IntValueWrapper fastCrawlingForceApprovalThreads = new IntValueWrapper("wc_indexcrawlsettings_fastmode_forced_approval_threads", 1);
    private final IntValueWrapper fastCrawlingPageContentThreads = new IntValueWrapper("wc_indexcrawlsettings_fastmode_page_content_threads", 1);
    /**
     * Exclusion settings default to empty strings and are stored and returned as given; nothing in
     * this class parses them.
     */
    private final StringValueWrapper excludeDocRefsReference = new StringValueWrapper("wc_indexcrawlsettings_exclude_docrefs_reference", "");
    private final StringValueWrapper excludeDocRefsReferenceAnyLevel = new StringValueWrapper("wc_indexcrawlsettings_exclude_docrefs_reference_anylevel", "");
    private final StringValueWrapper excludeDocRefsReferencedBy = new StringValueWrapper("wc_indexcrawlsettings_exclude_docrefs_referencedby", "");
    private final StringValueWrapper exludeDocRefsReferencedByAnyLevel = new StringValueWrapper("wc_indexcrawlsettings_exclude_docrefs_referencedby_anylevel", "");

    /**
     * Leaves every wrapper at its declared default.
     */
    public IndexCrawlConfig() {
    }

    /**
     * Constructor resulting in an instance of IndexCrawlConfig with same settings as the given config param,
     * copied value by value through their database string form.
     *
     * @param otherConfig the config whose settings are copied
     */
    public IndexCrawlConfig(IndexCrawlConfig otherConfig) {
        // Field initializers have already run before this body, so every wrapper exists with its
        // default. Both lists come from initValueWrappers, so they have the same length and order,
        // and index i names the same setting in both instances.
        List<AValueWrapper<?>> myWrappers = initValueWrappers();
        List<AValueWrapper<?>> otherWrappers = otherConfig.initValueWrappers();
        for (int i = 0; i < myWrappers.size(); i++) {
            AValueWrapper<?> my = myWrappers.get(i);
            AValueWrapper<?> other = otherWrappers.get(i);
            // Renders the other wrapper's value to its database string and parses it into this
            // one, so no wrapper object is shared between the two configs.
            my.setFromDBString(other.getDBString());
        }
    }

    /**
     * Builds a default config whose seven fast-mode thread counts are 0 and whose batch size is
     * DEFAULT_BATCH_SIZE. Fast crawling itself stays at its default of off, so
     * getAmountCrawlLoadersForInfoType still returns 1 for every type until setFastCrawling(true)
     * is called.
     */
    public static IndexCrawlConfig makeWithZeroActiveThreads() {
        IndexCrawlConfig indexConfigRevisions = new IndexCrawlConfig();
        indexConfigRevisions.setFastCrawlingDocVersionThreads(0);
        indexConfigRevisions.setFastCrawlingTaskThreads(0);
        indexConfigRevisions.setFastCrawlingStageApproverThreads(0);
        indexConfigRevisions.setFastCrawlingProjectThreads(0);
        indexConfigRevisions.setFastCrawlingDiscussionThreads(0);
        indexConfigRevisions.setFastCrawlingForcedApprovalThreads(0);
        indexConfigRevisions.setFastCrawlingPageContentThreads(0);
        indexConfigRevisions.setFastCrawlingBatchSize(DEFAULT_BATCH_SIZE);
        return indexConfigRevisions;
    }

    /**
     * The copy constructor pairs settings by their position in this list, so a new wrapper field
     * must be added here, or it is left out of copies. Arrays.asList returns a fixed-size list
     * over a new array built on each call.
     */
    @Override
    protected List<AValueWrapper<?>> initValueWrappers() {
        return Arrays.asList(new AValueWrapper<?>[]{enabled, rebuildIndex, indexRevisions, indexWorkflowTasks, indexDeepDocRefs,
                indexDocumentContent, indexNonLatestReferenced,
                fastCrawlingEnabled, fastCrawlingBatchSize, fastCrawlingDocVersionThreads, fastCrawlingTaskThreads,
                fastCrawlingStageApproversThreads, fastCrawlingProjectThreads, fastCrawlingDiscussionThreads,
                fastCrawlingForceApprovalThreads, fastCrawlingPageContentThreads,
                excludeDocRefsReference, excludeDocRefsReferenceAnyLevel, excludeDocRefsReferencedBy, exludeDocRefsReferencedByAnyLevel});
    }

    public boolean isRebuildIndex() {
        return this.rebuildIndex.get();
    }

    public void setRebuildIndex(boolean rebuild) {
        this.rebuildIndex.set(rebuild);
    }

    public boolean isEnabled() {
        return this.enabled.get();
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public boolean isIndexRevisions() {
        return this.indexRevisions.get();
    }

    public void setIndexRevisions(boolean enabled) {
        this.indexRevisions.set(enabled);
    }

    public boolean isIndexWorkflowTasks() {
        return this.indexWorkflowTasks.get();
    }

    public void setIndexWorkflowTasks(boolean enabled) {
        this.indexWorkflowTasks.set(enabled);
    }

    public boolean isIndexDeepDocumentReferences() {
        return indexDeepDocRefs.get();
    }

    public void setIndexDeepDocumentReferences(boolean enabled) {
        indexDeepDocRefs.set(enabled);
    }

    public boolean isIndexDocumentContent() {
        return indexDocumentContent.get();
    }

    public void setIndexDocumentContent(boolean enabled) {
        indexDocumentContent.set(enabled);
    }

    public boolean isIndexNonLatestReferenced() {
        return indexNonLatestReferenced.get();
    }

    public void setIndexNonLatestReferenced(boolean enabled) {
        indexNonLatestReferenced.set(enabled);
    }

    /**
     * The Integer setters accept any value, 0 included, which is how makeWithZeroActiveThreads
     * clears every thread count.
     */
    public Integer getFastCrawlingProjectThreads() {
        return this.fastCrawlingProjectThreads.get();
    }

    public void setFastCrawlingProjectThreads(Integer numberOfThreads) {
        this.fastCrawlingProjectThreads.set(numberOfThreads);
    }

    public Integer getFastCrawlingDocVersionThreads() {
        return this.fastCrawlingDocVersionThreads.get();
    }

    public void setFastCrawlingDocVersionThreads(Integer numberOfThreads) {
        this.fastCrawlingDocVersionThreads.set(numberOfThreads);
    }

    public Integer getFastCrawlingDiscussionThreads() {
        return this.fastCrawlingDiscussionThreads.get();
    }

    public void setFastCrawlingDiscussionThreads(Integer numberOfThreads) {
        this.fastCrawlingDiscussionThreads.set(numberOfThreads);
    }

    public Integer getFastCrawlingTaskThreads() {
        return this.fastCrawlingTaskThreads.get();
    }

    public void setFastCrawlingTaskThreads(Integer numberOfThreads) {
        this.fastCrawlingTaskThreads.set(numberOfThreads);
    }

    public Integer getFastCrawlingStageApproverThreads() {
        return this.fastCrawlingStageApproversThreads.get();
    }

    public void setFastCrawlingStageApproverThreads(Integer numberOfThreads) {
        this.fastCrawlingStageApproversThreads.set(numberOfThreads);
    }

    public Integer getFastCrawlingForcedApprovalThreads() {
        return this.fastCrawlingForceApprovalThreads.get();
    }

    public void setFastCrawlingForcedApprovalThreads(Integer numberOfThreads) {
        this.fastCrawlingForceApprovalThreads.set(numberOfThreads);
    }

    public Integer getFastCrawlingPageContentThreads() {
        return this.fastCrawlingPageContentThreads.get();
    }

    public void setFastCrawlingPageContentThreads(Integer numberOfThreads) {
        this.fastCrawlingPageContentThreads.set(numberOfThreads);
    }

    public boolean isFastCrawlingEnabled() {
        return this.fastCrawlingEnabled.get();
    }

    public void setFastCrawling(boolean isEnabled) {
        this.fastCrawlingEnabled.set(isEnabled);
    }

    public void setFastCrawlingBatchSize(Integer batchSize) {
        this.fastCrawlingBatchSize.set(batchSize);
    }

    public Integer getFastCrawlingBatchSize() {
        return this.fastCrawlingBatchSize.get();
    }

    public String getExcludeDocRefsListReference() {
        return this.excludeDocRefsReference.get();
    }

    public void setExcludeDocRefsListReference(String excludeDocRefsList) {
        this.excludeDocRefsReference.set(excludeDocRefsList);
    }

    public String getExcludeDocRefsListReferenceAnyLevel() {
        return this.excludeDocRefsReferenceAnyLevel.get();
    }

    public void setExcludeDocRefsListReferenceAnyLevel(String excludeDocRefsList) {
        this.excludeDocRefsReferenceAnyLevel.set(excludeDocRefsList);
    }

    public String getExcludeDocRefsListReferencedBy() {
        return this.excludeDocRefsReferencedBy.get();
    }

    public void setExcludeDocRefsListReferencedBy(String excludeDocRefsList) {
        this.excludeDocRefsReferencedBy.set(excludeDocRefsList);
    }

    public String getExcludeDocRefsListReferencedByAnyLevel() {
        return this.exludeDocRefsReferencedByAnyLevel.get();
    }

    public void setExcludeDocRefsListReferencedByAnyLevel(String excludeDocRefsList) {
        this.exludeDocRefsReferencedByAnyLevel.set(excludeDocRefsList);
    }

    /**
     * Returns how many loaders to run for one info type: 1 whenever fast crawling is off,
     * otherwise the matching fast-mode thread count. For example, with defaults plus
     * setFastCrawling(true), DOCVERSIONS gives 8, TASKS gives 4 and PROJECTS gives 1.
     */
    public Integer getAmountCrawlLoadersForInfoType(RFDataObjectTypeEnum infoType) {
        if (!this.isFastCrawlingEnabled()) {
            return 1;
        }
        // Reached only with fast crawling on, and a null infoType then makes this enum switch
        // throw a NullPointerException; with fast crawling off, the method has already returned 1.
        switch (infoType) {
            case DOCVERSIONS:
                return getFastCrawlingDocVersionThreads();
            case TASKS:
                return getFastCrawlingTaskThreads();
            case STAGEAPPROVER:
                return getFastCrawlingStageApproverThreads();
            case FORCESTAGEAPPROVER:
                return getFastCrawlingForcedApprovalThreads();
            case DISCUSSIONTHREADS:
                return getFastCrawlingDiscussionThreads();
            case PROJECTS:
                return getFastCrawlingProjectThreads();
            case PAGECONTENT:
                return getFastCrawlingPageContentThreads();
            // Info types not named above have no thread setting of their own and get a single
            // loader.
            default:
                return 1;
        }
    }

    /**
     * Uses the configured fast-mode batch size only when fast crawling is on; a batch size set to
     * 200 with fast crawling off still yields 50.
     */
    public Integer getBatchSize() {
        return isFastCrawlingEnabled() ? getFastCrawlingBatchSize() : DEFAULT_BATCH_SIZE;
    }

    /**
     * Method to compare two settings of IndexCrawlConfig. The settings are not checked in their entirety but only
     * the fast crawl batch size and the fast crawl thread counts.
     *
     * @param otherCrawlConfig the setting we compare with.
     * @return true if any of these settings differs.
     */
    public boolean hasDifferentFastCrawlConfiguration(IndexCrawlConfig otherCrawlConfig) {
        // Integer values are compared with equals, so by number rather than by object identity,
        // and the chain stops at the first difference. The enabled flags, the exclusion strings
        // and fastCrawlingEnabled itself are not compared, so two configs that differ only in
        // those give false.
        return !this.getFastCrawlingBatchSize().equals(otherCrawlConfig.getFastCrawlingBatchSize())
                || !this.getFastCrawlingDocVersionThreads().equals(otherCrawlConfig.getFastCrawlingDocVersionThreads())
                || !this.getFastCrawlingTaskThreads().equals(otherCrawlConfig.getFastCrawlingTaskThreads())
                || !this.getFastCrawlingStageApproverThreads().equals(otherCrawlConfig.getFastCrawlingStageApproverThreads())
                || !this.getFastCrawlingProjectThreads().equals(otherCrawlConfig.getFastCrawlingProjectThreads())
                || !this.getFastCrawlingForcedApprovalThreads().equals(otherCrawlConfig.getFastCrawlingForcedApprovalThreads())
                || !this.getFastCrawlingDiscussionThreads().equals(otherCrawlConfig.getFastCrawlingDiscussionThreads())
                || !this.getFastCrawlingPageContentThreads().equals(otherCrawlConfig.getFastCrawlingPageContentThreads())
                ;
    }
}
