/*
 * Table entry that breaks a table into keyed text cells, each with text per language code, so two
 * tables can be compared cell by cell. One constructor reads TableContent rows of language
 * elements; the other reads artwork text elements and maps locales to language codes. compare
 * first applies the base version check and returns UNCHANGED or ADDED directly. Only when the
 * versions differ does it look at the cells: a different cell count, a cell missing in the target,
 * or any cell difference makes the result CHANGED.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.textcontent.Delta.DeltaType;
import com.dorviza.webcenter.textcontent.util.ContentUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ComparableTableContentEntry extends ComparableContentEntry {

	/**
	 * One table cell: an element type, an instance id and its text for each language code.
	 */
	class ComparableTextEntry {
		private Map<String, String> langContentMap = new HashMap<String, String>();
		private String elementType;
		private String instanceId;
		
		public ComparableTextEntry(String elementType, String instanceId, Map<String, String> langContentMap) {
			this.langContentMap = langContentMap;
			this.elementType = elementType;
			this.instanceId = instanceId;
		}
		
		public Map<String, String> getLangContentMap() {
			return langContentMap;
		}
		public void setLangContentMap(Map<String, String> langContentMap) {
			this.langContentMap = langContentMap;
		}
		public String getElementType() {
			return elementType;
		}
		public void setElementType(String elementType) {
			this.elementType = elementType;
		}
		public String getInstanceId() {
			return instanceId;
		}
		public void setInstanceId(String instanceId) {
			this.instanceId = instanceId;
		}
		public Set<String> getLangCodes() {
			return langContentMap.keySet();
		}
		public String getText(String langCode) {
			return langContentMap.get(langCode);
		}
		/**
		 * Checks the union of both sides' language codes, and the first difference found decides
		 * the result. HashSet iteration order is unspecified, so which of REMOVED, ADDED or
		 * CHANGED is returned can vary when several languages differ.
		 */
		public DeltaType compare(ComparableTextEntry target) {
			if (target == null) {
				return DeltaType.REMOVED;
			}
		    HashSet<String> langCodes = new HashSet<String>();
		    langCodes.addAll(this.getLangCodes());
		    langCodes.addAll(target.getLangCodes());

		    for(String langCode:langCodes) {
		    	String srcText = this.getText(langCode);
		    	String targetText = target.getText(langCode);
		    	if (srcText == null && targetText != null) {
		            return DeltaType.REMOVED;
		          } else if (srcText != null && targetText == null) {
		            return DeltaType.ADDED; 
		          } else {
		              // Texts are compared after ContentUtil.convertRichToSimpleText, so only the
		              // converted forms have to be equal.
		              String srcSimpleText=ContentUtil.convertRichToSimpleText(srcText);
		              String targetSimpleText=ContentUtil.convertRichToSimpleText(targetText);

		              if(!srcSimpleText.equals(targetSimpleText) ) { return DeltaType.CHANGED;}
		            }
		    }
		    return DeltaType.UNCHANGED;
		}
	}
	
	/**
	 * Keyed so that cells can be paired across two tables; the key format depends on the
	 * constructor.
	 */
	private Map<String , ComparableTextEntry> textEntryMap = new HashMap<String , ComparableTextEntry>();
	
	public ComparableTableContentEntry(TableContent tableContent, String docRefId, String docRefName, String instanceSequence,
			int order, Map<String, BaseAttrValue> referenceProperties, Map<String, String> requiredAttributes) {
		
		super(tableContent.getDocVersionId(), docRefId, "table", docRefName, instanceSequence,
				order, referenceProperties, requiredAttributes);
		for(TextContent textConent: tableContent) {
			Map<String, String> langContentMap = new HashMap<String, String>();
			for(TextContentElement element : textConent) {
				langContentMap.put(element.getLanguage(), element.getTextData().getTextDataString());
			}
			ComparableTextEntry textEntry = new ComparableTextEntry(textConent.getElementType(),
					 ""+textConent.getInstanceId(),  langContentMap);
			// The key joins element type and instance id, e.g. element type "cell" with instance
			// id 3 gives "cell_3"; a duplicate key overwrites the earlier cell.
			textEntryMap.put(textConent.getElementType() + "_" + textConent.instanceId, textEntry);
		}		
	}
	
	public ComparableTableContentEntry(Map<String, ArtworkElement> langContentStrings,
		      String docVersionId, String instanceSequence, int order,
		      Map<String, String> localeMapping) {
		super(docVersionId, null, "table", 
				null, instanceSequence, order, null, null);
		for(Entry<String,ArtworkElement> entry: langContentStrings.entrySet()) {
			ArtworkElement artworkElement = entry.getValue();
			Map<String, String> localeContentMap = artworkElement.getContentLocale();
			Map<String, String> langContentMap = new HashMap<String, String>();
			for(String locale : localeContentMap.keySet()) {
				String langCode = localeMapping.get(locale);
				langContentMap.put(langCode, localeContentMap.get(locale));
			}
			ComparableTextEntry textEntry = new ComparableTextEntry(artworkElement.getElementType(),
					artworkElement.getInstanceId(), langContentMap);
			// Here the caller's map keys are reused directly as cell keys.
			textEntryMap.put(entry.getKey(), textEntry);
		}		
	}
	
	public DeltaType compare(ComparableTableContentEntry target) {
		DeltaType type = super.compare(target);
		if (type != DeltaType.CHANGED) {
			return type;
		}
		
		// The size check catches tables where the target has extra cells, which the key loop below
		// would not see.
		if (textEntryMap.size() != target.textEntryMap.size()) {
			return DeltaType.CHANGED;
		}
		for(String id: textEntryMap.keySet()) {
			// A key missing in the target makes the cell compare against null, which returns
			// REMOVED and so makes the table CHANGED.
			if(textEntryMap.get(id).compare(target.textEntryMap.get(id)) != DeltaType.UNCHANGED) {
				return DeltaType.CHANGED;
			}
		}
		return DeltaType.UNCHANGED;
	}
	
}
