/*
 * Flattens a SingleTextContent or TableContent into one serializable bean. The static from picks a
 * constructor by runtime type. Each constructor builds contentId, calls setContentVariables for
 * the fields every Content shares, then copies its own subtype's language, permission and layout
 * data. Fields a subtype does not supply stay null: table instances leave element, maxChars and
 * isSingleSmartTextAllowed unset, and single-text instances leave preview, layout, layoutType,
 * languages and tableTextContents unset. After construction the object is a mutable holder, and
 * objType names the branch that built it.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.security.ElectronicSignatureSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements Serializable, so every non-null field value must also be serializable when an
 * instance is written, or ObjectOutputStream throws NotSerializableException.
 */
public class ContentStorage implements Serializable {

  /**
   * Fixed stream id; changing it makes previously serialized instances fail to read back with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  private String contentId; // elementType + "_" + instanceId
  /**
   * Set by setContentVariables from Content.isInvariant(). The separate invariant field further
   * down is set by neither constructor and is read through invariant().
   */
  private Boolean isInvariant;
  private ElectronicSignatureSettings approvalSignatureSettings;
  private List<TextContentLanguage> projectTranslationLanguages;
  private List<TextContentElement> element;
  private String version;
  private Date updatedOn;
  private String docName;
  private String docId;
  private String docVersionId;
  private String docVersionNumber;
  private boolean isLatestDocVersion;
  private String projectName;
  private String projectId;
  private List<TextContentLanguage> projectMasterLanguages;
  private List<TextContentLanguage> nonProjectMasterLanguages;
  private ContentState state;
  private String elementType;
  private String responsible;
  private String permissionConfig;
  private ContentApprovalType approvalType;
  private ContentTextType textType;
  private String searchSource;
  private Boolean isAutoSuggestEnabled;
  private Boolean isSingleSmartTextAllowed;
  /**
   * Filled from isAllowInheritContentEnabled() by setContentVariables; allowInheritContent is a
   * separate field that only its own setter assigns.
   */
  private Boolean isInheritContentAllowed;
  private Boolean inheritOnlySmartText;
  private String inheritContentFrom;
  private ArrayList<ContentReferenceInfo> referenceInfoList;
  private UserWCRPermissions userWCRPermissions;
  private Map<String, Integer> docRefsExpiryMap;
  private Integer instanceId;
  private String maxChars;
  private List<TextContentLanguage> nonProjectTranslationLanguages;
  /**
   * Both constructors fill this map from getUserLanguagePermissions(); userLanguagePermissions is
   * a different field that only setUserLanguagePermissions assigns.
   */
  private Map<String, UserLanguagePermissions> languagePermissions;
  private ElectronicSignatureSettings signature;
  private List<TextContentPermission> permission;
  private String objType;
  private Boolean hasManagePermission;
  private Boolean useGlobalPermission;
  private String structuredElementType;
  private Integer contentSize;
  private Boolean autoSuggest;
  private TablePreview preview;
  private ContentLayoutType layoutType;
  private TableLayout layout;
  private Set<String> languages;
  private List<TableTextContent> tableTextContents;
  private Map<String, UserLanguagePermissions> userLanguagePermissions;
  private UserContentManagerPermissions userContentManagerPermissions;
  private com.dorviza.webcenter.textcontent.ContentTextType type;
  private Boolean allowInheritContent;
  private Boolean invariant;

  /**
   * Dispatches on runtime type and tests SingleTextContent first, so the table branch is reached
   * only for objects that are not SingleTextContent.
   */
  public static ContentStorage from(Content content) {
    if (content instanceof SingleTextContent) {
      return new ContentStorage((SingleTextContent) content);
    } else if (content instanceof TableContent) {
      return new ContentStorage((TableContent) content);
    }

    // Any other Content subtype lands here, and so does null, since null instanceof anything is
    // false.
    throw new IllegalStateException("Unexpected situation. Unknown Content type.");
  }

