/*
 * Adapts the QueryDSL SQL factory to PostgreSQL in the same way as the Oracle variant. A nested
 * templates subclass supplies PostgreSQL fragments to SQLTemplateCustomizer, and the factory
 * builds case-insensitive where fields, paging SQL and literal-mode queries. Here several
 * fragments pass their argument through unchanged, and string conditions upper-case the value in
 * SQL. Only the where-clause query uses a separate, lazily built template, one without the WHERE
 * keyword.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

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

import io.jsonwebtoken.lang.Collections;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

public class PostgreSQLQuery extends ASQLQueryFactory<com.querydsl.sql.PostgreSQLTemplates> {

    private static class PostgreSQLTemplates extends com.querydsl.sql.PostgreSQLTemplates {

        public PostgreSQLTemplates() {
            // The lambdas expose the protected template mutators to the customizer, which applies
            // the fragments below before extraCustomizations runs.
            new SQLTemplateCustomizer(
                    (precedence, operators) -> this.setPrecedence(precedence, operators),
                    (operator, template) -> this.add(operator, template),
                    type -> this.addCustomType(type)) {
                @Override
                protected String bitAndEqualTemplate() {
                    // Bitwise-and as PostgreSQL's & operator rather than a function call.
                    return "({0} & {1})";
                }

                @Override
                protected String deletedNameTemplate() {
                    // A case-sensitive LIKE, unlike the Oracle variant; it matches {1} followed by
                    // U+00A9 and any further text.
                    return "{0} like {1} || '\u00a9' || '%'";
                }

                @Override
                protected String clobEqualsTemplate() {
                    // A plain equality, with no case folding and no length cut.
                    return "{0} = {1}";
                }

                @Override
                protected String toTimestampTemplate() {
                    // This template and the next two return the argument unchanged, so the
                    // conversion operators add nothing to the SQL.
                    return "{0}";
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
                    // Takes the same arguments as Oracle's substr, e.g. substring(name,1,3).
                    return "substring({0},{1},{2})";
                }

                @Override
                protected SimpleDateFormat timestampToLiteralFormat() {
                    // Includes milliseconds, unlike the Oracle pattern, and returns a new instance
                    // on each call.
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                }

                @Override
                protected String bytesTypeLiteral(String asString) {
                    // Casts the UTF-8 text of the bytes to bytea.
                    return "CAST('%s' AS bytea)".formatted(asString);
                }

                @Override
                protected String currentTimestampTypeLiteral() {
                    return "current_timestamp";
                }
            }.customize(this);
            this.extraCustomizations();
        }

        protected void extraCustomizations() {
            //Hook for extra customizations in subclasses
        }

        protected boolean requiresQuotes(String identifier, boolean precededByDot) {
            return false;
        }

        protected String escapeForLike(String str) {
            return str;
        }
    }

    public PostgreSQLQuery() {
        super(new PostgreSQLTemplates());
    }

    @Override
    public StringWhereField getStringWhereField(String conditionValue, String fieldName, short operation,
            short fieldIdentifier, int upDown, short functionCode) {
        return new StringWhereField(conditionValue, fieldName, operation, fieldIdentifier, upDown, functionCode) {
            @Override
            protected BooleanExpression getFuncUpperExpression() {
                StringExpression upperPath = getPath().toUpperCase();
                StringOperator stringOperator = StringOperator.getOperatorFromCode(operator);
                // With a null value, code 11 yields IS NOT NULL and any other code yields IS NULL.
                if (value == null) {
                    if (operator == 11) {
                        return upperPath.isNotNull();
                    }
                    return upperPath.isNull();
                }
                // An empty value goes to the operator unchanged, with no SQL upper applied to it.
                if (value.isEmpty()) {
                    return stringOperator.addCondition(upperPath, value);
                }
                // IN and NOT_IN also take the raw value, so only the column side is upper-cased.
                if (stringOperator == StringOperator.IN || stringOperator == StringOperator.NOT_IN) {
                    return stringOperator.addCondition(upperPath, value);
                }
                String accordingExpressionVal = value;
                if (stringOperator == StringOperator.FILTER) {
                    //Prepare the value for use in a filter expression
                    accordingExpressionVal = LegacyOps.FILTER.prepareValue(value);
                }
                // Every other operator compares against upper('value') in SQL; FILTER first runs
                // the value through prepareValue.
                return stringOperator.addCondition(upperPath, Expressions.asString(accordingExpressionVal).upper());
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
                // An empty collection compares the plain path against an empty list, giving NOT IN
                // for any operator other than IN.
                if (value.isEmpty()) {
                    return operator == ACollectionWhereField.CollectionOperator.IN
                            ? getPath().in(Collections.emptyList())
                            : getPath().notIn(Collections.emptyList());
                }
                // Upper-cases the where field's own path rather than a path built from the field
                // name.
                StringExpression upperVersion = getPath().toUpperCase();
                StringExpression[] upperconditionValues = value.stream().map(Expressions::asString)
                        .map(StringExpression::upper).toArray(StringExpression[]::new);
                // QueryDSL writes a one-value list without parentheses ("in upper('x')"), which is no valid SQL
                if (upperconditionValues.length == 1) {
                    // With one value, IN becomes = and any other operator becomes <>, e.g.
                    // upper(field) = upper('a').
                    return operator == ACollectionWhereField.CollectionOperator.IN ? upperVersion.eq(upperconditionValues[0]) : upperVersion.ne(upperconditionValues[0]);
                }
                return operator == ACollectionWhereField.CollectionOperator.IN ? upperVersion.in(upperconditionValues)
                        : upperVersion.notIn(upperconditionValues);
            }
        };
    }

    @Override
    public boolean isDeadlockErrorCode(int codeFromLastSQLException) {
        // No error code is treated as a deadlock.
        return false;
    }

    @Override
    public SQLQuery<SQLTemplates> createQueryForGetOrderByClause() {
        // Has no dedicated template, unlike the where clause; the query comes from createQuery.
        SQLQuery<SQLTemplates> orderByFactory = this.createQuery();
        orderByFactory.setUseLiterals(true);
        return orderByFactory;
    }

    /**
     * Built once on first use; it blanks only the WHERE keyword, so the serialized where clause is
     * just the condition.
     */
    private final Supplier<PostgreSQLTemplates> whereTemplate = Suppliers.memoize(() -> {
        return new PostgreSQLTemplates() {
            @Override
            protected void extraCustomizations() {
                this.setWhere("");
            }
        };
    });

    @Override
    public SQLQuery<SQLTemplates> createQueryForGetWhereClause() {
        SQLQuery<SQLTemplates> whereFactory = new SQLQuery<>(whereTemplate.get());
        // Literal mode writes values into the SQL text through the custom types registered by the
        // customizer.
        whereFactory.setUseLiterals(true);
        return whereFactory;
    }

    @Override
    public String constructPagingQuery(QueryDSLSqlSelectFormatter stmt, String orderClause, int startindex,
            int endindex, boolean firstCte) {
        String tmpPaging = "pagingCTE";
        StringBuilder sb = new StringBuilder();
        // firstCte chooses WITH or a continuing comma. The offset skips startindex rows and the
        // limit is the window size, so 20 and 30 give OFFSET 20 LIMIT 10, i.e. rows 21 through 30.
        sb.append(firstCte ? "WITH " : ", ").append(tmpPaging).append(" AS(")
        .append(stmt.getStatement()).append(") ")
        .append("SELECT * FROM ").append(tmpPaging).append(" ").append(orderClause)
        .append(" OFFSET ").append(startindex)
        .append(" LIMIT ").append(endindex - startindex);
        return sb.toString();
    }

    /**
     * Hints are ignored.
     */
    @Override
    public void addFromHints(SQLQuery<?> query, List<Hint> hints) {
        //Not implemented
    }

}
