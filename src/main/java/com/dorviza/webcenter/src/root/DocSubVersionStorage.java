/*
 * Holds one stored sub-version record: its doc version, perspective type, owner and category IDs,
 * a name, comments, file size, created time and an optional blob, plus child lists of attribute
 * values and characteristics. The string setters ignore null and set the inherited _Modified flag
 * only when the new value differs. The blob and list setters set it for any non-null argument, and
 * setFileSize and setCreatedDate never touch it. isModified also reports changes made inside the
 * child lists, so anything saving this object sees edits to the children even when none of its own
 * fields changed.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class DocSubVersionStorage extends BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _perspectiveTypeID = "";
	private Blob _blobData = null;
	private String _docVersionID = "";
	private String _OwnerID = "";
	private double _FileSize = 0.0;
	private String _Name = "";
	private String _Comments = "";
	private Timestamp _CreatedDate = null;
	private String _CategoryID = "";

	/**
	 * Both lists start with capacity 5 and grow by 5. The getters return these same objects, so
	 * callers edit them in place.
	 */
	private List<DocSubVersionAttrValue> _AttributeValueList = new Vector<DocSubVersionAttrValue>(5, 5);
	private Vector<DocSubVersionCharacteristic> _CharacteristicList = new Vector<DocSubVersionCharacteristic>(5, 5);

	@Override
	public void clear() {
		super.clear();
		this._perspectiveTypeID = "";
		this._blobData = null;
		this._docVersionID = "";
		this._OwnerID = "";
		this._FileSize = 0.0;
		this._Name = "";
		this._Comments = "";
		this._CategoryID = "";
		this._CreatedDate = null;
		// The lists are emptied in place rather than replaced, so a list handed in through
		// setAttributeList or setCharacteristicList is emptied for every other holder of that
		// reference too.
		this._AttributeValueList.clear();
		this._CharacteristicList.removeAllElements();
	}

	/**
	 * Returns an equality result, not an ordering. Objects.equals treats two nulls as equal.
	 * Perspective type, file size, blob, created date and both child lists are not compared, so
	 * records differing only in those count as equal.
	 */
	public boolean compareTo(DocSubVersionStorage docVer) {

		boolean retval = false;

		if (super.compareTo(docVer)) {
			retval = Objects.equals(this._docVersionID, docVer._docVersionID)
					&& Objects.equals(this._Name, docVer._Name)
					&& Objects.equals(this._OwnerID, docVer._OwnerID)
					&& Objects.equals(this._Comments, docVer._Comments)
					&& Objects.equals(this._CategoryID, docVer._CategoryID);
					
		}
		
		return retval;

	}

	public Blob getBlobData() {
		return this._blobData;
	}

	/**
	 * A null argument keeps the current blob, so only clear() can reset it. Passing any non-null
	 * blob marks the object modified, even the one already held.
	 */
	public void setBlobData(Blob data) {
		if (null != data) {
			this._blobData = data;
			this._Modified = true;
		}
	}

	public String getPerspectiveTypeID() {
		return this._perspectiveTypeID;
	}

	public void setPerspectiveTypeID(String typeID) {
		// compareTo compares strings exactly, character by character. For example, setting "P1"
		// when the field already holds "P1" leaves _Modified unchanged.
		if (null != typeID && 0 != typeID.compareTo(this._perspectiveTypeID)) {
			this._perspectiveTypeID = typeID;
			this._Modified = true;
		}
	}

	public String getDocVersionID() {
		return this._docVersionID;
	}

	public void setDocVersionID(String docid) {
		if (null != docid && 0 != docid.compareTo(this._docVersionID)) {
			this._docVersionID = docid;
			this._Modified = true;
		}
	}

	public double getFileSize() {
		return this._FileSize;
	}

	public void setFileSize(double fileSize) {
		// Unlike the other setters, this one never marks the object modified.
		this._FileSize = fileSize;
	}

	public String getOwnerID() {
		return this._OwnerID;
	}

	public void setOwnerID(String _ownerid) {
		if (_ownerid != null && 0 != _ownerid.compareTo(this._OwnerID)) {
			this._OwnerID = _ownerid;
			this._Modified = true;
		}
	}

	@Override
	public boolean isModified() {

		// The object's own flag is checked first. Each loop then stops at the first modified child
		// because of the !retval condition, and null entries are skipped.
		boolean retval = this._Modified;

		if (retval == false) {
			for (int i = 0; i < this._AttributeValueList.size() && !retval; i++) {
				if (null != (this._AttributeValueList.get(i)) && (this._AttributeValueList.get(i)).isModified()) {
					retval = true;
				}
			}
		}

		if (retval == false) {
			for (int i = 0; i < this._CharacteristicList.size() && !retval; i++) {
				if (null != (this._CharacteristicList.elementAt(i)) && (this._CharacteristicList.elementAt(i)).isModified()) {
					retval = true;
				}
			}
		}

		return retval;
	}

	public String getComments() {
		return this._Comments;
	}

	public String getName() {
		return this._Name;
	}

	public void setComments(String comments) {
		if (comments != null && 0 != comments.compareTo(this._Comments)) {
			this._Comments = comments;
			this._Modified = true;
		}
	}

	public void setName(String encodedName) {
		if (null == encodedName) {
			return;
		}
		if (0 != encodedName.compareTo(this._Name)) {
			this._Name = encodedName;
			this._Modified = true;
		}

	}

	/**
	 * Gets the created timestamp.
	 */
	public Timestamp getCreatedTimestamp() {
		// Returns the same field as getCreatedDate.
		return this._CreatedDate;
	}

	public String getAttributeCategoryID() {
		return this._CategoryID;
	}

	public void setAttributeCategoryID(String groupID) {
		if (null == groupID) {
			return;
		}
		if (0 != groupID.compareTo(this._CategoryID)) {
			this._CategoryID = groupID;
			this._Modified = true;
		}
	}

	public Timestamp getCreatedDate() {
		return this._CreatedDate;
	}

	/**
	 * Sets the created timestamp.
	 */
	public void setCreatedDate(Timestamp createdDate) {
		this._CreatedDate = createdDate;
	}

	/**
	 * Gets the List of DocSubVersionAttributes associated with this
	 * DocSubVersionStorage.
	 */
	public List<DocSubVersionAttrValue> getAttributeList() {
		return this._AttributeValueList;
	}

	/**
	 * Sets the List of DocSubVersionAttributes associated with this
	 * DocSubVersionStorage.
	 */
	public void setAttributeList(List<DocSubVersionAttrValue> attributeValueList) {
		if (null != attributeValueList) {
			// The reference is stored as given, not copied, and the object is marked modified even
			// when the same list is passed back in.
			this._AttributeValueList = attributeValueList;
			this._Modified = true;
		}
	}

	public Vector<DocSubVersionCharacteristic> getCharacteristicList() {
		return this._CharacteristicList;
	}

	public void setCharacteristicList(Vector<DocSubVersionCharacteristic> charList) {
		if (null != charList) {
			this._CharacteristicList = charList;
			this._Modified = true;
		}
	}

}
