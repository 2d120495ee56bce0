/*
 * Supplies, through 35 overrides of AbstractDependencyImporterModule, the class used for the file
 * store, the workflow importer and 33 savers. Six savers (folder, template, project, role, group,
 * list) come from saver.memory. The other 27 are classes from loader.memory, so each of them must
 * implement the saver interface that its getter's return type names. Every getter returns a fixed
 * class literal and holds no state, so the result never depends on call order or on how often a
 * getter is called.
 */
package com.dorviza.webcenter.graph.module;

import com.dorviza.webcenter.configuration.migration.ImportFileStore;
import com.dorviza.webcenter.configuration.migration.InMemoryImportFileStore;
import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlImporter;
import com.dorviza.webcenter.configuration.xml.workflow.impl.WorkflowXmlImporter;
import com.dorviza.webcenter.graph.loader.memory.InMemoryAttributeLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryCategoryLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryCharacteristicLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryCompanyLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDAMConnectionLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDashboardLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDashboardScriptLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDocumentLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDocumentVersionLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGlobalPreferencesLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryIconLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryJavascriptHandler;
import com.dorviza.webcenter.graph.loader.memory.InMemoryLocationLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryMenuLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryNamedConfigurationLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryProjectStatusLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryQAToolLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryReportLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryRestrictedSetLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemorySavedSearchLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTaskLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTaskStatusLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTaskTypeLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTextContentLanguageLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryUserLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryWorkflowConnectionLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryWorkspaceLoader;
import com.dorviza.webcenter.graph.saver.IAttributeSaver;
import com.dorviza.webcenter.graph.saver.ICategorySaver;
import com.dorviza.webcenter.graph.saver.ICharacteristicSaver;
import com.dorviza.webcenter.graph.saver.ICompanySaver;
import com.dorviza.webcenter.graph.saver.IDAMConnectionSaver;
import com.dorviza.webcenter.graph.saver.IDashboardSaver;
import com.dorviza.webcenter.graph.saver.IDashboardScriptSaver;
import com.dorviza.webcenter.graph.saver.IDocumentSaver;
import com.dorviza.webcenter.graph.saver.IDocumentVersionSaver;
import com.dorviza.webcenter.graph.saver.IFolderSaver;
import com.dorviza.webcenter.graph.saver.IGlobalPreferencesSaver;
import com.dorviza.webcenter.graph.saver.IGroupSaver;
import com.dorviza.webcenter.graph.saver.IIconSaver;
import com.dorviza.webcenter.graph.saver.IJavascriptRuleSaver;
import com.dorviza.webcenter.graph.saver.IListSaver;
import com.dorviza.webcenter.graph.saver.ILocationSaver;
import com.dorviza.webcenter.graph.saver.IMenuSaver;
import com.dorviza.webcenter.graph.saver.INamedConfigurationSaver;
import com.dorviza.webcenter.graph.saver.IProjectSaver;
import com.dorviza.webcenter.graph.saver.IProjectStatusSaver;
import com.dorviza.webcenter.graph.saver.IQAToolSaver;
import com.dorviza.webcenter.graph.saver.IReportSaver;
import com.dorviza.webcenter.graph.saver.IRestrictedSetSaver;
import com.dorviza.webcenter.graph.saver.IRoleSaver;
import com.dorviza.webcenter.graph.saver.ISavedSearchSaver;
import com.dorviza.webcenter.graph.saver.ITaskSaver;
import com.dorviza.webcenter.graph.saver.ITaskStatusSaver;
import com.dorviza.webcenter.graph.saver.ITaskTypeSaver;
import com.dorviza.webcenter.graph.saver.ITemplateSaver;
import com.dorviza.webcenter.graph.saver.ITextContentLanguageSaver;
import com.dorviza.webcenter.graph.saver.IUserSaver;
import com.dorviza.webcenter.graph.saver.IWorkflowConnectionSaver;
import com.dorviza.webcenter.graph.saver.IWorkspaceSaver;
import com.dorviza.webcenter.graph.saver.memory.InMemoryFolderSaver;
import com.dorviza.webcenter.graph.saver.memory.InMemoryGroupSaver;
import com.dorviza.webcenter.graph.saver.memory.InMemoryListSaver;
import com.dorviza.webcenter.graph.saver.memory.InMemoryProjectSaver;
import com.dorviza.webcenter.graph.saver.memory.InMemoryRoleSaver;
import com.dorviza.webcenter.graph.saver.memory.InMemoryTemplateSaver;

