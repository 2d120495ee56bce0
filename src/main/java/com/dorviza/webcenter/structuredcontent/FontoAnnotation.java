/*
 * Holds one annotation exchanged with the Fonto editor as JSON. setFromJSON reads an incoming
 * object into scalar fields, a list of target selectors and a reply thread, and toJSONObj writes
 * them back out. Nearly every setter calls setModified(true) from BaseObject, so loading from JSON
 * marks the object modified. Status is checked against four constants and can be mapped to and
 * from a short. Replies are replaced or appended by object ID through updateReplies, and copy
 * builds an independent copy through a JSON round trip.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.StructuredContentErrorTags;
import com.dorviza.webcenter.exceptions.StructuredContentException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.valvonex.wc.ejb.GeneralErrorTags;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object ID handling, setModified and the single-argument copy come from BaseObject, since none of
 * them is declared here.
 */
public class FontoAnnotation extends BaseObject {
        
    private static final long serialVersionUID = 1L;    
    /**
     * Used only to warn when a Fonto timestamp string cannot be parsed.
     */
    private static Logger log = LogMgr.getLogger(FontoAnnotation.class);
    
    //constants
    public static final String ANNOTATION_STATUS_PRIVATE = "ANNOTATION_STATUS_PRIVATE";   
    /**
     * The four status constants are the only non-empty values setStatus accepts, compared
     * case-insensitively, and convertStatusToNumber maps them to 0 to 3.
     */
    public static final String ANNOTATION_STATUS_SHARED = "ANNOTATION_STATUS_SHARED"; 
    public static final String ANNOTATION_STATUS_RESOLVED = "ANNOTATION_STATUS_RESOLVED"; 
    public static final String ANNOTATION_STATUS_ARCHIVED = "ANNOTATION_STATUS_ARCHIVED";
    
    /**
     * Type values are not validated by setType; these constants only drive the case-insensitive
     * isComment, isGlobalComment and isProposal checks.
     */
    public static final String ANNOTATION_TYPE_COMMENT = "comment";           //new annotation
    public static final String ANNOTATION_TYPE_GLOBALCOMMENT = "publication-comment";  //global comment for the whole document
    public static final String ANNOTATION_TYPE_PROPOSAL = "proposal";        //proposal for modification
        
    
    //Annotation data
    
    protected String fontoDocumentId = ""; //overridden when Fonto Document IDs are updated
    protected String revisionId = ""; // doc revision id acquired when annotation has been changed last
    protected List<FontoAnnotationSelector> targets = new ArrayList<FontoAnnotationSelector>();  //text targets of annotations  
    
    protected List<FontoAnnotationReply> replies = new ArrayList<FontoAnnotationReply>(); //thread of replies related to annotation
    protected FontoAuthor author = null; //author of last modification -- not necessarily annotation origin
    protected long timestamp = 0; //time of last modification
    /**
     * setFromJSON always calls setStatus, so this default only survives when the no-argument
     * constructor is used and no status is set.
     */
    protected String status = ANNOTATION_STATUS_SHARED;
    protected String type = ""; // global comment, proposal, comment
    /**
     * May stay null; getMetadata then hands out a fresh empty FontoAnnotationMetadata instead of
     * null.
     */
    protected FontoAnnotationMetadata metadata = null; //various data, including color
    protected String createdInDocVersionId = ""; //doc version in which annotation was created
    protected String originalText = ""; //text of the annotated text range when annotation was created   
            
    //resolve data
    protected FontoAnnotationMetadata resolvedMetadata = null;
    protected FontoAuthor resolvedAuthor = null; //who resolved the annotation
    protected String resolvedRevisionId = ""; // doc revision id acquired when annotation has been resolved
    protected long resolvedTimestamp = 0;
    
