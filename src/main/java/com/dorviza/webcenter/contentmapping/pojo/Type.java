/*
 * Kinds of content mapping. fromString matches names ignoring case, so "barcode" gives BARCODE,
 * null gives null, and an unknown name throws IllegalArgumentException.
 */
package com.dorviza.webcenter.contentmapping.pojo;

public enum Type
{
  BARCODE,
  TEXT,
  VARIABLE,
  CONTENTSHEET;

  public static Type fromString(String value)
  {
    if (value == null)
    {
      return null;
    }
    for (Type type : Type.values())
    {
      if (type.name().equalsIgnoreCase(value))
      {
        return type;
      }
    }
    throw new IllegalArgumentException("Invalid Type: " + value);
  }

}
