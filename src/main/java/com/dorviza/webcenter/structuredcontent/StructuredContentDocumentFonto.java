/*
 * Carries the result of loading one structured content document, either as loaded data or as an
 * error. The full constructor fills the version, document, permissions, parent links, XML text and
 * parsed DOM, referenced version IDs, project and language. The error constructors keep only a
 * version ID, an error code and optionally parents, and isValid tells the two apart by whether
 * errorCode is null. Master language, master variant, revert target, child versions and XML text
 * can be set afterwards, and MasterVersionData renders its part as JSON. The parsed DOM is
 * transient, so a deserialized copy has it null.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Permission;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class StructuredContentDocumentFonto implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Any of these codes marks the object invalid; the full constructor sets none.
	 */
	public enum StructuredContentDocumentErrorCode { SAVING_INVALID_CONTENT, DOCUMENT_NOT_AUTHORIZED, DOCUMENT_NOT_FOUND }
	
	public static class MasterVersionData implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private static final String DOC_VERSION_ID_FIELD = "docVersionId";
		private static final String IN_CONTEXT_VERSION_IDS_FIELD = "inContextVersionIds";
		private static final String LANGUAGE_FIELD = "language";
		private static final String LATEST_DOC_VERSION_ID_FIELD = "latestDocVersionId";
		
		/**
		 * These public keys are not written by toJSONObject, which emits only the four private
		 * field names above.
		 */
		public static final String MASTER_LANGUAGE_DATA_FIELD = "masterLanguage";
		public static final String MASTER_VARIANT_DATA_FIELD = "masterVariant";
		public static final String REVERT_TO_DATA_FIELD = "revertTo";
		public static final String SYNC_MASTER_FIELD = "syncMaster";
		

		private final String docVersionId;
		private String latestDocVersionId;
		/**
		 * Starts empty, but the setter accepts null, which toJSONObject tolerates by omitting the
		 * field.
		 */
		private Map<String,String> inContextVersionIds = new HashMap<>();
		private String language;
		
		public MasterVersionData(String docVersionId) {
			this.docVersionId = docVersionId;
		}
		public String getLatestDocVersionId() {
			return latestDocVersionId;
		}
		public void setLatestDocVersionId(String latestDocVersionId) {
			this.latestDocVersionId = latestDocVersionId;
		}
		public Map<String, String> getInContextVersionIds() {
			return inContextVersionIds;
		}
		public void setInContextVersionIds(Map<String, String> inContextVersionIds) {
			this.inContextVersionIds = inContextVersionIds;
		}
		public String getDocVersionId() {
			return docVersionId;
		}
		public String getLanguage() {
			return language;
		}
		public void setLanguage(String language) {
			this.language = language;
		}
		/**
		 * putOpt skips null values, so unset fields are left out. With docVersionId v1, no latest
		 * ID or language, and map {a: b}, the result is {docVersionId: v1, inContextVersionIds:
		 * {a: b}}. An empty map is omitted too.
		 */
		public JSONObject toJSONObject() {
			final JSONObject json = new JSONObject();
			json.putOpt(DOC_VERSION_ID_FIELD, docVersionId);
			json.putOpt(LATEST_DOC_VERSION_ID_FIELD, latestDocVersionId);
			json.putOpt(LANGUAGE_FIELD, language);
			if(inContextVersionIds != null && !inContextVersionIds.isEmpty()) {
				final JSONObject inCtxVerIds = new JSONObject();
				inContextVersionIds.forEach(inCtxVerIds::put);
				json.put(IN_CONTEXT_VERSION_IDS_FIELD, inCtxVerIds);
			}
			return json;
		}
	}
	
	private String docVersionId;
	@Nullable
	private DocVersion docVersion;
	@Nullable
	private String latestVersionInContextDocVerId;
	@Nullable
	private DocVersion latestVersionOutsideContext;
	@Nullable
	private Document document;
	@Nullable
	private Permission permissions;
	@Nullable
	private List<StructuredContentDocumentFontoParent> parents;
	@Nullable
	private String xmlContent;
	
	@Nullable
	private StructuredContentDocumentErrorCode errorCode;
	@Nullable
	private Set<String> docVersionIdsReferences;

	@Nullable
	private String projectId;

	@Nullable
	private String language;
	
	@Nullable
	private List<StructuredContentDocVersionData> childVersionList;

	@Nullable
	private MasterVersionData masterLanguage;
	
	@Nullable
	private MasterVersionData masterVariant;
	
	@Nullable
	private MasterVersionData revertTo;
	
	@Nullable
	private HashSet<String> documentsWithDisplayStatus;
	
	/**
	 * Transient, so it is not written when the object is serialized. Because the field is final,
	 * each error constructor must assign it null explicitly.
	 */
	private final transient org.w3c.dom.Document xmlDoc;

	public StructuredContentDocumentFonto(DocVersion docVersion, String latestVersionInContextDocVerId, DocVersion latestVersionOutsideContext, Document document, Permission permissions,
			List<StructuredContentDocumentFontoParent> parents, String xmlContent, org.w3c.dom.Document xmlDoc, Set<String> docVersionIdsReferences,
			String projectId, String language, HashSet<String> documentsWithDisplayStatus) {
		this.docVersion = docVersion;
		this.latestVersionInContextDocVerId = latestVersionInContextDocVerId;
		this.latestVersionOutsideContext = latestVersionOutsideContext;
		this.document = document;
		this.permissions = permissions;
		// docVersion must be non-null here, since its ID is read. The other arguments may be null
		// and are stored as passed, so the given collections are shared rather than copied.
		this.docVersionId = docVersion.getObjectID();
		this.parents = parents;
		this.xmlContent = xmlContent;
		
		this.xmlDoc = xmlDoc;
		this.docVersionIdsReferences = docVersionIdsReferences;
		this.projectId = projectId;
		this.language = language;
		this.documentsWithDisplayStatus = documentsWithDisplayStatus;
	}
	
	/**
	 * Error form: all data fields stay null, and xmlDoc is assigned because a final field must be
	 * set in every constructor.
	 */
	public StructuredContentDocumentFonto(String docVersionId, List<StructuredContentDocumentFontoParent> parents, StructuredContentDocumentErrorCode error) {
		this.docVersionId = docVersionId;
		this.parents = parents;
		this.errorCode = error;
		this.xmlDoc = null;
	}
	
	public StructuredContentDocumentFonto(String docVersionId, StructuredContentDocumentErrorCode error, StructuredContentDocumentFontoParent parent) {
		this.docVersionId = docVersionId;
		// singletonList gives a one-element list that cannot be modified.
		this.parents = Collections.singletonList(parent);
		this.errorCode = error;
		this.xmlDoc = null;
	}

	public StructuredContentDocumentFonto(String docVersionId, StructuredContentDocumentErrorCode error) {
		// With null as the second argument this resolves to the (String, List, error code)
		// constructor, leaving parents null.
		this(docVersionId, null, error);
	}

	public String getLatestVersionInContextDocVerId() {
		return latestVersionInContextDocVerId;
	}
	
	public DocVersion getLatestVersionOutsideContext() {
		return latestVersionOutsideContext;
	}

	public String getDocVersionId() {
		return docVersionId;
	}

	public List<StructuredContentDocumentFontoParent> getParents() {
		return parents;
	}

	public String getXMLContent() {
		return xmlContent;
	}
	

	public void setXMLContent(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	public Set<String> getDocVersionIdsReferences() {
		return docVersionIdsReferences;
	}

	public StructuredContentDocumentErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * True when no error code was stored. The full constructor never sets one, while the error
	 * constructors store whatever code they receive.
	 */
	public boolean isValid() {
		return errorCode == null;
	}
	
	public Document getDocument() {
		return document;
	}

	public Permission getPermissions() {
		return permissions;
	}
	
	public DocVersion getDocVersion() {
		return docVersion;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getLanguage() {
		return language;
	}


	public void setChildVersionList(List<StructuredContentDocVersionData> childVersionList) {
		this.childVersionList = childVersionList;
	}

	public List<StructuredContentDocVersionData> getChildVersionList() {
		return childVersionList;
	}

	public MasterVersionData getMasterLanguage() {
		return masterLanguage;
	}

	public void setMasterLanguage(MasterVersionData masterLanguage) {
		this.masterLanguage = masterLanguage;
	}

	public MasterVersionData getMasterVariant() {
		return masterVariant;
	}

	public void setMasterVariant(MasterVersionData masterVariant) {
		this.masterVariant = masterVariant;
	}

	public MasterVersionData getRevertTo() {
		return revertTo;
	}

	public void setRevertTo(MasterVersionData revertTo) {
		this.revertTo = revertTo;
	}
	
	public HashSet<String> getDocumentsWithDisplayStatus() {
		return documentsWithDisplayStatus;
	}
	
	public org.w3c.dom.Document getXmlDoc() {
		return xmlDoc;
	}
}
