/*
 * Holds one table of structured text content that is bound to and from the "wtc" XML element, with
 * one child TableTextContent per row element and lazily created language, permission and row
 * lists. The table's approval state is derived rather than stored blindly: adding or removing
 * rows, stripping translations and even reading the state all run updateDocumentState, which rolls
 * the child elements' approval and smart-text resolution up into APPROVED or DRAFT. Permission
 * checks combine transient inputs that callers must set first: the document-version check, the WCR
 * permissions, the content-manager permissions, the per-language permission map and the project
 * language set. Otherwise they report CONTENT_PERM_NOT_CALCULATED or, for the project languages
 * and content-manager permissions, fail on null. clone makes deep copies of the XML-bound parts
 * and re-parents the cloned rows to the new table.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.doctypes.xmp.dynamicart.ArtworkElementLocation;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.ElectronicSignatureSettings;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "")
@XmlRootElement(name = "wtc")
public class TableContent extends Content implements Serializable, Iterable<TextContent>, Cloneable {
    /**
     * Fixed serialization id, so that instances serialized under this id can still be read back
     * after compatible changes.
     */
    private static final long serialVersionUID = -9099665818591037644L;

    /**
     * Version stamped on instances built through create(); getVersionCompatible reports it back.
     */
    public static final String LATEST_VESION = "23.07";

    private static Logger _logger = LogMgr.getLogger(TableContent.class);

    /**
     * Because the access type is NONE, only members annotated like this field are bound to XML;
     * the XmlTransient fields below never leave memory through JAXB.
     */
    @XmlElement(name = "preview")
    protected TablePreview preview;
    @XmlElement(name = "layout")
    protected TableLayout layout;
    @XmlElement(name = "languages")    
    protected TableLanguages languages;
    @XmlElement
    protected List<TextContentPermission> permission;
    /**
     * Row contents of the table, each written as a "wcc" child element; read through
     * getTextContents, which creates the list on first use.
     */
    @XmlElement(name = "wcc")
    protected List<TableTextContent> tableTextContents;
    @XmlAttribute(name = "updated")
    @XmlJavaTypeAdapter(DateAdapter.class)
    protected Date updated;
    @XmlAttribute(name = "structuredElementType")
    @XmlSchemaType(name = "anySimpleType")
    protected String structuredElementType;
    /**
     * Stored as a Boolean that may be null; isInvariant maps null to false.
     */
    @XmlAttribute(name = "invariant")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected Boolean invariant;
    @XmlAttribute(name = "useGlobalPermission")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected Boolean useGlobalPermission;
    @XmlAttribute(name = "approvalType")
    @XmlJavaTypeAdapter(ContentApprovalEnumAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected ContentApprovalType approvalType;
    @XmlAttribute(name = "type")
    @XmlJavaTypeAdapter(ContentTextTypeEnumAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected ContentTextType type;
    @XmlAttribute(name = "layoutType")
    @XmlJavaTypeAdapter(ContentLayoutTypeEnumAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected ContentLayoutType layoutType;
    @XmlAttribute(name = "state")
    @XmlJavaTypeAdapter(ContentStateEnumAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected ContentState state;
    @XmlAttribute(name = "version")
    @XmlSchemaType(name = "NMTOKEN")
    protected String version;
    @XmlAttribute(name = "searchSource")
    protected String searchSource;
    @XmlAttribute(name = "autoSuggest")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected Boolean autoSuggest;
    @XmlAttribute(name = "allowInheritContent")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected Boolean allowInheritContent;
    @XmlAttribute(name = "inheritOnlySmartText")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected Boolean inheritOnlySmartText;
    @XmlAttribute(name = "inheritContentFrom")
    protected String inheritContentFrom;

    /**
     * Languages of the project; hasAdd and hasEditOnProjMasterLanguage read this set without a
     * null check, so it must be set before either is called.
     */
    @XmlTransient
    protected TextContentLanguageSet projectLanguages;
    @XmlTransient
    protected TextContentLanguageSet nonProjectLanguages;
    @XmlTransient
    protected UserContentManagerPermissions userContentManagerPermissions;
    /**
     * Per-language user permissions keyed by language code; a missing map or a missing entry makes
     * canAdd, hasEdit and hasReview report CONTENT_PERM_NOT_CALCULATED.
     */
    @XmlTransient
    protected Map<String, UserLanguagePermissions> userLanguagePermissions;
    @XmlTransient
    protected UserWCRPermissions userWCRPermissions;
    @XmlTransient
    protected String docVersionId;
    @XmlTransient
    protected String projectId;
    @XmlTransient
    private ElectronicSignatureSettings approvalSignatureSettings;
    @XmlTransient
    protected Integer instanceId;
    @XmlTransient
    protected List<ArtworkElementLocation> locationList;
    @XmlTransient
    // ObjType of this object
    private String objType = "TableContent";
    /**
     * Defaults to an empty string rather than null, so getResponsible returns "" until a value is
     * set.
     */
    @XmlTransient
    protected String responsible = "";
    @XmlTransient
    protected String permissionConfig = "";

    /**
     * Leaves version null, so getVersionCompatible returns "" for an instance built this way until
     * a version is set.
     */
    @Deprecated
    public TableContent() {
        super();
    }

    /**
     * !!!!DONT USE THIS CONSTRUCTOR.
     * Use the create() method to construct an instance of {@link TableContent},
     * this will set the version correctly.
     *
     */
    public TableContent(String version) {
        this.version = version;
    }

    /**
     *
     * @return new instance of TableContent with the latest version.
     */
    public static TableContent create() {
        return new TableContent(LATEST_VESION);
    }

    /**
     * The structured element type doubles as the content id, so getContentId and getElementType
     * return the same value.
     */
    @Override
    public String getContentId() {
        return structuredElementType;
    }

    @Override
    public String getContentIdXMLSafe() {
        return XMLUtils.safeEncodeXml(structuredElementType);
    }

    @Override
    public String getElementType() {
        return structuredElementType;
    }

    /**
     * A value that StringUtils.checkForValue rejects is ignored and the previous element type is
     * kept.
     */
    @Override
    public void setElementType(String value) {
        if (StringUtils.checkForValue(value)) {
            structuredElementType = value;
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

    /**
     * {@inheritDoc} <br/>
     * Changing the invariance of a Table can have consequences.
     *
     * @throws WebCenterRemoteException with error {@link ContentErrorTags#CONTENT_INVARIANT_ERROR} if the table has multiple master languages.
     */
    @Override
    public void setInvariant(Boolean invariant) {        
        if (isInvariant() == invariant) {
            return;
        }
        
        if (null == invariant) {
            return;
        }

        if (invariant) {
            //make invariant, so remove previous translations
            if ((getMasterAndTransLangsAdded() != null) && (getMasterAndTransLangsAdded().getLeft().size() > 1)) {
                throw new WebCenterRemoteException(ContentErrorTags.CONTENT_INVARIANT_ERROR);
            }

            // Translations are removed before the language set is rebuilt, so that the set mirrors
            // only the master languages still present in the rows.
            removeTranslationElements();
            //replace languages
            Set<String> languages = getLanguagesInfo().getLanguages();
            // The set returned by getLanguagesInfo is cleared in place, which changes the table's
            // own language info rather than a copy.
            languages.clear();
            languages.addAll(getMasterAndTransLangsAdded().getLeft());
            // A table with no rows leaves the set empty here, and then the language layout is
            // removed as well.
            if (getLanguagesInfo().getLanguages().isEmpty()) {
                removeLanguageLayout();
            }
        }

        this.invariant = invariant;
    }

    /**
     * A null flag reads as false, so a table whose XML lacks the attribute counts as not
     * invariant.
     */
    @Override
    public Boolean isInvariant() {

        if (null == invariant) {
            return false;
        }

        return invariant;
    }

    @Override
    public void setUseGlobalPermission(Boolean useGlobalPermission) {
        this.useGlobalPermission = useGlobalPermission;
    }

    @Override
    public Boolean isUseGlobalPermission() {
        return useGlobalPermission;
    }

    @Override
    public ContentApprovalType getApprovalType() {
        return approvalType;
    }

    @Override
    public void setApprovalType(ContentApprovalType approvalType) {
        this.approvalType = approvalType;
    }

    @Override
    public ContentTextType getType() {
        return type;
    }

    /**
     * Only replaces the table's own type and does not call processTypeChange on the rows or touch
     * the updated date; updateType does both. Switching to SMARTNAME also turns auto-suggest on,
     * but switching away leaves auto-suggest as it was.
     */
    @Override
    public void setType(ContentTextType textType) {
        if (type == textType) {
            return;
        }
        this.type = textType;
        if (ContentTextType.SMARTNAME == type) {
            setAutoSuggest(true);
        }
    }

    @Override
    public Boolean isSegment() {
        return Boolean.FALSE;
    }

    public ContentLayoutType getLayoutType() {
        return this.layoutType;
    }

    /**
     * Choosing DEFAULT discards the current layout object; no other layout type alters the layout.
     */
    public void setLayoutType(ContentLayoutType newLayoutType) {
        this.layoutType = newLayoutType;
        if (this.layoutType == ContentLayoutType.DEFAULT) {
            this.layout = null;
        }
    }

    public TableLayout getLayout() {
        return layout;
    }

    public void setLayout(TableLayout layout) {
        this.layout = layout;
    }

    public void setLanguagesInfo(TableLanguages languages) {
        this.languages = languages;
    }

    /**
     * Creates an empty TableLanguages on first access, so this never returns null and the other
     * language helpers can call straight through it.
     */
    public TableLanguages getLanguagesInfo() {
        if (null == languages) {
            languages = new TableLanguages();
        }
        return languages;
    }

    public void addLanguageInfo(String language) {
        this.getLanguagesInfo().addLanguage(language);
    }

    public void removeLanguageInfo(String language) {
        this.getLanguagesInfo().removeLanguage(language);
    }

    /**
     * Only the first layout view is treated as the language layout; returns null when there is no
     * layout or it has no views.
     */
    public TableLanguageLayoutView getLanguageLayout() {
        TableLanguageLayoutView langLayoutView = null;
        if ((layout != null) && CollectionUtils.checkForValue(layout.getLayoutViews())) {
            langLayoutView = layout.getLayoutViews().get(0);
        }
        return langLayoutView;
    }

    /**
     * Replaces the entire layout with a new one holding just this view, discarding any views that
     * were there before.
     */
    public void setLanguageLayout(TableLanguageLayoutView layoutView) {
        layout = new TableLayout();
        layout.addLayoutView(layoutView);
    }

    public void removeLanguageLayout(){
        layout = null;
    }
    
    /**
     * Every row gets processTypeChange with the new type before the table's type field changes, so
     * the rows see the change while the table still reports the old type. Example: DEFAULT to
     * SMARTNAME first enables auto-suggest, then converts each row, then stores the type and
     * stamps the updated date.
     */
    @Override
    public void updateType(ContentTextType textType) {
        if (type == textType) {
            return;
        }

        if (ContentTextType.SMARTNAME == textType) {
            setAutoSuggest(true);
        }

        for (TextContent textContent : getTextContents()) {
            textContent.processTypeChange(textType);
        }
        type = textType;

        setUpdated(new Date()); // Also update document date
    }

    /**
     * Maps a null version to an empty string, so callers can compare versions without a null
     * check.
     */
    @Override
    public String getVersionCompatible() {
        if (version == null) {
            return "";
        } else {
            return version;
        }
    }

    @Override
    public void setVersionCompatible(String version) {
        this.version = version;
    }

    /**
     * Creates and keeps an empty list on first call, so addPermission can append without a null
     * check.
     */
    @Override
    public List<TextContentPermission> getPermission() {
        if (null == this.permission) {
            this.permission = new ArrayList<>();
        }

        return this.permission;
    }

    @Override
    public void setPermission(List<TextContentPermission> permissionList) {
        this.permission = permissionList;
    }

    @Override
    public void addPermission(TextContentPermission permission) {
        this.getPermission().add(permission);
    }

    /**
     * Returns the table wtc elements without a hierarchy.This method returns
     * elements of all the available languages.
     *
     * @return List of TableTextContent
     */
    public List<TableTextContent> getTextContents() {
        if (null == tableTextContents) {
            tableTextContents = new ArrayList<TableTextContent>();
        }
        return tableTextContents;
    }

    /**
     * <p>
     * Flatten all elements without a hierarchy and returns all elements,
     * regardless of language All elements refer to simple {@link TextContentElement
     * TextContentElements} contained by the table (and its complex child
     * elements) </p>
     * <p>
     * If table has no elements this method will return EMPTY list</p>
     *
     * @return List of TextContentElements
     */
    @Override
    public List<TextContentElement> getElements() {
        List<TextContentElement> elements = new ArrayList<>();
        for (TextContent textContent : getTextContents()) {
            elements.addAll(textContent.getElements());
        }
        return elements;
    }

    /**
     * Add element to tableTextContents
     *
     * @param tableTextContent
     */
    public void addElement(TableTextContent tableTextContent) {
        getTextContents().add(tableTextContent);
        this.updateDocumentState();
    }

    /**
     * Remove the elements from tableTextContents
     *
     * @param tableTextContent
     * @return boolean
     */
    public boolean removeElement(TableTextContent tableTextContent) {
        boolean isRemoved = getTextContents().remove(tableTextContent);
        if (isRemoved) {
            this.updateDocumentState();
        }
        return isRemoved;
    }

    /**
     * Creates new TableTextContent element for elementType and set the state of
     * element as draft and other properties.If element exists for the
     * elementType than returns that elements.
     *
     * @param elementType
     * @param instanceId
     * @return TableTextContent object
     */
    public TableTextContent createNewElement(String elementType, Integer instanceId) {
        TableTextContent textContent = getTextContentForElemCode(elementType, instanceId);
        if (null == textContent) {
            textContent = new TableTextContent();
            textContent.setState(ContentState.DRAFT);
            textContent.setUpdated(new Date());
            textContent.setElementType(elementType);
            textContent.setInstanceId(instanceId);
            textContent.setParentTable(this);
            this.addElement(textContent);
        }
        return textContent;
    }

    /**
     * Each row removes its own translation elements, then the table state is re-derived once for
     * the whole pass.
     */
    public void removeTranslationElements() {
        for (TextContent textContent : getTextContents()) {
            textContent.removeTranslationElements();
        }
        this.updateDocumentState();
    }

    public TablePreview getPreview() {
        return preview;
    }

    public void setPreview(TablePreview preview) {
        this.preview = preview;
    }

    /**
     * Reading the state is not side-effect free: it first re-derives the state from the rows,
     * which can change it and stamp the updated date.
     */
    @Override
    public ContentState getState() {
        updateDocumentState();
        return state;
    }

    /**
     * Only APPROVED is guarded: it is refused with CONTENT_SIGNEDOFF_NOT_ALLOWED unless every
     * visible element is approved and, for smart-text tables, every element's smart text is
     * resolved. Any other state is accepted. A state set here can still be replaced on the next
     * getState call, which re-derives APPROVED or DRAFT.
     */
    public void setState(ContentState newState) {
        if (newState == this.state) {
            return;
        }
        // Check if table text can be signed off 
        if (!isElementsApproved() || !isTextDataResolved()) {
            if (ContentState.APPROVED == newState) {
                _logger.log(Level.SEVERE, "You can only approve the table when all its elements are approved and the content of these elements are resolved.");
                throw new WebCenterRemoteException(ContentErrorTags.CONTENT_SIGNEDOFF_NOT_ALLOWED, "You can only approve the table when all its elements are approved and the content of these elements are resolved.");
            }
        }
        this.state = newState;
        setUpdated(new Date());
    }

    /**
     * Update table document state.
     * If all table text elements are approved and text data of every table element is resolved (smart-text), the table document state
     * becomes approved, except for smart-text tables. Otherwise (if one of table text elements is not approved or text data of one
     * of table elements is not resolved) the table document is draft.
     */
    @Override
    public void updateDocumentState() {
                
        // Check every table elements approval status.
        if (isElementsApproved() && isTextDataResolved()) {
            // Set state to approve for the table, unless the table text type is smart-text
                if (ContentTextType.SMARTNAME != getType()) {
                    if(state != ContentState.APPROVED) {
                    this.state = ContentState.APPROVED;
                        setUpdated(new Date());
                    }
            }
                }
                else {
                    // Set state to draft for the table. An element is not yet approved!
            if (state != ContentState.DRAFT) {
                this.state = ContentState.DRAFT;
                setUpdated(new Date());
            }
        }
    }
    
    // Check if ALL table elements approval statut is approved
    public boolean isElementsApproved() {
        boolean isTextDataApproved = true;
        for (TextContent textContent : getTextContents()) {
            List<TextContentElement> elements = textContent.getElements();
            for (TextContentElement element : elements) {
                // The status of all elements is considered except hidden elements
                if (!element.isHidden() && (ContentState.APPROVED != element.getState())) {
                    isTextDataApproved = false;
                    break;
                }
            }
            // There is an element that is not approved!
            if (!isTextDataApproved) {
                return isTextDataApproved;
            }
        }
        return isTextDataApproved;
    }

    
    // Check if ALL table elements status resolved status for smart text is resolved
    public boolean isTextDataResolved() {
        boolean isTextDataResolved = true;

        // The text data must be resolved only for smart texts!
        if (ContentTextType.SMARTNAME !=  getType()) {
            return isTextDataResolved;
        }

        for (TextContent textContent : getTextContents()) {
            List<TextContentElement> elements = textContent.getElements();
            for (TextContentElement element : elements) {
                TextData textData = element.getTextData();

                if (!(textData instanceof TextDataSmartName)) {
                    _logger.log(Level.SEVERE, "The TextData is not of the type TextDataSmartName, this has to be the case due to the text type!");
                    continue;
                }
                // Check if the text of this element linked to SmartName is resolved!
                TextDataSmartName smartTextData = (TextDataSmartName) textData;
                if (TextDataResolvedStatus.RESOLVED != smartTextData.getStatus()) {
                    isTextDataResolved = false;
                    break;
                }
            }
            // There is an element that is not resolved!
            if (!isTextDataResolved) {
                return isTextDataResolved;
            }
        }
        return isTextDataResolved;
    }
    

    /**
     * Walks the rows through this table's iterator, so a table whose row list was never created
     * simply returns false.
     */
    @Override
    public boolean contains(TextContentElement element) {
        for (TextContent textContent : this) {
            if (textContent.contains(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Defers to the first row that contains the element; false when no row contains it.
     */
    @Override
    public boolean isMasterApprovedFor(TextContentElement elementToCheck) {
        for (TextContent textContent : this) {
            if (textContent.contains(elementToCheck)) {
                return textContent.isMasterApprovedFor(elementToCheck);
            }
        }
        return false;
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
    public String getDocVersionId() {
        return this.docVersionId;
    }

    @Override
    public void setDocVersionId(String docVersionId) {
        this.docVersionId = docVersionId;
    }

    @XmlTransient
    @Override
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
        return this.approvalSignatureSettings;
    }

    /**
     * Collects the master language codes found in the rows, resolves each against the project
     * languages and returns true at the first one the user may edit. A master code that the
     * project set does not know is skipped.
     */
    public boolean hasEditOnProjMasterLanguage() {
        List<String> masterLangCodes = getAllTableLangCodes().getLeft();
        for (String masterLangCode : masterLangCodes) {
            TextContentLanguage masterLanguage = this.projectLanguages.getLanguageByCode(masterLangCode, true);
            if (masterLanguage != null && hasEdit(masterLanguage.getLanguageCode()).getLeft()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Languages keep the order in which they are first met and never repeat within a list. A code
     * can land in both lists when some elements in that language are masters and others are not.
     */
    public Pair<List<String>, List<String>> getAllTableLangCodes() {
        List<String> masterLangCodes = new ArrayList<>();
        List<String> transLangCodes = new ArrayList<>();
        for (TableTextContent tableTextContent : getTextContents()) {
            for (TextContentElement element : tableTextContent.getElements()) {
                String langCode = element.getLanguage();
                if (element.isMaster()) {
                    if (!masterLangCodes.contains(langCode)) {
                        masterLangCodes.add(langCode);
                    }
                } else if (!transLangCodes.contains(langCode)) {
                    transLangCodes.add(langCode);
                }
            }
        }
        return new Pair<>(masterLangCodes, transLangCodes);
    }

    @Override
    public void setUserContentManagerPermissions(UserContentManagerPermissions userContentManagerPermissions) {
        this.userContentManagerPermissions = userContentManagerPermissions;
    }

    public UserContentManagerPermissions getUserContentManagerPermissions() {
        return this.userContentManagerPermissions;
    }

    public UserWCRPermissions getUserWCRPermissions() {
        return userWCRPermissions;
    }

    @Override
    public void setUserWCRPermissions(UserWCRPermissions userWCRPermissions) {
        this.userWCRPermissions = userWCRPermissions;
    }

    /**
     * Checks run in a fixed order: latest document version, then WCR permissions, then the
     * content-manager role, and the first failure's error tag is returned. A null
     * userContentManagerPermissions is only reached after the first two checks pass.
     */
    @Override
    public Pair<Boolean, ErrorTag> canManage() {
        if (!isLatestDocVersion()) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_DOC_NOT_LATEST);
        }

        Pair<Boolean, ErrorTag> result = hasProperWcrPermissions();
        if(!result.getLeft()){
            return result;
        }
        
        if (userContentManagerPermissions.hasContentManagerPermissions()) {
            return new Pair<>(true, null);
        }

        return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NO_CONTENT_MANAGER_ROLE);
    }

    /**
     * A content manager may add in any language. Otherwise the per-language permissions decide,
     * and the error tag returned comes from this second path, not from canManage. Example: a
     * non-manager with add rights for "fr" on the latest version with WCR check-in gets true for
     * "fr", and CONTENT_PERM_NOT_CALCULATED for a code missing from the map.
     */
    @Override
    public Pair<Boolean, ErrorTag> canAdd(String langCode) {
        Pair<Boolean, ErrorTag> canManage = canManage();

        if (canManage.getLeft()) {
            return new Pair<>(true, null);
        }

        if (this.userLanguagePermissions == null) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
        }

        UserLanguagePermissions userLanguagePermissions = this.userLanguagePermissions.get(langCode);
        if (userLanguagePermissions == null) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
        }

        if (!isLatestDocVersion()) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_DOC_NOT_LATEST);
        }

        Pair<Boolean, ErrorTag> result = hasProperWcrPermissions();
        if(!result.getLeft()){
            return result;
        }

        if (userLanguagePermissions.hasAddPermission()) {
            return new Pair<>(true, null);
        }

        return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NO_ADD_LANGUAGE_ROLE);
    }

    /**
     * Tries every master language of the project, then every translation language, and returns
     * true at the first code canAdd allows; false when neither set yields one.
     */
    @Override
    public Boolean hasAdd() {
        boolean hasAdd = false;
        for (TextContentLanguage textContentLanguage : projectLanguages.getMasterLanguages()) {
            Pair<Boolean, ErrorTag> canAdd = this.canAdd(textContentLanguage.getLanguageCode());
            if (canAdd.getLeft()) {
                return true;
            }
        }
        for (TextContentLanguage textContentLanguage : projectLanguages.getTranslationLanguages()) {
            Pair<Boolean, ErrorTag> canAdd = this.canAdd(textContentLanguage.getLanguageCode());
            if (canAdd.getLeft()) {
                return true;
            }
        }
        return hasAdd;
    }

    /**
     * Checks if the user has the proper WCR permissions on the document.
     *
     * @return pair of the result and the error tag when the permissions are missing or not calculated
     */
    protected Pair<Boolean, ErrorTag> hasProperWcrPermissions() {
        if (userWCRPermissions == null) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
        }

        if (this.userWCRPermissions.hasProperWcrPermissions()) {
            return new Pair<>(true, null);
        }

        return new Pair<>(false, ContentErrorTags.CONTENT_PERM_DOC_NO_WCR_CHECKIN);
    }

    @Override
    public void setUserLanguagePermissions(Map<String, UserLanguagePermissions> userLanguagePermissions) {
        this.userLanguagePermissions = userLanguagePermissions;
    }

    public Map<String, UserLanguagePermissions> getUserLanguagePermissions() {
        return userLanguagePermissions;
    }

    /**
     * The language-specific checks come first, then WCR and then the document version, so a user
     * without the approval role sees CONTENT_PERM_NO_APPROVAL_ROLE even on an outdated document.
     */
    @Override
    public Pair<Boolean, ErrorTag> hasReview(String langCode) {

        if (userLanguagePermissions == null) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
        }

        UserLanguagePermissions userLanguagePermission = userLanguagePermissions.get(langCode);
        if (userLanguagePermission == null) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
        }

        if (!userLanguagePermission.hasReviewPermission()) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NO_APPROVAL_ROLE);
        }

        Pair<Boolean, ErrorTag> result = hasProperWcrPermissions();
        if(!result.getLeft()){
            return result;
        }

        if (!isLatestDocVersion()) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_DOC_NOT_LATEST);
        }

        return new Pair<>(true, null);
    }

    /**
     * Follows the same order as hasReview but tests the edit permission, so lacking the editor
     * role is reported before WCR or version problems.
     */
    @Override
    public Pair<Boolean, ErrorTag> hasEdit(String langCode) {

        if (userLanguagePermissions == null) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
        }

        UserLanguagePermissions userLanguagePermission = userLanguagePermissions.get(langCode);
        if (userLanguagePermission == null) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
        }

        if (!userLanguagePermission.hasEditPermission()){
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_NO_EDITOR_ROLE);
        }

        Pair<Boolean, ErrorTag> result = hasProperWcrPermissions();
        if(!result.getLeft()){
            return result;
        }
        
        if (!isLatestDocVersion()) {
            return new Pair<>(false, ContentErrorTags.CONTENT_PERM_DOC_NOT_LATEST);
        }

        return new Pair<>(true, null);
    }

    @Override
    public void setProjectLanguages(TextContentLanguageSet projectLanguages) {
        this.projectLanguages = projectLanguages;
    }

    public TextContentLanguageSet getProjectLanguages() {
        return projectLanguages;
    }

    public TextContentLanguageSet getNonProjectLanguages() {
        return nonProjectLanguages;
    }

    @Override
    public void setNonProjectLanguages(TextContentLanguageSet nonProjectLanguages) {
        this.nonProjectLanguages = nonProjectLanguages;
    }

    /**
     * Defaults a missing id to 1 and stores it, so instances without an id behave as instance 1.
     */
    @Override
    public Integer getInstanceId() {
        if (null == this.instanceId) {
            this.instanceId = 1;
        }
        return instanceId;
    }

    /**
     * A null argument is stored as 1, the same default the getter applies.
     */
    public void setInstanceId(Integer instanceId) {
        if (null == instanceId) {
            instanceId = 1;
        }
        this.instanceId = instanceId;
    }

    public List<ArtworkElementLocation> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<ArtworkElementLocation> locationList) {
        this.locationList = locationList;
    }

    @Override
    public String getSearchSource() {
        if (null == searchSource) {
            return "";
        }
        return searchSource;
    }

    @Override
    public void setSearchSource(String searchSource) {
        this.searchSource = searchSource;
    }

    /**
     * Wraps the locations under a key made from the instance id. Example: instance 1 with two
     * locations gives an object whose only key is "1" mapping to a two-item array. Returns null
     * when there are no locations.
     */
    @Override
    public String getLocationListAsJSON() throws JSONException {
        if (locationList != null && !locationList.isEmpty()) {
            JSONObject json = new JSONObject();
            JSONArray jarray = new JSONArray(locationList);
            json.put(getInstanceId().toString(), jarray);
            return json.toString();
        }
        return null;
    }

    /**
     * The element code matches case-insensitively, while the instance id must be equal; the first
     * match wins and null means no row matched.
     */
    public TableTextContent getTextContentForElemCode(String elementCode, Integer instanceId) {
        TableTextContent textContent = null;
        for (TableTextContent txtCont : getTextContents()) {
            if (txtCont.getElementType().equalsIgnoreCase(elementCode) && txtCont.getInstanceId().equals(instanceId)) {
                textContent = txtCont;
                break;
            }
        }
        return textContent;
    }

    /**
     * Returns null when no row matches the code and instance or when that row has no element for
     * the language; otherwise it is the element's text data as a string.
     */
    public String getTableElementValue(String langCode, String elementCode, Integer instanceId) {
        String tableValue = null;
        TableTextContent tableTextContent = getTextContentForElemCode(elementCode, instanceId);
        if (tableTextContent != null) {
            TextContentElement tableElement = tableTextContent.getElementForLanguage(langCode);
            if (tableElement != null) {
                tableValue = tableElement.getTextData().getTextDataString();
            }
        }
        return tableValue;
    }

    /**
     * Compares language codes case-insensitively and keeps row order; the result is a new list.
     */
    public List<TextContentElement> getLanguageElements(String languageCode) {

        List<TextContentElement> textContElemList = new ArrayList<>();
        for (TableTextContent tableTextContent : getTextContents()) {
            for (TextContentElement textContentElement : tableTextContent.getElements()) {
                if (textContentElement.getLanguage().equalsIgnoreCase(languageCode)) {
                    textContElemList.add(textContentElement);
                }
            }
        }
        return textContElemList;
    }

    /**
     * Combines the states of the elements in one language by precedence REJECTED over DRAFT over
     * READY_FOR_APPROVAL over APPROVED, returning at once on REJECTED. Example: APPROVED,
     * READY_FOR_APPROVAL, APPROVED yields READY_FOR_APPROVAL. Returns null when no element has
     * this exact, case-sensitive code or none has one of these four states.
     */
    public ContentState getStatusForLanguageElements(String languageCode) {

        ContentState contentState = null;
        for (TableTextContent tableTextContent : getTextContents()) {
            for (TextContentElement textContentElement : tableTextContent.getElements()) {
                if (textContentElement.getLanguage().equals(languageCode)) {
                    if (textContentElement.getState() == ContentState.REJECTED) {
                        return ContentState.REJECTED;
                    } else if (textContentElement.getState() == ContentState.DRAFT) {
                        contentState = ContentState.DRAFT;
                    } else if (textContentElement.getState() == ContentState.READY_FOR_APPROVAL && contentState != ContentState.DRAFT) {
                        contentState = ContentState.READY_FOR_APPROVAL;
                    } else if (textContentElement.getState() == ContentState.APPROVED && contentState != ContentState.DRAFT
                            && contentState != ContentState.READY_FOR_APPROVAL) {
                        contentState = ContentState.APPROVED;
                    }
                }
            }
        }
        return contentState;
    }

    /**
     * Merges each row's master and translation languages through hash sets, so duplicates
     * disappear and the list order is not defined, unlike getAllTableLangCodes.
     */
    @Override
    public Pair<List<String>, List<String>> getMasterAndTransLangsAdded() {
        if (getTextContents().isEmpty()) {
            return new Pair<>(new ArrayList<>(), new ArrayList<>());
        }
        HashSet<String> masterHashset = new HashSet<>();
        HashSet<String> transHashset = new HashSet<>();
        for (TableTextContent tableTextContent : getTextContents()) {
            Pair<List<String>, List<String>> masterAndTransLang = tableTextContent.getMasterAndTransLangsAdded();
            masterHashset.addAll(masterAndTransLang.getLeft());
            transHashset.addAll(masterAndTransLang.getRight());
        }
        return new Pair<>(new ArrayList<>(masterHashset), new ArrayList<>(transHashset));
    }

    /**
     * Resets every row first and then the table. DRAFT passes setState's approval guard, so this
     * never throws for that reason.
     */
    public void resetTableContentDocumentStatusToDraft(boolean isClearComments) {
        for (TextContent textContent : getTextContents()) {
            textContent.resetTextContentDocumentStatusToDraft(isClearComments);
            textContent.setUpdated(new Date());
        }
        this.setState(ContentState.DRAFT);
        setUpdated(new Date());
    }
    
    /**
     * Only delegates to the rows; neither the table state nor any updated date is touched.
     */
    public void ClearTableContentComments() {
        for (TextContent textContent : getTextContents()) {
            textContent.clearTextContentElementComments();
        }
    }

    /**
     * Has no effect on tables of any other type; for smart-text tables each reset row gets a new
     * updated date, but the table's own date is left alone.
     */
    public void resetSmartName() {
        //remove the whole smart name referencing if content is smart name
        if (type == ContentTextType.SMARTNAME) {
            for (TextContent textContent : getTextContents()) {
                textContent.resetSmartName();
                textContent.setUpdated(new Date());
            }
        }
    }

    /**
     * Get an iterator over all TextContents of this table.
     *
     * @return Iterator<TextContent>
     */
    @Override
    public Iterator<TextContent> iterator() {
        return new Iterator<TextContent>() {
            Iterator<TableTextContent> tableTextIterator = tableTextContents != null ? tableTextContents.iterator() : null;

            @Override
            public boolean hasNext() {
                if (tableTextIterator == null) {
                    return false;
                }

                return tableTextIterator.hasNext();
            }

            @Override
            public TextContent next() {
                return tableTextIterator.next();
            }

            @Override
            public void remove() {
                tableTextIterator.remove();
            }

        };
    }

    /**
     * Reads the fields directly so the dump has no side effects, except that getInstanceId stores
     * 1 when the id is null.
     */
    @Override
    public String toString() {
        StringBuilder textContentSb = new StringBuilder();
        if (null != tableTextContents) {
            for (TextContent elements : tableTextContents) {
                textContentSb.append(elements);
            }
        }
        StringBuilder permissionSb = new StringBuilder();
        if(null != permission) {
             for (TextContentPermission permissions : permission) {
                 permissionSb = permissionSb.append(permissions);
             }
        }
        return "TableTextContent ==> \nStructuredElementType:"
                + structuredElementType + "; DocVersionId: " + docVersionId
                + "; Invariant:" + invariant
                + "; ApprovalType:" + approvalType
                + "; TextType:" + type
                + "; LayoutType:" + layoutType
                + "; State:" + state
                + "; Updated:" + updated
                + "; " + "; Version:" + version 
                + "; instanceId:" + this.getInstanceId()
                + "\nPermission:{" + permissionSb + "}\nElementsArray:{" + textContentSb + "\n}\n\n";
    }

    /**
     * A null flag reads as enabled, while the inherit-related flags below read as disabled when
     * null.
     */
    @Override
    public Boolean isAutoSuggestEnabled() {
        if (null == autoSuggest) {
            return true; // by default enable auto suggest functionality
        }
        return autoSuggest;
    }

    @Override
    public void setAutoSuggest(Boolean autoSuggest) {
        this.autoSuggest = autoSuggest;
    }

    /**
     * Collects references only for SMARTNAME tables, merging each row's set so that a name used in
     * several rows appears once; other types give an empty set.
     */
    @Override
    public Set<SmartName> getSmartReferences() {
        // This set is supposed to contain references of all the Smart Names referenced in tables
        Set<SmartName> allMySmartReferences = new HashSet<>();
        if (getType() == ContentTextType.SMARTNAME) {
            for (TextContent textContent : getTextContents()) {                
                    Set<SmartName> smartReferences = textContent.getSmartReferences();
                    allMySmartReferences.addAll(smartReferences);
            }
        }

        return allMySmartReferences;
    }

    @Override
    public Boolean isAllowInheritContentEnabled() {
        if (null == allowInheritContent) {
            return false; // by default disable allow inherit text functionality
        }
        return allowInheritContent;
    }

    @Override
    public void setAllowInheritContent(Boolean allowInheritContent) {
        this.allowInheritContent = allowInheritContent;
    }

    @Override
    public Boolean isInheritOnlySmartTextEnabled() {
        if (null == inheritOnlySmartText) {
            return false; // by default disable inherit only smart text functionality
        }
        return inheritOnlySmartText;
    }

    @Override
    public void setInheritOnlySmartText(Boolean inheritOnlySmartText) {
        this.inheritOnlySmartText = inheritOnlySmartText;
    }

    /**
     * A null source is reported as the string "None" rather than null.
     */
    @Override
    public String getInheritContentFrom() {
        if (null == inheritContentFrom) {
            return "None";  // by default inherit content from none
        }
        return inheritContentFrom;
    }

    @Override
    public void setInheritContentFrom(String inheritContentFrom) {
        this.inheritContentFrom = inheritContentFrom;
    }

    /**
     * Lets each row refresh the links between its elements and their parent content, for example
     * after rows were replaced or unmarshalled.
     */
    @Override
    public void updateParentContentForElements() {
        for (TextContent textContent : getTextContents()) {
            textContent.updateParentContentForElements();
        }
    }

    @Override
    public TableContent clone() throws CloneNotSupportedException {
        // The shallow copy is followed by deep copies of the mutable parts. Text contents are
        // cloned with the new table as their parent. The languages are copied into a new
        // TableLanguages instance, so the clone has its own language set.
        TableContent tableContent = (TableContent) super.clone();
        // Fields left out of the copies below, such as the permission and language-set objects,
        // stay shared with the original because super.clone copies references only.
        if (preview != null) {
            tableContent.setPreview(preview.clone());
        }
        if (layout != null) {
            tableContent.setLayout(layout.clone());
        }
        if (permission != null) {
            List<TextContentPermission> clonePermission = new ArrayList<>();
            for (TextContentPermission perm : permission) {
                clonePermission.add(perm.clone());
            }
            tableContent.setPermission(clonePermission);
        }
        if (tableTextContents != null) {
            List<TableTextContent> cloneTableTextContents = new ArrayList<>();
            for (TableTextContent tableTextContent : tableTextContents) {
                cloneTableTextContents.add(tableTextContent.clone(tableContent));
            }
            // Assigned directly so that the cloned rows, already parented to the new table,
            // replace the shared list without touching the original's list.
            tableContent.tableTextContents = cloneTableTextContents;
        }
        if (locationList != null) {
            List<ArtworkElementLocation> cloneLocationList = new ArrayList<>();
            for (ArtworkElementLocation location : locationList) {
                cloneLocationList.add(location.clone());
            }
            tableContent.setLocationList(cloneLocationList);
        }
        // getLanguagesInfo on the source creates an empty TableLanguages there when it had none,
        // so cloning can change the original in that one respect.
        tableContent.setLanguagesInfo(getLanguagesInfo().clone());
        return tableContent;
    }
    
    @Override
    public Boolean isAllowSingleSmartTextEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAllowSingleSmartText(Boolean allowSingleSmartText) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateAllowSingleSmartText(Boolean newsingleSmartText) {
        throw new UnsupportedOperationException();
    }

    /**
     * Ignores null and no-change requests; the flag is stored before any processing. Only turning
     * it on walks the elements, and each row gets its own processedElements list, shared by all
     * elements of that row so updateInheritedContent can see which it has already handled. Turning
     * it off changes nothing but the flag.
     */
    @Override
    public void updateInheritOnlySmartText(Boolean newInheritOnlySmartText, Pattern smartInheritWhiteListPattern) {
        if (isInheritOnlySmartTextEnabled() == newInheritOnlySmartText) {
            return;
        }
        
        if (null == newInheritOnlySmartText) {
            return;
        }

        this.setInheritOnlySmartText(newInheritOnlySmartText);
        
        if (newInheritOnlySmartText) {
            for (TextContent textContent : getTextContents()) {
                List<TextContentElement> processedElements = new ArrayList<>();
                for (TextContentElement element : textContent.getElements()) {
                    textContent.updateInheritedContent(processedElements, element, smartInheritWhiteListPattern);
                }
            }
        }          
    }
}
