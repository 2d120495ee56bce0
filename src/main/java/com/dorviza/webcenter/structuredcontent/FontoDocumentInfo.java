/*
 * Holds what is known about one document open in the editor: its document version id, the parents
 * that reference it with their reference index, extra parents, annotation ids, language, project
 * and type flags. Public getters hand out unmodifiable views. The protected list getters and the
 * mutable subclass let the owning state change the same lists. getJSONState turns this data into a
 * JSON object.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontoDocumentInfo implements Serializable {
    /**
     * Each constant is a bit position in flags, not a mask: DITA_FLAG uses bit value 2,
     * DITA_MAP_FLAG 4 and SEGMENT_FLAG 8.
     */
    public static final int DITA_FLAG = 1;
    public static final int DITA_MAP_FLAG = 2;
    public static final int SEGMENT_FLAG = 3;

    private static final long serialVersionUID = 1L;

    protected String docversionid = null;
    protected List<MutableFontoParent> parents = new ArrayList<>();
    protected List<MutableFontoParent> extraParents = new ArrayList<>();
    protected List<String> annotationIds = new ArrayList<>();
    protected String language = null;

    /*
     * The projectId to which the fontoDocumentId is assigned.
     */
    protected String projectId = null;

    /**
     * Bit set indexed by the *_FLAG positions; all flags start cleared.
     */
    private int flags;

    protected void setFlag(int flag, boolean value) {
        // XOR toggles the bit, so it is applied only when the stored value differs. For example,
        // setting SEGMENT_FLAG to true on flags 0 gives 8, and setting it to true again leaves 8.
        if (value != getFlag(flag))
            flags ^= (1 << flag);
    }

    public FontoDocumentInfo(String docversionid, List<MutableFontoParent> parents) {
        this.docversionid = docversionid;
        // The given list is copied into this object's own list, so later changes to the caller's
        // list do not show here; null gives no parents.
        if( parents != null )
            this.parents.addAll(parents);
     }

    public String getDocVersionId(){
        return docversionid;
    }

    public boolean isDita() {
        return getFlag(DITA_FLAG);
    }

    public boolean isDitaMap() {
        return getFlag(DITA_MAP_FLAG);
    }

    private boolean getFlag(int flag) {
        return (flags & (1 << flag)) != 0;
    }

    public List<FontoParent> getParents() {
        // The view reflects later changes made to the same list through the mutable getters.
        return Collections.unmodifiableList(parents);
    }

    public List<FontoParent> getExtraParents() {
        return Collections.unmodifiableList(extraParents);
    }

    protected List<MutableFontoParent> getMutableParents() {
        return parents;
    }

    protected List<MutableFontoParent> getMutableExtraParents() {
        return extraParents;
    }

    public List<String> getAnnotationIds() {
        return Collections.unmodifiableList(annotationIds);
    }

    public String getLanguage() {
        return language;
    }

    public String getProjectId() {
        return projectId;
    }

    /*
     * Whether this document is marked as a DITA segment.
     *
     * @return true, if the segment flag is set.
     */
    public boolean isSegment() {
        return getFlag(SEGMENT_FLAG);
    }

    public JSONObject getJSONState() {
        JSONObject document = new JSONObject();
        document.put("docVersionId", getDocVersionId());

        // store parents with index
        JSONArray parents = new JSONArray();
        getParents().forEach(parent -> {
            JSONObject parentJSON = new JSONObject();
            // Each parent becomes a one-entry object keyed by its document id; for example, id
            // "a1" with index "3" gives {"a1":"3"}. JSONObject.NULL keeps the key when there is no
            // index, where a plain null would drop it.
            parentJSON.put(parent.getFontoDocumentId(), parent.getReferenceIndex() == null ? JSONObject.NULL : parent.getReferenceIndex());
            parents.put(parentJSON);
        });
        document.put("parents", parents);

        // store extra parents if needed
        if( getExtraParents() != null && !getExtraParents().isEmpty() ){
            JSONArray extraParentsJSON = new JSONArray();
            getExtraParents().forEach(extraParent -> {
                JSONObject parentJSON = new JSONObject();
                parentJSON.put(extraParent.getFontoDocumentId(), extraParent.getReferenceIndex() == null ? JSONObject.NULL : extraParent.getReferenceIndex());
                extraParentsJSON.put(parentJSON);
            });
            document.put("extraParents", extraParentsJSON);
            if( StringUtils.checkForValue(this.language) ){
                document.put("language", this.language);
            }
            if( this.isSegment() ) {
                document.put("isSegment", this.isSegment());
            }
        }
        return document;
    }
}
