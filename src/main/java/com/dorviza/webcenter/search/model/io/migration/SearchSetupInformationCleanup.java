/*
 * Null-tolerant entry point that runs the layout drilldown cleanup on a search setup's layout
 * options; a null setup is skipped.
 */
package com.dorviza.webcenter.search.model.io.migration;

import com.dorviza.webcenter.search.model.SearchSetupInformation;

public class SearchSetupInformationCleanup {

    private SearchSetupInformationCleanup(){}

    public static void process(SearchSetupInformation info) {
        if(info == null) {
            return;
        }
        
        SearchLayoutCleanup.process(info.getLayoutOptions());
    }
}
