package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.dashboardscript.DashboardScript;

/**
 * Loader contract for DashboardScript entities, found by key or id.
 */
public interface IDashboardScriptLoader extends IEntityLoader<DashboardScript> {
}
