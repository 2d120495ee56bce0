/*
 * Sets a table content's state to newState as an approval step. The user must be allowed to manage
 * the content, or a CONTENT_OPERATION_NO_MANAGE failure carrying canManage's ErrorTag is thrown.
 * For table content the save must also be based on the latest version. Text content is refused
 * with UnsupportedOperationException.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentState;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TextContent;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TableContentApprovalSaveAction extends ContentSaveAction {
	
	private static final long serialVersionUID = -2338026211854511248L;

	public static final String TYPE = "TableContentApprovalSaveAction";

	private static final transient short precedence = 90;
	
	private static Logger _logger = LogMgr.getLogger(TableContentApprovalSaveAction.class);

	/**
	 * Defaults to DRAFT when no other state has been set.
	 */
	private ContentState newState = ContentState.DRAFT;

	private transient boolean successfullApplied = false;
	
	public TableContentApprovalSaveAction() {
		super();
	}

	@Override
	public Content applyTo(Content content, SaveContext saveContext) {
		Pair<Boolean, ErrorTag> canManage = content.canManage();
		
		if (canManage.getLeft()){
			
			if (content instanceof TableContent) {

				// An approval applied to an older base version is rejected with the content id as
				// parameter.
				if (!saveContext.isSaveBasedOnLatestVersion()) {
					throw new TextContentSaveFailureException(
							ContentErrorTags.CONTENT_APPROVAL_NOT_LATEST
									.parameterize(content
											.getContentIdXMLSafe()));
				}
				TableContent tableContent = (TableContent) content;
				tableContent.setState(newState);
			} else if (content instanceof TextContent) {
				_logger.log(Level.SEVERE,
						"This operation is only allowed for table content documents.");
				throw new UnsupportedOperationException(
						"This operation is only allowed for table content documents.");
			}
	
			// Also reached for Content that is neither table nor text content. Then no state
			// changes, but the action is still marked applied and a "state" version comment is
			// generated.
			successfullApplied = true;
			generateVersionComment("state", newState
					.toString(), null);
	
			return content;

		} else {
			throw new TextContentSaveFailureException(
					ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(
							content.getContentIdXMLSafe()), canManage.getRight());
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
