/*
 * Indexes categories and rewrites them for import. Indexing links a category to its category-owned
 * dashboards, to its attributes, and to each entity found in its category XML. On an update, the
 * existing category's attributes and dashboards are loaded before dependents are imported.
 * Afterwards, the dashboards, the attribute list and the XML are rewritten to target IDs, and the
 * attribute-category rows are rebuilt from the resolved attribute IDs. The XML importer supplies
 * the restriction map that the rebuild uses and that drives missing-target errors.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.configuration.xml.category.CategoryXmlImporter;
import com.dorviza.webcenter.configuration.xml.category.CategoryXmlIndexer;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedCategory;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.loader.ICategoryLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeCategory;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDashboard;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

@Singleton
public class CategoryIndexer implements IIndex<Category>, IImport<Category> {

    @Inject
    private ICategoryLoader categoryLoader;

    @Inject
    private Provider<CategoryXmlImporter> importXml;

    @Inject
    private Provider<CategoryXmlIndexer> indexXml;

    @Override
    public EntityReference getReference(Category data) {
        return EntityTypes.category.reference(data);
    }

    @Override
    public void indexDependencies(Category data, EntityReference ref, DependencyIndexer indexer) {

        // # LINK TARGET: DASHBOARD
        categoryLoader.loadDashboards(data).stream()
                .filter(categoryDashboard -> categoryDashboard.getType().getOwner().equals(EntityType.CATEGORY))
                .forEach(categoryDashboard -> {
                    // Dashboards owned by other types were filtered out above; of the rest, only
                    // those whose ID passes isIDFormat are linked.
                    if (IdGenerator.isIDFormat(categoryDashboard.getDashboardID())) {
                        EntityTypes.dashboard.linkTargetByID(ref, categoryDashboard.getDashboardID(), indexer);
                    }
                });

        // # LINK TARGET: ATTRIBUTE
        for (Attribute attr : categoryLoader.loadAttributes(data)) {
            EntityTypes.attribute.linkTarget(ref, attr, indexer);
        }

        // # Link XML Targets
        if (data.getCategoryXML() != null)
            for (EntityReference target : indexXml.get().indexData(data.getCategoryXML())) {
                IndexUtils.tryLinkTarget(ref, target, indexer);
                // LIST targets found in the XML get an extra updateFailedLookupSource call after
                // the link attempt.
                if (target.getType() == EntityType.LIST) {
                    updateFailedLookupSource(target.getType(), ref, target, indexer);
                }
            }
    }

    @Override
    public void beforeImportDependents(EntityReference sourceReference, Optional<ImportData<Category>> existingData, DependencyImporter importer) {
        // This runs only for an update, when existing data is present; the results of the two
        // loads are not kept here.
        existingData.map(ImportData::getData).ifPresent(existingCategory -> {
            categoryLoader.loadAttributes(existingCategory);
            categoryLoader.loadDashboards(existingCategory);
        });
    }

    @Override
    public void afterImportDependents(EntityReference ref, Category data, DependencyImporter importer) {
        // Dashboards

        Optional<ResolvedCategory> optionalResolvedNewCategory = EntityTypes.category.castResolved(data);
        // Dashboards are rewritten only when the category is a ResolvedCategory; otherwise they
        // are left as they were.
        if (optionalResolvedNewCategory.isPresent()) {
            ResolvedCategory resolvedCategory = optionalResolvedNewCategory.get();
            // Only category-owned dashboards are kept, each as a new CategoryDashboard with the
            // target dashboard ID, a null category ID and the same type. For example, two
            // category-owned dashboards and one other dashboard yield a list of two.
            List<CategoryDashboard> newDashboards = resolvedCategory.getDashboards()
                    .stream()
                    .filter(categoryDashboard -> categoryDashboard.getType().getOwner().equals(EntityType.CATEGORY))
                    .map(categoryDashboard -> {
                        CategoryDashboard newCategoryDashboard = new CategoryDashboard();
                        final String newDashboardID = ImportUtils.getTargetById(EntityType.DASHBOARD, categoryDashboard.getDashboardID(), ref, importer).getId();
                        newCategoryDashboard.setDashboardID(newDashboardID);
                        newCategoryDashboard.setCategoryID(null);
                        newCategoryDashboard.setType(categoryDashboard.getType());
                        return newCategoryDashboard;
                    })
                    .toList();
            resolvedCategory.setDashboards(newDashboards);
        }
        // Attributes
        final List<String> attributes = data.getAttributeList().stream()
                .map(a -> ImportUtils.getTargetById(EntityType.ATTRIBUTE, a.getObjectID(), ref, importer).getId())
                .collect(Collectors.toList());

        // The target attribute IDs, in source order, replace the attribute list, and the same
        // local list drives the row rebuild below.
        data.setAttributes(attributes);

        // XML data
        Map<String, String> restictedAttributes = (Map) importXml.get().importData(ref, data::getCategoryXML, data::setCategoryXML, importer);
        // Restrictions come back as a raw map cast to strings, and each value names an attribute.
        // A value with no imported target is reported as an ERROR but does not stop the import.
        restictedAttributes.values().forEach(restriction -> {

            if (!importer.tryGetTargetObject(EntityType.ATTRIBUTE, restriction).isPresent())
                importer.getImportListener()
                        .ifPresent(l -> l.onEvent(ImportEvent.ERROR, new EntityReference(null, EntityType.ATTRIBUTE, restriction), ref, "Attribute restriction target could not be found"));
        });
        // Existing rows are discarded and rebuilt, one for each resolved attribute ID.
        data.getAttributeCategoryList().clear();
        for (final String attribute : attributes) {
            AttributeCategory attrCategory = new AttributeCategory();
            attrCategory.setAttributeID(attribute);
            // The restriction is looked up by target attribute ID; an attribute with no entry gets
            // null.
            attrCategory.setReferencePropRestrictedAttrId(restictedAttributes.get(attribute));
            // Display order is the list size before the add, so rows are numbered 0, 1, 2 in
            // attribute order.
            attrCategory.setDisplayOrder(data.getAttributeCategoryList().size());
            data.getAttributeCategoryList().add(attrCategory);
        }
    }

}
