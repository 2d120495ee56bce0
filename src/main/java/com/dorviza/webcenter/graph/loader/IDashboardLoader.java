package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.dashboard.Dashboard;

/**
 * Loader contract for Dashboard entities, found by key or id.
 */
public interface IDashboardLoader extends IEntityLoader<Dashboard> {
}
