/*
 * Ties each supported database to its SQL templates, its legacy query factory and its query hints.
 * Both the modern Configuration and the legacy factory are built lazily through Guava memoizing
 * suppliers. Each constant therefore creates them on first use and then hands the same instance to
 * every caller. The query-hints object is a single instance per constant and must be filled by
 * loadQueryHints before getSupportedQueryHints is called.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.queryhint.IQueryHints;
import com.dorviza.webcenter.queryhint.OracleQueryHints;
import com.dorviza.webcenter.queryhint.PostgreSQLQueryHints;
import com.dorviza.webcenter.queryhint.SQLServerQueryHints;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.ASQLQueryFactory;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.OracleQuery;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.PostgreSQLQuery;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.ReflectionUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.SqlServerQuery;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.modern.WCROracleTemplate;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.modern.WCRPostgreSQLTemplate;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.modern.WCRSQLServerTemplate;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.querydsl.sql.Configuration;
import com.querydsl.sql.SQLTemplates;

import java.sql.SQLException;
import java.util.Arrays;

public enum DBType {

    SQLSERVER(WCRSQLServerTemplate::new, SqlServerQuery::new, new SQLServerQueryHints()),
    ORACLE(WCROracleTemplate::new, OracleQuery::new, new OracleQueryHints()),
    POSTGRESQL(WCRPostgreSQLTemplate::new, PostgreSQLQuery::new, new PostgreSQLQueryHints());

    private final Supplier<Configuration> modernConfiguration;
    private final Supplier<ASQLQueryFactory> legacyFactory;

    private final IQueryHints queryHints;

    DBType(Supplier<SQLTemplates> templatesSupplier, Supplier<ASQLQueryFactory> legacyFactorySupplier, IQueryHints queryHints) {
        // The templates pass through ReflectionUtil.replaceNewLinesWithSpaceInPrivateFields before
        // the Configuration wraps them. All of this runs only on the first modernConfig call.
        this.modernConfiguration = Suppliers.memoize(() -> new Configuration(ReflectionUtil.replaceNewLinesWithSpaceInPrivateFields(templatesSupplier)));
        this.legacyFactory = Suppliers.memoize(legacyFactorySupplier);
        this.queryHints = queryHints;
    }

    public Configuration modernConfig() {
        return modernConfiguration.get();
    }

    public ASQLQueryFactory<?> legacyFactory() {
        return this.legacyFactory.get();
    }

    public void loadQueryHints(AppContext ctx) throws SQLException {
        this.queryHints.loadSupportHints(ctx);
    }

    /**
     * Guards the load order: until isLoaded reports true, the call throws WebCenterRemoteException
     * instead of returning hints.
     */
    public IQueryHints getSupportedQueryHints() {
        if (!queryHints.isLoaded()) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Calling query hints before loading them. This should never happen");
        }
        return queryHints;
    }

    /**
     * Matches names ignoring case, so 'oracle' gives ORACLE. Null or any unknown name, such as
     * 'mysql', falls back to SQLSERVER instead of failing.
     */
    public static DBType byStringValue(String dbType) {
        return Arrays.stream(values()).filter(type -> type.name().equalsIgnoreCase(dbType)).findFirst().orElse(SQLSERVER);
    }

}
