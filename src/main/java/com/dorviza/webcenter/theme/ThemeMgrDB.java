/*
 * Loads themes by id and saves the one default theme, using a ThemeDB created in the constructor.
 */
package com.dorviza.webcenter.theme;

import com.dorviza.webcenter.dashboard.DashboardMgrDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.logging.Logger;

public class ThemeMgrDB extends BaseMgr {
    private static final Logger _logger = LogMgr.getLogger(DashboardMgrDB.class);


    private ThemeDB themeDB;


    public ThemeMgrDB() {
        themeDB = new ThemeDB();
    }


    public Theme loadDefaultTheme(AppContext ctx) throws SQLException {
        return loadTheme(ctx, ThemeDB.DEFAULT_THEME_ID);
    }


    /**
     * The boolean from load is ignored. An id with no row gives an empty Theme with null
     * configuration, unless isDeleted is true, in which case null is returned.
     */
    public Theme loadTheme(AppContext ctx, String id) throws SQLException {
        Theme theme = new Theme();

        themeDB.load(ctx, id, theme);

        return theme.isDeleted() ? null : theme;
    }


    /**
     * A non-null configuration on the stored default is taken to mean the row exists. The object
     * id is copied and the theme is forced to modified so update targets that row. Otherwise a new
     * row is inserted under DEFAULT_THEME_ID.
     */
    public void saveDefaultTheme(AppContext ctx, Theme theme) throws SQLException, Exception {
        Theme defaultTheme = loadDefaultTheme(ctx);
        if (defaultTheme.getConfiguration() != null) {
            theme.setObjectID(defaultTheme.getObjectID());
            theme.setModified(true);
            themeDB.update(ctx, theme);
        } else {
            themeDB.insert(ctx, ThemeDB.DEFAULT_THEME_ID, theme);
        }
    }
}
