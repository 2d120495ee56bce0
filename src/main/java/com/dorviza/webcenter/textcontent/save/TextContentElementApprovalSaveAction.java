/*
 * Moves one text content element through the approval workflow toward newState. applyTo first
 * checks credentials through doCheckSignedApproval, which doPreCheck also runs, then branches on
 * the element's current state. Accepted moves are DRAFT to READY_FOR_APPROVAL or APPROVED,
 * READY_FOR_APPROVAL to APPROVED, REJECTED or DRAFT, and APPROVED or REJECTED to DRAFT; every
 * other move throws, except DRAFT to DRAFT, which changes nothing. Each accepted move appends
 * Approval records through addApprovalObjToElem, which also sets the success flag, and ends with a
 * version comment. For APPROVED and REJECTED, the final state comes from validateApproval and the
 * approval map in the save context.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.approval.UserCredentials;
import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.PasswordRecheckFeedback;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Approval;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentState;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextContentElementApprovalMap;
import com.valvonex.wc.ejb.ErrorTag;

import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextContentElementApprovalSaveAction extends TextContentElementSaveAction
{
	private static final Logger	log					= LogMgr.getLogger(TextContentElementApprovalSaveAction.class);
	private static final long	serialVersionUID	= -5551668647838719326L;
	public static final String	TYPE				= "TextContentElementApprovalSaveAction";
	/**
	 * 55, compared with 40 in the add actions of this package; getPrecedence returns it.
	 */
	private static final transient short             precedence = 55;
	/**
	 * Target state requested; together with the element's current state it selects the branch in
	 * applyTo.
	 */
	private ContentState		newState;
	/**
	 * Base64 form of the UTF-8 password; it is decoded only when newState is APPROVED or REJECTED.
	 */
	private String 				encodedPassword;
	private String				username;
		
	/*
	 * Not serialized
	 */
	private transient boolean   successfullApplied=false;

	@Override
	public void applyTo( TextContentElement element, SaveContext saveContext )
	{
		// Runs before any state is touched, so a credential failure throws with the element
		// unchanged; for targets other than APPROVED or REJECTED it returns false without
		// checking.
		boolean isSignedApproval = doCheckSignedApproval(saveContext);
		if (element.getState() == ContentState.DRAFT)
		{
			// Draft -> ready for approval
			if (newState == ContentState.READY_FOR_APPROVAL)
			{
				Pair<Boolean, ErrorTag> canEdit = element.canEdit();
				if (!canEdit.getLeft())
					throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_START_APPROVAL
								.parameterize(element.getContentId()),canEdit.getRight() );
				
				// The master must be signed off in the latest document version and the user must
				// have seen the latest text data before approval can start.
				if (!saveContext.isMasterSignedOffInLatestDocVer(element.getContentId()))
					throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_APPROVAL_MASTER_NOT_SIGNEDOFF_IN_LATEST.parameterize(element.getContentIdXMLSafe())	);		
				if (!saveContext.hasUserSeenLatestTextDataOf(element.getContentId())) 
					throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_APPROVAL_NOT_LATEST.parameterize(element.getContentIdXMLSafe())	);
					
				// The record is appended before the state changes, and the version comment is
				// written last.
				addApprovalObjToElem(ContentState.READY_FOR_APPROVAL, element, saveContext, isSignedApproval);
				element.setState(ContentState.READY_FOR_APPROVAL);
				processDocVersionComment(newState, element, isSignedApproval);
			}
			// Draft -> Approved
			else if (newState == ContentState.APPROVED)
			{
				Pair<Boolean, ErrorTag> canEdit = element.canEdit();
				if (!canEdit.getLeft())
					throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_START_APPROVAL
								.parameterize(element.getContentId()),canEdit.getRight() );
				if (!saveContext.isMasterSignedOffInLatestDocVer(element.getContentId()))
					throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_APPROVAL_MASTER_NOT_SIGNEDOFF_IN_LATEST.parameterize(element.getContentIdXMLSafe())	);		
				if (!saveContext.hasUserSeenLatestTextDataOf(element.getContentId())) 
					throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_APPROVAL_NOT_LATEST.parameterize(element.getContentIdXMLSafe())	);
				
				// The element first passes through READY_FOR_APPROVAL with a matching record, and
				// only then is review permission required; if canReview fails, that first record
				// is already on the element.
				addApprovalObjToElem(ContentState.READY_FOR_APPROVAL, element, saveContext, isSignedApproval);
				element.setState(ContentState.READY_FOR_APPROVAL);
				Pair<Boolean, ErrorTag> canReview = element.canReview();
				if (!canReview.getLeft()) 
					throw new TextContentSaveFailureException( ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_APPROVAL.parameterize(element.getContentId()),canReview.getRight() );

				addApprovalObjToElem(ContentState.APPROVED, element, saveContext, isSignedApproval);
				// For example, if the approval map still reports READY_FOR_APPROVAL after this
				// approval, the element stays there instead of becoming APPROVED.
				validateApproval(element, saveContext);
				processDocVersionComment(newState, element, isSignedApproval);
			}
			else if (newState != ContentState.DRAFT)
			{
				throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENTELEMENT_STATUSCHANGE_NOT_ALLOWED
						.parameterize(element.getContentIdXMLSafe()));
			}
		}
		else if (element.getState() == ContentState.READY_FOR_APPROVAL)
		{
			// Ready for approval -> reject or approve
			if (newState == ContentState.APPROVED || newState == ContentState.REJECTED)
			{
				Pair<Boolean, ErrorTag> canReview = element.canReview();
				if (!canReview.getLeft()) 
					throw new TextContentSaveFailureException( ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_APPROVAL.parameterize(element.getContentId()),canReview.getRight() );
				if (!saveContext.isMasterSignedOffInLatestDocVer(element.getContentId()))
					throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_APPROVAL_MASTER_NOT_SIGNEDOFF_IN_LATEST.parameterize(element.getContentIdXMLSafe())	);		
				if (!saveContext.hasUserSeenLatestTextDataOf(element.getContentId())) 
					throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_APPROVAL_NOT_LATEST.parameterize(element.getContentIdXMLSafe())	);
				
				// The state is not set here; validateApproval derives it from all approvals, so a
				// rejection takes whatever overall status the map returns.
				addApprovalObjToElem(newState, element, saveContext, isSignedApproval);
				validateApproval(element, saveContext);
				processDocVersionComment(newState, element, isSignedApproval);
			}
			// Ready for approval -> draft
			else if (newState == ContentState.DRAFT)
			{
				Pair<Boolean, ErrorTag> hasEdit = element.hasEdit();
				// Either edit rights on the element or a permitted change through its inheritance
				// source allows stopping the approval.
				if (!hasEdit.getLeft() && !canChangeBasedOnInheritContentFrom(element) )
					throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_STOP_APPROVAL
						.parameterize(element.getContentId()),hasEdit.getRight() );
				if (!saveContext.hasUserSeenLatestTextDataOf(element.getContentId())) 
					throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_APPROVAL_NOT_LATEST.parameterize(element.getContentIdXMLSafe())	);

				element.setState(ContentState.DRAFT);
				addApprovalObjToElem(ContentState.DRAFT, element, saveContext, isSignedApproval);
				processDocVersionComment(newState, element, isSignedApproval);
			}
			else
			{
				throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENTELEMENT_STATUSCHANGE_NOT_ALLOWED
						.parameterize(element.getContentIdXMLSafe()));
			}
		}
		else if (element.getState() == ContentState.APPROVED)
		{
			// Approved -> draft
			if (newState == ContentState.DRAFT)
			{
				// Reverting an approved element needs manage rights on the parent content instead
				// of edit rights on the element.
				Pair<Boolean, ErrorTag> canManage = element.getParentContent().canManage();				
				if (!canManage.getLeft() && !canChangeBasedOnInheritContentFrom(element)) 
					throw new TextContentSaveFailureException( ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_REVERT_DRAFT.parameterize(element.getContentId()),canManage.getRight() );
				if (!saveContext.hasUserSeenLatestTextDataOf(element.getContentId())) 
					throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_APPROVAL_NOT_LATEST.parameterize(element.getContentIdXMLSafe())	);
				
				element.setState(ContentState.DRAFT);
				addApprovalObjToElem(ContentState.DRAFT, element, saveContext, isSignedApproval);
				// If masterlanguage element is reseting to draft we reset all (ready to approve)translation elements if there are any no longer valid
				if (element.isMaster())
				{
					// Checked after the master is already back in DRAFT; each non-master element
					// not in DRAFT is then set to DRAFT with its own DRAFT record carrying the
					// same signed flag.
					boolean resetTranslationsStatus = !element.getParentContent().isMasterApprovedFor(element);
					if(resetTranslationsStatus) {
						for (TextContentElement langElement : element.getParentContent()) {
							if (!langElement.isMaster() && langElement.getState() != ContentState.DRAFT) {
								langElement.setState(ContentState.DRAFT);
								addApprovalObjToElem(ContentState.DRAFT, langElement, saveContext, isSignedApproval);
							}
						}
					}
				}
				processDocVersionComment(newState, element, isSignedApproval);
			}
			else
			{
				throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENTELEMENT_STATUSCHANGE_NOT_ALLOWED
						.parameterize(element.getContentIdXMLSafe()));
			}
		}
		// Reject -> draft
		else if (element.getState() == ContentState.REJECTED)
		{
			// From REJECTED the only allowed target is DRAFT.
			if (newState != ContentState.DRAFT)
				throw new TextContentSaveFailureException( ContentErrorTags.TEXTCONTENTELEMENT_STATUSCHANGE_NOT_ALLOWED.parameterize(element.getContentIdXMLSafe()));

			Pair<Boolean, ErrorTag> hasEdit = element.hasEdit();
			if (!hasEdit.getLeft() && !canChangeBasedOnInheritContentFrom(element) )  
				throw new TextContentSaveFailureException( ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_REVERT_DRAFT.parameterize(element.getContentId()),hasEdit.getRight() );
			if (!saveContext.hasUserSeenLatestTextDataOf(element.getContentId())) 
				throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_APPROVAL_NOT_LATEST.parameterize(element.getContentIdXMLSafe())	);
		
			element.setState(ContentState.DRAFT);
			addApprovalObjToElem(ContentState.DRAFT, element, saveContext, isSignedApproval);
			processDocVersionComment(newState, element, isSignedApproval);
							
		}		
		else
		{
			throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENTELEMENT_STATUSCHANGE_NOT_ALLOWED
					.parameterize(element.getContentIdXMLSafe()));
		}
	}
	
	/**
	 * For APPROVED or REJECTED, decodes the password when encodedPassword has a value and has the
	 * context validate it with username; a present error tag is thrown, otherwise the feedback's
	 * signed flag is returned. Invalid Base64 makes the decoder throw IllegalArgumentException,
	 * which is not caught here.
	 */
	public boolean doCheckSignedApproval(PreCheckContext saveContext)
	{
		// credentials are only rechecked when the new state is approved or rejected
		boolean isSignedApproval = false;
		if (newState == ContentState.APPROVED || newState == ContentState.REJECTED)
		{
			String decodedPassword = null;
			if (StringUtils.checkForValue(encodedPassword))
			{
				try
				{
					decodedPassword = new String(Base64.getDecoder().decode(encodedPassword), "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					log.log(Level.SEVERE, "TextContentElementApprovalSaveAction::doCheckSignedApproval", e);
				}
			}
			PasswordRecheckFeedback feedback = saveContext.validateApprovalCredentials(new UserCredentials(username, decodedPassword));
					
			if(feedback.getErrorTag().isPresent())
			{
				ErrorTag tag = feedback.getErrorTag().get();
				
				throw new TextContentSaveFailureException(tag);
			}
			isSignedApproval = feedback.isSigned();
		}
		return isSignedApproval;
	}
	
	/**
	 * Runs the same credential check ahead of the save and discards the signed flag.
	 */
	@Override
	public void doPreCheck(PreCheckContext preCheckContext)
	{
		doCheckSignedApproval(preCheckContext);	
	}

	private void processDocVersionComment(ContentState nextState, TextContentElement element, boolean isSignedApproval)
	{
		// The state's toString, with " with signature" appended for a signed approval, is passed
		// with the content id to generateVersionComment.
		String msg = nextState.toString();
		if (isSignedApproval)
		{
			msg += " with signature";
		}
		generateVersionComment("approval", msg, element.getContentId());
	}
	
	/**
	 * Appends a record of the given status with the acting user, plus delegate fields only when a
	 * delegate user name has a value, then touches the element's updated date and marks the action
	 * applied.
	 */
	private void addApprovalObjToElem(ContentState status, TextContentElement element, SaveContext context, boolean isSignedApproval) 
	{
		Approval approval = new Approval();
		approval.setState(status);
		approval.setUser(context.getUserDisplayString());
		approval.setUserName(context.getUserName());
		if (StringUtils.checkForValue(context.getDelegateUserName()))
		{
			approval.setDelegate(context.getDelegateUserDisplayString());
			approval.setDelegateUserName(context.getDelegateUserName());
		}
		approval.setTs(new Date());
		approval.setCreated(new Date());
		approval.setSignedApproval(isSignedApproval);
		element.getApprovals().add(approval);
		element.setUpdated(new Date());
		successfullApplied=true;
	}


	/** Validate the approval of this ELEMENT and based on the approvals of others in this TEXTCONTENT the state of this element is set
	 * @param element
	 * @param saveContext
	 */
	private void validateApproval( TextContentElement element, SaveContext saveContext )
	{
		// Leaves elements that are no longer READY_FOR_APPROVAL as they are; otherwise the state
		// becomes the overall status the approval map gives for the element's approval type.
		if (ContentState.READY_FOR_APPROVAL != element.getState())
			return;// However state has changed, the status will not progress.
		TextContentElementApprovalMap approvalMap = saveContext.getApprovalMap(element);
		ContentState textContentStatus = approvalMap.getOverallTextContentStatus( element.getApprovalType() );
		element.setState( textContentStatus );
	}

	/**
	 * Returns true only when the parent allows inheritance, the element's source language is not
	 * "None" in any letter case, that source element exists and its hasEdit reports false; every
	 * other case returns false.
	 */
	private boolean canChangeBasedOnInheritContentFrom(TextContentElement element) 
	{
		boolean isChangeAllowed=false;
		if( element.getParentContent().isAllowInheritContentEnabled() && !"None".equalsIgnoreCase( element.getInheritContentFrom() ) )
		{
			TextContentElement inheritedElement = element.getParentContent().getElementForLanguage( element.getInheritContentFrom() );
			isChangeAllowed = !(inheritedElement==null || inheritedElement.hasEdit().getLeft()==true);
		}
		return isChangeAllowed;
	}

	/**
	 * Reads the flag set by addApprovalObjToElem.
	 */
	@Override
	public boolean isSuccessFullyApplied()
	{
	    return successfullApplied;
	}
	@Override
	public short getPrecedence() {return precedence;}
}
