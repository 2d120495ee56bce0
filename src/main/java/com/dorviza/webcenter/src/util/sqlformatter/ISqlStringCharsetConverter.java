/*
 * Contract for a charset-aware converter: it holds a charset name, reads strings from a JDBC
 * ResultSet by column name or index, and renders a string for SQL through createString.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import java.sql.ResultSet;

public interface ISqlStringCharsetConverter {
    public void setCharset(String charset);

    public String getCharset();

    public String getDbString(ResultSet res, String columnName) throws Exception;

    public String getDbString(ResultSet res, int columnIndex) throws Exception;

    public String createString(String strToConvert);

}
