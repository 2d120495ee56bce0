/*
 * Describes what a search type supplies: its ids, page name and title, its field set, searcher
 * type and config, and a default search setup, plus a way to adapt a setup into a keyword search.
 * It can also map action-menu types to groups of standard action entries. The default methods
 * return an empty mapping, do nothing in disableAllDefaultActions and report that permission
 * checks are handled while searching.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.tablebuilder.ActionMenuType;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public interface SearchInformationProvider {

    static class StandardActionEntry {
        public final String actionFieldId;
        public final String menuBuilderActionId;
        public final String actionToggleOption;

        /**
         * The one-argument form leaves the menu-builder action id and the toggle option null.
         */
        public StandardActionEntry(String actionFieldId) {
            this.actionFieldId = actionFieldId;
            this.menuBuilderActionId = null;
            this.actionToggleOption = null;
        }

        public StandardActionEntry(String actionFieldId, String menuBuilderActionId, String actionToggleOption) {
            this.actionFieldId = actionFieldId;
            this.menuBuilderActionId = menuBuilderActionId;
            this.actionToggleOption = actionToggleOption;
        }
    }

    static class StandardActionGroup {
        public final String menuBuilderActionId;
        /**
         * Not final, so addActionEntry can replace it with a grown copy.
         */
        public StandardActionEntry[] actionEntries;

        public StandardActionGroup(StandardActionEntry... actionEntries) {
            this.menuBuilderActionId = null;
            this.actionEntries = actionEntries;
        }

        public StandardActionGroup(String menuBuilderActionId, StandardActionEntry... actionEntries) {
            this.menuBuilderActionId = menuBuilderActionId;
            this.actionEntries = actionEntries;
        }

        public void addActionEntry(StandardActionEntry element) {
            // Nothing is added while the array is null. ArrayUtils.add returns a new array one
            // element longer, so anyone holding the old array does not see the new entry.
            if (actionEntries != null) {
                actionEntries = ArrayUtils.add(actionEntries, element);
            }
        }
    }

    void init(SearchConfigAPI config);

    String getTypeID();

    SearchInformationTypeEnum getInformationType();

    String getBasePageName();

    String getTitle();

    SearchFields getFields();

    String getDefaultSelectedFacetId();

    SearcherTypeEnum getSearcherType();

    Map<String, String> getSearcherConfig();

    SearchSetupInformation getDefaultSearch(boolean keepSelections);

    void adaptAsKeywordSearch(SearchSetupInformation setup, String keyword);

    /**
     * By default no standard actions are mapped to any menu type.
     */
    default Map<ActionMenuType, StandardActionGroup> getStandardActionMenuMapping() {
        return Collections.emptyMap();
    }

    SearchConfigAPI getConfigApi();

    String getExtraInfoFieldId();

    default void disableAllDefaultActions(SearchSetupInformation setup) {
    }

    /**
     * Defaults to true.
     */
    default boolean handlesPermissionChecksWhileSearching() {
        return true;
    }
}
