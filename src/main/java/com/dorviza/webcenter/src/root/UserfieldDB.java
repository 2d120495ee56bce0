/*
 * Loads and inserts rows of the Userfields table, mapping each column to a Userfield property.
 * Statements are built with the context's shared SQL formatters, which are cleared before use,
 * then run on the context's connection and closed in finally. loadData is the shared step that
 * turns a row into an object, and the list loader subclass uses it too. Because it goes through
 * the Userfield setters, which raise the modified flag, both load and the subclass reset that flag
 * after a successful read.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Userfield DB access methods.
 */
public class UserfieldDB {
    protected JdbcUtility jdbcUtil = new JdbcUtility();
    public static final String TABLENAME = "Userfields";

    /**
     * Maps Userfield properties to column names; the expression is stored in the FieldDefExp
     * column.
     */
    public class Columns {
        public static final String ID             = "ID";
        public static final String NAME           = "UserfieldName";
        public static final String DESCRIPTION    = "Description";
        public static final String UNITID         = "Unit_Id";
        public static final String PREDEFINEDID   = "Predefined_id";
        public static final String DEFAULT_EXP    = "FieldDefExp";
        public static final String STANDARD       = "Standard";
        public static final String DOCTYPEID      = "Doc_Type_Id";
    }

    /**
     * Reads the current row into userfield through its setters, so the modified flag ends up true.
     * Any failure is logged and rethrown, so this either returns true or throws.
     */
    protected boolean loadData(ResultSet rs, JdbcUtility jdbcUtil, Userfield userfield) throws Exception {
        boolean retval = false;
        try {
            userfield.setId(JdbcUtility.getInt(rs, Columns.ID));
            userfield.setName(JdbcUtility.getString(rs, Columns.NAME));
            userfield.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
            userfield.setUnitID(JdbcUtility.getString(rs, Columns.UNITID));
            userfield.setPredefinedID(JdbcUtility.getString(rs, Columns.PREDEFINEDID));
            userfield.setExpression(JdbcUtility.getString(rs, Columns.DEFAULT_EXP));
            userfield.setStandard(JdbcUtility.getBoolean(rs, Columns.STANDARD));
            userfield.setDocTypeID(JdbcUtility.getString(rs, Columns.DOCTYPEID));
            retval = true;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "UserfieldDB", "load", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    public boolean load(AppContext ctx, int Id, String docTypeID, Userfield base) throws SQLException, Exception {
        // Clearing first means that when no row matches, base stays at its defaults and the method
        // returns false.
        base.clear();
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            // The row must match both the numeric ID and the document type ID.
            formatter.addIntWhereField(Id, Columns.ID, (short) 1, (short) -1);
            formatter.addIdWhereField(docTypeID, Columns.DOCTYPEID, (short) 1);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                retval = loadData(rs, jdbcUtil, base);
                // Resets the flag the setters raised during loadData, so a freshly loaded field
                // does not look changed.
                if (retval)
                    base.setModified(false);
            }
        } catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "UserfieldDB", "load", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "UserfieldDB", "load", statementString, ex);
            throw ex;
        } finally {
            // Close errors are ignored so they cannot replace the result or an exception already
            // in flight.
            try { if (rs != null) rs.close(); if (s != null) s.close(); } catch (SQLException ignore) { }
        }
        return retval;
    }

    /**
     * Writes every column except ID, which insert adds itself before calling this. Exceptions are
     * logged but not passed on, so the caller still builds its statement from whatever fields were
     * added.
     */
    protected void setupData(SqlUpdateFormatter formatter, Userfield userfield) {
        try {
            formatter.addStringField(Columns.NAME, userfield.getName(), true);
            formatter.addStringField(Columns.DESCRIPTION, userfield.getDescription(), true);
            formatter.addIdField(Columns.UNITID, userfield.getUnitID());
            formatter.addIdField(Columns.PREDEFINEDID, userfield.getPredefinedID());
            formatter.addStringField(Columns.DEFAULT_EXP, userfield.getExpression(), true);
            formatter.addBooleanField(Columns.STANDARD, userfield.isStandard());
            formatter.addIdField(Columns.DOCTYPEID, userfield.getDocTypeID());
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "UserfieldDB", "setupData", ex.getMessage());
        }
    }

    /**
     * The ID comes from the caller, not the database. It is stored on userfield only after
     * executeUpdate succeeds, and setId also raises the modified flag.
     */
    public void insert(AppContext ctx, int Id, Userfield userfield) throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIntField(Columns.ID, Id);
            setupData(formatter, userfield);
            statementString = formatter.getInsertStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
            userfield.setId(Id);
        } catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "UserfieldDB", "insert", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "UserfieldDB", "insert", statementString, ex);
            throw ex;
        } finally {
            try { if (s != null) s.close(); } catch (SQLException ignore) { }
        }
    }
    
}
