/*
 * Resets the drilldown target strings in a layout's options so that only the target matching the
 * enabled drilldown flag can keep a value; a null options object is ignored.
 */
package com.dorviza.webcenter.search.model.io.migration;

import com.dorviza.webcenter.search.model.SearchLayoutOptions;

public class SearchLayoutCleanup { 

    private static final String EMPTY_VALUE = "";

    private SearchLayoutCleanup() {
    }

    public static void process(SearchLayoutOptions options) {
        if(options == null) {
            return;
        }

        boolean isSavedSearch = options.getBooleanOption(SearchLayoutOptions.Setting.OPTION_SHOW_DRILLDOWN_COLUMN);
        boolean isDashboard = options.getBooleanOption(SearchLayoutOptions.Setting.OPTION_SHOW_DRILLDOWN_IN_DASHBOARD);

        // The drilldown-column flag is checked first, so when both flags are set the dashboard id
        // is cleared and the saved search name is kept.
        if(isSavedSearch) {
            options.setStringOption(SearchLayoutOptions.Setting.OPTION_DRILLDOWN_DASHBOARD_ID, EMPTY_VALUE);
        } else if (isDashboard) {
            options.setStringOption(SearchLayoutOptions.Setting.OPTION_DRILLDOWN_SAVEDSEARCH_NAME, EMPTY_VALUE);
        } else { // no option chosen -> reset both.
            options.setStringOption(SearchLayoutOptions.Setting.OPTION_DRILLDOWN_DASHBOARD_ID, EMPTY_VALUE);
            options.setStringOption(SearchLayoutOptions.Setting.OPTION_DRILLDOWN_SAVEDSEARCH_NAME, EMPTY_VALUE);
        }
    }
}
