/*
 * Changes the element type of a text content when a different type is requested, requiring manage
 * permission and a save based on the latest version. When the requested type equals the current
 * one nothing is checked or thrown, and the action then reports neither success nor a thumbnail
 * update.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TextContent;
import com.valvonex.wc.ejb.ErrorTag;

public class TextContentElementTypeSaveAction extends TextContentSaveAction {
	private static final long serialVersionUID = 8395641207932752890L;

	public static final String TYPE = "TextContentElementTypeSaveAction";

	private transient static final short precedence = 30;

	private String newElementType;
	private transient boolean successfullApplied = false;

	@Override
	public void applyTo(TextContent textContent, SaveContext saveContext) {
		// newElementType is dereferenced first, so it must be non-null; the permission and version
		// checks run only for an actual change.
		if (!newElementType.equals(textContent.getElementType())) {
			Pair<Boolean, ErrorTag> canManage = textContent.canManage();
			if (canManage.getLeft()) {
				if (!saveContext.isSaveBasedOnLatestVersion()) {
					throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(textContent.getContentIdXMLSafe()));
				}

				textContent.setElementType(newElementType);
				successfullApplied = true;

				this.generateVersionComment("elementtype", newElementType, null);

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
	public boolean doesThumbnailRequireUpdate() {
		// A thumbnail refresh is requested exactly when the element type was changed.
		return successfullApplied;
	}

	@Override
	public short getPrecedence() {
		return precedence;
	}

}
