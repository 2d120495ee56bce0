/*
 * Collects project and document names for each document version ID and writes them out as one XML
 * string. Callers add entries with add, then call toXML to get the nested root, docversion and
 * details elements.
 */
package com.dorviza.webcenter.migration.export;

import com.dorviza.webcenter.src.util.Xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentAndProjectNameExportMap implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String ROOT_TAG = "docversionmap";
	public static final String DOC_VERSION_TAG = "docversion";
	public static final String DETAILS_TAG = "details";
	public static final String PROJECT_NAME_TAG = "projname";
	public static final String DOCUMENT_NAME_TAG = "docname";
	
	/**
	 * A list for each version ID lets one document version carry several project and document name
	 * pairs.
	 */
	private final Map<String, List<MigrationDocumentAndProjectName>> data = new HashMap<>();

	public void add(String docVersionID, String projectName, String documentName){
		data.computeIfAbsent(docVersionID, k -> new ArrayList<>()).add(new MigrationDocumentAndProjectName(projectName, documentName));
	}

	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append(Xml.getBeginTag(ROOT_TAG));
		// Versions are written in HashMap order, not in the order they were added.
		for(String docVersionID : data.keySet()){
			// The version ID becomes the id attribute of the docversion element, and each pair
			// becomes its own details child.
			sb.append(Xml.getBeginTagWithIdAttribute(DOC_VERSION_TAG, docVersionID));
			for(MigrationDocumentAndProjectName val: data.get(docVersionID)){
				sb.append(Xml.getBeginTag(DETAILS_TAG));
				sb.append(Xml.getFieldXml(PROJECT_NAME_TAG, val.getProjectName()));
				sb.append(Xml.getFieldXml(DOCUMENT_NAME_TAG, val.getDocumentName()));
				sb.append(Xml.getEndTag(DETAILS_TAG));
			}
			sb.append(Xml.getEndTag(DOC_VERSION_TAG));
		}
		sb.append(Xml.getEndTag(ROOT_TAG));
		return sb.toString();
	}
	
}
