/*
 * Converts saved search criteria XML between the legacy saved layout and the unified layout used
 * in memory, editing the DOM Document in place. readAndMergeCriteria is the read path: it checks
 * the root 'v' attribute, upgrades unversioned documents, folds the separate attribute,
 * characteristic, deliverable, ink and keyword sections into main_search_criteria and
 * extended_search_criteria, then merges criteria by filter type and moves section options into
 * displayPreferences. writeMergeCriteriaSection reverses those steps, stamps CURRENTVERSION and
 * splits criteria back into their legacy sections. Field and attribute lookups go through the
 * SearchInformationProvider, with ids translated through remapData when it is set.
 */
package com.dorviza.webcenter.search.model.io.migration;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.renderfw.queryparser.QNode;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.criteria.types.InkSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeORGroupSearchCriterion;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.search.querylogic.SearchTextQueryLogic;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Conversion;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.RestrictedSetValue;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility to handle intricacies of reading in search xml into the unified information model representation and
 * writing it back out in the legacy layout.
 */
public class SearchLegacyXMLFormatConversions {

    /**
     * Shared by the static prettyPrintToLogger and both entry points; whole-document dumps are
     * written only when FINE logging is enabled for this class.
     */
    private static Logger log=LogMgr.getLogger(SearchLegacyXMLFormatConversions.class);
	
    /**
     * Source of field definitions, of the config API used for attributes, roles and restricted
     * sets, and of the information type that selects branches in the pre-12 upgrade, the category
     * id write and the role criterion write.
     */
    private SearchInformationProvider info;
    /**
     * Passed on to readTextSearchCriterionFlags, where the smart name setting can clear the
     * dropdown flag, and to the query parser in createValueAndDisplayValue.
     */
    private SearchFieldFeaturesInfo features;
	
    /**
     * May be null; when set, field ids and attribute ids are translated before every lookup, and
     * remap problems are reported through errorLogger.
     */
    private SearchDependenciesRemapData remapData;
    private RemapErrorHandler errorLogger;
    
    /*
     * Version written into the saved search xml.
     */
    public static final int CURRENTVERSION = 30;
		
    /**
     * Holds its arguments without checks; remapData is tested for null before use, and errorLogger
     * is only handed on to the field remapping.
     */
    public SearchLegacyXMLFormatConversions(SearchInformationProvider info,SearchFieldFeaturesInfo features,SearchDependenciesRemapData remapData,RemapErrorHandler errorLogger) {
	   this.info=info;
	   this.features=features;
	   this.remapData=remapData;
	   this.errorLogger=errorLogger;
    }
	
    /**
     * Find a field by its section local name, remapping the name first when remap data is set.
     */
    public SearchField findFieldBySectionAndLocalName(SearchFieldSectionEnum section, String localFieldId) {
  	      // A null id returns before remapping, so the remap call never receives null.
  	      if(localFieldId == null) return null;
  	      if(remapData!=null) {
  	    	  // The translated id replaces the parameter, so the lookup below resolves the field
  	    	  // under its local name rather than the name stored in the XML.
  	    	  localFieldId = info.getFields().remapInFieldId(section,localFieldId, remapData, errorLogger);
  	      }
  	      // Returns null when no field of that section has this local id; every caller checks for
  	      // null or hands the result to a method that returns early on null.
  	      return info.getFields().findFieldBySectionAndLocalName(section, localFieldId);
    }

    /**
     * Translates the id through the attribute reference table first when remap data is set; a
     * lookup that yields null, or an attribute the config API cannot find, gives false. Used to
     * drop sequence entries for attributes that no longer exist.
     */
    public boolean attributeExists(String attrId) {
           if(remapData!=null) attrId = remapData.lookup(SearchFieldDatabaseReference.ATTRIBUTE,attrId);
           if(attrId!=null) {
        	  Attribute attribute =info.getConfigApi().getAttribute(attrId);
        	  if(attribute!=null) return true;
           }
           return false;
    }

    
	
