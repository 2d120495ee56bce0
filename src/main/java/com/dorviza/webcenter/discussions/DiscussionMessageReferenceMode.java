package com.dorviza.webcenter.discussions;

/**
 * Paging modes for loading discussion messages relative to a reference message.
 */
public enum DiscussionMessageReferenceMode {
	/**
	 * Load messages older than the reference
	 */
	LOAD_OLDER, 
	
	/**
	 * Load messages around the reference
	 */
	LOAD_AROUND, 
	
	/**
	 * Load messages newer than the reference
	 */
	LOAD_NEWER
}
