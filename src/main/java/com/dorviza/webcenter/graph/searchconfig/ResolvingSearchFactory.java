/*
 * Rewrites a saved search's stored criteria. The XML setup is read, cleaned up, has internal
 * identifiers in its values remapped to names, and is written back as JSON into the same criteria
 * field. Reading and writing go through a lazily created provider factory whose config API is a
 * GraphSearchConfigAPI over the injected indexer's graph and dependency cache. Both injected
 * fields must therefore be set before the first call.
 */
package com.dorviza.webcenter.graph.searchconfig;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.indexlistener.DependencyCache;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.io.SearchModelJsonWriter;
import com.dorviza.webcenter.search.model.io.SearchModelXmlReader;
import com.dorviza.webcenter.search.model.io.migration.SearchSetupInformationCleanup;
import com.dorviza.webcenter.search.model.visitors.SearchModelExternalReferencesVisitor;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.google.inject.Inject;

import org.json.JSONObject;

/**
 * Resolve WEB Center internal identifiers in a saved search to names and store the search setup as JSON.
 */
public class ResolvingSearchFactory
{
  @Inject
  private DependencyIndexer indexer;
  @Inject
  private DependencyCache dependencyCache;
  private SearchInformationProviderFactory factory;


  public SearchInformationProviderFactory getFactoryForReadingAndWriting()
  {
    // The factory is cached, but each getSearchConfigAPI call builds a new GraphSearchConfigAPI
    // from the indexer's current graph, so the cached factory does not hold on to one graph.
    if (factory == null) {
      factory = new SearchInformationProviderFactory() {
        @Override
        public SearchConfigAPI getSearchConfigAPI()
        {
          return new GraphSearchConfigAPI(indexer.getGraph(), dependencyCache);
        }
      };
    }
    return factory;
  }


  public void resolveSavedSearchXml(SavedSearch search)
  {
    // Afterwards the XML criteria field holds JSON text. Criteria failing
    // StringUtils.checkForValue are written back unchanged.
    String replacement = transformSearchSetup(search.getType(), search.getXmlCriteria());
    search.setXmlCriteria(replacement);
  }

  private String transformSearchSetup(String searchType, String xml)
  {
    // Criteria failing the check are returned as they are, before any provider lookup or parsing.
    if (!StringUtils.checkForValue(xml))
      return xml;
    SearchInformationProvider provider = getFactoryForReadingAndWriting().getSearchInformationProvider(searchType);
    SearchSetupInformation setup = SearchModelXmlReader.read(provider, xml);
    SearchSetupInformationCleanup.process(setup);
    SearchModelExternalReferencesVisitor visitor = new SearchModelExternalReferencesVisitor(provider, setup, r -> {
    });
    // This changes setup in place, so the JSON written next carries names where the XML had
    // identifiers. Visitor warnings are discarded.
    visitor.remapDependenciesInValuesToNames(new GraphDependenciesRemapData(indexer));
    JSONObject modelJsonData = new JSONObject();
    // Written with COMPARISON origin, unlike the STORAGE origin IndexingSearchFactory uses when
    // reading display contexts.
    SearchModelJsonWriter.write(provider, setup, modelJsonData, SearchDataEntryOriginEnum.COMPARISON);
    return modelJsonData.toString();
  }
}
