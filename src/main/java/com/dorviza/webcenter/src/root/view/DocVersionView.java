package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.DocSubVersionStorage;
import com.dorviza.webcenter.src.root.DocTask;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * Document version view.
 */
public class DocVersionView implements Serializable {
	/**
	 * Part of the serialized form; changing it makes previously serialized views fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5443426804105106863L;

	/** The default document version number (0) */
	public static final int DEFAULT_MOST_RECENT_VERSION_NUMBER = 0;

	/** The Document. */
	protected Document _doc;
	/** The document version. */
	protected DocVersion _docVersion;
	/** The version approval information. */
	protected DocVersionApprovalInfo _docVersionApproval;
	/** The thumbnail URL. */
	protected String _Thumbnail_Url;
	/**
	 * true - most recent version (LastVersionIndex) , false - not the most
	 * recent one
	 */
	protected boolean _docVersionMostRecentVersion;
	/** Most recent version number. */
	protected int _mostRecentVersionNumber;
	/** The permission on target. */
	protected Permission _perm;
	/** Primary Project ID <-> Permission */
	protected Map< String, Permission > _permPerProject;
	/** The task. */
	protected DocTask _docVersionTask;
	/** Projects that document version is locked in. */
	protected Vector< Project > _projectList;
	/**
	 * True if document version is in cart.
	 */
	protected boolean _isDocVersionInCart;
	/** Project Workcase-Task relations. */
	protected Vector< ProjectWcTaskView > _projectWcTaskList;
	/** List of characteristics for current document version. */
	protected Vector< Characteristic > _characteristicObjectList;
	protected boolean _isUserApprovalOwner;
	protected boolean _isUserDocApprover;
	protected boolean _doesDocHaveApprovers;
	protected boolean _annotations;
	protected User _versionOwner;
	protected short _pushThroughStatus;
	protected String _viewGenerationTaskStatus;

	/** Document version components. */
	protected DocSubVersionStorage _docSubVersion;
	/** The blob timestamp. */
	protected Timestamp _docVersionBlobTimestamp;
	protected String _romdString;

	/**
	 * Instantiates a new document version view object.
	 */
	public DocVersionView() {
		// Most references start non-null so clear() can call clear() on them without checks; _perm
		// and _docSubVersion start null and clear() guards them.
		_doc = new Document();
		_docVersion = new DocVersion();
		_docVersionApproval = new DocVersionApprovalInfo();
		_Thumbnail_Url = "";
		// Defaults to true, so a freshly built view claims to be the most recent version until
		// told otherwise.
		_docVersionMostRecentVersion = true;

		_perm = null;
		_permPerProject = new HashMap< String, Permission >();
		_docVersionTask = new DocTask();
		_projectList = new Vector< Project >();
		_mostRecentVersionNumber = DEFAULT_MOST_RECENT_VERSION_NUMBER;
		_isDocVersionInCart = false;
		_projectWcTaskList = new Vector< ProjectWcTaskView >();
		_characteristicObjectList = new Vector< Characteristic >();
		_docSubVersion = null;
		_isUserApprovalOwner = false;
		_isUserDocApprover = false;
		_doesDocHaveApprovers = false;
		_annotations = false;
		_versionOwner = null;
		_pushThroughStatus = 0;
		_viewGenerationTaskStatus = null;
		_docVersionBlobTimestamp = null;
		_romdString = null;
	}

	/**
	 * Resets all properties.
	 */
	public void clear() {
		// Clears the held objects in place instead of replacing them, so anyone else holding these
		// references sees them emptied too. The approval, owner, annotation, push-through and
		// preview-status fields are not reset here.
		_doc.clear();
		_docVersion.clear();
		_docVersionApproval.clear();
		_Thumbnail_Url = "";
		_docVersionMostRecentVersion = true;
		// _perm is null until setPerm is called.
		if ( _perm != null )
			_perm.clear();
		_permPerProject.clear();
		_docVersionTask.clear();
		_projectList.removeAllElements();
		_mostRecentVersionNumber = DEFAULT_MOST_RECENT_VERSION_NUMBER;
		_isDocVersionInCart = false;
		_projectWcTaskList.removeAllElements();
		_characteristicObjectList.removeAllElements();
		if ( null != _docSubVersion )
			_docSubVersion.clear();
		_docVersionBlobTimestamp = null;
		_romdString = null;
	}

