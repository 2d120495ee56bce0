package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.lists.ColumnDefinition;

/**
 * ColumnDefinitionComparator
 * void compare(ColumnDefinition obj1, ColumnDefinition obj2):
 * - if left and right input column titles do not match -> handleInputColumnDifference
 * - if left and right list title do not match -> handleListColumnDifference
 * - if uniqueness differs -> handleIsUniqueDifference
 * - if column index differs -> handleColumnIndexDifference
 * 
 *
 */
public interface ColumnDefinitionComparator extends ConfigurationComparator<ColumnDefinition> {

	/**
	 * Column titles are compared ignoring case, so a change in case alone is never reported.
	 */
	@Override
	default void compare(ColumnDefinition obj1, ColumnDefinition obj2) {
		if(!StringUtils.valueEqualsIgnoreCase(obj1.getInputColumn(), obj2.getInputColumn())) {
			handleInputColumnDifference(obj1, obj2);
		}
		if(!StringUtils.valueEqualsIgnoreCase(obj1.getListColumn(), obj2.getListColumn())) {
			handleListColumnDifference(obj1, obj2);
		}
		if(obj1.isUnique() != obj2.isUnique()) {
			handleIsUniqueDifference(obj1, obj2);
		}
		// The index is compared as a primitive, so reordering columns fires this handler even when
		// the titles match.
		if(obj1.getIndex() != obj2.getIndex()) {
			handleColumnIndexDifference(obj1, obj2);
		}
	}


	/**
	 * called when the input columns differ
	 *
	 * @param oldColDef the old column definition in comparison
	 * @param newColDef the new column definition in comparison
	 */
	void handleInputColumnDifference(ColumnDefinition oldColDef, ColumnDefinition newColDef);
	
	/**
	 * called when the list columns differ
	 * 
	 * @param oldColDef the old column definition in comparison
	 * @param newColDef the new column definition in comparison
	 */
	void handleListColumnDifference(ColumnDefinition oldColDef, ColumnDefinition newColDef);
		

	/**
	 * called when the uniqueness flags differ
	 *
	 * @param oldColDef  the old column definition in comparison
	 * @param newColDef the new column definition in comparison
	 */
	void handleIsUniqueDifference(ColumnDefinition oldColDef, ColumnDefinition newColDef);

	/**
	 * called when the column indexes differ
	 * 
	 * @param oldColDef the old column definition in comparison
	 * @param newColDef the new column definition in comparison
	 */
	void handleColumnIndexDifference(ColumnDefinition oldColDef, ColumnDefinition newColDef);

}
