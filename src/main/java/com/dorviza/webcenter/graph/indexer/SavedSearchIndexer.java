/*
 * Indexes and imports saved searches, whose references live in two places: visibility entries
 * naming a company, group or location, and the XML criteria. Indexing links the visibility IDs,
 * then asks IndexingSearchFactory to collect entities from the criteria and links each one by its
 * type, handing document versions to DocumentVersionIndexer. Import maps the visibility IDs into
 * the target system and reports companies and locations that could not be mapped. It then parses
 * the criteria with remapping, remaps the values, and writes the XML back onto the search.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.loader.ISavedSearchLoader;
import com.dorviza.webcenter.graph.searchconfig.ImporterDependenciesRemapData;
import com.dorviza.webcenter.graph.searchconfig.ImporterSearchConfigAPI;
import com.dorviza.webcenter.graph.searchconfig.IndexingSearchFactory;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.io.SearchModelReadWriteUtilShared;
import com.dorviza.webcenter.search.model.io.SearchModelXmlReader;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.visitors.EntityCollector;
import com.dorviza.webcenter.search.model.visitors.SearchModelExternalReferencesVisitor;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.ErrorTag;
import com.google.inject.Inject;

import java.util.Optional;

public class SavedSearchIndexer implements IIndex<SavedSearch>, IImport<SavedSearch> {

    @Inject
    private IndexingSearchFactory factory;

    @Inject
    private ISavedSearchLoader savedSearchLoader;

    @Inject
    private DocumentVersionIndexer documentVersionIndexer;

    @Override
    public EntityReference getReference(SavedSearch data) {
        return EntityTypes.savedSearch.reference(data);
    }

    @Override
    public void indexDependencies(SavedSearch data, EntityReference source,
        DependencyIndexer indexer) {
        // Visibility is indexed first, so it is linked even when the criteria are empty and the
        // method returns early.
        indexSavedSearchVisibility(data, source, indexer);

        String fullCriteriaXmlString = data.getXmlCriteria();
        if (!StringUtils.checkForValue(fullCriteriaXmlString)) {
            return;
        }

        // Collection depends on the search type as well as on the criteria XML.
        EntityCollector collector =
            factory.collectSavedSearchDependencies(data.getType(), fullCriteriaXmlString);

        for (EntityReference target : collector.getValues()) {
            if (target.getType() == EntityType.DOCUMENT_VERSION) {
                // A document version keeps a context only when the collector recorded a project or
                // template for it; any other context type is filtered out, which leaves an empty
                // Optional.
                Optional<EntityReference> context = collector.getContext(target)
                                                             .filter(r -> r.getType()
                                                                           == EntityType.PROJECT ||
                                                                          r.getType()
                                                                           == EntityType.TEMPLATE);
                documentVersionIndexer
                    .indexExternalDocumentVersion(indexer, source, target, context);
            } else if (target.getType() == EntityType.TEMPLATE) {
                // The extra type argument is crossed: template targets pass the project type, and
                // project targets pass the template type.
                IndexUtils.tryLinkTarget(source, target, indexer, EntityTypes.project);
            } else if (target.getType() == EntityType.PROJECT) {
                IndexUtils.tryLinkTarget(source, target, indexer, EntityTypes.template);
            } else if (target.getType() == EntityType.LIST) {
                // this is a really special case
                IndexUtils.tryLinkTarget(source, target, indexer, EntityTypes.list);
                // List targets are linked with the list type and then passed to
                // updateFailedLookupSource.
                updateFailedLookupSource(target.getType(), source, target, indexer);
            } else if (target.getType() != null) {
                // Targets with a null type are skipped; every other type uses the plain
                // tryLinkTarget.
                IndexUtils.tryLinkTarget(source, target, indexer);
            }
        }
    }

    @Override
    public void beforeImportDependents(EntityReference sourceReference,
        Optional<ImportData<SavedSearch>> existingData, DependencyImporter importer) {
        // Runs the visibility loader on the existing search, if there is one; its result is not
        // kept here.
        existingData.map(ImportData::getData)
                    .ifPresent(savedSearchLoader::loadSavedSearchVisibility);
    }

    @Override
    public void afterImportDependents(EntityReference sourceReference, SavedSearch data,
        DependencyImporter importer) {

        // Visibility is read straight from the incoming search, not through the loader.
        for (SavedSearchVisibility vis : data.getSavedSearchVisibility()) {
            if (IdGenerator.isIDFormat(vis.getCompanyID())) {
                // The source ID is saved before conversion because the setter passed in may
                // overwrite it, and the source-graph lookup below needs the original value.
                String company = vis.getCompanyID();

                // An empty result means the company could not be mapped. An INFO event with the
                // source node's key is sent only when that node exists in the source graph and a
                // listener is present.
                if (!ImportUtils.tryConvertTargetIdentifier(EntityTypes.company, vis::getCompanyID,
                                                            vis::setCompanyID, importer,
                                                            sourceReference).isPresent()) {
                    importer.getSourceGraph().getNode(EntityType.COMPANY, company).ifPresent(
                        p -> importer.getImportListener().ifPresent(
                            l -> l.onEvent(ImportEvent.INFO, sourceReference, String.format(
                                "Company <%s> doesn't exist in target system. " +
                                "Cleared from Saved Search Visibility of %s", p.getKey(),
                                sourceReference.getKey()))));
                }
            }

            if (IdGenerator.isIDFormat(vis.getLocationID())) {
                // Locations follow the same save, convert and report steps as companies.
                String location = vis.getLocationID();

                if (!ImportUtils.tryConvertTargetIdentifier(EntityTypes.location, vis::getLocationID,
                                                            vis::setLocationID, importer,
                                                            sourceReference).isPresent()) {
                    importer.getSourceGraph().getNode(EntityType.LOCATION, location).ifPresent(
                        p -> importer.getImportListener().ifPresent(
                            l -> l.onEvent(ImportEvent.INFO, sourceReference, String.format(
                                "Location <%s> doesn't exist in target system. " +
                                "Cleared from Saved Search Visibility of %s", p.getKey(),
                                sourceReference.getKey()))));
                }
            }

            // Groups are converted without the ID format check, and a failed conversion sends no
            // event.
            ImportUtils.tryConvertTargetIdentifier(EntityTypes.group, vis::getGroupID,
                                                   vis::setGroupID, importer, sourceReference);
        }

        // The anonymous factory supplies an ImporterSearchConfigAPI over this importer, so the
        // provider gets its search configuration through the import.
        SearchInformationProviderFactory searchInfofactory =
            new SearchInformationProviderFactory() {
                @Override
                public SearchConfigAPI getSearchConfigAPI() {
                    return new ImporterSearchConfigAPI(importer);
                }
            };
        SearchInformationProvider provider =
            searchInfofactory.getSearchInformationProvider(data.getType());

        // The remap data is built even when there are no criteria, though only the criteria branch
        // uses it.
        ImporterDependenciesRemapData remapData =
            new ImporterDependenciesRemapData(importer, sourceReference);
        if (StringUtils.checkForValue(data.getXmlCriteria())) {
            // Errors and warnings from remapping go to the import listener as ERROR and WARNING
            // events for this search, rendered with a null argument. With no listener they are
            // dropped.
            RemapErrorHandler errorHandler = new RemapErrorHandler() {
                @Override
                public void publishError(final ErrorTag error) {
                    importer.getImportListener().ifPresent(
                        l -> l.onEvent(ImportEvent.ERROR, sourceReference, error.render(null)));
                }

                @Override
                public void publishWarning(final ErrorTag warning) {
                    importer.getImportListener().ifPresent(
                        l -> l.onEvent(ImportEvent.WARNING, sourceReference, warning.render(null)));
                }
            };

            // Reading with remapping rewrites references while the criteria are parsed. The
            // visitor then remaps the references held in values, and both steps must run before
            // the model is written back.
            SearchSetupInformation info = SearchModelXmlReader
                .readWithRemapping(provider, data.getXmlCriteria(), remapData, errorHandler);
            SearchModelExternalReferencesVisitor visitor =
                new SearchModelExternalReferencesVisitor(provider, info, errorHandler);
            visitor.remapDependenciesInValues(remapData);

            // The XML is written with the same provider and stored on the search, so the imported
            // search carries the remapped references.
            String searchCriteriaXml =
                SearchModelReadWriteUtilShared.writeSearchSetupInformationToXml(provider, info);
            data.setXmlCriteria(searchCriteriaXml);
        }
    }


    private void indexSavedSearchVisibility(SavedSearch data, EntityReference source,
        DependencyIndexer indexer) {
        // Each visibility ID is checked on its own, so one entry can add up to three edges: one
        // each for company, group and location.
        for (SavedSearchVisibility visibility : savedSearchLoader.loadSavedSearchVisibility(data)) {
            if (IdGenerator.isIDFormat(visibility.getCompanyID())) {
                EntityTypes.company.linkTargetByID(source, visibility.getCompanyID(), indexer);
            }

            if (IdGenerator.isIDFormat(visibility.getGroupID())) {
                EntityTypes.group.linkTargetByID(source, visibility.getGroupID(), indexer);
            }
            if (IdGenerator.isIDFormat(visibility.getLocationID())) {
                EntityTypes.location.linkTargetByID(source, visibility.getLocationID(), indexer);
            }
        }
    }
}
