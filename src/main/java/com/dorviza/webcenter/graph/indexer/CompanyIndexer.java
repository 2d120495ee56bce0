/*
 * Indexes companies and prepares them for import. Indexing links each loaded location, and the
 * menu unless it is the default or admin menu. Before dependents are imported, each location child
 * of the source company is preloaded with the existing company's location whose name equals the
 * child's key.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.ICompanyLoader;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.root.Menu;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

@Singleton
public class CompanyIndexer implements IIndex<Company>, IImport<Company> {

    @Inject
    private ICompanyLoader companyLoader;
    
    @Override
    public EntityReference getReference(Company data) {
        return EntityTypes.company.reference(data);
    }

    @Override
    public void indexDependencies(Company data, EntityReference ref, DependencyIndexer indexer) {
        
        // # LINK TARGET: LOCATIONS
        for (Location location : companyLoader.loadLocations(data)) {
            EntityTypes.location.linkTarget(ref, location, indexer);
        }
        
        // # LINK TARGET: MENU
        if(IdGenerator.isIDFormat(data.getMenuId()) && !Menu.isDefaultOrAdminMenu(data.getMenuId()))
            EntityTypes.menu.linkTargetByID(ref, data.getMenuId(), indexer);
        
    }

    @Override
    public void beforeImportDependents(EntityReference sourceReference, Optional<ImportData<Company>> existingData, DependencyImporter importer) {
        
        // Stays empty when there is no existing company; if two locations share a name, the later
        // one replaces the earlier.
        Map<String, Location> existingLocation = new HashMap<>();
        existingData
            .map(ImportData::getData)
            .ifPresent(company -> {
                companyLoader
                    .loadLocations(company)
                    .forEach(location -> existingLocation.put(location.getName(), location));
            });
        
        importer
            .getSourceGraph()
            .outgoing(sourceReference)
            .forEach(child -> {
                
                // Only LOCATION children are preloaded; the value is null when no existing
                // location has that key, as for a new company.
                if(child.getType()==EntityType.LOCATION) {
                    importer.preloadReference(child, existingLocation.get(child.getKey()));
                }
                
            });
        
    }

    /**
     * Nothing is rewritten after dependents; location pairing happens entirely in
     * beforeImportDependents.
     */
    @Override
    public void afterImportDependents(EntityReference sourceReference, Company data, DependencyImporter importer) {
        // Do nothing
    }

}
