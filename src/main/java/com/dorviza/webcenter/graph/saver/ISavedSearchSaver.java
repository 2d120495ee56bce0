/*
 * Default createEmpty for saved searches: a new SavedSearch named after the reference key, with a
 * constant criteria XML, a fixed scope type, and a type taken from the source when it is usable.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.SavedSearch;

import java.util.Optional;

public interface ISavedSearchSaver extends IEntitySaver<SavedSearch> {


    default SavedSearch createEmpty(EntityReference reference,
                                    Optional<SavedSearch> sourceData) {
        SavedSearch search = new SavedSearch();
        // The criteria XML is a constant, so every empty saved search starts with identical search
        // criteria.
        search.setXmlCriteria(
                "<search_criteria v=\"23\"><main_search_criteria><column_display_criterion editable=\"0\" key=\"db_name\" mode=\"Visible\" required=\"0\" sequence=\"1\" value=\"1\"/><sorting_criterion key=\"db_name_sort\" number=\"1\" order=\"asc\"/></main_search_criteria><saved_search_criteria/><displayPreferences/><instanced_field_configuration><ifc_instance instanceId=\"db_actions\" opt_mode=\"MODE_MENUBUILDER\"/></instanced_field_configuration><extended_search_criteria/><attr_search_criteria><task_type_filter>1</task_type_filter><category_id/></attr_search_criteria><extended_attr_search_criteria><category_id/></extended_attr_search_criteria></search_criteria>");

        search.setName(reference.getKey());
        search.setScopeType((short)0);

        // The source type is used only if sourceData is present and StringUtils.checkForValue
        // accepts the value; otherwise, including when the Optional is empty, the type falls back
        // to project_search.
        search.setType(sourceData.map(SavedSearch::getType).
                    filter(StringUtils::checkForValue).orElse("project_search"));

        return search;
    }

}
