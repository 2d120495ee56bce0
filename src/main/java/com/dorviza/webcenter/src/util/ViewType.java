/*
 * Short codes for view kinds; the values are not consecutive, with -1 for none and 7 for other.
 */
package com.dorviza.webcenter.src.util;

public class ViewType
{
   public static final short ViewTypeNone = -1;
   public static final short ViewTypeGraphic = 1;
   public static final short ViewTypeArtios = 2;
   public static final short ViewTypeCHILI = 6;
   public static final short ViewTypeInDesign = 8;
   public static final short ViewTypeOther = 7;
}
