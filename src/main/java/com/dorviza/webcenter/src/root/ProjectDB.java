/*
 * Persists and loads projects. It maps a project's fields to and from the Projects table and the
 * P_-prefixed ProjectsQ view, and checks the name and manager before an insert or update. Through
 * the saveSubitems hook it then saves the project's members, characteristics, attributes, folders,
 * documents and BOM definitions after the base row. markAsDeleted flags dependent rows table by
 * table before flagging the project itself, while destroy clears references held by other project
 * rows and then removes the row. Most queries are built on formatter objects taken from the
 * AppContext, so every method clears the formatter before building its statement. The Fetcher
 * classes let a FetchHandler group single-project lookups into one query.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.HashUtil;
import com.dorviza.util.StringUtils;
import com.dorviza.util.ThreadLocalResources;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.bom.ProjectDocBOM;
import com.dorviza.webcenter.bom.ProjectDocBOMDB;
import com.dorviza.webcenter.discussions.DiscussionThreadDB;
import com.dorviza.webcenter.discussions.DiscussionThreadMgrDB;
import com.dorviza.webcenter.doctypes.DocTypeSystemConfig;
import com.dorviza.webcenter.exceptions.InvalidProjectManager;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.ProjectErrorTags;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.flexibleadmin.GroupFlexibleAdminRightDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.documentreference.DocRefDependencyMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectDocFolderView;
import com.dorviza.webcenter.src.root.view.ProjectGroupPermissionView;
import com.dorviza.webcenter.src.root.view.ProjectUserPermissionView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.ByteArrayInputStream;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * The overridden hooks loadData, setupData, saveSubitems, tableName and makeItem supply the
 * project-specific parts of the generic load, insert and update methods inherited from
 * BaseObjectDB. IDestroy contributes destroy, the hard delete that removes the row instead of
 * flagging it.
 */
public class ProjectDB extends BaseObjectDB<Project> implements IDestroy
{
    private static final Logger _logger = LogMgr.getLogger(ProjectDB.class);

    public static final String TABLENAME = "Projects";
    public static final String ROOT_LEVEL_NAME = "Root";
    /**
     * Name length limits enforced by checkNameLength. The 700 limit applies only when the
     * connection type is SQL Server; every other database type gets the 333 limit.
     */
    private static final int SQL_PROJECT_NAME_MAX_LENGTH = 700;
    private static final int ORA_PROJECT_NAME_MAX_LENGTH = 333;


    /**
     * The view that loadDataFromView, loadProjectView and the category fetcher read. Its columns
     * are the P_-prefixed names in ViewColumns, not the plain table names in Columns.
     */
    public static final String VIEWNAME     = "ProjectsQ";
    public static final String DELETEDPROJECTSVIEWNAME = "DeletedProjectListQ";

    /**
     * Database table column names
     */
    public class Columns
    {
        /**
         * Table column names read by loadData and written by setupData. IS_ACTIVE maps to the
         * column "Status" while STATUS maps to "Status_id", so the two are easy to swap by
         * mistake.
         */
        public static final String NAME						    = "ProjectName";
        public static final String MANAGER_ID					= "Manager_Id";
        public static final String DESCRIPTION					= "Description";
        public static final String THUMBNAIL_URL				= "Thumbnail_Url";
        public static final String THUMBNAIL_REMOTE_ID  		= "Thumbnail_FP_ID";
        public static final String IS_TEMPLATE 				    = "IsTemplate";
        public static final String CUSTOMER_ID					= "Customer_Id";
        public static final String LOCATION_ID					= "Location_Id";
        public static final String SALESPERSON_ID				= "Salesperson_Id";
        public static final String MOD_DATE					    = "Modified_date";
        public static final String CATEGORY_ID					= "Category_Id";
        public static final String CREATION_DATE				= "Created_Date";
        public static final String CREATOR_ID					= "Creator_Id";
        public static final String CREATOR_DELEGATE_ID			= "Creator_Delegate_Id";
        public static final String STATUS						= "Status_id";
        public static final String IS_ACTIVE					= "Status";
        public static final String DUE_DATE					    = "Due_Date";
        public static final String GROUP_PM					    = "Group_PM";
        public static final String PROJECT_PRIORITY			    = "Project_Priority";
        public static final String PROJECT_CREATION_FORM		= "Project_Creation_Form";
        public static final String SRC_PROJECTID				= "SRC_PROJECT_ID";
        public static final String DOC_LIB_TEMPLATE_ID			= "DOC_LIB_TEMPLATE_ID";
        public static final String DOC_LIB_TEMPLATE_TYPE		= "DOC_LIB_TEMPLATE_Type";
        public static final String AUTONAME_PREFIX				= "AutoName_Prefix";
        public static final String AUTONAME_SUFFIX				= "AutoName_Suffix";
        public static final String AUTONAME_COUNTERLENGTH		= "AutoName_Counter_Length";

		public static final String AUTONAME_OPTION				= "AutoName_Option";
        public static final String TEMPLATE_CONFIG_ID			= "TemplateConfigID";
        public static final String RULESET_COLLECTION_ID 		= "RuleSet_Collection_ID";
        public static final String DUEDATE_ATTRIBUTE_ID 		= "DueDate_Attribute_ID";
        public static final String DUEDATE_OFFSET 				= "DueDate_Offset";
        public static final String SRC_TEMPLATEID               = "SRC_TEMPLATE_ID";
        public static final String DOCRENDERING_SETUP_XML       = "DocRendering_Setup_XML";
    }

    public class ViewColumns
    {
        /**
         * ID, Deleted and Last_Modified are base-object columns. loadDataFromView fills them
         * itself because no superclass loader runs for view rows.
         */
        public static final String ID					        = "P_Id";
        public static final String Deleted	                    = "P_Deleted";
        public static final String Last_Modified                = "P_Last_Modified";
        public static final String NAME					        = "P_ProjectName";
        public static final String MANAGER_ID					= "P_Manager_Id";
        public static final String DESCRIPTION					= "P_Description";
        public static final String THUMBNAIL_URL				= "P_Thumbnail_Url";
        public static final String THUMBNAIL_REMOTE_ID					= "P_Thumbnail_FP_ID";
        public static final String IS_TEMPLATE					= "P_IsTemplate";
        public static final String CUSTOMER_ID					= "P_Customer_Id";
        public static final String LOCATION_ID					= "P_Location_Id";
        public static final String SALESPERSON_ID				= "P_Salesperson_Id";
        public static final String MOD_DATE					= "P_Modified_date";
        public static final String CATEGORY_ID					= "P_Category_Id";
        public static final String CREATION_DATE				= "P_Created_Date";
        public static final String CREATOR_ID					= "P_Creator_Id";
        public static final String CREATOR_DELEGATE_ID			= "P_Creator_Delegate_Id";
        public static final String STATUS						= "P_Status_id";
        public static final String DUE_DATE					= "P_Due_Date";
        public static final String DUEDATE_ATTRIBUTE_ID		= "P_DueDate_Attribute_ID";
        public static final String DUEDATE_OFFSET				= "P_DueDate_Offset";
        public static final String GROUP_PM					= "P_Group_PM";
        public static final String IS_PROJECT_STATUS_ACTIVE	= "P_Is_project_status_active";
        public static final String PROJECT_CREATION_FORM		= "P_Project_Creation_Form";
        public static final String SRC_PROJECTID				= "P_SRC_PROJECT_ID";
        public static final String SRC_TEMPLATEID				= "P_SRC_TEMPLATE_ID";
        public static final String DOC_LIB_TEMPLATE_ID			= "P_DOC_LIB_TEMPLATE_ID";
        public static final String DOC_LIB_TEMPLATE_TYPE		= "P_Doc_Lib_Template_Type";
        public static final String AUTONAME_PREFIX				= "P_AutoName_Prefix";
        public static final String AUTONAME_SUFFIX				= "P_AutoName_Suffix";
        public static final String AUTONAME_COUNTERLENGTH		= "P_AutoName_Counter_Length";
        public static final String AUTONAME_OPTION				= "P_AutoName_Option";
        public static final String PROJECT_PRIORITY			= "P_Project_Priority";
    }

    /**
     * Sort options that can be used when loading a list
     */
    public static class SortOrder
    {
        /**
         * These values are column names used for ordering. byManager names a column that is not
         * part of Columns, so it only works in a query that joins in that column.
         */
        public static final String byProjectName = Columns.NAME;
        public static final String byManager = "U_LastName";
        public static final String byProjModifiedDate = Columns.MOD_DATE;
    }

    public static class SortOrderInView
    {
        /**
         * Counterpart of SortOrder.byProjModifiedDate for queries against ProjectsQ, whose columns
         * carry the P_ prefix.
         */
        public static final String byProjModifiedDate = ViewColumns.MOD_DATE;
    }

    /**
     * GUI options 
     */
    public class SortingOptions
    {
        /**
         * Each sort option pairs an odd code with the next even code for the reversed direction,
         * for example 1 and 2 for the project name.
         */
        public static final int PROJECTNAME = 1;
        public static final int PROJECTNAMEREVERSED = 2;
        public static final int PROJECTDESCRIPTION = 3;
        public static final int PROJECTDESCRIPTIONREVERSED = 4;
        public static final int PROJECTSTATUS = 5;
        public static final int PROJECTSTATUSREVERSED = 6;
        public static final int PROJECTMANAGER = 7;
        public static final int PROJECTMANAGERREVERSED = 8;
        public static final int PROJECTCREATION = 9;
        public static final int PROJECTCREATIONREVERSED = 10;
        public static final int PROJECTMODIFICATION = 11;
        public static final int PROJECTMODIFICATIONREVERSED = 12;
        public static final int PROJECTDUEDATE = 13;
        public static final int PROJECTDUEDATEREVERSED = 14;
    }

    /**
     * Constructor
     */
    public ProjectDB()
    {
    	super();
    }

    /**
     * Runs the superclass loadData first and reads the project columns only when that reports
     * success, so a false result leaves the project fields untouched. All columns listed in
     * Columns are read, including the template config, rule set and rendering XML that the view
     * loaders never read.
     */
    @Override
    protected boolean loadData(ResultSet rs, Project object) throws SQLException
    {
        boolean retval = false;

        retval = super.loadData(rs, object);

        Project project = object;

        if (retval)
        {
            try
            {
                project.setName(JdbcUtility.getString(rs, Columns.NAME));
                project.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
                project.setEncodedThumbnailUrl(JdbcUtility.getString(rs, Columns.THUMBNAIL_URL));
                project.setThumbnailRemoteID(JdbcUtility.getID(rs, Columns.THUMBNAIL_REMOTE_ID));
                project.setSalespersonID(JdbcUtility.getID(rs, Columns.SALESPERSON_ID));
                project.setCustomerID(JdbcUtility.getID(rs, Columns.CUSTOMER_ID));
                project.setManagerID(JdbcUtility.getID(rs, Columns.MANAGER_ID));
                project.setCategoryID(JdbcUtility.getID(rs, Columns.CATEGORY_ID));
                project.setCreatedDate(rs.getTimestamp(Columns.CREATION_DATE));
                project.setCreatorID(JdbcUtility.getID(rs, Columns.CREATOR_ID));
                project.setDelegateID(JdbcUtility.getID(rs, Columns.CREATOR_DELEGATE_ID));
                project.setLocationID(JdbcUtility.getID(rs, Columns.LOCATION_ID));
                project.setIsTemplate(JdbcUtility.getBoolean(rs, Columns.IS_TEMPLATE));
                project.setModifiedDate(rs.getTimestamp(Columns.MOD_DATE));
                project.setStatusID(JdbcUtility.getID(rs, Columns.STATUS));
                project.setDueDate(rs.getTimestamp(Columns.DUE_DATE));
                project.setDueDateAttributeID(JdbcUtility.getString(rs, Columns.DUEDATE_ATTRIBUTE_ID));
                // The column holds the offset divided by 1000, and the factor is put back here. A
                // stored value of 86400 becomes 86400000 on the object, and setupData divides by
                // 1000 again when it writes.
                project.setDueDateOffset( rs.getLong(Columns.DUEDATE_OFFSET) *1000);
                project.setIsGroupPM(JdbcUtility.getBoolean(rs, Columns.GROUP_PM));
                // The priority is set only when loadFromDBValue returns a value. Otherwise, for
                // example when the column is NULL, the object keeps whatever priority it already
                // had.
                ProjectPriority.loadFromDBValue(JdbcUtility.getNullableShort(rs, Columns.PROJECT_PRIORITY))
                			   .ifPresent(project::setProjectPriority);
                project.setProjectCreationForm(ProjectCreationForm.loadProjectCreationFormData(rs, Columns.PROJECT_CREATION_FORM));
                project.setSrcProjectID(JdbcUtility.getID(rs, Columns.SRC_PROJECTID));
                project.setSrcTemplateID(JdbcUtility.getID(rs, Columns.SRC_TEMPLATEID));
                project.setDocLibTemplateID(JdbcUtility.getID(rs, Columns.DOC_LIB_TEMPLATE_ID));
                project.setDocLibTemplateType(JdbcUtility.getInt(rs, Columns.DOC_LIB_TEMPLATE_TYPE));
                project.setTemplateConfigID(JdbcUtility.getID(rs, Columns.TEMPLATE_CONFIG_ID));
                project.setAutoNamingPrefix(JdbcUtility.getString(rs, Columns.AUTONAME_PREFIX));
                project.setAutoNamingSuffix(JdbcUtility.getString(rs, Columns.AUTONAME_SUFFIX));
                project.setAutoNamingCounterLength(JdbcUtility.getInt(rs, Columns.AUTONAME_COUNTERLENGTH));
                project.setAutoNamingOption(JdbcUtility.getInt(rs, Columns.AUTONAME_OPTION));
                project.setRuleSetId(JdbcUtility.getString(rs, Columns.RULESET_COLLECTION_ID));
                project.setDocumentRenderingConfigXML(JdbcUtility.getBytes(rs, Columns.DOCRENDERING_SETUP_XML));

                // Clearing the status-modified flag and calling successfulUpdate makes the values
                // just read the object's starting state. Other loaders in this class finish the
                // same way.
                project._isStatusModified = false;
                project.successfulUpdate();
                retval = true;
            }
            catch (SQLException | RuntimeException ex)
            {
				// The exception is logged and rethrown unchanged, so callers still receive the
				// original SQLException or runtime exception.
				_logger.log(Level.SEVERE, "ProjectDB:loadData", ex);
				throw ex;
            }
        }

        return retval;
    }

    /**
     * Loads a Project Object from the DB. Calls a parent class's internal method. Provided for better code readability, see super.load()
     *
     * @param ctx
     * @param Id
     * @param base The base to be filled
     * @return
     * @throws SQLException
     */
    public boolean load(AppContext ctx, String Id, Project base) throws SQLException
    {
        // Binds the generic loader to the Projects table. update uses it to fetch the stored copy
        // of a project before checking the manager.
        return super.load(ctx, tableName(), Id, base);
    }


    /**
     * Copies data directly from a ResultSet to the specified Project and User object.
     *
     * @param rs
     * @param project
     * @param user
     * @return
     * @throws java.sql.SQLException
     */
    public boolean loadDataFromView(ResultSet rs, Project project, User user) throws SQLException
    {
        // The result set must carry both the P_ project columns and the user columns read by
        // UserDB, as a query joining the manager would. The user is loaded and marked updated even
        // when the project part returns false. The method returns true whenever no exception is
        // thrown.
        boolean retval = false;

		try
		{
			if(loadDataFromView(rs, project))
			{
				project.successfulUpdate();
			}

			UserDB userDB = new UserDB();
			userDB.loadDataFromView(rs, user);
			user.successfulUpdate();

			retval = true;
		}
		catch (Exception ex)
		{
			_logger.log(Level.SEVERE, "ProjectDB:loadDataFromView", ex);
			throw ex;
		}

		return retval;
    }
    
