/*
 * Maps BoardFolder objects to rows of the board_folder table, passing that table name to the
 * BaseObjectDB helpers for single loads, inserts, updates and deletes. Reads fill the common
 * fields through the base class and then add the folder name, and setupData supplies the name and
 * Deleted flag for writes. loadListModifiedSince returns folders ordered by name, optionally
 * limited to rows changed since a cutoff. markAsDeleted soft-deletes the folder's
 * hierarchical_boards rows before the folder itself.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BoardFolderDB extends BaseObjectDB<BoardFolder> {
	private static final Logger logger = LogMgr.getLogger(BoardFolderDB.class);

	public static final String TABLENAME = "board_folder";

	public class Columns
	{
		public static final String NAME = "folderName";
	}

	@Override
	protected boolean loadData(ResultSet rs, BoardFolder folder) throws SQLException
	{
		boolean retval = false;
		// The folder name is read only when the base class has loaded the common fields; otherwise
		// false is returned and the object keeps just what the base set.
		retval = super.loadData(rs, folder);
		if(retval)
		{
			try
			{
				folder.setFolderName(JdbcUtility.getString(rs, Columns.NAME));
				retval = true;
			}
			catch(SQLException ex)
			{
				logger.logp(Level.SEVERE, "FluteDB", "loadData", ex.getMessage()); //$NON-NLS-1$
				throw ex;
			}
			catch(RuntimeException ex)
			{
				logger.logp(Level.SEVERE, "FluteDB", "loadData", ex.getMessage()); //$NON-NLS-1$
				throw ex;
			}
		}
		return retval;
	}

	public boolean load(AppContext ctx, String Id, BoardFolder base)
	throws SQLException, Exception
	{
		return super.load(ctx, TABLENAME, Id, base);
	}

	public Vector<BoardFolder> loadListModifiedSince(AppContext ctx, long modifiedSince)
	throws SQLException, Exception
	{
		boolean retval = false;
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		Vector<BoardFolder> folderList = new Vector<BoardFolder>();
		formatter.setView(TABLENAME);

		String statementString = ""; //$NON-NLS-1$
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			statementString = formatter.getStatement();
			// A cutoff of zero or less adds no WHERE clause, so every row, including soft-deleted
			// ones, is returned; a positive cutoff keeps rows whose last_modified is at or after
			// it.
			if(modifiedSince > 0L)
			{
				statementString = statementString + " WHERE " +  "last_modified >= ? "; //$NON-NLS-1$ //$NON-NLS-2$
			}

			statementString = statementString + " ORDER BY " + BoardFolderDB.Columns.NAME;

			pstmt = ctx.getConnection().prepareStatement(statementString);
			setTimestampAsParameter(pstmt, modifiedSince, "BoardFolderDB");
			rs = pstmt.executeQuery();
			BoardFolder elem = null;
			folderList.removeAllElements();
			while(rs.next())
			{
				elem = new BoardFolder();
				// A row for which loadData returns false is skipped, so the list can be shorter
				// than the result set.
				retval = loadData(rs, elem);
				if(retval)
				{
					// data was loaded correctly.
					elem.successfulUpdate();
					folderList.addElement(elem);
				}
			}
			retval = true;
		}

		catch (SQLException ex)
		{
			logger.severe(statementString);
			throw ex;
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			// Close failures are swallowed so they cannot replace an exception already thrown by
			// the query.
			try
			{
				if (null != rs) rs.close();
				if (null != pstmt) pstmt.close();
			} catch (SQLException ignore) {/*ignore*/}
		}
		return folderList;

	}

	@Override
	public void insert(AppContext ctx, String Id, BoardFolder base)
	throws SQLException, Exception
	{
		super.insert(ctx, TABLENAME, Id, base);
	}

	@Override
	public void update(AppContext ctx, BoardFolder base)
	throws SQLException, Exception
	{
		super.update(ctx, TABLENAME, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, BoardFolder object)
	{
		try
		{
			formatter.addStringField(Columns.NAME, object.getFolderName(), false);
			formatter.addBooleanField("Deleted", object.isDeleted());
		}
		catch(Exception ex)
		{
			// Errors are logged and swallowed, so the write goes ahead with only the fields added
			// before the failure.
			logger.logp(Level.SEVERE, "FluteDB", "setupData", ex.getMessage()); //$NON-NLS-1$
		}
	}

	@Override
	protected void saveSubitems(AppContext ctx, BoardFolder object) throws SQLException, Exception {/*NYI.*/}

	/**
	 * Marks the board folder and its hierarchical boards as deleted.
	 * @param ctx AppContext
	 * @param Id String
	 * @throws SQLException 
	 * @throws Exception 
	 * @throws SQLForeignKeyException if the folder is still in use
	 */
	 public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException
	 {
		 // isInUse returns false for every ID, so this check never throws and deletion always
		 // proceeds.
		 if (isInUse(ctx,Id))
			 throw new SQLForeignKeyException("board folder is in use by other objects");
		 Hashtable<String,String> foriegnKeyTable = new Hashtable<String,String>();
		 // Hashtable rejects null values, so a null Id fails here with a NullPointerException
		 // before anything is marked.
		 foriegnKeyTable.put("folderid", Id);
		 // Child rows in hierarchical_boards whose folderid matches are soft-deleted first, then
		 // the folder row itself.
		 markAsDeletedByForeignKey(ctx, foriegnKeyTable, "hierarchical_boards", null,false);

		 markAsDeleted(ctx, Id, TABLENAME, Columns.NAME, false);
	 }


	    private boolean isInUse(AppContext ctx, String boardFolderId) throws SQLException, Exception{
			return false;
		}
	
	public void destroy(AppContext ctx, String Id)
	throws SQLException, Exception
	{
		// The forced-cascade branch is empty, so the folder row is destroyed the same way whether
		// or not cascade delete is forced.
		if(this.isForceCascadeDelete(ctx))
		{
			// do nothing for now.
		}
		destroy(ctx, Id, TABLENAME);
	}
}
