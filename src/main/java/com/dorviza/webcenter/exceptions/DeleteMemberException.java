/*
 * A RemoteException that can also carry a language string. The string stays null unless it is set
 * by a constructor that takes one or by the constructor that wraps a ProjectWcTaskException.
 */
package com.dorviza.webcenter.exceptions;

import java.rmi.RemoteException;

/**
 * Exception used when removing members. Carries a tag language string along with the message.
 */
public class DeleteMemberException extends RemoteException {
	private String langString = null;

	public DeleteMemberException() {
		super();
	}
	
	public DeleteMemberException(String msg) {
		super(msg);
	}

	public DeleteMemberException(String msg, String langStr) {
		super(msg);
		this.langString = langStr;
	}
	
	public DeleteMemberException(String msg, String langStr, Throwable cause) {
		super(msg, cause);
		this.langString = langStr;
	}

	/**
	 * Convenience constructor.
	 */
	public DeleteMemberException(ProjectWcTaskException ex) {
		// Copies the wrapped exception's message and its cause, not the exception itself, so ex
		// does not appear in the cause chain. The language string comes from the tag of ex.
		super(ex.getMessage(), ex.getCause());
		this.langString = ex.getTag().getLanguageTag();
	}
	
	public String getMessageLangString() {
		return this.langString;
	}

	
}