  /**
   * Copies the fields common to both content kinds from the Content base type. Both constructors
   * call it after contentId and the signature settings are set, and the single-text constructor
   * relies on it having set segment before setObjType runs. Because it is public, calling it again
   * later overwrites these fields with another content's values and leaves the subtype fields as
   * they are.
   */
  public void setContentVariables(Content content) {
    setIsInvariant(content.isInvariant());
    setUseGlobalPermission(content.isUseGlobalPermission());
    this.version = content.getVersionCompatible();
    this.updatedOn = content.getUpdated();
    this.docName = content.getDocName();
    this.docId = content.getDocId();
    this.docVersionId = content.getDocVersionId();
    this.docVersionNumber = content.getDocVersionNumber();
    this.isLatestDocVersion = content.isLatestDocVersion();
    this.projectName = content.getProjectName();
    this.projectId = content.getProjectId();
    this.state = content.getState();
    this.elementType = content.getElementType();
    this.responsible = content.getResponsible();
    this.permissionConfig = content.getPermissionConfig();
    this.approvalType = content.getApprovalType();
    this.textType = content.getType();
    this.searchSource = content.getSearchSource();
    // isSegment() returns a Boolean here; unboxing a null straight into the primitive field would
    // throw NullPointerException, so null is mapped to false.
    this.segment = (content.isSegment() == null) ? false : content.isSegment();
    this.docRefsExpiryMap = content.getDocRefsExpiryMap();
    this.permission = content.getPermission();
    this.instanceId = content.getInstanceId();
    this.isAutoSuggestEnabled = content.isAutoSuggestEnabled();
    this.isInheritContentAllowed = content.isAllowInheritContentEnabled();
    this.inheritOnlySmartText = content.isInheritOnlySmartTextEnabled();
    this.inheritContentFrom = content.getInheritContentFrom();
    this.referenceInfoList = content.getSmartReferenceInfoList();
    // Only getLeft() of the canManage() result is kept.
    this.hasManagePermission = content.canManage().getLeft();
  }

  /**
   * Builds storage for single-text content in this order: identity and signature settings, then
   * the shared fields, then language lists, permissions and maxChars, and finally objType, which
   * depends on segment.
   */
  public ContentStorage(SingleTextContent content) {
    // For elementType "header" and instanceId 42 this gives "header_42"; a null instanceId
    // concatenates as "header_null".
    this.setContentId(content.getElementType() + "_" + content.getInstanceId());
    this.setApprovalSignatureSettings(content.getApprovalSignatureSettings());
    this.setElement(content.getElements());

    // Must run before setObjType below, which reads the segment flag this call sets; otherwise
    // segment would still hold its default false.
    this.setContentVariables(content);

    // When the content has no project language cache, both project language lists stay null rather
    // than empty.
    if (content.getProjectLanguageCache() != null) {
      this.projectMasterLanguages = content.getProjectLanguageCache().getMasterLanguages();
      this.projectTranslationLanguages = content.getProjectLanguageCache().getTranslationLanguages();
    }

    // Unlike the table constructor, these lists are stored as returned, without removing
    // duplicates.
    if (content.getNonProjectLanguages() != null) {
      this.nonProjectMasterLanguages = content.getNonProjectLanguages().getMasterLanguages();
      this.nonProjectTranslationLanguages = content.getNonProjectLanguages().getTranslationLanguages();
    }

    this.userWCRPermissions = content.getUserWCRPermissions();
    this.isSingleSmartTextAllowed = content.isAllowSingleSmartTextEnabled();
    this.languagePermissions = content.getUserLanguagePermissions();
    this.maxChars = content.getMaxChars();
    // Yields SegmentTextContent or SingleTextContent from the segment flag set above.
    this.setObjType();
  }

