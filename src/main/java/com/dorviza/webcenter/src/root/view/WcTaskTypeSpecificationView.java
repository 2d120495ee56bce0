package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;

import java.io.Serializable;

/**
 * The WcTaskTypeSpecificationView encapsulates the WcTaskTypeSpecification and a single attribute that is associated with
 * the WcTaskTypeSpecification.
 */
public class WcTaskTypeSpecificationView implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//~	Instance fields...............................................................................................................
	WcTaskTypeSpecification _taskTypeSpec; // The task type specification
	protected Attribute _attr; // The attribute for the task type specification

	//~	Constructors..................................................................................................................
	public WcTaskTypeSpecificationView(){
		_taskTypeSpec = new WcTaskTypeSpecification();
		_attr = new Attribute();
	}

	//~	Methods.......................................................................................................................
	public void clear(){
		_taskTypeSpec.clear();
		_attr.clear();
	}
	/**
	 * @return the attribute
	 */
	public Attribute getSpecification(){
		return _attr;
	}
	/**
	 * @param specification the attribute to set
	 */
	public void setSpecification(Attribute specification){
		this._attr = specification;
	}

	/**
	 * @return the taskTypeSpec
	 */
	public WcTaskTypeSpecification getTaskTypeSpecification(){
		return _taskTypeSpec;
	}

	/**
	 * @param taskTypeSpec the taskTypeSpec to set
	 */
	public void setTaskTypeSpecification(WcTaskTypeSpecification taskTypeSpec){
		this._taskTypeSpec = taskTypeSpec;
	}

}
