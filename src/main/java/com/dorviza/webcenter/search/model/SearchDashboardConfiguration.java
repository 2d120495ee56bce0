/*
 * Holds the optional dashboard attached to a search configuration. The field starts as null, and
 * hasDashboard reports whether one has been set; passing null to setDashboard clears it again.
 */
package com.dorviza.webcenter.search.model;

import com.dorviza.webcenter.dashboard.DashboardConfiguration;

import java.io.Serializable;

public class SearchDashboardConfiguration implements Serializable {

    private static final long serialVersionUID = -8614633811025775453L;

    DashboardConfiguration dashboard = null;

    public void setDashboard(DashboardConfiguration dashboardConfiguration) {
        dashboard = dashboardConfiguration;
    }
    public DashboardConfiguration getDashboard() {
        return dashboard;
    }

    public boolean hasDashboard() {
        return (dashboard != null);
    }

}
