/*
 * Turns a search definition held as XML text into a SearchSetupInformation model. The static entry
 * points parse the text into a DOM document and hand it to a private reader, which fills a fresh
 * model in a fixed order. A nested snsource element is first cut out and read by a second reader
 * into the model's resolving source. Feature flags are read next, then the legacy conversion and
 * the format migration rewrite the document in place, and then each parse step fills one part of
 * the model. Field ids pass through preprocessLocalFieldId, which remaps them only when remap data
 * was supplied, and any runtime failure is wrapped in a WebCenterRemoteException.
 */
package com.dorviza.webcenter.search.model.io;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;
import com.dorviza.webcenter.graph.searchconfig.IndexingOnlySearchConfigAPI;
import com.dorviza.webcenter.log.LogMgr;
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
import com.dorviza.webcenter.search.model.SearchDesignPanelItem;
import com.dorviza.webcenter.search.model.SearchDisplayColumn;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.SearchInstancedFieldConfiguration;
import com.dorviza.webcenter.search.model.SearchLabelItem;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SearchSortingCriterion;
import com.dorviza.webcenter.search.model.SmartNameResolvingSourceSetup;
import com.dorviza.webcenter.search.model.conditionalformatting.Condition;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionalFormattingUtils;
import com.dorviza.webcenter.search.model.conditionalformatting.CustomStyle;
import com.dorviza.webcenter.search.model.conditionalformatting.ExternalCondition;
import com.dorviza.webcenter.search.model.conditionalformatting.Formatting;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntry;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.search.model.instanceconfig.types.SearchInstanceConfig;
import com.dorviza.webcenter.search.model.io.migration.SearchLegacyXMLFormatConversions;
import com.dorviza.webcenter.search.model.io.migration.SearchModelXmlMigration;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XmlDomWriter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SearchModelXmlReader {

	/**
	 * Created anew by each call to read(Document); every parse step below adds to this instance,
	 * so one reader yields one model per call.
	 */
	private SearchSetupInformation model;
	private SearchInformationProvider info;
	private SearchFields fieldsInformation;
	/**
	 * Null when reading without remapping, in which case field ids are kept exactly as they appear
	 * in the XML.
	 */
	private SearchDependenciesRemapData remapData;
	private RemapErrorHandler errorLogger;

	/**
	 * Handed to the fromValueData calls of criteria, instance configs and conditions, so ids
	 * nested inside their value data are remapped the same way as the top-level keys read here.
	 */
	private SearchDataEntry.RemapFieldIds fieldIdMap;
	
	/**
	 * Plain read with no remap data and no error handler, so every field id stays as written in
	 * the XML.
	 */
	public static SearchSetupInformation read(SearchInformationProvider info, String searchXml) {
		return readWithRemapping(info,searchXml,null,null);
	}
	public static SearchSetupInformation readWithRemapping(SearchInformationProvider info, String searchXml, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
		XMLDomParser parser = new XMLDomParser();
		Document searchXmlDoc;
		try {
			searchXmlDoc = parser.getDocument(searchXml, false);
		}
		catch (ParserConfigurationException | SAXException | IOException e) {
			// Parse errors are reported as an illegal argument, because the input text itself is
			// at fault; the cause is not attached.
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Cannot parse criteria xml...");
		}
		SearchModelXmlReader reader = new SearchModelXmlReader(info);
		reader.remapData=remapData;
		reader.errorLogger=errorLogger;
		// The method reference is bound to this reader and reads remapData when it is called, so
		// it follows whatever remap data the reader holds at that time.
		reader.fieldIdMap=reader::preprocessLocalFieldId;
		try {
			return reader.read(searchXmlDoc);
		}
		catch (WebCenterRemoteException wcre) {
			// Exceptions that are already WebCenterRemoteException pass through unchanged instead
			// of being wrapped a second time as an unknown exception by the next handler.
			throw wcre;
		}
		catch (RuntimeException ex) {
			// Any other runtime failure during parsing, such as an unknown enum name or a
			// non-numeric scope, ends the whole read with this single wrapped error.
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "An unknown exception occured while trying to read the search into the object model.", ex);
		}
	}
	
	/**
	 * These paths start at the root whatever its tag name, and they are compiled per reader
	 * instance, including the nested reader used for the smart-name source.
	 */
	private XPathExpression xpathAdvSearchChars = XMLDomParser.getXPathExpr("/*/main_search_criteria/use_adv_search_chars/@value");
	private XPathExpression xpathSmartNameContext = XMLDomParser.getXPathExpr("/*/main_search_criteria/smart_name_context/@value");
	private XPathExpression xpathUseScoring = XMLDomParser.getXPathExpr("/*/main_search_criteria/use_scoring/@value");
	private XPathExpression xpathSourceName = XMLDomParser.getXPathExpr("/*/source/@name");
	private XPathExpression xpathSourceId = XMLDomParser.getXPathExpr("/*/source/@id");
	private XPathExpression xpathSourceScope = XMLDomParser.getXPathExpr("/*/source/@scope");
	
	private XPathExpression displayPreferenceNodes = XMLDomParser.getXPathExpr("/*/displayPreferences/*");
	
	private XPathExpression mainCriteriaXPath = XMLDomParser.getXPathExpr("/*/main_search_criteria");

		
	/**
	 * Starts with the identity id map; only readWithRemapping and the nested snsource reader
	 * replace it.
	 */
	private SearchModelXmlReader(SearchInformationProvider info) {
		this.fieldsInformation = info.getFields();
		this.info = info;
		this.fieldIdMap=SearchDataEntry.RemapFieldIds.IDENTITY;
	}
	/**
	 * The order of steps matters: snsource is removed before anything else, and the features are
	 * read before the legacy conversion, the migration and the criteria, because all of these
	 * receive model.getFeatures().
	 */
	private SearchSetupInformation read(Document doc) {
		this.model = new SearchSetupInformation(this.info.getTypeID());
		// A config API of this type marks the model as having lost information while reading.
		if (info.getConfigApi() instanceof IndexingOnlySearchConfigAPI) {
			model.setInformationWasLost(true);
		}
		
		// Only a direct child of the root named snsource is considered; the path is relative to
		// the document element.
		Node source = XMLDomParser.getNode(doc.getDocumentElement(), XMLDomParser.getXPathExpr("snsource"));
		if (source!=null) {
			Node  snvaluesnode = XMLDomParser.getNode(source, XMLDomParser.getXPathExpr("snvalues"));
			NodeList snvalues = XMLDomParser.getNodes(source,XMLDomParser.getXPathExpr("snvalues/sn"));
			Map<String, List<String>> resolvedSmartNames = new HashMap<>();
			// Each sn element becomes one map entry from its key attribute to the text of all its
			// child nodes in document order, text nodes included; an sn repeated with the same key
			// replaces the earlier entry.
			for (int i=0;i<snvalues.getLength();i++) {
				Element sn = (Element) snvalues.item(i);
				String key = sn.getAttribute("key");
				NodeList childNodes = sn.getChildNodes();
				List<String> values = new ArrayList<>();
				for (int j=0;j<childNodes.getLength();j++) {
					values.add(childNodes.item(j).getTextContent());
				}
				resolvedSmartNames.put(key, values);
			}
			// Removing the resolved snvalues before the copy keeps the cached resolution data out
			// of the nested setup. A snsource element without an snvalues element is copied as it is.
			if (snvaluesnode!=null) snvaluesnode.getParentNode().removeChild(snvaluesnode);
			XmlDomWriter writer = new XmlDomWriter();
			Document emptyDoc = writer.makeEmptyDocument();
			Node rootNode = emptyDoc.importNode(source, true);
			emptyDoc.appendChild(rootNode);
			// Detaching snsource from the outer document stops the document-wide
			// getElementsByTagName searches below from picking up elements that belong to the
			// nested setup.
			source.getParentNode().removeChild(source);
			// The nested reader shares the remap data, the error handler and the id map of this
			// reader, so ids in the source setup are remapped the same way as in the outer search.
			SearchModelXmlReader smartNameSourceSetupReader = new SearchModelXmlReader(this.info);
			smartNameSourceSetupReader.remapData=remapData;
			smartNameSourceSetupReader.errorLogger=errorLogger;
			smartNameSourceSetupReader.fieldIdMap=fieldIdMap;
			SearchSetupInformation sourceSetup = smartNameSourceSetupReader.read(emptyDoc);
			model.setResolvingSource(new SmartNameResolvingSourceSetup(sourceSetup, resolvedSmartNames));
			
		}
		
	
		parseSearchFeatures(doc);
		
		(new SearchLegacyXMLFormatConversions(this.info,this.model.getFeatures(),remapData,errorLogger)).readAndMergeCriteria(doc);  // Legacy conversion of older search formats
		(new SearchModelXmlMigration(this.info,this.model.getFeatures(),remapData,errorLogger)).upgradeFormat(doc); 		// Upgrading the search document to the current version. 
		
		parseDisplayColumns(doc);
		parseActionsList(doc);
		parseDesignPanelItems(doc);
		parseLabelItems(doc);
		parseSortingCriteria(doc);
		parseCriteria(doc);
		parseLayoutOptions(doc);
		parseDashboardConfiguration(doc);
		parseInstancedFieldConfiguration(doc);
		parseConditionalFormatting(doc);
		parseSource(doc);
		return this.model;
	}
	
	/**
	 * Returns null for a null id; otherwise the id is remapped within the given section when remap
	 * data exists, or returned unchanged when it does not.
	 */
	private String preprocessLocalFieldId(SearchFieldSectionEnum section, String fieldId) {
		if (fieldId==null) return null;
		if (remapData!=null) return fieldsInformation.remapInFieldId(section, fieldId, remapData, errorLogger);
		else return fieldId;
	}
	
	/**
	 * Passes a null section to preprocessLocalFieldId, so the id is remapped without reference to
	 * any section.
	 */
	private String preprocessGlobalFieldId(String fieldId) {
		if (fieldId==null) return null;
		return preprocessLocalFieldId((SearchFieldSectionEnum)null, fieldId);
	}
	
	/**
	 * A flag is on only when its attribute equals exactly "1"; a missing attribute evaluates to an
	 * empty string under XPathConstants.STRING, so for example value="true" or no attribute at all
	 * both leave the flag off.
	 */
	private void parseSearchFeatures(Document doc) {
		try {
			String advChars = (String) xpathAdvSearchChars.evaluate(doc,XPathConstants.STRING);
			model.getFeatures().setUseSpecialSearchCharacters("1".equals(advChars));
			String smartNames = (String) xpathSmartNameContext.evaluate(doc,XPathConstants.STRING);
			model.getFeatures().setUseSmartNames("1".equals(smartNames));
			String scoring = (String) xpathUseScoring.evaluate(doc,XPathConstants.STRING);
			model.getFeatures().setUseScoring("1".equals(scoring));
		}
		catch (XPathExpressionException e) {
			// The expressions are fixed and compiled with the reader, so an evaluation error is
			// treated as an internal state error rather than as bad input.
			throw new IllegalStateException("Wrong Xpath Expression... Should never happen...");
		}
	}
	
	
	/**
	 * Each child of displayPreferences is matched to a layout setting by its tag name; tags with
	 * no matching setting are skipped without error.
	 */
	private void parseLayoutOptions(Document doc) {
		NodeList nodes = XMLDomParser.getNodes(doc, displayPreferenceNodes);
		for (int i=0;i<nodes.getLength();i++) {
			Element layoutOption = (Element) nodes.item(i);
			String tagName = layoutOption.getTagName();
			SearchLayoutOptions.Setting setting = SearchLayoutOptions.Setting.getByXmlId(tagName);
			if (setting!=null) {
				// STRING and BOOLEAN settings both take the element's text content; the boolean
				// setter receives that raw text and decides how to interpret it.
				if(setting.getDataType()==SearchLayoutOptions.Setting.DataType.STRING || setting.getDataType()==SearchLayoutOptions.Setting.DataType.BOOLEAN) {
					String textContent = layoutOption.getTextContent();
					if(textContent==null) textContent="";
					if(setting.getDataType()==SearchLayoutOptions.Setting.DataType.STRING) 	model.getLayoutOptions().setStringOption(setting, textContent);
					else model.getLayoutOptions().setBooleanOption(setting, textContent);
				}
				else if(setting.getDataType()==SearchLayoutOptions.Setting.DataType.STRINGARRAY) {
					// The list keeps the id attribute of each child element in document order; a
					// child without an id adds an empty string, because DOM getAttribute returns
					// "" for a missing attribute.
					List<String> items = new ArrayList<>();
					for (Element listitem : XMLDomParser.getElementNodes(layoutOption)) {
						String id = listitem.getAttribute("id");
						items.add(id);
					}
					model.getLayoutOptions().setSequenceOption(setting, items);
				}
				else if(setting.getDataType()==SearchLayoutOptions.Setting.DataType.ANY) {
					// Settings of type ANY keep the whole element as generic value data.
					ValueData valueData = new ValueData();
					ValueDataUtils.fromXML(valueData,layoutOption);
					model.getLayoutOptions().setComplexOption(setting, valueData);
				}
			}
		}
	}
	
	
	/**
	 * Display columns are read from direct children of each section element, so their keys are
	 * resolved within that section rather than globally.
	 */
	private void parseDisplayColumns(Document doc) {
		for (Pair<SearchFieldSectionEnum,Element> sectiondata : getSections(doc)){
			SearchFieldSectionEnum section = sectiondata.getLeft();
			Element elem = sectiondata.getRight();
			for (Element displayNode : XMLDomParser.getElementNodes(elem)) {
				if ("column_display_criterion".equals(displayNode.getTagName())) {
					String key = displayNode.getAttribute("key");
					key = preprocessLocalFieldId(section, key);
					SearchConfigurationItemVisibility visibilityMode = SearchConfigurationItemVisibility.findItemByXmlValue(displayNode.getAttribute("mode"));
					// Missing attributes come back as empty strings from getAttribute, so these
					// comparisons never see null and an absent flag simply reads as false.
					boolean editable = displayNode.getAttribute("editable").equals("1");
					boolean required = displayNode.getAttribute("required").equals("1");
					String sequenceStr = displayNode.getAttribute("sequence");
					String pinned = displayNode.getAttribute("pinned");
					// A sequence that is missing or not a number, such as "" or "abc", keeps -1.
					int sequence=-1;
					try {
						sequence = Integer.parseInt(sequenceStr);
					} catch (NumberFormatException e) {
					}
					// Columns whose key matches no field of the section are dropped, and the model
					// stores the field's own id rather than the key text from the XML.
					SearchField field = fieldsInformation.findFieldBySectionAndLocalName(section, key);
					if (field!=null) {
						SearchDisplayColumn item = new SearchDisplayColumn(field.getFieldId(), visibilityMode, sequence, editable, required);
						item.setPinned(pinned);
						if (!item.isEmpty()){
							model.getDisplayColumns().getList().add(item);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Action entries are collected from the whole document wherever an item_source element
	 * appears, and their keys are resolved as global field ids.
	 */
	private void parseActionsList(Document doc) {
		NodeList actionsListNodes = doc.getElementsByTagName("item_source");
		for (int i=0;i<actionsListNodes.getLength();i++) {
			Element actionEntryNode = (Element)actionsListNodes.item(i);
			String key = actionEntryNode.getAttribute("key");
			key = preprocessGlobalFieldId(key);
			
			String sourceContextStr = actionEntryNode.getAttribute("sourceContext");
			// Enum.valueOf throws on an empty or unknown name, so each item_source must carry
			// valid sourceContext and sourceType values or the whole read fails with the wrapped
			// unknown exception.
			SearchFieldActionContext context = SearchFieldActionContext.valueOf(sourceContextStr);
			
			String sourceTypeStr = actionEntryNode.getAttribute("sourceType");
			SearchFieldActionType type = SearchFieldActionType.valueOf(sourceTypeStr);
			
			String sequenceStr = actionEntryNode.getAttribute("sequence");
			String itemSourceSectionStr = actionEntryNode.getAttribute("section");
			int sequence=-1;
			try {
				sequence = Integer.parseInt(sequenceStr);
			} catch (NumberFormatException e) {
			}
			
			SearchField field = fieldsInformation.findFieldInformationByFieldId(key);
			if (field!=null) {
				ActionEntry item = new ActionEntry(field.getFieldId(), sequence);
				// default: empty section
				item.setSection("");
				// The empty default is replaced only when the section attribute passes
				// StringUtils.checkForValue.
				if(StringUtils.checkForValue(itemSourceSectionStr)) {
					item.setSection(itemSourceSectionStr);
				}
				// The entry goes into the list selected by both context and type, so one field can
				// appear in several action lists.
				model.getActionsList(context, type).getList().add(item);
			}	
		}	
	}
	
	/**
	 * Design panel entries come from every saved_search_criterion element in the document; row and
	 * column are read from child elements with -1 passed as the fallback.
	 */
	private void parseDesignPanelItems(Document doc){
		XMLDomParser parser = new XMLDomParser();
		NodeList designPanelNodes = doc.getElementsByTagName("saved_search_criterion");
		for (int i=0;i<designPanelNodes.getLength();i++) {
			Element designPanelNode = (Element)designPanelNodes.item(i);
			String key = designPanelNode.getAttribute("key");
			key = preprocessGlobalFieldId(key);
			int row = parser.getIntElement(designPanelNode, "row", -1);
			int column = parser.getIntElement(designPanelNode, "column", -1);
			String original_visibility = parser.getTextElement(designPanelNode, "original_visibility");
			SearchConfigurationItemVisibility originalVisibilityEnum = SearchConfigurationItemVisibility.findItemByXmlValue(original_visibility);
			
			SearchField field = fieldsInformation.findFieldInformationByFieldId(key);
			if (field!=null) {
				SearchDesignPanelItem item = new SearchDesignPanelItem(field.getFieldId(), row, column, originalVisibilityEnum);
				// Items that report themselves as empty are not stored.
				if (!item.isEmpty()){
					model.getDesignPanelItems().getList().add(item);
				}
			}
		}
	}
	
	/**
	 * The labels element is looked up under the root; without one, no labels are read.
	 */
	private void parseLabelItems(Document doc){
		XMLDomParser parser = new XMLDomParser();
		Element section = parser.getSingletonElementByName(doc.getDocumentElement(), "labels");
		
		if(section==null) return;
		ArrayList<Node> labelNodes = parser.getNodesByName(section, "label");
		for (int i=0;i<labelNodes.size();i++) {
			Element labelNode = (Element)labelNodes.get(i);
			String key = labelNode.getAttribute("key");
			key = preprocessGlobalFieldId(key);
			// The label text is the element's whole text content, used as it stands.
			String label = labelNode.getTextContent();
			
			SearchField field = fieldsInformation.findFieldInformationByFieldId(key);
			if (field!=null) {
				SearchLabelItem item = new SearchLabelItem(field.getFieldId(), label);
				if (!item.isEmpty()){
					model.getLabelItems().getList().add(item);
				}
			}
		}
		
	}
	
	/**
	 * Only direct children of main_search_criteria named sorting_criterion are read; sort orders
	 * in other sections are not looked at here.
	 */
	private void parseSortingCriteria(Document doc) {
		Element mainCriteriaSection = (Element) XMLDomParser.getNode(doc, mainCriteriaXPath);
		if (mainCriteriaSection!=null) {
			for (Element sortingNode : XMLDomParser.getElementNodes(mainCriteriaSection)) {
				if ("sorting_criterion".equals(sortingNode.getTagName())) {
					String key = sortingNode.getAttribute("key"); // A bit dirty, we use the key attribute of the value data. Should be in the valueData block.
					// The key is expected to end in "_sort" and its last five characters are
					// dropped whatever they are; for example "due_date_sort" becomes "due_date",
					// while a key shorter than five characters throws and fails the whole read.
					key = key.substring(0,key.length() - "_sort".length());
					key = preprocessGlobalFieldId(key);
					String orderStr = sortingNode.getAttribute("order");
					String numberStr = sortingNode.getAttribute("number");
					// A missing or non-numeric number attribute keeps -1 as the sort position.
					int number=-1;
					try {
						number = Integer.parseInt(numberStr);
					} catch (NumberFormatException e) {
					}
					SearchField field = fieldsInformation.findFieldInformationByFieldId(key);
					if (field!=null) model.getSortingCriteria().getList().add(new SearchSortingCriterion(field.getFieldId(), orderStr, number));
				}
			}
		}
	}
	
	/**
	 * The field supplies an empty criterion object, which then loads the stored value data using
	 * the current features and the id map, so ids inside the criterion are remapped as well.
	 */
	private SearchCriterion makeCriterion(SearchField field,ValueData data) {
		SearchFieldFeaturesInfo features = this.model.getFeatures();
		SearchCriterion criterion = field.makeEmptyJavaClassForRepresentingFilterValue();
		criterion.fromValueData(data, features, SearchDataEntryOriginEnum.STORAGE,this.fieldIdMap,fieldsInformation);
		return criterion;
	}

	/**
	 * Every direct child of a section element is treated as a criterion, except the sorting and
	 * column display elements that are read by their own steps.
	 */
	private void parseCriteria(Document doc){
		
		for (Pair<SearchFieldSectionEnum,Element> sectiondata : getSections(doc)) {
			SearchFieldSectionEnum section = sectiondata.getLeft();
			Element sectionNode = sectiondata.getRight();
		
			for (Element criteriaNode : XMLDomParser.getElementNodes(sectionNode)) {
				if (criteriaNode.getTagName().equals("sorting_criterion") || criteriaNode.getTagName().equals("column_display_criterion")) continue;
				String fieldId = criteriaNode.getAttribute("key");
				boolean byKey = true;
				// The field is identified by the key attribute when it has a value, or else by the
				// name attribute; elements with neither are skipped.
				if (!StringUtils.checkForValue(fieldId)) {
					byKey=false;
					fieldId = criteriaNode.getAttribute("name");
				}
				if (!StringUtils.checkForValue(fieldId)) continue;
				fieldId = preprocessLocalFieldId(section, fieldId);
				
				SearchField field = fieldsInformation.findFieldBySectionAndLocalName(section, fieldId);

				ValueData dataForCriterium = new ValueData();
				ValueDataUtils.fromXML(dataForCriterium, criteriaNode);
				// The attribute that named the field is cleared from the value data after loading,
				// so it is not passed on to the criterion as a value of its own.
				if(byKey) {
					dataForCriterium.setValue("key", null);
				}
				else {
					dataForCriterium.setValue("name", null);
				}
				// Criteria are built only for known fields that have a filter value class, and a
				// criterion that comes out empty is not added.
				if(field!=null && field.getJavaClassForRepresentingFilterValue()!=null) {
					SearchCriterion criterion = makeCriterion(field,dataForCriterium);
					if (!criterion.isEmpty()) model.getCriteriaList().addCriterion(criterion);
				}
			}
		}
	}
	private void parseDashboardConfiguration(Document doc) {
		NodeList dashboardConfigurations = doc.getElementsByTagName("dashboard_configuration");
		// Exactly one dashboard_configuration element is required; with none or with several, the
		// dashboard is set to null.
		if(dashboardConfigurations.getLength()==1) {
			Node item = dashboardConfigurations.item(0);
			// The element's text is parsed as JSON; invalid JSON sets the dashboard to null and
			// logs the error, and the read carries on with the next step.
			String configurationString = item.getTextContent();
			try {
				JSONObject configurationJSON = new JSONObject(configurationString);
				DashboardConfiguration dashboard = DashboardConfigurationFactory.parseDashboard(configurationJSON);
				model.getDashboardConfiguration().setDashboard(dashboard);
			}
			catch (JSONException e) {
				model.getDashboardConfiguration().setDashboard(null);
				LogMgr.getLogger(SearchModelXmlReader.class).log(Level.SEVERE, "Trying to read invalid dashboard configuration", e);
			}
		}
		else model.getDashboardConfiguration().setDashboard(null);
	}
	
	private void parseInstancedFieldConfiguration(Document doc) {
		SearchInstancedFieldConfiguration ifc = model.getInstancedFieldConfiguration();
		// The configuration is cleared first so only instances from this document are kept.
		ifc.clear();
		NodeList instancedFieldConfigurations = doc.getElementsByTagName("instanced_field_configuration");
		if(instancedFieldConfigurations.getLength()==1) {
			// Once exactly one container element exists, ifc_instance elements are taken from the
			// whole document, not just from inside that container.
			NodeList instances = doc.getElementsByTagName("ifc_instance");
			for(int i=0;i<instances.getLength();i++) {
				Element instance = (Element) instances.item(i);
				String instanceId = instance.getAttribute("instanceId");
				instanceId = preprocessGlobalFieldId(instanceId);
				ValueData vd = new ValueData();
				ValueDataUtils.fromXML(vd, instance);
				// The field is found from the field id derived from the remapped instance id;
				// instances of unknown fields are skipped.
				SearchField field = fieldsInformation.findFieldInformationByFieldId(SearchInstancedFieldConfiguration.getFieldIdFromInstanceId(instanceId));
				if(field!=null) addToFieldInstanceConfiguration(ifc, instanceId, vd, field);
			}
		}
	}
	
	private void addToFieldInstanceConfiguration(SearchInstancedFieldConfiguration ifc, String instanceId, ValueData vd, SearchField field) {
		// A field can return several configuration objects for one instance, and each of them
		// loads the same value data before being added.
		for(SearchInstanceConfig ic : field.makeEmptyJavaClassForRepresentingCustomConfiguration(instanceId)) {
			ic.fromValueData(vd, model.getFeatures(), SearchDataEntryOriginEnum.STORAGE,this.fieldIdMap,this.fieldsInformation);
			ifc.addFieldInstanceConfiguration(ic);
		}
	}
	
	private void parseConditionalFormatting(Document doc) {
		NodeList conditionalFormattingConfiguration = doc.getElementsByTagName("conditional_formatting_configuration");
		// Row rules and cell rules are each read only when exactly one rows or cells element
		// exists, and the type string tells the formatting conversion which kind it is building.
		if(conditionalFormattingConfiguration.getLength()==1) {
			Element element = (Element)conditionalFormattingConfiguration.item(0);
			NodeList rowRulesNodeList = element.getElementsByTagName("rows");
			if(rowRulesNodeList.getLength()==1) {
				Element rowRulesElement = (Element)rowRulesNodeList.item(0);
				parseConditionalFormattingToList(model.getConditionalFormattingConfiguration().getRowRules(), rowRulesElement,"rows");
			}
			NodeList cellRulesNodeList = element.getElementsByTagName("cells");
			if(cellRulesNodeList.getLength()==1) {
				Element cellRulesElement = (Element)cellRulesNodeList.item(0);
				parseConditionalFormattingToList(model.getConditionalFormattingConfiguration().getCellRules(), cellRulesElement,"cells");
			}
		}
	}
	
	private void parseConditionalFormattingToList(SearchConditionalFormattingRules searchConditionalFormattingRules, Element node, String type) {
		NodeList conditionalFormattingRulesList = node.getElementsByTagName("rules");
		// Rules are read only when exactly one rules element lies below the node; style
		// definitions are read separately afterwards either way.
		if(conditionalFormattingRulesList.getLength()==1) {
			Element conditionalFormattingRulesElement = (Element)conditionalFormattingRulesList.item(0);
			NodeList conditionalFormattingRuleList = conditionalFormattingRulesElement.getElementsByTagName("rule");
			for (int i=0;i<conditionalFormattingRuleList.getLength();i++) {
				if(conditionalFormattingRuleList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element conditionalFormattingNode = (Element)conditionalFormattingRuleList.item(i);
					NodeList conditionList = conditionalFormattingNode.getElementsByTagName("condition");
					ValueData conditionData = new ValueData();
					Condition condition = null;
					if(conditionList.getLength()==1) {
						Element coniditionElement = (Element)conditionList.item(0);
						ValueDataUtils.fromXML(conditionData, coniditionElement);
						String fieldId = conditionData.getValue("fieldid");
						// A rule whose condition lacks a fieldid value is skipped entirely, with
						// neither condition nor formatting stored.
						if (!StringUtils.checkForValue(fieldId)) continue;
						// The "#external" id is used as it stands and is not remapped or looked up
						// as a field.
						if("#external".equals(fieldId)) {
							condition = new ExternalCondition(fieldId);
						}
						else {
							fieldId = preprocessGlobalFieldId(fieldId);
							SearchField field = fieldsInformation.findFieldInformationByFieldId(fieldId);
							// When the field is unknown or has no rule type, the condition stays
							// null, yet the rule is still added below with its formatting.
							if(field!=null && field.getConditionalFormattingRuleType()!=null) {
								condition = field.getConditionalFormattingRuleType().makeCondition(fieldId);
								condition.fromValueData(conditionData, model.getFeatures(), SearchDataEntryOriginEnum.STORAGE,this.fieldIdMap,this.fieldsInformation);
							}
						}
					}
					NodeList formattingList = conditionalFormattingNode.getElementsByTagName("formatting");
					ValueData formattingData = new ValueData();
					// Without exactly one formatting element, the formatting is built from empty
					// value data.
					if(formattingList.getLength()==1) {
						Element formattingElement = (Element)formattingList.item(0);
						ValueDataUtils.fromXML(formattingData, formattingElement);
					}
					Formatting formatting = ConditionalFormattingUtils.valueDataToFormatting(formattingData,type);
					SearchConditionalFormattingRule condFormatting = new SearchConditionalFormattingRule(condition,
					formatting);
					
					// The overrule key is taken from the condition's value data and set only when
					// a condition object was built.
					if(conditionData!=null && condition!=null) {
						String overruleKey = conditionData.getValue("overruleKey");
						condition.setOverruleKey(overruleKey);
					}
					
					searchConditionalFormattingRules.getRules().add(condFormatting);
				}
			}
		}
		
		NodeList stylesNodeList = node.getElementsByTagName("styles");
		// Each element child of a single styles element becomes a custom style, provided it holds
		// exactly one name and one data element; the style is stored under its name text.
		if(stylesNodeList.getLength()==1) {
			Element stylesElement = (Element)stylesNodeList.item(0);
			NodeList stylesList = stylesElement.getChildNodes();
			for (int i=0;i<stylesList.getLength();i++) {
				if(stylesList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element styleElement = (Element)stylesList.item(i);
					NodeList nameList = styleElement.getElementsByTagName("name");
					NodeList dataList = styleElement.getElementsByTagName("data");
					if(nameList.getLength()==1 && dataList.getLength()==1) {
						Element nameElement = (Element)nameList.item(0);
						Element dataElement = (Element)dataList.item(0);
						String name = nameElement.getTextContent();
						ValueData styleData = new ValueData();
						ValueDataUtils.fromXML(styleData, dataElement);
						CustomStyle customStyle = new CustomStyle(name,styleData);
						searchConditionalFormattingRules.getStyles().put(name, customStyle);	
					}
				}
			}
		}
		
	}
	
	/**
	 * A source saved search is recorded only when the id, scope and name attributes of source all
	 * pass StringUtils.checkForValue.
	 */
	private void parseSource(Document doc) {
		try {
			String sourceId = (String) xpathSourceId.evaluate(doc,XPathConstants.STRING);
			String sourceScope = (String) xpathSourceScope.evaluate(doc,XPathConstants.STRING);
			String sourceName = (String) xpathSourceName.evaluate(doc,XPathConstants.STRING);
			if(StringUtils.checkForValue(sourceId) && StringUtils.checkForValue(sourceScope) && StringUtils.checkForValue(sourceName)) {
				// The scope must be a number in short range, for example "2"; any other text
				// throws NumberFormatException and fails the whole read.
				model.setSourceSavedSearch(new Triplet<>(sourceId,Short.parseShort(sourceScope),sourceName));
			}	
		}
		catch (XPathExpressionException e) {
			throw new IllegalStateException("Wrong Xpath Expression... Should never happen...");
		}
	}
	
	/**
	 * Returns the direct children of the root whose tag names map to a search section, in document
	 * order; children with other tags are left out, and a new list is built on every call.
	 */
	private Iterable<Pair<SearchFieldSectionEnum,Element>> getSections(Document doc){
		List<Pair<SearchFieldSectionEnum,Element>> validElements = new ArrayList<>();
		for (Element sectionNode : XMLDomParser.getElementNodes(doc.getDocumentElement())) {
			String sectionXmlId = sectionNode.getTagName();
			SearchFieldSectionEnum section = SearchFieldSectionEnum.lookupByXmlName(sectionXmlId);
			if (section==null) continue;
			else {
				validElements.add(new Pair<SearchFieldSectionEnum,Element>(section, sectionNode));
			}
		}
		return validElements;
	}

}
