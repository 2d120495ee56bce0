/*
 * Replaces a table content's language layout and then refreshes the visibility and document state
 * of every table text content. A null newLayout sets the layout to null; this needs manage right
 * or add right. A non-null layout needs manage right, edit right in the layout's own language, or
 * add right; otherwise it fails with CONTENT_OPERATION_NO_ADD_PERMISSION for that language.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TableLanguageLayoutView;
import com.dorviza.webcenter.textcontent.TableTextContent;
import com.valvonex.wc.ejb.ErrorTag;

/**
 * Change the layout of a TableContent.
 */
public class TableContentLayoutSaveAction extends TableContentSaveAction {

	private static final long serialVersionUID = -827525463543709191L;

	public static final String TYPE = "TableContentLayoutSaveAction";

	private static final transient short precedence = 85;

	private TableLanguageLayoutView newLayout;

	private transient boolean successfullApplied = false;

	public TableContentLayoutSaveAction() {
		super();
	}

	@Override
	public void applyTo(TableContent tableContent, SaveContext saveContext) {
		Pair<Boolean, ErrorTag> canManage = tableContent.canManage();

		// With no layout there is no language to check edit rights against, so only manage or add
		// right is tested.
		if (newLayout == null) {
			if (!canManage.getLeft() && !tableContent.hasAdd()) {
				throw new TextContentSaveFailureException(
						ContentErrorTags.CONTENT_OPERATION_NO_MANAGE
								.parameterize(tableContent.getContentIdXMLSafe()),
						canManage.getRight());
			}
			tableContent.setLanguageLayout(newLayout);
			// The refresh runs after setLanguageLayout, so each table text content sees the new
			// layout.
			updateTableTextContentStates(tableContent);
			successfullApplied = true;
			// An empty string stands in for the language in the version comment because there is
			// no layout language.
			generateVersionComment("layout", null, "");
			return;
		}

		String language = newLayout.getLanguage();
		Pair<Boolean, ErrorTag> hasEdit = tableContent.hasEdit(language);
		boolean hasAdd = tableContent.hasAdd();
		// Any one of the three rights is enough. Example: a user without manage right but with
		// edit right in the layout's language may still change it.
		if (canManage.getLeft() || hasEdit.getLeft() || hasAdd) {
			tableContent.setLanguageLayout(newLayout);
			updateTableTextContentStates(tableContent);
			successfullApplied = true;
			generateVersionComment("layout", null,
					language);
		} else {
			throw new TextContentSaveFailureException(
					ContentErrorTags.CONTENT_OPERATION_NO_ADD_PERMISSION.
						parameterize(language));
		}
	}

	/**
	 * Calls updateVisibility and then updateDocumentState on each table text content of the table.
	 */
	private void updateTableTextContentStates(TableContent tableContent) {
		for (TableTextContent tableTextContent : tableContent
				.getTextContents()) {
			tableTextContent.updateVisibility();
			tableTextContent.updateDocumentState();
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
