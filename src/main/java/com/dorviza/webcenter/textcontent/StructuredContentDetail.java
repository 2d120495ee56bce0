package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

/**
 * StructuredContentDetail contains details of a Grouping TextContent header rows/cell entity
 * By default the ElementType is STRUCTURED_CONTENT.
 */
public class StructuredContentDetail extends DynElemRefAttribute implements Serializable
{
	/**
	 * Serializable; the fixed UID of 1 must be kept for compatibility with stored instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only this constructor applies the STRUCTURED_CONTENT type; the copying constructor takes the
	 * type from the given reference.
	 */
	public StructuredContentDetail()
	{
		super();
		this.setElementType("STRUCTURED_CONTENT");
	}

	/**
	 * Copies the instance sequence, expected occurrences and element type of the given reference
	 * and sets the given document and language identifiers.
	 */
	public StructuredContentDetail(String languageCode, String docVersionId,
			DynElemRefAttribute textContentRefAttribute, String docID, String localeId)
	{
		// textContentRefAttribute must not be null. Its expected-occurrence value is shared with
		// it, not copied.
		super();
		setInstanceSequence(textContentRefAttribute.getInstanceSequence());
		setDocID(docID);
		setDocVersionID(docVersionId);
		setExpectedNumberOfOccurrences(textContentRefAttribute.getExpectedNumberOfOccurrences());
		setLocaleId(localeId);
		setLanguageCode(languageCode);
		setElementType(textContentRefAttribute.getElementType());
	}

}
