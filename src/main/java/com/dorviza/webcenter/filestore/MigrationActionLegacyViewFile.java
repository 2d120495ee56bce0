/*
 * Generates view files for non-deleted document versions that have no VIEW_LOCATION row by calling
 * fileAPI().views for each one. The list is loaded once, which fixes totalAmountOfFiles. filesLeft
 * counts down per version. The loop runs through the whole list without reading isRunning, and the
 * first exception from views ends it. startTime and endTime bracket the run even on failure.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.MigrationAction.MigrationType;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MigrationActionLegacyViewFile extends AMigrationAction {

    protected MigrationActionLegacyViewFile(String sourceAccessorID) {
        super(sourceAccessorID);
    }

    @Override
    public void performMigration(AppContext ctx, AtomicBoolean isRunning) throws Exception {
        try {
            startTime = new Timestamp(System.currentTimeMillis());
            List<String> docVersionsToMigrate = getLegacyDocVersions(ctx);
            totalAmountOfFiles = docVersionsToMigrate.size();
            filesLeft = totalAmountOfFiles;
            for (String docVersionID : docVersionsToMigrate) {
                ctx.fileAPI().views(docVersionID);
                filesLeft--;
            }
        } finally {
            endTime = new Timestamp(System.currentTimeMillis());
        }
    }

    /**
     * Returns the matching Doc_Version IDs as strings. An SQLException is rethrown wrapped with
     * UNKNOWNSQLEXCEPTION_TAG rather than as a checked exception.
     */
    private List<String> getLegacyDocVersions(AppContext ctx) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField(String.format("%s.%s", "Doc_Version", "ID"));
        formatter.setView("Doc_Version");
        // Outer join (JOIN_LEFT) combined with the null check on VIEW_LOCATION.ID selects versions
        // with no view location.
        formatter.addJoin("VIEW_LOCATION", "VIEW_LOCATION", String.format("%s.%s", "Doc_Version", "ID"), String.format("%s.%s", "VIEW_LOCATION", "Doc_Version_ID"), JoinField.JOIN_LEFT);
        formatter.addIsNullWhereField(String.format("%s.%s", "VIEW_LOCATION", "ID"));
        // Versions flagged Deleted are excluded, so they never get view files.
        formatter.addBooleanWhereField(false, String.format("%s.%s", "Doc_Version", "Deleted"));
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getStatement())) {
            List<String> result = new ArrayList<>();
            while (rs.next()) {
                result.add(JdbcUtility.getString(rs, 1));
            }
            return result;
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    @Override
    public void cleanup(AppContext ctx) {
        // Nothing to cleanup
    }

    @Override
    MigrationType getMigrationType() {
        return MigrationType.LegacyViewFile;
    }
}
