/*
 * Pairs a DiscussionThread with the project and location details the user can change in the view:
 * the project ID, name and template flag, plus document and folder IDs. Equality and hashing use
 * only the project and folder IDs, so two contexts for different threads or documents in the same
 * project folder count as equal. A static helper pulls out the project IDs of a list of contexts.
 */
package com.dorviza.webcenter.discussions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * Encapsulates the thread along with its context information that can be changed from the view by the user: 
 * 	project and document
 * 
 * */
public class DiscussionThreadContext implements Serializable {

	private static final long serialVersionUID = -6990814131851164026L;

	private DiscussionThread thread;

	private String projectId;
	private String projectName;
	private boolean isTemplate;
	private String documentId;
	private String folderId;
	private List<String> projectMembersWithVisibility = null;

	/**
	 * Stores every argument as given, with no null checks.
	 */
	public DiscussionThreadContext(DiscussionThread thread, String projectId, String projectName, boolean isTemplate,
			String documentId, String folderId) {
		this.thread = thread;
		this.projectId = projectId;
		this.projectName = projectName;
		this.isTemplate = isTemplate;
		this.documentId = documentId;
		this.folderId = folderId;

	}

	public DiscussionThread getThread() {
		return thread;
	}

	public String getProjectId() {
		return this.projectId;
	}

	public String getDocumentId() {
		return this.documentId;
	}

	public String getFolderId() {
		return this.folderId;
	}

	public String getProjectName() {
		return projectName;
	}

	public boolean isProjTemplate() {
		return isTemplate;
	}

	/**
	 * Keeps the list order and one entry per context, so duplicates and null project IDs pass
	 * through; a null list throws NullPointerException.
	 */
	public static List<String> getContextProjectIDs(List<DiscussionThreadContext> ctxList) {
		List<String> ctxProjIds = new ArrayList<String>(ctxList.size());
		for (DiscussionThreadContext threadCtx : ctxList) {
			ctxProjIds.add(threadCtx.getProjectId());
		}
		return ctxProjIds;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj != null && obj instanceof DiscussionThreadContext) {
			DiscussionThreadContext other = (DiscussionThreadContext) obj;

			// Two null IDs match each other, and a null never matches a non-null ID; the thread,
			// project name, template flag and document ID play no part.
			return (this.projectId != null && this.projectId.equals(other.projectId) || this.projectId == null
					&& other.projectId == null)
					&& (this.folderId != null && this.folderId.equals(other.folderId) || this.folderId == null
							&& other.folderId == null);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashing uses only the project and folder IDs, matching equals.
		int projIDHash = projectId == null ? 3 : projectId.hashCode();
		// Nulls hash to fixed values, so with both IDs null the result is 2 + 3 * 4 = 14.
		int foldIDHash = folderId == null ? 4 : folderId.hashCode();
		return 2 + (projIDHash * foldIDHash);
	}

}
