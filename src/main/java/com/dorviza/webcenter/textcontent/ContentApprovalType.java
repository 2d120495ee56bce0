/*
 * Approval modes, each tied to the string code that getValue returns and getEnumFor reads.
 */
package com.dorviza.webcenter.textcontent;

public enum ContentApprovalType {
    ALL_OF_ROLE_ONE_PER_GROUP("OneOfGroup"),
    ONE_OF_ROLE("OneOfRole"),
    DEFAULT("Default");

    private String approvalType;

    ContentApprovalType(final String approvalType) {
        this.approvalType = approvalType;
    }

    public String getValue() {
        return approvalType;
    }

    /**
     * Linear, case-sensitive scan over the codes; null or unmatched input falls back to DEFAULT,
     * so "oneofrole" gives DEFAULT while "OneOfRole" gives ONE_OF_ROLE.
     */
    public static ContentApprovalType getEnumFor(final String approvalType) {
        ContentApprovalType approvalTypeEnum = DEFAULT;
        for (ContentApprovalType contentApprovalType : ContentApprovalType.values()) {
            if (contentApprovalType.getValue().equals(approvalType)) {
                approvalTypeEnum = contentApprovalType;
                break;
            }
        }
        return approvalTypeEnum;
    }
}
