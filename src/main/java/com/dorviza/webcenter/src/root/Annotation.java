/*
 * Data object for one annotation tied to a document version, user, project and optional delegate,
 * with its text, an external file path and a page index. Each String setter except setDelegateID
 * ignores null and sets the inherited _Modified flag only when the value actually changes, so
 * these setters never store null. compareTo checks equality field by field after the base-class
 * check.
 */
package com.dorviza.webcenter.src.root;

import java.util.Objects;

public class Annotation extends BaseObject {

	private static final long serialVersionUID = 1L;
	
	protected String _docVerID = ""; // The DocumentVersion ID associated with this annotation
	protected String _userID = ""; // The User ID associated with this annotation
	protected String _delegateID = null; // If a delegate, the ID of the delegate otherwise null
	protected String _projectID = ""; // The Project ID associated with this annotation
	protected String _annotationFile = ""; // External file path name for annotation
	protected String _annotationText = ""; // Short form of annotation for short annotations
	/**
	 * -1 is both the initial value and the value after clear().
	 */
	protected int _pageIndex = -1;
	
	@Override
	public void clear() {
		super.clear();
		_docVerID = "";
		_userID = "";
		_projectID = "";
		_annotationText = "";
		_annotationFile = "";
		_pageIndex = -1;
		_delegateID = null;
	}	
	
	/**
	 * Returns true only when the base comparison and every listed field match; _annotationFile is
	 * not among them. It stops at the first mismatch, so later getters are not called once a field
	 * differs.
	 */
	public boolean compareTo( Annotation annotation ) {
		boolean retval = false;
		retval = super.compareTo(annotation);
		if( retval ) 
			retval = 0 == _docVerID.compareTo(annotation.getDocVerID());
		if( retval ) 
			retval = 0 == _userID.compareTo(annotation.getUserID());
		if( retval ) 
		    retval = 0 == _projectID.compareTo(annotation.getProjectID());
		if( retval )
		    retval = 0 == _annotationText.compareTo(annotation.getAnnotationText());
		if (retval)
		    retval = _pageIndex == annotation.getPageIndex();
		if (retval)
		    retval = Objects.equals(_delegateID, annotation.getDelegateID());
		return retval;
	}

	public String getAnnotationText(){
		return _annotationText;
	}
	
	/**
	 * For example, setting "a" when the text is already "a" leaves _Modified untouched.
	 */
	public void setAnnotationText( String text ){
		if( null == text )
			return;
		if( 0 != text.compareTo(_annotationText) ) {
			_annotationText = text;
			_Modified = true;
		}
	}

	public String getAnnotationFile(){
		return _annotationFile;
	}
    
    public int getPageIndex() {
        return _pageIndex;
    }

    /**
     * Stores the index without touching _Modified, unlike the other setters.
     */
    public void setPageIndex(int index) {
        _pageIndex = index;
    }
 
	public void setAnnotationFile( String file ){
		if( null == file )
			return;
		if( 0 != file.compareTo(_annotationFile) ) {
			_annotationFile = file;
			_Modified = true;
		}
	}	
	
	public String getDocVerID(){
		return _docVerID;
	}
	
	public void setDocVerID( String verID ){
		if( null == verID )
			return;
		if( 0 != verID.compareTo(_docVerID) ) {
			_docVerID = verID;
			_Modified = true;
		}
	}
	public String getProjectID() {
	    return _projectID;
	}

	public void setProjectID(String projectid) {
	    if( null == projectid )
	        return;
	    if( 0 != projectid.compareTo(_projectID) ) {
	        _projectID = projectid;
	        _Modified = true;
	    }
	}	
	
	public String getUserID(){
		return _userID;
	}
	
	public void setUserID( String userid ){
		if( null == userid )
			return;
		if( 0 != userid.compareTo(_userID) ) {
			_userID = userid;
			_Modified = true;
		}
	}
	
    public String getDelegateID() {
        return _delegateID;
    }

    /**
     * Uses Objects.equals so that null can be set to clear the delegate, and a change to or from
     * null still marks the object modified.
     */
    public void setDelegateID(String delegateID) {
        if (!Objects.equals(_delegateID, delegateID)) {
            _delegateID = delegateID;
            _Modified = true;
        }
    }	
	
}