	/**
	 * Clone.
	 * @param view the view object
	 * @return the document version view
	 */
	public DocVersionView clone( final DocVersionView view ) {

		// The copy is mixed: document, version and approval info are cloned and the project and
		// workcase-task vectors and per-project map are new containers, but the permission, task
		// and sub-version storage objects are shared with the source view, so mutating them
		// through one view affects the other.
		Document clonedDoc = view.getDoc()
				.clone();

		DocVersion clonedDocVersion = view.getDocVersion()
				.clone( view.getDocVersion() );
		DocVersionApprovalInfo clonedDocVersionApproval = new DocVersionApprovalInfo();
		clonedDocVersionApproval.clone( view.getDocVersionApproval() );

		String clonedUrl = view.getThumbnailUrl();

		Permission clonedPerm = view.getPerm();

		// Only the vector is new; the Project elements are the same instances as in the source
		// view, unlike copyProjectList which clones each one.
		Vector clonedProjectList = new Vector();
		clonedProjectList.addAll( view.getProjectList() );

		Vector< ProjectWcTaskView > clonedProjectWcTaskList = new Vector< ProjectWcTaskView >();
		clonedProjectWcTaskList.addAll( view.getProjectWcTaskList() );

		// Fields not set below (characteristics, cart flag, approver flags, annotations, owner,
		// push-through status, preview status, blob timestamp) keep constructor defaults rather
		// than the source's values.
		DocVersionView clonedView = new DocVersionView();

		clonedView.setDoc( clonedDoc );
		clonedView.setDocVersion( clonedDocVersion );
		clonedView.setDocVersionApproval( clonedDocVersionApproval );
		clonedView.setThumbnailUrl( clonedUrl );
		clonedView.setDocVersionMostRecentVersion( view.getMostRecentVersionFlag() );
		clonedView.setPerm( clonedPerm );
		clonedView.setPermissionsPerProjectMap( new HashMap< String, Permission >( view.getPermissionsPerProjectMap() ) );
		clonedView.setDocVersionTask( view.getDocVersionTask() );
		clonedView.setProjectList( clonedProjectList );
		clonedView.setMostRecentVersionNumber( view.getMostRecentVersionNumber() );
		clonedView.setProjectWcTaskList( clonedProjectWcTaskList );
		clonedView.setDocSubVersionStorage( view.getDocSubVersionStorage() );
		clonedView.setRomdString( view.getRomdString() );

		return clonedView;
	}

	/**
	 * Gets the document.
	 * @return the Document
	 */
	public Document getDoc() {
		return _doc;
	}

	/**
	 * Gets the document version.
	 * @return the document version object
	 */
	public DocVersion getDocVersion() {
		return _docVersion;
	}

	/**
	 * Gets the document version approval info.
	 * @return the DocVersionApprovalInfo
	 */
	public DocVersionApprovalInfo getDocVersionApproval() {
		return _docVersionApproval;
	}

	/**
	 * Return true if document version has approval cycle and workflow managed.
	 *
	 * @return true if document version has approval cycle and workflow managed,
	 *         false - otherwise
	 */
	public boolean isWorkflowManaged() {
		// Both conditions are needed: approval-managed info alone does not count unless the
		// version itself requires approval.
		return _docVersion.isApprovalNeeded() && _docVersionApproval.isWorkflowManaged();
	}

	/**
	 * Sets most recent document version.
	 * @param most_recent_version the most_recent_version to set
	 */
	public void setDocVersionMostRecentVersion( final boolean most_recent_version ) {
		_docVersionMostRecentVersion = most_recent_version;
	}

