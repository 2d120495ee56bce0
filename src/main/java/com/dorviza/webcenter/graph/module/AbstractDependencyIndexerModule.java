/*
 * Binds each loader interface of the dependency indexer, plus a workflow XML indexer and resolver
 * and the FileAPIDao, to an implementation that a subclass chooses. configure asks an abstract
 * hook for every implementation and binds the interface to whatever the hook returns, so a
 * concrete module only answers the hooks and writes no bindings itself. Guice runs configure once
 * while building the injector, and the singletons it then creates live as long as that injector.
 * The characteristic loader is the one hook that returns a ready-made object rather than a class.
 */
package com.dorviza.webcenter.graph.module;

import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlIndexer;
import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlResolver;
import com.dorviza.webcenter.dao.interfaces.FileAPIDao;
import com.dorviza.webcenter.graph.loader.IAccessorLoader;
import com.dorviza.webcenter.graph.loader.IAccessorSetupLoader;
import com.dorviza.webcenter.graph.loader.IAttributeLoader;
import com.dorviza.webcenter.graph.loader.IAttributeUnitLoader;
import com.dorviza.webcenter.graph.loader.ICategoryLoader;
import com.dorviza.webcenter.graph.loader.ICharacteristicLoader;
import com.dorviza.webcenter.graph.loader.ICompanyLoader;
import com.dorviza.webcenter.graph.loader.IComplexApprovalRuleLoader;
import com.dorviza.webcenter.graph.loader.IDAMConnectionLoader;
import com.dorviza.webcenter.graph.loader.IDashboardLoader;
import com.dorviza.webcenter.graph.loader.IDashboardScriptLoader;
import com.dorviza.webcenter.graph.loader.IDocumentLoader;
import com.dorviza.webcenter.graph.loader.IDocumentVersionLoader;
import com.dorviza.webcenter.graph.loader.IExternalDocumentLoader;
import com.dorviza.webcenter.graph.loader.IFilePointerLoader;
import com.dorviza.webcenter.graph.loader.IFolderLoader;
import com.dorviza.webcenter.graph.loader.IGlobalPreferencesLoader;
import com.dorviza.webcenter.graph.loader.IGroupLoader;
import com.dorviza.webcenter.graph.loader.IIconLoader;
import com.dorviza.webcenter.graph.loader.IJavascriptRuleLoader;
import com.dorviza.webcenter.graph.loader.IListLoader;
import com.dorviza.webcenter.graph.loader.ILocationLoader;
import com.dorviza.webcenter.graph.loader.IMenuLoader;
import com.dorviza.webcenter.graph.loader.INamedConfigurationLoader;
import com.dorviza.webcenter.graph.loader.IProjectLoader;
import com.dorviza.webcenter.graph.loader.IProjectStatusLoader;
import com.dorviza.webcenter.graph.loader.IQAToolLoader;
import com.dorviza.webcenter.graph.loader.IReportLoader;
import com.dorviza.webcenter.graph.loader.IRestrictedSetLoader;
import com.dorviza.webcenter.graph.loader.IRoleLoader;
import com.dorviza.webcenter.graph.loader.ISavedSearchLoader;
import com.dorviza.webcenter.graph.loader.ITaskLoader;
import com.dorviza.webcenter.graph.loader.ITaskStatusLoader;
import com.dorviza.webcenter.graph.loader.ITaskTypeLoader;
import com.dorviza.webcenter.graph.loader.ITemplateLoader;
import com.dorviza.webcenter.graph.loader.ITextContentLanguageLoader;
import com.dorviza.webcenter.graph.loader.IUserLoader;
import com.dorviza.webcenter.graph.loader.IWorkflowConnectionLoader;
import com.dorviza.webcenter.graph.loader.IWorkspaceLoader;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.google.inject.AbstractModule;
import com.google.inject.Scopes;

/**
 * The DependencyIndexer module is design to be extensible. This class contains the main module configuration.
 * All the loaders for all the entity types need to be bound here.
 */
public abstract class AbstractDependencyIndexerModule extends AbstractModule {

