/*
 * Gathers what is needed to show one complex approval: the approval master, document, version and
 * approval info, plus the project name and ID, group name and a visibility flag. Every field
 * starts as a fresh default object or empty string, and viewability starts true. So getters return
 * non-null values unless a setter was given null. Data flows only through the paired setters and
 * getters; nothing is derived here.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ComplexApprovalMaster;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;

import java.io.Serializable;

public class ComplexApprovalMasterView implements Serializable
{
    protected ComplexApprovalMaster _appMaster = new ComplexApprovalMaster();
    protected DocVersion _docVersion = new DocVersion();
    protected DocVersionApprovalInfo _dvai = new DocVersionApprovalInfo();
    protected Document _doc = new Document();
    protected String _projectName = new String();
    protected String _projectID = new String();
    protected String _GroupName = new String();
    protected boolean _isCAMVViewable = true;
    
	/**
	 * Leaves every field as it is. Resetting the view means calling the setters.
	 */
	public void clear()
    {
    }
    
    // *******************************************
    // member set functions
    // *******************************************
    public void setMaster( ComplexApprovalMaster appMaster )
    {
        _appMaster = appMaster;
    }
    public void setDocVersion( DocVersion docVersion )
    {
    	_docVersion = docVersion;
    }
    public void setDocument( Document document)
    {
    	_doc = document;
    }
    public void setDocVersionApprovalInfo( DocVersionApprovalInfo dvai )
    {
    	_dvai = dvai;
    }
    /**
     * Name and ID are set together, so a caller can't update one without supplying the other.
     */
    public void setProjectInfo( String name, String id )
    {    	
    	_projectName = name;
    	_projectID = id;
    }
    public void setGroupName(String name)
    {
    	_GroupName = name;
    }
    /**
     * Writes the same flag that isCAMVViewable reads, despite the different wording of the two
     * names.
     */
    public void setIsCAMVVisible( boolean flag )
    {
    	_isCAMVViewable = flag;
    }
    // *******************************************
    // member get functions
    // *******************************************
    public ComplexApprovalMaster getMaster()
    {
        return _appMaster;
    }
    public DocVersion getDocVersion()
    {
    	return _docVersion;
    }
    public Document getDocument()
    {
    	return _doc;
    }
    public DocVersionApprovalInfo getDocVersionApprovalInfo()
    {
    	return _dvai;
    }
    public String getProjectName()
    {    	
    	return _projectName;
    }
    public String getProjectID()
    {
    	return _projectID;
    }
    public String getGroupName()
    {
    	return _GroupName;
    }
    public boolean isCAMVViewable()
    {
    	return _isCAMVViewable;
    }
}
