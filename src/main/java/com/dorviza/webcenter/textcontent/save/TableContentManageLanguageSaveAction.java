/*
 * Adds newLanguage to, or removes it from, a table content's language info, depending on isAdd.
 * Removing the last language also removes the language layout. The action is allowed when the user
 * can manage the table or canAdd allows newLanguage, whether adding or removing.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TableContent;
import com.valvonex.wc.ejb.ErrorTag;

/**
 * Manage the language of a TableContent. This action add/removes a certain language from the table.
 */
public class TableContentManageLanguageSaveAction extends TableContentSaveAction {

	private static final long serialVersionUID = -7289001702769304110L;

	public static final String TYPE = "TableContentManageLanguage";

	private static final transient short precedence = 95;

	private String newLanguage;

	private Boolean isAdd;

	private transient boolean successfullApplied = false;

	public TableContentManageLanguageSaveAction() {
		super();
	}

	@Override
	public void applyTo(TableContent tableContent, SaveContext saveContext) {
		Pair<Boolean, ErrorTag> canManage = tableContent.canManage();
		Pair<Boolean, ErrorTag> canAdd = tableContent.canAdd(newLanguage);

		// Permission fails only when both checks fail. canAdd is consulted even for a removal.
		if( !canManage.getLeft() && !canAdd.getLeft() ){
			// canAdd's ErrorTag is preferred when present, otherwise canManage's is used.
			throw new TextContentSaveFailureException(
					ContentErrorTags.CONTENT_OPERATION_NO_MANAGE
							.parameterize(tableContent.getContentIdXMLSafe()),
							(canAdd.getRight() != null ? canAdd.getRight(): canManage.getRight()));
		}

		if (isAdd) {
			tableContent.addLanguageInfo(newLanguage);
		} else {
			tableContent.removeLanguageInfo(newLanguage);
			// Example: removing "de" from a table whose only language is "de" leaves the list
			// empty, so the layout goes too.
			if (tableContent.getLanguagesInfo().getLanguages()
					.isEmpty()) {
				tableContent.removeLanguageLayout();
			}
		}
		successfullApplied = true;
		// The version comment carries the language for both adds and removals.
		generateVersionComment(
				"Allow Inherit Content", newLanguage,
				null);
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
