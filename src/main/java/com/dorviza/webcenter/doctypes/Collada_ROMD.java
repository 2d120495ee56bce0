/*
 * Holds the author, authoring tool and user-field values of a Collada document; the plugin passes
 * an instance to the parse handler and then serializes it.
 */
package com.dorviza.webcenter.doctypes;

import java.util.Vector;

public class Collada_ROMD
{
	private String _author = "";
	private String _authoringTool = "";
	/**
	 * Raw Vector with initial capacity 5 that grows by 5; getUserfieldValueList returns this same
	 * list.
	 */
	private Vector _userfieldValueList = new Vector(5, 5);

	public void clear()
	{
	};

	public String getAuthor()
	{
		return _author;
	}

	public String getAuthoringTool()
	{
		return _authoringTool;
	}

	public java.util.Vector getUserfieldValueList()
	{
		return _userfieldValueList;
	}

	public void setAuthor(String string)
	{
		_author = string;
	}

	public void setAuthoringTool(String string)
	{
		_authoringTool = string;
	}

	public void addUserfieldValue(UserfieldValue designUserfieldValue)
	{
		_userfieldValueList.add(designUserfieldValue);
	}
}
