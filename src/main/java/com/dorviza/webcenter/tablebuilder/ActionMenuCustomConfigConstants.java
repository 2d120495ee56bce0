/*
 * Config keys for a redirect action's target URL and new-tab setting.
 */
package com.dorviza.webcenter.tablebuilder;

public class ActionMenuCustomConfigConstants
{
        public static final String REDIRECTACTION_URL = "url";
        public static final String REDIRECTACTION_NEW_TAB = "newtab";
}
