package com.dorviza.webcenter.attributes;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Implementation of the basic attribute loader that just loads all values by
 * category.
 * 
 */
class AttributeValueBasicAttributeLoaderByCategory<T extends BaseAttrValue> implements AttributeValueBasicAttributeLoader<T> {
	/**
	 * Supplies the category map table, its column names and the instance factory used by every
	 * query built here.
	 */
	private final AttributeValueLoader<T> loader;
	private final Table<T> parentTable;
	private final Table<T> valueTable;
	private final boolean applyDeletedFlag;
	private final boolean includeEmptyAttributes;

	/**
	 * applyDeletedFlag filters soft-deleted rows; includeEmptyAttributes keeps mapped attributes
	 * that have no value row yet.
	 */
	public AttributeValueBasicAttributeLoaderByCategory(AttributeValueLoader<T> loader, Table<T> parentTable, Table<T> valueTable, boolean applyDeletedFlag, boolean includeEmptyAttributes) {
		this.loader = loader;
		this.parentTable = parentTable;
		this.valueTable = valueTable;
		this.applyDeletedFlag = applyDeletedFlag;
		this.includeEmptyAttributes = includeEmptyAttributes;
	}

	@Override
	public SqlSelectFormatter setupBasicAttributeValueQuery(AppContext ctx) {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		String parent = parentTable.tableName();
		String map = loader.categoryMapTable();
		String value = valueTable.tableName();

		parentTable.addResultFields(formatter);
		// Mapping table fields
		loader.addMapResultFields(formatter);

		// The attribute id is taken from the map table, not the value table, so it stays filled
		// even when the outer join finds no value row.
		formatter.addResultField(map + "." + loader.categoryMapAttributeColumn(), "safe_attr_id");
		// Attribute value table fields
		formatter.addResultField(value + ".*");

		formatter.setView(parent);

		// Mapping table join
		formatter.addJoin(map, map, map + "." + loader.categoryMapCategoryColumn(), parent + "." + parentTable.fkColumn(), JoinField.JOIN_INNER);

		// Attribute value value table join
		List<Pair<String, String>> joinFields = new ArrayList<>();

		// Basic ID
		joinFields.add(new Pair<String, String>(map + "." + loader.categoryMapAttributeColumn(), value + "." + loader.attributeIDColumn()));

		// Extra join pairs tie a value row to the right parent, not just to the right attribute,
		// when several parents share a category.
		joinFields.addAll(loader.getJoinCriteria(parentTable, valueTable).toFormatterJoin());

		// JOIN_LEFT is used so mapped attributes without a value row still produce a record; the
		// empty-attribute filter below relies on this.
		formatter.addJoin(value, value, JoinField.JOIN_LEFT, joinFields);

		if (applyDeletedFlag) {
			// Apply deleted check to the different tables;
			formatter.addBooleanWhereField(false, parent + ".Deleted");
			formatter.addBooleanWhereField(false, map + ".Deleted");
			// Groups the parent and map deleted checks as the first condition group.
			formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);

			// Because there is an outer join here, the value table deleted
			// field
			// must be null or false (in other words deleted is not true)
			formatter.addBooleanWhereField(false, value + ".Deleted", 2, (short) 0);
			// An unmatched outer-join row has a null Deleted column, so the null test keeps it in
			// place of rejecting it.
			formatter.addIsNullWhereField(value + ".Deleted");
			formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
		}

		if (!includeEmptyAttributes) {
			// Without a matching value row the value ID is null, so this drops attributes that
			// were never filled in.
			formatter.addIsNotNullWhereField(value + ".ID");
		}

		// Results follow the category display order of the map table.
		formatter.addOrderByField(map + "." + loader.categoryMapDisplayOrderColumn());

		return formatter;
	}

	@Override
	public void loadSpecificFields(T result, ResultSet rs) throws SQLException {
		parentTable.applyExtraField(result, rs);
		loader.loadMapFields(result, rs);
	}

	/**
	 * As for this implementation an empty value represents every value, the
	 * result of this method is just a present optional.
	 */
	@Override
	public Optional<T> getInstance(ResultSet rs) {
		// Every row, including rows without a value, yields a new instance, so no record is ever
		// skipped here.
		return Optional.of(loader.createInstance());
	}

	@Override
	public AttributeValueLoaderCriteria getCriteria() {
		return new AttributeValueLoaderCriteria() {

			@Override
			void applyToFormatter(AppContext ctx, SqlSelectFormatter formatter) {
				for (CriteriaWrapper crit : criteria) {
					// Criteria columns are resolved against the parent and map tables, because the
					// query view is the parent table.
					formatter.addIdSetWhereField(crit.ids(), crit.column().usingCategoryColumn(parentTable.tableName(), loader.categoryMapTable()));
				}
			}
		};
	}

	/**
	 * Helper interface for a join within a list of different attribute value
	 * loaders.
	 * 
	 */
	interface ParentAndValueJoiner {
		/**
		 * Returns the join criteria between the parent and value table
		 */
		ParentValueJoinCriteria getJoinCriteria(Table<?> parentTable, Table<?> valueTable);
	}
}
