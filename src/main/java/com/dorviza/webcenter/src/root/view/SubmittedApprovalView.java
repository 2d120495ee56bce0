/*
 * Bundles one submitted approval with its document version, document, approval info, project name
 * and id, and group name, so they travel together as a single serializable object. Each part has a
 * plain setter and getter, and the project name and id are set as a pair.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.PageListUserApproval;

import java.io.Serializable;

/**
 * Combines a submitted approval with its document version, document, approval info, project and group.
 */
public class SubmittedApprovalView implements Serializable {

	protected PageListUserApproval	_submittedApproval;
	protected DocVersion			_docVersion;
	protected DocVersionApprovalInfo _dvai;
	protected Document				_doc;
	protected String				_projectName;
	protected String				_projectID;
	protected String				_GroupName;
	/**
	 * Starts true in the constructor; after that, only setIsSAVViewable changes it.
	 */
	protected boolean				_isSAVViewable;
	
	/**
	 * Every field starts as an empty object or empty string rather than null, so getters on a
	 * freshly built view return non-null values.
	 */
	public SubmittedApprovalView(){
		_submittedApproval = new PageListUserApproval();
		_docVersion = new DocVersion();
		_dvai		= new DocVersionApprovalInfo();
		_doc		= new Document();
		_projectName =new String();
		_projectID = new String();
		_GroupName = new String();
		_isSAVViewable =true;
	}
	public void clear()
	{
		
	}
	
	public void setSubmittedApproval(PageListUserApproval submittedApproval){
		this._submittedApproval = submittedApproval;
	}
	
	public void setDocVersion(DocVersion docVersion){
		this._docVersion = docVersion;
	}

	public void setDocument(Document document){
		this._doc = document;
	}	
	
	public void setDocVersionApprovalInfo(DocVersionApprovalInfo dvai){
		this._dvai = dvai;
	}
	
	/**
	 * Sets both project fields in one call; neither has a setter of its own.
	 */
	public void setProjectInfo(String name, String id){
		_projectName = name;
		_projectID = id;
	
	}
	public void setGroupName(String name){
		_GroupName = name;
	}
	public void setIsSAVViewable(boolean flag){
		_isSAVViewable = flag;
	}
	
	public PageListUserApproval getSubmittedApproval(){
		return _submittedApproval;
	}
	
	public DocVersion getDocVersion(){
		return _docVersion;
	}
	
	public Document getDocument(){
		return _doc;
	}
	
	public DocVersionApprovalInfo getDocVersionApprovalInfo(){
		return _dvai;
	}
	public String getProjectName(){
		return _projectName;
	}
	public String getProjectID(){
		 return _projectID;
	
	}
	public String getGroupName(){
		return _GroupName;
	}
	public boolean isSAVViewable(){
		return _isSAVViewable;
	}
}
