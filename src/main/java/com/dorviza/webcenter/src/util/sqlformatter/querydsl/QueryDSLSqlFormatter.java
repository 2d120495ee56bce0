/*
 * Records a query as mutable state: an optional FROM source, a result limit and an ordered list of
 * where-field objects. Most add methods append one entry, and the tuple methods append a fixed
 * sequence of entries. Shorter overloads fill in defaults and call a longer one, commonly operator
 * 1, formatter function -1, junction code 1 and connect type 0. String and string-collection
 * conditions and deadlock detection are handed to the dialect-specific ASQLQueryFactory taken from
 * the DBType. clear resets the state so one instance can be reused.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidIDFormatException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFieldCombinationException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.FromField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.ASQLQueryFactory;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.ACollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.AWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.ClobWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.ColumnWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.DeletedNameWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.ExistsWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.GroupingWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.IDCollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.IDWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.IntegerCollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.IntegerWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.NotWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.ShortWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.TimestampWhereField;
import com.querydsl.core.types.Ops;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * WebCenterRuntime specific SqlFormatter implementation using underlying QueryDSL library.
 */
public abstract class QueryDSLSqlFormatter implements SqlFormatter {

	private static final Logger log = LogMgr.getLogger(QueryDSLSqlFormatter.class);

	private static final long serialVersionUID = 1L;

	/** Contains the FROM part of the SQL query */
	protected FromField from;

	/** Default is no limit given, which results in -1 here. */
	protected int resultCountLimit = -1;

	/**
	 * Where conditions in the order the add methods were called. The list reference is final and
	 * only clear empties it, so one instance keeps accumulating conditions across calls until
	 * then.
	 */
	protected final List<AWhereField<?, ?>> whereFields = new ArrayList<>();

	protected QueryDSLSqlFormatter(DBType dbms) {
		// Takes the legacy query factory from the DBType, which fixes the dialect used for string
		// where fields and deadlock codes.
		sqlQueryFactory = dbms.legacyFactory();
	}

	protected QueryDSLSqlFormatter(ASQLQueryFactory<?> sqlQueryFactory) {
		this.sqlQueryFactory = sqlQueryFactory;
	}

	/** noserialize */
	protected final transient ASQLQueryFactory<?> sqlQueryFactory;

	@Override
	public final void setView(String view) {
		// A null view clears the FROM source; any other view becomes a FromField with an empty
		// hint list, so FromExpression adds no hints for it.
		this.from = (view == null ? null : new FromField(view, Collections.emptyList()));
	}

	@Override
	public final boolean isDeadlocked(int sqlerrorcode) {
		// Deadlock error codes differ by database, so the check is left to the dialect factory.
		return sqlQueryFactory.isDeadlockErrorCode(sqlerrorcode);
	}

	@Override
	public final void addShortWhereField(short value, String name, short operator, short formatterfunction) {
		// Junction code 1 and connect type 0 are the defaults that every shorter overload in this
		// class fills in.
		this.addShortWhereField(value, name, operator, formatterfunction, 1, (short) 0);
	}

	@Override
	public final void addShortWhereField(short value, String name, short operator, short formatterfunction, int nextJunctionCode, short nextConnectOpType) {
		whereFields.add(new ShortWhereField(value, name, operator, formatterfunction, nextJunctionCode, nextConnectOpType));
	}

	@Override
	public final void addNotDeletedWhereField() {
		// Matches rows whose Deleted column is false, which addBooleanWhereField stores as short
		// 0.
		addBooleanWhereField(false, "Deleted");
	}

	@Override
	public final void addBooleanWhereField(boolean value, String name) {
		this.addBooleanWhereField(value, name, 1, (short) 0);
	}

	@Override
	public final void addBooleanWhereField(boolean value, String name, int nextJunctionCode, short nextConnectOpType) {
		// Booleans are stored as short where fields, with true as 1 and false as 0, using operator
		// 1 and formatter function -1.
		whereFields.add(new ShortWhereField((short) (value ? 1 : 0), name, (short) 1, (short) -1, nextJunctionCode, nextConnectOpType));
	}

