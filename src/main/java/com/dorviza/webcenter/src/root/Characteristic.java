/*
 * Represents a named node with a full path, a level and a readable path, and resets and copies
 * these on top of BaseObject's own state in clear and copy. It has two kinds of comparison.
 * compareTo returns a boolean: after the base comparison it matches name and full path, ignoring
 * case. equals and hashCode use the exact name, full path and level.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class Characteristic extends BaseObject implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final short NODE_LENGTH = 16;
  public static final short MAX_PATH_LENGTH = 256;

  protected String _Name = "";
  protected String _FullPath = "";
  protected short _Level = 0;
  private String _readableFullPath = "";

  public Characteristic() {
    super();
  }

  @Override
  public void clear() {
    super.clear();
    _Name = "";
    _FullPath = "";
    _Level = 0;
    _readableFullPath = "";
  }

  /**
   * Copies through the source's getters after super.copy, so the readable path is copied too,
   * although compareTo and equals ignore it.
   */
  public void copy(Characteristic copyChar) {
    super.copy(copyChar);
    _Name = copyChar.getName();
    _FullPath = copyChar.getFullPath();
    _Level = copyChar.getLevel();
    _readableFullPath = copyChar.getReadableFullPath();
  }

  public boolean compareTo(Characteristic compareChar) {
    boolean retval = false;

    retval = super.compareTo(compareChar);

    if (retval) {
      retval = ((0 == _Name.compareToIgnoreCase(compareChar.getName())) && (0 == _FullPath.compareToIgnoreCase(compareChar.getFullPath())));
    }

    return retval;
  }

  public String getName() {
    return _Name;
  }

  /**
   * Null is ignored, and _Modified is set only when the name actually changes; the check is
   * case-sensitive.
   */
  public void setName(String newName) {
    if (null == newName) {
      return;   
    }

    if (0 != newName.compareTo(_Name)) {
      _Name = newName;
      _Modified = true;
    }
  }

  public String getFullPath() {
    return _FullPath;
  }

  /**
   * Unlike setName, any non-null value sets _Modified, even one equal to the current path.
   */
  public void setFullPath(String fullPath) {
    if (null != fullPath) {
      _FullPath = fullPath;
      _Modified = true;
    }
  }

  public short getLevel() {
    return _Level;
  }

  /**
   * This setter and setReadableFullPath leave _Modified untouched.
   */
  public void setLevel(short level) {
    _Level = level;
  }

  public String getReadableFullPath() {
    return _readableFullPath;
  }

  public void setReadableFullPath(String readableFullPath) {
    this._readableFullPath = readableFullPath;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((_FullPath == null) ? 0 : _FullPath.hashCode());
    result = prime * result + _Level;
    result = prime * result + ((_Name == null) ? 0 : _Name.hashCode());
    return result;
  }

  /**
   * Requires the exact same runtime class, so a subclass instance never equals a plain
   * Characteristic. It compares the same three fields that hashCode hashes, which keeps the two
   * consistent.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Characteristic other = (Characteristic)obj;
    if (_Name == null) {
      if (other._Name != null)
        return false;
    } else {
      if (!_Name.equals(other._Name)) {
        return false;
      }
    }
    if (_FullPath == null) {
      if (other._FullPath != null)
        return false;
    } else {
      if (!_FullPath.equals(other._FullPath)) {
        return false;
      }
    }
    if (_Level != other._Level)
      return false;
    return true;
  }

}
