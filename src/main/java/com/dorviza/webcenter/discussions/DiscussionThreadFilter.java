/*
 * Holds the criteria for listing discussion threads: which context types are allowed, a free-text
 * filter, on/off toggles for watching, started-by-me, unread, unresolved and direct discussions,
 * and the requesting user and delegate. The two constructors turn either one view context or
 * explicit per-type flags into the allowed context list, adding TASK only when the task-management
 * licence is present. The @SerializedName fields let Gson read and write the filter under the
 * underscore-prefixed names. Callers attach the user with setOperator or with the ID setters, then
 * read the criteria through the getters and the isFiltering, isUserPreferenceBased and
 * isDelegating checks.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter criteria for discussion thread listing
 *
 */
public class DiscussionThreadFilter implements Serializable {
	private static final long serialVersionUID = -6978754181304812897L;
	
	/**
	 * Inner class, so each instance is tied to its enclosing filter. isUsed says whether the
	 * toggle applies at all, and value is the state it demands when it does.
	 */
	public class ToggleFilter implements Serializable {
		private static final long serialVersionUID = 2681224962015659358L;
		
		private boolean isUsed = false;
		private boolean value = false;

		public boolean isUsed() {
			return isUsed;
		}

		public void setIsUsed(boolean isUsed) {
			this.isUsed = isUsed;
		}

		public boolean isChecked() {
			return value;
		}

		public void setChecked(boolean value) {
			this.value = value;
		}
	}

	/**
	 * Defaults to true, but both constructors overwrite it with their licence argument.
	 */
	@SerializedName("_hasTaskMgmntLicense")
	private boolean hasTaskMgmntLicense = true;
	@SerializedName("_filterString")
	private String filterString;
	@SerializedName("_watchingOnly")
	private ToggleFilter watchingOnly = new ToggleFilter();
	@SerializedName("_startedByMeOnly")
	private ToggleFilter startedByMeOnly = new ToggleFilter();
	@SerializedName("_hasUnreadMessagesOnly")
	private ToggleFilter hasUnreadMessagesOnly = new ToggleFilter();
	@SerializedName("_unresolvedOnly")
	private ToggleFilter unresolvedOnly = new ToggleFilter();
	@SerializedName("_selectedContexts")
	private List<ThreadContextType> selectedContexts = null;
	@SerializedName("_directlyInvitedOnly")
	private ToggleFilter directDiscussionsOnly = new ToggleFilter();
	
	@SerializedName("_docName")
	private String docName;
	@SerializedName("_language")
	private String language;
	@SerializedName("_pcmDocId") private String pcmDocId;
	@SerializedName("_elementType") private String elementType;
	
	private String userId;
	private String delegateId;

	/**
	 * Traces: NO_CONTEXT with a licence gives GLOBAL, PROJECT, DOCUMENT, TASK. PROJECT with
	 * allowMultipleContextForProject and a licence gives PROJECT, DOCUMENT, TASK. TASK with
	 * showTaskDocuments false and no licence gives an empty list.
	 */
	public DiscussionThreadFilter(final ThreadContextType context, boolean allowMultipleContextForProject, boolean showTaskDocuments,
			boolean hasTaskMgmmtLicense) {
		selectedContexts = new ArrayList<ThreadContextType>();
		if(context == ThreadContextType.GLOBAL || context == ThreadContextType.NO_CONTEXT) this.selectedContexts.add(ThreadContextType.GLOBAL);
		if(context == ThreadContextType.PROJECT || context == ThreadContextType.NO_CONTEXT) this.selectedContexts.add(ThreadContextType.PROJECT);
		if(context == ThreadContextType.DOCUMENT || context == ThreadContextType.NO_CONTEXT 
				|| (context == ThreadContextType.PROJECT && allowMultipleContextForProject)
				|| (context == ThreadContextType.TASK && showTaskDocuments)) this.selectedContexts.add(ThreadContextType.DOCUMENT);
		// TASK is added only with the licence, whatever the context.
		if(hasTaskMgmmtLicense && 
			(context == ThreadContextType.TASK || context == ThreadContextType.NO_CONTEXT
				   || (context == ThreadContextType.PROJECT && allowMultipleContextForProject))) this.selectedContexts.add(ThreadContextType.TASK);
		this.hasTaskMgmntLicense = hasTaskMgmmtLicense;
	}

