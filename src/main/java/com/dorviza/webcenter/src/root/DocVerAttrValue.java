/*
 * Holds one document attribute value, keeping the document ID in the inherited owner field and
 * adding a document version ID; both setters mark the value modified only when given a non-null ID
 * that differs from the current one.
 */
package com.dorviza.webcenter.src.root;

/**
 * Class implementing Document Attribute values
 */
public class DocVerAttrValue extends BaseAttrValue {
	private static final long serialVersionUID = 1L;

	// Version ID for the document
	protected String _versionID = "";

	@Override
	public void clear() {
		super.clear();
		_versionID = "";
	}

	@Override
	public void copy(BaseAttrValue base) {
		super.copy(base);

		// The version ID is copied only when the source is also a DocVerAttrValue.
		if (base instanceof DocVerAttrValue) {
			setDocumentVersionID(((DocVerAttrValue) base).getDocumentVersionID());
		}
	}

	// Accessor Methods
	public String getDocumentID() {
		return (_OwnerID);
	}

	public void setDocumentID(String newID) {
		// A null ID or one equal to the current ID changes nothing and leaves the modified flag as
		// it was.
		if ((null != newID) && (0 != newID.compareTo(_OwnerID))) {
			_OwnerID = newID;
			_Modified = true;
		}
	}

	public String getDocumentVersionID() {
		return (_versionID);
	}

	public void setDocumentVersionID(String newID) {
		if ((null != newID) && (0 != newID.compareTo(_versionID))) {
			_versionID = newID;
			_Modified = true;
		}
	}

	@Override
	public int getAttrValueType() {
		return (1);
	}
}
