/*
 * Holds a design's metadata as mutable Serializable fields: strings defaulting to "", numbers
 * defaulting to zero, and two raw Vectors. Simple getters and setters read and write these fields.
 * createMetadataUserfieldValueList turns the seven descriptive strings into UserfieldValue entries
 * with fixed ids from ARD_ROMD and one shared unit id. It adds revision and saved dates only when
 * TimestampUtility can convert them to milliseconds.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds ROMD (Repository Object Meta Data) information of a design.
 */
public class MFG_ROMD implements Serializable {

	/**
	 * Strings start as "" rather than null. Setters store any value, including null, and the seven
	 * text fields are copied to setValue unchanged.
	 */
	private String _description = "";
	private String _revDesc = "";
	private String _authorization = "";
	private String _customer = "";
	private String _owner = "";
	private String _salesperson = "";
	private String _designer = "";
	private String _savedDate = "";
	private String _revisionDate = "";

	private double _sheetWidth = 0.0;
	private double _sheetLength = 0.0;
	private int _runLength = 0;
	private short _grainDirection = 0;
	private short _defaultSide = 0;
	private short _dieSide = 0;

	// stock info
	private String _boardCode = "";
	private String _boardDesc = "";
	private String _boardFlute = "";
	private double _caliper = 0.0;

	// vectors of userfield values and print items
	private Vector _userfieldValueList = new Vector(5, 5);
	/**
	 * Both Vectors start with capacity 5 and grow by 5. The print item list is filled only through
	 * addPrintItem.
	 */
	private Vector _printItemList = new Vector(5, 5);

	// print and die press names
	private String _diePressName = "";
	private String _printingPressName = "";

	/**
	 * Set to true by setOldFormatROMD; no method here sets it back to false.
	 */
	private boolean _oldStyleFormat = false;
	// guid of the ROMD design
	private String _migrationGUID = "";

	public MFG_ROMD() {

	}

	public void clear() {

	}

	public void setOldFormatROMD() {
		_oldStyleFormat = true;
	}

	public boolean isOldFormatROMD() {
		return _oldStyleFormat;
	}

	public void setMigrationGUID(String guid) {
		_migrationGUID = guid;
	}

	public String getMigrationGUID() {
		return _migrationGUID;
	}

	public double getSheetWidth() {
		return _sheetWidth;
	}

	public double getSheetLength() {
		return _sheetLength;
	}

	public String getBoardCode() {
		return _boardCode;
	}

	public String getBoardDesc() {
		return _boardDesc;
	}

	public String getBoardFlute() {
		return _boardFlute;
	}

	public double getCaliper() {
		return _caliper;
	}

	public short getGrainDirection() {
		return _grainDirection;
	}

	public short getDefaultSide() {
		return _defaultSide;
	}

	public short getDieSide() {
		return _dieSide;
	}

	public void setSheetWidth(double d) {
		_sheetWidth = d;
	}

	public void setSheetLength(double d) {
		_sheetLength = d;
	}

	public void setGrainDirection(short gd) {
		_grainDirection = gd;
	}

	public void setDefaultSide(short s) {
		_defaultSide = s;
	}

	public void setDieSide(short s) {
		_dieSide = s;
	}

	public int getRunLength() {
		return _runLength;
	}

	public void setRunLength(int runLength) {
		_runLength = runLength;
	}

	public void setBoardCode(String s) {
		_boardCode = s;
	}

	public void setBoardDesc(String s) {
		_boardDesc = s;
	}

	public void setBoardFlute(String s) {
		_boardFlute = s;
	}

	public void setCaliper(double d) {
		_caliper = d;
	}

	/**
	 * Appends without any null or duplicate check, so the same item can appear more than once.
	 */
	public void addPrintItem(EmbeddedDesPrintItem item) {
		_printItemList.add(item);
	}

	/**
	 * Returns the field itself, so changes made through it are seen by this object and by later
	 * callers.
	 */
	public Vector getPrintItemList() {
		return _printItemList;
	}

	public void setPrintingPressName(String s) {
		_printingPressName = s;
	}

	public String getPrintingPressName() {
		return _printingPressName;
	}

	public void setDiePressName(String s) {
		_diePressName = s;
	}

	public String getDiePressName() {
		return _diePressName;
	}

	/**
	 * This class has no method that adds to this list; it changes only through the Vector returned
	 * here.
	 */
	public Vector getUserfieldValueList() {
		return _userfieldValueList;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String s) {
		_description = s;
	}

	public String getRevDesc() {
		return _revDesc;
	}

	public void setRevDesc(String s) {
		_revDesc = s;
	}

	public String getAuthorization() {
		return _authorization;
	}

	public void setAuthorization(String s) {
		_authorization = s;
	}

	public String getCustomer() {
		return _customer;
	}

	public void setCustomer(String s) {
		_customer = s;
	}

	public String getOwner() {
		return _owner;
	}

	public void setOwner(String s) {
		_owner = s;
	}

	public String getSalesperson() {
		return _salesperson;
	}

