package com.valvonex.wc.ejb;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.vm.StackTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Similar to an Exception, but can be used outside the code flow as immutable data object.
 * 
 *
 */
public class ErrorTag implements Serializable {
	
	
	private static final long serialVersionUID = -5072076186216006490L;
	private final static Logger log = LogMgr.getLogger(ErrorTag.class);
	
	/**
	 * XOR-ed with the root exTag hash, so a synonym and its root always give the same hash.
	 */
	private static final int HASH_ROOT = -1985090707;
	
	/**
	 * All defined tags, keyed by their upper case tag and language tag.
	 */
	private final static ConcurrentHashMap<String,ErrorTag> existingTags 
	 	= new ConcurrentHashMap<String,ErrorTag>();

	/**
	 * Generate a new ErrorTag for the specified tag and message.
	 * 
	 * The languagetag is automatically set the to the same value as the tag.
	 * 
	 * @param exTag
	 * @param defaultMessage
	 */
	protected static ErrorTag makeErrorTag(final String exTag, final String defaultMessage){
		return makeErrorTag(exTag, defaultMessage, exTag);
	}
	
	/**
	 * Tags are keyed by the upper-cased exTag, so two tags differing only in case count as one
	 * definition.
	 */
	protected static ErrorTag makeErrorTag(final String exTag, final String defaultMessage, final String langTag){
		final String key = exTag.toUpperCase();
		final String langKey = langTag.toUpperCase();
		
		ErrorTag out = existingTags.get(key);
		// The first definition wins for the lifetime of the application; the new message and
		// language tag are ignored.
		if(out != null){
			//the litle problem with this caching is that these ErrorTags become immutable for application lifetime.
			//this implies that you cannot 'reset' the message or langtag. 
			log.log(Level.WARNING, " tried to double define"+exTag+", will return other one. Call from: ", StackTools.trimStack(new Throwable())); //if the error happens, we want the stack trace, but not for every call.
			return out;
		}
		
		// putIfAbsent and a second get make every thread end up with the instance that actually
		// sits in the map.
		existingTags.putIfAbsent(key, new ErrorTag(exTag,defaultMessage, langTag));
		
		out = existingTags.get(key);
		// A different langTag also registers the synonym under the language key, so lookup and
		// isErrorTag find it by either name.
		if(out !=  out.getLanguageSynonym())
			existingTags.put(langKey, out.getLanguageSynonym());
		
		return out;
	}

	/**
	 * Load the previously defined ErrorTag, will not rebuild it from the sring representation it receives (these are too inaccurate to get back).
	 * If no tag is defined for it yet, a new one is created that uses the string as tag, message and language tag.
	 * 
	 *  #DONTUSEITYET
	 *  
	 * @param stringTag
	 * @return
	 */
	static ErrorTag lookup(final String stringTag){
		log.log(Level.INFO, "using previous style exception construction for "+stringTag+" from ", StackTools.trimStack(new Throwable()));
		
		if(stringTag == null){
			return GeneralErrorTags.UNKNOWN_EXCEPTION;
		}
		final String key = stringTag.toUpperCase();
		 ErrorTag out =  existingTags.get(key);
		if(out == null){
			existingTags.putIfAbsent(key, new ErrorTag(stringTag, stringTag, stringTag));
			out = existingTags.get(key);
		}
		return out;
	}
	
	/**
	 * Case-insensitive because keys are stored upper-cased; a null argument throws a
	 * NullPointerException.
	 */
	public static boolean isErrorTag(final String string){
		return existingTags.get(string.toUpperCase()) != null;
	}
	
	private final String exTag, defaultMessage, langTag;
	private final ErrorTag languageSynonym;
	
	/*
	 * this constructor must not be used from the outside. Always use the factory!
	 */
	protected ErrorTag(){
		throw new UnsupportedOperationException("This consturctor should never be invoked");
	}
	
