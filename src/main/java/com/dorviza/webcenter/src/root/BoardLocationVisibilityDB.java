/*
 * Stores which locations a board is visible at, writing rows to board_location_def_vis and reading
 * them back through the board_location_def_visQ view. The view also exposes board, location and
 * company columns prefixed B_, L_ and C_. Each query method clears and refills the context's
 * shared SqlSelectFormatter, runs the statement, and turns each row into an object through one of
 * two loadViewData overloads. The first overload fills a plain BoardLocationVisibility with IDs
 * only. The second builds a BoardLocationVisibilityView carrying board code, description and
 * nested Location and Company objects. insert first calls findBoardLocation so that an existing
 * soft-deleted pair is revived instead of written again.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.BoardLocationVisibilityView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BoardLocationVisibilityDB extends BaseObjectDB<BoardLocationVisibility>
{
	private static final Logger logger = LogMgr.getLogger(BoardLocationVisibilityDB.class);

	/**
	 * Writes (insert, update, delete) use TABLENAME, while load and all list and find queries read
	 * VIEWNAME.
	 */
	public static final String TABLENAME = "board_location_def_vis";
	public static final String VIEWNAME = "board_location_def_visQ";

	public class Columns
	{
		public static final String BOARD_ID = "Board_ID";
		public static final String LOCATION_ID = "Location_ID";

	}
	/**
	 * These are the view's names for the association row's own ID, deleted flag and last-modified
	 * time, as opposed to the board, location and company columns in the same row.
	 */
	public class ViewColumns
	{
		public static final String ID = "BL_id";
		public static final String DELETED = "BL_deleted";
		public static final String LAST_MODIFIED = "BL_Last_Modified";
	}


	/*
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#loadData(java.sql.ResultSet, com.dorviza.webcenter.src.root.BaseObject)
	 */
	@Override
	protected boolean loadData(ResultSet rs, BoardLocationVisibility mgrCompVis) throws SQLException
	{
		boolean retval = false;
		// Board and location IDs are read only when the base class loaded the common fields;
		// setLocationID stores an empty Location_ID as null.
		retval = super.loadData(rs, mgrCompVis);
		if(retval)
		{
			try
			{
				mgrCompVis.setBoardID(JdbcUtility.getString(rs, Columns.BOARD_ID));
				mgrCompVis.setLocationID(JdbcUtility.getString(rs, Columns.LOCATION_ID));

				retval = true;
			}
			catch(SQLException ex)
			{
				logger.logp(Level.SEVERE, "MgrCompanyVisDB", "load", ex.getMessage()); //$NON-NLS-1$
				throw ex;
			}
			catch(RuntimeException ex)
			{
				logger.logp(Level.SEVERE, "MgrCompanyVisDB", "load", ex.getMessage()); //$NON-NLS-1$
				throw ex;
			}
		}
		return retval;
	}


	/**
	 * Reads the BL_-prefixed view columns directly instead of calling super.loadData, then takes
	 * the foreign keys from B_ID and L_Id; it returns true or rethrows, never false.
	 */
	public boolean loadViewData(ResultSet rs, BoardLocationVisibility mgrCompVis)throws Exception
	{
		boolean retval = false;
		try
		{

			mgrCompVis.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
			mgrCompVis.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			mgrCompVis.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));

			mgrCompVis.setBoardID(JdbcUtility.getString(rs, "B_ID"));
			mgrCompVis.setLocationID(JdbcUtility.getString(rs, "L_Id"));
			
			mgrCompVis.successfulUpdate();
			retval = true;
		}
		catch(Exception ex)
		{
			logger.logp(Level.SEVERE, "BoardLocationVisibilityDB", "load", ex.getMessage()); //$NON-NLS-1$
			throw ex;
		}


		return retval;
	}


	/**
	 * Parses one view row into a view object: LocationDB and CompanyDB each read their own columns
	 * from the same ResultSet. The location ID is set only when a location loaded, and the method
	 * returns true unless an exception is thrown.
	 */
	private boolean loadViewData(ResultSet rs, BoardLocationVisibilityView mgrCompVis)throws Exception
	{
		boolean retval = false;
		try
		{
			mgrCompVis.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
			mgrCompVis.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			mgrCompVis.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));

			mgrCompVis.setBoardID(JdbcUtility.getString(rs, "B_ID"));
			mgrCompVis.setBoardCode(JdbcUtility.getString(rs, "B_Code"));
			mgrCompVis.setBoardDescription(JdbcUtility.getString(rs, "B_Description"));

			Location location = new Location();
			LocationDB locationDB = new LocationDB();
			Vector<Location> locationList = null;
			if(locationDB.loadDataFromView(rs, location))
			{
				location.successfulUpdate();
				mgrCompVis.setLocationID(location.getObjectID());
				locationList = new Vector<Location>();
				locationList.addElement(location);
			}

			Company company = new Company();
			CompanyDB companyDB = new CompanyDB();
			if(companyDB.loadDataFromView(rs, company))
			{
				company.successfulUpdate();
				// When both parts load, the company carries a one-element location list holding
				// the same Location whose ID was set on the view object above.
				if(locationList != null)
					company.setLocationList(locationList);
				mgrCompVis.setCompany(company);
			}

		}
		catch(Exception ex)
		{
			logger.logp(Level.SEVERE, "MgrCompanyVisDB", "load", ex.getMessage()); //$NON-NLS-1$
			throw ex;
		}
		retval = true;
		return retval;
	}

	public boolean load(AppContext ctx, String Id, BoardLocationVisibility base) throws SQLException, Exception
	{
		// Loads a single record by ID from the view rather than the base table.
		return super.load(ctx, VIEWNAME, Id, base);
	}


	/**
	 * loads a list of locations and boards for a specfic company and location(by ID)
	 *
	 * @param ctx AppContext
	 * @param companyId String 
	 * @param locationId String
	 * @param filterList Vector
	 * @return Vector of the loaded board / location views
	 */
	public Vector<BoardLocationVisibilityView> loadByLocationID(AppContext ctx, String companyId, String locationId, Vector filterList)
	throws SQLException, Exception
	{
		Statement s = null;
		ResultSet rs = null;
		String statementString = ""; //$NON-NLS-1$
		Vector<BoardLocationVisibilityView> list = new Vector<BoardLocationVisibilityView>();
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);

			// A null or empty location or company ID adds no filter; with both absent every row in
			// the view is returned, and soft-deleted rows are not excluded here.
			if(locationId != null && locationId.length() > 0)
				formatter.addIdWhereField(locationId, "L_Id", (short) 1);
			if(companyId != null && companyId.length() > 0)
				formatter.addIdWhereField(companyId, "C_Id", (short) 1);

			// Results come sorted by board code, then board description.
			formatter.addOrderByField("B_Code", (short) 4);
			formatter.addOrderByField("B_Description", (short) 4);

			statementString = formatter.getStatement();
			// A plain Statement runs the SQL text as built by the formatter, so any ID values are
			// already part of that text.
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			BoardLocationVisibilityView element = null;
			while (rs.next())
			{
				element = new BoardLocationVisibilityView();
				if(true == loadViewData(rs, element))
				{
					element.successfulUpdate();
					list.addElement(element);
				}
			}

		}
		catch (SQLException ex)
		{
			logger.logp(Level.SEVERE, "BoardLocationVisibilityDB", "loadByLocationID", statementString, ex); //$NON-NLS-1$
			throw ex;
		}
		catch (Exception ex)
		{
			logger.logp(Level.SEVERE, "BoardLocationVisibilityDB", "loadByLocationID", statementString, ex); //$NON-NLS-1$
			throw ex;
		}

		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch (SQLException ignore) {/*ignore*/}
		}
		return list;
	}

	/**
	 * loads a list of boards for a specfic location(by ID)
	 *
	 * @param ctx AppContext
	 * @param locationId String
	 * @param boardId String
	 * @return Vector
	 * @throws SQLException
	 * @throws Exception
	 */
	public Vector<BoardLocationVisibility> loadBoardsByLocationID(AppContext ctx, String locationId,String boardId)
	throws SQLException, Exception
	{
		Statement s = null;
		ResultSet rs = null;
		String statementString = ""; //$NON-NLS-1$

		Vector<BoardLocationVisibility> locationList = new Vector<BoardLocationVisibility>();
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);

			if(locationId != null && locationId.length() > 0)
				formatter.addIdWhereField(locationId, "L_Id", (short) 1);

			if(boardId != null && boardId.length() > 0)
				formatter.addIdWhereField(boardId, "B_ID", (short) 1);

			// Excludes a row when the board, location, company or association itself is flagged
			// deleted.
			formatter.addBooleanWhereField(false, "B_DELETED");
			formatter.addBooleanWhereField(false, "L_Deleted");
			formatter.addBooleanWhereField(false, "C_Deleted");
			formatter.addBooleanWhereField(false, BoardLocationVisibilityDB.ViewColumns.DELETED);

			formatter.addOrderByField("B_Code", (short) 4);
			formatter.addOrderByField("B_Description", (short) 4);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next())
			{
				BoardLocationVisibility element = new BoardLocationVisibility();
				if(true == loadViewData(rs, element))
				{
					element.successfulUpdate();
					locationList.addElement(element);
				}


			}

		}
		catch (SQLException ex)
		{
			logger.logp(Level.SEVERE, "BoardLocationVisibilityDB", "loadBoardsByLocationID", statementString, ex); //$NON-NLS-1$
			throw ex;
		}
		catch (Exception ex)
		{
			logger.logp(Level.SEVERE, "BoardLocationVisibilityDB", "loadBoardsByLocationID", statementString, ex); //$NON-NLS-1$
			throw ex;
		}

		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch (SQLException ignore) {/*ignore*/}
		}
		return locationList;
	}

	/**
	 * loadBoardsByLocationIDListModifiedSince
	 *
	 * @param ctx AppContext
	 * @param modifiedSince long
	 * @param locationId String
	 * @return Vector
	 * @throws SQLException
	 * @throws Exception
	 */
	public Vector<BoardLocationVisibility> loadBoardsByLocationIDListModifiedSince(AppContext ctx, long modifiedSince, String locationId)
	throws SQLException, Exception
	{


		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		Vector<BoardLocationVisibility> fluteList = new Vector<BoardLocationVisibility>();
		formatter.setView(VIEWNAME);

		if(locationId != null && locationId.length() > 0)
			formatter.addIdWhereField(locationId, "L_Id", (short) 1);

		String statementString = ""; //$NON-NLS-1$
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			statementString = formatter.getStatement();
			// With a location filter the formatter output already has a WHERE clause, so the
			// cutoff is joined with AND. For example, locationId "L1" with a positive cutoff
			// yields the location condition AND BL_Last_Modified >= ?. Without one, WHERE is
			// written here.
			if(modifiedSince > 0L)
			{
				if(locationId != null && locationId.length() > 0)
					statementString = statementString + " AND ";
				else
					statementString = statementString + " WHERE ";
				statementString = statementString + ViewColumns.LAST_MODIFIED + " >= ? ";
			}
			// ORDER BY is appended by hand after the cutoff clause, which is why no order-by
			// fields are given to the formatter in this method.
			statementString = statementString + " ORDER BY " + "B_Code" + ", " + "B_Description";

			pstmt = ctx.getConnection().prepareStatement(statementString);
			setTimestampAsParameter(pstmt, modifiedSince, "BoardLocationVisibilityDB");
			rs = pstmt.executeQuery();
			// The list is still empty at this point, so clearing it has no effect on the result.
			fluteList.removeAllElements();
			while(rs.next())
			{
				BoardLocationVisibility element = new BoardLocationVisibility();
				if(true == loadViewData(rs, element))
				{
					element.successfulUpdate();
					fluteList.addElement(element);
				}
			}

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
			try
			{
				if (null != rs) rs.close();
				if (null != pstmt) pstmt.close();
			} catch (SQLException ignore) {/*ignore*/}
		}
		return fluteList;

	}

	/**
	 * loads the non-deleted locations visible for a specific board(by ID)
	 *
	 * @param ctx AppContext
	 * @param boardId String
	 * @param filterList Vector
	 * @return Vector of the loaded board / location views
	 * @throws SQLException
	 * @throws Exception
	 */
	public Vector<BoardLocationVisibilityView> loadByBoardID(AppContext ctx, String boardId, Vector filterList)
	throws SQLException, Exception
	{
		Statement s = null;
		ResultSet rs = null;
		String statementString = ""; //$NON-NLS-1$
		Vector<BoardLocationVisibilityView> list = new Vector<BoardLocationVisibilityView>();
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);

			// boardId is added without the null or empty check the other loaders use; only
			// non-deleted association rows are kept.
			formatter.addIdWhereField(boardId, "B_ID", (short) 1);
			formatter.addBooleanWhereField(false, BoardLocationVisibilityDB.ViewColumns.DELETED);

			formatter.addOrderByField("B_Code", (short) 4);
			formatter.addOrderByField("B_Description", (short) 4);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			BoardLocationVisibilityView element = null;
			while (rs.next())
			{
				element = new BoardLocationVisibilityView();
				if(true == loadViewData(rs, element))
				{
					element.successfulUpdate();
					list.addElement(element);
				}
			}

		}
		catch (SQLException ex)
		{
			logger.logp(Level.SEVERE, "BoardLocationVisibilityDB", "loadByBoardID", statementString, ex); //$NON-NLS-1$
			throw ex;
		}
		catch (Exception ex)
		{
			logger.logp(Level.SEVERE, "BoardLocationVisibilityDB", "loadByBoardID", statementString, ex); //$NON-NLS-1$
			throw ex;
		}

		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch (SQLException ignore) {/*ignore*/}
		}
		return list;
	}

	/**
	 * Finds a specific board / location association
	 *
	 * @param ctx AppContext
	 * @param boardId String
	 * @param locationId String
	 * @param applyDeletedFlag boolean true to apply delete flag, else false
	 * @return BoardLocationVisibilityView, or null if none was found
	 * @throws SQLException
	 * @throws Exception
	 */
	public BoardLocationVisibilityView findBoardLocation(AppContext ctx, String boardId, String locationId, boolean applyDeletedFlag)
	throws SQLException, Exception
	{
		BoardLocationVisibilityView mgrCompVis  = null;
		String statementString = ""; //$NON-NLS-1$
		ResultSet rs  = null;
		Statement s = null;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);

			// Both IDs always filter the query. With applyDeletedFlag false, soft-deleted
			// association rows can match, which is how insert finds a row it can revive.
			formatter.addIdWhereField(locationId, "L_Id", (short) 1);
			formatter.addIdWhereField(boardId, "B_ID", (short) 1);

			if(applyDeletedFlag)
				formatter.addBooleanWhereField(false, BoardLocationVisibilityDB.ViewColumns.DELETED);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			boolean isDeletedBoardLocation = false;
			boolean isDeletedBoard = false;
			boolean isDeletedLocation = false;
			// Only the first matching row is examined; if none matches, null is returned.
			if(rs.next())
			{
			    // With applyDeletedFlag set, the SQL already drops deleted association rows, and
			    // here the row is rejected when its board or location is flagged deleted, so null
			    // comes back. With the flag false, all three flags stay false and any found row is
			    // returned.
			    if(applyDeletedFlag){
			    	isDeletedBoardLocation = JdbcUtility.getBoolean(rs, BoardLocationVisibilityDB.ViewColumns.DELETED);
			    	isDeletedBoard = JdbcUtility.getBoolean(rs, "B_DELETED");
			    	isDeletedLocation = JdbcUtility.getBoolean(rs, "L_Deleted");
			    }

			    if (!isDeletedBoardLocation && !isDeletedBoard && !isDeletedLocation){

				    mgrCompVis = new BoardLocationVisibilityView();
					loadViewData(rs, mgrCompVis);
					mgrCompVis.successfulUpdate();
			    }
			 }
		}
		catch (SQLException ex)
		{
			logger.logp(Level.SEVERE, "BoardLocationVisibilityDB", "findBoardLocation", statementString, ex); //$NON-NLS-1$
			throw ex;
		}
		catch (Exception ex)
		{
			logger.logp(Level.SEVERE, "BoardLocationVisibilityDB", "findBoardLocation", statementString, ex); //$NON-NLS-1$
			throw ex;
		}

		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch (SQLException ignore) {/*ignore*/}
		}
		return mgrCompVis;

	}

	/*
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#insert(com.dorviza.webcenter.src.util.AppContext, java.lang.String, com.dorviza.webcenter.src.root.BaseObject)
	 */
	@Override
	public void insert(AppContext ctx, String Id, BoardLocationVisibility base) throws SQLException, Exception
	{
		// getLocationID turns an empty location into null, so such an object reaches the
		// four-argument insert with null and passes its empty-string check.
		String boardId = base.getBoardID();
		String locationId = base.getLocationID();
		insert(ctx, Id, boardId, locationId);

	}
	
	public void insert(AppContext ctx, String Id, String boardId, String locationId) throws SQLException, Exception
	{
		// An empty ID is rejected, while a null locationId passes this check and is stored as is.
		if(locationId != null && locationId.length() == 0)
			throw new Exception("Trying to save location with ID == \"\" into database!");
		// The EMPTY_LOCATION marker, in any letter case, means nothing is stored; a null
		// locationId does not match and continues.
		if(BoardLocationVisibility.EMPTY_LOCATION.equalsIgnoreCase(locationId))
			return;

		// The lookup ignores deleted flags. An existing live pair is left as is and Id goes
		// unused; a soft-deleted pair is un-marked; only a missing pair is inserted.
		BoardLocationVisibilityView existObject = findBoardLocation(ctx, boardId, locationId, false);

		if(existObject!= null){
			if(existObject.isDeleted()){
				this.unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);
			}
		}else{
			existObject = new BoardLocationVisibilityView();
			existObject.setBoardID(boardId);
			existObject.setLocationID(locationId);

			// Only the board and location IDs are copied into the new record; other fields of the
			// caller's object are not written by this path.
			super.insert(ctx, TABLENAME, Id, existObject);
		}
	}
	@Override
	public void update(AppContext ctx, BoardLocationVisibility base) throws SQLException, Exception
	{
		super.update(ctx, TABLENAME, base);
	}

	/*
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupResultFields(com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter)
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}


	/*
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupData(com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter, com.dorviza.webcenter.src.root.BaseObject)
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BoardLocationVisibility object)
	{
		// Columns written on insert and update: Location_ID receives null when the location is
		// empty, as getLocationID returns null then.
		formatter.addIdField(Columns.BOARD_ID, object.getBoardID());
		formatter.addIdField(Columns.LOCATION_ID, object.getLocationID());
		formatter.addBooleanField("Deleted", object.isDeleted());

	}

	@Override
	protected void saveSubitems(AppContext ctx, BoardLocationVisibility object)
	throws SQLException, Exception
	{
		//NYI
	}

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception
	{
		markAsDeleted(ctx, Id, TABLENAME, null,false);
	}

	/**
	 * Soft-deletes the rows whose Board_ID and Location_ID both match the given IDs.
	 */
	public void markAsDeletedByForeignKey(AppContext ctx, String boardId,String LocationId) throws SQLException, Exception
	{
		// Hashtable rejects null values, so a null boardId or LocationId throws
		// NullPointerException before any row is marked.
		Hashtable<String,String> foriegnKeyTable = new Hashtable<String,String>();
		foriegnKeyTable.put(Columns.BOARD_ID, boardId);
		foriegnKeyTable.put(Columns.LOCATION_ID, LocationId);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, TABLENAME, null,false);

	}



	/**
	 * Deletes the row from the base table by its ID, as opposed to markAsDeleted, which only flags
	 * it.
	 */
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception
	{
		destroy(ctx, Id, TABLENAME);
	}
}
