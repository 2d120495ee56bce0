/*
 * Holds the settings for showing a result layout through a dashboard: an enabled flag, a dashboard
 * id and a card-display flag. toValueData writes them to a ValueData under the keys "enabled",
 * "dashboard" and "showAsCard", and fromValueData reads them back from the same keys. Booleans
 * travel as the strings "1" and "0".
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.src.util.IdGenerator;

public class DashboardResultLayoutInstanceConfig extends SearchInstanceConfig {
	private static final long serialVersionUID = 1238101784857206602L;

	private String dashboardId;
	private boolean enabled;
	private boolean showAsCard;

	public DashboardResultLayoutInstanceConfig(String fieldId) {
		super(fieldId);
	}

	public String getDashboardId() {
		return dashboardId;
	}

	public void setDashboardId(String dashboardId) {
		this.dashboardId = dashboardId;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Both conditions must hold, so an enabled config whose stored id fails IdGenerator.isIDFormat
	 * still counts as inactive.
	 */
	public boolean isActiveAndSet() {
		return ( enabled && IdGenerator.isIDFormat(dashboardId));
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		data.setValue("enabled", enabled ?"1":"0");
		data.setValue("dashboard", dashboardId);
		data.setValue("showAsCard", showAsCard ? "1" : "0");
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		// The fallbacks differ by key: an entry without "enabled" reads as enabled, and one
		// without "showAsCard" reads as not a card. Any value other than exactly "1" reads as
		// false.
		enabled = data.getValue("enabled", "1").equals("1");
		dashboardId = data.getValue("dashboard", "no-dashboard-id-found");
		showAsCard = data.getValue("showAsCard", "0").equals("1");
	}

	public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
		@Override
		public SearchInstanceConfig make(String fieldId) {
			return new DashboardResultLayoutInstanceConfig(fieldId);
		}
	};

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		return visitor.visitDashboardResultLayoutInstanceConfig(this, data);
	}
}
