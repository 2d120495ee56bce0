/*
 * Holds the settings for a DAM source field instance: damId, a document template mode and fixed
 * name, a target folder, dialog title and button label, a metadata JSON string and a copy type.
 * toValueData writes each setting into a ValueData under a fixed string key, and fromValueData
 * reads the same keys back, so the two methods must change together. The two enum settings are
 * stored by constant name and parsed back with a fallback. The static generator and visit let the
 * search model create this config and dispatch on it.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig.CopyOperationType;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig.DocumentTemplateMode;

public class SourceDAMSearchInstanceConfig extends SearchInstanceConfig {
    private static final long serialVersionUID = 1L;

    private String damId;
    private DocumentTemplateMode documentTemplateMode = DocumentTemplateMode.none;
    private String fixedDocumentTemplateName;
    private String targetFolder;
    private String dialogTitle;
    private String primaryButtonLabel;
    /**
     * Kept as an opaque string; nothing here parses or validates it as JSON.
     */
    private String metadataJson;
    private CopyOperationType copyOperationType = CopyOperationType.basicCopy;

    public String getMetadataJson() {
        return metadataJson;
    }

    public void setMetadataJson(String metadataJson) {
        this.metadataJson = metadataJson;
    }

    public String getDamId() {
        return damId;
    }

    public void setDamId(String damId) {
        this.damId = damId;
    }

    /**
     * documentTemplateMode starts as none, like the other source configs, so toValueData can
     * write it before a setter or fromValueData has assigned it.
     */
    public SourceDAMSearchInstanceConfig(String fieldid) {
        super(fieldid);
    }

    /*------------------------------------------------
    Getters/setters
     */
    public String getFixedDocumentTemplateName() {
        return fixedDocumentTemplateName;
    }

    public void setFixedDocumentTemplateName(String fixedDocumentTemplateName) {
        this.fixedDocumentTemplateName = fixedDocumentTemplateName;
    }

    public CopyOperationType getCopyOperationType() {
        return copyOperationType;
    }

    /**
     * A null argument resets the field to basicCopy, so the field never becomes null and
     * toValueData can call toString on it.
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

    public DocumentTemplateMode getDocumentTemplateMode() {
        return documentTemplateMode;
    }

    /**
     * Same null-to-default rule as setCopyOperationType, with none as the fallback.
     */
    public void setDocumentTemplateMode(DocumentTemplateMode documentTemplateMode) {
        if (documentTemplateMode != null) {
            this.documentTemplateMode = documentTemplateMode;
        } else {
            this.documentTemplateMode = DocumentTemplateMode.none;
        }
    }

    /**
     * Delegates with a null SearchInformationProvider; the four-argument overload never reads the
     * provider, so both overloads produce the same entries.
     */
    @Override
    @Deprecated
    public void toValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        this.toValueData(vd, searchFieldFeaturesInfo, origin, null);
    }

    /**
     * Writes one entry per field. fixedDocumentTemplateName goes under the key templateName, which
     * fromValueData must read back under that same name. Enum values are written with toString,
     * which for these enums yields the constant name, e.g. deepCopyLocal, so valueOf can parse it
     * on load.
     */
    @Override
    public void toValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin, SearchInformationProvider searchInformationProvider) {
        vd.setValue("damId", this.damId);
        vd.setValue("documentTemplateMode", this.documentTemplateMode.toString());
        vd.setValue("templateName", this.fixedDocumentTemplateName);
        vd.setValue("targetFolder", this.targetFolder);
        vd.setValue("dialogTitle", this.dialogTitle);
        vd.setValue("primaryButtonLabel", this.primaryButtonLabel);
        vd.setValue("metadataJson", this.metadataJson);
        vd.setValue("copyOperationType", this.copyOperationType.toString());
    }

    /**
     * Overwrites every field from vd. The template mode string is read into dtm first but parsed
     * only after the copy type, each in its own try, so a bad value in one does not affect the
     * other.
     */
    @Override
    public void fromValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        this.damId = vd.getValue("damId");
        String dtm = vd.getValue("documentTemplateMode");
        this.fixedDocumentTemplateName = vd.getValue("templateName");
        this.targetFolder = vd.getValue("targetFolder");
        this.dialogTitle = vd.getValue("dialogTitle");
        this.primaryButtonLabel = vd.getValue("primaryButtonLabel");
        this.metadataJson = vd.getValue("metadataJson");
        String copyOperationTypeAsString = vd.getValue("copyOperationType");
        // Enum.valueOf throws on a null or unknown name, and either case falls back to basicCopy;
        // e.g. a stored deepcopylocal (wrong case) loads as basicCopy.
        try {
            this.copyOperationType = CopyOperationType.valueOf(copyOperationTypeAsString);
        } catch (Exception exc) {
            this.copyOperationType = CopyOperationType.basicCopy;
        }

        try {
            this.documentTemplateMode = DocumentTemplateMode.valueOf(dtm);
        } catch (Exception exc) {
            this.documentTemplateMode = DocumentTemplateMode.none;
        }

    }


    /**
     * Factory that builds an empty config for a given field id, to be filled afterwards by setters
     * or fromValueData.
     */
    public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
        @Override
        public SearchInstanceConfig make(String fieldid) {
            return new SourceDAMSearchInstanceConfig(fieldid);
        }
    };

    /**
     * Double dispatch: routes the visitor to its DAM-specific method, passing this instance and
     * the caller's data d unchanged.
     */
    @Override
    public <R, D> R visit(SearchInstanceConfigVisitor<R, D> searchInstanceConfigVisitor, D d) {
        return searchInstanceConfigVisitor.visitSourceDAMSearchInstanceConfig(this, d);
    }
}
