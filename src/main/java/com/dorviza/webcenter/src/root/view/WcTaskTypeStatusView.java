package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;

import java.io.Serializable;

/**
 * WcTaskTypeStatusView contains information about the related WcTaskType, WcTaskTypeStatus and WcStatus.
 */
public class WcTaskTypeStatusView implements Serializable {

	
	//~	Instance fields...............................................................................................................
	WcStatus status; // The task status
	WcTaskTypeStatus typeStatus; // The task type status
	WcTaskType type; // The task type
	protected String _IconURL; // The icon URL related to the task type status
	//~	Constructors..................................................................................................................

	public WcTaskTypeStatusView(){

		status = new WcStatus();
		typeStatus = new WcTaskTypeStatus();
		type = new WcTaskType();

		_IconURL = "";

	}

	//~	Methods.......................................................................................................................

	/**
	 * @return the typeStatus
	 */
	public WcTaskTypeStatus getWcTaskTypeStatus(){
		return typeStatus;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl(){
		return _IconURL;
	}

	/**
	 * @param iconURL the iconURL to set
	 */
	public void setIconURL(String iconURL){
		_IconURL = iconURL;
	}

	/**
	 * Clears status, type status and type in place, so objects shared with callers are emptied
	 * too.
	 */
	public void clear(){
		status.clear();
		typeStatus.clear();
		type.clear();

		_IconURL = "";
	}

	/**
	 * @return the type
	 */
	public WcTaskType getType(){
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(WcTaskType type){
		this.type = type;
	}

	/**
	 * @return the typeStatus
	 */
	public WcTaskTypeStatus getTypeStatus(){
		return typeStatus;
	}

	/**
	 * @param typeStatus the typeStatus to set
	 */
	public void setTypeStatus(WcTaskTypeStatus typeStatus){
		this.typeStatus = typeStatus;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(WcStatus status){
		this.status = status;
	}

	/**
	 * @return the status
	 */
	public WcStatus getStatus(){
		return status;
	}

}
