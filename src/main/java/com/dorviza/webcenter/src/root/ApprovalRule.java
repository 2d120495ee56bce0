package com.dorviza.webcenter.src.root;

/**
 * Holds a project's notification setting for each approval event, one Notifications code per
 * event.
 */
public class ApprovalRule extends BaseObject 
{
	// The main use of this class is to store the information of which notifications types are on/off.  
	// You can set the type to off, send emails to all users or send email to the project manager.  
	
	// whom to send e-mail 
	public class Notifications
	{
		/**
		 * Every notify field starts at NORULE and returns to it in clear().
		 */
		public static final short NORULE						= (short) -1;
		public static final short EMAIL_ALLUSERS				= (short) 0;
		public static final short EMAIL_PROJECTOWNER			= (short) 1;
		public static final short EMAIL_PMANDAPPROVERS			= (short) 2;
		public static final short EMAIL_ALLMEMBERS				= (short) 3;
	}

	protected String 	_OwnerID = "";
	protected String 	_ProjectID = "";
	
    // When the approval cycle is started.
	protected short	Notify_AppCycleStarted = Notifications.NORULE;

    // When the approval cycle is finished.
	protected short	Notify_AppCycleFinished = Notifications.NORULE;

    // When a user has rejected the document.
	protected short	Notify_UserRejection = Notifications.NORULE;

    // When a user has changed state for a document.
	protected short	Notify_UserStateChange = Notifications.NORULE;
	
    // When a user has approved a document.
	protected short Notify_UserApproval = Notifications.NORULE; 

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////

	public ApprovalRule()
	{
	}

	@Override
	public void clear()
	{
		super.clear();
		_OwnerID = "";
		_ProjectID = "";
		Notify_AppCycleStarted = Notifications.NORULE;
		Notify_AppCycleFinished = Notifications.NORULE;
		Notify_UserRejection = Notifications.NORULE;
		Notify_UserStateChange = Notifications.NORULE;
		Notify_UserApproval = Notifications.NORULE;

	}

	//////////////////////////////////////////////////////////////////////
	// Accessors
	//////////////////////////////////////////////////////////////////////


	public String getOwnerID()
	{
		return _OwnerID;
	}

	/**
	 * A null owner ID is ignored, and setting an equal value leaves _Modified unchanged, so
	 * _Modified only flags real changes.
	 */
	public void setOwnerID(String ownerID)
	{
		if ((null != ownerID) && (0 != ownerID.compareTo(_OwnerID)))
		{
			_OwnerID = ownerID;
			_Modified = true;
		}
	}
	
	/**
	 * Despite the "is" prefix, these return a Notifications code, not a boolean.
	 */
	public short isNotify_AppCycleFinished() {
		return Notify_AppCycleFinished;
	}
	
	public short isNotify_AppCycleStarted() {
		return Notify_AppCycleStarted;
	}
	
	public short isNotify_UserApproval() {
		return Notify_UserApproval;
	}
	public short isNotify_UserRejection() {
		return Notify_UserRejection;
	}
	public short isNotify_UserStateChange() {
		return Notify_UserStateChange;
	}
	
	/**
	 * The notify setters store any short without checking that it is one of the Notifications
	 * constants.
	 */
	public void setNotify_AppCycleFinished(short value) {
		if ( value != Notify_AppCycleFinished ) {
			this.Notify_AppCycleFinished = value;
			_Modified = true;
		}
	}
	
	public void setNotify_AppCycleStarted(short value) {
		if ( value != Notify_AppCycleStarted ) {
			this.Notify_AppCycleStarted = value;
			_Modified = true;
		}
	}
	public void setNotify_UserApproval( short value ) {
		if ( value != Notify_UserApproval ) {
			this.Notify_UserApproval = value;
			_Modified = true;
		}
	}
	public void setNotify_UserRejection( short value ) {
		if ( value != Notify_UserRejection ) {
			this.Notify_UserRejection = value;
			_Modified = true;
		}
	}
	public void setNotify_UserStateChange( short value ) {
		if ( value != Notify_UserStateChange ) {
			this.Notify_UserStateChange = value;
			_Modified = true;
		}
	}

	public String getProjectID()
	{
		return _ProjectID;
	}

	/**
	 * Same rule as setOwnerID: null is ignored and only a changed value sets _Modified.
	 */
	public void setProjectID(String projectID)
	{
		if ((null != projectID) && (0 != projectID.compareTo(_ProjectID)))
		{
			_ProjectID = projectID;
			_Modified = true;
		}
	}

}
