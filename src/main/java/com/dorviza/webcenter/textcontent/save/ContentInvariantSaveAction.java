/*
 * Sets or clears the invariant flag of a content as one save action. When the requested state
 * differs from the current one, it checks manage rights first and then that the save is based on
 * the latest version, failing with the matching error tag in that order. Only then is the flag
 * changed, the action marked applied and a version comment written. An unchanged flag returns the
 * content without any check.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.valvonex.wc.ejb.ErrorTag;

/**
 * Action that sets the invariant setting of a content
 */
public class ContentInvariantSaveAction extends ContentSaveAction {

	private static final long serialVersionUID = 8395641207932752890L;

	public static final String TYPE = "ContentInvariantSaveAction";

	private static final transient short precedence = 1;

	private boolean shouldBecomeInvariant = false;

	/**
	 * Transient, so this state is not kept through serialization.
	 */
	private transient boolean successfullApplied = false;

	@Override
	public Content applyTo(Content content, SaveContext saveContext) {
		if (shouldBecomeInvariant != content.isInvariant()) {
			Pair<Boolean, ErrorTag> canManage = content.canManage();
			if (!canManage.getLeft()) {
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()), canManage.getRight());
			}
			// A stale base version is rejected even for a user allowed to manage the content.
			if (!saveContext.isSaveBasedOnLatestVersion()) {
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(content.getContentIdXMLSafe()));
			}
			content.setInvariant(shouldBecomeInvariant);
			successfullApplied = true;
			generateVersionComment("invariant", shouldBecomeInvariant ? "Set" : "Unset",null);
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
