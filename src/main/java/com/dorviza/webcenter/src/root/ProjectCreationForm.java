package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The ProjectCreationForm object holds the properties for when a Project is being created
 * for if they should be shown and if they are required
 */
public class ProjectCreationForm implements Serializable
{
	private static final long serialVersionUID = -891829494072893705L;

	// ==========================================================================================

    public enum ProjectCreationFormValues
    {
        DONT_SHOW,
        SHOW,
        REQUIRED
    }
    
    public enum ProjectPlanningMethodValues
    {
    	FORWARD,
    	BACKWARD
    }
    
    // The user can only hold the following options in the system
    protected ProjectCreationFormValues _ProjNameShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _ProjManagerShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _CustomerShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _DescriptionShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _DueDateShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _UploadDocsShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _ReplaceGroupsShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _InviteMembersShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _SetAttributesShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _SetThumbnailShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _SetPlanningShow = ProjectCreationFormValues.SHOW;
    protected ProjectCreationFormValues _SetStatusShow = ProjectCreationFormValues.SHOW;
    protected ProjectPlanningMethodValues _DefaultPlanning = ProjectPlanningMethodValues.BACKWARD;
    protected ProjectCreationFormValues _BOMShow = ProjectCreationFormValues.SHOW;
    protected boolean _isProjectCreatorSalesPerson = false;
    
 // ==========================================================================================

    /**
     * Clear the contents of the object
     */
    public void clear()
    {
        _ProjNameShow = ProjectCreationFormValues.SHOW;
        _ProjManagerShow = ProjectCreationFormValues.SHOW;
        _CustomerShow = ProjectCreationFormValues.SHOW;
        _DescriptionShow = ProjectCreationFormValues.SHOW;
        _DueDateShow = ProjectCreationFormValues.SHOW;
        _UploadDocsShow = ProjectCreationFormValues.SHOW;
        _ReplaceGroupsShow = ProjectCreationFormValues.SHOW;
        _InviteMembersShow = ProjectCreationFormValues.SHOW;
        _SetAttributesShow = ProjectCreationFormValues.SHOW;
        _SetThumbnailShow = ProjectCreationFormValues.SHOW;
        _SetPlanningShow = ProjectCreationFormValues.SHOW;
        _SetStatusShow = ProjectCreationFormValues.SHOW;
        _DefaultPlanning = ProjectPlanningMethodValues.BACKWARD;
        _BOMShow = ProjectCreationFormValues.SHOW;
        _isProjectCreatorSalesPerson = false;
    }
    
    public void copy(ProjectCreationForm copyObject)
    {
    	this._ProjNameShow = copyObject._ProjNameShow;
        this._ProjManagerShow = copyObject._ProjManagerShow;
        this._CustomerShow = copyObject._CustomerShow;
        this._DescriptionShow = copyObject._DescriptionShow;
        this._DueDateShow = copyObject._DueDateShow;
        this._UploadDocsShow = copyObject._UploadDocsShow;
        this._ReplaceGroupsShow = copyObject._ReplaceGroupsShow;
        this._InviteMembersShow = copyObject._InviteMembersShow;
        this._SetAttributesShow = copyObject._SetAttributesShow;
        this._SetThumbnailShow = copyObject._SetThumbnailShow;
        this._SetPlanningShow = copyObject._SetPlanningShow;
        this._SetStatusShow = copyObject._SetStatusShow;
        this._DefaultPlanning = copyObject._DefaultPlanning;
        this._BOMShow = copyObject._BOMShow;
        this._isProjectCreatorSalesPerson = copyObject._isProjectCreatorSalesPerson;
    }


    // ==========================================================================================

