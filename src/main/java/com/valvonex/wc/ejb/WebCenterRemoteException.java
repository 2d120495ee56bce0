package com.valvonex.wc.ejb;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.XMLParserException;
import com.querydsl.core.QueryException;

import jakarta.ejb.ApplicationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base WebCenter exception in EJB Layer. This exception is application specific,
 * so this won't be wrapped by a {@link jakarta.ejb.EJBException}
 */
@ApplicationException(inherited = true)
public class WebCenterRemoteException extends RuntimeException {
	
	/**
	 * Static log for just in case
	 */
	private static final Logger log = LogMgr.getLogger(WebCenterRemoteException.class);
	
	/**
	 * Serial version UID
	 */
    private static final long serialVersionUID = 1L;
    
    /**
     * Exception cause
     */
    private transient Throwable cause;
    
    /**
     * Error tag associated to this exception
     */
    private final ErrorTag tag;
    
	/**
	 * If TRUE, the error message will be looked up in the resource bundle provided by the client
	 */
	private final boolean translateMessage;
    
	
    /**
     * Constructor for WebCenterRemoteException given the a generic {@link GeneralErrorTags#UNKNOWN_EXCEPTION UNKNOWN_EXCEPTION Error tag}
     * @deprecated {@link GeneralErrorTags#UNKNOWN_EXCEPTION} fits only in few cases so talk to the module developer
     */
    @Deprecated
    public WebCenterRemoteException() {
    	this(GeneralErrorTags.UNKNOWN_EXCEPTION);
    }
    
    /**
     * Constructor for WebCenterRemoteException given the {@link ErrorTag}'s code  
     * and an additional message
     * 
     * @param tagCode the error code (as {@link String}) that can be looked up as
     * {@link ErrorTag#lookup(String)}, which in turn should be one that {@link ErrorTag}
     * instantiated the "Big five" way (the error code that is, not the tag itself)
     * 
     * @param msg a detailed message that includes all the information that
     * us may be useful to understand  
     * @deprecated Use  {@link #WebCenterRemoteException(ErrorTag, String, Throwable)} rather
     */
    @Deprecated
    public WebCenterRemoteException(String tagCode, String msg) {
    	this(ErrorTag.lookup(tagCode), msg);
    }
    
    /**
     * Constructor for WebCenterRemoteException given the {@link ErrorTag}'s code,
     * the exception cause and an additional message
     * @param tagCode the error code (as {@link String}) that can be looked up as
     * {@link ErrorTag#lookup(String)}, which in turn should be one that {@link ErrorTag}
     * instantiated the "Big five" way (the error code that is, not the tag itself)
     * @param msg a detailed message that includes all the information that
     * us may be useful to understand  
     * @param ex the original exception raised
     * @deprecated Use  {@link #WebCenterRemoteException(ErrorTag, String, Throwable)} rather 
     */
    @Deprecated
    public WebCenterRemoteException(String tagCode, String msg, Throwable ex) {
        this(ErrorTag.lookup(tagCode), msg, ex);
    }
    
    /**
     * Constructor for WebCenterRemoteException given the {@link ErrorTag}'s code,
     * the exception cause
     * @param tagCode the error code (as {@link String}) that can be looked up as
     * {@link ErrorTag#lookup(String)}, which in turn should be one that {@link ErrorTag}
     * instantiated the "Big five" way (the error code that is, not the tag itself)
     * @param ex the original exception raised
     * @deprecated Use  {@link #WebCenterRemoteException(ErrorTag, Throwable)} rather
     */
    @Deprecated
    public WebCenterRemoteException(String tagCode, Throwable ex) {
    	this(ErrorTag.lookup(tagCode), ex);
    }

    /**
     * Constructor for WebCenterRemoteException given an {@link ErrorTag},
     * a detailed message and the exception cause.
     * @param tag The error tag
     * @param addonMessage a detailed message that includes all the information that
     * us may be useful to understand
     * @param cause the original exception raised
     */
	public WebCenterRemoteException(ErrorTag tag, String addonMessage, Throwable cause) {
		this(tag, addonMessage, cause, false);
	}

