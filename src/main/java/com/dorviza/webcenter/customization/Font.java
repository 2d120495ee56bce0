/*
 * Immutable font setting made of a name, a size id and a pixel value string, compared by all three
 * fields. ID.APPLICATION is the id used by Customization's default font.
 */
package com.dorviza.webcenter.customization;

import java.io.Serializable;
import java.util.Objects;

public class Font implements Serializable
{
  private static final long serialVersionUID = 1L;

  public static final class ID
	{
    public static final String APPLICATION = "3" ;
  }

  private final String name;
  private final String id;
  private final String pxVal;

  public Font(String name, String id, String pxVal)
  {
    this.name = name;
    this.id = id;
    this.pxVal = pxVal;
  }

  public String getName()
  {
    return this.name;
  }

  public String getID()
  {
    return this.id;
  }

  public String getPXVal()
  {
    return this.pxVal;
  }

  /**
   * Equal only when name, id and pxVal all match, with null matching null. hashCode hashes the
   * same three fields, so equal fonts share a hash.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null ||
        !(obj instanceof Font))
    {
      return false;
    }
    else
    {
    	Font other = (Font) obj;
      return Objects.equals(this.name, other.name) &&
             Objects.equals(this.id, other.id) &&
             Objects.equals(this.pxVal, other.pxVal);
    }
  }

  @Override
	public int hashCode()
	{
		return Objects.hash(name, id, pxVal);
	}
}
