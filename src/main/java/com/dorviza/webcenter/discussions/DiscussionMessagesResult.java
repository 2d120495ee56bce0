package com.dorviza.webcenter.discussions;

import java.io.Serializable;
import java.util.List;

/**
 * One batch of messages together with the total count and flags for whether more exist on either
 * side.
 */
public class DiscussionMessagesResult implements Serializable {

	private static final long serialVersionUID = 7281573000034978096L;
	
	private List<DiscussionThreadMessageView> messages;
	
	private MentionedObjects mentionedObjects;
	
	/** total number of messages */
	private int total;
	
	/** If <code>true</code>, older messages (before the first entry in the list) exist */
	private boolean hasOlder;
	
	/** If <code>true</code>, newer messages (after the last entry in the list) exist */
	private boolean hasNewer;
	
	// ----------------------------------------------------------------------------

	public List<DiscussionThreadMessageView> getMessages() {
		return messages;
	}

	public void setMessages(List<DiscussionThreadMessageView> messages) {
		this.messages = messages;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean hasOlder() {
		return hasOlder;
	}

	public void setHasOlder(boolean hasOlder) {
		this.hasOlder = hasOlder;
	}

	public boolean hasNewer() {
		return hasNewer;
	}

	public void setHasNewer(boolean hasNewer) {
		this.hasNewer = hasNewer;
	}

	public MentionedObjects getMentionedObjects() {
		return mentionedObjects;
	}

	public void setMentionedObjects(MentionedObjects mentionedObjects) {
		this.mentionedObjects = mentionedObjects;
	}
}
