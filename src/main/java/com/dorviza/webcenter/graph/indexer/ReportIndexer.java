/*
 * Registers reports in the dependency graph by their reference only: indexing adds no edges, and
 * import changes no fields.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.src.root.WcReport;

public class ReportIndexer implements IIndex<WcReport>, IImport<WcReport> {

	@Override
	public EntityReference getReference(WcReport data) {
		// This reference is the only thing the graph holds for a report, since neither indexing
		// nor import touches its data.
		return EntityTypes.report.reference(data);
	}

	@Override
	public void indexDependencies(WcReport data, EntityReference ref, DependencyIndexer indexer) {
		// No Additional mappings needed for Reports
	}

	@Override
	public void afterImportDependents(EntityReference sourceReference, WcReport data, DependencyImporter importer) {
		// No additional mappings needed for Reports
	}
}
