/*
 * Builds a Guice module that fills every loader slot of the parent indexer module with an
 * implementation from the in-memory or test packages, so the object graph is assembled around an
 * IMemoryModel. configure keeps the parent's bindings, then binds the given Operator and
 * IMemoryModel as fixed instances and registers a type listener. That listener watches every type
 * assignable to IProjectLoader and, once an instance has had its members injected, calls
 * storeDetails on it. The overriding getters each return one implementation class, or for
 * characteristics a new instance, for the parent module to consume.
 */
package com.dorviza.webcenter.graph.module;

import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlIndexer;
import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlResolver;
import com.dorviza.webcenter.configuration.xml.workflow.impl.InMemoryWorkflowIndexer;
import com.dorviza.webcenter.configuration.xml.workflow.impl.InMemoryWorkflowResolver;
import com.dorviza.webcenter.dao.interfaces.FileAPIDao;
import com.dorviza.webcenter.graph.IMemoryModel;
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
import com.dorviza.webcenter.graph.loader.memory.InMemoryAccessorLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryAccessorSetupLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryAtributeUnitLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryAttributeLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryCategoryLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryCharacteristicLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryCompanyLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryComplexApprovalRuleLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDAMConnectionLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDashboardLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDashboardScriptLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDocumentLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDocumentVersionLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryExternalDocumentLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryFilePointerLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryFolderLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGlobalPreferencesLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGroupLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryIconLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryJavascriptHandler;
import com.dorviza.webcenter.graph.loader.memory.InMemoryListLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryLocationLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryMenuLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryNamedConfigurationLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryProjectLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryProjectStatusLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryQAToolLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryReportLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryRestrictedSetLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryRoleLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemorySavedSearchLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTaskLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTaskStatusLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTaskTypeLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTemplateLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTextContentLanguageLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryUserLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryWorkflowConnectionLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryWorkspaceLoader;
import com.dorviza.webcenter.graph.loader.memory.TestFileAPIDao;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.dorviza.webcenter.inject.loader.memory.InMemoryProjectDocLoader;
import com.dorviza.webcenter.notification.Operator;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matcher;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

public class InMemoryIndexerModule extends AbstractDependencyIndexerModule {

	/**
	 * Bound with toInstance, so every injection point asking for Operator receives this same
	 * object for the life of the injector.
	 */
	private final Operator operator;
	/**
	 * Bound as an instance, so every loader that injects IMemoryModel shares this one model
	 * object.
	 */
	private final IMemoryModel datamodel;

	/**
	 * Delegates to the two-argument constructor with a default Operator built from a fixed
	 * identifier string and a null second argument.
	 */
	public InMemoryIndexerModule(IMemoryModel datamodel) {
		this(datamodel, new Operator("00001_0000000001", null));
	}

	/**
	 * Neither argument is checked here; Guice rejects a null instance binding, so a null operator
	 * or model only surfaces as an error when the injector is created.
	 */
	public InMemoryIndexerModule(IMemoryModel datamodel, Operator operator) {
		super();
		this.operator = operator;
		this.datamodel = datamodel;
	}

	/**
	 * Guice calls this once while creating the injector; the order of the bindings inside does not
	 * change which instance each type resolves to.
	 */
	@Override
	protected void configure() {
		// Keeps everything the parent module configures; leaving this call out would drop all of
		// the parent's bindings, including whatever it does with the getters below.
		super.configure();
		bind(Operator.class).toInstance(operator);
		bind(IMemoryModel.class).toInstance(datamodel);
		// Guice applies a bound type listener to every type the injector handles, so registering
		// it last still covers loaders bound by the parent.
		bindProjectLoaderListener();
	}

	/**
	 * Takes the matcher and listener from the static factory, so this module registers exactly the
	 * pair that other callers of getInMemoryProjectListenerDetails can also obtain.
	 */
	private void bindProjectLoaderListener() {
		InMemoryProjectListenerDetails listenerResult = getInMemoryProjectListenerDetails();
		bindListener(listenerResult.matcher(), listenerResult.listener());
	}

	/**
	 * Pairs a TypeListener with the Matcher that selects which types it hears; bindListener needs
	 * both, matcher first.
	 */
	public record InMemoryProjectListenerDetails(TypeListener listener, Matcher<TypeLiteral<?>> matcher) {
	}

