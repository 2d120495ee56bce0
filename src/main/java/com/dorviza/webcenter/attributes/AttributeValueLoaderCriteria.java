package com.dorviza.webcenter.attributes;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Class that is responsible to store value criteria, this will then be transformed in the abstract loaders and transformed to
 * filters for the specific implementation
 */
public abstract class AttributeValueLoaderCriteria {

    // internal wrapper to save single criteria
    protected static class CriteriaWrapper {
        private final Collection<String> ids;
        private final AttributeValueLoaderCriteriaColumn column;

        CriteriaWrapper(AttributeValueLoaderCriteriaColumn column, Collection<String> ids) {
            this.ids = ids;
            this.column = column;
        }

        public Collection<String> ids() {
            return ids;
        }


        public AttributeValueLoaderCriteriaColumn column() {
            return column;
        }
    }

    protected final List<CriteriaWrapper> criteria = new ArrayList<>();

    /**
     * Add a single ID filter to the criteria
     * @param id id to filter on
     * @param column column name to filter on
     */
    final void addIDWhereField(String id, AttributeValueLoaderCriteriaColumn column) {
        // A single ID is always added, even if null.
        criteria.add(new CriteriaWrapper(column, Collections.singleton(id)));
    }

    /**
     * Add a Set of IDs filters to the criteria
     * If the ids are null or empty nothing will be added to the criteria
     * @param ids ids to filter on
     * @param column column name to filter on
     */
    final void addIDSetWhereField(@Nullable Collection<String> ids, AttributeValueLoaderCriteriaColumn column) {
        // Null or empty collections add no filter rather than a filter that matches nothing.
        if (CollectionUtils.checkForValue(ids)) {
            criteria.add(new CriteriaWrapper(column, ids));
        }
    }

    /**
     * Each subclass translates the stored criteria to columns suited to its loading strategy.
     */
    abstract void applyToFormatter(AppContext ctx, SqlSelectFormatter formatter);
}
