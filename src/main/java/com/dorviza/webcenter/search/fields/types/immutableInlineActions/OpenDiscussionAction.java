/*
 * Builds the search field definition for a small icon button that opens an item's discussions,
 * using the UPDATE context, the BUTTON type and the open_discussions implementation. Besides the
 * button styles, its custom properties carry a string list under tags whose single starting entry
 * is created. That list is stored through ValueDataUtils rather than a plain setCustomProperty. No
 * custom configuration data type is set for this field.
 */
package com.dorviza.webcenter.search.fields.types.immutableInlineActions;

import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.Arrays;

/**
 * Creates an action search field that is configurable to open the Discussions for an item.
 *
 */
public class OpenDiscussionAction {

    public static SearchField build() {
    	SearchField action = new SearchField("action_opendiscussion");
    	action.setIcon("icon-WCR_Discussions-Outline");
    	action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_OPEN_DISCUSSION"));
    	action.setCustomProperty("btnstyle", "SMALL_FILL");
    	action.setCustomProperty("style", "icon_style");
    	ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", Arrays.asList("created"));
    	action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
    	action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
    	action.addJSPluginForAdditionalFieldSpecificConfigurationUI("discussion_action");
    	action.setActionImpl("open_discussions");
    	action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
    	action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
    	action.setUserConfigurableAsCanCustomizeLabel(true);
        return action;
    }

}