	/**
	 * Creates a new listener and matcher on each call; nothing is cached, so two calls give
	 * separate but equivalent objects.
	 */
	public static InMemoryProjectListenerDetails getInMemoryProjectListenerDetails() {
		TypeListener listener = new TypeListener() {
			@Override
			public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
				// Runs after Guice has finished injecting the instance, so storeDetails can rely
				// on the loader's injected fields and methods having been set.
				InjectionListener<I> iInjectionListener = injectedObj -> {
					// The cast requires each matched instance to be an InMemoryProjectLoader; an
					// instance of any other IProjectLoader implementation would throw
					// ClassCastException during injection.
					final InMemoryProjectLoader projectLoader = (InMemoryProjectLoader) injectedObj;
					projectLoader.storeDetails();
				};
				encounter.register(iInjectionListener);
			}
		};

		// Tests only the raw type, so generic parameters play no part; subclassesOf checks
		// assignability, so IProjectLoader itself and every class implementing it match, for
		// example InMemoryProjectLoader.
		Matcher<TypeLiteral<?>> matcher = type -> Matchers.subclassesOf(IProjectLoader.class).matches(type.getRawType());
		return new InMemoryProjectListenerDetails(listener, matcher);
	}

	/**
	 * Unlike the overrides that follow, this returns a new object rather than a class, so every
	 * call yields a separate loader instance.
	 */
	@Override
	protected ICharacteristicLoader getCharacteristicLoader() {
		return new InMemoryCharacteristicLoader();
	}

	/**
	 * From here on each override returns a class token, not an object, so constructing the
	 * implementation is left to whoever consumes the token.
	 */
	@Override
	protected Class<? extends IAttributeUnitLoader> getAttributeUnitLoaderClass() {
		return InMemoryAtributeUnitLoader.class;
	}

	@Override
	protected Class<? extends IAttributeLoader> getAttributeLoaderClass() {
		return InMemoryAttributeLoader.class;
	}

	@Override
	protected Class<? extends ICategoryLoader> getCategoryLoaderClass() {
		return InMemoryCategoryLoader.class;
	}

	@Override
	protected Class<? extends ICompanyLoader> getCompanyLoaderClass() {
		return InMemoryCompanyLoader.class;
	}

	@Override
	protected Class<? extends ILocationLoader> getLocationLoaderClass() {
		return InMemoryLocationLoader.class;
	}

	@Override
	protected Class<? extends INamedConfigurationLoader> getNamedConfigrationLoaderClass() {
		return InMemoryNamedConfigurationLoader.class;
	}

	@Override
	protected Class<? extends IRestrictedSetLoader> getRestrictedSetLoaderClass() {
		return InMemoryRestrictedSetLoader.class;
	}

	@Override
	protected Class<? extends ITaskTypeLoader> getTaskTypeLoaderClass() {
		return InMemoryTaskTypeLoader.class;
	}

	@Override
	protected Class<? extends ITaskStatusLoader> getTaskStatusLoaderClass() {
		return InMemoryTaskStatusLoader.class;
	}

	@Override
	protected Class<? extends IWorkflowConnectionLoader> getWorkflowConnectionLoaderClass() {
		return InMemoryWorkflowConnectionLoader.class;
	}

	@Override
	protected Class<? extends IProjectStatusLoader> getProjectStatusLoaderClass() {
		return InMemoryProjectStatusLoader.class;
	}

	@Override
	protected Class<? extends IReportLoader> getReportLoaderClass() {
		return InMemoryReportLoader.class;
	}

	@Override
	protected Class<? extends IDAMConnectionLoader> getDAMConnectionLoaderClass() {
		return InMemoryDAMConnectionLoader.class;
	}

	@Override
	protected Class<? extends IAccessorSetupLoader> getAccessorSetupLoaderClass() {
		return InMemoryAccessorSetupLoader.class;
	}

	@Override
	protected Class<? extends ISavedSearchLoader> getSavedSearchLoaderClass() {
		return InMemorySavedSearchLoader.class;
	}

	@Override
	protected Class<? extends IUserLoader> getUserLoaderClass() {
		return InMemoryUserLoader.class;
	}

	@Override
	protected Class<? extends IGroupLoader> getGroupLoaderClass() {
		return InMemoryGroupLoader.class;
	}

	@Override
	protected Class<? extends IRoleLoader> getRoleLoaderClass() {
		return InMemoryRoleLoader.class;
	}

	/**
	 * The workflow XML indexer and resolver come from the workflow impl package rather than the
	 * graph loader package, yet follow the same override pattern.
	 */
	@Override
	protected Class<? extends IWorkflowXmlIndexer> getWorkflowIndexerClass() {
		return InMemoryWorkflowIndexer.class;
	}

	@Override
	protected Class<? extends IWorkflowXmlResolver> getWorkflowResolverClass() {
		return InMemoryWorkflowResolver.class;
	}

	@Override
	protected Class<? extends IDashboardLoader> getDashboardLoaderClass() {
		return InMemoryDashboardLoader.class;
	}

	@Override
	protected Class<? extends IAccessorLoader> getAccessorLoaderClass() {
		return InMemoryAccessorLoader.class;
	}

	@Override
	protected Class<? extends IIconLoader> getIconLoaderClass() {
		return InMemoryIconLoader.class;
	}

	@Override
	protected Class<? extends IListLoader> getListLoaderClass() {
		return InMemoryListLoader.class;
	}

	/**
	 * This is the class the project-loader listener casts to; returning an implementation that
	 * does not extend InMemoryProjectLoader would make that cast fail at injection time.
	 */
	@Override
	protected Class<? extends IProjectLoader> getProjectLoaderClass() {
		return InMemoryProjectLoader.class;
	}

	@Override
	protected Class<? extends ITemplateLoader> getTemplateLoaderClass() {
		return InMemoryTemplateLoader.class;
	}

	@Override
	protected Class<? extends IFolderLoader> getFolderLoaderClass() {
		return InMemoryFolderLoader.class;
	}

	@Override
	protected Class<? extends IDocumentLoader> getDocumentLoaderClass() {
		return InMemoryDocumentLoader.class;
	}

	@Override
	protected Class<? extends IDocumentVersionLoader> getDocumentVersionLoaderClass() {
		return InMemoryDocumentVersionLoader.class;
	}

	@Override
	protected Class<? extends IFilePointerLoader> getFilePointerLoaderClass() {
		return InMemoryFilePointerLoader.class;
	}

	@Override
	protected Class<? extends IExternalDocumentLoader> getExternalDocumentLoaderClass() {
		return InMemoryExternalDocumentLoader.class;
	}

	@Override
	protected Class<? extends ITaskLoader> getTaskLoaderClass() {
		return InMemoryTaskLoader.class;
	}

	@Override
	protected Class<? extends IWorkspaceLoader> getWorkspaceLoaderClass() {
		return InMemoryWorkspaceLoader.class;
	}
	
	/**
	 * The rule-loader slot is given a handler class; the bounded wildcard means it compiles only
	 * while InMemoryJavascriptHandler implements IJavascriptRuleLoader.
	 */
	@Override
	protected Class<? extends IJavascriptRuleLoader> getJavascriptRuleLoaderClass() {
		return InMemoryJavascriptHandler.class;
	}

	@Override
	protected Class<? extends IMenuLoader> getMenuLoaderClass() {
		return InMemoryMenuLoader.class;
	}

	@Override
	protected Class<? extends ITextContentLanguageLoader> getTextContentLanguageLoader() {
		return InMemoryTextContentLanguageLoader.class;
	}

	@Override
	protected Class<? extends IComplexApprovalRuleLoader> getApproalRuleLoader() {
		return InMemoryComplexApprovalRuleLoader.class;
	}

    @Override
    protected Class<? extends IQAToolLoader> getQAToolLoaderClass() {
        return InMemoryQAToolLoader.class;
    }

 	@Override
    protected Class<? extends IGlobalPreferencesLoader> getGlobalPreferencesLoaderClass() {
        return InMemoryGlobalPreferencesLoader.class;
    }

	/**
	 * The file DAO slot receives TestFileAPIDao, which sits in the same in-memory loader package
	 * as the other implementations used here.
	 */
	@Override
	protected Class<? extends FileAPIDao> getFileAPIDaoClass() {
		return TestFileAPIDao.class;
	}

	/**
	 * Comes from the inject.loader.memory package instead of graph.loader.memory, but is supplied
	 * through the same class-returning override.
	 */
	@Override
	protected Class<? extends IProjectDocLoader> getProjectDocLoaderClass() {
		return InMemoryProjectDocLoader.class;
	}
	/**
	 * Last slot; if the parent gains another abstract getter, this class stops compiling until a
	 * matching override is added here.
	 */
	@Override
	protected Class<? extends IDashboardScriptLoader> getDashboardScriptLoaderClass() {
		return InMemoryDashboardScriptLoader.class;
	}
}
