/*
 * Upgrades a saved search model held as an XML DOM document, in place, from the format version
 * stored in it to the current format. upgradeFormat reads that version once and then runs a chain
 * of steps, each guarded by "version <= N", so a document runs every step from its own version
 * upward in ascending order. Later steps work on nodes that earlier steps created or rewrote.
 * Field lookups, the information type and element type data come from the
 * SearchInformationProvider, and flags are consolidated with the features object. Restricted-set
 * keys may be remapped through the remap data and error handler, and all fixed XPath queries are
 * compiled once into static constants.
 */
package com.dorviza.webcenter.search.model.io.migration;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XmlDomWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The four collaborators are assigned only in the constructor and never reassigned in this class,
 * so upgradeFormat reads instance state but does not replace it.
 */
public class SearchModelXmlMigration {

    private static Logger log = LogMgr.getLogger(SearchModelXmlMigration.class);

    /**
     * The info provider.
     */
    private SearchInformationProvider info;

    /**
     * The features
     */
    private SearchFieldFeaturesInfo features;

    /**
     * Remap data, transient.
     */
    private SearchDependenciesRemapData remapData;

    /**
     * Error logger.
     */
    private RemapErrorHandler errorLogger;

    /**
     * Constructs a migration handler.
     *
     * @param info        The info provider.
     * @param features    The features to use
     * @param remapData   Remap data.
     * @param errorLogger Error logger.
     */
    public SearchModelXmlMigration(SearchInformationProvider info, SearchFieldFeaturesInfo features,
                                   SearchDependenciesRemapData remapData,
                                   RemapErrorHandler errorLogger) {
        // Supplies field definitions, the information type, the config API and the base page name.
        // Upgrading any document at version 24 or lower dereferences it, so it must be non-null
        // for such documents.
        this.info = info;
        // Used only as an argument to
        // SearchLegacyXMLFormatConversions.readTextSearchCriterionFlags, in the version 7, 8 and
        // 15 steps.
        this.features = features;
        // May be null; preprocessLocalFieldId then returns keys unchanged instead of remapping
        // them.
        this.remapData = remapData;
        // Handed to remapInFieldId together with remapData, and used nowhere else here.
        this.errorLogger = errorLogger;
    }


