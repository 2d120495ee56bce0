// Stand-in for the CAD-X server client library (package cadxserver, not in this repository and
// not on any registry): one CAD user field value as the server reports it.
package com.dorviza.webcenter.cadxserver;

import java.io.Serializable;

/**
 * A user field value in its representations, read by index as the plug-ins pick them by
 * attribute unit type: 0 text, 1 number, 2 date and time (milliseconds). A value set with
 * {@link #setVal(String)} is that string in every representation; {@link #setVal(long)} then sets
 * the date and time one, so a dated field carries both its text and its milliseconds.
 */
public class CadXUFRepresentation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final int NR_REPRESENTATIONS = 3;

	private static final int DATETIME = 2;

	private final String[] _vals = new String[NR_REPRESENTATIONS];

	public void setVal(String val)
	{
		for (int i = 0; i < NR_REPRESENTATIONS; i++)
		{
			_vals[i] = val;
		}
	}

	public void setVal(long dateInMillis)
	{
		_vals[DATETIME] = String.valueOf(dateInMillis);
	}

	public String getVal(short representation)
	{
		return _vals[representation];
	}
}
