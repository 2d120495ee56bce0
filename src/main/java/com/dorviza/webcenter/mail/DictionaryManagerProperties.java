/*
 * Carries the data of a dictionary word request for a notification: the word, the approval status,
 * and the date, comment and language of both the request and the approval, plus who approved it.
 * This comes on top of the host URL, language and HTML flag kept by NotificationProperties. The
 * fields are set one by one through plain setters, and copy() makes an independent holder with the
 * same values.
 */
package com.dorviza.webcenter.mail;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Data of a dictionary notification: a word whose addition to a spell-check dictionary was
 * requested, and the request and its approval.
 */
public class DictionaryManagerProperties extends NotificationProperties implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String word;
	private String approvalStatus;
	private Timestamp requestDate;
	private String requestComment;
	private String requestLanguage;
	private Timestamp approvalDate;
	private String approvalComment;
	private String approvalLanguage;
	private String approvedBy;

	public DictionaryManagerProperties(String hostURL)
	{
		// The second argument to the superclass constructor is always null here.
		super(hostURL, null);
	}

	public String getWord()
	{
		return word;
	}

	public void setWord(String word)
	{
		this.word = word;
	}

	public String getApprovalStatus()
	{
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus)
	{
		this.approvalStatus = approvalStatus;
	}

	public Timestamp getRequestDate()
	{
		return requestDate;
	}

	public void setRequestDate(Timestamp requestDate)
	{
		this.requestDate = requestDate;
	}

	public String getRequestComment()
	{
		return requestComment;
	}

	public void setRequestComment(String requestComment)
	{
		this.requestComment = requestComment;
	}

	public String getRequestLanguage()
	{
		return requestLanguage;
	}

	public void setRequestLanguage(String requestLanguage)
	{
		this.requestLanguage = requestLanguage;
	}

	public Timestamp getApprovalDate()
	{
		return approvalDate;
	}

	public void setApprovalDate(Timestamp approvalDate)
	{
		this.approvalDate = approvalDate;
	}

	public String getApprovalComment()
	{
		return approvalComment;
	}

	public void setApprovalComment(String approvalComment)
	{
		this.approvalComment = approvalComment;
	}

	public String getApprovalLanguage()
	{
		return approvalLanguage;
	}

	public void setApprovalLanguage(String approvalLanguage)
	{
		this.approvalLanguage = approvalLanguage;
	}

	public String getApprovedBy()
	{
		return approvedBy;
	}

	public void setApprovedBy(String approvedBy)
	{
		this.approvedBy = approvedBy;
	}

	@Override
	public NotificationProperties copy()
	{
		// The copy starts from the host URL and then takes over the language and HTML flag through
		// the superclass accessors; only these three inherited values are carried over. All nine
		// own fields are then assigned directly, so the Timestamp objects are shared with the
		// original, not cloned. A field added to this class must also be added here, or copies
		// will lose it.
		DictionaryManagerProperties copy = new DictionaryManagerProperties(getHostURL());
		copy.setLanguage(getLanguage());
		copy.setIsHTMLFormat(isHTMLFormat());
		copy.word = word;
		copy.approvalStatus = approvalStatus;
		copy.requestDate = requestDate;
		copy.requestComment = requestComment;
		copy.requestLanguage = requestLanguage;
		copy.approvalDate = approvalDate;
		copy.approvalComment = approvalComment;
		copy.approvedBy = approvedBy;
		copy.approvalLanguage = approvalLanguage;
		return copy;
	}
}
