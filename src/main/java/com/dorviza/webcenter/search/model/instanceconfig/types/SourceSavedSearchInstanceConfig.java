/*
 * Holds the settings of a saved-search source field instance. It also declares the
 * DocumentTemplateMode and CopyOperationType enums that the other source configs import.
 * toValueData writes its fields, two booleans among them, into a ValueData as strings under fixed
 * keys. fromValueData reads them back and must use the same keys and encodings. The enum settings
 * are never null, because the setters and the loading code replace null or unknown values with
 * none and basicCopy. The static generator creates instances per field id, and visit dispatches to
 * a type-specific visitor method.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class SourceSavedSearchInstanceConfig extends SearchInstanceConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Stored by constant name, so renaming a constant makes previously stored values load as none.
     */
    public enum DocumentTemplateMode {none, file, extension}

    /**
     * Same storage rule: a renamed or removed constant loads as basicCopy.
     */
    public enum CopyOperationType {basicCopy, deepCopyLocal, deepCopyAll}

    private String savedSearchName;
    private DocumentTemplateMode documentTemplateMode = DocumentTemplateMode.none;
    private String fixedDocumentTemplateName;
    private String targetFolder;
    /**
     * operationCopy and operationByReference are independent booleans; nothing here stops both
     * being true or both being false.
     */
    private boolean operationCopy;
    private boolean operationByReference;
    private CopyOperationType copyOperationType = CopyOperationType.basicCopy;

    /**
     * Text flag defaulting to false, with no accessor; only fromValueData replaces it.
     */
    private String copyViewerAnnotations = "false";

    private String dialogTitle;
    private String primaryButtonLabel;

    public SourceSavedSearchInstanceConfig(String fieldid) {
        super(fieldid);
    }

    /*------------------------------------------------
    Getters/setters
     */
    public String getSavedSearchName() {
        return savedSearchName;
    }

    public void setSavedSearchName(String savedSearchName) {
        this.savedSearchName = savedSearchName;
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

    public boolean isOperationCopy() {
        return operationCopy;
    }

    public void setOperationCopy(boolean operationCopy) {
        this.operationCopy = operationCopy;
    }

    public boolean isOperationByReference() {
        return operationByReference;
    }

    public void setOperationByReference(boolean operationByReference) {
        this.operationByReference = operationByReference;
    }

    public CopyOperationType getCopyOperationType() {
        return copyOperationType;
    }

    /**
     * Null resets the field to basicCopy, so toValueData never calls toString on null.
     */
    public void setCopyOperationType(CopyOperationType copyOperationType) {
        if (copyOperationType != null) {
            this.copyOperationType = copyOperationType;
        } else {
            this.copyOperationType = CopyOperationType.basicCopy;
        }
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

    public DocumentTemplateMode getDocumentTemplateMode() {
        return documentTemplateMode;
    }

    /**
     * Same null rule, with none as the default.
     */
    public void setDocumentTemplateMode(DocumentTemplateMode documentTemplateMode) {
        if (documentTemplateMode != null) {
            this.documentTemplateMode = documentTemplateMode;
        } else {
            this.documentTemplateMode = DocumentTemplateMode.none;
        }
    }

    /**
     * Booleans are encoded as 1 or 0 and enums by constant name; the fixed template name goes
     * under templateName.
     */
    @Override
    public void toValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        vd.setValue("savedSearchName", this.savedSearchName);
        vd.setValue("documentTemplateMode", this.documentTemplateMode.toString());
        vd.setValue("templateName", this.fixedDocumentTemplateName);
        vd.setValue("targetFolder", this.targetFolder);
        vd.setValue("operationCopy", this.operationCopy ? "1" : "0");
        vd.setValue("operationByReference", this.operationByReference ? "1" : "0");
        vd.setValue("copyOperationType", this.copyOperationType.toString());
        vd.setValue("dialogTitle", this.dialogTitle);
        vd.setValue("primaryButtonLabel", this.primaryButtonLabel);
        vd.setValue("copyViewerAnnotations", this.copyViewerAnnotations);
    }

    @Override
    public void fromValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        this.savedSearchName = vd.getValue("savedSearchName");
        String dtm = vd.getValue("documentTemplateMode");
        this.fixedDocumentTemplateName = vd.getValue("templateName");
        this.targetFolder = vd.getValue("targetFolder");
        // Only the exact string 1 reads as true; 0, true, an empty string or null all give false.
        this.operationCopy = "1".equals(vd.getValue("operationCopy"));
        this.operationByReference = "1".equals(vd.getValue("operationByReference"));
        this.dialogTitle = vd.getValue("dialogTitle");
        this.copyViewerAnnotations = vd.getValue("copyViewerAnnotations");
        this.primaryButtonLabel = vd.getValue("primaryButtonLabel");

        String copyOperationTypeAsString = vd.getValue("copyOperationType");
        // A null or unknown name makes valueOf throw, and the copy type falls back to basicCopy.
        try {
            this.copyOperationType = CopyOperationType.valueOf(copyOperationTypeAsString);
        } catch (Exception exc) {
            this.copyOperationType = CopyOperationType.basicCopy;
        }

        // Handled apart from the copy type, so each falls back on its own; e.g. a stored file
        // loads as file, while FILE loads as none.
        try {
            this.documentTemplateMode = DocumentTemplateMode.valueOf(dtm);
        } catch (Exception exc) {
            this.documentTemplateMode = DocumentTemplateMode.none;
        }

    }


    /**
     * Creates a blank config for a field id, with both booleans false, mode none and copy type
     * basicCopy.
     */
    public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
        @Override
        public SearchInstanceConfig make(String fieldid) {
            return new SourceSavedSearchInstanceConfig(fieldid);
        }
    };

    /**
     * Double dispatch to the visitor's saved-search method, passing this and d.
     */
    @Override
    public <R, D> R visit(SearchInstanceConfigVisitor<R, D> searchInstanceConfigVisitor, D d) {
        return searchInstanceConfigVisitor.visitSourceSavedSearchInstanceConfig(this, d);
    }
}
