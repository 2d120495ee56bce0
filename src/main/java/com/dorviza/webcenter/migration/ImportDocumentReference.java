package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.migration.export.MigrationDocumentAndProjectName;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

/**
 * Document reference serves to store the source document version ID of the document reference attribute and
 * the mapped attributes for this reference. 
 *
 */
public class ImportDocumentReference implements Serializable{
	/**
	 * A reference is built from a source version ID or from a project and document name; the other
	 * fields stay null.
	 */
	private static final long serialVersionUID = 1L;
	private final Map<String, String> referenceAttProps;
	private String sourceDocVersionID;
	private String projectName;
	private String documentName;
	
	/**
	 * Create a new document reference object with a source document version ID.
	 * 
	 * @param sourceDocVersionID
	 * @param referenceAttProps
	 */
	public ImportDocumentReference(String sourceDocVersionID, Map<String, String> referenceAttProps) {
		this.referenceAttProps = referenceAttProps;
		this.sourceDocVersionID = sourceDocVersionID;
	}
	/**
	 * Create a new document reference object with given project and document name
	 * @param projectName
	 * @param documentName
	 * @param referenceAttProps
	 */
	public ImportDocumentReference(String projectName, String documentName, Map<String, String> referenceAttProps) {
		this.referenceAttProps = referenceAttProps;
		this.projectName = projectName;
		this.documentName = documentName;
	}
	/**
	 * Retrieve the source document version ID from the source system.
	 * 
	 * NOTE:
	 * This ID is null when the reference was created with a project and document name.
	 * 
	 * @return An optional containing the source document version ID, or empty.
	 */
	public Optional<String> getSourceDocVersionID() {
		
		return Optional.ofNullable(this.sourceDocVersionID);
	}
	/**
	 * Get the document name and project name this document belongs to.
	 * Both names are null when the reference was created with a source document version ID.
	 * @return MigrationDocumentAndProjectName object holding the project name and document name.
	 */
	public Optional<MigrationDocumentAndProjectName> getProjectAndDocName() {
		// Empty when the reference was made from an ID, since both names are then null.
		if (this.projectName == null && this.documentName == null) {
			return Optional.empty();
		}
		return Optional.of(new MigrationDocumentAndProjectName(this.projectName, this.documentName));
	}
	
	/**
	 * Return all attributes for this document reference.
	 * 
	 * @return Map containing the attributes for this document reference. 
	 * 			The key of the map is the attribute name and value is the attribute value.
	 */
	public Map<String, String> getRefAttributes() {
		return this.referenceAttProps;
	}
}
