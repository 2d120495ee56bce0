package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Attribute value that belongs to a project; the project is kept in the base owner ID field.
 */
public class ProjectAttribute extends BaseAttrValue implements java.io.Serializable
{
  private static final long serialVersionUID = 1L;


	public ProjectAttribute cloneProjectAttribute() {
		ProjectAttribute newObject = new ProjectAttribute();
		newObject.copy(this);
		return newObject;
	}
	
	public void copy(BaseAttrValue _base) {
		super.copy(_base);
		// The project ID is copied only from another ProjectAttribute; other attribute values give
		// only the base fields.
		if (_base instanceof ProjectAttribute) {
			setProjectID(((ProjectAttribute) _base).getProjectID());
		}
		
	}

	// The project ID is stored as the owner ID.
	public String getProjectID() {
		return _OwnerID;
	}

	/**
	 * @param _projectID new project ID; null is ignored
	 */
	public void setProjectID(String _projectID) {
		if (null == _projectID )
			return;
		// The modified flag is set only on a real change, so setting the same ID again does not
		// trigger a save.
		if (0 != _projectID.compareTo(_OwnerID)) {
			_OwnerID = _projectID;
			_Modified = true;
		}
	}

	/* (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseAttrValue#getAttrValueType()
	 */
	@Override
	public int getAttrValueType() {
		return 0;
	}

}
