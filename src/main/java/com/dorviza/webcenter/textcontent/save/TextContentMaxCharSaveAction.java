/*
 * Sets the maximum character count of a text content when a new value is supplied and differs from
 * the current one, under the same manage-permission and latest-version checks as the other content
 * actions.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TextContent;
import com.valvonex.wc.ejb.ErrorTag;

public class TextContentMaxCharSaveAction extends TextContentSaveAction {
	private static final long serialVersionUID = 8395641207932752891L;

	public static final String TYPE = "TextContentMaxCharSaveAction";

	private transient static final short precedence = 20;

	private String newMaxChars;
	private transient boolean successfullApplied = false;

	@Override
	public void applyTo(TextContent textContent, SaveContext saveContext) {
		// A null value means no change was requested and skips every check.
		if ((null != newMaxChars) && !newMaxChars.equals(textContent.getMaxChars())) {
			Pair<Boolean, ErrorTag> canManage = textContent.canManage();
			if (canManage.getLeft()) {
				if (!saveContext.isSaveBasedOnLatestVersion()) {
					throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(textContent.getContentIdXMLSafe()));
				}

				// An empty string is stored as null; since an empty string never equals a stored
				// null, sending it when no limit is set still counts as applied.
				textContent.setMaxChars(newMaxChars.isEmpty() ? null : newMaxChars);
				successfullApplied = true;
				this.generateVersionComment("maxchars", newMaxChars, null);

			} else {
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(textContent.getContentIdXMLSafe()), canManage.getRight());
			}
		}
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
