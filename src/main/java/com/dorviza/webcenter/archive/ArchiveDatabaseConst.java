/*
 * Property key names for the archive database settings, each formed by prefixing "wc_archivedb_",
 * so MIN_POOL_SIZE is "wc_archivedb_minPoolSize".
 */
package com.dorviza.webcenter.archive;

public class ArchiveDatabaseConst {

    private static final String WC_ARCHIVEDB = "wc_archivedb_";

    public static final String JDBC = WC_ARCHIVEDB + "jdbc";
    public static final String USER = WC_ARCHIVEDB + "user";
    public static final String PASSWORD = WC_ARCHIVEDB + "password";
    public static final String MIN_POOL_SIZE = WC_ARCHIVEDB + "minPoolSize";
    public static final String MAX_POOL_SIZE = WC_ARCHIVEDB + "maxPoolSize";
    public static final String DATABASE_NAME = WC_ARCHIVEDB + "databaseName";
}
