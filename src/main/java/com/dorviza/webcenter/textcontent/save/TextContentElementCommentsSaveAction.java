/*
 * Adds a user-written language comment to one text content element during a save, once the user
 * has edit, review or manage permission. The comment gets a UTC-adjusted timestamp. Its author
 * fields come from this action's own fields when they are set and from the SaveContext otherwise,
 * and a version comment is recorded. The success flag shows whether a comment was actually added,
 * and the action reports precedence 75.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Comment;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TextContentElementCommentsSaveAction extends
		TextContentElementSaveAction {
	private static final long serialVersionUID = 3635123683685761760L;
	public static final String TYPE = "TextContentCommentsSaveAction";
	private static final transient short precedence = 75;

	private String languageComment;
	private String commentAuthor;
	private String commentAuthorName;
	private String commentAuthorNamePrefix;
	/**
	 * Transient, so it is not serialized with the action; it only carries meaning after applyTo
	 * has run on this same instance.
	 */
	private transient boolean successfullApplied = false;

	@Override
	public void applyTo(TextContentElement element, SaveContext saveContext) {
		Pair<Boolean, ErrorTag> hasEdit = element.hasEdit();
		Pair<Boolean, ErrorTag> hasReview = element.hasReview();
		Pair<Boolean, ErrorTag> canManage = element.getParentContent()
				.canManage(); // Text Content Manage permission
		// Any one of the three permissions is enough; the exception fires only when all three are
		// denied, and its detail joins the three error tags with semicolons.
		if (!hasEdit.getLeft() && !hasReview.getLeft()
				&& !canManage.getLeft()) {
			throw new TextContentSaveFailureException(
					ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_EDIT
							.parameterize(element.getContentIdXMLSafe()),
					hasEdit.getRight() + ";" + hasReview.getRight() + ";"
							+ canManage.getRight());
		}

		// An empty or missing comment text is not an error: nothing is added, no version comment
		// is made, and the action reports not applied.
		if (StringUtils.checkForValue(languageComment)) {
			Comment langComment = new Comment();
			langComment.setContent(languageComment);
			Calendar calendar = GregorianCalendar.getInstance();
			long timeInMillis = calendar.getTimeInMillis();
			// Subtracting the zone offset shifts the instant so its local fields read as UTC; for
			// example, with an offset of +2 hours (7,200,000 ms) the stored time is 7,200,000 ms
			// earlier than the current instant.
			int offSet = calendar.getTimeZone().getOffset(timeInMillis);
			calendar.setTimeInMillis(timeInMillis - offSet);
			Date currentDateinUTC = calendar.getTime();
			langComment.setCreated(currentDateinUTC);
			langComment.setTs(currentDateinUTC);
			// Explicit author fields override the current user, and the user id and the display
			// name each fall back to the SaveContext on their own.
			if (StringUtils.checkForValue(commentAuthor)) {
				langComment.setUser(commentAuthor);
			} else {
				langComment.setUser(saveContext.getUserDisplayString());
			}
			if (StringUtils.checkForValue(commentAuthorName)) {
				langComment.setUserName(commentAuthorName);
			} else {
				langComment.setUserName(saveContext.getUserName());
			}

			// The name prefix has no fallback and stays unset when this field is empty.
			if (StringUtils.checkForValue(commentAuthorNamePrefix)) {
				langComment.setNamePrefix(commentAuthorNamePrefix);
			}

			// The delegate is recorded only when a delegate user name is present, and what is
			// stored is the delegate display string rather than the name checked here.
			if (StringUtils.checkForValue(saveContext.getDelegateUserName())) {
				langComment.setDelegate(saveContext.getDelegateUserDisplayString());
			}

			element.getComments().add(langComment);
			generateVersionComment("comment", "", element.getLanguage());
			successfullApplied = true;
		} else {
			successfullApplied = false;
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
