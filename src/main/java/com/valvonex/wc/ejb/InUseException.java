package com.valvonex.wc.ejb;

public class InUseException extends WebCenterRemoteException{ 
	
	private static final long serialVersionUID = 1L;

	public InUseException(final ErrorTag tag, final String extendedMsg){
		super(tag, extendedMsg);
	}
	
	public InUseException(final String newTag, final String extendedMsg){
		super(newTag, extendedMsg);
	}
	
	/**
	 * Creates an InUseException with the string tag 'INUSE_TAG' and a default message.
	 */
	public InUseException(){
		// Goes through the string-tag constructor, so the tag is resolved or created by name.
		super("INUSE_TAG", "object is in use by other objects in the system");
	}
}
