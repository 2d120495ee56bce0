package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.filestore.Accessor;

import java.util.Objects;

/**
 * 
 * AccessorComparator - void compare(Accessor obj1, Accessor obj2):
 * 	- if not equal names -> handleNameDifference
 *  - if not equal read-only -> handleReadOnlyDifference
 * 	- check config audit trail -> handleConfigDifference
 * 
 *
 */
public interface AccessorComparator extends ConfigurationComparator<Accessor> {

	/**
	 * Checks run independently, so one compare can fire several handlers; the first argument is
	 * passed as the old side and the second as the new.
	 */
	@Override
	default void compare(Accessor obj1, Accessor obj2) {

		if(!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}
		if(obj1.isReadOnly() != obj2.isReadOnly()) {
			handleReadOnlyDifference(obj1, obj2);
		}
		// The audit trail check is asked of the new accessor with the old one as argument, so its
		// equality method decides the outcome.
		if(!obj2.isConfigAuditTrailEqual(obj1)) {
			handleConfigDifference(obj1, obj2);
		}
	}

	/**
	 * called when Accessor names differ
	 * 
	 * @param oldAccessor  the old Accessor in comparison
	 * @param newAccessor  the new Accessor in comparison
	 */
	void handleNameDifference(Accessor oldAccessor, Accessor newAccessor);

	/**
	 * called when Accessor read-only flags differ
	 * 
	 * @param oldAccessor  the old Accessor in comparison
	 * @param newAccessor  the new Accessor in comparison
	 */
	void handleReadOnlyDifference(Accessor oldAccessor, Accessor newAccessor);

	/**
	 * Called when the configuration audit trails differ
	 *  
	 * @param oldAccessor  the old Accessor in comparison
	 * @param newAccessor  the new Accessor in comparison
	 */
	void handleConfigDifference(Accessor oldAccessor, Accessor newAccessor);

}
