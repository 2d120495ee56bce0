/*
 * Holds how a user value is displayed in a search field: a render option, an avatar size and two
 * display flags. It writes these to ValueData and reads them back under fixed keys that differ
 * from the field names. The two booleans are stored as "1"/"0" strings. The generator builds
 * instances, and visit dispatches to the visitor's user-config case.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class UserSearchInstanceConfig extends SearchInstanceConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by fromValueData; until that runs, both strings are null and both flags false.
	 */
	private String renderOption;
	private String avatarSize;
	private boolean showRoleHeader;
	private boolean showApprovalDetails;

	public UserSearchInstanceConfig(String fieldId) {
		super(fieldId);
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features,
			SearchDataEntryOriginEnum origin) {
		// The written keys must match those read in fromValueData.
		data.setValue("userrenderoption", renderOption);
		data.setValue("avatarsize", avatarSize);
		data.setValue("show_roleheader", showRoleHeader ? "1" : "0"); // stored as "1"/"0" string
		data.setValue("approval_assignee_detail", showApprovalDetails ? "1" : "0");
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features,
			SearchDataEntryOriginEnum origin) {

		final String DEFAULT_RENDER_OPTION = "avatar_and_name";
		// A missing entry falls back to the given default, here "avatar_and_name".
		renderOption = data.getValue("userrenderoption", DEFAULT_RENDER_OPTION);

		final String DEFAULT_AVATARSIZE = "default";
		avatarSize = data.getValue("avatarsize", DEFAULT_AVATARSIZE);

		// Both flags default to "1", so an absent entry reads as true; only a stored value other
		// than "1", such as "0", turns them off.
		showRoleHeader = data.getValue("show_roleheader", "1").equals("1");
		showApprovalDetails = data.getValue("approval_assignee_detail", "1").equals("1");
	}

	public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
		@Override
		public SearchInstanceConfig make(String fieldid) {
			return new UserSearchInstanceConfig(fieldid);
		}
	};

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		return visitor.visitUserSearchInstanceConfig(this, data);
	}
}
