/*
 * Holds the settings of an upload source field instance: allowed extensions, a document template
 * mode and fixed name, a target folder and a copy type. toValueData stores each setting as a
 * string entry of a ValueData, and fromValueData restores them from the same keys. The two enums
 * are parsed by constant name, with fallbacks to none and basicCopy. The static generator and
 * visit let the search model create this config and dispatch on it.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig.CopyOperationType;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig.DocumentTemplateMode;

public class SourceUploadInstanceConfig extends SearchInstanceConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as one unparsed string; nothing here splits or checks the list.
     */
    private String allowedExtensions;
    /**
     * Defaults to none until set or loaded.
     */
    private DocumentTemplateMode documentTemplateMode = DocumentTemplateMode.none;
    private String fixedDocumentTemplateName;
    private String targetFolder;
    private CopyOperationType copyOperationType = CopyOperationType.basicCopy;

    public SourceUploadInstanceConfig(String fieldid) {
        super(fieldid);
    }

    /*------------------------------------------------
    Getters/setters
     */
    public String getAllowedExtensions() {
        return allowedExtensions;
    }

    public void setAllowedExtensions(String allowedExtensions) {
        this.allowedExtensions = allowedExtensions;
    }

    public String getFixedDocumentTemplateName() {
        return fixedDocumentTemplateName;
    }

    public void setFixedDocumentTemplateName(String fixedDocumentTemplateName) {
        this.fixedDocumentTemplateName = fixedDocumentTemplateName;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public CopyOperationType getCopyOperationType() {
        return copyOperationType;
    }

    /**
     * Null becomes basicCopy, so the copy type written by toValueData is never null.
     */
    public void setCopyOperationType(CopyOperationType copyOperationType) {
        if (copyOperationType != null) {
            this.copyOperationType = copyOperationType;
        } else {
            this.copyOperationType = CopyOperationType.basicCopy;
        }
    }

    public DocumentTemplateMode getDocumentTemplateMode() {
        return documentTemplateMode;
    }

    /**
     * Null becomes none, which keeps the invariant that toValueData relies on.
     */
    public void setDocumentTemplateMode(DocumentTemplateMode documentTemplateMode) {
        if (documentTemplateMode != null) {
            this.documentTemplateMode = documentTemplateMode;
        } else {
            this.documentTemplateMode = DocumentTemplateMode.none;
        }
    }

    /**
     * Writes five entries; the fixed template name uses the key templateName, which fromValueData
     * reads back.
     */
    @Override
    public void toValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        vd.setValue("allowedExtensions", this.allowedExtensions);
        // documentTemplateMode is never null; it defaults to none.
        vd.setValue("documentTemplateMode", this.documentTemplateMode.toString());
        vd.setValue("templateName", this.fixedDocumentTemplateName);
        vd.setValue("targetFolder", this.targetFolder);
        // Written as the constant name, e.g. deepCopyAll, so valueOf can restore it.
        vd.setValue("copyOperationType", this.copyOperationType.toString());
    }

    /**
     * Overwrites every field from vd. A missing allowedExtensions, template name or folder entry
     * simply becomes whatever getValue returns.
     */
    @Override
    public void fromValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        this.allowedExtensions = vd.getValue("allowedExtensions");
        String dtm = vd.getValue("documentTemplateMode");
        this.fixedDocumentTemplateName = vd.getValue("templateName");
        this.targetFolder = vd.getValue("targetFolder");
        String copyOperationTypeAsString = vd.getValue("copyOperationType");
        // A null or unrecognised name makes valueOf throw, and the type falls back to basicCopy.
        try {
            this.copyOperationType = CopyOperationType.valueOf(copyOperationTypeAsString);
        } catch (Exception exc) {
            this.copyOperationType = CopyOperationType.basicCopy;
        }

        // Separate try, so a bad mode string gives none without touching the copy type already
        // loaded.
        try {
            this.documentTemplateMode = DocumentTemplateMode.valueOf(dtm);
        } catch (Exception exc) {
            this.documentTemplateMode = DocumentTemplateMode.none;
        }

    }


    /**
     * Creates a blank config for a field id; its strings stay null until set or loaded.
     */
    public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
        @Override
        public SearchInstanceConfig make(String fieldid) {
            return new SourceUploadInstanceConfig(fieldid);
        }
    };

    /**
     * Dispatches to the visitor's upload method with this and d.
     */
    @Override
    public <R, D> R visit(SearchInstanceConfigVisitor<R, D> searchInstanceConfigVisitor, D d) {
        return searchInstanceConfigVisitor.visitSourceUploadInstanceConfig(this, d);
    }
}