	/**
	 * @param exTag
	 * @param defaultMessage, set this the least exact, 'will-be-over-ruled-by-ui-lang-and-so-not-useful-outside-the-enterprise'-message
	 * @param langTag should always consitute one word, will always be the same word
	 */
	private ErrorTag(final String exTag, String defaultMessage, final String langTag){
		this(exTag, defaultMessage, langTag, true);
	}
	
	//TODO make 'Param' version, specify the parameters that should be present in that 
	private ErrorTag(final String exTag, String defaultMessage, final String langTag, boolean logCreate){ 

		if(! StringUtils.checkForValue(exTag)){
			final IllegalArgumentException toThrow = new IllegalArgumentException("exTag cannot be null or emtpy");
			log.log(Level.SEVERE, "will throw", toThrow);
			throw toThrow;			
		}		
		if(! StringUtils.checkForValue(defaultMessage)){
			final IllegalArgumentException toThrow = new IllegalArgumentException("defaultMessage cannot be null or emtpy");
			log.log(Level.SEVERE, "will throw", toThrow);
			throw toThrow;			
		}
		if(! StringUtils.checkForValue(langTag)){
			final IllegalArgumentException toThrow = new IllegalArgumentException("langTag cannot be null or emtpy");
			log.log(Level.SEVERE, "will throw", toThrow);
			throw toThrow;			
		}
		
		this.exTag = exTag;
		this.defaultMessage = defaultMessage;
		this.langTag = langTag;
		
		if(logCreate){
			log.log(Level.INFO, "ExceptionTag {0} initilized with default message '{1}' and langtag: {2}", new Object[]{exTag, defaultMessage, langTag});
		}
		
		// When the two tags are equal the tag is its own synonym; otherwise the synonym renders
		// under langTag but, through root(), compares equal to this tag.
		if(exTag.equals(langTag))
			this.languageSynonym = this; //there may only exist one, by privatizing the constructor and using the factory, we can ensure that when needed.
		else
			this.languageSynonym = new Synonym(this.langTag, this.defaultMessage, this.langTag );  //this way, the synonym is properly rendered for languageTag too
	
	}
	
	
	/**
	 * Inner class, so root() can return the enclosing tag that created it.
	 */
	private class Synonym extends ErrorTag{
		
		private static final long serialVersionUID = -4953410844006579364L;
		
		private transient Object[] params;
		private final Object[] stringParams;
	
		private Synonym(final String exTag, String defaultMessage, final String langTag){
			super(exTag, defaultMessage, langTag);
			params = null;
			stringParams = null;
		}
		
		private Synonym(final String exTag, final String defaultMessage, final String langTag, final Object... params){
			super(exTag, defaultMessage, langTag, false); //parameterized tags are not logged on creation
			
			// Non-serializable parameters are replaced by their toString and null by the literal
			// 'null', so the array can always be written out.
			this.params = new Object[params==null ? 0 :params.length];
			stringParams = new Object[this.params.length];
			
			for(int i=0; i< this.params.length; i++){
				final Object o = params[i];
				if( o instanceof Serializable){
					this.params[i] = o;
				}else if(o == null){
					this.params[i] = "'null'";
				}else{
					this.params[i] = o.toString();
				}
				
				// Kept as a serializable fallback when the params classes cannot be loaded on the
				// receiving side.
				stringParams[i] = this.params[i].toString();
			}
		}
		
		/**
		 * Params are written as a nested stream prefixed by their length, so readObject can skip
		 * them cleanly if a class cannot be found.
		 */
		private void writeObject(java.io.ObjectOutputStream oos) throws IOException{
			oos.defaultWriteObject();
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bout);
			out.writeObject(params);
			out.close();
			
			byte[] bar = bout.toByteArray();
			
			oos.writeInt(bar.length);
			oos.write(bar);
		}

