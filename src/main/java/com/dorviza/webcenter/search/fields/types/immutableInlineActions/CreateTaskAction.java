/*
 * Builds the search field definition for a create-task action button in one of two variants,
 * chosen by forTable. The table variant gets the bulk id, a large icon-and-label button, a minimum
 * of one selected row and the TABLE context. The other variant gets a small filled icon button,
 * the button-type configuration plugin and the UPDATE context. Both share the icon, the translated
 * label, the styling, create-task and permission-visibility plugins, the create_task
 * implementation, the BUTTON type and the ACTIONBTN_CREATETASK configuration type. Each call
 * constructs and returns a new SearchField.
 */
package com.dorviza.webcenter.search.fields.types.immutableInlineActions;

import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.Arrays;

/**
 * Creates an action search field that is configurable to create a task for
 * the item.
 * Task can be created for a single or multiple items, depending on how this is configured in
 * the designer.
 *
 */
public class CreateTaskAction {

	/**
	 * 
	 * @param forTable If the action is for the table (instead of updating actions)
	 */
    public static SearchField build(boolean forTable) {
    	SearchField createTaskActionSearchField = new SearchField("action_createtask");
    	// When forTable is set, the first instance is replaced by one with the bulk id, and every
    	// setter that follows acts on that replacement.
    	if (forTable)
    		createTaskActionSearchField = new SearchField("actionbulk_createtask");
    	
    	createTaskActionSearchField.setIcon("icon-WCR_Dash-Task-CreateTask");
    	createTaskActionSearchField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","OPTION_ACTION_CREATE_TASK"));
    	if (forTable) {
    		createTaskActionSearchField.setCustomProperty("style", "iconlabel_style");
    		createTaskActionSearchField.setCustomProperty("btnstyle", "LARGE");
    		createTaskActionSearchField.setCustomProperty("menuitemactionselectionmin", "1"); // at least 1 selected entry required
    		// Only the table variant carries this property; the single-item variant never sets it.
    		createTaskActionSearchField.setCustomProperty("createTaskAutoAllowDocs", "1");
    	} else {
    		createTaskActionSearchField.setCustomProperty("btnstyle", "SMALL_FILL");
    		createTaskActionSearchField.setCustomProperty("style", "icon_style");
    		// Only the non-table variant offers the button-type choice in the configuration UI.
    		createTaskActionSearchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
    	}
    	createTaskActionSearchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
    	createTaskActionSearchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("action_createtask");
    	createTaskActionSearchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_haschangetaskperm");
    	createTaskActionSearchField.setActionImpl("create_task");
    	// The context must match the variant chosen at the top: TABLE goes with the bulk id and
    	// UPDATE with the single-item id.
    	if (forTable) {
        	createTaskActionSearchField.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
    	} else {
        	createTaskActionSearchField.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
    	}
    	createTaskActionSearchField.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
    	createTaskActionSearchField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ACTIONBTN_CREATETASK);
    	createTaskActionSearchField.setUserConfigurableAsCanCustomizeLabel(true);
        return createTaskActionSearchField;
    }

}
