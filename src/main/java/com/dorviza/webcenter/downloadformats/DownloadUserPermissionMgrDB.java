/*
 * Works out which download formats a user may use for a document type by merging the user's own
 * permission rows with grants from the user's groups. loadUserPermissionByDocType reads the user's
 * direct rows, keyed by format ID. loadEffectiveUserPermission walks the enabled formats and uses
 * a direct row where one exists; otherwise it builds an unsaved permission from the group query,
 * and users that UserDB reports as admin are granted every format.
 * loadUserAvailableFormatsByDocType filters that result to granted or system-wide formats, while
 * setUserPermission and restoreDefaultUserPermission write or mark deleted the direct rows. Every
 * query reuses the context's shared SQL formatter, so each one clears it first.
 */
package com.dorviza.webcenter.downloadformats;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.downloadformats.view.DownloadUserPermissionView;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;

public class DownloadUserPermissionMgrDB extends DownloadUserPermissionDB
{ 
	/**
	 * Returns the user's non-deleted direct rows on enabled, non-deleted formats, keyed by format
	 * object ID, and an empty table when nothing matches. Each view holds the permission, user and
	 * format read from the same joined row. If two rows share a format ID, the later row replaces
	 * the earlier one.
	 */
	public Hashtable<String,DownloadUserPermissionView> loadUserPermissionByDocType(AppContext     ctx, 
																				String userId, 
																				String docTypeId) throws SQLException, Exception
	{
		String  statementString = "";
		ResultSet rs = null;
		Statement s = null;
		UserDB userDB = new UserDB();
		DownloadFormatDB formatDB = new DownloadFormatDB();
		
		Hashtable<String,DownloadUserPermissionView> resTable = new Hashtable<String,DownloadUserPermissionView>();

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter(); 
			// The formatter comes from the context and is reused, so clearing drops the view,
			// fields and conditions left by any earlier query.
			formatter.clear();
			formatter.setView("User_Download_PermissionsQ");
			formatter.addStringWhereField(userId, "DUPR_User_Id", (short)1, (short)-1);
			// When checkForValue rejects docTypeId, no doc-type condition is added and the user's
			// rows for every doc type match.
			if(StringUtils.checkForValue(docTypeId))
				formatter.addStringWhereField(docTypeId, "DF_Doc_Type_Id", (short)1, (short)-1);
			formatter.addBooleanWhereField(true, "DF_Enabled");
			formatter.addBooleanWhereField(false, "DF_Deleted");
			formatter.addBooleanWhereField(false, "DUPR_Deleted");
			formatter.addBooleanWhereField(false, "U_Deleted");
			 
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString); 