    /**
     * Guice calls this while creating the injector, after the subclass has been constructed, so a
     * hook may read the subclass's fields. Guice collects all bindings before resolving any of
     * them, so the order of the lines below does not matter. Binding the same interface twice,
     * here or in another module of the same injector, makes injector creation fail.
     */
    @Override
    protected void configure() {
        // Instance binding: the object returned by the hook is handed unchanged to every injection
        // point, and Guice fills its @Inject fields and methods when the injector is built. The
        // subclass owns how this object is constructed and what its constructor receives.
        bind(ICharacteristicLoader.class).toInstance(getCharacteristicLoader());
        // Linked binding to a class that the subclass picks, scoped SINGLETON: Guice builds one
        // instance per injector through its injectable constructor and shares it. Most of the
        // lines below follow this same pattern.
        bind(IAttributeLoader.class).to(getAttributeLoaderClass()).in(Scopes.SINGLETON);
        bind(IAttributeUnitLoader.class).to(getAttributeUnitLoaderClass()).in(Scopes.SINGLETON);
        bind(ICategoryLoader.class).to(getCategoryLoaderClass()).in(Scopes.SINGLETON);
        bind(ICompanyLoader.class).to(getCompanyLoaderClass()).in(Scopes.SINGLETON);        
        bind(ILocationLoader.class).to(getLocationLoaderClass()).in(Scopes.SINGLETON);
        bind(INamedConfigurationLoader.class).to(getNamedConfigrationLoaderClass()).in(Scopes.SINGLETON);
        bind(IRestrictedSetLoader.class).to(getRestrictedSetLoaderClass()).in(Scopes.SINGLETON);
        bind(ITaskTypeLoader.class).to(getTaskTypeLoaderClass()).in(Scopes.SINGLETON);
        bind(ITaskStatusLoader.class).to(getTaskStatusLoaderClass()).in(Scopes.SINGLETON);
        bind(IWorkflowConnectionLoader.class).to(getWorkflowConnectionLoaderClass()).in(Scopes.SINGLETON);
        bind(IProjectStatusLoader.class).to(getProjectStatusLoaderClass()).in(Scopes.SINGLETON);
        bind(IReportLoader.class).to(getReportLoaderClass()).in(Scopes.SINGLETON);
        bind(IDAMConnectionLoader.class).to(getDAMConnectionLoaderClass()).in(Scopes.SINGLETON);
        bind(ISavedSearchLoader.class).to(getSavedSearchLoaderClass()).in(Scopes.SINGLETON);
        bind(IUserLoader.class).to(getUserLoaderClass()).in(Scopes.SINGLETON);
        bind(IGroupLoader.class).to(getGroupLoaderClass()).in(Scopes.SINGLETON);
        bind(IRoleLoader.class).to(getRoleLoaderClass()).in(Scopes.SINGLETON);
        bind(IDashboardLoader.class).to(getDashboardLoaderClass()).in(Scopes.SINGLETON);
        bind(IAccessorLoader.class).to(getAccessorLoaderClass()).in(Scopes.SINGLETON);
        bind(IAccessorSetupLoader.class).to(getAccessorSetupLoaderClass()).in(Scopes.SINGLETON);
        bind(IIconLoader.class).to(getIconLoaderClass()).in(Scopes.SINGLETON);
        bind(IListLoader.class).to(getListLoaderClass()).in(Scopes.SINGLETON);
        bind(IProjectLoader.class).to(getProjectLoaderClass()).in(Scopes.SINGLETON);
        bind(ITemplateLoader.class).to(getTemplateLoaderClass()).in(Scopes.SINGLETON);
        // The workflow XML indexer comes from the configuration package rather than the graph
        // loaders, but it is bound the same way, as one shared instance.
        bind(IWorkflowXmlIndexer.class).to(getWorkflowIndexerClass()).in(Scopes.SINGLETON);
        bind(IFolderLoader.class).to(getFolderLoaderClass()).in(Scopes.SINGLETON);
        bind(IDocumentLoader.class).to(getDocumentLoaderClass()).in(Scopes.SINGLETON);
        bind(IDocumentVersionLoader.class).to(getDocumentVersionLoaderClass()).in(Scopes.SINGLETON);
        bind(IFilePointerLoader.class).to(getFilePointerLoaderClass()).in(Scopes.SINGLETON);
        bind(ITaskLoader.class).to(getTaskLoaderClass()).in(Scopes.SINGLETON);
        bind(IWorkspaceLoader.class).to(getWorkspaceLoaderClass()).in(Scopes.SINGLETON);
        bind(IJavascriptRuleLoader.class).to(getJavascriptRuleLoaderClass()).in(Scopes.SINGLETON);
        bind(IMenuLoader.class).to(getMenuLoaderClass()).in(Scopes.SINGLETON);
        // The hook has no Class suffix in its name, but it still returns a class, so the binding
        // goes through to(...) like its neighbours.
        bind(ITextContentLanguageLoader.class).to(getTextContentLanguageLoader()).in(Scopes.SINGLETON);
        bind(IExternalDocumentLoader.class).to(getExternalDocumentLoaderClass()).in(Scopes.SINGLETON);
        // No scope is given, so Guice builds a new resolver for every injection point or provider
        // call instead of sharing one.
        bind(IWorkflowXmlResolver.class).to(getWorkflowResolverClass());
        // Also unscoped, so each consumer of the approval rule loader gets its own instance. The
        // hook returns a class, not an object.
        bind(IComplexApprovalRuleLoader.class).to(getApproalRuleLoader());
        bind(IQAToolLoader.class).to(getQAToolLoaderClass()).in(Scopes.SINGLETON);
        bind(IGlobalPreferencesLoader.class).to(getGlobalPreferencesLoaderClass()).in(Scopes.SINGLETON);
        // Unscoped as well: every injection receives a separate instance of the DAO class the
        // subclass returns.
        bind(FileAPIDao.class).to(getFileAPIDaoClass());
        // This interface comes from the inject.loader package rather than graph.loader, but it is
        // bound as a singleton like the graph loaders.
        bind(IProjectDocLoader.class).to(getProjectDocLoaderClass()).in(Scopes.SINGLETON);
        // To add a loader, add an abstract hook below and a binding here. Every concrete subclass
        // must then implement the new hook before it compiles.
        bind(IDashboardScriptLoader.class).to(getDashboardScriptLoaderClass()).in(Scopes.SINGLETON);
    }

