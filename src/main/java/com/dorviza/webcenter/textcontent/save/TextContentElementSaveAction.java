/*
 * Base for save actions that target a single element of a text content, identified by content id.
 * The content-level applyTo walks the content's elements, takes the first whose content id
 * matches, and passes it to the element-level applyTo that subclasses implement. If none matches,
 * it throws a failure naming the requested id.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;

public abstract class TextContentElementSaveAction extends TextContentSaveAction {

	private static final long serialVersionUID = 5104571553722340889L;

	private String affectedTextContentElement;
	/**
	 * Exposed only through the final isOnMaster getter; this class does not read it itself.
	 */
	private boolean onMaster;

	public final boolean isOnMaster() {
		return onMaster;
	}

	@Override
	public void applyTo(TextContent textContent, SaveContext saveContext) {
		TextContentElement matchedElement = null;
		for (TextContentElement element : textContent) {
			// A null target id never matches, so it ends in the not-part-of-content failure.
			if (element.getContentId().equals(affectedTextContentElement)) {
				matchedElement = element;
				break;
			}
		}

		if (matchedElement != null) {
			applyTo(matchedElement, saveContext);
		} else {
			throw new TextContentSaveFailureException(
					ContentErrorTags.ELEMENT_NOT_PART_OF_TEXTCONTENT
							.parameterize(affectedTextContentElement));
		}
	}


	public abstract void applyTo(TextContentElement element,
			SaveContext saveContext);

}