    /**
     * Copies project specific data without extra columns directly from a ResultSet to the specified Project object.
     *
     * @param rs
     * @param project
     * @return
     * @throws java.sql.SQLException
     */
    public boolean loadDataFromView(ResultSet rs, Project project) throws SQLException
    {
        // This variant skips the creation form, source, document library and auto-naming columns.
        // The 23 columns it reads match exactly those that setupViewResultFields selects, so the
        // two must be changed together.
        return loadDataFromView(rs, project, false);
    }
    /**
     * Copies project specific data directly from a ResultSet to the specified Project object.
     *
     * @param rs
     * @param object
     * @return
     * @throws java.sql.SQLException
     */
    public boolean loadDataFromView(ResultSet rs, Project object, boolean loadExtraData) throws SQLException
    {
        // Unlike loadData, this method sets the object id, the deleted flag and the modification
        // timestamp itself from the view columns. Template config id, rule set and rendering XML
        // are never read from the view, whatever loadExtraData says.
        boolean retval = false;

        Project project = object;

        try
        {
            project.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            project.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));            
            project.setModTimeStamp(rs.getTimestamp(ViewColumns.Last_Modified));
            project.setName(JdbcUtility.getString(rs, ViewColumns.NAME));
            project.setDescription(JdbcUtility.getString(rs, ViewColumns.DESCRIPTION));
            project.setEncodedThumbnailUrl(JdbcUtility.getString(rs, ViewColumns.THUMBNAIL_URL));
            project.setThumbnailRemoteID(JdbcUtility.getID(rs, ViewColumns.THUMBNAIL_REMOTE_ID));
            project.setSalespersonID(JdbcUtility.getID(rs, ViewColumns.SALESPERSON_ID));
            project.setCustomerID(JdbcUtility.getID(rs, ViewColumns.CUSTOMER_ID));
            project.setManagerID(JdbcUtility.getID(rs, ViewColumns.MANAGER_ID));
            project.setCategoryID(JdbcUtility.getID(rs, ViewColumns.CATEGORY_ID));
            project.setCreatedDate(rs.getTimestamp(ViewColumns.CREATION_DATE));
            project.setCreatorID(JdbcUtility.getID(rs, ViewColumns.CREATOR_ID));
            project.setDelegateID(JdbcUtility.getID(rs, ViewColumns.CREATOR_DELEGATE_ID));
            project.setModifiedDate(rs.getTimestamp(ViewColumns.MOD_DATE));
            project.setLocationID(JdbcUtility.getID(rs, ViewColumns.LOCATION_ID));
            project.setIsTemplate(JdbcUtility.getBoolean(rs, ViewColumns.IS_TEMPLATE));
            project.setStatusID(JdbcUtility.getID(rs, ViewColumns.STATUS));
            project.setDueDate(rs.getTimestamp(ViewColumns.DUE_DATE));
            project.setDueDateAttributeID(JdbcUtility.getString(rs, ViewColumns.DUEDATE_ATTRIBUTE_ID));
            // The same factor-of-1000 conversion as in loadData. A view value of 60 becomes 60000
            // on the object.
            project.setDueDateOffset( rs.getLong(ViewColumns.DUEDATE_OFFSET) *1000);
            project.setIsGroupPM(JdbcUtility.getBoolean(rs, ViewColumns.GROUP_PM));
            ProjectPriority.loadFromDBValue(JdbcUtility.getNullableShort(rs, ViewColumns.PROJECT_PRIORITY))
            			   .ifPresent(project::setProjectPriority);

            // These columns are not added by setupViewResultFields. A caller passing true must
            // select them in its own query, or reading them from the result set will fail.
            if (loadExtraData)
            {
	            project.setProjectCreationForm(ProjectCreationForm.loadProjectCreationFormData(rs, ViewColumns.PROJECT_CREATION_FORM));
	            project.setSrcProjectID(JdbcUtility.getID(rs, ViewColumns.SRC_PROJECTID));
	            project.setSrcTemplateID(JdbcUtility.getID(rs, ViewColumns.SRC_TEMPLATEID));
	            project.setDocLibTemplateID(JdbcUtility.getID(rs, ViewColumns.DOC_LIB_TEMPLATE_ID));
	            project.setDocLibTemplateType(JdbcUtility.getInt(rs, ViewColumns.DOC_LIB_TEMPLATE_TYPE));                
	            project.setAutoNamingPrefix(JdbcUtility.getString(rs, ViewColumns.AUTONAME_PREFIX));
	            project.setAutoNamingSuffix(JdbcUtility.getString(rs, ViewColumns.AUTONAME_SUFFIX));
	            project.setAutoNamingCounterLength(JdbcUtility.getInt(rs, ViewColumns.AUTONAME_COUNTERLENGTH));
	            project.setAutoNamingOption(JdbcUtility.getInt(rs, ViewColumns.AUTONAME_OPTION));
            }

