package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcReport;
import com.dorviza.webcenter.src.root.WcReportGroupPermissions;

import java.io.Serializable;
import java.util.Vector;

/**
 * The WcReportView class encapsulates the WcReport ivar and an optional list of WcReportGroupPermissions ivars.
 */
public class WcReportView implements Serializable {

	private static final long serialVersionUID = 1L;
	
	//~	Instance fields...............................................................................................................
	protected WcReport _report; // The report
	protected Vector<WcReportGroupPermissions> _groupPermissions; // The group specific permissions to use the report
	protected User _creator; // The report creator user object
	//~	Constructors..................................................................................................................

	public WcReportView(){
		_report = new WcReport();
		_groupPermissions = null;
		_creator = new User();
	}

	//~	Methods.......................................................................................................................
	public void clear(){
		_report.clear();
		_creator.clear();
		_groupPermissions = null;
	}
	/**
	 * @return the _creator
	 */
	public User getCreator(){
		return _creator;
	}
	/**
	 * @param creator the _creator to set
	 */
	public void setCreator(User creator){
		this._creator = creator;
	}

	/**
	 * @return the report
	 */
	public WcReport getReport(){
		return _report;
	}

	/**
	 * @param report the report to set
	 */
	public void setReport(WcReport report){
		this._report = report;
	}

	/**
	 * @return the permissions
	 */
	public Vector<WcReportGroupPermissions> getGroupPermissions(){
		return _groupPermissions;
	}

	/**
	 * @param permission the permission to set
	 */
	public void setGroupPermissions(Vector<WcReportGroupPermissions> permission){
		_groupPermissions = permission;
	}

}
