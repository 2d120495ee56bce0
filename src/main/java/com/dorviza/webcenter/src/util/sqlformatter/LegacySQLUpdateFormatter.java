package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for update formatters: collects the fields in _fieldList and renders them as INSERT, UPDATE
 * or DELETE text. Subclasses supply the field type through getFormatterField().
 */
public abstract class LegacySQLUpdateFormatter extends LegacySQLFormatter implements SqlUpdateFormatter, Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private int deleteLimit;
    public static final int MAX_VARCHAR_COLUMN_SIZE = 2000;

    private static final String NULL = "NULL";
    private static final String NOW = "now";


    protected Vector<FormatterField> _fieldList = new Vector<FormatterField>(10, 2);

    protected boolean _isPrepared = false;

    private static final Logger _logger = LogMgr.getLogger(SqlUpdateFormatter.class);

    protected abstract FormatterField getFormatterField();

    /**
     * Constructor
     */
    public LegacySQLUpdateFormatter() {
    }

    /**
     * Constructor
     * @param dbCharset - Character set of the database
     */
    public LegacySQLUpdateFormatter(String dbCharset) {
        super(dbCharset);
    }

    /**
     * Clone constructor.
     */
    public LegacySQLUpdateFormatter(LegacySQLUpdateFormatter sqlUpdateFormatter) {
        super(sqlUpdateFormatter);
        // The field list is copied into a new Vector, so adding to the clone does not change this
        // list. The FormatterField objects themselves are still shared.
        deleteLimit = sqlUpdateFormatter.deleteLimit;
        _fieldList = new Vector<FormatterField>(sqlUpdateFormatter._fieldList);
        _isPrepared = sqlUpdateFormatter._isPrepared;
    }

    /**
     * Remove all the variables and values contained in the class.
     */
    @Override
    public void clear() {
        super.clear();
        _fieldList.removeAllElements();
        // -1 turns off the delete limit, because getDeleteStatement only applies it when it is
        // above zero.
        deleteLimit = -1;
        _isPrepared = false;
    }

    // All add methods add information to value list vectors.

    /**
     * Add a string to the SQL statement that is to be built.
     *
     * @param fieldName - Name of field to be added.
     * @param value - Original value.
     * @param toUpper - Specifies whether to upper case the string
     */
    @Override
    public void addStringField(String fieldName, String value, boolean toUpper) {
        FormatterField addField = getFormatterField();

        // Null and empty strings are stored as they are, without upper-casing or quote doubling.
        // Trailing and leading blanks are trimmed first, so an all-blank value counts as empty.
        if (null != value) {
            value = value.trim();
            if (value.length() > 0) {
                addField.setIsUpper(toUpper) ;
                // Single quotes are doubled before storing, so the value can sit inside a quoted
                // SQL literal.
                addField.setObject(StringUtils.doubleUpQuote(value, false));
            } else {
                addField.setObject(value);
            }
        } else {
            addField.setObject(value);
        }
        addField.setField(fieldName);
        addField.setType(FormatterField.Type.STRING);
        _fieldList.addElement(addField);
    }

    /**
     * Add byte array type data to an insert statement.
     *
     * @param fieldName - Name of field to be added.
     * @param value - The byte array to be added.
     */
    @Override
    public void addBytesField(String fieldName, byte[] value) {
        FormatterField addField = getFormatterField();

        addField.setObject(value);
        addField.setField(fieldName);
        addField.setType(FormatterField.Type.BYTEARRAY);
        _fieldList.addElement(addField);
    }

    /**
     * Set a column to a string constant concatenated with the value of another column.
     *
     * @param fieldName - the column to be set.
     * @param stringConstant - the string placed in front.
     * @param columnName - the column whose value is appended.
     */
    @Override
    public void hierarchicalBoardSimpleConcat(String fieldName, String stringConstant, String columnName) {

        // The anonymous field renders its own SET fragment and never formats a value. That is why
        // its charset and binary hooks throw.
        _fieldList.add(new FormatterField(getDBCharset()) {
            private static final long serialVersionUID = 1L;

            @Override
            protected String getVarBinaryString(byte[] byteArray) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "should not be used");
            }

            @Override
            protected SqlStringCharsetConverter getStringCharsetConverter(String dbCharset) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "should not be used");
            }

            @Override
            public String getUpdateSql() {
                // The dialect is read when the SQL is rendered, not when the field is added.
                String prefix = (LegacySQLUpdateFormatter.this.getDBType() == DBType.SQLSERVER) ? "N" : "";

                // Example: fieldName A, constant x'y, column B gives "A = 'x''y' <concat>B", with
                // an N prefix on SQL Server.
                return fieldName + " = " + prefix + "'" + StringUtils.doubleUpQuote(stringConstant, false) + "' " + LegacySQLUpdateFormatter.this.getFormatterField().getFuncIdentifierName((short) 0) + columnName;
            }

        });
    }

    /**
     * Set a column to a string constant concatenated with the part of another
     * column that follows the given length key.
     *
     * @param fieldName - the column to be set.
     * @param stringConstant - the string placed in front.
     * @param lengthKey - the leading part of the column value to be cut off.
     * @param columnName - the column whose remaining value is appended.
     */
    @Override
    public void hierarchicalBoardComplexConcat(String fieldName, String stringConstant, String lengthKey, String columnName) {
        // an anonymous FormatterField is used so that getFormatterField() is only evaluated
        // when the update sql is determined

        final String prefix = (getDBType() == DBType.SQLSERVER) ? "N" : "";

        _fieldList.add(new FormatterField(getDBCharset()) {
            private static final long serialVersionUID = 1L;

            @Override
            protected String getVarBinaryString(byte[] byteArray) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "should not be used");
            }

            @Override
            protected SqlStringCharsetConverter getStringCharsetConverter(String dbCharset) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "should not be used");
            }

            @Override
            public String getUpdateSql() {
                FormatterField field = LegacySQLUpdateFormatter.this.getFormatterField();
                String quotedConstant = StringUtils.doubleUpQuote(stringConstant, false);
                String quotedLengthKey = StringUtils.doubleUpQuote(lengthKey, false);

                // Builds constant || SUBSTRING(column, LENGTH(key)+1, LENGTH(column)-LENGTH(key)),
                // which drops the first LENGTH(key) characters of the column.
                return fieldName + " = " + prefix + "'" + quotedConstant + "' " +
                        field.getFuncIdentifierName((short) 0) +
                        field.getFuncIdentifierName((short) 3) + "(" +
                        columnName + ", (" +
                        field.getFuncIdentifierName((short) 2) + "(" +
                        prefix + "'" + quotedLengthKey + "') + 1), (" +
                        field.getFuncIdentifierName((short) 2) + "(" +
                        columnName + ") - " +
                        field.getFuncIdentifierName((short) 2) + "(" +
                        prefix + "'" + quotedLengthKey + "')))";
            }

        });
    }

    /**
     * Add a prepared <code>byte[]</code> column to the SQL statement
     * that is to be built.
     *
     * @param fieldName the name of the column to be added.
     * @param value the bytes of the column to be added.
     *
     */
    @Override
    public void addPreparedByteArrayField(String fieldName, byte[] value) {
        FormatterField addField = getFormatterField();
        addField.setField(fieldName);
        addField.setType(FormatterField.Type.STREAMEDBYTEARRAY);
        addField.setObject(value);

        // Any prepared field marks the whole statement as prepared. Callers must then bind it with
        // linkPreparedData.
        _isPrepared = true;
        _fieldList.addElement(addField);
    }

    /**
     * Add a prepared Clob column to the SQL statement that is to be built.
     *
     * @param value The Clob column to be added.
     * @param fieldName The name of the Clob column to be added.
     *
     */
    @Override
    public void addPreparedClobField(String fieldName, Clob value) {
        FormatterField addField = getFormatterField();
        addField.setField(fieldName);
        addField.setType(FormatterField.Type.CLOB);
        addField.setObject(value);

        _isPrepared = true;
        _fieldList.addElement(addField);
    }

    @Override
    public void addClobField(String fieldName, String value) {
        FormatterField addField = getFormatterField();
        addField.setField(fieldName);
        addField.setType(FormatterField.Type.CLOB);
        addField.setObject(value);

        // A CLOB given as a String is also bound as a parameter. linkPreparedData sends it through
        // setString.
        _isPrepared = true;
        _fieldList.addElement(addField);
    }

    /**
     * Add an int type atribute to be added to an update statement.
     *
     * @param fieldName - Name of field to be added.
     * @param value - Value to test for.
     */
    @Override
    public void addIntField(String fieldName, int value) {
        FormatterField addField = getFormatterField();

        // When getFormatterField returns null, the field is silently skipped.
        if (null != addField) {
            addField.setObject(Integer.valueOf(value));
            addField.setField(fieldName);
            addField.setType(FormatterField.Type.INT);
            _fieldList.addElement(addField);
        }
    }

    /**
     * Add a double type atribute to be added to an update statement.
     *
     * @param fieldName - Name of field to be added.
     * @param value - Value of field.
     */
    @Override
    public void addDoubleField(String fieldName, double value) {
        FormatterField addField = getFormatterField();

        if (null != addField) {
            addField.setObject(Double.valueOf(value));
            addField.setField(fieldName);
            addField.setType(FormatterField.Type.DBL);
            _fieldList.addElement(addField);
        }
    }

    /**
     * Add a boolean to the SQL statement that is to be built.
     *
     * @param fieldName - Name of field to be added.
     * @param value - Original value Boolean. Will be written as 1 or 0.
     */
    @Override
    public void addBooleanField(String fieldName, boolean value) {
        if (value) {
            addShortField(fieldName, (short) 1);
        } else {
            addShortField(fieldName, (short) 0);
        }
    }

    /**
     * Add a short to the SQL statement that is to be built.
     *
     * @param fieldName - Name of field to be added.
     * @param value - Original value short.
     */
    @Override
    public void addShortField(String fieldName, short value) {
        FormatterField addField = getFormatterField();

        if (null != addField) {
            addField.setObject(Short.valueOf(value));
            addField.setField(fieldName);
            addField.setType(FormatterField.Type.SHORT);
            _fieldList.addElement(addField);
        }
    }

    /**
     * Add a formatted ID field.
     *
     * @param fieldName - Name of field to be added.
     * @param value - Id value.
     */
    @Override
    public void addIdField(String fieldName, String value) {
        FormatterField addField = getFormatterField();

        if (null != value) {
            value = value.trim();         //clear leading and trailing spaces
        }

        // A blank or null id is stored as null. INSERT then leaves out that column, so the
        // database supplies the key.
        if (!StringUtils.checkForValue(value)) {
            addField.setObject(null);
        } else if (IdGenerator.isIDFormat(value)) {
            addField.setObject(value);
        } else {
            _logger.log(Level.SEVERE, "Not a valid ID format. Field name=" + fieldName + ", value=" + value + ".");
            // A value that is not in ID format is logged and rejected, and the field is not added.
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Not a valid ID format");
        }
        addField.setField(fieldName);
        addField.setType(FormatterField.Type.ID);
        _fieldList.addElement(addField);
    }

    /**
     * Add a timestamp for the current time to the SQL statement that is to be built.
     *
     * @param fieldName - Name of field.
     */
    @Override
    public void addTimestampField(String fieldName) {
        FormatterField addField = getFormatterField();

        if (null != addField) {
            addField.setObject(NOW);
            addField.setField(fieldName);
            addField.setType(FormatterField.Type.TIMESTAMP);
            _fieldList.addElement(addField);
        }
    }

    /**
     * Add a timestamp object type to the SQL statement that is to be built.
     *
     * @param fieldName - Name of field.
     * @param value - The timestamp to be set in the field.
     */
    @Override
    public void addTimestampField(String fieldName, Timestamp value) {
        FormatterField addField = getFormatterField();

        if (null != addField) {
            // A null Timestamp adds nothing. Use nullifyTimestampField to write NULL.
            if (null != value) {
                addField.setObject(value);
                addField.setField(fieldName);
                addField.setType(FormatterField.Type.TIMESTAMP);
                _fieldList.addElement(addField);
            }
        }
    }

    @Override
    public void nullifyTimestampField(String fieldName) {
        FormatterField addField = getFormatterField();

        if (null == addField) {
            return;
        }

        // The literal text NULL is stored and written as is into the SQL.
        addField.setObject(NULL);
        addField.setField(fieldName);
        addField.setType(FormatterField.Type.TIMESTAMP);
        _fieldList.addElement(addField);
    }

    // All methods that return generated SQL statements.

    /**
     * Build the "INSERT INTO tablename (" portion of an insert statement
     */
    private String formatInsertClause() {
        StringBuffer buf = new StringBuffer();

        buf.append("INSERT INTO ");
        buf.append(_view);
        buf.append(" (");
        int start = buf.length();

        for (int i = 0; i < _fieldList.size(); i++) {
            FormatterField field = _fieldList.elementAt(i);
            // Id fields with no value are left out of both the column list and the VALUES list,
            // and so are null strings. Both loops must skip the same fields, or the columns and
            // values stop lining up.
            if (8 == field.getType()) {
                if ((null == field.getObject()) || (0 == field.getValueAsString().length())) {
                    continue; // no primary key is used..
                }
                // The comma depends on what has been written so far, so skipped fields leave no
                // stray comma.
                if (buf.length() > start) {
                    buf.append(", ");
                }
                buf.append(field.getField());
            } else if (4 == field.getType()) {
                if (null == field.getObject()) {
                // the field is to be set to null
                    continue;
                }
                if (buf.length() > start) {
                    buf.append(", ");
                }
                buf.append(field.getField());
            } else {
                if (buf.length() > start) {
                    buf.append(", ");
                }
                buf.append(field.getField());
            }
        }
        buf.append(") VALUES (");
        start = buf.length();
        for (int i = 0; i < _fieldList.size(); i++) {
            FormatterField field = _fieldList.elementAt(i);
            if (8 == field.getType()) {
                if ((null == field.getObject()) || (0 == field.getValueAsString().length())) {
                    continue; // no primary key is used..
                }
                if (buf.length() > start) {
                    buf.append(", ");
                }
                buf.append(field.getValueAsString());
            } else if (4 == field.getType()) {
                if (null == field.getObject()) {
                // the field is to be set to null
                    continue;
                }
                if (buf.length() > start) {
                    buf.append(", ");
                }
                buf.append(field.getValueAsString());
            } else {
                if (buf.length() > start) {
                    buf.append(", ");
                }
                buf.append(field.getValueAsString());
            }
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * Build the "update tablename set ..." portion of an update.
     */
    private String formatUpdateClause() {
        StringBuffer buf = new StringBuffer();

        buf.append("UPDATE ");
        buf.append(_view);
        buf.append(" SET ");

        for (int i = 0; i < _fieldList.size(); i++) {
            FormatterField field = _fieldList.elementAt(i);
            if (0 != i) {
                buf.append(", ");
            }


            // Each field renders its own "col = value" text, so special fields such as the concat
            // fields can override it.
            buf.append(field.getUpdateSql());
        }

        return buf.toString();
    }

    /**
     * Prepare a SQL insert statement from the information stored so far.
     *
     * @return A String representing the SQL insert statement
     */
    @Override
    public String getInsertStatement() {
        StringBuffer buf = new StringBuffer();

        buf.append(formatInsertClause());

        return buf.toString();
    }

    @Override
    public String getDeleteStatement() {
        StringBuffer buf = new StringBuffer();
        buf.append("DELETE ");
        // The limit applies only when it is positive, and only on SQL Server and Oracle. Other
        // databases ignore it.
        if (deleteLimit > 0) {
            if (getDBType() == DBType.SQLSERVER) {
                buf.append("TOP (").append(deleteLimit).append(") ");
            } else if (getDBType() == DBType.ORACLE) {
                // On Oracle this adds a rownum condition to the shared where list. Each call adds
                // it again, and the condition stays in the where list afterwards.
                addIntWhereField(deleteLimit, "rownum", (short) 5, (short) -1);
            }
        }
        buf.append("FROM ");
        buf.append(_view);

        if (_whereFieldList.size() > 0) {
            buf.append(" ");
            buf.append(formatWhereClause());
        }

        return buf.toString();
    }

    public void specifyResultCountLimit(int limitCount) {
        deleteLimit = limitCount;
    }


    /**
     * Prepare a SQL update statement from the information stored so far.
     * @return A String representing the SQL update statement.
     */
    @Override
    public String getUpdateStatement() {
        StringBuffer buf = new StringBuffer();

        buf.append(formatUpdateClause());

        if (_whereFieldList.size() > 0) {
            buf.append(" ");
            buf.append(formatWhereClause());
        }

        return buf.toString();
    }

    @Override
    public abstract SqlUpdateFormatter clone();


    /**
     * Check if the update is based on a prepared statement.
     *
     * @return true if prepared, else false.
     */
    @Override
    public boolean isPrepared() {
        return _isPrepared;
    }

    /**
     * Link data to be inserted/updated/deleted with the underlying
     * JDBC <code>PreparedStatement</code>.
     *
     * @param pstmt Statement to link prepared data to.
     *
     * @exception SQLException if binding a value to the statement fails.
     */
    @Override
    public void linkPreparedData(PreparedStatement pstmt) throws SQLException {
        // JDBC parameter indexes start at 1. Only CLOB and byte-array fields use a placeholder, so
        // the index moves only for those. This order must match the order of the ? marks in the
        // SQL.
        int preparedIndex = 1; // JDBC index for prepared statement.
        for (int fieldIndex = 0; fieldIndex < _fieldList.size(); fieldIndex++) {
            FormatterField field = _fieldList.get(fieldIndex);

            switch (field.getType()) {
                case FormatterField.Type.CLOB: { // either a Clob or its content as String
                    if (field.getObject() instanceof String) {
                        pstmt.setString(preparedIndex++, (String) field.getObject());
                    } else {
                        pstmt.setClob(preparedIndex++, (Clob) field.getObject());
                    }
                    break;
                }
                case FormatterField.Type.STREAMEDBYTEARRAY: {
                    pstmt.setBytes(preparedIndex++, (byte[]) field.getObject());
                    break;
                }

            }
        }
    }

    @Override
    protected DBType getDBType() {
        return dbType;
    }


    private String getDBCharset() {
        return _dbCharset;
    }

    @Override
    public final void addStringInWhereField(Consumer<SqlSelectFormatter> formatterConsumer, String fieldName, short operator, short funcIdentifier) {
        // Forwards with default values 1 and 0 for the last two arguments.
        addStringInWhereField(formatterConsumer, fieldName, operator, funcIdentifier, 1, (short) 0);
    }
}
