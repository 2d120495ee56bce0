/*
 * Turns flexible admin rights into a flat run of flex_right elements, one per right, with no
 * enclosing element. The Login and enum overloads both lead into the String form, and the enum
 * form uses the constant's name.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.src.root.Login;
import com.dorviza.webcenter.src.util.Xml;

import java.io.Serializable;
import java.util.Collection;

public class FlexAdminXml implements Serializable
{
	private static final long	serialVersionUID	= -8514072475188199187L;
	
	private static final String FLEX_RIGHT = "flex_right";

	public static String getInXml(Login loginObj)
	{
		return getInXml(loginObj.getGrantedFlexibleAdminRights());
	}
	
	public static String getInXml(Collection<String> rights)
	{
		StringBuilder xmlBuilder = new StringBuilder();
		// Output follows the collection's iteration order, and an empty collection gives an empty
		// string.
		rights.forEach(right -> xmlBuilder.append(getInXml(right)));
		return xmlBuilder.toString();
	}
	
	private static String getInXml(String right)
	{
		return Xml.getFieldXml(FLEX_RIGHT, right);
	}

	public static String getInXml(FlexibleAdminRight right)
	{
		return getInXml(right.name());
	}
}
