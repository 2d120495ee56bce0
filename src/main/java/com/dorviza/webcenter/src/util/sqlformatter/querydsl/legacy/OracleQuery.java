/*
 * Adapts the QueryDSL SQL factory to Oracle. A nested templates subclass feeds Oracle SQL
 * fragments into SQLTemplateCustomizer, and the factory methods build where-field objects, paging
 * SQL and literal-mode queries on top of those templates. Case-insensitive string and collection
 * conditions wrap both column and values in upper casing, and a one-value list becomes a plain
 * comparison. Two further template variants are each built lazily once per instance. Both blank
 * the dummy table, and the where-clause variant also blanks the WHERE keyword, so serializing
 * gives just the clause text.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.Hint;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.ACollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringCollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringOperator;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.google.common.base.Suppliers;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringExpression;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLTemplates;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * The Class OracleQuery wraps an SQLQuery for an Oracle database, and allows
 * for general Oracle compliancy of queries to the database.
 *
 */
public class OracleQuery extends ASQLQueryFactory<com.querydsl.sql.OracleTemplates> {

    /**
     * The Class OracleTemplates provides the OracleQuery with methods for
     * injecting Oracle specific formatting into the generated SQL.
     *
     * @see SQLTemplates
     */
    private static class OracleTemplates extends com.querydsl.sql.OracleTemplates {

        /**
         * Instantiates a new oracle templates.
         */
        public OracleTemplates() {
            // Lambdas created here, inside the templates subclass, give the customizer access to
            // the protected setPrecedence, add and addCustomType mutators. customize(this) then
            // applies every Oracle fragment below while this templates object is still being
            // constructed.
            new SQLTemplateCustomizer(
                    (precedence, operators) -> this.setPrecedence(precedence, operators),
                    (operator, template) -> this.add(operator, template),
                    type -> this.addCustomType(type)) {
                @Override
                protected String bitAndEqualTemplate() {
                    return "BITAND({0}, {1})";
                }

                @Override
                protected String deletedNameTemplate() {
                    // Case-insensitive match of {0} against {1} followed by the character U+00A9
                    // and any further text.
                    return "UPPER({0}) LIKE UPPER({1} ||UNISTR('\\00A9')||'%')";
                }

                @Override
                protected String clobEqualsTemplate() {
                    // Only the first 4000 characters of the CLOB are converted to text and
                    // compared, ignoring case.
                    return "upper(to_char(substr({0},1,4000))) = upper({1})";
                }

                @Override
                protected String toTimestampTemplate() {
                    // Parses text in the same year-month-day hour-minute-second layout that
                    // timestampToLiteralFormat produces below.
                    return "to_date({0}, 'yyyy-mm-dd hh24:mi:ss')";
                }

                @Override
                protected String legacyToCharTemplate() {
                    // Repeats the argument as a column alias, so column X renders as to_char(X) X
                    // and keeps its name in the result.
                    return "to_char({0}) {0}";
                }

                @Override
                protected String toTimestampForInsertUpdateTemplate() {
                    return this.toTimestampTemplate();
                }

                @Override
                protected String aliasTemplate() {
                    // Alias without the AS keyword, e.g. source t and alias a render as t a.
                    return "{0} {1}";
                }

                @Override
                protected String substringTemplate() {
                    return "substr({0},{1},{2})";
                }

                @Override
                protected SimpleDateFormat timestampToLiteralFormat() {
                    // A new instance on every call, as the abstract contract requires; its pattern
                    // matches the to_date mask above.
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }

                @Override
                protected String bytesTypeLiteral(String asString) {
                    // The argument is the bytes already decoded as UTF-8 by the customizer, so the
                    // value reaches Oracle as text cast to RAW.
                    return String.format("utl_raw.cast_to_raw('%s')", asString);
                }

                @Override
                protected String currentTimestampTypeLiteral() {
                    return "sysdate";
                }
            }.customize(this);
            // Runs after customize, so subclass overrides such as the blank dummy table or blank
            // WHERE keyword below are applied on top of the shared settings.
            this.extraCustomizations();
        }

        /**
         * Hook for extra customizations in subclasses.
         */
        protected void extraCustomizations() {

        }

        protected String escapeForLike(String str) {
            return str;
        }

        /**
         * Reports that no identifier needs quoting, whatever it is and whether or not a dot
         * precedes it.
         */
        protected boolean requiresQuotes(String identifier, boolean precededByDot) {
            return false;
        }

        @Override
        public String serialize(String literal, int jdbcType) {
            // Timestamp literals are serialized as VARCHAR, i.e. as a quoted string, which the
            // to_date templates above can then parse.
            if (jdbcType == Types.TIMESTAMP) {
                return super.serialize(literal, Types.VARCHAR);
            } else {
                return super.serialize(literal, jdbcType);
            }
        }
    }

    /**
     * Instantiates a new oracle query with oracle specific templates.
     */
    public OracleQuery() {
        super(new OracleTemplates());
    }

