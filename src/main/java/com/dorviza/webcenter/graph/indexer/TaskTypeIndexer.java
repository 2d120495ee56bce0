/*
 * Records and converts the dependencies of a task type. indexDependencies links the task type to
 * its due-date attribute, document attribute category, dashboards, icon, main assignee, statuses
 * and specification attributes. It also links the references that the XML indexers return for its
 * workflow, layout, document-creation and document-rendering XML. afterImportDependents maps the
 * same IDs to target-system IDs and hands each XML blob to its importer. The class is a Guice
 * singleton, so its injected fields are shared by every call.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.configuration.xml.category.CategoryXmlImporter;
import com.dorviza.webcenter.configuration.xml.category.CategoryXmlIndexer;
import com.dorviza.webcenter.configuration.xml.docrender.DocumentRenderXmlImporter;
import com.dorviza.webcenter.configuration.xml.docrender.DocumentRenderXmlIndexer;
import com.dorviza.webcenter.configuration.xml.docsource.DocumentSourcesXmlImporter;
import com.dorviza.webcenter.configuration.xml.docsource.DocumentSourcesXmlIndexer;
import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlImporter;
import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlIndexer;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.loader.ITaskTypeLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.logging.Logger;

import static com.dorviza.webcenter.graph.EntityTypes.attribute;
import static com.dorviza.webcenter.graph.EntityTypes.category;
import static com.dorviza.webcenter.graph.EntityTypes.dashboard;
import static com.dorviza.webcenter.graph.EntityTypes.group;
import static com.dorviza.webcenter.graph.EntityTypes.icon;
import static com.dorviza.webcenter.graph.EntityTypes.role;
import static com.dorviza.webcenter.graph.EntityTypes.taskStatus;

@Singleton
public class TaskTypeIndexer implements IIndex<WcTaskType>, IImport<WcTaskType> {
    private final static Logger logger = LogMgr.getLogger(TaskTypeIndexer.class);

    @Inject
    ITaskTypeLoader taskTypeLoader;
    @Inject
    IWorkflowXmlIndexer workflowIndexer;

    /**
     * XML indexers and importers are injected as Providers and obtained with get() on each use
     * rather than held as fixed instances.
     */
    @Inject
    private Provider<CategoryXmlImporter> importCategoryXml;
    @Inject
    private Provider<CategoryXmlIndexer> indexCategoryXml;

    @Inject
    private Provider<DocumentSourcesXmlImporter> importSourcesXml;
    @Inject
    private Provider<DocumentSourcesXmlIndexer> indexSourcesXml;

    @Inject
    private Provider<DocumentRenderXmlImporter> importRenderXml;
    @Inject
    private Provider<DocumentRenderXmlIndexer> indexRenderXml;

    @Override
    public EntityReference getReference(WcTaskType data) {
        return EntityTypes.taskType.reference(data);
    }

    @Override
    public void indexDependencies(WcTaskType data, EntityReference ref, DependencyIndexer indexer) {
        // Each scalar reference is linked only when isIDFormat accepts it; the three separate
        // dashboard IDs all link to the dashboard type.
        if (IdGenerator.isIDFormat(data.getDueDateAttributeID())) {
            EntityTypes.attribute.linkTargetByID(ref, data.getDueDateAttributeID(), EdgeType.DUEDATE, indexer);
        }
        if (IdGenerator.isIDFormat(data.getDefDocAttrCatID())) {
            EntityTypes.category.linkTargetByID(ref, data.getDefDocAttrCatID(), indexer);
        }
        if (IdGenerator.isIDFormat(data.getDashboardID())) {
            EntityTypes.dashboard.linkTargetByID(ref, data.getDashboardID(), indexer);
        }
        if (IdGenerator.isIDFormat(data.getCreationDashboardID())) {
            EntityTypes.dashboard.linkTargetByID(ref, data.getCreationDashboardID(), indexer);
        }
        if (IdGenerator.isIDFormat(data.getExecutionDashboardID())) {
            EntityTypes.dashboard.linkTargetByID(ref, data.getExecutionDashboardID(), indexer);
        }
        // Unlike the guarded links, the icon is always attempted, by ID or by the icon URL as key;
        // the setter may update the icon ID, which the last statement of this method relies on.
        EntityTypes.icon.linkTargetByIDOrTryFindByKey(ref, data.getIconID(), data.getIconURL(), data::setIconID, indexer);

        if (IdGenerator.isIDFormat(data.getMainAssigneeID())) {
            // The main assignee may be a role or a group, so both types are offered.
            IndexUtils.linkTargetByID(ref, data.getMainAssigneeID(), indexer, EntityTypes.role, group);
        }
        for (WcTaskTypeStatus status : data.getStatusList()) {
            EntityTypes.taskStatus.linkTargetByID(ref, status.getStatusID(), indexer);
        }
        for (WcTaskTypeSpecification spec : data.getSpecifications()) {
            EntityTypes.attribute.linkTargetByID(ref, spec.getSpecificationID(), EdgeType.SPECIFICATION, indexer);
        }
        // A failure while reading workflow XML is logged and recorded as a SEVERE failed lookup
        // with a null target, so the remaining references are still indexed; edges linked before
        // the failure are not undone here.
        if (data.isWorkflow() && data.getWorkflowXML() != null) {
            try {
                for (EntityReference wfDependency : workflowIndexer.getWorkflowDependencies(data.getWorkflowXML(), data)) {
                    IndexUtils.linkTarget(ref, wfDependency, indexer);
                }
            } catch (Exception e) {
                logger.severe("Failed to collect workflow dependencies for tasktype " + ref);
                indexer.failedLookup(ref, null, FailedLookup.Level.SEVERE);
            }
        }
        if (data.getLayoutXML() != null) {
            // References from the layout XML, like those from the two document configurations, use
            // tryLinkTarget; LIST targets also get their failed-lookup source set to this task
            // type.
            for (EntityReference target : indexCategoryXml.get().indexData(data.getLayoutXML())) {
                IndexUtils.tryLinkTarget(ref, target, indexer);

                if (target.getType() == EntityType.LIST) {
                    updateFailedLookupSource(target.getType(), ref, target, indexer);
                }
            }
        }
        if (data.getDocCreationConfigXML() != null) {
            for (EntityReference target : indexSourcesXml.get().indexData(data.getDocCreationConfigXML())) {
                IndexUtils.tryLinkTarget(ref, target, indexer);
            }
        }
        if (data.getDocRenderingConfigXML() != null) {
            for (EntityReference target : indexRenderXml.get().indexData(data.getDocRenderingConfigXML())) {
                IndexUtils.tryLinkTarget(ref, target, indexer);
            }
        }
        // Runs last so it sees the icon ID as possibly replaced by the icon lookup above.
        updateFailedLookupSource(EntityType.ICON, ref, new EntityReference(null, EntityType.ICON, data.getIconID()), indexer);
    }

    @Override
    public void afterImportDependents(EntityReference ref, WcTaskType data, DependencyImporter importer) {
        ImportUtils.convertTargetIdentifier(attribute,
                                            data::getDueDateAttributeID,
                                            data::setDueDateAttributeID,
                                            importer,
                                            ref);
        ImportUtils.convertTargetIdentifier(category,
                                            data::getDefDocAttrCatID,
                                            data::setDefDocAttrCatID,
                                            importer,
                                            "",
                                            ref);
        ImportUtils.tryConvertTargetIdentifier(dashboard,
                                               data::getDashboardID,
                                               data::setDashboardID,
                                               importer,
                                               ref);
        ImportUtils.tryConvertTargetIdentifier(dashboard,
                                               data::getCreationDashboardID,
                                               data::setCreationDashboardID,
                                               importer,
                                               ref);
        ImportUtils.tryConvertTargetIdentifier(dashboard,
                                               data::getExecutionDashboardID,
                                               data::setExecutionDashboardID,
                                               importer,
                                               ref);

        ImportUtils.tryConvertTargetIdentifier(icon,
                                               data::getIconID,
                                               data::setIconID,
                                               importer,
                                               ref);

        // The main assignee is converted only when it holds a valid ID, so blank values are left
        // as they are.
        if (IdGenerator.isIDFormat(data.getMainAssigneeID())) {
            ImportUtils.tryConvertTargetIdentifier(data::getMainAssigneeID,
                                                   data::setMainAssigneeID,
                                                   importer,
                                                   ref,
                                                   role, group);
        }
        for (WcTaskTypeStatus status : data.getStatusList()) {
            ImportUtils.convertTargetIdentifier(taskStatus,
                                                status::getStatusID,
                                                status::setStatusID,
                                                importer,
                                                ref);
        }
        // Each specification's attribute ID is converted in turn, and the setter writes the target
        // ID back into that specification.
        for (WcTaskTypeSpecification spec : data.getSpecifications()) {
            ImportUtils.convertTargetIdentifier(attribute,
                                                spec::getSpecificationID,
                                                spec::setSpecificationID,
                                                importer,
                                                ref);
        }

        // The four XML importers run after all scalar IDs are converted and are called
        // unconditionally, unlike the null checks in indexDependencies. Each gets a getter and
        // setter so it can replace its blob. Unlike the task importer, the workflow importer
        // receives no project or task type reference here.
        importCategoryXml.get().importData(ref, data::getLayoutXML, data::setLayoutXML, importer);
        importSourcesXml.get().importData(ref, data::getDocCreationConfigXML, data::setDocCreationConfigXML, importer);
        importRenderXml.get().importData(ref, data::getDocRenderingConfigXML, data::setDocRenderingConfigXML, importer);
        importer.getInstance(IWorkflowXmlImporter.class).importData(ref, data::getWorkflowXML, data::setWorkflowXML, importer);
    }

}