	public void setSalesperson(String s) {
		_salesperson = s;
	}

	public String getDesigner() {
		return _designer;
	}

	public void setDesigner(String s) {
		_designer = s;
	}

	public void setSavedDate(String s) {
		_savedDate = s;
	}

	public String getSavedDate() {
		return _savedDate;
	}

	public void setRevisionDate(String s) {
		_revisionDate = s;
	}

	public String getRevisionDate() {
		return _revisionDate;
	}

	/**
	 * Builds a fresh Vector on each call and leaves _userfieldValueList untouched. It holds seven
	 * text entries, in this order, plus up to two date entries.
	 */
	public Vector createMetadataUserfieldValueList() {
		Vector ufVector = new Vector();
		UserfieldValue ufValue;

		ufValue = new UserfieldValue();
		ufValue.setName("Design Description");
		ufValue.setID(ARD_ROMD.designDescriptionUFId);
		ufValue.setValue(_description);
		// All seven text entries share this unit id; the date entries use a different one.
		ufValue.setUnitID("00001_0000000001");
		ufVector.add(ufValue);

		ufValue = new UserfieldValue();
		ufValue.setName("Design Revision Description");
		ufValue.setID(ARD_ROMD.designRevDescriptionUFId); 
		ufValue.setValue(_revDesc);
		ufValue.setUnitID("00001_0000000001");
		ufVector.add(ufValue);

		ufValue = new UserfieldValue();
		ufValue.setName("Design Authorization");
		ufValue.setID(ARD_ROMD.designAuthorizationUFId);
		ufValue.setValue(_authorization);
		ufValue.setUnitID("00001_0000000001");
		ufVector.add(ufValue);

		ufValue = new UserfieldValue();
		ufValue.setName("Design Customer");
		ufValue.setID(ARD_ROMD.designCustomerUFId);
		ufValue.setValue(_customer);
		ufValue.setUnitID("00001_0000000001");
		ufVector.add(ufValue);

		ufValue = new UserfieldValue();
		ufValue.setName("Design Owner");
		ufValue.setID(ARD_ROMD.designOwnerUFId); 
		ufValue.setValue(_owner);
		ufValue.setUnitID("00001_0000000001");
		ufVector.add(ufValue);

		ufValue = new UserfieldValue();
		ufValue.setName("Design Salesperson");
		ufValue.setID(ARD_ROMD.designSalespersonUFId);
		ufValue.setValue(_salesperson);
		ufValue.setUnitID("00001_0000000001");
		ufVector.add(ufValue);

		ufValue = new UserfieldValue();
		ufValue.setName("Design Designer");
		ufValue.setID(ARD_ROMD.designDesignerUFId);
		ufValue.setValue(_designer);
		ufValue.setUnitID("00001_0000000001");
		ufVector.add(ufValue);
		
		// Revision date in milliseconds as the unit ID is 'date'
		if (_revisionDate != null && !_revisionDate.isEmpty()) {
			String dateInMillsStr = "";
			// make sure that the format is valid
			try {
				// Any exception from the conversion sets the string to "", so an unparseable date
				// drops only its own entry instead of failing the whole list.
				long dateInMills = TimestampUtility.convertCadDateToMills(_revisionDate); // throws exception if invalid
				// A conversion result of 0 still gives "0", which is non-empty, so its entry is
				// added.
				dateInMillsStr = new Long(dateInMills).toString();
			} catch (Exception e) {
				dateInMillsStr = "";
			}
			// if date is valid, store it into the userfield
			if (dateInMillsStr != null && !dateInMillsStr.isEmpty()) {
				ufValue = new UserfieldValue();
				ufValue.setName("Design Revision Date");
				ufValue.setID(ARD_ROMD.designRevisionDateUFId);
				ufValue.setValue(dateInMillsStr);
				// The date unit id goes with the millisecond string value, not with the original
				// date text.
				ufValue.setUnitID("00001_0000000020");
				ufVector.add(ufValue);
			}
		}	

		// Saved date in milliseconds as the unit ID is 'date'
		if (_savedDate != null && !_savedDate.isEmpty()) {
			String dateInMillsStr = "";
			// make sure that the format is valid
			try {
				long dateInMills = TimestampUtility.convertCadDateToMills(_savedDate); // throws exception if invalid
				// This uses the same conversion and fallback as the revision date above, with the
				// same zero and failure behaviour.
				dateInMillsStr = new Long(dateInMills).toString();
			} catch (Exception e) {
				dateInMillsStr = "";
			}
			// if date is valid, store it into the userfield
			if (dateInMillsStr != null && !dateInMillsStr.isEmpty()) {
				ufValue = new UserfieldValue();
				ufValue.setName("Design Saved Date");
				ufValue.setID(ARD_ROMD.designSavedDateUFId);
				ufValue.setValue(dateInMillsStr);
				ufValue.setUnitID("00001_0000000020");
				ufVector.add(ufValue);
			}
		}	

		// The list holds seven entries when neither date converts and nine when both do.
		return ufVector;
	}

}
