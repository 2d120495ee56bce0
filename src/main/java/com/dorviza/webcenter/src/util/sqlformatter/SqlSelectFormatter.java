/*
 * Extends the where-clause contract with the SELECT parts: result fields, grouping, ordering,
 * joins, distinct, paging and a row-count limit. It also adds clone and a recursive CTE builder
 * that takes complete SQL pieces and returns a string. The Oracle implementation applies the row
 * limit only when getStatement is called. clone returns this type, so callers need no cast.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.Hint;

import java.sql.Timestamp;
import java.util.List;

public interface SqlSelectFormatter extends SqlFormatter, Cloneable {

    public class Order {
        /**
         * These are plain short constants rather than an enum, matching the short order parameters
         * below.
         */
        public static final short ASCENDING  = 0;
        public static final short DESCENDING = 1;
    }
    
    public enum ResultFieldFunction {
        TO_CHAR((short)20);

        /**
         * Callers read the short code field; the value itself is not interpreted here.
         */
        public final short code;
        
        ResultFieldFunction(short code) {
            this.code = code;
        }
    }
    
    /**
     * Redeclared from SqlFormatter; in the Oracle implementation it also resets the row limit.
     */
    public void clear();

    public void clearResultFields();

    public void clearOrderByFields();
    
    /**
     * Marks that the returned query should contain a special {@value TOTAL_ITEMS} column indicating how many records 
     * a query without paging would return.
     * @deprecated
     */
    @Deprecated
    public void deprecatedAddTotalItemsResultField();
    
    @Deprecated
    public void deprecatedAddResultField( String fieldName, ResultFieldFunction resultFieldFunction);

    public void addResultField( String fieldName);

    public void addResultField( String fieldName, String alias);

    public void addResultField( String fieldName, short function);

    public void addResultField( String fieldName, short function, String alias);

    public void addGroupByField( String _fieldName);

    public void addOrderByField( String _fieldName);

    public void addOrderByCase( String _FieldName, short _operator, short _funcIdentifier, String literal);

    public void addOrderByTimestampCase( String _FieldName, Timestamp dateLiteral);

    public void addOrderByField( String _fieldName, short _funcIdentifier);

    public void addOrderByField( String _fieldName, short _funcIdentifier, short _order);

    /***
     * @deprecated Use <code>addOrderByField( String _fieldName, short _funcIdentifier, short _order)</code>
     */
    @Deprecated
    public void addDescendingWithNullsLastOrderByField(String fieldName);

    public String getOrderByClause();

    public String getWhereClause();

    /**
     * For OracleSqlSelectFormatter with a limit of 5, this returns the built query wrapped as
     * SELECT * FROM(...) WHERE rownum <= 5.
     */
    public String getStatement();

    public String getPagedStatement(int pageIndex, int pageSize, boolean withTotal);

    public String getIndexedPagedStatement(int pageIndex, int pageSize);

    public String getIndexedPagedStatement(int pageIndex, int pageSize, boolean withTotal);

    public String getPagedStatement(int pageIndex, int pageSize);

    public void setDistinct(boolean distinctResults);

    public void addJoin( String table, String alias, String leftField, String rightField, short joinType);

    public void addJoin( String table, String alias, short joinType, List<Pair<String, String>> fieldPairs);

    /**
     * All four SQL parts are passed in as finished strings, and the result comes back as a String.
     */
    public String makeRecursiveCte(
            String cteName,
            String columnList,         // Complete column list
            String anchorStatement,    // Anchor SQL (non-recursive part)
            String recursiveStatement, // Recursive SQL (recursive part)
            String mainStatement,      // Final SQL that uses the CTE
            boolean recursionEnabled
    );

    /**
     * Covariant return; the Oracle implementation copies through its copy constructor, which
     * carries over the row limit.
     */
    public SqlSelectFormatter clone();
    
    /** @deprecated */
    @Deprecated
    public void addDeprecatedSubstringJoin(
            String table, 
            String alias, 
            String substringField, 
            int substringStart, int substringLength,
            String rightField, 
            short joinType);


    /**
     * The Oracle implementation ignores the hints and only sets the view. In that implementation,
     * specifyResultCountLimit below treats counts of zero or less as no limit.
     */
    public void setViewWithHint(String view, List<Hint> hints);

    /**
     * Allows to set optional restriction for returned results.
     * @param limitResultCount Maximum number of result records
     *
     * */
    public void specifyResultCountLimit(int limitResultCount);
}
