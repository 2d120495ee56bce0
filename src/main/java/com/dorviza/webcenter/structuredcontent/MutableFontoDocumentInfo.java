/*
 * Editable form of the document info, used by the editor state to fill in and change document
 * details. It makes the list getters public, returns the live annotation id list, and adds
 * setters, duplicate-free adders and a way to set the type flags from a version's file name.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.List;

public class MutableFontoDocumentInfo extends FontoDocumentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public MutableFontoDocumentInfo(String docversionid, List<MutableFontoParent> parents) {
        super(docversionid, parents);
    }

    //to manually update a parents list and not override it
    @Override
    public List<MutableFontoParent> getMutableParents() {
        return parents;
    }

    @Override
    public List<MutableFontoParent> getMutableExtraParents() {
        return extraParents;
    }

    @Override
    public List<String> getAnnotationIds() {
        // Unlike the base class, this returns the live list, so callers can change it directly.
        return annotationIds;
    }

    public void setDocversionId( String docversionid){
        this.docversionid = docversionid;
    }

    public void addParent(MutableFontoParent parent) {
        // Parents with no editor document id are skipped, as are parents equal to a stored one in
        // both id and index.
        if (parent == null || !StringUtils.checkForValue(parent.getFontoDocumentId()) || parents.contains(parent))
            return;

        parents.add(parent);
    }

    public void setParents( List<MutableFontoParent> parents ){
        // The given list is stored as is, not copied, so the caller and this object share it
        // afterwards.
        this.parents = parents;
    }

    public void setExtraParents( List<MutableFontoParent> extraParents ){
        this.extraParents = extraParents;
    }

    public void setAnnotationIds(List<String> annotIds) {
        // A null list is ignored, and the current ids are kept.
        if(annotIds != null)
            this.annotationIds = annotIds;
    }

    public void addAnnotationId(String annotId) {
        // Only strings in the generator's id format are added, each at most once.
        if (IdGenerator.isIDFormat(annotId) && !annotationIds.contains(annotId))
           annotationIds.add(annotId);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    private void setDita(boolean isDita) {
        setFlag(DITA_FLAG, isDita);
    }

    private void setDitaMap(boolean isDitaMap) {
        setFlag(DITA_MAP_FLAG, isDitaMap);
    }

    public void setSegment(boolean isSegment) {
        setFlag(SEGMENT_FLAG, isSegment);
    }

    /*
     * Set the projectId for this fontoDocumentInfo, so that we know
     * to which project the document is assigned.
     *
     * @param projectId the projectId to which this fontoDocumentInfo is assigned.
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /*
     * use docversion filename to determine, if it is dita or ditamap docversion
     *
     * @param docVersion the docversion of the fontoDocument.
     */
    public void setDocType(DocVersion docVersion) {
        String docVersionName = docVersion.getOrigFileName();
        // The type comes from the original file name's extension. Any type other than DITA or
        // DITAMAP leaves both flags as they were, and the segment flag is never touched here.
        StructuredContentMgr.DocumentTypeEnum docType = StructuredContentMgr.getTypeFromExtension(docVersionName);

        if (StructuredContentMgr.DocumentTypeEnum.DITA == docType) {
            setDita(true);
            setDitaMap(false);
        } else if (StructuredContentMgr.DocumentTypeEnum.DITAMAP == docType){
            setDitaMap(true);
            setDita(false);
        }
    }
}
