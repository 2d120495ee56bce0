/*
 * Holds one node of a design characteristic tree: its code, description, full path and level, plus
 * loaded and modified flags. The code, description and path setters ignore null and mark the
 * object modified; level and the two flags are set without touching the modified state.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Design characteristics are organised in a tree-like structure
 */
public class DesignCharacteristic implements Serializable {
	
	public final static short NODE_LENGTH = 4;
	
	protected boolean _Loaded = false;
	protected boolean _Modified = false;
	protected String _Code = "";
	protected String _Description = "";
	protected String _FullPath = "";
	protected short _Level = 0;
	
	public void clear() {
		_Loaded = false;
		_Modified = false;
		_Code = "";
		_Description = "";
		_FullPath = "";
		_Level = 0;
	}
	
	/**
	 * Copies the flags as well, so the target reports the same loaded and modified state as the
	 * source.
	 */
	public void copy(DesignCharacteristic copyObject) {
		_Loaded = copyObject.isLoaded();
		_Modified = copyObject.isModified();
		_Code = copyObject.getCode();
		_Description = copyObject.getDescription();
		_FullPath = copyObject.getFullPath();
		_Level = copyObject.getLevel();
	}
	
	/**
	 * Returns a boolean equality, not an ordering: code and full path match ignoring case, the
	 * description must match exactly, and level and flags are not compared.
	 */
	public boolean compareTo(DesignCharacteristic compareChar) {
		boolean retval = true;
		if (retval) {
			retval = 0 == _Code.compareToIgnoreCase(compareChar.getCode()) && 0 == _Description.compareTo(compareChar.getDescription()) &&
					0 == _FullPath.compareToIgnoreCase(compareChar.getFullPath());
		}
		return retval;
	}
	
	public String getCode() {
		return _Code;
	}
	
	public String getDescription() {
		return _Description;
	}
	
	public String getFullPath() {
		return _FullPath;
	}
	
	public short getLevel() {
		return _Level;
	}
	
	public boolean isLoaded() {
		return _Loaded;
	}
	
	public boolean isModified() {
		return _Modified;
	}
	
	public void setCode(String code) {
		if (null != code) {
			_Code = code;
			_Modified = true;
		}
	}
	
	public void setDescription(String description) {
		if (null != description) {
			_Description = description;
			_Modified = true;
		}
	}
	
	public void setFullPath(String fullPath) {
		if (null != fullPath) {
			_FullPath = fullPath;
			_Modified = true;
		}
	}
	
	public void setLevel(short level) {
		_Level = level;
	}
	
	public void setLoaded(boolean loaded) {
		_Loaded = loaded;
	}

	public void setModified(boolean modified) {
		_Modified = modified;
	}
}
