package com.dorviza.webcenter.mywork;

import com.dorviza.webcenter.log.LogMgr;

import java.util.logging.Logger;

/**
 * Loader for Approval data from view "User_ToDo_ListQ".
 * <p>Records returned by this loader represent tasks assigned to users or user groups that they need to approve</p>
 */
@Deprecated
public class LegacyApprovalTodoLoader {

    /**
     * Declared but not used in the code shown.
     */
    private static final Logger logger = LogMgr.getLogger(LegacyApprovalTodoLoader.class);

    /**
     * Public so callers can still name the view.
     */
    public static final String VIEWNAME = "User_ToDo_ListQ";
}
