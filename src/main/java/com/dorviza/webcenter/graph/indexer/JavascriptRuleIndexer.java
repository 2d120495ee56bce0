/*
 * Adds JavaScript rule scripts to the graph as nodes of the javascriptRule type. Both the indexing
 * hook and the post-import hook are empty, so these scripts neither link to nor change any other
 * entity.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.javascript.JavaScriptScript;

public class JavascriptRuleIndexer implements IIndex<JavaScriptScript>, IImport<JavaScriptScript> {

    @Override
    public EntityReference getReference(JavaScriptScript data) {
        return EntityTypes.javascriptRule.reference(data);
    }

    /**
     * Left empty, so IIndex.index only adds the node and then calls postDependencyHandling.
     */
    @Override
    public void indexDependencies(JavaScriptScript data, EntityReference ref, DependencyIndexer indexer) {
    }

    @Override
    public void afterImportDependents(EntityReference ref, JavaScriptScript data, DependencyImporter importer) {
    }

}
