/*
 * Holds one approval notification event: a document version ID, a stage ID, an optional page range
 * and a signature flag. A due date, approver assignments and approver IDs are added after
 * construction. The shorter constructors all chain into the four-argument one, which creates the
 * approver list.
 */
package com.dorviza.webcenter.mail.event;

import com.dorviza.webcenter.approval.UserApproverAssignment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ApprovalEvent 
{
	private String
		_docVersionID,
		_stageID,
		_pageRange;
	private boolean _withSignature;
	private Timestamp _newDueDate;
	List<UserApproverAssignment> _approvers;
	/**
	 * Stays null until setApproverIDs is called, unlike the approver list, which starts empty.
	 */
	List<String> _approverIDs = null;

	public ApprovalEvent(String docVersionID, String stageID, String range, boolean withSignature)
	{
		_docVersionID = docVersionID;
		_stageID = stageID;
		_pageRange = range;
		_withSignature = withSignature;
		_approvers = new ArrayList<UserApproverAssignment>();
	}
	
	public ApprovalEvent(String docVersionID, String stageID, String range)
	{
		this(docVersionID, stageID, range, false);
	}

	/**
	 * The page range is left null here, as it is also when only the two IDs are given.
	 */
	public ApprovalEvent(String docVersionID, String stageID, boolean withSignature)
	{
		this(docVersionID, stageID, null, withSignature);
	}

	public ApprovalEvent(String docVersionID, String stageID)
	{
		this(docVersionID, stageID, false);
	}

	@Override
	public String toString()
	{
		// Joins only the two IDs, for example "D7;S2"; range, signature, due date and approvers
		// are left out.
		return
			_docVersionID
			+ ";"
			+ _stageID
			;
	}

	public String getDocVersionID()
	{
		return _docVersionID;
	}

	public String getStageID()
	{
		return _stageID;
	}

	public String getpageRange()
	{
		return _pageRange;
	}

	public boolean isWithSignature() {
		return _withSignature;
	}

	public void setNewDueDate(Timestamp newDueDate)
	{
		_newDueDate = newDueDate;
	}
	
	public Timestamp getNewDueDate()
	{
		return _newDueDate;
	}
	
	public void addApprover(UserApproverAssignment approver)
	{
		// Null approvers are dropped, so the list holds only non-null entries.
		if (null != approver)
		{
			_approvers.add(approver);
		}
	}
	
	public List<UserApproverAssignment> getApprovers()
	{
		// Returns the field itself, so changes made by the caller show up in this event.
		return _approvers;
	}

	public void setApproverIDs(List<String> approverIDs)
	{		
		this._approverIDs = approverIDs;
	}

	public List<String> getApproverIDs()
	{
		return _approverIDs;
	}
	
}
