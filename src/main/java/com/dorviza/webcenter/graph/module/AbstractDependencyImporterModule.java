/*
 * Guice module that binds a fixed set of saver interfaces, plus the workflow XML importer and the
 * import file store, to implementation classes chosen by a subclass. configure asks each abstract
 * getter for a class and binds the interface to it in singleton scope. An injector built from a
 * concrete subclass therefore hands the same instance to every class that injects a given
 * interface. Subclasses differ only in the classes they return, while the list of bindings and
 * their scope stay fixed here.
 */
package com.dorviza.webcenter.graph.module;

import com.dorviza.webcenter.configuration.migration.ImportFileStore;
import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlImporter;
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
import com.google.inject.AbstractModule;
import com.google.inject.Scopes;

public abstract class AbstractDependencyImporterModule extends AbstractModule {

    /**
     * Guice calls this when an injector is created from the module, after the subclass has been
     * constructed, so the getters may rely on state set in the subclass constructor. The order of
     * the bind calls does not change the result, because Guice resolves all bindings together.
     */
    protected void configure() {
        // Each line follows one pattern: interface, subclass-chosen class, singleton scope. Adding
        // a new saver needs a bind here and an abstract getter below.
        bind(IAttributeSaver.class).to(getAttributeSaverClass()).in(Scopes.SINGLETON);
        bind(ICategorySaver.class).to(getCategorySaverClass()).in(Scopes.SINGLETON);
        bind(IRestrictedSetSaver.class).to(getRestrictedSetSaverClass()).in(Scopes.SINGLETON);
        bind(IFolderSaver.class).to(getFolderSaverClass()).in(Scopes.SINGLETON);
        bind(IProjectStatusSaver.class).to(getProjectStatusSaverClass()).in(Scopes.SINGLETON);
        bind(ITemplateSaver.class).to(getTemplateSaverClass()).in(Scopes.SINGLETON);
        bind(IProjectSaver.class).to(getProjectSaverClass()).in(Scopes.SINGLETON);
        bind(IUserSaver.class).to(getUserSaverClass()).in(Scopes.SINGLETON);
        bind(ICharacteristicSaver.class).to(getCharacteristicSaverClass()).in(Scopes.SINGLETON);
        bind(ITaskTypeSaver.class).to(getTaskTypeSaverClass()).in(Scopes.SINGLETON);
        bind(ITaskStatusSaver.class).to(getTaskStatusSaverClass()).in(Scopes.SINGLETON);
        bind(IDocumentSaver.class).to(getDocumentSaverClass()).in(Scopes.SINGLETON);
        bind(IDocumentVersionSaver.class).to(getDocumentVersionSaverClass()).in(Scopes.SINGLETON);
        bind(ITaskSaver.class).to(getTaskSaverClass()).in(Scopes.SINGLETON);
        bind(INamedConfigurationSaver.class).to(getNamedConfigurationSaverClass()).in(Scopes.SINGLETON);
        bind(IDAMConnectionSaver.class).to(getDAMConnectionSaverClass()).in(Scopes.SINGLETON);
        bind(IWorkspaceSaver.class).to(getWorkspaceSaverClass()).in(Scopes.SINGLETON);
        bind(ISavedSearchSaver.class).to(getSavedSearchSaverClass()).in(Scopes.SINGLETON);
        bind(IDashboardSaver.class).to(getDashboardSaverClass()).in(Scopes.SINGLETON);
        bind(IRoleSaver.class).to(getRoleSaverClass()).in(Scopes.SINGLETON);
        bind(IGroupSaver.class).to(getGroupSaverClass()).in(Scopes.SINGLETON);
        bind(IWorkflowConnectionSaver.class).to(getWorkflowConnectionSaverClass()).in(Scopes.SINGLETON);
        bind(IJavascriptRuleSaver.class).to(getJavascriptRuleSaverClass()).in(Scopes.SINGLETON);
        bind(IListSaver.class).to(getListSaverClass()).in(Scopes.SINGLETON);
        bind(IReportSaver.class).to(getReportSaverClass()).in(Scopes.SINGLETON);
        bind(ICompanySaver.class).to(getCompanySaverClass()).in(Scopes.SINGLETON);
        bind(ILocationSaver.class).to(getLocationSaverClass()).in(Scopes.SINGLETON);
        bind(IIconSaver.class).to(getIconSaverClass()).in(Scopes.SINGLETON);
        bind(IMenuSaver.class).to(getMenuSaverClass()).in(Scopes.SINGLETON);
        bind(ITextContentLanguageSaver.class).to(getTextContentLanguageSaverClass()).in(Scopes.SINGLETON);
        bind(IQAToolSaver.class).to(getQAToolSaverClass()).in(Scopes.SINGLETON);
        bind(IGlobalPreferencesSaver.class).to(getGlobalPreferencesSaverClass()).in(Scopes.SINGLETON);
        bind(IDashboardScriptSaver.class).to(getDashboardScriptSaverClass()).in(Scopes.SINGLETON);
        // The workflow importer is bound the same way as the savers, so it is also one shared
        // instance per injector.
        bind(IWorkflowXmlImporter.class).to(getWorkflowImporterClass()).in(Scopes.SINGLETON);
        // One file store instance per injector, shared by every class that injects
        // ImportFileStore.
        bind(ImportFileStore.class).to(getFileStoreClass()).in(Scopes.SINGLETON);
    }

