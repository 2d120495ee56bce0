/*
 * Holds the settings of a document template source field instance: a type string, a template name,
 * a copy type, a target folder and dialog text. toValueData and fromValueData map each field to a
 * same-named string key in a ValueData. The copy type is the only value that is parsed, and it
 * falls back to basicCopy. Unlike the other source configs, it has no document template mode. The
 * static generator and visit let the search model create this config and dispatch on it.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig.CopyOperationType;

/**
 * Config which represents infrastructure for document templates
 *
 */
public class SourceDocumentTemplatesInstanceConfig extends SearchInstanceConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Free-form string; nothing here restricts its values.
     */
    private String type;
    private String docTemplateName;
    private CopyOperationType copyOperationType = CopyOperationType.basicCopy;
    private String targetFolder;
    private String dialogTitle;
    private String primaryButtonLabel;

    public SourceDocumentTemplatesInstanceConfig(String fieldid) {
        super(fieldid);
    }

    /*------------------------------------------------
    Getters/setters
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDocTemplateName() {
        return docTemplateName;
    }

    public void setDocTemplateName(String docTempateName) {
        this.docTemplateName = docTempateName;
    }

    public CopyOperationType getCopyOperationType() {
        return copyOperationType;
    }

    /**
     * Null falls back to basicCopy, keeping the field non-null for the toString call in
     * toValueData.
     */
    public void setCopyOperationType(CopyOperationType copyOperationType) {
        if (copyOperationType != null) {
            this.copyOperationType = copyOperationType;
        } else {
            this.copyOperationType = CopyOperationType.basicCopy;
        }
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getPrimaryButtonLabel() {
        return primaryButtonLabel;
    }

    public void setPrimaryButtonLabel(String primaryButtonLabel) {
        this.primaryButtonLabel = primaryButtonLabel;
    }

    /**
     * Stores the template name under docTemplateName, not under the templateName key used by the
     * other source configs.
     */
    @Override
    public void toValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        vd.setValue("type", this.type);
        vd.setValue("docTemplateName", this.docTemplateName);
        vd.setValue("copyOperationType", this.copyOperationType.toString());
        vd.setValue("targetFolder", this.targetFolder);
        vd.setValue("dialogTitle", this.dialogTitle);
        vd.setValue("primaryButtonLabel", this.primaryButtonLabel);
    }

    /**
     * Replaces every field from vd. The dialog title and button label are read after the copy
     * type, which has no effect on the result because each assignment is independent.
     */
    @Override
    public void fromValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        this.type = vd.getValue("type");
        this.docTemplateName = vd.getValue("docTemplateName");
        this.targetFolder = vd.getValue("targetFolder");
        String copyOperationTypeAsString = vd.getValue("copyOperationType");
        // A missing or unknown copy type, e.g. null or an unrecognised name, makes valueOf throw
        // and loads as basicCopy.
        try {
            this.copyOperationType = CopyOperationType.valueOf(copyOperationTypeAsString);
        } catch (Exception exc) {
            this.copyOperationType = CopyOperationType.basicCopy;
        }
        this.dialogTitle = vd.getValue("dialogTitle");
        this.primaryButtonLabel = vd.getValue("primaryButtonLabel");
    }


    /**
     * Creates a blank config for a field id; its fields stay at their defaults (null strings,
     * basicCopy) until set or loaded.
     */
    public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
        @Override
        public SearchInstanceConfig make(String fieldid) {
            return new SourceDocumentTemplatesInstanceConfig(fieldid);
        }
    };

    /**
     * Dispatches to the visitor's document-templates method with this and d.
     */
    @Override
    public <R, D> R visit(SearchInstanceConfigVisitor<R, D> searchInstanceConfigVisitor, D d) {
        return searchInstanceConfigVisitor.visitSourceDocumentTemplatesInstanceConfig(this, d);
    }
}
