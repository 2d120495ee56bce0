/*
 * Maps lower-case text type names to enum constants and falls back to RICHTEXT.
 */
package com.dorviza.webcenter.textcontent;

public enum ContentTextType {

  SIMPLE("simple"),
  RICHTEXT("richtext"),
  SMARTNAME("smartname");

  private String textType;

  private ContentTextType(String textType) {
    this.textType = textType;
  }

  public String getValue() {
    return textType;
  }

  /**
   * Uses an exact, case-sensitive match: "simple" gives SIMPLE, while "Simple", null or unknown
   * strings give RICHTEXT.
   */
  public static ContentTextType getEnumFor(String textType) {
    ContentTextType textTypeEnum = RICHTEXT;

    for (ContentTextType value : values()) {
      if (value.getValue().equals(textType)) {
        textTypeEnum = value;
        break;
      }
    }

    return textTypeEnum;
  }

}
