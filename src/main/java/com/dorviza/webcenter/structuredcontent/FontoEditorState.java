/*
 * Editable session state that registers documents by editor document id in the inherited idMapping
 * and refreshes the inherited heartbeat timestamp.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.src.root.DocVersion;

import java.util.List;

public class FontoEditorState extends ReadOnlyFontoEditorState {
    private static final long serialVersionUID = 1L;

    public FontoEditorState( String fontoDocumentId, DocVersion docVersion, String sessionId, String ownerId, boolean isRootDocumentOlderVersion, String userID, UserGroupMode userGroupMode ){
        super(fontoDocumentId, docVersion, sessionId, ownerId, isRootDocumentOlderVersion, userID, userGroupMode);
    }

    /**
     * An existing entry is updated in place: its document version id is replaced and the new
     * parents are merged, with addParent skipping null, empty-id and duplicate parents. A new
     * entry is created from the given list only when none exists. Either way, the stored info is
     * returned.
     */
    public MutableFontoDocumentInfo put(String fontoDocumentId, String docVersionId, List<MutableFontoParent> parents){
        MutableFontoDocumentInfo fontoDocumentInfo = idMapping.computeIfPresent(fontoDocumentId,(fontoId,info)->{
            info.setDocversionId(docVersionId);

            parents.forEach(info::addParent);

            return info;
        });

        if(fontoDocumentInfo != null){
            return fontoDocumentInfo;
        }else{
            return idMapping.computeIfAbsent(fontoDocumentId, fontoId -> {
                return new MutableFontoDocumentInfo(docVersionId, parents);
            });
        }
    }

    @Override
    public MutableFontoDocumentInfo getFontoDocumentInfo( String fontoDocumentId ){
        return idMapping.get(fontoDocumentId);
    }

    public void updateLastHeartbeat() {
        lastHeartbeat.setTime( System.currentTimeMillis() );
    }

}
