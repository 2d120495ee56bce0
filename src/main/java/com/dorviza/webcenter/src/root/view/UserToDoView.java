package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.approval.ApprovalIdentity;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserToDo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * The UserToDoView combines the UserToDo with a few other extra information items such as the DocGroup name, DocVersionName ...
 */
public class UserToDoView implements Serializable {

	private static final long serialVersionUID = 1L;
	
	//~	Instance fields...............................................................................................................
	private UserToDo _todo = new UserToDo();
	private String	 _docName = "";	
	private String   _docDescription = "";	
	private String   _docVersionID = "";
	private String   _docID = "";
	private String   _docTypeID = "";
	private String	 _docThumbnail = "";

	protected String _docVerDescription = "";
	private boolean	_Has3DView = false;	
	
	/**
	 * Null until setDocument is called; clear leaves it as it was.
	 */
	private Document _document;	
	
	private String	_groupID = "";
	private String   _groupName = "";
	private String	_isGroupRoleFlag = "";

	private String 	_projectName = "";
	private String	_projectID = "";
	private String	_projectStatusID = "";
	
	private User _approver = new User();
	/**
	 * Null until setAuthorUser is called; clone and clear both let it stay null, unlike the
	 * approver, which clear calls into directly.
	 */
	private User _author = null;
	
	/**
	 * Two separate identity lists: string arrays, replaced wholesale through
	 * setApproverIdentities, and ApprovalIdentity objects, appended one at a time through
	 * addIdentity. clear resets neither and clone copies neither.
	 */
	private Vector<String[]> _approverIdentities = new Vector<String[]>();
	private Vector<ApprovalIdentity> identities = new Vector<ApprovalIdentity>();
	protected Timestamp 	 _ApprovalDueDate = null;

	/**
	 * -1 is both the starting and the cleared value of the version and revision counters.
	 */
	protected short		_VersionCounter = -1;
	protected short		_RevisionCounter = -1;
	protected String	_docVersionAuthorID = "";
	
	/** Whether conditional approval is allowed. */
	protected boolean  _condApprovalAllowed = false;	
	protected String _thumbnailURL = "";
	
	/**
	 * Starts true and clear restores true, so access is allowed unless a caller sets it to false.
	 */
	private boolean		_isCurUserAllowedAccess = true;
	private String		_stageApproverID = "";	// The id of the approver for this version

	//~	Methods.......................................................................................................................
	public void clear(){
		// Calls clear on the approver, so a view whose approver was set to null throws here. Group
		// name and project id become null rather than empty. The doc type id, group role flag,
		// document, author id, thumbnail URL and both identity lists keep their values.
		_todo.clear();
		_docName = "";
		_docDescription = "";
		_groupID = "";
		_docVersionID = "";
		_docID= "";
		_docThumbnail=  "";
		
		_docVerDescription = "";
		_Has3DView = false;		
		_projectName = "";
		_approver.clear();
		_author = null;
		_ApprovalDueDate = null;
		_VersionCounter = -1;
		_RevisionCounter = -1;
		_groupName = null;
		_projectID = null;
		_projectStatusID = "";
		
		_condApprovalAllowed = false;
		_isCurUserAllowedAccess = true;
		_stageApproverID = "";
	}
	
	//Create a clone of the provided view
	public UserToDoView clone(UserToDoView view){
		UserToDo clonedDoc = view.getTodo().clone(view.getTodo());
		User clonedUser = view.getApproverUser().clone();
		
		UserToDoView clonedView = new UserToDoView();
		clonedView.setTodo(clonedDoc);
		clonedView.setApproverUser(clonedUser);

		// A null author stays null instead of having clone called on it.
		User clonedAuthor = view.getAuthorUser() != null ? view.getAuthorUser().clone() : null;
		clonedView.setAuthorUser(clonedAuthor);
		
		clonedView.setDocName(view.getDocName());
		clonedView.setDocVersionID(view.getDocVersionID());
		clonedView.setGroupID(view.getGroupID());
		clonedView.setGroupName(view.getGroupName());
		clonedView.setDocID(view.getDocID());
		clonedView.setApprovalDueDate(view.getDueDate());
		clonedView.setDocVersionCounter(view.getDocVersionCounter());
		clonedView.setDocRevisionCounter(view.getDocRevisionCounter());
		clonedView.setDocDescription(view.getDocDescription());
		clonedView.setDescription(view.getDescription());
		clonedView.setProjectName(view.getProjectName());
		clonedView.setProjectStatusID(view.getProjectStatusID());
		
		clonedView.setIsCurUserAllowedAccess(view.isCurUserAllowedAccess());
				
		return clonedView;
	}
	public String getDocName(){
		return _docName;
	}

	public String getDocDescription(){
		return _docDescription;
	}
	
	public void setDocDescription(String value){
		_docDescription = value;
	}

	public String getDocThumbnail(){
		return _docThumbnail;
	}

	public String getAuthorID(){
		return _docVersionAuthorID;
	}
	
	public String getDocVersionID(){
		return _docVersionID;
	}

	public String getDescription(){
		return _docVerDescription;
	}
	
	public void setDescription(String value){
		_docVerDescription = value;
	}

	public boolean getHas3DView(){
		return _Has3DView;
	}
	
