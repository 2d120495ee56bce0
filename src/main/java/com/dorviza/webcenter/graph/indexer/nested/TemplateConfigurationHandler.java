/*
 * Records and verifies the links from a template configuration setup to the entities it refers to.
 * indexDependencies walks the optional landing page model and links, for each page, a saved search
 * by key or a dashboard by ID, and then every non-blank role by key. It then links whatever
 * targets the document-sources XML indexer reports for the creation setup XML.
 * afterImportDependents repeats the same page walk against an importer, requiring saved search and
 * role keys to resolve and passing dashboard details through ImportUtils. It then hands the
 * creation setup XML to the document-sources importer. Both methods apply the same per-page
 * checks, so the targets that are indexed are the ones that are later required.
 */
package com.dorviza.webcenter.graph.indexer.nested;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.xml.docsource.DocumentSourcesXmlImporter;
import com.dorviza.webcenter.configuration.xml.docsource.DocumentSourcesXmlIndexer;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.landingpage.LandingPage;
import com.dorviza.webcenter.src.root.TemplateConfigSetup;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class TemplateConfigurationHandler {
    /**
     * The XML importer and indexer are reached through Guice providers and fetched with get() at
     * each use rather than held as instances.
     */
    @Inject
    private Provider<DocumentSourcesXmlImporter> importSourcesXml;
    @Inject
    private Provider<DocumentSourcesXmlIndexer> indexSourcesXml;

    public void indexDependencies(TemplateConfigSetup data, EntityReference templateReference,
            DependencyIndexer indexer) {
        data.getLandingPageModel()
                .ifPresent(landingPageModel -> {
                    for (LandingPage page : landingPageModel) {
                        switch (page.getType()) {
                            case SAVED_SEARCH:
                                // For SAVED_SEARCH pages the details string is treated as a saved
                                // search key; pages whose details fail StringUtils.checkForValue
                                // link nothing.
                                if (StringUtils.checkForValue(page.getDetails())) {
                                    EntityTypes.savedSearch.linkTargetByKey(templateReference, page.getDetails(), indexer);
                                }
                                break;
                            case DASHBOARD:
                                // For DASHBOARD pages the details are linked by ID only when they
                                // pass IdGenerator.isIDFormat; any other value is skipped without
                                // being reported.
                                if (IdGenerator.isIDFormat(page.getDetails())) {
                                    EntityTypes.dashboard.linkTargetByID(templateReference, page.getDetails(), indexer);
                                }
                                break;
                            default:
                                break;
                        }

                        // Roles are linked for every page whatever its type, including types that
                        // fall through to default.
                        for (String role : page.getRoles()) {
                            if (StringUtils.checkForValue(role)) {
                                EntityTypes.role.linkTargetByKey(templateReference, role, indexer);
                            }
                        }
                    }
                });

        // The creation setup XML is optional; when it is null the XML indexer is not consulted.
        if (data.getCreationSetupXML() != null) {
            for (EntityReference target : indexSourcesXml.get().indexData(data.getCreationSetupXML())) {
                IndexUtils.tryLinkTarget(templateReference, target, indexer);
            }
        }
    }

    public void afterImportDependents(EntityReference templateReference, TemplateConfigSetup data, DependencyImporter importer) {
        data.getLandingPageModel()
                .ifPresent(landingPageModel -> {
                    for (LandingPage page : landingPageModel) {
                        switch (page.getType()) {
                            case SAVED_SEARCH:
                                if (StringUtils.checkForValue(page.getDetails())) {
                                    // An unresolved key makes orElseThrow raise the exception from
                                    // IndexUtils.noSuchEntityKeyException. It escapes the lambda
                                    // and stops the remaining pages and the XML import below.
                                    importer.tryGetTargetByKey(EntityType.SAVED_SEARCH, page.getDetails()).orElseThrow(
                                            () -> IndexUtils.noSuchEntityKeyException(page.getDetails(), EntityType.SAVED_SEARCH, templateReference)
                                    );
                                }
                                break;
                            case DASHBOARD:
                                if (IdGenerator.isIDFormat(page.getDetails())) {
                                    // The page's details getter and setter are handed to
                                    // ImportUtils.requireTargetIdentifier, so the dashboard
                                    // identifier is checked with the same isIDFormat condition
                                    // that indexing used.
                                    ImportUtils.requireTargetIdentifier(EntityTypes.dashboard, page::getDetails, page::setDetails, importer, templateReference);
                                }
                                break;
                            default:
                                break;
                        }

                        for (String role : page.getRoles()) {
                            if (StringUtils.checkForValue(role)) {
                                // A role key missing from the importer aborts the import in the
                                // same way as a missing saved search key.
                                importer.tryGetTargetByKey(EntityType.ROLE, role)
                                        .orElseThrow(() -> IndexUtils.noSuchEntityKeyException(
                                                role, EntityType.ROLE, templateReference));
                            }
                        }
                    }
                });

        // The XML is passed as a getter/setter pair, and this call runs whether or not a landing
        // page model is present.
        importSourcesXml.get().importData(templateReference, data::getCreationSetupXML, data::setCreationSetupXML, importer);
    }
}