    /**
     * This function will load the CreationForm data and return the new object
     *
     * @param rs           SQL ResultSet object.
     * @param columnName   Name of the column that the data should be taken from
     * @return Initialized Project Creation Form object
     * @throws SQLException if the column cannot be read
     */
    public static ProjectCreationForm loadProjectCreationFormData(ResultSet rs, String columnName) throws SQLException
    {
        // Create the new ProjectCreationForm object
        ProjectCreationForm projectCreationForm = new ProjectCreationForm();
        // The column holds one character per setting, position 0 through 14 in the order read
        // below; getDatabaseValue writes the same order, so the two methods must be changed
        // together.
        String creationData = rs.getString(columnName);

        // A null column value makes creationData null, and the length check in each helper then
        // throws a NullPointerException.
        projectCreationForm.setProjNameShow(getFormValue(creationData, 0));
        projectCreationForm.setProjManagerShow(getFormValue(creationData, 1));
        projectCreationForm.setCustomerShow(getFormValue(creationData, 2));
        projectCreationForm.setDescriptionShow(getFormValue(creationData, 3));
        projectCreationForm.setDueDateShow(getFormValue(creationData, 4));
        projectCreationForm.setUploadDocsShow(getFormValue(creationData, 5));
        projectCreationForm.setReplaceGroupsShow(getFormValue(creationData, 6));
        projectCreationForm.setInviteMembersShow(getFormValue(creationData, 7));
        projectCreationForm.setSetAttributesShow(getFormValue(creationData, 8));
        projectCreationForm.setSetThumbnailShow(getFormValue(creationData, 9));
        projectCreationForm.setSetPlanningShow(getFormValue(creationData, 10));
        projectCreationForm.setSetStatusShow(getFormValue(creationData, 11));
        // Position 12 is the planning method, not a show setting: 0 is FORWARD and any other digit
        // is BACKWARD. For example "111111111111012" gives FORWARD planning and REQUIRED for the
        // bill of materials.
        projectCreationForm.setDefaultPlanning(getPlanningValue(creationData, 12));
        projectCreationForm.setBOMShow(getFormValue(creationData, 13));
        // Position 14 is a 0/1 flag; a string of only 14 characters, as written before this flag
        // was stored, leaves it false.
        projectCreationForm.setIsProjectCreatorSalesPerson(getBooleanFormValue(creationData, 14));
        
        return projectCreationForm;
    }   // loadProjectCreationFormData()


    // ==========================================================================================

    /**
     * Get the Creation Form Value from the index of the creationData string.
     *
     * @param creationData     Integer string representing the values.
     * @param i                Index of the value to be returned.
     * @return Enum value for the ProjectCreationForm values.
     */
    private static ProjectCreationFormValues getFormValue(String creationData, int i)
    {
        // If there are not any values in the creationData string then return SHOW as default
        if (i >= creationData.length())
        {
            return ProjectCreationFormValues.SHOW;
        }

        // Get the character value at the index value
        Integer digit = new Integer(new Character(creationData.charAt(i)).toString());


        // Get the Enum value based on the digit integer
        ProjectCreationFormValues formValue;
        // Digits 3 to 9 fall to the default and read as SHOW rather than failing.
        switch (digit)
        {
            case(0):
                formValue = ProjectCreationFormValues.DONT_SHOW;
                break;

            case(1):
                formValue = ProjectCreationFormValues.SHOW;
                break;

            case(2):
                formValue = ProjectCreationFormValues.REQUIRED;
                break;

            default:
                formValue = ProjectCreationFormValues.SHOW;
                break;
        }


        // Return the final enum value
        return formValue;
    }   // getFormValue()
    
    /**
     * Get the Creation Form Boolean Value from the index of the creationData string.
     *
     * @param creationData     Integer string representing the values.
     * @param i                Index of the value to be returned.
     * @return Boolean value stored at the index.
     */
    private static boolean getBooleanFormValue(String creationData, int i)
    {
        // If there are not any values in the creationData string then return false as default
        if (i >= creationData.length())
        {
            return false;
        }
        
        boolean formValue = false;

        // Get the character value at the index value
        Integer digit = new Integer(new Character(creationData.charAt(i)).toString());
        
        // Get the Boolean value based on the digit integer
        switch (digit)
        {
            case(0):
                formValue = false;
                break;

            case(1):
                formValue = true;
                break;
        }

        // Return the final boolean value
        return formValue;
    }   // getBooleanFormValue()
    
    
    /**
     * Get the Creation Form Planning Value from the index of the creationData string.
     *
     * @param creationData     Integer string representing the values.
     * @param i                Index of the value to be returned.
     * @return Enum value for the ProjectPlanningMethod values.
     */
    private static ProjectPlanningMethodValues getPlanningValue(String creationData, int i)
    {
        // If there are not any values in the creationData string then return BACKWARD as default
        if (i >= creationData.length())
        {
            return ProjectPlanningMethodValues.BACKWARD;
        }

        // Get the character value at the index value
        Integer digit = new Integer(new Character(creationData.charAt(i)).toString());


        // Get the Enum value based on the digit integer
        ProjectPlanningMethodValues planningValue;
        // Only 0 gives FORWARD; 1 and every other digit give BACKWARD.
        switch (digit)
        {
            case(0):
            	planningValue = ProjectPlanningMethodValues.FORWARD;
                break;

            case(1):
            	planningValue = ProjectPlanningMethodValues.BACKWARD;
                break;

            default:
            	planningValue = ProjectPlanningMethodValues.BACKWARD;
                break;
        }


        // Return the final planning enum value
        return planningValue;
    }   // getPlanningValue()


    // ==========================================================================================