  /**
   * Builds storage for table content. It shares contentId, signature settings and
   * setContentVariables with the single-text path, but it reads project languages through
   * getProjectLanguages, dedupes the non-project lists and copies the table preview, layout,
   * languages and text contents.
   */
  public ContentStorage(TableContent tableContent) {
    this.setContentId(tableContent.getElementType() + "_" + tableContent.getInstanceId());
    this.setApprovalSignatureSettings(tableContent.getApprovalSignatureSettings());

    this.setContentVariables(tableContent);

    if (tableContent.getProjectLanguages() != null) {
      this.projectMasterLanguages = tableContent.getProjectLanguages().getMasterLanguages();
      this.projectTranslationLanguages = tableContent.getProjectLanguages().getTranslationLanguages();
    }

    if (tableContent.getNonProjectLanguages() != null) {
      // Each non-project list is checked on its own, so a null master list leaves its field null
      // while the translation list is still copied.
      if (tableContent.getNonProjectLanguages().getMasterLanguages() != null) {
        // Passing through a HashSet drops entries that are equal by TextContentLanguage.equals and
        // hashCode. For [en, de, en] the stored list holds two entries, in the set's iteration
        // order rather than the input order.
        Set<TextContentLanguage> masterLangSet = new HashSet<TextContentLanguage>(
            tableContent.getNonProjectLanguages().getMasterLanguages());
        this.nonProjectMasterLanguages = new ArrayList<TextContentLanguage>(masterLangSet);
      }

      if (tableContent.getNonProjectLanguages().getTranslationLanguages() != null) {
        Set<TextContentLanguage> translationLangSet = new HashSet<TextContentLanguage>(
            tableContent.getNonProjectLanguages().getTranslationLanguages());
        this.nonProjectTranslationLanguages = new ArrayList<TextContentLanguage>(translationLangSet);
      }
    }

    this.userWCRPermissions = tableContent.getUserWCRPermissions();
    this.languagePermissions = tableContent.getUserLanguagePermissions();
    // Fixed for tables; setObjType is not called here, so segment has no effect on objType.
    this.objType = "TableContent";
    this.preview = tableContent.getPreview();
    // Repeats elementType, which setContentVariables already set from the same getter.
    this.structuredElementType = tableContent.getElementType();
    this.layout = tableContent.getLayout();
    this.layoutType = tableContent.getLayoutType();
    // Chains through getLanguagesInfo() without a null check, so table content must carry a
    // languages info object or construction throws NullPointerException.
    this.languages = tableContent.getLanguagesInfo().getLanguages();
    this.tableTextContents = tableContent.getTextContents();
    this.userContentManagerPermissions = tableContent.getUserContentManagerPermissions();
  }

