/*
 * Reads and builds composite item uids, which are either plain ids or JSON objects whose fields
 * hold plain or typed ids, with TypedIdEncoding doing the type wrapping. The extract methods parse
 * a uid with org.json and pull out one field. The is-methods classify a uid by which fields it
 * carries, and each of them returns early for a plain id before any JSON parsing. The create
 * methods assemble JSON composites and then wrap the whole JSON text as a typed id.
 */
package com.dorviza.webcenter.renderfw.utils;

import static com.dorviza.webcenter.search.RFDataObjectTypeEnum.ATTRIBUTES;
import static com.dorviza.webcenter.search.RFDataObjectTypeEnum.DOCUMENTS;
import static com.dorviza.webcenter.search.RFDataObjectTypeEnum.DOCVERSIONS;
import static com.dorviza.webcenter.search.RFDataObjectTypeEnum.PROJECTS;
import static com.dorviza.webcenter.search.RFDataObjectTypeEnum.REFPROPLINK;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig;
import com.dorviza.webcenter.src.util.IdGenerator;

import org.json.JSONObject;

public class ItemUidUtils {

    public final static String KEY_VERSIONUID = "versionUid";
    public final static String KEY_REFLINKUID = "refLinkUid";
    public final static String KEY_ATTRIBUTEUID = "attributeUid";
    public final static String KEY_SOURCEID = "sourceid";
    public final static String KEY_TASKTYPEID = "taskTypeId";
    public final static String KEY_CONTEXT = "contextUid";
    public final static String KEY_PRIMARYPROJECTUID = "primaryProjectUid";
    public final static String KEY_DOCREFID = "docRefId";
    public final static String KEY_REFPROP_VERSIONID = "versionId";
    public final static String KEY_PARENTUID = "parentUid";
    public final static String KEY_REFLINKORIGINALID = "originalRefLinkId";
    public final static String KEY_PROJECTID = "projectId";

    /**
     * Flag written by makeForcedReadOnlyProjectId next to KEY_PROJECTID and read back by
     * isForcedReadOnlyProject.
     */
    public final static String KEY_MARK_FORCE_READONLY = "force_readonly";

    /**
     * Parses uid as a JSON object, so non-JSON text makes org.json throw a JSONException; a
     * missing field yields null, and a present value is returned only when IdGenerator.isIDFormat
     * accepts it.
     */
    public static String extractId( String uid, String idKey ) {
        JSONObject parsedUid = new JSONObject( uid );
        String id = parsedUid.optString( idKey, null );
        if( id != null && IdGenerator.isIDFormat( id ) ) {
            return id;
        }
        return null;
    }

    /**
     * Like extractId, but a typed id stored under the key is first unwrapped with
     * TypedIdEncoding.extractId, so a field holding a typed reference to a plain id still yields
     * that plain id.
     */
    public static String extractUid(String uid, String idKey) {
        JSONObject parsedUid = new JSONObject(uid);
        String id = parsedUid.optString(idKey, null);
        if (TypedIdEncoding.isTypedId(id)) {
            id = TypedIdEncoding.extractId(id);
        }
        if (IdGenerator.isIDFormat(id)) {
            return id;
        }
        return null;
    }

    /**
     * Unlike extractId, returns the raw field text with no format check, and returns null without
     * parsing when StringUtils.checkForValue rejects uid.
     */
    public static String extractInfo( String uid, String idKey ) {
        if( StringUtils.checkForValue( uid ) ) {
            JSONObject parsedUid = new JSONObject( uid );
            return parsedUid.optString( idKey, null );
        }
        return null;
    }

    /**
     * Resolves a document-reference entry uid to its version id; null passes straight through, and
     * a plain id is already the version id and is returned unchanged.
     */
    public static String extractDocRefEntryVersionUid( String decodedUid ) {
        if(decodedUid==null) return decodedUid;

        if( IdGenerator.isIDFormat( decodedUid ) ) {
            return decodedUid;
        }

        String versionUid = extractInfo( decodedUid, KEY_VERSIONUID );
        String refLinkUid = extractInfo( decodedUid, KEY_REFLINKUID );

        if( StringUtils.checkForValue( refLinkUid ) && ! StringUtils.checkForValue( versionUid ) ) {
            // This UID is a link to a versionReference...
            return null;
        }

        // Only a versionUid typed as DOCVERSIONS is unwrapped; a missing, plain or differently
        // typed versionUid falls through to returning the whole uid.
        String decodedDocVerUid = TypedIdEncoding.extractIfResultOfType(DOCVERSIONS, versionUid).orElse(null);
        if (decodedDocVerUid != null) return decodedDocVerUid;

        // The uid must be a combined documentId and versionId!
        return decodedUid;
    }