/**
 * The in-memory import module, mirror of InMemoryIndexerModule: binds every saver to the memory-model
 * saver of its type (over the IMemoryModel the load module binds), the workflow importer to
 * WorkflowXmlImporter and the file store to InMemoryImportFileStore.
 */
public class InMemoryImporterModule extends AbstractDependencyImporterModule {

	/**
	 * The bound is ImportFileStore, so any replacement must extend or implement it; the same class
	 * comes back on every call.
	 */
	@Override
	protected Class<? extends ImportFileStore> getFileStoreClass() {
		return InMemoryImportFileStore.class;
	}

	/**
	 * InMemoryAttributeLoader stands in as the attribute saver; the Class<? extends
	 * IAttributeSaver> bound makes the compiler reject a class that does not implement
	 * IAttributeSaver.
	 */
	@Override
	protected Class<? extends IAttributeSaver> getAttributeSaverClass() {
		return InMemoryAttributeLoader.class;
	}

	/**
	 * Restricted sets are saved by the loader.memory class of the same name, under the same
	 * compile-time bound.
	 */
	@Override
	protected Class<? extends IRestrictedSetSaver> getRestrictedSetSaverClass() {
		return InMemoryRestrictedSetLoader.class;
	}

	/**
	 * A loader class reused as the saver; swapping it out needs a class that implements
	 * ICategorySaver.
	 */
	@Override
	protected Class<? extends ICategorySaver> getCategorySaverClass() {
		return InMemoryCategoryLoader.class;
	}

	/**
	 * The first of the six bindings taken from saver.memory rather than loader.memory.
	 */
	@Override
	protected Class<? extends IFolderSaver> getFolderSaverClass() {
		return InMemoryFolderSaver.class;
	}

	/**
	 * Project statuses use the loader class, while projects themselves use InMemoryProjectSaver
	 * below.
	 */
	@Override
	protected Class<? extends IProjectStatusSaver> getProjectStatusSaverClass() {
		return InMemoryProjectStatusLoader.class;
	}

	/**
	 * Templates go to a saver.memory class, like folders and projects.
	 */
	@Override
	protected Class<? extends ITemplateSaver> getTemplateSaverClass() {
		return InMemoryTemplateSaver.class;
	}

	@Override
	protected Class<? extends IProjectSaver> getProjectSaverClass() {
		return InMemoryProjectSaver.class;
	}

	/**
	 * Users are saved by InMemoryUserLoader; the bound requires it to implement IUserSaver.
	 */
	@Override
	protected Class<? extends IUserSaver> getUserSaverClass() {
		return InMemoryUserLoader.class;
	}

	@Override
	protected Class<? extends ICharacteristicSaver> getCharacteristicSaverClass() {
		return InMemoryCharacteristicLoader.class;
	}

	/**
	 * Task types and task statuses (next override) both use loader.memory classes.
	 */
	@Override
	protected Class<? extends ITaskTypeSaver> getTaskTypeSaverClass() {
		return InMemoryTaskTypeLoader.class;
	}

	@Override
	protected Class<? extends ITaskStatusSaver> getTaskStatusSaverClass() {
		return InMemoryTaskStatusLoader.class;
	}

	/**
	 * Documents and document versions are bound to two separate loader classes, each checked
	 * against its own saver interface.
	 */
	@Override
	protected Class<? extends IDocumentSaver> getDocumentSaverClass() {
		return InMemoryDocumentLoader.class;
	}

	@Override
	protected Class<? extends IDocumentVersionSaver> getDocumentVersionSaverClass() {
		return InMemoryDocumentVersionLoader.class;
	}

	/**
	 * The only binding not taken from an in-memory package: the workflow importer is
	 * WorkflowXmlImporter from the impl package, bounded by IWorkflowXmlImporter.
	 */
	@Override
	protected Class<? extends IWorkflowXmlImporter> getWorkflowImporterClass() {
		return WorkflowXmlImporter.class;
	}

	/**
	 * Named configurations use the loader class of the same name.
	 */
	@Override
	protected Class<? extends INamedConfigurationSaver> getNamedConfigurationSaverClass() {
		return InMemoryNamedConfigurationLoader.class;
	}

