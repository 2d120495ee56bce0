/*
 * Holds one parameter value attached to a project task, keyed by project task, document, version
 * and task parameter IDs, with two string values and an optional grid order. String setters skip
 * null and set the modified flag only when the value actually changes, while setGridOrder accepts
 * null and always sets it. compareTo checks each field for equality after the base class check,
 * and clone and copy duplicate all of these fields.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Objects;

public class ProjectTaskParam extends BaseObject implements Serializable
{
	protected String 	_ProjectTaskID			= "";
	protected String 	_DocID					= "";
	protected String 	_VersionID				= "";
	protected String 	_TaskParamID			= "";
	protected String 	_ParamValue				= "";
	protected String 	_ParamValueTwo			= "";
	/**
	 * Null means no grid order is set; unlike the string fields, it has no empty default.
	 */
	protected Short		_GridOrder				= null;
	
	@Override
	public void clear() 
	{
		super.clear();
		_ProjectTaskID	= "";
		_DocID			= "";
		_VersionID		= "";
		_TaskParamID	= "";
		_ParamValue		= "";
		_ParamValueTwo	= "";
		_GridOrder		= null;
	}
	
	/**
	 * Builds a new object from param, not from this one, and goes through the setters, so null
	 * values are skipped. Since setGridOrder is called last and always sets _Modified, the
	 * returned clone is always marked modified.
	 */
	public ProjectTaskParam clone( ProjectTaskParam param )
	{
		ProjectTaskParam clonedParam = new ProjectTaskParam();

		clonedParam.setObjectID( param.getObjectID() );
		clonedParam.setLoaded( param.isLoaded() );
		clonedParam.setDeleted( param.isDeleted() );
		
		clonedParam.setDocID( param.getDocID() );
		clonedParam.setVersionID( param.getVersionID() );
		clonedParam.setProjectTaskID( param.getProjectTaskID() );
		clonedParam.setTaskParamID( param.getTaskParamID() );
		clonedParam.setParamValue( param.getParamValue() );
		clonedParam.setParamValueTwo( param.getParamValueTwo() );
		clonedParam.setGridOrder( param.getGridOrder() );
		
		return clonedParam;
	}
	
	/**
	 * @param param
	 *            the task parameter to compare to
	 * @return true if this task parameter equal to this one, false otherwise
	 */
	public boolean compareTo( ProjectTaskParam param )
	{
		boolean retval = false;
		retval = super.compareTo( param );

		// Returns an equality result, not an ordering. Each check runs only while all earlier ones
		// matched, so the first mismatch decides false; for example, equal IDs but ParamValue "a"
		// versus "b" gives false.
		if ( retval ) {
			retval = (0 == _ProjectTaskID.compareTo( param.getProjectTaskID() )); 
		}
		if ( retval ) {
			retval = (0 == _DocID.compareTo( param.getDocID() )); 
		}
		if ( retval ) {
			retval = (0 == _VersionID.compareTo( param.getVersionID() )); 
		}
		if ( retval ) {
			retval = (0 == _TaskParamID.compareTo( param.getTaskParamID() )); 
		}
		if ( retval ) {
			retval = (0 == _ParamValue.compareTo( param.getParamValue() ) );
		}
		if ( retval ) {
			retval = (0 == _ParamValueTwo.compareTo( param.getParamValueTwo() ));
		}
		if ( retval ) {
			// grid order may be unset (null) on either side
			retval = Objects.equals( _GridOrder, param.getGridOrder() );
		}
		return retval;
	}	
	
	public void copy( ProjectTaskParam taskParam )
	{
		super.copy( taskParam );
		
		// Fields are assigned directly, bypassing the setters, so neither the null check nor the
		// change test applies here.
		_DocID = taskParam.getDocID();
		_GridOrder = taskParam.getGridOrder();
		_ParamValue = taskParam.getParamValue();
		_ParamValueTwo = taskParam.getParamValueTwo();
		_ProjectTaskID = taskParam.getProjectTaskID();
		_TaskParamID = taskParam.getTaskParamID();
		_VersionID = taskParam.getVersionID();
	}
	
	public String getDocID() {
		return _DocID;
	}

	public String getVersionID() {
		return _VersionID;
	}

	public String getProjectTaskID() {
		return _ProjectTaskID;
	}

	public void setDocID( String docID ) {
		if ( null == docID ) {
			return;
		}
		
		// Only a different value sets _Modified; calling setDocID("x") when _DocID is already "x"
		// leaves the flag as it was.
		if ( 0 != docID.compareTo( _DocID )) {
			_DocID = docID;
			_Modified = true;
		}
	}

	public void setVersionID( String versionID ) {
		if ( null == versionID ) {
			return;
		}
		
		if ( 0 != versionID.compareTo( _VersionID )) {
			_VersionID = versionID;
			_Modified = true;
		}
	}

	public void setProjectTaskID( String projectTaskID ) {
		if ( null == projectTaskID ) {
			return;
		}
		
		if ( 0 != projectTaskID.compareTo( _ProjectTaskID )) {
			_ProjectTaskID = projectTaskID;
			_Modified = true;
		}
	}

	public String getParamValue() {
		return _ParamValue;
	}
	
	public String getParamValueTwo() {
		return _ParamValueTwo;
	}

	public String getTaskParamID() {
		return _TaskParamID;
	}
	
	public void setParamValue( String paramValue ) {
		if ( null == paramValue ) {
			return;
		}

		if ( 0 != paramValue.compareTo(_ParamValue )) {
			_ParamValue = paramValue;
			_Modified = true;
		}
	}
	
	public void setParamValueTwo( String paramValueTwo ) {
		if ( null == paramValueTwo ) {
			return;
		}

		if ( 0 != paramValueTwo.compareTo( _ParamValueTwo )) {
			_ParamValueTwo = paramValueTwo;
			_Modified = true;
		}
	}
	
	public void setTaskParamID( String taskParamID ) {
		if ( null == taskParamID ) {
			return;
		}

		if ( 0 != taskParamID.compareTo( _TaskParamID )) {
			_TaskParamID = taskParamID;
			_Modified = true;
		}
	}
	
	public Short getGridOrder()
	{
	    return _GridOrder;
	}
	
	public void setGridOrder( Short gridOrder )
	{
		// Unlike the string setters, null is stored, and _Modified is set even when the value is
		// unchanged.
		_GridOrder = gridOrder;
		_Modified = true;
	}

}