	@Override
	public final void addIntWhereField(int value, String name, short operator, short formatterfunction) {
		this.addIntWhereField(value, name, operator, formatterfunction, 1, (short) 0);
	}

	@Override
	public final void addIntWhereField(int value, String name, short operator, short formatterfunction, int nextJunctionCode, short nextConnectOpType) {
		whereFields.add(new IntegerWhereField(value, name, operator, formatterfunction, nextJunctionCode, nextConnectOpType));
	}

	@Override
	public final void addStringWhereField(String value, String name) {
		// Defaults to operator 1 and formatter function -1, the same pair the boolean helper uses.
		this.addStringWhereField(value, name, (short) 1, (short) -1);
	}

	@Override
	public final void addStringWhereField(String value, String name, short operator, short formatterfunction) {
		this.addStringWhereField(value, name, operator, formatterfunction, 1, (short) 0);
	}

	@Override
	public final void addStringWhereField(String value, String name, short operator, short formatterfunction, int nextJunctionCode, short nextConnectOpType) {
		// String IN operators are refused here with an exception naming Ops.IN and
		// StringWhereField; subquery comparisons go through addStringInWhereField.
		if (FormatterWhereField.StringOperators.isStringInWhereOperator(operator)) {
			throw new WCRSQLInvalidOperatorFieldCombinationException(Ops.IN, StringWhereField.class);
		}
		// The factory builds the string field, so the concrete field type can vary by database
		// dialect.
		whereFields.add(
				sqlQueryFactory.getStringWhereField(value, name, operator, formatterfunction, nextJunctionCode, nextConnectOpType));
	}

	@Override
	public final void addStringInWhereField(Consumer<SqlSelectFormatter> subQuery, String name, short operator, short formatterfunction) {
		this.addStringInWhereField(subQuery, name, operator, formatterfunction, 1, (short) 0);
	}

	@Override
	public final void addColumnWhereField(String value, String name) {
		this.addColumnWhereField(value, name, 1, (short) 0);
	}

	@Override
	public final void addColumnWhereField(String value, String name, int nextJunctionCode, short nextConnectOpType) {
		// Column-to-column conditions default to operator 1.
		this.addColumnWhereField(value, name, (short) 1, nextJunctionCode, nextConnectOpType);
	}

	@Override
	public final void addColumnWhereField(String value, String name, short operator, int nextJunctionCode, short nextConnectOpType) {
		whereFields.add(new ColumnWhereField(value, name, operator, nextJunctionCode, nextConnectOpType));
	}

	@Override
	public final void addClobEqualsWhereField(String clobValue, String fieldName) {
		whereFields.add(new ClobWhereField(clobValue, fieldName));
	}

	@Override
	public final void addIdWhereField(String value, String name) {
		this.addIdWhereField(value, name, (short) 1, 1, (short) 0);
	}

	@Override
	public final void addIdWhereField(String value, String name, short operator) {
		this.addIdWhereField(value, name, operator, 1, (short) 0);
	}

	@Override
	public final void addIdWhereField(String value, String name, short operator, int nextJunctionCode, short nextConnectOpType) {
		whereFields.add(new IDWhereField(value, name, operator, nextJunctionCode, nextConnectOpType));
	}

	@Override
	public final void addExistsStatement(String whereFieldsOnly) {
		// The where text is stored as given inside an EXISTS entry; nothing here parses or checks
		// it.
		whereFields.add(new ExistsWhereField(whereFieldsOnly, ExistsWhereField.ExistType.EXISTS));
	}

	@Override
	public final void addNotExistsStatement(String whereFieldsOnly) {
		whereFields.add(new ExistsWhereField(whereFieldsOnly, ExistsWhereField.ExistType.NOT_EXISTS));
	}

	@Override
	public final void addDeletedNameWhereField(String name, String fieldName) {
		whereFields.add(new DeletedNameWhereField(name, fieldName));
	}

