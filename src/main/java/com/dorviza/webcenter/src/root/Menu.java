package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.json.XmlByteArrayAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.json.XML;

/**
 * A menu whose layout is held as raw XML bytes. Name and description start as empty strings, so
 * the setters' comparisons never meet a null current value.
 */
public class Menu extends BaseObject implements Serializable
{
private static final long serialVersionUID = 1L;
private static final int INDENT_FACTOR = 2;

public static final String DEFAULT_MENU_NAME = "Default";
public static final String ADMIN_MENU_NAME = "Admin";

protected String		_MenuName = "";
protected String 	_MenuDescription = "";
@JsonAdapter(XmlByteArrayAdapter.class)
protected byte[] _MenuXML;

@Override
public void clear()
{
	super.clear();
	_MenuName = "";
	_MenuDescription = "";
	_MenuXML = new byte[0];
}

public Menu()
{
}

public static Menu clone(Menu from)
{
	Menu cloneTo = new Menu();

	cloneTo.setObjectID(from.getObjectID());
	cloneTo.setLoaded(from.isLoaded());
	cloneTo.setDeleted(from.isDeleted());
	cloneTo.setModTimeStamp(from.getModTimeStamp());

	cloneTo._MenuName = from._MenuName;
	cloneTo._MenuDescription = from._MenuDescription;
	// The XML array is shared with the source, not copied, so changing its bytes through one menu
	// changes the other too.
	cloneTo._MenuXML = from._MenuXML;

	return cloneTo;
}

/**
 * Get the value for MenuXML.
 * @return Value of MenuXML.
 */
public byte[] getMenuXML()
{
	return _MenuXML;
}

/**
 * Get the value for MenuXML as a string.
 * @return Value of MenuXML.
 */
public String getMenuXMLString()
{
	// A null array and an empty array both give null, so callers cannot tell the two apart.
	if (_MenuXML == null || _MenuXML.length == 0)
		return null;
	return new String(_MenuXML, StandardCharsets.UTF_8);
}

/**
 * Set the value for MenuXML.
 * @param newVal new value.
 */
public void setMenuXML(byte[] newVal)
{
    // Unlike the name and description setters, this always marks the menu modified, even when the
    // same array is passed again.
    _MenuXML = newVal;

	setModified(true);
}

/**
 * Set the value for MenuXML as String.
 * @param newVal new value.
 */
public void setMenuXML(String newVal)
{
    // A null string throws here rather than clearing the XML.
    _MenuXML = newVal.getBytes(StandardCharsets.UTF_8);

	setModified(true);
}

/**
 * Get the value for Menu Name.
 * @return Value of Menu Name.
 */
public String getMenuName()
{
	return _MenuName;
}

/**
 * Set the value for Menu Name.
 * @param newVal new value.
 */
public void setMenuName(String newVal)
{
	// A null name is ignored and the old value stays. Only a real change marks the menu modified.
	if (newVal != null && !newVal.equals(_MenuName))
	{
		_MenuName = newVal;
		setModified(true);
	}
}

/**
 * Get the value for MenuDescription.
 * @return Value of MenuDescription.
 */
public String getMenuDescription()
{
	return _MenuDescription;
}

/**
 * Set the value for MenuDescription.
 * @param newVal new value.
 */
public void setMenuDescription(String newVal)
{
	if (newVal != null && newVal.compareTo(_MenuDescription) != 0)
	{
		_MenuDescription = newVal;
		setModified(true);
	}
}

public String getMenuJSONString()
{
	String configuration = getMenuXMLString();
	// Gives an empty string, not null, when there is no XML.
	if (!StringUtils.checkForValue(configuration))
		return "";

	// The XML is converted with org.json and printed with a two-space indent.
	JSONObject xmlJSONObj = XML.toJSONObject(configuration);
	return xmlJSONObj.toString(INDENT_FACTOR);
}
public static boolean isDefaultOrAdminMenu(String menuId)
{
  return StringUtils.valueEquals(menuId, MenuDB.DEFAULTMENU) || StringUtils.valueEquals(menuId, MenuDB.ADMINMENU);
}

}