    /**
     * Converts the sections of a legacy search xml Document in place into the unified criteria layout.
     * 
     * @param fullCriteriaXml
     *            Search xml Document parsed
     */
    public void readAndMergeCriteria(Document fullCriteriaXml) {
        // Zero means the 'v' attribute is missing or not a number, which marks a document saved
        // before versioning.
        int ver = getCurrentSavedSearchVersion(fullCriteriaXml);
        if (ver == 0) {
            // unversioned search xml: move some main criteria to the extended section
        	upgradeFormatPre12StyleSearch(fullCriteriaXml);
        }
        // The sub-sections are processed first because they move their children into
        // main_search_criteria or extended_search_criteria, and those two must then be handled
        // with all moved criteria present. Keyword criteria come last, so they join the main
        // section only after its per-type merge has run.
        String[] nodeProcessingOrder = new String[] {    "attr_search_criteria",
                                "extended_attr_search_criteria", "char_search_criteria",
                                "extended_char_search_criteria", "deliverables", "ink_search_criteria",                                 
                                "main_search_criteria", // order important ... these are handled after the sections moved into them
                                "extended_search_criteria", 
                                "keyword_search_criteria" };
        // Indexed once by tag name before any moves, so a duplicated section tag keeps only its
        // last occurrence, and only sections present at this point are looked up below.
        Map<String, Element> sectionNodesByName = new HashMap<String, Element>();
        for (Element sectionNode : XMLDomParser.getElementNodes(fullCriteriaXml.getDocumentElement())) {
            sectionNodesByName.put(sectionNode.getTagName(), sectionNode);
        } 
        for (String doSection : nodeProcessingOrder) {
            Element sectionNode = sectionNodesByName.get(doSection);
            if (sectionNode != null) {
                // Attribute criteria become db_attr_<id> keyed criteria of the main section; the
                // wrapper section is removed by readAttributes.
                if (sectionNode.getTagName().equals("attr_search_criteria")) {
                    // move to main search criteria
                    readAttributes(fullCriteriaXml, sectionNode, "main_search_criteria", SearchFieldSectionEnum.NORMAL);
                } else if (sectionNode.getTagName().equals("extended_attr_search_criteria")) {
                    // move to extended search criteria
                    readAttributes(fullCriteriaXml, sectionNode, "extended_search_criteria",
                            SearchFieldSectionEnum.EXTENDED);
                } else if (sectionNode.getTagName().equals("char_search_criteria")) {
                    // char search
                    // move to main search criteria and rename
                    readCharacteristics(fullCriteriaXml, sectionNode, "main_search_criteria");
                } else if (sectionNode.getTagName().equals("extended_char_search_criteria")) {
                    // char extended search
                    // move to extended search criteria and rename
                    readCharacteristics(fullCriteriaXml, sectionNode, "extended_search_criteria");
                } else if (sectionNode.getTagName().equals("deliverables")) {
                    // Deliverable criteria are moved as they are into the main section;
                    // readDeliverables then removes the empty deliverables element.
                    readDeliverables(fullCriteriaXml, sectionNode, "main_search_criteria");
                } else if (sectionNode.getTagName().equals("ink_search_criteria")) {
                    // The whole ink section becomes one ink_search_criterion element inside the
                    // main section.
                    readInks(fullCriteriaXml, sectionNode, "main_search_criteria");
                } else if (sectionNode.getTagName().equals("main_search_criteria")
                        || sectionNode.getTagName().equals("extended_search_criteria")) {
                    // Maps the tag to the section enum used for field lookups, so main criteria
                    // resolve against NORMAL fields and extended ones against EXTENDED fields.
                    SearchFieldSectionEnum sectionName = null;
                    if (sectionNode.getTagName().equals("main_search_criteria")) {
                        sectionName = SearchFieldSectionEnum.NORMAL;
                    } else if (sectionNode.getTagName().equals("extended_search_criteria")) {
                        sectionName = SearchFieldSectionEnum.EXTENDED;
                    }
                    // Merges criteria by filter type, for example a greater_than and a less_than
                    // date pair into one date_range criterion.
                    readMainAndExtendCriteria(sectionNode, fullCriteriaXml, sectionName);    
                } else if (sectionNode.getTagName().equals("keyword_search_criteria")) {
                	/* Removing keyword search section.
                	 * Its criteria go into the main section and the keyword view is flagged in the display preferences.
                	 */
                	Element displayPreferences = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser.getXPathExpr("search_criteria/displayPreferences"));
                	// Any displayPreferences already present, including entries added earlier in
                	// this loop such as the category id or screen sequences, is discarded; a
                	// keyword search keeps only the keyword view flag below.
                	if (displayPreferences != null) {
                		displayPreferences.getParentNode().removeChild(displayPreferences);
                	}
                	// Creates a fresh displayPreferences directly under the root, since the old
                	// one was just removed.
                	displayPreferences = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,"displayPreferences");
                	Element keywordViewOption = fullCriteriaXml.createElement("view_KeywordSearch");
                	keywordViewOption.setTextContent("1");
                	displayPreferences.appendChild(keywordViewOption);
                	// Created under the root when the document had no main section, so keyword
                	// criteria always have a destination.
                	Element mainSection = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,"main_search_criteria");
                	// migrate the keyword criteria into the main search section
                	for (Element child :  XMLDomParser.getElementNodes(sectionNode)) {
                	    	// appendChild detaches each child from the keyword section, so the
                	    	// section is empty when it is removed next.
                	    	mainSection.appendChild(child);
                	}
                	sectionNode.getParentNode().removeChild(sectionNode);
                }
            }
        }

        // move section options into the display preferences
        moveSpecialOptionsToDisplayPrefs(fullCriteriaXml);
        
        // Runs after every section move, so text criteria that came from the attribute and keyword
        // sections also get their dropdown flags and merged values.
        processTextSearchCriteria(fullCriteriaXml, true);
		// Brings any cascading attribute tree preferences to the version 3 layout that the write
		// path expects.
		migrateCascadingAttributeTreesXmlFormat(fullCriteriaXml);

		// Must run after the attribute sections were folded in, because it numbers the db_attr_
		// column criteria now sitting in the main and extended sections.
		preProcessTaskSearchColumnSequences(fullCriteriaXml);
        try {
            // A failure while dumping the document is logged only; the converted document is kept
            // and the read still completes, unlike the write path which rethrows.
            prettyPrintToLogger(fullCriteriaXml);
        } catch (Exception e) {
            log.log(Level.SEVERE,"An error occured in SearchXmlReadWriteUtil while trying to read the Search xml!",e);
        }
    }

	/**
	 * For search xml of version 3 or older, assigns a sequence to the column_display_criterion nodes of the main
	 * and extended sections following the legacy fixed column order, when the first column has no sequence yet.
	 * 
	 * @param fullCriteriaXml
	 */
	private void preProcessTaskSearchColumnSequences(Document fullCriteriaXml) {
		
		// Unversioned documents read as version 0, so they are covered by this check too.
		if(getCurrentSavedSearchVersion(fullCriteriaXml)<=3) {
			Element mainCriteriaSection = (Element) fullCriteriaXml.getElementsByTagName("main_search_criteria").item(0);
			Element extendedCriteriaSection = (Element) fullCriteriaXml.getElementsByTagName("extended_search_criteria").item(0);

			String xPathColumnDisplayCriterion = "column_display_criterion";
			
			// One counter runs across both sections and is pre-incremented, so the first numbered
			// main column gets 2 and the extended columns continue after the last main number; for
			// example main columns 2 to 5 leave extended starting at 6.
			int legacyColumnSequence=1;
			
			NodeList columnDisplayCriterionList=null;
			if(mainCriteriaSection!=null) {
				columnDisplayCriterionList=XMLDomParser.getNodes(mainCriteriaSection,XMLDomParser.getXPathExpr(xPathColumnDisplayCriterion));
				if(columnDisplayCriterionList.getLength() > 0) {
					Element firstColumnDisplay=(Element)columnDisplayCriterionList.item(0);
					// Only the first column is inspected; if it already has a sequence, the whole
					// section is taken as numbered and left alone.
					if(!firstColumnDisplay.hasAttribute("sequence")) {
						List<String> legacyColumnSequenceList=normalSectionTaskColumnFixedSequenceInLegacyXML();
						legacyColumnSequence=preProcessTaskSearchColumnSequencesImpl(columnDisplayCriterionList,legacyColumnSequence,SearchFieldSectionEnum.NORMAL,legacyColumnSequenceList);	
					}
				}	
			}
			
			NodeList columnDisplayCriterionExtendedList=null;
			if(extendedCriteriaSection!=null) {
				columnDisplayCriterionExtendedList=XMLDomParser.getNodes(extendedCriteriaSection,XMLDomParser.getXPathExpr(xPathColumnDisplayCriterion));
				if(columnDisplayCriterionExtendedList.getLength() > 0) {
					Element firstColumnDisplay=(Element)columnDisplayCriterionExtendedList.item(0);
					if(!firstColumnDisplay.hasAttribute("sequence")) {
						List<String> legacyColumnSequenceList=extendedSectionTaskColumnFixedSequenceInLegacyXML();
						legacyColumnSequence=preProcessTaskSearchColumnSequencesImpl(columnDisplayCriterionExtendedList,legacyColumnSequence,SearchFieldSectionEnum.EXTENDED,legacyColumnSequenceList);
					}
				}	
			}
			
		}
		
	}

	/**
	 * Walks the legacy key order and, for each key, scans the columns in document order. An exact
	 * key match takes the next number and ends the scan for that key; a prefix match numbers every
	 * matching column, so db_attr_ numbers all attribute columns in the order they appear. For
	 * example, with columns db_owner, db_attr_5 and db_attr_7 and a starting counter of 1, they
	 * get 2, 3 and 4. Columns that match no key get no sequence.
	 */
	private int preProcessTaskSearchColumnSequencesImpl(NodeList columnDisplayCriterionList,
			int legacyColumnSequence, SearchFieldSectionEnum searchFieldSectionEnum, List<String> legacyColumnSequenceList) {
		
		for(String taskKey : legacyColumnSequenceList) {
			for(int i=0;i < columnDisplayCriterionList.getLength();i++) {
				Element columnDisplay=(Element)columnDisplayCriterionList.item(i);
				/*
				 * db_name columns of the normal section get no sequence
				 */
				if(!(SearchFieldSectionEnum.NORMAL==searchFieldSectionEnum&&"db_name".equals(columnDisplay.getAttribute("key")))) {
					// Columns that already have a sequence are skipped in both branches, so each
					// column is numbered at most once even when several keys match it by prefix.
					if(!columnDisplay.hasAttribute("sequence")&&taskKey.equals(columnDisplay.getAttribute("key"))) {
						legacyColumnSequence++;
						columnDisplay.setAttribute("sequence",""+legacyColumnSequence);
						break;
					} else if(!columnDisplay.hasAttribute("sequence")&&columnDisplay.getAttribute("key").startsWith(taskKey)) {
						legacyColumnSequence++;
						columnDisplay.setAttribute("sequence",""+legacyColumnSequence);
					} 
				}
			}
		}
		// Returned so that the caller can continue numbering in the next section without
		// restarting.
		return legacyColumnSequence;
	}

	/**
	 * Fixed column order of the main section in legacy task searches; the final entry is a prefix
	 * that catches every attribute column.
	 */
	private List<String> normalSectionTaskColumnFixedSequenceInLegacyXML() {
		List<String> legacyColumnSequenceList=new ArrayList<String>();
		legacyColumnSequenceList.add("db_owner");
		legacyColumnSequenceList.add("db_owner_location");
		legacyColumnSequenceList.add("db_taskStatus");
		legacyColumnSequenceList.add("db_dueDate");
		legacyColumnSequenceList.add("db_startDate");
		legacyColumnSequenceList.add("db_creator");
		legacyColumnSequenceList.add("db_description");
		
		legacyColumnSequenceList.add("db_taskType");
		legacyColumnSequenceList.add("db_taskType_desc");
		legacyColumnSequenceList.add("db_completedDate");
		legacyColumnSequenceList.add("db_estimatedDate");
		
		legacyColumnSequenceList.add("db_modDate");
		legacyColumnSequenceList.add("db_docNames");
		
		legacyColumnSequenceList.add("db_attr_");
		return legacyColumnSequenceList;
	}
	
	/**
	 * Fixed column order of the extended section; db_attr_ is a prefix, and db_char is matched
	 * exactly or as a prefix.
	 */
	private List<String> extendedSectionTaskColumnFixedSequenceInLegacyXML() {
		List<String> legacyColumnSequenceList=new ArrayList<String>();
		legacyColumnSequenceList.add("db_name");
		legacyColumnSequenceList.add("db_description");
		legacyColumnSequenceList.add("db_status");
		legacyColumnSequenceList.add("db_projMgr");
		
		legacyColumnSequenceList.add("db_projMgrLocation");
		legacyColumnSequenceList.add("db_modDate");
		
		legacyColumnSequenceList.add("db_dueDate");
		legacyColumnSequenceList.add("db_customer");
		legacyColumnSequenceList.add("db_salesPerson");
		legacyColumnSequenceList.add("db_createDate");
		
		legacyColumnSequenceList.add("db_attr_");
		legacyColumnSequenceList.add("db_char");
		
		return legacyColumnSequenceList;
	}

	private void readMainAndExtendCriteria(Element sectionNode, Document fullCriteriaXml,
            SearchFieldSectionEnum sectionName) {
        // Maps each filter type to the XML keys of this section that use it, so the type-specific
        // readers below know which keys to look for.
        Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys = 
        		new HashMap<SearchCriterionConfig.Type, Set<String>>();
        NodeList searchCriteriaNodes = sectionNode.getChildNodes();
        for (int i = 0; i < searchCriteriaNodes.getLength(); i++) {
            String xmlKey = null;
            SearchField field=null;
            Node criteriaNode = searchCriteriaNodes.item(i);
            // Text and other non-element children keep a null key and are skipped; elements
            // without a key attribute give an empty string from getAttribute.
            if (criteriaNode.getNodeType() == Node.ELEMENT_NODE) {
                xmlKey = ((Element) criteriaNode).getAttribute("key");
            }
            // Sorting and column display criteria carry no filter value and are left out of the
            // type grouping.
            if (criteriaNode.getNodeName().equals("sorting_criterion") || criteriaNode.getNodeName().equals("column_display_criterion")) {
            	// display and sorting criteria carry no filter value
            }  else if (null != xmlKey) {
                // Group keys are looked up under the key before the first "Group", for example
                // db_projMgrGroup resolves as db_projMgr, while the set stores the original key
                // with its suffix.
                if (xmlKey.endsWith("Group")) {
                	field = findFieldBySectionAndLocalName(sectionName, xmlKey.substring(0, xmlKey.indexOf("Group")));
                } else if ("db_revision_option".equals(xmlKey)) {
                	// The revision option key is looked up as db_revision, so it is grouped under
                	// the revision field's type and readRevisionCriterion runs.
                	field = findFieldBySectionAndLocalName(sectionName, xmlKey.substring(0, xmlKey.indexOf("_option")));
                } else {
                	field = findFieldBySectionAndLocalName(sectionName, xmlKey);
                }
                if(null!=field) {
                	SearchCriterionConfig.Type criterionType = 
        					field.getJavaClassForRepresentingFilterValue().getType();
                	if (!criterionXMLKeys.containsKey(criterionType)) {
                		criterionXMLKeys.put(criterionType, new HashSet<String>());
                	}
                	criterionXMLKeys.get(criterionType).add(xmlKey);
                }
            }
        }
        // Role criteria order is recorded before readUserORMeORGroupCriterion deletes the role
        // criteria that duplicate selected role fields, so the full order survives in
        // displayPreferences.
        readRoleSearchScreenSequence(fullCriteriaXml,sectionNode,sectionName);
		readUserORMeCriterion(criterionXMLKeys, sectionNode,sectionName);
		readUserORMeORGroupCriterion(criterionXMLKeys, sectionNode,sectionName);
		readRevisionCriterion(criterionXMLKeys,sectionNode,fullCriteriaXml);
		readDateCriterion(criterionXMLKeys,sectionNode,fullCriteriaXml);
		
		// Legacy main sections of version 3 or older also drop their db_name columns and move
		// editable flags from displayPreferences onto the column criteria.
		if(SearchFieldSectionEnum.NORMAL == sectionName&&getCurrentSavedSearchVersion(fullCriteriaXml)<=3) {
			removeDBNameColumnDisplayCriterion(fullCriteriaXml,sectionNode);
			removeEditableFromDispPrefs(fullCriteriaXml,sectionNode,sectionName);
		}
		
    }
	
	private void removeDBNameColumnDisplayCriterion(Document fullCriteriaXml, Element sectionNode) {
		//remove db name entry in column display criterion for normal section of legacy version
		String dbNameXpath="column_display_criterion[@key='db_name']";
		// Every db_name column display criterion directly under the main section is removed, not
		// just the first.
		NodeList dbNameNodes=XMLDomParser.getNodes(sectionNode, XMLDomParser.getXPathExpr(dbNameXpath));
		if (dbNameNodes.getLength() > 0) {
			for (int i=0; i<dbNameNodes.getLength(); i++) {
				Node dbName=dbNameNodes.item(i);
				sectionNode.removeChild(dbName);
			}
		}
	}

	private void readRoleSearchScreenSequence(Document fullCriteriaXml,Element sectionNode, SearchFieldSectionEnum sectionName) {
		String xPathRoleSearchCriterion = "role_search_criterion";
		// Reads role criteria that are direct children of the section, in document order.
		NodeList roleSearchCriterionList=XMLDomParser.getNodes(sectionNode,XMLDomParser.getXPathExpr(xPathRoleSearchCriterion));
		if(roleSearchCriterionList.getLength() > 0) {
			// roles_search_screen_sequence
			Element roleSearchScreenSequenceRootNode = fullCriteriaXml.createElement("roles_search_screen_sequence");
			for(int i = 0; i < roleSearchCriterionList.getLength(); i++) {
				Element item = fullCriteriaXml.createElement("item");
				Element roleSearchCriterion=(Element)roleSearchCriterionList.item(i);
				item.setAttribute("id", roleSearchCriterion.getAttribute("roleID"));
				roleSearchScreenSequenceRootNode.appendChild(item);
			}
			// appendChildNode uses the first displayPreferences in the document, or creates one
			// under the root element.
			appendChildNode(fullCriteriaXml,"displayPreferences",roleSearchScreenSequenceRootNode);
		}
	}

	private void readMoveToAnotherSection(Document fullCriteriaXml, Element criteria,
			String criteriaSectoBeMoved, String key, boolean addKey) {

		// Sorting criteria are moved with addKey false, so they keep the key they already carry.
		if (addKey) {
			criteria.setAttribute("key", key);
		}
		// appendChild detaches the criterion from its old parent, so this is a move, not a copy.
		appendChildNode(fullCriteriaXml, criteriaSectoBeMoved,
				criteria);
	}

	private void readCharacteristics(Document fullCriteriaXml,
			Element characteristicsCriteria, String criteriaSectoBeMoved) {
		// The whole characteristics section, children included, becomes a single criterion keyed
		// db_char inside the target section; writeCharacteristics turns it back into a section.
		fullCriteriaXml.renameNode(characteristicsCriteria, null,
				"char_search_criterion");

		characteristicsCriteria.setAttribute("key", "db_char");

		appendChildNode(fullCriteriaXml, criteriaSectoBeMoved,
				characteristicsCriteria);
	}

	/**
	 * 
	 * @param fullCriteriaXml
	 * @param parentNodeName
	 *            name of the section the child is moved to; created under the
	 *            document root if it does not exist
	 * @param childNode
	 *            child node which is attached as a child to the parent section
	 */
	private void appendChildNode(Document fullCriteriaXml, String parentNodeName, Element childNode) {
		// getElementsByTagName searches the whole document, so the first element with this tag at
		// any depth is used; a new section is created only when none exists.
		Node parentNode = null;
		boolean isParentNodeExists = isNodeExists(fullCriteriaXml,
				parentNodeName);
		if (isParentNodeExists) {
			parentNode = fullCriteriaXml.getElementsByTagName(parentNodeName)
					.item(0);
		} else {
			parentNode = fullCriteriaXml.createElement(parentNodeName);
			// Document root level
			fullCriteriaXml.getDocumentElement().appendChild(parentNode);
		}
		parentNode.appendChild(childNode);
	}
	
	 private void readInks(Document fullCriteriaXml,
				Element inkCriteria, String criteriaSectoBeMoved) {
			// The ink section is renamed into a single criterion keyed inks; its ink_search_mode
			// attribute records which of the two legacy layouts it held.
			fullCriteriaXml.renameNode(inkCriteria, null,
					"ink_search_criterion");
			inkCriteria.setAttribute("key", "inks");
			String cmykOnlyCriterionNodeXPath = "text_search_criterion[@key='CMYKOnly']";
			NodeList criterionNodeList = XMLDomParser.getNodes(inkCriteria, XMLDomParser.getXPathExpr(cmykOnlyCriterionNodeXPath));
			// A CMYKOnly text criterion means CMYK-only mode; all children are then dropped
			// because the mode attribute alone describes the search, and writeInks recreates the
			// CMYKOnly criterion.
			if(criterionNodeList!=null&&criterionNodeList.getLength()>0) {
				inkCriteria.setAttribute("ink_search_mode","CMYKONLY");
				// remove all children, the mode attribute carries the criterion
				while(inkCriteria.hasChildNodes()) {
					inkCriteria.removeChild(inkCriteria.getFirstChild());
				}
			} else {
				// Custom mode: each ink text criterion has its packed value split into separate
				// name, group and type attributes.
				inkCriteria.setAttribute("ink_search_mode","CUSTOM");
				String contextualInkTextCriterionXpath = "text_search_criterion[@key='ink']";
				NodeList inkTextCriterionNodes= XMLDomParser.getNodes(inkCriteria, XMLDomParser.getXPathExpr(contextualInkTextCriterionXpath));
				for(int i=0;i<inkTextCriterionNodes.getLength();i++) {
					Element inkTextCriterionNode = (Element)inkTextCriterionNodes.item(i);
					transformCustomInkCriterionFromLegacyFormat(inkTextCriterionNode);
				}
			}
			appendChildNode(fullCriteriaXml, criteriaSectoBeMoved,
					inkCriteria);
		}

	private void transformCustomInkCriterionFromLegacyFormat(Element inkTextCriterionNode) {
		String value = inkTextCriterionNode.getAttribute("value");
		if(value!=null) {
			// The legacy value packs name, group and type separated by double underscores, for
			// example "Cyan__*__Spot" gives inkName Cyan, the Any group and inkType Spot.
			// String.split drops trailing empty parts, so a value such as "Cyan__*__" yields two
			// parts and the node is left unchanged with its value.
			String[] inkProps = value.split("__");
			if(inkProps!=null&&inkProps.length==3) {
				String inkName = inkProps[0];
				inkTextCriterionNode.setAttribute("inkName", inkName);
				String inkGroup = inkProps[1];
				if("*".equals(inkGroup)) {
					inkGroup=InkSearchCriterion.INKGROUP.Any.toString();
				}
				inkTextCriterionNode.setAttribute("inkGroup",inkGroup);
				String inkType = inkProps[2];
				if("*".equals(inkType)) {
					inkType=InkSearchCriterion.INKTYPE.Any.toString();
				}
				inkTextCriterionNode.setAttribute("inkType",inkType);
				inkTextCriterionNode.removeAttribute("value"); // not needed after transform
			}
		}
	}
	

	private void readDeliverables(Document fullCriteriaXml,
			Element deliverablesCriteria, String criteriaSectoBeMoved) {
		// The first element with the target name anywhere in the document receives the moved
		// criteria.
		Node search_criteria_section = fullCriteriaXml
				.getElementsByTagName(criteriaSectoBeMoved).item(0);
		// Only element children are moved; the emptied deliverables element is then removed.
		List<Element> deliverablesCriteriaNodes = XMLDomParser.getElementNodes(deliverablesCriteria);
		for (Element bomCriterionElem : deliverablesCriteriaNodes) {
			search_criteria_section.appendChild(bomCriterionElem);
		}
		deliverablesCriteria.getParentNode().removeChild(deliverablesCriteria);
	}

	private void readAttributes(Document fullCriteriaXml,
			Element attrSearchCriteria, String criteriaSectionToBeMoved, SearchFieldSectionEnum searchFieldSectionEnum) {
		// Category, task type filter and attribute sequence are captured first, and editable flags
		// reconciled next, because both read children that the loop below moves away.
		readCategoryAndAttrSequence(fullCriteriaXml, attrSearchCriteria,
				criteriaSectionToBeMoved, searchFieldSectionEnum);
		removeEditableFromDispPrefs(fullCriteriaXml, attrSearchCriteria,
				searchFieldSectionEnum);

		List<Element> attrElemNodeList = XMLDomParser
				.getElementNodes(attrSearchCriteria);
		for (Element attributeNode : attrElemNodeList) {
			// Document reference attributes get merged text and docref criteria; attributes whose
			// field cannot be found take the non-docref path.
			boolean needToMergeDocRef = false;
			if ("attr_search_criterion".equals(attributeNode.getTagName())) {
				String key = attributeNode.getAttribute("id");
				SearchField field = findFieldBySectionAndLocalName(searchFieldSectionEnum,
						"db_attr_" + key);
				if (field != null) {
					needToMergeDocRef = field
							.getJavaClassForRepresentingFilterValue().getType() == SearchCriterionConfig.Type.DOCUMENTREFERENCE;
				}

				Element displayColumnNode = null;
				Element sortingNode = null;
				Element restrictedAttrNode = null;
				List<Element> elementNodes = XMLDomParser
						.getElementNodes(attributeNode);
				// If an attribute holds several children with the same tag, the last one is the
				// one moved.
				for (Element elem : elementNodes) {
					if ("column_display_criterion".equals(elem.getTagName())) {
						displayColumnNode = elem;
					}
					if ("sorting_criterion".equals(elem.getTagName())) {
						sortingNode = elem;
					}
					if ("res_attr_criterion".equals(elem.getTagName())) {
						restrictedAttrNode = elem;
					}
				}
				// Column display criteria are keyed db_attr_<id> so they can be matched to their
				// field in the merged section.
				if (displayColumnNode != null) {
					readMoveToAnotherSection(fullCriteriaXml, displayColumnNode,
							criteriaSectionToBeMoved, "db_attr_" + key, true);
				}
				if (sortingNode != null) {
					readMoveToAnotherSection(fullCriteriaXml, sortingNode,
							criteriaSectionToBeMoved, null, false);
				}
				if (restrictedAttrNode != null) {
					readRestrictedAttribute(fullCriteriaXml,
							restrictedAttrNode, criteriaSectionToBeMoved,
							"db_attr_" + key);
				}
				// Display, sorting and restricted criteria were already moved, so these readers
				// see only the remaining criteria; both remove the attribute node afterwards.
				if (needToMergeDocRef) {
					readDocRefAttribute(fullCriteriaXml, attributeNode,
							"db_attr_" + key, criteriaSectionToBeMoved);
				} else {
					readNonDocRefAttribute(fullCriteriaXml, attributeNode,
							"db_attr_" + key, criteriaSectionToBeMoved);
				}

			}
		}
		// The legacy attribute section is empty of attribute criteria by now and is removed from
		// the document.
		attrSearchCriteria.getParentNode().removeChild(attrSearchCriteria);

	}

	/**
	 * This method removes the editable from display pref and add it to column display criterion
	 * @param fullCriteriaXml full_search.xml
	 * @param sectionNode attr_search_criteria if reading section is Attributes
	 *            main_search_criteria if reading section is Normal
	 * @param searchFieldSectionEnum Normal or Extended
	 */
	private void removeEditableFromDispPrefs(Document fullCriteriaXml,
			Element sectionNode, SearchFieldSectionEnum searchFieldSectionEnum) {
		
		// Documents newer than version 3 already store editable on the column criteria, so nothing
		// needs moving.
		if(getCurrentSavedSearchVersion(fullCriteriaXml)>3) {
			return;
		}
		
		if (searchFieldSectionEnum == SearchFieldSectionEnum.NORMAL) {
			// Editable flags exist as display preferences only for the main section; the extended
			// section is not touched.
			Element dispPrefSection = (Element) XMLDomParser.getNode(
					fullCriteriaXml, XMLDomParser
					.getXPathExpr("search_criteria/displayPreferences"));
			if (sectionNode.getTagName().equals("attr_search_criteria")) {
				List<Element> attrElemNodeList = XMLDomParser
						.getElementNodes(sectionNode);
				for (Element attributeNode : attrElemNodeList) {
					if ("attr_search_criterion".equals(attributeNode
							.getTagName())) {
						// For each attribute, the preference element named db_attr_<id>_editable
						// is paired with the attribute's own column display criterion.
						String attrId = attributeNode.getAttribute("id");
						Element colDispElem = (Element) XMLDomParser.getNode(
								attributeNode, XMLDomParser
										.getXPathExpr("column_display_criterion"));
						Element dispPrefElem = (Element) XMLDomParser.getNode(
								dispPrefSection, XMLDomParser
										.getXPathExpr("db_attr_" + attrId + "_editable"));

						// The column is editable if either source says "1"; for example
						// editable="0" on the column and text "1" in the preference gives "1". The
						// preference is then removed so it is not written twice.
						if (null != dispPrefElem && null != colDispElem) {
							String colDispEditable = colDispElem.getAttribute("editable");
							String dispPrefEditable = dispPrefElem.getTextContent();
							if ("1".equals(colDispEditable)
									|| "1".equals(dispPrefEditable)) {
								colDispElem.setAttribute("editable", "1");
							} else {
								colDispElem.setAttribute("editable", "0");
							}
							dispPrefSection.removeChild(dispPrefElem);
						}
					}
				}

			} else if (sectionNode.getTagName().equals("main_search_criteria")) {
				// In the main section only column criteria whose keys had legacy editable
				// preferences are reconciled.
				NodeList colDispNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser.getXPathExpr("column_display_criterion"));
				if (null != colDispNodes) {
					for (int i = 0; i < colDispNodes.getLength(); i++) {
						if (colDispNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
							Element colDispElem = (Element) colDispNodes.item(i);
							String key = colDispElem.getAttribute("key");
							Element dispPrefElem = null;
							// These keys match the ones addEditableToDispPrefs writes back, so the
							// flags make a round trip.
							if (key.equals("db_projMgr") || key.equals("db_dueDate")
									|| key.equals("db_status")
									|| key.startsWith("db_role")) {
								dispPrefElem = (Element) XMLDomParser.getNode(
										dispPrefSection, XMLDomParser
												.getXPathExpr(key + "_editable"));
							}
							if (null != dispPrefElem && null != colDispElem) {
								String colDispEditable = colDispElem.getAttribute("editable");
								String dispPrefEditable = dispPrefElem.getTextContent();
								if ("1".equals(colDispEditable)
										|| "1".equals(dispPrefEditable)) {
									colDispElem.setAttribute("editable", "1");
								} else {
									colDispElem.setAttribute("editable", "0");
								}
								dispPrefSection.removeChild(dispPrefElem);
							}
						}

					}
				}
			}
		}
	}

	/**
	 * 
	 * @param fullCriteriaXml
	 *            full_search.xml
	 * @param restrictedAttrNode
	 *            res_attr_criterion node
	 * @param criteriaSectoBeMoved
	 *            attr_search_criteria
	 * @param key
	 *            db_attr_<id>
	 */
	private void readRestrictedAttribute(Document fullCriteriaXml,
			Element restrictedAttrNode, String criteriaSectoBeMoved, String key) {
		// Keyed like the other criteria of this attribute so it can be matched to its field after
		// the move.
		restrictedAttrNode.setAttribute("key", key);

		String datevalString = restrictedAttrNode
				.getAttribute("date_val_string");
		// a date value takes precedence over the plain value string
		String valString = restrictedAttrNode.getAttribute("val_string");
		// A date string takes the place of the plain value string when present; for example
		// val_string="Red" with no date string yields value="Red".
		if (StringUtils.checkForValue(datevalString)) {
			valString = datevalString;
			restrictedAttrNode.removeAttribute("date_val_string");
		}
		restrictedAttrNode.setAttribute("value", valString);
		// The restricted set value id, smart field flag and value string are not part of the
		// unified layout; processAttributeTextCriterion recreates them on write.
		restrictedAttrNode.removeAttribute("rset_val_id");
		restrictedAttrNode.removeAttribute("is_smart_field");
		restrictedAttrNode.removeAttribute("val_string");
		// Renamed to a plain text criterion; processTextSearchCriteria later sets its dropdown
		// flags.
		fullCriteriaXml.renameNode(restrictedAttrNode, null,
				"text_search_criterion");

		appendChildNode(fullCriteriaXml, criteriaSectoBeMoved,
				restrictedAttrNode);
	}

	private boolean isNodeExists(Document fullCriteriaXml, String nodeName) {
		// True when any element with this tag exists anywhere in the document.
		boolean elementExists = false;
		NodeList nodeList = fullCriteriaXml.getElementsByTagName(nodeName);
		if (nodeList.getLength() > 0) {
			elementExists = true;
		}
		return elementExists;
	}

	private void readCategoryAndAttrSequence(Document fullCriteriaXml,
			Element attrSearchCriteria, String criteriaSectionToBeMoved, SearchFieldSectionEnum searchFieldSectionEnum) {
		Element displayPreferences = null;

		// Looks for category_id at any depth in the section and falls back to task_type_id; only
		// the first match is used.
		NodeList categoryId = attrSearchCriteria.getElementsByTagName("category_id");
		if(null==categoryId||categoryId.getLength()==0) {
			categoryId = attrSearchCriteria.getElementsByTagName("task_type_id");
		}
		
		Element categoryIdNode = (Element) categoryId.item(0);

		displayPreferences = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,
				"displayPreferences");
		

		// In the extended section the node is renamed extended_category_id first, so the
		// task_type_id check below no longer matches it; only a main section task_type_id becomes
		// category_id.
		if (categoryIdNode != null) {
			if (attrSearchCriteria.getTagName()
					.equals("extended_attr_search_criteria")) {
				fullCriteriaXml.renameNode(categoryIdNode, null,
						"extended_category_id");
			} 
			if (categoryIdNode.getTagName().equals("task_type_id")) {
				fullCriteriaXml.renameNode(categoryIdNode, null,
						"category_id");
			}
			// Moving the node into displayPreferences detaches it from the attribute section.
			displayPreferences.appendChild(categoryIdNode);
		}
		
		NodeList taskTypeFilterNodeList = attrSearchCriteria.getElementsByTagName("task_type_filter");
		
		if (null != taskTypeFilterNodeList&&taskTypeFilterNodeList.getLength()!=0) {			
			Element taskTypeElem = (Element) taskTypeFilterNodeList.item(0);
			if(null!=taskTypeElem) {
				// The task type filter flag becomes the chkbox_FilterSpecsByTaskType display
				// preference; writeAttributeCategoryId moves it back.
				fullCriteriaXml.renameNode(taskTypeElem, null, "chkbox_FilterSpecsByTaskType");
				displayPreferences.appendChild(taskTypeElem);
			}
		}

		// TreeMap keeps the attributes ordered by their numeric sequence; for example sequences 3
		// for A and 1 for B produce items B then A. Two attributes with the same number keep only
		// the later one.
		Map<Integer, String> attrSequenceMap = new TreeMap<Integer, String>();
        for (Element attributeNode : XMLDomParser.getElementNodes(attrSearchCriteria)) {
			if ("attr_search_criterion".equals(attributeNode
					.getTagName())) {
				
				String key = attributeNode.getAttribute("id");
				// Attributes the config cannot find lose their place in the sequence but their
				// criteria are still moved by readAttributes.
				if(!attributeExists(key)) { continue; } // skip attributes that no longer exist
				String search_screen_sequence = attributeNode
						.getAttribute("search_screen_sequence");
				if (search_screen_sequence == null
						|| search_screen_sequence.trim().isEmpty()) {
					continue;
				}
				// A sequence that is not a whole number throws NumberFormatException out of
				// readAndMergeCriteria.
				attrSequenceMap.put(Integer.parseInt(search_screen_sequence),
						key);
			}
		}
		if (!attrSequenceMap.isEmpty()) {
			moveAttrSequence(fullCriteriaXml, attrSequenceMap, searchFieldSectionEnum);
		}
	}

	private void moveAttrSequence(Document fullCriteriaXml,
			Map<Integer, String> attrSequenceMap, SearchFieldSectionEnum searchFieldSectionEnum) {
		// Normal and extended sections write to differently named sequence elements, so both can
		// live in displayPreferences together.
		Element searchScreenSequence = null;
		if (SearchFieldSectionEnum.NORMAL == searchFieldSectionEnum) {
			searchScreenSequence = fullCriteriaXml.createElement("attr_search_screen_sequence");
		} else if (SearchFieldSectionEnum.EXTENDED == searchFieldSectionEnum) {
			searchScreenSequence = fullCriteriaXml.createElement("extended_attr_search_screen_sequence");
		}
		// Only the order is kept; processAttrUnitTypeAndSequence rebuilds 1-based sequence numbers
		// from the item positions on write.
		for (Map.Entry<Integer, String> entry : attrSequenceMap.entrySet()) {
			Element item = fullCriteriaXml.createElement("item");
			item.setAttribute("id", entry.getValue());
			searchScreenSequence.appendChild(item);
		}
		appendChildNode(fullCriteriaXml, "displayPreferences",
				searchScreenSequence);
	}

	private void readNonDocRefAttribute(Document fullCriteriaXml,
			Element attrNode, String key, String criteriaSectoBeMoved) {
		// Every remaining child is keyed db_attr_<id> and moved, so an attribute may contribute
		// several criteria.
		List<Element> attrElemNodeList = XMLDomParser.getElementNodes(attrNode);
		for (Element attrNonDocRef : attrElemNodeList) {
			attrNonDocRef.setAttribute("key", key);
			appendChildNode(fullCriteriaXml, criteriaSectoBeMoved,
					attrNonDocRef);
		}
		attrNode.getParentNode().removeChild(attrNode);
	}

	private void readDocRefAttribute(Document fullCriteriaXml,
			Element attrNode, String key, String criteriaSectoBeMoved) {
		
		// Each lookup takes the first matching child of the attribute node.
		Element text_search_criterionNode = (Element) XMLDomParser.getNode(attrNode, XMLDomParser.getXPathExpr("text_search_criterion"));
		Element docref_search_criterionNode = (Element) XMLDomParser.getNode(attrNode, XMLDomParser.getXPathExpr("docref_search_criterion"));

		String  displayValue = "";
		// modes: matches (text value), empty (blank display value), select (docref criterion present)
		String mode = "matches";

		boolean hasTextCriterionNode = (null != text_search_criterionNode);
		boolean hasDocRefCriterionNode = (null != docref_search_criterionNode);

		// Modes: select when a docref criterion exists, empty when the text display value is
		// exactly one space, otherwise matches.
		if (hasDocRefCriterionNode) {
			mode = "select";
		} else if (hasTextCriterionNode) {
			displayValue = text_search_criterionNode.getAttribute("display_value");
			if (displayValue.equals(" ")) {
				mode = "empty";
			}
			text_search_criterionNode.setAttribute("mode", mode);
		} 
		
		// Text only: the text criterion itself becomes the docref criterion, with its display
		// value as the value; for example display_value "Spec" gives mode matches and value
		// "Spec".
		if (hasTextCriterionNode && !hasDocRefCriterionNode) {
			text_search_criterionNode.setAttribute("key", key);
			text_search_criterionNode.setAttribute("value", displayValue);
			text_search_criterionNode.removeAttribute("display_value");

			fullCriteriaXml.renameNode(text_search_criterionNode, null, "docref_search_criterion");

			readMoveToAnotherSection(fullCriteriaXml, text_search_criterionNode,
					criteriaSectoBeMoved, null, false);

		} else if (hasTextCriterionNode && hasDocRefCriterionNode) {
			docref_search_criterionNode.setAttribute("key", key);
			docref_search_criterionNode.setAttribute("mode", mode);
			docref_search_criterionNode.setAttribute("value", displayValue);
			docref_search_criterionNode.removeAttribute("display_value");
			
			readMoveToAnotherSection(fullCriteriaXml, docref_search_criterionNode,
					criteriaSectoBeMoved, null, false);
		} 
		attrNode.getParentNode().removeChild(attrNode);
		
	}

	/**
	 * Get the version the search was saved at, read from the root element's 'v' attribute.
	 * @param doc
	 * @return the version of the search it was saved at, 0 when missing or not a number
	 */
	public static int getCurrentSavedSearchVersion(Document doc) {
		// getAttribute returns an empty string for a missing attribute, so an absent 'v' reads as
		// version 0, as does a value such as "x"; "12" reads as 12.
		Element rootElem = doc.getDocumentElement();
		String value = rootElem.getAttribute("v");
		int version = 0;
		if(StringUtils.checkForValue(value)) {
			try {
				version = Integer.parseInt(value);
			} catch(NumberFormatException e) { }
		}
		return version;
	}

	/**
	 * Moves customer, status, project manager and project criteria of an unversioned search from the main
	 * to the extended section and renumbers the sorting criteria.
	 * 
	 * @param doc
	 */
	private void upgradeFormatPre12StyleSearch(Document doc) {
		// only do this for document and task container tab searches
		if (info.getInformationType() == SearchInformationTypeEnum.DOCUMENTS ||
				info.getInformationType() == SearchInformationTypeEnum.TASKS_AND_APPROVALS) {

			// Only the first main section in the document is examined.
			Node mainSearchCriteriaNode = doc.getElementsByTagName("main_search_criteria").item(0);
			if (mainSearchCriteriaNode != null) {
				NodeList mainSearchChildNodes = mainSearchCriteriaNode.getChildNodes();
				if (mainSearchChildNodes != null && mainSearchChildNodes.getLength() > 0) {
					boolean changesMade = false;
					// Created under the root if absent, so moved criteria always have a target.
					Element extendedElement = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(doc,"extended_search_criteria");
					for (int i = 0; i < mainSearchChildNodes.getLength(); i++) {
						Node childNode = mainSearchChildNodes.item(i);
						if (childNode.getNodeType() == Node.ELEMENT_NODE && (childNode.getNodeName().equals("text_search_criterion") || childNode.getNodeName().equals("column_display_criterion") || childNode.getNodeName().equals("sorting_criterion"))) {
							Element childElement = (Element) childNode;
							String key = childElement.getAttribute("key");
							// Customer, status, project manager and projects criteria belonged to
							// the main section before version 12 and now belong to the extended
							// section.
							if (key != null && 
									(key.equals("db_customer") || key.equals("db_customer_sort") ||
											key.equals("db_status") || key.equals("db_status_sort") ||
											key.equals("db_projMgr") || key.equals("db_projMgr_sort") ||
											key.equals("db_projMgrGroup") || key.equals("db_projects"))) {
								
								changesMade = true;
								// Sort criteria of the moved fields are deleted rather than moved.
								if (key.equals("db_customer_sort") || key.equals("db_status_sort") || key.equals("db_projMgr_sort")) {
									// drop the sort criteria of the moved fields
									mainSearchCriteriaNode.removeChild(childElement);
								} else {
									// The legacy projects key is renamed db_name, the key the
									// extended section uses; the write path copies it back to the
									// main section as db_projects.
									if (key.equals("db_projects")) {
										key = "db_name";
										childElement.setAttribute("key", key);
									}
									// move only when the extended section has no such criterion yet, otherwise drop it
									if (XMLDomParser.getNode(doc, XMLDomParser.getXPathExpr("search_criteria/extended_search_criteria/text_search_criterion[@key='"+ key +"']")) == null) {
										extendedElement.appendChild(childElement);
									} else {
										mainSearchCriteriaNode.removeChild(childElement);
									}
								}
							}
							
						}
					}
					
					if (changesMade) {
						// All sorting criteria in the document are renumbered 1..n in order of
						// their old numbers, for example 2, 5 and 7 become 1, 2 and 3, closing
						// gaps left by deleted sort criteria.
						NodeList sortingNodes = doc.getElementsByTagName("sorting_criterion");
						if (sortingNodes != null && sortingNodes.getLength() > 0) {
							SortedMap<Integer, Element> sortMap = new TreeMap<Integer, Element>();
							for (int i = 0; i < sortingNodes.getLength(); i++) {
								Element sortElement = (Element) sortingNodes.item(i);
								// A missing or non-numeric number throws NumberFormatException; an
								// element sharing a number with a later one is replaced in the map
								// and keeps its old number.
								sortMap.put(new Integer(sortElement.getAttribute("number")), sortElement);
							}
							Iterator<Map.Entry<Integer, Element>> iter = sortMap.entrySet().iterator();
							for (int i = 1; iter.hasNext(); i++) {
								Map.Entry<Integer, Element> mapEntry = iter.next();
								Element sortElement = mapEntry.getValue();
								sortElement.setAttribute("number", String.valueOf(i));
							}
						}
					}
				}
			}
		}
	}
	
	private void processTextSearchCriteria(Document fullCriteriaXml, boolean toInternalFormat) {
		// Only text criteria that are direct children of the main or extended section are handled.
		for (Element sectionNode : XMLDomParser.getElementNodes(fullCriteriaXml.getDocumentElement())) {
			
			SearchFieldSectionEnum section = null;
			if (sectionNode.getTagName().equals("main_search_criteria")) {
				section = SearchFieldSectionEnum.NORMAL;
			} else if (sectionNode.getTagName().equals("extended_search_criteria")) {
				section = SearchFieldSectionEnum.EXTENDED;
			}
			if (section != null) {
				List<Element> text_search_criteria = XMLDomParser.getElementNodes(sectionNode);
				for (Element text_search_criterion : text_search_criteria) {
					if (!"text_search_criterion".equals(text_search_criterion.getTagName())) { 
						   continue; 
					}
					String key = text_search_criterion.getAttribute("key");
					if ( key == null) continue;
					// Criteria whose field cannot be resolved are left untouched.
					SearchField field=findFieldBySectionAndLocalName(section, key);
					if(field==null) continue;
					// only text, restricted set and unknown criteria carry the dropdown flags
					if (field.getJavaClassForRepresentingFilterValue() != null && (
							field.getJavaClassForRepresentingFilterValue().getType()==SearchCriterionConfig.Type.TEXT
							|| 
							field.getJavaClassForRepresentingFilterValue().getType()==SearchCriterionConfig.Type.RESTRICTEDSET
							||
							field.getJavaClassForRepresentingFilterValue().getType()==SearchCriterionConfig.Type.UNKNOWN
							)) {
						
						// One walk serves both directions: reading sets isDropdown and merges
						// display_value into value; writing splits them again.
						if (toInternalFormat) {
							readTextSearchCriterionFlags(features, fullCriteriaXml, field, text_search_criterion);						
						} else {
							writeTextSearchCriterionFlags(field, text_search_criterion);
						}
					}
				}
			}
		}
	}
	
	public static void readTextSearchCriterionFlags(SearchFieldFeaturesInfo features, Document fullCriteriaXml, SearchField field, Element text_search_criterion) {
		// Only documents of version 6 or older without an isDropdown flag need the flag derived;
		// newer ones only get the value merge below.
		if (!text_search_criterion.hasAttribute("isDropdown") && getCurrentSavedSearchVersion(fullCriteriaXml) <= 6) {
			String value = text_search_criterion.getAttribute("value");
			// display_value holds what was shown and takes precedence over value for deciding the
			// flag.
			if (text_search_criterion.hasAttribute("display_value")) {
				value = text_search_criterion.getAttribute("display_value");
			}
			boolean isDropdown = false;
			// Status values are dropdown entries when they are one of the ALL_ keywords or an id;
			// a showAll code also marks a dropdown and is turned into a keyword, for example
			// showAll="-2" gives ALL_ACTIVE, and "-1" gives an empty value.
			if (field.getSectionSpecificFieldId().equals("db_status")) {
				if ("ALL_ACTIVE".equals(value) || "ALL_NONACTIVE".equals(value) || "ALL_COMPLETE".equals(value) ||  // status
					IdGenerator.isIDFormat(value)) {
					isDropdown = true;
				}
				if(text_search_criterion.hasAttribute("showAll")) {
					isDropdown = true;
					String showAllSNValue = text_search_criterion.getAttribute("showAll");
					if(showAllSNValue.equals("-1")) {
						value=""; 
					}
					else if(showAllSNValue.equals("-2")) {
						value="ALL_ACTIVE";
					}
					else if(showAllSNValue.equalsIgnoreCase("-3")) {
						value="ALL_NONACTIVE";
					}
					else if(showAllSNValue.equalsIgnoreCase("-4")) {
						value="ALL_COMPLETE";
					}
					text_search_criterion.removeAttribute("showAll");
				}
			} else if (field.getSectionSpecificFieldId().equals("db_has_deliverables")) {
				isDropdown = true;
			} else if (field.getSectionSpecificFieldId().equals("db_taskType")) {
				isDropdown = true;
			} else if(field.getSectionSpecificFieldId().equals("db_taskStatus")) {
				if (IdGenerator.isIDFormat(value)) {
					isDropdown = true;
				}
			} else if(field.getSectionSpecificFieldId().startsWith("db_attr_")&&field.getExternalReferenceId(SearchFieldDatabaseReference.RESTRICTED_SET)!=null) {
				isDropdown=true;
			}

			// When smart names are enabled, a value containing a smart name is treated as free
			// text even if it looked like a dropdown entry.
			if(features.getUseSmartNames()&&SmartNameEncoding.STANDARD.containsSmartName(value)) {
				isDropdown = false;
			}
			
			// Some text criterion store values in quotes, read them out and strip quotes
			if (isDropdown && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			
			// The final value goes into display_value and is then folded into value by
			// mergeValueAndDisplayValue; for example showAll="-2" ends as value="ALL_ACTIVE",
			// isDropdown="true" and no display_value.
			text_search_criterion.setAttribute("display_value", value);
			text_search_criterion.setAttribute("isDropdown", String.valueOf(isDropdown));
		}
		
		mergeValueAndDisplayValue(field, text_search_criterion);
	}
	
	private void writeTextSearchCriterionFlags(SearchField field, Element text_search_criterion) {
		// A missing flag reads as an empty string and therefore as not a dropdown.
		boolean isDropdown = text_search_criterion.getAttribute("isDropdown").equals("true");
		createValueAndDisplayValue(field, text_search_criterion, isDropdown);
	}
	
    public void writeMergeCriteriaSection(Document fullCriteriaXml) {
        try {
        	
                // Logs the unified layout before conversion, when FINE logging is on.
                prettyPrintToLogger(fullCriteriaXml);

                Element rootElem = fullCriteriaXml.getDocumentElement();
                // The document is stamped with the current version, so a later read skips all
                // legacy migrations.
                rootElem.setAttribute("v",Integer.toString(CURRENTVERSION));
                
                // Text criteria are split into display_value and parsed value before status and
                // section handling, so those steps see the parsed value.
                processTextSearchCriteria(fullCriteriaXml, false);
                
                for (Element sectionNode : XMLDomParser.getElementNodes(fullCriteriaXml.getDocumentElement())) {

					if (sectionNode.getTagName().equals("main_search_criteria")) {

                        for (Element criteriaNode : XMLDomParser.getElementNodes(sectionNode)) {
                        	
                        		// Status keywords go back to legacy numeric codes in both showAll
                        		// and value, the reverse of readTextSearchCriterionFlags:
                        		// ALL_ACTIVE to -2, ALL_NONACTIVE to -3, ALL_COMPLETE to -4 and an
                        		// empty value to -1.
                        		if("db_status".equals(criteriaNode.getAttribute("key"))) {
                        			
                        			String value = criteriaNode.getAttribute("value");
                        			if("ALL_ACTIVE".equals(value)) {
                        				criteriaNode.setAttribute("showAll", "-2");
                        				criteriaNode.setAttribute("value", "-2");
                        			} else if ("ALL_NONACTIVE".equals(value)) {
                        				criteriaNode.setAttribute("showAll", "-3");
                        				criteriaNode.setAttribute("value", "-3");
                        			} else if ("ALL_COMPLETE".equals(value)) {
                        				criteriaNode.setAttribute("showAll", "-4");
                        				criteriaNode.setAttribute("value", "-4");
                        			} else if ("".equals(value)) {
                        				criteriaNode.setAttribute("showAll", "-1");
                        				criteriaNode.setAttribute("value", "-1");
                        			}
                        			
                        			
                        		} 
                        	
                        }

                }}
                
                // Options go back into their sections before per-type conversion, so the section
                // option elements are in place when the sections are written.
                moveSpecialOptionsBackToSpecificSections(fullCriteriaXml);

                for (Element sectionNode : XMLDomParser.getElementNodes(fullCriteriaXml.getDocumentElement())) {
                        if (sectionNode.getTagName().equals("main_search_criteria")) {

                                // Per-type conversion runs while all criteria are still in the
                                // main section, before characteristics, inks, deliverables and
                                // attributes are split out.
                                writeMainAndExtendCriteria(sectionNode, fullCriteriaXml, SearchFieldSectionEnum.NORMAL);

                                for (Element criteriaNode : XMLDomParser.getElementNodes(sectionNode)) {
                                        
                                	if (criteriaNode.getTagName().equals("char_search_criterion")) {
                                        	writeCharacteristics(fullCriteriaXml, criteriaNode, false);
                                        } else if (criteriaNode.getTagName().equals("ink_search_criterion")) {
                                        	writeInks(fullCriteriaXml, criteriaNode);
                                        } else if ("db_has_deliverables".equals(criteriaNode.getAttribute("key"))
                                        		|| "db_deliverables".equals(criteriaNode.getAttribute("key"))) {
                                        	// Deliverable criteria move into a deliverables
                                        	// section under the root; text criteria are reduced to
                                        	// value "1".
                                        	writeDeliverables(fullCriteriaXml, criteriaNode);
                                        }
                                }

                                // Attribute criteria leave the main section for
                                // attr_search_criteria; editable flags for the remaining main
                                // columns are then written to displayPreferences.
                                writeAttributes(sectionNode, fullCriteriaXml, SearchFieldSectionEnum.NORMAL, "attr_search_criteria");
                               
                                addEditableToDispPrefs(fullCriteriaXml,sectionNode,SearchFieldSectionEnum.NORMAL);
                                
                        } else if (sectionNode.getTagName().equals("extended_search_criteria")) {           

                                writeMainAndExtendCriteria(sectionNode, fullCriteriaXml, SearchFieldSectionEnum.EXTENDED);
                                
                                for (Element extendedCriteriaNode : XMLDomParser.getElementNodes(sectionNode)) {
                                        if (extendedCriteriaNode.getTagName().equals("char_search_criterion")) {
                                                writeCharacteristics(fullCriteriaXml, extendedCriteriaNode, true);
                                        }
                                }

                                // The extended section gets the same attribute split; editable
                                // preferences are written only for the main section.
                                writeAttributes(sectionNode, fullCriteriaXml, SearchFieldSectionEnum.EXTENDED, "extended_attr_search_criteria");
                                
                        }
                }
                
                Element cascadingAttributeTrees = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser.getXPathExpr("search_criteria/displayPreferences/cascading_attribute_trees"));
                if (cascadingAttributeTrees != null) {
	                // A tree list without a version is marked as version 3, the layout
	                // migrateCascadingAttributeTreesXmlFormat produces on read.
	                if(!cascadingAttributeTrees.hasAttribute("version")) {
	                	cascadingAttributeTrees.setAttribute("version", "3");
	                }
                }
                
                // keyword view: restore the keyword search section
                Element keywordDisplayPreference = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser.getXPathExpr("search_criteria/displayPreferences/view_KeywordSearch"));
                // Mirrors the read path: a keyword search drops all display preferences and moves
                // the first main db_keyword criterion back into its own section.
                if (keywordDisplayPreference != null && "1".equals(keywordDisplayPreference.getTextContent())) {
                	// move db_keyword back into its own section
                	Element displayPreferences = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser.getXPathExpr("search_criteria/displayPreferences"));
                	if (displayPreferences != null) {
                		displayPreferences.getParentNode().removeChild(displayPreferences);
                	}

                	Element keywordSearchSection = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,"keyword_search_criteria");

                	Element keywordCriterion=(Element) XMLDomParser.getNode(fullCriteriaXml,XMLDomParser.getXPathExpr("search_criteria/main_search_criteria/text_search_criterion[@key='db_keyword']"));
                	if(null!=keywordCriterion) {
                		keywordSearchSection.appendChild(keywordCriterion);
                	}
                }

                // copy the extended db_name criterion back into the main section as db_projects
                Element projNameCriterion = (Element) XMLDomParser.getNode(fullCriteriaXml,XMLDomParser.getXPathExpr("search_criteria/extended_search_criteria/text_search_criterion[@key='db_name']"));
    			if(projNameCriterion!=null) {
    				Element mainsection = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,"main_search_criteria");
    				// A deep copy keyed db_projects goes to the main section while the extended
    				// db_name criterion stays, so both legacy locations carry the projects
    				// criterion.
    				Element projNameCriterionClone = (Element)projNameCriterion.cloneNode(true);
    				projNameCriterionClone.setAttribute("key","db_projects");
    				mainsection.appendChild(projNameCriterionClone);
    			}
                
                prettyPrintToLogger(fullCriteriaXml);
        } catch (Exception e) {
                log.log(Level.SEVERE,"An error occured in SearchXmlReadWriteUtil while trying to write the Search xml!",e);
                // Any failure is logged and rethrown as a remote exception with the
                // unknown-exception tag, so a partly converted document is never returned
                // silently.
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,"An error occured in SearchXmlReadWriteUtil while trying to write the Search xml!",e);
        }
    }

	private void writeAttributeCategoryId(Document fullCriteriaXml,
			Element attrSearchRootNode,SearchFieldSectionEnum searchFieldSectionEnum) {
		
		// Normal and extended category ids come from differently named display preferences, the
		// names readCategoryAndAttrSequence gave them.
		String xpathOfCategoryId = null;
		if (searchFieldSectionEnum == SearchFieldSectionEnum.NORMAL) {
			xpathOfCategoryId = "search_criteria/displayPreferences/category_id";
		} else if (searchFieldSectionEnum == SearchFieldSectionEnum.EXTENDED) {
			xpathOfCategoryId = "search_criteria/displayPreferences/extended_category_id";
		}
		String filterByTaskTypeXPath = "search_criteria/displayPreferences/chkbox_FilterSpecsByTaskType";
		Element taskTypeFilterElem = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser
				.getXPathExpr(filterByTaskTypeXPath));
		
		// Only the main section of a tasks search writes its category as task_type_id.
		boolean isSpecifications = searchFieldSectionEnum==SearchFieldSectionEnum.NORMAL &&
				info.getInformationType() == SearchInformationTypeEnum.TASKS_AND_APPROVALS;
		
		// The task type filter flag moves into whichever attribute section is written first; a
		// second call finds it gone.
		if (null != taskTypeFilterElem) {
			fullCriteriaXml.renameNode(taskTypeFilterElem, null, "task_type_filter");
			attrSearchRootNode.appendChild(taskTypeFilterElem);
		}
		
		if (xpathOfCategoryId != null) {
			Element categoryId = (Element) XMLDomParser.getNode(
					fullCriteriaXml, XMLDomParser
							.getXPathExpr(xpathOfCategoryId));
			if (categoryId != null) {
				
				if(isSpecifications) {
					fullCriteriaXml.renameNode(categoryId, null, "task_type_id");
				}
				attrSearchRootNode.appendChild(categoryId);
				
				// The extended id is renamed after being appended, so both sections end up with a
				// category_id element under their own attribute root.
				if (searchFieldSectionEnum == SearchFieldSectionEnum.EXTENDED) {
					fullCriteriaXml.renameNode(categoryId, null, "category_id");
				}
			}
		} 
	}

	private void writeAttributes(Element criteriaNode, Document fullCriteriaXml, SearchFieldSectionEnum searchFieldSectionEnum, String attrSearchRootName) throws Exception {
		// Reuses an attribute section left in the document, or creates it under the root.
		Element attrSearchRootNode =  SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,attrSearchRootName);

		writeAttributeCategoryId(fullCriteriaXml, attrSearchRootNode,searchFieldSectionEnum);

		for (Element element : XMLDomParser.getElementNodes(criteriaNode)) {
			// Every criterion keyed db_attr_ leaves the criteria section; sorting keys lose every
			// "_sort", for example db_attr_5_sort becomes db_attr_5.
			if (element.getAttribute("key").startsWith("db_attr_")) {
				if (element.getTagName().equals(
						"sorting_criterion")) {
					element.setAttribute("key", element
							.getAttribute("key").replaceAll("_sort",
									""));
				}
				attrSearchRootNode.appendChild(element);
			}
		}
		
		List<Element> elementNodes = XMLDomParser
				.getElementNodes(attrSearchRootNode);
		
		// Column display criteria are processed first so the attr_search_criterion wrappers are
		// created in column order.
		for (Element element : elementNodes) {
			
			String attrKey = element.getAttribute("key");
			if (attrKey.trim().length() != 0) {
				if (element.getTagName().equals("column_display_criterion")) {
					processWriteAttributes(fullCriteriaXml,
							searchFieldSectionEnum, attrKey,
							attrSearchRootNode, element);
				}
				
			}
		}
		
		// re-read the children, the display criteria have been moved into their attribute nodes
		for (Element element : XMLDomParser.getElementNodes(attrSearchRootNode)) {
			
			String attrKey = element.getAttribute("key");
			// Re-read the children, since column criteria now sit inside their wrappers; wrappers
			// have no key attribute and are skipped, leaving only unprocessed criteria.
			if (attrKey.trim().length() != 0) {
				processWriteAttributes(fullCriteriaXml, searchFieldSectionEnum,
						attrKey, attrSearchRootNode, element);
			}
		}

		// Runs once all wrappers exist, so every attribute gets a unit and a sequence.
		processAttrUnitTypeAndSequence(fullCriteriaXml, attrSearchRootNode,searchFieldSectionEnum);
		
		// Must follow processWriteAttributes, since the editable flags are read from column
		// criteria nested in the wrappers.
		addEditableToDispPrefs(fullCriteriaXml,attrSearchRootNode,searchFieldSectionEnum);
		
	}

	private void addEditableToDispPrefs(Document fullCriteriaXml, Element sectionNode, SearchFieldSectionEnum searchFieldSectionEnum) {
		// Editable preferences exist only for the main section, matching
		// removeEditableFromDispPrefs on read.
		if (searchFieldSectionEnum == SearchFieldSectionEnum.NORMAL) {
			Element dispPrefSection = (Element) XMLDomParser.getNode(fullCriteriaXml,
					XMLDomParser.getXPathExpr("search_criteria/displayPreferences"));
			if (sectionNode.getTagName().equals("attr_search_criteria")) {

				List<Element> attrElemNodeList = XMLDomParser.getElementNodes(sectionNode);
				for (Element attributeNode : attrElemNodeList) {
					if ("attr_search_criterion".equals(attributeNode.getTagName())) {
						String attrId = attributeNode.getAttribute("id");
						Element colDispElem = (Element) XMLDomParser.getNode(attributeNode,
								XMLDomParser.getXPathExpr("column_display_criterion"));
						
						if (null != colDispElem) {
							String editable = colDispElem.getAttribute("editable");
							// Each attribute column yields a db_attr_<id>_editable preference
							// holding the column's editable value as text.
							Element elem = fullCriteriaXml.createElement("db_attr_" + attrId + "_editable");
							elem.setAttribute("id", attrId);
							elem.setTextContent(editable);
							dispPrefSection.appendChild(elem);
						}
					}
				}
			} else if (sectionNode.getTagName().equals("main_search_criteria")) {
				NodeList colDispNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser.getXPathExpr("column_display_criterion"));
				if (null != colDispNodes) {

					for (int i = 0; i < colDispNodes.getLength(); i++) {
						if (colDispNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
							Element colDispNode = (Element) colDispNodes.item(i);
							String key = colDispNode.getAttribute("key");
							String editable = colDispNode.getAttribute("editable");
							
							// Only these keys get editable preferences; a role key also records
							// the part after db_role as id, for example db_roleAB gives id AB.
							if (key.equals("db_projMgr") || key.equals("db_dueDate") 
									|| key.equals("db_status") || key.startsWith("db_role")) {
								Element elem = fullCriteriaXml.createElement(key + "_editable");
								if (key.startsWith("db_role")) {
									elem.setAttribute("id", key.substring("db_role".length()));
								}
								elem.setTextContent(editable);
								dispPrefSection.appendChild(elem);
							}
						}
					}

				}
			}
		}
	}

	private void processWriteAttributes(Document fullCriteriaXml,
			SearchFieldSectionEnum searchFieldSectionEnum, String attrKey,
			Element attrSearchRootNode, Element attributeNode) {
		
		// Every "db_attr_" is stripped from the key, so db_attr_5 gives id 5.
		String id = attrKey.replaceAll("db_attr_", "");
		SearchField searchField = findFieldBySectionAndLocalName(searchFieldSectionEnum, attrKey);
		Attribute attribute = info.getConfigApi().getAttribute(id);
		
		boolean isRSET_Attribute = false;

		// Criteria whose field and attribute are both unknown are dropped from the output.
		if(searchField==null&&attribute==null) {
			attributeNode.getParentNode().removeChild(attributeNode);
		}

		if (searchField != null && attribute != null) {
			List<Node> attrSearchNodes = new XMLDomParser().getNodesByName(attrSearchRootNode, "attr_search_criterion");
			// One wrapper per attribute id: an existing one is reused, so several criteria of the
			// same attribute end up under one wrapper.
			Element attr_search_criterion = isListContainsNode(attrSearchNodes, id, "id");
			
			if (attr_search_criterion == null) {
				attr_search_criterion = fullCriteriaXml.createElement("attr_search_criterion");
				attrSearchRootNode.appendChild(attr_search_criterion);
			}

			String restrictedSetId = attribute.getRestrictedSetID();
			
			// A non-empty restricted set id marks the attribute as restricted and is written on
			// the wrapper.
			if(restrictedSetId!=null&&!restrictedSetId.isEmpty()) {
				isRSET_Attribute=true;
			}
			
			attr_search_criterion.setAttribute("id", id);
			attr_search_criterion.setAttribute("name", attribute.getName());
			
			if(isRSET_Attribute) {
				attr_search_criterion.setAttribute("restricted_set_id", restrictedSetId);
			}
			
			if (attributeNode.getTagName().equals("sorting_criterion")) {
				processAttributeSortingCriterion(attributeNode);
			}

			if (attributeNode.getTagName().equals("column_display_criterion")) {
				processAttributeDisplayCriterion(attributeNode,id);
			}

			if (attributeNode.getTagName().equals("text_search_criterion")) {
				processAttributeTextCriterion(fullCriteriaXml, attributeNode,attribute.getName(),isRSET_Attribute, restrictedSetId);
			}

			if (attributeNode.getTagName().equals("int_search_criterion")
					|| attributeNode.getTagName().equals("float_search_criterion")) {
				processIntFloatAttributeCriterion(attributeNode,attribute.getName());
			}


			// Docref criteria are rebuilt into legacy text and docref pairs; every other criterion
			// is moved into the wrapper as it is.
			if (attributeNode.getTagName().equals("docref_search_criterion")) {
				processAttributeDocRefCriterion(fullCriteriaXml, attributeNode,
						attr_search_criterion, searchField,attribute.getName());
			} else {
				attr_search_criterion.appendChild(attributeNode);
			}

		} 

	}

	private void processAttrUnitTypeAndSequence(Document fullCriteriaXml,
			Element attrSearchRootNode, SearchFieldSectionEnum searchFieldSectionEnum) {
		
		// Collects the wrappers created for this section's attribute root.
		List<Node> attrSearchNodes = new XMLDomParser()
		.getNodesByName(attrSearchRootNode,
				"attr_search_criterion");

		List<String> searchSequenceValueHolder = loadAttrSearchSequenceList(fullCriteriaXml,searchFieldSectionEnum);
		
		// The copy tracks sequence ids still lacking a wrapper; the original list keeps the
		// positions.
		List<String> searchSequenceValueHolderCopy = new ArrayList<String>(searchSequenceValueHolder);
		
		for(Node attributeNodeItem:attrSearchNodes){
			Element attributeNode=(Element)attributeNodeItem;
			String id = attributeNode.getAttribute("id");

			String attrKey = "db_attr_" + id;
			String unit = getUnitTypeForAttribute(searchFieldSectionEnum, attrKey, attributeNode);
			attributeNode.setAttribute("unit", unit);
			
			// The sequence is the 1-based position of the id in the saved order; for example with
			// order [7, 3, 9] attribute 3 gets 2.
			if(!searchSequenceValueHolder.isEmpty() && searchSequenceValueHolder.contains(id)) {
				int searchScreenSequence = searchSequenceValueHolder.indexOf(id) + 1;
				attributeNode.setAttribute("search_screen_sequence", String.valueOf(searchScreenSequence));
				// Removes the first occurrence of the id from the copy, so each wrapper accounts
				// for one entry.
				searchSequenceValueHolderCopy.remove(searchSequenceValueHolderCopy.indexOf(id));
			}
		}
		
		// attributes in the search screen sequence that have no attribute search criterion yet
		for (String attrId : searchSequenceValueHolderCopy) {
			// Sequence ids without a wrapper still get an empty wrapper with name, unit and
			// sequence so the legacy screen order is kept; in the example above attribute 7 gets a
			// new wrapper with sequence 1, appended at the end.
			Attribute attribute = info.getConfigApi().getAttribute(attrId);
			if(null!=attribute) {
				Element attrSearchCriterion = fullCriteriaXml.createElement("attr_search_criterion");
				attrSearchCriterion.setAttribute("id", attrId);
				attrSearchCriterion.setAttribute("name", attribute.getName());
				
				String attrKey = "db_attr_" + attrId;
				String unit = getUnitTypeForAttribute(searchFieldSectionEnum, attrKey, attrSearchCriterion);
				attrSearchCriterion.setAttribute("unit", unit);
				
				if(!searchSequenceValueHolderCopy.isEmpty() && searchSequenceValueHolderCopy.contains(attrId)) {
					int searchScreenSequence = searchSequenceValueHolder.indexOf(attrId) + 1;
					attrSearchCriterion.setAttribute("search_screen_sequence", String.valueOf(searchScreenSequence));
					attrSearchRootNode.appendChild(attrSearchCriterion);
				}
			}
		}

	}

	
	/**
	 * Reads the ids of this section's sequence element in order, then removes the element so it is
	 * not written back into displayPreferences; returns an empty list when there is none.
	 */
	private List<String> loadAttrSearchSequenceList(Document fullCriteriaXml, SearchFieldSectionEnum searchFieldSectionEnum) {
		String searchSequenceRootNodeName = null;
		List<String> searchSequenceValueHolder = new ArrayList<String>();
		if (SearchFieldSectionEnum.NORMAL == searchFieldSectionEnum) {
			searchSequenceRootNodeName = "attr_search_screen_sequence";
		} else if (SearchFieldSectionEnum.EXTENDED == searchFieldSectionEnum) {
			searchSequenceRootNodeName = "extended_attr_search_screen_sequence";
		}

		if (isNodeExists(fullCriteriaXml, searchSequenceRootNodeName)) {
			Element searchSequenceRootNode = (Element) fullCriteriaXml
					.getElementsByTagName(searchSequenceRootNodeName).item(0);
			
				for (Element item : XMLDomParser.getElementNodes(searchSequenceRootNode)) {
					String attrId = item.getAttribute("id");
					searchSequenceValueHolder.add(attrId);
				}
			
			searchSequenceRootNode.getParentNode().removeChild(
					searchSequenceRootNode);
		}
		return searchSequenceValueHolder;
	}

	private void processIntFloatAttributeCriterion(Element attributeNode,String name) {
		// Numeric criteria are identified by the wrapper's attribute name instead of a key in the
		// legacy layout.
		attributeNode.removeAttribute("key");
		attributeNode.setAttribute("name", name);
	}
	
	private void processAttributeSortingCriterion(Element attributeNode) {
		// Restores the _sort suffix stripped in writeAttributes, for example db_attr_5 becomes
		// db_attr_5_sort, and sets value "1".
		attributeNode.setAttribute("key", attributeNode.getAttribute("key")
				+ "_sort");
		attributeNode.setAttribute("value", "1");
	}

	private void processAttributeDisplayCriterion(Element attributeNode,String key) {
		// The column key becomes the bare attribute id rather than db_attr_<id>.
		attributeNode.setAttribute("key",key);
	}

	private void processAttributeTextCriterion(Document fullCriteriaXml,
			Element attributeNode, String key,boolean isRSET_Attribute, String restrictedSetId) {
		
		// Restricted set criteria go back to res_attr_criterion with val_string, the reverse of
		// readRestrictedAttribute; the key parameter carries the attribute name.
		if (isRSET_Attribute) {
			String value = attributeNode.getAttribute("value");
			attributeNode.removeAttribute("display_value");
			attributeNode.removeAttribute("value");
			
			// Only criteria without a query are treated as dropdown selections and get a
			// restricted set value id.
			boolean dropdown = !StringUtils.checkForValue(attributeNode.getAttribute("query"));
			if (dropdown) {
				RestrictedSet rset = info.getConfigApi().getRestrictedSetById(restrictedSetId);
				if (rset != null) {
					String rsetvalid = "";
					Vector<RestrictedSetValue> valuesList = rset.getValuesList();
					// The id of the restricted set value whose string equals the criterion value
					// is kept; if several match, the last one wins, and no match leaves an empty
					// id.
					for (RestrictedSetValue restrictedSetValue : valuesList) {
						if (value.equals(restrictedSetValue.getValueAsString())) {
							rsetvalid = restrictedSetValue.getObjectID();
						}
					}
					attributeNode.setAttribute("rset_val_id", rsetvalid);
					
				} else {
					attributeNode.setAttribute("rset_val_id", "");
				}
				
			} else {
				attributeNode.setAttribute("rset_val_id", "");
			}
			
			attributeNode.setAttribute("val_string", value);
			fullCriteriaXml.renameNode(attributeNode, null, "res_attr_criterion");
			
		} else {
			// Non-restricted text criteria are keyed by the attribute name, and the name attribute
			// is removed.
			attributeNode.removeAttribute("name");
			attributeNode.setAttribute("key", key);
		}
	}

	private void processAttributeDocRefCriterion(Document fullCriteriaXml,
			Element attributeNode, Element attr_search_criterion,SearchField searchField,String key) {
		// The legacy layout needs a text criterion keyed by attribute name alongside or instead of
		// the docref criterion.
		Element text_search_criterion = fullCriteriaXml.createElement("text_search_criterion");
		text_search_criterion.setAttribute("key", attr_search_criterion.getAttribute("name"));
		text_search_criterion.setAttribute("is_smart_field", "0");
		if (attributeNode.hasAttribute("mode")) {
			// Select mode: the text criterion holds the attribute id with the _docverid suffix,
			// and the docref criterion stays inside the wrapper keyed by name.
			if (attributeNode.getAttribute("mode").equals("select")) {
				text_search_criterion.setAttribute("display_value", attr_search_criterion.getAttribute("id"));
				text_search_criterion.setAttribute("value", attr_search_criterion.getAttribute("id"));
				text_search_criterion.setAttribute("suffix", "_docverid");

				attributeNode.setAttribute("key", attr_search_criterion.getAttribute("name"));
				attributeNode.removeAttribute("mode");
				attributeNode.removeAttribute("name");
				attr_search_criterion.appendChild(attributeNode);

			} else if (attributeNode.getAttribute("mode").equals("empty")) {
				text_search_criterion.setAttribute("display_value"," ");
				text_search_criterion.setAttribute("value", " ");
				
				attributeNode.getParentNode().removeChild(attributeNode);
			} else {
				// Matches mode wraps the text in asterisks, for example "Spec" becomes "*Spec*",
				// while the display value stays "Spec".
				text_search_criterion.setAttribute("display_value", attributeNode.getAttribute("value"));
				text_search_criterion.setAttribute("value", "*" + attributeNode.getAttribute("value") + "*");
				
				attributeNode.getParentNode().removeChild(attributeNode);
			}

			// Only criteria with a mode get the text criterion added.
			attr_search_criterion.appendChild(text_search_criterion);
		}

	}

	private Element isListContainsNode(List<Node> list, String nodeAttrId, String attributeKeyName) {
		// Returns the first attr_search_criterion, compared by tag case-insensitively, whose given
		// attribute equals the id, or null.
		for (int i = 0; i < list.size(); i++) {
			Element element = (Element) list.get(i);
			if ("attr_search_criterion".equalsIgnoreCase(element.getTagName())) {
				if (nodeAttrId.equals(element.getAttribute(attributeKeyName))) {
					return element;
				}
			}
		}
		return null;
	}

	private void writeMainAndExtendCriteria(Element sectionNode, Document fullCriteriaXml,SearchFieldSectionEnum searchFieldSectionEnum) {
		
		Map<String,Group> additionCriteriaInfo = new HashMap<String,Group>();
		Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys = 
                new HashMap<SearchCriterionConfig.Type, Set<String>>();
        // Groups keys by filter type as on read, and also records the role of each role-linked
        // field for the user and group writer.
        NodeList searchCriteriaNodes = sectionNode.getChildNodes();
        for (int i = 0; i < searchCriteriaNodes.getLength(); i++) {
            String xmlKey = null;
            SearchField field=null;
            Node criteriaNode = searchCriteriaNodes.item(i);
            if (criteriaNode.getNodeType() == Node.ELEMENT_NODE) {
                xmlKey = ((Element) criteriaNode).getAttribute("key");
            }
            if (null != xmlKey) {
            	 // Group keys resolve under the key before the first "Group", as on read.
            	 if (xmlKey.endsWith("Group")) {
            		 field = findFieldBySectionAndLocalName(searchFieldSectionEnum, xmlKey.substring(0, xmlKey.indexOf("Group")));
                } else {
                	field = findFieldBySectionAndLocalName(searchFieldSectionEnum, xmlKey);
                }
             	if(null!=field) {
             		SearchCriterionConfig criterionConfig = field.
                    		getJavaClassForRepresentingFilterValue();
             		if(null != criterionConfig) {
             			SearchCriterionConfig.Type criterionType = field.getJavaClassForRepresentingFilterValue().getType();
             			if (!criterionXMLKeys.containsKey(criterionType)) {
             				criterionXMLKeys.put(criterionType, new HashSet<String>());
             			}
             			criterionXMLKeys.get(criterionType).add(xmlKey);
             		}
             		
             		// Roles that the config cannot find are left out, so their criteria get no
             		// role attributes.
             		String roleId=field.getExternalReferenceId(SearchFieldDatabaseReference.ROLE);
                	if(roleId!=null) {
                		Group role = this.info.getConfigApi().getRole(roleId);
                		if(null!= role) {
                			additionCriteriaInfo.put(xmlKey,role);
                		}
                	}
             	}
            }
        }
		writeUserORMeCriterion(criterionXMLKeys, sectionNode, searchFieldSectionEnum);
		writeUserORMeORGroupCriterion(criterionXMLKeys, sectionNode, searchFieldSectionEnum,additionCriteriaInfo);
		writeRevisionCriterion(criterionXMLKeys, sectionNode,fullCriteriaXml);
		writeDateCriterion(criterionXMLKeys, sectionNode,fullCriteriaXml);
		// The approval status conversion runs whatever criterion types the section holds.
		writeApprovalStatusCriterion(criterionXMLKeys, sectionNode,fullCriteriaXml);
	}

	private void writeCharacteristics(Document fullCriteriaXml,
			Element characteristicsNode, boolean isExtended) {
		// Reverses readCharacteristics: back to a legacy section under the root, with the name and
		// key added for the unified layout removed.
		if (isExtended) {
			fullCriteriaXml.renameNode(characteristicsNode, null,
					"extended_char_search_criteria");
		} else {
			fullCriteriaXml.renameNode(characteristicsNode, null,
					"char_search_criteria");
		}
		characteristicsNode.removeAttribute("name");
		characteristicsNode.removeAttribute("key");
		fullCriteriaXml.getDocumentElement().appendChild(characteristicsNode);
	}

	
	private void writeInks(Document fullCriteriaXml,
			Element inkCriteriaNode) {
		
		inkCriteriaNode.removeAttribute("key");			
		fullCriteriaXml.renameNode( 
				inkCriteriaNode, null, "ink_search_criteria");
		
		// The ink_search_mode attribute set on read decides which legacy layout is rebuilt.
		String inkSearchModeVal = inkCriteriaNode.getAttribute("ink_search_mode");
		/*
		 * CMYK only mode is written as a CMYKOnly text criterion; custom inks are written
		 * as text criteria with the value inkName__inkGroup__inkType ('*' for any).
		 */
		if(StringUtils.checkForValue(inkSearchModeVal)&&InkSearchCriterion.INKSEARCHMODE.CMYKONLY.toString().equals(inkSearchModeVal)) {
			// CMYK-only mode is written back as the CMYKOnly text criterion with value "1", the
			// marker readInks looks for.
			Element cmykOnlyCriterionNode = inkCriteriaNode.getOwnerDocument().createElement("text_search_criterion");
			cmykOnlyCriterionNode.setAttribute("key", "CMYKOnly");
			cmykOnlyCriterionNode.setAttribute("value", "1");
			inkCriteriaNode.appendChild(cmykOnlyCriterionNode);
		} else {
			
			String inkTextCriterionXpath = "text_search_criterion[@key='ink']";
			NodeList inkTextCriterionNodes= XMLDomParser.getNodes(inkCriteriaNode, XMLDomParser.getXPathExpr(inkTextCriterionXpath));
			for(int i=0;i<inkTextCriterionNodes.getLength();i++) {
				Element inkTextCriterionNode = (Element)inkTextCriterionNodes.item(i);
				String inkName = inkTextCriterionNode.getAttribute("inkName");
				String inkGroup = inkTextCriterionNode.getAttribute("inkGroup"); 
				String inkType = inkTextCriterionNode.getAttribute("inkType");
				// Packs the separate attributes back into one value, the reverse of
				// transformCustomInkCriterionFromLegacyFormat.
				String legacyInkCritVal = encodeCustomInkIntoLegacyModel(inkName,inkGroup,inkType);
				inkTextCriterionNode.setAttribute("value", legacyInkCritVal);
				inkTextCriterionNode.removeAttribute("inkName");
				inkTextCriterionNode.removeAttribute("inkGroup");
				inkTextCriterionNode.removeAttribute("inkType");
			}
			String inkIntCriterionXpath = "int_search_criterion";
			NodeList inkIntCriterionNodes= XMLDomParser.getNodes(inkCriteriaNode, XMLDomParser.getXPathExpr(inkIntCriterionXpath));
			for(int i=0;i<inkIntCriterionNodes.getLength();i++) {
				Element inkIntCriterionNode = (Element)inkIntCriterionNodes.item(i);
				// Numeric ink criteria use a units attribute set to NUMBER in the legacy layout.
				inkIntCriterionNode.removeAttribute("unit");
				inkIntCriterionNode.setAttribute("units", "NUMBER");
			}
		}
		inkCriteriaNode.removeAttribute("ink_search_mode");
		inkCriteriaNode.removeAttribute("key");		
		// The ink section is appended under the root, leaving the main section.
		fullCriteriaXml.getDocumentElement().appendChild(inkCriteriaNode);
	}

	private String encodeCustomInkIntoLegacyModel(String inkName, String inkGroup, String inkType) {
		// Any or a missing group or type is written as "*", so inkName Cyan with Any group and
		// type Spot gives "Cyan__*__Spot".
		if(inkGroup==null||InkSearchCriterion.INKGROUP.Any.toString().equals(inkGroup)) {
			inkGroup="*";
		} 
		if(inkType==null||InkSearchCriterion.INKTYPE.Any.toString().equals(inkType)) {
			inkType="*";
		}
		return inkName+"__"+inkGroup+"__"+inkType;
 	}

	private void writeDeliverables(Document fullCriteriaXml,
			Element deliverableCriteriaNode) throws ParserConfigurationException {
		// The deliverables section is created under the root on first use and reused for later
		// criteria.
		Node deliverablesRootNode = XMLDomParser.getNode(fullCriteriaXml
				.getDocumentElement(), XMLDomParser
				.getXPathExpr("deliverables"));
		if (deliverablesRootNode == null) {
			deliverablesRootNode = fullCriteriaXml
					.createElement("deliverables");
			fullCriteriaXml.getDocumentElement().appendChild(
					deliverablesRootNode);
		}
		
		// Text deliverable criteria lose their unified attributes and are written with value "1".
		if (deliverableCriteriaNode.getNodeName().equals("text_search_criterion")) {
			deliverableCriteriaNode.removeAttribute("isDropdown");
			deliverableCriteriaNode.removeAttribute("display");
			deliverableCriteriaNode.removeAttribute("name");
			deliverableCriteriaNode.removeAttribute("display_value");
			deliverableCriteriaNode.setAttribute("value", "1");
		}
		
		deliverablesRootNode.appendChild(deliverableCriteriaNode);

	}

	private String getUnitTypeForAttribute(
			SearchFieldSectionEnum searchFieldSectionEnum, String attrKey,
			Element attributeNode) {
		// Returns an empty string when the field or attribute cannot be found.
		String unitType = "";

		SearchField searchFieldInfo = findFieldBySectionAndLocalName(
				searchFieldSectionEnum, attrKey);
		Attribute attribute = info.getConfigApi().getAttribute(
				attrKey.replaceAll("db_attr_", ""));
		if(searchFieldInfo != null && attribute != null) {
			AttributeUnit attributeUnit = info.getConfigApi()
					.getAttributeUnitById(attribute.getUnitTypeID());			
			
						
			// Date attributes always use DATETIME, whatever their unit.
			if (searchFieldInfo.getJavaClassForRepresentingFilterValue().getType() == SearchCriterionConfig.Type.DATE) {
				unitType = "DATETIME";
				return unitType;
			}

			// Numeric attributes take the unit of their first int or float criterion, and a
			// conversion whose from name equals that unit sets the factor attribute; if several
			// match, the last factor wins.
			if (searchFieldInfo.getJavaClassForRepresentingFilterValue().getType() == SearchCriterionConfig.Type.FLOAT
					|| searchFieldInfo.getJavaClassForRepresentingFilterValue().getType() == SearchCriterionConfig.Type.INT) {
				List<Element> attributeSubNodes = XMLDomParser
						.getElementNodes(attributeNode);
				for (Element attributeSubNode : attributeSubNodes) {

					if (attributeSubNode.getTagName().equals("float_search_criterion")
							|| attributeSubNode.getTagName().equals("int_search_criterion")) {
						unitType = attributeSubNode.getAttribute("unit");
						for (int i = 0; i < attributeUnit.getConversionList().size(); i++) {
							Conversion conversion = attributeUnit
									.getConversionList().get(i);
							if (conversion.getFromName().equals(unitType)) {
								double factor = conversion.getFactor();
								attributeNode.setAttribute("factor", ""
										+ factor);
							}
						}
						break;
					}

				}
				// Without a criterion unit, the first conversion supplies the factor only when it
				// is the metric conversion; the unit returned stays empty.
				if (unitType.isEmpty()) {
					if (attributeUnit.getConversionList().size() >= 1) {
						Conversion conversion = attributeUnit
						.getConversionList().get(0);
						if (conversion.getFromName().equals(attributeUnit.getMetricConversionId())) {
							double factor = conversion.getFactor();
							attributeNode.setAttribute("factor", "" + factor);
							return unitType;
						}
					}
				}
				return unitType;
			}

			// Restricted set attributes use a known unit name, otherwise the field's user metric
			// unit with factor 1.
			if (searchFieldInfo.getJavaClassForRepresentingFilterValue().getType() == SearchCriterionConfig.Type.RESTRICTEDSET) {
				String unitName = attributeUnit.getName();
				unitType = formatKnownUnitTypes(unitName);
				if (!unitType.isEmpty()) {
					return unitType;
				} else {
					SearchFieldUnit searchFieldUnit = searchFieldInfo.getUnits();
					if(null!=searchFieldUnit) {
						unitType = searchFieldUnit
								.getUnit(SearchFieldUnit.UseLocation.UNIT_USER_METRIC);
						if (null != unitType) {
							attributeNode.setAttribute("factor", "1");
							return unitType;
						}
					}
				} 
				

			} else {
				// All other types take a known unit name or none.
				String unitName = attributeUnit.getName();
				unitType = formatKnownUnitTypes(unitName);
				if (!unitType.isEmpty()) {
					return unitType;
				} 
				
			}
	}
	return unitType;
	}

	private String formatKnownUnitTypes(String unitName) {
		// Maps unit names case-insensitively to legacy unit strings; for example Integer gives
		// NUMBER, richtext gives RICHTEXT and an unknown name gives an empty string.
		if (unitName.equalsIgnoreCase("Text")||unitName.equalsIgnoreCase("RichText")) {
			return unitName.toUpperCase();
		} else if (unitName.equalsIgnoreCase("DocumentReference")) {
			return "DOCREF";
		} else if (unitName.equalsIgnoreCase("Integer")) {
			return "NUMBER";
		}else if (unitName.equalsIgnoreCase("DateTime")) {
			return unitName.toUpperCase();
		}else if (unitName.equalsIgnoreCase("Float")) {
			return unitName.toUpperCase();
		}
		return "";
	}

	/**
	 * Read in date range criteria into the normalized model.
	 * @param criterionXMLKeys
	 * @param sectionNode
	 * @param fullCriteriaXml
	 */
	private void readDateCriterion(
			Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys, Element sectionNode,
			Document fullCriteriaXml) {
		// Only sections that hold a date field are changed.
		if(criterionXMLKeys.containsKey(SearchCriterionConfig.Type.DATE)) {
			String contextualDateXpath = "contextual_date_search_criterion";
			NodeList contextualDateNodes = XMLDomParser.getNodes(sectionNode, 
					XMLDomParser.getXPathExpr(contextualDateXpath));
			// Contextual date criteria are renamed first, so they become ordinary date criteria;
			// those without a greater_than or less_than operator stay as single criteria.
			for (int i=0; i<contextualDateNodes.getLength(); i++) {
				Node contextualDateNode = contextualDateNodes.item(i);
				// rename all contextual date nodes
				fullCriteriaXml.renameNode(contextualDateNode, null,
						"date_search_criterion");
			}
			
			// For each date key, a greater_than and a less_than criterion become
			// from_date_criterion and to_date_criterion, losing key and operator, and are wrapped
			// in one date_range criterion; for example a due date pair becomes one
			// date_search_criterion with operator date_range and two children.
			for (String xmlKey : criterionXMLKeys.get(SearchCriterionConfig.Type.DATE)) {
				String dateRangeXpath = "date_search_criterion[@key='"+xmlKey+"']";
				NodeList dateRangeNodes = XMLDomParser.getNodes(sectionNode, 
						XMLDomParser.getXPathExpr(dateRangeXpath));
				Element fromDateElement = null; 
		    	Element toDateElement = null;
		    	for (int i=0; i<dateRangeNodes.getLength(); i++) {
		    		Element dateRangeElement = (Element)dateRangeNodes.item(i);
		    		if(null!=dateRangeElement) {
		    			if("greater_than".equals(dateRangeElement.getAttribute("operator"))) {
		    				fromDateElement = dateRangeElement;
		    				fullCriteriaXml.renameNode(fromDateElement, null,
		    						"from_date_criterion");
		    				fromDateElement.removeAttribute("key");
		    				fromDateElement.removeAttribute("operator");
		    			} else if("less_than".equals(dateRangeElement.getAttribute("operator"))) {
		    				toDateElement = dateRangeElement;
		    				fullCriteriaXml.renameNode(toDateElement, null,
		    						"to_date_criterion");
		    				toDateElement.removeAttribute("key");
		    				toDateElement.removeAttribute("operator");
		    			}
		    		}
		    	}
		    	
		    	// A range is created even when only one bound exists.
		    	if (null != fromDateElement || null != toDateElement) {
		    		Element dateRangeCriteria = fullCriteriaXml.createElement("date_search_criterion");
		    		dateRangeCriteria.setAttribute("operator", "date_range");
		    		dateRangeCriteria.setAttribute("key", xmlKey);
		    		if(null != fromDateElement) {
		    			dateRangeCriteria.appendChild(fromDateElement);
		    		}
		    		if(null != toDateElement) {
		    			dateRangeCriteria.appendChild(toDateElement);
		    		}
		    		sectionNode.appendChild(dateRangeCriteria);
		    	}
			}
		}
		
	}
	
	
	private void readRevisionCriterion(Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys, 
			Element sectionNode, Document fullCriteriaXml) {
		// Runs when a revision field was found in the grouping, which the db_revision_option
		// lookup in readMainAndExtendCriteria makes possible.
		if(criterionXMLKeys.containsKey(SearchCriterionConfig.Type.REVISION)) {
			String revisionOptionXpath = "text_search_criterion[@key='db_revision_option']";
			String revisionLetterXpath = "text_search_criterion[@key='db_revision']";
			NodeList revisionOptionNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser
					.getXPathExpr(revisionOptionXpath));
			NodeList revisionLetterNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser
					.getXPathExpr(revisionLetterXpath));
			Element revisionOptionElement = getCriterionNode(revisionOptionNodes);
			Element revisionLetterElement = getCriterionNode(revisionLetterNodes);

			// Option and letter merge into one revision criterion, for example option value X and
			// letter display value B give revision_option X and revision_letter B. A letter
			// without an option is left as it is.
			if(null != revisionOptionElement ) {
				Element revisionElement = fullCriteriaXml.createElement("revision_search_criterion");
				revisionElement.setAttribute("key", "db_revision");
				revisionElement.setAttribute("revision_option", revisionOptionElement.getAttribute("value"));
				sectionNode.appendChild(revisionElement);
				sectionNode.removeChild(revisionOptionElement);
				

				if (null != revisionLetterElement) {
					revisionElement.setAttribute("revision_letter", revisionLetterElement.getAttribute("display_value"));
					sectionNode.removeChild(revisionLetterElement);
				}
			}
		}
	}

	private void readUserORMeORGroupCriterion(Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys, 
			Element sectionNode, SearchFieldSectionEnum sectionName) {
		if(criterionXMLKeys.containsKey(SearchCriterionConfig.Type.USERORMEORGROUP)) {
			// Each key uses the first matching text criterion of the section.
			for (String xmlKey : criterionXMLKeys.get(SearchCriterionConfig.Type.USERORMEORGROUP)) {
				String userORMeORGroupXpath = "text_search_criterion[@key='"+xmlKey+"']";
				NodeList userORMeORGroupNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser
						.getXPathExpr(userORMeORGroupXpath));
				Element userORMeORGroupElement = getCriterionNode(userORMeORGroupNodes);
				if(null != userORMeORGroupElement) {
	    			String key = userORMeORGroupElement.getAttribute("key");
	    			// Every "Group" is removed to find the field, for example db_projMgrGroup
	    			// resolves as db_projMgr.
	    			String fieldKey = key.endsWith("Group") ? key.replace("Group", "") : key;
	    			SearchField field = findFieldBySectionAndLocalName(sectionName, fieldKey);
	    			// Merged first, so the user type below is decided on the shown value.
	    			mergeValueAndDisplayValue(field, userORMeORGroupElement);
	    			String value = userORMeORGroupElement.getAttribute("value");
	    			// derive user_type from the key suffix and the value
	    			if(!(key.endsWith("Group") 
	    					||UserORMeORGroupSearchCriterion.UserType.CURRENTUSER.toString().equals(value)
	    	    			||UserORMeORGroupSearchCriterion.UserType.CURRENTUSERANDGROUPS.toString().equals(value)
	    	    			||UserORMeORGroupSearchCriterion.UserType.CURRENTGROUPS.toString().equals(value))) {
	    				userORMeORGroupElement.setAttribute("user_type", "USER");
	    			} else if (key.endsWith("Group")) {
	    				userORMeORGroupElement.setAttribute("user_type", "GROUP");
	    				userORMeORGroupElement.setAttribute("key", key.substring(0, key.length()-"Group".length()));
	    			} else if (
	    					UserORMeORGroupSearchCriterion.UserType.CURRENTUSER.toString().equals(value)
	    	    			||UserORMeORGroupSearchCriterion.UserType.CURRENTUSERANDGROUPS.toString().equals(value)
	    	    			||UserORMeORGroupSearchCriterion.UserType.CURRENTGROUPS.toString().equals(value)
	    	    			) {
	    				userORMeORGroupElement.setAttribute("user_type", value);
	    			}
	    			/* Remove selected roles search criterion node if the corresponding roles selected
	    			 * in User/Group fields and also removes attributes unwanted in the
	    			 * from User/Group fields nodes.
	    			 */
	    			if(key.startsWith("db_role")){
		    			String roleID = userORMeORGroupElement.getAttribute("roleID");
		    			
		    			userORMeORGroupElement.removeAttribute("roleID");
		    			userORMeORGroupElement.removeAttribute("roleName");
		    			userORMeORGroupElement.removeAttribute("type");
		    			
		    			if(roleID != null && roleID.length() > 0) {
		    				String roleCriterionNodeXpath = "role_search_criterion[@roleID='" + roleID + "']";
		    				try {
		    					NodeList roleCriterionNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser.getXPathExpr(roleCriterionNodeXpath));
		    					Element roleCriterionElem = getCriterionNode(roleCriterionNodes);
		    					if(roleCriterionElem != null) {
		    						sectionNode.removeChild(roleCriterionElem);
		    					}
		    				} catch(WebCenterRemoteException e) {
		    					// the role criterion stays when it cannot be looked up
		    				}
		    			}
	    			}
				}
			}
		}
	}

	private void readUserORMeCriterion(Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys, 
			Element sectionNode, SearchFieldSectionEnum sectionName) {

		// Each key uses the first matching text criterion.
		if(criterionXMLKeys.containsKey(SearchCriterionConfig.Type.USERORME)) {
			for (String xmlKey : criterionXMLKeys.get(SearchCriterionConfig.Type.USERORME)) {
				String userORMeXpath = "text_search_criterion[@key='"+xmlKey+"']";
				NodeList userORMeNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser
						.getXPathExpr(userORMeXpath));
				Element userORMeElement = getCriterionNode(userORMeNodes);
				if(null != userORMeElement) {
					
					SearchField field = findFieldBySectionAndLocalName(sectionName, xmlKey);
					mergeValueAndDisplayValue(field, userORMeElement);
					// The CURRENTUSER value becomes user_type ME; any other value is kept as
					// user_name. The value attribute is removed either way.
					if (userORMeElement.getAttribute("value").equals("CURRENTUSER")) {
						userORMeElement.setAttribute("user_type", "ME");
					} else {
						userORMeElement.setAttribute("user_type", "USER");
						userORMeElement.setAttribute("user_name", userORMeElement.getAttribute("value"));
					}
					userORMeElement.removeAttribute("value");
				}
			}
		}
	}

	private Element getCriterionNode(NodeList nodeList) {
		Element element = null;
		// Returns the first node only when it is an element; an empty list, a null list or a
		// non-element first node give null.
		if(null != nodeList && nodeList.getLength() > 0) {
			Node node = nodeList.item(0);
			if(Node.ELEMENT_NODE == node.getNodeType()) {
				element = (Element)node;
			}
		}
		return element;
	}

	private void writeApprovalStatusCriterion(Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys, 
			Element sectionNode, Document fullCriteriaXml) {
		
		// Only the first approval status criterion of the section is converted.
		String approvalStatusXpath = "text_search_criterion[@key='db_approval_status']";
		NodeList approvalStatusNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser
				.getXPathExpr(approvalStatusXpath));
		Element approvalStatusElement = getCriterionNode(approvalStatusNodes);
		if(null != approvalStatusElement) {
			// map the approval status names to their status ids; the all_* values are OR-ed id lists
			String statusValue = approvalStatusElement.getAttribute("value");
			if("pending".equals(statusValue)) {
				statusValue = "00001_0000000002";
			} else if("approved".equals(statusValue)) {
				statusValue = "00001_0000000003";
			} else if("rejected".equals(statusValue)) {
				statusValue = "00001_0000000001";
			} else if("approved_with_comments".equals(statusValue)) {
				statusValue = "00001_0000000006";
			} else if("force_approved".equals(statusValue)) {
				statusValue = "00001_0000000005";
			} else if("force_approved_with_comments".equals(statusValue)) {
				statusValue = "00001_0000000007";
			} else if("force_rejected".equals(statusValue)) {
				statusValue = "00001_0000000004";
			} else if("all_approved".equals(statusValue)) {
				statusValue = "00001_0000000003 OR 00001_0000000005 OR 00001_0000000006 OR 00001_0000000007";
			} else if("all_rejected".equals(statusValue)) {
				statusValue = "00001_0000000001 OR 00001_0000000004";
			} else if("all_completed".equals(statusValue)) {
				statusValue = "00001_0000000003 OR 00001_0000000005 OR 00001_0000000006 OR 00001_0000000007 OR 00001_0000000001 OR 00001_0000000004";
			}
			approvalStatusElement.setAttribute("value", statusValue);
		}
	}

	private void writeDateCriterion(Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys, 
			Element sectionNode, Document fullCriteriaXml) {
		// Reverses readDateCriterion for every date field of the section.
		if(criterionXMLKeys.containsKey(SearchCriterionConfig.Type.DATE)) {
			String contextualDateXpath = "date_search_criterion";
			NodeList contextualDateNodes = XMLDomParser.getNodes(sectionNode, 
					XMLDomParser.getXPathExpr(contextualDateXpath));
			for (int i=0; i<contextualDateNodes.getLength(); i++) {
				Node contextualDateNode = contextualDateNodes.item(i);
				// Date criteria without children have no range, so they go back to the contextual
				// name.
				if (null != contextualDateNode && !contextualDateNode.hasChildNodes()) {
					// rename all date nodes without any child criteria
					fullCriteriaXml.renameNode(contextualDateNode, null,
							"contextual_date_search_criterion");
				}
			}
			
			for (String xmlKey : criterionXMLKeys.get(SearchCriterionConfig.Type.DATE)) {
				String dateRangeXpath = "date_search_criterion[@key='"+xmlKey+"']";
				NodeList dateNodes = XMLDomParser.getNodes(sectionNode, 
						XMLDomParser.getXPathExpr(dateRangeXpath));
				// Only the first range criterion of each key is flattened.
				Element dateRangeCriteria = getCriterionNode(dateNodes);
				if(null != dateRangeCriteria) {
					NodeList dateCriterionNodes = dateRangeCriteria.getChildNodes();
					Element fromDateElement = null;
					Element toDateElement = null;
					for(int i=0; i<dateCriterionNodes.getLength(); i++) {
			    		Element dateRangeElement = (Element)dateCriterionNodes.item(i);
			    		if(null != dateRangeElement) {
			    			if("from_date_criterion".equals(dateRangeElement.getNodeName())) {
			    				fromDateElement = dateRangeElement;
			    			} else if("to_date_criterion".equals(dateRangeElement.getNodeName())) {
			    				toDateElement = dateRangeElement;
			    			}
			    		}
					}
					
					// Range bounds become sibling date criteria keyed by the field with the
					// operator restored, and the range wrapper is removed.
					if(null != fromDateElement) {
						fullCriteriaXml.renameNode(fromDateElement, null,
								"date_search_criterion");
						fromDateElement.setAttribute("key", xmlKey);
						fromDateElement.setAttribute("operator", "greater_than");
						sectionNode.appendChild(fromDateElement);
					}
					if(null != toDateElement) {
						fullCriteriaXml.renameNode(toDateElement, null,
								"date_search_criterion");
						toDateElement.setAttribute("key", xmlKey);
						toDateElement.setAttribute("operator", "less_than");
						sectionNode.appendChild(toDateElement);
					}
					
					sectionNode.removeChild(dateRangeCriteria);
				}
			}
		}
	}

	private void writeRevisionCriterion(Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys, 
			Element sectionNode, Document fullCriteriaXml) {
		if(criterionXMLKeys.containsKey(SearchCriterionConfig.Type.REVISION)) {
			String revisionXpath = "revision_search_criterion";
			NodeList revisionNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser
					.getXPathExpr(revisionXpath));
			Element revisionElement = getCriterionNode(revisionNodes);
			if(null != revisionElement) {
				String revisionOption = revisionElement.getAttribute("revision_option");
				String revisionLetter = revisionElement.getAttribute("revision_letter");
				// Option and letter are written as separate text criteria only when present; the
				// letter goes into both display_value and value.
				if(StringUtils.checkForValue(revisionOption)) {
					Element revisionOptionElement = fullCriteriaXml.createElement("text_search_criterion");
					revisionOptionElement.setAttribute("key", "db_revision_option");
					revisionOptionElement.setAttribute("value", revisionOption);
					sectionNode.appendChild(revisionOptionElement);
				}
				if(StringUtils.checkForValue(revisionLetter)) {
					Element revisionLetterElement = fullCriteriaXml.createElement("text_search_criterion");
					revisionLetterElement.setAttribute("key", "db_revision");
					revisionLetterElement.setAttribute("display_value", revisionLetter);
					revisionLetterElement.setAttribute("value", revisionLetter);
					sectionNode.appendChild(revisionLetterElement);
				}
				sectionNode.removeChild(revisionElement);
			}
		}
	}

	private void writeUserORMeORGroupCriterion(Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys, 
			Element sectionNode, SearchFieldSectionEnum sectionName, 
			Map<String,Group> additionCriteriaInfo) {
		
		// Caches roles already found for criteria so the role criteria below reuse them before
		// asking the config API.
		Map<String,Group> loadedGroups = new HashMap<String,Group>(additionCriteriaInfo.size());
		
		if(criterionXMLKeys.containsKey(SearchCriterionConfig.Type.USERORMEORGROUP)) {
			for (String xmlKey : criterionXMLKeys.get(SearchCriterionConfig.Type.USERORMEORGROUP)) {
				String userORMeORGroupXpath = "text_search_criterion[@key='"+xmlKey+"']";
				NodeList userORMeORGroupNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser
						.getXPathExpr(userORMeORGroupXpath));
				Element userORMeORGroupElement = getCriterionNode(userORMeORGroupNodes);
				if(null != userORMeORGroupElement) {
					
					String userType = userORMeORGroupElement.getAttribute("user_type");
					boolean isDropdown = false;
					// A user type other than GROUP or USER, including a missing one which reads as
					// empty, becomes the value and is parsed as a dropdown entry.
					if ( null == userType || !("GROUP".equals(userType) || "USER".equals(userType))) {
						// the user type itself becomes the dropdown value
						userORMeORGroupElement.setAttribute("value", userType);
						isDropdown = true;
					}
					SearchField field = findFieldBySectionAndLocalName(sectionName, xmlKey);
					// creates value and a copy as the display value
					createValueAndDisplayValue(field, userORMeORGroupElement, isDropdown);
					// Group criteria get "Group" appended to the key, the reverse of its removal
					// on read.
					if (null != userType && "GROUP".equals(userType)) {
						userORMeORGroupElement.setAttribute("key", 
								userORMeORGroupElement.getAttribute("key").concat("Group"));
					}
					userORMeORGroupElement.removeAttribute("user_type");
					
					// Role-linked fields get roleName, roleID and type group or user, the
					// attributes removed on read.
					if(additionCriteriaInfo.containsKey(xmlKey)) {
							Group criterionRoleGroup = additionCriteriaInfo.get(xmlKey);
							loadedGroups.put(criterionRoleGroup.getId(), criterionRoleGroup);
							
							userORMeORGroupElement.setAttribute("roleName", criterionRoleGroup.getName());
							userORMeORGroupElement.setAttribute("roleID", criterionRoleGroup.getId());
							String typeAttrVal= null != userType && "GROUP".equals(userType) ? "group" : "user";
							userORMeORGroupElement.setAttribute("type", typeAttrVal);
							
						} 
				}
			}
		}
		
		// add back the role search criteria: normal section for projects, extended section otherwise
		if( (info.getInformationType() == SearchInformationTypeEnum.PROJECTS
				&& sectionName == SearchFieldSectionEnum.NORMAL) ||
		   (info.getInformationType() != SearchInformationTypeEnum.PROJECTS
				&&  sectionName == SearchFieldSectionEnum.EXTENDED
			   ) ) {
			
			// Reading the sequence also removes it from displayPreferences, so role criteria are
			// added once, in the saved order.
			List<String> roleIdList = loadRoleSearchSequenceList(sectionNode.getOwnerDocument());
			for(String roleID:roleIdList) {
				Group role = loadedGroups.containsKey(roleID)? loadedGroups.get(roleID): info.getConfigApi().getRole(roleID);
				if(null!=role) {
					Element roleSearchCritElem = sectionNode.getOwnerDocument().createElement("role_search_criterion");
					roleSearchCritElem.setAttribute("roleID", roleID);
					roleSearchCritElem.setAttribute("roleName", role.getName());
					sectionNode.appendChild(roleSearchCritElem);
				}
			}
		}
	}

	/**
	 * Returns the item ids of the first role sequence element in order and removes that element;
	 * the list is empty when there is none.
	 */
	private List<String> loadRoleSearchSequenceList(Document fullCriteriaXml) {
		 NodeList roleSequenceNode =  XMLDomParser.getNodes(fullCriteriaXml, 
					XMLDomParser.getXPathExpr("search_criteria/displayPreferences/roles_search_screen_sequence"));
		 List<String> roleSearchSequenceList = new ArrayList<String>();
		 Element roleSearchSequences = getCriterionNode(roleSequenceNode);
		if(roleSearchSequences!=null) {
			for (Element item : XMLDomParser
					.getElementNodes(roleSearchSequences)) {
				String attrId = item.getAttribute("id");
				roleSearchSequenceList.add(attrId);
			}
			roleSearchSequences.getParentNode().removeChild(roleSearchSequences);
		}
		return roleSearchSequenceList;
	}

	private void writeUserORMeCriterion(Map<SearchCriterionConfig.Type, Set<String>> criterionXMLKeys, 
			Element sectionNode, SearchFieldSectionEnum sectionName) {
		// Reverses readUserORMeCriterion.
		if(criterionXMLKeys.containsKey(SearchCriterionConfig.Type.USERORME)) {
			for (String xmlKey : criterionXMLKeys.get(SearchCriterionConfig.Type.USERORME)) {
				String userORMeXpath = "text_search_criterion[@key='"+xmlKey+"']";
				NodeList userORMeNodes = XMLDomParser.getNodes(sectionNode, XMLDomParser
						.getXPathExpr(userORMeXpath));
				Element userORMeElement = getCriterionNode(userORMeNodes);
				if(null != userORMeElement) {
					boolean isDropdown = false;
					// ME becomes the CURRENTUSER value parsed as a dropdown entry; any other type
					// writes user_name back as a free text value.
					if(userORMeElement.getAttribute("user_type").equals("ME")) {
						userORMeElement.setAttribute("value", "CURRENTUSER");
						isDropdown=true;
					} else {
						userORMeElement.setAttribute("value", userORMeElement.getAttribute("user_name"));
						isDropdown=false;
					}
					
					SearchField field = findFieldBySectionAndLocalName(sectionName, xmlKey);
					createValueAndDisplayValue(field, userORMeElement, isDropdown); 
					userORMeElement.removeAttribute("user_name");
					userORMeElement.removeAttribute("user_type");
				}
			}
		}
	}
	
	public static Element getOrMakeXmlSection(Document fullCriteriaXml,String sectionName) {
        // The path is relative to the document, so only a section directly under a root element
        // named search_criteria is found; otherwise a new section is appended to the root element.
        Element section = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser
			.getXPathExpr("search_criteria/"+sectionName));
        if (section == null) {
        		section = fullCriteriaXml.createElement(sectionName);
                fullCriteriaXml.getDocumentElement().appendChild(section);
		}
        return section;
	}

	private void migrateCascadingAttributeTreesXmlFormat(Document fullCriteriaXml) {
		Element cascadingAttributeTrees = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser
				.getXPathExpr("search_criteria/displayPreferences/cascading_attribute_trees"));
		// Version 3 trees are left alone; version 2 and unversioned lists are converted.
		if (cascadingAttributeTrees != null) {
			String version = cascadingAttributeTrees.getAttribute("version");
			if (!version.equals("3")) {
				if (version.equals("2")) {
					// Migrate version 2 to version 3
					for (Element treeElem : XMLDomParser.getElementNodes(cascadingAttributeTrees)) {
						String type = "list";
						String name = "";
						String depth = "";
						String height = "";
						for (Element property : XMLDomParser.getElementNodes(treeElem)) {
							if ("type".equals(property.getTagName())) {
								type = property.getTextContent();
								continue;
								
							} else if ("name".equals(property.getTagName())) {
								name = property.getTextContent();
								continue;
								
							}  else if ("depth".equals(property.getTagName())) {
								depth = property.getTextContent();
								continue;
								
							}else if ("height".equals(property.getTagName())) {
								height = property.getTextContent();
								
							}
						}
						// setTextContent(null) removes the property children before the attributes
						// are written.
						treeElem.setTextContent(null);
						treeElem.setAttribute("type", type);
						treeElem.setAttribute("name", name);
						treeElem.setAttribute("depth", depth);
						treeElem.setAttribute("height", height);
					}
					cascadingAttributeTrees.setAttribute("version", "3");
				} else {
					// Migrate format which is before version attribute was added to version 3
					String[] lists = cascadingAttributeTrees.getTextContent().split(" ~ ");
					cascadingAttributeTrees.setTextContent(null);
					for (String list : lists) {
						Element treeElem = fullCriteriaXml.createElement("treeElem");
						treeElem.setAttribute("type", "list");
						treeElem.setAttribute("name", list);
						treeElem.setAttribute("depth", "");
						treeElem.setAttribute("height", "");
						cascadingAttributeTrees.appendChild(treeElem);
					}
					cascadingAttributeTrees.setAttribute("version", "3");
				}
			}
		}
	}

	/**
	 * Moves the show_search_panel_design option of the main section and the expanded option of the
	 * extended section into the display preferences.
	 * 
	 * @param fullCriteriaXml
	 */
	private void moveSpecialOptionsToDisplayPrefs(Document fullCriteriaXml) {

		// The option is moved only when it has a value attribute; "1" becomes preference text "1"
		// and anything else "0".
		Element showPanelDesignOption = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser
				.getXPathExpr("search_criteria/main_search_criteria/show_search_panel_design"));
		if (showPanelDesignOption != null && showPanelDesignOption.hasAttribute("value")) {
			boolean isEnabled = "1".equals(showPanelDesignOption.getAttribute("value"));
			showPanelDesignOption.getParentNode().removeChild(showPanelDesignOption);
			
			Element displayPreferences = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,"displayPreferences");
			Element searchPanelDesignPref = fullCriteriaXml.createElement("chkbox_ShowSearchPanelDesign");
			searchPanelDesignPref.setTextContent(isEnabled ? "1" : "0");
			displayPreferences.appendChild(searchPanelDesignPref);
		}
		
		Element sectionOptionNode = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser
				.getXPathExpr("search_criteria/extended_search_criteria/expanded"));
		// The extended section's expanded option becomes the extendedcriteria_expanded preference
		// the same way.
		if (sectionOptionNode != null && sectionOptionNode.hasAttribute("value")) {
			boolean isEnabled = "1".equals(sectionOptionNode.getAttribute("value"));
			sectionOptionNode.getParentNode().removeChild(sectionOptionNode);
			
			Element displayPreferences = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,"displayPreferences");
			Element optionPrefNode = fullCriteriaXml.createElement("extendedcriteria_expanded");
			optionPrefNode.setTextContent(isEnabled ? "1" : "0");
			displayPreferences.appendChild(optionPrefNode);
		}
	}
	
	private void moveSpecialOptionsBackToSpecificSections(Document fullCriteriaXml) {

		Element optionPrefNode = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser
				.getXPathExpr("search_criteria/displayPreferences/chkbox_ShowSearchPanelDesign"));
		// Each preference is removed, but its section option is recreated only when enabled; a
		// disabled option is left out of the written document.
		if (optionPrefNode != null && optionPrefNode.getTextContent() != null) {
			boolean isEnabled = "1".equals(optionPrefNode.getTextContent());
			optionPrefNode.getParentNode().removeChild(optionPrefNode);
			
			Element sectionNode = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,"main_search_criteria");
			Element sectionOptionNode = fullCriteriaXml.createElement("show_search_panel_design");
			sectionOptionNode.setAttribute("value", isEnabled ? "1" : "0");
			if (isEnabled) {
				sectionNode.appendChild(sectionOptionNode);
			}
		}
		
		Element optionPrefNode1 = (Element) XMLDomParser.getNode(fullCriteriaXml, XMLDomParser
				.getXPathExpr("search_criteria/displayPreferences/extendedcriteria_expanded"));
		if (optionPrefNode1 != null && optionPrefNode1.getTextContent() != null) {
			boolean isEnabled = "1".equals(optionPrefNode1.getTextContent());
			optionPrefNode1.getParentNode().removeChild(optionPrefNode1);
			
			Element sectionNode = SearchLegacyXMLFormatConversions.getOrMakeXmlSection(fullCriteriaXml,"extended_search_criteria");
			Element sectionOptionNode = fullCriteriaXml.createElement("expanded");
			sectionOptionNode.setAttribute("value", isEnabled ? "1" : "0");
			if (isEnabled) {
				sectionNode.appendChild(sectionOptionNode);
			}
		}
	}
	
	private static void mergeValueAndDisplayValue(SearchField field, Element text_search_criterion) {
		// Does nothing when the field is unknown.
		if (field == null) {
			return;
		}
		String value = text_search_criterion.getAttribute("value");
		// display_value wins over value and is removed, for example value "abc" with display_value
		// "ABC" gives value "ABC".
		if (text_search_criterion.hasAttribute("display_value")) {
			value = text_search_criterion.getAttribute("display_value");
			text_search_criterion.removeAttribute("display_value");
		}
		text_search_criterion.setAttribute("value", value);
	}
	
	/*
	 * Copies the value into display_value and, unless the field is a restricted set,
	 * replaces the value with the parsed query text (empty when nothing was parsed).
	 */
	private void createValueAndDisplayValue(SearchField field, Element text_search_criterion, boolean isDropdown) {
		// Does nothing when the field is unknown.
		if (field == null) {
			return;
		}
		SearchCriterionConfig textSearchConfig = field.getJavaClassForRepresentingFilterValue();
		String value = text_search_criterion.getAttribute("value");
		// The current value is kept as display_value before value is replaced.
		text_search_criterion.setAttribute("display_value", value);
		// Restricted set values are written unchanged; other types have value replaced by the
		// parsed query text, empty when parsing produces nothing. A parse failure keeps the
		// original value.
		if (textSearchConfig.getType() != SearchCriterionConfig.Type.RESTRICTEDSET) {
			try {
				Optional<QNode> parsedQuery = SearchTextQueryLogic.parse(value, isDropdown, field, features, field.getIndexTokenized(), true);
				value = parsedQuery.isPresent() ? parsedQuery.get().toString() : "";
			} catch (Exception e) { }
		}
		text_search_criterion.setAttribute("value", value);
	}
	
    public static final void prettyPrintToLogger(Document xml) throws Exception {
            // The document is serialized only when FINE is enabled for this class, so normal runs
            // skip the transform.
            if (log.isLoggable(Level.FINE)) {
                    Properties outputProps = new Properties();
                    // Indented UTF-8 output without an XML declaration, written to the log as one
                    // message.
                    outputProps.put(OutputKeys.ENCODING, StandardCharsets.UTF_8.toString());
                    outputProps.put(OutputKeys.OMIT_XML_DECLARATION, "yes");
                    outputProps.put(OutputKeys.INDENT, "yes");
                    Writer out = new StringWriter();
                    XMLUtils.transformWithSurrogateCharactersWorkaround(new DOMSource(xml), new StreamResult(out), outputProps);
                    log.log(Level.FINE,out.toString());
            }
    }

}
