/*
 * Sets a content's search source to the stored value when it differs, after checking the manage
 * permission and that the save is based on the latest version; failing either check throws. An
 * equal value changes nothing and leaves the action unapplied. A change records a "searchsource"
 * version comment with the value in quotes.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.valvonex.wc.ejb.ErrorTag;

/**
 *  This class defines the save action for the search source of a content as a whole
 */
public class ContentSearchSourceSaveAction extends ContentSaveAction {

	private static final long serialVersionUID = 8395641207932752890L;
	/**
	 * The type of the action
	 */
	public static final String TYPE = "ContentSearchSourceSaveAction";
	/**
	 * Compared with equals, so a null current search source counts as different.
	 */
	private String searchSource="";
	/**
	 * Precedence 15 puts this action after text type changes, which use 10, when timestamps are
	 * equal.
	 */
	private static transient final short precedence = 15;

	/**
	 * Transient, so it reads false again after deserialization.
	 */
	private transient boolean successfullApplied = false;

	@Override
	public Content applyTo(Content content,SaveContext saveContext) {
		if(!searchSource.equals(content.getSearchSource())){
			Pair<Boolean,  ErrorTag> canManage = content.canManage();
			if (!canManage.getLeft()) {
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()) , canManage.getRight());
			}
			if (!saveContext.isSaveBasedOnLatestVersion()) {
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(content.getContentIdXMLSafe()));
			}
			content.setSearchSource(searchSource);
			successfullApplied = true;
			// generate version comment
			generateVersionComment("searchsource", searchSource, null);
		}

		return content;
	}

	@Override
	public boolean isSuccessFullyApplied() {
		return successfullApplied;
	}

	@Override
	public short getPrecedence() {
		return precedence;
	}

}
