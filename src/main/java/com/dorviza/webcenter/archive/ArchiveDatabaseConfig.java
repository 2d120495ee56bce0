/*
 * Holds the archive database connection settings as typed value wrappers, each keyed by a name
 * from ArchiveDatabaseConst and built with a default. initValueWrappers returns those wrappers to
 * the TypeAwareProperties base. The getters and setters delegate to the matching wrapper, and Gson
 * reads and writes the class through the nested Adapter.
 */
package com.dorviza.webcenter.archive;

import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.TypeAwarePropertiesAdapter;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.EncryptedStringValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.IntValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.StringValueWrapper;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Gson serializes and deserializes this class through the nested Adapter rather than by reflecting
 * over its fields.
 */
@JsonAdapter(ArchiveDatabaseConfig.Adapter.class)
public class ArchiveDatabaseConfig extends TypeAwareProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_DB_NAME = "webcenter";
    private static final int DEFAULT_MIN_POOL = 5;
    private static final int DEFAULT_MAX_POOL = 50;

    private final StringValueWrapper jdbc = new StringValueWrapper(ArchiveDatabaseConst.JDBC, "");
    /**
     * The password is the only setting held in the encrypted wrapper; the other text settings use
     * the plain string wrapper.
     */
    private final EncryptedStringValueWrapper password = new EncryptedStringValueWrapper(ArchiveDatabaseConst.PASSWORD, "");
    /**
     * Built with defaults of 5 for the minimum pool size, 50 for the maximum and "webcenter" for
     * the database name.
     */
    private final IntValueWrapper minPoolSize = new IntValueWrapper(ArchiveDatabaseConst.MIN_POOL_SIZE, DEFAULT_MIN_POOL);
    private final IntValueWrapper maxPoolSize = new IntValueWrapper(ArchiveDatabaseConst.MAX_POOL_SIZE, DEFAULT_MAX_POOL);
    private final StringValueWrapper databaseName = new StringValueWrapper(ArchiveDatabaseConst.DATABASE_NAME, DEFAULT_DB_NAME);

    @Override
    protected List<AValueWrapper<?>> initValueWrappers() {
        // A new setting field must also be added to this list to be among the wrappers returned to
        // the base.
        return List.of(jdbc, password, minPoolSize, maxPoolSize, databaseName);
    }

    public String getJdbc() {
        return jdbc.get();
    }

    public void setJdbc(String jdbc) {
        this.jdbc.set(jdbc);
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

    public int getMinPoolSize() {
        return minPoolSize.get();
    }

    public void setMinPoolSize(int minPoolSize) {
        this.minPoolSize.set(minPoolSize);
    }

    public int getMaxPoolSize() {
        return maxPoolSize.get();
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize.set(maxPoolSize);
    }

    public String getDatabaseName() {
        return databaseName.get();
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName.set(databaseName);
    }

    /**
     * Passes ArchiveDatabaseConfig::new to the base adapter as the factory for new instances.
     */
    public static class Adapter extends TypeAwarePropertiesAdapter<ArchiveDatabaseConfig> {

        public Adapter() {
            super(ArchiveDatabaseConfig::new);
        }
    }
}
