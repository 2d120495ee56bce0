/*
 * Turns a SearchSetupInformation model into an XML document rooted at "search_criteria" and
 * returns it as a string. The static write method builds a single-use writer, which first checks
 * that the model's search type matches the information provider. The private write method then
 * creates the root, indexes its section elements and calls a fixed sequence of section writers,
 * each appending to the shared rootNode. Several writers append into the same section element,
 * because getSectionXmlNode caches each section. A resolving source is written recursively by a
 * second writer and grafted in as "snsource" together with its resolved smart-name values.
 */
package com.dorviza.webcenter.search.model.io;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.graph.searchconfig.IndexingOnlySearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.ActionEntry;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRule;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRules;
import com.dorviza.webcenter.search.model.SearchConfigurationItemVisibility;
import com.dorviza.webcenter.search.model.SearchDashboardConfiguration;
import com.dorviza.webcenter.search.model.SearchDesignPanelItem;
import com.dorviza.webcenter.search.model.SearchDisplayColumn;
import com.dorviza.webcenter.search.model.SearchInstancedFieldConfiguration;
import com.dorviza.webcenter.search.model.SearchLabelItem;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SearchSortingCriterion;
import com.dorviza.webcenter.search.model.SmartNameResolvingSourceSetup;
import com.dorviza.webcenter.search.model.conditionalformatting.Condition;
import com.dorviza.webcenter.search.model.conditionalformatting.CustomStyle;
import com.dorviza.webcenter.search.model.conditionalformatting.Formatting;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.search.model.io.migration.SearchLegacyXMLFormatConversions;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XmlDomWriter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpression;

import org.json.JSONException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances are single-use: rootNode and sections are only assigned inside write(), so every
 * section helper depends on write() having set them up first.
 */
public class SearchModelXmlWriter {

	private SearchSetupInformation model;
	/**
	 * Field catalog of the provider, used to map each model entry's field id to its section and to
	 * its section-specific XML key.
	 */
	private SearchFields fieldsInformation;
	private SearchInformationProvider info;
	/**
	 * Owns the DOM document the root is created in, and later serializes it to text.
	 */
	private XmlDomWriter writer;

