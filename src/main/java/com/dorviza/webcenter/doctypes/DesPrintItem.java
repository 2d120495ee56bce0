package com.dorviza.webcenter.doctypes;

import java.io.Serializable;

/**
 * Serializable print item data; strings default to "" and numbers to 0.
 */
public class DesPrintItem implements Serializable {

	/**
	 * Fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long	serialVersionUID	= -2855767067260366748L;

	private String				_printItemName			= "";

	/**
	 * 0 means no print item ID; DesPrintItemXml omits the ID tag unless the value is positive.
	 */
	private int					_printItemID			= 0;

	private String				_designName				= "";

	/**
	 * Number of design copies on the print item, written unchanged to number_up.
	 */
	private int					_numberUp				= 0;

	/**
	 * Default constructor
	 */
	public DesPrintItem() {

	}// DesPrintItem

	/**
	 * @return Returns the _designName.
	 */
	public String getDesignName() {
		return _designName;
	}

	/**
	 * @param designName
	 *            The _designName to set.
	 */
	public void setDesignName(String designName) {
		this._designName = designName;
	}

	/**
	 * @return Returns the _numberUp.
	 */
	public int getNumberUp() {
		return _numberUp;
	}

	/**
	 * @param _numberUp
	 *            The _numberUp to set.
	 */
	public void setNumberUp(int _numberUp) {
		this._numberUp = _numberUp;
	}

	/**
	 * @return Returns the _printItemName.
	 */
	public String getPrintItemName() {
		return _printItemName;
	}

	/**
	 * @param printItemName
	 *            The printItemName to set.
	 */
	public void setPrintItemName(String printItemName) {
		this._printItemName = printItemName;
	}

	/**
	 * @return Returns the _printItemID.
	 */
	public int getPrintItemID() {
		return _printItemID;
	}

	/**
	 * @param printItemID
	 *            The printItemID to set.
	 */
	public void setPrintItemID(int printItemID) {
		this._printItemID = printItemID;
	}

}// class DesPrintItem
