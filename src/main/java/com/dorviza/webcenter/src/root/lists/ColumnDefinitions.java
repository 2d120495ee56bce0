/*
 * Turns list definition XML into local column definitions, one for each column, in the order the
 * parser returns them.
 */
package com.dorviza.webcenter.src.root.lists;

import com.dorviza.webcenter.list.io.ListDefinitions;

import java.util.ArrayList;
import java.util.List;

public class ColumnDefinitions {
	private ColumnDefinitions() { /* prevent instantiation */ }

	public static List<ColumnDefinition> parseXML(String xml) {
		List<ColumnDefinition> definitions = new ArrayList<>();

		for (com.dorviza.webcenter.list.definition.ColumnDefinition colDef : ListDefinitions.fromXML(xml).getColumns()) {
			// The list size before each add becomes the index, so the columns are numbered 0, 1, 2
			// in the order they are read.
			definitions.add(new ColumnDefinition(colDef.getName(), colDef.getColumnName(), colDef.isUnique(), definitions.size()));
		}

		return definitions;
	}
}
