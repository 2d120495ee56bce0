/*
 * Bundles a DiscussionThreadMessage with details about its author and delegate for the user
 * interface. Both detail maps are keyed by the public AUTHOR_* constants and start empty, with
 * values filled in one key at a time through the setters.
 */
package com.dorviza.webcenter.discussions;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** 
 * Outbound communcation object that includes 'DiscussionThreadMessage' along with auxilary information that can be required
 * for user interface 
 * (@see: DiscussionThreadMessage)
 * 
 * */
public class DiscussionThreadMessageView implements Serializable {
	private static final long serialVersionUID = -2982025335298421816L;
	
	
	//Author info keys
	public static final String AUTHOR_USERNAME    = "UserName";
	public static final String AUTHOR_FIRSTNAME   = "FirstName";
	public static final String AUTHOR_LASTNAME    = "LastName";
	public static final String AUTHOR_EMAIL       = "Email";
	public static final String AUTHOR_IS_ACTIVE   = "IsActive";
	public static final String AUTHOR_IS_REGISTERED_USER   = "IsRegisteredUser";
	public static final String AUTHOR_AVATAR     = "AvatarURL";
	
	
	private DiscussionThreadMessage _Message = null;
	private Map<String, String> _AuthorInfo = new HashMap<String, String>();
	private Map<String, String> _DelegateInfo = new HashMap<String, String>();
	
	public DiscussionThreadMessage getMessage() {
		return _Message;
	}
	
	
	public void setMessage(DiscussionThreadMessage _Message) {
		this._Message = _Message;
	}
	
	
	public String getAuthorInfo(String key) {
		// Returns null for a key that has not been set.
		return _AuthorInfo.get(key);
	}
	
	
	public void setAuthorInfo(String key, String value) {
		_AuthorInfo.put(key, value);
	}
	
	
	public void setDelegateInfo(String key, String value) {
		// Kept apart from the author map, so the same key can hold different values for the author
		// and for the delegate.
		_DelegateInfo.put(key, value);
	}
}
