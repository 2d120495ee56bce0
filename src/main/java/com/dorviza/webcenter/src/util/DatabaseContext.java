/*
 * Holds the state of one database session: the DBType, the raw JDBC connection, a wrapping
 * connection built from it, and the select and update formatters that wrapper uses. setConnection
 * builds the wrapper with clones of the formatters held at that moment. Later formatter setters
 * push the given formatter into the existing wrapper, and the getters hand out clones. The DBType
 * also decides which DDL formatter is created and how a stored procedure is written in a FROM
 * clause. releaseConnections closes the wrapper and clears both connections.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.sqlformatter.OracleDDLFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.PostgreSQLDDLFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlDDLFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlServerDDLFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.annotation.Nullable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseContext {

    private static final Logger log = LogMgr.getLogger(DatabaseContext.class);

    private DBType dbtype;
    private Connection _con;

    /**
     * Null until setConnection gets a non-null connection, and null again after clearConnection,
     * releaseConnections or setConnection(null).
     */
    @Nullable
    private com.dorviza.webcenter.src.util.sql.Connection _wrapCon;

    private SqlSelectFormatter sqlSelectFormatter = null;
    private SqlUpdateFormatter sqlUpdateFormatter = null;

    public void setDbtype(DBType dbtype) {
        this.dbtype = dbtype;
    }

    public DBType getDbtype() {
        return this.dbtype;
    }

    /**
     * Oracle needs the procedure wrapped in table(...) to appear in a FROM clause; SQL Server
     * and PostgreSQL (a set-returning function) take it as is. A null type throws.
     */
    public String prepareStoredProcedureForFromClause(String storedProcedure) {
        String result;
        // The case null branch below is what lets a null dbtype reach the
        // WebCenterRemoteException; without it the switch itself would throw NullPointerException.
        // Example: ORACLE turns 'pkg.fn(1)' into 'table(pkg.fn(1))'.
        switch (dbtype) {
            case ORACLE ->
                result = String.format("table(%s)", storedProcedure);
            case SQLSERVER, POSTGRESQL ->
                result = storedProcedure;
            case null, default ->
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Unknown DB Type: " + dbtype);
        }
        return result;
    }

    /**
     * A null formatter is passed to the wrapper as null rather than cloned. Formatters set before
     * this call reach the wrapper as copies.
     */
    public void setConnection(Connection newCon) throws SQLException {
        _con = newCon;
        if (null != newCon) {
            SqlSelectFormatter selFormatter = null != sqlSelectFormatter ? sqlSelectFormatter.clone() : null;
            SqlUpdateFormatter updFormatter = null != sqlUpdateFormatter ? sqlUpdateFormatter.clone() : null;
            _wrapCon = new com.dorviza.webcenter.src.util.sql.Connection(newCon, selFormatter, updFormatter);
        } else {
            _wrapCon = null;
        }
    }

    /**
     * Drops both references without closing anything; use releaseConnections when the connection
     * should be closed.
     */
    public void clearConnection() {
        _con = null;
        _wrapCon = null;
    }

    public com.dorviza.webcenter.src.util.sql.Connection getConnection() {
        return _wrapCon;
    }

    /**
     * Throws NullPointerException when no select formatter has been set.
     */
    public SqlSelectFormatter getSqlSelectFormatter() {
        return sqlSelectFormatter.clone();
    }

    public SqlUpdateFormatter getSqlUpdateFormatter() {
        return sqlUpdateFormatter.clone();
    }

    public Connection getJDBCConnection() {
        return _con;
    }

    /**
     * A new formatter is created on each call; a null type throws IllegalArgumentException.
     */
    public SqlDDLFormatter getSqlDDLFormatter() {
        return switch (dbtype) {
            case SQLSERVER ->
                new SqlServerDDLFormatter();
            case ORACLE ->
                new OracleDDLFormatter();
            case POSTGRESQL ->
                new PostgreSQLDDLFormatter();
            case null, default ->
                throw new IllegalArgumentException("Not supported database type: " + dbtype);
        };
    }

    public void setSqlSelectFormatter(SqlSelectFormatter sqlSelectFormatter) {
        this.sqlSelectFormatter = sqlSelectFormatter;
        if (null != _wrapCon) {
            _wrapCon.setSqlSelectFormatter(sqlSelectFormatter);
        }
    }

    public void setSqlUpdateFormatter(SqlUpdateFormatter sqlUpdateFormatter) {
        this.sqlUpdateFormatter = sqlUpdateFormatter;
        if (null != _wrapCon) {
            _wrapCon.setSqlUpdateFormatter(sqlUpdateFormatter);
        }
    }

    // Util methods
    public boolean isDatabaseConnected() throws SQLException {
        return _wrapCon != null && !_wrapCon.isClosed();
    }

    /**
     * Closes the wrapper only if it is open, then clears both connections through
     * setConnection(null). Any Throwable, including SQLException from isClosed or close, is logged
     * at SEVERE and swallowed, and in that case the references stay set.
     */
    public void releaseConnections() {
        try {
            com.dorviza.webcenter.src.util.sql.Connection c = getConnection();
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
                setConnection(null);
            }
        } catch (Throwable t) {
            log.log(Level.SEVERE, "Error while releasing connection", t);
        }
    }
}
