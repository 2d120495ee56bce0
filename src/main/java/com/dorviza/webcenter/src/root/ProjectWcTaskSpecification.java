package com.dorviza.webcenter.src.root;

import java.util.Vector;

/**
 * Attribute value for a task within a project; the task ID is stored in the inherited owner ID
 * field.
 */
public class ProjectWcTaskSpecification extends BaseAttrValue {

	private static final long serialVersionUID = -2812751027933193819L;
	protected String _projectID = "";
	
	/**
	 * Clears the object
	 */
	@Override
	public void clear() {
		super.clear();
		_projectID = "";
	}
	
	/**
	 * Copies given object into self
	 * @param base the object to copy from
	 */
	@Override
	public void copy(BaseAttrValue base) {
		super.copy(base);
		// The project ID is copied only when the source is also a project task specification;
		// other types keep the current project ID.
		if (base instanceof ProjectWcTaskSpecification) {
			setProjectID(((ProjectWcTaskSpecification)base).getProjectID());
		}
	}
	
	/**
	 * Screen-scrape a ProjectWcTaskSpecification from a BaseAttrValue
	 * @param base the value to copy from
	 * @param projectID the ID of the project we are using to scrape.
	 */
	private void copyFromBaseValue(BaseAttrValue base, String projectID) {
		// Project ID is set before the base copy; since a plain BaseAttrValue source does not
		// overwrite it, the given ID survives.
		this.setProjectID(projectID);
		super.copy(base);
	}
	
	/**
	 * @return the ID of the task associated with the value
	 */
	public String getTaskID() {
		return _OwnerID;
	}

	/**
	 * Sets the task ID
	 */
	public void setTaskID(String newID) {
		// Null is ignored and an equal value leaves the modified flag untouched; only a real
		// change marks the object dirty.
		if (null != newID &&
			0 != newID.compareTo(_OwnerID)) {
			_OwnerID = newID;
			_Modified = true;
		}
	}
	
	/**
	 * @return The ID of the project this is attached to
	 */
	public String getProjectID() {
		return _projectID;
	}
	
	/**
	 * Sets the project ID
	 * @param projectid
	 */
	public void setProjectID(String projectid) {
		if (null != projectid &&
			0 != projectid.compareTo(_projectID)) {
			_projectID = projectid;
			_Modified = true;
		}
	}
	
	/**
	 * Create a view from the receiving object
	 * @param taskTypeSpec
	 * @return the view
	 */
	public ProjectWcTaskSpecificationView getView(WcTaskTypeSpecification taskTypeSpec) {
		return new ProjectWcTaskSpecificationView(this, taskTypeSpec);
	}
	
	/**
	 * Create a view from the receiving object
	 * @return the view
	 */
	public ProjectWcTaskSpecificationView getView(boolean isRequired, int displayOrder) {
		return new ProjectWcTaskSpecificationView(this, isRequired, displayOrder);
	}	
	
	@Override
	public int getAttrValueType() {
		// Fixed type code that identifies this kind of attribute value to its consumers.
		return 2;
	}
	
	/**
	 * Creates a ProjectWcTaskSpecification from an AttrValue
	 * @param attrValue the attribute value to scrape out
	 * @param projectID the ID of the project we are using to scrape
	 * @return the newly scraped object
	 */
	public static ProjectWcTaskSpecification createFromAttrValue(BaseAttrValue attrValue, String projectID) {
		ProjectWcTaskSpecification taskSpecValue = new ProjectWcTaskSpecification();
		taskSpecValue.copyFromBaseValue(attrValue, projectID);
		return taskSpecValue;
	}
	
	public static ProjectWcTaskSpecification lookUpTaskSpec(Vector<ProjectWcTaskSpecification> taskSpecs, String attID) {
        if (taskSpecs == null) {
            return null;
        }
        for (int i = 0; i < taskSpecs.size(); ++i) {
            ProjectWcTaskSpecification spec = taskSpecs.elementAt(i);
            // Linear search returning the first match; a null vector or no match gives null.
            if (spec.equalsAttID(attID)) {
                return spec;
            }
        }
        return null;
    }
}
