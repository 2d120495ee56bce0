/*
 * Registers QA tools in the dependency graph by their reference only: indexing adds no edges, and
 * import changes no fields.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.src.qatools.QATool;

public class QAToolIndexer implements IIndex<QATool>, IImport<QATool> {

	@Override
	public EntityReference getReference(QATool data) {
		// This reference is the only thing the graph holds for a QA tool, since neither indexing
		// nor import touches its data.
		return EntityTypes.qaTool.reference(data);
	}

	@Override
	public void indexDependencies(QATool data, EntityReference ref, DependencyIndexer indexer) {
		// No Additional mappings needed for QA Tool
	}

	@Override
	public void afterImportDependents(EntityReference sourceReference, QATool data, DependencyImporter importer) {
		// No additional mappings needed for QA Tool
	}
}
