/*
 * Represents one cell's text content inside a TableContent. Nearly every setting, including
 * permissions, versions, approval, type, inheritance, search source and language sets, is read
 * from or written to the parent table, so all cells of a table share them. The cell keeps its own
 * hidden flag, computed from the parent's language layout view. The parent is set by
 * afterUnmarshal when JAXB builds the cell inside a table, by setParentTable, or by
 * clone(TableContent); delegating calls fail with a null parent. Several setters, and the
 * single-smart-text methods, throw UnsupportedOperationException.
 */
package com.dorviza.webcenter.textcontent;

import com.valvonex.wc.ejb.ErrorTag;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TableTextContent extends TextContent implements Serializable, Cloneable {

    private static final long serialVersionUID = 1426111322636459282L;
    
    /**
     * Transient, so Java serialization drops the parent link. A deserialized cell has a null
     * parent until setParentTable is called.
     */
    private transient TableContent tableContent;
    
    /**
     * Not written to XML; it is recomputed from the layout by updateVisibility.
     */
    @XmlTransient
    private boolean hidden;
    
    @XmlTransient
    public TableContent getParentTable() {
        return this.tableContent;
    }
    
    public void setParentTable(TableContent tableContent) {
        this.tableContent = tableContent;
    }
    
    /**
     * Returns the table's own permission list, so every cell of a table reports the same
     * permissions.
     */
    @XmlTransient    
    @Override
    public List<TextContentPermission> getPermission() {
        return tableContent.getPermission();
    }
    
    @Override
    public void setPermission(List<TextContentPermission> permission) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addPermission(TextContentPermission permission) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVersionCompatible(String versionCompatible) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLatestDocVersion() {
        return tableContent.isLatestDocVersion();
    }

    @Override
    public void setIsLatestDocVersion(boolean isLatestDocVersion) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getVersionCompatible() {
        return tableContent.getVersionCompatible();
    }

    @Override
    public com.dorviza.webcenter.shared.util.Pair<Boolean, ErrorTag> hasReview(String langCode) {
        return tableContent.hasReview(langCode);
    }

    @Override
    public com.dorviza.webcenter.shared.util.Pair<Boolean, ErrorTag> hasEdit(String langCode) {
        return tableContent.hasEdit(langCode);
    }

    @Override
    public com.dorviza.webcenter.shared.util.Pair<Boolean,ErrorTag> canManage() {
        return tableContent.canManage();
    }

    @Override
    public com.dorviza.webcenter.shared.util.Pair<Boolean,ErrorTag> canAdd(String langCode) {
        return tableContent.canAdd(langCode);
    }

    @Override
    public Boolean hasAdd() {
        return tableContent.hasAdd();
    }

    @Override
    public void updateType(ContentTextType type) {
        tableContent.updateType(type);
    }  
    
    /**
     * The parent is cast to TableContent, so unmarshalling a cell under any other parent type
     * fails here. The parent must be set before updateVisibility, because that method reads the
     * parent's layout.
     */
    public void afterUnmarshal(Unmarshaller u, Object parent) {
        setParentTable((TableContent) parent);
        updateVisibility();
    }
    
    /**
     * Looks up this cell's content ID among the layout view's elemtype_instance IDs. If the table
     * has no language layout, hidden keeps its previous value instead of being reset to false.
     */
    public void updateVisibility() {
        TableLanguageLayoutView tableLanguageLayoutView = tableContent.getLanguageLayout();
        if (tableLanguageLayoutView == null) {
            return;
        }
        setHidden(tableLanguageLayoutView.isContentHidden(getContentId()));
    }
    
    @Override
    public boolean isHidden() {
        return hidden;
    }
    
    @Override
    public void setHidden(boolean isHidden) {
        this.hidden = isHidden;
    }
    
    @Override
    public String getDocVersionId() {
        return tableContent.getDocVersionId();
    }

    @Override
    public Boolean isInvariant() {
        return tableContent.isInvariant();
    }

    @Override
    public void setInvariant(Boolean invariant) {
        tableContent.setInvariant(invariant);
    }

    @Override
    public Boolean isUseGlobalPermission() {
        return tableContent.isUseGlobalPermission();
    }
    
    @Override
    public void setUseGlobalPermission(Boolean useGlobal) {
        tableContent.setUseGlobalPermission(useGlobal);
    }    

    @Override
    public ContentApprovalType getApprovalType() {
        return tableContent.getApprovalType();
    }   

    @Override
    public void setApprovalType(ContentApprovalType approvalType) {
        tableContent.setApprovalType(approvalType);
    }

    @Override
    public ContentTextType getType() {
        return tableContent.getType();
    }
    
    @Override
    public void setType(ContentTextType type) {
        tableContent.setType(type);
    }

    @Override
    public Boolean isSegment() {
        return tableContent.isSegment();
    }

    @Override
    public void setSearchSource(String searchSource) {
        tableContent.setSearchSource(searchSource);
    }

    @Override
    public String getSearchSource() {
        return tableContent.getSearchSource();
    }

    @Override
    public Boolean isAutoSuggestEnabled() {
        return tableContent.isAutoSuggestEnabled();
    }

    @Override
    public void setAutoSuggest(Boolean autoSuggest) {
        tableContent.setAutoSuggest(autoSuggest);
    }

    @Override
    public Boolean isAllowInheritContentEnabled() {
        return tableContent.isAllowInheritContentEnabled();
    }

    @Override
    public void setAllowInheritContent(Boolean allowInheritContent) {
        tableContent.setAllowInheritContent(allowInheritContent);
    }
    
    @Override
    public Boolean isInheritOnlySmartTextEnabled() {
        return tableContent.isInheritOnlySmartTextEnabled();
    }

    @Override
    public void setInheritOnlySmartText(Boolean inheritOnlySmartText) {
        tableContent.setInheritOnlySmartText(inheritOnlySmartText);
    }
    
    @Override
    public String getInheritContentFrom() {
        return tableContent.getInheritContentFrom();
    }

    @Override
    public void setInheritContentFrom(String inheritContentFrom) {
        tableContent.setInheritContentFrom(inheritContentFrom);
    }
    
    /**
     * Prints the inherited element type, state, updated and instanceId fields, then appends each
     * element's own toString.
     */
    @Override
    public String toString() {
        StringBuilder elementsSB = new StringBuilder();
        for (TextContentElement elements : element) {
            elementsSB = elementsSB.append(elements);
        }
        return  "TextContentFile ==> " + "\n" + "ElementType:" + elementType + "; State:" + state + "; Updated:" + updated + "; instanceId:" + instanceId + "}\n"
                + "ElementsArray:{" + elementsSB + "\n" + "}\n\n";
    }
    
    /**
     * Copies via the inherited clone, then points the copy at the given table, so copied cells
     * delegate to the new table instead of the source table. The hidden flag is carried over
     * unchanged.
     */
    public TableTextContent clone(TableContent tableContent) throws CloneNotSupportedException {
        
        TableTextContent tableTextContent = (TableTextContent) super.clone();
        
        tableTextContent.setParentTable(tableContent);
        
        return tableTextContent;
    }
    
    /**
     * These setters write to the parent table, so the change applies to every cell of that table.
     */
    @Override
    public void setNonProjectLanguages(TextContentLanguageSet nonProjectLanguages) {
        getParentTable().setNonProjectLanguages(nonProjectLanguages);
    }
    
    @Override
    public void setProjectLanguages(TextContentLanguageSet projectLanguages) {
        getParentTable().setProjectLanguages(projectLanguages);
    }
    
    @Override
    public void setUserLanguagePermissions(Map<String, UserLanguagePermissions> userLanguagePermissions) {
        getParentTable().setUserLanguagePermissions(userLanguagePermissions);
    }
    @Override
    public void setUserWCRPermissions(UserWCRPermissions userWCRPermissions) {
        getParentTable().setUserWCRPermissions(userWCRPermissions);
    }
    
    @Override
    public void setUserContentManagerPermissions(UserContentManagerPermissions userContentManagerPermissions) {
        getParentTable().setUserContentManagerPermissions(userContentManagerPermissions);
    }
    
    /**
     * The single-smart-text options are not supported for table cells; reading, setting or
     * updating them throws.
     */
    @Override
    public Boolean isAllowSingleSmartTextEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAllowSingleSmartText(Boolean allowSingleSmartText) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateAllowSingleSmartText(Boolean newAllowSingleSmartText) {
        throw new UnsupportedOperationException();
    }

    /**
     * Forwarded with its whitelist pattern to the parent table, unlike the single-smart-text
     * update above.
     */
    @Override
    public void updateInheritOnlySmartText(Boolean newInheritOnlySmartText, Pattern smartInheritWhiteListPattern) {
        getParentTable().updateInheritOnlySmartText(newInheritOnlySmartText, smartInheritWhiteListPattern);
    }
}
