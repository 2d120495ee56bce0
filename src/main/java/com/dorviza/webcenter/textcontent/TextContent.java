/*
 * Abstract XML-bound content item that holds a list of per-language text elements, each either a
 * master or a translation, and derives its own DRAFT/APPROVED state from the visible ones. Adding
 * and removing elements through this class recomputes that state via updateDocumentState. Type
 * changes, reset methods and inheritance propagation rewrite the elements' text data and states in
 * place. Identity for equals and hashCode comes from elementType, instanceId and docVersionId
 * only, never from the elements. Element locations round-trip through a JSON object keyed by
 * language code.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.doctypes.xmp.dynamicart.ArtworkElementLocation;
import com.dorviza.webcenter.security.ElectronicSignatureSettings;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameDictionary;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.textcontent.util.ContentUtil;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * With access type NONE only the annotated fields below are bound to XML; the XmlTransient fields
 * exist only at runtime and are lost on a marshal/unmarshal round trip.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "")
@XmlSeeAlso({SingleTextContent.class, TableTextContent.class})
public abstract class TextContent extends Content implements Serializable, Iterable<TextContentElement>, Cloneable {
    private static final long serialVersionUID = -6247413134778846186L;

    // Per-language elements in insertion order; lookups by language return the first
    // case-insensitive match, and addElement keeps at most one element per language.
    @XmlElement
    protected List<TextContentElement> element = new ArrayList<>();
    @XmlAttribute(name = "elementType")
    @XmlSchemaType(name = "anySimpleType")
    protected String elementType;

    @XmlAttribute(name = "state")
    @XmlJavaTypeAdapter(ContentStateEnumAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected ContentState state;

    @XmlAttribute(name = "updated")
    @XmlJavaTypeAdapter(DateAdapter.class)
    protected Date updated;

    // Kept as the raw attribute string; this class never parses or enforces it.
    @XmlAttribute(name = "maxchars")
    protected String maxChars;

    // May be null after unmarshalling; getInstanceId and setInstanceId both turn null into 1.
    @XmlAttribute(name = "instanceId")
    protected Integer instanceId;

    // Not bound to XML, yet it takes part in equals and hashCode.
    @XmlTransient
    protected String docVersionId;

    @XmlTransient
    protected String projectId;

    @XmlTransient
    protected ElectronicSignatureSettings approvalSignatureSettings;

    // These three default to empty strings rather than null.
    @XmlTransient
    protected String chiliVariableName = "";

    @XmlTransient
    protected String responsible = "";

    @XmlTransient
    protected String permissionConfig = "";

    @Override
    public String getContentId() {
        // Builds ids such as "Title_2"; a null instanceId becomes 1, giving "Title_1", and a null
        // elementType is concatenated as the text "null".
        return (this.elementType + "_" + getInstanceId());
    }

    @Override
    public String getContentIdXMLSafe() {
        // Same id as getContentId but with the element type XML-encoded, for embedding in XML.
        String safeElementType = XMLUtils.safeEncodeXml(this.elementType);
        return (safeElementType + "_" + getInstanceId());
    }

    @Override
    public List<TextContentElement> getElements() {
        return element;
    }

    // Linear scan comparing each element's own content id; returns the first match, or null when
    // none matches or the list is empty.
    public TextContentElement getElement(String contentId) {
        for (TextContentElement element : getElements()) {
            if (element.getContentId().equals(contentId)) {
                return element;
            }
        }
        return null;
    }

    // Case-insensitive, so "EN" finds an element stored as "en"; returns null when no element
    // matches.
    public TextContentElement getElementForLanguage(String langCode) {
        TextContentElement langElem = null;
        for (TextContentElement elem : element) {
            if (elem.getLanguage().equalsIgnoreCase(langCode)) {
                langElem = elem;
                break;
            }
        }
        return langElem;
    }

    // Same lookup as getElementForLanguage but returns the element's text string; null when no
    // element has that language.
    public String getTextValueForLanguage(String langCode) {
        String textValue = null;
        for (TextContentElement elem : element) {
            if (elem.getLanguage().equalsIgnoreCase(langCode)) {
                textValue = elem.getTextData().getTextDataString();
                break;
            }
        }
        return textValue;
    }

    // List.remove uses TextContentElement.equals, and the aggregate state is recomputed only when
    // something was actually removed.
    public boolean removeElement(TextContentElement element) {
        boolean isRemoved = this.element.remove(element);
        if (isRemoved) {
            updateDocumentState();
        }
        return isRemoved;
    }

    // Three outcomes: a new language is attached to this content, appended and the state
    // recomputed; a language already present with the identical text string is ignored without
    // error; a language already present with different text throws.
    public void addElement(TextContentElement element) {
        if (getElementForLanguage(element.getLanguage()) == null) {
            element.setParentContent(this);
            this.element.add(element);
            updateDocumentState();
        } else if (!element.getTextData().getTextDataString()
                .equals(getElementForLanguage(element.getLanguage()).getTextData().getTextDataString())) {
            // The exception carries the duplicate language code as its parameter; the list and
            // state stay unchanged.
            throw new WebCenterRemoteException(
                    ContentErrorTags.TEXTCONTENT_LANG_ALREADY_ADDED.parameterize(element.getLanguage()));
        }
    }

    @Override
    public String getElementType() {
        return elementType;
    }

    @Override
    public void setElementType(String value) {
        // Values rejected by StringUtils.checkForValue are ignored, so the previous element type
        // is kept.
        if (StringUtils.checkForValue(value)) {
            this.elementType = value;
        }
    }

    @Override
    @XmlTransient
    public String getResponsible() {
        return responsible;
    }

    @Override
    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    @Override
    @XmlTransient
    public String getPermissionConfig() {
        return permissionConfig;
    }

    @Override
    public void setPermissionConfig(String permissionConfig) {
        this.permissionConfig = permissionConfig;
    }

    @Override
    public ContentState getState() {
        return state;
    }

    // Sets the aggregate state directly; any later updateDocumentState call overwrites it from the
    // elements.
    public void setState(ContentState value) {
        this.state = value;
    }

    @Override
    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date value) {
        this.updated = value;
    }

    @Override
    @XmlTransient
    public abstract String getVersionCompatible();

    @Override
    public abstract void setVersionCompatible(String versionCompatible);

    public String getMaxChars() {
        return maxChars;
    }

    public void setMaxChars(String maxChars) {
        this.maxChars = maxChars;
    }

    /**
     * Changes the text type of all containing elements to the given {@code textType}.
     * All elements will be put in DRAFT status.
     *
     * @param textType the text type to convert all elements to
     */
    public void processTypeChange(ContentTextType textType) {
        // Every element is forced to DRAFT, whatever its previous state.
        for (TextContentElement tcElem : element) {
            if (ContentState.DRAFT != tcElem.getState()) {
                tcElem.setState(ContentState.DRAFT);
            }
            TextData textData = tcElem.getTextData();
            String textDataString = textData.getTextDataString();
            // Conversion depends on getType() still reporting the type being left: rich or
            // smartname to SIMPLE runs the rich-to-simple conversion, SIMPLE to rich or smartname
            // runs the reverse, and rich to smartname or back converts nothing here. If getType()
            // already returned textType, neither branch would fire.
            if (ContentTextType.SIMPLE == textType && ContentTextType.SIMPLE != getType()) {
                textDataString = ContentUtil.convertRichToSimpleText(textDataString);
            } else if (ContentTextType.SIMPLE != textType && ContentTextType.SIMPLE == getType()) {
                textDataString = ContentUtil.convertSimpleToRichText(textDataString);
            }
            // The smartname data keeps the converted string as its resolved value and stores an
            // encoded copy as the smart name string, already marked RESOLVED. For example,
            // switching SIMPLE to SMARTNAME first converts to rich text and then encodes that
            // result.
            if (ContentTextType.SMARTNAME == textType) {
                String textDataSmartNameString = SmartNameEncoding.STANDARD.encodePlainText(textDataString);
                TextDataSmartName newTextData = new TextDataSmartName(textDataString,
                        textDataSmartNameString, TextDataResolvedStatus.RESOLVED);
                newTextData.setCreated(textData.getCreated());
                newTextData.setUpdated(textData.getUpdated());
                newTextData.setUser(textData.getUser());
                textData = newTextData;
                tcElem.setTextData(newTextData);
            } else {
                // Leaving SMARTNAME, or staying outside it, produces normal text data; created,
                // updated and user are carried over from the old data.
                TextDataNormal newTextData = new TextDataNormal();
                newTextData.setCreated(textData.getCreated());
                newTextData.setUpdated(textData.getUpdated());
                newTextData.setUser(textData.getUser());
                // if switching from smartname to simple or rich text, revert smartname encoding
                if (getType() == ContentTextType.SMARTNAME) {
                    textDataString = SmartNameEncoding.STANDARD.unescapeString(textDataString);
                }
                newTextData.setTextDataString(textDataString);
                textData = newTextData;
                tcElem.setTextData(newTextData);
            }
            // Overwrites the updated value copied above with the current time, on whichever new
            // text data was installed.
            textData.setUpdated(new Date());
        }
        // The content's own timestamp changes, but its aggregate state is not recomputed here even
        // though every element is now DRAFT.
        setUpdated(new Date());
    }

    @Override
    public boolean contains(TextContentElement element) {
        // Membership is by TextContentElement.equals, not identity.
        return this.element.contains(element);
    }

    /**
     * Checks if the given element belongs to this TextContent and a master element of it is approved.
     *
     * @param elementToCheck the text element to check
     * @return true if the element belongs to this content and a master element is approved, otherwise false
     */
    @Override
    public boolean isMasterApprovedFor(TextContentElement elementToCheck) {
        if (!contains(elementToCheck)) {
            // not for this content, return quickly
            return false;
        }

        // Once membership is confirmed, the argument plays no further part: any approved master in
        // this content makes the result true, even when elementToCheck is itself a translation.
        for (TextContentElement element : this) {
            if (element.isMaster() && element.getState() == ContentState.APPROVED) {
                return true;
            }
        }
        return false;
    }

    // Same check as isMasterApprovedFor without the membership test; false when there are no
    // masters.
    public boolean isMasterApproved() {
        for (TextContentElement element : this) {
            if (element.isMaster() && element.getState() == ContentState.APPROVED) {
                return true;
            }
        }
        return false;
    }

    public boolean isHidden() {
        // In this class content is never hidden and setHidden stores nothing.
        return false;
    }

    public void setHidden(boolean isHidden) {
    }

    @Override
    @XmlTransient
    public String getDocVersionId() {
        return docVersionId;
    }

    @Override
    public void setDocVersionId(String docVersionId) {
        this.docVersionId = docVersionId;
    }

    @Override
    @XmlTransient
    public String getProjectId() {
        return projectId;
    }

    @Override
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    public void setApprovalSignatureSettings(ElectronicSignatureSettings approvalSignatureSettings) {
        this.approvalSignatureSettings = approvalSignatureSettings;
    }

    public ElectronicSignatureSettings getApprovalSignatureSettings() {
        return approvalSignatureSettings;
    }

    @Override
    public Integer getInstanceId() {
        // The lazy default writes to the field. Because equals and hashCode read the field
        // directly, this call turns a null id into 1 for them as well.
        if (null == instanceId) {
            instanceId = 1;
        }
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        // Null is mapped to 1 so the field matches what getInstanceId would report.
        if (null == instanceId) {
            instanceId = 1;
        }
        this.instanceId = instanceId;
    }

    // Expects an object such as
    // {"en":[{"orgx":1,"orgy":2,"sizex":10,"sizey":5,"orientation":0,"rotation":90}]}. Each
    // language key replaces that element's whole location list. Languages with no element are
    // parsed and dropped, and elements not named keep their lists. A missing or non-numeric field
    // makes getDouble throw JSONException, and a value that is not an array fails the cast.
    public void setLocationListFromJSON(String locationList) throws JSONException {
        JSONObject json = new JSONObject(locationList);
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String langCode = iterator.next();
            JSONArray jarray = (JSONArray) json.get(langCode);

            List<ArtworkElementLocation> copyElementLocations = new ArrayList<>();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject locJSON = (JSONObject) jarray.get(i);
                ArtworkElementLocation loc = new ArtworkElementLocation();
                loc.setOrgx(locJSON.getDouble("orgx"));
                loc.setOrgy(locJSON.getDouble("orgy"));
                loc.setSizex(locJSON.getDouble("sizex"));
                loc.setSizey(locJSON.getDouble("sizey"));
                loc.setOrientation(locJSON.getDouble("orientation"));
                loc.setRotation(locJSON.getDouble("rotation"));
                copyElementLocations.add(loc);
            }

            // Matching is case-insensitive, so a key "EN" updates an element stored as "en".
            TextContentElement tcElem = getElementForLanguage(langCode);
            if (tcElem != null) {
                tcElem.setLocationList(copyElementLocations);
            }
        }
    }

    @Override
    public String getLocationListAsJSON() throws JSONException {
        JSONObject json = new JSONObject();
        for (TextContentElement tcElem : element) {
            List<ArtworkElementLocation> elemLocationList = tcElem.getLocationList();
            // Elements with a null or empty location list get no key at all.
            if (elemLocationList != null && !elemLocationList.isEmpty()) {
                JSONArray jarray = new JSONArray();
                for (ArtworkElementLocation loc : elemLocationList) {
                    JSONObject locJSON = new JSONObject();
                    locJSON.put("orgx", loc.getOrgx());
                    locJSON.put("orgy", loc.getOrgy());
                    locJSON.put("sizex", loc.getSizex());
                    locJSON.put("sizey", loc.getSizey());
                    locJSON.put("orientation", loc.getOrientation());
                    locJSON.put("rotation", loc.getRotation());
                    jarray.put(locJSON);
                }
                json.put(tcElem.getLanguage(), jarray);
            }
        }

        // Returns null rather than "{}" when no element has locations, so callers must handle
        // null.
        if (json.length() == 0) {
            return null;
        }

        return json.toString();
    }

    // Only elements not already in DRAFT are touched: they get a new timestamp and lose their
    // approvals, and lose their comments too when isClearComments is set. Elements already in
    // DRAFT keep their comments even when isClearComments is true. The aggregate state is then set
    // to DRAFT directly, even for an empty list, where updateDocumentState would yield APPROVED.
    public void resetTextContentDocumentStatusToDraft(boolean isClearComments) {
        for (TextContentElement langElement : element) {
            if (langElement.getState() != ContentState.DRAFT) {
                langElement.setState(ContentState.DRAFT);
                langElement.setUpdated(new Date());
                langElement.getApprovals().clear();
                if (isClearComments) {
                    langElement.getComments().clear();
                }
            }
        }
        setUpdated(new Date());
        setState(ContentState.DRAFT);
    }

    public void resetSmartName() {
        // Applies only to SMARTNAME content, and within it only to elements whose data is really
        // TextDataSmartName.
        if (getType() == ContentTextType.SMARTNAME) {
            for (TextContentElement langElement : element) {
                TextData textData = langElement.getTextData();
                if (textData instanceof TextDataSmartName) {
                    TextDataSmartName smartName = (TextDataSmartName) textData;
                    smartName.clearSmartNameResolvedValue();
                }
            }
        }
    }

    // Masters are left alone. Unlike the full reset above, approvals and comments are kept and the
    // aggregate state is not recomputed.
    public void resetTranslationStatusToDraft() {
        for (TextContentElement tcElem : element) {
            if (!tcElem.isMaster() && tcElem.getState() != ContentState.DRAFT) {
                tcElem.setState(ContentState.DRAFT);
                tcElem.setUpdated(new Date());
            }
        }
    }

    public void clearTextContentElementComments() {
        // Clears comments on every element regardless of state or role.
        for (TextContentElement tcElem : element) {
            tcElem.getComments().clear();
        }
    }

    @Override
    public void updateDocumentState() {
        boolean isTextContentInDraft = false;
        for (TextContentElement textElement : element) {
            /* Hidden langs cannot contribute to the document state. Only the visible ones have an
             * impact.
             */
            if (!textElement.isHidden()) {
                if (ContentState.APPROVED != textElement.getState()) {
                    isTextContentInDraft = true;
                    break;
                }
            }
        }

        if (isTextContentInDraft) {
            setState(ContentState.DRAFT);
        } else {
            setState(ContentState.APPROVED);
        }
    }

    @Override
    public Iterator<TextContentElement> iterator() {
        // The live list iterator; removing through it changes the list but does not recompute the
        // state.
        return element.iterator();
    }

    // Returns a new list holding the same element objects, and attaches this content as parent to
    // any master that has none.
    public List<TextContentElement> getMasterElements() {
        List<TextContentElement> masterList = new ArrayList<>();
        for (TextContentElement element : this.element) {
            if (element.isMaster()) {
                masterList.add(element);
                if (element.getParentContent() == null) {
                    element.setParentContent(this);
                }
            }
        }
        return masterList;
    }

    // Mirror of getMasterElements for non-master elements, with the same parent-filling side
    // effect.
    public List<TextContentElement> getTranslationElements() {
        List<TextContentElement> translationList = new ArrayList<>();
        for (TextContentElement element : this.element) {
            if (!element.isMaster()) {
                translationList.add(element);
                if (element.getParentContent() == null) {
                    element.setParentContent(this);
                }
            }
        }
        return translationList;
    }

    @Override
    public Pair<List<String>, List<String>> getMasterAndTransLangsAdded() {
        List<String> masterList = new ArrayList<>();
        List<String> translationList = new ArrayList<>();

        for (TextContentElement element : this.element) {
            if (element.isMaster()) {
                masterList.add(element.language);
            } else {
                translationList.add(element.language);
            }
        }
        return new Pair<List<String>, List<String>>(masterList, translationList);
    }

    @Override
    public Set<SmartName> getSmartReferences() {
        Set<SmartName> smartReferences = new HashSet<>();
        if (getType() == ContentTextType.SMARTNAME) {
            for (TextContentElement elem : element) {
                TextData textData = elem.getTextData();
                if (textData instanceof TextDataSmartName) {
                    TextDataSmartName textDataSmartName = (TextDataSmartName) textData;
                    String smartNameString = textDataSmartName.getSmartName();
                    if (SmartNameEncoding.STANDARD.containsSmartName(smartNameString)) {
                        List<SmartNameStringPart> smartNameParts = SmartNameEncoding.STANDARD.decodeSmartNameString(smartNameString);
                        for (SmartNameStringPart smartNamePart : smartNameParts) {
                            if (smartNamePart.isSmartNamePart()) {
                                SmartName smartName = smartNamePart.getAsSmartName();
                                if (smartName.getName().equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName())) {
                                    smartReferences.add(smartName);
                                }
                            }
                        }
                    }
                }
            }
        }
        return smartReferences;
    }

    @XmlTransient
    public String getChiliVariableName() {
        return this.chiliVariableName;
    }

    public void setChiliVariableName(String chiliVariableName) {
        this.chiliVariableName = chiliVariableName;
    }

    // Maps the language code to the element hash for masters with non-empty text; translations are
    // ignored. TreeMap orders keys by language code, so the map does not depend on element order.
    public TreeMap<String, Integer> getCustomhashCode() {
        TreeMap<String, Integer> treeMap = new TreeMap<>();
        for (TextContentElement element : this.element) {
            if (element.isMaster() && StringUtils.checkForValue(element.getTextData().getTextDataString())) {
                int hashCode = element.hashCode();
                treeMap.put(element.language, hashCode);
           }
        }
        return treeMap;
    }

    public void removeTranslationElements() {
        // The explicit iterator allows removal during the walk without
        // ConcurrentModificationException.
        Iterator<TextContentElement> iterator = getElements().iterator();
        while (iterator.hasNext()) {
          TextContentElement element = iterator.next();
          if (!element.isMaster()) {
            iterator.remove();
          }
        }
        // After the removal the aggregate state reflects only the remaining masters.
        updateDocumentState();
    }

    @Override
    public void updateParentContentForElements() {
        // Sets the parent on every element unconditionally, unlike getMasterElements, which fills
        // in only missing parents.
        for( TextContentElement textContentElement : this.element) {
            textContentElement.setParentContent(this);
        }
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((elementType == null) ? 0 : elementType.hashCode());
        result = prime * result + ((instanceId == null) ? 0 : instanceId.hashCode());
        result = prime * result + ((docVersionId == null) ? 0 : docVersionId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass rather than instanceof, so a SingleTextContent never equals a TableTextContent
        // even with identical ids.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TextContent other = (TextContent) obj;
        if (elementType == null) {
            if (other.elementType != null) {
                return false;
            }
        } else if (!elementType.equals(other.elementType)) {
            return false;
        }
        if (instanceId == null) {
            if (other.instanceId != null) {
                return false;
            }
        } else if (!instanceId.equals(other.instanceId)) {
            return false;
        }
        if (docVersionId == null) {
            if (other.docVersionId != null) {
                return false;
            }
        } else if (!docVersionId.equals(other.docVersionId)) {
            return false;
        }
        return true;
    }
    
    @Override 
    public TextContent clone() throws CloneNotSupportedException {
        // The list from the shallow copy is replaced so the two objects never share one list; each
        // element is cloned with the new copy passed in.
        TextContent textContent =(TextContent) super.clone();
        List<TextContentElement> cloneElement = new ArrayList<>();
        for (TextContentElement elem : element) {
            cloneElement.add(elem.clone(textContent));
        }
        textContent.element = cloneElement;
        // Signature settings are cloned only when present; a null stays null in the copy.
        if(approvalSignatureSettings != null) {
            textContent.setApprovalSignatureSettings(approvalSignatureSettings.clone());
        }
        return textContent;
    }

    /**
     * Will go through all text content elements of this content.
     * Checks if some other elements inherit from the given {@code inheritedElement}.
     * If any are found, update their content.
     * Does this recursively until all elements are updated.
     *
     * @param processedElements all elements which have already processed to see if they match
     * @param inheritedElement the element which must be checked to see if they inherit from it
     * @param smartInheritWhiteListPattern a pattern matching the plain text chars that do not prevent smart text inheriting
     * @return the list of all text elements which have been changed so the caller can do what it needs with them
     */
    public List<TextContentElement> updateInheritedContent(List<TextContentElement> processedElements,
            TextContentElement inheritedElement, Pattern smartInheritWhiteListPattern) {

        List<TextContentElement> allElements = getElements();
        List<TextContentElement> allUpdatedElements = new ArrayList<>();
        // List.equals is order-sensitive, so this shortcut fires only when processedElements holds
        // exactly the same elements in the same order; otherwise the loop below simply finds
        // nothing left to do.
        if (allElements.equals(processedElements)) {
            return allUpdatedElements;
        }

        for (TextContentElement element : allElements) {
            // The caller's processedElements list is mutated, and elements are compared by equals.
            if (!element.equals(inheritedElement) && !processedElements.contains(element)) {
                // "None" in any case opts an element out, and it is marked processed so deeper
                // recursion skips it too.
                if ("None".equalsIgnoreCase(element.getInheritContentFrom())) {
                    processedElements.add(element);
                    continue;
                }
                // Marking the element processed before recursing stops cycles: if fr inherits from
                // en and en from fr, the recursion from fr finds en already processed. Elements
                // inheriting from other languages are not marked, so a deeper level can still
                // reach them.
                if (inheritedElement.getLanguage().equalsIgnoreCase(element.getInheritContentFrom())) {
                    processedElements.add(element);
                    // copy the data from the inherited element to the current element
                    TextData textDataToInherit = inheritedElement.getTextData();

                    TextData textData = null;
                    // determine the type of the text data from the content type
                    if (ContentTextType.SMARTNAME == getType()) {
                        // Both casts require that source and target hold TextDataSmartName
                        // whenever the content type is SMARTNAME.
                        TextDataSmartName inheritedTextData = (TextDataSmartName) textDataToInherit;
                        TextDataSmartName smartTextData = TextData.createEmptySmartNameTextData();
                        // When allowed, the new smart name comes from ignoreSmartTextLangChange
                        // applied to the target's old string and the source's string. It is marked
                        // NOT_RESOLVED if it still contains a smart name, otherwise RESOLVED.
                        if (checkInheritOnlySmartText(inheritedElement, smartInheritWhiteListPattern)) {
                            String oldSmartNameString = ((TextDataSmartName) element.getTextData()).getSmartName();
                            String smartNameToInherit =
                                    ContentUtil.ignoreSmartTextLangChange(oldSmartNameString, inheritedTextData.getSmartName());
                            smartTextData.setSmartName(smartNameToInherit);
                            if (SmartNameEncoding.STANDARD.containsSmartName(smartTextData.getSmartName())) {
                                smartTextData.setStatus(TextDataResolvedStatus.NOT_RESOLVED);
                            } else {
                                smartTextData.setStatus(TextDataResolvedStatus.RESOLVED);
                            }
                            textData = smartTextData;
                            element.setTextData(textData);
                        } else {
                            // When inheriting is not allowed, the target still gets fresh empty
                            // smartname data, so its previous text is cleared rather than kept.
                            textData = smartTextData;
                            element.setTextData(textData);
                        }
                    } else if (ContentTextType.RICHTEXT == getType()) {
                        textData = TextData.createEmptyRichTextData();
                        textData.setTextDataString(textDataToInherit.getTextDataString());
                        element.setTextData(textData);
                    } else {
                        // a plain text set
                        textData = TextData.createEmptyPlainTextData();
                        textData.setTextDataString(textDataToInherit.getTextDataString());
                        element.setTextData(textData);
                    }
                    allUpdatedElements.add(element);
                    // Depth-first: en to fr to de returns [fr, de], because de, which inherits
                    // from fr, is reached by the recursive call made for fr.
                    List<TextContentElement> updatedElements =
                            updateInheritedContent(processedElements, element, smartInheritWhiteListPattern);
                    allUpdatedElements.addAll(updatedElements);
                }
            }
        }
        return allUpdatedElements;
    }

    // Reads the feature flag from the source element's parent content, not from this object. With
    // the flag off everything is allowed; with it on, the binding may hold only the three content
    // reference smart names plus whitelisted plain text.
    public boolean checkInheritOnlySmartText(TextContentElement inheritedElement, Pattern smartInheritWhiteListPattern) {
        if (!inheritedElement.getParentContent().isInheritOnlySmartTextEnabled()) {
            return true; // nothing to verify, allow all
        }
        TextData localTextDataToInherit = inheritedElement.getTextData();
        TextDataSmartName localTextDataSmartName = (TextDataSmartName) localTextDataToInherit;
        String localTextDataSmartNameString = localTextDataSmartName.getSmartName();
        // rich text can contain things like <br> which is unknown by the smart name library so remove it
        localTextDataSmartNameString = localTextDataSmartNameString.replaceAll("\\<.*?\\>", "");
        // A string that decodes to no parts passes, because the loop never rejects anything.
        List<SmartNameStringPart> parts = SmartNameEncoding.STANDARD.decodeSmartNameString(localTextDataSmartNameString);
        for (SmartNameStringPart part : parts) {
            if (part.isSmartNamePart()) {
                if (!part.getAsSmartName().getName().equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName())
                        && !part.getAsSmartName().getName().equals(SmartNameDictionary.CONTENT_DYNAMIC_SMART_REFERENCE.getName())
                        && !part.getAsSmartName().getName().equals(SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE.getName())) {
                    return false; // A smart name other than a content reference is in the binding, for this do not inherit.
                }
            } else {
                if (!allowedCharsSmartTextInherit(part.getAsText(), smartInheritWhiteListPattern)) {
                    return false; // Non-smart text is added to the binding, for this do not inherit.
                }
            }
        }
        return true; // only smart text elements are available in the binding.
    }

    private boolean allowedCharsSmartTextInherit(String content, Pattern smartInheritWhiteListPattern) {
        // Every whitelist match is removed and the rest trimmed, so leading and trailing
        // whitespace is always tolerated. With a pattern matching "-" and "/", " - / " becomes
        // empty and passes, while "a-b" leaves "ab" and fails.
        String cleanText = smartInheritWhiteListPattern.matcher(content).replaceAll("").trim();
        return cleanText.isEmpty();
    }

}
