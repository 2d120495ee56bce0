/*
 * Adds a license gate in front of the structured-content comparison for resolved configurations. A
 * difference in SCM license is reported alone. The inherited setting checks run only when both
 * sides hold the license.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;

public interface StructuredContentConfigWithLicenseComparator extends StructuredContentConfigComparator<ResolvedStructuredContentConfig> {
	@Override
	default void compare(ResolvedStructuredContentConfig obj1, ResolvedStructuredContentConfig obj2) {
		// differences regarding SCM license; settings are only compared when both have it
		if(obj1.hasScmLicense() != obj2.hasScmLicense()){
		    handleSCMLicenseDifference(obj1, obj2);
		}
		else {
			// Both sides agree on the license here, and when neither has it no handler fires.
			if(obj1.hasScmLicense()) {
				StructuredContentConfigComparator.super.compare(obj1, obj2);
			}
		}
	}


	void handleSCMLicenseDifference(ResolvedStructuredContentConfig obj1, ResolvedStructuredContentConfig obj2);

}
