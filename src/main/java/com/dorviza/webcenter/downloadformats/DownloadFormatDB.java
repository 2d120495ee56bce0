package com.dorviza.webcenter.downloadformats;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.downloadpresets.DownloadPresetsDB;
import com.dorviza.webcenter.downloadpresets.DownloadPresetsData;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * DownloadFormatDB queries the database to retrieve download format information
 *
 * @see com.dorviza.webcenter.src.root.BaseObjectDB
 */
public class DownloadFormatDB extends BaseObjectDB<BaseObject> implements IDestroy
{
	public static final Logger log = LogMgr.getLogger(DownloadFormatDB.class);

	public final static String TABLENAME = "Download_Formats";
	public class Columns
	{
		public static final String Name = "FormatName";
		public static final String ShortName = "ShortName";
		public static final String DocTypeID = "Doc_Type_ID";
		public static final String Enabled = "Enabled";
		public static final String Caching = "Caching";
		public static final String PresetId = "Preset_ID";
	}

	public class ViewColumns
	{
		public static final String Id = "DF_Id";
		public static final String Deleted = "DF_Deleted";
		public static final String Last_Modified = "DF_Last_Modified";
		public static final String Name = "DF_FormatName";
		public static final String ShortName = "DF_ShortName";
		public static final String DocTypeID = "DF_Doc_Type_Id";
		public static final String Enabled = "DF_Enabled";
		public static final String Caching = "DF_Caching";
		public static final String PresetId = "DF_Preset_ID";
	}