	/**
	 * Base constructor
	 * @param tag The error tag
	 * @param addonMessage a detailed message that includes all the information that
	 * us may be useful to understand
	 * @param cause the original exception raised
	 * @param translateMessage If TRUE, the client should translate the provided label to a user-localized string
	 */
	private WebCenterRemoteException(ErrorTag tag, String addonMessage, Throwable cause, boolean translateMessage) {
		// The super cause is passed as null and never used; the cause lives in the transient field
		// so that writeObject can serialize it separately. Suppression stays enabled and stack
		// traces are not writable, so no stack trace is captured.
		super(addonMessage, null, false, true);
		this.tag = tag;
		this.cause = cause;
		this.translateMessage = translateMessage;
	}
	
    /**
     * Constructor for WebCenterRemoteException given an {@link ErrorTag}
     * and a detailed message.
     * @param tag The error tag
     * @param addonMessage a detailed message that includes all the information that
     * us may be useful to understand
     */
	public WebCenterRemoteException(ErrorTag tag, String addonMessage) {
		this(tag, addonMessage, null);
	}

	/**
	 * Constructor for WebCenterRemoteException given an {@link ErrorTag} and a {@link Throwable} cause
	 * @param tag The error tag
     * @param cause the original exception raised
	 */
	public WebCenterRemoteException(ErrorTag tag, Throwable cause) {
		// The cause must not be null here, since its message becomes the addon message.
		this(tag, cause.getMessage(), cause);
	}
	
	/**
	 * Constructor for WebCenterRemoteException given an {@link ErrorTag} only
	 * @param tag The error tag
	 */
	public WebCenterRemoteException(ErrorTag tag) {
		this(tag, null, null);
	}
	
	/**
	 * Error Tag associated to this exception
	 */
	public ErrorTag getTag() {
		return tag;
	}
	
	/**
	 * Error code associated to this exception
	 * @deprecated Use {@link #getTag()} and then {@link ErrorTag#getErrorCode()}
	 */
	@Deprecated
	public String getErrorCode() {
		return tag.getErrorCode();
	}
	
	/**
	 * Override of {@link Exception#toString()}
	 * @return Full string report including the chain of causes.
	 */
	@Override
	public String toString() { 
		StringBuilder strBuf = new StringBuilder(this.getClass().getName()); 

		strBuf.append(": [").append(getTag()).append("]"); 

		String msg = getMessage(); 
		if(msg != null && msg.length() > 0) {
			strBuf.append(" ").append(msg);
		}

		// The chain is walked through getCause, so it follows the transient cause field rather
		// than Throwable's own cause. A cycle further down the chain would loop forever.
		Throwable nested = this;
		while ((nested = nested.getCause()) != null) 
			strBuf.append(" > Caused by: ")
			.append(nested.getClass().getName())
			.append(" - ")
			.append(nested.getMessage());

		return strBuf.toString(); 
	}
	
    /**
	 * Override of {@link Exception#getCause()}
	 * @return the cause for this exception
	 */
	@Override
    public Throwable getCause() {
    	return cause;
    }
    
	/**
	 * Override of {@link Exception#initCause(Throwable)}
	 */
	@Override
	public synchronized Throwable initCause(Throwable cause) {
	    // Only direct self-causation is rejected. Unlike Throwable.initCause, the cause can be
	    // replaced any number of times.
	    if(cause == this)
	        throw new IllegalArgumentException("Self-causation not permitted");
        this.cause = cause;
        return this;
    }
	
