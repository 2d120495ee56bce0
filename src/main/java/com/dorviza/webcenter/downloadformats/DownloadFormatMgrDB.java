/*
 * Loads, orders and synchronizes the download formats stored in the Download_Formats view for one
 * document type, and tells which document types offer download perspectives. Both loaders build a
 * select with the context's shared SQL formatter, turn each row into a DownloadFormat, and pass
 * the rows through makeListOrder so a format named Native comes first. synchronize reads the
 * stored list with loadListByDocType, compares it by name with the expected list from
 * createPerspectiveTable, inserts and soft-deletes to match, then flushes cached perspectives.
 * changeStatus saves one format's flags and, on disable, soft-deletes the user and group
 * permissions that point at it.
 */
package com.dorviza.webcenter.downloadformats;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.doctypes.ARDPlugin;
import com.dorviza.webcenter.doctypes.MFGPlugin;
import com.dorviza.webcenter.doctypes.PerspectiveName;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.root.PerspectiveDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadFormatMgrDB extends DownloadFormatDB
{
	private static final Logger _logger = LogMgr.getLogger(DownloadFormatMgrDB.class);

	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception
	{
		// Hands the Download_Formats table to the shared BaseMgr cleanup, passing age and the
		// running flag through unchanged with a fresh DownloadFormatDB for the rows.
		BaseMgr.cleanup(ctx, age, running, "Download_Formats", new DownloadFormatDB());
	}

	/**
	 * Fills resultList with every non-deleted format of docTypeID, enabled or disabled, ordered by
	 * ShortName except that any Native format is moved to the front. Returns true once the query
	 * completes, even when no row matches; errors are logged with the SQL text and rethrown.
	 */
	public boolean loadListByDocType(AppContext ctx, String docTypeID, List<DownloadFormat> resultList, List<Criteria> filterList) throws SQLException, IllegalArgumentException, Exception
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		List<DownloadFormat> orderList = new ArrayList<DownloadFormat>();

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// The formatter belongs to the context and is reused, so it must be cleared first or
			// where clauses left by an earlier query would be kept.
			formatter.clear();
			formatter.setView("Download_Formats");
			setupResultFields(formatter);
			formatter.addStringWhereField(docTypeID, "Doc_Type_ID", (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField("ShortName", (short) 4);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			DownloadFormatDB objectDB = new DownloadFormatDB();
			DownloadFormat object = null;

			// The caller's list is cleared only after the query has run, so a failing query leaves
			// its old contents in place.
			resultList.clear();
			while (rs.next())
			{
				object = new DownloadFormat();

				// A row that loadData rejects is skipped; retval is set to true after the loop, so
				// a rejected row does not change the result.
				retval = objectDB.loadData(rs, object);

				if (retval)
				{
					addPresetData(ctx, object);
					object.successfulUpdate();
					orderList.add(object);
				}
			}

			makeListOrder(orderList, resultList);

			retval = true;
		}
		catch (SQLException ex)
		{
			_logger.logp(Level.SEVERE, "DownloadFormatMgrDB", "loadListByDocType", statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			_logger.logp(Level.SEVERE, "DownloadFormatMgrDB", "loadListByDocType", statementString, ex);
			throw ex;
		}
		finally
		{
			// Close errors are swallowed so they cannot replace an exception already thrown from
			// the try block.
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
	 * Same as loadListByDocType but also requires Enabled to be true. synchronize uses the other
	 * loader, so a disabled format still counts as present and is not inserted again.
	 */
	public boolean loadEnabledFormatsByDocType(AppContext ctx, String docTypeID, List<DownloadFormat> resultList, List<Criteria> filterList) throws SQLException, IllegalArgumentException, Exception
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		List<DownloadFormat> orderList = new ArrayList<DownloadFormat>();

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Download_Formats");
			setupResultFields(formatter);
			formatter.addStringWhereField(docTypeID, "Doc_Type_ID", (short) 1, (short) -1);
			formatter.addBooleanWhereField(true, "Enabled");
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField("ShortName", (short) 4);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			DownloadFormatDB objectDB = new DownloadFormatDB();
			DownloadFormat object = null;

			resultList.clear();
			while (rs.next())
			{
				object = new DownloadFormat();

				retval = objectDB.loadData(rs, object);

				if (retval)
				{
					addPresetData(ctx, object);
					object.successfulUpdate();
					orderList.add(object);
				}
			}

			makeListOrder(orderList, resultList);

			retval = true;
		}
		catch (SQLException ex)
		{
			_logger.logp(Level.SEVERE, "DownloadFormatMgrDB", "loadEnabledFormatsByDocType", statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			_logger.logp(Level.SEVERE, "DownloadFormatMgrDB", "loadEnabledFormatsByDocType", statementString, ex);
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
	 * Puts the Native format at the start of the result list, followed by the others.
	 * 
	 * @param orderList
	 * @param resultList
	 */
	private void makeListOrder(List<DownloadFormat> orderList, List<DownloadFormat> resultList)
	{
		// Appends to resultList rather than replacing it, which is why both loaders clear it
		// first; a null or empty orderList adds nothing.
		if ((orderList == null) || (orderList.size() <= 0))
			return;

		List<DownloadFormat> tempList = new ArrayList<DownloadFormat>();
		for (int i = 0; i < orderList.size(); ++i)
		{
			DownloadFormat format = orderList.get(i);
			// The match ignores case, so "native" or "NATIVE" also moves to the front. Example:
			// [Box, native, Art] becomes [native, Box, Art], the others keeping their order.
			if (format.getName().compareToIgnoreCase("Native") == 0)
				resultList.add(format);
			else
				tempList.add(format);
		}

		resultList.addAll(tempList);
		return;
	}

	/**
	 * Makes the stored formats of docTypeID match the expected perspectives by full name: names
	 * only in the expected list are inserted with new IDs and reported in addedList, names only in
	 * the stored list are marked deleted and reported in removedList, names in both are left
	 * alone. Both output lists are cleared first.
	 */
	public void synchronize(AppContext ctx, String docTypeID, List<DownloadFormat> addedList, List<DownloadFormat> removedList) throws SQLException, IllegalArgumentException, Exception
	{
		addedList.clear();
		removedList.clear();

		_logger.log(Level.FINE, "Entering download format synchronization code");

		Vector<DownloadFormat> formatList = new Vector<>();
		loadListByDocType(ctx, docTypeID, formatList, null);

		Map<String, DownloadFormat> webCenterTable = new HashMap<String, DownloadFormat>();
		// formatList is never null here; the check only skips building the table when nothing was
		// loaded.
		if (null != formatList && !formatList.isEmpty())
			createWebCenterTable(webCenterTable, formatList);

		Map<String, DownloadFormat> perspectiveTable = new HashMap<String, DownloadFormat>();
		createPerspectiveTable(perspectiveTable, docTypeID);

		// Example: stored {Native, A} and expected {Native, B} insert B, mark A deleted and leave
		// Native untouched.
		for (String key : perspectiveTable.keySet())
		{
			DownloadFormat format = perspectiveTable.get(key);
			if (false == webCenterTable.containsKey(key))
			{
				_logger.log(Level.FINE, "Found new download format: " + key);
				String id = ctx.getIdGenerator().getNextDownloadFormatID(ctx.getSiteID());
				insert(ctx, id, format);
				addedList.add(format);
			}
		}

		for (String key : webCenterTable.keySet())
		{
			DownloadFormat format = webCenterTable.get(key);
			if (false == perspectiveTable.containsKey(key))
			{
				_logger.log(Level.FINE, "Removing download format: " + key);
				// Soft delete by object ID; the row stays in the table.
				markAsDeleted(ctx, format.getObjectID());
				removedList.add(format);
			}
		}

		PerspectiveDB perspectiveDB = new PerspectiveDB();
		// Called unconditionally, even when nothing was added or removed.
		perspectiveDB.flushAllPerspectives(ctx);
	}

	/**
	 * Keys by name; if two stored formats share a name, the later one replaces the earlier, so
	 * only that one can later be marked deleted.
	 */
	private void createWebCenterTable(Map<String, DownloadFormat> webCenterTable, List<DownloadFormat> formatList)
	{
		for (DownloadFormat format : formatList)
			webCenterTable.put(format.getName(), format);
	}

	/**
	 * Builds the expected formats: for the three listed IDs, a Native entry followed by what the
	 * plugin appends; for any other ID nothing is added, which makes synchronize mark every stored
	 * format of that type deleted.
	 */
	private void createPerspectiveTable(Map<String, DownloadFormat> perspectiveTable, String docTypeID) throws SQLException, Exception
	{
		PerspectiveName nativeFormat = new PerspectiveName();
		nativeFormat.setFullName("Native");
		nativeFormat.setShortName("Native");

		Vector<PerspectiveName> perspectiveList = new Vector<PerspectiveName>();

		// The same three IDs accepted by the first static check below; two of them use the same
		// plugin class.
		if ("00001_0000000001".equals(docTypeID))
		{
			perspectiveList.addElement(nativeFormat);
			ARDPlugin plugin = new ARDPlugin();
			plugin.getPerspectiveList(perspectiveList);
		}
		else if ("00001_0000000002".equals(docTypeID))
		{
			perspectiveList.addElement(nativeFormat);
			MFGPlugin plugin = new MFGPlugin();
			plugin.getPerspectiveList(perspectiveList);
		}
		else if ("00001_0000000020".equals(docTypeID))
		{
			perspectiveList.addElement(nativeFormat);
			ARDPlugin plugin = new ARDPlugin();
			plugin.getPerspectiveList(perspectiveList);
		}

		if (!CollectionUtils.checkForValue(perspectiveList))
		{
			return;
		}
		for (PerspectiveName perspective : perspectiveList)
		{
			DownloadFormat format = new DownloadFormat();
			format.setDocTypeID(docTypeID);
			// New entries start with caching enabled and are keyed by full name, which must equal
			// getName of stored formats for the comparison in synchronize to find them.
			format.setCachingEnabled(true);
			format.setName(perspective.getFullName());
			format.setShortName(perspective.getShortName());
			perspectiveTable.put(perspective.getFullName(), format);
		}
	}

	/**
	 * Does nothing if the format ID cannot be loaded. Both flags are saved in one update;
	 * disabling also soft-deletes the matching user and group permission rows, and turning caching
	 * off flushes cached perspectives for this format's name and doc type. Enabling again does not
	 * restore those permissions.
	 */
	public void changeStatus(AppContext ctx, String downloadID, boolean enabled, boolean caching) throws SQLException, IllegalArgumentException, Exception
	{
		DownloadFormat format = new DownloadFormat();
		if (false == load(ctx, downloadID, format))
			return;
		format.setEnabled(enabled);
		format.setCachingEnabled(caching);
		update(ctx, format);
		if (!enabled)
		{
			Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
			foriegnKeyTable.put("Format_Id", downloadID);
			super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "DOWNLOAD_USER_PERMISSIONS", null, false);
			// The map is refilled for the group permissions table, whose format column is named by
			// DownloadGroupPermissionDB.Columns.DownloadID.
			foriegnKeyTable.clear();
			foriegnKeyTable.put(DownloadGroupPermissionDB.Columns.DownloadID, downloadID);
			super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, DownloadGroupPermissionDB.TABLENAME, null, false);
		}
		if (!caching)
		{
			PerspectiveDB pDB = new PerspectiveDB();
			pDB.flushPerspectivesByNameAndDocTypeID(ctx, format.getName(), format.getDocTypeID());
		}
	}

	public static boolean isArtiosCADFormatWithDownloadPerspectives(String docTypeID)
	{
		// Plain string match against three IDs; a null docTypeID gives false.
		return "00001_0000000001".equals(docTypeID) || "00001_0000000002".equals(docTypeID) || "00001_0000000020".equals(docTypeID);
	}

	public static boolean isChiliFormatWithDownloadPerspectives(String docTypeID)
	{
		return "00001_0000000018".equals(docTypeID);
	}

	public static boolean isGraphicFormatWithDownloadPerspectives(String docTypeID)
	{		
		// The mapped ID, not docTypeID itself, is what gets compared with the three values.
		String mappedDocTypeID = DocTypeIdUtils.getDownloadGraphicDocTypeId(docTypeID);
		return  "00001_0000000009".equals(mappedDocTypeID)
			|| "00001_0000000012".equals(mappedDocTypeID)
			|| "00001_0000000005".equals(mappedDocTypeID);
	}

	public static boolean isFormatWithDownloadPerspectives(String docTypeID)
	{
		// True if any of the three checks accepts the ID.
		return isArtiosCADFormatWithDownloadPerspectives(docTypeID) 
				|| isChiliFormatWithDownloadPerspectives(docTypeID)
				|| isGraphicFormatWithDownloadPerspectives(docTypeID);
	}
}
