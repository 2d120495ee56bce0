/*
 * Holds one dictionary suggestion as a BaseObject whose setters raise the inherited _Modified flag
 * only when a value really changes, and whose clear() returns every field to its initial null or
 * 0. Each setter compares the old and new value with Objects.equals for references or != for ints,
 * so repeated or null-to-null assignments leave the flag alone, and no setter ever lowers it.
 */
package com.dorviza.webcenter.dictionarysuggestions;

import com.dorviza.webcenter.src.root.BaseObject;

import java.sql.Timestamp;
import java.util.Objects;

/**
 * A word suggested for a spell-check dictionary: the request (word, language, comment, creator,
 * where it was suggested) and its approval (status, approver, comment, date).
 */
public class DictionarySuggestions extends BaseObject
{
	private static final long serialVersionUID = 1L;

	private String _word = null;
	private String _language = null;
	private String _comment = null;
	private int _status = 0;
	private int _type = 0;
	private String _creatorId = null;
	private Timestamp _createdDate = null;
	private String _suggestionContext = null;
	private String _contextType = null;
	private String _approverId = null;
	private String _approvalComment = null;
	private String _approvalLanguage = null;
	private Timestamp _approvalDate = null;

	public DictionarySuggestions()
	{
		// Every field starts at its initializer value (null or 0), which is exactly what clear()
		// puts back.
		super();
	}

	/**
	 * Calls super.clear() first, then returns each of the thirteen fields to the value it had at
	 * construction; _Modified itself is not touched here.
	 */
	@Override
	public void clear()
	{
		super.clear();
		_word = null;
		_language = null;
		_comment = null;
		_status = 0;
		_type = 0;
		_creatorId = null;
		_createdDate = null;
		_suggestionContext = null;
		_contextType = null;
		_approverId = null;
		_approvalComment = null;
		_approvalLanguage = null;
		_approvalDate = null;
	}

	public String getWord()
	{
		return _word;
	}

	public void setWord(String word)
	{
		// Objects.equals is null-safe, so setWord(null) on a fresh object changes nothing, while
		// setWord("teh") followed by setWord("teh") raises the flag once and leaves it raised.
		if (!Objects.equals(_word, word))
		{
			_word = word;
			_Modified = true;
		}
	}

	public String getLanguage()
	{
		return _language;
	}

	public void setLanguage(String language)
	{
		if (!Objects.equals(_language, language))
		{
			_language = language;
			_Modified = true;
		}
	}

	public String getComment()
	{
		return _comment;
	}

	public void setComment(String comment)
	{
		if (!Objects.equals(_comment, comment))
		{
			_comment = comment;
			_Modified = true;
		}
	}

	public int getStatus()
	{
		return _status;
	}

	public void setStatus(int status)
	{
		// Primitive compare, so setStatus(0) on a fresh or cleared object is not a change, because
		// the field already holds 0.
		if (_status != status)
		{
			_status = status;
			_Modified = true;
		}
	}

	public int getType()
	{
		return _type;
	}

	public void setType(int type)
	{
		if (_type != type)
		{
			_type = type;
			_Modified = true;
		}
	}

	public String getCreatorId()
	{
		return _creatorId;
	}

	public void setCreatorId(String creatorId)
	{
		if (!Objects.equals(_creatorId, creatorId))
		{
			_creatorId = creatorId;
			_Modified = true;
		}
	}

	public Timestamp getCreatedDate()
	{
		return _createdDate;
	}

	public void setCreatedDate(Timestamp createdDate)
	{
		// Timestamp.equals also compares nanoseconds, so two Timestamps at the same millisecond
		// but with different nanos count as a change and raise the flag.
		if (!Objects.equals(_createdDate, createdDate))
		{
			_createdDate = createdDate;
			_Modified = true;
		}
	}

	public String getSuggestionContext()
	{
		return _suggestionContext;
	}

	public void setSuggestionContext(String suggestionContext)
	{
		if (!Objects.equals(_suggestionContext, suggestionContext))
		{
			_suggestionContext = suggestionContext;
			_Modified = true;
		}
	}

	public String getContextType()
	{
		return _contextType;
	}

	public void setContextType(String contextType)
	{
		if (!Objects.equals(_contextType, contextType))
		{
			_contextType = contextType;
			_Modified = true;
		}
	}

	public String getApproverId()
	{
		return _approverId;
	}

	public void setApproverId(String approverId)
	{
		if (!Objects.equals(_approverId, approverId))
		{
			_approverId = approverId;
			_Modified = true;
		}
	}

	public String getApprovalComment()
	{
		return _approvalComment;
	}

	public void setApprovalComment(String approvalComment)
	{
		if (!Objects.equals(_approvalComment, approvalComment))
		{
			_approvalComment = approvalComment;
			_Modified = true;
		}
	}

	public String getApprovalLanguage()
	{
		return _approvalLanguage;
	}

	public void setApprovalLanguage(String approvalLanguage)
	{
		if (!Objects.equals(_approvalLanguage, approvalLanguage))
		{
			_approvalLanguage = approvalLanguage;
			_Modified = true;
		}
	}

	public Timestamp getApprovalDate()
	{
		return _approvalDate;
	}

	public void setApprovalDate(Timestamp approvalDate)
	{
		// Same rule as the other setters: setApprovalDate(null) after clear() leaves the flag as
		// it was.
		if (!Objects.equals(_approvalDate, approvalDate))
		{
			_approvalDate = approvalDate;
			_Modified = true;
		}
	}
}