	/**
	 * The formatter set only _CommonFields in the baseObjectDB, which will be the same fields for any kind of object
	 * This function can be overriden to set specific fields
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupResultFields(SqlSelectFormatter)
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
		//do nothing, assuming _CommonFields is sufficient
	}

	/**
	 * Reads the data from the resultSet
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#loadData(ResultSet, BaseObject)
	 */
	@Override
	protected boolean loadData(ResultSet rs, BaseObject baseObject) throws SQLException
	{
		// The format columns are read only when the base loader accepted the row, so a failed base
		// load leaves the format fields unchanged.
		boolean retval = super.loadData(rs, baseObject);
		if (retval)
		{
			try
			{
				((DownloadFormat)baseObject).setName(JdbcUtility.getString(rs, Columns.Name));
				((DownloadFormat)baseObject).setShortName(JdbcUtility.getString(rs, Columns.ShortName));
				((DownloadFormat)baseObject).setEnabled(JdbcUtility.getBoolean(rs, Columns.Enabled));
				((DownloadFormat)baseObject).setCachingEnabled(JdbcUtility.getBoolean(rs, Columns.Caching));
				((DownloadFormat)baseObject).setDocTypeID(JdbcUtility.getID(rs, Columns.DocTypeID));
				((DownloadFormat)baseObject).setPresetId(JdbcUtility.getID(rs, Columns.PresetId));
			}
			catch (SQLException | RuntimeException ex)
			{
				log.log(Level.SEVERE,ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * Comparable to loadData, but reads the view columns into the given DownloadFormat
	 * @param rs The result set positioned on the row to read
	 * @param _PresetFormat The format to fill
	 * @return true when the row was read
	 * @throws Exception
	 */
	protected boolean loadDataFromView(ResultSet rs, DownloadFormat _PresetFormat) throws Exception
	{
		try
		{
			_PresetFormat.setObjectID(JdbcUtility.getID(rs, ViewColumns.Id));
			_PresetFormat.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
			// This reads the timestamp directly from the ResultSet, whereas every other column
			// goes through JdbcUtility.
			_PresetFormat.setModTimeStamp(rs.getTimestamp(ViewColumns.Last_Modified));
			_PresetFormat.setName(JdbcUtility.getString(rs,ViewColumns.Name));
			_PresetFormat.setShortName(JdbcUtility.getString(rs,ViewColumns.ShortName));
			_PresetFormat.setEnabled(JdbcUtility.getBoolean(rs,ViewColumns.Enabled));
			_PresetFormat.setCachingEnabled(JdbcUtility.getBoolean(rs,ViewColumns.Caching));
			_PresetFormat.setDocTypeID(JdbcUtility.getID(rs,ViewColumns.DocTypeID));
			_PresetFormat.setPresetId(JdbcUtility.getID(rs,ViewColumns.PresetId));

			return true;
		}
		catch (Exception ex)
		{
			log.log(Level.SEVERE,ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Function to load a BaseObject based on its ID from the TABLENAME table
	 */
	public boolean load(AppContext ctx, String Id, BaseObject baseObject) throws SQLException, Exception
	{
		return super.load(ctx, TABLENAME, Id, baseObject);
	}

	public void addPresetData(AppContext ctx, DownloadFormat format)
	{
		// If no preset ID is set, or the ID is blank, no lookup happens. A failed lookup is logged
		// and swallowed, so the format is returned without preset data rather than causing the
		// caller to fail.
		format.getPresetId().ifPresent(id -> {
			try
			{
				if (StringUtils.checkForValue(id))
				{
					DownloadPresetsData data = new DownloadPresetsDB().getPresetById(ctx, id);
					format.setPresetData(data);
				}
			}
			catch (Exception e)
			{
				log.log(Level.SEVERE, "DownloadFormatDB:addExtensions", e);
			}
		});
	}

	/**
	 * Searches for a DownloadFormat by type id and either format name or format short name
	 * @param ctx Database connection context
	 * @param docTypeId The type id of the desired Download format
	 * @param formatName The value to use in searching by name or short name, depending on the value of nameIsShortName
	 * @param nameIsShortName If true, formatName parameter will be used to search by short name, by name if false
	 * @return The found format, null if not found
	 * @throws SQLException
	 * @throws Exception
	 */
	public DownloadFormat findFormat(AppContext ctx, String docTypeId, String formatName, boolean nameIsShortName, boolean applyDeleted) throws SQLException, Exception
	{
		DownloadFormat format = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(docTypeId, Columns.DocTypeID, (short) 1, (short) -1);
			String formatNameCol = (nameIsShortName) ? Columns.ShortName : Columns.Name;
			// The name column is selected by nameIsShortName. Document type and name are the only
			// filters, so when applyDeleted is false a soft-deleted row can match; insert relies
			// on this to restore deleted formats.
			formatter.addStringWhereField(formatName, formatNameCol, (short) 1, (short) 4);
			if (applyDeleted)
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Only the first matching row is used. The format is marked as loaded and unmodified
			// only after its preset data is attached, because setPresetData sets the modified
			// flag.
			if(rs.next())
			{
				format = new DownloadFormat();
				loadData(rs, format);
				addPresetData(ctx, format);

				format.setLoaded(true);
				format.setModified(false);
			}
		}
		catch (SQLException ex)
		{
			DownloadFormatDB.log.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			DownloadFormatDB.log.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			}
			catch (SQLException localSQLException2) {}
		}
		return format;
	}

	/**
	 * Overloaded findFormat that searches by format name rather than short name.
	 */

	public DownloadFormat findFormat(AppContext ctx, String docTypeId, String formatName, boolean applyDeleted) throws SQLException, Exception
	{
		return findFormat(ctx, docTypeId, formatName, false, applyDeleted);
	}

	/**
	 * The function used to setup the base data for the TABLENAME table. Can be overridden to handle further settings
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupData(SqlUpdateFormatter, BaseObject)
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject baseobject)
	{
		try
		{
			DownloadFormat df = (DownloadFormat)baseobject;

			formatter.addStringField(Columns.Name, df.getName(), false);
			formatter.addStringField(Columns.ShortName, df.getShortName(), false);
			formatter.addIdField(Columns.DocTypeID, df.getDocTypeID());
			formatter.addBooleanField(Columns.Enabled, df.isEnabled());
			formatter.addBooleanField(Columns.Caching, df.isCachingEnabled());
			// An absent preset ID is written as null.
			formatter.addIdField(Columns.PresetId, df.getPresetId().orElse(null));
			formatter.addBooleanField("Deleted", baseobject.isDeleted());
		}
		catch (Exception ex)
		{
			log.log(Level.SEVERE,ex.getMessage());
		}
	}

	/**
	 * Updates a TABLENAME row based on the BaseObject parameter provided, after checking that
	 * no other format of the same document type uses the same name.
	 *
	 * @param ctx The database conntection context of the application
	 * @param baseObject The object that contains the information to be added into the database
	 * @throws SQLException
	 * @throws Exception
	 * @throws NameConflictException
	 */
	@Override
	public void update(AppContext ctx, BaseObject baseObject) throws SQLException, Exception, NameConflictException
	{
		// A name clash with another live format of the same document type aborts the update before
		// anything is written.
		if (checkFormatNameOnUpdate(ctx, (DownloadFormat)baseObject))
		{
			throw new NameConflictException("Name is in use.");
		}
		super.update(ctx, TABLENAME, baseObject);
	}

	/**
	 * A cleanup check to verify a record with the same name does not exist within the table
	 * @param ctx The database conntection context of the application
	 * @param format The object that contains the information to be added into the database
	 * @return This function will return True if it found a previous record with the same name. Return False if it
	 * could not find a record within the database
	 */
	private boolean checkFormatNameOnUpdate(AppContext ctx, DownloadFormat format)
	{
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);

			formatter.addResultField("ID");
			formatter.addStringWhereField(format.getName(), Columns.Name, (short) 1, (short) 4);
			formatter.addIdWhereField(format.getDocTypeID(), Columns.DocTypeID, (short) 1);
			// This condition excludes the row being updated, so keeping the format's own name does
			// not count as a conflict.
			formatter.addIdWhereField(format.getObjectID(), "ID", (short) 11);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if(rs.next())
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
			DownloadFormatDB.log.log(Level.SEVERE, statementString, ex);
		}
		catch (Exception ex)
		{
			DownloadFormatDB.log.log(Level.SEVERE, statementString, ex);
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
			catch (SQLException localSQLException2) {}
		}

		return retval;
	}

	/**
	 * Inserts a BaseObject into the TABLENAME table.
	 * If a previous, deleted record with the same name is found, that record is restored instead.
	 *
	 * @param ctx The database conntection context of the application
	 * @param Id The Id to be associated with the new format object
	 * @param baseObject The object that contains the information to be added into the database
	 * @throws NameConflictException This exception is only thrown if the search by format name discovers a existing record and it
	 * is NOT marked as 'Deleted'.
	 * @throws Exception, SQLException
	 */
	@Override
	public void insert(AppContext ctx, String Id, BaseObject baseObject) throws SQLException, Exception, NameConflictException
	{
		// This search includes deleted rows, so that a deleted format with the same name can be
		// revived instead of inserting a duplicate.
		DownloadFormat existObject = findFormat(ctx, ((DownloadFormat)baseObject).getDocTypeID(), ((DownloadFormat)baseObject).getName(), false);
		if (existObject != null)
		{
			if (!existObject.isDeleted())
			{
				throw new NameConflictException("Name is in use.");
			}
			else
			{
				// The object is reloaded from the revived row, which discards the caller's field
				// values and adopts the existing ID. The format is then saved as disabled, and
				// that save goes through the update name check.
				this.unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);
				Id = existObject.getObjectID();
				baseObject.clear();
				load(ctx, Id, baseObject);
				((DownloadFormat)baseObject).setEnabled(false);
				update(ctx, baseObject);
			}
		}
		else
		{
			super.insert(ctx, TABLENAME, Id, baseObject);
		}
	}

	/**
	 * Marks an entry in the database table as deleted.
	 * @param ctx The database conntection context of the application
	 * @param id The id of the row to be marked
	 * @throws SQLForeignKeyException, SQLException
	 * @throws Exception
	 */
	public void markAsDeleted(AppContext ctx, String id) throws SQLForeignKeyException, SQLException, Exception
	{
		// Dependent user and group permission rows are soft-deleted before the format row itself.
		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();

		foriegnKeyTable.put("Format_Id", id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "DOWNLOAD_USER_PERMISSIONS", null, false);

		// The table is reused for the second call, so it is cleared and refilled with the same
		// key.
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Format_Id", id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "DOWNLOAD_GROUP_PERMISSIONS", null, false);

		markAsDeleted(ctx, id, TABLENAME, Columns.Name, false);
	}

	@Override
	public void destroy(AppContext ctx, String id) throws SQLException, Exception
	{
		try
		{
			destroy(ctx, id, TABLENAME);
		}
		catch (SQLException x)
		{
			log.log(Level.SEVERE, x.getMessage());
			throw x;
		}
	}

	/**
	 * A function which should be used to add information into other tables related to this table entry.
	 * Nothing is saved here for download formats.
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#saveSubitems(AppContext, BaseObject)
	 */
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject dwlPresetObject) throws SQLException, Exception{}

	/**
	 * Deletes the download formats that belong to a specific preset ID
	 * @param ctx The database conntection context of the application
	 * @param presetIndex The Id of the preset whose formats are deleted
	 * @throws SQLException
	 */
	public void destroyFormat(AppContext ctx, String presetIndex) throws SQLException
	{
		String statementString = "";
		Statement s = null;
		try
		{
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			// This deletes rows physically rather than marking them deleted, and removes every
			// format that references the preset regardless of its Deleted flag.
			formatter.addIdWhereField(presetIndex, Columns.PresetId, (short) 1);
			statementString = formatter.getDeleteStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
		}
		catch (SQLException ex)
		{
			DownloadFormatDB.log.logp(Level.SEVERE, null, "destroy", statementString, ex);
			throw ex;
		}
		catch (RuntimeException ex)
		{
			DownloadFormatDB.log.logp(Level.SEVERE, null, "destroy", statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (s != null) {
					s.close();
				}
			}
			catch (SQLException localSQLException2) {}
		}
	}
}