    //Private variables needed to integrate annotations inside Structured Content
    private String docVersionId = ""; //id of the document version in which annotation is contained


    
    public FontoAnnotation(){
    
    }
    
    
     @SuppressWarnings("unchecked")
    public FontoAnnotation(JSONObject jsonObj) {
        // All parsing is delegated to setFromJSON, and its setRevisionId call always runs, so a
        // JSON-built annotation starts marked modified.
        setFromJSON(jsonObj);    
    }
    
        
    /**
     * Missing keys yield empty strings or null through the opt accessors instead of exceptions.
     * Object-valued setters ignore null or empty objects and keep their previous value, while
     * string setters overwrite. Targets and replies are cleared and rebuilt, and an unknown target
     * type throws after the scalar fields have already been replaced.
     */
    public void setFromJSON(JSONObject jsonObj){
        String id = jsonObj.optString("id");         
        // An id that does not have the IdGenerator format is ignored and the current object ID is
        // kept.
        if (IdGenerator.isIDFormat(id)){
             setObjectID(id); //overwrite value received from Fonto 
        }
        
        setFontoDocumentId(jsonObj.optString("documentId"));
        setRevisionId(jsonObj.optString("revisionId")); 
        
        setAuthor(jsonObj.optJSONObject("author"));
        // The string form parses the Fonto timestamp format; an unparseable value is logged and
        // the previous timestamp stays.
        setTimestamp(jsonObj.optString("timestamp")); 
        // Throws StructuredContentException for a non-empty status outside the four constants.
        setStatus(jsonObj.optString("status"));
        setType(jsonObj.optString("type"));
        setMetadata(jsonObj.optJSONObject("metadata"));
        setCreatedInDocVersionId(jsonObj.optString("createdDocumentRevisionId"));        
        setOriginalText(jsonObj.optString("originalText"));
        
        //resolved data
        setResolvedMetadata(jsonObj.optJSONObject("resolvedMetadata"));
        setResolvedAuthor(jsonObj.optJSONObject("resolvedAuthor"));
        setResolvedRevisionId(jsonObj.optString("resolvedDocumentRevisionId"));
        setResolvedTimestamp(jsonObj.optString("resolvedTimestamp"));
        
        //struct objects and arrays 
        targets.clear();
        JSONArray targetsJSON = jsonObj.optJSONArray("targets"); //note that optJSONArray could also return empty array []
        
        // optJSONArray returns null when the key is absent or not an array, so targets then stays
        // empty.
        if (targetsJSON != null){
            targetsJSON.forEach( item -> {
                // Each element is cast to JSONObject, so a non-object element throws
                // ClassCastException.
                JSONObject targetJSON = (JSONObject) item;
                       String revisionId = targetJSON.optString("revisionId");
                       String type = targetJSON.optString("type");
                       // Example: {"type":"OBJECT_SELECTOR","query":"q"} becomes an object
                       // selector with query "q". A missing type reads as "", reaches default and
                       // throws.
                       switch (type){
                           case "TEXT_RANGE_SELECTOR": 
                                    // optInt gives 0 for absent offsets, so a selector without
                                    // offsets starts and ends at position 0.
                                    targets.add(new FontoAnnotationTextRangeSelector(revisionId, targetJSON.optString("startContainerQuery"), targetJSON.optInt("startOffset"), targetJSON.optString("endContainerQuery"), targetJSON.optInt("endOffset")));                                    
                                    break;   
                           
                           case "OBJECT_SELECTOR": 
                                    targets.add(new FontoAnnotationObjectSelector(revisionId, targetJSON.optString("query")));                                    
                                    break;
                                    
                           case "PUBLICATION_SELECTOR": 
                                    targets.add(new FontoAnnotationPublicationSelector(revisionId));                                    
                                    break;
                                    
                           default: throw new StructuredContentException(StructuredContentErrorTags.SC_INVALID_REQUEST,"Error while saving annotation: invalid target type");                          
                           }
                       });           
            }
        
        replies.clear();
        JSONArray repliesJSON = jsonObj.optJSONArray("replies");
        if (repliesJSON != null){
            repliesJSON.forEach( item -> {
                FontoAnnotationReply replyObj = new FontoAnnotationReply();
                replyObj.setFromJSON((JSONObject)item);
                // Archived replies are dropped here, so an annotation loaded from JSON never holds
                // one, even if toJSONObj wrote it out with includeArchivedReplies true.
                if (!"REPLY_STATUS_ARCHIVED".equalsIgnoreCase(replyObj.getStatus())){ //avoid archived replies
                    replies.add(replyObj);
                }; 
              });           
            }         
    }
    
    
    /**
     * Defaults to writing archived replies as well.
     */
    public JSONObject toJSONObj() throws JSONException{
        return toJSONObj(true);
       
    }
    