	@Override
	public final void addTimestampWhereField(Timestamp value, String name, short operator) {
		this.addTimestampWhereField(value, name, operator, 1, (short) 0);
	}

	@Override
	public final void addTimestampWhereField(Timestamp value, String name, short operator, int nextJunctionCode, short nextConnectOpType) {
		whereFields.add(new TimestampWhereField(value, name, operator, nextJunctionCode, nextConnectOpType));
	}

	@Override
	public final void addIdSetWhereField(Collection<String> ids, String fieldName) {
		this.addIdSetWhereField(ids, fieldName, 1, (short) 0);
	}

	@Override
	public final void addIdSetWhereField(Collection<String> ids, String fieldName, int nextJunctionCode, short nextConnectOpType) {
		whereFields.add(new IDCollectionWhereField(ids, fieldName, ACollectionWhereField.CollectionOperator.IN, nextJunctionCode, nextConnectOpType));
	}

	@Override
	public final void addIdNotInSetWhereField(Collection<String> ids, String fieldName) {
		// The NOT IN form has no overload for junction or connect type and always passes 1 and 0.
		whereFields.add(new IDCollectionWhereField(ids, fieldName, ACollectionWhereField.CollectionOperator.NOT_IN, 1, (short) 0));
	}

	@Override
	public final void addStringSetWhereField(Collection<String> strings, String fieldName) {
		this.addStringSetWhereField(strings, fieldName, 1, (short) 0, (short) -1);
	}

	@Override
	public final void addStringSetWhereField(Collection<String> strings, String fieldName, int nextJunctionCode, short nextConnectOpType,
			short formatterfunction) {
		// Like single strings, string sets are built by the dialect factory, here with the IN
		// collection operator.
		whereFields.add(
				sqlQueryFactory.getStringCollectionWhereField(strings, fieldName, ACollectionWhereField.CollectionOperator.IN, formatterfunction, nextJunctionCode, nextConnectOpType));
	}

	/**
	 * Requires at least one pair and a valid ID on both sides of every pair. The first invalid
	 * value is logged at SEVERE and raises an exception naming its column before any entry is
	 * added, so a failure leaves whereFields unchanged.
	 */
	@Override
	public final void addIdTupleSetWhereField(Collection<Pair<String, String>> idpairs, String idfield1, String idfield2) {
		if (idpairs.isEmpty()) {
			throw new IllegalStateException("addIdTupleSetWhereField not supported for 0 items.");
		}
		for (Pair<String, String> idpair : idpairs) {
			if (!IdGenerator.isIDFormat(idpair.getLeft())) {
				// The Supplier overload of log formats the message only when SEVERE is loggable.
				log.log(Level.SEVERE, () -> String.format("Invalid ID Format for column %s: %s", idfield1, idpair.getLeft()));
				throw new WCRSQLInvalidIDFormatException(idfield1);
			}
			if (!IdGenerator.isIDFormat(idpair.getRight())) {
				log.log(Level.SEVERE, () -> String.format("Invalid ID Format for column %s: %s", idfield2, idpair.getRight()));
				throw new WCRSQLInvalidIDFormatException(idfield2);
			}
		}

		// For the pairs (a1,b1) and (a1,b2), the prefilter adds idfield1 IN {a1} with junction 1
		// and connect type 1, then idfield2 IN {b1,b2} with the defaults.
		addTuplePrefilter(idpairs, leftIds -> addIdSetWhereField(leftIds, idfield1, 1, (short) 1),
				rightIds -> addIdSetWhereField(rightIds, idfield2));

		// Opens the outer grouping (BEGINGROUPING) that wraps every pair condition.
		addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
		// Each pair adds two entries: the left one with junction 1 and connect type 1, the right
		// one with junction 2 and connect type 2. Two pairs yield nine entries in all, counting
		// both prefilters and the three groupings.
		for (Pair<String, String> idpair : idpairs) {
			addStringWhereField(idpair.getLeft(), idfield1, (short) 1, (short) -1, 1, (short) 1);
			addStringWhereField(idpair.getRight(), idfield2, (short) 1, (short) -1, 2, (short) 2);
		}
		// Two closing groupings (ENDGROUPING) follow the pairs, closing the parentheses left open
		// around them.
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
	}

