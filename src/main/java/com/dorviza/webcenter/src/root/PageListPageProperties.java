package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Value object for one page in a page list, linked to a document version; string setters ignore
 * null and case-only changes.
 */
public class PageListPageProperties extends BaseObject implements Serializable {  	
	/**
	 * Marker for a _hasAnnotation value that has not been determined; the constructor starts at 0,
	 * not at this value.
	 */
	public final static int HASANNOTATION_NOT_INITIALIZED = -1;
	protected String _DocVersionID;  //! The id of the version of this object
	protected String _PageName;      //! The name of the page in this object
	protected String _SourceID;      //! The id of the source of the object
	protected String _SheetName;     //! The sheetname of the page
	protected String _SheetSide;     //! The sheetside of the page
	protected String _AppStatus;     //! The approval status of the page
	protected int _VersionPageIndex; //! The page index of this object within the version
	protected boolean _Blank;        //! Is this a blank page?
	protected int _hasAnnotation;    //! has annotations (values for field are 0, 1 or -1 (not initialized))
	
	public PageListPageProperties(){  // default constructor
		_DocVersionID = ""; 	
		_PageName = "";
		// New pages start with this approval status, while clear() empties it; so a cleared object
		// and a new one are not equal under compareTo.
		_AppStatus = "00001_0000000002";		// this will (sometimes) be replaced by a read one
		_VersionPageIndex = 0;
		_SourceID = "";
		_SheetName = "";
		_SheetSide = "";
		_Blank = false;
		_hasAnnotation= 0;      
	}
	
	public void clear()
	{
		super.clear();
		// TODO do we have to clear ID's here?
		// -> if these are the primary ID's, yes!
		// these are foreign keys, but the entire objecte,
		// if it it 0-pointed, doesn't have any ID's...
		_DocVersionID = "";
		_PageName = "";
		_AppStatus = "";
		_VersionPageIndex = 0;
		_SourceID = "";
		_SheetName = "";
		_SheetSide = "";
		_Blank = false;
		_hasAnnotation= 0;      
	}


	
	/**
	 * All string fields are compared ignoring case, which matches how the setters decide whether
	 * anything changed.
	 */
	public boolean compareTo(PageListPageProperties object){
		boolean retval = false;
		retval = super.compareTo(object);
		if(retval){
			retval = 	(0 == _DocVersionID.compareToIgnoreCase(object.getDocVersionID())) &&
						(object._VersionPageIndex == getVersionPageIndex()) &&
						(0 == _AppStatus.compareToIgnoreCase(object.getApprovalStatus())) &&
						(0 == _PageName.compareToIgnoreCase(object.getPageName())) &&
						(0 == _SheetName.compareToIgnoreCase(object.getSheetName())) &&
						(0 == _SheetSide.compareToIgnoreCase(object.getSheetSide())) &&
						(0 == _SourceID.compareToIgnoreCase(object.getSourceID())) &&
						(_Blank == object.getBlank()) &&
						(object._hasAnnotation == getHasAnnotation());
		}
		return retval;
	}
	
	public void copy(PageListPageProperties object){
		super.copy(object);
		_DocVersionID = object.getDocVersionID();
		_PageName = object.getPageName();
		_AppStatus = object.getApprovalStatus();
		_VersionPageIndex = object.getVersionPageIndex();
		_SourceID = object.getSourceID();
		_SheetName = object.getSheetName();
		_SheetSide = object.getSheetSide();
		_Blank = object.getBlank();
		_hasAnnotation = object.getHasAnnotation();
	}
		
	// clone function that doesn't throw a NotSupportException
	public PageListPageProperties clone(PageListPageProperties object){
		PageListPageProperties cloneObject = new PageListPageProperties();
		cloneObject.setObjectID(new String(object._ObjectId));
		cloneObject.setModified(object._Modified);
		cloneObject.setDeleted(object._Deleted);
		cloneObject.setLoaded(object._Loaded);
		if( null != object._modTimeStamp)
			cloneObject.setModTimeStamp((Timestamp)object._modTimeStamp.clone());
		cloneObject._DocVersionID = object.getDocVersionID();
		cloneObject._VersionPageIndex = object.getVersionPageIndex();
		cloneObject._AppStatus = object.getApprovalStatus();
		cloneObject._PageName = object.getPageName();
		cloneObject._SheetName = object.getSheetName();
		cloneObject._SheetSide = object.getSheetSide();
		cloneObject._SourceID = object.getSourceID();
		cloneObject._Blank = object.getBlank();
		cloneObject._hasAnnotation = object.getHasAnnotation();
		return cloneObject;	
	}



	/*
	 *  getter setter functions
	 */
	public String getDocVersionID(){
		return _DocVersionID;
	}
	
	public void setDocVersionID(String value){
		if( null == value )
			return;
		if( 0 != _DocVersionID.compareToIgnoreCase(value) ){
			_DocVersionID = value;
			_Modified = true;
		}
	}	
	
	public String getPageName(){
		return _PageName;
	}
	
	public String getSheetName(){
		return _SheetName;
	}
	public boolean getBlank(){
		return _Blank;
	}
	public int getHasAnnotation(){
		return _hasAnnotation;
	}
	/**
	 * Any int is accepted; the field is documented as 0, 1 or HASANNOTATION_NOT_INITIALIZED.
	 */
	public void setHasAnnotation(int value){
		if (value != _hasAnnotation){
			_hasAnnotation = value;
			this.setModified(true);
		}
	}
	public String getSheetSide(){
		return _SheetSide;
	}
	
	public String getSourceID(){
		return _SourceID;
	}
	
	public void setPageName(String value){
		if( null == value )
			return;
		if( 0 != _PageName.compareToIgnoreCase(value) ){
			_PageName = value;
			_Modified = true;
		}
	}
	
	public void setSourceID(String value){
		if( null == value )
			return;
		if( 0 != _SourceID.compareToIgnoreCase(value) ){
			_SourceID = value;
			_Modified = true;
		}
	}
	
	public void setSheetName(String value){
		if( null == value )
			return;
		if( 0 != _SheetName.compareToIgnoreCase(value) ){
			_SheetName = value;
			_Modified = true;
		}
	}
	
	/**
	 * Takes an int flag: only 1 means blank, any other value, including 2 or -1, clears it.
	 */
	public void setBlank(int value){
		boolean blank_value = false;
		if (value == 1){
			blank_value = true;
		}
		
		if( _Blank != blank_value ){
			_Blank = blank_value;
			_Modified = true;
		}		
	}
	
	public void setSheetSide(String value){
		if( null == value )
			return;
		if( 0 != _SheetSide.compareToIgnoreCase(value) ){
			_SheetSide = value;
			_Modified = true;
		}
	}
	
	public String getApprovalStatus(){
		return _AppStatus;
	}
	
	public void setApprovalStatus(String value){
		if( null == value )
			return;
		if( 0 != _AppStatus.compareToIgnoreCase(value) ){
			_AppStatus = value;
			_Modified = true;
		}
	}	

	public int getVersionPageIndex(){
		return _VersionPageIndex;
	}
	
	public void setVersionPageIndex(int value){
		if( _VersionPageIndex != value ){
			_VersionPageIndex = value;
			_Modified = true;
		}
	}	
	

}
