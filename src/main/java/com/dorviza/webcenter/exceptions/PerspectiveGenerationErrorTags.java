/*
 * Error tags for failures while unpacking an uploaded zipped Collada archive, each built once at
 * class load by makeErrorTag from a key and a user-facing message.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Final, so this set of tags cannot be extended through subclassing.
 */
public final class PerspectiveGenerationErrorTags extends ErrorTag
{
	private static final long serialVersionUID = 1L;
	
	public static final ErrorTag ZIPPED_COLLADA_MISSING_MANIFEST_FILE   
			= makeErrorTag( "ZIPPED_COLLADA_MISSING_MANIFEST_FILE", "File Upload has failed. Zipped Collada file has no manifest.xml file." ); 
	public static final ErrorTag ZIPPED_COLLADA_CANNOT_SAVE_TEMP_MANIFEST_FILE   
			= makeErrorTag( "ZIPPED_COLLADA_CANNOT_SAVE_TEMP_MANIFEST_FILE", "File Upload has failed. Failed to save temporary manifest.xml file." ); 
	public static final ErrorTag ZIPPED_COLLADA_NO_DAE_FILE   
			= makeErrorTag( "ZIPPED_COLLADA_NO_DAE_FILE", "File Upload has failed. No valid .dae file found in zipped archive." );
	/**
	 * Covers the case where manifest.xml exists but its <dae_root> element names no usable file,
	 * unlike the no-.dae case above.
	 */
	public static final ErrorTag ZIPPED_COLLADA_MISSING_MANIFESTED_DAE_FILE   
			= makeErrorTag( "ZIPPED_COLLADA_MISSING_MANIFESTED_DAE_FILE", "File Upload has failed. <dae_root> element in manifest.xml doesn't point to a valid file." ); 
	

	
}
