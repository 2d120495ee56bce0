package com.dorviza.webcenter.exceptions;

/**  No tag yet, don't bother localizing. */
public class ListDocumentsCannotBeDeleted extends Exception {
	/**
	 * No error tag, so the message, if any, reaches callers unlocalized.
	 */
	public ListDocumentsCannotBeDeleted() {
		super();
	}

	public ListDocumentsCannotBeDeleted(String msg) {
		super(msg);
	}
}
