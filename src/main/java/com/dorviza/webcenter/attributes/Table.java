/*
 * Describes one side of an attribute join: its table name, its FK column, the extra select fields
 * it adds, and how those fields are copied onto a value.
 */
package com.dorviza.webcenter.attributes;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;

interface Table<T extends BaseAttrValue> {
    String tableName();

    String fkColumn();

    void addResultFields(SqlSelectFormatter formatter);

    void applyExtraField(T value, ResultSet rs) throws SQLException;
}
