/*
 * Sets the inherit-only-smart-text flag on a content, but only when the content allows inheriting
 * and the requested value differs from the current one. Making a change requires manage rights.
 * Each text element is then passed to updateInheritedContent with the save context, and a version
 * comment records "Set" or "Unset". In every other case the content is returned untouched and the
 * action stays unapplied.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Action that sets the inherit only smart text setting of a content
 */
public class ContentInheritOnlySmartTextSaveAction extends ContentSaveAction {

	private static final long serialVersionUID = 9196621780507516720L;

	public static final String TYPE = "ContentInheritOnlySmartTextSaveAction";

	private static final transient short precedence = 95;

	/**
	 * Target value; with the default false, a content whose flag is already false is left as is.
	 */
	private boolean newValue = false;

	/**
	 * Transient, so a deserialized action reads as not applied until applyTo changes the flag.
	 */
	private transient boolean successfullApplied = false;

	@Override
	public Content applyTo(Content content, SaveContext saveContext) {
		// first check if this change is allowed
		if (!content.isAllowInheritContentEnabled()) {
			// nothing to set
			return content;
		}
		if(newValue != content.isInheritOnlySmartTextEnabled()) {
			// value to change
			Pair<Boolean, ErrorTag> canManage = content.canManage();
			if (!canManage.getLeft()) {
				// Rights are checked only once a change is needed, so a request that changes
				// nothing never fails on permissions.
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()), canManage.getRight());
			}
			// just set in content
			content.setInheritOnlySmartText(newValue);
			// One list is shared across the updateInheritedContent calls for all elements.
			List<TextContentElement> elements = new ArrayList<>();
			for (TextContentElement element : content.getElements()) {
				updateInheritedContent(saveContext, elements,element);
			}
			successfullApplied = true;
			generateVersionComment("inheritonlysmarttext", newValue ? "Set" : "Unset",null);
			return content;
		} else {
			return content;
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