    /**
     * Get the ProjectCreationForm value after the JSP page is processed.
     * Turns the ON text fields into an enum value for when storing to the database.
     *
     * @param showValue        Value from the show checkbox of the JSP page.
     * @param requiredValue    Value from the required field of the JSP page.
     * @return ProjectCreationForm enum that represens the value.
     */
    public static ProjectCreationFormValues getProcessJSPPageValues(String showValue, String requiredValue)
    {
        // Check the required field to see if it is checked or not
        if (requiredValue != null && requiredValue.equalsIgnoreCase("ON"))
        {
            return ProjectCreationFormValues.REQUIRED;
        }

        // Check the show checkbox to see if it is checked or not
        else if (showValue != null && showValue.equalsIgnoreCase("ON"))
        {
            return ProjectCreationFormValues.SHOW;
        }

        // Return the dont show enum value
        else
        {
            return ProjectCreationFormValues.DONT_SHOW;
        }
    }

    /**
     * Get the Project Planning Method value after the JSP page is processed.
     *
     * @param planningValue     Value from the radio field of the JSP page.
     * @return ProjectPlanningMethod enum that represents the value.
     */
    public static ProjectPlanningMethodValues getProcessJSPPageValues(String planningValue)
    {
    	// Check the radio button to see which value is checked or not
    	if (planningValue != null && planningValue.equalsIgnoreCase("FORWARD"))
    	{
    		return ProjectPlanningMethodValues.FORWARD;
    	}
    	else
    	{
    		return ProjectPlanningMethodValues.BACKWARD;
    	}
    }


    // ==========================================================================================

    public static ProjectCreationFormValues getProcessStringValue(String value)
    {
        // Return the enum value based on the given value
        if (value.equals("SHOW"))
        {
            return ProjectCreationFormValues.SHOW;
        }
        else if (value.equals("DONT_SHOW"))
        {
            return ProjectCreationFormValues.DONT_SHOW;
        }
        else if (value.equals("REQUIRED"))
        {
            return ProjectCreationFormValues.REQUIRED;
        }


        // Return the show value as default in case the string value is not found
        return ProjectCreationFormValues.SHOW;
    }

    /**
     * The match is exact and case-sensitive. Unknown text gives BACKWARD, and a null value throws
     * NullPointerException.
     */
    public static ProjectPlanningMethodValues getProcessPlanningStringValue(String value)
    {
        // Return the enum value based on the given value
        if (value.equals("FORWARD"))
        {
            return ProjectPlanningMethodValues.FORWARD;
        }
        else if(value.equals("BACKWARD"))
        {
        	return ProjectPlanningMethodValues.BACKWARD;
        }


        // Return the BACKWARD value as default in case the string value is not found
        return ProjectPlanningMethodValues.BACKWARD;
    }


    // ==========================================================================================

    public static String getDatabaseValue(ProjectCreationForm projectCreationForm)
    {
        // Create a string buffer to hold all of the values for the data base
        StringBuffer returnString = new StringBuffer();


        returnString.append(changeToInt(projectCreationForm.getProjNameShow()));
        returnString.append(changeToInt(projectCreationForm.getProjManagerShow()));
        returnString.append(changeToInt(projectCreationForm.getCustomerShow()));
        returnString.append(changeToInt(projectCreationForm.getDescriptionShow()));
        returnString.append(changeToInt(projectCreationForm.getDueDateShow()));

        returnString.append(changeToInt(projectCreationForm.getUploadDocsShow()));
        returnString.append(changeToInt(projectCreationForm.getReplaceGroupsShow()));
        returnString.append(changeToInt(projectCreationForm.getInviteMembersShow()));
        returnString.append(changeToInt(projectCreationForm.getSetAttributesShow()));
        returnString.append(changeToInt(projectCreationForm.getSetThumbnailShow()));
        returnString.append(changeToInt(projectCreationForm.getSetPlanningShow()));
        returnString.append(changeToInt(projectCreationForm.getSetStatusShow()));
        // This overload writes 0 for FORWARD and 1 for BACKWARD, matching getPlanningValue.
        returnString.append(changeToInt(projectCreationForm.getDefaultPlanning()));
        returnString.append(changeToInt(projectCreationForm.getBOMShow()));
        // The flag is written as the last character so that older 14-character strings still read
        // it as false.
        returnString.append(projectCreationForm.getIsProjectCreatorSalesPerson()?"1":"0");

        // Return the string to be stored in the database
        return returnString.toString();

    }   // getDatabaseValue()


