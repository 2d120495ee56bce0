/*
 * Compares two report output setups field by field, calling one hook per differing field; every
 * hook receives obj1 then obj2. The folder ID hook also fires when one setup has a project ID and
 * the other does not, even if the folder IDs match. This gives a project being added or removed a
 * folder-level report as well as a project-level one.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.WcReportOutputSetup;

import java.util.Objects;

public interface WcReportOutputSetupComparator extends ConfigurationComparator<WcReportOutputSetup> {

	@Override
	default void compare(WcReportOutputSetup obj1, WcReportOutputSetup obj2) {
		if (!Objects.equals(obj2.getLanguage(), obj1.getLanguage())) {
			handleLanguageDifference(obj1, obj2);
		}
		if (obj2.getType() != obj1.getType()) {
			handleTypeDifference(obj1, obj2);
		}
		if (!Objects.equals(obj2.getProjectID(), obj1.getProjectID())) {
			handleProjectIDDifference(obj1, obj2);
		}
		// wasEmptyProj describes obj1 and isEmptyProj describes obj2, using
		// StringUtils.checkForValue.
		boolean wasEmptyProj = !StringUtils.checkForValue(obj1.getProjectID());
		boolean isEmptyProj = !StringUtils.checkForValue(obj2.getProjectID());

		// Example: obj1 has project "P1", obj2 has no project and both have folder "F"; the folder
		// IDs are equal, but wasEmptyProj is false and isEmptyProj is true, so the folder hook
		// still fires.
		if (!Objects.equals(obj2.getFolderID(), obj1.getFolderID()) || wasEmptyProj != isEmptyProj) {
			handleFolderIDDifference(obj1, obj2);
		}

		if (!Objects.equals(obj2.getFolderName(), obj1.getFolderName())) {
			handleFolderNameDifference(obj1, obj2);
		}
		if (!Objects.equals(obj2.getFileName(), obj1.getFileName())) {
			handleFileNameDifference(obj1, obj2);
		}
		if (obj2.getFormat() != obj1.getFormat()) {
			handleFormatDifference(obj1, obj2);
		}
		// Compared with != like type and format.
		if (obj2.getMakeViewable() != obj1.getMakeViewable()) {
			handleMakeViewableDifference(obj1, obj2);
		}
		

	}
	void handleLanguageDifference(WcReportOutputSetup obj1, WcReportOutputSetup obj2) ;
	void handleTypeDifference(WcReportOutputSetup obj1, WcReportOutputSetup obj2) ;

	void handleProjectIDDifference(WcReportOutputSetup obj1, WcReportOutputSetup obj2);

	void handleFolderIDDifference(WcReportOutputSetup obj1, WcReportOutputSetup obj2);
	void handleFolderNameDifference(WcReportOutputSetup obj1, WcReportOutputSetup obj2) ;

	void handleFileNameDifference(WcReportOutputSetup obj1, WcReportOutputSetup obj2);
	void handleFormatDifference(WcReportOutputSetup obj1, WcReportOutputSetup obj2);
	void handleMakeViewableDifference(WcReportOutputSetup obj1, WcReportOutputSetup obj2);
}
