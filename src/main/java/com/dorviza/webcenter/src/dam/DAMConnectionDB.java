package com.dorviza.webcenter.src.dam;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Stores DAMConnection objects in the DAMConnections table. It relies on BaseObjectDB for the
 * generic load, insert, update, soft delete and destroy paths, and supplies the table name and
 * column mapping. Reads build a select with the context's SqlSelectFormatter, which is cleared
 * first because it may still hold an earlier query. The query runs on the context's connection,
 * and each row becomes a DAMConnection through loadData. Writes map the object back to columns in
 * setupData. Deletion is a Deleted flag, which loadList filters on.
 */
public class DAMConnectionDB extends BaseObjectDB<BaseObject> implements IDestroy {
	private static final Logger log = LogMgr.getLogger(DAMConnectionDB.class);
    public static final String TABLENAME = "DAMConnections";

    /**
     * Column names shared by the read mapping in loadData and the write mapping in setupData.
     */
    public class Columns {
        public static final String NAME = "Name";
        public static final String URL = "Url";
        public static final String PROVIDER = "Provider";
        public static final String DATA = "Data";
    }

    @Override
    protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException {
        boolean retval = false;

        // DAM columns are read only after the base columns load. Because the string setters ignore
        // null, a null string column leaves that field at its current value.
        retval = super.loadData(rs, object);
        if (retval == true) {
            try {
                ((DAMConnection) object).setName(JdbcUtility.getString(rs, Columns.NAME));
                ((DAMConnection) object).setUrl(JdbcUtility.getString(rs, Columns.URL));
                ((DAMConnection) object).setProvider(JdbcUtility.getString(rs, Columns.PROVIDER));
                ((DAMConnection) object).setData(JdbcUtility.getBytes(rs, Columns.DATA));
                ((DAMConnection) object).setLoaded(true);
                retval = true;
            } catch (SQLException ex) {
                // Failures are logged with the method name and rethrown unchanged.
                log.logp(Level.SEVERE, "DAMConnectionDB", "loadData", ex.getMessage());
                throw ex;
            } catch (Exception ex) {
                log.logp(Level.SEVERE, "DAMConnectionDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }
    
    public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception {
        // Delegates to the base soft-delete helper for this table, passing the Name column along
        // with the id.
        markAsDeleted(ctx, id, TABLENAME, Columns.NAME, false);
    }

    public boolean load(AppContext ctx, String id, BaseObject object) throws SQLException {
        return super.load(ctx, TABLENAME, id, object);
    }

    /**
     * Fills damList with connections not flagged as deleted, ordered by name and optionally
     * limited to the given providers. Returns true on every normal return, since failures are
     * thrown instead.
     */
    public boolean loadList(AppContext ctx, List<DAMConnection> damList,
    	@Nullable List<String> damProviders) throws SQLException {
        boolean retval = false;
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        setupResultFields(formatter);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addOrderByField(Columns.NAME, (short) 4);
        // When checkForValue rejects damProviders, which may be null, no provider filter is added
        // and all providers are listed.
        if (CollectionUtils.checkForValue(damProviders)) {
        	formatter.addStringSetWhereField(damProviders, Columns.PROVIDER);
        }
        String statementString = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statementString);) {

            DAMConnection folder = null;
            // The list is cleared only after the query has run, so a failing query leaves the
            // caller's list as it was.
            damList.clear();
            while (rs.next()) {
                folder = new DAMConnection();
                // Rows that loadData rejects are skipped.
                if (true == this.loadData(rs, folder)) {
                    damList.add(folder);
                }
            }
            retval = true;

        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "DAMConnectionDB", "load", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, "DAMWebConnectionDB", "load", statementString, ex);
            throw ex;
        }
        return retval;
    }

    /**
     * Returns the first row matching the name, or null when no row matches or that row fails to
     * load. Null arguments are rejected with IllegalArgumentException before any query runs.
     */
    public DAMConnection findByName(AppContext ctx, String Name) throws SQLException, IllegalArgumentException {
        DAMConnection damConn = new DAMConnection();

        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null");
        }

        if (null == Name) {
            throw new IllegalArgumentException("name parameter cannot be null");
        }

        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            setupResultFields(formatter);
            formatter.addStringWhereField(Name, Columns.NAME, (short) 1, (short) 4);
            statementString = formatter.getStatement();
            // The full statement is logged at INFO on every call.
            log.logp(Level.INFO, "DAMConnectionDB", "findByName", statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next()) {
                retval = loadData(rs, damConn);
                if (retval) {
                    damConn.successfulUpdate();
                }
            }

        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "DAMConnectionDB", "findByName", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, "DAMConnectionDB", "findByName", statementString, ex);
            throw ex;
        } finally {
            // Statement and result set are closed by hand here. Close failures are ignored so they
            // cannot replace the outcome of the query.
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException e) {
                // do nothing
            }
        }
        return (retval == true ? damConn : null);
    }

    @Override
    public void update(AppContext ctx, BaseObject object) throws SQLException, Exception {
        super.update(ctx, TABLENAME, object);
    }

    @Override
    public void insert(AppContext ctx, String id, BaseObject object) throws SQLException, Exception, NameConflictException {
        super.insert(ctx, TABLENAME, id, object);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
        // Writes the Deleted flag together with the name, URL, provider and data bytes, the same
        // columns loadData reads back.
        formatter.addBooleanField("Deleted", object.isDeleted());
        formatter.addStringField(DAMConnectionDB.Columns.NAME, ((DAMConnection) object).getName(), false);
        formatter.addStringField(DAMConnectionDB.Columns.URL, ((DAMConnection) object).getUrl(), false);
        formatter.addStringField(DAMConnectionDB.Columns.PROVIDER, ((DAMConnection) object).getProvider(), false);
        formatter.addBytesField(DAMConnectionDB.Columns.DATA, ((DAMConnection)object).getData());
    }

    @Override
    protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
    }
    
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
        // Passes age and the running flag to BaseMgr.cleanup along with this table and a fresh
        // DAMConnectionDB.
        BaseMgr.cleanup(ctx, age, running, TABLENAME, new DAMConnectionDB());
    }

    @Override
    public void destroy(AppContext ctx, String id) throws SQLException {
        destroy(ctx, id, TABLENAME);
    }

	/**
	 * Loads the connections whose ID is in ids. There is no Deleted filter or ordering, so rows
	 * come back in whatever order the database returns.
	 */
	public List<DAMConnection> loadByIDs(AppContext ctx, Collection<String> ids) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addIdSetWhereField(ids, "ID");
        // Try-with-resources closes the statement and result set; a SQLException here propagates
        // without being logged.
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement());) {
        	List<DAMConnection> result = new ArrayList<DAMConnection>();
        	while (rs.next()) {
        		DAMConnection connection = new DAMConnection();
        		this.loadData(rs, connection);
        		result.add(connection);
        	}
        	
        	return result;
        }
	}
}
