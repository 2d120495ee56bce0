/*
 * Abstract base for a text content record: it keeps the document, project and reference context
 * that every subclass shares, and declares the operations subclasses must supply for state,
 * permissions, languages, inheritance and smart-text settings. The context fields are plain
 * setter-filled values with no validation. The shared fields and getters are marked @XmlTransient,
 * so JAXB leaves them out of the XML form. clone builds a copy whose reference info list and
 * expected-occurrence map belong to the copy alone, while every other field is left as
 * Object.clone copies it.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.security.ElectronicSignatureSettings;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.valvonex.wc.ejb.ErrorTag;

import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;

public abstract class Content implements Serializable, Cloneable {

    /**
     * Fixed so that serialized instances stay readable after recompiling; changing it makes
     * earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -5991813911919239037L;

    /**
     * Whether the text content belongs to the latest doc version or not
     */

    @XmlTransient
    protected Boolean     isLatestDocVersion;

    /**
     * The doc id that this text content element belongs to
     */
    @XmlTransient
    protected String      docId;

    /**
     * The name of doc that this text content element belongs to
     */
    @XmlTransient
    protected String      docName;

    /**
     * The name of project that this text content element belongs to
     */
    @XmlTransient
    protected String      projectName;

    /**
     * The version of doc that this text content element belongs to
     */
    @XmlTransient
    protected String      docVersionNumber;

    /**
     * Stays 0 until setContentSize is called; nothing in this class computes it.
     */
    @XmlTransient
    protected int         contentSize;

    /**
     * Starts empty; setDocRefsExpiryMap replaces the map by reference, and clone leaves the copy
     * pointing at the same map as the original.
     */
    @XmlTransient
    protected Map<String, Integer> docRefsExpiryMap = new HashMap<>();

    /**
     * Owned per instance: clone rebuilds it with every entry cloned against the new copy.
     */
    @XmlTransient
    protected ArrayList<ContentReferenceInfo> referenceInfoList = new ArrayList<>();

    /**
     * The expected number of occurrences per key in the content
     */
    @XmlTransient
    protected Map<String, String> expectedNumberOfOccurrences = new HashMap<>();

    /**
     * Unboxes the Boolean field, so it throws NullPointerException if setIsLatestDocVersion has
     * not been called first.
     */
    public boolean isLatestDocVersion() {
        return this.isLatestDocVersion;
    }

    /**
     * Takes a primitive, so once this is called the field can no longer be null.
     */
    public void setIsLatestDocVersion(final boolean isLatestDocVersion) {
        this.isLatestDocVersion = isLatestDocVersion;
    }

    @XmlTransient
    public String getDocId() {
        return this.docId;
    }

    @XmlTransient
    public String getDocName() {
        return this.docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocId(final String docId) {
        this.docId = docId;
    }

    @XmlTransient
    public String getProjectName() {
        return this.projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    @XmlTransient
    public String getDocVersionNumber() {
        return this.docVersionNumber;
    }

    public void setDocVersionNumber(String docVersionNumber) {
        this.docVersionNumber = docVersionNumber;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this content
     * directly.
     */
    @XmlTransient
    public ArrayList<ContentReferenceInfo> getSmartReferenceInfoList() {
        return referenceInfoList;
    }

    /**
     * Stores the caller's list as is; clone relies on this to install its freshly cloned list.
     */
    public void setSmartReferenceInfoList(ArrayList<ContentReferenceInfo> smartReferenceInfoList) {
        this.referenceInfoList = smartReferenceInfoList;
    }

    @XmlTransient
    public Map<String, String> getExpectedNumberOfOccurrences() {
        return expectedNumberOfOccurrences;
    }

    /**
     * A null argument empties the current map in place rather than storing null, so this setter
     * never leaves the field null, and anyone still holding the old map sees it cleared. A
     * non-null map is kept by reference, not copied.
     */
    public void setExpectedNumberOfOccurrences(Map<String, String> expectedNumberOfOccurrences) {
        if (null == expectedNumberOfOccurrences) {
            this.expectedNumberOfOccurrences.clear();
        } else {
            this.expectedNumberOfOccurrences = expectedNumberOfOccurrences;
        }
    }

    //
    // Methods we need to define
    //
    public abstract String getContentId();

    public abstract String getContentIdXMLSafe();

    public abstract ContentState getState();

    public abstract Date getUpdated();

    @XmlTransient
    public abstract String getVersionCompatible();

    public abstract void setVersionCompatible(String versionCompatible);

    @XmlTransient
    public abstract String getElementType();

    public abstract void setElementType(String elementType);

    @XmlTransient
    public abstract List<TextContentPermission> getPermission();

    public abstract void setPermission(List<TextContentPermission> permissions);

    public abstract void addPermission(TextContentPermission permission);

    public abstract boolean isMasterApprovedFor(TextContentElement element);

    public abstract boolean contains(TextContentElement element);

    @XmlTransient
    public abstract String getDocVersionId();

    public abstract void setDocVersionId(String docVersionId);

    @XmlTransient
    public abstract String getProjectId();

    public abstract void setProjectId(String projectId);

    public abstract void setApprovalSignatureSettings(final ElectronicSignatureSettings electronicSignatureSettings);

    public abstract void updateDocumentState();

    public abstract Pair<Boolean, ErrorTag> canManage();

    public abstract Pair<Boolean, ErrorTag> canAdd(String language);

    public abstract Boolean hasAdd();

    public abstract Pair<Boolean, ErrorTag> hasReview(String language);

    public abstract Pair<Boolean, ErrorTag> hasEdit(String language);

    @XmlTransient
    public abstract String getSearchSource();

    public abstract void setSearchSource(String searchSource);

    @XmlTransient
    public abstract Boolean isInvariant();

    public abstract void setInvariant(Boolean nonTranslatable);

    @XmlTransient
    public abstract Boolean isUseGlobalPermission();

    public abstract void setUseGlobalPermission(Boolean useGlobalPermission);

    @XmlTransient
    public abstract ContentApprovalType getApprovalType();

    public abstract void setApprovalType(ContentApprovalType contentApprovalType);

    @XmlTransient
    public abstract ContentTextType getType();

    public abstract void setType(ContentTextType contentTextType);

    public abstract Boolean isSegment();

    public abstract void updateType(ContentTextType contentTextType);

    @XmlTransient
    public abstract String getLocationListAsJSON() throws JSONException;

    @XmlTransient
    public abstract Integer getInstanceId();

    @XmlTransient
    public abstract Boolean isAutoSuggestEnabled();

    public abstract void setAutoSuggest(Boolean autoSuggestEnabled);

    public abstract Set<SmartName> getSmartReferences();

    @XmlTransient
    public abstract Boolean isAllowInheritContentEnabled();

    public abstract void setAllowInheritContent(Boolean allowInheritContent);

    @XmlTransient
    public abstract Boolean isInheritOnlySmartTextEnabled();

    public abstract void setInheritOnlySmartText(Boolean inheritOnlySmartText);

    public abstract void updateInheritOnlySmartText(final Boolean inheritOnlySmartText, final Pattern pattern);

    @XmlTransient
    public abstract Boolean isAllowSingleSmartTextEnabled();

    public abstract void setAllowSingleSmartText(Boolean allowSingleSmartText);

    public abstract void updateAllowSingleSmartText(final Boolean allowSingleSmartText);

    @XmlTransient
    public abstract String getInheritContentFrom();

    public abstract void setInheritContentFrom(final String inheritContentFrom);

    @XmlTransient
    public abstract Pair<List<String>, List<String>> getMasterAndTransLangsAdded();

    @XmlTransient
    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    /**
     * Relies on Object.clone for a field-by-field copy, then replaces the two collections that
     * must not be shared between original and copy.
     */
    @Override
    public Content clone() throws CloneNotSupportedException {
        Content clonedContent = (Content) super.clone();

        //Clone contentReferenceInfo Object
        ArrayList<ContentReferenceInfo> clonedContentReferenceInfoList = new ArrayList<ContentReferenceInfo>();
        // Each entry is cloned against clonedContent, which is why the shallow copy has to exist
        // before this loop.
        for (ContentReferenceInfo contentReferenceInfoObj : this.referenceInfoList) {
            clonedContentReferenceInfoList.add(contentReferenceInfoObj.clone(clonedContent));
        }
        clonedContent.setSmartReferenceInfoList(clonedContentReferenceInfoList);

        //Clone expectedNumberOfOccurrences Object
        Map<String, String> clonedExpectedNumberOfOccurrences = new HashMap<>(this.expectedNumberOfOccurrences);
        // The copy is a new non-null HashMap, so the setter assigns it; passing null here would
        // instead clear the map the clone still shares with the original.
        clonedContent.setExpectedNumberOfOccurrences(clonedExpectedNumberOfOccurrences);

        // docRefsExpiryMap and every other reference field still point at the same objects as in
        // this instance.
        return clonedContent;
    }

    /**
     * Returns the live map, so changes made through it affect this content and any clone sharing
     * it.
     */
    @XmlTransient
    public Map<String, Integer> getDocRefsExpiryMap() {
        return this.docRefsExpiryMap;
    }

    public void setDocRefsExpiryMap(Map<String, Integer> docRefsExpiryMap) {
        this.docRefsExpiryMap = docRefsExpiryMap;
    }

    public abstract void updateParentContentForElements();

    public abstract void setNonProjectLanguages(TextContentLanguageSet nonProjectLanguages);

    public abstract void setProjectLanguages(TextContentLanguageSet projectLanguages);

    public abstract void setUserLanguagePermissions(Map<String, UserLanguagePermissions> userLanguagePermissions);

    public abstract void setUserWCRPermissions(UserWCRPermissions userWCRPermissions);

    public abstract void setUserContentManagerPermissions(
            UserContentManagerPermissions userContentManagerPermissions);

    public abstract List<TextContentElement> getElements();

    @XmlTransient
    public abstract String getResponsible();

    public abstract void setResponsible(final String responsible);

    @XmlTransient
    public abstract String getPermissionConfig();

    public abstract void setPermissionConfig(String permissionConfig);

}
