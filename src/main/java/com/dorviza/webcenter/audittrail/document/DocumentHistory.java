package com.dorviza.webcenter.audittrail.document;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.ProjectHistory;

import org.json.JSONObject;

/**
 * A container for History results
 * 
 */
public class DocumentHistory extends ProjectHistory {
  private static final long serialVersionUID = 1L;

  private short documentVersion;
  private String documentRevision; // Revision is alpha
  private String projectName;

  public void setDocumentVersion(short version) {
    this.documentVersion = version;
  }

  /**
   * Translates the numeric revision to its letter form
   * 
   * @param revision the numeric revision
   */
  public void setRevision(int revision) {
    // Only the letter form is stored, so the numeric revision cannot be read back.
    this.documentRevision = DocVersion.getRevisionLetter(revision);
  }

  @Override
  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  /**
   * Get the version
   * 
   * @return {@link #documentVersion} a short value
   */
  public short getDocumentVersion() {
    return documentVersion;
  }

  /**
   * The alphabetical revision
   * 
   * @return {@link #documentRevision}
   */
  public String getDocumentRevision() {
    return documentRevision;
  }

  @Override
  public String getProjectName() {
    return projectName;
  }

  @Override
  public void addExtraPropertiesToJSON(JSONObject json) {
    super.addExtraPropertiesToJSON(json);
    // Version is always written, with a value of 0 if it was never set, while revision is omitted
    // when it is empty.
    json.put("version", documentVersion);
    if (StringUtils.checkForValue(documentRevision)) {
      json.put("revision", documentRevision);
    }
    json.put("project_name", projectName);
  }
}
