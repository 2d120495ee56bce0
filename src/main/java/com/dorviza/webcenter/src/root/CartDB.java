package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CartDB extends BaseObjectDB<Cart> implements IDestroy {
	private static final Logger log = LogMgr.getLogger(CartDB.class);

	public static final String TABLENAME = "Cart";
	public static final String VIEWNAME = "cart_cartitems_viewQ";
	
	public class Columns {
		public static final String NAME = "Name";
		public static final String USER_ID = "User_Id";
		public static final String DELETED = "Deleted";
        public static final String LAST_MODIFIED = "Last_Modified";
	}
	
	public class ViewColumns {
		public static final String ID = "C_Id";
		public static final String Deleted = "C_Deleted";
		public static final String Last_Modified = "C_Last_Modified";
		
		public static final String Name = "C_" + Columns.NAME;
		public static final String User_ID = "C_" + Columns.USER_ID;
	}
	
	/**
	 * loadData - given a ResultSet containing columns of data,
	 * populate the corresponding fields in the output structure
	 * 
	 * @param rs  current ResultSet
	 * @param cart fields populated from ResultSet
	 * @exception SQLException
	 */
	@Override
	protected boolean loadData(ResultSet rs, Cart cart) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, cart);
		
		if (retval) {
			try {
				cart.setName(JdbcUtility.getString(rs, Columns.NAME));
				cart.setUserID(JdbcUtility.getString(rs, Columns.USER_ID));
				retval = true;
			} catch (SQLException ex) {
				log.logp(Level.SEVERE, "CartDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				log.logp(Level.SEVERE, "CartDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		
		return retval;
	}

	/**
	 * load an object from the database into the specified object
	 * 
	 * @param ctx - application context
	 * @param Id
	 *            the Id of the object
	 * @param base
	 *            the output object
	 * @throws Exception
	 * @throws SQLException
	 * @return boolean true=object exists false=object not found
	 */
	public boolean load(AppContext ctx, String Id, Cart base) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * update a database object with the input cart
	 * 
	 * @param appContext - application context
	 * @param cart
	 *            the cart containing the replacement values
	 * @throws SQLException
	 * @throws Exception
	 */
	@Override
	public void update(AppContext appContext, Cart cart) throws SQLException,
			Exception {
		// Names are unique per user among records that are not deleted. The current record is
		// excluded here so that saving a cart without renaming it does not conflict with itself.
		if (checkNameOnUpdate(appContext, CartDB.TABLENAME, CartDB.Columns.NAME,
		cart.getName(), cart.getObjectID(), cart.getUserID())) {
			throw new NameConflictException("Name is in use.");
		}
		
		PreparedStatement pstmt = null;
		// The modified time is written from the application clock, not the database clock.
		String statementString = "UPDATE " + TABLENAME + " SET "
				+ Columns.NAME + "= ?, "
				+ Columns.USER_ID + "= ?,"
				+ Columns.LAST_MODIFIED + "= ?" 
	            + " WHERE ID = ?";

		try {

			pstmt = appContext.getConnection().prepareStatement(
					statementString);
			pstmt.setString(1, cart.getName());
			pstmt.setString(2, cart.getUserID());
			// Parameter order must match the placeholders: name, user, timestamp, then ID.
			pstmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			pstmt.setString(4, cart.getObjectID());

			pstmt.executeUpdate();

		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "CartDB", "update", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "CartDB", "update", statementString, ex);
			throw ex;
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
	}

	/**
	 * insert a database object with the input cart
	 * 
	 * @param appContext - application context
	 * @param id
	 *            the id of the new record
	 * @param cart
	 *            the cart containing the values
	 * @throws SQLException
	 * @throws Exception
	 */
	@Override
	public void insert(AppContext appContext, String id, Cart cart) throws SQLException,
			Exception {

		// A name already used by another live cart of the same user is rejected before the insert.
		if (existByName(appContext, CartDB.TABLENAME, CartDB.Columns.NAME,
		cart.getName(), cart.getUserID())) {
			throw new NameConflictException("Name is in use.");
		}
		
		PreparedStatement pstmt = null;
		// Only id, name and user are written, so every other column takes its database default.
		String statementString = "INSERT INTO " + TABLENAME
		+ "(id, " + Columns.NAME + ", " + Columns.USER_ID 
		+ ") VALUES (?, ?, ?)";
		
		try {
			pstmt = appContext.getConnection().prepareStatement(statementString);
			pstmt.setString(1, id);
			pstmt.setString(2, cart.getName());
			pstmt.setString(3, cart.getUserID());
			
			pstmt.executeUpdate();
			
			// The ID is assigned only after the insert succeeds, so a failed insert leaves the
			// cart without one.
			cart.setObjectID(id);
			
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "CartDB", "insert", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "CartDB", "insert", statementString, ex);
			throw ex;
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
	}
	
	/**
	 * Handle Saving subitems
	 * 
	 * @param ctx - application context
	 * @param object
	 */
	@Override
	protected void saveSubitems(AppContext ctx, Cart object) throws SQLException, Exception {
		// currently there are no subitems handled by Cart.
	}

	/**
	 * Setup any result fields to be added to the query.
	 * 
	 * @param formatter
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		// No implementation.
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, Cart object) {
		// No implementation.
	}

	/**
	 * markAsDeleted
	 * 
	 * @param ctx - application context
	 * @param Id
	 * @throws SQLException
	 * @throws Exception
	 * @throws SQLForeignKeyException 
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {

		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
		
		// Cart items are soft-deleted through their Cart_Id foreign key before the cart itself, so
		// no live item is left pointing at a deleted cart.
		foriegnKeyTable.put("Cart_Id", Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable,
				"Cart_Item", null, false);
		
		super.markAsDeleted(ctx, Id, TABLENAME, CartDB.Columns.NAME , false);
	}

	/**
	 * destroy
	 * 
	 * @param ctx - application context
	 * @param Id
	 * @throws SQLException
	 * @throws Exception
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		// SQL errors are logged and rethrown, so callers can tell whether the row was
		// removed.
		try {
			super.destroy(ctx, Id, TABLENAME);
		} catch (SQLException x) {
			log.logp(Level.SEVERE, "CartDB", "destroy", x.getMessage());
			throw x;
		}
	}
	
	/**
	 * checkNameOnUpdate - check existence of a name value on tableName
	 * for columnName matching name but not for Id
	 * 
	 * @param ctx - application context
	 * @param tableName
	 * @param columnName
	 * @param name
	 * @param ID
	 * @param userID
	 * @return true if the name is already in use for another item
	 * @throws SQLException
	 * @throws Exception
	 */
	protected boolean checkNameOnUpdate(AppContext ctx, String tableName,
			String columnName, String name, String ID, String userID)
			throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName);
			formatter.addResultField("ID", (short) 9);
			formatter.addStringWhereField(name, columnName, (short) 1, (short) 4);
			// The ID filter with mode 11 leaves the record itself out of the check; mode 1 on the
			// user keeps the check within that user's carts.
			formatter.addIdWhereField(ID, "ID", (short) 11);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addIdWhereField(userID, Columns.USER_ID, (short) 1);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only the first column of the first row is read as the count of matches.
			if (rs.next()) {
				int count = JdbcUtility.getInt(rs, 1);
				retval = count > 0;
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "CartDB", "checkNameOnUpdate", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "CartDB", "checkNameOnUpdate", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
		return retval;
	}
	
	/**
	 * Check for existence of a name for a new DB record
	 * 
	 * @param ctx - application context
	 * @param tableName - table to check
	 * @param columnName - name of name column
	 * @param value - name to check
	 * @param userID - owner of the record
	 * @return boolean, true if name exists
	 * @throws SQLException
	 * @throws Exception
	 */
	protected boolean existByName(AppContext ctx, String tableName, String columnName, 
			String value, String userID) throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName);
			formatter.addResultField("ID", (short) 9);
			formatter.addStringWhereField(value, columnName, (short) 1, (short) 4);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addIdWhereField(userID, Columns.USER_ID, (short) 1);
			
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				int count = JdbcUtility.getInt(rs, 1);
				retval = count > 0;
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "CartDB", "existByName", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "CartDB", "existByName", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
		return retval;
	}
	
	/**
	 * finds a cart by name for a user. Return a boolean value. 
	 * If true, the cart object will be in the passed in base.
	 * @param ctx - application context
	 * @param cartName the Name of the cart
	 * @param userID the UserID
	 * @param base the Cart 
	 * @return boolean - true if the cart is found for the user, false otherwise
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean findCartByNameForUser(AppContext ctx, String cartName, String userID, Cart base) throws SQLException, Exception {
		// The target is cleared first, so on a false return it holds empty values and not stale
		// data.
		base.clear();
		boolean retval = false;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(CartDB.TABLENAME);
			formatter.addStringWhereField(cartName, Columns.NAME, (short) 1, (short) 4);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addIdWhereField(userID, Columns.USER_ID, (short) 1);
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			CartDB cartDB = new CartDB();
			// If several live carts match, only the first row is loaded.
			if (rs.next()) {
				cartDB.loadData(rs, base);
				base.successfulUpdate(); // since we're coming from a db...
				retval = true;
			}
			
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "CartDB", "findCartByName", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "CartDB", "findCartByName", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
		return retval;
	}

	/**
	 * update the last modified timestamp for a Cart record
	 * 
	 * @param ctx - application context 
	 * @param Id
	 * @param ts
	 * @throws SQLException
	 * @throws Exception
	 */
	protected void updateRecordTimestamp(AppContext ctx, String Id,
			Timestamp ts) throws SQLException, Exception {

		updateRecordTimestamp(ctx, CartDB.TABLENAME, Id, ts);
	}

	/**
	 * populate an instance of a cart with columns from the
	 * CartCartItemsView View
	 * 
	 * @param rs  current ResultSet
	 * @param cart fields populated from ResultSet
	 * @return boolean 
	 * @exception SQLException
	 */
	public boolean loadDataFromView(ResultSet rs, Cart cart) throws SQLException {

		return loadDataFromView(rs, cart, "");
	}

	/**
	 * populate an instance of a cart with columns from the
	 * CartCartItemsView View
	 * 
	 * @param rs  current ResultSet
	 * @param cart fields populated from ResultSet
	 * @param prefix prefix of the view column names
	 * @return boolean 
	 * @exception SQLException
	 */
	public boolean loadDataFromView(ResultSet rs, Cart cart, String prefix)
			throws SQLException {
		boolean retval = false;
		try {
			// Columns are looked up by prefix plus the view column name. For example, the prefix
			// "X_" reads "X_C_Name".
			cart.setObjectID(JdbcUtility.getID(rs, prefix + ViewColumns.ID));
			cart.setDeleted(JdbcUtility.getBoolean(rs, prefix + ViewColumns.Deleted));
			cart.setModTimeStamp(rs.getTimestamp(prefix + ViewColumns.Last_Modified));
			cart.setName(JdbcUtility.getString(rs, prefix + ViewColumns.Name));
			cart.setUserID(JdbcUtility.getString(rs, prefix + ViewColumns.User_ID));
			// The cart is marked clean after loading, so setter calls made during the load do not
			// count as pending changes.
			cart.successfulUpdate(); // since we're coming from a db...
			retval = true;
		} catch (RuntimeException ex) {
			log.logp(Level.SEVERE, "CartDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}

		return retval;
	}
	
	
}
