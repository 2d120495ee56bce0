/*
 * Looks up conversions by the exact, case-sensitive key from + ">" + to, so "in" to "cm" uses
 * "in>cm"; setConversions adds or replaces entries without clearing old ones unless given null,
 * and convert throws for an unknown pair.
 */
package com.dorviza.webcenter.src.root;

import java.util.Hashtable;

public final class ConversionManager
{
	private Hashtable	conversions = new Hashtable();
	
	public void setConversions (Conversion[] array)
	{
		if (array == null)
			conversions.clear();
		else
		{
			for (int i = 0 ; i < array.length ; i ++)
			{
				Conversion c = array[i];
				String key = c.getFromName() + ">" + c.getToName();
				conversions.put (key, c);
			} // for
		} // else
	} // setConversions

	public double convert (double value, String from, String to)
	{
		String key = from + ">" + to;
		Conversion conversion = (Conversion) conversions.get (key);
		if (conversion != null)
			return conversion.convert (value);
		else
			throw new IllegalArgumentException("No such conversion defined.");
	} // convert

	
	
} // ConversionManager