    /**
     * Timestamps are converted back to Fonto format, the inverse of the string setters. Because
     * getMetadata never returns null, a metadata object is always written, empty if none was set.
     */
    public JSONObject toJSONObj(boolean includeArchivedReplies) throws JSONException{
        JSONObject json = new JSONObject();
        json.put("id", getObjectID());
        json.put("documentId", getFontoDocumentId());
        json.put("revisionId", getRevisionId());        
        json.put("targets", targetsToJSON());
        json.put("replies", repliesToJSON(includeArchivedReplies));        
        json.put("author", getAuthor().toJSONObj());
        json.put("timestamp", TimestampUtility.convertTimestampToFontoFormat(getTimestamp()));            
        json.put("status", getStatus());
        json.put("type", getType());
        json.put("metadata", getMetadata().toJSONObj());
        json.put("createdDocumentRevisionId", getCreatedInDocVersionId());
        json.put("originalText", getOriginalText());
        
        // Both conditions are needed because resolvedMetadata may be null; resolvedAuthor is also
        // dereferenced inside this block.
        if ((getResolvedMetadata() != null) && isResolved()){ //resolve data is only written while the annotation is resolved
                json.put("resolvedMetadata", getResolvedMetadata().toJSONObj());   
                json.put("resolvedAuthor", getResolvedAuthor().toJSONObj());
                json.put("resolvedDocumentRevisionId", getResolvedRevisionId());
                json.put("resolvedTimestamp", TimestampUtility.convertTimestampToFontoFormat(getResolvedTimestamp()));
        }
        return json;
    } 
    
    public JSONArray targetsToJSON(){
         JSONArray json = new JSONArray();
         // Targets are written in list order, so their order survives a round trip.
         getTargets().forEach( item -> json.put(item.toJSONObj()));
         return json;        
    }   
    
    public JSONArray repliesToJSON(boolean includeArchived){
         JSONArray json = new JSONArray();
         getReplies().forEach( item -> {
             // Uses the reply's own isArchived, whereas setFromJSON compares the reply status
             // string to REPLY_STATUS_ARCHIVED.
             if (includeArchived || !item.isArchived()){
                 json.put(item.toJSONObj());
             }
         });
         return json;        
    }
    
    /**
     * Identifies the annotation by object ID and revisionId only, without any content.
     */
    public JSONObject getAnnotationIdentifier(){
        JSONObject json = new JSONObject();
        json.put("id", getObjectID());
        json.put("revisionId", getRevisionId());
        return json;    
    }

    public FontoAnnotation copy(){
        FontoAnnotation result = new FontoAnnotation();
        // A round trip through JSON gives the copy its own targets, replies and metadata objects.
        // The replies are rebuilt one by one below, since setFromJSON drops archived replies.
        result.setFromJSON(this.toJSONObj()); //in order to copy all properties
        // Runs after setFromJSON, so whatever the inherited copy sets is not overwritten by the
        // JSON load.
        result.copy(this);
        
        //copy replies with correct ids
        List<FontoAnnotationReply> srcReplies = this.getReplies();
        List<FontoAnnotationReply> dstReplies = new ArrayList<FontoAnnotationReply>();
        // Each source reply gets its own copy in the same order, archived replies included.
        for (int idx=0; idx<srcReplies.size(); idx++){
            FontoAnnotationReply dstReply = new FontoAnnotationReply();
            // Each reply gets the same JSON round trip plus inherited copy as the annotation
            // itself.
            dstReply.setFromJSON(srcReplies.get(idx).toJSONObj());
            dstReplies.add(dstReply);
            dstReply.copy(srcReplies.get(idx)); //copy other properties such as time and objectID            
        }
        // Assigns the field directly instead of calling setReplies, so the copy's modified flag is
        // not touched again here.
        result.replies = dstReplies;
        return result;        
    }
    
    /**
     * An ID without the IdGenerator format gives an empty Optional without searching. The match
     * ignores case, and if two replies share an ID, findAny does not promise which one is
     * returned.
     */
    public Optional<FontoAnnotationReply> findReplyByID(String replyID){
          if (!IdGenerator.isIDFormat(replyID)) return Optional.empty(); //do not return NULL        
            return getReplies().stream().filter(reply -> reply.getObjectID().equalsIgnoreCase(replyID)).findAny();                  
        }
   
