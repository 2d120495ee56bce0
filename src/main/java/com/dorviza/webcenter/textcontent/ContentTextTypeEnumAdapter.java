/*
 * JAXB adapter that converts between XML text and ContentTextType through getEnumFor and getValue.
 */
package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

public class ContentTextTypeEnumAdapter extends XmlAdapter<String, ContentTextType> {

  @Override
  public ContentTextType unmarshal(String textType) throws Exception {
    return ContentTextType.getEnumFor(textType);
  }

  @Override
  public String marshal(ContentTextType textType) throws Exception {
    // A null type is written as "richtext", so it reads back as RICHTEXT and never as null.
    if (null == textType) {
      return ContentTextType.RICHTEXT.getValue();
    }

    return textType.getValue(); 
  }
}