	/**
	 * Custom serialization hook to make the cause serializable
	 * @param oos The object output stream
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		// The cause is written as a length-prefixed byte block after the default fields, so
		// readObject can consume exactly that many bytes even when the cause class cannot be
		// loaded on the reading side.
		oos.defaultWriteObject();
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bout);
		// A null cause is still written. readObject then reads back a null, so the length is never
		// zero.
		out.writeObject(cause);
		out.close();
		byte bar[] = bout.toByteArray();
		oos.writeInt(bar.length);
		oos.write(bar);
	}

	/**
	 * Custom deserialization hook to retrieve the serialized cause
	 * @param ois The object input stream
	 */
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
		// The length and byte order must mirror writeObject: an int length first, then the nested
		// stream bytes.
		int length = ois.readInt();
		if (length < 0) {
			throw new InvalidObjectException("Invalid serialized cause length: " + length);
		}
		byte bar[] = ois.readNBytes(length);
		// readNBytes returns fewer bytes at end of stream, so a short read means the stream was
		// truncated.
		if (bar.length != length) {
			throw new EOFException();
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bar));
		// The outer stream's filter is copied onto the nested stream so the cause gets the same
		// class checks as the enclosing object.
		ObjectInputFilter filter = ois.getObjectInputFilter();
		if (filter != null) {
			in.setObjectInputFilter(filter);
		}
		try {
			// On ClassNotFoundException the cause stays null and the exception itself still
			// deserializes.
			cause = (Throwable)in.readObject();
		} catch(ClassNotFoundException e) {
			// in case we don't find the class in our Classpath
			log.log(Level.WARNING, "Failed to deserialize cause", e);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Helper method to grab just the {@link ErrorTag}s from a collection of {@link WebCenterRemoteException}s.
	 * @param sourceCollection The input collection
	 * @return The (non-empty only if {@link Collection} is non-null) output set of {@link ErrorTag} objects
	 */
	public static Set<ErrorTag> collectErrorTags(Collection<WebCenterRemoteException> sourceCollection) {
		// A null collection yields an empty set. Duplicate tags collapse, and a null tag from an
		// element is kept as one entry.
		Set<ErrorTag> result = new HashSet<ErrorTag>();
		if(sourceCollection != null) for(Iterator<WebCenterRemoteException> exIter = sourceCollection.iterator(); exIter.hasNext();)
			result.add(exIter.next().getTag());
		return result;
	}

	/**
	 * @return If TRUE, the client is required to translate the message according to the user locale
	 */
	public boolean isTranslateMessage() {
		return translateMessage;
	}
	
	/**
	 * Functional interface for generic call-backs for {@link #wrap(EmptyCallBack)}
	 */
	@FunctionalInterface
	public static interface EmptyCallBack<R> {
		/**
		 * Function body of this empty callback
		 */
		public R apply() throws Exception;
	}
	
	/**
	 * Functional interface for generic call-backs for {@link #wrapNoReturn(EmptyCallBackNoReturn)}
	 */
	@FunctionalInterface
	public static interface EmptyCallBackNoReturn {
		/**
		 * Function body of this empty callback
		 */
		public void apply() throws Exception;
	}
	
	/**
	 * Helper method to ease boilerplate code for {@link WebCenterRemoteException} wrapping
	 * in remote methods
	 * @param callback the call back that contains the function body
	 * @throws WebCenterRemoteException if something goes wrong
	 * @return the result from the call back 
	 */
	public static <R> R wrap(EmptyCallBack<R> callback) throws WebCenterRemoteException {
		try {
			// A WebCenterRemoteException is rethrown unchanged so its tag is not replaced. Any
			// other checked or unchecked exception is mapped through from. Errors pass through
			// unwrapped.
			return callback.apply();
		} catch(WebCenterRemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw from(ex);
		}
	}
	
	/**
	 * Helper method to ease boilerplate code for {@link WebCenterRemoteException} wrapping
	 * in remote methods.
	 * Use this when no value is returned, use {@link #wrap(EmptyCallBack)} otherwise.
	 * @param callback the call back that contains the function body
	 * @throws WebCenterRemoteException if something goes wrong
	 */
	public static void wrapNoReturn(EmptyCallBackNoReturn callback) throws WebCenterRemoteException {
		try {
			callback.apply();
		} catch(WebCenterRemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw from(ex);
		}
	}
	
	/**
	 * Help method which picks the proper {@link ErrorTag} for a generic input {@link Exception}.
	 * @param ex the exception
	 * @return The proper {@link ErrorTag} that should be associated to the {@link WebCenterRemoteException};
	 */
	public static ErrorTag getTag(Exception ex) {
		// note: order interfaces are ordered is important when picking up the right exception tag
		return switch(ex) {
			// Case order matters: the specific RuntimeException subclasses must come before the
			// RuntimeException case, or they would all map to INVALID_OPERATION. QueryException
			// must precede it too, being listed alongside those subclasses.
			case WebCenterRemoteException wcrEx -> wcrEx.getTag();
			case SecurityException secEx -> GeneralErrorTags.SECURITYEXCEPTION_TAG;
			case IllegalArgumentException illegalArgEx -> GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG;
			case IllegalStateException illegalStateEx -> GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG;
			case QueryException qdslEx -> GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG;
			case RuntimeException rtEx -> GeneralErrorTags.INVALID_OPERATION;
			// Only checked exceptions reach here, because every RuntimeException was matched
			// above.
			case SQLException sqlEx -> GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG;
			case IOException ioEx -> GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG;
			case  XMLParserException xmlEx -> GeneralErrorTags.XML_PARSER_EXCEPTION_TAG;
			default -> GeneralErrorTags.UNKNOWN_EXCEPTION;
		};
	}
	
	/**
	 * Mapping method that converts a generic {@link Exception} to a generic {@link WebCenterRemoteException}.
	 * @param ex the Exception to be mapped
	 * @return The mapped {@link WebCenterRemoteException}
	 */
	public static WebCenterRemoteException from(Exception ex) {
		// An existing WebCenterRemoteException is returned as is, keeping its tag, message and
		// translate flag.
		if(ex instanceof WebCenterRemoteException wcrEx)
			return wcrEx;
		return new WebCenterRemoteException(getTag(ex), ex);
	}
	
	public static WebCenterRemoteException from(String message, Exception ex) {
		// Unlike from(Exception), this always creates a new wrapper, even around a
		// WebCenterRemoteException, while still reusing that exception's tag. ex must not be null,
		// since the switch in getTag throws on null.
		return new WebCenterRemoteException(getTag(ex), message, ex);
	}
	
	/**
	 * Method that returns a {@link WebCenterRemoteException} with an {@link ErrorTag} that holds a label provided
	 * by the client's resource bundle. 
	 * @param tag The generic {@link ErrorTag}. Usually {@link GeneralErrorTags#INVALID_OPERATION INVALID_OPERATION} 
	 * is the first choice here.
	 * @param label A label identifier existing in the client's resource bundle. 
	 * @param cause The original exception that generated this call
	 * @return a {@link WebCenterRemoteException}, where {@link WebCenterRemoteException#isTranslateMessage()} is TRUE.
	 */
	public static WebCenterRemoteException translate(ErrorTag tag, String label, Throwable cause) {
		// Here the message is a resource bundle label, not readable text; translateMessage marks
		// it so for the client.
		return new WebCenterRemoteException(tag, label, cause, true);
	}
	
	/**
	 * Method that returns a {@link WebCenterRemoteException} with an {@link ErrorTag} that holds a label provided
	 * by the client's resource bundle. 
	 * @param tag The generic {@link ErrorTag}. Usually {@link GeneralErrorTags#INVALID_OPERATION INVALID_OPERATION} 
	 * is the first choice here.
	 * @param label A label identifier existing in the client's resource bundle. 
	 * @return a {@link WebCenterRemoteException}, where {@link WebCenterRemoteException#isTranslateMessage()} is TRUE.
	 */
	public static WebCenterRemoteException translate(ErrorTag tag, String label) {
		return new WebCenterRemoteException(tag, label, null, true);
	}
}