	/**
	 * Tasks are saved by InMemoryTaskLoader, which is distinct from the task type and task status
	 * classes above.
	 */
	@Override
	protected Class<? extends ITaskSaver> getTaskSaverClass() {
		return InMemoryTaskLoader.class;
	}

	/**
	 * DAM connections use the loader class; the only requirement enforced here is that it
	 * implements IDAMConnectionSaver.
	 */
	@Override
	protected Class<? extends IDAMConnectionSaver> getDAMConnectionSaverClass() {
		return InMemoryDAMConnectionLoader.class;
	}

	/**
	 * Saved searches use the loader class, under the ISavedSearchSaver bound.
	 */
	@Override
	protected Class<? extends ISavedSearchSaver> getSavedSearchSaverClass() {
		return InMemorySavedSearchLoader.class;
	}

	/**
	 * Dashboards are bound here; dashboard scripts are bound separately at the end of the class.
	 */
	@Override
	protected Class<? extends IDashboardSaver> getDashboardSaverClass() {
		return InMemoryDashboardLoader.class;
	}

	@Override
	protected Class<? extends IWorkspaceSaver> getWorkspaceSaverClass() {
		return InMemoryWorkspaceLoader.class;
	}

	/**
	 * Roles and groups (next override) both come from saver.memory.
	 */
	@Override
	protected Class<? extends IRoleSaver> getRoleSaverClass() {
		return InMemoryRoleSaver.class;
	}

	@Override
	protected Class<? extends IGroupSaver> getGroupSaverClass() {
		return InMemoryGroupSaver.class;
	}

	/**
	 * Workflow connections use a loader class, unlike the workflow importer above.
	 */
	@Override
	protected Class<? extends IWorkflowConnectionSaver> getWorkflowConnectionSaverClass() {
		return InMemoryWorkflowConnectionLoader.class;
	}

	/**
	 * Companies and locations (next override) both use loader.memory classes.
	 */
	@Override
	protected Class<? extends ICompanySaver> getCompanySaverClass() {
		return InMemoryCompanyLoader.class;
	}

	@Override
	protected Class<? extends ILocationSaver> getLocationSaverClass() {
		return InMemoryLocationLoader.class;
	}

	/**
	 * The one loader.memory class here named Handler rather than Loader; the IJavascriptRuleSaver
	 * bound still applies.
	 */
	@Override
	protected Class<? extends IJavascriptRuleSaver> getJavascriptRuleSaverClass() {
		return InMemoryJavascriptHandler.class;
	}

	/**
	 * The last of the six saver.memory bindings.
	 */
	@Override
	protected Class<? extends IListSaver> getListSaverClass() {
		return InMemoryListSaver.class;
	}

	/**
	 * Reports use InMemoryReportLoader under the IReportSaver bound.
	 */
	@Override
	protected Class<? extends IReportSaver> getReportSaverClass() {
		return InMemoryReportLoader.class;
	}

	/**
	 * Icons and menus (next override) use loader classes, each under its own saver bound.
	 */
	@Override
	protected Class<? extends IIconSaver> getIconSaverClass() {
		return InMemoryIconLoader.class;
	}

	@Override
	protected Class<? extends IMenuSaver> getMenuSaverClass() {
		return InMemoryMenuLoader.class;
	}

	/**
	 * Text content languages use the loader class of the same name.
	 */
	@Override
	protected Class<? extends ITextContentLanguageSaver> getTextContentLanguageSaverClass() {
		return InMemoryTextContentLanguageLoader.class;
	}

	@Override
	protected Class<? extends IQAToolSaver> getQAToolSaverClass() {
		return InMemoryQAToolLoader.class;
	}

	/**
	 * Global preferences use a loader class, bounded by IGlobalPreferencesSaver.
	 */
	@Override
	protected Class<? extends IGlobalPreferencesSaver> getGlobalPreferencesSaverClass() {
		return InMemoryGlobalPreferencesLoader.class;
	}

	/**
	 * Dashboard scripts get their own loader class, separate from the InMemoryDashboardLoader
	 * bound for dashboards.
	 */
	@Override
	protected Class<? extends IDashboardScriptSaver> getDashboardScriptSaverClass() {
		return InMemoryDashboardScriptLoader.class;
	}
}
