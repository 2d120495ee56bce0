/*
 * Maps cart item rows between the Cart_Item table and CartItem objects, using JDBC through the
 * AppContext connection and its shared SQL formatter. Reads come in two forms: loadData fills an
 * item from a plain table row once the base class has read the common fields, and loadDataFromView
 * fills it from the CI_ prefixed columns of a joined view, which CartMgrDB uses when it reads
 * carts together with their items. insert and update write the three reference columns with
 * prepared statements. The finder methods return only the first non-deleted row matching a cart
 * and a project or a document version. checkIfDocVersionUsed filters a list of document versions
 * down to those still held in a cart.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CartItemDB extends BaseObjectDB<CartItem> implements IDestroy {
    private static final Logger log = LogMgr.getLogger(CartItemDB.class);

    protected	@Override void setupResultFields(SqlSelectFormatter formatter) {
        // Does nothing.  The actual result fields are defined in loadData
    }

    protected	@Override void setupData(SqlUpdateFormatter formatter, CartItem object) {
        // Does nothing.
    }

    /**
     * Insert any records that the given object references.
     *
     * @param ctx The <code>Context</code> containing the connection to be used.
     * @param object The object whose subitems are is to be saved.
     * @throws SQLException
     * @throws Exception
     */
    protected	@Override void saveSubitems(AppContext ctx, CartItem object) throws SQLException, Exception {
        // Does Nothing
    }

    /**
     * Reads the common fields through the base class first and reads the cart, project and
     * document version columns only if that step succeeded, so a row the base rejects leaves those
     * fields untouched and returns false. Both exception types are logged here and then rethrown
     * unchanged to the caller.
     */
    protected @Override boolean loadData(ResultSet rs, CartItem cartItem) throws SQLException {
        boolean retval = false;

        retval = super.loadData(rs, cartItem) ;
        if(retval) {
            try {
                cartItem.setCartID(JdbcUtility.getString(rs, Columns.CART_ID));
                cartItem.setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));
                cartItem.setDocVersionID(JdbcUtility.getString(rs, Columns.DOC_VERSION_ID));
                retval = true ;
            } catch (SQLException ex) {
                log.logp(Level.SEVERE,"CartItemDB", "loadData", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
                log.logp(Level.SEVERE, "CartItemDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Binds the base class lookup to this table, so callers pass only the row ID.
     */
    public boolean load(AppContext ctx, String Id, CartItem base) throws SQLException, Exception {
        return super.load(ctx,TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, CartItem cartItem) throws SQLException, Exception {
        PreparedStatement pstmt = null;
        // Writes every reference column in one statement and stamps Last_Modified with the current
        // JVM time, not the database time; the row is chosen by the object's existing ID.
        String statementString = "UPDATE "+TABLENAME
                                 +" SET "+ Columns.CART_ID +"= ?"
                                 +", "+ Columns.PROJECT_ID +"= ?"
                                 +","+ Columns.DOC_VERSION_ID +"= ?"
                                 +","+ Columns.LAST_MODIFIED +"= ?"
                                 +" WHERE ID = ?";

        try {
            pstmt = ctx.getConnection().prepareStatement(statementString);
            pstmt.setString(1, cartItem.getCartID());
            pstmt.setString(2, cartItem.getProjectID());
            pstmt.setString(3, cartItem.getDocVersionID());
            pstmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            pstmt.setString(5, cartItem.getObjectID());

            pstmt.executeUpdate();
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "CartItemDB", "update", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, "CartItemDB", "update", statementString, ex);
            throw ex;
        } finally {
            // A failure while closing is ignored, so it cannot replace an exception already thrown
            // from the try block.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    @Override
    public void insert(AppContext ctx, String id, CartItem cartItem) throws SQLException, Exception {
        PreparedStatement pstmt = null;
        // Lists only the ID and the three reference columns; project and document version are
        // bound through the ForDB accessors, while the cart ID is bound directly.
        String statementString = "INSERT INTO "+ TABLENAME +"(id, "
                                 + Columns.CART_ID +", "+ Columns.PROJECT_ID +", "+ Columns.DOC_VERSION_ID +")"
                                 +" VALUES (?, ?, ?, ?)";

        try {
            pstmt = ctx.getConnection().prepareStatement(statementString);
            pstmt.setString(1, id);
            pstmt.setString(2, cartItem.getCartID());
            pstmt.setString(3, cartItem.getProjectIDForDB());
            pstmt.setString(4, cartItem.getDocVersionIDForDB());
            pstmt.executeUpdate();
            // The ID is set on the object only after the insert ran without an exception, so a
            // failed insert leaves the object's earlier ID in place.
            cartItem.setObjectID(id);
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "CartItemDB", "insert", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, "CartItemDB", "insert", statementString, ex);
            throw ex;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException ex) { }
        }
    }

    /**
     * Reads the view columns without a prefix, so the names are exactly those in ViewColumns.
     */
    public boolean loadDataFromView(ResultSet rs, CartItem cartItem) throws SQLException {
        return loadDataFromView(rs, cartItem, "");
    }

    /**
     * The prefix is prepended to each view column name, so prefix "X_" reads "X_CI_Id" for the ID.
     * Returns true whenever no exception is thrown; only runtime exceptions are logged here, and
     * SQL exceptions pass up unlogged.
     */
    public boolean loadDataFromView(ResultSet rs, CartItem cartItem, final String prefix) throws SQLException {
        boolean retval = false;
        try {
            cartItem.setObjectID(JdbcUtility.getID(rs, prefix + ViewColumns.ID));
            cartItem.setDeleted(JdbcUtility.getBoolean(rs, prefix + ViewColumns.Deleted));
            cartItem.setModTimeStamp(rs.getTimestamp(prefix + ViewColumns.Last_Modified));
            cartItem.setCartID(JdbcUtility.getString(rs, prefix + ViewColumns.Cart_ID));
            cartItem.setProjectID(JdbcUtility.getString(rs, prefix + ViewColumns.Project_ID));
            cartItem.setDocVersionID(JdbcUtility.getString(rs, prefix + ViewColumns.Doc_Version_ID));
            retval = true;
            return (retval );
        }
        catch (RuntimeException ex) {
            log.logp(Level.SEVERE,"CartItemDB","loadDataFromView",ex.getMessage());
            throw(ex);
        }
    }

    /**
     * Clears the target first, so when no row matches the object is left cleared and the method
     * returns false. The shared formatter is cleared before use because it may still hold
     * conditions from an earlier query. Only the first matching non-deleted row is read; after a
     * successful load the object is flagged as loaded and unmodified, matching the stored row.
     */
    public boolean findByCartIdAndProjectId(AppContext ctx, String cartId, String projectId,
                                            CartItem base) throws SQLException {
        base.clear();
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdWhereField(cartId, Columns.CART_ID, (short) 1);
            formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
            formatter.addBooleanWhereField(false, Columns.DELETED);
            statementString = formatter.getStatement( );
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                retval = loadData(rs, base);
                if (retval) {
                    base.setLoaded(true);
                    base.setModified(false);
                }
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "CartItemDB", "findByCartIdAndProjectId", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            log.logp(Level.SEVERE, "CartItemDB", "findByCartIdAndProjectId", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) { }
        }

        return retval;
    }

    /**
     * Same flow as findByCartIdAndProjectId, with the second filter on the document version column
     * instead of the project column.
     */
    public boolean findByCartIdAndDocVersionId(AppContext ctx, String cartId, String docVersionId,
                                               CartItem base) throws SQLException {
        base.clear();
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdWhereField(cartId, Columns.CART_ID, (short) 1);
            formatter.addIdWhereField(docVersionId, Columns.DOC_VERSION_ID, (short) 1);
            formatter.addBooleanWhereField(false, Columns.DELETED);
            statementString = formatter.getStatement( );
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                retval = loadData(rs, base);
                if (retval) {
                    base.setLoaded(true);
                    base.setModified(false);
                }
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "CartItemDB", "findByCartIdAndDocVersionId", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            log.logp(Level.SEVERE, "CartItemDB", "findByCartIdAndDocVersionId", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) { }
        }

        return retval;
    }

    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {
        // Soft delete through the base class on this table; the row stays in place, and the
        // finders and checkIfDocVersionUsed skip it because they filter on Deleted.
        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }

    /**
     * Physically removes the row. An SQLException is logged and rethrown, so callers can tell
     * that the delete failed; other exceptions still propagate.
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        try {
            super.destroy(ctx, Id, TABLENAME);
        } catch (SQLException x) {
            log.logp(Level.SEVERE, "CartItemDB", "destroy", x.getMessage());
            throw x;
        }
    }

    /**
     * Binds the base timestamp update to this table.
     */
    protected void updateRecordTimestamp(AppContext ctx, String Id, Timestamp ts) throws SQLException, Exception {
        updateRecordTimestamp(ctx, TABLENAME, Id, ts);
    }
	
	/**
	 * Returns each ID from the given list that is referenced by at least one non-deleted cart
	 * item, with duplicates removed by DISTINCT. For example, given A, B and C, where only B has a
	 * live cart item, the result is just B. Try-with-resources closes both the statement and the
	 * result set. An SQL failure is logged and wrapped in a WebCenterRemoteException carrying the
	 * unknown SQL tag, so callers see no checked exception.
	 */
	public List<String> checkIfDocVersionUsed(AppContext ctx, List<String> docVersions) {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setDistinct(true);
		formatter.setView(TABLENAME);
		formatter.addResultField(Columns.DOC_VERSION_ID);
		formatter.addBooleanWhereField(false, Columns.DELETED);
		formatter.addIdSetWhereField(docVersions, Columns.DOC_VERSION_ID);
		
		try( Statement s = ctx.getConnection().createStatement(); 
			 ResultSet rs  = s.executeQuery(formatter.getStatement()) ) {
			List<String> result = new ArrayList<>();
			
			while(rs.next()) {
				result.add(JdbcUtility.getID(rs, Columns.DOC_VERSION_ID));
			}
			
			return result;
		} catch(SQLException e) 
		{
			log.log(Level.SEVERE, "CartItemDB::checkIfDocVersionUsed", e);
			
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
	}

    /**
     * Table name shared by every query here and by the cleanup pass in CartMgrDB.
     */
    public static final String TABLENAME = "Cart_Item";

    /**
     * Column names of the plain table, used by loadData, the prepared statements and the formatter
     * filters.
     */
    public class Columns {
        public static final String CART_ID = "Cart_Id";
        public static final String PROJECT_ID = "Project_Id";
        public static final String DOC_VERSION_ID = "Doc_Version_Id";
        public static final String DELETED = "Deleted";
        public static final String LAST_MODIFIED = "Last_Modified";
    }

    /**
     * Column names as the joined cart view exposes them. Each name gets a CI_ prefix, for example
     * Cart_ID becomes "CI_Cart_Id", which matches the item fields that CartMgrDB selects.
     */
    public class ViewColumns {
        public static final String ID = "CI_Id";
        public static final String Deleted = "CI_Deleted";
        public static final String Last_Modified = "CI_Last_Modified";
        public static final String Cart_ID = "CI_" + Columns.CART_ID;
        public static final String Project_ID = "CI_" + Columns.PROJECT_ID;
        public static final String Doc_Version_ID = "CI_" + Columns.DOC_VERSION_ID;
    }
}