	@Override
	public final void addIdAndIntTupleSetWhereField(Collection<Pair<String, Integer>> idpairs, String idfield1, String intfield2) {
		if (idpairs.isEmpty()) {
			throw new IllegalStateException("addIdTupleSetWhereField not supported for 0 items.");
		}
		for (Pair<String, Integer> idpair : idpairs) {
			if (!IdGenerator.isIDFormat(idpair.getLeft())) {
				log.log(Level.SEVERE, () -> String.format("Invalid ID Format for column %s: %s", idfield1, idpair.getLeft()));
				throw new WCRSQLInvalidIDFormatException(idfield1);
			}
		}

		addTuplePrefilter(idpairs, leftIds -> addIdSetWhereField(leftIds, idfield1, 1, (short) 1),
				rightIds -> addIntSetWhereField(rightIds, intfield2, 1, (short) -1));

		addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
		for (Pair<String, Integer> idpair : idpairs) {
			addStringWhereField(idpair.getLeft(), idfield1, (short) 1, (short) -1, 1, (short) 1);
			// Integer values use an IntegerWhereField with the same junction 2 and connect type 2
			// as the right side of the string version.
			addIntWhereField(idpair.getRight(), intfield2, (short) 1, (short) -1, 2, (short) 2);
		}
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
	}

	@Override
	public final void addIdTupleSetWhereField(Collection<List<String>> idtuple, List<String> idfieldnames) {
		if (idtuple.isEmpty()) {
			throw new IllegalStateException("addIdTupleSetWhereField not supported for 0 items.");
		}
		for (List<String> idpair : idtuple) {
			if (idpair.size() != idfieldnames.size()) {
				throw new IllegalArgumentException("Invalid tuple passed.");
			}
			for (int i = 0; i < idpair.size(); ++i) {
				if (!IdGenerator.isIDFormat(idpair.get(i))) {
					final int finalIndex = i;
					log.log(Level.SEVERE, () -> String.format("Invalid ID Format for column %s: %s", idfieldnames.get(finalIndex), idpair.get(finalIndex)));
					throw new WCRSQLInvalidIDFormatException(idfieldnames.get(i));
				}
			}
		}

		//collect ids for prefilter
		List<Set<String>> idsCollected = new ArrayList<>();
		// Uses one HashSet per column, so an ID repeated within a column appears once in that
		// column's IN list.
		for (int i = 0; i < idfieldnames.size(); ++i) {
			idsCollected.add(new HashSet<>());
		}
		for (List<String> idpair : idtuple) {
			for (int i = 0; i < idpair.size(); ++i) {
				idsCollected.get(i).add(idpair.get(i));
			}
		}

		//add prefilters
		for (int i = 0; i < idfieldnames.size(); ++i) {
			// As in the pair version, the first column's IN entry gets junction 1 and connect type
			// 1, and every other column gets the defaults 1 and 0.
			if (i == 0) {
				addIdSetWhereField(idsCollected.get(i), idfieldnames.get(i), 1, (short) 1);
			} else {
				addIdSetWhereField(idsCollected.get(i), idfieldnames.get(i));
			}
		}

		//add pairs
		addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
		// For a tuple (x, y, z) this appends x with junction 1 and type 1, y with 1 and 0, and z
		// with 2 and 2; a one-value tuple appends only x, with 2 and 0.
		for (List<String> idpair : idtuple) {
			for (int i = 0; i < idpair.size(); ++i) {
				// First column starts a tuple group, middle columns join with defaults, and the
				// last closes it with junction 2 and type 2. A one-column tuple opens no group and
				// only joins with junction 2.
				if (i == 0 && idpair.size() > 1) {
					addStringWhereField(idpair.get(i), idfieldnames.get(i), (short) 1, (short) -1, 1, (short) 1);
				} else if (i < idpair.size() - 1) {
					addStringWhereField(idpair.get(i), idfieldnames.get(i), (short) 1, (short) -1, 1, (short) 0);
				} else {
					addStringWhereField(idpair.get(i), idfieldnames.get(i), (short) 1, (short) -1, 2, idpair.size() == 1 ? (short) 0 : (short) 2);
				}
			}
		}
		// Ends with two ENDGROUPING entries, exactly as the pair versions do.
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
		addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
	}

