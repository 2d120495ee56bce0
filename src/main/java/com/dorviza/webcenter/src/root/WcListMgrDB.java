/*
 * Loads, queries and maintains lists: the Wc_Lists records that describe each list, and the
 * per-list database tables that hold its rows. The loaders build a SELECT over Wc_Lists with the
 * context's SqlSelectFormatter, skip rows flagged Deleted, and turn each row into a WcList through
 * WcListDB.loadData. selectData and selectIndexedData both read row data through
 * createResultDataSet, which wraps a distinct, filtered lookup in a CTE and pages it. Row updates,
 * inserts, table flushes and table DDL use the update and DDL formatters taken from the same
 * AppContext. Each method calls clear() on its formatter before building, because the formatter
 * comes from the context rather than being created here.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.enums.ListType;
import com.dorviza.webcenter.exceptions.ListErrorTags;
import com.dorviza.webcenter.inject.AppContextModule;
import com.dorviza.webcenter.list.ListWriter;
import com.dorviza.webcenter.list.ListWriterFromExcel;
import com.dorviza.webcenter.list.ListWriterFromXML;
import com.dorviza.webcenter.list.data.CellValue;
import com.dorviza.webcenter.list.data.IndexedColumn;
import com.dorviza.webcenter.list.data.IndexedListSelection;
import com.dorviza.webcenter.list.data.ListRow;
import com.dorviza.webcenter.list.data.ListSelection;
import com.dorviza.webcenter.list.data.db.ListLookup;
import com.dorviza.webcenter.list.data.db.LookupCellValue;
import com.dorviza.webcenter.list.definition.ColumnDefinition;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.definition.QueryDefinition;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlDDLFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WcListMgrDB extends BaseMgr {
    private static final Logger _logger = LogMgr.getLogger(WcListMgrDB.class);
    /**
     * Default maximum version counter used by purgeDocumentVersions when the
     * WC_DOCVERSION_MAX_VERSION_NUMBER profile key is not set.
     */
    public static final int MAX_VERSION_VALUE = 30000;
    /**
     * Default shift amount used by purgeDocumentVersions when the
     * WC_DOCVERSION_NR_VERSIONS_TO_PURGE profile key is not set; it must stay below
     * MAX_VERSION_VALUE or the purge is rejected.
     */
    public static final int NR_VERSIONS_PURGE = 20000;
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String EXACT_MATCH = "exact_match";
    public static final String NULL_MATCH = "null_match";
    public static final String COMBINATIONSCOL = "combinations";
    /**
     * Separator between per-column value indexes in the combination keys built by
     * selectIndexedData, e.g. "0~3".
     */
    private static final String INDEXTOKEN = "~";
    /**
     * Separator that marks a restriction value as several alternatives; parseInputValues splits on
     * it and createResultDataSet tests for it.
     */
    private static final String MULTIVALUETOKEN = " | ";
    public static final String ROWSCOLININDEX = "rows_col_in_index";
    public static final String ROWSCOLINTOTAL = "rows_col_total";

    /**
     * Returns every non-deleted list matching the optional criteria, ordered by Name; an empty or
     * null criteria vector adds no extra restriction. Rows that loadData rejects are left out, so
     * the result can be shorter than the row count.
     */
    public Vector<WcList> loadLists(AppContext ctx, Vector<Criteria> filterList) throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        Vector<WcList> lists = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Wc_Lists");
            formatter.addBooleanWhereField(false, "Deleted");

            // Only a non-empty criteria vector is handed to Filter, so the base query stays
            // limited to the Deleted flag when no criteria are given.
            if (VectorUtils.isEmptyOrNull(filterList) == false) {
                Filter filter = new Filter();
                filter.buildWhereClause(formatter, filterList);
            }

            formatter.addOrderByField("Name", (short) -1);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            WcListDB wcListDB = new WcListDB();
            WcList wcList = null;
            lists = new Vector<WcList>();

            while (rs.next()) {
                wcList = new WcList();
                if (wcListDB.loadData(rs, wcList)) {
                    // successfulUpdate is called only after loadData accepts the row, so each
                    // returned list is in its just-loaded state.
                    wcList.successfulUpdate();
                    lists.addElement(wcList);
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadEventDefaults", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadEventDefaults", ex);
            throw ex;
        } finally {
            // Closing errors are swallowed so that a failure while closing cannot hide the
            // original exception or the loaded result.
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }
        return lists;
    }

    /**
     * Returns the non-deleted lists whose Source_Document_Id is the given document, ordered by
     * Name. An SQLException is logged and not rethrown, so the caller gets whatever was collected
     * before the failure, or an empty list.
     */
    public List<WcList> loadListsByDocumentID(AppContext ctx, String documentID) throws SQLException, Exception {
        List<WcList> listArray = new ArrayList<WcList>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Wc_Lists");
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdWhereField(documentID, "Source_Document_Id", (short) 1);
        formatter.addOrderByField("Name", (short) -1);
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement());) {
            while (rs.next()) {
                WcList list = new WcList();
                WcListDB wcListDB = new WcListDB();
                if (wcListDB.loadData(rs, list)) {
                    list.successfulUpdate();
                    listArray.add(list);
                }
            }
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "Error when loading lists from DB, WCListMgrDB:loadListsByDocumentID", e);
        }

        return listArray;
    }

    /**
     * Loads the non-deleted list with the given ID. It returns null when no row matches. When
     * loadData rejects the row, the WcList is still returned but successfulUpdate is not called on
     * it.
     */
    public WcList loadList(AppContext ctx, String listID) throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        WcList list = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Wc_Lists");
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addIdWhereField(listID, "ID", (short) 1);
            formatter.addOrderByField("Name", (short) -1);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            WcListDB wcListDB = new WcListDB();
            if (rs.next()) {
                list = new WcList();
                if (wcListDB.loadData(rs, list)) {
                    list.successfulUpdate();
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadEventDefaults", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadEventDefaults", ex);
            throw ex;
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }
        return list;
    }

    /**
     * Loads the first non-deleted list whose Name matches, in Name order; it returns null when
     * nothing matches. SQL errors are logged and rethrown.
     */
    public WcList loadListByName(AppContext ctx, String listName) throws SQLException {

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Wc_Lists");
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addStringWhereField(listName, "Name", (short) 1, (short) 4);
        formatter.addOrderByField("Name", (short) -1);
        String statementString = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString);) {
            WcList list = null;
            if (rs.next()) {
                WcListDB wcListDB = new WcListDB();
                list = new WcList();
                if (wcListDB.loadData(rs, list)) {
                    list.successfulUpdate();
                }
            }
            return list;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "WcListMgrDB::loadListByName", ex);
            throw ex;
        }
    }

    /**
     * Loads the first list whose Source_Document_Id equals the given document ID.
     */
    public WcList loadListSourceDocID(AppContext ctx, String docID) throws SQLException, Exception {

        return loadListWithDocID(ctx, docID, "Source_Document_Id");
    }

    /**
     * Loads the first list whose Log_File_Document_Id equals the given document ID.
     */
    public WcList loadListLogDocID(AppContext ctx, String docID) throws SQLException, Exception {

        return loadListWithDocID(ctx, docID, "Log_File_Document_Id");
    }

    /**
     * Builds and runs the paged lookup query. The inner query selects distinct values of the
     * lookup's columns from its table under the value restrictions. The outer query reads that
     * result as the CTE selectCTE, adds the total-items field, orders it, and pages it from row 0
     * up to getMaxRows. The caller owns stmt and closes the returned ResultSet.
     */
    private ResultSet createResultDataSet(AppContext ctx, ListLookup listLookup, Statement stmt) throws SQLException {
        // Optional query text from the list definition; when present it is placed in front of the
        // CTE and joined with a comma, so it is expected to open the WITH clause itself.
        Optional<String> withPrefix = listLookup
                .getList()
                .definition()
                .flatMap(ListDefinition::getQueryDefinition)
                .flatMap(QueryDefinition::getQuery);

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setDistinct(true);
        formatter.setView(listLookup.getTableName());
        for (LookupCellValue cell : listLookup.getValueRestrictions()) {
            String key = cell.getColumnName();
            String value = cell.getValue();
            boolean isMultiValueInput = value.contains(MULTIVALUETOKEN);

            // Exact-match cells switch the comparison operator code from 4 to 1; the same operator
            // is used for every alternative of a multi-value cell.
            short operator = 4;
            if (cell.isExactMatch()) {
                operator = 1;
            }

            if (!isMultiValueInput) {
                // Single value: when null also matches, the null check opens
                // the bracket and the value condition closes it.
                short grouping = 0;

                if (cell.isNullMatch()) {
                    formatter.addIsNullWhereField(key, 2, (short) 1);
                    grouping = 2; // end bracket ')'
                }
                formatter.addStringWhereField(value, key, operator,
                        (short) 4, 1,
                        grouping);
            } else {
                // Multiple values are combined as alternatives inside one
                // bracketed group.

                List<String> inputValues = parseInputValues(value);

                // For "a | b | c" the loop adds three conditions: j=0 opens the bracket
                // (groupingMode 1) with connector 2, j=1 has no bracket with connector 2, and j=2
                // closes it (groupingMode 2) with connector 1. When nulls also match, the null
                // check opens the bracket and j=0 gets groupingMode 0. The input holds the
                // separator, so it always yields at least two values and the first and last never
                // coincide.
                for (int j = 0; j < inputValues.size(); j++) {
                    short groupingMode = 0;
                    int connector = 2;

                    if (j == 0) {
                        groupingMode = 1; // open bracket '('
                        connector = 2; // only the first condition might be
                                       // checked for null
                        if (cell.isNullMatch()) {
                            formatter.addIsNullWhereField(key, 2, (short) 1);
                            groupingMode = 0; // open bracket '(' handled by the
                                              // null addition
                        }
                    }
                    if (j == inputValues.size() - 1) {
                        groupingMode = 2; // end bracket ')'
                        connector = 1;
                    }

                    formatter.addStringWhereField(inputValues.get(j), key, operator,
                            (short) 4,
                            connector, groupingMode);
                }
            }
        }
        // getColumns() returns a Stream, so it is called again for each use instead of reusing one
        // stream.
        listLookup.getColumns().map(ColumnDefinition::getColumnName).forEach(formatter::addResultField);

        // The inner statement is captured before clear(), because the same formatter instance is
        // then reused to build the outer query.
        String cte = formatter.getStatement();
        String selectCTE = "selectCTE";
        formatter.clear();
        listLookup.getColumns().map(ColumnDefinition::getColumnName).forEach(formatter::addResultField);
        formatter.deprecatedAddTotalItemsResultField();
        formatter.setView(selectCTE);

        // Explicit order-by columns add their own ordering to the formatter; without them the
        // result is ordered by the first lookup column, or not ordered when there are no columns.
        if (CollectionUtils.checkForValue(listLookup.getOrderByColumns())) {
            listLookup
                    .getOrderByColumns()
                    .stream()
                    .forEach(order -> order.addOrderBy(formatter));
        } else {
            listLookup
                    .getColumns().findFirst()
                    .map(ColumnDefinition::getColumnName)
                    .ifPresent(cn -> formatter.addOrderByField(cn));
        }
        String query = formatter.getPagedStatement(0, listLookup.getMaxRows(), false);
        if (withPrefix.isPresent()) {
            // With a prefix the text becomes "<prefix>, selectCTE AS (<inner>) <paged>"; without
            // one it becomes "WITH selectCTE AS (<inner>) <paged>".
            query = String.format("%s, %s AS (%s) %s", withPrefix.get(), selectCTE, cte, query);
        } else {
            query = String.format("WITH %s AS (%s) %s", selectCTE, cte, query);
        }
        return stmt.executeQuery(query);
    }

    /**
     * Wraps the checked SQLException in WebCenterRemoteException with the column name, so it can
     * be called inside the forEach lambda in selectData, which cannot throw checked exceptions.
     */
    private String getString(ResultSet rs, ColumnDefinition value) {
        try {
            return JdbcUtility.getString(rs, value.getColumnName());
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG,
                    String.format("No such column was selected: %s", value.getColumnName()));
        }
    }

    /**
     * Runs the lookup and copies each row into a ListRow with one CellValue per lookup column, in
     * column order. The ListSelection is created on the first row using that row's totalItems.
     * With no rows, an empty selection with a total of 0 is returned.
     */
    public ListSelection selectData(AppContext ctx, ListLookup lookup) throws SQLException {
        ListSelection result = null;
        List<ColumnDefinition> columns = lookup.getColumns().collect(Collectors.toList());
        try (Statement stmt = ctx.getConnection().createStatement();
                ResultSet rs = createResultDataSet(ctx, lookup, stmt);
        ) {
            while (rs.next()) {
                if (result == null)
                    result = new ListSelection(columns, JdbcUtility.getInt(rs, "totalItems"));
                ListRow row = new ListRow();
                lookup.getColumns().forEach(colDef -> row.addValue(new CellValue(colDef, getString(rs, colDef))));
                result.addRow(row);
            }
        }
        if (result == null) {
            return new ListSelection(columns, 0);
        } else {
            return result;
        }
    }

    /**
     * Checks whether a list data table exists by querying the wcrTablesQ view for the given name.
     * It returns true only when a row comes back and its first column equals 1. An SQL error is
     * logged and treated as false.
     */
    public boolean checkDatabaseTable(AppContext ctx, String tableName) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField("Name", (short) 9);
        formatter.setView("wcrTablesQ");
        formatter.addStringWhereField(tableName, "Name", (short) 1, (short) 4);
        String statementString = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet resultSet = s.executeQuery(statementString);) {
            return resultSet.next() && resultSet.getInt(1) == 1;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "WcListMgrDB::checkDatabaseTable", e);
            return false;
        }
    }

    /**
     * Returns distinct values per column plus the row combinations that use them. Phase one runs
     * the full lookup: each column value is indexed, and each row becomes a key of those indexes.
     * Phase two runs one extra single-column lookup per column to collect further values, up to
     * maxColRows per column.
     */
    public IndexedListSelection selectIndexedData(AppContext ctx, ListLookup lookup, int maxColRows)
            throws SQLException {
        List<ColumnDefinition> columns = lookup.getColumns().collect(Collectors.toList());
        IndexedListSelection result = null;

        // evaluate all combinations and retrieve unique values
        try (Statement stmt = ctx.getConnection().createStatement();
                ResultSet rs = createResultDataSet(ctx, lookup, stmt);
        ) {
            while (rs.next()) {
                if (result == null)
                    result = new IndexedListSelection(columns, JdbcUtility.getInt(rs, "totalItems"));
                String indexedValue = "";

                // For columns A and B where the row's A value gets index 0 and its B value gets
                // index 3, the combination key becomes "0~3"; the first index gets no leading
                // separator.
                for (ColumnDefinition column : columns) {
                    String value = JdbcUtility.getString(rs, column.getColumnName());
                    int indexOfValue = result.addIndexedValue(column, value);
                    if (indexedValue.length() > 0) {
                        indexedValue += INDEXTOKEN;
                    }
                    indexedValue += Integer.toString(indexOfValue);
                }
                result.addCombination(indexedValue);

            }
        }

        if (result == null) {
            return new IndexedListSelection(columns, 0);
        }

        // Evaluate each columns other values
        for (ColumnDefinition column : columns) {
            IndexedColumn indexColumn = result.getValues(column);
            // A lookup over the same list, limited to this one column but keeping the original
            // value restrictions, so the extra values fit the same filter.
            ListLookup columnLookup = new ListLookup(lookup.getList());
            columnLookup.setColumnFilter(def -> column == def);
            columnLookup.setMaxRows(maxColRows);
            columnLookup.setValueRestrictions(lookup.getValueRestrictions());

            // no extra query when the column already holds maxColRows values
            int nrRowsLeftToFetch = Math.max(maxColRows - indexColumn.size(), 0);
            if (nrRowsLeftToFetch == 0) {
                indexColumn.setTotalItems(indexColumn.size());
                continue;
            }

            try (Statement columnStatement = ctx.getConnection().createStatement();
                    ResultSet columnRs = createResultDataSet(ctx, columnLookup, columnStatement);) {
                while (columnRs.next()) {
                    // fetch the total items before any break.
                    if (indexColumn.getTotalItems() == 0) {
                        indexColumn.setTotalItems(JdbcUtility.getInt(columnRs, "totalItems"));
                    }
                    if (maxColRows <= indexColumn.size()) {
                        break;
                    }
                    String valueInCol = JdbcUtility.getString(columnRs, column.getColumnName());
                    indexColumn.addExtraValue(valueInCol);
                }
            }
        }
        return result;
    }

    /**
     * Updates matching rows of the list's data table. Every cell is written into the SET part. The
     * WHERE part uses only the cells of unique columns, or every cell when no column is unique.
     * Returns the affected row count reported by the driver.
     */
    public int updateListRow(AppContext ctx, ListRow row, WcList list) throws SQLException {
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(list.getValidDatabaseIdTableName());
        int uniques = 0;
        for (CellValue value : row.getCellValues()) {
            formatter.addStringField(value.getColumnName(), value.getValue(), false);
            if (value.getColumn().isUnique()) {
                uniques++;
            }
        }
        for (CellValue value : row.getCellValues()) {
            // For columns Id (unique) and Name, both are set and only Id restricts the row. With
            // no unique columns, every current value must match.
            boolean addAsRestriction = uniques == 0 || value.getColumn().isUnique();
            if (addAsRestriction) {
                // Null cell values get an is-null condition, because a plain equality test cannot
                // match null.
                if (value.getValue() == null) {
                    formatter.addIsNullWhereField(value.getColumnName(), 1,
                            (short) 0);
                } else {
                    formatter.addStringWhereField(value.getValue(),
                            value.getColumnName(),
                            (short) 1,
                            (short) -1,
                            1,
                            (short) 0);
                }
            }
        }
        String statementString = formatter.getUpdateStatement();
        _logger.log(Level.INFO, statementString);
        int addedRows = 0;
        try (Statement s = ctx.getConnection().createStatement()) {
            addedRows = s.executeUpdate(statementString);
        }
        return addedRows;
    }

    /**
     * Inserts a single row into the list's data table, with one field for each cell of the row.
     */
    public void insertListRow(AppContext ctx, ListRow row, WcList list) throws SQLException {
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(list.getValidDatabaseIdTableName());
        for (CellValue value : row.getCellValues()) {
            formatter.addStringField(value.getColumnName(), value.getValue(), false);
        }
        String statementString = formatter.getInsertStatement();
        _logger.log(Level.INFO, statementString);
        try (Statement stmt = ctx.getConnection().createStatement();) {
            stmt.executeUpdate(statementString);
        }
    }

    /**
     * Shifts the version numbers of the document when its version counter
     * exceeds the configured maximum. Nothing happens when the document is
     * used in more than one project.
     * 
     * @param ctx
     * @param docVersion
     * @return the maximum and the number of purged versions when a purge was done
     * @throws SQLException
     * @throws Exception
     */

    public Optional<Pair<Integer, Integer>> purgeDocumentVersions(AppContext ctx, DocVersion docVersion)
            throws SQLException, Exception {
        // The profile keys are read before the try block, so failures while loading them propagate
        // as they are and are not converted below.
        ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
        String maxVersionString = profileDefaultDB.loadKey(ctx, "WC_DOCVERSION_MAX_VERSION_NUMBER");
        String nrVersionsToPurgeString = profileDefaultDB.loadKey(ctx,
                "WC_DOCVERSION_NR_VERSIONS_TO_PURGE");
        try {
            ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
            List<ProjectDoc> projectDocList = new ArrayList<ProjectDoc>();
            // Skip documents that are referenced by more than one project doc
            projectDocMgrDB.loadByDocumentId(ctx, docVersion.getDocumentID(), projectDocList);
            // When more than one project document references this document, the method returns at
            // once and no version shifting is done.
            if (projectDocList.size() > 1) {
                return Optional.empty();
            }

            // fall back to the defaults when the profile keys are not set
            int maxVersions = maxVersionString != null ? Integer.parseInt(maxVersionString) : MAX_VERSION_VALUE;
            int nrVersionToPurges = nrVersionsToPurgeString != null ? Integer.parseInt(nrVersionsToPurgeString) : NR_VERSIONS_PURGE;

            // Both values must be positive and the maximum must exceed the purge count; for
            // example max 100 with purge 100 is rejected, while the defaults 30000 and 20000 pass.
            if (maxVersions <= 0 || nrVersionToPurges <= 0 || maxVersions <= nrVersionToPurges) {
                throw new InvalidParameterException(GeneralErrorTags.INVALIDPARAMETER_TAG,
                        "Invalid number for the max versions " + maxVersions +
                                " and/or number of versions to purge " + nrVersionToPurges);
            }
            // if needed update the vesions
            if (docVersion.getVersionCounter() > maxVersions) {
                DocVersionMgrDB docVersionMgrDB = new DocVersionMgrDB();
                docVersionMgrDB.shiftVersionNumbers(ctx, docVersion, nrVersionToPurges);
                return Optional.of(new Pair<Integer, Integer>(new Integer(maxVersions), new Integer(nrVersionToPurges)));
            }
            return Optional.empty();
        } catch (NumberFormatException e) {
            throw new InvalidParameterException(GeneralErrorTags.INVALIDPARAMETER_TAG,
                    "Profile key WC_DOCVERSION_MAX_VERSION_NUMBER (" + maxVersionString +
                            ") and/or profile key WC_DOCVERSION_NR_VERSIONOS_TO_PURGE (" + nrVersionsToPurgeString
                            +
                            ") is set but is not an integer");
        }
    }

    /**
     * 
     * Checkes if the passed document is a list document
     * 
     * @param ctx
     * @param docVersion
     * @return
     * @throws SQLException
     * @throws Exception
     */

    public boolean isListDocument(AppContext ctx, DocVersion docVersion) throws SQLException, Exception {

        // A document counts as a list document when at least one non-deleted list uses it as its
        // source document; SQL errors inside loadListsByDocumentID show up here as false.
        List<WcList> lists = loadListsByDocumentID(ctx, docVersion.getDocumentID());
        return !lists.isEmpty();
    }

    /**
     * This method finds if the passed DocVersion is used in any List as source
     * document. If yes the lists will be updated
     * 
     * @param ctx
     * @param docVersion
     * @param isRunning
     * @throws SQLException
     * @throws Exception
     */
    public void updateListData(AppContext ctx, DocVersion docVersion, AtomicBoolean isRunning)
            throws SQLException, Exception {

        List<WcList> lists = loadListsByDocumentID(ctx, docVersion.getDocumentID());
        // One injector is built per call from the context, so the list writers it creates work
        // against this AppContext.
        Injector injector = Guice.createInjector(new AppContextModule(ctx));
        WcListDB wcListDB = new WcListDB();
        for (WcList wcList : lists) {
            // Each list is handled in its own try block: a failure, including a list that is not
            // document based, is logged, and the remaining lists are still processed.
            try {
                if (WcList.calculateListType(wcList) != ListType.DOCUMENT_BASED_LIST) {
                    throw new WebCenterRemoteException(ListErrorTags.INVALIDINPUTDOCEXCEPTION_TAG, "Not a document based list");
                }

                ListWriter listWriter = null;

                // Input type 0 selects the Excel writer and 1 the XML writer. Any other value
                // leaves the writer null, and that list is skipped.
                if (wcList.getInputType() == 0) {
                    listWriter = injector.getInstance(ListWriterFromExcel.class);
                } else if (wcList.getInputType() == 1) {
                    listWriter = injector.getInstance(ListWriterFromXML.class);
                }

                if (listWriter != null) {
                    listWriter.updateList(docVersion, wcList, isRunning);
                    // The list's last document version is recorded and saved only when the writer
                    // still reports running after updateList.
                    if (listWriter.isRunning()) {
                        wcList.setLastDocVersion(docVersion.getObjectID());
                        wcListDB.update(ctx, wcList);
                    }
                }
            } catch (Exception e) {
                _logger.log(Level.SEVERE, "WcListMgrDB::updateListData", e);
            }
        }
    }

    /**
     * This function accepts a reference to a List and clears all the data in
     * there.
     * 
     * @param ctx
     * @param list
     * @throws SQLException
     */

    public void flushDataInList(AppContext ctx, WcList list) throws SQLException {

        // The three guards run in order: a list with a table name, a document-based list, and a
        // table that checkDatabaseTable confirms exists. Only then is the delete statement built.
        if (list == null || !StringUtils.checkForValue(list.getWcrDatabaseTable())) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                    "Cannot empty the List when the List is not specified");
        }

        if (WcList.calculateListType(list) != ListType.DOCUMENT_BASED_LIST) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                    "Cannot empty a list that is not document based");
        }

        if (!checkDatabaseTable(ctx, list.getWcrDatabaseTable())) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Invalid list reference");
        }

        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        // The formatter is cleared and given only the table, so the delete statement carries no
        // row restriction from this method.
        formatter.setView(list.getValidDatabaseIdTableName());
        String statementString = formatter.getDeleteStatement();
        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(statementString);
        }

    }

    /**
     * Sets last_modified to a timestamp on the Wc_Lists record with the given ID.
     */
    public void updateModificationDate(AppContext ctx, String id) throws SQLException {

        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView("Wc_Lists");
        formatter.addTimestampField("last_modified");
        formatter.addIdWhereField(id, "ID", (short) 1);
        String statementString = formatter.getUpdateStatement();

        try (Statement s = ctx.getConnection().createStatement();) {
            s.executeUpdate(statementString);
        }
    }

    /**
     * Creates the data table for a list from its column and unique-column definitions. It then
     * runs the sequence and auto-increment trigger statements, but only when the DDL formatter
     * returns non-empty text for them. The given connection is used when not null, otherwise the
     * context's connection.
     */
    public void createWcListTable(AppContext ctx, Connection con, WcList wcList)
            throws SQLException, ParserConfigurationException, SAXException, IOException {
        Statement s = null;

        String statementString = "";
        try {
            SqlDDLFormatter formatter = ctx.getSqlDDLFormatter();
            formatter.setTableName(wcList.getWcrDatabaseTable());
            formatter.setColumns(wcList.getListColumns(), false);
            formatter.setUniqueColumns(wcList.getUniqueIDColumns(), false);

            statementString = formatter.getCreateTableStatement();

            if (con != null) {
                // The raw JDBC statement from the given connection is wrapped in the application's
                // Statement type, so the same execute and close calls work for both connection
                // sources.
                s = new Statement(con.createStatement(), null, null, true);
            } else {
                s = ctx.getConnection().createStatement();
            }

            s.execute(statementString);

            // statementString is overwritten before each step, so the error handlers below log the
            // statement that failed.
            statementString = formatter.getCreateSequenceStatement();

            if (StringUtils.checkForValue(statementString)) {
                s.execute(statementString);
            }

            statementString = formatter.getCreateAutoIncrementTriggerStatement();

            if (StringUtils.checkForValue(statementString)) {
                s.execute(statementString);
            }
        } catch (IllegalArgumentException ex) {
            _logger.log(Level.SEVERE, "createWcListTable", ex);
            throw ex;
        } catch (SQLException ex) {
            // if oracle and ORA-01450 then we are busy creating an index that is to big.
            if (ctx.getDbtype() == DBType.ORACLE && ex.getMessage().toUpperCase().contains("ORA-01450")) {
                String errorMsg = new String("You are hitting the limit of the index that can be created on oracle. See KB article \"KB104334807: WebCenter - How to Create a List with more than one column set to be a unique identifier (Oracle)\" for a workaround.");                
                _logger.log(Level.SEVERE, errorMsg, ex);
                throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, errorMsg);
            }
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Drops the trigger, then the sequence, then the data table of a list, each only when the DDL
     * formatter produces text for it. A failure in any of the three is logged as a warning and
     * does not stop the following steps.
     */
    public void dropWcListTable(AppContext ctx, Connection con, WcList wcList)
            throws SQLException, ParserConfigurationException, SAXException, IOException {

        Statement s = null;

        String statementString = "";
        try {
            SqlDDLFormatter formatter = ctx.getSqlDDLFormatter();
            formatter.setTableName(wcList.getValidDatabaseIdTableName());
            formatter.setUniqueColumns(wcList.getUniqueIDColumns(), false);

            if (con != null) {
                s = new Statement(con.createStatement(), null, null, true);
            } else {
                s = ctx.getConnection().createStatement();
            }

            // try to clean database triggers and sequences that does not need
            // to be there.

            statementString = formatter.getDropAutoIncrementTriggerStatement();
            if (StringUtils.checkForValue(statementString)) {
                try {
                    s.execute(statementString);
                } catch (SQLException e) {
                    _logger.log(Level.WARNING, "WcListMgrDB::dropWcListTable unable to delete the trigger, probably the trigger was missing", e);
                }
            }

            statementString = formatter.getDropSequenceStatement();
            if (StringUtils.checkForValue(statementString)) {
                try {
                    s.execute(statementString);
                } catch (SQLException e) {
                    _logger.log(Level.WARNING, "WcListMgrDB::dropWcListTable unable to delete the sequence, probably the sequence was missing", e);
                }
            }

            // drop the table that contains the data.
            statementString = formatter.getDropTableStatement();
            try {
                s.execute(statementString);
            } catch (SQLException e) {
                // a failing drop is only logged

                _logger.log(Level.WARNING, "WcListMgrDB::dropWcListTable unable to delete the supporting table, "
                        + "probably the DB user has no drop table rights or the Database has replication configured", e);
            }

        } catch (IllegalArgumentException ex) {
            _logger.log(Level.SEVERE, "dropWcListTable", ex);
            throw ex;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "dropWcListTable", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "dropWcListTable", ex);
            throw ex;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Cleans up the deleted list records.
     * 
     * @param ctx
     * @param age
     * @param running
     * @throws SQLException
     */
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
        // Delegates to the cleanup overload, passing the Wc_Lists table and a fresh WcListDB.
        cleanup(ctx, age, running, "Wc_Lists", new WcListDB());
    }

    /**
     * Splits a value on the " | " separator, keeping empty pieces. "a | b" gives [a, b], "a | "
     * gives [a, ""], and a value without the separator gives a single-element list.
     */
    private List<String> parseInputValues(String inputValue) {
        List<String> result = new ArrayList<String>();
        while (inputValue.contains(MULTIVALUETOKEN)) {
            int index = inputValue.indexOf(" | ");
            if (index >= 0) {
                String value = inputValue.substring(0, index);
                result.add(value);
                inputValue = inputValue.substring(index + MULTIVALUETOKEN.length());
            }
        }

        result.add(inputValue);
        return result;
    }

    /**
     * Shared loader for the document-ID lookups: it matches colName against a one-element ID set
     * and returns the first non-deleted list in Name order, or null when none matches.
     */
    private WcList loadListWithDocID(AppContext ctx, String docID, String colName) throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        WcList list = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Wc_Lists");
            formatter.addBooleanWhereField(false, "Deleted");
            Vector<String> ids = new Vector<>();
            ids.add(docID);
            formatter.addIdSetWhereField(ids, colName);
            formatter.addOrderByField("Name", (short) -1);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next()) {
                WcListDB wcListDB = new WcListDB();
                list = new WcList();
                if (wcListDB.loadData(rs, list)) {
                    list.successfulUpdate();
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadListWithDocID", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadListWithDocID", ex);
            throw ex;
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }
        return list;
    }

    /**
     * @param ctx
     * @param documentName
     * @param ignoreListName
     *            --> This list is not to be taken into consideration. For
     *            example when we are modifying just one of the lists
     * @return
     * @throws SQLException
     */
    public List<WcList> getListsUsingSameSourceDocument(AppContext ctx, String documentName,
            String ignoreListName) throws SQLException {

        // Finds non-deleted lists whose source document has the given name within the ListManager
        // project, leaving out the named list when one is given; the lists are not marked with
        // successfulUpdate.
        String query = getListsReferencingDocumentQuery(ctx, "Source_Document_Id", documentName, ignoreListName);

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query);) {
            List<WcList> lists = new ArrayList<WcList>();
            WcListDB listDB = new WcListDB();
            while (rs.next()) {
                WcList list = new WcList();
                if (listDB.loadData(rs, list)) {
                    lists.add(list);
                }
            }
            return lists;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "WcListMgrDB:getListsUsingSameSourceDocument", e);
            throw e;
        }
    }

    /**
     * Builds the join Projects, Project_Docs, Documents and Wc_Lists (linked through the given
     * Wc_Lists column), with every table's Deleted flag false, the project named ListManager and
     * the document name matching.
     */
    private String getListsReferencingDocumentQuery(AppContext ctx, String columnName, String documentName,
            String ignoreListName) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.addResultField("Wc_Lists.*");

        formatter.setView("Projects");

        formatter.addJoin("Project_Docs", "Project_Docs",
                "Project_Docs.Project_Id",
                "Projects.ID",
                JoinField.JOIN_INNER);

        formatter.addJoin("Documents", "Documents",
                "Project_Docs.Doc_Id",
                "Documents.ID",
                JoinField.JOIN_INNER);

        formatter.addJoin("Wc_Lists", "Wc_Lists",
                "Wc_Lists." + columnName,
                "Documents.ID",
                JoinField.JOIN_INNER);

        formatter.addBooleanWhereField(false, "Projects.Deleted");

        formatter.addBooleanWhereField(false, "Project_Docs.Deleted");

        formatter.addBooleanWhereField(false, "Documents.Deleted");

        formatter.addBooleanWhereField(false, "Wc_Lists.Deleted");

        formatter.addStringWhereField("ListManager",
                "Projects.ProjectName");

        formatter.addStringWhereField(documentName, "Documents.DocName");

        // The condition on Wc_Lists.Name for the ignored list is added only when a non-empty name
        // is given.
        if (StringUtils.checkForValue(ignoreListName)) {
            formatter.addStringWhereField(ignoreListName, "Wc_Lists.Name",
                    (short) 11, (short) -1);
        }

        return formatter.getStatement();
    }

    /**
     * 
     * Function to check if the list is the latest one
     * 
     * @param ctx
     * @param listID
     * @return
     * @throws SQLException
     * 
     *             Function returns true if it is latest
     * 
     * 
     */
    public boolean isListLatestVersion(AppContext ctx, String listID) throws SQLException {

        // The list is up to date when no pending-update entry comes back for its ID alone.
        return !CollectionUtils.checkForValue(getListsPendingUpdates(ctx, Arrays.asList(listID)));
    }

    /**
     * This function gets all the List that are associated with a document and
     * checks the version of the document to see if the List needs an update.
     * It is possible to check for a single list if needed
     * 
     * @param ctx
     * @param listIDs
     * @return the list id, its latest document version and its last loaded version
     * @throws SQLException
     */
    public List<Triplet<String, String, String>> getListsPendingUpdates(AppContext ctx, List<String> listIDs)
            throws SQLException {
        // Each result holds, in order, the list ID, its Last_Doc_Version and the grouped
        // Doc_Version ID value, matching the CTE columns id, currentVersion and lastVersion.
        // Passing no list IDs checks every non-deleted list.
        List<Triplet<String, String, String>> result = new ArrayList<Triplet<String, String, String>>();
        String cte = "cte";
        String cteID = "id";
        String cteCurrentVersion = "currentVersion";
        String cteLastVersion = "lastVersion";

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField("Wc_Lists.ID");
        formatter.addResultField("Wc_Lists.Last_Doc_Version");
        // The Doc_Version ID is selected with result code 11 while the query groups by list ID and
        // Last_Doc_Version, so each list yields one row.
        formatter.addResultField("Doc_Version.ID",
                (short) 11);
        formatter.setView("Wc_Lists");
        formatter.addJoin("Doc_Version", "Doc_Version",
                "Doc_Version.Doc_Id",
                "Wc_Lists.Source_Document_Id", JoinField.JOIN_INNER);
        formatter.addBooleanWhereField(false, "Doc_Version.Deleted");
        formatter.addBooleanWhereField(false, "Wc_Lists.Deleted");

        if (CollectionUtils.checkForValue(listIDs)) {
            formatter.addIdSetWhereField(listIDs, "Wc_Lists.ID");
        }

        formatter.addGroupByField("Wc_Lists.ID");
        formatter.addGroupByField("Wc_Lists.Last_Doc_Version");

        // The CTE column names map to the three result fields by position: Wc_Lists.ID to id,
        // Last_Doc_Version to currentVersion, and the grouped Doc_Version value to lastVersion.
        String cteQuery = "WITH " + cte + "(" +
                cteID + "," +
                cteCurrentVersion + "," +
                cteLastVersion + ")" +
                "AS(" +
                formatter.getStatement() + ")";

        formatter.clear();
        formatter.setView(cte);
        // The outer query compares currentVersion with lastVersion as columns, so only lists where
        // the two differ under operator code 2 are returned.
        formatter.addColumnWhereField(cteCurrentVersion, cteLastVersion, (short) 2,
                1, (short) 0);

        String query = cteQuery + formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query)) {
            while (rs.next()) {
                result.add(new Triplet<String, String, String>(
                        JdbcUtility.getID(rs, cteID),
                        JdbcUtility.getID(rs, cteCurrentVersion),
                        JdbcUtility.getID(rs, cteLastVersion)));
            }
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "WcListMgrDB::getListsPendingUpdates", e);
            throw e;
        }
        return result;
    }

    /**
     * Looks up the project named ListManager; an empty Optional means findByName did not load it.
     */
    public Optional<Project> getListManager(AppContext ctx) throws IllegalArgumentException, SQLException {
        Project listManager = new Project();
        new ProjectDB().findByName(ctx, "ListManager", listManager);
        return listManager.isLoaded() ? Optional.of(listManager) : Optional.empty();
    }
}
