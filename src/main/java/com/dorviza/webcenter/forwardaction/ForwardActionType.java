package com.dorviza.webcenter.forwardaction;

import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class which can be used to abstract an action executed for a forward action. This can be either an action for a
 * forwarder or for an approver
 */
public class ForwardActionType implements Serializable
{
	private static final long serialVersionUID = 5869557210665006825L;
	private static final Logger _logger = Logger.getLogger(ForwardActionType.class.getName());

	/**
	 * The document version which is being forwarded.
	 */
	private String docVersionID;

	/**
	 * The id of the approver role.
	 */
	private String approverRoleID;

	/**
	 * The type of object to forward
	 */
	private ObjectTypeEnum objectType;

	/**
	 * A specific action which should currently be undertaken on this document.
	 */
	private ActionTypeEnum actionType;

	/**
	 * Specifies what should be done with the previous approvers.
	 */
	private ApprovalTypeEnum approvalType;

	/**
	 * Specifies the approver option which is selected.
	 */
	private ApproverOptionEnum approverOption;

	/**
	 * Enums specifying various types of objects to be forwarded
	 *
	 */
	public static enum ObjectTypeEnum
	{
		DOCUMENT, APPROVAL;
	}

	/**
	 *
	 * Enum type which contains all the selectable action types.
	 *
	 */
	public static enum ActionTypeEnum
	{
		CREATE, DELETE, LOAD;
	}

	/**
	 * Implementation of all the approval options which can be selected.
	 */
	public static enum ApprovalTypeEnum
	{
		ALL, // declares that all approvals before this approval should be included.
		NO_ROLE, // declares that no approver role should be assigned for the approver.
		ROLE; // indicates a role should be selected for the approver.
	}

	// sub options of replace an approver
	public static enum ApproverOptionEnum
	{
		KEEP_APPROVER, // specifies the forwarded approval object should not be updated
		REPLACE_APPROVER; // specifies the forwarded approval object should be replaced
	}

	/**
	 * The role ID is kept only for ROLE; for ALL and NO_ROLE it is set to null, so an approver ID
	 * given with them is dropped rather than rejected.
	 */
	private ForwardActionType(ObjectTypeEnum objectType, String docVersionID, String approverID, ActionTypeEnum action, ApprovalTypeEnum approverType, ApproverOptionEnum approverOption)
	{
		this.objectType = objectType;
		this.actionType = action;
		this.docVersionID = docVersionID;

		// A null approval type leaves approverRoleID unset (null), and validateValues then skips
		// the role checks.
		if (approverType == ApprovalTypeEnum.ALL || approverType == ApprovalTypeEnum.NO_ROLE)
		{
			this.approverRoleID = null;
		}
		else if (approverType == ApprovalTypeEnum.ROLE)
		{
			this.approverRoleID = approverID;
		}
		this.approvalType = approverType;
		this.approverOption = approverOption;

		// Validation runs last, after every field has been set, so invalid input fails during
		// construction.
		validateValues();
	}

	/**
	 * A document forward always uses type ALL and KEEP_APPROVER, so it never carries a role ID.
	 */
	public ForwardActionType(String docVersionID, ActionTypeEnum action)
	{
		this(ObjectTypeEnum.DOCUMENT, docVersionID, null, action, ApprovalTypeEnum.ALL,
				ApproverOptionEnum.KEEP_APPROVER);
	}

	/**
	 * An approval forward only keeps approverID when approverType is ROLE.
	 */
	public ForwardActionType(String docVersionID, ActionTypeEnum action, ApprovalTypeEnum approverType,
			String approverID, ApproverOptionEnum approverOption)
	{
		this(ObjectTypeEnum.APPROVAL, docVersionID, approverID, action, approverType, approverOption);
	}


	/**
	 * Will make sure that all data contains a valid value as expected and act as this is a client side call.
	 *
	 * @throws WebCenterRemoteException
	 *             Thrown by this method only if the given data is not of a valid format. This exception assumes a
	 *             client sided error has occurred
	 */
	private void validateValues() throws WebCenterRemoteException
	{
		// make sure the action contains a valid value
		if (actionType == ActionTypeEnum.CREATE || actionType == ActionTypeEnum.LOAD ||
				actionType == ActionTypeEnum.DELETE)
		{
			// all is well
		}
		else
		{
			_logger.log(Level.SEVERE, "The action does not have a valid value");
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "The action does not have a valid value");
		}
		// A docVersionID not in ID format, as IdGenerator decides, is rejected for every action
		// type.
		if (IdGenerator.isIDFormat(this.docVersionID) == false)
		{
			_logger.log(Level.SEVERE, "docversion ID not valid format");
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "docversion ID not valid format");
		}
		if (approvalType == ApprovalTypeEnum.ALL || approvalType == ApprovalTypeEnum.NO_ROLE)
		{
			if (approverRoleID != null)
			{
				_logger.log(Level.SEVERE, "approver role ID should be null when no role/all roles are selected");
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "approver role ID not valid value");
			}
		}
		else if (approvalType == ApprovalTypeEnum.ROLE)
		{
			// For ROLE the role ID must be in ID format, so ROLE cannot be used without a role.
			if (IdGenerator.isIDFormat(this.approverRoleID) == false)
			{
				_logger.log(Level.SEVERE, "approver role ID not valid format");
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "approver role ID not valid format");			}
		}
	}

	/**
	 *
	 * @return True if this forwarding should be done based on the document and with the creation of the
	 *         ForwardObjects automatically. Return false otherwise.
	 */
	public boolean isForwardViewer()
	{
		return this.objectType == ObjectTypeEnum.DOCUMENT && this.actionType == ActionTypeEnum.CREATE;
	}

	/**
	 *
	 * @return True if this the forwarder is based on Documents. False if it should be based on Approvals.
	 */
	public boolean isDocumentObject()
	{
		return this.objectType == ObjectTypeEnum.DOCUMENT;
	}

	/**
	 *
	 * @return True if this forwarding should be done based on the Approval and with the creation of the ForwardObjects
	 *         automatically. Return false otherwise.
	 */
	public boolean isForwardApproval()
	{
		return this.objectType == ObjectTypeEnum.APPROVAL && this.actionType == ActionTypeEnum.CREATE;
	}

	public String getDocVersionID()
	{
		return this.docVersionID;
	}

	public String getApproverID()
	{
		return this.approverRoleID;
	}

	public ApprovalTypeEnum getApproverType()
	{
		return this.approvalType;
	}

	public ApproverOptionEnum getApproverOption()
	{
		return this.approverOption;
	}
}
