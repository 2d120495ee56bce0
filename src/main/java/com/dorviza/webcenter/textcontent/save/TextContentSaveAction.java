/*
 * Base for actions that change one text content, reaching it either directly or through the table
 * that contains it. Subclasses implement the TextContent overload, while this class finds the
 * target and stamps the update time on the object that was passed in.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TextContent;

import java.util.Date;

public abstract class TextContentSaveAction extends ContentSaveAction {
	private static final long serialVersionUID = 7900600153847204604L;

	/**
	 * Content id of the text content to change inside a table; used only when the action is
	 * applied to a TableContent.
	 */
	private String affectedTextContent;

	@Override
	public Content applyTo(Content content, SaveContext saveContext) {
		if (content instanceof TextContent textContent) {
			this.applyTo(textContent, saveContext);
			textContent.setUpdated(new Date());
		} else if (content instanceof TableContent tableContent) {
			TextContent matchedTextContent = null;
			// Stops at the first text content whose id matches; when none matches, the save fails
			// instead of silently skipping.
			for (TextContent tableTextContent : tableContent) {
				if (tableTextContent.getContentId().equals(affectedTextContent)) {
					matchedTextContent = tableTextContent;
					break;
				}
			}
			if (matchedTextContent != null) {
				this.applyTo(matchedTextContent, saveContext);
				// Here the table, not the matched text content, receives the update time.
				tableContent.setUpdated(new Date());
			} else {
				throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENT_NOT_PART_OF_TABLE.parameterize(affectedTextContent));
			}
		}
		// Any other content type is returned unchanged without calling the subclass.
		return content;
	}

	public abstract void applyTo(TextContent content, SaveContext saveContext);

}