    /**
     * All four status checks ignore case, so "annotation_status_resolved" counts as resolved.
     */
    public boolean isPrivate(){
          return ANNOTATION_STATUS_PRIVATE.equalsIgnoreCase(getStatus());
        }
    public boolean isShared(){
          return ANNOTATION_STATUS_SHARED.equalsIgnoreCase(getStatus());
        }
    public boolean isResolved(){
          return ANNOTATION_STATUS_RESOLVED.equalsIgnoreCase(getStatus());
        }
    public boolean isArchived(){
          return ANNOTATION_STATUS_ARCHIVED.equalsIgnoreCase(getStatus());
        }
    
    /**
     * The index lives in the metadata; with null metadata this reads the default of a fresh,
     * unstored metadata object.
     */
    public int getIndex(){
        return getMetadata().getIndex();  //metadata exist always
        }
    
   public void setIndex(int index){
        getMetadata().setIndex(index);
        }
    
    /**
     * Targets, replies, authors and timestamps are left out of the comparison. Status and type are
     * compared ignoring case, originalText exactly, and metadata through its equals.
     */
    public boolean isChangedByUserComparedTo(FontoAnnotation other){  //compares status, type, original text and metadata
        return !getStatus().equalsIgnoreCase(other.getStatus()) ||
               !getType().equalsIgnoreCase(other.getType()) ||
               !getOriginalText().equals(other.getOriginalText()) ||
               !getMetadata().equals(other.getMetadata());              
              
        
    }  
     
    public String getFontoDocumentId(){
            // With no editor state the stored field is returned.
            return getFontoDocumentId(null);
    }
    public String getFontoDocumentId(ReadOnlyFontoEditorState fes){
            if (fes == null){
                return fontoDocumentId;
            }
            else{
                // With an editor state the stored fontoDocumentId is ignored and the ID is looked
                // up by docVersionId.
                return fes.getFontoDocumentId(getDocVersionId());            
            }
        }
    
    public void setFontoDocumentId(String fontoDocumentId){
            this.fontoDocumentId = fontoDocumentId;
           }
    
    //updates Fonto Document ID from the editor state
    public void updateFontoDocId(ReadOnlyFontoEditorState fes){
        // Looks up by this annotation's object ID and overwrites the field without calling
        // setModified.
        this.fontoDocumentId = fes.findFontoDocumentIdForAnnotation(this.getObjectID());
        }
    
    
    public String getRevisionId(){
            return revisionId;
           }
    public void setRevisionId(String revisionId){
            // Marks the object modified even when the value is unchanged, as the other plain
            // setters do.
            setModified(true);
            this.revisionId = revisionId;
           }
    
    /**
     * Returns the live list, so callers that change it change the annotation without setModified.
     * When the field is null, a new empty list is returned but not stored.
     */
    public List<? extends FontoAnnotationSelector> getTargets(){
           if (targets == null){
                return new ArrayList<FontoAnnotationSelector>();
                }
            else{
                return targets;
                }          
            }
    
     public void setTargets(List<FontoAnnotationSelector> targets){
            setModified(true);
            this.targets = targets;
            }
     
     
    public List<FontoAnnotationReply> getReplies(){
           if (replies == null){
                return new ArrayList<FontoAnnotationReply>();
                }
            else{
                return  replies;
                }          
            }
    
    /**
     * The last reply by list position, which is the latest one appended by updateReplies; null
     * when there are none.
     */
    public FontoAnnotationReply getLastReply(){
           if (replies == null || replies.isEmpty()){
                return null;
                }
            else{
                return replies.get(replies.size()-1); 
                }          
            }
    
    
     public void setReplies(List<FontoAnnotationReply> replies){
            setModified(true);
            this.replies = replies;
            }
     
