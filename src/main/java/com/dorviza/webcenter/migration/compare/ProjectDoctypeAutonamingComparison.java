/*
 * Records differences between two document type autonaming setups for the migration comparison.
 * Each callback from the comparator interface adds one entry under a name listed in fields,
 * passing both sides' values to the inherited addDifference. Prefix, suffix, counter length and
 * the IDs are passed as read. Option and scope values are first mapped through their enum's
 * valueOf and replaced by that enum's language tag, so the entries show tags rather than raw
 * values.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectDoctypeAutonamingComparator;
import com.dorviza.webcenter.enums.DocTypeAutoNameScope;
import com.dorviza.webcenter.enums.DocTypeCategoryOption;
import com.dorviza.webcenter.enums.DocTypeStartTaskNewOption;
import com.dorviza.webcenter.enums.DocTypeStartTaskVersionOption;
import com.dorviza.webcenter.enums.HumanReadableAutoNameOption;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Class representing the comparison between 2 Project DocType Autonaming objects
 */
public class ProjectDoctypeAutonamingComparison extends ConfigComparison<DocTypeAutonaming> implements ProjectDoctypeAutonamingComparator {

    /**
     * The eleven names here match the eleven handlers below, one each, so a renamed entry must
     * change in both places.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"DOC_TYPE_AUTO_NAME_PREFIX",
            "DOC_TYPE_AUTO_NAME_COUNTER_LENGTH",
            "DOC_TYPE_AUTO_NAME_SUFFIX",
            "DOC_TYPE_AUTO_NAME_SCOPE",
            "DOC_TYPE_CATEGORY",
            "START_TASK_NEW_TASK_TYPE_ID",
            "START_TASK_VERSION_TASK_TYPE_ID",
            "DOCTYPE_AUTO_NAMING_OPTION",
            "DOCTYPE_DEFAULT_ATTRIBUTE_CATEGORY_OPTION",
            "DOCTYPE_START_TASK_NEW_OPTION",
            "DOCTYPE_START_TASK_VERSION_OPTION"});

    public ProjectDoctypeAutonamingComparison(DocTypeAutonaming source, DocTypeAutonaming target) {
        super(source, target);
    }

    @Override
    public void handleAutomaticDocumentNamingOption(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        // Both auto-name options go through HumanReadableAutoNameOption.valueOf and are stored as
        // language tags, so this entry compares tags rather than the raw option values.
        addDifference("DOCTYPE_AUTO_NAMING_OPTION", HumanReadableAutoNameOption.valueOf(obj1.getAutoNameOption()).getLanguageTag(), HumanReadableAutoNameOption.valueOf(obj2.getAutoNameOption()).getLanguageTag());
    }

    @Override
    public void handlePrefixDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        addDifference("DOC_TYPE_AUTO_NAME_PREFIX", obj1.getPrefix(), obj2.getPrefix());
    }

    @Override
    public void handleCounterLengthDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        addDifference("DOC_TYPE_AUTO_NAME_COUNTER_LENGTH", obj1.getCounterLength(), obj2.getCounterLength());
    }

    @Override
    public void handleSuffixDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        addDifference("DOC_TYPE_AUTO_NAME_SUFFIX", obj1.getSuffix(), obj2.getSuffix());
    }

    @Override
    public void handleScopeDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        // Scope is also compared by language tag, after each side is mapped through
        // DocTypeAutoNameScope.valueOf. Two raw scopes that map to the same tag give equal entry
        // values.
        addDifference("DOC_TYPE_AUTO_NAME_SCOPE", DocTypeAutoNameScope.valueOf(obj1.getAutoNameScope()).getLanguageTag(), DocTypeAutoNameScope.valueOf(obj2.getAutoNameScope()).getLanguageTag());
    }

    @Override
    public void handleDocTypeCategoryOption(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        // The category option uses the same enum-to-language-tag mapping. The category itself is
        // compared separately, by ID, under DOC_TYPE_CATEGORY.
        addDifference("DOCTYPE_DEFAULT_ATTRIBUTE_CATEGORY_OPTION", DocTypeCategoryOption.valueOf(obj1.getCategoryOption()).getLanguageTag(), DocTypeCategoryOption.valueOf(obj2.getCategoryOption()).getLanguageTag());
    }

    @Override
    public void handleCategoryIDDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        addDifference("DOC_TYPE_CATEGORY", obj1.getCategoryID(), obj2.getCategoryID());
    }

    @Override
    public void handleDocTypeStartTaskNewOption(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        // The new-task and version-task options are each turned into language tags, while their
        // task type IDs are compared as raw IDs under their own entries.
        addDifference("DOCTYPE_START_TASK_NEW_OPTION", DocTypeStartTaskNewOption.valueOf(obj1.getStartTaskNewOption()).getLanguageTag(), DocTypeStartTaskNewOption.valueOf(obj2.getStartTaskNewOption()).getLanguageTag());
    }

    @Override
    public void handleStartTaskNewTaskTypeIDDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        addDifference("START_TASK_NEW_TASK_TYPE_ID", obj1.getStartTaskNewTaskTypeID(), obj2.getStartTaskNewTaskTypeID());
    }

    @Override
    public void handleDoctypeStartTaskVersionOption(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        addDifference("DOCTYPE_START_TASK_VERSION_OPTION", DocTypeStartTaskVersionOption.valueOf(obj1.getStartTaskVersionOption()).getLanguageTag(), DocTypeStartTaskVersionOption.valueOf(obj2.getStartTaskVersionOption()).getLanguageTag());
    }

    @Override
    public void handleStartTaskVersionTaskTypeIDDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        addDifference("START_TASK_VERSION_TASK_TYPE_ID", obj1.getStartTaskVersionTaskTypeID(), obj2.getStartTaskVersionTaskTypeID());
    }
}
