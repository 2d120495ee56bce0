/*
 * Detects which of six PCMConfig role-name fields differ between two configurations and reports
 * each one through its own abstract handler. Implementers supply only the six handlers, and the
 * default compare walks the fields and decides which handlers to call, so no implementation needs
 * to repeat an equality test.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.deploy.PCMConfig;

import java.util.Objects;

public interface PCMLocalPermissionsComparator extends ConfigurationComparator<PCMConfig>{

	void handlePCMLangEditorRolePrefixDifference(PCMConfig obj1, PCMConfig obj2);

	void handlePCMLangEditorRoleSuffixDifference(PCMConfig obj1, PCMConfig obj2);

	void handlePCMLangApproverRolePrefixDifference(PCMConfig obj1, PCMConfig obj2);

	void handlePCMLangApproverRoleSuffixDifference(PCMConfig obj1, PCMConfig obj2);

	void handlePCMAddLangRolePrefixDifference(PCMConfig obj1, PCMConfig obj2);

	void handlePCMAddLangRoleSuffixDifference(PCMConfig obj1, PCMConfig obj2);

	/**
	 * Checks run in a fixed order: editor, then approver, then add-language, with prefix before
	 * suffix. Each mismatch is reported on its own, so one call can fire from zero to six
	 * handlers. Objects.equals lets null match null, while null against any value fires the
	 * handler. Both configs themselves must be non-null.
	 */
	default void compare(final PCMConfig obj1, final PCMConfig obj2) {
		if (!Objects.equals(obj1.getPcmLangEditorRolePrefix(), obj2.getPcmLangEditorRolePrefix())) {
			handlePCMLangEditorRolePrefixDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getPcmLangEditorRoleSuffix(), obj2.getPcmLangEditorRoleSuffix())) {
			handlePCMLangEditorRoleSuffixDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getPcmLangApproverRolePrefix(), obj2.getPcmLangApproverRolePrefix())) {
			handlePCMLangApproverRolePrefixDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getPcmLangApproverRoleSuffix(), obj2.getPcmLangApproverRoleSuffix())) {
			handlePCMLangApproverRoleSuffixDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getPcmAddLangRolePrefix(), obj2.getPcmAddLangRolePrefix())) {
			handlePCMAddLangRolePrefixDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getPcmAddLangRoleSuffix(), obj2.getPcmAddLangRoleSuffix())) {
			handlePCMAddLangRoleSuffixDifference(obj1, obj2);
		}
	}

}