	public void setHas3DView(boolean value){
		_Has3DView = value;
	}

	public String getDocID(){
		return _docID;
	}
	
	public Document getDocument(){
		return _document;
	}

	public short getDocVersionCounter(){
		return _VersionCounter;
	}
	
	public short getDocRevisionCounter(){
		return _RevisionCounter;
	}
	
	public boolean getCondApprovalAllowed(){
		return _condApprovalAllowed;
	}
	
	public void setCondApprovalAllowed(boolean value){
		_condApprovalAllowed = value;
	}
	
	public void setDocVersionCounter(short val){
		_VersionCounter = val;
	}
	
	public void setDocRevisionCounter(short val){
		_RevisionCounter = val;
	}

	public void setDocName(String name){
		_docName = name;
	}
	
	public void setDocument(Document doc){
		_document = doc;
	}

	public void setDocThumbnail(String name){
		_docThumbnail = name;
	}

	public void setDocVersionID(String name){
		_docVersionID = name;
	}

	public void setDocID(String value){
		_docID = value;
	}
	
	public void setDocTypeID(String name){
		_docTypeID = name;
	}

	/**
	 * Get the Approved Group ID
	 *
	 * @return The Approved Group ID.
	 */
	public String getGroupID(){
		return _groupID;
	}
	/**
	 * Get the Group Name
	 *
	 * @return The Group Name.
	 */
	public String getGroupName(){
		return _groupName;
	}
	
	public String getGroupIsRoleFlag(){
		return _isGroupRoleFlag;
	}
	
	public void setGroupID(String _groupid){
		this._groupID = _groupid;
	}

	public String getProjectName(){
		return _projectName;
	}
	
	/**
	 * Reads _projectID, which clear sets to null and clone does not copy.
	 */
	public String getProjecID(){
		return _projectID;
	}

	public Timestamp getDueDate(){
		return _ApprovalDueDate;
	}

	public String getDocTypeID(){
		return _docTypeID;
	}
	public void setProjectName(String name){
		_projectName = name;
	}

	public void setProjectID(String name){
		_projectID = name;
	}

	/**
	 * @return the _todo
	 */
	public UserToDo getTodo(){
		return _todo;
	}

	/**
	 * @param _todo the _todo to set
	 */
	public void setTodo(UserToDo _todo){
		this._todo = _todo;
	}

	/**
	 * @return the _approver
	 */
	public User getApproverUser(){
		return _approver;
	}

	/**
	 * @param _approver the _approver to set
	 */
	public void setApproverUser(User _approver){
		this._approver = _approver;
	}
	
	public void setGroupName(String value){
		_groupName = value;
	}

	public void setIsGroupRole(String value){
		_isGroupRoleFlag = value;
	}

	public void setApprovalDueDate(Timestamp ts){
		_ApprovalDueDate = ts;
	}

	public void setAuthorID(String value){
		_docVersionAuthorID = value;
	}
	public void setThumbnailUrl(String value){
		_thumbnailURL = value;
	}

	public String getThumbnailUrl(){
		return _thumbnailURL;
	}
	/**
	 * Returns the live vector, so changes the caller makes show up in this view.
	 */
	public Vector<String[]> getApproverIdentities(){
		return _approverIdentities;
	}

	public void setApproverIdentities(Vector<String[]> val){
		_approverIdentities = val;
	}

	/**
	 * Appends without checking for duplicates or null.
	 */
	public void addIdentity(ApprovalIdentity identity){
		identities.add(identity);
	}
	
	public Vector<ApprovalIdentity> getIdentities(){
		return identities;
	}	

	public String getProjectStatusID(){
		return _projectStatusID;
	}
	
	public void setProjectStatusID(String statusID){
		_projectStatusID = statusID;
	}
	
	public boolean isCurUserAllowedAccess(){
		return _isCurUserAllowedAccess;
	}
		
	/**
	 * Set if the current user is allowed access.
	 * 
	 * @param flag - If the current user is allowed access
	 */
	public void setIsCurUserAllowedAccess(boolean flag){
		_isCurUserAllowedAccess = flag;
	}

	/**
	 * Get the approver name. If no loaded user approver is set
	 * then the group name is used.
	 * 
	 * @return The approver name.
	 */
	public String getApproverName(){
		String approverName = "";
		
		// A loaded approver takes precedence. With a group name of "Design", a loaded approver
		// yields the approver's display name and an unloaded one yields "Design". With no usable
		// group name, the result stays the empty string.
		if(_approver != null && _approver.isLoaded()){
			approverName = _approver.getDisplayName();
		}else if(StringUtils.checkForValue(_groupName)){
			approverName = _groupName;
		}
		
		return approverName;
	}

	/**
	 * Sets the user object that is linked to the docVersionAuthorID.
	 * 
	 * @param author - The author user object
	 */
	public void setAuthorUser(User author){		
		_author = author;
	}
	
	/**
	 * Returns the user object that is linked to the docVersionAuthorID.
	 * 
	 * @return The author user object
	 */
	public User getAuthorUser(){
		return _author;
	}
	
	public void setStageApproverID(String approverID){
		_stageApproverID = approverID;
	}
	
	public String getStageApproverID(){
		return _stageApproverID;
	}
}
