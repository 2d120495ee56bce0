/*
 * Removes the element of one language from a text content after the manage-permission and
 * latest-version checks. A language without an element throws instead of being ignored, so
 * repeating the same removal fails.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.valvonex.wc.ejb.ErrorTag;

public class TextContentRemoveElementSaveAction extends TextContentSaveAction {
	private static final long serialVersionUID = 6418516240705660886L;

	public static final String TYPE = "TextContentRemoveElementSaveAction";

	private transient static final short precedence = 65;

	/**
	 * Language whose element is removed; getElementForLanguage decides how it is matched.
	 */
	private String language;

	private transient boolean successfullApplied = false;

	@Override
	public void applyTo(TextContent content, SaveContext saveContext) {
		Pair<Boolean, ErrorTag> canManage = content.canManage();
		if (canManage.getLeft()) {
			if (!saveContext.isSaveBasedOnLatestVersion()) {
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(content.getContentIdXMLSafe()));
			}
			TextContentElement foundElement = content.getElementForLanguage(language);
			if (foundElement != null) {
				// Success mirrors what removeElement returns, but the version comment is generated
				// either way.
				successfullApplied = content.removeElement(foundElement);

				this.generateVersionComment("deletion", content.getElementType(), language);
			} else {
				// Reported as already removed, with the content id rather than the language as
				// parameter.
				throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENT_LANG_ALREADY_REMOVED.parameterize(content.getContentIdXMLSafe()));
			}
		} else {
			throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()), canManage.getRight());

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
