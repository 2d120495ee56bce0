package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * The PredefinedRSetMap class represents the sub dbset of the
 * PredefinedRSetMapDB table.
 *
 */
public class PredefinedRSetMap extends BaseObject implements Serializable {
	private String _predefinedId;
	private String _locationId;
	private String _RSetId;

	/**
	 * Method setPredefinedId.
	 * 
	 * @param predefinedId
	 */
	public void setPredefinedId(String predefinedId) {
		_predefinedId = predefinedId;
	}

	/**
	 * Method getPredefinedId.
	 * 
	 * @return String
	 */
	public String getPredefinedId() {
		return _predefinedId;
	}

	/**
	 * Method setRSetId.
	 * 
	 * @param restrictedSetId
	 */
	public void setRSetId(String restrictedSetId) {
		_RSetId = restrictedSetId;
	}

	/**
	 * Method getRSetId.
	 * 
	 * @return String
	 */
	public String getRSetId() {
		return _RSetId;
	}

	/**
	 * Method setLocationId.
	 * 
	 * @param locationId
	 */
	public void setLocationId(String locationId) {
		_locationId = locationId;
	}

	/**
	 * Method getLocationId.
	 * 
	 * @return String
	 */
	public String getLocationId() {
		return _locationId;
	}
}
