/*
 * Keeps, for one editing session, a map from Fonto document ids to per-document info (doc version
 * id, parents, extra parents, annotation ids) and answers lookups over it: translating ids in both
 * directions, walking parents and children, finding the documents a save may affect, and dumping
 * the state as JSON. Every method reads the same ConcurrentHashMap. Child links are not stored;
 * they are derived by scanning each entry's parent list. Several parent lookups first take a copy
 * made with the copy constructor and resolve ids against that copy.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.DocVersion;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.json.JSONObject;

public class ReadOnlyFontoEditorState implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger log = LogMgr.getLogger(ReadOnlyFontoEditorState.class);
	
	/**
	 * The display strings are "Review" and "Edit"; the chosen mode is returned by getLaunchMode.
	 */
	public enum UserGroupMode {
		REVIEW("Review"), EDIT("Edit");
		
		private final String display;
		
		UserGroupMode(String display) {
			this.display = display;
		}
		
		public String display() {
			return display;
		}
	}
	
	/**
	 * Keyed by Fonto document id. It is protected and holds mutable info objects, so subclasses
	 * can add entries or change them.
	 */
	protected ConcurrentMap<String, MutableFontoDocumentInfo> idMapping = new ConcurrentHashMap<>();
	
	protected boolean isRootDocumentOlderVersion = false;
	
	private final String ownerId;
	
	private final String editSessionId;
	
	private final String userID;
	
	private final UserGroupMode userGroupMode;
	
	/**
	 * Package-private and set when the object is built. The copy constructor does not copy it, so
	 * a copy carries its own creation time. getJSONState reports the time elapsed since this
	 * value.
	 */
	Timestamp lastHeartbeat = new Timestamp(System.currentTimeMillis());
	
	public ReadOnlyFontoEditorState(String fontoDocumentId, DocVersion docVersion, String sessionId, String ownerId, boolean isRootDocumentOlderVersion, String userID, UserGroupMode userGroupMode) {
		// The root document is registered under the given Fonto id with the DocVersion's object
		// id. setDocType then fills in its type from the same DocVersion.
		MutableFontoDocumentInfo fdInfo = new MutableFontoDocumentInfo(docVersion.getObjectID(), null);
		idMapping.put(fontoDocumentId, fdInfo);
		fdInfo.setDocType(docVersion);
		this.isRootDocumentOlderVersion = isRootDocumentOlderVersion;
		this.editSessionId = sessionId;
		this.ownerId = ownerId;
		this.userID = userID;
		this.userGroupMode = userGroupMode;
	}
	
	/**
	 * Returns a copy of another {@link ReadOnlyFontoEditorState}.
	 *
	 * @param readOnlyFontoEditorState
	 */
	public ReadOnlyFontoEditorState(ReadOnlyFontoEditorState readOnlyFontoEditorState) {
		// A new map holding the same info objects. Adding or removing entries on one map does not
		// affect the other, but changes made inside an info object show through both.
		this.idMapping = new ConcurrentHashMap<>(readOnlyFontoEditorState.getMap());
		this.isRootDocumentOlderVersion = readOnlyFontoEditorState.isRootDocumentOlderVersion();
		this.editSessionId = readOnlyFontoEditorState.getEditSessionId();
		this.ownerId = readOnlyFontoEditorState.getOwnerId();
		this.userID = readOnlyFontoEditorState.getUserID();
		this.userGroupMode = readOnlyFontoEditorState.getLaunchMode();
	}
	
	private ConcurrentMap<String, MutableFontoDocumentInfo> getMap() {
		return idMapping;
	}
	
	public FontoDocumentInfo getFontoDocumentInfo(String fontoDocumentId) {
		return idMapping.get(fontoDocumentId);
	}
	
	public boolean isRootDocumentOlderVersion() {
		return this.isRootDocumentOlderVersion;
	}
	
	public String getOwnerId() {
		return this.ownerId;
	}
	
	public String getEditSessionId() {
		return this.editSessionId;
	}
	
	public String getUserID() {
		return this.userID;
	}
	
	public UserGroupMode getLaunchMode() {
		return this.userGroupMode;
	}
	
	/**
	 * Reads entries through the concurrent map's iterator, which tolerates concurrent changes
	 * without throwing ConcurrentModificationException. Values are handed out as FontoDocumentInfo
	 * rather than the mutable type.
	 */
	public void forEach(BiConsumer<String, FontoDocumentInfo> action) {
		Objects.requireNonNull(action);
		for (Map.Entry<String, MutableFontoDocumentInfo> entry : idMapping.entrySet()) {
			final String fontoDocId;
			final FontoDocumentInfo fontoDocInfoObj;
			try {
				fontoDocId = entry.getKey();
				fontoDocInfoObj = entry.getValue();
			} catch (IllegalStateException ise) {
				// this element cannot be consumed, skip it
				continue;
			}
			action.accept(fontoDocId, fontoDocInfoObj);
		}
	}
	
	/**
	 * An unknown id logs a severe message and returns null. A null id is not guarded here, and
	 * ConcurrentHashMap.get rejects null keys.
	 */
	public String getDocVersionId(String fontoDocumentId) {
		FontoDocumentInfo info = idMapping.get(fontoDocumentId);
		if (info != null) {
			return info.getDocVersionId();
		}
		log.severe(() -> "FontoEditorState:getDocVersionId cannot find document with fontoDocumentId: " + fontoDocumentId);
		return null;
	}
	
	/**
	 * A null id returns an empty list without logging. An unknown id logs and also returns an
	 * empty list, so callers never receive null from this method.
	 */
	public List<FontoParent> getParents(String fontoDocumentId) {
		if (fontoDocumentId != null) {
			FontoDocumentInfo info = idMapping.get(fontoDocumentId);
			if (info != null) {
				return info.getParents();
			}
			log.severe(() -> "FontoEditorState:getParents cannot find document with fontoDocumentId: " + fontoDocumentId);
		}
		return Collections.emptyList();
	}
	
	/**
	 * Unlike getParents, this returns null for both a null id and an unknown id, so callers must
	 * check for null.
	 */
	public List<FontoParent> getExtraParents(String fontoDocumentId) {
		if (fontoDocumentId != null) {
			FontoDocumentInfo info = idMapping.get(fontoDocumentId);
			if (info != null) {
				return info.getExtraParents();
			}
			log.log(Level.SEVERE, "FontoEditorState:getExtraParents cannot find document with fontoDocumentId: " + fontoDocumentId);
			return null;
		}
		return null;
	}
	
	/**
	 * Uses {@link #getParents} to find all parents, and then gets the docVersionIds
	 *
	 * @param fontoDocumentId
	 * @return
	 */
	public List<String> getParentDocVersionIds(String fontoDocumentId) {
		// Each parent's Fonto id is mapped to its doc version id. A parent that has no entry in
		// the map logs a message and puts null in the list at that position.
		ReadOnlyFontoEditorState fesClone = new ReadOnlyFontoEditorState(this);
		List<FontoParent> parents = fesClone.getParents(fontoDocumentId);
		return parents.stream().map(parent -> fesClone.getDocVersionId(parent.getFontoDocumentId())).collect(Collectors.toList());
	}
	
	public List<FontoParent> getParentsOfDocVersionId(String docVersionId) {
		ReadOnlyFontoEditorState fesClone = new ReadOnlyFontoEditorState(this);
		// If no document has this doc version id, the Fonto id is null and getParents returns an
		// empty list.
		String fontoDocumentId = fesClone.getFontoDocumentId(docVersionId);
		
		return getParents(fontoDocumentId);
	}
	
	public List<FontoParent> getParentsAndExtraParentsOfDocVersionId(String docVersionId) {
		ReadOnlyFontoEditorState fesClone = new ReadOnlyFontoEditorState(this);
		String fontoDocumentId = fesClone.getFontoDocumentId(docVersionId);
		
		List<FontoParent> allParents = new ArrayList<>();
		// An unknown doc version id yields an empty list rather than null.
		if (fontoDocumentId != null) {
			allParents.addAll(getParents(fontoDocumentId));
			allParents.addAll(getExtraParents(fontoDocumentId));
		}
		
		return allParents;
	}
	
	/**
	 * Returns the fontoId the document with id docVersionId. Returns null if a fontoId can't be found.
	 *
	 * @param docVersionId
	 * @return
	 */
	public String getFontoDocumentId(String docVersionId) {
		// A linear scan that returns the first match. When several Fonto documents share a doc
		// version id, which one is returned depends on the map's iteration order.
		Optional<Map.Entry<String, MutableFontoDocumentInfo>> documentEntry = idMapping.entrySet().stream().filter(entry -> entry.getValue().getDocVersionId().equals(docVersionId)).findFirst();
		if (documentEntry.isPresent()) {
			return documentEntry.get().getKey();
		}
		return null;
	}
	
	public String findFontoDocumentIdForAnnotation(String annotId) {
		// Also a linear scan with the first match winning. This needs every info object to return
		// a non-null annotation id collection.
		Optional<Map.Entry<String, MutableFontoDocumentInfo>> documentEntry = idMapping.entrySet().stream().filter(entry -> entry.getValue().getAnnotationIds().contains(annotId)).findFirst();
		if (documentEntry.isPresent()) {
			return documentEntry.get().getKey();
		}
		return null;
	}
	
	/**
	 * If you save a document, what other renditions (= docVersions) of the same documents might be impacted as they might share the component?
	 *
	 * @param parentIdentifiers
	 * @param docVersionId
	 * @return All {@link FontoDocumentInfo} ids whose parents and document version equal to the parameters
	 */
	public List<String> findAllImpactedFontoDocIdsBySave(Set<String> parentIdentifiers, String docVersionId) {
		// The two lists never overlap. The first only matches documents whose non-empty parent set
		// equals a non-empty input, and the second only matches documents with no parents.
		List<String> fontoDocIds = new ArrayList<>();
		fontoDocIds.addAll(findAllDocumentsWithParents(parentIdentifiers, docVersionId));
		fontoDocIds.addAll(findAllDocumentsWithDocversionidWithoutParents(docVersionId));
		return fontoDocIds;
	}
	
	private List<String> findAllDocumentsWithParents(Set<String> originalParentIdentifiers, String docVersionId) {
		List<String> fontoDocIds = new ArrayList<>();
		if (!originalParentIdentifiers.isEmpty()) {
			idMapping.forEach((fontoDocumentId, info) -> {
				// Each parent becomes the string "parentDocVersionId:referenceIndex", and a parent
				// missing from the map contributes an empty doc version part. For example, parents
				// A (dv1) at index 2 and B (dv5) at index 0 give {"dv1:2","dv5:0"}.
				Set<String> parentIdentifiers = info.getParents().stream().map(parent -> {
					// Gets the docVersionId of the parent based on its fontoDocumentId.
					String parentFontoDocumentId = parent.getFontoDocumentId();
					FontoDocumentInfo parentFontoDocumentInfo = idMapping.get(parentFontoDocumentId);
					return (parentFontoDocumentInfo != null ? parentFontoDocumentInfo.getDocVersionId() : "") + ":" + parent.getReferenceIndex();
				}).collect(Collectors.toSet());
				// Uses set equality through containsAll in both directions, so parent order and
				// duplicates are ignored. The document's own doc version must also equal
				// docVersionId, and a null docVersionId never matches.
				if (originalParentIdentifiers.containsAll(parentIdentifiers) && parentIdentifiers.containsAll(originalParentIdentifiers) && docVersionId != null && docVersionId.equals(info.getDocVersionId())) {
					fontoDocIds.add(fontoDocumentId);
				}
			});
		}
		return fontoDocIds;
	}
	
	private List<String> findAllDocumentsWithDocversionidWithoutParents(String docVersionId) {
		List<String> fontoDocIds = new ArrayList<>();
		idMapping.forEach((fontoDocumentId, info) -> {
			// Matches only documents with no parents, so unparented copies of the saved doc
			// version are also reported.
			if (info.getDocVersionId().equals(docVersionId) && info.getParents().isEmpty()) {
				fontoDocIds.add(fontoDocumentId);
			}
		});
		return fontoDocIds;
	}
	
	/**
	 * This method returns the {@link ReadOnlyFontoEditorState} of this editing session as a {@link JSONObject}.
	 *
	 * @param includeDocuments  Should the {@link FontoDocumentInfo} include the entire documents? This can take up a lot of space
	 * @param includeHierarchy  Create a hierarchical tree of the documents, including replicated parts, and excluding extra parents
	 * @return The {@link ReadOnlyFontoEditorState} of this editing session as a {@link JSONObject}.
	 */
	@SuppressWarnings("unchecked")
	public JSONObject getJSONState(boolean includeDocuments, boolean includeHierarchy) {
		JSONObject fes = new JSONObject();
		
		if (includeDocuments) {
			JSONObject documents = new JSONObject();
			idMapping.forEach((fontoDocumentId, docinfo) -> {
				JSONObject document = docinfo.getJSONState();
				documents.put(fontoDocumentId, document);
			});
			fes.put("documents", documents);
		}
		
		fes.put("lastHeartbeat", lastHeartbeat);
		// The elapsed milliseconds are formatted as H:mm:ss.SSS. For example, 65000 ms becomes
		// "0:01:05.000".
		fes.put("timeSinceLastHeartbeat", DurationFormatUtils.formatDurationHMS(System.currentTimeMillis() - lastHeartbeat.getTime()));
		
		if (includeHierarchy) {
			// Roots are entries with an empty parent list. Each becomes a top-level key of the
			// form "docVersionId (fontoId)", with any extra parent ids appended.
			List<String> rootFontoDocumentIds = idMapping.keySet().stream().filter(fontoDocumentId -> idMapping.get(fontoDocumentId).getParents().isEmpty()).collect(Collectors.toList());
			JSONObject hierarchy = new JSONObject();
			// A single visited list is shared by all roots. A document already expanded under any
			// earlier branch or root therefore shows the cyclic message instead of its subtree. It
			// also keeps the recursion from looping on cyclic parent links.
			List<String> addedFontoDocumentIds = new ArrayList<>();
			rootFontoDocumentIds.forEach(rootFontoDocumentId -> {
				FontoDocumentInfo rootFontoDocumentInfo = idMapping.get(rootFontoDocumentId);
				String docVersionIdroot = rootFontoDocumentInfo.getDocVersionId();
				String key = docVersionIdroot + " (" + rootFontoDocumentId + ")";
				if (rootFontoDocumentInfo.getExtraParents() != null && !rootFontoDocumentInfo.getExtraParents().isEmpty()) {
					String extraParents = rootFontoDocumentInfo.getExtraParents().stream().map(extraParent -> extraParent.getFontoDocumentId()).collect(Collectors.joining(","));
					key += " extraParents: " + extraParents;
				}
				hierarchy.put(key, getHierarchy(rootFontoDocumentId, addedFontoDocumentIds));
			});
			fes.put("hierarchy", hierarchy);
		}
		
		return fes;
	}
	
	/**
	 * @param fontoDocumentId
	 * @param addedFontoDocumentIds Fontodocumentids that have already been added to this hierarchy
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private JSONObject getHierarchy(String fontoDocumentId, List<String> addedFontoDocumentIds) {
		List<Pair<String, String>> children = getChildren(fontoDocumentId);
		JSONObject childrenJSON = new JSONObject();
		children.forEach(child -> {
			String childFontoDocumentId = child.getLeft();
			String referenceIndex = child.getRight();
			FontoDocumentInfo childFontoDocumentInfo = idMapping.get(childFontoDocumentId);
			String docVersionId = childFontoDocumentInfo.getDocVersionId();
			// The key reads "referenceIndex -> docVersionId (fontoId)", for example "3 -> dv9
			// (f12)". The reference index keeps keys apart when the same child appears at several
			// positions.
			String key = referenceIndex + " -> " + docVersionId + " (" + childFontoDocumentId + ")";
			if (childFontoDocumentInfo.getExtraParents() != null && !childFontoDocumentInfo.getExtraParents().isEmpty()) {
				String extraParents = childFontoDocumentInfo.getExtraParents().stream().map(extraParent -> extraParent.getFontoDocumentId()).collect(Collectors.joining(","));
				key += " extraParents: " + extraParents;
			}
			// The child is marked as visited before the recursion, so a cycle back to it is caught
			// at the next level.
			if (!addedFontoDocumentIds.contains(childFontoDocumentId)) {
				addedFontoDocumentIds.add(childFontoDocumentId);
				childrenJSON.put(key, getHierarchy(childFontoDocumentId, addedFontoDocumentIds));
			} else {
				childrenJSON.put(key, "Cyclic document structure detected.");
			}
		});
		
		return childrenJSON;
	}
	
	/**
	 * Get the first level children of a {@link FontoDocumentInfo}.
	 *
	 * @param parentFontoDocumentId
	 * @return The children of a {@link FontoDocumentInfo} in the format [{childid1, referenceIndex1}, {childid2, referenceIndex2}, ... , {childidN, referenceIndexN}]
	 */
	public List<Pair<String, String>> getChildren(String parentFontoDocumentId) {
		ArrayList<Pair<String, String>> children = new ArrayList<>();
		// Scans every entry and every one of its parents, so the cost grows with the total number
		// of parent links. A document that names the same parent at two reference indexes appears
		// twice.
		idMapping.forEach((fontoDocumentId, docinfo) -> {
			List<FontoParent> parents = docinfo.getParents();
			parents.forEach(parent -> {
				Pair<String, String> document = new Pair<>(fontoDocumentId, parent.getReferenceIndex());
				if (parent.getFontoDocumentId().equals(parentFontoDocumentId)) {
					children.add(document);
				}
			});
		});
		return children;
	}
	
	public Timestamp getLastHeartbeat() {
		return lastHeartbeat;
	}
	
	/**
	 * Gets the root level fontoDocumentId
	 *
	 * @param fontoDocumentId
	 * @return The rootFontoDocumentId
	 */
	public String getRootFontoDocumentId(String fontoDocumentId) {
		// Follows only the first parent at each level. The loop stops when getParents returns an
		// empty list, which happens for a document without parents and also for an unknown id. For
		// example, f3 with parent f2, whose parent f1 has no parents, gives f1. An unknown
		// starting id is returned unchanged after a logged message.
		List<FontoParent> parents = getParents(fontoDocumentId);
		while (parents != null && !parents.isEmpty()) {
			fontoDocumentId = parents.get(0).getFontoDocumentId();
			parents = getParents(fontoDocumentId);
		}
		return fontoDocumentId;
	}
	
}