	/**
	 * 
	 * @param allowGlobalDiscussions
	 * @param allowProjectDiscussions
	 * @param allowDocumentDiscussions
	 * @param allowTaskDiscusions
	 * @param directDiscussionOnly
	 * @param hasTaskMgmntLicense
	 */
	public DiscussionThreadFilter(boolean allowGlobalDiscussions, boolean allowProjectDiscussions,
			boolean allowDocumentDiscussions, boolean allowTaskDiscusions, boolean directDiscussionOnly,
			boolean hasTaskMgmntLicense) {
		// Each allow flag adds its type in the order GLOBAL, PROJECT, DOCUMENT, TASK, and TASK
		// also needs the licence.
		selectedContexts = new ArrayList<ThreadContextType>();
		if(allowGlobalDiscussions) this.selectedContexts.add(ThreadContextType.GLOBAL);
		if(allowProjectDiscussions) this.selectedContexts.add(ThreadContextType.PROJECT);
		if(allowDocumentDiscussions) this.selectedContexts.add(ThreadContextType.DOCUMENT);
		if(hasTaskMgmntLicense && allowTaskDiscusions) this.selectedContexts.add(ThreadContextType.TASK);
		// Switches the toggle on and sets it to checked in one step, so it both applies and
		// requires direct discussions.
		if(directDiscussionOnly) {
			this.directDiscussionsOnly.setIsUsed(true);
			this.directDiscussionsOnly.setChecked(true);
		}
		this.hasTaskMgmntLicense = hasTaskMgmntLicense;
	}

	public String getFilterString() {
		return this.filterString;
	}

	/**
	 * @return the docName
	 */
	public String getDocName() {
		return docName;
	}

	/**
	 * @return the pcmDocId
	 */
	public String getPcmDocId() {
		return pcmDocId;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @return the elementType
	 */
	public String getElementType() {
		return elementType;
	}

	/**
	 * Only the watching, unread and unresolved toggles count here; started-by-me and direct
	 * toggles do not.
	 */
	public boolean isUserPreferenceBased() {
		return this.watchingOnly.isUsed || this.hasUnreadMessagesOnly.isUsed || this.unresolvedOnly.isUsed;
	}

	public boolean isFiltering() {
		// An empty string, "*" or "**" is treated as matching everything, so it does not count as
		// filtering. The direct-discussion toggle is also not checked here.
		return watchingOnly.isUsed || startedByMeOnly.isUsed || hasUnreadMessagesOnly.isUsed || unresolvedOnly.isUsed
				|| (filterString != null && 
						!"".equals(filterString) && !"*".equals(filterString) && !"**".equals(filterString));
	}

	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setDelegateId(String delegateId) {
		this.delegateId = delegateId;
	}
	
	public boolean isDelegating() {
		// True only when IdGenerator.isIDFormat accepts the stored delegate ID.
		return IdGenerator.isIDFormat(this.delegateId);
	}
	
	public String getDelegateId() {
		return this.delegateId;
	}
	
	public void setHasTMLicense(boolean hasTMLicense) {
		this.hasTaskMgmntLicense = hasTMLicense;
	}
	
	public List<ThreadContextType> getAllowedContexts() {
		// Returns the same live list as getSelectedContexts, not a copy.
		return this.selectedContexts;
	}
	
	/**
	 * The operator must be non-null; both IDs are copied as given, including nulls.
	 */
	public void setOperator(Operator operator) {
		this.setUserId(operator.getUserID());
		this.setDelegateId(operator.getDelegateID());
	}
	
	public String getUserId() {
		return this.userId;
	}

	public boolean hasTaskMgmntLicense() {
		return hasTaskMgmntLicense;
	}

	public ToggleFilter getWatchingOnly() {
		return watchingOnly;
	}

	public ToggleFilter getStartedByMeOnly() {
		return startedByMeOnly;
	}

	public ToggleFilter getHasUnreadMessagesOnly() {
		return hasUnreadMessagesOnly;
	}

	public ToggleFilter getUnresolvedOnly() {
		return unresolvedOnly;
	}

	public ToggleFilter getDirectDiscussionsOnly() {
		return directDiscussionsOnly;
	}

	public List<ThreadContextType> getSelectedContexts() {
		return selectedContexts;
	}

}
