package com.valvonex.wc.ejb;

/**
 * This exception is thrown when something fails in a checked in document. The thrown exception 
 * is equal to the {@link WebCenterRemoteException} that occured, but also carries a String representation 
 * of the resulting document's VersionID.
 *
 */
@Deprecated
public class CheckInAccidentException extends WebCenterRemoteException {
	
	private static final long serialVersionUID = 3890253216373285168L;
	public final String documentVersionID;
	
	/**
	 * The new exception takes the cause's tag, so equals checks and rendering behave as they would
	 * for the wrapped exception.
	 */
	public CheckInAccidentException(final WebCenterRemoteException causingException,
			final String documentVersionID){
		super(causingException.getTag(), causingException);
		this.documentVersionID = documentVersionID;
	}

}