  public String getContentId() {
    return contentId;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public Date getUpdatedOn() {
    return updatedOn;
  }

  public void setUpdatedOn(Date updatedOn) {
    this.updatedOn = updatedOn;
  }

  public String getDocName() {
    return docName;
  }

  public void setDocName(String docName) {
    this.docName = docName;
  }

  public String getDocId() {
    return docId;
  }

  public void setDocId(String docId) {
    this.docId = docId;
  }

  public String getDocVersionId() {
    return docVersionId;
  }

  public void setDocVersionId(String docVersionId) {
    this.docVersionId = docVersionId;
  }

  public String getDocVersionNumber() {
    return docVersionNumber;
  }

  public void setDocVersionNumber(String docVersionNumber) {
    this.docVersionNumber = docVersionNumber;
  }

  public boolean isLatestDocVersion() {
    return isLatestDocVersion;
  }

  public void setLatestDocVersion(boolean isLatestDocVersion) {
    this.isLatestDocVersion = isLatestDocVersion;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public List<TextContentLanguage> getProjectMasterLanguages() {
    return projectMasterLanguages;
  }

  public void setProjectMasterLanguages(List<TextContentLanguage> projectMasterLanguages) {
    this.projectMasterLanguages = projectMasterLanguages;
  }

  public List<TextContentLanguage> getNonProjectMasterLanguages() {
    return nonProjectMasterLanguages;
  }

  public void setNonProjectMasterLanguages(List<TextContentLanguage> nonProjectMasterLanguages) {
    this.nonProjectMasterLanguages = nonProjectMasterLanguages;
  }

  public ContentState getState() {
    return state;
  }

  public void setState(ContentState state) {
    this.state = state;
  }

  public String getElementType() {
    return elementType;
  }

  public void setElementType(String elementType) {
    this.elementType = elementType;
  }

  public ContentApprovalType getApprovalType() {
    return approvalType;
  }

  public void setApprovalType(ContentApprovalType approvalType) {
    this.approvalType = approvalType;
  }

  public ContentTextType getTextType() {
    return textType;
  }

  public void setTextType(ContentTextType textType) {
    this.textType = textType;
  }

  public String getSearchSource() {
    return searchSource;
  }

  public void setSearchSource(String searchSource) {
    this.searchSource = searchSource;
  }

  public Boolean getIsAutoSuggestEnabled() {
    return isAutoSuggestEnabled;
  }

  public void setIsAutoSuggestEnabled(Boolean isAutoSuggestEnabled) {
    this.isAutoSuggestEnabled = isAutoSuggestEnabled;
  }

  public Boolean getIsSingleSmartTextAllowed() {
    return isSingleSmartTextAllowed;
  }

  public void setIsSingleSmartTextAllowed(Boolean isSingleSmartTextAllowed) {
    this.isSingleSmartTextAllowed = isSingleSmartTextAllowed;
  }

  public Boolean getIsInheritContentAllowed() {
    return isInheritContentAllowed;
  }

  public void setIsInheritContentAllowed(Boolean isInheritContentAllowed) {
    this.isInheritContentAllowed = isInheritContentAllowed;
  }

  public Boolean getInheritOnlySmartText() {
    return inheritOnlySmartText;
  }

  public void setInheritOnlySmartText(Boolean inheritOnlySmartText) {
    this.inheritOnlySmartText = inheritOnlySmartText;
  }

  public String getInheritContentFrom() {
    return inheritContentFrom;
  }

  public void setInheritContentFrom(String inheritContentFrom) {
    this.inheritContentFrom = inheritContentFrom;
  }

  public ArrayList<ContentReferenceInfo> getReferenceInfoList() {
    return referenceInfoList;
  }

  public void setReferenceInfoList(ArrayList<ContentReferenceInfo> referenceInfoList) {
    this.referenceInfoList = referenceInfoList;
  }

  public Map<String, Integer> getDocRefsExpiryMap() {
    return docRefsExpiryMap;
  }

  public void setDocRefsExpiryMap(Map<String, Integer> docRefsExpiryMap) {
    this.docRefsExpiryMap = docRefsExpiryMap;
  }

  public Integer getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(Integer instanceId) {
    this.instanceId = instanceId;
  }

  public String getMaxChars() {
    return maxChars;
  }

  public void setMaxChars(String maxChars) {
    this.maxChars = maxChars;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public Boolean isInvariant() {
    return isInvariant;
  }

  public void setIsInvariant(Boolean isInvariant) {
    this.isInvariant = isInvariant;
  }

  public Boolean isUseGlobalPermission() {
    return useGlobalPermission;
  }

  public void setUseGlobalPermission(Boolean useGlobalPermission) {
    this.useGlobalPermission = useGlobalPermission;
  }

  public List<TextContentLanguage> getProjectTranslationLanguages() {
    return projectTranslationLanguages;
  }

  public void setProjectTranslationLanguages(List<TextContentLanguage> projectTranslationLanguages) {
    this.projectTranslationLanguages = projectTranslationLanguages;
  }

  
  public ElectronicSignatureSettings getApprovalSignatureSettings() {
    return approvalSignatureSettings;
  }

  public void setApprovalSignatureSettings(ElectronicSignatureSettings approvalSignatureSettings) {
    this.approvalSignatureSettings = approvalSignatureSettings;
  }
  
  public List<TextContentElement> getElement() {
    return element;
  }

  public void setElement(List<TextContentElement> element) {
    this.element = element;
  }

  public List<TextContentLanguage> getNonProjectTranslationLanguages() {
    return nonProjectTranslationLanguages;
  }

  public void setNonProjectTranslationLanguages(List<TextContentLanguage> nonProjectTranslationLanguages) {
    this.nonProjectTranslationLanguages = nonProjectTranslationLanguages;
  }

  public Map<String, UserLanguagePermissions> getLanguagePermissions() {
    return languagePermissions;
  }

  public void setLanguagePermissions(Map<String, UserLanguagePermissions> languagePermissions) {
    this.languagePermissions = languagePermissions;
  }

  public ElectronicSignatureSettings getSignature() {
    return signature;
  }

  public void setSignature(ElectronicSignatureSettings signature) {
    this.signature = signature;
  }

  public UserWCRPermissions getUserWCRPermissions() {
    return userWCRPermissions;
  }

  public void setUserWCRPermissions(UserWCRPermissions userWCRPermissions) {
    this.userWCRPermissions = userWCRPermissions;
  }

  public String getObjType() {
    return objType;
  }

  /**
   * Takes no argument and derives objType from segment, so it gives the right name only after
   * segment has been set, either by setContentVariables or by setSegment.
   */
  public void setObjType() {
    if (segment == true) {
      this.objType = "SegmentTextContent";
    } else {
      this.objType = "SingleTextContent";
    }
  }

  public List<TextContentPermission> getPermission() {
    return permission;
  }

  public void setPermission(List<TextContentPermission> permission) {
    this.permission = permission;
  }

  public boolean isSegment() {
    return segment;
  }

  public void setSegment(boolean segment) {
    this.segment = segment;
  }

  /**
   * Primitive, so it reads false until setContentVariables or setSegment assigns it.
   */
  private boolean segment;

  public Boolean getHasManagePermission() {
    return hasManagePermission;
  }

  public void setHasManagePermission(Boolean hasManagePermission) {
    this.hasManagePermission = hasManagePermission;
  }

  /**
   * Scans element in list order and returns the text of the first element whose language matches
   * langCode ignoring case, so "EN" finds an "en" element. It returns null when nothing matches or
   * when langCode is null. Requires element to be non-null and each scanned element to have a
   * non-null language.
   */
  public String getTextValueForLanguage(final String langCode) {
    String textValue = null;
    for (final TextContentElement elem : this.element) {
      if (elem.getLanguage().equalsIgnoreCase(langCode)) {
        textValue = elem.getTextData().getTextDataString();
        break;
      }
    }
    return textValue;
  }

  public String getStructuredElementType() {
    return structuredElementType;
  }

  public void setStructuredElementType(String structuredElementType) {
    this.structuredElementType = structuredElementType;
  }

  public Integer getContentSize() {
    return contentSize;
  }

  public void setContentSize(Integer contentSize) {
    this.contentSize = contentSize;
  }

  

  public TablePreview getPreview() {
    return preview;
  }

  public void setPreview(TablePreview preview) {
    this.preview = preview;
  }

  public ContentLayoutType getLayoutType() {
    return layoutType;
  }

  /**
   * Switching to DEFAULT also clears layout. A layout set before this call is dropped, while one
   * set afterwards through setLayout is kept.
   */
  public void setLayoutType(ContentLayoutType newLayoutType) {
    layoutType = newLayoutType;
    if (layoutType == ContentLayoutType.DEFAULT) {
      layout = null;
    }
  }

  public TableLayout getLayout() {
    return layout;
  }

  public void setLayout(TableLayout layout) {
    this.layout = layout;
  }

  /**
   * Lazily replaces a null list with an empty one, so callers never get null. The list returned is
   * the stored field itself, so adding to it changes this object.
   */
  public List<TableTextContent> getTextContents() {
    if (tableTextContents == null)
      tableTextContents = new ArrayList<TableTextContent>();
    return tableTextContents;
  }

  public void setUserLanguagePermissions(Map<String, UserLanguagePermissions> userLanguagePermissions) {
    this.userLanguagePermissions = userLanguagePermissions;
  }

  public Map<String, UserLanguagePermissions> getUserLanguagePermissions() {
    return userLanguagePermissions;
  }

  public void setUserContentManagerPermissions(UserContentManagerPermissions userContentManagerPermissions) {
    this.userContentManagerPermissions = userContentManagerPermissions;
  }

  public UserContentManagerPermissions getUserContentManagerPermissions() {
    return userContentManagerPermissions;
  }

  /**
   * Reads the separate invariant field, not isInvariant, which isInvariant() returns.
   */
  public Boolean invariant() {
    return invariant;
  }

  public void setInvariant(Boolean invariant) {
    this.invariant = invariant;
  }
  
  public Boolean getAllowInheritContent() {
    return allowInheritContent;
  }

  public void setAllowInheritContent(Boolean allowInheritContent) {
    this.allowInheritContent = allowInheritContent;
  }
}
