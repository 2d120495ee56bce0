package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

/**
 * <p>
 * Describes the request based on which content state data may be retrieved from the back-end.
 * </p>
 * <p>
 * It is used in order to request/identify the required content text, previews and other metadata, such as permissions, smart reference resolution,
 * etc.
 * </p>
 * 
 */
public class ContentRequest implements Serializable {
  private static final long serialVersionUID = 834477931505161556L;

  /**
   * Fields without an explicit value default to null or false; the boolean flags that start as
   * true below must be turned off one by one.
   */
  private String docVersionId = null; // target document info
  private String targetProjectId = null; // target document project
  private String targetFolderId = null;
  private String templateProjectId = null; // template used, in case of new
                                           // content
  private boolean fromProjectCreation = false; // new document created within a
                                               // project
  private boolean willBeNew = false;
  /**
   * Separate from willBeNew; the two flags are set and read on their own and neither changes the
   * other.
   */
  private boolean isNewDocOperation = false;
  private boolean retainStatus = false;
  /**
   * Reached through needUserPermissions and setNeedUserPermissions, whose names differ from the
   * field name.
   */
  private boolean needEffectiveElementPermissions = true; // calc element
                                                          // permissions for
                                                          // effective
                                                          // user/group?
  private boolean needUserPermissionsForAllLangs = false;
  private boolean loadLatest = false; // load latest content, folder info
  private boolean needProjectLanguages = true; // include in content storage
                                               // project languages?
  private boolean shouldIncludeSmartReferencedContent = true; // include
                                                              // referenced
                                                              // content in
                                                              // main response?
  private boolean shouldIncludeExpiryInfo = true; // include published content
                                                  // expiry?
  private boolean shouldCheckResolvedText = true; // check resolved text against
                                                  // storage?
  private String updateTextTypeAs = null;

  private String requestIdentifier = null;

  private boolean ignoreSmartRef = false;

  /**
   * Request for server-side use only: no user permissions, referenced content, resolved-text check
   * or expiry info. The remaining flags keep their defaults.
   */
  public static ContentRequest onlyForBackend(String docVersionId) {
    ContentRequest contentRequest = new ContentRequest(docVersionId);
    contentRequest.setNeedUserPermissions(false);
    contentRequest.setShouldIncludeReferencedContent(false);
    contentRequest.setShouldCheckResolvedText(false);
    contentRequest.setShouldIncludeExpiryInfo(false);
    return contentRequest;
  }

  /**
   * <p>
   * Constructor
   * 
   * @param docVersionId
   *          the target document version
   */
  public ContentRequest(String docVersionId) {
    this.docVersionId = docVersionId;
  }

  /**
   * Every other field keeps its default, as with the single-argument constructor.
   */
  public ContentRequest(String docVersionId, String targetProjectId) {
    this.docVersionId = docVersionId;
    this.targetProjectId = targetProjectId;
  }

  /**
   * Gets the target document version
   * 
   * @return the target document version
   */
  public String getDocVersionId() {
    return docVersionId;
  }

  public void setDocVersionId(String docVersionId) {
    this.docVersionId = docVersionId;
  }

  public String getTargetProjectId() {
    return targetProjectId;
  }

  public void setTargetProjectId(String targetProjectId) {
    this.targetProjectId = targetProjectId;
  }

  public String getTargetFolderId() {
    return targetFolderId;
  }

  public void setTargetFolderId(String targetFolderId) {
    this.targetFolderId = targetFolderId;
  }

  public boolean isFromProjectCreation() {
    return fromProjectCreation;
  }

  public void setFromProjectCreation(boolean fromProjectCreation) {
    this.fromProjectCreation = fromProjectCreation;
  }

  public String getTemplateProjectId() {
    return templateProjectId;
  }

  public void setTemplateProjectId(String templateProjectId) {
    this.templateProjectId = templateProjectId;
  }

  /**
   * Checks if the document content associated with this request is going to be new (i.e., not yet saved)
   * 
   * @return <code>true</code> if the content is marked as new, <code>false</code> otherwise.
   */
  public boolean isForNewContent() {
    // Backed by the willBeNew field; isNewDocOperation is a different flag.
    return willBeNew;
  }