		private void readObject(java.io.ObjectInputStream ois) throws ClassNotFoundException, IOException{
			 ois.defaultReadObject();
			 
			 int length = ois.readInt();
			 byte[] bar = new byte[length];
			 ois.readFully(bar);
			 
			 ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bar));
			 try{
				 params = (Object[]) in.readObject();
			 }catch(ClassNotFoundException e){
				log.log(Level.WARNING, "Failed to deserialize params, will replace with stringParams", e);
				params = stringParams;
			 }finally{
				 in.close();
			 }
		 }
		
		@Override
		public ErrorTag root(){
			return ErrorTag.this;
		}
		
		@Override
		public String render(final Map<String,String> messagemap){			
			String msg = ErrorTag.this.render(messagemap);
			if(params !=null && params.length > 0){
				// Example: a message "can't find {0}" with a parameter "x" renders as "can't find
				// x" instead of losing the quote.
				return MessageFormat.format(msg.replaceAll("'", "''"), params); //quotes are doubled so MessageFormat keeps them literal
			}
			return msg;
		}
		
		@Override
		public Object[] getParameters(){
			return params;
		}
	}
	
	/**
	 * Make a new ErrorTag of this, carrying the given parameters. 
	 * 
	 * Most used usage parameterize('myparam')<br />
	 * 
	 * @param params optional parameters that you can includes that will be included in the message by the UI. These follow the java.util.MessageFormat pattern.
	 * @return a new ErrorTag object
	 */
	public ErrorTag parameterize(final Object... params){
		return new Synonym(this.exTag, this.defaultMessage, this.langTag, params);
	}
	
	/**
	 * Render this Error Tag into final string, usually message is normally obtained like (in EL):<br />
	 *  ${myErrorTag.render(linkedMessageResource)}<br />
	 *  This was done to keep the ErrorTag 'dumb', and free of emdedded UI logic (MessageResource)
	 * @param messagemap, can be 'null'
	 * @return the rendered string
	 */
	public String render(final Map<String,String> messagemap){
		// Falls back to the default message when the map is null or has no entry for the language
		// tag.
		String msg = null;
		if(messagemap != null){
			msg = messagemap.get(getLanguageTag());	
		}
		if(msg == null)
			msg = defaultMessage;
		
		return msg;
	}
	
	
	@Override
	public int hashCode() {
		return HASH_ROOT ^ root().exTag.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if( !(obj instanceof ErrorTag))
			return false;
		ErrorTag other = (ErrorTag) obj;
		// Compares by root exTag, so parameterized copies equal their base tag whatever their
		// parameters are.
		return root() == other.root() || root().exTag.equals(other.root().exTag);
	}
	
	/**
	 * True only for a WebCenterRemoteException whose tag equals this one; any other throwable
	 * gives false.
	 */
	public boolean equals(final Throwable ex){
		if(ex == null)
			return false;
		if(ex instanceof WebCenterRemoteException)
			return equals(((WebCenterRemoteException)ex).getTag());
		return false;
	}
	
	/**
	 * Discouraged, better use <code>{@link ErrorTag}.equals(Object)</code> within your code
	 * 
	 * @return
	 */
	@Deprecated
	public String getErrorCode(){
		return this.exTag;
	}
	
	private ErrorTag getLanguageSynonym(){
		return languageSynonym;
	} 
	
	/**
	 * will return a 'human' string, but you should reallly not use this in 'runtime', better use the equals() method for that.
	 * @return The name of this Error Tag, should always be the same for this instance.
	 */
	public String getLanguageTag(){
		return langTag;
	}

	/**
	 * returns an 'enlish?' non-user friendly string, ready to show to developers
	 * @return
	 */
	public String getDefaultMessage(){
		return defaultMessage;
	}
	
	/**
	 * returns the root ErrorTag, the non-synonyms. For the default ErrorTag's, this returns 'this' 
	 * @return
	 */
	public ErrorTag root(){
		return this;
	}

	@Override
	public String toString() {
		return "ErrorTag [" + exTag + ":" + langTag + "]: "+render(null);
	}
	
	/**
	 * returns the parameters to inject, or Null. Don't use it on the client. All java code should take the properly injected version.
	 * this is only useful for linking the previous style construction of exceptions (with a single string) to the new approach of ErrorCodes.
	 * 
	 * @return
	 */
	public Object[] getParameters(){
		return null;
	}
}
