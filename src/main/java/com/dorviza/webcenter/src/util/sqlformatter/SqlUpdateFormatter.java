/*
 * Declares the contract for a SqlFormatter that collects typed column values by field name and
 * yields insert, delete and update statement text. When isPrepared reports true, values such as
 * byte arrays and Clobs are bound to a PreparedStatement through linkPreparedData.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public interface SqlUpdateFormatter extends SqlFormatter, Cloneable {

    /**
     * Interface constants are implicitly public static final, so every implementation and caller
     * shares this one limit.
     */
    int MAX_VARCHAR_COLUMN_SIZE = 2000;

    void addShortField(String fieldName, short value);

    void addBooleanField(String fieldName, boolean value);

    void addIntField(String fieldName, int value);

    void addDoubleField(String fieldName, double value);

    void addPreparedByteArrayField(String fieldName, byte[] value);

    void addPreparedClobField(String fieldName, Clob value);

    void addClobField(String fieldName, String value);

    void addStringField(String fieldName, String value, boolean allowNull);

    void addBytesField(String fieldName, byte[] value);

    void addIdField(String fieldName, String id);

    void addTimestampField(String fieldName, Timestamp value);

    void addTimestampField(String fieldName);

    void nullifyTimestampField(String fieldName);

    String getInsertStatement();

    String getDeleteStatement();

    String getUpdateStatement();

    boolean isPrepared();

    void linkPreparedData(PreparedStatement tmpstmt) throws SQLException;

    /**
     * Redeclares clone as public, with the interface as its return type and no
     * CloneNotSupportedException, so callers can copy a formatter without a cast.
     */
    SqlUpdateFormatter clone();

    @Deprecated
    void hierarchicalBoardSimpleConcat(String boardRolePrefix, String id1, String id2);

    @Deprecated
    void hierarchicalBoardComplexConcat(String boardRolePrefix, String id1, String id2, String groupconnector);
}
