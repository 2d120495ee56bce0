/*
 * Loads attribute values straight from the value table. The query selects all of its columns plus
 * the attribute ID column under the alias safe_attr_id, optionally limited to rows whose Deleted
 * flag is false. Each row yields a new instance from the loader, and loadSpecificFields applies
 * the value table's extra fields to it.
 */
package com.dorviza.webcenter.attributes;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

/**
 * Implementation of the attribute loader that loads based on the values of the
 * table with a field indicating the id of the parent object.
 * 
 */
class AttributeValueBasicAttributeLoaderByValue<T extends BaseAttrValue> implements AttributeValueBasicAttributeLoader<T> {
	private final AttributeValueLoader<T> loader;
	private final Table<T> valueTable;
	private final boolean applyDeletedFlag;

	public AttributeValueBasicAttributeLoaderByValue(AttributeValueLoader<T> loader, Table<T> valueTable, boolean applyDeletedFlag) {
		this.loader = loader;
		this.valueTable = valueTable;
		this.applyDeletedFlag = applyDeletedFlag;
	}

	/**
	 * AttributeValueBasicAttributeLoaderByCategoryNoJoin also uses this query unchanged, filling
	 * its prebuilt instances from these rows.
	 */
	@Override
	public SqlSelectFormatter setupBasicAttributeValueQuery(AppContext ctx) {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		String value = valueTable.tableName();

		formatter.addResultField(value + ".*");
		formatter.addResultField(value + "." + loader.attributeIDColumn(), "safe_attr_id");

		formatter.setView(value);

		if (applyDeletedFlag) {
			// Apply deleted check to the attribute value table
			formatter.addBooleanWhereField(false, value + ".Deleted");
		}

		return formatter;
	}

	@Override
	public void loadSpecificFields(T result, ResultSet rs) throws SQLException {
		valueTable.applyExtraField(result, rs);
	}

	@Override
	public Optional<T> getInstance(ResultSet rs) throws SQLException {
		// Never empty, so no row of the query is skipped.
		return Optional.of(loader.createInstance());
	}

	@Override
	public AttributeValueLoaderCriteria getCriteria() {
		return new AttributeValueLoaderCriteria() {

			@Override
			void applyToFormatter(AppContext ctx, SqlSelectFormatter formatter) {
				// Each criterion adds an ID-set condition on its own column of the value table;
				// nothing is joined.
				criteria.forEach(criteria -> formatter.addIdSetWhereField(criteria.ids(), criteria.column().valueColumn(valueTable.tableName())));
			}
		};
	}

}
