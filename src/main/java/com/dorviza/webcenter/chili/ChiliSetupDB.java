/*
 * Persists ChiliSetup objects in the Chili_Setup table, passing that table name to the
 * BaseObjectDB load, insert, update, soft-delete and destroy helpers. Reading goes through
 * loadData, which fills a setup from a result row and decrypts the stored password. Writing goes
 * through setupData, which adds each column to the update formatter and encrypts the password.
 * loadList reads every row not marked deleted, and getChiliId finds which setup a document version
 * uses through a view, falling back to ChiliSetup.DEFAULT_ID.
 */
package com.dorviza.webcenter.chili;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Encryption;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChiliSetupDB extends BaseObjectDB<ChiliSetup> implements IDestroy {

    public static final String TABLENAME = "Chili_Setup";
    /**
     * View that getChiliId filters on DOCVERSION_ID and reads SETUP_ID from.
     */
    public static final String SETUP_BY_DOCVERSION_VIEWNAME = "CHILI_SETUP_FOR_DOCVERSION";

    public static class ViewColumns {

        //Chili_Setup
        public static final String SETUP_ID = "SETUP_ID"; //Chili_Setup.ObjectID
        public static final String DOCVERSION_ID = "DOCVERSION_ID";
    }

    /**
     * Column names shared by loadData for reading and setupData for writing, so a renamed column
     * needs changing only here.
     */
    public static class Columns {

        //Chili_Setup
        public static final String ENVIRONMENT = "Environment";
        public static final String USER_LOGIN = "User_Login";
        public static final String USER_PASSWD = "User_Passwd";
        public static final String NAME = "Name";
        public static final String URL = "Url";
        public static final String SHARE = "ChiliShare";
        public static final String USESIDEBYSIDE = "UseSideBySide";
        public static final String SYNCTRIMTEXT = "SyncTrimText";
        public static final String LEGACYPREVIEW = "LegacyPreview";
        public static final String SAVELOADNEWVERSION = "SaveLoadNewVersion";
        public static final String USERESTAPI = "UseRestApi";
        public static final String CLOUDCHILISERVER = "CloudChiliServer";
    }
    //Key used to encrypt the stored password
    private static final byte[] hash = {0x52, 0x45, 0x50, 0x4c, 0x41, 0x43, 0x45, 0x5f, 0x4d, 0x45};
    private static final Logger _logger = LogMgr.getLogger(ChiliSetupDB.class);

    /**
     * Reads the setup columns only after the base loadData has accepted the row. If the base
     * returns false, the setup keeps whatever the base left in it and false is returned.
     */
    @Override
    protected boolean loadData(ResultSet rs, ChiliSetup setup) throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, setup);

        if (retval) {
            try {
                setup.setEnvironmentName(JdbcUtility.getString(rs, Columns.ENVIRONMENT));
                setup.setUserLogin(JdbcUtility.getString(rs, Columns.USER_LOGIN));
                // Any exception while reading, trimming or decrypting the password is logged and
                // loading continues with the password unchanged. A row whose password cannot be
                // decrypted therefore still loads.
                try {
                    String passwd = JdbcUtility.getString(rs, Columns.USER_PASSWD).trim();
                    setup.setUserPassword(Encryption.decrypt(passwd, hash));
                    retval = true;
                } catch (Exception e) {
                    _logger.log(Level.SEVERE, "Failed decrypting password", e);
                }
                // The REST flag is set before the URL so that setUrl normalizes the stored URL
                // against this row's REST setting, not the object's default of true.
                setup.setUseRestApi(JdbcUtility.getBoolean(rs, Columns.USERESTAPI));
                setup.setCloudChiliServer(JdbcUtility.getBoolean(rs, Columns.CLOUDCHILISERVER));
                setup.setName(JdbcUtility.getString(rs, Columns.NAME));
                setup.setUrl(JdbcUtility.getString(rs, Columns.URL));
                setup.setShare(JdbcUtility.getString(rs, Columns.SHARE));
                setup.setUseSideBySideView(JdbcUtility.getBoolean(rs, Columns.USESIDEBYSIDE));
                setup.setSyncTrimText(JdbcUtility.getBoolean(rs, Columns.SYNCTRIMTEXT));
                setup.setLegacyPreview(JdbcUtility.getBoolean(rs, Columns.LEGACYPREVIEW));
                setup.setSaveLoadNewVersion(JdbcUtility.getBoolean(rs, Columns.SAVELOADNEWVERSION));
                // The setup is marked loaded only after every column has been read without an
                // exception.
                setup.setLoaded(true);
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            } catch (RuntimeException ex) { 
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            } 
        }
        return retval;
    }

    public boolean load(AppContext ctx, String id, ChiliSetup setup) throws SQLException {
        return super.load(ctx, TABLENAME, id, setup);
    }

    @Override
    public void update(AppContext ctx, ChiliSetup setup) throws SQLException, Exception {
        super.update(ctx, TABLENAME, setup);
    }

    @Override
    public void insert(AppContext ctx, String id, ChiliSetup setup) throws SQLException, Exception, NameConflictException {
        super.insert(ctx, TABLENAME, id, setup);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Adds each persisted column to the update formatter, including the soft-delete flag. The
     * password is written encrypted, with the same key that loadData uses to decrypt it.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, ChiliSetup setup) {

        try {
            formatter.addBooleanField("Deleted", setup.isDeleted());
            formatter.addStringField(Columns.ENVIRONMENT, setup.getEnvironmentName(), false);
            formatter.addStringField(Columns.USER_LOGIN, setup.getUserLogin(), false);
            formatter.addStringField(Columns.NAME, setup.getName(), false);
            formatter.addStringField(Columns.URL, setup.getUrl(), false);
            formatter.addStringField(Columns.SHARE, setup.getShare(), false);
            formatter.addBooleanField(Columns.USESIDEBYSIDE, setup.getUseSideBySideView());
            formatter.addBooleanField(Columns.SYNCTRIMTEXT, setup.getSyncTrimText());
            formatter.addBooleanField(Columns.LEGACYPREVIEW, setup.getLegacyPreview());
            formatter.addBooleanField(Columns.SAVELOADNEWVERSION, setup.getSaveLoadNewVersion());
            formatter.addBooleanField(Columns.USERESTAPI, setup.getUseRestApi());
            formatter.addBooleanField(Columns.CLOUDCHILISERVER, setup.getCloudChiliServer());

            // If encryption throws, the failure is logged and no password column is added to this
            // statement.
            try {
                String passwd = setup.getUserPassword();
                formatter.addStringField(Columns.USER_PASSWD, Encryption.encrypt(passwd, hash), false);
            } catch (Exception e) {
                _logger.log(Level.SEVERE, "Failed encrypting password", e);
            }
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "setupData", ex);
        }

    }

    @Override
    protected void saveSubitems(AppContext ctx, ChiliSetup setup) throws SQLException, Exception {
        //Nothing to do here
    }

    public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception, SQLForeignKeyException {
        markAsDeleted(ctx, id, TABLENAME);

    }

    /**
     * Failures are logged but not propagated, so a caller cannot tell from this method whether the
     * row was removed.
     */
    @Override
    public void destroy(AppContext ctx, String id) throws SQLException {
        try {
            destroy(ctx, id, TABLENAME);
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "destroy", ex);
        }
    }

    /**
     * Replaces the list's contents with all non-deleted setups from the table. The list is cleared
     * only after the query has run, so a failing query leaves the previous contents in place. Rows
     * that loadData rejects are skipped. Returns true on success; any exception is logged with the
     * SQL text and rethrown.
     */
    public boolean loadList(AppContext ctx, List<ChiliSetup> chiliSetups) throws SQLException {
        boolean retval = false;
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        String statementString = null;
        // Clearing first keeps earlier settings on the context's formatter out of this query.
        formatter.clear();
        // use TABLENAME as view
        formatter.setView(TABLENAME);

        setupResultFields(formatter);

        formatter.addBooleanWhereField(false, "Deleted");
        statementString = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(statementString);){
            ChiliSetup setup = null;
            chiliSetups.clear();
            while (rs.next()) {
                setup = new ChiliSetup();
                if (true == loadData(rs, setup)) {
                    chiliSetups.add(setup);
                }
            }
            retval = true;
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "ChiliSetupDB", "loadList", statementString, ex);
            throw ex; 
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "ChiliSetupDB", "loadList", statementString, ex);
            throw ex; 
        }
        return retval;
    }

    /**
     * Returns the setup id from the first view row matching the document version. If there is no
     * row or its SETUP_ID is empty, it returns ChiliSetup.DEFAULT_ID. SQL errors are logged with
     * the statement and rethrown rather than falling back.
     */
    public String getChiliId(AppContext ctx, String docVersionId) throws SQLException {
        String statementString = "";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // use SETUP_BY_DOCVERSION_VIEWNAME as view
        formatter.setView(SETUP_BY_DOCVERSION_VIEWNAME);
        formatter.addIdWhereField(docVersionId, ChiliSetupDB.ViewColumns.DOCVERSION_ID, (short) 1);
        statementString = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(statementString);) {
            if (rs.next()) {
                String setupId = JdbcUtility.getString(rs, ChiliSetupDB.ViewColumns.SETUP_ID);
                if (StringUtils.checkForValue(setupId)) {
                    return setupId;
                }
            }
        } catch (SQLException e) {
            _logger.logp(Level.SEVERE, "ChiliSetupDB", "getChiliId", statementString, e);
            throw e;
        }

        return ChiliSetup.DEFAULT_ID;
    }
}
