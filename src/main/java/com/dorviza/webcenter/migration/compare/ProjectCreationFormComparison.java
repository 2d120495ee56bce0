/*
 * Compares two project creation forms for the ProjectCreationFormComparator interface. Thirteen
 * visibility flags, the default planning and the creator-as-salesperson flag are each recorded
 * under their own key. Each handler ignores its parameters and passes addDifference a key and a
 * getter. Adding a setting takes a new key in fields and a matching handler.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectCreationFormComparator;
import com.dorviza.webcenter.src.root.ProjectCreationForm;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ProjectCreationFormComparison extends ConfigWithSubListsComparison<ProjectCreationForm> implements ProjectCreationFormComparator {

	/**
	 * Fifteen keys: the SHOW_ keys are visibility flags and the last two are plain settings,
	 * listed in handler order.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(new String[] {
			"SHOW_PROJNAME", "SHOW_PROJMANAGER", "SHOW_CUSTOMER", "SHOW_DESCRIPTION", "SHOW_DUEDATE", "SHOW_UPLOADDOCS",
			"SHOW_REPLACEGROUPS", "SHOW_INVITEMEMBERS", "SHOW_SETATTRIBUTES",
			"SHOW_SETTHUMBNAIL", "SHOW_SETPLANNING", "SHOW_SETSTATUS", "SHOW_BOM", "DEFAULT_PLANNING", "PROJECT_CREATOR_SALES_PERSON"
	});

	/**
	 * Protected, so only this package or subclasses can build one.
	 */
	protected ProjectCreationFormComparison(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		super(obj1, obj2);
	}

	@Override
	public void handleProjNameShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		// Every key passed below must match an entry in fields exactly so the difference maps to a
		// declared column.
		addDifference("SHOW_PROJNAME", ProjectCreationForm::getProjNameShow);

	}

	@Override
	public void handleProjManagerShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_PROJMANAGER", ProjectCreationForm::getProjManagerShow);

	}

	@Override
	public void handleCustomerShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_CUSTOMER", ProjectCreationForm::getCustomerShow);

	}

	@Override
	public void handleDescriptionShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_DESCRIPTION", ProjectCreationForm::getDescriptionShow);

	}

	@Override
	public void handleDueDateShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_DUEDATE", ProjectCreationForm::getDueDateShow);

	}

	@Override
	public void handleUploadDocsShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		// The upload-docs flag uses the key "SHOW_UPLOADDOCS", written without a separator like
		// the other SHOW_ keys.
		addDifference("SHOW_UPLOADDOCS", ProjectCreationForm::getUploadDocsShow);

	}

	@Override
	public void handleReplaceGroupsShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_REPLACEGROUPS", ProjectCreationForm::getReplaceGroupsShow);

	}

	@Override
	public void handleInviteMembersShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_INVITEMEMBERS", ProjectCreationForm::getInviteMembersShow);

	}

	@Override
	public void handleSetAttributesShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_SETATTRIBUTES", ProjectCreationForm::getSetAttributesShow);

	}

	@Override
	public void handleSetThumbnailShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_SETTHUMBNAIL", ProjectCreationForm::getSetThumbnailShow);

	}

	@Override
	public void handleSetPlanningShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_SETPLANNING", ProjectCreationForm::getSetPlanningShow);

	}

	@Override
	public void handleSetStatusShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		addDifference("SHOW_SETSTATUS", ProjectCreationForm::getSetStatusShow);

	}

	@Override
	public void handleBOMShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		// The bill-of-materials flag is read through getBOMShow under "SHOW_BOM".
		addDifference("SHOW_BOM", ProjectCreationForm::getBOMShow);

	}

	@Override
	public void handleDefaultPlanningDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		// Default planning is not a visibility flag, so it has no SHOW_ prefix.
		addDifference("DEFAULT_PLANNING", ProjectCreationForm::getDefaultPlanning);

	}

	@Override
	public void handleProjectCreatorSalesPersonDifference(ProjectCreationForm obj1, ProjectCreationForm obj2) {
		// The key "PROJECT_CREATOR_SALES_PERSON" is read through getIsProjectCreatorSalesPerson;
		// the key and the getter name differ, so renaming either must keep this pairing.
		addDifference("PROJECT_CREATOR_SALES_PERSON", ProjectCreationForm::getIsProjectCreatorSalesPerson);

	}

}
