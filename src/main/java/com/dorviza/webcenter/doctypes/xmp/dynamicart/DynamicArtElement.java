/*
 * Common state for dynamic artwork elements: instance id, element type, uid, placement locations,
 * a GS1 source reference, a document version id, a chili variable and expected occurrence counts
 * as string pairs. Subclasses read these protected fields directly and use the protected tag names
 * when writing XML. The locations can also be exported as JSON keyed by instance id.
 */
package com.dorviza.webcenter.doctypes.xmp.dynamicart;

import com.dorviza.webcenter.textcontent.gs1jaxb.SourceReferenceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DynamicArtElement implements Serializable {
    private static final long serialVersionUID = 2597334939368819380L;

    /**
     * XML tag names shared with subclasses; DynamicCopyElement.toXml writes its element with them.
     */
    protected static final String COPY_ELEMENT = "CopyElement";
    protected static final String INSTANCE_ID = "InstanceId";
    protected static final String LOCALE_ID = "LocaleId";
    protected static final String ELEMENT_TYPE = "ElementType";
    protected static final String BODY = "Body";
    protected static final String LOCATIONS = "Locations";

    protected static final String EXPECTED_NUMBER_OF_OCCURRENCES = "expectedNumberOfOccurrences";

    protected String instanceId;
    protected String elementType;
    protected String uid;
    /**
     * Starts empty, but setLocationList may replace it with null; toXml and getLocationListAsJSON
     * both check for null.
     */
    protected List<ArtworkElementLocation> locationList = new ArrayList<ArtworkElementLocation>();
    protected com.dorviza.webcenter.textcontent.gs1jaxb.SourceReferenceType sourceReference;
    protected String documentVersionID;

    protected String chiliVariable;
    /**
     * Never null through the setter, because a null argument clears the map instead of replacing
     * it.
     */
    protected Map<String, String> expectedNumberOfOccurrences = new HashMap<>();

    public String getChiliVariable() {
        return chiliVariable;
    }

    public void setChiliVariable(String chiliVariable) {
        this.chiliVariable = chiliVariable;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the list itself, so a caller's changes alter this element's locations.
     */
    public List<ArtworkElementLocation> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<ArtworkElementLocation> locationList) {
        this.locationList = locationList;
    }

    /**
     * Returns null when there are no locations. Otherwise it builds a one-key object mapping the
     * instance id to an array of the wrapped locations, e.g. {"id1":[...]}. The instance id must
     * then be non-null.
     */
    public String getLocationListAsJSON() throws JSONException {
        if (locationList == null || locationList.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        JSONArray jarray = new JSONArray(locationList);
        json.put(getInstanceId().toString(), jarray);
        return json.toString();
    }

    public com.dorviza.webcenter.textcontent.gs1jaxb.SourceReferenceType getSourceReference() {
        return sourceReference;
    }

    public void setSourceReference(com.dorviza.webcenter.textcontent.gs1jaxb.SourceReferenceType sourceReference) {
        this.sourceReference = sourceReference;
    }

    public String getDocumentVersionID() {
        return documentVersionID;
    }

    public void setDocumentVersionID(String documentVersionID) {
        this.documentVersionID = documentVersionID;
    }

    public Map<String, String> getExpectedNumberOfOccurrences() {
        return expectedNumberOfOccurrences;
    }

    /**
     * Null empties the current map in place, which also empties a map a caller passed earlier. A
     * non-null map is stored as the same object.
     */
    public void setExpectedNumberOfOccurrences(final Map<String, String> expectedNumberOfOccurrences) {
        if (null == expectedNumberOfOccurrences) {
            this.expectedNumberOfOccurrences.clear();
        } else {
            this.expectedNumberOfOccurrences = expectedNumberOfOccurrences;
        }
    }

    @Override
    public String toString() {
        return "InstanceId:" + instanceId + "; elementType:" + elementType + "; uid:" + uid + "; locationList:" + locationList + "; sourceReference:" + sourceReference + "; documentVersionId" + documentVersionID + "; chiliVariable:" + chiliVariable + "; expectedNumberOfOccurrences:" + expectedNumberOfOccurrences;
    }

}