    /**
     * Gives the same result as getSourceId: the sourceid field when it is a plain id, otherwise
     * null.
     */
    public static String getTemplate(String uid){
        String sourceid = ItemUidUtils.extractId( uid, KEY_SOURCEID );
        if (sourceid!=null) return sourceid;
        return null;
    }

    public static String getExternalId(String uid) {
        return extractInfo(uid, "externalId");
    }

    public static String getSourceId(String uid) {
        return ItemUidUtils.extractId(uid, KEY_SOURCEID);
    }

    public static String getTaskTypeId(String uid) {
        return ItemUidUtils.extractId(uid, KEY_TASKTYPEID);
    }


    /**
     * Shorthand for a version uid that carries only the version and its context, with no ref link,
     * attribute or primary project.
     */
    public static String wrapDocVersionUIDWithContext( String docVerId, String contextId, RFDataObjectTypeEnum contextType ) {
        return createDocVersionUIDfromContext( docVerId, contextId, contextType, null, null );
    }


    public static String createDocVersionUIDfromContext( String docVerId, String contextId, RFDataObjectTypeEnum contextType,
                                                         String docRefLinkId, String attributeId ) {
        return createDocVersionUIDfromContext( docVerId, contextId, contextType, docRefLinkId, attributeId, null );
    }

    /**
     * Builds a JSON composite whose fields each hold a typed id, then wraps the JSON text itself
     * as a DOCVERSIONS typed id, which TypedIdEncoding.extractId turns back into this JSON.
     */
    public static String createDocVersionUIDfromContext( String docVerId, String contextId, RFDataObjectTypeEnum contextType,
                                                         String docRefLinkId, String attributeId, String primaryProjectId ) {
        JSONObject composite = new JSONObject();
        // Ref link and attribute are stored together or not at all; if only one of the two has a
        // value, neither is written.
        if ( StringUtils.checkForValue(docRefLinkId) && StringUtils.checkForValue(attributeId) ) {

            String refPropLinkUid = TypedIdEncoding.toTypedId( REFPROPLINK, docRefLinkId );
            String attributeUid = TypedIdEncoding.toTypedId( ATTRIBUTES, attributeId );

            composite.put( KEY_ATTRIBUTEUID, attributeUid );
            composite.put( KEY_REFLINKUID, refPropLinkUid );
        }
        // The context is typed with the caller's contextType, so a null type drops the context
        // even when contextId has a value.
        if ( StringUtils.checkForValue( contextId ) && contextType != null ) {
            String contextUid = TypedIdEncoding.toTypedId( contextType, contextId );
            composite.put( KEY_CONTEXT, contextUid );
        }
        // The version field is written on every call; it is the field extractDocRefEntryVersionUid
        // reads back.
        String versionUid = TypedIdEncoding.toTypedId( DOCVERSIONS, docVerId );
        composite.put( KEY_VERSIONUID, versionUid );

        if (StringUtils.checkForValue(primaryProjectId))
            composite.put(KEY_PRIMARYPROJECTUID, TypedIdEncoding.toTypedId(PROJECTS, primaryProjectId));


        return TypedIdEncoding.toTypedId( DOCVERSIONS, composite.toString() );
    }

  /**
   *
   * @param versionUid The encoded docVersionUid; it is wrapped in a JSONObject under the key "versionUid",
   * e.g. {"versionUid":"{dv@..."}
   * @return That JSONObject encoded as a typed documents id.
   */
  public static String createDocumentUidForNewVersionUid( String versionUid) {
    JSONObject composite = new JSONObject();
    composite.put( KEY_VERSIONUID, versionUid );

    return TypedIdEncoding.toTypedId( DOCUMENTS, composite.toString() );
  }