	/**
	 * Sets the document.
	 * @param document the document to set
	 */
	public void setDoc( final Document document ) {
		_doc = document;
	}

	/**
	 * Sets the document version.
	 * @param version the docVersion to set
	 */
	public void setDocVersion( final DocVersion version ) {
		_docVersion = version;
	}

	/**
	 * Sets the document version approval info.
	 * @param versionApproval the docVersionApproval to set
	 */
	public void setDocVersionApproval( final DocVersionApprovalInfo versionApproval ) {
		_docVersionApproval = versionApproval;
	}

	/**
	 * Gets the thumbnail url.
	 * @return the thumbnail url
	 */
	public String getThumbnailUrl() {
		return _Thumbnail_Url;
	}

	/**
	 * Gets most recent document version flag.
	 * @return the most recent version flag - true: document version is most
	 *         recent, i.e. equal to LastVersionIndex of underlying document
	 */
	public boolean getMostRecentVersionFlag() {
		return _docVersionMostRecentVersion;
	}

	/**
	 * Sets the thumbnail url.
	 * @param thumbnail_Url the thumbnail_Url to set
	 */
	public void setThumbnailUrl( final String thumbnail_Url ) {
		// A null URL is ignored and the previous value kept, so the field never becomes null
		// through this setter.
		if ( null == thumbnail_Url )
			return;

		this._Thumbnail_Url = thumbnail_Url;
	}

	/**
	 * Gets the permission object.
	 * @return the permission object
	 */
	public Permission getPerm() {
		return _perm;
	}

	/**
	 * @param _perm the _perm to set
	 */
	public void setPerm( final Permission _perm ) {
		this._perm = _perm;
	}

	/**
	 * Gets the permission for document version.
	 *
	 * @param primaryProjectId the primary project id
	 * @return the permission for document version
	 */
	public Permission getPerm( String primaryProjectId ) {
		// The project-specific permission wins; the general permission is the fallback, which may
		// itself be null.
		Permission projPerm = getPermissionPerProject( primaryProjectId );
		return projPerm != null ? projPerm : getPerm();
	}

	/**
	 * Sets permissions for documents per project.
	 *
	 * @param permissionsPerProject the new permissions per project
	 */
	public void setPermissionsPerProjectMap( Map< String, Permission > permissionsPerProject ) {
		_permPerProject = permissionsPerProject;
	}

	/**
	 * Gets permissions for documents per project.
	 *
	 * @return the permissions per project
	 */
	public Map< String, Permission > getPermissionsPerProjectMap() {
		return _permPerProject;
	}

	/**
	 * Adds the permission per project.
	 *
	 * @param projectId the project id
	 * @param perm the permission object
	 */
	public void addPermissionPerProject( String projectId, Permission perm ) {
		// A later call for the same project id replaces the earlier permission.
		_permPerProject.put( projectId, perm );
	}

	/**
	 * Gets the permission per project.
	 *
	 * @param projectId the project id
	 * @return the permission per project
	 */
	public Permission getPermissionPerProject( String projectId ) {
		return _permPerProject.get( projectId );
	}

	/**
	 * Gets the document version task.
	 * @return the document version task
	 */
	public DocTask getDocVersionTask() {
		return _docVersionTask;
	}

	/**
	 * Sets the Task object.
	 * @param versionTask the Task to set
	 */
	public void setDocVersionTask( final DocTask versionTask ) {
		this._docVersionTask = versionTask;
	}

	/**
	 * Gets the list of locked projects.
	 * @return the project list
	 */
	public Vector< Project > getProjectList() {
		return _projectList;
	}

	/**
	 * Sets the list of locked project objects.
	 * @param list the _projectList to set
	 */
	public void setProjectList( Vector< Project > list ) {
		this._projectList = list;
	}