  /**
   * Marks this document request as being for new content/document, i.e., content that is yet to be saved.
   * 
   * @param willBeNew
   *          if <code>true</code>, it indicates that new document operations must be performed.
   */
  public void setForNewContent(boolean willBeNew) {
    this.willBeNew = willBeNew;
  }

  /**
   * Indicates if the document is marked for new Document operation (i.e., not yet saved)
   * 
   * @return <code>true</code> if the document is marked for new document operation, <code>false</code> otherwise.
   */
  public boolean isNewDocOperation() {
    return isNewDocOperation;
  }

  public void setNewDocOperation(boolean isNewDocOperation) {
    this.isNewDocOperation = isNewDocOperation;
  }

  public boolean shouldRetainStatus() {
    return retainStatus;
  }

  public void setShouldRetainStatus(boolean retainStatus) {
    this.retainStatus = retainStatus;
  }

  public boolean needUserPermissions() {
    return needEffectiveElementPermissions;
  }

  public void setNeedUserPermissions(boolean needUserPermissions) {
    this.needEffectiveElementPermissions = needUserPermissions;
  }

  public boolean needProjectLanguages() {
    return needProjectLanguages;
  }

  public void setNeedProjectLanguages(boolean needProjectLanguages) {
    this.needProjectLanguages = needProjectLanguages;
  }

  public boolean isLoadLatest() {
    return loadLatest;
  }

  public void setLoadLatest(boolean loadLatest) {
    this.loadLatest = loadLatest;
  }

  /**
   * Enables/disables requesting of referenced content
   * <p>
   * When enabled, the response will also include referenced content text resources (smartlinks, transclusions), in addition to
   * the one requested in <code>docVersionId</code>.
   * 
   * @param shouldIncludeSmartReferencedContent
   *          <code>true</code> enables the request of related content (i.e., other storages referenced by the one requested), <code>false</code>
   *          otherwise.
   */
  public void setShouldIncludeReferencedContent(boolean shouldIncludeSmartReferencedContent) {
    this.shouldIncludeSmartReferencedContent = shouldIncludeSmartReferencedContent;
  }

  /**
   * Indicates if a request for related content is requested
   * 
   * @return <code>true</code> if the response must also include related content, <code>false</code> otherwise.
   */
  public boolean shouldIncludeReferencedContent() {
    return shouldIncludeSmartReferencedContent;
  }

  public boolean shouldIncludeExpiryInfo() {
    return shouldIncludeExpiryInfo;
  }

  public void setShouldIncludeExpiryInfo(boolean shouldIncludeExpiryInfo) {
    this.shouldIncludeExpiryInfo = shouldIncludeExpiryInfo;
  }

  public void setShouldCheckResolvedText(boolean shouldCheckResolvedText) {
    this.shouldCheckResolvedText = shouldCheckResolvedText;
  }

  /**
   * Indicates whether a (re-)checking of the content with its resolved text counterpart must be performed.
   * 
   * @return <code>true</code> if the resolved text counterpart must be checked, <code>false</code> otherwise.
   */
  public boolean shouldCheckResolvedText() {
    return shouldCheckResolvedText;
  }

  /**
   * Gets the text flavor according to which the content storage texts must be updated.
   * 
   * @return the text flavor, or <code>null</code> if none is set.
   */
  public ContentTextType updateTextTypeAs() {
    // An unknown string yields whatever ContentTextType.getEnumFor returns for it; null is
    // returned only when no value was set.
    return updateTextTypeAs != null ? ContentTextType.getEnumFor(updateTextTypeAs) : null;
  }

  public void setNeedUserPermissionsForAllLangs(boolean needUserPermissionsForAllLangs) {
    this.needUserPermissionsForAllLangs = needUserPermissionsForAllLangs;
  }

  public boolean needUserPermissionsForAllLangs() {
    return needUserPermissionsForAllLangs;
  }

  public String getRequestIdentifier() {
    return requestIdentifier;
  }

  public void setRequestIdentifier(String requestIdentifier) {
    this.requestIdentifier = requestIdentifier;
  }

  /**
   * Stored independently of shouldIncludeSmartReferencedContent; this class does not tie the two
   * flags together.
   */
  public void setIgnoreSmartRef(boolean ignoreSmartRef) {
    this.ignoreSmartRef = ignoreSmartRef;
  }

  public boolean getIgnoreSmartRef() {
    return ignoreSmartRef;
  }
}
