/*
 * Builds the SQL Server flavour of the query factory. A nested QueryDSL template subclass sets SQL
 * Server syntax through a customizer and extra setters. It writes VARCHAR and TIMESTAMP literals
 * with an N prefix, never quotes identifiers and leaves LIKE text unescaped. The factory's where
 * fields drop the UPPER wrapping. Where-clause and order-by queries inline literals so their text
 * can be reused as plain SQL. Paging wraps the formatted statement in a CTE read with
 * OFFSET/FETCH, and index hints go into a WITH(...) join flag.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.Hint;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.ACollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringCollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.google.common.base.Suppliers;
import com.querydsl.core.JoinFlag;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLTemplates;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class SqlServerQuery extends ASQLQueryFactory<com.querydsl.sql.SQLServer2012Templates> {
    private static class SQLServer2012Templates extends com.querydsl.sql.SQLServer2012Templates {
        public SQLServer2012Templates() {
            // The customizer gets the constructor's own protected registration methods as method
            // references, so each overridden template below is registered on this instance during
            // construction.
            new SQLTemplateCustomizer(this::setPrecedence, this::add, this::addCustomType) {
                @Override
                protected String bitAndEqualTemplate() {
                    return "({0} & {1})";
                }

                @Override
                protected String deletedNameTemplate() {
                    return "UPPER({0}) LIKE ({1} + char(169)+ '%')";
                }

                @Override
                protected String clobEqualsTemplate() {
                    return "{0} = {1}";
                }

                @Override
                protected String toTimestampTemplate() {
                    // Style 121 reads the yyyy-mm-dd hh:mi:ss.mmm form, the same pattern
                    // timestampToLiteralFormat writes below.
                    return "convert(datetime,{0}, 121)";
                }

                @Override
                protected String legacyToCharTemplate() {
                    return "{0}";
                }

                @Override
                protected String toTimestampForInsertUpdateTemplate() {
                    return "{0}";
                }

                @Override
                protected String aliasTemplate() {
                    return "{0} {1}";
                }

                @Override
                protected String substringTemplate() {
                    return "substring({0},{1},{2})";
                }

                @Override
                protected SimpleDateFormat timestampToLiteralFormat() {
                    // A new formatter is built on each call, so no SimpleDateFormat instance is
                    // shared between callers.
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                }

                @Override
                protected String bytesTypeLiteral(String value) {
                    // Style 0 converts the characters of the quoted string to bytes as they are.
                    return String.format("convert(varbinary(MAX), '%s', 0)", value);
                }

                @Override
                protected String currentTimestampTypeLiteral() {
                    return "CURRENT_TIMESTAMP";
                }
            }.customize(this);
            ReflectionUtil.replaceSqlServerTopTemplate(this);
            // Empty strings mean ORDER BY items are written without NULLS FIRST or NULLS LAST
            // keywords.
            setNullsLast("");
            setNullsFirst("");
            // Runs last, so a subclass hook such as the one in whereTemplate overrides anything
            // set above.
            extraCustomizations();
        }

        /**
         * Returns the text unchanged, so wildcard characters in LIKE values keep their pattern
         * meaning.
         */
        protected String escapeForLike(String str) {
            return str;
        }

        protected boolean requiresQuotes(String identifier, boolean precededByDot) {
            // QueryDSL really seems to want to invent quotes, which gets rather annoying
            return false;
        }

        /**
         * Example: literal abc of type VARCHAR becomes N'abc' after escapeLiteral, giving a
         * Unicode string literal. All other JDBC types use the base serialization.
         */
        @Override
        public String serialize(String literal, int jdbcType) {
            switch (jdbcType) {
                case Types.VARCHAR:
                case Types.TIMESTAMP:
                    return "N'" + escapeLiteral(literal) + "'";
                default:
                    return super.serialize(literal, jdbcType);
            }
        }

        protected void extraCustomizations() {
        }
    }

    public SqlServerQuery() {
        super(new SQLServer2012Templates());
    }


    ///////////// Customization for SQL Server ///////////////
    @Override
    public StringWhereField getStringWhereField(String value, String fieldName, short operator,
                                                short funcIdentifier,
                                                int nextFieldConnector, short grouping) {

        // Returning the plain expression means a requested upper-case function produces the
        // comparison without UPPER around either side.
        return new StringWhereField(value, fieldName, operator, funcIdentifier, nextFieldConnector,
                                    grouping) {
            @Override
            protected BooleanExpression getFuncUpperExpression() {
                return getExpression();
            }
        };
    }

    @Override
    public StringCollectionWhereField getStringCollectionWhereField(Collection<String> value, String fieldName,
                                                                    ACollectionWhereField.CollectionOperator operator,
                                                                    short funcIdentifier, int nextFieldConnector,
                                                                    short grouping) {
        return new StringCollectionWhereField(value, fieldName, operator, funcIdentifier,
                                              nextFieldConnector, grouping) {
            @Override
            protected BooleanExpression getFuncUpperExpression() {
                return getExpression();
            }
        };
    }

    @Override
    public boolean isDeadlockErrorCode(int errorCode) {
        // 1205 is the error number SQL Server reports when it picks a session as a deadlock
        // victim.
        return errorCode == 1205;
    }

    @Override
    public SQLQuery<SQLTemplates> createQueryForGetOrderByClause() {
        SQLQuery<SQLTemplates> query = createQuery();
        // Inlined literals let the generated ORDER BY text be used without bound parameters.
        query.setUseLiterals(true);

        return query;
    }

    /**
     * Memoized, so this template is built once, on the first where-clause query, and then shared.
     * Its empty WHERE keyword makes the serialized query begin directly with the condition.
     */
    private final Supplier<SQLServer2012Templates> whereTemplate = Suppliers.memoize(() -> new SQLServer2012Templates() {
        @Override
        protected void extraCustomizations() {
            setWhere("");
        }
    });

    @Override
    public SQLQuery<SQLTemplates> createQueryForGetWhereClause() {
        SQLQuery<SQLTemplates> query = new SQLQuery<SQLTemplates>(whereTemplate.get());
        query.setUseLiterals(true); // Otherwise we can get an exception like "Parameter not set"
        return query;
    }

    @Override
    public String constructPagingQuery(QueryDSLSqlSelectFormatter formatter, String orderByClause, int startindex,
                                       int endindex, boolean includeWith) {
        // Example: startindex 20 and endindex 30 give OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY, so
        // endindex is exclusive. With includeWith false the CTE starts with a comma, so it can
        // follow an existing WITH list.
        String cteAlias = "pagingCTE";

        return new StringBuilder((includeWith ? "WITH " : ", "))
                .append(cteAlias).append(" AS(")
                .append(formatter.getStatement())
                .append(") ")
                .append("SELECT * FROM ").append(cteAlias).append(" ").append(orderByClause)
                .append(" OFFSET ").append(startindex).append(" ROWS ")
                .append("FETCH NEXT ").append(endindex - startindex).append(" ROWS ONLY")
                .toString();
    }

    @Override
    public void addFromHints(SQLQuery<?> query, List<Hint> hints) {
        // All hints share one WITH(...) placed before the join condition. Example: index hints a
        // and b give " WITH(INDEX(a),INDEX(b))".
        query.addJoinFlag(" WITH(%s)".formatted(hints.stream()
                                                    .map(hint -> switch (hint) {
                                                        case Hint.IndexHint index -> "INDEX(%s)".formatted(
                                                            index.name());
                                                    })
                                                    .collect(Collectors.joining(","))),
                          JoinFlag.Position.BEFORE_CONDITION);
    }
}
