package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * <p>
 * Marshaling and Unmarshaling enumeration adapter for the {@link ContentState} enum. The XML representation contains String values whereas the Java
 * application uses the proper enum values.
 * </p>
 * <p>
 * The default (null) value for this state is DRAFT
 * </p>
 * 
 */
public class ContentStateEnumAdapter extends XmlAdapter<String, ContentState> {

  @Override
  public ContentState unmarshal(String contentState) throws Exception {
    // Unknown strings become null here, and marshal writes null back out as DRAFT.
    return ContentState.getEnumFor(contentState);
  }

  @Override
  public String marshal(ContentState contentState) throws Exception {
    // A missing state is written as DRAFT, so null never appears in the XML.
    if (null == contentState) {
      return ContentState.DRAFT.getValue();
    } else {
      return contentState.getValue();
    }
  }

}
