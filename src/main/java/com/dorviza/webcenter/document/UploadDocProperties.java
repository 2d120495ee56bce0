/*
 * Carries the names and temporary file path of a document being uploaded, checks that the required
 * values are present, and moves the uploaded file to its final place. The names come from the
 * constructor, while the file spec and target doc type ID are set afterwards. The file spec must
 * be set before validate can pass for most doc types and before moveFileToDestination runs.
 */
package com.dorviza.webcenter.document;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.InvalidDocumentUploadParameterException;
import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.File;
import java.io.Serializable;

public class UploadDocProperties implements Serializable
{
  private static final long serialVersionUID = 7526472295622776154L;
  
  private String  _docName = null;
  private String  _orgDocName = null;
  private String  _documentFileSpec = null;
  private String   _targetDocTypeId = null;

  public UploadDocProperties(String docName, String orgDocName)
  {
    _docName = docName;
    // An original name that StringUtils.checkForValue rejects is replaced by the document name, so
    // both names end up the same.
    if (!StringUtils.checkForValue(orgDocName))
    {
      _orgDocName = _docName;
    }
    else
    {
      _orgDocName = orgDocName;
    }
  }
  
  public void validate(String docTypeID) throws InvalidDocumentUploadParameterException
  {
    // The document name is always required. For every doc type ID except one specific value, the
    // original name and file spec are required as well, so a null docTypeID demands all three.
    if (!StringUtils.checkForValue(_docName) ||
        (!"00001_0000000021".equals(docTypeID) && (!StringUtils.checkForValue(_orgDocName) || !StringUtils.checkForValue(_documentFileSpec))))
    {
      throw new InvalidDocumentUploadParameterException("The necessary properties are not filled out");
    }
  }
  
  public void validateDocFileSpec() throws InvalidDocumentUploadParameterException
  {
    if (!StringUtils.checkForValue(_documentFileSpec))
    {
      throw new InvalidDocumentUploadParameterException("The necessary properties are not filled out");
    }
  }

  public String getDocName()
  {
    return _docName;
  }
  
  public String getOriginalDocName()
  {
    return _orgDocName;
  }
  
  public String getDocFileSpec()
  {
    return _documentFileSpec;
  }
  
  public void setDocFileSpec(String fileSpec)
  {
    _documentFileSpec = fileSpec;
  }
  
  public String getTargetDocTypeId()
  {
    return _targetDocTypeId;
  }
  
  public void setTargetDocTypeId(String _targetDocTypeId)
  {
    this._targetDocTypeId = _targetDocTypeId;
  }

  /**
   * A missing source file or a failed rename throws.
   */
  public void moveFileToDestination(File finalFile) throws InvalidFilterParameter
  {
    File tempDataFile = new File(_documentFileSpec);
    // File.renameTo reports failure by returning false instead of throwing, so its result must be
    // checked; a null file spec makes the File constructor throw NullPointerException.
    if (tempDataFile.exists())
    {
      if (!tempDataFile.renameTo(finalFile))
      {
        throw new InvalidFilterParameter("The file " + this._documentFileSpec + " could not be moved to " + finalFile);
      }
    }
    else
    {
      throw new InvalidFilterParameter("The file " + this._documentFileSpec + " does not exist");
    } 
  }
}