    @Override
    public StringWhereField getStringWhereField(String conditionValue, String fieldName, short operation,
            short fieldIdentifier, int upDown, short functionCode) {
        return new StringWhereField(conditionValue, fieldName, operation, fieldIdentifier, upDown, functionCode) {

            @Override
            protected BooleanExpression getFuncUpperExpression() {
                // The column is always upper-cased in SQL; how the value side is upper-cased
                // depends on the operator below.
                StringExpression upperPath = getPath().toUpperCase();
                StringOperator stringOperator = StringOperator.getOperatorFromCode(operator);

                // With a null value the operator is ignored except code 11, which yields IS NOT
                // NULL; every other code yields IS NULL.
                if (value == null) {
                    if (operator == 11) {
                        return upperPath.isNotNull();
                    }
                    return upperPath.isNull();
                }
                switch (stringOperator) {
                case EQUALS:
                    // Both sides are upper-cased in SQL, e.g. upper(name) = upper('Abc').
                    return stringOperator.addCondition(upperPath, Expressions.asString(value).toUpperCase());
                case FILTER:
                    // An empty filter value skips prepareValue and becomes upper(column) LIKE ''.
                    if (value.isEmpty()) {
                        return upperPath.like(value);
                    }
                    return stringOperator.addCondition(upperPath,
                            Expressions.asString(LegacyOps.FILTER.prepareValue(value)).toUpperCase());
                // These operators upper-case the value in Java before it reaches the condition, so
                // only the column side uses SQL upper.
                case ENDSWITH:
                case BEGINSWITH:
                case CONTAINS:
                case NOT_CONTAINS:
                case NOT_BEGINSWITH:
                    return stringOperator.addCondition(upperPath, value.toUpperCase());
                default:
                    return stringOperator.addCondition(upperPath, value);
                }
            }
        };

    }

    @Override
    public StringCollectionWhereField getStringCollectionWhereField(Collection<String> conditionValue, String fieldName,
            ACollectionWhereField.CollectionOperator operation, short fieldIdentifier, int upDown, short functionCode) {
        return new StringCollectionWhereField(conditionValue, fieldName, operation, fieldIdentifier, upDown,
                functionCode) {
            @Override
            protected BooleanExpression getFuncUpperExpression() {
                // An empty collection compares the plain, not upper-cased, path against an empty
                // list; any operator other than IN gives NOT IN.
                if (value.isEmpty()) {
                    return operator == ACollectionWhereField.CollectionOperator.IN
                            ? getPath().in(Collections.emptyList())
                            : getPath().notIn(Collections.emptyList());
                }
                StringExpression upperVersion = FieldUtil.toStringpath(fieldName).upper();
                // Each value becomes upper('v'), so [a, b] with IN yields upper(field) in
                // (upper('a'), upper('b')).
                StringExpression[] upperconditionValues = value.stream().map(val -> Expressions.asString(val).upper())
                        .toArray(StringExpression[]::new);
                // QueryDSL writes a one-value list without parentheses ("in upper('x')"), which is no valid SQL
                if (upperconditionValues.length == 1) {
                    // With one value, IN becomes = and any other operator becomes <>.
                    return operator == ACollectionWhereField.CollectionOperator.IN ? upperVersion.eq(upperconditionValues[0]) : upperVersion.ne(upperconditionValues[0]);
                }
                return operator == ACollectionWhereField.CollectionOperator.IN ? upperVersion.in(upperconditionValues)
                        : upperVersion.notIn(upperconditionValues);
            }
        };
    }

    @Override
    public boolean isDeadlockErrorCode(int codeFromLastSQLException) {
        // Only error code 60 counts as a deadlock.
        return codeFromLastSQLException == 60;
    }

    /**
     * Built on first use and then reused by this instance; the blank dummy table is applied after
     * the shared customization, following the constructor's order.
     */
    private final Supplier<OracleTemplates> orderbyTemplate = Suppliers.memoize(() -> {
        return new OracleTemplates() {
            @Override
            protected void extraCustomizations() {
                this.setDummyTable("");
            }
        };
    });

    @Override
    public SQLQuery<SQLTemplates> createQueryForGetOrderByClause() {
        SQLQuery<SQLTemplates> orderByFactory = new SQLQuery<>(this.orderbyTemplate.get());
        // Literal mode writes values into the SQL text instead of binding them, so the custom type
        // literals registered by the customizer decide how those values are written.
        orderByFactory.setUseLiterals(true);
        return orderByFactory;
    }

    /**
     * Same as the order-by template, but it also blanks the WHERE keyword so that serializing a
     * where condition yields only the condition text.
     */
    private final Supplier<OracleTemplates> whereTemplate = Suppliers.memoize(() -> {
        return new OracleTemplates() {
            @Override
            protected void extraCustomizations() {
                this.setDummyTable("");
                this.setWhere("");
            }
        };
    });

    @Override
    public SQLQuery<SQLTemplates> createQueryForGetWhereClause() {
        SQLQuery<SQLTemplates> whereFactory = new SQLQuery<>(this.whereTemplate.get());
        whereFactory.setUseLiterals(true);
        return whereFactory;
    }

    @Override
    public String constructPagingQuery(QueryDSLSqlSelectFormatter formatter, String orderBy, int startindex, int endindex,
            boolean firstCte) {
        // The CTE names tmpPaging and pagingCTE are fixed, so earlier CTEs in the same WITH list
        // must not use them.
        String cteName = "pagingCTE";
        String RN_COL = "RN";
        StringBuilder sb = new StringBuilder();
        // firstCte opens a new WITH list; otherwise a comma continues an existing one. orderBy is
        // placed inside OVER(). With startindex 20 and endindex 30, the rows numbered 21 through
        // 30 are returned in row-number order.
        sb.append(firstCte ? "WITH " : ", ").append("tmpPaging").append(" AS(")
        .append(formatter.getStatement()).append(") ")
        .append(", ").append(cteName).append(" AS(SELECT tmpPaging.*, ROW_NUMBER() OVER(").append(orderBy)
        .append(") ").append(RN_COL).append(" FROM tmpPaging)")
        .append("SELECT * FROM " + cteName + " WHERE " + RN_COL + ">" + startindex + " AND " + RN_COL + "<="
                + endindex + " ORDER BY " + RN_COL);
        return sb.toString();
    }

    /**
     * Hints are ignored and the query is left unchanged.
     */
    @Override
    public void addFromHints(SQLQuery<?> query, List<Hint> hints) {
        // Not implemented
    }

}
