/*
 * Makes the element of one language the sole master of a text content. After the manage-permission
 * and latest-version checks it marks that element master, clears its inheritance source, and
 * demotes every other element returned by getMasterElements. Each element it changes gets the
 * current time as its update time.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class TextContentReplaceMasterSaveAction extends TextContentSaveAction {
	private static final long serialVersionUID = -7092244303660329141L;

	private static final Logger _logger = LogMgr.getLogger(TextContentReplaceMasterSaveAction.class);
	
	public static final String TYPE = "TextContentReplaceMasterSaveAction";

	private transient static final short precedence = 41;

	private String language;

	private transient boolean successfullApplied = false;

	@Override
	public void applyTo(TextContent textContent, SaveContext saveContext) {
		
		Pair<Boolean, ErrorTag> canManage = textContent.canManage();
		if (canManage.getLeft()) {
			if (!saveContext.isSaveBasedOnLatestVersion()) {
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(textContent.getContentIdXMLSafe()));
			}
		} else {
			throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(textContent.getContentIdXMLSafe()), canManage.getRight());
		}
		
		TextContentElement foundElement = textContent.getElementForLanguage(language);
		if (foundElement == null) {
			throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENT_LANG_NOT_FOUND.parameterize(language));
		} else {
			// The element is promoted before the master list is read, so the list may contain it;
			// the identity check below keeps it master.
			foundElement.setMaster(true);	
			foundElement.setUpdated(new Date());
			// Remove possible inheritance. 
			foundElement.setInheritContentFrom("None");
			List<TextContentElement> textContentElements = textContent.getMasterElements();
			for(TextContentElement element: textContentElements) {
				if(element!=foundElement) {
					element.setMaster(false);
					element.setUpdated(new Date());
				}
			}
		}
		// Reached only when the element was found, since every failure above throws.
		successfullApplied = true;

		this.generateVersionComment("translation_to_master", textContent.getElementType(), language);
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
