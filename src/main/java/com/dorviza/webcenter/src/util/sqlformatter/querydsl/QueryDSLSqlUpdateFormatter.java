/*
 * Builds INSERT, UPDATE and DELETE statements as SQL text with inline literals. Each statement is
 * rendered from a list of typed value fields plus the where fields and target view kept by the
 * superclass. Each field decides on its own whether it takes part in an insert or an update, and
 * it writes itself into the QueryDSL clause. Prepared fields are rendered as placeholders. Their
 * values are bound later by linkPreparedData in list order, so the statement must be rendered from
 * the same field list that is bound.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFieldCombinationException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.APreparedField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.AUpdateInsertField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.BytesField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.CurrentTimestampField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.DoubleField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.HierarchicalBoardLegacyComplexField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.HierarchicalBoardLegacySimpleField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.IDField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.IntField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.NullField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.PreparedByteArrayField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.PreparedClobField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.PreparedStringField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.ShortField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.StringField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate.TimestampField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.ASQLQueryFactory;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.querydsl.core.types.Ops;
import com.querydsl.sql.dml.SQLDeleteClause;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class QueryDSLSqlUpdateFormatter extends QueryDSLSqlFormatter implements SqlUpdateFormatter
{
	private static final long serialVersionUID = 1L;
	
	/** 
	 * holds the fields to be set and their values. */
	private final List<AUpdateInsertField<?>> fields = new ArrayList<>();


	/**
	 * Creates a formatter which builds INSERT, UPDATE and DELETE statements for the given database type.
	 */
	public QueryDSLSqlUpdateFormatter(DBType type)
	{
		super(type);
	}

	protected QueryDSLSqlUpdateFormatter(ASQLQueryFactory<?> factory)
	{
		super(factory);
	}

	@Override
	public void addShortField(String fieldName, short value)
	{
		fields.add(new ShortField(fieldName, value));
	}
	
	@Override
	public void addBooleanField(String fieldName, boolean value)
	{
		// Booleans are stored as short 1 or 0 through addShortField.
		this.addShortField(fieldName, value ? (short) 1 : 0);
	}
	
	@Override
	public void addIntField(String fieldName, int value)
	{
		fields.add(new IntField(fieldName, value));
	}

	@Override
	public void addDoubleField(String fieldName, double value) {
		fields.add(new DoubleField(fieldName, value));
	}

	@Override
	public void addPreparedByteArrayField(String fieldName, byte[] value)
	{
		// This is a prepared field: it counts in isPrepared, and its value is bound by
		// linkPreparedData.
		fields.add(new PreparedByteArrayField(fieldName, value));
	}
	
	@Override
	public void addPreparedClobField(String fieldName, Clob value)
	{
		fields.add(new PreparedClobField(fieldName, value));
	}
	
	@Override
	public void addClobField(String fieldName, String value)
	{
		// Despite its name, this adds a PreparedStringField. That makes the formatter prepared,
		// and the string is bound later rather than inlined.
		fields.add(new PreparedStringField(fieldName, value));
	}
	
	@Override
	public void addStringField(String fieldName, String value, boolean toUpper)
	{
		fields.add(new StringField(fieldName, value, toUpper));
	}
	
	/**
	 * Adds a bytes field to the list of fields          
	 * @param fieldName Name of the field.
	 * @param value Value of the field.
	 */
	@Override
	public void addBytesField(String fieldName, byte[] value)
	{
		fields.add(new BytesField(fieldName, value));
	}
	
	@Override
	public void addIdField(String fieldName, String value)
	{
		fields.add(new IDField(fieldName, value));
	}

	@Override
	public void addTimestampField(String fieldName, Timestamp value) {
		fields.add(new TimestampField(fieldName, value));
	}

	/**
	 * Adds a timestamp field set to the current timestamp to the list of fields
	 * @param fieldName Name of the field
	 */
	@Override
	public void addTimestampField(String fieldName)
	{
		fields.add(new CurrentTimestampField(fieldName));
	}

	@Override
	public void nullifyTimestampField(String fieldName) {
		// Adds a NullField that sets the column to NULL. Nothing in this method is specific to
		// timestamps.
		fields.add(new NullField(fieldName));
	}

	@Override
	public String getInsertStatement() {
		// Each field filters itself with shouldAddToInsert, so the same list can serve both insert
		// and update with different column sets.
		SQLInsertClause query = sqlQueryFactory.createInsertQuery(from);
		query.setUseLiterals(true);
		fields.stream()
				.filter(AUpdateInsertField::shouldAddToInsert)
				.forEach(field -> field.addTo(query));

		return query.toString();
	}

	@Override
	public String getDeleteStatement() {
		SQLDeleteClause query = sqlQueryFactory.createDeleteClause(from);
		query.setUseLiterals(true);
		// A limit of zero or less adds no limit to the DELETE.
		if (resultCountLimit > 0) {
			query.limit(resultCountLimit);
		}

		// If WhereExpression yields nothing, no WHERE clause is rendered, and the DELETE then
		// applies to every row of the view.
		WhereExpression.build(whereFields).ifPresent(query::where);
		return query.toString();
	}

	@Override
	public String getUpdateStatement() {

		SQLUpdateClause query = sqlQueryFactory.createUpdateQuery(from);
		query.setUseLiterals(true);
		fields.stream()
				.filter(AUpdateInsertField::shouldAddToUpdate)
				.forEach(field -> field.addTo(query));
		// As with DELETE, an empty where result renders an UPDATE over every row.
		WhereExpression.build(whereFields).ifPresent(query::where);
		return query.toString();
	}

	@Override
	public boolean isPrepared()
	{
		// True as soon as any single field is an APreparedField.
		return fields.stream().anyMatch(APreparedField.class::isInstance);
	}

	@Override
	public void linkPreparedData(PreparedStatement pstmt) throws SQLException
	{
		// JDBC parameter indexes start at 1, and only prepared fields advance the index. For
		// example, fields [String, PreparedClob, Int, PreparedByteArray] bind the clob at 1 and
		// the byte array at 2.
		int index = 1;
		for(AUpdateInsertField<?> field : fields) {
			if(field instanceof APreparedField) {
				((APreparedField)field).linkPreparedStatementData(index, pstmt);
				index++;
			}
		}
	}
	
	@Override
	public SqlUpdateFormatter clone()
	{
		// The new list holds the same field objects, and it shares the factory.
		QueryDSLSqlUpdateFormatter clone = new QueryDSLSqlUpdateFormatter(sqlQueryFactory);
		clone.from = from;
		clone.resultCountLimit = resultCountLimit;
		clone.fields.addAll(fields);
		clone.whereFields.addAll(whereFields);
		return clone;
	}

	@Override
	public void clear()
	{
		super.clear();
		// Removes the value fields after the superclass has reset its own state.
		fields.clear();
	}
	
	@Override
	public void hierarchicalBoardSimpleConcat(String fieldName, String stringConstant, String columnName)
	{
		// The value is concatenated from stringConstant and columnName, as
		// HierarchicalBoardLegacySimpleField renders it.
		this.fields.add(new HierarchicalBoardLegacySimpleField(fieldName, stringConstant, columnName));
	}
	
	@Override
	public void hierarchicalBoardComplexConcat(String fieldName, String stringConstant, String lengthKey, String columnName)
	{
		// Like the simple concat, but it also passes lengthKey to
		// HierarchicalBoardLegacyComplexField.
		this.fields.add(new HierarchicalBoardLegacyComplexField(fieldName, stringConstant, lengthKey, columnName));
	}

	@Override
	public final void addStringInWhereField(Consumer<SqlSelectFormatter> formatterConsumer, String fieldName,
											short operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		// Only string IN operators are accepted. Anything else throws before the where list
		// changes.
		if(!FormatterWhereField.StringOperators.isStringInWhereOperator(operator)) {
			throw new WCRSQLInvalidOperatorFieldCombinationException(Ops.IN, StringWhereField.class);
		}

		// A fresh select formatter on the same factory is used, because this formatter cannot
		// render a SELECT. The consumer fills it, and its statement becomes the subquery text of
		// the where field.
		QueryDSLSqlSelectFormatter selectFormatter = new QueryDSLSqlSelectFormatter(this.sqlQueryFactory);
		selectFormatter.clear();

		formatterConsumer.accept(selectFormatter);
		this.whereFields.add(this.sqlQueryFactory.getStringWhereField(selectFormatter.getStatement(), fieldName,
				operator, funcIdentifier, nextFieldConnector, grouping));
	}
}