     /**
      * A reply whose ID has the IdGenerator format and equals an existing reply's ID
      * (case-sensitive, unlike findReplyByID) replaces that reply in place and keeps its index.
      * Otherwise it is appended. Example: with replies A and B, a reply with ID B replaces
      * position 1 and yields (reply, FALSE); a reply with an unformatted ID is appended and yields
      * (reply, TRUE).
      */
     public Pair<FontoAnnotationReply, Boolean> updateReplies(FontoAnnotationReply reply){ //<created reply, isReplyCreation>
        if (reply == null) throw new StructuredContentException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Cannot save empty annotation reply!");
         
        // Set before branching, so both updated and new replies point at this annotation.
        reply.setAnnotationId(getObjectID());  //in case of new annotation reply
        setModified(true);
        if (IdGenerator.isIDFormat(reply.getObjectID())){
            for (int idx=0; idx<replies.size(); idx++){
                FontoAnnotationReply item = replies.get(idx);
                if (item.getObjectID().equals(reply.getObjectID())){  //update existing reply
                    reply.setIndex(item.getIndex()); //save old index
                    replies.set(idx, reply);
                    return new Pair<FontoAnnotationReply, Boolean>(reply, Boolean.FALSE);
                }
            }   
        }
         
        replies.add(reply); //add new reply
        return new Pair<FontoAnnotationReply, Boolean>(reply, Boolean.TRUE);
        }
      
    public FontoAuthor getAuthor(){
            return author;
           }
    /**
     * The author is rebuilt from the user's object ID and display name, replacing any earlier
     * author.
     */
    public void setAuthor(User user){
            setModified(true);
            author = new FontoAuthor(user.getObjectID(), user.getDisplayName());
           }
    /**
     * A null or empty JSON object leaves the previous author and the modified flag unchanged.
     */
    public void setAuthor(JSONObject authorJSON){
            if ((authorJSON != null) && (authorJSON.length() > 0)){
                setModified(true);
                author = new FontoAuthor(authorJSON.optString("id"), authorJSON.optString("displayName"));
            }
           }
    
    public long getTimestamp(){
            return timestamp;
           }
    public void setTimestamp(long timestamp){
            setModified(true);
            this.timestamp = timestamp;
           }
    /**
     * setModified runs only after a successful parse, so an unparseable string changes neither
     * timestamp nor flag.
     */
    public void setTimestamp(String timestampString){
            if (StringUtils.checkForValue(timestampString)){
                try {
                    timestamp = TimestampUtility.convertTimestampFromFontoFormat(timestampString);
                    setModified(true);
                } catch (ParseException ex) {
                    log.log(Level.WARNING, "Cannot process Fonto Annotation timestamp '" + timestampString + "'");
                }
            }
           }
    public String getStatus(){
            return status;
           }
    
    /**
     * Accepted values are stored as given, so "annotation_status_shared" stays lowercase. That
     * passes isShared but not the case-sensitive convertStatusToNumber.
     */
    public void setStatus(String status){
            if (StringUtils.checkForValue(status) && 
                (!status.equalsIgnoreCase(ANNOTATION_STATUS_PRIVATE)) &&
                (!status.equalsIgnoreCase(ANNOTATION_STATUS_SHARED))&&
                (!status.equalsIgnoreCase(ANNOTATION_STATUS_RESOLVED)) &&
                (!status.equalsIgnoreCase(ANNOTATION_STATUS_ARCHIVED))){
                throw new StructuredContentException(StructuredContentErrorTags.SC_INVALID_REQUEST, "Not supported Annotation status!");            
            }     
            setModified(true);
            this.status = status;
            }
    public String getType(){
            return type;
           }
    /**
     * Accepts any string, including ones that match none of the type constants.
     */
    public void setType(String type){
            setModified(true);
            this.type = type;
           }
    
    public boolean isComment(){
          return ANNOTATION_TYPE_COMMENT.equalsIgnoreCase(getType());
    }
        
    public boolean isGlobalComment(){
          return ANNOTATION_TYPE_GLOBALCOMMENT.equalsIgnoreCase(getType());
    }
    
    public boolean isProposal(){
          return ANNOTATION_TYPE_PROPOSAL.equalsIgnoreCase(getType());
    }    
    
