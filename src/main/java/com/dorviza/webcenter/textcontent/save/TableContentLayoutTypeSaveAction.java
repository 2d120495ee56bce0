/*
 * Changes a table content's layout type when the user may manage it. Otherwise it throws
 * CONTENT_OPERATION_NO_MANAGE with canManage's ErrorTag. A switch to any type other than GRID also
 * removes the table's language layout.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentLayoutType;
import com.dorviza.webcenter.textcontent.TableContent;
import com.valvonex.wc.ejb.ErrorTag;

/**
 * Change the layout type of a table content. Switching away from the grid
 * layout type removes the language layout.
 */
public class TableContentLayoutTypeSaveAction extends TableContentSaveAction {

	private static final long serialVersionUID = -827525463543709191L;

	public static final String TYPE = "TableContentLayoutTypeSaveAction";

	private static final transient short precedence = 21;

	private ContentLayoutType newLayoutType;

	private transient boolean successfullApplied = false;

	public TableContentLayoutTypeSaveAction() {
		super();
	}

	@Override
	public void applyTo(TableContent tableContent, SaveContext saveContext) {
		Pair<Boolean, ErrorTag> canManage = tableContent.canManage();
		if (canManage.getLeft()) {
			ContentLayoutType oldLayoutType = tableContent.getLayoutType();
			// Choosing the current type changes nothing, but the action is still marked applied
			// and a version comment is generated.
			if (newLayoutType != oldLayoutType) {
				tableContent.setLayoutType(newLayoutType);
				// Example: GRID to another type removes the layout; another type to GRID keeps
				// whatever layout exists.
				if (newLayoutType != ContentLayoutType.GRID) {
					tableContent.removeLanguageLayout();
				}
			}
			successfullApplied = true;
			generateVersionComment("layoutType", newLayoutType
			        .getValue(), null);
		} else {
			throw new TextContentSaveFailureException(
					ContentErrorTags.CONTENT_OPERATION_NO_MANAGE
							.parameterize(tableContent.getContentIdXMLSafe()),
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