            project._isStatusModified = false;
            project.successfulUpdate();
            retval = true;
        }
        catch (SQLException | RuntimeException ex)
        {
            _logger.log(Level.SEVERE, "ProjectDB:loadDataFromView", ex);
            throw ex;
        }

        return retval;
    }

    /**
     * gets project ID.
     * Need to directly use resultSet since it's a part of DuplicateSlots object
     *
     * @param rs
     * @return
     * @throws java.sql.SQLException
     */
    public static String loadProjectIDData(ResultSet rs) throws SQLException
    {
        // Static so that code holding a row from a wider view can pull out only the project id
        // without creating a ProjectDB. The initial empty string is always replaced by the value
        // read, or an exception is thrown.
        String result = "";

        try
        {
            result = JdbcUtility.getID(rs, ViewColumns.ID);
        }
        catch (SQLException e)
        {
            _logger.log(Level.SEVERE, "ProjectDB:loadProjectIDData", e);
            throw e;
        }

        return result;
    }

    /**
     * Update a Project Object in the DB.
     *
     * @param ctx
     * @param base The base to be updated
     * @throws SQLException
     * @throws NameConflictException
     * @throws Exception
     */
    @Override
    public void update(AppContext ctx, Project base) throws SQLException, NameConflictException, Exception
    {
        // The two-argument update always moves Modified_date forward. Callers that must keep the
        // date use the three-argument overload with false.
        boolean changeModifiedDate = true;

        update(ctx, base, changeModifiedDate);
    }

    /**
     * Updates a project's project manager and last modified date to the current time.
     */
    public void updateProjectManager(AppContext ctx, Project project, String managerID) throws SQLException
    {
        // Writes the manager id and both modification timestamps with one direct UPDATE. It
        // bypasses setupData and the isValidProjectManager check that update performs, and it
        // leaves the group-PM flag as it is.
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();

        formatter.addIdField(ProjectDB.Columns.MANAGER_ID, managerID);
        formatter.addTimestampField("last_modified");
        formatter.addTimestampField(ProjectDB.Columns.MOD_DATE);

        formatter.setView("Projects");
        formatter.addIdWhereField(project.getObjectID(), "ID");

        /*
         *  Execute the constructed sql
         */
        try (Statement s = ctx.getConnection().createStatement())
        {
            s.executeUpdate(formatter.getUpdateStatement());
        } 

        // keep the value object in sync with the stored manager
        project.setManagerID(managerID);
    }

    /**
     * Checks if a user or group is a valid project manager. Can handle a userID, groupID or null.
     *
     * A user is valid if he is a project manager or admin (or, for templates, has the templates
     * flexible admin right) and is an active, not deleted user.
     * A group is valid if it is not deleted and contains at least one project manager or admin.
     *
     * @param managerID the project manager ID
     * @param managerIsGroup indicates if it's a group or user
     * @param isTemplate boolean specifying if the project we're checking for is a template.
     *
     * @return boolean
     * @throws SQLException
     */
    public boolean isValidProjectManager(AppContext ctx, String managerID, boolean managerIsGroup, boolean isTemplate) throws SQLException
    {
        // Null or any string not in ID format is rejected before any query runs. In the group
        // branch only the role of each member is checked, not whether that member is active or
        // deleted, and the templates right is not considered.
        if (!IdGenerator.isIDFormat(managerID))
            return false;

        UserDB userDB = new UserDB();
        if (!managerIsGroup)
        {
            // The conditions are evaluated left to right and stop at the first true one.
            // isTemplate comes before the flexible admin right, so that right is queried only for
            // templates.
            if (    userDB.isProjectManager(ctx, managerID, new UserRole()) ||
                    userDB.isAdmin(ctx, managerID) ||
                    (isTemplate && new GroupFlexibleAdminRightDB().userHasRight(ctx, managerID, FlexibleAdminRight.TEMPLATES))   )
            {
                User user = new User();
                userDB.load(ctx, managerID, user);
                // Having the right role is not enough: the user record is loaded so that deleted
                // or inactive users are rejected too.
                if (!user.isDeleted() && user.isActiveUser())
                    return true;
            }
        }
        else
        {
            GroupDB groupDB = new GroupDB();
            Group group = new Group();
            groupDB.load(ctx, managerID, group);
            if (!group.isDeleted())
            {
                Vector<UserInGroup> userMembersList = new Vector<>();
                // If loadUserList returns false, no member is examined and the group is treated as
                // invalid.
                if (groupDB.loadUserList(ctx, managerID, userMembersList, null, true, false, true))
                {
                    for (UserInGroup userInGroup : userMembersList)
                    {
                        String userID = userInGroup.getUserID();
                        if (userDB.isProjectManager(ctx, userID, new UserRole()) ||
                                userDB.isAdmin(ctx, userID))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Update a Project Object in the DB.
     * 
     * @param ctx
     * @param base
     *            The base to be updated
     * @param changeModifiedDate
     *            if this parameter is true, the Modified_Date field will be updated
     * @throws SQLException
     * @throws NameConflictException
     * @throws Exception
     */
    public void update(AppContext ctx, Project base, boolean changeModifiedDate) throws SQLException, NameConflictException, Exception
    {
        /* check for a valid manager set. Or that we retain an already invalid one. */
        Project existingProject = new Project();
        // The stored copy is loaded so that a manager who is unchanged skips validation. For
        // example, if the stored manager is U1 and base still names U1, no check runs even if U1
        // has since become inactive.
        load(ctx, base.getObjectID(), existingProject);
        String newManagerID = base.getManagerID();
        boolean newManagerGroup = base.isGroupPM();

        if (!existingProject.isProjectManager(newManagerID, newManagerGroup))
        {
            if (!isValidProjectManager(ctx, newManagerID, newManagerGroup, base.isTemplate()))
            {
                // The exception is thrown before super.update, so nothing is written when the new
                // manager is invalid.
                throw new InvalidProjectManager();
            }
        }

        // The generic update fills its statement through setupData, so every rule there also
        // applies to updates, such as the default status and the reset of auto-naming fields.
        super.update(ctx, ProjectDB.TABLENAME, base);

        if (changeModifiedDate)
        {
            // super.update() will update a 'last_modified' field, but what we explicitly want to change is
            // the modified date.
            updateModifiedDate(ctx, base.getObjectID());
        }
    }

    /**
     * Set modified date for a Project
     */
    public void updateModifiedDate(AppContext ctx, String projectID) throws SQLException
    {
        // Wraps the single id in a one-element list so that both variants share the same update
        // code.
        updateModifiedDates(ctx, Collections.singletonList(projectID));
    }

    /**
     * Set modified date for a set of Projects
     */
    public void updateModifiedDates(AppContext ctx, Collection<String> projectIDs) throws SQLException
    {
        // Sets last_modified and Modified_date on every given project in one UPDATE with an id-set
        // condition. The statement is closed in finally, and a failure to close is ignored so the
        // original exception is not masked.
        String statementString = "";
        Statement s = null;

        try
        {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(ProjectDB.TABLENAME);
            formatter.addTimestampField("last_modified");
            formatter.addTimestampField(ProjectDB.Columns.MOD_DATE);

            formatter.addIdSetWhereField(projectIDs, "ID");

            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        }
        catch (Exception ex)
        {
            _logger.log(Level.SEVERE, "ProjectDB:updateModifiedDates", ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (s != null)
                    s.close();
            }
            catch (SQLException e)
            {
            }
        }
    }
    /**
     * Checks run in this order: smart-name identifier, length, duplicate name, presence of a
     * manager, validity of the manager. Nothing is written unless all of them pass. A name clash
     * is reported even when the manager is also missing, because the name checks come first.
     */
    public void minimalInsert(AppContext ctx, String id, Project project) throws SQLException, Exception
    {
        // mark an existing template config id as modified so it gets stored
        if (IdGenerator.isIDFormat(project.getTemplateConfigID()))
            project.setTemplateConfigID(true);
    	// The random identifier is added before the length and duplicate-name checks, so both
    	// checks see the final stored name including its added hex digits.
    	addSmartnameIdentifierToName(project);
    	String projectName = project.getName();
    	checkNameLength(ctx, projectName);
        if (super.existByName(ctx, ProjectDB.TABLENAME, ProjectDB.Columns.NAME, project.getName()))
        {
            throw new WebCenterRemoteException(ProjectErrorTags.PROJECT_NAME_IN_USE);
        }
        
		// A missing manager id gets its own error tag, separate from the InvalidProjectManager
		// thrown for an id that fails validation.
		if(!IdGenerator.isIDFormat(project.getManagerID()))
		{
			throw new WebCenterRemoteException(ProjectErrorTags.EMPTY_PROJECT_MANAGER);
		}
        if (!isValidProjectManager(ctx, project.getManagerID(), project.isGroupPM(), project.isTemplate()))
            throw new InvalidProjectManager();
        // When the creation form says the creator is the salesperson, the creator id overwrites
        // any salesperson already set.
        if(project.getProjectCreationForm().getIsProjectCreatorSalesPerson())
        	project.setSalespersonID(project.getCreatorID());
        
        // Clearing the id makes setupData treat the row as new, so it writes the creation date,
        // the creator and any delegate. Those fields are written only when the object id is not in
        // ID format.
        project.setObjectID(null);
        
        super.insert(ctx, ProjectDB.TABLENAME, id, project);
    }
    
    @Override
    public void insert(AppContext ctx, String Id, Project base) throws SQLException, Exception, NameConflictException
    {
        // Projects without a source project get default document-type auto-naming rows. Projects
        // copied from another project instead get their rule set stored by the separate update at
        // the end.
        minimalInsert(ctx, Id, base);    	

        String sourceProjectID = base.getSrcProjectID();

        if(!IdGenerator.isIDFormat(sourceProjectID))
        {
	        // Setup Default DocType Auto Naming for the new Project
	        ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
	        // Only the exact profile value "0" triggers the second update. A missing key (null) or
	        // any other value leaves the auto-naming option that was just inserted.
	        String autoNameBlankProjects = profileDefaultDB.loadKey(ctx, "WC_PROJECT_AUTONAME_FORCE");
	        if (autoNameBlankProjects != null && autoNameBlankProjects.equals("0"))
			{
				// the insert saved the sub-items; the update below writes the option only
				base.successfulUpdate();
				base.setAutoNamingOption(0);
				// The base update is called directly, skipping this class's manager check and the
				// Modified_date refresh done by update.
				super.update(ctx, ProjectDB.TABLENAME, base);
			}
	        DocTypeSystemConfig docTypeSystemConfig = new DocTypeSystemConfig();
	        profileDefaultDB.load(ctx, docTypeSystemConfig);
	        // Each of the four configuration flags becomes 2 when it is set and 0 when it is not.
	        // The same four values are applied to every default setting row below.
	        int autoDocNameOption = (docTypeSystemConfig.isAutonameDocInBlankProject()
	        						 ? 2
	        						 : 0);
	        int autoDocCategoryOption = (docTypeSystemConfig.applyAttCatToDocInBlankProject()
	        						 ? 2
	        						 : 0);
	        int startDocTaskNewOption = (docTypeSystemConfig.applyTaskToDocInBlankProject()
				 ? 2
				 : 0);
	        int startDocTaskVersionOption = (docTypeSystemConfig.applyTaskToDocVersionInBlankProject()
				 ? 2
				 : 0);
	        DocTypeAutonamingDB docTypeAutonamingDB = new DocTypeAutonamingDB();
	        // When this returns null, no auto-naming rows are inserted for the new project.
	        Vector<DocTypeAutonaming> docTypeSettings = docTypeAutonamingDB.initializeDefaultDocTypeSettings(ctx, Id);
	
	        if (docTypeSettings != null)
	        {
	            for (DocTypeAutonaming docTypeSetting : docTypeSettings)
	            {
	                docTypeSetting.setAutoNameOption(autoDocNameOption);
	                docTypeSetting.setCategoryOption(autoDocCategoryOption);
	                docTypeSetting.setStartTaskNewOption(startDocTaskNewOption);
	                docTypeSetting.setStartTaskVersionOption(startDocTaskVersionOption);
	                // Each setting row gets a fresh id from the site's generator before it is
	                // inserted.
	                String idString = ctx.getIdGenerator().getNextDocTypeAutoNamingIndex(ctx.getSiteID());
	                docTypeAutonamingDB.insert(ctx, idString, docTypeSetting);
	            }
	        }
        }else{
        	// setupData never writes the rule set column, so for copied projects it is stored by
        	// this separate update once the row exists.
        	updateProjectRuleSet(ctx, Id, base.getRuleSetId() );
        }
    }

	/**
	 * Only the first "[ID" marker, found without regard to case, is changed, and only if a "]"
	 * follows it. For "Site [id7] X", startindex is 5 and endindex is 9, counter becomes "[id7",
	 * and the name becomes "Site [id7:" plus hex digits plus "] X". A null name, or one without
	 * the marker or the closing bracket, stays as it is.
	 */
	private void addSmartnameIdentifierToName(Project project)
	{
		String projectName = project.getName();
    	if (projectName != null)
    	{
    		int startindex = projectName.toUpperCase().indexOf("[ID");
    		if (startindex > -1) {
    			int endindex = projectName.indexOf("]", startindex);
    			if (endindex > -1) {
    				String counter 			= projectName.substring(startindex, endindex);
    				// The identifier is the hex form of a random long from the thread's
    				// SecureRandom, so two projects with the same marker get different names.
    				String identifier 		= HashUtil.long2hex(ThreadLocalResources.getLocalSecureRandom().nextLong());
    				counter 				= counter + ":" + identifier;
    				String newName 			= projectName.substring(0, startindex) + counter + projectName.substring(endindex);
    				project.setName(newName);
    			}
    		}
    	}
	}

    /**
    * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupResultFields
    */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
    	// format is set to BaseObjectDB
    }

    /**
    * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupResultFields
    */
    @Override
    protected void setupResultFields(StringBuilder fields)
    {
    	// format is set to BaseObjectDB
    }

    /**
     * Sets up the sql witch contains the fields which have to be retrieved.
     * See ProjectsQ view.
     *
     * @param formatter
     */
    public static void setupViewResultFields(SqlSelectFormatter formatter, boolean setDistinct)
    {
        // Selects exactly the 23 view columns that the two-argument loadDataFromView reads. The
        // setDistinct argument is passed straight to the formatter.
        formatter.setDistinct(setDistinct);
        formatter.addResultField(ProjectDB.ViewColumns.ID);
        formatter.addResultField(ProjectDB.ViewColumns.NAME);
        formatter.addResultField(ProjectDB.ViewColumns.Deleted);
        formatter.addResultField(ProjectDB.ViewColumns.Last_Modified);

        formatter.addResultField(ProjectDB.ViewColumns.MANAGER_ID);
        formatter.addResultField(ProjectDB.ViewColumns.DESCRIPTION);
        formatter.addResultField(ProjectDB.ViewColumns.THUMBNAIL_URL);
        formatter.addResultField(ProjectDB.ViewColumns.THUMBNAIL_REMOTE_ID);

        formatter.addResultField(ProjectDB.ViewColumns.IS_TEMPLATE);
        formatter.addResultField(ProjectDB.ViewColumns.CUSTOMER_ID);
        formatter.addResultField(ProjectDB.ViewColumns.SALESPERSON_ID);
        formatter.addResultField(ProjectDB.ViewColumns.LOCATION_ID);
        formatter.addResultField(ProjectDB.ViewColumns.MOD_DATE);
        formatter.addResultField(ProjectDB.ViewColumns.CATEGORY_ID);

        formatter.addResultField(ProjectDB.ViewColumns.CREATION_DATE);
        formatter.addResultField(ProjectDB.ViewColumns.CREATOR_ID);
        formatter.addResultField(ProjectDB.ViewColumns.CREATOR_DELEGATE_ID);

        formatter.addResultField(ProjectDB.ViewColumns.STATUS);
        formatter.addResultField(ProjectDB.ViewColumns.DUE_DATE);
        formatter.addResultField(ProjectDB.ViewColumns.DUEDATE_ATTRIBUTE_ID);
        formatter.addResultField(ProjectDB.ViewColumns.DUEDATE_OFFSET);
        formatter.addResultField(ProjectDB.ViewColumns.GROUP_PM);
        formatter.addResultField(ProjectDB.ViewColumns.PROJECT_PRIORITY);
    }

    /**
     * Builds the column list for both insert and update. Rule set and rendering XML are never
     * written here; updateProjectRuleSet and updateDocRenderingSetupXML store them separately.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, Project project)
    {
        try
        {

            formatter.addStringField(Columns.NAME, project.getName(), false);
            formatter.addStringField(Columns.DESCRIPTION, project.getDescription(), false);
            formatter.addIdField(Columns.SALESPERSON_ID, project.getSalespersonID());
            formatter.addIdField(Columns.CUSTOMER_ID, project.getCustomerID());
            formatter.addIdField(Columns.MANAGER_ID, project.getManagerID());
            formatter.addIdField(Columns.CATEGORY_ID, project.getCategoryID());
            // Creation date, creator and delegate are written only for new records, so an update
            // can never change who created a project.
            if (!IdGenerator.isIDFormat(project.getObjectID()))
            {
                formatter.addTimestampField(Columns.CREATION_DATE, project.getCreatedDate());
                formatter.addIdField(Columns.CREATOR_ID, project.getCreatorID());
                if(IdGenerator.isIDFormat(project.getCreatorDelegateID()))
                {
                	//Add Delegate if there is one
                    formatter.addIdField(Columns.CREATOR_DELEGATE_ID, project.getCreatorDelegateID());	
                }
            }
            formatter.addIdField(Columns.LOCATION_ID, project.getLocationID());
            formatter.addBooleanField(Columns.IS_TEMPLATE, project.isTemplate());
            formatter.addTimestampField(Columns.MOD_DATE, project.getModifiedDate());
            formatter.addBooleanField("Deleted", project.isDeleted());

            // Use the default status if none is set
            String statusID = project.getStatusID();
            // Both null and the empty string count as unset. The fixed default id is also stored
            // back on the object, so the caller sees the value that was written.
            if ((statusID == null) || (statusID.length() == 0))
            {
                statusID = "00001_0000000001";
                project.setStatusID(statusID);
            }
            formatter.addIdField(Columns.STATUS, statusID);

            formatter.addTimestampField(Columns.DUE_DATE, project.getDueDate());
            formatter.addIdField(Columns.DUEDATE_ATTRIBUTE_ID, project.getDueDateAttributeID());
            // Divides by 1000 and then casts to int. An offset of 86400000 on the object is stored
            // as 86400, which matches the factor loadData multiplies back.
            formatter.addIntField(Columns.DUEDATE_OFFSET, (int) (project.getDueDateOffset()/1000) );
            formatter.addBooleanField(Columns.GROUP_PM, project.isGroupPM());
            // An absent priority is written as an explicit NULL, so saving a project without a
            // priority clears any stored priority.
            project.getProjectPriority()
              .ifPresentOrElse(priority -> formatter.addShortField(Columns.PROJECT_PRIORITY, priority.dbValue()),
				  			   () -> formatter.addStringField(Columns.PROJECT_PRIORITY, null, false));
            formatter.addStringField(Columns.PROJECT_CREATION_FORM, ProjectCreationForm.getDatabaseValue(project.getProjectCreationForm()), false);

            formatter.addIdField(Columns.SRC_PROJECTID, project.getSrcProjectID());
            formatter.addIdField(Columns.SRC_TEMPLATEID, project.getSrcTemplateID());
            formatter.addIdField(Columns.DOC_LIB_TEMPLATE_ID, project.getDocTemplateLibraryID());
            formatter.addIntField(Columns.DOC_LIB_TEMPLATE_TYPE, project.getDocTemplateLibraryType());

            // Only store the TemplateConfigID if it was modified
            if (project.getTemplateConfigIDModified())
            {
               // minimalInsert sets the modified flag whenever the id is in ID format, so a new
               // project always stores its template config id. Updates write it only after it has
               // been changed.
               formatter.addIdField(Columns.TEMPLATE_CONFIG_ID, project.getTemplateConfigID());
            }

            formatter.addIntField(ProjectDB.Columns.AUTONAME_OPTION, project.getAutoNameOption());

            // Prefix, suffix and counter length are kept only for auto naming option
            // PROJECT_AUTONAME_OPTION; for every other option they are reset to empty strings and
            // 0.
            if (project.getAutoNameOption() == Project.ProjectAutoNameOption.PROJECT_AUTONAME_OPTION)
            {
                // With the project auto-naming option, an empty or null prefix or suffix is stored
                // as the empty string rather than NULL.
                formatter.addIntField(ProjectDB.Columns.AUTONAME_COUNTERLENGTH, project.getAutoNameCounterLength() );

                if (project.getAutoNamePrefix() != null && project.getAutoNamePrefix().length() > 0)
                   formatter.addStringField(ProjectDB.Columns.AUTONAME_PREFIX, project.getAutoNamePrefix(), false);
                else
                   formatter.addStringField(ProjectDB.Columns.AUTONAME_PREFIX, "",false);

                if (project.getAutoNameSuffix()!= null && project.getAutoNameSuffix().length() > 0)
                   formatter.addStringField(ProjectDB.Columns.AUTONAME_SUFFIX, project.getAutoNameSuffix(), false);
                else
                   formatter.addStringField(ProjectDB.Columns.AUTONAME_SUFFIX,"", false);
            }
            else
            {
				// For any other option, the prefix and suffix are cleared and the counter length
				// is set to 0, so switching away from project auto-naming erases the old pattern.
				formatter.addStringField(Columns.AUTONAME_PREFIX,"", false);
		        formatter.addStringField(Columns.AUTONAME_SUFFIX,"", false);
		        formatter.addIntField(Columns.AUTONAME_COUNTERLENGTH, 0);
            }

            // Thumbnail columns are written only when the project has a thumbnail or it was
            // changed. An ordinary update therefore leaves the stored thumbnail untouched.
            if (project.hasThumbnail() || project.isThumbnailModified())
            {
            	formatter.addIdField(Columns.THUMBNAIL_REMOTE_ID, project.getThumbnailRemoteID());
            	formatter.addStringField(Columns.THUMBNAIL_URL, project.getEncodedThumbnailUrl(),false);
            }
        }
        catch (Exception ex)
        {
			// Exceptions are logged but not rethrown, so the caller goes on with whatever fields
			// were added before the failure.
			_logger.log(Level.SEVERE, "ProjectDB:setupData", ex);
        }
    }

    /**
     * Called during the first save AND during update, hence inserting the items of a Collection to the
     * DB when NOT already present. Ensures that only actually modified items are updated.
     *
     * @param ctx
     * @param object The BaseObject whose internal Collections shall be saved.
     * @throws SQLException
     * @throws NameConflictException
     * @throws Exception
     */
    @Override
    protected void saveSubitems(AppContext ctx, Project object) throws SQLException, NameConflictException, Exception
    {
        // Saves the sub-lists in a fixed order: user members, group members, characteristics,
        // attributes, folders, documents and BOM definitions, then the document reference update.
        // Null entries and entries without changes are skipped, and each helper DB object is
        // created only when the first entry needs it. Loaded entries are updated, while new
        // members are first looked up by project, member and role so that no second row is
        // created.
        ProjectUserMemberDB userMemberDB = null;
        for (ProjectUserMember pum : object.getUserMemberList())
        {
            if (null != pum)
            {
                // Only save members that were actually modified
                if (pum.isModified())
                {
                    if (userMemberDB == null)
                    {
                        userMemberDB = new ProjectUserMemberDB();
                    }

                    if (pum.isLoaded())
                    {
                        userMemberDB.update(ctx, pum);
                    }
                    else
                    {
                        // Looks up a stored row for the same project, user and role. An existing
                        // row that is not deleted makes the new entry a no-op.
                        ProjectUserMember existingUserMember = userMemberDB.findUserMemberWithRole(ctx, object.getObjectID(), pum.getUserMemberID(), pum.getRoleID(), false) ;
                        if ((existingUserMember == null) || (!existingUserMember.isLoaded()))
                        {
                        	//add the member if it does not already exist yet
                            String id = ctx.getIdGenerator().getNextProjectUserMemberID(ctx.getSiteID());
                            if (!StringUtils.checkForValue(pum.getProjectID()))
                            {
                                pum.setProjectID(object.getObjectID());
                            }
                            userMemberDB.insert(ctx, id, pum);
                        }
						else if( existingUserMember.isDeleted() )
                        {
                            // A deleted row found for the same user and role is brought back:
                            // pum.copy is given the stored row, the deleted flag is cleared and
                            // the row is updated.
                            pum.copy( existingUserMember );
                            pum.setDeleted( false );
                            userMemberDB.update( ctx, pum );
                        }
                    }
                }
            }
        }

        ProjectGroupMemberDB groupMemberDB = null;
        for (ProjectGroupMember pgm : object.getGroupMemberList())
        {
            if (null != pgm)
            {
                if (pgm.isModified())
                {
                    if (groupMemberDB == null)
                    {
                        groupMemberDB = new ProjectGroupMemberDB();
                    }
                    if (pgm.isLoaded())
                    {
                        groupMemberDB.update(ctx, pgm);
                    }
                    else
                    {
	                    // Groups follow the user rule with one extra case. A stored row whose
	                    // assignee differs, compared without regard to case, is also updated, so
	                    // getAssigneeID must not return null here.
	                    ProjectGroupMember existingPGM = groupMemberDB.findGroupProjectMemberWithRole(ctx, object.getObjectID(), pgm.getGroupMemberID(), pgm.getRoleID(), false);
                        if ((existingPGM == null) || (!existingPGM.isLoaded()))
                        {
                            String id = ctx.getIdGenerator().getNextProjectGroupMemberID(ctx.getSiteID());
                            if (!StringUtils.checkForValue(pgm.getProjectID()))
                            {
                                pgm.setProjectID(object.getObjectID());
                            }
                            groupMemberDB.insert(ctx, id, pgm);
                        }
						// Restore a member that is deleted in the DB, or update its assignee
						else if( existingPGM.isDeleted() || ! pgm.getAssigneeID().equalsIgnoreCase(existingPGM.getAssigneeID()) )
                        {
                            pgm.copy( existingPGM );
                            pgm.setDeleted( false );
                            groupMemberDB.update( ctx, pgm );
                        }		                        	
	                }
	            }
            }
        }

        // An absent Optional means the characteristics were never loaded, and nothing is saved.
        // New characteristics are inserted without any lookup for an existing row, and their
        // project id is always overwritten.
        Optional<List<ProjectCharacteristic>> charList = object.getCharacteristicList();
        if (charList.isPresent()) {
			ProjectCharacteristicDB characteristicDB = new ProjectCharacteristicDB();
			for (ProjectCharacteristic pc : charList.get()) {
				if (pc != null && pc.isModified()) {
					if (pc.isLoaded()) {
						characteristicDB.update(ctx, pc);
					} else {
						String id = ctx.getIdGenerator().getNextProjectCharacteristicID(ctx.getSiteID());
						pc.setProjectID(object.getObjectID());
						characteristicDB.insert(ctx, id, pc);
					}
				}
			}
		}

        // Attributes are saved only when the list holds a value. saveProjectAttributes handles
        // inserting versus updating.
        if (CollectionUtils.checkForValue(object.getAttributeList()))
        {
            saveProjectAttributes(ctx, object.getObjectID(), object.getAttributeList());
        }

        FolderDB folderDB = null;
        for (int i = 0; i < object.getFolderList().size(); i++)
        {
            Folder pf = object.getFolderList().elementAt(i);
            if (null != pf)
            {
                if (pf.isModified())
                {
                    if (folderDB == null)
                    {
                        folderDB = new FolderDB();
                    }
                    // Every changed folder is tied to this project before the loaded/new branch,
                    // so update and insert both store the owning project's id.
                    pf.setProjectID(object.getObjectID());
                    if (pf.isLoaded())
                    {
                        if (pf.isDeleted())
                        {
                            // A loaded folder flagged as deleted is only marked deleted in the DB
                            // and not updated. Any other loaded folder is updated.
                            folderDB.markAsDeleted(ctx, pf.getObjectID());
                        }
                        else
                        {
                            folderDB.update(ctx, pf);
                        }
                        // Check for Documents not assigned to any Folder if this folder was just deleted
                        if (pf.isDeleted())
                        {
                            ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
                            ProjectMgrDB projectMgrDB = new ProjectMgrDB();
                            Vector<String> projectIdList = new Vector<>(5, 5);
                            Vector<String> docIdList = new Vector<>(5, 5);
                            // For a folder just deleted, its documents are looked up. A document
                            // is moved to the trash only when at most one project uses it, so
                            // documents shared with other projects survive.
                            projectDocMgrDB.loadFolderDocList(ctx, pf.getProjectID(), pf.getObjectID(), docIdList);
                            for (int j = 0; j < docIdList.size(); j++)
                            {
                                String docId = docIdList.elementAt(j);
                                projectMgrDB.loadIDsOfProjectsUsingDocument(ctx, docId, projectIdList);
                                // only move the document to the trash if no other project uses it
                                if (projectIdList.size() <= 1)
                                {
                                    DocumentDB docDB = new DocumentDB();
                                    docDB.markAsDeleted(ctx, docId);
                                }
                            }
                        }
                    }
                    else
                    {
                        String id = ctx.getIdGenerator().getNextProjectFolderID(ctx.getSiteID());
                        if (pf.getProjectID().length() == 0)
                        {
                            pf.setProjectID(object.getObjectID());
                        }
                        folderDB.insert(ctx, id, pf);
                    }
                }
            }
        }

        ProjectDocDB projectDocDB = null;
        for (int i = 0; i < object.getDocumentList().size(); i++)
        {
            ProjectDoc pd = object.getDocumentList().elementAt(i);
            if (null != pd)
            {
                if (pd.isModified())
                {
                    if (projectDocDB == null)
                    {
                        projectDocDB = new ProjectDocDB();
                    }
                    if (pd.isLoaded())
                    {
                        // The update runs first so that the deleted flag is stored before the
                        // shared-use check below decides whether the document goes to the trash.
                        projectDocDB.update(ctx, pd);
                        // Move document to Trash if we just deleted the instance from the Project
                        if (pd.isDeleted())
                        {
                            ProjectMgrDB projectMgrDB = new ProjectMgrDB();
                            Vector<String> projectIdList = new Vector<>(5, 5);
                            projectMgrDB.loadIDsOfProjectsUsingDocument(ctx, pd.getDocumentID(), projectIdList);
                            if (projectIdList.size() <= 1)
                            {
                                DocumentDB docDB = new DocumentDB();
                                docDB.markAsDeleted(ctx, pd.getDocumentID());
                            }
                        }
                    }
                    else
                    {
                        String id = ctx.getIdGenerator().getNextProjectDocID(ctx.getSiteID());
                        if (pd.getProjectID().length() == 0)
                        {
                            pd.setProjectID(object.getObjectID());
                        }
                        projectDocDB.insert(ctx, id, pd);
                    }
                }
            }
        }

        ProjectDocBOMDB projectDocBomDB = null;
        for (int i = 0; i < object.getDocBomDefinitionList().size(); i++)
        {
            ProjectDocBOM pdBom = object.getDocBomDefinitionList().elementAt(i);
            if (null != pdBom)
            {
                if (pdBom.isModified())
                {
                    if (projectDocBomDB == null)
                    {
                        projectDocBomDB = new ProjectDocBOMDB();
                    }
                    if (pdBom.isLoaded())
                    {
                        // A loaded BOM definition is updated and, when it is flagged as deleted,
                        // is also marked deleted in the Project_Doc_Bom table.
                        projectDocBomDB.update(ctx, pdBom);
                        if (pdBom.isDeleted())
                        {
                            projectDocBomDB.markAsDeleted(ctx, pdBom.getObjectID(), "Project_Doc_Bom");
                        }
                    }
                    else
                    {
                        String id = ctx.getIdGenerator().getNextProjDocBomIndex(ctx.getSiteID());
                        if (pdBom.getProjectID().length() == 0)
                        {
                            pdBom.setProjectID(object.getObjectID());
                        }
                        projectDocBomDB.insert(ctx, id, pdBom);
                    }
                }
            }
        }


        // Update the document reference attributes when the project became active
        if (object.getStatusChangedToActive())
        {
            // Runs after all sub-lists are saved, and only when the project's status has just
            // become active, so the document reference attributes see the saved documents.
            DocRefDependencyMgr docRefDependencyMgr = new DocRefDependencyMgr();
            docRefDependencyMgr.updateProjectDocRefAttributes(ctx, object);
		}
		

    }    

    /**
     * If a Project manager wants to delete a Project permanently, all info about this project will be deleted.
     *
     * @param Id The Project Id
     * @param ctx The user context
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception
    {
        // Soft-deletes everything tied to the project: permissions, members, threads, documents,
        // tasks, folders, workflows, relations, reports and mentions. The final line flags the
        // project row itself, so a failure partway through leaves the project visible with only
        // some dependents flagged.
        DiscussionThreadMgrDB threadMgrDB = new DiscussionThreadMgrDB();
        DiscussionThreadDB threadDB = new DiscussionThreadDB();
        ProjectWcTaskDB taskDB = new ProjectWcTaskDB();

        markAsDeletedByForeignKey(ctx, Id, "Favorite_Projects");    // Delete Favorite Projects
        markAsDeletedByForeignKey(ctx, Id, "Project_Attributes");
        markAsDeletedByForeignKey(ctx, Id, "Project_Characteristics");
        markAsDeletedByForeignKey(ctx, Id, "Folder_User_Permissions");
        markAsDeletedByForeignKey(ctx, Id, "Folder_Group_Permissions");
        markAsDeletedByForeignKey(ctx, Id, "Project_User_Permissions");
        markAsDeletedByForeignKey(ctx, Id, "Project_Group_Permissions");

        // handle documents whose versions are also used in other projects
        handleMovedDocuments(ctx, Id);

        // Delete the approval rules of this project
        markAsDeletedByForeignKey(ctx, Id, "Approval_Rule");

        markAsDeletedByForeignKey(ctx, Id, "Project_User_Members");
        markAsDeletedByForeignKey(ctx, Id, "Project_Group_Members");
		markAsDeletedByForeignKey(ctx, Id, "Project_Thread_Messages");
		markAsDeletedByForeignKey(ctx, Id, "Project_Threads");
        ProjectDocMgrDB docDB = new ProjectDocMgrDB();
        // Passing null as the second argument marks the project's document entries in one call,
        // instead of per folder.
        docDB.markAsDeletedProjectDocs(ctx, Id, null);
        Vector<ProjectWcTaskView> projTasks = new Vector<>();

        // Tasks are loaded and marked one by one, each call given the project id, instead of
        // through a single foreign-key update.
        new ProjectWcTaskMgrDB().loadProjectWcTasks(ctx, Id, projTasks, null);
        for (ProjectWcTaskView  curTaskView : projTasks)
        {
           taskDB.markAsDeleted(ctx, curTaskView.getObjectID(), Id);
        }
        markAsDeletedByForeignKey(ctx, Id, "Project_Doc_Bom");
        markAsDeletedByForeignKey(ctx, Id, "project_wc_event");
        markAsDeletedByForeignKey(ctx, Id, "Project_History");
		markAsDeletedByForeignKey(ctx, Id, "proj_folder_thumbnail_storage");
        Vector<Folder> folderList = new Vector<>();
        FolderDB folderDB = new FolderDB();
        // Folders are marked one by one through FolderDB. If loadFolders returns false, no folder
        // is touched.
        if(loadFolders(ctx, Id, folderList))
        {
        	if(null != folderList)
        	{
        		for (int i = 0; i < folderList.size(); i++)
        		{
        			Folder folder = folderList.elementAt(i);
        			folderDB.markAsDeleted(ctx, folder.getObjectID());
        		}
        	}
        }

		markAsDeletedByForeignKey(ctx, Id, "PROJECT_WORKFLOW");            
		markAsDeletedByForeignKey(ctx, Id, "DOCTYPE_AUTONAMING");
		markAsDeletedByForeignKey(ctx, Id, "Project_Creation_Roles_Setup");
		markAsDeletedByForeignKey(ctx, Id, "Cart_Item");
		markAsDeletedByForeignKey(ctx, Id, "Project_Relations");

        markAsDeletedByForeignKey(ctx, Id, "WC_Reports_Output_Setup");
        // Only discussion threads whose context type is PROJECT and whose context is this id are
        // marked deleted.
        List<com.dorviza.webcenter.discussions.DiscussionThread> projDiscussionThreadList = threadMgrDB.loadDiscussionThreadsForContext(ctx, Id, com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType.PROJECT);
        if(null != projDiscussionThreadList && projDiscussionThreadList.size() > 0)
        {
        	for(com.dorviza.webcenter.discussions.DiscussionThread projThread : projDiscussionThreadList)
        		threadDB.markAsDeleted(ctx, projThread.getObjectID());
        }
        markAsDeletedByForeignKey(ctx, Id, "Discussion_Mention");

        // Finally the project itself
        markAsDeleted(ctx, Id, ProjectDB.TABLENAME, ProjectDB.Columns.NAME, false);

    }


	/**
	 * For each document entry of the project, loads every project entry that refers to the same
	 * document. When there is more than one, the document is also in another project, and the
	 * approval rule project id is cleared for this entry's version. For example, if document D is
	 * in projects P and Q, two entries are found and P's version is handled.
	 */
	private void handleMovedDocuments(AppContext ctx, String projectID) throws SQLException, Exception {
		ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
		Vector<ProjectDoc> projectDocuments = new Vector<ProjectDoc>();
		projectDocMgrDB.loadByProjectId(ctx, projectID, projectDocuments);
		
		if (!VectorUtils.isEmptyOrNull(projectDocuments)){
			for (ProjectDoc projectDoc : projectDocuments){
				Vector<ProjectDoc> projectList = new Vector<ProjectDoc>();
				projectDocMgrDB.loadByDocumentId(ctx, projectDoc.getDocumentID(), projectList);
				if (!VectorUtils.isEmptyOrNull(projectList) && projectList.size()>1){
					ComplexApprovalRuleDB.nullifyProjectIdByDocVersion(ctx, projectDoc.getVersionID());
				}
			}
		}
	}

	private void markAsDeletedByForeignKey(AppContext ctx,String Id, String tableName) throws SQLException, Exception

	{
		// Maps each supported table to the spelling of its project foreign key column, such as
		// Project_Id, Project_ID, Project_id or PROJECT_ID. A table name not listed leaves the map
		// empty, and the method then does nothing.
		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();//hashtable to store the foriegnKey as well as the value
		String column = "";

		if(tableName.equalsIgnoreCase("Favorite_Projects"))
		{
			foriegnKeyTable.put("Project_Id", Id);
		}
		else if(tableName.equalsIgnoreCase("Project_Attributes"))
		{
			foriegnKeyTable.put("Project_Id", Id);
		}
		else if(tableName.equalsIgnoreCase("Project_Characteristics"))
		{
			foriegnKeyTable.put("Project_Id", Id);
		}
		else if(tableName.equalsIgnoreCase("Folder_User_Permissions"))
		{
			foriegnKeyTable.put("Project_Id", Id);
		}
		else if(tableName.equalsIgnoreCase("Folder_Group_Permissions"))
		{
			foriegnKeyTable.put("Project_Id", Id);
		}
		else if( tableName.equalsIgnoreCase("Project_User_Permissions"))
		{
			foriegnKeyTable.put("Project_Id", Id);
		}
		else if( tableName.equalsIgnoreCase("Project_Group_Permissions"))
		{
			foriegnKeyTable.put("Project_Id", Id);
		}
        else if( tableName.equalsIgnoreCase( "Project_User_Members" ) )
        {
            foriegnKeyTable.put("Project_Id", Id );
        }
        else if( tableName.equalsIgnoreCase( "Project_Group_Members" ) )
        {
            foriegnKeyTable.put( "Project_Id", Id );
        }
        else if( tableName.equalsIgnoreCase( "Approval_Rule" ) )
        {
            foriegnKeyTable.put( "Project_ID",Id );
        }
        else if( tableName.equalsIgnoreCase( "Project_Task_User_Permissions" ) )
        {
            foriegnKeyTable.put( "Project_Id", Id );
        }
        else if( tableName.equalsIgnoreCase( "Project_Task_Group_Permissions" ) )
        {
            foriegnKeyTable.put( "Project_Id", Id );
        }
        else if( tableName.equalsIgnoreCase( "Project_Docs" ) )
        {
			foriegnKeyTable.put( "Project_Id",Id );
		}
		else if( tableName.equalsIgnoreCase( "Project_Folder" ) )
		{
			foriegnKeyTable.put( "Project_Id",Id );
			// Tables whose rows carry a name pass that column (FolderName here, Name for the
			// reports table) to the generic marker. All other tables pass the empty string.
			column = "FolderName";
		}
                else if ( tableName.equalsIgnoreCase( "Project_Thread_Messages" ))
                {
			foriegnKeyTable.put( "Project_ID", Id );
                }
                else if ( tableName.equalsIgnoreCase( "Project_Threads" ))
        {
			foriegnKeyTable.put( "Project_ID", Id );
        }
        else if( tableName.equalsIgnoreCase( "Project_History" ))
        {
            foriegnKeyTable.put( "Project_id", Id );
        }
        else if( tableName.equalsIgnoreCase( "project_wc_event" ))
        {
			foriegnKeyTable.put( "Project_Id", Id );
        }
		else if( tableName.equalsIgnoreCase( "PROJECT_WORKFLOW" ))
        {
			foriegnKeyTable.put( "PROJECT_ID", Id );
        }
		else if( tableName.equalsIgnoreCase( "Project_Doc_Bom" ))
        {
			foriegnKeyTable.put( "Project_Id", Id );
        }
		else if( tableName.equalsIgnoreCase( "proj_folder_thumbnail_storage" ))
        {
			foriegnKeyTable.put( "Project_ID", Id );
        }
		else if( tableName.equalsIgnoreCase( "DOCTYPE_AUTONAMING" ))
        {
			foriegnKeyTable.put( "Project_ID", Id );
        }
		else if( tableName.equalsIgnoreCase( "Project_Creation_Roles_Setup" )) {
			foriegnKeyTable.put("Project_Id", Id);
        }
		else if( tableName.equalsIgnoreCase( "Cart_Item" )) {
			foriegnKeyTable.put("Project_Id", Id);
        }
		else if( tableName.equalsIgnoreCase( "Project_Relations" )) {
            // Project_Relations takes two passes: first the rows where this project is the child,
            // then, after the map is cleared, those where it is the parent. Each pass therefore
            // has exactly one condition.
            foriegnKeyTable.put("Child_Project_Id", Id);

			markAsDeletedByForeignKey(ctx, foriegnKeyTable, tableName, column, false);
			foriegnKeyTable.clear();
            foriegnKeyTable.put("Parent_Project_Id", Id);
        }
		else if( tableName.equalsIgnoreCase( "WC_Reports_Output_Setup" ))
        {
			foriegnKeyTable.put( "Project_ID", Id );
			column = "Name";
        }
		else if( tableName.equalsIgnoreCase( "Discussion_Mention" ))
        {
			foriegnKeyTable.put( "Project_ID", Id );
        }


		if( !foriegnKeyTable.isEmpty() )
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, tableName, column, false);
	}

    /* (non-Javadoc)
     * @see com.dorviza.webcenter.src.root.IDestroy#destroy(com.dorviza.webcenter.src.util.AppContext, java.lang.String)
     */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception
	{
	      // NULL the project's foreign key for documents of some batch template
        Vector<Triplet<String,String,Short>> newValues = new Vector<Triplet<String,String,Short>>();
        // Each Triplet holds a new value, a column and a code for updateByConditions, and each
        // Pair holds the value and column to match. This first step sets DOC_LIB_TEMPLATE_ID to
        // null and DOC_LIB_TEMPLATE_TYPE to "2" on every project whose document library template
        // is this project.
        newValues.add( new Triplet<String,String,Short>(null, ProjectDB.Columns.DOC_LIB_TEMPLATE_ID,
                                            Short.valueOf((short) 8)) );
        newValues.add( new Triplet<String,String,Short>(Integer.toString(2),
                                            ProjectDB.Columns.DOC_LIB_TEMPLATE_TYPE,
                                            Short.valueOf((short) 1)) );
        Vector<Pair<String,String>> conditions = new Vector<Pair<String,String>>();
        conditions.add( new Pair<String,String>(Id, ProjectDB.Columns.DOC_LIB_TEMPLATE_ID) ); // don't care about doc lib template type

        updateByConditions(ctx, ProjectDB.TABLENAME, newValues, conditions, true);

        newValues.clear();
        conditions.clear();
        // NULL the source project reference of projects created from this project
        newValues.add( new Triplet<String,String,Short>(null, ProjectDB.Columns.SRC_PROJECTID,
                                            Short.valueOf((short) 4)) );
        // Clears the source project id on projects copied from this one, so no row points at the
        // removed project.
        conditions.add( new Pair<String,String>(Id, ProjectDB.Columns.SRC_PROJECTID) );

        updateByConditions(ctx, ProjectDB.TABLENAME, newValues, conditions, true);

        newValues.clear();
        conditions.clear();
        // NULL the project's foreign key for the template which some project is based on
        newValues.add( new Triplet<String,String,Short>(null, ProjectDB.Columns.SRC_TEMPLATEID,
                                            Short.valueOf((short) 4)) );
        // Clears the source template id on projects created from this template, which also makes
        // getDependentProjectsCount return 0 for it.
        conditions.add( new Pair<String,String>(Id, ProjectDB.Columns.SRC_TEMPLATEID) );

        updateByConditions(ctx,ProjectDB.TABLENAME, newValues, conditions, true);

        // destroy history log entries
        destroyByForeignKey(ctx, "Project_id", Id, "Project_History");

        //THEN DELETE THE PROJECT FROM DATABASE
        destroy(ctx, Id, ProjectDB.TABLENAME);

	}

	/**
	 * Load a Vector with unique Users that are member of the Project (with any role) from the Database.
	 * If Users are assigned more than once, they are count only once.
	 */
	public boolean loadUniqueProjectMemberUsers(AppContext ctx, String projectId, Vector<User> userList, Vector<Criteria> filterList, boolean order) throws Exception, SQLException
	{
		// Uses AND filtering. The six-argument overload explains when OR filtering needs different
		// filter keys.
		return loadUniqueProjectMemberUsers(ctx, projectId, userList, filterList, order, false);
	}

	/**
	 * Load a Vector with unique Users that are member of the Project (with any role) from the Database.
	 * If Users are assigned more than once, they are count only once.
	 * @param useOrFilter  If user uses a or filter
	 *            This is needed since if AND filter is used, each filter is applied to another table besides that of User.
	 *            Therefore the filter keys differ, while OR filter is applied to the same table.
	 */
	public boolean loadUniqueProjectMemberUsers(AppContext ctx, String projectId, Vector<User> userList, Vector<Criteria> filterList, boolean order, boolean useOrFilter) throws Exception, SQLException
	{
		ProjectUserMemberMgrDB memberDB = new ProjectUserMemberMgrDB();

		// First, get all users from the ProjectUsersMembers table with their roles
		Vector<ProjectUserMember> projUserMembersList = new Vector<ProjectUserMember>();
		// The member list with roles is local and thrown away. Only userList, with each user
		// listed once, reaches the caller.
		return memberDB.getProjectUserMembers(ctx, projectId, projUserMembersList, userList, filterList, order, useOrFilter, false);
	}

	public boolean loadProjectUserMembers(AppContext ctx, String projectId, Vector<ProjectUserMember> projUserMembersList, Vector<Criteria> filterList, boolean order) throws Exception, SQLException
	{
		ProjectUserMemberMgrDB memberDB = new ProjectUserMemberMgrDB();

		// Here the user list is the throwaway argument, and the caller receives the member rows
		// with their roles.
		return memberDB.getProjectUserMembers(ctx, projectId, projUserMembersList, new Vector<User>(), filterList, order);
	}

	public boolean loadPotentialUserMembers(AppContext ctx, String projectId, Vector<User> userList, Vector<Criteria> filterList, boolean activeUsersOnly) throws Exception, SQLException
	{
		ProjectUserMemberMgrDB memberDB = new ProjectUserMemberMgrDB();

		return memberDB.loadPotentialUserMembers(ctx, projectId, userList, filterList, activeUsersOnly);
	}

	/**
	 * Load a Vector with Project-Groups member assignments from the Database
	 */
	public boolean loadProjectGroupMembers(AppContext ctx, String projectId, Vector<ProjectGroupMember> PGMlist, Vector<Criteria> filterList, boolean order) throws Exception, SQLException
	{
		ProjectGroupMemberMgrDB memberDB = new ProjectGroupMemberMgrDB();

		Vector<Group> uniqueGroups = new Vector<Group>();

		// First, get all groups from the ProjectGroupMembers table with their roles
		return memberDB.getProjectGroupMembers( ctx, projectId, PGMlist, uniqueGroups, filterList, order );
	}

	/**
	 * Load a Vector with unique Groups that are member of the Project (with any role) from the Database.
	 * If Groups are assigned more than once, they are count only once.
	 */
	public boolean loadUniqueProjectMemberGroups(AppContext ctx, String projectId, Vector<Group> groupList, Vector<Criteria> filterList, boolean order) throws Exception, SQLException
	{
		ProjectGroupMemberMgrDB memberDB = new ProjectGroupMemberMgrDB();

		// First, get all groups from the ProjectGroupMembers table with their roles
		Vector<ProjectGroupMember> projGroupMembersList = new Vector<ProjectGroupMember>();
		// The reverse of loadProjectGroupMembers: the assignments are thrown away and only the
		// unique groups fill groupList.
		return memberDB.getProjectGroupMembers( ctx, projectId, projGroupMembersList, groupList, filterList, order );
	}

	public boolean loadPotentialGroupMembers( AppContext ctx, String projectId, Vector<Group> list, Vector<Criteria> filterList ) throws Exception, SQLException
	{
		ProjectGroupMemberMgrDB memberDB = new ProjectGroupMemberMgrDB();

		return memberDB.loadPotentialGroupMembers( ctx, projectId, list, filterList );
	}

	/**
	 * Load a Vector of ProjectUserPermissionViews
	 * User members of the project and their permissions will be loaded
	 */
	public boolean loadProjectUserMemberListPermissions(AppContext ctx, String projectId, Vector<ProjectUserPermissionView> list) throws Exception, SQLException
	{
		ProjectUserPermissionMgrDB userPermDB = new ProjectUserPermissionMgrDB();

		// Delegates to the permission manager, which loads one permission view per user member of
		// the project.
		return userPermDB.loadProjectPermissionsForAllMembers(ctx, projectId, list);
	}

	/**
	 * Load a unique ProjectUserPermissionView
	 */
	public ProjectUserPermissionView loadUserPermissions(AppContext ctx, String projectId, String userId) throws Exception, SQLException
	{
		ProjectUserPermissionMgrDB userPermDB = new ProjectUserPermissionMgrDB();

		return userPermDB.findProjectUserPermission(ctx, projectId, userId);
	}

	/**
	 * Load a Vector of ProjectGroupPermissionViews
	 * Group members of the project and their permissions will be loaded
	 */
	public boolean loadProjectGroupMemberListPermissions(AppContext ctx, String projectId, Vector<ProjectGroupPermissionView> list) throws Exception, SQLException
	{
		ProjectGroupPermissionMgrDB groupPermDB = new ProjectGroupPermissionMgrDB();

		return groupPermDB.loadProjectPermissionsForAllMembers(ctx, projectId, list);
	}

	/**
	 * Find a unique Group's permissions on a Project
	 */
	public ProjectGroupPermissionView findGroupPermissions( AppContext ctx, String projectId, String groupId ) throws Exception, SQLException
	{
		ProjectGroupPermissionMgrDB groupPermDB = new ProjectGroupPermissionMgrDB();

		return groupPermDB.findProjectGroupPermission( ctx, projectId, groupId );
	}
	
    /**
     * Loads all project characteristics set to the project with the given id
     * 
     * @param ctx The user context
     * @param projectId the project id
     * @param list The List receiving the project characteristics
     * @return True if characteristics were loaded, else false
     */    
    public boolean loadProjectCharacteristics(AppContext ctx, String projectId, List<ProjectCharacteristic> list) throws Exception
    {
        // Reads only characteristic rows not deleted, ordered by characteristic name. The list is
        // not cleared first, so the return value is true whenever the list is non-empty
        // afterwards, even if every entry was already there.
        boolean retval = false;
        
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            
            formatter.clear();
            formatter.setView("project_characteristicQ");
            formatter.addIdWhereField(projectId, "P_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addOrderByField("CH_Name", (short) 4);
            
            statementString = formatter.getStatement();

            // cannot be in a block, rs needs to be accessible in the finally block
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            ProjectCharacteristicDB objectDB = new ProjectCharacteristicDB();
   
            while (rs.next())
            {
                ProjectCharacteristic object = new ProjectCharacteristic();
                retval = objectDB.loadDataFromView(rs, object);     
               // Each characteristic is marked updated as soon as it is read, so it counts as
               // unchanged until it is edited.
               object.successfulUpdate();
               list.add(object);
            }

            retval = !list.isEmpty();
        }
        catch (Exception ex)
        {
			_logger.log(Level.SEVERE, "ProjectDB:loadProjectCharacteristics", ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch ( SQLException e )
            {}
        }
                
        return retval;
    }

    public boolean loadProjectsCharacteristics(AppContext ctx, Vector<String> projectIDList, Map<String, Vector<ProjectCharacteristic>> list) throws Exception, SQLException
    {
	    // Clears the map and then fills it per project. More than 1000 ids are split into chunks
	    // of 1000, for example 2500 ids into 1000, 1000 and 500, each run as its own query into
	    // the same map. Up to 1000 ids take a single call.
	    boolean retval = false;

		    list.clear();
		    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		    boolean projectListExceedsLimit = false;

		    if (projectIDList != null
			    && projectIDList.size() > 1000)
		    {
			    projectListExceedsLimit = true;
		    }

		    if (projectListExceedsLimit)
		    {
			    Vector<Vector<String>> batchedProjectIDList =
				  VectorUtils.splitVectorIntoSmallerChunks(projectIDList, 1000);

			    for (Vector<String> curProjIDs : batchedProjectIDList)
			    {
				    loadProjectsCharacteristicsImpl(ctx, formatter, curProjIDs, list);
			    }

			    if (list.size() > 0)
			    {
				    retval = true;
			    }
		    }
		    else
		    {
			    retval = loadProjectsCharacteristicsImpl(ctx, formatter, projectIDList, list);
		    }

		    return retval;
    }

    public boolean loadProjectsCharacteristicsImpl(AppContext ctx, SqlSelectFormatter formatter,
												   Collection<String> projectIDList,
												   Map<String, Vector<ProjectCharacteristic>> list)
		throws Exception, SQLException
    {
	    // Groups the rows by P_Id and creates each project's vector when its first row is read.
	    // Projects without characteristics get no key at all. An empty id list returns true
	    // without a query. Otherwise the result says whether the map is non-empty, which also
	    // counts entries added by earlier chunks.
	    boolean retval = false;

	    String statementString = "";
	    Statement s = null;
	    ResultSet rs = null;

	    if (projectIDList.isEmpty())
	    {
		    // nothing to load; an empty id list would also produce an invalid
		    // IN clause in the SQL statement: "WHERE [P_Id] () ..."
		    return true;
	    }

	    try
	    {
		    formatter.clear();
		    formatter.setView("project_characteristicQ");
		    formatter.addIdSetWhereField(projectIDList, "P_Id");
		    formatter.addBooleanWhereField(false, "Deleted");
		    formatter.addOrderByField("CH_Name", (short) 4);

		    statementString = formatter.getStatement();

		    // cannot be in a block, rs needs to be accessible in the finally block
		    s = ctx.getConnection().createStatement();
		    rs = s.executeQuery(statementString);
		    ProjectCharacteristicDB objectDB = new ProjectCharacteristicDB();

		    while (rs.next())
		    {
			    ProjectCharacteristic object = new ProjectCharacteristic();
			    retval = objectDB.loadDataFromView(rs, object);
			    object.successfulUpdate();

			    String projectID = JdbcUtility.getID(rs, "P_Id");

			    Vector<ProjectCharacteristic> charList = list.get(projectID);
			    if (charList == null)
			    {
				    charList = new Vector<>();
				    list.put(projectID, charList);
			    }

			    charList.add(object);
		    }

		    if (list.size() > 0)
		    {
			    retval = true;
		    }
		    else
		    {
			    retval = false;
		    }
	    }
	    catch (SQLException ex)
	    {
		    _logger.log(Level.SEVERE, "ProjectDB:loadProjectCharacteristicsImpl", ex);
		    throw ex;
	    }
	    catch (Exception ex)
	    {
		    _logger.log(Level.SEVERE, "ProjectDB:loadProjectCharacteristicsImpl", ex);
		    throw ex;
	    }
	    finally
	    {
		    try
		    {
			    if (rs != null)
				    rs.close();
			    if (s != null)
				    s.close();
		    }
		    catch (SQLException e)
		    {
		    }
	    }

	    return retval;
    }

	public boolean loadCharacteristics(AppContext ctx, String projectId, Vector<Characteristic> list, boolean order) throws Exception, SQLException
	{
		// Unlike loadProjectCharacteristics, this fills plain Characteristic objects, clears the
		// list first, applies no Deleted filter and sorts only when asked. It returns whether any
		// row was read.
		boolean retval = false;

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

	        formatter.clear();
		    formatter.setView("project_characteristicQ");
			formatter.addIdWhereField(projectId, "P_Id", (short) 1);
	        if(order)
				formatter.addOrderByField("CH_Name", (short) 4);

	        statementString = formatter.getStatement();

			// cannot be in a block, rs needs to be accessible in the finally block
	        s = ctx.getConnection().createStatement();
		    rs = s.executeQuery(statementString);

			CharacteristicDB charDB = new CharacteristicDB();
			list.removeAllElements();

	        while(rs.next())
	        {
	            Characteristic object = new Characteristic();
	            retval = charDB.loadDataFromView(rs, object);
	            list.addElement(object);
	        }

	        if(list.size() > 0)
	            retval = true;
	        else
	            retval = false;
		}
		catch (SQLException ex)
		{
            _logger.log(Level.SEVERE, "ProjectDB:loadCharacteristics", ex);
            throw ex;
		}
		catch (Exception ex)
		{
			_logger.log(Level.SEVERE, "ProjectDB:loadCharacteristics", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch (SQLException e)
			{
			}
		}

		return retval;
	}

    /**
     * load all attribute values of a Project
     */
	public boolean loadAttributeValues(AppContext ctx, String projectId, Vector<ProjectAttribute> list) throws SQLException
	{
		ProjectAttributeMgrDB projAttrDB = new ProjectAttributeMgrDB();
		// Delegates wholly to the attribute manager; list filling and the return value follow its
		// rules.
		return projAttrDB.loadAttributes(ctx, projectId, list);
	}

	public void loadAttributeViewByCategory(AppContext ctx
							, String projectId
							, Vector<AttributeValueView> list) throws SQLException
	{
		ProjectAttributeMgrDB projAttrDB = new ProjectAttributeMgrDB();
		projAttrDB.loadAttributesViewByCategory(ctx, projectId, list);
	}

	public Vector<ProjectAttribute> loadAttributeByCategory(AppContext ctx, String projectId, String categoryID) throws Exception, SQLException
	{
		ProjectAttributeMgrDB projAttrDB = new ProjectAttributeMgrDB();
		return projAttrDB.loadAttributesByCategory(ctx, projectId, categoryID);
	}

	/**
	 * Loads all Project Folder (including Root Folder) Belonging to the specified ProjectId
	 */
	public boolean loadFolders(AppContext ctx, String projectId, Vector<Folder> list) throws SQLException
	{
		FolderMgrDB folderMgrDB = new FolderMgrDB();

		// Loads the folder list, root folder included, through FolderMgrDB. markAsDeleted relies
		// on this to mark each folder.
		return folderMgrDB.loadList( ctx, projectId, list );
	}

	/**
	 * Loads all documents associated with a project
	 */
	public boolean loadDocuments(AppContext ctx,
								 String projectId,
								 Collection<ProjectDoc> list) throws Exception, SQLException
   {
		// Always returns true, even when the project has no documents, because the list result is
		// copied in as it is.
		list.clear();
		list.addAll(loadDocumentProjInfo(ctx, projectId, null, null));

	   return true;
   }

	public List<ProjectDoc> loadDocumentProjInfo(AppContext ctx,
												  String projectId,
												  List<Criteria> filterList,
												  Collection<String> versionIds)
			throws Exception, SQLException
	{
		// At least one of projectId and versionIds must be given. An empty version set returns an
		// empty list without any query. Version ids are queried in batches of 1000, for example
		// 2300 ids as 1000, 1000 and 300, with each batch adding to the same result list.
		ArrayList<ProjectDoc> out = new ArrayList<>();
		if(!StringUtils.checkForValue(projectId) && versionIds == null)
			throw new IllegalArgumentException("projectId and versionIds cannot both be null");

		if(versionIds != null && versionIds.isEmpty()) return out;

		if(versionIds != null)
		{
			for(List<String> versionIdBatch : CollectionUtils.batch(versionIds, 1000))
				loadDocumentProjInfo(ctx, projectId, filterList, versionIdBatch, out);
		}
		else
			loadDocumentProjInfo(ctx, projectId, filterList, versionIds, out);

		return out;

	}
   private void loadDocumentProjInfo(AppContext ctx,
											 String projectId,
											 List<Criteria> filterList,
											 Collection<String> versionIds,
											 Collection<ProjectDoc> collector)
		throws Exception, SQLException
   {
	   // Selects the seven PFDV columns and requires project entry, folder, document and version
	   // all to be not deleted. When projectId is empty, only the version ids filter the rows.
	   // Rows that fail to load are logged and left out of the collector.
	   String statementString = "";
	   Statement s = null;
	   ResultSet rs = null;

	   try
	   {

		   SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		   formatter.clear();
		   formatter.setView("Project_DocumentsQ");

		   formatter.addResultField("PFDV_Id", (short) -1);
		   formatter.addResultField("PFDV_Deleted", (short) -1);
		   formatter.addResultField("PFDV_Last_Modified", (short) -1);
		   formatter.addResultField("PFDV_Project_Id", (short) -1);
		   formatter.addResultField("PFDV_Folder_Id", (short) -1);
		   formatter.addResultField("PFDV_Doc_Id", (short) -1);
		   formatter.addResultField("PFDV_Version_Id", (short) -1);

		   if(StringUtils.checkForValue(projectId))
		   	formatter.addIdWhereField(projectId, "PFDV_Project_Id", (short) 1);
		   if(versionIds != null)
		   	formatter.addIdSetWhereField(versionIds, "PFDV_Version_Id");
		   if(CollectionUtils.checkForValue(filterList))
		   {
		   	  Filter filter = new Filter();
			  filter.buildWhereClause(formatter, filterList);
		   }

		   formatter.addBooleanWhereField(false, "PFDV_Deleted");
		   formatter.addBooleanWhereField(false, "F_Deleted");
		   formatter.addBooleanWhereField(false, "D_Deleted");
		   formatter.addBooleanWhereField(false, "V_Deleted");

		   statementString = formatter.getStatement();

		   // cannot be in a block, rs needs to be accessible in the finally block
		   s = ctx.getConnection().createStatement();
		   rs = s.executeQuery(statementString);

		   ProjectDocDB objectDB = getProjectDocDB();

		   while (rs.next())
		   {
			   ProjectDoc object = objectDB.makeItem();

			   if (objectDB.loadProjDocQViewData(rs, object))
			   {

				   collector.add(object);
			   } else
			   {
				   _logger.severe("failed to read object");
			   }

		   }
	   } catch (SQLException ex)
	   {
		   _logger.log(Level.SEVERE, statementString, ex);
		   throw ex;
	   } catch (Exception ex)
	   {
		   _logger.log(Level.SEVERE, statementString, ex);
		   throw ex;
	   } finally
	   {
		   try
		   {
			   if (rs != null)
				   rs.close();
			   if (s != null)
				   s.close();
		   } catch (SQLException e)
		   {
		   }
	   }
   }

   /**
    * A protected factory so that a subclass can supply its own ProjectDocDB to the document
    * loader.
    */
   protected  ProjectDocDB getProjectDocDB()
   {

		return  new ProjectDocDB();

   }

   /**
	* Loads all documents associated with a project
	*/
   public List<ProjectDocSDK> loadDocumentProjInfoSDK(AppContext ctx,
												  String projectId)
		throws SQLException
   {
	   // Uses the same filters as loadDocumentProjInfo for a single project, and also reads the
	   // document name and version counter for each entry. Rows that fail to load are left out
	   // without logging.
	   String statementString = "";

	   List<ProjectDocSDK> list = new ArrayList<>();

	   try
	   {

		   SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		   formatter.clear();
		   formatter.setView("Project_DocumentsQ");

		   formatter.addResultField("PFDV_Id", (short) -1);
		   formatter.addResultField("PFDV_Deleted", (short) -1);
		   formatter.addResultField("PFDV_Last_Modified", (short) -1);
		   formatter.addResultField("PFDV_Project_Id", (short) -1);
		   formatter.addResultField("PFDV_Folder_Id", (short) -1);
		   formatter.addResultField("PFDV_Doc_Id", (short) -1);
		   formatter.addResultField("PFDV_Version_Id", (short) -1);
		   formatter.addResultField("D_DocName", (short) -1);
		   formatter.addResultField("V_Version_counter", (short) -1);

		   formatter.addIdWhereField(projectId, "PFDV_Project_Id", (short) 1);

		   formatter.addBooleanWhereField(false, "PFDV_Deleted");
		   formatter.addBooleanWhereField(false, "F_Deleted");
		   formatter.addBooleanWhereField(false, "D_Deleted");
		   formatter.addBooleanWhereField(false, "V_Deleted");

		   statementString = formatter.getStatement();
		   try (Statement s = ctx.getConnection().createStatement();
			    ResultSet rs = s.executeQuery(statementString))
		   {
			   ProjectDocDB objectDB = new ProjectDocDB();

			   while (rs.next())
			   {
				   ProjectDocSDK object = new ProjectDocSDK();

				   if (objectDB.loadProjDocQViewData(rs, object))
				   {
					   object.setDocName(JdbcUtility.getString(rs, "D_DocName"));
					   object.setVersionNr(JdbcUtility.getInt(rs, "V_Version_counter"));
					   list.add(object);
				   }
			   }
		   }
	   } catch (SQLException ex)
	   {
		   _logger.log(Level.SEVERE, statementString, ex);
		   throw ex;
	   }

	   return list;
   }

	/**
	 * Loads all Documents stored in a given Folder
	 * Views on the Documents is included in list (from Documents table!)
	 */
	public boolean loadDocuments( AppContext ctx, String projectId, Vector<ProjectDocFolderView> list, Vector<Criteria> filterList ) throws Exception, SQLException
	{
		return loadDocuments(ctx, projectId, list, filterList, false);
	}

	/**
	 * Loads all Documents stored in a given Folder
	 * Views on the Documents is included in list (from Documents table!)
	 */
	public boolean loadDocuments( AppContext ctx, String projectId, Vector<ProjectDocFolderView> list, Vector<Criteria> filterList, boolean loadViewTaskStatus ) throws Exception, SQLException
	{
		// Merges folder rows and document rows so that empty folders also appear. With folders
		// present, each folder that had documents gets the first document view whose folder name
		// matches without regard to case, each other folder gets a view with an empty version
		// list, and the first view of the folder named "Root" is added last. For folders A (with
		// documents) and B (empty), the result is the view for A, an empty view for B, then Root
		// if present.
		ProjectDocMgrDB docMgrDB = new ProjectDocMgrDB();
		Vector<ProjectDocFolderView> projDocList = new Vector<ProjectDocFolderView>();

		list.removeAllElements();
		Hashtable<String, Folder> loadedFoldersTable = new Hashtable<String, Folder>();
		boolean retval = docMgrDB.loadDocuments( ctx, projectId, projDocList, filterList, loadedFoldersTable, loadViewTaskStatus );

	 	// Then formulate the dataset with emtpy folder also so we can see empty folders
		Vector<Folder> folderList = new Vector<Folder>();
	 	FolderMgrDB folderDB = new FolderMgrDB();
	 	boolean existFolder = folderDB.loadList(ctx, projectId, folderList);

	 	// now we have separate list, we have to merge the Folder from Folder table and Documents from Document table
	 	// so we can show project folder list with or without files in them
	 	Vector<ProjectDocFolderView> finalList = new Vector<ProjectDocFolderView>();
	 	if(existFolder)
	 	{
		 	Vector<DocVersionView> emptyDocView =  new Vector<DocVersionView>();
		 	for (int i = 0; i < folderList.size(); i++)
	        {
		 		Folder folder = folderList.elementAt(i);
		 		if(loadedFoldersTable.containsKey(folder.getObjectID()))
		 		{
		 			for (int j = 0; j < projDocList.size(); j++)
		 	        {
		 				ProjectDocFolderView projDocView = projDocList.elementAt(j);
		 				Folder folderFormObject = projDocView.getFolder();
		 				if(folderFormObject.getName().compareToIgnoreCase(folder.getName()) == 0)
		 				{
		 					finalList.addElement(projDocView);
		 					break;
		 				}
		 	        }
		 		}
		 		else
		 		{
		 			ProjectDocFolderView projDocView = new ProjectDocFolderView();
		 			projDocView.setFolder(folder);
		 			projDocView.setDocVersionCheckoutList(emptyDocView);
		 			finalList.addElement(projDocView);
		 		}
	        }

		 	// add Root Files if exists
		 	for (int j = 0; j < projDocList.size(); j++)
	        {
				ProjectDocFolderView projDocView = projDocList.elementAt(j);
				Folder folderFormObject = projDocView.getFolder();
				if(folderFormObject.getName().compareToIgnoreCase("Root") == 0)
				{
					finalList.addElement(projDocView);
					break;
				}
	        }

	 	}
	 	else
	 	{
	 		// With no folder rows the document views are used as loaded, without the merge.
	 		finalList.addAll(projDocList);
	 	}

	 	list.removeAllElements();
 		if (finalList != null && finalList.size() > 0)
 			list.addAll(finalList);

 		// True if either the document load or the folder load found something, so a project with
 		// only empty folders still reports true.
 		return retval || existFolder;
	}

	/**
	 * Load total client project documents (includes root folder).
	 *
	 * @param ctx        The user context
	 * @param projectId  The project picked in clients view
	 * @return Total count of project folders/project doc records
	 */

	public long getTotalProjectDocs(  AppContext ctx,
									  String projectId) throws Exception, SQLException
	{
		// Counts entries in ProjectsQ's document view with all four deleted flags false. The
		// single row's first column is read as the count, and 0 is returned when no row comes
		// back.
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		long totalDocs = 0;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

	        formatter.clear();
		    formatter.setView("Project_DocumentsQ");

		    formatter.addResultField("PFDV_Id", (short) 9);

		    formatter.addIdWhereField(projectId, "PFDV_Project_Id", (short) 1);

		    formatter.addBooleanWhereField(false, "PFDV_Deleted");
		    formatter.addBooleanWhereField(false, "F_Deleted");
		    formatter.addBooleanWhereField(false, "D_Deleted");
		    formatter.addBooleanWhereField(false, "V_Deleted");

	        statementString = formatter.getStatement();

			// cannot be in a block, rs needs to be accessible in the finally block
	        s = ctx.getConnection().createStatement();
	        rs = s.executeQuery(statementString);

            if(rs.next())
            {
            	totalDocs = JdbcUtility.getInt(rs, 1);
            }
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "ProjectDB:getTotalProjectDocs", ex);
            throw ex;
		}
		catch (Exception ex)
		{
			_logger.log(Level.SEVERE, "ProjectDB:getTotalProjectDocs", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch (SQLException e)
			{
			}
		}

		return totalDocs;
	}
	
	
    /**
     *     Gets total count of project folder docs for the given folder.
     */
    
    public long getTotalProjectFolderDocs(AppContext ctx, String projectId, String folderId) throws Exception, SQLException
    {
    
    	   // Counts directly on the Project_Docs table, so only the entry's own deleted flag is
    	   // checked. A null or empty folderId passes null as the folder value instead of an id
    	   // condition.
    	   String statementString = "";
           Statement s = null;
           ResultSet rs = null;

           long totalDocs = 0;

           try
           {
               SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

               formatter.clear();
               formatter.setView("Project_Docs");

               formatter.addResultField("ID", (short) 9);
               formatter.addIdWhereField( projectId, "Project_Id", (short) 1);

               if(null == folderId || folderId.length() == 0)
               {
                   formatter.addStringWhereField(null, "Folder_Id", (short) 1,  (short) -1 );
               }
               else
               {
                   formatter.addIdWhereField(folderId, "Folder_Id", (short) 1);

               }
               formatter.addBooleanWhereField(false, "Deleted");

               statementString = formatter.getStatement();

               // cannot be in a block, rs needs to be accessible in the finally block
               s = ctx.getConnection().createStatement();
               rs = s.executeQuery(statementString);

               if (rs.next())
                   totalDocs = JdbcUtility.getInt(rs, 1);

           }
           catch (SQLException ex)
           {
               _logger.log(Level.SEVERE, "ProjectDB:getTotalProjectFolderDocs", ex);
               throw ex;
           }
           catch (Exception ex)
           {
               _logger.log(Level.SEVERE, "ProjectDB:loadTotalProjectFolderDocs", ex);
               throw ex;
           }
           finally
           {
               try
               {
                   if (rs != null)
                       rs.close();
                   if (s != null)
                       s.close();
               }
               catch (SQLException e)
               {
               }
           }

           return totalDocs;

    }


	/**
	 * Gets total count of project docs with the given projectID with the exception of
	 * docs sitting in folders which are not in the provided "visible" vector (effectively hidden by the folder privilege system).
	 */

	public long getTotalProjectAndVisibleFolderDocs(AppContext ctx, String projectId,
													List<String> visFolderIDs) throws Exception, SQLException
	{

		// Same four deleted-flag filters as getTotalProjectDocs, and the folder id must be in the
		// visible set. visFolderIDs must not be null, because addAll is called on it.
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		long totalDocs = 0;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("Project_DocumentsQ");

			formatter.addResultField("PFDV_Id", (short) 9);
			formatter.addIdWhereField( projectId, "PFDV_Project_Id", (short) 1);

		    formatter.addBooleanWhereField(false, "PFDV_Deleted");
		    formatter.addBooleanWhereField(false, "F_Deleted");
		    formatter.addBooleanWhereField(false, "D_Deleted");
		    formatter.addBooleanWhereField(false, "V_Deleted");

			List<String> visFolderIDSet = new ArrayList<String>();
			// Folder id "0" is always added. With visible folders ["F1"], the set becomes ["0",
			// "F1"].
			visFolderIDSet.add("0");			//we're always interested by docs directly in project root (folder_id zero)
			visFolderIDSet.addAll(visFolderIDs);

			formatter.addIdSetWhereField(visFolderIDSet, "F_Folder_ID");

			statementString = formatter.getStatement();

			// cannot be in a block, rs needs to be accessible in the finally block
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next())
				totalDocs = JdbcUtility.getInt(rs, 1);

		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "ProjectDB:getTotalProjectAndVisibleFolderDocs", ex);
			throw ex;
		}
		catch (Exception ex)
		{
			_logger.log(Level.SEVERE, "ProjectDB:getTotalProjectAndVisibleFolderDocs", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch (SQLException e)
			{
			}
		}

		return totalDocs;
	}


	/**
	 * Load client project/folder docs based on pagenumber and page length.
	 *
	 * @param ctx        The user context
	 * @param projectId  The projectId
	 * @param folderId   The folderId
	 * @param pageNumber current page no
	 * @param pageSize   page length
	 *
	 * @return List   List with project/folder portions of the query
	 */
	public List<ProjectDocFolderView> loadProjectFolderDocsByPage( AppContext ctx,
																   String projectId,
																   String folderId,
																   int pageNumber,
																   int pageSize,
                                                                   boolean loadViewTaskStatus) throws Exception, SQLException
	{

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.addResultField("Project_Docs.ID");
		formatter.addResultField("Documents.DocName", "DocName");
		formatter.setView("Project_Docs");
		formatter.addJoin("Documents", "Documents", "Project_Docs.Doc_Id", "Documents.ID", JoinField.JOIN_INNER);
		formatter.addIdWhereField(projectId, "Project_Docs.Project_Id");
		// folderId goes straight into an id condition here, with none of the null handling in
		// getTotalProjectFolderDocs.
		formatter.addIdWhereField(folderId, "Project_Docs.Folder_Id");
		formatter.addBooleanWhereField(false, "Project_Docs.Deleted");

		formatter.addOrderByField("DocName");

		List<String> idList = null;
		
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(formatter.getPagedStatement(pageNumber-1,pageSize)))
		{
			idList = new ArrayList<>();
			while (rs.next())
			{
				idList.add(rs.getString(1));
			}

			if(!idList.isEmpty()) {
				Vector<ProjectDocFolderView> list = new Vector<>();
				new ProjectDocMgrDB().loadDocumentsViewByIDs(ctx, projectId, list, null, idList, loadViewTaskStatus);
				return list;
			} else {
				// An empty page returns the shared immutable empty list, so callers must not add
				// to the result.
				return Collections.emptyList();
			}
		}
	}


	/**
	 * Sets or clears the thumbnail of a project.
	 *
	 * @param ctx
	 * @param projectID
	 * @param thumbnail the thumbnail file, or null to clear it
	 */

	public void setProjectThumbnail(AppContext ctx, String projectID, @Nullable RemoteFile thumbnail) throws SQLException
	{
		// Both modification timestamps are updated whether the thumbnail is set or cleared.
		// Clearing stores the empty string as URL and a null remote id, while setting stores the
		// file's name as the URL value.
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();

		formatter.clear();

		formatter.setView(ProjectDB.TABLENAME);

		formatter.addTimestampField("last_modified");
		formatter.addTimestampField(ProjectDB.Columns.MOD_DATE);

		if(thumbnail == null)
		{
			formatter.addStringField(Columns.THUMBNAIL_URL,"",false);
			formatter.addIdField(Columns.THUMBNAIL_REMOTE_ID, null);
		}
		else
		{
			formatter.addStringField(Columns.THUMBNAIL_URL,thumbnail.getFileName(),false);
			formatter.addIdField(Columns.THUMBNAIL_REMOTE_ID, thumbnail.getRemoteID());
		}

		formatter.addIdWhereField(projectID,"ID", (short) 1);

		try (Statement s = ctx.getConnection().createStatement())
		{
			s.executeUpdate(formatter.getUpdateStatement());
		}
		catch (SQLException ex)
		{
			_logger.log( Level.SEVERE, "ProjectDB:setProjectThumbnail", ex );
			throw ex;
		}
	}

	/**
	 * Set project category
	 * @param ctx
	 * @param projectID
	 * @param categoryID
	 * @throws SQLException
	 * @throws Exception
	 */
	public void setProjectCategory(AppContext ctx, String projectID, String categoryID) throws SQLException, Exception
	{
		// Changes only the category and the two modification timestamps, without loading the
		// project or checking the category id.
		String statementString = "";
		Statement s = null;

		try
		{
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();

			formatter.clear();

			formatter.setView(ProjectDB.TABLENAME);

			formatter.addTimestampField("last_modified");		// Always update the last mod for the record
			formatter.addTimestampField(ProjectDB.Columns.MOD_DATE);
			formatter.addIdField(ProjectDB.Columns.CATEGORY_ID, categoryID);
			formatter.addIdWhereField(projectID,"ID", (short) 1);
			
			statementString = formatter.getUpdateStatement();

			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
		}
		catch (SQLException ex)
		{
            _logger.log(Level.SEVERE, "ProjectDB:setProjectCategory", ex);
            throw ex;
		}
		catch (Exception ex)
		{
            _logger.log(Level.SEVERE, "ProjectDB:setProjectCategory", ex);
            throw ex;
		}
		finally
		{
			try
			{
				if (s != null)
					s.close();
			}
			catch(SQLException e)
			{
			}
		}
	}

    /**
     * Retrieves the id of the category of this project.
     *
     * @param ctx
     * @param projectId
     * @return
     */
	public FetchResult<String> getProjectCategoryId(FetchHandler fh, AppContext ctx, String projectId)
	{
	    // The request goes through the FetchHandler. Requests sharing the fetcher's bulk
	    // identifier can be answered by one load covering several projects.
	    return fh.requestItem(ctx, projectId, new LoadProjectCategoryIdFetcher());
	}

	class LoadProjectCategoryIdFetcher implements Fetcher<AppContext, String, String>
	{
        @Override
        public String getBulkIdentifier()
        {
            // Loads can be batched across projects. So just use a simple constant identifier
            return LoadProjectCategoryIdFetcher.class.getName();
        }
	    
	    @Override
	    public Map<String, String> load(AppContext ctx, List<String> projectIds) throws SQLException
	    {
	        // Every requested id is first mapped to null, so ids with no row still appear in the
	        // result. No Deleted condition is added, so deleted projects still report their
	        // category.
	        Map<String, String> result = new HashMap<>();
	        for(String projId : projectIds)
	            result.put(projId, null);

            String statementString = "";
            Statement s = null;
            ResultSet rs = null;

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();

            formatter.setView(ProjectDB.VIEWNAME);

            formatter.addResultField(ProjectDB.ViewColumns.ID);
            formatter.addResultField(ProjectDB.ViewColumns.CATEGORY_ID);

            formatter.addIdSetWhereField(projectIds,ProjectDB.ViewColumns.ID);

            statementString = formatter.getStatement();

            try
            {
                s = ctx.getConnection().createStatement();
                rs = s.executeQuery(statementString);                
                while (rs.next())
                {
                    String proj_id = JdbcUtility.getID(rs, ProjectDB.ViewColumns.ID);
                    String cat_id = JdbcUtility.getID(rs, ProjectDB.ViewColumns.CATEGORY_ID);

                    result.put(proj_id, cat_id);
                }
            }
            catch (SQLException ex)
            {
                _logger.log(Level.SEVERE, "ProjectDB:getProjectCategory", ex);
                throw ex;
            }
            finally
            {
                try
                {
                    if (rs != null)
                        rs.close();
                    if (s != null)
                        s.close();
                }
                catch (SQLException e)
                {
                }
            }

            return result;            
	    }
	    
	}

	public boolean loadDocumentIds(AppContext ctx, String projectId, Vector<String> list) throws SQLException, IllegalArgumentException, Exception
	{
		if ( null == ctx )
		{
			throw new IllegalArgumentException( "context parameter cannot be null" );
		}

		// The id must be exactly 16 characters. Any shorter or longer string is rejected before a
		// query runs.
		if ( null == projectId || 16 != projectId.length() )
		{
			throw new IllegalArgumentException( "projectId parameter cannot be null or less than a valid id size." );
		}

		if ( null == list )
		{
			throw new IllegalArgumentException( "list parameter cannot be null" );
		}

        boolean retval = true;

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();
            formatter.setView("Project_Docs");

            formatter.addIdWhereField(projectId, "Project_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();

            // cannot be in a block, rs needs to be accessible in the finally block
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            // The list is cleared only after the query succeeds, so a failing query leaves the
            // caller's earlier contents.
            list.removeAllElements();
            String id;

            while (rs.next())
            {
                // Null document ids are skipped. The method always returns true once the query
                // ran, even when no document was found.
                id = JdbcUtility.getID(rs, "Doc_Id");
                if ( id != null )
                	list.addElement( id );
            }
        }
        catch (SQLException ex)
        {
			_logger.log(Level.SEVERE, "ProjectDB:loadDocumentIds", ex);
            throw ex;
        }
        catch (Exception ex)
        {
			_logger.log(Level.SEVERE, "ProjectDB:loadDocumentIds", ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch (SQLException e)
            {
            }
        }

        return retval;

	}

	/**
	 * Finds a project by its name and populates the given project with its data.
	 *
	 * @param ctx
	 * @param Name - The name of the project
	 * @param project - This refrencer in input is populated with the data of the found project
	 * @return true if successful else false.
	 * @throws SQLException
	 */
	public boolean findByName( AppContext ctx
							, String Name
							, Project project	) throws SQLException, IllegalArgumentException
	{
		// Clears the project before searching, so a miss leaves an empty project and returns
		// false. Only the first matching row is loaded, and deleted rows are not excluded.
		if ( null == ctx )
		{
			throw new IllegalArgumentException( "context parameter cannot be null" );
		}

		if ( null == Name )
		{
			throw new IllegalArgumentException( "name parameter cannot be null" );
		}

		if ( null == project )
		{
			throw new IllegalArgumentException( "project parameter cannot be null" );
		}

        project.clear();

        boolean retval = false;

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();
            formatter.setView(ProjectDB.TABLENAME);
            // Adds no result fields, yet loadData then reads every Projects column by name, so the
            // query must return them all.
            setupResultFields(formatter);
            formatter.addStringWhereField(Name, ProjectDB.Columns.NAME, (short) 1, (short) 4);

            statementString = formatter.getStatement();

            // cannot be in a block, rs needs to be accessible in the finally block
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next())
            {
				retval = loadData( rs, project );

                if ( retval )
                {
                    project.successfulUpdate();
                }
            }
        }
        catch (SQLException ex)
        {
			_logger.log(Level.SEVERE, "ProjectDB:findByName", ex);
            throw ex;
        }
        catch (Exception ex)
        {
			_logger.log(Level.SEVERE, "ProjectDB:findByName", ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch (SQLException e)
            {
            }
        }

        return retval;
	}

	/**
	 * function to update the record timestamp of the given project.
	 *
	 * @param Id - For which record the timestamp is to be updated
	 * @param ts - This will be the new timestamp for the record
	 * @throws Exception
	 * @throws SQLException
	 */
	protected void updateRecordTimestamp( AppContext ctx, String Id, Timestamp ts  ) throws SQLException, Exception
	{
		// Binds the generic timestamp update to the Projects table.
		updateRecordTimestamp(ctx, ProjectDB.TABLENAME, Id, ts);
	}


	/**
	 * This function will load project view for the given project id.
	 * If found return true else false.
	 *
	 * @param ctx
	 * @param id
	 * @param projectView
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadProjectView(AppContext ctx, String id, ProjectView projectView, boolean loadExtraData) throws SQLException, IllegalArgumentException, Exception
	{
		// Passes loadCustomer as false, so no company data is read from the view row.
		return loadProjectView(ctx, id, projectView, false, loadExtraData);
	}

	/**
	 * This function will load project view for the given project id.
	 * If found return true else false.
	 */
	public boolean loadProjectView( AppContext ctx,
									String id ,
									ProjectView projectView,
									boolean loadCustomer,
									boolean loadExtraData) throws SQLException, IllegalArgumentException
	{
		// Loads the non-deleted project row together with its manager through
		// loadProjectViewWithPM. It then loads the creator when the project has one, and, for
		// user-managed projects, the manager's location.
		if ( null == ctx )
		{
			throw new IllegalArgumentException( "context parameter cannot be null" );
		}

		if ( null == id )
		{
			throw new IllegalArgumentException( "Project ID parameter cannot be null" );
		}

        if (null == projectView)
        {
			throw new IllegalArgumentException("ProjectView input/output parameter cannot be null");
        }

		boolean retval = false;

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();
            formatter.setView(ProjectDB.VIEWNAME);
            setupResultFields(formatter);
            formatter.addStringWhereField(id, ProjectDB.ViewColumns.ID, (short) 1, (short) -1);
            formatter.addBooleanWhereField(false, ProjectDB.ViewColumns.Deleted);

            statementString = formatter.getStatement();

            // cannot be in a block, rs needs to be accessible in the finally block
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next())
            {
                retval = loadProjectViewWithPM(rs, projectView, loadCustomer, loadExtraData);
            }

            //Set project creator if there is any
            if(IdGenerator.isIDFormat(projectView.getProject().getCreatorID()))
            {
                UserDB userDB = new UserDB();
                User creator = new User();
                userDB.load(ctx, projectView.getProject().getCreatorID(), creator);
                projectView.setProjectCreator( creator);   
            }

            //Set the user manager's location if there is any
            if(!projectView.getProject().isGroupPM() && IdGenerator.isIDFormat(projectView.getProjectUserManager().getLocationID()))
            {
                new LocationDB().loadLocationView(ctx, projectView.getProjectUserManager().getLocationID(), projectView.getProjectUserManagerLocation());
            }
        }
        catch (SQLException ex)
        {
			// Logs the generated statement text together with the error, which helps when a
			// statement built by the formatter fails.
			_logger.logp(Level.SEVERE, "ProjectDB", "loadProjectView", statementString, ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch (SQLException e)
            {
            }
        }

        return retval;
	}

    /**
     * Checks the status of a project to see whether it's archived.
     *
     *
     * @param ctx Context object.
     * @param projectID Project id.
     * @return
     * @throws SQLException
     */
    public boolean isProjectInArchivedStatus(AppContext ctx, String projectID) throws SQLException
    {
        // Joins Projects to Project_Statuses through Status_id and treats an IsActiveFlag of 3 as
        // archived. A project with no matching row counts as not archived.
        if (null == ctx)
        {
            throw new IllegalArgumentException("context parameter cannot be null");
        }

        if (!IdGenerator.isIDFormat(projectID))
        {
            throw new IllegalArgumentException("projectID parameter is invalid");
        }

        boolean isArchived = false;
        String query = "";

        // create query
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        formatter.clear();
        formatter.setView("Project_Statuses");
        formatter.addResultField("Project_Statuses.IsActiveFlag");

        List<Pair<String, String>> joinFields = new ArrayList<Pair<String,String>>();

        joinFields.add(new Pair<String, String>("Projects.Status_id", "Project_Statuses.ID"));

        formatter.addJoin(ProjectDB.TABLENAME, ProjectDB.TABLENAME, JoinField.JOIN_LEFT, joinFields);
        formatter.addStringWhereField(projectID, "Projects.ID", (short) 1, (short) -1);

        query = formatter.getStatement();

        // go over the resultset
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query))
        {
            if (rs.next())
            {
                isArchived = JdbcUtility.getShort(rs, "IsActiveFlag") == 3;
            }
        }

        return isArchived;
    }


    /**
     * Defaults both the company and the extra project columns to false.
     */
    protected static boolean loadProjectViewWithPM(ResultSet resultSet, ProjectView projView) throws SQLException
    {
        boolean loadCompany = false;
        boolean loadExtraData = false;
        return loadProjectViewWithPM(resultSet, projView, loadCompany, loadExtraData);
    }

    protected static boolean loadProjectViewWithPM(ResultSet resultSet, ProjectView projView, boolean loadExtraData) throws SQLException, Exception
    {
        boolean loadCompany = false;
        return loadProjectViewWithPM(resultSet, projView, loadCompany, loadExtraData);
    }

    /**
     * Reads project, optional company, and either user or group manager from one joined row.
     * retval is reassigned by each loader, so the result is that of the last load tried; a failed
     * manager load returns false even though the project was set. The user manager is stored as a
     * clone.
     */
    protected static boolean loadProjectViewWithPM(ResultSet resultSet, ProjectView projView, boolean loadCompany, final boolean loadExtraInfo) throws SQLException
    {
        Project project = new Project();
        ProjectDB projectDB = new ProjectDB();

        boolean retval = false;

        if (retval = projectDB.loadDataFromView(resultSet, project, loadExtraInfo))
        {
            project.successfulUpdate();
            projView.setProject(project);

            if (loadCompany)
            {
                Company company = new Company();
                CompanyDB companyDB = new CompanyDB();
                if (retval = companyDB.loadDataFromView(resultSet, company))
                {
                    company.successfulUpdate();
                    projView.setCompany(company);
                }
            }

            if (!project.isGroupPM())
            {
                User userManager = new User();
                UserDB userDB = new UserDB();
                if (retval = userDB.loadDataFromView(resultSet, userManager))
                {
                    userManager.successfulUpdate();
                    projView.setProjectUserManager(userManager.clone());
                }
            }
            else
            {
                Group groupManager = new Group();
                GroupDB groupDB = new GroupDB();
                if (retval = groupDB.loadDataFromView(resultSet, groupManager))
                {
                    projView.setProjectGroupManager(groupManager.cloneGroupBase());
                }
            }
        }

        return retval;
    }

    /**
     * Escapes the LIKE wildcards before passing the prefix to the stored function. Backslashes are
     * doubled first, so the backslashes added for "_" and "%" are not doubled again. The prefix
     * "WC_%" becomes "WC\_\%".
     */
    public long getProjectAutoNameNumber(AppContext ctx, String prefix) throws InvalidParameterException, SQLException
    {
      //based on the prefix check and return the prefix number  (eg WC_*)
      if(!StringUtils.checkForValue(prefix))
      {

        throw new InvalidParameterException("getProjectAutoNameNumber: Invalid prefix. The prefix cannot be empty/blank");

      }

      prefix = prefix.replaceAll("\\\\", "\\\\\\\\");
      prefix = prefix.replaceAll("_", "\\\\_");
      prefix = prefix.replaceAll("%", "\\\\%");

      long iteratorValue = -1;
      // The function's result is read through a BIGINT out parameter. Since any SQLException is
      // rethrown, the initial -1 is returned only if the function itself gives -1.
      try (CallableStatement cs = ctx.getConnection().prepareCall("{? = call get_highest_projectname(?)}");)
      {
        cs.registerOutParameter(1, java.sql.Types.BIGINT);
        cs.setString(2, prefix);
        cs.execute();
        // Returns -1 only if the call does not complete; the out parameter is read as registered
        // (BIGINT), which the PostgreSQL driver requires.
        iteratorValue = cs.getLong(1);
      }
      catch(SQLException ex)
      {
         _logger.log(Level.SEVERE, "ProjectDB:getProjectAutoNameNumber", ex);
          throw ex;
      }
      return iteratorValue;
    }

	/* (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#tableName()
	 */
	@Override
	protected String tableName()
	{
		// The table name that the generic BaseObjectDB operations use for projects.
		return ProjectDB.TABLENAME;
	}

	/* (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#makeItem()
	 */
	@Override
	protected Project makeItem()
	{
		// Factory the generic loaders use to create empty Project objects.
		return new Project();
	}

	public boolean checkNameLength(AppContext ctx, String projectName)  throws WebCenterRemoteException
    {
        // Chooses the limit by connection type: a 701-character name fails on SQL Server, and a
        // 334-character name fails on every other type.
        int maxNameLength = ctx.getDbtype() == DBType.SQLSERVER ? SQL_PROJECT_NAME_MAX_LENGTH : ORA_PROJECT_NAME_MAX_LENGTH;
        if(projectName.length() > maxNameLength)
        {
        	throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Cannot store Project in the Database. The Project Name is too long.");
        }

        return true;
    }

    public String loadProjectRuleSet(AppContext ctx, String projectId ) throws SQLException
    {
        // Returns null when no row matches. The formatter is cleared right after the statement is
        // built, so the next user of the shared formatter starts empty.
        String collectionId = null;
        Statement s = null;
        ResultSet rs = null;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();
            formatter.setView(ProjectDB.TABLENAME);
            formatter.addResultField( ProjectDB.Columns.RULESET_COLLECTION_ID);
            formatter.addIdWhereField(projectId, "ID", (short) 1);

            String statementString = formatter.getStatement();

            formatter.clear();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if ( rs.next() )
            {
                collectionId = JdbcUtility.getString(rs, ProjectDB.Columns.RULESET_COLLECTION_ID );
            }

        }
        catch (SQLException e)
        {
			_logger.log( Level.SEVERE, "ProjectDB: loadProjectRuleSet", e );
            throw e;
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch (SQLException e)
            {
            }
        }

        return collectionId;

    }

    public void updateProjectRuleSet(AppContext ctx, String projectId, String collectionId ) throws SQLException
    {
        // A collection id not in ID format is stored as NULL, which detaches the project from any
        // rule set. The modification timestamps are not changed.
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();

        formatter.clear();

        formatter.setView(ProjectDB.TABLENAME);

        if ( IdGenerator.isIDFormat( collectionId ) )
        	formatter.addIdField(ProjectDB.Columns.RULESET_COLLECTION_ID, collectionId);
        else
        	formatter.addStringField(ProjectDB.Columns.RULESET_COLLECTION_ID, null, false);

        formatter.addIdWhereField(projectId, "ID", (short) 1);

        String statementString = formatter.getUpdateStatement();

        formatter.clear();

        try (Statement s = ctx.getConnection().createStatement())
        {
            s.executeUpdate(statementString);
        }
        catch (SQLException e)
        {
			_logger.log( Level.SEVERE, "ProjectDB: updateProjectRuleSet", e );
            throw e;
        }
        
    }

    public Project findRuleCollectionOwnerByProjectId(AppContext ctx, String projectId ) throws SQLException
    {
        // With no rule set, returns a new empty Project instead of null, so callers must check the
        // returned object's id.
        String collectionId = loadProjectRuleSet( ctx, projectId );

        if ( collectionId != null )
        {
            return findRuleCollectionOwnerByCollectionId( ctx, collectionId);
        }
        else
        {
            return new Project();
        }
    }

    public Project findRuleCollectionOwnerByCollectionId(AppContext ctx, String collectionId) throws SQLException
    {
        // Returns the first non-deleted template that holds the collection id, or a new empty
        // Project when there is none. The boolean returned by loadData is ignored.
        Statement s = null;
        ResultSet rs = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();

            formatter.setView(ProjectDB.TABLENAME);

            formatter.addBooleanWhereField( true, ProjectDB.Columns.IS_TEMPLATE );
            formatter.addBooleanWhereField( false, "Deleted" );
            formatter.addStringWhereField( collectionId, ProjectDB.Columns.RULESET_COLLECTION_ID );

            String statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if ( rs.next() )
            {
                Project result = new Project();

                loadData( rs, result );

                return result;
                
            }
            else
            {
                return new Project();
            }
        }
        catch (SQLException e)
        {
			_logger.log( Level.SEVERE, "ProjectDB: findRuleCollectionOwnerByCollectionId", e );
            throw e;
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch (SQLException e)
            {
            }
        }
    }

    public boolean isTemplate(AppContext ctx, String projectID) throws SQLException
    {
		// True only when a row exists that is a template and not deleted. Regular and deleted
		// projects both give false.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();

		formatter.setView(ProjectDB.TABLENAME);

        formatter.addResultField("ID");
		formatter.addBooleanWhereField(false, "Deleted");
        formatter.addBooleanWhereField(true, ProjectDB.Columns.IS_TEMPLATE);
		formatter.addIdWhereField(projectID, "ID", (short) 1);

		String statement = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(statement))
		{
			if ( rs.next() )
			{
                return true;
			}
            return false;
		}
		catch (SQLException e)
		{
			_logger.log(Level.SEVERE, "ProjectDB:isTemplate", e);
			throw e;
		}
    }

    public FetchResult<Boolean> isTemplateBulk(FetchHandler fh, AppContext ctx, String projectId)
    {
        return fh.requestItem(ctx, projectId, new LoadProjectIsTemplateFlagFetcher());
    }

    class LoadProjectIsTemplateFlagFetcher implements Fetcher<AppContext, String, Boolean>
    {
        @Override
        public String getBulkIdentifier()
        {
            // Loads can be batched across items of the same object type. So just use a simple constant identifier
            return LoadProjectIsTemplateFlagFetcher.class.getName();
        }

        @Override
        public Map<String, Boolean> load(AppContext ctx, List<String> projectIds) throws SQLException
        {
            // Every id starts as FALSE, and only ids returned by the template query are switched
            // to TRUE, so missing or deleted projects read as not templates.
            Map<String, Boolean> result = new HashMap<>();
            for(String projId : projectIds)
                result.put(projId, Boolean.FALSE);

            String statementString = "";
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();
            formatter.setView(ProjectDB.TABLENAME);

            formatter.addResultField("ID");

            formatter.addIdSetWhereField(projectIds, "ID");
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addBooleanWhereField(true, ProjectDB.Columns.IS_TEMPLATE);

            statementString = formatter.getStatement();
            
            try (Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(statementString))
            {
                while (rs.next())
                {
                    String proj_id = JdbcUtility.getID(rs, "ID");
                    result.put(proj_id, Boolean.TRUE);
                }
            }
            catch (SQLException ex)
            {
                _logger.log(Level.SEVERE, "Error while loading 'isTemplate' flag of project(s).", ex);
                throw ex;
            }
            
            return result;
        }
    }

    /**
     * Checks if the provided Project is the Project Manager Object for Lists
     *  
     * @param ctx The app conext
     * @param projectID The project ID, not null
     * @return True if the project is the designated 'List Manager' Project
     * 
     * @throws SQLException
     */
    public boolean isListManager(AppContext ctx, String projectID) throws SQLException
    {
        // projectID must not be null. When no list manager exists, the comparison is with null and
        // the result is false.
        return projectID.equals(new WcListMgrDB().getListManager(ctx).map(BaseObject::getObjectID).orElse(null));
    }
    
    public FetchResult<Boolean> isListManagerBulk(FetchHandler fh, AppContext ctx, String projectId)
    {
        return fh.requestItem(ctx, projectId, new ProjectIsListManagerFetcher());
    }
    
    private class ProjectIsListManagerFetcher implements Fetcher<AppContext, String, Boolean>
    {
        @Override
        public String getBulkIdentifier()
        {
            // Loads can be batched across items of the same object type. So just use a simple constant identifier
            return ProjectIsListManagerFetcher.class.getName();
        }

        @Override
        public Map<String, Boolean> load(AppContext ctx, List<String> projectIds) throws SQLException
        {
            // The list manager is looked up once for the whole batch. If there is none, every id
            // maps to false.
            String listManagerID = new WcListMgrDB().getListManager(ctx).map(BaseObject::getObjectID).orElse(null);
            Map<String, Boolean> result = new HashMap<>();
            for(String projId : projectIds)
                result.put(projId, projId.equals(listManagerID));
            
            return result;
        }
    }
    
    /**
     * Returns the amount of projects that have been created from the given template.
     * @param ctx Context object.
     * @param templateID ProjectID of the template.
     * @return Amount of dependent projects.
     * @throws SQLException
     */
    public int getDependentProjectsCount(AppContext ctx, String templateID) throws SQLException
    {
    	// Counts non-deleted projects whose source template is this one. The first column of the
    	// single row is the count, and 0 is returned when no row comes back.
    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();

		formatter.setView(ProjectDB.TABLENAME);
		formatter.addResultField("ID", (short) 9);

		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addIdWhereField(templateID, ProjectDB.Columns.SRC_TEMPLATEID, (short) 1);

        String statement = formatter.getStatement();
        
        try(Statement s = ctx.getConnection().createStatement();
	        ResultSet rs = s.executeQuery(statement))
        {
        	int amount = 0;
	    	if (rs.next())
	    	{
	    		amount = JdbcUtility.getInt(rs, 1);
	    	}

	    	return amount;
        }
        catch (SQLException e)
	    {
	    	_logger.log(Level.SEVERE, "ProjectDB:amountOfDependentProjects", e);
	    	throw e;
	    }
    }
    
    /**
     * Find original template which the given project was created from
     *
     * @param projectId  ID of the project which was created from a template
     */
    public String findOriginalTemplate(AppContext ctx, String projectId) throws SQLException
    {
    	// A template returns its own id and a regular project returns its source template id,
    	// which may be null. A missing or deleted project returns null.
    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

    	formatter.clear();
    	formatter.addResultField(Columns.SRC_TEMPLATEID);
    	formatter.addResultField(Columns.IS_TEMPLATE);
    	formatter.setView(TABLENAME);
    	formatter.addBooleanWhereField(false, "Deleted");
    	formatter.addIdWhereField(projectId, "ID", (short) 1);

    	String statementString = formatter.getStatement();

    	try (Statement s = ctx.getConnection().createStatement();
    		 ResultSet rs = s.executeQuery(statementString))
    	{
    		if (rs.next())
    		{
    			String templateID = JdbcUtility.getID(rs, ProjectDB.Columns.SRC_TEMPLATEID);
    			boolean isTemplate = JdbcUtility.getBoolean(rs, ProjectDB.Columns.IS_TEMPLATE);

    			if (isTemplate) {
    				// The project itself is a template, it was not created from a template
    				return projectId;
    			}

    			return templateID;
                }
            }
        catch (SQLException e)
        {
        	_logger.log(Level.SEVERE, "ProjectDB:findOriginalTemplate", e);
        	throw e;
        }

    	return null;
    }

	public boolean isProjectStatusLocked(AppContext ctx, Project project) throws SQLException
	{
		// Check in the template who created this project (if created from template) if status is locked
		boolean statusLocked = false;
		// Because findOriginalTemplate returns a template's own id, a template checks its own
		// configuration. A project not created from a template, or a template without
		// configuration, gives false.
		String templateProjectID = findOriginalTemplate(ctx, project.getObjectID());
		if(IdGenerator.isIDFormat(templateProjectID))
		{
			TemplateConfigSetupMgrDB templateConfigSetupMgrDB = new TemplateConfigSetupMgrDB();
			TemplateConfigSetupExt configuration = templateConfigSetupMgrDB.loadConfigByTemplateID(ctx, templateProjectID, false);

			if (configuration != null)
			{
				statusLocked = configuration.isLockProjectStatus();
            }
        }

		return statusLocked;
	}

    /**
     * Loads list of related project ids for the provided rule collection
     * @param ctx AppContext
     * @param collectionId ID of the collection we need projects associated with
     * @return List of the related project ids
     * @throws SQLException
     */
	public Collection<String> loadProjectsByRuleCollectionId(AppContext ctx, String collectionId) throws SQLException
    {
        // Collects non-template, non-deleted projects that use the rule collection. The set
        // removes duplicate ids.
        Set<String> result = new HashSet<>();
        Statement s = null;
        ResultSet rs = null;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();
            formatter.addResultField("ID");
            formatter.setView(ProjectDB.TABLENAME);
            formatter.addBooleanWhereField(false, ProjectDB.Columns.IS_TEMPLATE);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addStringWhereField(collectionId, ProjectDB.Columns.RULESET_COLLECTION_ID);

            String statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while ( rs.next() )
            {
                String projectId = JdbcUtility.getString( rs, "ID");

                result.add(projectId);
            }
        }
        catch (SQLException e)
        {
            _logger.log( Level.SEVERE, "Error while loading projects with rule collectionId " + collectionId, e );
            throw e;
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            }
            catch (SQLException e)
            {
            }
        }

        return result;
    }

    /**
     * Loads all project "Due Date Attribute id"s in use.
     * 
     * @param ctx
     *      From where we can get info such as base/root website UID.
     * @return Collection of Strings (projectAttributeIDs) 
     * @throws SQLException
     */
    public Collection<? extends String> loadMilestoneAttributeIds(AppContext ctx) throws SQLException
    {
        // Retrieve all distinct values of the column
        return super.loadDestinctColumnValues( ctx, ProjectDB.TABLENAME, 
                                        ProjectDB.Columns.DUEDATE_ATTRIBUTE_ID, true, false );
    }
    
    public byte[] loadDocRenderingSetupXML(AppContext ctx, String Id) throws SQLException
    {
        // Reads the rendering XML column as raw bytes through the generic image loader.
        return super.loadImage( ctx, ProjectDB.TABLENAME, ProjectDB.Columns.DOCRENDERING_SETUP_XML, Id );
    }

    public boolean updateDocRenderingSetupXML(AppContext ctx, String Id, byte[] configXml) throws SQLException, Exception
    {
        // A null byte array is passed on as a null stream. The modification date is updated only
        // when exactly one row changed, and that same condition is the result.
        ByteArrayInputStream configXmlStream = null;
        if (configXml != null)
        {
            configXmlStream = new ByteArrayInputStream(configXml);
        }
        int ret = super.updateImage( ctx, ProjectDB.TABLENAME, ProjectDB.Columns.DOCRENDERING_SETUP_XML, Id, configXmlStream);
        if (ret == 1)
        {
            updateModifiedDate(ctx, Id);     // update project's modified date
        }
        
        return ret == 1;
    }

    /**
     * Checks whether a project should be hidden from view for a non-admin user.
     *
     * @param ctx Context object.
     * @param projectID Project ID.
     * @return True if the project should be hidden for the user in the view.
     *
     * @throws SQLException
     */
    public boolean isArchivedProjectHiddenForNonAdmins(AppContext ctx, String projectID) throws SQLException, Exception
    {
        // The status query runs only when the profile default is exactly "0", because the && stops
        // at a false first test.
        return ProfileDefaultDB.getCachedProfileDefault().getArchivedProjectVisibleNonAdmins().equals("0") && isProjectInArchivedStatus(ctx, projectID);
    }
    
    /**
     * Loads all projects with a certain location assigned to them.
     * @param fh
     * @param ctx
     * @param locationId
     * @return Collection of projects, including template projects.
     */
    public FetchResult<Collection<Project>> loadProjectsByLocationId(FetchHandler fh, AppContext ctx, String locationId)
    {
        // Loads through the FetchHandler, matching on the location column.
        return loadCollectionObjects(fh, ctx, locationId, Columns.LOCATION_ID, true);
    }

    /**
     * Loads all projects with a certain customer assigned to them.
     * @param fh
     * @param ctx
     * @param customerId
     * @return Collection of projects, including template projects.
     */
    public FetchResult<Collection<Project>> loadProjectsByCustomerId(FetchHandler fh, AppContext ctx, String customerId)
    {
        return loadCollectionObjects(fh, ctx, customerId, Columns.CUSTOMER_ID, true);
    }

	public void saveProjectAttributes(AppContext ctx, String projectID, List<ProjectAttribute> projectAttributes) throws SQLException, Exception
	{
		// Loaded attributes are updated. The stored attributes of the project are fetched at most
		// once, when the first new attribute appears, and are keyed by attribute id. Each new
		// attribute is inserted together with the stored match for its attribute id, or null when
		// there is none.
		ProjectAttributeDB projectAttributeDB = new ProjectAttributeDB();
		Map<String, ProjectAttribute> existingObjects = null;

		for (int i = 0; i < projectAttributes.size(); i++)
		{
			ProjectAttribute pa = projectAttributes.get(i);

			if (null != pa && pa.isModified())
			{
				if (pa.isLoaded())
				{
					projectAttributeDB.update(ctx, pa);
				}
				else
				{
					if(existingObjects == null)
						existingObjects = projectAttributeDB.findProjectAttributes(ctx, projectID, false);

					if (pa.getProjectID().length() == 0)
						pa.setProjectID(projectID);

					ProjectAttribute existingObject = existingObjects.get(pa.getAttributeID());
					
					projectAttributeDB.insert(ctx, existingObject, pa);
				}
			}
		}
	}

}
