/*
 * Schema lookup contract; the ProvidedBy annotation makes Guice build it through
 * SchemaInfoDBProvider.
 */
package com.dorviza.webcenter.src.util.sql.system;

import com.google.inject.ProvidedBy;

import java.util.List;
import java.util.Optional;

@ProvidedBy(SchemaInfoDBProvider.class)
public interface SchemaInfoDao {

    public Optional<SchemaInfo> getSchemaInfo(String tableName);

    List<SchemaReference> getSchemas();
}
