/*
 * Base for per-database query factories built around one SQLTemplates instance. The final methods
 * create select queries and insert, update and delete clauses for a FromField's table, all sharing
 * that template. Subclasses supply where-field builders, deadlock detection, paging, order-by and
 * where helper queries, and from-hint handling.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.FromField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.Hint;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.ACollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringCollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.querydsl.sql.RelationalPathBase;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLSerializer;
import com.querydsl.sql.SQLTemplates;
import com.querydsl.sql.dml.SQLDeleteClause;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.Collection;
import java.util.List;

public abstract class ASQLQueryFactory<T extends SQLTemplates> {

	/**
	 * Shared by every query and clause this factory creates, so its settings shape all the SQL
	 * they serialize.
	 */
	private final T template;

	protected ASQLQueryFactory(T template) {
		this.template = template;
	}

	public final SQLInsertClause createInsertQuery(FromField from) {
		// No connection is passed, and the table path takes its name from from.table(); the update
		// and delete clauses are built the same way.
		return new SQLInsertClause(null, template, new RelationalPathBase(String.class, "", "", from.table()));
	}

	public final SQLUpdateClause createUpdateQuery(FromField from) {
		return new SQLUpdateClause(null, template, new RelationalPathBase(String.class, "", "", from.table())) {

			@Override
			protected SQLSerializer createSerializer() {
				// The anonymous subclass swaps in NoNewLineInUpdateSQLSerializer and copies the
				// clause's useLiterals flag onto it. This keeps any literal mode set on the clause
				// in effect.
				SQLSerializer serializer = new NoNewLineInUpdateSQLSerializer(configuration, true);
				serializer.setUseLiterals(useLiterals);
				return serializer;
			}
		};
	}

	public final SQLDeleteClause createDeleteClause(FromField from) {
		return new SQLDeleteClause(null, template, new RelationalPathBase(String.class, "", "", from.table()));
	}

	/**
	 * Unlike the insert, update and delete clauses, a select query is created from the template
	 * alone, with no table path.
	 */
	public final SQLQuery<SQLTemplates> createQuery() {
		return new SQLQuery<>(template);
	}

	public abstract StringWhereField getStringWhereField(String value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping);

	public abstract StringCollectionWhereField getStringCollectionWhereField(Collection<String> value, String fieldName, ACollectionWhereField.CollectionOperator operator, short funcIdentifier, int nextFieldConnector, short grouping);

	public abstract boolean isDeadlockErrorCode(int errorCode);

	public abstract SQLQuery<SQLTemplates> createQueryForGetOrderByClause();
	public abstract SQLQuery<SQLTemplates> createQueryForGetWhereClause();

	public abstract String constructPagingQuery(QueryDSLSqlSelectFormatter formatter, String orderByClause, int startindex, int endindex, boolean includeWith);

	public abstract void addFromHints(SQLQuery<?> query, List<Hint> hints);
}
