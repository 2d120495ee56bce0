/*
 * Maps Theme to the "Themes" table. Insert, update and load pass the table name to BaseObjectDB,
 * and only the Configuration column is handled here. On load, BaseObjectDB fills the inherited
 * fields through loadData, which then reads the configuration. On save, setupData adds the
 * configuration bytes to the update statement.
 */
package com.dorviza.webcenter.theme;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThemeDB extends BaseObjectDB<Theme> {
    private static final Logger _logger = LogMgr.getLogger(ThemeDB.class);
    public static final String TABLENAME = "Themes";
    /**
     * Fixed id of the single default theme row, which ThemeMgrDB uses for both loading and
     * inserting.
     */
    public static final String DEFAULT_THEME_ID = "00001_0000000001";

    public class Columns {
        public static final String CONFIGURATION = "Configuration";

    }

    public ThemeDB() {
    }


    @Override
    public void insert(AppContext ctx, String Id, Theme base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }


    @Override
    public void update(AppContext ctx, Theme base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }


    public boolean load(AppContext ctx, String Id, Theme base) throws SQLException {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Reads the configuration only when the inherited fields loaded. successfulUpdate comes after
     * setConfiguration because that setter raises _Modified whenever the stored text differs from
     * the new object's null.
     */
    @Override
    public boolean loadData(ResultSet rs, Theme theme) throws SQLException {
        boolean retval = false;

        retval = super.loadData(rs, theme);
        if (retval) {
            try {
                // UTF-8 decoding must match the encoding in setupData, or non-ASCII text would be
                // garbled when read back.
                String configurationStr =
                        new String(JdbcUtility.getBytes(rs, Columns.CONFIGURATION), StandardCharsets.UTF_8);
                theme.setConfiguration(configurationStr);
                theme.successfulUpdate();
                retval = true;
            } catch (SQLException ex) {
                // Only the message is logged, then the exception is rethrown so the load still
                // fails for the caller.
                _logger.log(Level.SEVERE, ex.getMessage());
                throw ex;
            }
        }

        return retval;
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Stores the configuration as a UTF-8 byte array, the form loadData expects to read back.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, Theme object) {
        formatter
                .addPreparedByteArrayField(Columns.CONFIGURATION, object.getConfiguration().getBytes(
                        StandardCharsets.UTF_8));
    }

    /**
     * Themes have no child records, so there is nothing to save here.
     */
    @Override
    protected void saveSubitems(AppContext ctx, Theme object) throws SQLException, Exception {
    }
}
