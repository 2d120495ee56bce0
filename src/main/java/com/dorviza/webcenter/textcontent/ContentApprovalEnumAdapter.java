/*
 * JAXB adapter that turns ContentApprovalType into its string code and back, so the XML always
 * carries one of the three codes.
 */
package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

public class ContentApprovalEnumAdapter extends XmlAdapter<String, ContentApprovalType> {

    @Override
    public ContentApprovalType unmarshal(final String contentApprovalTypeStr) {
        return ContentApprovalType.getEnumFor(contentApprovalTypeStr);
    }

    @Override
    public String marshal(final ContentApprovalType contentApprovalType) {
        // A missing type is written as the DEFAULT code.
        if (null == contentApprovalType) {
            return ContentApprovalType.DEFAULT.getValue();
        }
        return contentApprovalType.getValue();
    }
}
