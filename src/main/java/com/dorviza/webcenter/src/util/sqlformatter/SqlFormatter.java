/*
 * Declares the where-clause building contract shared by the SQL formatters. Callers reset state
 * with clear, set the view, then add typed conditions. In the fuller overloads, each condition
 * also takes a connector to the next condition and a grouping value. It also exposes deadlock
 * detection on driver error codes and the TOTAL_ITEMS column name.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.shared.util.Pair;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public interface SqlFormatter extends java.io.Serializable {

    /**
     * Column name that SqlSelectFormatter's deprecated total-items result field refers to.
     */
    public static final String TOTAL_ITEMS = "totalItems";

    /**
     * In OracleSqlSelectFormatter this also drops the row limit before the parent clear runs.
     */
    public void clear();

    public void setView( String view);

    /**
     * The Oracle formatters return true only for error code 60.
     */
    public boolean isDeadlocked( int errorCode);

    public void addShortWhereField( short value, String fieldName, short operator, short funcIdentifier);

    public void addShortWhereField( short value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping);

    public void addBooleanWhereField( boolean value, String fieldName);

    public void addNotDeletedWhereField();

    public void addBooleanWhereField( boolean value, String fieldName, int nextFieldConnector, short grouping);

    public void addIntWhereField( int value, String fieldName, short operator, short funcIdentifier);

    public void addIntWhereField( int value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping);

    public void addStringWhereField( String value, String fieldName);

    public void addStringWhereField( String value, String fieldName, short operator, short funcIdentifier);

    public void addStringWhereField( String value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping);

    /**
     * The four-argument form omits the connector and the grouping. In OracleSqlUpdateFormatter,
     * the six-argument form hands the consumer a freshly cleared Oracle select formatter and
     * embeds its statement as a subquery value.
     */
    public void addStringInWhereField(
        Consumer<SqlSelectFormatter> formatterConsumer,
        String fieldName,
        short operator,
        short funcIdentifier
    );

    /**
     * OracleSqlUpdateFormatter implements this as final and throws when the operator is not a
     * string IN operator.
     */
    public void addStringInWhereField(
        Consumer<SqlSelectFormatter> formatterConsumer,
        String fieldName,
        short operator,
        short funcIdentifier,
        int nextFieldConnector,
        short grouping
    );

    public void addColumnWhereField( String fieldName, String columnName, int nextFieldConnector, short grouping);

    public void addColumnWhereField( String fieldName, String columnName);

    /**
     * Unlike the other column overloads, this one takes the connector as a short placed before an
     * int operator, so its argument order differs from the four-argument form.
     */
    public void addColumnWhereField( String _fieldName, String _columnName, short _nextFieldConnector, int _operator, short _grouping);

    public void addClobEqualsWhereField( String fieldName, String value);

    public void addIdWhereField( String fieldName, String id);

    public void addIdWhereField( String fieldName, String id, short operator);

    public void addIdWhereField( String fieldName, String id, short operator, int nextFieldConnector, short grouping);

    public void addExistsStatement( String selectStatement);

    public void addNotExistsStatement( String selectStatement);

    public void addDeletedNameWhereField( String fieldName, String name);

    public void addTimestampWhereField( Timestamp value, String fieldName, short operator);

    public void addTimestampWhereField( Timestamp value, String fieldName, short operator, int nextFieldConnector, short grouping);

    public void addIdSetWhereField( Collection<String> ids, String fieldName);

    public void addIdSetWhereField( Collection<String> ids, String fieldName, int nextFieldConnector, short grouping);

    public void addIdNotInSetWhereField( Collection<String> ids, String fieldName);

    public void addStringSetWhereField( Collection<String> values, String fieldName);

    public void addStringSetWhereField( Collection<String> values, String fieldName, int nextFieldConnector, short operator, short grouping);

    /**
     * The pair overloads fix two columns. The list form instead names its columns in fieldNames
     * and gives each tuple as a list of strings.
     */
    public void addIdTupleSetWhereField( Collection<Pair<String, String>> tuples, String firstFieldName, String secondFieldName);

    public void addIdAndIntTupleSetWhereField( Collection<Pair<String, Integer>> tuples, String idFieldName, String intFieldName);

    public void addIdTupleSetWhereField( Collection<List<String>> tuples, List<String> fieldNames);

    public void addIntSetWhereField( Collection<Integer> values, String fieldName, int nextFieldConnector, short grouping);

    public void addIntNotInSetWhereField( Collection<Integer> values, String fieldName);

    public void addIsNullWhereField( String fieldName);

    public void addIsNullWhereField( String fieldName, int nextFieldConnector, short grouping);

    public void addIsNotNullWhereField( String fieldName);

    public void addIsNotNullWhereField( String fieldName, int nextFieldConnector, short grouping);

    public void addGroupingWhereField( short value, int nextFieldConnector);

    public void addNotWhereField();
}
