/*
 * Holds the display settings of an item list: display mode, view style, setup id, link types for
 * items and tasks with their popup dashboards and widths, thumbnail options, and the settings of
 * the dashboard display mode (card flag, dashboard id, page size). toValueData writes every field
 * under a key named like the field, except the layout dashboard, which goes under "dashboard".
 * fromValueData reads the link dashboards and the dashboard-mode fields only when the matching
 * mode is selected. Otherwise it leaves those fields as they were.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class ItemListsSearchInstanceConfig extends SearchInstanceConfig {

    private static final long serialVersionUID = 1L;

    private String display_modus;
    private String viewstyle;
    private String setupid;
    private String link_type;
    private String tasks_link_type;

    /**
     * Read from the data only when link_type is "dashboardpopup". tasks_link_dashboard is read
     * likewise, only when tasks_link_type is "dashboardpopup".
     */
    private String link_dashboard;
    private String tasks_link_dashboard;

    private String link_popupwidth;
    private String tasks_link_popupwidth;

    private String thumbnailpopout;
    private String thumbnailsize;
    private String thumbnailtype;

    private boolean showAsCard;
    private String dashboardLayoutDashboard;

    /**
     * Stays at five unless a stored "dashboardPageSize" parses while the display mode is
     * "dashboard".
     */
    private int dashboardPageSize = 5;

    public ItemListsSearchInstanceConfig(String fieldId) {
        super(fieldId);
    }
    
    public String getLinkDashboard() {
		return link_dashboard;
	}
    
    public void setLinkDashboard(String linkDashboard) {
		this.link_dashboard = linkDashboard;
	}
    
    public String getTasksLinkDashboard() {
		return tasks_link_dashboard;
	}
    
    public void setTasksLinkDashboard(String tasksLinkDashboard) {
		this.tasks_link_dashboard = tasksLinkDashboard;
	}

    public String getDisplayModus() {
        return display_modus;
    }

    public String getSetupid() {
        return setupid;
    }

    public boolean isShowAsCard() {
        return showAsCard;
    }

    public int getDashboardPageSize() {
        return dashboardPageSize;
    }

    public String getDashboardLayoutDashboard() {
        return dashboardLayoutDashboard;
    }

    public void setDashboardLayoutDashboard(String dashboardLayoutDashboard) {
        this.dashboardLayoutDashboard = dashboardLayoutDashboard;
    }

    /**
     * Delegates with a null information provider, so both overloads write the same keys.
     */
    @Deprecated // Don't call this in new code; use toValueData(...) with an information provider
    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        this.toValueData(data, features, origin, null);
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin, SearchInformationProvider info) {
        data.setValue("display_modus", display_modus);
        data.setValue("viewstyle", viewstyle);
        data.setValue("setupid", setupid);
        data.setValue("link_type", link_type);
        data.setValue("tasks_link_type", tasks_link_type);
        data.setValue("link_dashboard", link_dashboard);
        data.setValue("tasks_link_dashboard", tasks_link_dashboard);
        data.setValue("link_popupwidth", link_popupwidth);
        data.setValue("tasks_link_popupwidth", tasks_link_popupwidth);
        data.setValue("thumbnailpopout", thumbnailpopout);
        data.setValue("thumbnailsize", thumbnailsize);
        data.setValue("thumbnailtype", thumbnailtype);

        data.setValue("showAsCard", showAsCard ? "1" : "0");
        data.setValue("dashboard", dashboardLayoutDashboard);

        data.setValue("dashboardPageSize", "" + dashboardPageSize);
    }

    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // Fallbacks apply when keys are missing: the mode becomes "simple", both link types
        // "Default" and thumbnail popout "never". The other fields take whatever getValue returns
        // for them.
        display_modus = data.getValue("display_modus", "simple");
        viewstyle = data.getValue("viewstyle");
        setupid = data.getValue("setupid");
        link_type = data.getValue("link_type", "Default");
        tasks_link_type = data.getValue("tasks_link_type", "Default");
        // This is an exact, case-sensitive match. For any other link type the previous
        // link_dashboard stays in place, so a value loaded earlier survives a reload that switches
        // the type.
        if ("dashboardpopup".equals(link_type)) {
            link_dashboard = data.getValue("link_dashboard");
        }
        if ("dashboardpopup".equals(tasks_link_type)) {
            tasks_link_dashboard = data.getValue("tasks_link_dashboard");
        }
        link_popupwidth = data.getValue("link_popupwidth");
        tasks_link_popupwidth = data.getValue("tasks_link_popupwidth");

        thumbnailpopout = data.getValue("thumbnailpopout", "never");
        thumbnailsize = data.getValue("thumbnailsize");
        thumbnailtype = data.getValue("thumbnailtype");

        // dashboard modus fields?
        if ("dashboard".equals(display_modus)) {
            // Only "1" counts as true.
            showAsCard = "1".equals(data.getValue("showAsCard"));
            dashboardLayoutDashboard = data.getValue("dashboard");

            try {
                // Integer.parseInt throws NumberFormatException for null, empty or non-numeric
                // text. A missing key or "ten" therefore leaves the page size at its previous
                // value, which is 5 for a new object, while "8" sets it to 8.
                dashboardPageSize = Integer.parseInt(data.getValue("dashboardPageSize"));
            } catch (NumberFormatException e) {
                // don't care
            }
        }
    }

    public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
        @Override
        public SearchInstanceConfig make(String fieldid) {
            return new ItemListsSearchInstanceConfig(fieldid);
        }
    };

    @Override
    public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
        return visitor.visitItemListsSearchInstanceConfig(this, data);
    }

}