    /**
     * Upgrade the format an old head of the search model, i.e. specific tags in main search.
     *
     * @param doc The document.
     */
    public void upgradeFormat(Document doc) {

        // The stored format version drives every step below, and a document already at
        // CURRENTVERSION returns at once untouched. For example, a document at version 5 skips the
        // version 0, 3 and 4 steps and then runs every step from "version <= 5" onward.
        int version = SearchLegacyXMLFormatConversions.getCurrentSavedSearchVersion(doc);

        // current version: nothing to migrate
        if (version == SearchLegacyXMLFormatConversions.CURRENTVERSION) {
            return;
        }


        // Version 0 only: the project status display settings in displayPreferences become a
        // calendar column and instanced field configurations. Nothing in this step happens when
        // SelectProjectStatusStyle is absent.
        if (version == 0)
        {
            // 1. update the status criterion in the Project page based on the
            // Display settings
            Node elemSelectProjectStatusStyle = XMLDomParser.getNode(doc, upgradeFormatXpathSelectProjectStatusStyle);
            if (elemSelectProjectStatusStyle != null) {
                String selectProjectStatusStyle = elemSelectProjectStatusStyle.getTextContent().trim();
                // The legacy value "-1" is treated as "Auto", which skips step 1b. "Auto" never
                // starts with "Calendar", so it also adds no calendar column.
                if ("-1".equals(selectProjectStatusStyle)) {
                    selectProjectStatusStyle = "Auto";
                }
                // The four remaining settings are optional and each may be null. The checkbox
                // counts as checked only when its trimmed text is exactly "1"; an absent element
                // counts as "0".
                Node elemChkboxShowCalendarStatus = XMLDomParser.getNode(doc, upgradeFormatXpathChkboxShowCalendarStatus);
                Node elemChkboxApplyForwardPlanning = XMLDomParser.getNode(doc, upgradeFormatXpathChkboxApplyForwardPlanning);
                Node elemSelectProjectStatusLabelStyle = XMLDomParser.getNode(doc, upgradeFormatXpathSelectProjectStatusLabelStyle);
                Node elemSelectCalendarSize = XMLDomParser.getNode(doc, upgradeFormatXpathSelectCalendarSize);

                // checkbox "show calendar status"
                boolean chkboxShowCalendarStatus = "1".equals(elemChkboxShowCalendarStatus != null ? elemChkboxShowCalendarStatus
                        .getTextContent().trim() : "0");

                // (1a) modify column layout - if necessary
                // is the status column shown?
                boolean addCalendarColumn = selectProjectStatusStyle.startsWith("Calendar"); // only for calendar styles we need to add an
                // additional calendar column
                if (addCalendarColumn) {
                    // A calendar column is added only for styles starting with "Calendar". If the
                    // calendar status is not shown, the old status column is dropped and the
                    // calendar column takes its slot. Otherwise the status column stays and every
                    // later column shifts right by one to make room.
                    boolean removeStatusColumn = !chkboxShowCalendarStatus; // if we need to display the 'calendar status', then we should
                    // insert an additional column and increment
                    boolean increaseColumnCount = !removeStatusColumn; // the sequence of all columns after the status column by one
                    // Only a db_status column with value '1' in main_search_criteria is found.
                    // When there is none, the whole column layout change is skipped, but step 1b
                    // still runs.
                    Element statusColumn = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathStatusColumn);
                    if (statusColumn != null && addCalendarColumn) {
                        // When the sequence attribute is absent or not an integer,
                        // Integer.parseInt throws and the default 100 is kept, so the calendar
                        // column lands at sequence 100 or 101.
                        int statusColumnIndex = 100;
                        try {
                            statusColumnIndex = Integer.parseInt(statusColumn.getAttribute("sequence"));
                        } catch (NumberFormatException e) {
                            // keep the default index
                        }

                        // Worked example with the status column at sequence 3 and shown columns at
                        // 4 and 5. If the calendar status is unchecked, the status column is
                        // removed and the calendar column gets 3. If it is checked, the columns at
                        // 4 and 5 move to 5 and 6 and the calendar column gets 4.
                        if (removeStatusColumn) {
                            // status column is to be removed (not further arrangement necessary)
                            statusColumn.getParentNode().removeChild(statusColumn);
                        } else if (increaseColumnCount) {
                            // status column must be kept (and the calendar column to be added)
                            NodeList dispColumns = XMLDomParser.getNodes(doc, upgradeFormatXpathAllDisplayColumns);
                            // The query matches shown columns in every section below
                            // search_criteria, not only in main_search_criteria. Columns whose
                            // sequence is not an integer are skipped by the catch.
                            for (int i = 0; i < dispColumns.getLength(); i++) {
                                Element item = (Element) dispColumns.item(i);
                                String seq = item.getAttribute("sequence");
                                try {
                                    int seqint = Integer.parseInt(seq);
                                    // The comparison is strictly greater, so the status column
                                    // itself keeps its index and the freed index directly after it
                                    // goes to the calendar column.
                                    if (seqint > statusColumnIndex) {
                                        // increase index of the following columns
                                        item.setAttribute("sequence", String.valueOf(seqint + 1));
                                    }
                                } catch (Exception e) {
                                    // skip columns without a numeric sequence
                                }
                            }
                        }

                        //we need to add a new column
                        if (addCalendarColumn) {

                            // The new calendar column is non-editable and shown. Its sequence is
                            // statusColumnIndex, plus one only when the status column was kept, as
                            // traced above.
                            Element columnDisplayCalendar = doc.createElement("column_display_criterion");
                            columnDisplayCalendar.setAttribute("key", "db_projcalendar");
                            columnDisplayCalendar.setAttribute("editable", "0");
                            columnDisplayCalendar.setAttribute("sequence",
                                    String.valueOf(statusColumnIndex + (increaseColumnCount ? 1 : 0)));
                            columnDisplayCalendar.setAttribute("value", "1");

                            // add the new column
                            Element mainSection = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc, "main_search_criteria");
                            // The column is appended at the end of main_search_criteria, which is
                            // created when absent. Its place among the columns comes from the
                            // sequence attribute, not from DOM order.
                            mainSection.appendChild(columnDisplayCalendar);
                        }
                    }

                }

                // (1b) add Instanced Field Configurations for the project status display
                if (!"Auto".equals(selectProjectStatusStyle)) {
                    // Step 1b writes ifc_instance entries into instanced_field_configuration,
                    // created when absent, for every style except "Auto".
                    Element instanceFieldConfig = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc, "instanced_field_configuration");

                    // add calendar field instance configuration
                    if (addCalendarColumn) {
                        Element calendarifc = doc.createElement("ifc_instance");
                        calendarifc.setAttribute("instanceId", "db_projcalendar");
                        // The instance type is the trimmed style text itself. The optional
                        // planning, label and size settings below are copied only when their
                        // source elements exist.
                        calendarifc.setAttribute("type", elemSelectProjectStatusStyle.getTextContent().trim());
                        if (elemChkboxApplyForwardPlanning != null) {
                            calendarifc.setAttribute("applyForwardPlanning", elemChkboxApplyForwardPlanning.getTextContent().trim());
                        }
                        if (elemSelectProjectStatusLabelStyle != null) {
                            calendarifc.setAttribute("labelType", elemSelectProjectStatusLabelStyle.getTextContent().trim());
                        }
                        if (elemSelectCalendarSize != null) {
                            calendarifc.setAttribute("columnWidth", elemSelectCalendarSize.getTextContent().trim());
                        }

                        instanceFieldConfig.appendChild(calendarifc);

                        // When the calendar status is shown, db_status is configured as icon only,
                        // because the status column is kept next to the calendar column.
                        if (chkboxShowCalendarStatus) {
                            Element statusifc = doc.createElement("ifc_instance");
                            statusifc.setAttribute("instanceId", "db_status");
                            statusifc.setAttribute("style", "OnlyIcon");
                            instanceFieldConfig.appendChild(statusifc);
                        }
                    }

                    // add project field instance configuration (if style is
                    // not a calendar style)
                    if (!addCalendarColumn) {
                        // A non-calendar style becomes the style of the db_status instance
                        // directly.
                        Element statusifc = doc.createElement("ifc_instance");
                        statusifc.setAttribute("instanceId", "db_status");
                        statusifc.setAttribute("style", elemSelectProjectStatusStyle.getTextContent().trim());
                        instanceFieldConfig.appendChild(statusifc);
                    }
                }

            }

        }


        // Versions up to 3: the DocumentStatus criterion in main_search_criteria is switched to a
        // dropdown. Nothing happens when that criterion is absent.
        if (version <= 3) {
            // doc state filter criterion becomes a dropdown
            Element docStateElement = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathDocState);
            if (docStateElement != null) {
                docStateElement.setAttribute("isDropdown", "true"); // was pick list
            }
        }

        // Versions up to 4: a selectExcelOrderType preference with the text "system" is appended
        // to displayPreferences, which is created when absent. No check is made for an existing
        // preference.
        if (version <= 4) {
            // add the Excel order type display preference
            Element displayPrefs = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc, "displayPreferences");

            Element newExcelPref = doc.createElement("selectExcelOrderType");
            newExcelPref.setTextContent("system");
            displayPrefs.appendChild(newExcelPref);
        }


        if (version <= 5) {
            // Mark "db_status" and "db_taskStatus" filterPanel elements
            // with free text values as non-dropdown

            // Project Status
            Element statusElement = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathStatusProjectCriterion);
            if (statusElement != null) {
                String value = statusElement.getAttribute("value");
                // A project status value that IdGenerator.isIDFormat rejects and that is none of
                // the three ALL_ constants is treated as free text and flagged isDropdown "false".
                // Later steps that read isDropdown then store such a value as a query attribute
                // instead of a pick.
                if (value == null || !(IdGenerator.isIDFormat(value) || "ALL_ACTIVE".equals(value) || "ALL_NONACTIVE".equals(value) || "ALL_COMPLETE"
                        .equals(value))) {
                    statusElement.setAttribute("isDropdown", "false");
                }
            }

            // Task Status
            Element statusTaskElement = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathStatusTaskCriterion);
            if (statusTaskElement != null) {
                String value = statusTaskElement.getAttribute("value");
                // The same rule applies to task status, where only ID-format values and
                // NOTCOMPLETEDSTATUS stay dropdown candidates. The version 8 step reads this flag.
                if (value == null || !(IdGenerator.isIDFormat(value) || "NOTCOMPLETEDSTATUS".equals(value))) {
                    statusTaskElement.setAttribute("isDropdown", "false");
                }
            }
        }

        // Versions up to 6: every column_display_criterion anywhere in the document gets a mode,
        // "Visible" for value "1" and "Hidden" for any other or absent value. The version 25
        // helper only derives a mode when none exists, so it keeps the mode set here.
        if (version <= 6) {
            //One extra mode was added to notify if an option is visible or hidden
            NodeList columns = doc.getElementsByTagName("column_display_criterion");
            for (int i = 0; i < columns.getLength(); i++) {
                Element item = (Element) columns.item(i);
                String mode = "Hidden";
                if ("1".equals(item.getAttribute("value"))) {
                    mode = "Visible";
                }
                item.setAttribute("mode", mode);
            }
        }

        // Versions up to 7: db_taskType moves to the text criterion form, with its old value
        // becoming a pick or a query.
        if (version <= 7) {
            /*
             * Migrate "db_taskType" to TextSearchCriterionFilterEntry
             */
            SearchField field = info.getFields().findFieldInformationByFieldId("db_taskType");

            // field is null when the provider has no db_taskType field. For an existing criterion
            // it is still passed to readTextSearchCriterionFlags, but a default criterion is
            // created only when field is non-null.
            Element taskType = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathTaskTypeCriterion);
            if (taskType != null) {
                // 'normal' text criterion
                // consolidate the flags
                SearchLegacyXMLFormatConversions.readTextSearchCriterionFlags(features, doc, field, taskType);
                String value = taskType.getAttribute("value");
                // getAttribute returns an empty string for an absent attribute, so a criterion
                // without isDropdown is handled as free text.
                boolean isDropdown = taskType.getAttribute("isDropdown").equals("true");
                // Only a value accepted by StringUtils.checkForValue is carried over: as a pick
                // child for a dropdown, otherwise as the query attribute. The original value
                // attribute is left in place.
                if (StringUtils.checkForValue(value)) {
                    if (isDropdown) {
                        Element pick = doc.createElement("pick");
                        taskType.appendChild(pick);
                        pick.setTextContent(value);
                    } else {
                        taskType.setAttribute("query", value);
                    }
                }
            } else if (field != null) {
                // add new text element with the proper defaults
                // pick elements
                Element mainSection = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc, "main_search_criteria");
                // With no existing criterion, a default one is added to main_search_criteria
                // (created when absent) that picks both ALL_MANUAL_TASKS and ALL_WORKFLOW_TASKS.
                taskType = doc.createElement("text_search_criterion");
                taskType.setAttribute("key", "db_taskType");
                Element pickManual = doc.createElement("pick");
                pickManual.setTextContent("ALL_MANUAL_TASKS");
                taskType.appendChild(pickManual);
                Element pickWorkflow = doc.createElement("pick");
                pickWorkflow.setTextContent("ALL_WORKFLOW_TASKS");
                taskType.appendChild(pickWorkflow);
                mainSection.appendChild(taskType);
            }

        }

        // Versions up to 8: db_taskStatus gets the same conversion as db_taskType, using the
        // isDropdown flag that the version 5 step may have set to "false". Unlike the task type
        // step, no default criterion is created when it is absent.
        if (version <= 8) {
            /*
             * Migrate taskStatus to TextSearchCriterionFilterEntry
             */
            SearchField field = info.getFields().findFieldInformationByFieldId("db_taskStatus");

            Element taskStatus = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathStatusTaskCriterion);
            if (taskStatus != null) {
                // 'normal' text criterion
                // consolidate the flags
                SearchLegacyXMLFormatConversions.readTextSearchCriterionFlags(features, doc, field, taskStatus);
                String value = taskStatus.getAttribute("value");
                boolean isDropdown = taskStatus.getAttribute("isDropdown").equals("true");
                if (StringUtils.checkForValue(value)) {
                    if (isDropdown) {
                        Element pick = doc.createElement("pick");
                        taskStatus.appendChild(pick);
                        pick.setTextContent(value);
                    } else {
                        taskStatus.setAttribute("query", value);
                    }
                }
            }

        }

        // Versions up to 9: the approval key db_approval becomes db_approval_status in filter
        // items, columns and sorting. A db_approval_date filter is added beside it, and stored
        // approval status values and labels are rewritten.
        if (version <= 9) {
            //1. Rename saved search criterion with 'db_approval' key to 'db_approval_status' key (for 'Document Approval - Status' field)
            //2. Rename main search criteria element for column display criterion with 'db_approval' conant to 'db_approval_status' (for 'Document Approval - Status' field)
            //3. Rename sorting criterion element for sorting criterion with 'db_approval_sort' conant to 'db_approval_status_sort' (for 'Document Approval - Status' field)

            Element designPanelItem = (Element) XMLDomParser.getNode(doc, XMLDomParser.getXPathExpr("//saved_search_criterion[@key='db_approval']"));
            // The "//" queries search the whole document. Each lookup changes only the one node
            // that getNode returns for it.
            if (designPanelItem != null) {
                designPanelItem.setAttribute("key", "db_approval_status");
            }

            Element displayColumn = (Element) XMLDomParser.getNode(doc, XMLDomParser.getXPathExpr("//column_display_criterion[@key='db_approval']"));
            if (displayColumn != null) {
                displayColumn.setAttribute("key", "db_approval_status");
            }

            Element sortingCriterion = (Element) XMLDomParser.getNode(doc, XMLDomParser.getXPathExpr("//sorting_criterion[@key='db_approval_sort']"));
            if (sortingCriterion != null) {
                sortingCriterion.setAttribute("key", "db_approval_status_sort");
            }

            //
            // Add new "db_approval_date" filter panel element:
            // If the approval status filter element is visible provide an additional new visible element with the "db_approval_date" key
            // and move it next to the approval status filter element.
            // If it is only available, insert a new row with the copied element.
            //

            designPanelItem = (Element) XMLDomParser.getNode(doc, XMLDomParser.getXPathExpr("//saved_search_criterion[@key='db_approval_status']"));
            // Looked up again under the new key, so both a criterion renamed just above and one
            // that already carried db_approval_status are handled.
            if (designPanelItem != null) {
                // A "Visible" criterion gets a copied sibling in the same row, and an "Available"
                // one gets a whole copied row below its own row. Any other visibility adds
                // nothing.
                if ("Visible".equals(designPanelItem
                        .getAttribute("visibility"))) {
                    // The deep copy keeps every child of the original, including its column
                    // element, and is placed right after it. When the original is the last child,
                    // insertBefore with a null reference node appends the copy at the end.
                    Element clonedNode = (Element) designPanelItem.cloneNode(true);
                    designPanelItem.getParentNode().insertBefore(clonedNode, designPanelItem.getNextSibling());
                    clonedNode.setAttribute("key", "db_approval_date");
                    //
                    //Fix column numbers.
                    //
                    int clonedColumnNumber = Integer.parseInt(clonedNode.getElementsByTagName("column").item(0).getTextContent());
                    // getElementsByTagName searches all descendants of the row, so the list
                    // includes both the original and the copy just inserted. Example: a row with
                    // columns 1, 2 and 3 and the approval criterion at 2 ends with the third
                    // criterion at 4 and the copy at 3. Original and copy both start at 2, so the
                    // strict comparison leaves them alone before the copy's column is set
                    // explicitly.
                    NodeList savedSearchCriteriaInRow = ((Element)designPanelItem.getParentNode()).getElementsByTagName("saved_search_criterion");
                    for (int i = 0; i < savedSearchCriteriaInRow.getLength(); i++) {
                        Element savedSearchCriterion = (Element) savedSearchCriteriaInRow.item(i);
                        // Every criterion in the row needs a column child holding integer text;
                        // otherwise this step throws instead of renumbering.
                        int thisColumnNumber = Integer.parseInt(savedSearchCriterion.getElementsByTagName("column").item(0).getTextContent());
                        if (thisColumnNumber > clonedColumnNumber) {
                            savedSearchCriterion.getElementsByTagName("column").item(0).setTextContent(
                                    String.valueOf(thisColumnNumber + 1));
                        }
                    }
                    clonedNode.getElementsByTagName("column").item(0).setTextContent(String.valueOf(clonedColumnNumber + 1));
                } else {
                    if ("Available".equals(designPanelItem
                            .getAttribute("visibility"))) {
                        // The copied row is inserted right after the original row in the same
                        // parent. Only the first saved_search_criterion inside the copy gets the
                        // db_approval_date key.
                        Element clonedNode = (Element) designPanelItem.getParentNode().cloneNode(true);
                        designPanelItem.getParentNode().getParentNode()
                                .insertBefore(clonedNode, designPanelItem.getParentNode().getNextSibling());
                        ((Element) clonedNode.getElementsByTagName("saved_search_criterion").item(0)).setAttribute("key",
                                "db_approval_date");
                    }
                }
            }


            /*
            Migrate values for
            Document Approval - Status (db_approval_status)
                from 00001_0000000002 to pending
                from 00001_0000000003 to approved
                from 00001_0000000001 to rejected
                from 00001_0000000006 to approved_with_comments
                from 00001_0000000005 to force_approved
                from 00001_0000000007 to force_approved_with_comments
                from 00001_0000000004 to force_rejected
                from 00001_0000000003 OR 00001_0000000005 OR 00001_0000000006 OR 00001_0000000007 to all_approved
                from 00001_0000000001 OR 00001_0000000004 to all_rejected
                from "00001_0000000003 OR 00001_0000000005 OR 00001_0000000006 OR 00001_0000000007 OR 00001_0000000001 OR 00001_0000000004"  to all_completed

            The migration will apply to FilterPanel Item, FacetSelectionCriterion mapping, FacetConfigurationCriterion mapping, FacetBlockCriterion value and Dashboards
            */

            Function<String, String> migrateValues = (current) -> {
                // Values are matched as whole strings, so only the exact single IDs and the three
                // exact OR-combinations listed above are rewritten. Anything else, such as a
                // two-item OR list, comes back unchanged, and a null input returns null because
                // every equals check fails.
                if ("00001_0000000002".equals(current)) {
                    current = "pending";

                } else if ("00001_0000000003".equals(current)) {
                    current = "approved";

                } else if ("00001_0000000001".equals(current)) {
                    current = "rejected";

                } else if ("00001_0000000006".equals(current)) {
                    current = "approved_with_comments";

                } else if ("00001_0000000005".equals(current)) {
                    current = "force_approved";

                } else if ("00001_0000000007".equals(current)) {
                    current = "force_approved_with_comments";

                } else if ("00001_0000000004".equals(current)) {
                    current = "force_rejected";

                } else if ("00001_0000000003 OR 00001_0000000005 OR 00001_0000000006 OR 00001_0000000007".equals(current)) {
                    current = "all_approved";

                } else if ("00001_0000000001 OR 00001_0000000004".equals(current)) {
                    current = "all_rejected";

                } else if ("00001_0000000003 OR 00001_0000000005 OR 00001_0000000006 OR 00001_0000000007 OR 00001_0000000001 OR 00001_0000000004".equals(current)) {
                    current = "all_completed";

                }
                return current;
            };

            /*
             * Migrate FilterPanel Item
             */
            Element criterion = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathApprovalStatusCriterion);
            // The filter panel criterion keeps its old value attribute and gains a pick child
            // holding the converted value, but only when StringUtils.checkForValue accepts the
            // stored value.
            if (criterion != null) {
                String value = criterion.getAttribute("value");
                if (StringUtils.checkForValue(value)) {
                    value = migrateValues.apply(value);

                    Element pick = doc.createElement("pick");
                    criterion.appendChild(pick);
                    pick.setTextContent(value);
                }
            }

            /*
              Migrate FacetSelectionCriterion mapping
             */
            NodeList selectionNodes = XMLDomParser.getNodes(doc, upgradeFormatXpathApprovalStatusFacetSelectionCriterion);
            // Each values element under a facet selection whose facetids v attribute is
            // db_approval_status has its db_approval_status attribute converted through
            // migrateValues.
            for (int i = 0; i < selectionNodes.getLength(); i++) {
                Element item = (Element) selectionNodes.item(i);
                item.setAttribute("db_approval_status", migrateValues.apply(item.getAttribute("db_approval_status")));
            }

            /*
             * Migrate FacetConfigurationCriterion mapping
             */
            NodeList configurationNodes = XMLDomParser.getNodes(doc, upgradeFormatXpathApprovalStatusFacetConfigurationCriterion);
            // The facetValues elements of instanced configurations whose facetids id is
            // db_approval_status have their value attribute converted the same way.
            for (int i = 0; i < configurationNodes.getLength(); i++) {
                Element item = (Element) configurationNodes.item(i);
                item.setAttribute("value", migrateValues.apply(item.getAttribute("value")));
            }

            /*
             * Migrate FacetBlockCriterion value
             */
            final String labelBefore = "i18n!{T:SharedLabels:SEARCHFIELD_DOCUMENTAPPROVAL:SEARCHFIELD_DOCUMENTAPPROVAL} - {T:SharedLabels:SEARCH_FACETVARIATION_APPROVALSTATUS_STATUS:SEARCH_FACETVARIATION_APPROVALSTATUS_STATUS}";
            // labelBefore is the combined field and status label and labelAfter the field label
            // alone. They are used both for facet block titles and inside the dashboard text.
            final String labelAfter = "i18n!{T:SharedLabels:SEARCHFIELD_DOCUMENTAPPROVAL:SEARCHFIELD_DOCUMENTAPPROVAL}";
            NodeList facetBlocks = XMLDomParser.getNodes(doc, upgradeFormatXpathApprovalStatusFacetBlockCriterion);
            for (int i = 0; i < facetBlocks.getLength(); i++) {
                Element item = (Element) facetBlocks.item(i);
                // Only a title exactly equal to labelBefore is replaced; any other title stays.
                if (labelBefore.equals(item.getAttribute("title"))) {
                    item.setAttribute("title", labelAfter);
                }
            }

            /*
             * Migrate Dashboards
             */
            Node dashboard = XMLDomParser.getNode(doc, upgradeFormatXpathApprovalStatusTitleDashboard);
            // The text of the dashboard_configuration node returned by getNode is edited as a
            // plain string. Nothing happens when the node is absent or its text is empty.
            if (dashboard != null) {
                String dashboardcontent = dashboard.getTextContent();
                if (dashboardcontent != null && dashboardcontent.length() > 0) {
                    String prefix = "{\"value\":\"";
                    String suffix = "\"}";
                    // String.replace is literal and replaces every occurrence, so each JSON
                    // fragment {"value":"labelBefore"} becomes {"value":"labelAfter"}. The same
                    // label in any other JSON shape is not touched.
                    dashboardcontent = dashboardcontent.replace(prefix + labelBefore + suffix, prefix + labelAfter + suffix);
                    dashboard.setTextContent(dashboardcontent);
                }
            }
        }

        // Versions up to 10: filter panel labels are collected into a new labels section so they
        // can be edited independently of the criteria.
        if (version <= 10) {
            // add new section in saved search for flexible filter panel labels

            XMLDomParser parser = new XMLDomParser();
            // getElementsByTagName returns a live list, but the loop only adds elements named
            // label, so the length stays stable while it iterates.
            NodeList designPanelNodes = doc.getElementsByTagName("saved_search_criterion");

            // The labels section is appended under the root element even when no criterion ends up
            // with a label.
            Element labelsSection = doc.createElement("labels");
            doc.getDocumentElement().appendChild(labelsSection);

            for (int i = 0; i < designPanelNodes.getLength(); i++) {
                Element designPanelNode = (Element) designPanelNodes.item(i);

                String key = designPanelNode.getAttribute("key");
                String label = parser.getTextElement(designPanelNode, "label");

                // A criterion whose label text fails StringUtils.checkForValue gets no entry. The
                // original label children of the criteria are left in place.
                if (StringUtils.checkForValue(label)) {
                    Element labelNode = doc.createElement("label");
                    labelNode.setAttribute("key", key);
                    labelNode.appendChild(doc.createTextNode(label));

                    labelsSection.appendChild(labelNode);
                }
            }
        }

        // Versions up to 11, document searches only: the legacy document operation checkboxes
        // become one db_actions instance configuration.
        if (version <= 11) {

            // Other information types skip this step entirely, so for them the version 18 step
            // later finds no db_actions instance unless one existed already.
            if (info.getInformationType() == SearchInformationTypeEnum.DOCUMENTS) {

                // migrate document operation dropdown options and custom actions to instanced configurations
                //get (old) visibility options
                Element elem_more = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_DOCOP_MORE);
                Element elem_newversion = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_DOCOP_NEWVERSION);
                Element elem_maillinkto = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_DOCOP_MAILLINKTO);
                Element elem_maildownload = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_DOCOP_MAILDOWNLOAD);
                Element elem_approvalinfo = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_DOCOP_APPRINFO);
                Element elem_attrs = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_DOCOP_ATTRS);
                Element elem_download = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_DOCOP_DOWNLOAD);
                Element elem_acad = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_DOCOP_ACAD);
                Element elem_view = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_DOCOP_VIEW);
                Element elem_customactions = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_SHOW_CUSTOMACTIONS);
                Element elem_customactiontags = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_CUSTOMACTIONS_OPT_TAGS);

                //if at least ONE setting was specified
                if (elem_more != null || elem_newversion != null || elem_maillinkto != null || elem_maildownload != null || elem_approvalinfo != null
                        || elem_attrs != null || elem_download != null || elem_acad != null || elem_view != null || elem_customactions != null
                        || elem_customactiontags != null) {

                    // Nothing is written unless at least one of the eleven settings exists. Absent
                    // settings take defaults: more, attrs, download, acad, view and customactions
                    // default to on, while newversion, maillinkto, maildownload and approvalinfo
                    // default to off. Text is compared untrimmed, so only exactly "1" counts as
                    // on.
                    boolean value_more = elem_more != null ? "1".equals(elem_more.getTextContent()) : true;
                    boolean value_newversion = elem_newversion != null ? "1".equals(elem_newversion.getTextContent()) : false;
                    boolean value_maillinkto = elem_maillinkto != null ? "1".equals(elem_maillinkto.getTextContent()) : false;
                    boolean value_maildownload = elem_maildownload != null ? "1".equals(elem_maildownload.getTextContent()) : false;
                    boolean value_approvalinfo = elem_approvalinfo != null ? "1".equals(elem_approvalinfo.getTextContent()) : false;
                    boolean value_attrs = elem_attrs != null ? "1".equals(elem_attrs.getTextContent()) : true;
                    boolean value_download = elem_download != null ? "1".equals(elem_download.getTextContent()) : true;
                    boolean value_acad = elem_acad != null ? "1".equals(elem_acad.getTextContent()) : true;
                    boolean value_view = elem_view != null ? "1".equals(elem_view.getTextContent()) : true;
                    boolean value_customactions = elem_customactions != null ? "1".equals(elem_customactions.getTextContent()) : true;
                    String value_customactiontags = elem_customactiontags != null ? elem_customactiontags.getTextContent() : "default";

                    // get or create section 'instanced_field_configuration'
                    XMLDomParser p = new XMLDomParser();
                    XmlDomWriter w = new XmlDomWriter();
                    // The instanced_field_configuration section found by getSingletonElementByName
                    // under the root is reused, and a new one is appended only when none is found.
                    Element instances = p.getSingletonElementByName(doc.getDocumentElement(),
                            "instanced_field_configuration");
                    if (instances == null) {
                        instances = w.appendNewElement(doc.getDocumentElement(), "instanced_field_configuration");
                    }

                    //write actions and their settings
                    Element actioninstance = w.appendNewElement(instances, "ifc_instance");
                    // The version 18 step later finds this db_actions instance through
                    // upgradeFormatXpathInlineActionsConfig and moves the opt_ attributes written
                    // here into action_standardinlineactions.
                    actioninstance.setAttribute("instanceId",
                            "db_actions");
                    actioninstance.setAttribute("opt_custom", value_customactions ? "1" : "0");

                    // The single "more options" flag drives four operations: delete, add to cart,
                    // rename and lock.
                    actioninstance.setAttribute("opt_delete", value_more ? "1" : "0");
                    actioninstance.setAttribute("opt_addtocart", value_more ? "1" : "0");
                    actioninstance.setAttribute("opt_rename", value_more ? "1" : "0");
                    actioninstance.setAttribute("opt_lock", value_more ? "1" : "0");

                    actioninstance.setAttribute("opt_newversion", value_newversion ? "1" : "0");
                    actioninstance.setAttribute("opt_maillinkto", value_maillinkto ? "1" : "0");

                    actioninstance.setAttribute("opt_maildownload", value_maildownload ? "1" : "0");
                    actioninstance.setAttribute("opt_apprinfo", value_approvalinfo ? "1" : "0");
                    actioninstance.setAttribute("opt_attr", value_attrs ? "1" : "0");
                    actioninstance.setAttribute("opt_download", value_download ? "1" : "0");
                    actioninstance.setAttribute("opt_acad", value_acad ? "1" : "0");
                    actioninstance.setAttribute("opt_view", value_view ? "1" : "0");
                    // The view flag also drives opt_view3D, so both view options switch together.
                    actioninstance.setAttribute("opt_view3D", value_view ? "1" : "0");


                    // The tag selection is copied as raw, untrimmed text, or "default" when the
                    // setting is absent.
                    actioninstance.setAttribute("opt_customtags", value_customactiontags);

                }
            }

        }

        // Versions up to 13: makes sure main_search_criteria has a db_name column, creating a
        // non-editable one when none exists.
        if (version <= 13) {
            // introduce name column to be displayed in the column settings
            Element columnDbName = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathNameColumn);

            if (columnDbName == null) {
                columnDbName = doc.createElement("column_display_criterion");
                columnDbName.setAttribute("key", "db_name");
                columnDbName.setAttribute("editable", "0");

                Element mainSection = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc, "main_search_criteria");
                mainSection.appendChild(columnDbName);
            }

            // Whether found or just created, the name column is forced to sequence 1 and value
            // "1". The sequences of other columns are not changed here.
            columnDbName.setAttribute("sequence", "1");
            columnDbName.setAttribute("value", "1");
        }

        // Versions up to 14: the ElementType criterion value is normalised to an element type key
        // from the config API, and the criterion becomes a dropdown.
        if (version <= 14) {
            //Migrate Element Type drop down options to use new labels.

            Element elementTypeElement = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathElementTypeCriterion);
            if (elementTypeElement != null) {
                String value = elementTypeElement.getAttribute("display_value");
                // display_value wins when it is non-empty. The empty check also covers an absent
                // attribute, for which getAttribute returns an empty string.
                if (value == null || value.isEmpty()) {
                    value = elementTypeElement.getAttribute("value");
                }

                // populate the map of the element types
                @SuppressWarnings("deprecation") final Map<String, String> elementTypesMap = info.getConfigApi().getElementTypesMap();

                // transform the map for migration purposes: key without underscores -> element type key
                Map<String, String> elementTypesMigrationMap = elementTypesMap.entrySet().stream().collect(Collectors
                        .toMap(s -> s.getKey().replaceAll("_", ""), s -> s.getKey()));

                // A stored value matches only in its underscore-free form. With a type key
                // "SOME_TYPE", the value "SOMETYPE" is rewritten to "SOME_TYPE" in both
                // attributes, while a value already equal to "SOME_TYPE" finds no entry and stays.
                // Two type keys that differ only in underscores make Collectors.toMap throw
                // IllegalStateException.
                if (elementTypesMigrationMap.containsKey(value)) {
                    elementTypeElement.setAttribute("display_value", elementTypesMigrationMap.get(value));
                    elementTypeElement.setAttribute("value", elementTypesMigrationMap.get(value));
                }
                // isDropdown becomes "true" even when no mapping matched, so the version 15 step
                // stores this value as a pick.
                elementTypeElement.setAttribute("isDropdown", "true");
            }

        }

        // Versions up to 15: several filter criteria move to the text criterion form. Their flags
        // are consolidated and their values become pick children or query attributes.
        if (version <= 15) {
            // migration of filter panel attribute category:
            {

                SearchField field = info.getFields().findFieldInformationByFieldId("db_attrcategory");

                Element attributeCategoryFilter = (Element) XMLDomParser.getNode(doc, upgradeFormatXpatAttributeCategoryCriterion);
                // The attribute category criterion always turns a non-empty value into a pick,
                // without reading isDropdown.
                if (attributeCategoryFilter != null) {
                    // 'normal' text criterion
                    // consolidate the flags
                    SearchLegacyXMLFormatConversions.readTextSearchCriterionFlags(features, doc, field, attributeCategoryFilter);
                    String value = attributeCategoryFilter.getAttribute("value");
                    // pick list is directly supported by migrated element
                    if (StringUtils.checkForValue(value)) {
                        // create pick list value
                        Element pick = doc.createElement("pick");
                        attributeCategoryFilter.appendChild(pick);
                        pick.setTextContent(value);
                    }
                }

                // extended
                field = info.getFields().findFieldInformationByFieldId("db_extattrcategory");

                Element extAttributeCategoryFilter = (Element) XMLDomParser.getNode(doc, upgradeFormatXpatAttributeCategoryExtCriterion);
                // The extended variant uses the extended section query and the db_extattrcategory
                // field but handles the value the same way.
                if (extAttributeCategoryFilter != null) {
                    // 'normal' text criterion
                    // consolidate the flags
                    SearchLegacyXMLFormatConversions.readTextSearchCriterionFlags(features, doc, field, extAttributeCategoryFilter);
                    String value = extAttributeCategoryFilter.getAttribute("value");
                    // pick list is directly supported by migrated element
                    if (StringUtils.checkForValue(value)) {
                        // create pick list value
                        Element pick = doc.createElement("pick");
                        extAttributeCategoryFilter.appendChild(pick);
                        pick.setTextContent(value);
                    }
                }

            }

            // migration of filter panel element type:
            {

                SearchField field = info.getFields().findFieldInformationByFieldId("ElementType");

                // Trace for a version 14 document: the previous step already normalised the value
                // and set isDropdown "true", so here the value becomes a pick child. A version 15
                // document keeps whatever isDropdown it holds.
                Element pcmElementTypeFilter = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathElementTypeCriterion);
                if (pcmElementTypeFilter != null) {
                    // 'normal' text criterion
                    // consolidate the flags
                    SearchLegacyXMLFormatConversions.readTextSearchCriterionFlags(features, doc, field, pcmElementTypeFilter);
                    String value = pcmElementTypeFilter.getAttribute("value");
                    boolean isDropdown = pcmElementTypeFilter.getAttribute("isDropdown").equals("true");
                    if (StringUtils.checkForValue(value)) {
                        if (isDropdown) {
                            //create pick list value
                            Element pick = doc.createElement("pick");
                            pcmElementTypeFilter.appendChild(pick);
                            pick.setTextContent(value);
                        } else {
                            //new type of pick list or querystring
                            pcmElementTypeFilter.setAttribute("query", value);
                        }
                    }
                }

            }

            // migration of filter panel element db_status (NORMAL AND EXTENDED!):
            {

                // The db_status field is dereferenced to choose the query, so the provider must
                // define db_status for documents at version 15 or lower.
                SearchField field = info.getFields().findFieldInformationByFieldId("db_status");

                // A NORMAL section field reads the criterion from main_search_criteria, and any
                // other section reads it from extended_search_criteria.
                Element projStatusFilter = (Element) XMLDomParser.getNode(doc,
                        field.getSection() == SearchFieldSectionEnum.NORMAL ? upgradeFormatXpathProjectStatusCriterion
                                : upgradeFormatXpathProjectStatusExtCriterion);
                if (projStatusFilter != null) {
                    // 'normal' text criterion
                    // consolidate the flags
                    SearchLegacyXMLFormatConversions.readTextSearchCriterionFlags(features, doc, field, projStatusFilter);
                    String value = projStatusFilter.getAttribute("value");
                    boolean isDropdown = projStatusFilter.getAttribute("isDropdown").equals("true");
                    if (StringUtils.checkForValue(value)) {
                        if (isDropdown) {
                            //create pick list value
                            Element pick = doc.createElement("pick");
                            projStatusFilter.appendChild(pick);
                            pick.setTextContent(value);
                        } else {
                            //new type of pick list or querystring
                            projStatusFilter.setAttribute("query", value);
                        }
                    }
                }

            }

            // migration of filter panel restricted set
            {

                // Every text criterion in main_search_criteria is a candidate. Only those whose
                // field, found by its possibly remapped local key, has a non-empty restricted-set
                // reference are converted.
                NodeList potentialRestrictedSetNodes = XMLDomParser.getNodes(doc, upgradeFormatXpathRestrictedSetsCriterion);
                for (int i = 0; i < potentialRestrictedSetNodes.getLength(); i++) {
                    Element potentialRestrictedSetNode = (Element) potentialRestrictedSetNodes.item(i);
                    String key = potentialRestrictedSetNode.getAttribute("key");
                    if (key != null) {
                        // restricted set
                        key = preprocessLocalFieldId(SearchFieldSectionEnum.NORMAL, key);
                        // preprocessLocalFieldId applies remapData when present, so the lookup
                        // uses the remapped key. The key attribute in the document keeps its old
                        // value.
                        SearchField field = info.getFields().findFieldBySectionAndLocalName(SearchFieldSectionEnum.NORMAL, key);

                        // Criteria without a matching field or without a restricted-set reference
                        // are left untouched.
                        if (field != null && StringUtils.checkForValue(field.getExternalReferenceId(SearchFieldDatabaseReference.RESTRICTED_SET))) {
                            // 'normal' text criterion
                            // consolidate the flags
                            SearchLegacyXMLFormatConversions.readTextSearchCriterionFlags(features, doc, field, potentialRestrictedSetNode);
                            String value = potentialRestrictedSetNode.getAttribute("value");
                            boolean isDropdown = potentialRestrictedSetNode.getAttribute("isDropdown").equals("true");
                            if (StringUtils.checkForValue(value)) {
                                if (isDropdown) {
                                    //create pick list value
                                    Element pick = doc.createElement("pick");
                                    potentialRestrictedSetNode.appendChild(pick);
                                    pick.setTextContent(value);
                                } else {
                                    //new type of pick list or querystring
                                    potentialRestrictedSetNode.setAttribute("query", value);
                                }
                            }
                        }
                    }
                }

                // The same conversion runs for the extended section, with keys resolved in the
                // EXTENDED section.
                NodeList extRestrictedSetNodes = XMLDomParser.getNodes(doc, upgradeFormatXpathRestrictedSetsExtCriterion);
                for (int i = 0; i < extRestrictedSetNodes.getLength(); i++) {
                    Element potentialRestrictedSetNode = (Element) extRestrictedSetNodes.item(i);
                    String key = potentialRestrictedSetNode.getAttribute("key");
                    if (key != null) {
                        // restricted set
                        key = preprocessLocalFieldId(SearchFieldSectionEnum.EXTENDED, key);
                        SearchField field = info.getFields().findFieldBySectionAndLocalName(SearchFieldSectionEnum.EXTENDED, key);

                        if (field != null && StringUtils.checkForValue(field.getExternalReferenceId(SearchFieldDatabaseReference.RESTRICTED_SET))) {
                            // 'normal' text criterion
                            // consolidate the flags
                            SearchLegacyXMLFormatConversions.readTextSearchCriterionFlags(features, doc, field, potentialRestrictedSetNode);
                            String value = potentialRestrictedSetNode.getAttribute("value");
                            boolean isDropdown = potentialRestrictedSetNode.getAttribute("isDropdown").equals("true");
                            if (StringUtils.checkForValue(value)) {
                                if (isDropdown) {
                                    //create pick list value
                                    Element pick = doc.createElement("pick");
                                    potentialRestrictedSetNode.appendChild(pick);
                                    pick.setTextContent(value);
                                } else {
                                    //new type of pick list or querystring
                                    potentialRestrictedSetNode.setAttribute("query", value);
                                }
                            }
                        }

                    }
                }

            }

        }

        // Versions up to 16: chkbox_tableedititems with "1" is appended to displayPreferences,
        // which is created when absent. No check is made for an existing element.
        if (version <= 16) {
            // add option for selecting the table edit behaviour
            XmlDomWriter w = new XmlDomWriter();
            Element displayPreferences = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc, "displayPreferences");
            w.appendNewElement(displayPreferences, "chkbox_tableedititems", "1");

        }

        // Versions up to 17: chkbox_LimitCellHeight is added with "1" only when absent, so an
        // existing choice is kept.
        if (version <= 17) {
            // checkbox "LimitCellHeight"
            Element elem_limitCellHeight = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathLayoutOption_LIMIT_CELL_HEIGHT);
            if (elem_limitCellHeight == null) {
                // save default value of true
                XmlDomWriter w = new XmlDomWriter();
                Element displayPreferences = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc, "displayPreferences");
                w.appendNewElement(displayPreferences, "chkbox_LimitCellHeight", "1");
            }
        }

        // Versions up to 18: the db_actions instance is split into action_standardinlineactions
        // for the operation flags, item_source buttons and one instance per button. db_actions
        // itself is left in menu builder mode.
        if (version <= 18) {

            //Migrate Update Page action option (inline actions) - sources as well as dropdown actions

            Element inlineActionsConfig = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathInlineActionsConfig);
            // For a document search at version 11 or lower, this is the db_actions instance
            // written by the version 11 step, if that step wrote one.
            if (inlineActionsConfig != null) {
                // get or create section 'instanced_field_configuration'
                XMLDomParser p = new XMLDomParser();
                XmlDomWriter w = new XmlDomWriter();
                Element instances = p.getSingletonElementByName(doc.getDocumentElement(), "instanced_field_configuration");
                if (instances == null) {
                    instances = w.appendNewElement(doc.getDocumentElement(), "instanced_field_configuration");
                }

                // create instance configuration for standard inline actions
                Element actioninstance = w.appendNewElement(instances, "ifc_instance");
                // The standard inline actions instance always uses SMALL buttons and receives the
                // operation flags moved from db_actions.
                actioninstance.setAttribute("instanceId", "action_standardinlineactions");

                // move options to new standard actions configuration
                String[] options =
                        {"opt_acad", "opt_addtocart", "opt_apprinfo", "opt_approve", "opt_attr", "opt_comment", "opt_custom", "opt_customtags", "opt_delete",
                         "opt_download", "opt_lock", "opt_maildownload", "opt_maillinkto", "opt_newversion", "opt_reject", "opt_rename", "opt_view",
                         "opt_view3D"};

                // Each listed attribute present on db_actions is copied to the new instance and
                // then removed. opt_mode, opt_style and any unlisted attribute stay on db_actions.
                for (String option : options) {
                    if (inlineActionsConfig.hasAttribute(option)) {
                        actioninstance.setAttribute(option, inlineActionsConfig.getAttribute(option));
                        inlineActionsConfig.removeAttribute(option);
                    }
                }
                actioninstance.setAttribute("btnstyle", "SMALL");

                // create new sources for the update page section
                Element sources = p.getSingletonElementByName(doc.getDocumentElement(), "item_sources");
                // item_sources is reused when present under the root and appended otherwise.
                if (sources == null) {
                    sources = w.appendNewElement(doc.getDocumentElement(), "item_sources");
                }

                // convert inline actions to (multiple) source entries
                // order within the list defines the source 'sequence'

                String style = "icon_style";
                // Only ICON_LABEL_STANDARD selects iconlabel_style. Any other or absent opt_style
                // keeps icon_style for every generated button.
                if (inlineActionsConfig.hasAttribute("opt_style")) {
                    String storedStyle = inlineActionsConfig.getAttribute("opt_style");
                    if ("ICON_LABEL_STANDARD".equals(storedStyle)) {
                        style = "iconlabel_style";
                    }
                }

                // align the 'opt_mode'
                if (!inlineActionsConfig.hasAttribute("opt_mode")) {
                    // An existing opt_mode is kept, and only an absent one becomes
                    // MODE_MENUBUILDER.
                    inlineActionsConfig.setAttribute("opt_mode", "MODE_MENUBUILDER");
                }

                // The child elements of db_actions are read in document order, and non-element
                // children such as whitespace text are skipped.
                NodeList childNodes = inlineActionsConfig.getChildNodes();
                // Counts the buttons created so far per action id, so that repeated keys get
                // distinct instance numbers.
                Map<String, Integer> instanceCount = new HashMap<>();
                // sequence counts only children that map to an action, starting at 1, so the
                // source order follows the child order.
                int sequence = 1;

                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node child = childNodes.item(i);
                    Element elem = child instanceof Element ? (Element) child : null;

                    if (elem != null) {
                        String color = elem.getAttribute("color");
                        String icon = elem.getAttribute("icon");
                        String key = elem.getAttribute("key");

                        String fieldid = null;

                        // Children with unknown keys, including opt_custom and opt_customtags, get
                        // no fieldid and produce neither a source nor an instance.
                        switch (key) {
                            case "opt_acad":
                                fieldid = "action_docop_openacad";
                                break;
                            case "opt_addtocart":
                                fieldid = "action_docop_addtocart";
                                break;
                            case "opt_apprinfo":
                                fieldid = "action_docop_viewapprovalinfo";
                                break;
                            case "opt_attr":
                                fieldid = "action_docop_showattrs";
                                break;
                            case "opt_delete":
                                fieldid = "action_docop_deletedoc";
                                break;
                            case "opt_download":
                                fieldid = "action_docop_download";
                                break;
                            case "opt_lock":
                                fieldid = "action_docop_lockdocument";
                                break;
                            case "opt_maildownload":
                                fieldid = "action_docop_maildownload";
                                break;
                            case "opt_maillinkto":
                                fieldid = "action_docop_maillinkto";
                                break;
                            case "opt_newversion":
                                fieldid = "action_docop_uploadversion";
                                break;
                            case "opt_rename":
                                fieldid = "action_docop_renamedocument";
                                break;
                            case "opt_view":
                                fieldid = "action_docop_view";
                                break;
                            case "opt_view3D":
                                fieldid = "action_docop_view3D";
                                break;

                            case "opt_approve":
                                fieldid = "action_docop_approve";
                                break;

                            case "opt_reject":
                                fieldid = "action_docop_reject";
                                break;
                            case "opt_comment":
                                fieldid = "action_docop_comment";
                                break;
                            default:
                                break;
                        }

                        if (fieldid != null) {
                            Node itemsourcenode = w.appendNewElement(sources, "item_source");
                            int instance = 1; // default

                            // Repeated keys get rising instance numbers. Two opt_download children
                            // become action_docop_download~1 and action_docop_download~2 with
                            // sequences 1 and 2, and a following opt_view becomes
                            // action_docop_view~1 with sequence 3.
                            if (instanceCount.containsKey(fieldid)) {
                                instance = instanceCount.get(fieldid) + 1;
                            }
                            instanceCount.put(fieldid, instance);

                            String fullFieldId = fieldid + "~" + instance;

                            w.addAttribute(itemsourcenode, "key", fullFieldId);
                            // Every source is an UPDATE context button in the db_actions section,
                            // keyed by the same id as its instance configuration.
                            w.addAttribute(itemsourcenode, "sequence", "" + sequence);
                            w.addAttribute(itemsourcenode, "sourceContext", "UPDATE");
                            w.addAttribute(itemsourcenode, "sourceType", "BUTTON");
                            w.addAttribute(itemsourcenode, "section", "db_actions");

                            sequence++;


                            // add instance field configuration
                            Element customactioninstance = w.appendNewElement(instances, "ifc_instance");
                            // Each button instance carries the child's color and icon (empty
                            // strings when absent), the style chosen above and the SMALL_FILL
                            // button style.
                            customactioninstance.setAttribute("instanceId", fullFieldId);
                            customactioninstance.setAttribute("color", color);
                            customactioninstance.setAttribute("icon", icon);
                            customactioninstance.setAttribute("style", style);
                            customactioninstance.setAttribute("btnstyle",
                                    "SMALL_FILL");
                        }
                    }
                }

                //remove all child nodes
                while (inlineActionsConfig.getFirstChild() != null) {
                    // Children are removed only after the loop, because getChildNodes is live and
                    // removing while iterating would shift the indices. New nodes go into sources
                    // and instances, not below db_actions, so the list does not change while it is
                    // read.
                    inlineActionsConfig.removeChild(inlineActionsConfig.getFirstChild());
                }
            } else {

                // no inline actions configuration present: set the actions to menu builder mode
                XmlDomWriter w = new XmlDomWriter();

                // get or create section 'instanced_field_configuration'
                Element instances = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc, "instanced_field_configuration");

                // Without a db_actions instance, a new one is created only to set menu builder
                // mode, in the section created when absent.
                Element actioninstance = w.appendNewElement(instances, "ifc_instance");
                actioninstance.setAttribute("instanceId",
                        "db_actions");
                actioninstance.setAttribute("opt_mode",
                        "MODE_MENUBUILDER");

            }
        }


        // Versions up to 19, document searches only: the thumbnail instance configuration is
        // normalised.
        if (version <= 19 && info.getInformationType() == SearchInformationTypeEnum.DOCUMENTS) {
            //Migrate thumbnail option

            Element thumbnailConfig = (Element) XMLDomParser.getNode(doc, upgradeFormatXpathThumbnailConfig);

            // Any thumbnailtype accepted by StringUtils.checkForValue becomes "auto", while an
            // empty or absent one is left alone.
            if (thumbnailConfig != null && StringUtils.checkForValue(thumbnailConfig.getAttribute("thumbnailtype"))) {
                thumbnailConfig.setAttribute("thumbnailtype", "auto");
            }
        }


        // The remaining steps are delegated to helpers and run in this order. Each helper reads
        // the document as left by all earlier steps.
        if (version <= 23) {
            webCenter23_11_migrateLayoutOptions(doc);
        }

        // Versions up to 24: table bulk action options move from displayPreferences into instance
        // configurations.
        if (version <= 24) {
            webCenter24_03_migrateTableBulkActions(doc);
        }


        // Versions up to 25: column values and filter panel visibility become modes, including the
        // Available-and-visible case.
        if (version <= 25) {
            webCenter24_07_migrateAvailableButVisible(doc);
        }

        // Versions up to 29: adds the remember filters preference.
        if (version <= 29) {
            webCenter26_03_migrateFilterSaveOption(doc);
        }


    }

    /**
     * These paths are relative and start with search_criteria. They are evaluated against the
     * Document, so they match only below a root element named search_criteria.
     */
    private static final XPathExpression upgradeFormatXpathChkboxShowCalendarStatus = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkboxShowCalendarStatus");
    private static final XPathExpression upgradeFormatXpathChkboxApplyForwardPlanning = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkboxApplyForwardPlanning");
    private static final XPathExpression upgradeFormatXpathSelectProjectStatusStyle = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/SelectProjectStatusStyle");
    private static final XPathExpression upgradeFormatXpathSelectCalendarSize = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/selectCalendarSize");
    private static final XPathExpression upgradeFormatXpathSelectProjectStatusLabelStyle = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/SelectProjectStatusLabelStyle");
    /**
     * The quoted '1' requires the value attribute text to be exactly "1".
     */
    private static final XPathExpression upgradeFormatXpathStatusColumn = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/column_display_criterion[@key='db_status' and @value='1']");
    /**
     * The unquoted 1 compares the attribute as a number in XPath 1.0, so "1" and "1.0" both match.
     * The * step covers every section below the root.
     */
    private static final XPathExpression upgradeFormatXpathAllDisplayColumns = XMLDomParser
            .getXPathExpr("search_criteria/*/column_display_criterion[@value=1]");

    private static final XPathExpression upgradeFormatXpathDocState = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/text_search_criterion[@key='DocumentStatus']");
    private static final XPathExpression upgradeFormatXpathStatusProjectCriterion = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/text_search_criterion[@key='db_status']");
    private static final XPathExpression upgradeFormatXpathStatusTaskCriterion = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/text_search_criterion[@key='db_taskStatus']");
    private static final XPathExpression upgradeFormatXpatAttributeCategoryCriterion = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/text_search_criterion[@key='db_attrcategory']");
    private static final XPathExpression upgradeFormatXpatAttributeCategoryExtCriterion = XMLDomParser
            .getXPathExpr("search_criteria/extended_search_criteria/text_search_criterion[@key='db_attrcategory']");
    private static final XPathExpression upgradeFormatXpathTaskTypeCriterion = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/text_search_criterion[@key='db_taskType']");
    private static final XPathExpression upgradeFormatXpathApprovalStatusCriterion = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/text_search_criterion[@key='db_approval_status']");
    private static final XPathExpression upgradeFormatXpathElementTypeCriterion = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/text_search_criterion[@key='ElementType']");

    /**
     * Same path as upgradeFormatXpathStatusProjectCriterion. The version 15 step uses it for a
     * db_status field in the NORMAL section.
     */
    private static final XPathExpression upgradeFormatXpathProjectStatusCriterion = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/text_search_criterion[@key='db_status']");
    private static final XPathExpression upgradeFormatXpathRestrictedSetsCriterion = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/text_search_criterion");
    private static final XPathExpression upgradeFormatXpathRestrictedSetsExtCriterion = XMLDomParser
            .getXPathExpr("search_criteria/extended_search_criteria/text_search_criterion");
    private static final XPathExpression upgradeFormatXpathProjectStatusExtCriterion = XMLDomParser
            .getXPathExpr("search_criteria/extended_search_criteria/text_search_criterion[@key='db_status']");

    /**
     * Selects values elements nested in an inner selection of any outer selection whose facetids v
     * attribute is db_approval_status.
     */
    private static final XPathExpression upgradeFormatXpathApprovalStatusFacetSelectionCriterion = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/facet_selection_criterion/selection[facetids/@v='db_approval_status']/selection/values");
    private static final XPathExpression upgradeFormatXpathApprovalStatusFacetConfigurationCriterion = XMLDomParser
            .getXPathExpr("search_criteria/instanced_field_configuration/ifc_instance[facetids/@id='db_approval_status']/facetValues");
    /**
     * Selects the instance itself, whose title the version 9 step rewrites, while the query above
     * selects its facetValues children.
     */
    private static final XPathExpression upgradeFormatXpathApprovalStatusFacetBlockCriterion = XMLDomParser
            .getXPathExpr("search_criteria/instanced_field_configuration/ifc_instance[facetids/@id='db_approval_status']");
    /**
     * The dashboard configuration text is handled as a string containing JSON fragments, not as
     * parsed JSON.
     */
    private static final XPathExpression upgradeFormatXpathApprovalStatusTitleDashboard = XMLDomParser
            .getXPathExpr("search_criteria/dashboard_configuration");

    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_DOCOP_ATTRS = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_DocOpDefineAttrs");
    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_DOCOP_VIEW = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_DocOpView");
    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_DOCOP_ACAD = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_DocOpArtiosCAD");
    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_DOCOP_APPRINFO = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_DocOpApprovalInfo");
    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_DOCOP_DOWNLOAD = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_DocOpDownload");
    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_DOCOP_MAILDOWNLOAD = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_DocOpMailDownloadLink");
    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_DOCOP_MAILLINKTO = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_DocOpMailLinkTo");
    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_DOCOP_NEWVERSION = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_DocOpNewVersion");
    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_DOCOP_MORE = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_DocOpMoreOptions");

    private static final XPathExpression upgradeFormatXpathLayoutOption_SHOW_CUSTOMACTIONS = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_CustomActions");
    private static final XPathExpression upgradeFormatXpathLayoutOption_CUSTOMACTIONS_OPT_TAGS = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/selectCustomActionsTags");

    private static final XPathExpression upgradeFormatXpathLayoutOption_LIMIT_CELL_HEIGHT = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_LimitCellHeight");

    private static final XPathExpression upgradeFormatXpathNameColumn = XMLDomParser
            .getXPathExpr("search_criteria/main_search_criteria/column_display_criterion[@key='db_name']");

    /**
     * Finds the db_actions instance by its instanceId attribute; the version 18 step reads and
     * empties it.
     */
    private static final XPathExpression upgradeFormatXpathInlineActionsConfig = XMLDomParser
            .getXPathExpr("search_criteria/instanced_field_configuration/ifc_instance[@instanceId='db_actions']");

    private static final XPathExpression upgradeFormatXpathThumbnailConfig = XMLDomParser
            .getXPathExpr("search_criteria/instanced_field_configuration/ifc_instance[@instanceId='thumbnail']");



    /**
     * Preprocess a local field id of a section to resolve the references correctly.
     *
     * @param section The section of the field.
     * @param fieldId The id of the field.
     * @return The id of the field to use in the dependencies.
     */
    private String preprocessLocalFieldId(SearchFieldSectionEnum section, String fieldId) {
        // A null key is returned as null.
        if (fieldId == null) {
            return null;
        }
        // Without remap data the key is returned unchanged. Otherwise the field list's
        // remapInFieldId resolves it within the given section and reports problems to errorLogger.
        if (remapData != null) {
            return this.info.getFields().remapInFieldId(section, fieldId, this.remapData, this.errorLogger);
        }
        return fieldId;
    }

    /**
     * Preprocess a global field id to resolve the references correctly.
     *
     * @param fieldId The id of the field.
     * @return The id of the field to use in the dependencies.
     */
    private String preprocessGlobalFieldId(String fieldId) {
        // A global id is resolved like a local one but with a null section; a null id is returned
        // as null.
        if (fieldId == null) {
            return null;
        }
        return preprocessLocalFieldId(null, fieldId);
    }


    /**
     * Renames the displayPreferences children whose names are keys in the mapping from
     * SearchModelJsonMigration to their mapped names, keeping their content and attributes.
     * Unmapped children stay as they are.
     */
    private void webCenter23_11_migrateLayoutOptions(Document doc) {

        // renames display preference elements according to the mapping

        Map<String, String> mapping = SearchModelJsonMigration.get23_11LayoutOptionsMigrationMapping();

        NodeList nodes = XMLDomParser.getNodes(doc, displayPreferenceNodes);
        for (int i = 0; i < nodes.getLength(); i++) {

            Element layoutOption = (Element) nodes.item(i);
            String tagName = layoutOption.getTagName();

            if (mapping.containsKey(tagName)) {
                Node parent = layoutOption.getParentNode();
                // The old element is detached first, and the renamed one is appended at the end of
                // displayPreferences, so renamed options move behind the unmapped ones.
                parent.removeChild(layoutOption);

                // create new element below the parent to migrate to
                Element newLayoutOption = doc.createElement(mapping.get(tagName));
                parent.appendChild(newLayoutOption);
                // move all child nodes
                while (layoutOption.getFirstChild() != null) {
                    // appendChild moves each node out of the old element, so getFirstChild
                    // eventually returns null and the loop ends.
                    newLayoutOption.appendChild(layoutOption.getFirstChild());
                }
                // copy all attributes
                NamedNodeMap attributes = layoutOption.getAttributes();
                // Attributes are copied by node name and value onto the new element; the detached
                // old element is then dropped.
                for (int ai = 0; ai < attributes.getLength(); ai++) {
                    Node attr = attributes.item(ai);
                    newLayoutOption.setAttribute(attr.getNodeName(), attr.getNodeValue());
                }


            }
        }
    }


    /**
     * Used only by the layout option rename step.
     */
    private static final XPathExpression displayPreferenceNodes = XMLDomParser.getXPathExpr("/*/displayPreferences/*");

    /**
     * Moves the boolean layout options listed for the base page name from displayPreferences into
     * a new action_standardtableactions instance. A db_tableactions instance in menu builder mode
     * is added beside it.
     */
    private void webCenter24_03_migrateTableBulkActions(Document doc) {

        // get list of boolean options to be migrated
        List<String> list = SearchModelJsonMigration.get24_03LayoutOptionsMigrationList(info.getBasePageName(), true);

        // map default values for options that were not set at all in the model
        Map<String, String> defaults = SearchModelJsonMigration.get24_03LayoutOptionsMigrationDefaults();

        XMLDomParser p = new XMLDomParser();
        XmlDomWriter w = new XmlDomWriter();

        // get or create section 'instanced_field_configuration'
        Element instances = p.getSingletonElementByName(doc.getDocumentElement(), "instanced_field_configuration");
        // Uses the same get-or-create pattern for instanced_field_configuration as the version 11
        // and 18 steps.
        if (instances == null) {
            instances = w.appendNewElement(doc.getDocumentElement(), "instanced_field_configuration");
        }

        // create instanced configuration for db_tableactions
        Element tableActions = w.appendNewElement(instances, "ifc_instance");
        // db_tableactions and action_standardtableactions are appended as two new instances, the
        // latter with labelled icons and LARGE buttons.
        tableActions.setAttribute("instanceId", "db_tableactions");
        tableActions.setAttribute("opt_mode", "MODE_MENUBUILDER");

        // create instanced configuration for standard bulk actions (to be set as default for db_tableactions)
        Element actioninstance = w.appendNewElement(instances, "ifc_instance");
        actioninstance.setAttribute("instanceId", "action_standardtableactions");
        actioninstance.setAttribute("style", "iconlabel_style");
        actioninstance.setAttribute("btnstyle", "LARGE");

        // copy values for each option
        for (String key : list) {
            // get element nodes based on key
            Element elem = (Element) XMLDomParser.getNode(doc, XMLDomParser.getXPathExpr("search_criteria/displayPreferences/" + key));

            // check if the original value is set at all
            String value = elem != null ? elem.getTextContent() : null;
            // The option text is copied untrimmed. When the option element is absent, the value
            // comes from the defaults map, which holds the hard-coded default for that key.
            if (value == null) {
                // get hard coded default value
                value = defaults.get(key);
            }

            // The attribute name is the element name, except that chkbox_CustomActions becomes
            // opt_custom and selectCustomActionsTags becomes opt_customtags. These match the names
            // the version 11 step writes on db_actions.
            String newKey = key;
            // rename key for custom actions
            if ("chkbox_CustomActions".equals(key)) {
                newKey = "opt_custom";
            }
            if ("selectCustomActionsTags".equals(key)) {
                newKey = "opt_customtags";
            }

            // create attribute on new config
            actioninstance.setAttribute(newKey, value);

            // remove old element
            if (elem != null) {
                // The old element is removed only when it existed, so each migrated option
                // afterwards exists only as an attribute.
                elem.getParentNode().removeChild(elem);
            }

        }

    }


    /**
     * Unlike upgradeFormatXpathAllDisplayColumns, this query also matches hidden columns.
     */
    private static final XPathExpression upgradeFormatXpathAllDisplayColumnsEvenInvisible = XMLDomParser
            .getXPathExpr("search_criteria/*/column_display_criterion");
    /**
     * Filter panel items are saved_search_criterion elements inside the row elements of
     * saved_search_criteria.
     */
    private static final XPathExpression upgradeFormatXpathAllFilterPanelItems = XMLDomParser
            .getXPathExpr("search_criteria/saved_search_criteria/row/saved_search_criterion");

    /**
     * Replaces column value attributes with a mode, and moves filter panel visibility into an
     * original_visibility child. Items that were Available and also shown get the combined
     * AvailableVisible mode.
     */
    private void webCenter24_07_migrateAvailableButVisible(Document doc) {

        //convert the "value" of all column_display_criterion into a mode
        NodeList dispColumns = XMLDomParser.getNodes(doc, upgradeFormatXpathAllDisplayColumnsEvenInvisible);
        for (int i = 0; i < dispColumns.getLength(); i++) {
            Element dispColumn = (Element) dispColumns.item(i);
            // Columns without a value attribute are skipped entirely and keep any mode they hold.
            if (dispColumn.hasAttribute("value")) {
                boolean enabled = "1".equals(dispColumn.getAttribute("value"));
                // A mode is derived from the value only when none exists. Value "1" with mode
                // "Available" ends as AvailableVisible, value "0" with "Available" stays
                // Available, and value "1" without a mode becomes Visible. The value attribute is
                // removed in every case that reaches this branch.
                if (!dispColumn.hasAttribute("mode")) {
                    //set as visible or hidden dependent by the "value"
                    if (enabled) {
                        dispColumn.setAttribute("mode", "Visible");
                    } else {
                        dispColumn.setAttribute("mode", "Hidden");
                    }
                }

                String visiMode = dispColumn.getAttribute("mode");

                if ("Available".equals(visiMode) && enabled) {
                    //if mode is Available, but value is 1
                    //apply the 'available and visible' mode
                    dispColumn.setAttribute("mode", "AvailableVisible");
                }
                //remove still present value attribute
                dispColumn.removeAttribute("value");
            }
        }

        //move the visibility of all filter panel items into original_visibility, including the 'available but visible' mode
        NodeList designPanelItems = XMLDomParser.getNodes(doc, upgradeFormatXpathAllFilterPanelItems);
        XMLDomParser parser = new XMLDomParser();

        for (int i = 0; i < designPanelItems.getLength(); i++) {
            Element designPanelitem = (Element) designPanelItems.item(i);

            // getSingletonElementByName looks for an existing original_visibility child of the
            // item.
            Element originalVisibility = parser.getSingletonElementByName(designPanelitem, "original_visibility");

            // With an original_visibility child, only a present visibility attribute matters.
            // Available combined with Visible becomes AvailableVisible, and then the attribute is
            // removed; an item without the attribute is left untouched.
            if (originalVisibility != null) {
                //the original visibility is set and exists
                if (designPanelitem.hasAttribute("visibility")) {
                    String visiMode = originalVisibility.getTextContent();
                    if ("Available".equals(visiMode)
                            && "Visible".equals(designPanelitem.getAttribute("visibility"))) {
                        originalVisibility.setTextContent("AvailableVisible");
                    }
                    designPanelitem.removeAttribute("visibility");
                }

            } else if (originalVisibility == null) {
                //When still legacy visibility
                Element elemOriginalVisibility = doc.createElement("original_visibility");
                designPanelitem.appendChild(elemOriginalVisibility);
                // A legacy item gets a new original_visibility child holding its old visibility
                // attribute, or "Hidden" when it had none, and then loses the attribute.
                if (designPanelitem.hasAttribute("visibility")) {
                    //save old visibility
                    elemOriginalVisibility.setTextContent(designPanelitem.getAttribute("visibility"));
                } else {
                    elemOriginalVisibility.setTextContent("Hidden");
                }
                designPanelitem.removeAttribute("visibility");

            }

        }

    }

    /**
     * Locates the remember filters checkbox in displayPreferences.
     */
    private static final XPathExpression XpathLayoutOption_REMEMBER_FILTERS = XMLDomParser
            .getXPathExpr("search_criteria/displayPreferences/chkbox_rememberFilters");

    /**
     * Adds chkbox_rememberFilters with "0" under displayPreferences, which is created when absent.
     */
    private void webCenter26_03_migrateFilterSaveOption(Document doc) {
        // add checkbox to save the currently applied filters
        Element elem_limitCellHeight = (Element) XMLDomParser.getNode(doc, XpathLayoutOption_REMEMBER_FILTERS);
        // The element is added only when no such checkbox exists, so an existing setting is kept.
        if (elem_limitCellHeight == null) {
            XmlDomWriter w = new XmlDomWriter();
            Element displayPreferences = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc, "displayPreferences");
            w.appendNewElement(displayPreferences, "chkbox_rememberFilters", "0");
        }
    }

}
