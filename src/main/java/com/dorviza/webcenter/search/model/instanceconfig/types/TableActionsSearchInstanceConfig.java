/*
 * Keeps a search field's table-actions settings as string entries in the value object inherited
 * from BasicSearchInstanceConfig: three flags stored as "1"/"0" and one template id. Each flag
 * getter returns true only when its entry is exactly "1", so a missing or different value reads as
 * false. Writing out is left entirely to the parent. Loading runs the parent's fromValueData first
 * and then blanks the template id unless both the create-project flag and the select-template flag
 * are on.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

/**
 * SearchInstanceConfig implementation for the table actions
 */
public class TableActionsSearchInstanceConfig extends BasicSearchInstanceConfig {
	
	private static final long serialVersionUID = 5705061897011116680L;
	
	/**
	 * Keys of the entries in the inherited value object, which the accessors below read and write.
	 */
	private static final String SHOW_CREATE_PROJECT = "chkbox_CreateProject";
	private static final String CREATE_PROJECT_SELECT_TEMPLATE = "radiobtn_SelectTemplate";
	private static final String CREATE_PROJECT_SELECT_NO_TEMPLATE = "radiobtn_NoTemplate";
	private static final String CREATE_PROJECT_TEMPLATE_ID = "selectTemplateId";
	
	public TableActionsSearchInstanceConfig(String fieldId) {
		super(fieldId);
	}
	
	public boolean isShowCreateProjectAction() {
		// Comparing the constant "1" with equals means a missing (null) entry yields false rather
		// than throwing.
		return "1".equals(getValue().getValue(SHOW_CREATE_PROJECT));
	}
	
	public void setShowCreateProjectAction(boolean isCreation) {
		getValue().setValue(SHOW_CREATE_PROJECT, isCreation ? "1" : "0");
	}
	
	public boolean isCreateProjectSelectTemplate() {
		return "1".equals(getValue().getValue(CREATE_PROJECT_SELECT_TEMPLATE));
	}
	
	public void setIsCreateProjectSelectTemplate(boolean isSelectTemplate) {
		getValue().setValue(CREATE_PROJECT_SELECT_TEMPLATE, isSelectTemplate ? "1" : "0");
	}
	
	public boolean isCreateProjectSelectNoTemplate() {
		return "1".equals(getValue().getValue(CREATE_PROJECT_SELECT_NO_TEMPLATE));
	}
	
	public void setIsCreateProjectSelectNoTemplate(boolean isSelectNoTemplate) {
		getValue().setValue(CREATE_PROJECT_SELECT_NO_TEMPLATE, isSelectNoTemplate ? "1" : "0");
	}
	
	public String getCreateProjectTemplateId() {
		return getValue().getValue(CREATE_PROJECT_TEMPLATE_ID);
	}
	
	public void setCreateProjectTemplateId(String templateId) {
		getValue().setValue(CREATE_PROJECT_TEMPLATE_ID, templateId);
	}
	
	/**
	 * Adds nothing to the parent, so the entries set through the setters are written exactly as
	 * they are stored.
	 */
	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		super.toValueData(data, features, origin);
	}
	
	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		// The parent must load first, because the check below reads the flags it has just filled
		// in.
		super.fromValueData(data, features, origin);
		
		// don't keep template id lingering around if option is not selected
		boolean useProjectCreationTemplate = isShowCreateProjectAction() && isCreateProjectSelectTemplate();
		// For example, create-project "1" with select-template "0" gives false here, so the id
		// becomes "" instead of keeping an earlier value.
		if (!useProjectCreationTemplate) {
			setCreateProjectTemplateId("");
		}
	}
	
	/**
	 * Factory that builds a fresh instance for a given field id.
	 */
	public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
		@Override
		public SearchInstanceConfig make(String fieldid) {
			return new TableActionsSearchInstanceConfig(fieldid);
		}
	};
}
