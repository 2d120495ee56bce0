/*
 * Holds a named, described design characteristic whose path list nests further characteristics,
 * forming a tree that ARDDesignCharacteristicXml walks recursively. The name and description start
 * as empty strings.
 */
package com.dorviza.webcenter.doctypes;

import java.io.Serializable;
import java.util.Vector;

public class ARDDesignCharacteristic implements Serializable {
  private static final long serialVersionUID = -4703795174253256562L;
  private String _name = "";
  private String _description = "";
  private Vector<ARDDesignCharacteristic> _pathList = new Vector<ARDDesignCharacteristic>(5, 5);

  public ARDDesignCharacteristic() {

  }

  public String getDescription() {
    return _description;
  }

  public String getName() {
    return _name;
  }

  /**
   * Returns the same vector as getPathList, so any change made through either getter changes this
   * object.
   */
  public Vector<ARDDesignCharacteristic> getPath() {
    return _pathList;
  }

  public void setDescription(String string) {
    _description = string;
  }

  public void setName(String string) {
    _name = string;
  }

  public Vector<ARDDesignCharacteristic> getPathList() {
    return _pathList;
  }

  public void setPathList(Vector<ARDDesignCharacteristic> vector) {
    _pathList = vector;
  }
}
