/*
 * Holds the settings for the drop-from-saved-search source: a document template mode and name, a
 * target folder, an operation string, a copy type and a copyViewerAnnotations flag kept as text.
 * toValueData and fromValueData write and read these as string entries of a ValueData, using
 * templateName as the key for the fixed template name. The enum settings round-trip by constant
 * name with fallbacks. copyViewerAnnotations has no accessor, so only fromValueData changes it.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig.CopyOperationType;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig.DocumentTemplateMode;

public class SourceDropFromSavedSearchInstanceConfig extends SearchInstanceConfig {
    private static final long serialVersionUID = 1L;

    private DocumentTemplateMode documentTemplateMode = DocumentTemplateMode.none;
    private String fixedDocumentTemplateName;
    private String targetFolder;
    /**
     * Plain string, not an enum. fromValueData reads it with a second argument of copy, which no
     * other key here has.
     */
    private String operation;

    private CopyOperationType copyOperationType = CopyOperationType.basicCopy;
    /**
     * Boolean held as text. It starts as false and, having no getter or setter, is changed only by
     * fromValueData and written back by toValueData.
     */
    private String copyViewerAnnotations = "false";

    public SourceDropFromSavedSearchInstanceConfig(String fieldid) {
        super(fieldid);
    }

    /*------------------------------------------------
     * Getters/setters
     */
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

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public CopyOperationType getCopyOperationType() {
        return copyOperationType;
    }

    /**
     * Null becomes basicCopy, so toValueData never calls toString on null.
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
     * Null becomes none, for the same reason as in setCopyOperationType.
     */
    public void setDocumentTemplateMode(DocumentTemplateMode documentTemplateMode) {
        if (documentTemplateMode != null) {
            this.documentTemplateMode = documentTemplateMode;
        } else {
            this.documentTemplateMode = DocumentTemplateMode.none;
        }
    }

    /**
     * Writes the six settings. The two enums go out as constant names, e.g. extension, which
     * fromValueData parses back with valueOf.
     */
    @Override
    public void toValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        vd.setValue("documentTemplateMode", this.documentTemplateMode.toString());
        vd.setValue("templateName", this.fixedDocumentTemplateName);
        vd.setValue("targetFolder", this.targetFolder);
        vd.setValue("operation", this.operation);
        vd.setValue("copyOperationType", this.copyOperationType.toString());
        vd.setValue("copyViewerAnnotations", this.copyViewerAnnotations);
    }

    /**
     * Reassigns every field, including copyViewerAnnotations, which takes whatever getValue
     * returns in place of its false default.
     */
    @Override
    public void fromValueData(ValueData vd, SearchFieldFeaturesInfo searchFieldFeaturesInfo, SearchDataEntryOriginEnum origin) {
        String dtm = vd.getValue("documentTemplateMode");
        this.fixedDocumentTemplateName = vd.getValue("templateName");
        this.targetFolder = vd.getValue("targetFolder");
        this.operation = vd.getValue("operation", "copy");
        this.copyViewerAnnotations = vd.getValue("copyViewerAnnotations");
        String copyOperationTypeAsString = vd.getValue("copyOperationType");
        // valueOf throws for a null or unknown name, and the catch turns that into basicCopy.
        try {
            this.copyOperationType = CopyOperationType.valueOf(copyOperationTypeAsString);
        } catch (Exception exc) {
            this.copyOperationType = CopyOperationType.basicCopy;
        }

        // Parsed in a separate try, so a bad copy type cannot leave the template mode unassigned;
        // a failure here gives none.
        try {
            this.documentTemplateMode = DocumentTemplateMode.valueOf(dtm);
        } catch (Exception exc) {
            this.documentTemplateMode = DocumentTemplateMode.none;
        }

    }


    /**
     * Builds a new config for a field id with the defaults none, basicCopy and false, ready for
     * setters or fromValueData.
     */
    public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
        @Override
        public SearchInstanceConfig make(String fieldid) {
            return new SourceDropFromSavedSearchInstanceConfig(fieldid);
        }
    };

    /**
     * Routes to the visitor method for this type, passing this and d through.
     */
    @Override
    public <R, D> R visit(SearchInstanceConfigVisitor<R, D> searchInstanceConfigVisitor, D d) {
        return searchInstanceConfigVisitor.visitSourceDropFromSavedSearchInstanceConfig(this, d);
    }
}
