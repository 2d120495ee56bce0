/*
 * Refuses placeholder creation for dashboard scripts: insertPlaceholder always throws
 * UnsupportedOperationException, and insert, update and the hooks are left to implementations.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.graph.EntityReference;

import java.util.Optional;

public interface IDashboardScriptSaver extends IEntitySaver<DashboardScript>
{
	@Override
	default DashboardScript insertPlaceholder(EntityReference reference, Optional<DashboardScript> source) throws Exception
	{
		throw new UnsupportedOperationException("Cannot create a placeholder for a DashboardScript");
	}

}
