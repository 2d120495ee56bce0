/*
 * Builds an empty dashboard for import, named after the reference key.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;

import java.util.Optional;

public interface IDashboardSaver extends IEntitySaver<Dashboard>
{
	default Dashboard createEmpty(EntityReference reference, Optional<Dashboard> source)
	{
		Dashboard dashboard = EntityTypes.dashboard.newInstance();
		dashboard.setName(reference.getKey());
		// The configuration is stored as the text form of the empty configuration, so the new
		// dashboard still has a configuration value.
		dashboard.setConfiguration(Dashboard.getEmptyDashboardConfiguration().toString());
		return dashboard;
	}

}
