/*
 * Reads the connected server's product version and edition once during loading. On major version
 * 15 or later, outside Express editions, it stores a query option clause. documentReferenceHint
 * returns that clause. It returns empty if the clause was never set: an older server, an Express
 * edition, no result row, or loading not yet run.
 */
package com.dorviza.webcenter.queryhint;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

public final class SQLServerQueryHints extends IQueryHints {

    private static final int SQL_SERVER_2019_MAJOR_VERSION = 15;

    private record SQLServerVersion(int major) {
    }

    private String documentReferenceHint;

    /**
     * Takes the text before the first dot as the major version; for example, "15.0.2000.5" gives
     * 15. A non-numeric leading part is rethrown as WebCenterRemoteException with the original
     * exception as cause.
     */
    private static SQLServerVersion parseServerVersion(String versionString) {
        String[] splitted = versionString.split("\\.");
        // split drops trailing empty strings, so an input made only of dots yields an empty array
        // and ends up here.
        if (splitted.length < 1) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Unable to parse SQL Server version: " + versionString);
        }
        try {
            int major = Integer.parseInt(splitted[0]);
            return new SQLServerVersion(major);
        } catch (NumberFormatException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Unable to parse SQL Server version: " + versionString, e);
        }
    }

    @Override
    protected void loadSupportHintsImpl(AppContext ctx) throws SQLException {
        // try-with-resources closes both the result set and the statement, even when parsing
        // throws; only the first row is read.
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery("SELECT SERVERPROPERTY('productversion'), SERVERPROPERTY ('edition')")) {
            if (rs.next()) {
                SQLServerVersion version = parseServerVersion(rs.getString(1));
                String edition = rs.getString(2);
                // The edition is matched case-insensitively against "express". The stored clause
                // begins with a space so it can be appended straight onto a query.
                if (version.major() >= SQL_SERVER_2019_MAJOR_VERSION && !edition.toLowerCase().contains("express")) {
                    // On SQL Server 2019 and newer (non-Express), use the optimizer of compatibility level 130.
                    this.documentReferenceHint = " option(use hint('QUERY_OPTIMIZER_COMPATIBILITY_LEVEL_130'), optimize for unknown)";
                }
            }
        }
    }

    @Override
    public Optional<String> documentReferenceHint() {
        return Optional.ofNullable(documentReferenceHint);
    }

}
