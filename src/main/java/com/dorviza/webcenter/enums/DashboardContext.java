/*
 * Lists the contexts a dashboard can run in, each with a lowercase key and a display name, parses
 * text into a context, and sorts contexts into entity-specific and generic groups.
 */
package com.dorviza.webcenter.enums;

import java.util.Locale;

public enum DashboardContext {
    DOCUMENT("document", "Document"),
    PROJECT("project", "Project"),
    NONE("none", "Unspecified"),
    TASK("task", "Task/Approval"),
    MYWORK("mywork", "My Work");

    private String contextName;
    private String displayName;

    DashboardContext(String contextName, String displayName) {
        this.contextName = contextName;
        this.displayName = displayName;
    }

    public String getContextName() {
        return contextName;
    }

    public static DashboardContext fromString(String value) {
        if (value == null || value.isBlank()) {
            return NONE;
        }

        // Input is trimmed and lowercased before an exact match on contextName, so " Project "
        // gives PROJECT; null, blank or unmatched text all give NONE.
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (DashboardContext ctx : DashboardContext.values()) {
            if (ctx.contextName.equals(normalized)) {
                return ctx;
            }
        }

        return NONE;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The prefix sets these tags apart from other enums' tags, e.g. TASK gives "CONTEXT_TASK".
     */
    public String getComparisonTag() {
        return "CONTEXT_" + this.name();
    }

    /**
     * The two groups do not overlap and together cover all five constants, while a null argument
     * belongs to neither.
     */
    public static boolean isEntitySpecific(DashboardContext context) {
        return (context == PROJECT || context == DOCUMENT || context == TASK);
    }

    public static boolean isGeneric(DashboardContext context) {
        return (context == NONE || context == MYWORK);
    }
}
