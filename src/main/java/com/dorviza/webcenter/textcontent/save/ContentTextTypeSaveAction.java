package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentTextType;
import com.valvonex.wc.ejb.ErrorTag;

/**
 * This class defines the save action for the ContentTextType
 * 
 */
public class ContentTextTypeSaveAction extends ContentSaveAction {
	

	private static final long serialVersionUID = 2695179594952095249L;
	
	public static final String TYPE = "ContentTextTypeSaveAction";
	private static transient final short precedence = 10;
	
	private ContentTextType newTextType = ContentTextType.RICHTEXT;

	private transient boolean successfullApplied = false;

	@Override
	public Content applyTo(Content content, SaveContext saveContext) {
		// Without manage rights the save fails; with them the action counts as applied and leaves
		// a version comment even when the type is unchanged.
		Pair<Boolean, ErrorTag> canManage = content.canManage();
		if (canManage.getLeft()) {
				ContentTextType oldTextType = content.getType();
				if (newTextType != oldTextType) {
					content.updateType(newTextType);
					if (oldTextType == ContentTextType.SMARTNAME) { // on text type update, we want all
																	// smart names to be marked as updated as
																	// the elements dont have that
																	// information themselves.
						saveContext.setSmartNameTextUpdated(true);
					}
				}
				successfullApplied = true;

				// update to content version comment
				generateVersionComment("type", newTextType.toString(), null);
			return content;
		} else {
			throw new TextContentSaveFailureException(
					ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()),
					canManage.getRight());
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