    /**
     * Each value gives one digit, 0, 1 or 2, so every field takes exactly one character of the
     * stored string. A null value throws NullPointerException in the switch.
     */
    private static int changeToInt(ProjectCreationForm.ProjectCreationFormValues value)
    {
        int returnValue = 0;

        switch (value)
        {
            case DONT_SHOW:
                returnValue = 0;
                break;

            case SHOW:
                returnValue = 1;
                break;

            case REQUIRED:
                returnValue = 2;
                break;
        }

        return returnValue;
    }
    
    private static int changeToInt(ProjectCreationForm.ProjectPlanningMethodValues value)
    {
    	// Starts at 1 so that any value outside the two cases encodes as BACKWARD.
    	int returnValue = 1;
    	
    	switch (value)
    	{
    		case FORWARD:
    			returnValue = 0;
    			break;
    		case BACKWARD:
    			returnValue = 1;
    			break;
    	}
    	
    	return returnValue;
    }


    /*=================================================================================
     * Getter and Setter methods for the class fields.
     =================================================================================*/


    public ProjectCreationFormValues getProjNameShow()
    {
        return _ProjNameShow;
    }

    public void setProjNameShow(ProjectCreationFormValues projNameShow)
    {
        _ProjNameShow = projNameShow;
    }

    public ProjectCreationFormValues getProjManagerShow()
    {
        return _ProjManagerShow;
    }

    public void setProjManagerShow(ProjectCreationFormValues projManagerShow)
    {
        _ProjManagerShow = projManagerShow;
    }

    public ProjectCreationFormValues getCustomerShow()
    {
        return _CustomerShow;
    }

    public void setCustomerShow(ProjectCreationFormValues customerShow)
    {
        _CustomerShow = customerShow;
    }

    public ProjectCreationFormValues getDescriptionShow()
    {
        return _DescriptionShow;
    }

    public void setDescriptionShow(ProjectCreationFormValues descriptionShow)
    {
        _DescriptionShow = descriptionShow;
    }

    public ProjectCreationFormValues getDueDateShow()
    {
        return _DueDateShow;
    }

    public void setDueDateShow(ProjectCreationFormValues dueDateShow)
    {
        _DueDateShow = dueDateShow;
    }

    public ProjectCreationFormValues getUploadDocsShow()
    {
        return _UploadDocsShow;
    }

    public void setUploadDocsShow(ProjectCreationFormValues uploadDocsShow)
    {
        _UploadDocsShow = uploadDocsShow;
    }

    public ProjectCreationFormValues getReplaceGroupsShow()
    {
        return _ReplaceGroupsShow;
    }

    public void setReplaceGroupsShow(ProjectCreationFormValues replaceGroupsShow)
    {
        _ReplaceGroupsShow = replaceGroupsShow;
    }

    public ProjectCreationFormValues getInviteMembersShow()
    {
        return _InviteMembersShow;
    }

    public void setInviteMembersShow(ProjectCreationFormValues inviteMembersShow)
    {
        _InviteMembersShow = inviteMembersShow;
    }

    public ProjectCreationFormValues getSetAttributesShow()
    {
        return _SetAttributesShow;
    }

    public void setSetAttributesShow(ProjectCreationFormValues setAttributesShow)
    {
        _SetAttributesShow = setAttributesShow;
    }

    public ProjectCreationFormValues getSetThumbnailShow()
    {
        return _SetThumbnailShow;
    }

    public void setSetThumbnailShow(ProjectCreationFormValues setThumbnailShow)
    {
        _SetThumbnailShow = setThumbnailShow;
    }
    
    public ProjectCreationFormValues getSetPlanningShow()
    {
    	return _SetPlanningShow;
    }
    
    public void setSetPlanningShow(ProjectCreationFormValues setPlanningShow)
    {
    	_SetPlanningShow = setPlanningShow;
    }
    
    public ProjectCreationFormValues getSetStatusShow()
    {
    	return _SetStatusShow;
    }
    
    public void setSetStatusShow(ProjectCreationFormValues setStatusShow)
    {
    	_SetStatusShow = setStatusShow;
    }
    
    public ProjectPlanningMethodValues getDefaultPlanning()
    {
    	return _DefaultPlanning;
    }
    
    public void setDefaultPlanning(ProjectPlanningMethodValues setDefaultPlanning)
    {
    	_DefaultPlanning = setDefaultPlanning;
    }
    
    public boolean getIsProjectCreatorSalesPerson()
    {
    	return _isProjectCreatorSalesPerson;
    }
    
    public void setIsProjectCreatorSalesPerson(boolean value)
    {
    	_isProjectCreatorSalesPerson = value;
    }
    
    public ProjectCreationFormValues getBOMShow()
    {
        return _BOMShow;
    }

    public void setBOMShow(ProjectCreationFormValues setBOMShow)
    {
        _BOMShow = setBOMShow;
    }
}
