package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.migration.export.MigrationDocumentAndProjectName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stores a map of {@link MigrationDocumentAndProjectName} objects corresponding to a set of source document version id's. One {@link MigrationDocumentAndProjectName} can hold many document 
 * version ID's.
 *
 */
public class ImportDocumentAndProjectNameMap implements Serializable {
	/**
	 * Groups source version IDs under one project and document name key; several versions can map
	 * to the same document.
	 */
	private static final long serialVersionUID = 1L;
	private final Map<MigrationDocumentAndProjectName, Set<String>> data = new HashMap<>();
	
	public void add(String sourceDocVersionID, String projectName, String documentName) {
		// The same version ID added twice is stored once, because the values are sets.
		data.computeIfAbsent(new MigrationDocumentAndProjectName(projectName, documentName), key -> new HashSet<>()).add(sourceDocVersionID);
	}

	/**
	 * @return {@link Set} of {@link MigrationDocumentAndProjectName} objects, one object has all the document version ID's that needs to map.
	 */
	public Set<MigrationDocumentAndProjectName> getDocumentAndProjectNames() {
		return data.keySet();
	}
	
	/**
	 * @param projectName The {@link MigrationDocumentAndProjectName} project name
	 * @param documentName The {@link MigrationDocumentAndProjectName} document name
	 * @return Set of source document version ID's the related document.
	 */
	public Set<String> getOldDocVersionID(String projectName, String documentName) {
		// Returns null when the pair is unknown.
		return data.get(new MigrationDocumentAndProjectName(projectName, documentName));
	}
	/**
	 * Scans every key, so the cost grows with the number of documents; the result is empty when
	 * the ID is not found.
	 */
	public java.util.Set<MigrationDocumentAndProjectName> findProjectsAndDocuments(String sourceID) {
		return data.keySet().stream().filter(key -> data.get(key).contains(sourceID)).collect(Collectors.toSet());		
	}
	/**
	 * Set-union merge: the ID sets of matching keys are combined, and a null other is ignored.
	 */
	public void merge(ImportDocumentAndProjectNameMap other) {
		if(other != null) {
			other.data.keySet().forEach(key -> data.computeIfAbsent(key, k -> new HashSet<>()).addAll(other.data.get(key)));
		}		
	}
}
