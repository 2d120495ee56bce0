/*
 * Compares two lists field by field, calling a named hook for each difference. Some checks run
 * only for certain list types. Document source and file hash are checked only for flushed
 * document-based lists on both sides, and the database table only for custom lists on both sides.
 * Column definitions are parsed from each list's XML and paired by input column. A blocking flag,
 * computed once from both list types, is passed to every column comparison.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.ListType;
import com.dorviza.webcenter.list.definition.QueryDefinition;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.lists.ColumnDefinition;
import com.dorviza.webcenter.src.root.lists.ColumnDefinitions;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public interface WcListComparator extends ConfigurationComparator<WcList> {

	@Override
	default void compare(WcList obj1, WcList obj2) {
		if (!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getDescription(), obj2.getDescription())) {
			handleDescriptionDifference(obj1, obj2);
		}
		if (obj1.getInputType() != obj2.getInputType()) {
			handleInputTypeDifference(obj1, obj2);
		}
		if (obj1.getFlushData() != obj2.getFlushData()) {
			handleFlushDataDifference(obj1, obj2);
		}
		if (obj1.getPwReqOnDelete() != obj2.getPwReqOnDelete()) {
			handlePwReqOnDeleteDifference(obj1, obj2);
		}
		if (!StringUtils.valueEquals(obj1.getDataLocation(), obj2.getDataLocation())) {
			handleDataLocationDiffernce(obj1, obj2);
		}
		if (!Objects.equals(obj1.getListType(), obj2.getListType())) {
			handleListTypeDifference(obj1, obj2);
		}
		// getScript returns an empty string for non-scriptable lists, so two lists that are not
		// scriptable views never trigger the script hook.
		String script1 = getScript(obj1);
		String script2 = getScript(obj2);
		if (!StringUtils.valueEquals(script1, script2)) {
			// Unlike the other hooks, this one receives the two script strings rather than the
			// lists.
			handleScriptDifference(script1, script2);
		}

		// Example: both lists DOCUMENT_BASED_LIST with flush data true gives true; if either flush
		// flag is false, both checks below are skipped.
		if (shouldHandleDocumentDifference(obj1, obj2)) {
			if (!StringUtils.valueEquals(obj1.getSourceDocumentId(), obj2.getSourceDocumentId())) {
				handleSourceDocumentDiffernce(obj1, obj2);
			}
			if (!StringUtils.valueEquals(getFileHash(obj1), getFileHash(obj2))) {
				// The hash values come from the abstract getFileHash; only the fact of a
				// difference is passed to the hook.
				handleFileDifference();
			}
		}
		if (shouldHandleCustomListDifference(obj1, obj2)) {
			// Table names are compared without regard to case, so "ORDERS" and "orders" count as
			// the same.
			if (!StringUtils.valueEqualsIgnoreCase(obj1.getWcrDatabaseTable(), obj2.getWcrDatabaseTable())) {
				handleDatabaseTableNameDifferenec(obj1, obj2);
			}

		}
		
		// Both lists' column XML is parsed on every call, whatever their list type.
		List<ColumnDefinition> columns1 = ColumnDefinitions.parseXML(obj1.getColumnInfoXMLString());
		List<ColumnDefinition> columns2 = ColumnDefinitions.parseXML(obj2.getColumnInfoXMLString());

		// Computed once outside the lambda so every column pair gets the same value.
		boolean shouldBlockDifference=isBlockingRequired(obj1.getListType(),obj2.getListType());
	 
		// Columns are paired by input column, so a column present on only one side still reaches
		// compareColumnDefinition with one Optional empty.
		CollectionUtils.compareCollections(columns1, columns2, ColumnDefinition::getInputColumn,
				(c1, c2) -> compareColumnDefinition(c1, c2,shouldBlockDifference));
	
	}


	void compareColumnDefinition(Optional<ColumnDefinition> column1, Optional<ColumnDefinition> column2,
			boolean shouldBlockDifference);

	void handleNameDifference(WcList obj1, WcList obj2);

	void handleDescriptionDifference(WcList obj1, WcList obj2);

	void handleFlushDataDifference(WcList obj1, WcList obj2);

	void handleInputTypeDifference(WcList obj1, WcList obj2);

	void handleListTypeDifference(WcList obj1, WcList obj2);

	void handlePwReqOnDeleteDifference(WcList obj1, WcList obj2);

	void handleDataLocationDiffernce(WcList obj1, WcList obj2);

	void handleSourceDocumentDiffernce(WcList obj1, WcList obj2);

	void handleDatabaseTableNameDifferenec(WcList obj1, WcList obj2);

	/**
	 * Takes no arguments; implementers must work out the lists from their own state if needed.
	 */
	void handleFileDifference();

	void handleScriptDifference(String script1, String script2);

	String getFileHash(WcList wcList);

	/**
	 * A scriptable view list with no query definition also yields "", which makes it equal in
	 * script to any non-scriptable list.
	 */
	default String getScript(WcList data) {
		if (data.getListType() != ListType.SCRIPTABLE_VIEW_LIST) {
			return "";
		}

		return data.getDefinition().getQueryDefinition().map(QueryDefinition::getScript).orElse("");
	}

	/**
	 * Checks obj1's type against DOCUMENT_BASED_LIST and then requires obj2's type to match, so
	 * both sides must be document-based.
	 */
	default boolean shouldHandleDocumentDifference(WcList obj1, WcList obj2) {

		return obj1.getFlushData() && obj1.getListType() == ListType.DOCUMENT_BASED_LIST && obj2.getFlushData()
				&& obj1.getListType() == obj2.getListType();

	}

	default boolean shouldHandleCustomListDifference(WcList obj1, WcList obj2) {

		// True only when both lists are CUSTOM_LIST.
		return obj1.getListType() == ListType.CUSTOM_LIST && obj1.getListType() == obj2.getListType();

	}

	// column differences block unless both lists are scriptable view lists
	default boolean isBlockingRequired(ListType type1,ListType type2) {
		// Example: both DOCUMENT_BASED_LIST makes the first term false and the second true, so
		// blocking is required; only a SCRIPTABLE_VIEW_LIST pair gives false.
		return !Objects.equals(type1,type2)
				|| !ListType.SCRIPTABLE_VIEW_LIST.equals(type1);
	}
}
