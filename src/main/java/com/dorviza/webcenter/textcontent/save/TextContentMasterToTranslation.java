/*
 * Demotes the elements of the listed languages from master to translation. Manage permission and a
 * save on the latest version are checked before any element is touched, then each language is
 * looked up in turn. A missing language throws, but elements handled earlier in the loop have
 * already been demoted on this object.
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
import java.util.logging.Logger;

public class TextContentMasterToTranslation extends TextContentSaveAction {
	private static final long serialVersionUID = -7092244303660329141L;

	private static final Logger _logger = LogMgr.getLogger(TextContentMasterToTranslation.class);
	
	public static final String TYPE = "TextContentMasterToTranslation";

	private transient static final short precedence = 42;

	private String[] languages;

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

		// An empty array changes no element yet still marks the action applied and writes a
		// version comment.
		for (String language : languages) {
			TextContentElement foundElement = textContent.getElementForLanguage(language);
			if (foundElement == null) {
				throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENT_LANG_NOT_FOUND.parameterize(language));
			} else {
				foundElement.setMaster(false);
				foundElement.setUpdated(new Date());
			}
		}
		successfullApplied = true;

		// The comment lists the languages joined by commas, for example {"de", "fr"} gives
		// "de,fr".
		this.generateVersionComment("master_to_translation", textContent.getElementType(), String.join(",", languages));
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
