/*
 * Mutable holder for one restricted attribute cell, filled by
 * AttributeCategoryUtils.readRestrictedAttributesFromXML and keyed there by attributeId.
 */
package com.dorviza.webcenter.attributecategory;

public class AttributeCategoryRestrictedAttribute {
    
  public String attributeId;
  public String restrictingAttributeId;
  public boolean allowMultiValue;
  public boolean correctRestrictedAttribute;
}