    /**
     * Feeds the ImportFileStore binding; Guice creates the returned class once per injector, so it
     * needs a constructor Guice can call.
     */
    protected abstract Class<? extends ImportFileStore> getFileStoreClass();

    /**
     * The bounded wildcard lets the compiler reject a class that does not implement
     * IAttributeSaver, so a wrong class fails at build time rather than when the injector is
     * created.
     */
    protected abstract Class<? extends IAttributeSaver> getAttributeSaverClass();

    protected abstract Class<? extends IRestrictedSetSaver> getRestrictedSetSaverClass();

    protected abstract Class<? extends ICategorySaver> getCategorySaverClass();

    protected abstract Class<? extends IFolderSaver> getFolderSaverClass();

    protected abstract Class<? extends IProjectStatusSaver> getProjectStatusSaverClass();

    protected abstract Class<? extends ITemplateSaver> getTemplateSaverClass();

    protected abstract Class<? extends IProjectSaver> getProjectSaverClass();

    protected abstract Class<? extends IUserSaver> getUserSaverClass();

    protected abstract Class<? extends ICharacteristicSaver> getCharacteristicSaverClass();

    protected abstract Class<? extends ITaskTypeSaver> getTaskTypeSaverClass();

    protected abstract Class<? extends ITaskStatusSaver> getTaskStatusSaverClass();

    protected abstract Class<? extends IDocumentSaver> getDocumentSaverClass();

    protected abstract Class<? extends IDocumentVersionSaver> getDocumentVersionSaverClass();

    /**
     * Feeds the IWorkflowXmlImporter binding, which configure adds after all the saver bindings;
     * its position among the getters has no effect on the bindings.
     */
    protected abstract Class<? extends IWorkflowXmlImporter> getWorkflowImporterClass();

    protected abstract Class<? extends INamedConfigurationSaver> getNamedConfigurationSaverClass();

    protected abstract Class<? extends ITaskSaver> getTaskSaverClass();

    protected abstract Class<? extends IDAMConnectionSaver> getDAMConnectionSaverClass();

    protected abstract Class<? extends ISavedSearchSaver> getSavedSearchSaverClass();

    protected abstract Class<? extends IDashboardSaver> getDashboardSaverClass();

    /**
     * The getters' order differs from the bind order in configure; neither order matters, since
     * configure calls each getter by name.
     */
    protected abstract Class<? extends IWorkspaceSaver> getWorkspaceSaverClass();

    protected abstract Class<? extends IRoleSaver> getRoleSaverClass();

    protected abstract Class<? extends IGroupSaver> getGroupSaverClass();

    protected abstract Class<? extends IWorkflowConnectionSaver> getWorkflowConnectionSaverClass();

    protected abstract Class<? extends ICompanySaver> getCompanySaverClass();

    protected abstract Class<? extends ILocationSaver> getLocationSaverClass();

    protected abstract Class<? extends IJavascriptRuleSaver> getJavascriptRuleSaverClass();

    protected abstract Class<? extends IListSaver> getListSaverClass();

    protected abstract Class<? extends IReportSaver> getReportSaverClass();

    protected abstract Class<? extends IIconSaver> getIconSaverClass();

    protected abstract Class<? extends IMenuSaver> getMenuSaverClass();

    protected abstract Class<? extends ITextContentLanguageSaver> getTextContentLanguageSaverClass();

    protected abstract Class<? extends IQAToolSaver> getQAToolSaverClass();

    protected abstract Class<? extends IGlobalPreferencesSaver> getGlobalPreferencesSaverClass();

    /**
     * A concrete subclass that leaves any of these getters abstract cannot be instantiated, so a
     * missing implementation class shows at compile time.
     */
    protected abstract Class<? extends IDashboardScriptSaver> getDashboardScriptSaverClass();
}
