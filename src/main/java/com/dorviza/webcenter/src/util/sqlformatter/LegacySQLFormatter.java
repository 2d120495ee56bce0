/*
 * Collects where conditions as FormatterWhereField objects in the order they are added and renders
 * them as SQL where text. Every add method goes through getWhereField, which takes a fresh field
 * from the subclass, sets its name, type, operator, function, connector and grouping, and the
 * caller then stores a value and appends it to _whereFieldList. Set and tuple helpers expand into
 * several such fields, including grouping markers, and id values are checked with
 * IdGenerator.isIDFormat before anything is stored. formatWhereConditions walks the list once,
 * adding AND/OR connectors, parentheses and NOT, and checks that the groups balance;
 * formatWhereClause adds the WHERE keyword.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLBeginGroupMissingException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLEndGroupMissingException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidIDFormatException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidNotUsageException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFieldCombinationException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.querydsl.core.types.Ops;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the string building SQL Server and Oracle formatters: holds the view, the where fields
 * and the database function names, and renders the where clause. Subclasses supply the database
 * specific where field through getFormatterWhereField().
 */
public abstract class LegacySQLFormatter implements SqlFormatter, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Used only to log an id that fails the format check, just before the exception is thrown.
	 */
	private static final Logger _logger = LogMgr.getLogger(LegacySQLFormatter.class);

	/**
	 * Among the methods shown, only the clone constructor assigns this field; otherwise it stays
	 * null.
	 */
	protected DBType dbType = null;

	/**
	 * Replaced only by a non-empty constructor argument.
	 */
	protected String _dbCharset = SqlStringCharsetConverter.LOCAL;

	protected String _view = null;

	/**
	 * Starts with room for 10 fields and grows by 2; the list order is the render order, so the
	 * order of add calls decides the SQL.
	 */
	protected Vector<FormatterWhereField> _whereFieldList = new Vector<FormatterWhereField>(10, 2);

	/** The characters that act as wildcards or escapes in a LIKE condition of this database. */
	protected Vector<String> wildCharList = new Vector<String>();

	/**
	 * All function names start as null; addDeletedNameWhereField wraps the column in funcUpper
	 * only when it holds a value.
	 */
	protected String funcUpper = null;
	protected String funcConcatenation = null;
	protected String funcChar = null;
	protected String funcLength = null;
	protected String funcSubstring = null;
	protected String funcCount = null;
	protected String funcSum = null;
	protected String funcMax = null;
	protected String funcMin = null;
	protected String funcDistinctCount = null;

	/**
	 * Constructor
	 */
	public LegacySQLFormatter() {
	}

	/**
	 * Constructor
	 * @param dbCharset - Character set of the database; null or empty keeps "local".
	 */
	public LegacySQLFormatter(String dbCharset) {
		// Both null and an empty string keep the LOCAL default.
		if (null != dbCharset && dbCharset.length() > 0) {
			_dbCharset = dbCharset;
		}
	}

	/**
	 * Clone constructor. The lists are copied, the where field objects are shared.
	 */
	public LegacySQLFormatter(LegacySQLFormatter formatter) {
		dbType = formatter.dbType;
		_dbCharset = formatter._dbCharset;
		_view = formatter._view;
		_whereFieldList = new Vector<FormatterWhereField>(formatter._whereFieldList);
		wildCharList = new Vector<String>(formatter.wildCharList);
		funcUpper = formatter.funcUpper;
		funcConcatenation = formatter.funcConcatenation;
		funcChar = formatter.funcChar;
		funcLength = formatter.funcLength;
		funcSubstring = formatter.funcSubstring;
		funcCount = formatter.funcCount;
		funcSum = formatter.funcSum;
		funcMax = formatter.funcMax;
		funcMin = formatter.funcMin;
		funcDistinctCount = formatter.funcDistinctCount;
	}

	/**
	 * Called once for every condition added; each result is configured and kept in the list, so it
	 * has to be a new instance each time, or the list entries would share settings.
	 */
	protected abstract FormatterWhereField getFormatterWhereField();

	protected abstract DBType getDBType();

	/**
	 * Removes the view and all where fields.
	 */
	@Override
	public void clear() {
		// dbType, charset, wildcards and function names survive, so the formatter can be reused
		// for the same database.
		_view = null;
		_whereFieldList.removeAllElements();
	}

	@Override
	public void setView(String view) {
		_view = view;
	}

	// Where fields. The connector codes are 1 for AND and 2 for OR; the grouping codes 1 open and
	// 2 close a parenthesis, 0 does neither.

	@Override
	public void addShortWhereField(short value, String fieldName, short operator, short funcIdentifier) {
		// The short overloads use connector 1 (AND) and grouping 0, so the field joins the next
		// one with AND and touches no parenthesis.
		addShortWhereField(value, fieldName, operator, funcIdentifier, 1, (short) 0);
	}

	@Override
	public void addShortWhereField(short value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		FormatterWhereField whereField = getWhereField(fieldName, FormatterField.Type.SHORT, operator, funcIdentifier, nextFieldConnector, grouping);
		whereField.setObject(Short.valueOf(value));
		_whereFieldList.addElement(whereField);
	}

	@Override
	public void addBooleanWhereField(boolean value, String fieldName) {
		addBooleanWhereField(value, fieldName, 1, (short) 0);
	}

	@Override
	public void addNotDeletedWhereField() {
		// Deleted = false becomes the short value 0.
		addBooleanWhereField(false, "Deleted");
	}

	/**
	 * A boolean column holds 1 or 0 and is compared for equality with no function.
	 */
	@Override
	public void addBooleanWhereField(boolean value, String fieldName, int nextFieldConnector, short grouping) {
		addShortWhereField((short) (value ? 1 : 0), fieldName, (short) 1, (short) -1, nextFieldConnector, grouping);
	}

	@Override
	public void addIntWhereField(int value, String fieldName, short operator, short funcIdentifier) {
		addIntWhereField(value, fieldName, operator, funcIdentifier, 1, (short) 0);
	}

	@Override
	public void addIntWhereField(int value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		FormatterWhereField whereField = getWhereField(fieldName, FormatterField.Type.INT, operator, funcIdentifier, nextFieldConnector, grouping);
		whereField.setObject(Integer.valueOf(value));
		_whereFieldList.addElement(whereField);
	}

	@Override
	public void addStringWhereField(String value, String fieldName) {
		// Operator 1 with function -1 is the same pair the boolean condition uses for a plain
		// equality.
		addStringWhereField(value, fieldName, (short) 1, (short) -1);
	}

	@Override
	public void addStringWhereField(String value, String fieldName, short operator, short funcIdentifier) {
		addStringWhereField(value, fieldName, operator, funcIdentifier, 1, (short) 0);
	}

	/**
	 * The IN operators take a subquery and must go through addStringInWhereField.
	 */
	@Override
	public void addStringWhereField(String value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		// Checked before the field is built, so a rejected call leaves the list unchanged.
		if (FormatterWhereField.StringOperators.isStringInWhereOperator(operator)) {
			throw new WCRSQLInvalidOperatorFieldCombinationException(Ops.IN, StringWhereField.class);
		}
		_whereFieldList.addElement(getStringWhereField(value, fieldName, operator, funcIdentifier, nextFieldConnector, grouping));
	}

	/**
	 * Builds a string where field without adding it; null values compare with IS NULL, or IS NOT
	 * NULL for operator 11.
	 */
	protected FormatterWhereField getStringWhereField(String value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		FormatterWhereField whereField = getWhereField(fieldName, FormatterField.Type.STRING, operator, funcIdentifier, nextFieldConnector, grouping);
		whereField.setObject(value);
		return whereField;
	}

	@Override
	public void addColumnWhereField(String value, String fieldName, int nextFieldConnector, short grouping) {
		// Operator 1 is the default comparison for two columns.
		addColumnWhereField(value, fieldName, (short) 1, nextFieldConnector, grouping);
	}

	@Override
	public void addColumnWhereField(String value, String fieldName) {
		addColumnWhereField(value, fieldName, 1, (short) 0);
	}

	/**
	 * Compares two columns: the second name is the left side, so the condition reads
	 * fieldName &lt;operator&gt; value.
	 */
	@Override
	public void addColumnWhereField(String value, String fieldName, short operator, int nextFieldConnector, short grouping) {
		// Function -1: no function is applied to a column comparison.
		FormatterWhereField whereField = getWhereField(fieldName, FormatterField.Type.COLUMN, operator, (short) -1, nextFieldConnector, grouping);
		whereField.setObject(value);
		_whereFieldList.addElement(whereField);
	}

	@Override
	public void addClobEqualsWhereField(String value, String fieldName) {
		// Always combined with AND and never opens or closes a group.
		FormatterWhereField whereField = getWhereField(fieldName, FormatterField.Type.CLOB, FormatterWhereField.StringOperators.EQUALS, (short) -1, 1, (short) 0);
		whereField.setObject(value);
		_whereFieldList.addElement(whereField);
	}

	@Override
	public void addIdWhereField(String id, String fieldName) {
		addIdWhereField(id, fieldName, (short) 1, 1, (short) 0);
	}

	@Override
	public void addIdWhereField(String id, String fieldName, short operator) {
		addIdWhereField(id, fieldName, operator, 1, (short) 0);
	}

	/**
	 * A null or empty id compares with IS NULL; any other value must be in ID format.
	 */
	@Override
	public void addIdWhereField(String id, String fieldName, short operator, int nextFieldConnector, short grouping) {
		// Runs before the field is built, so an invalid id throws without adding anything.
		checkIdFormat(id, fieldName);
		FormatterWhereField whereField = getWhereField(fieldName, FormatterField.Type.ID, operator, (short) -1, nextFieldConnector, grouping);
		whereField.setObject(id);
		_whereFieldList.addElement(whereField);
	}

	@Override
	public void addExistsStatement(String selectStatement) {
		addStatementWhereField(FormatterWhereField.EXISTS, selectStatement);
	}

	@Override
	public void addNotExistsStatement(String selectStatement) {
		addStatementWhereField(FormatterWhereField.NOT_EXISTS, selectStatement);
	}

	private void addStatementWhereField(String keyword, String selectStatement) {
		// The EXISTS or NOT EXISTS keyword goes in the field name slot; operator 0 and no
		// function.
		FormatterWhereField whereField = getWhereField(keyword, FormatterField.Type.STATEMENT, (short) 0, (short) -1, 1, (short) 0);
		// The subquery is wrapped in parentheses here, so callers pass a bare SELECT.
		whereField.setObject("(" + selectStatement + ")");
		_whereFieldList.addElement(whereField);
	}

	/**
	 * Matches the names given to deleted rows: the name followed by the character 169 and any
	 * rest, compared in upper case.
	 */
	@Override
	public void addDeletedNameWhereField(String name, String fieldName) {
		// Type STATEMENT with operator CONTAINS_DELETED; getWhereField has already set the plain
		// column name.
		FormatterWhereField whereField = getWhereField(fieldName, FormatterField.Type.STATEMENT, FormatterWhereField.StringOperators.CONTAINS_DELETED, (short) -1, 1, (short) 0);
		// Only when an upper function is configured is the field name replaced by
		// funcUpper(fieldName).
		if (StringUtils.checkForValue(funcUpper)) {
			whereField.setField(funcUpper + "(" + fieldName + ")");
		}
		whereField.setObject(name);
		_whereFieldList.addElement(whereField);
	}

	@Override
	public void addTimestampWhereField(Timestamp value, String fieldName, short operator) {
		addTimestampWhereField(value, fieldName, operator, 1, (short) 0);
	}

	@Override
	public void addTimestampWhereField(Timestamp value, String fieldName, short operator, int nextFieldConnector, short grouping) {
		FormatterWhereField whereField = getWhereField(fieldName, FormatterField.Type.TIMESTAMP, operator, (short) -1, nextFieldConnector, grouping);
		whereField.setObject(value);
		_whereFieldList.addElement(whereField);
	}

	@Override
	public void addIdSetWhereField(Collection<String> ids, String fieldName) {
		addIdSetWhereField(ids, fieldName, 1, (short) 0);
	}

	@Override
	public void addIdSetWhereField(Collection<String> ids, String fieldName, int nextFieldConnector, short grouping) {
		// The ids are trimmed and checked by getIdVector before the set field is built.
		addSetWhereField(getIdVector(ids, fieldName), fieldName, FormatterField.Type.STRINGSET, (short) -1, nextFieldConnector, grouping);
	}

	@Override
	public void addIdNotInSetWhereField(Collection<String> ids, String fieldName) {
		addSetWhereField(getIdVector(ids, fieldName), fieldName, FormatterField.Type.NOTINSTRINGSET, (short) -1, 1, (short) 0);
	}

	@Override
	public void addStringSetWhereField(Collection<String> values, String fieldName) {
		addStringSetWhereField(values, fieldName, 1, (short) 0, (short) -1);
	}

	/**
	 * Function 4 compares the column and the values in upper case, where the database needs it.
	 */
	@Override
	public void addStringSetWhereField(Collection<String> values, String fieldName, int nextFieldConnector, short grouping, short funcIdentifier) {
		addSetWhereField(new Vector<Object>(values), fieldName, FormatterField.Type.STRINGSET, funcIdentifier, nextFieldConnector, grouping);
	}

	@Override
	public void addIntSetWhereField(Collection<Integer> values, String fieldName, int nextFieldConnector, short grouping) {
		addSetWhereField(new Vector<Object>(values), fieldName, FormatterField.Type.INTSET, (short) -1, nextFieldConnector, grouping);
	}

	@Override
	public void addIntNotInSetWhereField(Collection<Integer> values, String fieldName) {
		addSetWhereField(new Vector<Object>(values), fieldName, FormatterField.Type.NOTINTSET, (short) -1, 1, (short) 0);
	}

	/**
	 * An empty set matches no row for IN and every row for NOT IN.
	 */
	private void addSetWhereField(Vector<Object> values, String fieldName, short type, short funcIdentifier, int nextFieldConnector, short grouping) {
		FormatterWhereField whereField;
		if (values.isEmpty()) {
			// Only the two NOT IN types count as negated; STRINGSET and INTSET both fall to the IN
			// case.
			boolean notIn = (FormatterField.Type.NOTINSTRINGSET == type) || (FormatterField.Type.NOTINTSET == type);
			// With an empty set there is no column to test, so the field gets an empty name and a
			// constant condition: e.g. addIntNotInSetWhereField with no values renders 1 = 1,
			// addIdSetWhereField with none renders 1 = 2.
			whereField = getWhereField("", FormatterField.Type.STATEMENT, (short) 0, (short) -1, nextFieldConnector, grouping);
			whereField.setObject(notIn ? "1 = 1" : "1 = 2");
		} else {
			whereField = getWhereField(fieldName, type, (short) 0, (short) -1, nextFieldConnector, grouping);
			// Only function 4 survives for a non-empty set, as the upper flag; any other function
			// identifier is dropped.
			whereField.setIsUpper(4 == funcIdentifier);
			whereField.setObject(values);
		}
		_whereFieldList.addElement(whereField);
	}

	private Vector<Object> getIdVector(Collection<String> ids, String fieldName) {
		// Sized to the input, since every id is added, including blank ones.
		Vector<Object> idVector = new Vector<Object>(ids.size());
		for (String id : ids) {
			// Null becomes an empty string and surrounding spaces are cut, so " ab " is stored as
			// "ab".
			String value = (null == id) ? "" : id.trim();
			// Empty values and "0" are kept in the vector but skip the format check.
			if (StringUtils.checkForValue(value) && !"0".equals(value)) {
				checkIdFormat(value, fieldName);
			}
			idVector.addElement(value);
		}
		return idVector;
	}

	/**
	 * Pairs become (a = a1 AND b = b1) OR (a = a2 AND b = b2), preceded by IN prefilters on both
	 * columns.
	 */
	@Override
	public void addIdTupleSetWhereField(Collection<Pair<String, String>> tuples, String firstFieldName, String secondFieldName) {
		// Unlike the set methods, an empty tuple collection throws instead of rendering a constant
		// condition.
		if (tuples.isEmpty()) {
			throw new IllegalStateException("addIdTupleSetWhereField not supported for 0 items.");
		}
		// HashSets drop duplicate ids for the IN prefilters; their order is not kept.
		Set<String> leftIds = new HashSet<>();
		Set<String> rightIds = new HashSet<>();
		for (Pair<String, String> tuple : tuples) {
			// checkTupleId has no exemption for empty values, so every tuple id must pass the
			// format check.
			checkTupleId(tuple.getLeft(), firstFieldName);
			checkTupleId(tuple.getRight(), secondFieldName);
			leftIds.add(tuple.getLeft());
			rightIds.add(tuple.getRight());
		}
		// Grouping 1 on the first IN opens an outer parenthesis that the second ENDGROUPING at the
		// end closes, so the prefilters and the tuple list stay one unit beside other conditions.
		addIdSetWhereField(leftIds, firstFieldName, 1, (short) 1);
		addIdSetWhereField(rightIds, secondFieldName);

		// For tuples (a1,b1) and (a2,b2) the list renders as (A IN (...) AND B IN (...) AND ((A =
		// a1 AND B = b1) OR (A = a2 AND B = b2))): each first value opens with AND to its partner,
		// each second value closes with connector 2, so the next tuple joins with OR.
		addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
		for (Pair<String, String> tuple : tuples) {
			addStringWhereField(tuple.getLeft(), firstFieldName, (short) 1, (short) -1, 1, (short) 1);
			addStringWhereField(tuple.getRight(), secondFieldName, (short) 1, (short) -1, 2, (short) 2);
		}
		// This marker's connector 1 replaces the OR left by the last tuple, so a condition added
		// afterwards joins with AND.
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
	}

	@Override
	public void addIdAndIntTupleSetWhereField(Collection<Pair<String, Integer>> tuples, String idFieldName, String intFieldName) {
		if (tuples.isEmpty()) {
			throw new IllegalStateException("addIdTupleSetWhereField not supported for 0 items.");
		}
		Set<String> ids = new HashSet<>();
		Set<Integer> ints = new HashSet<>();
		for (Pair<String, Integer> tuple : tuples) {
			checkTupleId(tuple.getLeft(), idFieldName);
			ids.add(tuple.getLeft());
			ints.add(tuple.getRight());
		}
		addIdSetWhereField(ids, idFieldName, 1, (short) 1);
		// The integers are not format checked; grouping -1 is neither the open nor the close code,
		// so this field only joins with AND.
		addIntSetWhereField(ints, intFieldName, 1, (short) -1);

		addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
		for (Pair<String, Integer> tuple : tuples) {
			addStringWhereField(tuple.getLeft(), idFieldName, (short) 1, (short) -1, 1, (short) 1);
			addIntWhereField(tuple.getRight(), intFieldName, (short) 1, (short) -1, 2, (short) 2);
		}
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
	}

	@Override
	public void addIdTupleSetWhereField(Collection<List<String>> tuples, List<String> fieldNames) {
		if (tuples.isEmpty()) {
			throw new IllegalStateException("addIdTupleSetWhereField not supported for 0 items.");
		}
		List<Set<String>> idsCollected = new ArrayList<>();
		// One id set for each column, filled in column order.
		for (int i = 0; i < fieldNames.size(); ++i) {
			idsCollected.add(new HashSet<>());
		}
		for (List<String> tuple : tuples) {
			// Every tuple must hold exactly one value for each field name.
			if (tuple.size() != fieldNames.size()) {
				throw new IllegalArgumentException("Invalid tuple passed.");
			}
			for (int i = 0; i < tuple.size(); ++i) {
				checkTupleId(tuple.get(i), fieldNames.get(i));
				idsCollected.get(i).add(tuple.get(i));
			}
		}
		// Only the first column's IN opens the outer group; the others join with AND and no
		// grouping.
		for (int i = 0; i < fieldNames.size(); ++i) {
			if (i == 0) {
				addIdSetWhereField(idsCollected.get(i), fieldNames.get(i), 1, (short) 1);
			} else {
				addIdSetWhereField(idsCollected.get(i), fieldNames.get(i));
			}
		}

		addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
		for (List<String> tuple : tuples) {
			for (int i = 0; i < tuple.size(); ++i) {
				// First value of a multi-value tuple opens the tuple's group, middle values join
				// with AND, and the last closes it with OR toward the next tuple; a one-column
				// tuple gets no group, so values render as A = a1 OR A = a2.
				if (i == 0 && tuple.size() > 1) {
					addStringWhereField(tuple.get(i), fieldNames.get(i), (short) 1, (short) -1, 1, (short) 1);
				} else if (i < tuple.size() - 1) {
					addStringWhereField(tuple.get(i), fieldNames.get(i), (short) 1, (short) -1, 1, (short) 0);
				} else {
					addStringWhereField(tuple.get(i), fieldNames.get(i), (short) 1, (short) -1, 2, tuple.size() == 1 ? (short) 0 : (short) 2);
				}
			}
		}
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
	}

	@Override
	public void addIsNullWhereField(String fieldName) {
		addIsNullWhereField(fieldName, 1, (short) 0);
	}

	@Override
	public void addIsNullWhereField(String fieldName, int nextFieldConnector, short grouping) {
		addStringWhereField(null, fieldName, FormatterWhereField.StringOperators.EQUALS, (short) -1, nextFieldConnector, grouping);
	}

	@Override
	public void addIsNotNullWhereField(String fieldName) {
		addIsNotNullWhereField(fieldName, 1, (short) 0);
	}

	@Override
	public void addIsNotNullWhereField(String fieldName, int nextFieldConnector, short grouping) {
		addStringWhereField(null, fieldName, FormatterWhereField.StringOperators.NOTEQUAL, (short) -1, nextFieldConnector, grouping);
	}

	@Override
	public void addGroupingWhereField(short value, int nextFieldConnector) {
		// A pure marker: no field name or value; the grouping code is passed as value, and the
		// connector decides how the field after it joins.
		FormatterWhereField whereField = getWhereField(null, FormatterField.Type.GROUPING, (short) 0, (short) -1, nextFieldConnector, value);
		_whereFieldList.addElement(whereField);
	}

	/**
	 * Negates the group that the next where field opens.
	 */
	@Override
	public void addNotWhereField() {
		// Whether a group really follows is checked only when the conditions are rendered.
		FormatterWhereField whereField = getWhereField(null, FormatterField.Type.NOT, (short) 0, (short) -1, 1, (short) 0);
		_whereFieldList.addElement(whereField);
	}

	private FormatterWhereField getWhereField(String fieldName, short type, short operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		// The field is fully configured except for its value, which each caller sets before
		// appending it.
		FormatterWhereField whereField = getFormatterWhereField();
		whereField.setField(fieldName);
		whereField.setType(type);
		whereField.setOperator(operator);
		whereField.setFuncIdentifier(funcIdentifier);
		whereField.setNextFieldConnector(nextFieldConnector);
		whereField.setGrouping(grouping);
		return whereField;
	}

	private void checkIdFormat(String id, String fieldName) {
		// The check is skipped when StringUtils.checkForValue reports no value, so null or empty
		// ids are accepted here.
		if (StringUtils.checkForValue(id) && !IdGenerator.isIDFormat(id)) {
			_logger.log(Level.SEVERE, "Invalid ID Format for column " + fieldName + ": " + id);
			throw new WCRSQLInvalidIDFormatException(fieldName);
		}
	}

	private void checkTupleId(String id, String fieldName) {
		// The id is checked without the empty-value exemption of checkIdFormat.
		if (!IdGenerator.isIDFormat(id)) {
			_logger.log(Level.SEVERE, "Invalid ID Format for column " + fieldName + ": " + id);
			throw new WCRSQLInvalidIDFormatException(fieldName);
		}
	}

	/**
	 * The conditions of the where fields without the WHERE keyword, e.g.
	 * "(Deleted)=0 AND ((Name)= 'a' OR (Name)= 'b')". A NOT field negates the group opened by the
	 * field after it. Fields that render nothing are left out with their connector.
	 */
	protected String formatWhereConditions() {
		StringBuilder buf = new StringBuilder();
		// Starts as AND; it is only read once needConnector is true.
		int connector = 1;
		// False at the start and right after an opening parenthesis, so no connector follows "("
		// directly.
		boolean needConnector = false;
		// Set by a NOT field and used up by the next opening parenthesis.
		boolean negate = false;
		// Counts open parentheses so that the closes can be checked against the opens.
		int openGroups = 0;

		for (int i = 0; i < _whereFieldList.size(); i++) {
			FormatterWhereField field = _whereFieldList.elementAt(i);
			// A NOT field renders nothing itself and leaves the connector unchanged; the very next
			// field must open a group, or rendering stops with an exception.
			if (FormatterField.Type.NOT == field.getType()) {
				if (i + 1 >= _whereFieldList.size()
						|| FormatterWhereField.GroupFormatting.BEGINGROUPING != _whereFieldList.elementAt(i + 1).getGrouping()) {
					throw new WCRSQLInvalidNotUsageException();
				}
				negate = true;
				continue;
			}
			// The connector, then NOT, then the parenthesis come before the field's own SQL,
			// giving e.g. AND NOT (A = 1 ...).
			if (FormatterWhereField.GroupFormatting.BEGINGROUPING == field.getGrouping()) {
				if (needConnector) {
					buf.append(getConnector(connector));
				}
				if (negate) {
					buf.append("NOT ");
				}
				buf.append("(");
				openGroups++;
				needConnector = false;
				negate = false;
			}
			// GROUPING marker fields contribute only their parentheses, never SQL of their own.
			if (FormatterField.Type.GROUPING != field.getType()) {
				// Trimming drops the surrounding spaces a field may render, so connectors are not
				// doubled.
				String sql = field.getSql().trim();
				if (sql.length() > 0) {
					if (needConnector) {
						buf.append(getConnector(connector));
					}
					buf.append(sql);
					needConnector = true;
				}
			}
			// The field decides how the one after it is joined, also after a closing group.
			connector = field.getNextFieldConnector();
			// The closing parenthesis goes after the field's SQL, and the next field then needs a
			// connector.
			if (FormatterWhereField.GroupFormatting.ENDGROUPING == field.getGrouping()) {
				// A close with no open group fails at once, while walking the list.
				if (openGroups == 0) {
					throw new WCRSQLBeginGroupMissingException();
				}
				buf.append(")");
				openGroups--;
				needConnector = true;
			}
		}
		// Groups left open after the last field fail once the walk is done.
		if (openGroups > 0) {
			throw new WCRSQLEndGroupMissingException();
		}
		return buf.toString();
	}

	private static String getConnector(int connector) {
		// Any code other than 2 gives AND, including 0.
		return (2 == connector) ? " OR " : " AND ";
	}

	/**
	 * The where clause with its WHERE keyword, or an empty string when no condition renders.
	 */
	protected String formatWhereClause() {
		String conditions = formatWhereConditions();
		// No WHERE keyword when nothing renders, so a select with no conditions has no dangling
		// WHERE.
		if (conditions.length() == 0) {
			return "";
		}
		return "WHERE " + conditions;
	}
}