	/**
	 * For better performance an id prefilter is added. For example:
	 * (a = a1 AND b = b1) OR (a = a2 AND b = b2) is analyzed and transformed to:
	 * (a IN (a1,a2) AND b IN (b1,b2)) AND ((a = a1 AND b = b1) OR (a = a2 AND b = b2))
	 * @param <L> value type of left column
	 * @param <R> value type of right column
	 * @param idPairs each pair is one where clause part of the query
	 * @param leftValueConsumer receives the collected left values
	 * @param rightValueConsumer receives the collected right values
	 */
	private <L, R> void addTuplePrefilter(Collection<Pair<L, R>> idPairs, Consumer<Set<L>> leftValueConsumer, Consumer<Set<R>> rightValueConsumer) {
		// Hash sets drop duplicate values and do not keep input order, so an IN list may hold its
		// values in a different order than the pairs.
		Set<L> leftIds = new HashSet<>();
		Set<R> rightIds = new HashSet<>();
		for (Pair<L, R> idPair : idPairs) {
			leftIds.add(idPair.getLeft());
			rightIds.add(idPair.getRight());
		}
		// The left consumer runs first, so the left prefilter always precedes the right one in
		// whereFields.
		leftValueConsumer.accept(leftIds);
		rightValueConsumer.accept(rightIds);
	}

	@Override
	public final void addIntSetWhereField(Collection<Integer> ids, String fieldName, int nextJunctionCode, short nextConnectOpType) {
		whereFields.add(new IntegerCollectionWhereField(ids, fieldName, ACollectionWhereField.CollectionOperator.IN, nextJunctionCode, nextConnectOpType));
	}

	@Override
	public final void addIntNotInSetWhereField(Collection<Integer> ids, String fieldName) {
		whereFields.add(new IntegerCollectionWhereField(ids, fieldName, ACollectionWhereField.CollectionOperator.NOT_IN, 1, (short) 0));
	}

	@Override
	public final void addIsNullWhereField(String name) {
		this.addIsNullWhereField(name, 1, (short) 0);
	}

	@Override
	public final void addIsNullWhereField(String name, int nextJunctionCode, short nextConnectOpType) {
		// A null value with StringOperators.EQUALS is used for IS NULL.
		addStringWhereField(null, name, FormatterWhereField.StringOperators.EQUALS, (short) -1, nextJunctionCode, nextConnectOpType);
	}

	@Override
	public final void addIsNotNullWhereField(String name) {
		this.addIsNotNullWhereField(name, 1, (short) 0);
	}

	@Override
	public final void addIsNotNullWhereField(String name, int nextJunctionCode, short nextConnectOpType) {
		// NOTEQUAL with a null value is used for IS NOT NULL.
		this.addStringWhereField(null, name, FormatterWhereField.StringOperators.NOTEQUAL, (short) -1, nextJunctionCode, nextConnectOpType);
	}

	@Override
	public final void addGroupingWhereField(short opentype, int nextJunctionCode) {
		// opentype is a FormatterWhereField.GroupFormatting value such as BEGINGROUPING or
		// ENDGROUPING; each tuple method adds one BEGINGROUPING entry and two ENDGROUPING entries.
		whereFields.add(new GroupingWhereField(opentype, nextJunctionCode));
	}

	@Override
	public final void addNotWhereField() {
		whereFields.add(new NotWhereField());
	}

	@Override
	public void clear() {
		setView(null);
		this.resultCountLimit = -1;
		this.whereFields.clear();
	}
}