	/**
	 * Copies the document version's list of locked projects.
	 * @param list the vector of projects to copy to
	 */
	public void copyProjectList( final Vector< Project > list ) {
		int i;
		// Null or empty input leaves the current list untouched; elements are appended, not
		// replacing existing ones.
		if ( list == null || list.size() <= 0 )
			return;
		for ( i = 0; i < list.size(); i++ ) {
			Project project = list.get( i );
			// Each project is cloned, so later changes to the source list's projects do not reach
			// this view.
			this._projectList.addElement( project.clone( project ) );
		}
	}

	/**
	 * Gets the most recent version number.
	 * @return the most recent version number
	 */
	public int getMostRecentVersionNumber() {
		return _mostRecentVersionNumber;
	}

	/**
	 * Sets the most recent version number.
	 * @param recentVersionNumber the new most recent version number
	 */
	public void setMostRecentVersionNumber( final int recentVersionNumber ) {
		this._mostRecentVersionNumber = recentVersionNumber;
	}

	/**
	 * Checks if is the document version is in the cart.
	 * @return true, if it is
	 */
	public boolean isDocVersionInCart() {
		return _isDocVersionInCart;
	}

	/**
	 * Sets document version cart status.
	 * @param docVersionInCart the new document version in cart flag
	 */
	public void setDocVersionInCart( final boolean docVersionInCart ) {
		this._isDocVersionInCart = docVersionInCart;
	}

	/**
	 * Gets the project table workcase-task relation list.
	 * @return the p project workcase-task relation list
	 */
	public Vector< ProjectWcTaskView > getProjectWcTaskList() {
		return _projectWcTaskList;
	}

	/**
	 * Sets the project table workcase-task relation list.
	 * @param wcTaskList the new project table workcase task list
	 */
	public void setProjectWcTaskList( final Vector< ProjectWcTaskView > wcTaskList ) {
		_projectWcTaskList = wcTaskList;
	}

	/**
	 * Gets the characteristic object list.
	 * @return the characteristic object list
	 */
	public Vector< Characteristic > getCharacteristicObjectList() {
		return _characteristicObjectList;
	}

	/**
	 * Sets the characteristic object list.
	 * @param characteristicList the new list of characteristic objects
	 */
	public void setCharacteristicObjectList( final Vector< Characteristic > characteristicList ) {
		_characteristicObjectList = characteristicList;
	}

	/**
	 * Checks for annotations.
	 * @return true, if document version has annotations, false otherwise
	 */
	public boolean hasAnnotations() {
		return _annotations;
	}

	/**
	 * Sets whether this document version has annotations.
	 * @param value true to indicate annotations and otherwise false
	 */
	public void sethasAnnotation( final boolean value ) {
		_annotations = value;
	}

	/**
	 * Checks if current user is the owner of the approval iteration.
	 * @return true, if is user doc approval owner
	 */
	public boolean isUserApprovalOwner() {
		return _isUserApprovalOwner;
	}

	/**
	 * Gets the view generation task status.
	 * @return the status of preview generation.
	 */
	public String viewGenerationTaskStatus() {
		return _viewGenerationTaskStatus;
	}

	/**
	 * Sets the user to approval owner flag.
	 * @param userApprovalOwner the new user approval owner
	 */
	public void setUserIsApprovalOwner( final boolean userApprovalOwner ) {
		_isUserApprovalOwner = userApprovalOwner;
	}

	/**
	 * Sets the view generation task status.
	 * @param value the task status value
	 */
	public void setViewGenerationStatus( final String value ) {
		_viewGenerationTaskStatus = value;
	}

	/**
	 * Checks if current user is an approver of this document version.
	 * @return true, if is user document approver
	 */
	public boolean isUserDocApprover() {
		return _isUserDocApprover;
	}

	/**
	 * Gets push-through status.
	 * @return push-through status id
	 */
	public short getPushThroughStatus() {
		return _pushThroughStatus;
	}

	/**
	 * Sets the user to document approver flag.
	 * @param userDocApprover the new document approver flag
	 */
	public void setUserIsDocApprover( final boolean userDocApprover ) {
		_isUserDocApprover = userDocApprover;
	}

