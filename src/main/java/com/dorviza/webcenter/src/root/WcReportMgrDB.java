package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.WcReportView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The WcReportMgrDB class provides all methods required to retrieve 
 *  consolidated lists of reports - e.g. all statements from the database.
 */
public class WcReportMgrDB extends com.dorviza.webcenter.src.root.BaseMgr
{
	private static final Logger _logger = LogMgr.getLogger(WcReportMgrDB.class);

	/** Loads all reports into the list. If customOnly is set only r_ reports are loaded.
	 * @param ctx application context. 
	 * @param objectList the vector to store the read data.
	 * @param customOnly True if only r_ reports are to be loaded - false for all reports.
	 * @return True if successfully loaded else false.
	 * @throws SQLException Unwanted database error - details in exception message.
	 */
	public boolean loadReportList(AppContext ctx, List<WcReportView> objectList, boolean customOnly) throws SQLException
	{
		String statementString = ""; //$NON-NLS-1$
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
			
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView("WC_ReportQ"); //$NON-NLS-1$
			WcReportDB.setupViewResultFields(formatter, true);
			if (customOnly)
			{
				formatter.addShortWhereField( (short) 0, "R_Format", (short) 6, (short) -1); //$NON-NLS-1$
			}
			
			formatter.addOrderByField("R_Report_Name", (short) 4); //$NON-NLS-1$
			
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			WcReportDB objectDB = new WcReportDB();
			UserDB    userDB   = new UserDB();
			WcReport  object = null;
			User creator = null;
			WcReportView objectView = null;
			
			// The caller's list is cleared only after the query has run, so a failing query leaves
			// the list untouched.
			objectList.clear();
			while (rs.next())
			{
				object = new WcReport();
				creator = new User();
				objectView = new WcReportView();
				retval = objectDB.loadDataFromView(rs, object);
				// Rows whose report fails to load are skipped; the creator comes from the same
				// view row.
				if (retval)
				{
					object.successfulUpdate();
					userDB.loadDataFromView(rs, creator);
					objectView.setCreator(creator);
					objectView.setReport(object);
					objectList.add(objectView);	
				}
			}
			
			// True means the query ran, even if no rows came back or the last row failed to load.
			retval = true;
			
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadReportList", ex); //$NON-NLS-1$
			throw ex;
		}
		catch (RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadReportList", ex); //$NON-NLS-1$
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) 
				{
					rs.close(); 
				}
				if (s != null) 
				{
					s.close(); 
				}
			}
			catch (SQLException ex)
			{
				//ignore
			}
		}
		return retval;			
	}
	
	/** Loads reports by similar name.
	 * @param ctx application context used to retrieve the formatter. 
	 * @param reportName report name which should be contained in the report name.
	 * @param objectList the vector to store the read data.
	 * @param customOnly True if only r_ reports are to be loaded - false for all reports.
	 * @return True if successfully loaded else false.
	 * @throws SQLException Unwanted database error - details in exception message.
	 */
	public boolean loadSimilarReportNameList(AppContext ctx, String reportName, List<WcReportView> objectList, boolean customOnly) throws SQLException
	{
		String statementString = ""; //$NON-NLS-1$
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
			
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView("WC_ReportQ"); //$NON-NLS-1$
			WcReportDB.setupViewResultFields(formatter, true);
		    // Name matching is handled by the formatter's operator argument. No order is set, so
		    // results come back in database order.
		    formatter.addStringWhereField(reportName, "R_Report_Name", (short) 2, (short) 4); //$NON-NLS-1$
			if (customOnly)
			{
				formatter.addShortWhereField( (short) 0, "R_Format", (short) 6, (short) -1); //$NON-NLS-1$
			}
			
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			WcReportDB objectDB = new WcReportDB();
			UserDB    userDB   = new UserDB();
			WcReport  object = null;
			User creator = null;
			WcReportView objectView = null;
			
			objectList.clear();
			while (rs.next())
			{
				object = new WcReport();
				creator = new User();
				objectView = new WcReportView();
				retval = objectDB.loadDataFromView(rs, object);
				if (retval)
				{
					object.successfulUpdate();
					userDB.loadDataFromView(rs, creator);
					objectView.setCreator(creator);
					objectView.setReport(object);
					objectList.add(objectView);	
				}
			}
			
			retval = true;
			
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadSimilarReportNameList", ex); //$NON-NLS-1$
			throw ex;
		}
		catch (RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadSimilarReportNameList", ex); //$NON-NLS-1$
			throw ex;
		}
		finally
		{
			// Unlike the other loaders, close errors here are not caught and can escape from the
			// finally block, replacing any exception that was thrown earlier.
			if (rs != null)
			{
				rs.close();
			}
			if (s != null)
			{
				s.close();
			}
		}
		
		return retval;			
	}


	
	/** Loads all visible reports into vector. If filter "customOnly" is active only r_ reports are loaded.
	 *  Administrators can view all reports - other users only view the ones permitted to. They can only see reports, when a or more 
	 *  of the groups, they are attached to have permission to use that report.
	 * @param ctx application context. 
	 * @param objectList the vector to store the read data.
	 * @param userID id of the user which tries to view the reports.
	 * @param customOnly if true only r_ reports are loaded - else all displayable are loaded.
	 * @param excludeProjReport exclude report with type project (shared or private)
	 * @return True if successfully loaded else false.
	 * @throws SQLException Unwanted database error - details in exception message.
	 */
	public boolean loadVisibleReportList(AppContext ctx, List<WcReportView> objectList, String userID, boolean customOnly, boolean excludeProjReport) throws SQLException
	{
		String statementString = ""; //$NON-NLS-1$
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		UserDB userDB = new UserDB();
		// The admin check runs before the query is built; for administrators no group filter is
		// added, so every report that matches the other filters is returned.
		boolean isAdmin = userDB.isAdmin(ctx, userID);
			
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView("WC_ReportQ"); //$NON-NLS-1$
			WcReportDB.setupViewResultFields(formatter, true);
			if (customOnly)
			{
				formatter.addShortWhereField((short) 0, "R_Format", (short) 6, (short) -1); //$NON-NLS-1$
			}
			
			if(excludeProjReport)
			{
				formatter.addShortWhereField((short) 0, "R_Type", (short) 1, (short) -1); //$NON-NLS-1$
			}
			
			if (!isAdmin)
			{
				// Non-admins only get rows of the view joined to one of their groups; a report
				// permitted to several of the user's groups can appear more than once.
				formatter.addIdWhereField(userID, "G_User_Id", (short) 1); //$NON-NLS-1$
			}
			
			formatter.addOrderByField("R_Report_Name", (short) 4); //$NON-NLS-1$
			
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			WcReportDB objectDB = new WcReportDB();
			WcReport  object = null;
			User  creator = null;
			WcReportView objectView = null;
			
			objectList.clear();
			while (rs.next())
			{
				object = new WcReport();
				creator = new User();
				objectView = new WcReportView();
				retval = objectDB.loadDataFromView(rs, object);
				if (retval)
				{
					object.successfulUpdate();
					userDB.loadDataFromView(rs, creator);
					objectView.setCreator(creator);
					objectView.setReport(object);
					objectList.add(objectView);
				}
			}
			
			retval = true;
			
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadVisibleReportList", ex); //$NON-NLS-1$
			throw ex;
		}
		catch (RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadVisibleReportList", ex); //$NON-NLS-1$
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) 
				{
					rs.close(); 
				}
				if (s != null) 
				{
					s.close(); 
				}
			}
			catch (SQLException ex)
			{
				//ignore
			}
		}
		
		return retval;			
	}


	/** Builds the sub query selecting the groups of the user within the project. */
	private Consumer<SqlSelectFormatter> buildProjectReportSubQuery(String userID, String projectID) {
		return subFormatter ->
		{
			subFormatter.setView("Project_Users_Groups_RolesQ"); //$NON-NLS-1$
			subFormatter.addResultField("G_Id"); //$NON-NLS-1$
			subFormatter.addIdWhereField(userID, "U_Id", (short) 1); //$NON-NLS-1$
			subFormatter.addIdWhereField(projectID, "P_Id", (short) 1); //$NON-NLS-1$
		};
	}

	/** Loads all visible project specific reports into vector. Administrators can view all reports - 
	 *  other users only view the ones permitted to. They can only see reports, when a or more of the 
	 *  groups, they are attached to have permission to use that report. 
	 *  Standard users viewing project lists may only see reports assigned to projects in which they are members. 
	 *  Project managers do not have this restriction.
	 */
	public boolean loadVisibleProjectReportList(AppContext ctx, List<WcReportView> objectList, String userID, String projectID, boolean isPM) throws SQLException
	{
		String statementString = ""; //$NON-NLS-1$
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
			
		try
		{
			Consumer<SqlSelectFormatter> subFormatterConsumer = buildProjectReportSubQuery(userID, projectID);

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView("WC_ReportQ"); //$NON-NLS-1$
			WcReportDB.setupViewResultFields(formatter, true);
			// Only project-type reports are listed here, whatever the caller's role.
			formatter.addShortWhereField((short) 1, "R_Type", (short) 1, (short) -1); //$NON-NLS-1$
			
			if (!isPM)
			{
				// For non-PMs the group must be one of the user's groups in the project OR the
				// user must be directly in the group; the extra arguments set up that grouping and
				// OR logic in the formatter.
				formatter.addStringInWhereField(subFormatterConsumer, "G_Group_Id", (short) 9, (short) -1, 2, (short) 1); //$NON-NLS-1$
				formatter.addIdWhereField(userID, "G_User_Id", (short) 1, 1, (short) 2); //$NON-NLS-1$
			}
			
			formatter.addOrderByField("R_Report_Name", (short) 4); //$NON-NLS-1$
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			UserDB	userDB = new UserDB();
			WcReportDB objectDB = new WcReportDB();
			WcReport  object = null;
			User  creator = null;
			WcReportView objectView = null;
			
			objectList.clear();
			while (rs.next())
			{
				object = new WcReport();
				creator = new User();
				objectView = new WcReportView();
				retval = objectDB.loadDataFromView(rs, object);
				if (retval)
				{
					object.successfulUpdate();
					userDB.loadDataFromView(rs, creator);
					objectView.setCreator(creator);
					objectView.setReport(object);
					objectList.add(objectView);
				}
			}
			
			retval = true;
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadVisibleProjectReportList", ex); //$NON-NLS-1$
			throw ex;
		}
		catch (RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadVisibleProjectReportList", ex); //$NON-NLS-1$
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) 
				{
					rs.close(); 
				}
				if (s != null) 
				{
					s.close(); 
				}
			}
			catch (SQLException ex)
			{
				//ignore
			}
		}
		
		return retval;
	}


	/** Checks, if the user has permissions to view the report.
	 * @param ctx application context.
	 * @param reportID report Id to check permissions for.
	 * @param userID id of the user which tries to view the report.
	 * @return True if the user has permissions to view the report else false.
	 * @throws SQLException Unwanted database error - details in exception message.
	 */
	public boolean hasUserGroupPermissions(AppContext ctx, String reportID, String userID) throws SQLException
	{
		String statementString = ""; //$NON-NLS-1$
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
			
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView("WC_ReportQ"); //$NON-NLS-1$
			formatter.addIdWhereField(reportID, "R_ID", (short) 1); //$NON-NLS-1$
			// The trailing arguments group this condition with the user condition below into one
			// OR clause, while the report ID stays a separate AND condition.
			formatter.addShortWhereField((short) 0, "R_Format", (short) 1, (short) -1, 2, (short) 1); //$NON-NLS-1$
			formatter.addIdWhereField(userID, "G_User_Id", (short) 1, 1, (short) 2); //$NON-NLS-1$
			
			
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			// One matching row is enough to grant access; the rest are not read.
			if (rs.next())
			{
				retval = true;				
			}			
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "hasUserGroupPermissions", ex); //$NON-NLS-1$
			throw ex;
		}
		catch (RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "hasUserGroupPermissions", ex); //$NON-NLS-1$
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) 
				{
					rs.close(); 
				}
				if (s != null) 
				{
					s.close(); 
				}
			}
			catch (SQLException ex)
			{
				//ignore
			}
		}
		
		return retval;			
	}
	
	/** Checks if the user has permissions to view the project specific report.
	 * @param ctx application context.
	 * @param reportID report Id to check permissions for.
	 * @param userID id of the user which tries to view the report.
	 * @param projectID id of the project to related to the report
	 * @return True if the user has permissions to view the report else false.
	 * @throws SQLException Unwanted database error - details in exception message.
	 */
	public boolean hasUserProjectPermissions(AppContext ctx, String reportID, String userID, String projectID) throws SQLException
	{
		String statementString = ""; //$NON-NLS-1$
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
			
		try
		{
			Consumer<SqlSelectFormatter> subFormatterConsumer = buildProjectReportSubQuery(userID, projectID);
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView("WC_ReportQ"); //$NON-NLS-1$
			formatter.addIdWhereField(reportID, "R_ID", (short) 1); //$NON-NLS-1$
			// The user must either be in a group held within the project or be matched directly by
			// user ID, combined as an OR clause next to the report ID condition.
			formatter.addStringInWhereField(subFormatterConsumer, "G_Group_Id", (short) 9, (short) -1, 2, (short) 1); //$NON-NLS-1$
			formatter.addStringWhereField(userID, "G_User_Id", (short) 1, (short) -1, 1, (short) 2); //$NON-NLS-1$
			
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			if (rs.next())
			{
				retval = true;				
			}			
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "hasUserProjectPermissions", ex); //$NON-NLS-1$
			throw ex;
		}
		catch (RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "hasUserProjectPermissions", ex); //$NON-NLS-1$
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) 
				{
					rs.close(); 
				}
				if (s != null) 
				{
					s.close(); 
				}
			}
			catch (SQLException ex)
			{
				//ignore
			}
		}		
		return retval;			
	}
	
	/**
	 * Loads a set of all report names associated with the project.
	 * 
	 * @param ctx The {@link AppContext} instance.
	 * @param id The ID of the project.
	 * @return The set of report names.
	 * @throws SQLException
	 */
	public Set<String> loadReportNamesByProjectID(AppContext ctx, String id) throws SQLException {
		return loadReportNamesByProjectOrFolderID(ctx, id, null);
	}

	/**
	 * Loads a set of all report names associated with the folder.
	 * 
	 * @param ctx The {@link AppContext} instance.
	 * @param id The ID of the folder.
	 * @return The set of report names.
	 * @throws SQLException
	 */
	public Set<String> loadReportNamesByFolderID(AppContext ctx, String id) throws SQLException {
		return loadReportNamesByProjectOrFolderID(ctx, null, id);
	}

	private Set<String> loadReportNamesByProjectOrFolderID(final AppContext ctx,
			final String projectId,
			final String folderId) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("WC_Reports.Report_Name");
		formatter.setView("WC_Reports_Output_Setup");
		formatter.addJoin("WC_Reports", "WC_Reports", "WC_Reports.ID",
				"WC_Reports_Output_Setup.Report_ID",
				JoinField.JOIN_INNER);
		formatter.addBooleanWhereField(false, "WC_Reports_Output_Setup.Deleted");
		formatter.addBooleanWhereField(false, "WC_Reports.Deleted");
		// An ID is applied only when it has a valid ID format, so a null ID adds no filter. With
		// both IDs invalid, the query returns report names for every project and folder.
		if (IdGenerator.isIDFormat(projectId)) {
			formatter.addIdWhereField(projectId, "Project_ID", (short) 1);
		}
		if (IdGenerator.isIDFormat(folderId)) {
			formatter.addIdWhereField(folderId, "Folder_ID", (short) 1);
		}
		String query = formatter.getStatement();
		// try-with-resources closes the result set and statement even when reading fails.
		try (
				Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(query);
				) {
			// A set removes duplicate names when several output setups point to the same report.
			Set<String> result = new HashSet<>();
			while (rs.next()) {
				result.add(JdbcUtility.getID(rs, "Report_Name"));
			}
			return result;
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "WcReportOutputSetupDB:loadReportIDsByProjectID", e);
			throw e;
		}
	}


	/**  
	 * Checks for records marked as deleted and deletes them for ever
	 * 
	 * @param ctx
	 * @param age day old
	 * @param running - task is running 
	 * @throws SQLException
	 */
	public static void cleanup(AppContext ctx, int age, final AtomicBoolean running ) throws SQLException, Exception
	{
		//cleanup Reports
		cleanup(ctx, age, running, "WC_Reports", new WcReportDB()); //$NON-NLS-1$
	}
}
