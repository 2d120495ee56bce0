/*
 * Defines a text content marked as a segment, invariant, of SIMPLE type and tagged with the
 * SegmentTextContent object type. Every constructor sets these fields directly, and the overridden
 * setType, updateType, setInvariant and setSegment do nothing, so those methods cannot change the
 * values afterward. The copy constructor turns an existing SingleTextContent into a segment by
 * taking over most of its fields.
 */
package com.dorviza.webcenter.textcontent;

import java.util.ArrayList;

public class SegmentTextContent extends SingleTextContent {

    private static final long serialVersionUID = 5305629687440494287L;

    @Deprecated
    public SegmentTextContent(){
        super();
        // Fields are assigned directly rather than through setters, since the setters below are
        // overridden to ignore their arguments.
        objType = "SegmentTextContent";
        this.segment = Boolean.TRUE;
        this.invariant = Boolean.TRUE;
        this.type = ContentTextType.SIMPLE;
        this.approvalType = ContentApprovalType.DEFAULT;
    }

    public SegmentTextContent(final String version) {
        super(version);
        this.objType = "SegmentTextContent";
        this.segment = Boolean.TRUE;
        this.invariant = Boolean.TRUE;
        this.type = ContentTextType.SIMPLE;
        this.approvalType = ContentApprovalType.DEFAULT;
    }

    public static SegmentTextContent create() {
        return new SegmentTextContent("18.1");
    }

    public SegmentTextContent(final SingleTextContent singleTextContent) {
        super(singleTextContent.version);
        // Inheritance options are switched off rather than copied. The approval type is taken from
        // the source instead of being reset to DEFAULT as the other constructors do.
        this.allowInheritContent = Boolean.FALSE;
        this.allowSingleSmartText = Boolean.FALSE;
        // These are plain reference assignments, so the new object shares these objects with the
        // source rather than holding copies.
        this.approvalSignatureSettings = singleTextContent.approvalSignatureSettings;
        this.approvalType = singleTextContent.approvalType;
        this.autoSuggest = singleTextContent.autoSuggest;
        this.chiliVariableName = singleTextContent.chiliVariableName;
        this.contentSize = singleTextContent.contentSize;
        this.docId = singleTextContent.docId;
        this.docName = singleTextContent.docName;
        this.docRefsExpiryMap = singleTextContent.docRefsExpiryMap;
        this.docVersionId = singleTextContent.docVersionId;
        this.docVersionNumber = singleTextContent.docVersionNumber;
        this.element = singleTextContent.element;
        this.elementType = singleTextContent.elementType;
        this.expectedNumberOfOccurrences = singleTextContent.expectedNumberOfOccurrences;
        this.inheritContentFrom = singleTextContent.inheritContentFrom;
        this.inheritOnlySmartText = singleTextContent.inheritOnlySmartText;
        this.instanceId = singleTextContent.instanceId;
        this.isLatestDocVersion = singleTextContent.isLatestDocVersion;
        this.maxChars = singleTextContent.maxChars;
        // Language lists and permission are cleared to null. The reference info list starts empty,
        // and content manager permissions are built new.
        this.nonProjectLanguages = null;
        this.permission = null;
        this.projectId = singleTextContent.projectId;
        this.projectLanguages = null;
        this.projectName = singleTextContent.projectName;
        this.referenceInfoList = new ArrayList<>();
        this.searchSource = singleTextContent.searchSource;
        this.state = singleTextContent.state;
        this.updated = singleTextContent.updated;
        this.userContentManagerPermissions = new UserContentManagerPermissions(true);
        this.userLanguagePermissions = singleTextContent.userLanguagePermissions;
        this.userWCRPermissions = singleTextContent.userWCRPermissions;
        this.version = singleTextContent.version;
        this.type = ContentTextType.SIMPLE;
        this.invariant = Boolean.TRUE;
        this.objType = "SegmentTextContent";
        this.segment = Boolean.TRUE;
    }

    /**
     * Ignored so the SIMPLE type set at construction cannot be changed through this method or
     * through updateType below.
     */
    @Override
    public void setType(final ContentTextType type) {
        //NO ACTION BEING TAKEN
    }

    @Override
    public void updateType(final ContentTextType type) {
        //NO ACTION BEING TAKEN
    }

    @Override
    public void setInvariant(final Boolean invariant) {
        //NO ACTION BEING TAKEN
    }

    @Override
    public void setSegment(final Boolean segment) {
        //NO ACTION BEING TAKEN
    }

}
