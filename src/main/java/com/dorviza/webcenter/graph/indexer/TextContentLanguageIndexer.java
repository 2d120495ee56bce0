/*
 * Indexes text content languages as graph entities. Each language is linked to two list entries by
 * fixed keys, and import leaves the language unchanged.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.textcontent.TextContentLanguage;

public class TextContentLanguageIndexer implements IIndex<TextContentLanguage>, IImport<TextContentLanguage> {

	@Override
	public EntityReference getReference(TextContentLanguage data) {
		return EntityTypes.language.reference(data);
	}

	@Override
	public void indexDependencies(TextContentLanguage data, EntityReference ref, DependencyIndexer indexer) {
		// Every language gets both links, to the list entries keyed for master text language and
		// translation language, whatever its own data holds.
		EntityTypes.list.linkTargetByKey(ref, "MASTER_TEXT_LANGUAGE", indexer);
		EntityTypes.list.linkTargetByKey(ref, "TRANSLATION_LANGUAGE", indexer);
	}

	/**
	 * Import leaves the language as it is.
	 */
	@Override
	public void afterImportDependents(EntityReference sourceReference, TextContentLanguage data,
			DependencyImporter importer) {
	}

}
