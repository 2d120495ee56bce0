package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Value object for one document version's entry in a page list; setters raise the inherited
 * modified flag only when a value really changes.
 */
public class PageListDocVersionProperties extends BaseObject implements Serializable {  	

	private static final long serialVersionUID = 1L;
	
	protected String _DocVersionID;  //! The id of the version of this object
	protected int _VersionNrPages;   //! The number of pages in the version
	protected int _Index;            //! The index of this version in the page list
	public PageListDocVersionProperties(){  // default constructor
		_DocVersionID = ""; 	
		_VersionNrPages = 0;
		_Index = 0;	
	}
	
	public void clear()
	{
		super.clear();
		// TODO do we have to clear ID's here?
		// -> if these are the primary ID's, yes!
		// these are foreign keys, but the entire object,
		// if it is 0-pointed, doesn't have any ID's...
		_DocVersionID = "";
		_VersionNrPages = 0;
		_Index = 0;
	}

	/**
	 * True only when the base fields match and the version ID matches ignoring case, with equal
	 * index and page count.
	 */
	public boolean compareTo(PageListDocVersionProperties object){
		boolean retval = false;
		retval = super.compareTo(object);
		if(retval){
			retval = 	(0 == _DocVersionID.compareToIgnoreCase(object.getDocVersionID())) &&
						(object._Index == getIndex()) &&
						(object._VersionNrPages == getVersionNrPages()) ;
		}
		return retval;
	}
	
	public void copy(PageListDocVersionProperties object){
		super.copy(object);
		_DocVersionID = object.getDocVersionID();
		_Index = object.getIndex();
		_VersionNrPages = object.getVersionNrPages();
	}
	
	/**
	 * Builds a new object from the argument and ignores this instance; the timestamp is cloned so
	 * the copy does not share a mutable Timestamp.
	 */
	public PageListDocVersionProperties clone(PageListDocVersionProperties object){
		PageListDocVersionProperties cloneObject = new PageListDocVersionProperties();
		cloneObject.setObjectID(new String(object._ObjectId));
		cloneObject.setModified(object._Modified);
		cloneObject.setDeleted(object._Deleted);
		cloneObject.setLoaded(object._Loaded);
		if( null != object._modTimeStamp)
			cloneObject.setModTimeStamp((Timestamp)object._modTimeStamp.clone());
		cloneObject._DocVersionID = object.getDocVersionID();
		cloneObject._Index = object.getIndex();
		cloneObject._VersionNrPages = object.getVersionNrPages();
		return cloneObject;	
	}



	/*
	 *  getter setter functions
	 */
	public String getDocVersionID(){
		return _DocVersionID;
	}
	
	/**
	 * A null value is ignored, so the field can never become null; a change of letter case alone
	 * is not stored and does not mark the object modified.
	 */
	public void setDocVersionID(String value){
		if( null == value )
			return;
		if( 0 != _DocVersionID.compareToIgnoreCase(value) ){
			_DocVersionID = value;
			_Modified = true;
		}
	}	
	
	public int getIndex(){
		return _Index;
	}
	
	/**
	 * Marks the object modified only when the index actually changes, so writing the same value
	 * leaves a loaded object clean.
	 */
	public void setIndex(int value){
		if( _Index != value ){
			_Index = value;
			_Modified = true;
		}
	}	
	
	public int getVersionNrPages(){
		return _VersionNrPages;
	}
	
	public void setVersionNrPages(int value){
		if( _VersionNrPages != value ){
			_VersionNrPages = value;
			_Modified = true;
		}
	}	
	

}
