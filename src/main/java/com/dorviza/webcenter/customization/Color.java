/*
 * Immutable pair of a color id and a hex value, compared by both fields. ID holds the ids that
 * Customization uses for its default palette.
 */
package com.dorviza.webcenter.customization;

import java.io.Serializable;
import java.util.Objects;

public class Color implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final String id;
  private final String hexVal;

  /**
   * Ids are strings: nine numeric and one named. Customization matches XML Color elements against
   * them by exact string equality.
   */
  public static final class ID
	{
		public static final String SELECTED_FOLDER_COLOR = "8" ;
    public static final String MENU_COLOR = "13" ;
		public static final String FOOTER_COLOR = "15" ;
		public static final String LOGIN_FOOTER_COLOR = "16" ;
		public static final String PRIMARY_BUTTON_COLOR = "18" ;
    public static final String DEFAULT_BUTTON_COLOR = "19" ;
		public static final String LINK_COLOR = "20" ;
    public static final String LINK_HOVER_COLOR = "21" ;
    public static final String ACTIVE_MENU_COLOR = "22" ;
    public static final String PAGEBUILDER_MENU_COLOR = "pageBuilderMenuColor" ;
  }

  public Color(String id, String hexVal)
  {
    this.id = id;
    this.hexVal = hexVal;
  }

  public String getID()
  {
    return this.id;
  }

  public String getHexVal()
  {
    return this.hexVal;
  }

  /**
   * Two colors are equal only if id and hex value both match exactly, with null matching only
   * null, so "FFFFFF" and "ffffff" for the same id are different colors.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null ||
        !(obj instanceof Color))
    {
      return false;
    }
    else
    {
    	Color other = (Color) obj;
      return Objects.equals(this.id, other.id) &&
             Objects.equals(this.hexVal, other.hexVal);
    }
  }

  @Override
	public int hashCode()
	{
		return Objects.hash(id, hexVal);
	}
}