    /**
     * The substitute object is not stored, so changes made to it, for example through setIndex,
     * are not kept.
     */
    public FontoAnnotationMetadata getMetadata(){
            if (metadata == null) return new FontoAnnotationMetadata();
            return metadata;
           }
    public void setMetadata(FontoAnnotationMetadata metadata){
            setModified(true);
            this.metadata = metadata;
           }
    /**
     * Null or empty JSON keeps the existing metadata and leaves the modified flag alone.
     */
    public void setMetadata(JSONObject json){
            if ((json != null) && (json.length() > 0)){
                setModified(true);
                metadata = new FontoAnnotationMetadata(json);
            }
           }
    
    
    public String getCreatedInDocVersionId(){
            return createdInDocVersionId;
           }
    public void setCreatedInDocVersionId(String createdInDocVersionId){
            setModified(true);
            this.createdInDocVersionId = createdInDocVersionId;
           }
    public String getOriginalText(){
            return originalText;
           }
    public void setOriginalText(String originalText){
            setModified(true);
            this.originalText = originalText;
           }
    
    /**
     * Unlike getMetadata, this can return null, which toJSONObj checks before writing resolve
     * data.
     */
    public FontoAnnotationMetadata getResolvedMetadata(){
            return resolvedMetadata;
           }
    
    public void setResolvedMetadata(FontoAnnotationMetadata resolvedMetadata){
            setModified(true);
            this.resolvedMetadata = resolvedMetadata;
           }    
    
    public void setResolvedMetadata(JSONObject json){
            if ((json != null) && (json.length() > 0)){
                setModified(true);
                resolvedMetadata = new FontoAnnotationMetadata(json);
            }
           }
    
    public FontoAuthor getResolvedAuthor(){
            return resolvedAuthor;
           }
    public void setResolvedAuthor(User user){
            setModified(true);
            resolvedAuthor = new FontoAuthor(user.getObjectID(), user.getDisplayName());
           }
    /**
     * Same rule as setAuthor(JSONObject): null or empty input keeps the previous resolver.
     */
    public void setResolvedAuthor(JSONObject authorJSON){
            if ((authorJSON != null) && (authorJSON.length() > 0)){
                setModified(true);
                resolvedAuthor = new FontoAuthor(authorJSON.optString("id"), authorJSON.optString("displayName"));
            }
           }    
    
    public String getResolvedRevisionId(){
            return resolvedRevisionId;
           }
    public void setResolvedRevisionId(String resolvedRevisionId){
            setModified(true);
            this.resolvedRevisionId = resolvedRevisionId;
           }
    public long getResolvedTimestamp(){
            return resolvedTimestamp;
           }
    
    public void setResolvedTimestamp(long resolvedTimestamp){
            setModified(true);
            this.resolvedTimestamp = resolvedTimestamp;
           }
    /**
     * Same parsing and failure handling as setTimestamp(String), applied to the resolve time.
     */
    public void setResolvedTimestamp(String timestampString){
            if (StringUtils.checkForValue(timestampString)){
                try {
                    resolvedTimestamp = TimestampUtility.convertTimestampFromFontoFormat(timestampString);
                    setModified(true);
                } catch (ParseException ex) {
                    log.log(Level.WARNING, "Cannot process Fonto Annotation timestamp '" + timestampString + "'");
                }
            }
           }
   
    public String getDocVersionId(){
            return docVersionId;
           }
   
    /**
     * Also marks the object modified, although docVersionId never appears in the JSON.
     */
    public void setDocVersionId(String docVersionId){
            setModified(true);
            this.docVersionId = docVersionId;
           }
    
    /**
     * The String switch is case-sensitive and throws NullPointerException on null. Any other
     * value, such as "annotation_status_shared", falls to 3, the same number as archived.
     */
    public static short convertStatusToNumber(String annotStatus){
         switch (annotStatus){
             case ANNOTATION_STATUS_PRIVATE : return 0;
             case ANNOTATION_STATUS_SHARED: return 1;   
             case ANNOTATION_STATUS_RESOLVED: return 2;   
             default : return 3;           
         }   
    }
    
      /**
       * Every number other than 0, 1 and 2 maps to archived, so an unknown status converted to a
       * number and back comes out as ANNOTATION_STATUS_ARCHIVED.
       */
      public static String convertNumberToStatus(short annotStatusNumber){
         switch (annotStatusNumber){
             case 0: return ANNOTATION_STATUS_PRIVATE;
             case 1 : return ANNOTATION_STATUS_SHARED;   
             case 2 : return ANNOTATION_STATUS_RESOLVED;   
             default : return ANNOTATION_STATUS_ARCHIVED;           
         }   
    }
    
}
