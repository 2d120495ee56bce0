package com.dorviza.wf.iterator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Collects the outcome of one conversion: a result code, the adapted document bytes and a
 * duplicate-free list of values that could not be resolved.
 */
public class WF_TIteratorLogger implements Serializable{
	
	private static final long serialVersionUID = 8759980046808308868L;
	
	/**
	 * Result code while the conversion is still in progress.
	 */
	public static final int sResultCodeInprogress = -1;
	
	/**
	 * Result code on success.
	 */
	public static final int sResultCodeOK = 0;
	
	/**
	 * Result code for a warning.
	 */
	public static final int sResultCodeWarning = 1;
	
	/**
	 * Result code for an error, also set when a value was not found.
	 */
	public static final int sResultCodeError = 2;
	
	/**
	 * Result code when the file is not an xml file.
	 */
	public static final int sResultCodeNotXMLFile = 3;
	
	/**
	 * Result code when the xml file is not of the expected kind.
	 */
	public static final int sResultCodeWrongXMLFile = 4;

	/**
	 * Result code for an unknown error.
	 */
	public static final int sResultCodeUnknownError = 5;

	private byte[] iAdaptedDocumentBytes;
	private byte[] iSignatureBytes;
	
	private int iResultCode;
	
	private Vector<String> iErrorValues = new Vector<>();

    public static final List<String> lenientTypes = Arrays.asList("list.");

	/**
	 * The caller picks the starting code, for example sResultCodeInprogress while work is still
	 * running.
	 */
	public WF_TIteratorLogger(int aResultCode) {
		super();
		this.iResultCode = aResultCode;
	}

	public WF_TIteratorLogger() {
		super();
		this.iResultCode = sResultCodeOK;
	}

	public int getResultCode(){
		return this.iResultCode;
	}

	public void setAdaptedDocumentBytes(byte[] aAdaptedDocumentBytes) {
		this.iAdaptedDocumentBytes = aAdaptedDocumentBytes;
	}
	
	/**
	 * Returns the adapted result, or <code>null</code> if not available. 
	 * @return If available, the adapted result document bytes. Else will return <code>null</code>.
	 */
	public byte[] getAdaptedDocumentBytes(){
		return this.iAdaptedDocumentBytes;
	}
	
	// A value was not found
	public void reportValueNotFound(String aValue) {
		// Adjust resultcode
		this.iResultCode=sResultCodeError;
		
		// Add it to list of erroneous values
		this.addErrorValue(aValue);
	}
	
	/**
	 * Allows additional error values to be reported, without adjusting the resultcode.
	 * @param aValue
	 */
	public void addErrorValue(String aValue){
		// ok, value already present in failed list ? 
		if(!this.iErrorValues.contains(aValue)){			
			// Contains is a linear scan over the Vector, so each add costs time proportional to
			// the number of values already reported.
			this.iErrorValues.add(aValue);
		}
	}
	
	/**
	 * Returns the live internal Vector, so changes made by the caller show up in this logger.
	 */
	public Vector<String> getNonFoundValues() {
		return this.iErrorValues;
	}
	
	/**
	 * With false this returns the live Vector; with true it returns a new unmodifiable list.
	 */
	public List<String> getNonFoundValues(boolean onlyStrictValues) {
		if (!onlyStrictValues) {
			return this.iErrorValues;
		}
		// Drops every value starting with a lenient prefix, for example "list.color" is filtered
		// out while "color" is kept.
		return iErrorValues.stream().filter(value -> lenientTypes.stream().noneMatch(value::startsWith)).toList();
	}
	
}