	/**
	 * Returns the serialized XML. Runtime failures raised during writing are reported as
	 * WebCenterRemoteException.
	 */
	public static String write(SearchInformationProvider info, SearchSetupInformation model) {
		// The constructor runs outside the try, so its type-mismatch IllegalStateException reaches
		// the caller without being wrapped.
		SearchModelXmlWriter writer = new SearchModelXmlWriter(info, model);
		try {
			return writer.writer.writeToString(writer.write());
		} catch (WebCenterRemoteException wcre) {
			// Caught before the RuntimeException handler so that an exception that already carries
			// a tag is not wrapped a second time.
			throw wcre;
		} catch (RuntimeException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
					"An unknown exception occured while trying to write the search from the object model.", e);
		}
	}

	private SearchModelXmlWriter(SearchInformationProvider info, SearchSetupInformation model) {
		super();
		// The recursive call for the resolving source goes through this check too, so that setup
		// must share the provider's search type.
		if (!info.getTypeID().equals(model.getSearchType())) {
			throw new IllegalStateException("The model has a different type than the search information provider");
		}
		this.model = model;
		this.fieldsInformation = info.getFields();

		writer = new XmlDomWriter();
		this.info = info;
	}

	private Document write() {

		// Writing is refused when the provider's config API is indexing-only or the model reports
		// lost information, since the XML would not hold everything.
		if (info.getConfigApi() instanceof IndexingOnlySearchConfigAPI || model.getInformationWasLost()) {
			throw new IllegalStateException("Illegal State - doing this will lose information");
		}

		// Root node
		rootNode = writer.makeNewRootElement("search_criteria");
		writer.appendNewElement(rootNode, "main_search_criteria");
		writer.appendNewElement(rootNode, "saved_search_criteria");
		Document doc = rootNode.getOwnerDocument();
		// Registers every child of the new root whose tag maps to a section enum, so later writers
		// reuse these elements instead of appending duplicates.
		sections = collectSections();

		// Child order in the output follows this call order, except where a writer reuses a
		// section element that already exists.
		writeSearchFeatures(doc);
		writeDisplayColumns(doc);
		writeActionsList(doc);
		writeDesignPanelItems(doc);
		writeLabelItems(doc);
		writeSortingCriteria(doc);
		writeCriteria(doc);
		writeLayoutOptions(doc);
		writeDashboardConfiguration(doc);
		writeInstancedFieldConfiguration(doc);
		writeConditionalFormatting(doc);
		writeSource(doc);

		// Merge criteria are written by the legacy-format helper after all other sections; only
		// the provider and features are passed, and the other two arguments are null.
		SearchLegacyXMLFormatConversions searchXMLReadWriteUtil = new SearchLegacyXMLFormatConversions(info,
				model.getFeatures(), null, null);
		searchXMLReadWriteUtil.writeMergeCriteriaSection(doc);

		if (model.getResolvingSource() != null) {
			SmartNameResolvingSourceSetup sourceSetup = model.getResolvingSource();
			// A nested resolving source inside this setup would recurse again through the same
			// path.
			SearchModelXmlWriter smartNameSourceWriter = new SearchModelXmlWriter(info, sourceSetup.getSetup());
			Document smartnameSourceDoc = smartNameSourceWriter.write();
			// A deep import copies the whole subtree into doc, because a node cannot be appended
			// to a document other than the one that created it.
			Element importNode = (Element) doc.importNode(smartnameSourceDoc.getDocumentElement(), true);
			// Renaming with a null namespace turns the imported "search_criteria" root into an
			// "snsource" child of this root.
			importNode = (Element) doc.renameNode(importNode, null, "snsource");
			rootNode.appendChild(importNode);
			// the S/N items
			Element snvalues = writer.appendNewElement(importNode, "snvalues");
			for (Map.Entry<String, List<String>> entry : model.getResolvingSource().getResolvedSmartNames().entrySet()) {
				Element snelem = writer.appendNewElement(snvalues, "sn");
				writer.addAttribute(snelem, "key", entry.getKey());
				for (String snvalue : entry.getValue()) {
					writer.appendNewElement(snelem, "value", snvalue);
				}
			}

		}
		return doc;
	}

	/**
	 * Each enabled feature becomes an empty element with value="1" in the NORMAL section; disabled
	 * features are left out rather than written as 0.
	 */
	private void writeSearchFeatures(Document doc) {
		Element featurenode;
		Element mainSearchXmlSection = getSectionXmlNode(SearchFieldSectionEnum.NORMAL);
		if (model.getFeatures().getUseSpecialSearchCharacters()) {
			featurenode = writer.appendNewElement(mainSearchXmlSection, "use_adv_search_chars");
			writer.addAttribute(featurenode, "value", "1");
		}
		if (model.getFeatures().getUseSmartNames()) {
			featurenode = writer.appendNewElement(mainSearchXmlSection, "smart_name_context");
			writer.addAttribute(featurenode, "value", "1");
		}
		if (model.getFeatures().getUseScoring()) {
			featurenode = writer.appendNewElement(mainSearchXmlSection, "use_scoring");
			writer.addAttribute(featurenode, "value", "1");
		}
	}

	/**
	 * Any existing displayPreferences element aborts the write, so this section is only ever
	 * written once per document.
	 */
	private void writeLayoutOptions(Document doc) {
		NodeList list = XMLDomParser.getNodes(doc, displayPreferencesNode);
		if (list.getLength() > 0) {
			throw new IllegalStateException("The display preferences section should not be already in the xml when writing!");
		}
		// Appended directly to the document element, not through getSectionXmlNode, so it is not
		// tracked in the sections map.
		Element displayPreferencesRoot = doc.createElement("displayPreferences");
		doc.getDocumentElement().appendChild(displayPreferencesRoot);

		// BOOLEAN settings are always written as "1" or "0" and STRING settings are always
		// written. ANY settings are written only when non-null, STRINGARRAY settings only when
		// non-empty, and other data types are skipped.
		for (SearchLayoutOptions.Setting setting : SearchLayoutOptions.Setting.values()) {
			if (setting.getDataType() == SearchLayoutOptions.Setting.DataType.BOOLEAN) {
				writer.appendNewElement(displayPreferencesRoot, setting.getXmlId(), model.getLayoutOptions().getBooleanOption(setting) ? "1" : "0");
			} else if (setting.getDataType() == SearchLayoutOptions.Setting.DataType.STRING) {
				writer.appendNewElement(displayPreferencesRoot, setting.getXmlId(), model.getLayoutOptions().getStringOption(setting));
			} else if (setting.getDataType() == SearchLayoutOptions.Setting.DataType.ANY) {
				ValueData complexOption = model.getLayoutOptions().getComplexOption(setting);
				if (complexOption != null) {
					ValueDataUtils.toXML(complexOption, setting.getXmlId(), displayPreferencesRoot);
				}
			}
			else if (setting.getDataType() == SearchLayoutOptions.Setting.DataType.STRINGARRAY) {
				List<String> items = model.getLayoutOptions().getSequenceOption(setting);
				if(items.size() > 0) {
					Element sequenceroot = writer.appendNewElement(displayPreferencesRoot, setting.getXmlId());
					for(String itemid : items) {
						Element itemnode = writer.appendNewElement(sequenceroot, "item");
						writer.addAttribute(itemnode, "id", itemid);
					}
				}
			}
		}
	}

	/**
	 * Each column goes into the section of its own field, keyed by the field's section-specific
	 * id.
	 */
	private void writeDisplayColumns(Document doc) {
		List<SearchDisplayColumn> criteria = model.getDisplayColumns().getList();

		for (SearchDisplayColumn criterion : criteria) {
			SearchField field = fieldsInformation.findFieldInformationByFieldId(criterion.getFieldId());
			SearchFieldSectionEnum section = field.getSection();
			Element xmlSection = getSectionXmlNode(section);

			Node columndisplaynode = writer.appendNewElement(xmlSection, "column_display_criterion");
			writer.addAttribute(columndisplaynode, "key", field.getSectionSpecificFieldId());
			writer.addAttribute(columndisplaynode, "editable", criterion.isEditable() ? "1" : "0");
			writer.addAttribute(columndisplaynode, "required", criterion.isRequired() ? "1" : "0");
			writer.addAttribute(columndisplaynode, "mode", criterion.getVisibilityMode().getXmlValue());
			// A sequence of -1 means none, so the attribute is omitted.
			if(criterion.getSequence() != -1) {
				writer.addAttribute(columndisplaynode, "sequence", criterion.getSequence() + "");
			}
			writer.addAttribute(columndisplaynode, "pinned", criterion.getPinned());
		}
	}

	/**
	 * Reuses an existing item_sources child of the root if there is one (the last one if there are
	 * several); otherwise it appends a new one.
	 */
	private void writeActionsList(Document doc) {

		Element actionsListGroup = null;
		NodeList childNodes = rootNode.getChildNodes();
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				String key = childNode.getNodeName();
				if (key.equals("item_sources")) {
					actionsListGroup = (Element) childNode;
				}
			}
		}

		if (actionsListGroup == null) {
			actionsListGroup = writer.appendNewElement(rootNode, "item_sources");
		}

		// All contexts and types go into one flat list; each entry records its context and type as
		// attributes so a reader can regroup them.
		for (SearchFieldActionContext context : SearchFieldActionContext.values()) {
			for (SearchFieldActionType type : SearchFieldActionType.values()) {
				List<ActionEntry> criteria = model.getActionsList(context, type).getList();
				for (ActionEntry criterion : criteria) {
					SearchField field = fieldsInformation.findFieldInformationByFieldId(criterion.getFieldId());
					Node actionnode = writer.appendNewElement(actionsListGroup, "item_source");
					writer.addAttribute(actionnode, "key", field.getSectionSpecificFieldId());
					writer.addAttribute(actionnode, "sequence", criterion.getSequence() + "");
					writer.addAttribute(actionnode, "sourceContext", context.toString());
					writer.addAttribute(actionnode, "sourceType", type.toString());
					// The section attribute comes from the entry itself, not from the field
					// lookup.
					writer.addAttribute(actionnode, "section", criterion.getSection());
				}
			}
		}

	}

	/**
	 * Looks up the saved_search_criteria element that write() created; a new one is appended only
	 * if that lookup fails.
	 */
	private void writeDesignPanelItems(Document doc) {

		Element savedSearchGroup = null;
		NodeList childNodes = rootNode.getChildNodes();
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				String key = childNode.getNodeName();
				if (key.equals("saved_search_criteria")) {
					savedSearchGroup = (Element) childNode;
				}
			}
		}

		if (savedSearchGroup == null) {
			savedSearchGroup = writer.appendNewElement(rootNode, "saved_search_criteria");
		}

		// Sorts the model's own list in place; the row grouping below relies on equal rows being
		// adjacent.
		model.getDesignPanelItems().sort();

		List<SearchDesignPanelItem> criteria = model.getDesignPanelItems().getList();

		if(criteria.size() > 0) {
			// Seeds the comparison with the first item; currentRow being null still forces a row
			// element for that first item.
			int tempRow = criteria.get(0).getRow();
			SearchConfigurationItemVisibility tempVisibility = criteria.get(0).getOriginalVisibility();
			Element currentRow = null;

			for (SearchDesignPanelItem savedSearchParm : criteria) {

				// A new row element starts when the grid row changes, when the visibility changes,
				// or for every AVAILABLE item. Two row-0 items with the same non-AVAILABLE
				// visibility share one row, while two AVAILABLE items in row 1 get one row each.
				if (currentRow == null || savedSearchParm.getRow() != tempRow ||
						(savedSearchParm.getOriginalVisibility() != tempVisibility) ||
						savedSearchParm.getOriginalVisibility() == SearchConfigurationItemVisibility.AVAILABLE) {
					currentRow = writer.appendNewElement(savedSearchGroup, "row");
					tempRow = savedSearchParm.getRow();
					tempVisibility = savedSearchParm.getOriginalVisibility();
				}

				Node savedSearchCriterion = writer.appendNewElement(currentRow, "saved_search_criterion");
				writer.addAttribute(savedSearchCriterion, "key", savedSearchParm.getFieldId());

				// Row and column of -1 mean unset and produce no child element.
				if(savedSearchParm.getRow() != -1) {
					writer.appendNewElement(savedSearchCriterion, "row", savedSearchParm.getRow() + "");
				}

				if(savedSearchParm.getColumn() != -1) {
					writer.appendNewElement(savedSearchCriterion, "column", savedSearchParm.getColumn() + "");
				}
				writer.appendNewElement(savedSearchCriterion, "original_visibility", savedSearchParm.getOriginalVisibility().getXmlValue());
			}
		}

	}

	private void writeLabelItems(Document doc) {
		List<SearchLabelItem> labelItems = model.getLabelItems().getList();

		// Returning early means no empty labels element is written.
		if (labelItems.size() == 0) {
			return;
		}

		Element labelsSection = null;
		NodeList childNodes = rootNode.getChildNodes();
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				String key = childNode.getNodeName();
				if (key.equals("labels")) {
					labelsSection = (Element) childNode;
				}
			}
		}

		if (labelsSection == null) {
			labelsSection = writer.appendNewElement(rootNode, "labels");
		}

		for (SearchLabelItem labelItem : labelItems) {
			// Labels rejected by StringUtils.checkForValue are skipped. The key is the raw field
			// id, not the section-specific one.
			if (StringUtils.checkForValue(labelItem.getLabel())) {
				Node labelNode = writer.appendNewElement(labelsSection, "label");
				writer.addAttribute(labelNode, "key", labelItem.getFieldId());
				labelNode.appendChild(doc.createTextNode(labelItem.getLabel()));
			}
		}
	}

	/**
	 * All sorting criteria go into the NORMAL section, whatever their field's section.
	 */
	private void writeSortingCriteria(Document doc) {

		List<SearchSortingCriterion> criteria = model.getSortingCriteria().getList();

		for (SearchSortingCriterion criterion : criteria) {
			SearchField field = fieldsInformation.findFieldInformationByFieldId(criterion.getFieldId());
			Element xmlSection = getSectionXmlNode(SearchFieldSectionEnum.NORMAL);

			Node sortingnode = writer.appendNewElement(xmlSection, "sorting_criterion");
			// For example, field id "name" gives key "name_sort"; the field lookup is used only
			// for this id.
			writer.addAttribute(sortingnode, "key", field.getFieldId() + "_sort");
			writer.addAttribute(sortingnode, "order", criterion.getOrder() + "");
			writer.addAttribute(sortingnode, "number", criterion.getNumber() + "");
		}
	}

	/**
	 * Each criterion is serialized to ValueData in STORAGE mode and then written under its field's
	 * section, using the tag of the field's filter value class.
	 */
	private void writeCriteria(Document doc) {

		List<SearchCriterion> criteria = model.getCriteriaList().getList();

		for (SearchCriterion criterion : criteria) {

			String fieldId = criterion.getFieldId();
			SearchField field = fieldsInformation.findFieldInformationByFieldId(fieldId);
			SearchFieldSectionEnum section = field.getSection();
			Element xmlSection = getSectionXmlNode(section);

			ValueData criterionData = new ValueData();
			criterion.toValueData(criterionData, model.getFeatures(), SearchDataEntryOriginEnum.STORAGE);
			// Set after toValueData, so it replaces any key the criterion wrote with the
			// section-specific id.
			criterionData.setValue("key", field.getSectionSpecificFieldId());
			// Only int and float criteria also get a name attribute equal to the key.
			if(field.getJavaClassForRepresentingFilterValue().getType().getXmlTagName().equals("int_search_criterion")
					|| field.getJavaClassForRepresentingFilterValue().getType().getXmlTagName().equals("float_search_criterion")) {
				criterionData.setValue("name", field.getSectionSpecificFieldId());
			}

			String xmltag = field.getJavaClassForRepresentingFilterValue().getXmlTagName();
			ValueDataUtils.toXML(criterionData, xmltag, xmlSection);
		}
	}

	private void writeDashboardConfiguration(Document doc) {
		SearchDashboardConfiguration dashboardConfiguration = model.getDashboardConfiguration();
		// Nothing is written when there is no dashboard; otherwise the JSON configuration is
		// stored as the element's text.
		if (dashboardConfiguration.hasDashboard()) {
			Node dashboardConfigurationNode = doc.createElement("dashboard_configuration");
			DashboardConfiguration dashboard = dashboardConfiguration.getDashboard();
			try {
				dashboardConfigurationNode.setTextContent(dashboard.getJSONConfiguration().toString());
				rootNode.appendChild(dashboardConfigurationNode);
			} catch (DOMException | JSONException e) {
				throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
			}
		}
	}

	/**
	 * Writes one ifc_instance per instance id, with all of that instance's configs merged into one
	 * ValueData. The wrapper element is appended even when there are no instances.
	 */
	private void writeInstancedFieldConfiguration(Document doc) {
		SearchInstancedFieldConfiguration ifc = model.getInstancedFieldConfiguration();

		Node instancedFieldConfigurationNode = doc.createElement("instanced_field_configuration");
		try {
			for (String instanceId : ifc.getInstancedFieldIDs()) {
				ValueData instanceConfig = new ValueData();
				ifc.getFieldInstanceConfiguration(instanceId)
						.forEach(config -> config.toValueData(instanceConfig, model.getFeatures(),
								SearchDataEntryOriginEnum.STORAGE, info));
				Element instanceElement = ValueDataUtils.toXML(instanceConfig, "ifc_instance", instancedFieldConfigurationNode);
				// The instanceId attribute goes on the element that toXML returns, after its
				// content is written.
				instanceElement.setAttribute("instanceId", instanceId);
			}
			rootNode.appendChild(instancedFieldConfigurationNode);
		} catch (DOMException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	/**
	 * Always writes rows and cells, each holding rules and styles, even when they are empty.
	 */
	private void writeConditionalFormatting(Document doc) {
		Node conditionalFormattingConfigurationNode = doc.createElement("conditional_formatting_configuration");

		Node rowRulesNode = doc.createElement("rows");
		writeConditionalFormattingList(model.getConditionalFormattingConfiguration().getRowRules(), rowRulesNode);
		conditionalFormattingConfigurationNode.appendChild(rowRulesNode);

		Node cellRulesNode = doc.createElement("cells");
		writeConditionalFormattingList(model.getConditionalFormattingConfiguration().getCellRules(), cellRulesNode);
		conditionalFormattingConfigurationNode.appendChild(cellRulesNode);

		rootNode.appendChild(conditionalFormattingConfigurationNode);
	}

	private void writeConditionalFormattingList(SearchConditionalFormattingRules searchConditionalFormattingRules, Node node) {
		Document doc = node.getOwnerDocument();

		Node conditionalFormattingRulesNode = doc.createElement("rules");
		// A rule with a null condition or null formatting still produces a rule element, just
		// without that child.
		for (SearchConditionalFormattingRule conditionalFormattingRule : searchConditionalFormattingRules.getRules()) {
			Node conditionalFormattingRuleNode = doc.createElement("rule");

			Condition cond = conditionalFormattingRule.getCondition();
			if(cond != null) {
				ValueData condData = new ValueData();
				cond.toValueData(condData, model.getFeatures(), SearchDataEntryOriginEnum.STORAGE, info);
				// Added after toValueData, so these values replace any entries of the same name.
				condData.setValue("fieldid", cond.getFieldId());
				condData.setValue("overruleKey", cond.getOverruleKey());
				ValueDataUtils.toXML(condData, "condition", conditionalFormattingRuleNode);
			}

			Formatting formatting = conditionalFormattingRule.getFormatting();
			if(formatting != null) {
				ValueDataUtils.toXML(
						formatting.toValueData(SearchDataEntryOriginEnum.STORAGE, info), "formatting", conditionalFormattingRuleNode);
			}

			conditionalFormattingRulesNode.appendChild(conditionalFormattingRuleNode);
		}
		node.appendChild(conditionalFormattingRulesNode);

		Node stylesNode = doc.createElement("styles");
		// Each style is written as a name child holding the map key, followed by its ValueData
		// under "data".
		for (Map.Entry<String, CustomStyle> styleEntry : searchConditionalFormattingRules.getStyles().entrySet()) {
			String key = styleEntry.getKey();
			ValueData data = styleEntry.getValue().getData();

			Node styleNode = doc.createElement("style");
			stylesNode.appendChild(styleNode);

			Node nameNode = doc.createElement("name");
			nameNode.setTextContent(key);
			styleNode.appendChild(nameNode);

			ValueDataUtils.toXML(data, "data", styleNode);
		}
		node.appendChild(stylesNode);
	}

	private void writeSource(Document doc) {
		// If the setup originates from a saved search, record that saved search as the source.
		Triplet<String, Short, String> sourceSavedSearch = model.getSourceSavedSearch();
		if(sourceSavedSearch != null) {
			Element source = doc.createElement("source");
			doc.getDocumentElement().appendChild(source);
			// The triplet's first part is the saved search id, the second its scope and the third
			// its name.
			source.setAttribute("id",      sourceSavedSearch.getA());
			// The Short scope is written as decimal text, for example 2 becomes "2".
			source.setAttribute("scope",   "" + String.valueOf(sourceSavedSearch.getB()));
			source.setAttribute("name",    sourceSavedSearch.getC());
		}
	}

	/**
	 * Set in write(); every section writer and getSectionXmlNode append under it.
	 */
	Element rootNode;
	/**
	 * Cache of section elements, filled by collectSections and extended lazily by
	 * getSectionXmlNode.
	 */
	private Map<SearchFieldSectionEnum, Element> sections;
	/**
	 * Used only by writeLayoutOptions, which evaluates this path against the document to detect an
	 * existing displayPreferences element.
	 */
	private XPathExpression displayPreferencesNode = XMLDomParser.getXPathExpr("search_criteria/displayPreferences");

	/**
	 * Returns the cached element for a section, or appends a new element named by the section's
	 * group name to the root and caches it.
	 */
	private Element getSectionXmlNode(SearchFieldSectionEnum section) {
		Element xmlSection = null;
		if (!sections.containsKey(section)) {
			xmlSection = writer.appendNewElement(rootNode, section.getXmlGroupName());
			sections.put(section, xmlSection);
		} else {
			xmlSection = sections.get(section);
		}
		return xmlSection;
	}

	/**
	 * Scans only direct element children of the root; tags that lookupByXmlName does not resolve
	 * are ignored.
	 */
	private Map<SearchFieldSectionEnum, Element> collectSections() {
		Map<SearchFieldSectionEnum, Element> sections = new HashMap<>();
		NodeList sectionNodes = rootNode.getChildNodes();
		for (int i = 0; i < sectionNodes.getLength(); i++) {
			if (sectionNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element sectionNode = (Element) sectionNodes.item(i);
				String sectionXmlId = sectionNode.getTagName();
				SearchFieldSectionEnum section = SearchFieldSectionEnum.lookupByXmlName(sectionXmlId);
				if (section != null) {
					sections.put(section, sectionNode);
				}
			}
		}
		return sections;
	}
}
