package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TableContent GS1 intended to hold details of a GS1 table entity, for 1 language.
 * By default the ElementType is an empty string.
 * By default the InstanceSequence is empty.
 * By default the expectedNumberOfOccurrences map is an empty map.
 * By default the DocID is an empty string.
 * By default the DocVersionID is an empty string.
 * By default the textContentRefAttributes is null.
 *
 */
public class TableContentGS1Detail implements Serializable
{
	private static final long serialVersionUID = 3592280466236986801L;

	protected BigInteger instanceSequence = null;

	protected Map<String, String> expectedNumberOfOccurrences = new HashMap<String, String>();

	protected String elementType = "";

	protected String docID = "";

	protected String docVersionID = "";

	protected List<DynElemRefAttribute> textContentRefAttributes;

	/**
	 * Plain text field for storing the gridLayout of a GS1 table.
	 */
	protected String gridLayout = "";

	/**
	 * Boolean to determine if we are working with a freeform table GS1, language dependent grid.
	 */
	protected boolean isFreeForm = false;

	public String getElementType()
	{
		return elementType;
	}

	public void setElementType(String elementType)
	{
		this.elementType = elementType;
	}

	public BigInteger getInstanceSequence()
	{
		return instanceSequence;
	}

	public void setInstanceSequence(BigInteger instanceSequence)
	{
		this.instanceSequence = instanceSequence;
	}

	public Map<String, String> getExpectedNumberOfOccurrences()
	{
		return expectedNumberOfOccurrences;
	}

	/**
	 * Null clears the current map instead of storing null, so the getter never returns null. A
	 * non-null map is stored as given, so later changes through the caller's reference are visible
	 * here.
	 */
	public void setExpectedNumberOfOccurrences(Map<String, String> expectedNumberOfOccurrences)
	{
		if (null == expectedNumberOfOccurrences)
		{
			this.expectedNumberOfOccurrences.clear();
		}
		else
		{
			this.expectedNumberOfOccurrences = expectedNumberOfOccurrences;
		}
	}

	public String getDocID()
	{
		return docID;
	}

	public void setDocID(String docID)
	{
		this.docID = docID;
	}

	public String getDocVersionID()
	{
		return docVersionID;
	}

	public void setDocVersionID(String docVersionID)
	{
		this.docVersionID = docVersionID;
	}

	public List<DynElemRefAttribute> getTextContentRefAttributes()
	{
		// May return null: no default list is created.
		return textContentRefAttributes;
	}

	public void setTextContentRefAttributes(List<DynElemRefAttribute> textContentRefAttributes)
	{
		this.textContentRefAttributes = textContentRefAttributes;
	}

	public String getGridLayout()
	{
		return gridLayout;
	}

	public void setGridLayout(String gridLayout)
	{
		this.gridLayout = gridLayout;
	}

	/**
	 * Freeform tables have a grid layout that depends on the language; the default false means a
	 * grid that does not.
	 */
	public boolean isFreeForm()
	{
		return isFreeForm;
	}

	public void setFreeForm(boolean isFreeForm)
	{
		this.isFreeForm = isFreeForm;
	}

}