			while (rs.next())
			{
				DownloadUserPermission userPerm = new DownloadUserPermission();
				User user = new User();
				DownloadFormat format = new DownloadFormat();

				// The view row carries columns for all three objects, so each loader reads its own
				// fields from the same cursor position.
				loadDataFromView(rs, userPerm);
				userDB.loadDataFromView(rs, user);
				formatDB.loadDataFromView(rs, format);

				formatDB.addPresetData(ctx,format);
				
				userPerm.successfulUpdate();
				user.successfulUpdate();
				format.successfulUpdate();

				DownloadUserPermissionView userPermView = new DownloadUserPermissionView();
				userPermView.setFormat(format);
				userPermView.setUser(user);
				userPermView.setUserPerm(userPerm);

				resTable.put(format.getObjectID(),userPermView);	
			}
		}
		catch(Exception ex)
		{
			// Logs the failed SQL text, then rethrows so the caller receives the original
			// exception.
			LogMgr.getLogger().logp(	Level.SEVERE,
									"DownloadUserPermissionDB",
									"findUserPermission",
									statementString,
									ex);

			throw ex;	
		}
		finally
		{
			// Close failures are swallowed so they cannot replace the query's result or exception.
			try{
				if(rs!=null)
					rs.close();
				
				if(s!=null)
					s.close();
			}
			catch(SQLException  ex)
			{}
		}

		return resTable;
	}
	
	/**
	 * Returns the admin flag or granted flag from the first matching group-permission row for this
	 * format among the user's non-deleted groups, and false when no row matches. Only the first
	 * row is read, so with several groups the result depends on row order. Example: (granted 0,
	 * admin 1) gives true, (1, 0) gives true, (0, 0) gives false.
	 */
	protected boolean loadInheritedUserPermission(AppContext     ctx, 
											    String     userId,
											    String     downloadId
											    ) throws SQLException, Exception
	{
		String  statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean res = false;

		try
		{
			// Sub-select of the groups the user belongs to
			Consumer<SqlSelectFormatter> subStatementConsumer = (formatterSelect) -> 
			{
												formatterSelect.setView("Users_In_Group");
												formatterSelect.addResultField("Group_Id");
												formatterSelect.addIdWhereField(userId, "User_Id", (short)1);
												formatterSelect.addBooleanWhereField(false, "Deleted");
			};
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter(); 
			formatter.clear();
			formatter.setView("Group_Download_PermissionsQ");
			// These columns are read by position below, so column 1 must stay granted and column 2
			// admin.
			formatter.addResultField("DGPR_Granted", (short)11);
			formatter.addResultField("DGPR_isAdmin", (short)11);
			
			formatter.addIdWhereField(downloadId, "DGPR_Format_Id", (short)1);
			formatter.addBooleanWhereField(true, "DF_Enabled");
			// The IN list is filled from the sub-select built by subStatementConsumer, limiting
			// rows to the user's groups.
			formatter.addStringInWhereField(subStatementConsumer, "DGPR_Group_Id", (short)9, (short)-1);
			formatter.addBooleanWhereField(false, "DGPR_Deleted");
			formatter.addBooleanWhereField(false, "G_Deleted");
			formatter.addBooleanWhereField(false, "DF_Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if(rs.next())
			{
				boolean isAdmin = JdbcUtility.getInt(rs, 2)!=0;
				
				if(isAdmin)			
					res = true;
				else
					res = JdbcUtility.getInt(rs, 1)!=0;
			}
		}
		catch(Exception ex)
		{
			LogMgr.getLogger().logp(	Level.SEVERE,
										"DownloadUserPermissionMgrDB",
										"loadInheritedUserPermission",
										statementString,
										ex);

			throw ex;	
		}
		finally
		{
			try{
				if(s!=null)
					s.close();
				
				if(rs!=null)
					rs.close();
			}
			catch(Exception ex){}
		}
		
		return res;
	}
	
	/**
	 * Appends to list, without clearing it, one view per enabled format of the doc type, in the
	 * order the format loader returns them. Each format runs one group query, so the cost grows
	 * with the number of formats.
	 */
	public void loadEffectiveUserPermission(AppContext                       ctx, 
										  String                           userId, 
										  String                           docTypeId,
										  Vector<DownloadUserPermissionView> list
										  ) throws Exception
	{	
		UserDB userDB = new UserDB();
		User user = new User();
		// This one User instance is shared by every view built below, while views from direct rows
		// keep the user read with their row.
		userDB.load(ctx, userId, user);
		
		boolean isAdmin = userDB.isAdmin(ctx, userId);
		
		DownloadFormatMgrDB formatMgrDB = new DownloadFormatMgrDB();
		Vector<DownloadFormat> formatList = new Vector<DownloadFormat>();
		formatMgrDB.loadEnabledFormatsByDocType(ctx, docTypeId, formatList, null);

		Hashtable<String,DownloadUserPermissionView> userPermTable = loadUserPermissionByDocType(ctx, userId, docTypeId);


		DownloadFormat        format      = null;
		DownloadUserPermission userPerm    = null;
		DownloadUserPermissionView userPermView = null;
		String                downloadId  = null;
		boolean               granted     = false;

		if(formatList.size()>0)
		{	
			for(int i=0;i<formatList.size();i++)
			{
				format = formatList.elementAt(i);
				downloadId = format.getObjectID();

				// Without a direct row, the permission is built in memory only and is never saved
				// here.
				if(!userPermTable.containsKey(downloadId))
				{
					granted = loadInheritedUserPermission(ctx, userId, downloadId);

					userPerm = new DownloadUserPermission();
					userPerm.setDownloadID(downloadId);
					// Granted is only ever set to true, otherwise keeping the new object's
					// default. Example: an admin with no group grant gets granted true, inherited
					// false and usedInGroup false.
					if((isAdmin)||(granted))
						userPerm.setGranted(true);
					
					userPerm.setUserID(userId);
					userPerm.setInherited(granted);
					userPerm.setUsedInGroup(granted);

					userPermView = new DownloadUserPermissionView();
					userPermView.setFormat(format);
					userPermView.setUserPerm(userPerm);
					userPermView.setUser(user);
					list.addElement(userPermView);

				} 
				else
				{
					userPermView = userPermTable.get(downloadId);
					// Admin status overrides the stored value in memory only; nothing is written
					// back.
					if(isAdmin)
						userPermView.getUserPerm().setGranted(true);
							
					// Granted keeps the direct row's value, while usedInGroup records whether the
					// groups would also grant the format.
					boolean isUsedInGroup = loadInheritedUserPermission(ctx, userId, downloadId);
					userPermView.getUserPerm().setUsedInGroup(isUsedInGroup);
					list.addElement(userPermView);
				}
			}
		}
	}
	
	/**
	 * If findUserPermission returns a row, including one marked deleted, that row is restored and
	 * updated instead of a second row being inserted.
	 */
	public void setUserPermission(AppContext     ctx, 
			                      String     userId, 
			                      String     downloadId, 
			                      boolean    granted) throws Exception
	{
		DownloadUserPermission userPerm = findUserPermission(ctx, userId, downloadId, false);

		if (userPerm != null)
		{

			userPerm.setGranted(granted);

			if(userPerm.isDeleted())
				userPerm.setDeleted(false);

			update(ctx, userPerm);
		}
		else
		{
			// New IDs come from the context's generator for the current site.
			String id = ctx.getIdGenerator().getNextDownloadUserPermissionID(ctx.getSiteID());
			userPerm = new DownloadUserPermission();

			userPerm.setDownloadID(downloadId);
			userPerm.setGranted(granted);
			userPerm.setUserID(userId);

			insert(ctx, id, userPerm);	
		}
	}
	
	/**
	 * Marks each direct row that loadUserPermissionByDocType returns as deleted, so the effective
	 * permission falls back to the group and admin rules. Rows on disabled or deleted formats are
	 * not returned by that query, so they stay as they are.
	 */
	public void restoreDefaultUserPermission(AppContext     ctx, 
									       String     userId, 
									       String     docTypeId) throws Exception
	{
		Hashtable deleteTable = loadUserPermissionByDocType(ctx, userId, docTypeId);

		if (! deleteTable.isEmpty())
		{
			Enumeration en = deleteTable.keys();

			while(en.hasMoreElements())
			{
				String key = (String)en.nextElement();
				DownloadUserPermissionView userPermView = (DownloadUserPermissionView)deleteTable.get(key);
				markAsDeleted(ctx, userPermView.getUserPerm().getObjectID());
			}
		}
	}
	
	/**
	 * Fills list with the formats that loadEffectiveUserPermission marks as granted, plus any
	 * system-wide format, after emptying an existing list.
	 */
	public void loadUserAvailableFormatsByDocType(AppContext ctx, String userId, String docTypeId, Vector list) throws Exception
	{
		if(list == null)
			list = new Vector();
		else
			list.removeAllElements();

		Vector          permList = new Vector();

		loadEffectiveUserPermission(ctx, userId, docTypeId, permList);
			
		DownloadUserPermissionView userPermView          = null;
		DownloadFormat      format             = null;

		boolean          granted            = false;


		if((permList!=null)&&(permList.size()>0))
		{	
			for(int i=0;i<permList.size();i++)
			{
				userPermView = (DownloadUserPermissionView)permList.elementAt(i);

				format      = userPermView.getFormat();
				// Comparing against Boolean.TRUE makes a null result count as not granted.
				granted = Boolean.TRUE.equals(userPermView.getUserPerm().isGranted());

				// A system-wide format is listed even when the user holds no grant for it.
				if ((granted) ||(format.isSystemWideEnabled()))
				{
					list.addElement(format);
				}
			}
		}
	}
}
