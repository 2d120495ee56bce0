/*
 * Reads the list of tables and views, and the details of one of them, from the database, and hides
 * whatever SchemaFilter denies. Subclasses supply a table query and a column query, each taking
 * the upper-cased table name as its only parameter, plus the mapping of the reported object type.
 * getSchemas uses neither query and instead reads a shared view through the context's select
 * formatter. The context and the filter are field-injected, so instances must be created by the
 * injector for both to be set.
 */
package com.dorviza.webcenter.src.util.sql.system;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ASchemaInfoDB implements SchemaInfoDao {

    private static final String WCR_TABLE_VIEW = "wcrTablesQ";
    private static final String IS_VIEW_COLUMN = "Is_View";
    private static final String NAME_COLUMN = "Name";
    private static final Logger _logger = LogMgr.getLogger(ASchemaInfoDB.class);
    @Inject
    private AppContext ctx;
    @Inject
    private SchemaFilter schemaFilter;

    /**
     * Must return name, object type and creation timestamp as its first three columns; only the
     * first row is used.
     */
    private final String tableQuery;
    /**
     * Must return column name and data type as its first two columns, in the order the columns
     * should be listed.
     */
    private final String columnQuery;

    protected ASchemaInfoDB(String tableQuery, String columnQuery) {
        this.tableQuery = tableQuery;
        this.columnQuery = columnQuery;
    }

    /**
     * Maps the type value from the table query's second column to TABLE or VIEW.
     */
    protected abstract SchemaType getSchemaType(String type);

    @Override
    public final List<SchemaReference> getSchemas() {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        // The formatter comes from the context and may hold state from an earlier use, so it is
        // cleared before the view and ordering are set.
        formatter.clear();
        formatter.setView(WCR_TABLE_VIEW);
        formatter.addOrderByField(NAME_COLUMN);

        String statementString = formatter.getStatement();

        List<SchemaReference> result = new ArrayList<>();

        try (Statement statement = ctx.getConnection().createStatement(); ResultSet resultSet = statement.executeQuery(statementString);) {
            while (resultSet.next()) {
                String name = resultSet.getString(NAME_COLUMN);
                // Denied names are skipped before the view flag is read, so they never reach the
                // result.
                if (!schemaFilter.isAllowedTable(name)) {
                    continue;
                }
                boolean isView = resultSet.getBoolean(IS_VIEW_COLUMN);

                SchemaReference reference = new SchemaReference();
                reference.setName(name);
                reference.setType(isView ? SchemaType.VIEW : SchemaType.TABLE);
                result.add(reference);
            }
        } catch (SQLException e) {
            // Any SQL failure while reading the rows aborts the whole list; no partial result is
            // returned.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Failed to load the list of tables and views");
        }

        return result;
    }

    @Override
    public Optional<SchemaInfo> getSchemaInfo(String tableName) {
        // A null tableName throws here. The filter lower-cases again, so its check is
        // case-insensitive whatever the input case.
        String normalizedTableName = tableName.toUpperCase();
        if (!schemaFilter.isAllowedTable(normalizedTableName)) {
            _logger.log(Level.INFO, "Not an allowed table");
            return Optional.empty();
        }

        SchemaInfo info = null;
        try (PreparedStatement prepst = ctx.getConnection().prepareStatement(tableQuery)) {
            prepst.setString(1, normalizedTableName);
            ResultSet rs2 = prepst.executeQuery();
            if(!rs2.next()) return Optional.empty(); // an unknown table yields an empty result
            // info is only created after a row is found, so it is non-null in the column loop
            // below.
            info = new SchemaInfo();
            info.setName(rs2.getString(1));
            info.setType(getSchemaType(rs2.getString(2)));
            info.setCreationDate(rs2.getTimestamp(3));
        } catch (SQLException e) {
            _logger.logp(Level.SEVERE, "ASchemaInfoDB", "getSchemaInfo", e.toString(), "Catching in prepared statement for table");
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }

        try (PreparedStatement prepst = ctx.getConnection().prepareStatement(columnQuery)) {
            prepst.setString(1, normalizedTableName);
            ResultSet rs2 = prepst.executeQuery();
            while (rs2.next()) {
                String columnName = rs2.getString(1);
                String varType = rs2.getString(2);

                // Denied columns are dropped one by one, so a table whose columns are all denied
                // still yields a SchemaInfo with an empty column list.
                if (!schemaFilter.isAllowedColumn(normalizedTableName, columnName)) {
                    _logger.log(Level.INFO, "Not an allowed column");
                    continue;
                }

                ColumnInfo columnInfo = new ColumnInfo();
                columnInfo.setName(columnName);
                columnInfo.setVariableType(varType);
                info.addColumn(columnInfo);
            }
        } catch (SQLException e) {
            _logger.logp(Level.SEVERE, "ASchemaInfoDB", "getSchemaInfo", e.toString(), "Catching in prepared statement for columns");
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }

        return Optional.of(info);
    }
}
