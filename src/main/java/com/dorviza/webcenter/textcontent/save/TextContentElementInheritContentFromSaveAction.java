/*
 * Sets the language that a text content element inherits its content from and copies that
 * language's text into the element. Permission normally needs edit rights on the element; when the
 * value is "None" in any case, manage rights on the parent content are enough if edit is denied.
 * The copy depends on the parent content's text type. Smart-name data keeps the source smart name
 * only if the whitelist check passes, and is then resolved. Rich and plain text copy just the text
 * string. After copying, inherited content is propagated and the data is marked as seen, and a
 * version comment is generated whenever the inherit value is set.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentTextType;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextData;
import com.dorviza.webcenter.textcontent.TextDataResolvedStatus;
import com.dorviza.webcenter.textcontent.TextDataSmartName;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TextContentElementInheritContentFromSaveAction extends TextContentElementSaveAction {

	private static final long serialVersionUID = 2307623831832971949L;
	public static final String TYPE = "TextContentElementInheritContentFromSaveAction";
	private static final transient short precedence = 76;
	/**
	 * Defaults to empty, and an empty value makes applyTo change nothing; the special value "None"
	 * also relaxes the permission check.
	 */
	private String inheritContentFrom = "";
	/**
	 * Becomes true only when the inherit value is set in applyTo; transient, so it is not
	 * serialized.
	 */
	private transient boolean successfullApplied = false;

	@Override
	public void applyTo(TextContentElement element, SaveContext saveContext) {
		TextContent textContent = element.getParentContent();
		Pair<Boolean, ErrorTag> hasEdit = element.hasEdit();
		// Edit permission is the default requirement, and its error tag is what the exception
		// carries when permission is refused.
		Pair<Boolean, ErrorTag> canChange = hasEdit;
		if ("None".equalsIgnoreCase(inheritContentFrom)) {
			Pair<Boolean, ErrorTag> canManage = textContent.canManage();
			if (!hasEdit.getLeft() && canManage.getLeft()) {
				canChange = canManage;
			}
		}
		if (canChange.getLeft()) {
			// When inheritance is disabled on the parent content or the value is empty, the method
			// returns without change or error, leaving the success flag as it was.
			if (textContent.isAllowInheritContentEnabled() && StringUtils.checkForValue(inheritContentFrom)) {
				element.setInheritContentFrom(inheritContentFrom);

				ContentTextType textType = element.getParentContent().getType();

				// When no element exists for the given language, the inherit value is still stored
				// and a version comment generated, but the element's text data is left untouched.
				TextContentElement inheritFromElement = textContent.getElementForLanguage(inheritContentFrom);
				if (inheritFromElement != null) {
					TextData textDataToInherit = inheritFromElement.getTextData();

					TextData textData = null;
					if (ContentTextType.SMARTNAME == textType) {
						TextDataSmartName inheritedTextData = (TextDataSmartName) textDataToInherit;
						// A new empty smart-name object is used rather than the source object; the
						// smart name and a NOT_RESOLVED status are copied only when the source
						// passes the whitelist check, otherwise the element ends up with empty
						// smart-name data.
						TextDataSmartName smartTextData = TextData.createEmptySmartNameTextData();
						Pattern whiteList = saveContext.getSmartInheritWhiteList();
						if (checkInheritOnlySmartText(inheritFromElement, whiteList)) {
							smartTextData.setSmartName(inheritedTextData.getSmartName());
							smartTextData.setStatus(TextDataResolvedStatus.NOT_RESOLVED);
						}
						textData = smartTextData;
						// The new data is attached to the element before resolveSmartText runs, so
						// resolution works on data the element already holds.
						element.setTextData(textData);
						resolveSmartText(saveContext, element, smartTextData);
					} else if (ContentTextType.RICHTEXT == textType) {
						textData = TextData.createEmptyRichTextData();
						// Only the text string is copied into a new object of the target type;
						// other fields of the source data are not carried over.
						textData.setTextDataString(textDataToInherit.getTextDataString());
						element.setTextData(textData);
					} else {
						textData = TextData.createEmptyPlainTextData();
						textData.setTextDataString(textDataToInherit.getTextDataString());
						element.setTextData(textData);
					}
					// A fresh, empty list is handed to updateInheritedContent on each apply, so no
					// processed state carries over between calls.
					List<TextContentElement> processedElements = new ArrayList<TextContentElement>();
					updateInheritedContent(saveContext, processedElements, element);
					saveContext.userHasSeenTextData(element.getContentId(), textData);
				}

				generateVersionComment("Element Inherit Content From", inheritContentFrom, element.getLanguage());
				successfullApplied = true;
			}
		} else {
			// Thrown only when the effective permission is denied; for "None" with both edit and
			// manage denied, the edit error tag is reported.
			throw new TextContentSaveFailureException(
					ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_EDIT
							.parameterize(element.getContentIdXMLSafe()),
					canChange.getRight());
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
