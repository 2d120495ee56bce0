/*
 * Holds a thumbnail as either a blob or a URL, with a flag marking whether it belongs to a
 * project. The setters record changes in the inherited modified flag.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Blob;

public class ThumbnailStorage
  extends BaseObject
  implements Serializable
{
  protected Blob _blobData = null;
  protected boolean _isProject = false;
  protected String _thumbnailUrl = "";


  @Override
  public void clear() {
    super.clear();
    _isProject = false;
    _blobData = null;
    _thumbnailUrl = "";
  }

  public Blob getBlobData() {
    return _blobData;
  }

  /**
   * Null is ignored and leaves the current blob and the modified flag as they were; only clear()
   * resets the blob to null.
   */
  public void setBlobData(Blob data) {
    if (null != data) {
      _blobData = data;
      _Modified = true;
    }
  }

  public boolean isProject() {
    return _isProject;
  }

  /**
   * Marks the object modified even when the value does not change.
   */
  public void setIsProject(boolean project) {
    _isProject = project;
    _Modified = true;
  }

  public String getThumbnailUrl() {
    return _thumbnailUrl;
  }

  public void setThumbnailUrl(String url) {
    if (url != null) {
      _thumbnailUrl = url;
      _Modified = true;
    }
  }
}
