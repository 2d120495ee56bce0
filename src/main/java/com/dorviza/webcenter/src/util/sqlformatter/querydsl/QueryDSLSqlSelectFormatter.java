/*
 * Collects the result, join, where, group-by and order-by parts of a SELECT in lists, then renders
 * them into SQL text through a database-specific QueryDSL query factory, with values written
 * inline as literals. getStatement applies the clauses in a fixed order. The paged variants first
 * take the ORDER BY out of the state and then hand this formatter to the factory's paging query.
 * makeRecursiveCte and addStringInWhereField reuse the same builder logic by clearing and
 * refilling a formatter. clone copies every list into new lists, but the element objects are
 * shared.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFieldCombinationException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.FromField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.Hint;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.join.IJoinField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.join.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.join.SubstringJoinField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.ASQLQueryFactory;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.PostgreSQLQuery;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.orderby.CaseOrderByField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.orderby.IOrderByField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.orderby.OrderByField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.resultfield.IResultField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.resultfield.ResultField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.resultfield.TotalItemsResultField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.TimestampWhereField;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.annotations.VisibleForTesting;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.sql.SQLQuery;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public class QueryDSLSqlSelectFormatter extends QueryDSLSqlFormatter implements SqlSelectFormatter
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * When this list is empty, the SELECT renders as all columns through ResultExpression. Paged
	 * statements then fill it with table-wide wildcard entries, and those entries stay afterwards.
	 */
	private final List<IResultField> resultFields = new ArrayList<>();
	private final List<IJoinField> joinFields = new ArrayList<>();
	private final List<String> groupByFields = new ArrayList<>();
	private final List<IOrderByField> orderByFields = new ArrayList<>();
	private boolean distinct;


	/**
	 * Creates a formatter which builds SELECT statements for the given database type.
	 */
	public QueryDSLSqlSelectFormatter(DBType type)
	{
		super(type);
	}

	@VisibleForTesting
	protected QueryDSLSqlSelectFormatter(ASQLQueryFactory<?> factory)
	{
		super(factory);
	}

	@Override
	public String getWhereClause()
	{
		SQLQuery<?> query = sqlQueryFactory.createQueryForGetWhereClause();
		// Only the where fields are applied here. The text around them is whatever the factory's
		// dedicated query prints.
		WhereExpression.build(whereFields).ifPresent(query::where);
		return query.getSQL().getSQL();
	}

	@Override
	public void clear()
	{
		super.clear();
		// Runs after the superclass reset, so that a cleared formatter also has no distinct flag,
		// joins, grouping or ordering.
		this.setDistinct(false);
		this.clearResultFields();
		this.joinFields.clear();
		this.clearOrderByFields();
		this.groupByFields.clear();
	}

	@Override
	public void clearResultFields()
	{
		this.resultFields.clear();
	}

	@Override
	public void clearOrderByFields()
	{
		this.orderByFields.clear();
	}

	@Override
	public void deprecatedAddTotalItemsResultField() {
		this.resultFields.add(new TotalItemsResultField());
	}

	@Override
	public void addResultField(String fieldName)
	{
		// Overloads without a function pass (short) -1 as the function identifier. ResultField
		// decides how that value is rendered.
		this.addResultField(fieldName, (short) -1);
	}
	
	@Override
	public void addResultField(String fieldName, String alias)
	{
		this.addResultField(fieldName, (short) -1, alias);
	}
	
	@Override
	public void addResultField(String fieldName, short funcIdentifier)
	{
		this.addResultField(fieldName, funcIdentifier, null);
	}
	
	@Override
	public void addResultField(String fieldName, short funcIdentifier, String alias)
	{
		// Names that fail StringUtils.checkForValue are dropped without an error. The list can
		// therefore stay empty, and the SELECT falls back to all columns.
		if(StringUtils.checkForValue(fieldName)) {
			this.resultFields.add(new ResultField(fieldName, funcIdentifier, alias));
		}
	}
	
	@Override
	public void addGroupByField(String field)
	{
		this.groupByFields.add(field);
	}
	
	@Override
	public void addOrderByCase(String field, short operator, short funcIdentifier, String value)
	{
		// The CASE ordering wraps a string where field that compares field with value. It uses
		// connector 1 and grouping 0.
		this.orderByFields.add(new CaseOrderByField(sqlQueryFactory.getStringWhereField(value, field,
				operator, funcIdentifier, 1, (short) 0)));
	}

	@Override
	public void addOrderByField(String field)
	{
		this.addOrderByField(field, (short) -1);
	}
	
	@Override
	public void addOrderByField(String field, short funcIdentifier)
	{
		// An orderBy of ASCENDING is passed here, while the descending variant passes DESCENDING.
		this.addOrderByField(field, funcIdentifier, SqlSelectFormatter.Order.ASCENDING);
	}
	
	@Override
	public void addOrderByField(String field, short funcIdentifier, short orderBy)
	{
		// NullHandling.Default adds no NULLS FIRST or NULLS LAST, so the database decides where
		// nulls sort.
		this.addOrderByFieldWithNullOrder(field, funcIdentifier, orderBy, OrderSpecifier.NullHandling.Default);
	}

	@Override
	public void addDescendingWithNullsLastOrderByField(String field)
	{
		this.addOrderByFieldWithNullOrder(field, (short)-1, SqlSelectFormatter.Order.DESCENDING, OrderSpecifier.NullHandling.NullsLast);
	}

	private void addOrderByFieldWithNullOrder(String field, short funcIdentifier, short orderBy, OrderSpecifier.NullHandling nullHandling)
	{
		this.orderByFields.add(new OrderByField(field, funcIdentifier, orderBy, nullHandling));
	}

	@Override
	public String getOrderByClause()
	{
		SQLQuery<?> query = sqlQueryFactory.createQueryForGetOrderByClause();
		OrderByExpression.build(orderByFields).ifPresent(query::orderBy);
		return query.getSQL().getSQL();
	}

	@Override
	public String getStatement() {
		// A view must be set before rendering; otherwise a NullPointerException carrying this
		// message is thrown.
		Objects.requireNonNull(this.from, "viewName must be set");

		SQLQuery<?> query = sqlQueryFactory.createQuery();
		// Literal mode writes values directly into the SQL text instead of ? placeholders, because
		// callers receive only a string.
		query.setUseLiterals(true);
		if (this.distinct) {
			query.distinct();
		}
		query.select(ResultExpression.build(this.resultFields));
		FromExpression.add(sqlQueryFactory, query, this.from);
		JoinExpression.add(query, this.joinFields);
		WhereExpression.build(this.whereFields).ifPresent(query::where);
		GroupByExpression.build(this.groupByFields).ifPresent(query::groupBy);
		OrderByExpression.build(this.orderByFields).ifPresent(query::orderBy);
		// A limit of zero or less means no LIMIT is rendered.
		if (this.resultCountLimit > 0) {
			query = query.limit(this.resultCountLimit);
		}
		return query.toString();
	}
	
	@Override
	public String getPagedStatement(int pageNumber, int pageSize, boolean includeWith)
	{
		// A negative page number or page size gives up on paging and returns the plain statement.
		if(pageSize < 0 || pageNumber < 0) {
			return this.getStatement();
		}		
		
		// For example, pageNumber 2 with pageSize 10 gives start 20 and end 30, which are passed
		// on as indexes.
		int start = (pageNumber) * pageSize;
		int end = (pageNumber + 1) * pageSize;
		return this.getIndexedPagedStatement(start, end, includeWith);
	}
	
	@Override
	public String getIndexedPagedStatement(int startindex, int endindex)
	{
		return this.getIndexedPagedStatement(startindex, endindex, true);
	}
	
	@Override
	public String getIndexedPagedStatement(int startindex, int endindex, boolean includeWith)
	{
		if(startindex < 0 || endindex < 0) {
			return this.getStatement();
		}
		
		// The ORDER BY is captured as text before the fields are cleared, because the paging query
		// takes it as a separate argument. After this call the formatter keeps no order-by fields,
		// even when an exception follows.
		String orderBy = this.getOrderByClause();
		this.orderByFields.clear();

		if(!StringUtils.checkForValue(orderBy)) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Order by clause was not specified when creating a paged statement");
		}
		else if(!this.groupByFields.isEmpty()){
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Group by statements are currently not supported in paged queries");
		}
		else if(!CollectionUtils.checkForValue(this.resultFields)){
			// The paging query gets explicit column lists instead of a bare *. For example, view
			// "orders" with a join alias "c" adds "orders.*" and "c.*".
			this.addResultField(from.table()+".*");
			for(IJoinField jf : this.joinFields) {
				this.addResultField(jf.alias() + ".*");
			}
		}

		// The factory receives this formatter as it now stands: without order-by fields and with
		// any added wildcard result fields.
		return sqlQueryFactory.constructPagingQuery(this, orderBy, startindex, endindex, includeWith);
	}
	
	@Override
	public String getPagedStatement(int pageNumber, int pageSize)
	{
		return this.getPagedStatement(pageNumber, pageSize, true);
	}

	@Override
	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	@Override
	public void addJoin(String table, String alias, String leftfield, String rightfield, short joinType) {
		// A single left/right field pair is wrapped into a one-element list, so both overloads
		// store the same JoinField form.
		this.addJoin(table, alias, joinType, Collections.singletonList(new Pair<>(leftfield, rightfield)));
	}

	@Override
	public void addJoin(String table, String alias, short joinType, List<Pair<String, String>> fieldList) {
		this.joinFields.add(new JoinField(table, alias, joinType, fieldList));
	}
	
	@Override
	public String makeRecursiveCte(String tableName, String linkFieldFrom, String linkFieldTo, String anchorObjId, String previousLevelAlias, boolean includeDeleted)
	{
		// Any state set before this call is discarded. The anchor member selects the two link
		// fields of tableName whose linkFieldFrom matches anchorObjId.
		this.clear();

		String currentLevelAlias = "current_level";

		this.setView(tableName);
		this.addResultField(linkFieldFrom);
		this.addResultField(linkFieldTo);

		this.addIdWhereField(anchorObjId, linkFieldFrom, (short) 1);
		if(!includeDeleted) {
			this.addBooleanWhereField(false, "Deleted");
		}
		// The anchor text must be captured before the second clear, which reuses the same lists
		// for the recursive member.
		String anchorStatement = this.getStatement();

		this.clear();
		this.setView(previousLevelAlias);
		this.addResultField(currentLevelAlias + "." + linkFieldFrom);
		this.addResultField(currentLevelAlias + "." + linkFieldTo);
		// Each recursion step joins tableName as "current_level" on current_level.linkFieldFrom =
		// previousLevelAlias.linkFieldTo, using join type 0.
		this.addJoin(tableName, currentLevelAlias, currentLevelAlias + "." + linkFieldFrom, previousLevelAlias + "." + linkFieldTo, (short) 0);
		if(!includeDeleted) {
			this.addBooleanWhereField(false, "Deleted");
		}

		// The formatter is left holding the recursive member's state. For example, alias "tree"
		// with fields "Parent" and "Child" yields "WITH [RECURSIVE ]tree ( Parent, Child ) AS (
		// anchor UNION ALL recursive) ".
		String recursiveStatement = this.getStatement();
		
		// The column list of the WITH clause must match the two result fields of both members, in
		// the same order. PostgreSQL takes a recursive member only after WITH RECURSIVE.
		return "WITH " + (sqlQueryFactory instanceof PostgreSQLQuery ? "RECURSIVE " : "") + previousLevelAlias + " ( " + linkFieldFrom + ", " + linkFieldTo + " ) AS ( "
				+ anchorStatement
				+ " UNION ALL "
				+ recursiveStatement
				+ ") ";
	}
	
	@Override
	public SqlSelectFormatter clone()
	{
		// The clone shares the query factory and field objects, but has its own lists, so adding
		// or clearing on one side does not affect the other.
		QueryDSLSqlSelectFormatter clone = new QueryDSLSqlSelectFormatter(this.sqlQueryFactory);
		clone.from = this.from;
		clone.distinct = this.distinct;
		clone.resultCountLimit = this.resultCountLimit;
		clone.resultFields.addAll(this.resultFields);
		clone.joinFields.addAll(this.joinFields);
		clone.whereFields.addAll(this.whereFields);
		clone.groupByFields.addAll(this.groupByFields);
		clone.orderByFields.addAll(this.orderByFields);
		return clone;
	}

	@Override
	public void addOrderByTimestampCase(String field, Timestamp value)
	{
		// Like addOrderByCase, but compares the timestamp with operator 1, connector 1 and
		// grouping 0.
		this.orderByFields.add(new CaseOrderByField(new TimestampWhereField(value,
				field, (short) 1, 1, (short) 0)));
	}

	@Override
	public void deprecatedAddResultField(String fieldName, ResultFieldFunction function)
	{
		// Unlike addResultField, this adds no blank-name check and takes its function identifier
		// from function.code.
		this.resultFields.add(new ResultField(fieldName, function.code, null));
	}

	@Override
	public void addDeprecatedSubstringJoin(String tableName, String tableAlias, String substringField, int substringStart, int substringLength, String rightfield, short joinType)
	{
		this.joinFields.add(new SubstringJoinField(tableName, tableAlias, substringField, substringStart, substringLength, rightfield, joinType));
	}

	@Override
	public final void addStringInWhereField(Consumer<SqlSelectFormatter> formatterConsumer, String fieldName,
											short operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		// The operator is checked before any state changes, so a rejected call leaves the where
		// fields untouched.
		if(!FormatterWhereField.StringOperators.isStringInWhereOperator(operator)) {
			throw new WCRSQLInvalidOperatorFieldCombinationException(Ops.IN, StringWhereField.class);
		}

		// Cloning and then clearing gives an empty formatter on the same factory. The consumer
		// fills it, and its rendered statement becomes the value of the string where field.
		SqlSelectFormatter clone = clone();
		clone.clear();

		formatterConsumer.accept(clone);
		this.whereFields.add(this.sqlQueryFactory.getStringWhereField(clone.getStatement(), fieldName,
				operator, funcIdentifier, nextFieldConnector, grouping));
	}

	@Override
	public void setViewWithHint(String view, List<Hint> hints)
	{
		// Replaces any earlier view, and the hints are rendered with it by FromExpression.
		this.from = new FromField(view, hints);
	}

	@Override
	public void specifyResultCountLimit(int limitCount) {
		// getStatement reads this value and renders a LIMIT only when it is positive.
		this.resultCountLimit = limitCount;
	}
}