    /*
    * Interface-to-dependency class bindings
    * */
    protected abstract Class<? extends FileAPIDao> getFileAPIDaoClass();
    /**
     * The returned object is exactly what every consumer receives, so it behaves as one shared
     * instance without any scope declaration. It must be fully constructed by the time configure
     * runs.
     */
    protected abstract ICharacteristicLoader getCharacteristicLoader();
    protected abstract Class<? extends IAttributeLoader> getAttributeLoaderClass();
    protected abstract Class<? extends IAttributeUnitLoader> getAttributeUnitLoaderClass();
    protected abstract Class<? extends ICategoryLoader> getCategoryLoaderClass();
    protected abstract Class<? extends ICompanyLoader> getCompanyLoaderClass();
    protected abstract Class<? extends ILocationLoader> getLocationLoaderClass();
    protected abstract Class<? extends INamedConfigurationLoader> getNamedConfigrationLoaderClass();
    protected abstract Class<? extends IRestrictedSetLoader> getRestrictedSetLoaderClass();
    protected abstract Class<? extends ITaskTypeLoader> getTaskTypeLoaderClass();
    protected abstract Class<? extends ITaskStatusLoader> getTaskStatusLoaderClass();
    protected abstract Class<? extends IWorkflowConnectionLoader> getWorkflowConnectionLoaderClass();
    protected abstract Class<? extends IProjectStatusLoader> getProjectStatusLoaderClass();
    protected abstract Class<? extends IReportLoader> getReportLoaderClass();
    protected abstract Class<? extends IDAMConnectionLoader> getDAMConnectionLoaderClass();
    protected abstract Class<? extends ISavedSearchLoader> getSavedSearchLoaderClass();
    protected abstract Class<? extends IUserLoader> getUserLoaderClass();
    protected abstract Class<? extends IGroupLoader> getGroupLoaderClass();
    protected abstract Class<? extends IRoleLoader> getRoleLoaderClass();
    protected abstract Class<? extends IDashboardLoader> getDashboardLoaderClass();
    protected abstract Class<? extends IAccessorLoader> getAccessorLoaderClass();
    protected abstract Class<? extends IAccessorSetupLoader> getAccessorSetupLoaderClass();
    protected abstract Class<? extends IIconLoader> getIconLoaderClass();
    /**
     * The indexer hook and the resolver hook sit side by side, but they are bound with different
     * scopes: the indexer is a singleton and the resolver is not.
     */
    protected abstract Class<? extends IWorkflowXmlIndexer> getWorkflowIndexerClass();
    protected abstract Class<? extends IWorkflowXmlResolver> getWorkflowResolverClass();
    protected abstract Class<? extends IListLoader> getListLoaderClass();
    protected abstract Class<? extends IProjectLoader> getProjectLoaderClass();
    protected abstract Class<? extends ITemplateLoader> getTemplateLoaderClass();
    protected abstract Class<? extends IFolderLoader> getFolderLoaderClass();
    protected abstract Class<? extends IDocumentLoader> getDocumentLoaderClass();
    protected abstract Class<? extends IDocumentVersionLoader> getDocumentVersionLoaderClass();
    protected abstract Class<? extends IFilePointerLoader> getFilePointerLoaderClass();
    protected abstract Class<? extends IExternalDocumentLoader> getExternalDocumentLoaderClass();
    protected abstract Class<? extends ITaskLoader> getTaskLoaderClass();
    protected abstract Class<? extends IWorkspaceLoader> getWorkspaceLoaderClass();
    protected abstract Class<? extends IJavascriptRuleLoader> getJavascriptRuleLoaderClass();
    protected abstract Class<? extends IMenuLoader> getMenuLoaderClass();
    /**
     * Returns a class despite the missing Class suffix, and it is bound as a singleton.
     */
    protected abstract Class<? extends ITextContentLanguageLoader> getTextContentLanguageLoader();
    /**
     * Returns a class that configure binds without a scope, so each injection gets a fresh
     * instance.
     */
    protected abstract Class<? extends IComplexApprovalRuleLoader> getApproalRuleLoader();
    protected abstract Class<? extends IQAToolLoader> getQAToolLoaderClass();
    protected abstract Class<? extends IGlobalPreferencesLoader> getGlobalPreferencesLoaderClass();
    /**
     * The last two hooks supply the final two bindings in configure, and both become singletons.
     */
    protected abstract Class<? extends IProjectDocLoader> getProjectDocLoaderClass();
    protected abstract Class<? extends IDashboardScriptLoader> getDashboardScriptLoaderClass();
}
