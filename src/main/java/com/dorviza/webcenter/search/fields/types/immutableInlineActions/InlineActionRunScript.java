/*
 * Builds the search field definition for a button that runs a script, offered only in the UPDATE
 * context. The button is configured through the styling, button-type, runscript and
 * read-only-visibility plugins. The custom properties fix the button style, mark the script type
 * as actionbutton and seed script, scriptId and name. The ACTIONBTN_WITHSCRIPT type names the
 * class that holds this per-instance configuration. Each call returns a new SearchField.
 */
package com.dorviza.webcenter.search.fields.types.immutableInlineActions;

import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.Arrays;

/**
 * Creates an action search field that is configurable to run a docop script.
 * Script can be selected via configuration UI
 *
 */
public class InlineActionRunScript {

    public static SearchField build() {
    	SearchField runScriptSearchField = new SearchField("action_docop_runscript");
    	runScriptSearchField.setIcon("icon-WCR_Actions-JavaScript12");
    	runScriptSearchField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_RUNSCRIPT"));
    	runScriptSearchField.setCustomProperty("btnstyle", "SMALL_FILL");
    	runScriptSearchField.setCustomProperty("style", "icon_style");
    	runScriptSearchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
    	runScriptSearchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
    	runScriptSearchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("runscript");
    	runScriptSearchField.setCustomProperty("scriptType", "actionbutton");
    	runScriptSearchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
    	runScriptSearchField.setActionImpl("docop_runscript");
    	runScriptSearchField.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
    	runScriptSearchField.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
    	runScriptSearchField.setUserConfigurableAsCanCustomizeLabel(true);
    	// The three script keys start as empty strings, so each one exists with a defined value
    	// before any script has been selected in the configuration.
    	runScriptSearchField.setCustomProperty("script", "");
    	runScriptSearchField.setCustomProperty("scriptId", "");
    	runScriptSearchField.setCustomProperty("name","");
    	runScriptSearchField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ACTIONBTN_WITHSCRIPT);
        return runScriptSearchField;
    }

}
