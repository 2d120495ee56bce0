/*
 * Holds one approval record: IDs of a document, its version, a user, a project, a group and an
 * original approver, plus a status ID, an annotation file name, a free comment and rejection
 * reasons. Every setter except setApprovalComment raises the inherited _Modified flag only when
 * the stored value actually changes, and most reject null. copy duplicates another record field by
 * field. compareTo and isIdenticalTo test equality over different sets of fields. Static helpers
 * classify status IDs by matching them against fixed ID strings.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;

public class ApprovalStatus extends BaseObject implements Serializable {

	
	private static final long serialVersionUID = 8606730839861015871L;
	
	protected String _docID				= "";				
	protected String _docVerID			= "";
	protected String _userID			= "";
	protected String _projectID			= "";
	protected String _groupID			= "";
	/**
	 * Stays either empty or in ID format, because setOriginalApproverID stores only values passing
	 * IdGenerator.isIDFormat and otherwise clears it; the boolean beside it is updated by the same
	 * call.
	 */
	protected String _originalApproverID = "";
	protected boolean _originalApproverIsUserOrGroup = false;
	
	
	/**
	 * Holds a status ID string, which isForcedStatus and the static predicates at the end of the
	 * class match against fixed IDs.
	 */
	protected String _approvalStatus	= "";
	protected String _annotationFile	= "";
	protected String _approvalComment   = "";
	/**
	 * May hold several reasons joined by " | ", and unlike most fields here it can become null
	 * through its setter.
	 */
	protected String _reasonForRejection= "";
	
	

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////

	public ApprovalStatus()
	{
	}

	@Override
	public void clear()
	{
		super.clear();
		_docID			= "";				
		_docVerID			= "";
		_userID			= "";
		_projectID			= "";
		_groupID			= "";
		_originalApproverID = "";
		_originalApproverIsUserOrGroup = false;
		
		_approvalStatus		= "";
		_annotationFile		= "";
		_approvalComment	= "";
		_reasonForRejection = "";
	}

	//////////////////////////////////////////////////////////////////////
	// Accessors
	//////////////////////////////////////////////////////////////////////
	public void copy( ApprovalStatus copyObject )
	{
		// Base state is copied first. The comment and reasons are null-checked because they may
		// legitimately be null; a null in any other getter would make new String throw
		// NullPointerException.
		super.copy( copyObject );

		_docID				= new String( copyObject.getDocID() );
		_docVerID			= new String( copyObject.getVersionID());
		_userID				= new String( copyObject.getUserID() );
		_projectID			= new String( copyObject.getProjectID() );
		_groupID			= new String( copyObject.getGroupID() );
		_originalApproverID = new String( copyObject.getOriginalApproverID() );
		_originalApproverIsUserOrGroup = copyObject.isOriginalApproverUserOrGroup();
		_approvalStatus		= new String( copyObject.getApprovalStatus() );
		_annotationFile		= new String( copyObject.getAnnotationFile() );
		_approvalComment	= copyObject.getApprovalComment() == null ? null : new String( copyObject.getApprovalComment() ); 
		_reasonForRejection	= copyObject.getReasonsForRejection() == null ? null : new String( copyObject.getReasonsForRejection() );
	}

	public String getDocID()
	{
		return _docID;
	}
	public String getVersionID()
	{
		return _docVerID;
	}
	public String getUserID()
	{
		return _userID;
	}

	public String getOriginalApproverID()
	{
		return _originalApproverID;
	}
	public boolean isOriginalApproverUserOrGroup() {
		return _originalApproverIsUserOrGroup;
	}
	public String getApprovalComment() 
	{
		return _approvalComment;
	}
	
	public String getReasonsForRejection()
	{
		return _reasonForRejection;
	}

	/**
	 * @return A user-friendly String with the list of rejection reasons, if available, or
	 * 		   null, if no reasons exists.
	 */
	public String getReasonsForRejectionUserFriendly()
	{
		// For example "Typo | Wrong layout" becomes "Typo, Wrong layout"; the argument is a regex,
		// hence the escaped pipe.
		return _reasonForRejection == null? null : _reasonForRejection.replaceAll(" \\| ", ", ");
	}

	public String getApprovalStatus()
	{
		return _approvalStatus;
	}
	public String getAnnotationFile(){
		return _annotationFile;
	}
	
	/**
	 * Null is ignored, but an empty string is accepted, so a non-empty ID can be cleared to ""
	 * here.
	 */
	public void setDocID( String docID )
	{
		if ((null != docID) && (0 != docID.compareTo(_docID)))
		{
			_docID = docID;
			_Modified = true;
		}
	}
	
	public void setVersionID( String versionID )
	{
		if ((null != versionID) && (0 != versionID.compareTo(_docVerID)))
		{
			_docVerID = versionID;
			_Modified = true;
		}
	}

	public void setUserID( String userID )
	{
		// Null and empty IDs are dropped silently, so once a user ID is set this method can
		// replace it but never clear it.
		if (( null == userID) || (0 == userID.length()))
		{
			// Hmm
			// An attempt to assign a null user id to this object.
			// That shouldn't happen here or something is wrong.
			// For now, ignore it
		}
		else if (0 != userID.compareTo(_userID))
		{
			_userID = userID;
			_Modified = true;
		}
	}
	public void setOriginalApproverID( String approverID, boolean isOriginalApproverUserOrGroup )
	{
		// A valid ID is stored if different; anything else, including null, clears a previously
		// valid ID to "". For example, passing null after "00001_0000000042" was stored resets it
		// to "" and sets _Modified.
		if ((StringUtils.checkForValue(approverID)) && (IdGenerator.isIDFormat(approverID)) )
		{
			if (!approverID.equals(_originalApproverID))
			{
				_originalApproverID = approverID;
				_Modified = true;
			}
		}
		else
		{
			// Erase old value if it was intended.
			if (IdGenerator.isIDFormat(_originalApproverID)) {
				_originalApproverID = "";
				_Modified = true;
			}
		}

		// The flag is compared separately, so even a call with an invalid ID still updates it and
		// may mark the record modified.
		if (_originalApproverIsUserOrGroup != isOriginalApproverUserOrGroup) {
			_Modified = true;
			_originalApproverIsUserOrGroup = isOriginalApproverUserOrGroup;
		}
	}

	public void setApprovalStatus( String approvalStatus )
	{
		if (( null == approvalStatus) ||(0 == approvalStatus.length()))
		{
			// Hmm
			// An attempt to assign a null status to the approvalStatus object.
			// This shouldn't happen.  If the approvalStatusID is 0, then the user 
			// is 'undeleting' the approvalStatus field.  Something is wrong.
			// For now , we will do nothing
		}
		else if (0 != approvalStatus.compareTo(_approvalStatus))
		{
			_approvalStatus = approvalStatus;
			_Modified = true;
		}
	}

	public void setApprovalComment( String value )
	{	
		// Unlike the other setters, this marks the record modified unconditionally, even when the
		// value is unchanged or null.
		_approvalComment = value;
		_Modified = true;
	}
	
	public void setReasonsForRejection( String value ) {
		// Null counts as a real value here: null-to-text, text-to-null and text-to-different-text
		// each set _Modified, while repeating the same value does not.
		if (_reasonForRejection == null) {
			if (value != null) {
				_reasonForRejection = value;
				_Modified = true;
			}

		} else {
			if (value == null) {
				_reasonForRejection = null;
				_Modified = true;
			} else if (!_reasonForRejection.equals(value)) {
				_reasonForRejection = value;
				_Modified = true;
			}
		}
	}
	
	public void setAnnotationFile( String approvalFile )
	{
		if ((null == approvalFile) ||(0 == approvalFile.length()))
		{
			// Hmm
			// An attempt to assign a null approvalFile to the approvalStatus object.
			// This shouldn't happen.  If the approvalFileID is 0, then the user 
			// is 'undeleting' the approvalStatus field.  Something is wrong.
			// For now , we will do nothing
		}
		else if (0 != approvalFile.compareTo(_annotationFile))
		{
			_annotationFile = approvalFile;
			_Modified = true;
		}
	}
	
	public boolean compareTo(ApprovalStatus approvalStatus)
	{
		boolean retval = false;

		// After the base comparison, only document, version and user IDs are checked,
		// case-sensitively; project, group, status and file are ignored.
		retval = super.compareTo(approvalStatus);

		if (retval)
		{
			retval = (0 == _docID.compareTo(approvalStatus.getDocID()));
		}

		if (retval)
		{
			retval = (0 == _docVerID.compareTo(approvalStatus.getVersionID()));
		}

		if (retval)
		{
			retval = (0 == _userID.compareTo(approvalStatus.getUserID()));
		}

		return retval;
	}

	/**
	 * Ignores case and the base-class state, comparing six fields in turn and stopping at the
	 * first mismatch; group, original approver, comment and reasons are not compared.
	 */
	public boolean isIdenticalTo( ApprovalStatus other ) {
		// Do the fast, trivial check first:
        if ( ! this._docID.equalsIgnoreCase( other.getDocID() )) {
            return false;
        }
		if ( ! this._docVerID.equalsIgnoreCase( other.getVersionID() ) ) {
			return false;
		}
		if ( ! this._userID.equalsIgnoreCase( other.getUserID() ) ) {
			return false;
		}
		if ( ! this._projectID.equalsIgnoreCase( other.getProjectID() ) ) {
			return false;
		}
		if ( ! this._approvalStatus.equalsIgnoreCase( other.getApprovalStatus() ) ) {
			return false;
		}
		if ( ! this._annotationFile.equalsIgnoreCase( other.getAnnotationFile() ) ) {
			return false;
		}
		return true;
	}

	public String getProjectID() {
		return _projectID;
	}

	public void setProjectID(String projectID) {
		if ((null != projectID) && (0 != projectID.compareTo(_projectID)))
		{
			_projectID = projectID;
			_Modified = true;
		}
	}

	public String getGroupID() {
		return _groupID;
	}

	public void setGroupID(String groupID) {
		if ((null != groupID) && (0 != groupID.compareTo(_groupID)))
		{
			_groupID = groupID;
			_Modified = true;
		}
	}
	

	/**
	 * A null argument throws NullPointerException. Two of these IDs also count as forced in
	 * isForcedStatus, and one forced ID also counts as rejected, so a status can satisfy more than
	 * one predicate.
	 */
	public static boolean isApprovedAppStatus( String appStatusID ) {
		boolean result = false;
		if (				appStatusID.equals("00001_0000000003") 
				|| 			appStatusID.equals("00001_0000000006") 
				|| 			appStatusID.equals("00001_0000000005") 
				|| 			appStatusID.equals("00001_0000000007") ) {
			result = true;
		}
		return result;
	}	
	/**
	 * Checks this record's own status field rather than an argument, against three fixed IDs.
	 */
	public boolean isForcedStatus() {
		boolean result = false;
		if (				_approvalStatus.equals("00001_0000000005") 
				|| 			_approvalStatus.equals("00001_0000000007")
				|| 			_approvalStatus.equals("00001_0000000004") ) {
			result = true;
		}
		return result;
	}	
	public static boolean isRejectedAppStatus( String appStatusID ) {
		boolean result = false;
		if (				appStatusID.equals("00001_0000000001") 
				|| 			appStatusID.equals("00001_0000000004")) {
			result = true;
		}
		return result;
	}	
}
