/*
 * Renders column values as Oracle SQL text for insert and update statements. The constructor fills
 * the inherited function-name fields with Oracle names, and getFieldValue turns each typed value
 * into a literal or a JDBC placeholder.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class OracleFormatterField extends FormatterField implements Serializable {

    public OracleFormatterField(String dbCharset) {
        super(dbCharset);
        init();
    }

    private void init() {
        funcConcatenation = "||";
        funcLength = "LENGTH";
        funcSubstring = "SUBSTR";
        funcUpper = "UPPER";
        funcCount = "COUNT";
        funcChar = "UNISTR";
    }

    /**
     * Streamed and Clob types become "?" so their data can be bound through the PreparedStatement.
     * Types with no case here produce an empty string.
     */
    @Override
    protected String getFieldValue(int type, Object object) {
        if (isStreamed(type) || isClob(type)) {
            return "?";
        }

        StringBuffer buf = new StringBuffer();

        switch (type) {
            case Type.STRING: {
                buf.append(super.getFieldValue(type, object));
                break;
            }
            case Type.INT: {
                buf.append(super.getFieldValue(type, object));
                break;
            }
            case Type.DBL: {
                buf.append(super.getFieldValue(type, object));
                break;
            }
            case Type.BYTEARRAY: {
                buf.append(super.getFieldValue(type, object));
                break;
            }
            // A Timestamp is written as to_date of a formatted literal with a matching Oracle
            // format mask. A String is inserted verbatim, so markers such as "NULL" or "now" reach
            // the SQL unquoted. A null object leaves the value empty.
            case Type.TIMESTAMP: {
                if (null != object) {
                    if (object instanceof Timestamp) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        buf.append("to_date(");
                        buf.append(getStringCharsetConverter(_dbCharset).createString(formatter.format((Timestamp) object)));
                        buf.append(", ");
                        buf.append(getStringCharsetConverter(_dbCharset).createString("yyyy-mm-dd hh24:mi:ss"));
                        buf.append(")");
                    } else if (object instanceof String) {
                        buf.append((String) object);
                    }
                }
                // if I found no reason to act, ignore
                break;
            }
            case Type.SHORT: {
                buf.append(super.getFieldValue(type, object));
                break;
            }
            case Type.ID: {
                buf.append(super.getFieldValue(type, object));
                break;
            }
        }

        return buf.toString();
    }

    /**
     * A new converter is created on every call, so no converter state is shared between values.
     */
    @Override
    protected SqlStringCharsetConverter getStringCharsetConverter(String dbCharset) {
        return new OracleSqlStringCharsetConverter(dbCharset);
    }

    /**
     * The result is a call to utl_raw.cast_to_raw around a quoted text literal. Because the bytes
     * pass through UTF-8 decoding, any bytes that are not valid UTF-8 are replaced rather than
     * kept.
     */
    @Override
    protected String getVarBinaryString(byte[] byteArray) {
        StringBuffer buf = new StringBuffer();
        buf.append("utl_raw.cast_to_raw('");
        // The bytes are read as UTF-8 text and put in a quoted literal with single quotes doubled.
        try {
            buf.append(new String(byteArray, "UTF-8").replace("'", "''"));
        }
        // Fallback to platform default can not cause an UnsupportedEncodingException.
        catch (UnsupportedEncodingException e) {
            buf.append(new String(byteArray).replace("'", "''"));
        }
        buf.append("')");

        return buf.toString();
    }

}
