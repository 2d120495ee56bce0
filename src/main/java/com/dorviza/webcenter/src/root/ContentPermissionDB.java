/*
 * Stores content permission records in the Content_Permission table, where insert refuses a Name
 * already in use and the TCP list is kept as a UTF-8 JSON array in a blob column.
 * saveContentPermission is the upsert entry point: it looks the name up with loadByName, then
 * either updates that row under its existing ID or inserts under a newly generated one. Reads go
 * through loadData, which lets the base class fill the common fields before reading Name and
 * parsing TCP with loadTCPValue. loadByName and loadAll build their SELECT with the formatter
 * shared on the AppContext, so each clears it first.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.dorviza.webcenter.textcontent.TextContentPermission;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

public class ContentPermissionDB extends BaseObjectDB<ContentPermission> implements IDestroy
{
	public static final String TABLE_NAME = "Content_Permission";

	/**
	 * Column names in Content_Permission; Name drives uniqueness and lookups, and TCP holds the
	 * serialised permission list.
	 */
	public class Columns
	{
		public static final String NAME = "Name";
		public static final String TCP = "TCP";
	}

	private static final Logger log = LogMgr.getLogger(ContentPermissionDB.class);

	
	
	@Override
	public void destroy(AppContext ctx, String id) throws SQLException, Exception
	{
		BaseObjectDB.destroy(ctx, id, TABLE_NAME);
	}

	@Override
	public void insert(AppContext ctx, String id, ContentPermission contentPermission) throws SQLException, Exception
	{
		// The uniqueness check runs before any row is written, so a clash throws
		// NameConflictException and leaves the table unchanged.
		if (super.existByName(ctx, TABLE_NAME, Columns.NAME, contentPermission.getName()))
			throw new NameConflictException("Name is in use.");
		super.insert(ctx, TABLE_NAME, id, contentPermission);
	}

	@Override
	public void update(AppContext ctx, ContentPermission contentPermission) throws SQLException, Exception
	{
		super.update(ctx, TABLE_NAME, contentPermission);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, ContentPermission contentPermission)
	{
		// Only Name and Deleted go through the formatter; the TCP blob is written separately by
		// saveSubitems with updateImage.
		formatter.addStringField(Columns.NAME, contentPermission.getName(), false);
		formatter.addBooleanField("Deleted", contentPermission.isDeleted());
	}

	protected void saveSubitems(AppContext ctx, ContentPermission contentPermission) throws SQLException, Exception
	{
		// The TCP list is turned into JSON text and encoded as UTF-8, the same encoding
		// loadTCPValue decodes with.
		JSONArray tcpJsonArray = new JSONArray(contentPermission.getTCP());
		ByteArrayInputStream tcpBlob = new ByteArrayInputStream(tcpJsonArray.toString().getBytes("UTF-8"));
		super.updateImage(ctx, TABLE_NAME, Columns.TCP, contentPermission.getObjectID(), tcpBlob);
	}
		
	/**
	 * Matching is by name, not ID: if a row with the new object's name exists, the new object
	 * takes over that row's ID and overwrites it; a null argument does nothing.
	 */
	public void saveContentPermission(AppContext ctx, ContentPermission newContentPermission) throws SQLException, Exception
	{
		if (newContentPermission == null)
			return;
		
		ContentPermission oldContentPermission = new ContentPermission();
		boolean isLoaded = loadByName(ctx, newContentPermission.getName(), oldContentPermission);
		if (isLoaded)
		{
			newContentPermission.setModified(true);
			newContentPermission.setObjectID(oldContentPermission.getObjectID());
			this.update(ctx, newContentPermission);
		}
		else
		{
			// A fresh ID comes from the site-scoped generator and is set on the object before
			// insert, so the inserted row and the object share it.
			String id = ctx.getIdGenerator().getNextContentPermissionID(ctx.getSiteID());
			newContentPermission.setObjectID(id);
			this.insert(ctx, id, newContentPermission);
		}

	}

	public boolean load(AppContext ctx, String id, ContentPermission contentPermission) throws SQLException
	{
		return super.load(ctx,TABLE_NAME, id, contentPermission);
	}
	
	public boolean loadByName(AppContext ctx, String name, ContentPermission contentPermission) throws SQLException
	{
		boolean retval = false;

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// The formatter is shared through the context, so clearing it drops any view or conditions
		// left by an earlier query.
		formatter.clear();
		formatter.setView(ContentPermissionDB.TABLE_NAME);
		this.setupResultFields(formatter);

		formatter.addStringWhereField(name, ContentPermissionDB.Columns.NAME, (short) 1, (short) 4);
		
		String statementString = formatter.getStatement();
		try (Statement statement = ctx.getConnection().createStatement(); ResultSet rs = statement.executeQuery(statementString);)
	{
			// Only the first matching row is read; false is returned when no row matches or
			// loadData rejects it, and the object is flagged loaded and unmodified only on
			// success.
			if (null != rs && rs.next())
			{
				retval = loadData(rs, contentPermission);
				if (retval)
				{
					contentPermission.setLoaded(true);
					contentPermission.setModified(false);
				}
			}

		} catch (SQLException e)
		{
			log.log(Level.SEVERE, "ContentPermissionDB: loadByName", e);
			throw e;
		}

		return retval;

	}
		
	public boolean loadAll(AppContext ctx, List<ContentPermission> contentPermissions) throws SQLException
	{
		boolean retval = false;

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(ContentPermissionDB.TABLE_NAME);
		this.setupResultFields(formatter);

		String statementString = formatter.getStatement();
		try (Statement statement = ctx.getConnection().createStatement(); ResultSet rs = statement.executeQuery(statementString);)
		{
			// Every row is appended to the caller's list even when loadData fails for it, so the
			// list length equals the row count; the returned flag reflects only the last row and
			// is false for an empty table.
			while (rs.next())
			{
				ContentPermission contentPermission = new ContentPermission();
				retval = loadData(rs, contentPermission);
				if (retval)
				{
					contentPermission.setLoaded(true);
					contentPermission.setModified(false);
				}
				
				contentPermissions.add(contentPermission);
			}

		} catch (SQLException e)
		{
			log.log(Level.SEVERE, "ContentPermissionDB: loadByName", e);
			throw e;
		}

		return retval;

	}
	
	public void deleteAll(AppContext ctx) throws SQLException
	{
		// TRUNCATE removes every row at once instead of setting Deleted flags.
		String statementString = "Truncate table Content_Permission";
		try (Statement statement = ctx.getConnection().createStatement();)
		{
			statement.execute(statementString);
		} catch (SQLException e)
		{
			log.log(Level.SEVERE, "ContentPermissionDB: loadByName", e);
			throw e;
		}

	}
	
	public boolean loadData(ResultSet rs, ContentPermission contentPermission) throws SQLException 
	{
		boolean retval = false;

		retval = super.loadData(rs, contentPermission);
		// Name and TCP are read only after the base fields load; JSON or Gson failures surface as
		// RuntimeException and are logged and rethrown like SQL errors.
		if (retval)
		{
			try
			{
				contentPermission.setName(JdbcUtility.getString(rs, Columns.NAME));
				contentPermission.setTCP(loadTCPValue(rs, Columns.TCP));
				retval = true;
			} catch (SQLException ex)
			{
				log.logp(Level.SEVERE, "ContentPermissinDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex)
			{
				log.logp(Level.SEVERE, "ContentPermissinDB", "loadData", ex.getMessage());
				throw ex;
			}

		}

		return retval;
	}
	
	private List<TextContentPermission> loadTCPValue(ResultSet rs, String columnName) throws SQLException 
	{
		String tcpValue = null;
		byte[] valueBytes = JdbcUtility.getBytes(rs, columnName);

		// A null blob becomes empty text rather than being passed to the String constructor.
		if (valueBytes == null) {
			tcpValue = "";
		} else {
			try {
				tcpValue = new String(valueBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				tcpValue = new String(valueBytes);
			}
		}

		// Each array element is re-serialised and mapped by Gson onto a TextContentPermission in
		// array order, so a two-object array yields a two-item list.
		JSONArray tcpJsonArray= new JSONArray(tcpValue);
		List<TextContentPermission> textContentPermissionArray = new ArrayList<>();
		tcpJsonArray.forEach((tcpObject) -> {
			Gson gson = new Gson();
			TextContentPermission tcp = gson.fromJson(tcpObject.toString(), TextContentPermission.class);
			textContentPermissionArray.add(tcp);
		});
		
		return textContentPermissionArray;
	}
	
}
