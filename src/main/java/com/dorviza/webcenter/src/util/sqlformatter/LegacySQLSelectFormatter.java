package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFieldCombinationException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLJoinFieldsMissingException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLUnknownOperatorException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.querydsl.core.types.Ops;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

/**
 * Base of the string building select formatters for SQL Server and Oracle. Result, join, group by
 * and order by parts are kept as SQL text in the order they were added; the where part comes from
 * LegacySQLFormatter. Subclasses supply the database specific function names through
 * getSimpleField().
 */
public abstract class LegacySQLSelectFormatter extends LegacySQLFormatter implements SqlSelectFormatter, Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	protected Vector<String> _resultFieldList = new Vector<String>(10, 2);
	protected Vector<JoinField> _joinFieldList = new Vector<JoinField>(2, 2);
	protected Vector<String> _groupByFieldList = new Vector<String>(2, 2);
	protected Vector<String> _orderByFieldList = new Vector<String>(2, 2);
	protected boolean _distinct = false;
	/** Zero or less means no limit. */
	protected int _resultCountLimit = -1;

	protected abstract SimpleField getSimpleField();

	/**
	 * Constructor
	 */
	public LegacySQLSelectFormatter() {
		super();
		// getSimpleField is called before any subclass constructor body has run, so it must not
		// rely on subclass fields.
		initFunctionNames();
	}

	/**
	 * Constructor
	 * @param dbCharset - Character set of the database
	 */
	public LegacySQLSelectFormatter(String dbCharset) {
		super(dbCharset);
		initFunctionNames();
	}

	/**
	 * Clone constructor. The lists are copied, so adding to the clone does not change this one.
	 */
	public LegacySQLSelectFormatter(LegacySQLSelectFormatter formatter) {
		super(formatter);
		// The join field objects are shared with the original; only the lists are new.
		_resultFieldList = new Vector<String>(formatter._resultFieldList);
		_joinFieldList = new Vector<JoinField>(formatter._joinFieldList);
		_groupByFieldList = new Vector<String>(formatter._groupByFieldList);
		_orderByFieldList = new Vector<String>(formatter._orderByFieldList);
		_distinct = formatter._distinct;
		_resultCountLimit = formatter._resultCountLimit;
	}

	/**
	 * The formatter uses the same function names as the fields of its database.
	 */
	private void initFunctionNames() {
		SimpleField field = getSimpleField();
		funcUpper = field.funcUpper;
		funcConcatenation = field.funcConcatenation;
		funcChar = field.funcChar;
		funcLength = field.funcLength;
		funcSubstring = field.funcSubstring;
		funcCount = field.funcCount;
		funcSum = field.funcSum;
		funcMax = field.funcMax;
		funcMin = field.funcMin;
		funcDistinctCount = field.funcDistinctCount;
	}

	@Override
	protected DBType getDBType() {
		return dbType;
	}

	@Override
	public void clear() {
		super.clear();
		clearResultFields();
		clearOrderByFields();
		_joinFieldList.removeAllElements();
		_groupByFieldList.removeAllElements();
		_distinct = false;
		_resultCountLimit = -1;
	}

	@Override
	public void clearResultFields() {
		_resultFieldList.removeAllElements();
	}

	@Override
	public void clearOrderByFields() {
		_orderByFieldList.removeAllElements();
	}

	/**
	 * Adds a totalItems column holding the row count of the whole result, also when paged.
	 */
	@Override
	@Deprecated
	public void deprecatedAddTotalItemsResultField() {
		// The window count is taken over every row of the result, before TOP or OFFSET cut it
		// down, so each page still carries the full total.
		_resultFieldList.addElement("COUNT(1) OVER () " + TOTAL_ITEMS);
	}

	/**
	 * TO_CHAR converts the column to text on Oracle and keeps its name; other databases select the
	 * column as it is.
	 */
	@Override
	@Deprecated
	public void deprecatedAddResultField(String fieldName, ResultFieldFunction resultFieldFunction) {
		if (ResultFieldFunction.TO_CHAR == resultFieldFunction && DBType.ORACLE == getDBType()) {
			_resultFieldList.addElement("to_char(" + fieldName + ") " + fieldName);
		} else {
			_resultFieldList.addElement(fieldName);
		}
	}

	@Override
	public void addResultField(String fieldName) {
		addResultField(fieldName, (short) -1, null);
	}

	@Override
	public void addResultField(String fieldName, String alias) {
		addResultField(fieldName, (short) -1, alias);
	}

	@Override
	public void addResultField(String fieldName, short function) {
		addResultField(fieldName, function, null);
	}

	/**
	 * A blank or null field name is dropped. The function is applied by its identifier, e.g. 9
	 * gives COUNT(fieldName); the alias follows after a space.
	 */
	@Override
	public void addResultField(String fieldName, short function, String alias) {
		if (!StringUtils.checkForValue(fieldName)) {
			return;
		}
		// SimpleField applies the function by its identifier; with -1 the field comes back plain.
		StringBuilder buf = new StringBuilder(getFunctionSql(fieldName, function));
		if (StringUtils.checkForValue(alias)) {
			buf.append(" ").append(alias);
		}
		_resultFieldList.addElement(buf.toString());
	}

	private String getFunctionSql(String fieldName, short function) {
		SimpleField field = getSimpleField();
		field.setField(fieldName);
		field.setFuncIdentifier(function);
		return field.getSql();
	}

	@Override
	public void addGroupByField(String fieldName) {
		_groupByFieldList.addElement(fieldName);
	}

	@Override
	public void addOrderByField(String fieldName) {
		addOrderByField(fieldName, (short) -1);
	}

	/**
	 * Orders ascending by the column with the function applied, e.g. 4 for UPPER or 2 for LENGTH.
	 */
	@Override
	public void addOrderByField(String fieldName, short funcIdentifier) {
		addOrderByField(fieldName, funcIdentifier, SqlSelectFormatter.Order.ASCENDING);
	}

	/**
	 * Order 0 is ascending, any other value descending.
	 */
	@Override
	public void addOrderByField(String fieldName, short funcIdentifier, short order) {
		_orderByFieldList.addElement(getFunctionSql(fieldName, funcIdentifier) + (SqlSelectFormatter.Order.ASCENDING == order ? " ASC" : " DESC"));
	}

	/**
	 * SQL Server puts nulls last in a descending order anyway; Oracle needs NULLS LAST.
	 */
	@Override
	@Deprecated
	public void addDescendingWithNullsLastOrderByField(String fieldName) {
		_orderByFieldList.addElement(fieldName + " DESC" + (DBType.ORACLE == getDBType() ? " NULLS LAST" : ""));
	}

	/**
	 * Rows matching the string condition come first.
	 */
	@Override
	public void addOrderByCase(String fieldName, short operator, short funcIdentifier, String literal) {
		// The condition is built without being added to the where fields; only its SQL goes into
		// the order by.
		addOrderByCase(getStringWhereField(literal, fieldName, operator, funcIdentifier, 1, (short) 0));
	}

	/**
	 * Rows whose timestamp equals the given one come first.
	 */
	@Override
	public void addOrderByTimestampCase(String fieldName, Timestamp dateLiteral) {
		// Connector and grouping are not set because only the SQL of this field is used.
		FormatterWhereField whereField = getFormatterWhereField();
		whereField.setField(fieldName);
		whereField.setType(FormatterField.Type.TIMESTAMP);
		whereField.setOperator(FormatterWhereField.TimestampOperators.EQUALS);
		whereField.setObject(dateLiteral);
		addOrderByCase(whereField);
	}

	private void addOrderByCase(FormatterWhereField whereField) {
		// Appended after any earlier order by fields, so it only orders rows that tie on those.
		_orderByFieldList.addElement("CASE WHEN " + whereField.getSql().trim() + " THEN 0 ELSE 1 END ASC");
	}

	@Override
	public String getOrderByClause() {
		if (_orderByFieldList.isEmpty()) {
			return "";
		}
		return "ORDER BY " + String.join(", ", _orderByFieldList);
	}

	/**
	 * The conditions without the WHERE keyword.
	 */
	@Override
	public String getWhereClause() {
		return formatWhereConditions();
	}

	/**
	 * SELECT [DISTINCT] [TOP (n)] fields FROM view joins WHERE ... GROUP BY ... ORDER BY ...;
	 * with no result fields all columns (*) are selected. The row limit is written as TOP on SQL
	 * Server; other databases handle it themselves.
	 */
	@Override
	public String getStatement() {
		StringBuilder buf = new StringBuilder();
		buf.append("SELECT ");
		if (_distinct) {
			buf.append("DISTINCT ");
		}
		// A limit of zero or less writes no TOP.
		if (_resultCountLimit > 0 && DBType.SQLSERVER == getDBType()) {
			buf.append("TOP (").append(_resultCountLimit).append(") ");
		}
		if (_resultFieldList.isEmpty()) {
			buf.append("*");
		} else {
			buf.append(String.join(", ", _resultFieldList));
		}
		buf.append(" FROM ").append(_view);

		for (JoinField joinField : _joinFieldList) {
			// Any join type other than left renders as an inner join; addJoin accepts only these
			// two.
			buf.append(JoinField.JOIN_LEFT == joinField.getJoinType() ? " LEFT JOIN " : " INNER JOIN ");
			buf.append(joinField.getTable()).append(" ").append(joinField.getAs()).append(" ON ");
			boolean first = true;
			for (Pair<String, String> pair : joinField.getMultiFieldList()) {
				if (!first) {
					buf.append(" AND ");
				}
				buf.append(pair.getLeft()).append(" = ").append(pair.getRight());
				first = false;
			}
		}

		// Throws when the where groups do not balance.
		String where = formatWhereClause();
		if (where.length() > 0) {
			buf.append(" ").append(where);
		}
		if (!_groupByFieldList.isEmpty()) {
			buf.append(" GROUP BY ").append(String.join(", ", _groupByFieldList));
		}
		String orderBy = getOrderByClause();
		if (orderBy.length() > 0) {
			buf.append(" ").append(orderBy);
		}
		return buf.toString();
	}

	@Override
	public String getPagedStatement(int pageIndex, int pageSize) {
		return getPagedStatement(pageIndex, pageSize, true);
	}

	/**
	 * Pages start at 0: page 2 of size 10 gives rows 21 to 30. A negative page or size returns the
	 * statement without paging. With includeWith false the paging CTE continues a WITH list the
	 * caller has opened.
	 */
	@Override
	public String getPagedStatement(int pageIndex, int pageSize, boolean includeWith) {
		if (pageSize < 0 || pageIndex < 0) {
			return getStatement();
		}
		// For page 2 of size 10, the start is 20 and the end is 30.
		return getIndexedPagedStatement(pageIndex * pageSize, (pageIndex + 1) * pageSize, includeWith);
	}

	@Override
	public String getIndexedPagedStatement(int startIndex, int endIndex) {
		return getIndexedPagedStatement(startIndex, endIndex, true);
	}

	/**
	 * Returns the rows after startIndex up to and including endIndex, in the order of the order by
	 * fields, which are moved from the inner statement to the paging query.
	 */
	@Override
	public String getIndexedPagedStatement(int startIndex, int endIndex, boolean includeWith) {
		if (startIndex < 0 || endIndex < 0) {
			return getStatement();
		}
		// The order by fields are removed before the checks below, so they are gone also when an
		// exception is thrown.
		String orderBy = getOrderByClause();
		clearOrderByFields();

		// Rows can only be numbered or skipped in a fixed order, so paging needs an order by.
		if (!StringUtils.checkForValue(orderBy)) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Order by clause was not specified when creating a paged statement");
		} else if (!_groupByFieldList.isEmpty()) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Group by statements are currently not supported in paged queries");
		} else if (_resultFieldList.isEmpty()) {
			// The columns of the view and of every joined table, in place of a bare "*".
			addResultField(_view + ".*");
			// These result fields stay on the formatter after the call.
			for (JoinField joinField : _joinFieldList) {
				addResultField(joinField.getAs() + ".*");
			}
		}

		// With includeWith false the text starts with a comma.
		StringBuilder buf = new StringBuilder(includeWith ? "WITH " : ", ");
		if (DBType.ORACLE == getDBType()) {
			// The order by moves into ROW_NUMBER; with start 20 and end 30 this keeps RN 21 to 30,
			// which is 10 rows.
			buf.append("tmpPaging AS(").append(getStatement()).append(") ")
				.append(", pagingCTE AS(SELECT tmpPaging.*, ROW_NUMBER() OVER(").append(orderBy).append(") RN FROM tmpPaging)")
				.append("SELECT * FROM pagingCTE WHERE RN>").append(startIndex).append(" AND RN<=").append(endIndex)
				.append(" ORDER BY RN");
		} else {
			// With start 20 and end 30 this gives OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY. The
			// order by is applied outside the inner statement, so its expressions must resolve
			// against the columns of pagingCTE.
			buf.append("pagingCTE AS(").append(getStatement()).append(") ")
				.append("SELECT * FROM pagingCTE ").append(orderBy)
				.append(" OFFSET ").append(startIndex).append(" ROWS ")
				.append("FETCH NEXT ").append(endIndex - startIndex).append(" ROWS ONLY");
		}
		return buf.toString();
	}

	@Override
	public void setDistinct(boolean distinctResults) {
		_distinct = distinctResults;
	}

	@Override
	public void addJoin(String table, String alias, String leftField, String rightField, short joinType) {
		addJoin(table, alias, joinType, Collections.singletonList(new Pair<>(leftField, rightField)));
	}

	/**
	 * Join type 0 is an inner join, 1 a left join; each pair adds one left = right condition.
	 */
	@Override
	public void addJoin(String table, String alias, short joinType, List<Pair<String, String>> fieldPairs) {
		// Checked here, so getStatement only sees the inner and left join codes.
		if (JoinField.JOIN_INNER != joinType && JoinField.JOIN_LEFT != joinType) {
			throw new WCRSQLUnknownOperatorException("JoinType", joinType);
		}
		// A join needs at least one ON condition.
		if (null == fieldPairs || fieldPairs.isEmpty()) {
			throw new WCRSQLJoinFieldsMissingException();
		}
		JoinField joinField = new JoinField();
		joinField.setTable(table);
		joinField.setAs(alias);
		joinField.setJoinType(joinType);
		joinField.setMultiFieldList(fieldPairs);
		_joinFieldList.addElement(joinField);
	}

	/**
	 * Joins on a substring of one column, e.g. SUBSTRING(a.Path, 1, 16) = b.ID.
	 */
	@Override
	@Deprecated
	public void addDeprecatedSubstringJoin(String table, String alias, String substringField, int substringStart, int substringLength, String rightField, short joinType) {
		// The start and length go into the SQL unchanged, so their meaning follows the substring
		// function of the database.
		String left = funcSubstring + "(" + substringField + ", " + substringStart + ", " + substringLength + ")";
		addJoin(table, alias, left, rightField, joinType);
	}

	/**
	 * Builds "WITH alias ( from, to ) AS ( anchor UNION ALL recursive) " walking the links from
	 * anchorObjId. The formatter is cleared on the way and left holding the recursive member.
	 */
	@Override
	public String makeRecursiveCte(String tableName, String linkFieldFrom, String linkFieldTo, String anchorObjId, String previousLevelAlias, boolean includeDeleted) {
		// Anything already on the formatter is discarded.
		clear();
		String currentLevelAlias = "current_level";

		setView(tableName);
		addResultField(linkFieldFrom);
		addResultField(linkFieldTo);
		// The anchor member holds the links that start at anchorObjId.
		addIdWhereField(anchorObjId, linkFieldFrom, (short) 1);
		if (!includeDeleted) {
			addBooleanWhereField(false, "Deleted");
		}
		String anchorStatement = getStatement();

		// Cleared again so the anchor conditions do not carry over into the recursive member.
		clear();
		setView(previousLevelAlias);
		addResultField(currentLevelAlias + "." + linkFieldFrom);
		addResultField(currentLevelAlias + "." + linkFieldTo);
		// Each link found at the previous level is joined to the links whose from column equals
		// its to column.
		addJoin(tableName, currentLevelAlias, currentLevelAlias + "." + linkFieldFrom, previousLevelAlias + "." + linkFieldTo, JoinField.JOIN_INNER);
		if (!includeDeleted) {
			addBooleanWhereField(false, "Deleted");
		}
		String recursiveStatement = getStatement();

		// The column list of the CTE repeats the link field names, so both members line up with
		// them.
		return "WITH " + previousLevelAlias + " ( " + linkFieldFrom + ", " + linkFieldTo + " ) AS ( "
				+ anchorStatement
				+ " UNION ALL "
				+ recursiveStatement
				+ ") ";
	}

	/**
	 * The subquery is built on an emptied clone; its statement becomes the IN list of fieldName.
	 */
	@Override
	public void addStringInWhereField(Consumer<SqlSelectFormatter> formatterConsumer, String fieldName, short operator, short funcIdentifier) {
		addStringInWhereField(formatterConsumer, fieldName, operator, funcIdentifier, 1, (short) 0);
	}

	@Override
	public void addStringInWhereField(Consumer<SqlSelectFormatter> formatterConsumer, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		// The reverse of the check in addStringWhereField: only the IN operators take a subquery.
		if (!FormatterWhereField.StringOperators.isStringInWhereOperator(operator)) {
			throw new WCRSQLInvalidOperatorFieldCombinationException(Ops.IN, StringWhereField.class);
		}
		// The clone keeps the database type, character set and function names, and its own copied
		// lists. Clearing it leaves this formatter unchanged.
		SqlSelectFormatter subFormatter = clone();
		subFormatter.clear();
		formatterConsumer.accept(subFormatter);
		// The whole select text of the subquery becomes the value of the string condition.
		_whereFieldList.addElement(getStringWhereField(subFormatter.getStatement(), fieldName, operator, funcIdentifier, nextFieldConnector, grouping));
	}

	@Override
	public void specifyResultCountLimit(int limitResultCount) {
		_resultCountLimit = limitResultCount;
	}

	@Override
	public abstract SqlSelectFormatter clone();
}
