/*
 * Compares a source and a target WcList field by field, recording labeled differences through the
 * inherited addDifference helpers and marking some of them MINOR or BLOCKING. Column definitions
 * go into a separate sub-list collection whose level the constructor sets from the two list types.
 * getFileHash reaches file content through the graph: from the list's last document version to its
 * first outgoing file pointer. The handlers for file, list type, database table and script take
 * their values directly rather than through getters.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.WcListComparator;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.lists.ColumnDefinition;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class WcListComparison
	extends ConfigWithSubListsComparison<WcList> 
	implements WcListComparator{
	
	/**
	 * Column labels that WcListListComparison adds to its difference collection; the list is
	 * immutable.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
			"NAME", "DESCRIPTION", "FLUSH_DATA", "INPUT_TYPE",
			"REQUIRE_PASSWORD_ON_DELETE", "COLUMN_DEFINITION", "XML_MAIN_NODE_OR_SHEET_NAME",
			"TYPE"
	});
	
	/**
	 * Sub-list for column definition differences, with its columns taken from
	 * ColumnDefinitionComparison.fields. Field initializers run after super returns, so the
	 * collection exists by the time the constructor body sets its level.
	 */
	private final DifferenceCollection columnDefinitions =
			createListCollection("COLUMN_DEFINITION", ColumnDefinitionComparison.fields);

	public WcListComparison(WcList source, WcList target) {
		super(source, target);

		// When isBlockingRequired holds for the two list types, the whole column definition
		// collection is set to BLOCKING; otherwise it stays at DEFAULT.
		DifferenceLevel level =
				isBlockingRequired(source.getListType(), target.getListType())
						? DifferenceLevel.BLOCKING
						: DifferenceLevel.DEFAULT;

		columnDefinitions
				.setLevel(level);
	}
	
	/**
	 * Looks up the list's last document version by ID in the graph that holds the list; the result
	 * is empty when the graph is absent or has no such version.
	 */
	private Optional<DocVersion> getDocumentVersions(WcList list){
		return getGraph(list)
				.flatMap(model -> model.getByID(EntityType.DOCUMENT_VERSION, list.getLastDocVersion()));
	}
	
	/**
	 * Returns null instead of failing when there is no graph, no document version or no outgoing
	 * file pointer; only the first pointer found is used.
	 */
	@Override
	public String getFileHash(WcList list){
		return getDocumentVersions(list)
			.flatMap(docVersion -> outgoing(list, docVersion, EntityTypes.filePointer).findFirst())
			.map(FilePointer::getFileHash)
			.orElse(null);
	}
	
	/**
	 * Each column definition pair is compared by a new ColumnDefinitionComparison that carries the
	 * isBlock flag, and pairs are keyed by their input column. Either Optional may be empty.
	 */
	@Override
	public void compareColumnDefinition(
			Optional<ColumnDefinition> obj1,
			Optional<ColumnDefinition> obj2,
			boolean isBlock) {
		addDifference(
				this.columnDefinitions,
				obj1,
				obj2,
				(source, target) -> new ColumnDefinitionComparison(source, target, isBlock),
				ColumnDefinition::getInputColumn);
	}
	
	@Override
	public void handleNameDifference(WcList obj1, WcList obj2) {
		addDifference("NAME", WcList::getName);
	}
	
	@Override
	public void handleDescriptionDifference(WcList obj1, WcList obj2) {
		// A changed description is recorded only as MINOR.
		addDifference("DESCRIPTION", WcList::getDescription).withLevel(DifferenceLevel.MINOR);
	}
	
	@Override
	public void handleFlushDataDifference(WcList obj1, WcList obj2) {
		// A changed flush data setting is BLOCKING.
		addDifference("FLUSH_DATA", WcList::getFlushData).withLevel(DifferenceLevel.BLOCKING);
	}
	
	@Override
	public void handleInputTypeDifference(WcList obj1, WcList obj2) {
		addDifference("INPUT_TYPE", this::translateInputType);
	}
	
	/**
	 * Turns the numeric input type into a label. For example, 0 gives FROM_EXCEL and 1 gives
	 * FROM_XML, while any other value falls out of the switch and returns null.
	 */
	private String translateInputType(WcList obj1) {
		switch(obj1.getInputType()){
			case 0: return "FROM_EXCEL";
			case 1: return "FROM_XML";
		}
		return null;
	}
	
	@Override
	public void handlePwReqOnDeleteDifference(WcList obj1, WcList obj2) {
		addDifference("REQUIRE_PASSWORD_ON_DELETE", WcList::getPwReqOnDelete);
	}
	
	@Override
	public void handleDataLocationDiffernce(WcList obj1, WcList obj2) {
		addDifference("XML_MAIN_NODE_OR_SHEET_NAME", WcList::getDataLocation);
	}
	
	@Override
	public void handleSourceDocumentDiffernce(WcList obj1, WcList obj2) {
		addDifference("DOCUMENT", WcList::getSourceDocumentId);
	}
	
	@Override
	public void handleFileDifference() {
        // The file bytes themselves are not shown: both sides get the same BINARY_DATA
        // placeholder, so the entry only marks that the content changed.
        addDifference("FILE", "BINARY_DATA", "BINARY_DATA");
	}
	
	@Override
	public void handleListTypeDifference(WcList obj1, WcList obj2) {
        // Each side of the list type is shown by its language tag, and a change is BLOCKING.
        addDifference("TYPE", obj1.getListType().getLanguageTag(), obj2.getListType().getLanguageTag()).withLevel(DifferenceLevel.BLOCKING);
    }

    @Override
    public void handleDatabaseTableNameDifferenec(WcList obj1, WcList obj2) {
        // Table or view names are compared as given, and a change here is BLOCKING too.
        addDifference("DATABASE_TABLE_OR_VIEW", obj1.getWcrDatabaseTable(), obj2.getWcrDatabaseTable()).withLevel(DifferenceLevel.BLOCKING);
    }

    @Override
    public void handleScriptDifference(String script1, String script2) {
        // The caller supplies the two script texts, and they are recorded as they are.
        addDifference("SCRIPT", script1, script2);
    }
}
