/*
 * Declares one callback per concrete configuration type, so callers can act on a
 * SearchInstanceConfig without instanceof checks. Each type's visit override calls its own
 * callback, passing itself and the caller's data. R is the result type and D an extra argument
 * that is handed through unchanged.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

/**
 * Adding a configuration type means adding a method here, and every implementation must then
 * provide it before it compiles.
 */
public interface SearchInstanceConfigVisitor<R, D> {

	/**
	 * Method order carries no meaning, because dispatch depends only on which visit override calls
	 * which method.
	 */
	R visitBasicSearchInstanceConfig(BasicSearchInstanceConfig basicSearchInstanceConfig, D data);

	R visitBlockSearchInstanceConfig(BlockSearchInstanceConfig blockSearchInstanceConfig, D data);

	R visitDashboardResultLayoutInstanceConfig(DashboardResultLayoutInstanceConfig dashboardResultLayoutInstanceConfig, D data);

	R visitFacetSearchInstanceConfig(FacetSearchInstanceConfig facetSearchInstanceConfig, D data);

	R visitGlobalSmartNameSettingsInstanceConfig(GlobalSmartNameSettingsInstanceConfig globalSmartNameSettingsInstanceConfig, D data);

	R visitItemListsSearchInstanceConfig(ItemListsSearchInstanceConfig itemListsSearchInstanceConfig, D data);

	R visitSmartNameFieldIdentityFieldInstanceConfig(SmartNameFieldIdentityFieldInstanceConfig smartNameFieldIdentityFieldInstanceConfig, D data);

	R visitSourceDAMSearchInstanceConfig(SourceDAMSearchInstanceConfig sourceDAMSearchInstanceConfig, D data);

	R visitSourceDocumentTemplatesInstanceConfig(SourceDocumentTemplatesInstanceConfig sourceDocumentTemplatesInstanceConfig, D data);

	R visitSourceDropFromSavedSearchInstanceConfig(SourceDropFromSavedSearchInstanceConfig sourceDropFromSavedSearchInstanceConfig, D data);

	R visitSourceSavedSearchInstanceConfig(SourceSavedSearchInstanceConfig sourceSavedSearchInstanceConfig, D data);

	R visitSourceUploadInstanceConfig(SourceUploadInstanceConfig sourceUploadInstanceConfig, D data);

	R visitUnknownSearchInstanceConfig(UnknownSearchInstanceConfig unknownSearchInstanceConfig, D data);

	R visitUserSearchInstanceConfig(UserSearchInstanceConfig userSearchInstanceConfig, D data);

	R visitCreateTaskActionButtonSearchInstanceConfig(CreateTaskActionButtonSearchInstanceConfig createTaskActionButtonSearchInstanceConfig, D data);

	R visitActionButtonWithScriptSearchInstanceConfig(ActionButtonWithScriptSearchInstanceConfig actionButtonWithScriptSearchInstanceConfig, D data);

	R visitVisualizationSearchInstanceConfig(VisualizationSearchInstanceConfig visualizationSearchInstanceConfig, D data);

	R visitNamedUserScriptSearchInstanceConfig(NamedUserScriptSearchInstanceConfig namedUserScriptSearchInstanceConfig, D data);

}
