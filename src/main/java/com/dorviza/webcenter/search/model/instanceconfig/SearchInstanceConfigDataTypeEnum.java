/*
 * Maps each kind of search instance config to the generator that builds an empty config of that
 * kind for a field id. Each constant holds one generator, taken from a static field on the
 * matching config class. makeInstanceConfig hands the field id to that generator and returns the
 * result. Callers pick a constant, for example from stored type text, and get back a config
 * object. They then fill that object through its fromValueData method.
 */
package com.dorviza.webcenter.search.model.instanceconfig;

import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.instanceconfig.types.ActionButtonWithScriptSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.BasicSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.BlockSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.CreateTaskActionButtonSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.DashboardResultLayoutInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.FacetSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.GlobalSmartNameSettingsInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.ItemListsSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.NamedUserScriptSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SmartNameFieldIdentityFieldInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceDAMSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceDocumentTemplatesInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceDropFromSavedSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceUploadInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.TableActionsSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.UnknownSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.UserSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.VisualizationSearchInstanceConfig;

public enum SearchInstanceConfigDataTypeEnum {
	BASIC(BasicSearchInstanceConfig.generator),
	FACET(FacetSearchInstanceConfig.generator),
	BLOCK(BlockSearchInstanceConfig.generator),
	SMARTNAMEDFIELDIDENTITY(SmartNameFieldIdentityFieldInstanceConfig.generator),
	SOURCE_UPLOAD(SourceUploadInstanceConfig.generator),
	SOURCE_SAVEDSEARCH(SourceSavedSearchInstanceConfig.generator),
	SOURCE_DROPFROMSAVEDSEARCH(SourceDropFromSavedSearchInstanceConfig.generator),
	SOURCE_DOCUMENTTEMPLATES(SourceDocumentTemplatesInstanceConfig.generator),
	SOURCE_DAM(SourceDAMSearchInstanceConfig.generator),
	USER(UserSearchInstanceConfig.generator),
	ITEMLIST(ItemListsSearchInstanceConfig.generator),
	GLOBALSMARTNAMESETTINGS(GlobalSmartNameSettingsInstanceConfig.generator),
	DASHBOARD_RESULTLAYOUT(DashboardResultLayoutInstanceConfig.generator),
	/**
	 * UNKNOWN is an ordinary constant with its own generator. Reordering or inserting constants
	 * changes ordinal() and the order of values(), which any code relying on them would see.
	 */
	UNKNOWN(UnknownSearchInstanceConfig.generator),
	ACTIONBTN_CREATETASK(CreateTaskActionButtonSearchInstanceConfig.generator),
	TABLEACTIONS(TableActionsSearchInstanceConfig.generator),
	ACTIONBTN_WITHSCRIPT(ActionButtonWithScriptSearchInstanceConfig.generator),
	VISUALIZATION_CONFIG(VisualizationSearchInstanceConfig.generator),
	NAMED_USER_SCRIPT_CONFIG(NamedUserScriptSearchInstanceConfig.GENERATOR),
	/**
	 * The lone semicolon ends the constant list so the field and constructor can follow. New
	 * constants go above it, each passing the generator of its config class.
	 */
	;
	
	/**
	 * The generator is set once by the constructor and shared by every call on the same constant.
	 * Every config made through one constant therefore comes from the same generator object.
	 */
	private SearchDataEntryGenerator<SearchInstanceConfig> generator;

	/**
	 * Enum constructors are implicitly private, so only the constants listed above call this.
	 */
	SearchInstanceConfigDataTypeEnum(SearchDataEntryGenerator<SearchInstanceConfig> generator) {
			this.generator = generator;
	}

	/**
	 * Returns whatever the generator makes. For example, BASIC.makeInstanceConfig("f1") runs
	 * BasicSearchInstanceConfig's generator, which returns a new BasicSearchInstanceConfig for
	 * "f1" holding an empty ValueData. The shown generators build a new object on each call.
	 */
	public SearchInstanceConfig makeInstanceConfig(String instanceFieldId) {
		return generator.make(instanceFieldId);
	}
}
