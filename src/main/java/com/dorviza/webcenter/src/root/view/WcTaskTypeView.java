package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.io.Serializable;
import java.util.Vector;

/**
 * The WcTaskTypeView class is a wrapper around a WcTaskType object. It also stores the creator, specifications and
 * statuses for the Task Type.
 */
public class WcTaskTypeView implements Serializable {

	//~	Instance fields...............................................................................................................
	WcTaskType _taskType; // The task type object

	protected User _creator; // The creator of the task type
	protected Vector<WcTaskTypeSpecificationView> _specList; // The task type specifications

	protected Vector<WcStatus> _statuses; // The task statuses

	//~	Constructors..................................................................................................................

	public WcTaskTypeView(){
		_taskType = new WcTaskType();
		_creator = new User();
		_specList = new Vector<WcTaskTypeSpecificationView>();
		_statuses = new Vector<WcStatus>();
	}

	//~	Methods.......................................................................................................................
	public void clear(){
		_taskType.clear();
		_creator.clear();
		_specList.clear();
		_statuses.clear();
	}

	/**
	 * @return the _creator
	 */
	public User getCreator(){
		return _creator;
	}

	/**
	 * @param creator the _creator to set
	 */
	public void setCreator(User creator){
		this._creator = creator;
	}

	/**
	 * @return the _taskType
	 */
	public WcTaskType getTaskType(){
		return _taskType;
	}

	/**
	 * @param type the _taskType to set
	 */
	public void setTaskType(WcTaskType type){
		this._taskType = type;
	}

	/**
	 * @return the _specList
	 */
	public Vector<WcTaskTypeSpecificationView> getSpecList(){
		return _specList;
	}

	/**
	 * @param specList the _specList to set
	 */
	public void setSpecList(Vector<WcTaskTypeSpecificationView> specList){
		if(_specList != null && _specList != specList && _specList.size() > 0)
			_specList.removeAllElements();
		this._specList = specList;
	}

	/**
	 * @return the _statuses
	 */
	public Vector<WcStatus> getStatuses(){
		return _statuses;
	}

	/**
	 * @param statuses the _statuses to set
	 */
	public void setStatuses(Vector<WcStatus> statuses){
		if(_statuses != null && _statuses != statuses && _statuses.size() > 0)
			_statuses.removeAllElements();
		this._statuses = statuses;
	}
}
