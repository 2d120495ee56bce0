package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;

import java.io.Serializable;

/**
 * Container to describe a combination of a project, its custom status and an attribute change.
 */
public class ProjectStatusPlanningItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The ID of the project in question.
	 */
	private final String projectID;

	/**
	 * The target custom project status.
	 */
	private final CustomProjectStatus customProjectStatus;

	/**
	 * The project attribute to set when performing a status change. Can be {@code null}.
	 */
	private final ProjectAttribute projectAttribute;

	/**
	 * Offset value to add to the current value of the attribute.
	 */
	private final long projectAttributeOffset;

	/**
	 * Constructor
	 * 
	 * @param projectID
	 *            The ID of the project in question.
	 * @param customProjectStatus
	 *            The target custom project status.
	 * @param projectAttribute
	 *            The project attribute to set when performing a status change. Can be {@code null}.
	 * @param projectAttributeOffset
	 *            Offset value to add to the current value of the attribute.
	 * @throws IllegalArgumentException
	 *             If the project ID or custom project status is missing
	 */
	public ProjectStatusPlanningItem( String projectID, CustomProjectStatus customProjectStatus, ProjectAttribute projectAttribute, long projectAttributeOffset )
			throws IllegalArgumentException
	{
		// The project ID is rejected when checkForValue fails, and the status when it is null; the
		// attribute may be null and the offset is not checked.
		if( !StringUtils.checkForValue( projectID ) )
			throw new IllegalArgumentException( "projectID parameter is required" );

		if( customProjectStatus == null )
			throw new IllegalArgumentException( "customProjectStatus parameter is required" );

		this.projectID = projectID;
		this.customProjectStatus = customProjectStatus;
		this.projectAttribute = projectAttribute;
		this.projectAttributeOffset = projectAttributeOffset;
	}


	/**
	 * Returns the ID of the project in question.
	 * 
	 * @return project ID
	 */
	public String getProjectID()
	{
		return this.projectID;
	}

	/**
	 * Returns the target custom project status.
	 * 
	 * @return custom project status
	 */
	public CustomProjectStatus getCustomProjectStatus()
	{
		return this.customProjectStatus;
	}

	/**
	 * Returns the project attribute to set when performing a status change. Can be {@code null}.
	 * 
	 * @return project attribute
	 */
	public ProjectAttribute getProjectAttribute()
	{
		return this.projectAttribute;
	}

	/**
	 * Returns the offset value to add to the current value of the attribute.
	 * 
	 * @return offset value
	 */
	public long getProjectAttributeOffset()
	{
		return this.projectAttributeOffset;
	}
}