	/**
	 * Sets the push-through status.
	 * @param value the new push-through status
	 */
	public void setPushThroughStatus( final short value ) {
		_pushThroughStatus = value;
	}

	/**
	 * Checks if document has approvers.
	 * @return true, if document has approvers
	 */
	public boolean doesDocHaveApprovers() {
		return _doesDocHaveApprovers;
	}

	/**
	 * Sets whether this document has approval cycle with approvers.
	 * @param docHaveApprovers true to indicate document has approvers.
	 */
	public void setDocHasApprovers( final boolean docHaveApprovers ) {
		_doesDocHaveApprovers = docHaveApprovers;
	}

	/**
	 * Sets the document version owner.
	 * @param user the new document version owner
	 */
	public void setDocVersionOwner( final User user ) {
		_versionOwner = user;
	}

	/**
	 * Gets the document version owner.
	 * @return the document version owner
	 */
	public User getDocVersionOwner() {
		return _versionOwner;
	}

	/**
	 * Gets the document version sub-version storage.
	 *
	 * @return the document version sub-version storage
	 */
	public DocSubVersionStorage getDocSubVersionStorage() {
		return _docSubVersion;
	}

	/**
	 * Sets the document version sub version storage.
	 * @param subVersion the new document version sub version storage
	 */
	public void setDocSubVersionStorage( final DocSubVersionStorage subVersion ) {
		this._docSubVersion = subVersion;
	}

	/**
	 * Gets the document version blob timestamp.
	 * @return the document version blob timestamp.
	 */
	public Timestamp getDocVersionBlobTimestamp() {
		return _docVersionBlobTimestamp;
	}

	/**
	 * Sets the document version blob timestamp.
	 * @param versionBlobTimestamp the Timestamp object
	 */
	public void setDocVersionBlobTimestamp( final Timestamp versionBlobTimestamp ) {
		_docVersionBlobTimestamp = versionBlobTimestamp;
	}

	/**
	 * Gets the romd string
	 * @return the romd string
	 */
	public String getRomdString() {
		return _romdString;
	}

	/**
	 * Sets the romd
	 * @param string The new romd value
	 */
	public void setRomdString( final String string ) {
		this._romdString = string;
	}

	/**
	 * Whether view is for the latest document version. It's checked by comparing 
	 * version counter with LastVersionIndex of underlying document. 
	 * If they are equal then true is returned.
	 * @return true if latest document version, false if older version
	 */
	public boolean isLatestDocVersion() {
		// Compares live values each call, unlike the stored flag from getMostRecentVersionFlag,
		// which can disagree with it.
		return _doc.getLastVersionIndex() == _docVersion.getVersionCounter();
	}

	/**
	 * Returns set of document IDs from document version views.
	 * @param sourceList document version views
	 * @return set of document IDs
	 */
	public static Set< String > getDocumentIDsFromList( Collection< DocVersionView > sourceList ) {
		// Duplicate document IDs across versions collapse to one; a null source yields an empty
		// set.
		Set< String > result = new HashSet< String >();
		if ( sourceList != null ) {
			for ( DocVersionView curDVView : sourceList ) {
				result.add( curDVView.getDoc()
						.getObjectID() );
			}
		}
		return result;
	}

	/**
	 * Returns the distinct documents (by object ID) from document version views.
	 * @param docVersionViews document version views
	 * @return collection of documents
	 */
	public static Collection< Document > getDocumentsFromList( Collection< DocVersionView > docVersionViews ) {
		Collection< Document > result = new ArrayList< Document >();
		if ( docVersionViews != null ) {
			// Keys by object ID and keeps the first document seen for each ID, e.g. views for
			// versions 1 and 2 of one document give one entry. The result is the map's value view,
			// not an ArrayList.
			result = docVersionViews.stream()
					.collect( Collectors.toMap( docVerView -> docVerView.getDoc()
							.getObjectID(),
							docVerView -> docVerView.getDoc(), ( a, b ) -> a ) )
					.values();
		}
		return result;
	}
}