    /**
     * Unlike the other builders, the context uid and original link id go into the JSON unchanged,
     * without typing, and only the outer JSON is wrapped as a REFPROPLINK typed id.
     */
    public static String createRefLinkUidPartOfCopy( String copyContextUid, String originalRefLinkId ) {
        JSONObject composite = new JSONObject();
        composite.put( KEY_CONTEXT, copyContextUid );
        composite.put( KEY_REFLINKORIGINALID, originalRefLinkId );
        return TypedIdEncoding.toTypedId( REFPROPLINK, composite.toString() );
    }


    /**
     * A plain id is an existing document; a JSON uid counts as new when it has a plain-id
     * sourceid, any uploadid, any externalId, or passes isNewDocumentFromTemplate, so
     * {"uploadid":"x"} is new.
     */
    public static boolean isNewDocument( String uid ) {
        if( ! IdGenerator.isIDFormat( uid ) ) {
            String sourceID = extractId( uid, KEY_SOURCEID );
            String uploadID = extractInfo( uid, "uploadid" );
            String externalID = getExternalId( uid );
            return sourceID != null || uploadID != null || externalID != null || isNewDocumentFromTemplate(uid);
        }
        return false;
    }

    public static boolean isNewTaskUid( String uid ) {
        if( ! IdGenerator.isIDFormat( uid ) ) {
            // The context may be typed because extractUid unwraps it, but taskTypeId is read raw
            // with no unwrapping before the format check.
            String contextUid = extractUid( uid, KEY_CONTEXT );
            String taskTypeId = extractInfo( uid, KEY_TASKTYPEID );
            return IdGenerator.isIDFormat(contextUid) && IdGenerator.isIDFormat(taskTypeId);
        }
        return false;
    }


    /**
     * Defaults to cloneable: plain ids and JSON uids without uploadid or externalId return true,
     * while uploaded or externally sourced documents return false.
     */
    public static boolean isCloneableDocument( String uid ) {
        if( ! IdGenerator.isIDFormat( uid ) ) {
            String uploadID = extractInfo( uid, "uploadid" );
            String externalID = getExternalId( uid );
            if (uploadID!=null) return false;
            if (externalID!=null) return false;
        }
        return true;
    }

    /**
     * A new version needs both docVersionId and uploadid fields; either one alone gives false.
     */
    public static boolean isNewDocumentVersion( String uid ) {
        if( ! IdGenerator.isIDFormat( uid ) ) {
            String docversionid = extractInfo( uid, "docVersionId" );
            String uploadID = extractInfo( uid, "uploadid" );
            return docversionid != null && uploadID != null;
        }
        return false;
    }

    /**
     * True only for a named template with no source, upload or external origin and a
     * docTemplateMode other than none; a missing docTemplateMode does not equal none, so the name
     * alone is enough.
     */
    public static boolean isNewDocumentFromTemplate( String uid ) {
        if( ! IdGenerator.isIDFormat( uid ) ) {
            String templateName = extractInfo( uid, "docTemplateName" );
            String docTemplateMode = extractInfo( uid, "docTemplateMode" );
            String sourceID = extractId( uid, KEY_SOURCEID );
            String uploadID = extractInfo( uid, "uploadid" );
            String externalID = getExternalId( uid );

            return templateName != null && sourceID == null && uploadID == null && externalID == null &&
                    ! SourceSavedSearchInstanceConfig.DocumentTemplateMode.none.toString().equals( docTemplateMode );

        }
        return false;
    }

    /**
     * Output is bare JSON rather than a typed id, so isForcedReadOnlyProject can parse it
     * directly; projectId "p1" gives {"projectId":"p1","force_readonly":true}, though the key
     * order is not fixed.
     */
    public static String makeForcedReadOnlyProjectId( String projectId ) {
        JSONObject composite = new JSONObject();
        composite.put( KEY_PROJECTID, projectId );
        composite.put( KEY_MARK_FORCE_READONLY, true );
        return composite.toString();
    }

    /**
     * Plain ids are never forced read-only; for JSON, optBoolean returns false when the flag is
     * absent.
     */
    public static boolean isForcedReadOnlyProject( String id ) {
        if( ! IdGenerator.isIDFormat( id ) ) {
            JSONObject json = new JSONObject( id );
            return json.optBoolean( KEY_MARK_FORCE_READONLY );
        }
        return false;
    }
}
