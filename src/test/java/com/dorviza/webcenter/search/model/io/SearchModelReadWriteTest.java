/*
 * Round-trips search setups through the XML and JSON writers and readers, and checks that older
 * XML is migrated on read. makeSetup builds the source setup and assertSetupContent checks what a
 * reader must bring back. Each round trip also writes the read setup again and compares the result
 * with the first output, so a field the reader drops or the writer adds makes the test fail. The
 * query-tree test edits the written JSON by hand to add a leaf whose field no longer exists. The
 * migration tests feed old version numbers and expect the writer to stamp the current one.
 */
package com.dorviza.webcenter.search.model.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRule;
import com.dorviza.webcenter.search.model.SearchConfigurationItemVisibility;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.CellFormatting;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionalFormattingUtils;
import com.dorviza.webcenter.search.model.conditionalformatting.CustomStyle;
import com.dorviza.webcenter.search.model.conditionalformatting.TextCondition;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.AdvancedQueryTreeSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.AdvancedQueryTreeSearchCriterion.QueryTreeLeafNode;
import com.dorviza.webcenter.search.model.criteria.types.AdvancedQueryTreeSearchCriterion.QueryTreeLogicNode;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class SearchModelReadWriteTest {

    /**
     * The XML reader and writer take a provider, while the JSON reader takes this factory and
     * resolves the provider from the JSON itself.
     */
    private final SearchInformationProviderFactory factory = new SearchInformationProviderFactory() {
        @Override
        public SearchConfigAPI getSearchConfigAPI() {
            return new SearchConfigAPI() {
            };
        }
    };

    /** The group search's default setup (a column, a sorting and a criterion) plus a cell rule. */
    private SearchSetupInformation makeSetup(SearchInformationProvider info) {
        SearchSetupInformation setup = info.getDefaultSearch(false);
        // The column is appended after the default db_name column, which gives the order checked
        // in assertSetupContent.
        setup.addDisplayColumn("db_role_or_group");
        TextCondition condition = (TextCondition) ConditionType.TEXT.makeCondition("db_name");
        ValueData conditionData = new ValueData();
        conditionData.setValue("operator", "CONTAINS");
        conditionData.setValue("value", "Admin");
        conditionData.setValue("static", "true");
        condition.fromValueData(conditionData, setup.getFeatures(), SearchDataEntryOriginEnum.STORAGE);
        ValueData formattingData = new ValueData();
        formattingData.setValue("style", "alert");
        // Because of the "cells" key, valueDataToFormatting builds a CellFormatting whose
        // comma-separated value becomes the field-ID list compared later.
        formattingData.setValue("cells", "db_name,db_role_or_group");
        setup.getConditionalFormattingConfiguration().getCellRules().getRules().add(
                new SearchConditionalFormattingRule(condition, ConditionalFormattingUtils.valueDataToFormatting(formattingData, "cells")));
        ValueData styleData = new ValueData();
        styleData.setValue("icontype", "none");
        styleData.setValue("color", "#ff0000");
        // The style is registered under "alert", the same name the rule's formatting refers to, so
        // the rule finds its style by name.
        setup.getConditionalFormattingConfiguration().getCellRules().getStyles().put("alert", new CustomStyle("alert", styleData));
        return setup;
    }

    private void assertSetupContent(SearchSetupInformation read) {
        // Comparing lists checks column order as well as which columns are present.
        assertEquals(List.of("db_name", "db_role_or_group"), read.getDisplayColumns().getList().stream().map(c -> c.getFieldId()).toList());
        assertEquals(1, read.getSortingCriteria().getList().size());
        assertEquals("db_name", read.getSortingCriteria().getList().get(0).getFieldId());
        assertEquals("asc", read.getSortingCriteria().getList().get(0).getOrder());
        assertEquals(1, read.getCriteriaList().getList().size());
        List<SearchConditionalFormattingRule> rules = read.getConditionalFormattingConfiguration().getCellRules().getRules();
        assertEquals(1, rules.size());
        TextCondition condition = (TextCondition) rules.get(0).getCondition();
        assertEquals(TextCondition.TEXT_OPERATOR.CONTAINS, condition.getOperator());
        assertEquals("Admin", condition.getValue());
        assertEquals(List.of("db_name", "db_role_or_group"), ((CellFormatting) rules.get(0).getFormatting()).getFieldIds());
        assertEquals("alert", rules.get(0).getFormatting().getStyle());
        assertEquals("#ff0000", read.getConditionalFormattingConfiguration().getCellRules().getStyles().get("alert").getData().getValue("color"));
    }

    @Test
    void setupRoundTripsThroughXml() {
        SearchInformationProvider info = factory.getSearchInformationProvider("group");
        String xml = SearchModelXmlWriter.write(info, makeSetup(info));

        SearchSetupInformation read = SearchModelXmlReader.read(info, xml);

        assertSetupContent(read);
        // The second write must equal the first string exactly, so reading and writing XML must
        // lose nothing and reorder nothing.
        assertEquals(xml, SearchModelXmlWriter.write(info, read));
    }

    @Test
    void setupRoundTripsThroughJson() {
        SearchInformationProvider info = factory.getSearchInformationProvider("group");
        JSONObject json = new JSONObject();
        SearchModelJsonWriter.write(info, makeSetup(info), json, SearchDataEntryOriginEnum.STORAGE);

        // Parsing the toString output gives the reader only what survives JSON serialization, not
        // the writer's in-memory objects.
        SearchSetupInformation read = SearchModelJsonReader.read(factory, new JSONObject(json.toString()), SearchDataEntryOriginEnum.STORAGE);

        assertSetupContent(read);
        JSONObject again = new JSONObject();
        SearchModelJsonWriter.write(info, read, again, SearchDataEntryOriginEnum.STORAGE);
        // similar compares JSON content whatever the key order; the message supplier prints both
        // objects only on failure.
        assertTrue(json.similar(again), () -> json + "\n" + again);
    }

    @Test
    void olderXmlIsMigratedOnRead() {
        SearchInformationProvider info = factory.getSearchInformationProvider("group");
        // version 24: columns still carry "value", an available column with value 1 is shown
        String xml = "<search_criteria v=\"24\"><main_search_criteria>"
                + "<column_display_criterion editable=\"0\" key=\"db_name\" sequence=\"1\" value=\"1\"/>"
                + "<column_display_criterion editable=\"0\" key=\"db_role_or_group\" mode=\"Available\" sequence=\"2\" value=\"1\"/>"
                + "<sorting_criterion key=\"db_name_sort\" number=\"1\" order=\"desc\"/>"
                + "</main_search_criteria></search_criteria>";

        SearchSetupInformation read = SearchModelXmlReader.read(info, xml);

        assertEquals(SearchConfigurationItemVisibility.VISIBLE, read.getDisplayColumns().getList().get(0).getVisibilityMode());
        assertEquals(SearchConfigurationItemVisibility.AVAILABLEVISIBLE, read.getDisplayColumns().getList().get(1).getVisibilityMode());
        // The sort order survives the migration even though the sort key is written as
        // db_name_sort.
        assertEquals("desc", read.getSortingCriteria().getList().get(0).getOrder());
        // The writer stamps version 30 whatever version was read.
        assertTrue(SearchModelXmlWriter.write(info, read).contains("v=\"30\""));
    }

    /**
     * Returns the first query-tree criterion in the setup, or null when there is none.
     */
    private AdvancedQueryTreeSearchCriterion findQueryTree(SearchSetupInformation setup) {
        for (SearchCriterion criterion : setup.getCriteriaList().getList()) {
            if (criterion instanceof AdvancedQueryTreeSearchCriterion) {
                return (AdvancedQueryTreeSearchCriterion) criterion;
            }
        }
        return null;
    }

    @Test
    void queryTreeWithEmptyNodeAndLeafOfRemovedFieldRoundTripsThroughJson() {
        SearchInformationProvider info = factory.getSearchInformationProvider("group");
        SearchSetupInformation setup = info.getDefaultSearch(false);
        AdvancedQueryTreeSearchCriterion tree = new AdvancedQueryTreeSearchCriterion("db_querytree");
        QueryTreeLogicNode root = new QueryTreeLogicNode();
        root.setOperator(QueryTreeLogicNode.Operator.OR);
        // The root OR node gets one child, a logic node with no children, so the writer must cope
        // with an empty branch.
        root.addChild(new QueryTreeLogicNode());
        tree.setQuery(root);
        setup.getCriteriaList().addCriterion(tree);
        JSONObject json = new JSONObject();
        SearchModelJsonWriter.write(info, setup, json, SearchDataEntryOriginEnum.STORAGE);
        // a leaf whose field no longer exists, as in a setup saved before that field was removed
        JSONObject leaf = new JSONObject().put("querynode-type", "query").put("key", "db_removedfield");
        // The leaf is appended after the empty node in the written querynode array, so on reading
        // it becomes the root's second child.
        json.getJSONObject("filters").getJSONObject("db_querytree").getJSONArray("querynode").put(leaf);

        SearchSetupInformation read = SearchModelJsonReader.read(factory, new JSONObject(json.toString()), SearchDataEntryOriginEnum.STORAGE);

        QueryTreeLogicNode readRoot = (QueryTreeLogicNode) findQueryTree(read).getQuery();
        assertEquals(QueryTreeLogicNode.Operator.OR, readRoot.getOperator());
        // Both children are kept: the empty node is not pruned, and the leaf for the unknown field
        // stays as a leaf with a null criterion instead of being dropped.
        assertEquals(2, readRoot.getChildren().size());
        assertTrue(((QueryTreeLogicNode) readRoot.getChildren().get(0)).getChildren().isEmpty());
        assertEquals(null, ((QueryTreeLeafNode) readRoot.getChildren().get(1)).getCriterion());
        JSONObject again = new JSONObject();
        SearchModelJsonWriter.write(info, read, again, SearchDataEntryOriginEnum.STORAGE);
        JSONArray nodes = again.getJSONObject("filters").getJSONObject("db_querytree").getJSONArray("querynode");
        // Writing again keeps both nodes, and the leaf is still typed "query" though it has no
        // criterion.
        assertEquals(2, nodes.length());
        assertEquals("query", nodes.getJSONObject(1).getString("querynode-type"));
    }

    @Test
    void indentedVersion18InlineActionsAreMigratedOnRead() {
        SearchInformationProvider info = factory.getSearchInformationProvider("group");
        // The newlines and indentation put whitespace text between the elements, which the reader
        // must skip while migrating.
        String xml = "<search_criteria v=\"18\">\n"
                + "  <instanced_field_configuration>\n"
                + "    <ifc_instance instanceId=\"db_actions\" opt_download=\"1\">\n"
                + "      <action key=\"opt_download\" color=\"red\" icon=\"dl\"/>\n"
                + "      <action key=\"opt_view\" color=\"\" icon=\"\"/>\n"
                + "    </ifc_instance>\n"
                + "  </instanced_field_configuration>\n"
                + "</search_criteria>";

        SearchSetupInformation read = SearchModelXmlReader.read(info, xml);

        String written = SearchModelXmlWriter.write(info, read);
        assertTrue(written.contains("v=\"30\""));
        // The db_actions instance is renamed to action_standardinlineactions and its opt_download
        // attribute is kept. The written XML is passed as the failure message.
        assertTrue(written.contains("instanceId=\"action_standardinlineactions\" opt_download=\"1\""), written);
    }
}
