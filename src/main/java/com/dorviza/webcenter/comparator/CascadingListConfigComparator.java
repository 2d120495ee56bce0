package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.list.cascadingconfig.CascadingListConfig;
import com.dorviza.webcenter.list.cascadingconfig.ColumnToAttributeLink;

import java.util.List;
import java.util.Objects;

/**
 * CascadingListConfigComparator 
 * void compare(CascadingListConfig obj1, CascadingListConfig obj2): 
 * - if not equal names -> handleNameDifference 
 * - if not equal descriptions -> handleDescriptionDifference 
 * - if not equal listIDs -> handleListIDDifference 
 * - if not equal mappings -> handleColumnAttrLinksDifference
 */
public interface CascadingListConfigComparator extends ConfigurationComparator<CascadingListConfig> {

	@Override
	default void compare(CascadingListConfig obj1, CascadingListConfig obj2) {
		if(!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getDescription(), obj2.getDescription())) {
			handleDescriptionDifference(obj1, obj2);
		}
		if(!Objects.equals(obj1.getListID(), obj2.getListID())) {
			handleListIDDifference(obj1, obj2);
		}
		// Link mappings are compared when both sides have them; if one side has mappings and
		// the other has none, the handler is called as well.
		if(obj1.getColumnToAttrLinks().isPresent() && obj2.getColumnToAttrLinks().isPresent()) {
			final List<ColumnToAttributeLink> oldMappings = obj1.getColumnToAttrLinks().get();
			final List<ColumnToAttributeLink> newMappings = obj2.getColumnToAttrLinks().get();
			// List equality is order sensitive and relies on ColumnToAttributeLink.equals, so the
			// same links in a different order count as a difference.
			if(!Objects.equals(oldMappings, newMappings)) {
				handleColumnAttrLinksDifference(obj1, obj2);
			}
		} else if(!obj1.getColumnToAttrLinks().orElse(List.of()).isEmpty() || !obj2.getColumnToAttrLinks().orElse(List.of()).isEmpty()) {
			handleColumnAttrLinksDifference(obj1, obj2);
		}
	}

	/**
	 * Call is generated when cascading list config names differ
	 * 
	 * @param oldconfig the old config in comparison
	 * @param newconfig the other config in comparison
	 */
	void handleNameDifference(CascadingListConfig oldconfig, CascadingListConfig newconfig);
	
	/**
	 * Call is generated when cascading list config descriptions differ
	 * 
	 * @param oldconfig the old config in comparison
	 * @param newconfig the other config in comparison
	 */
	void handleDescriptionDifference(CascadingListConfig oldconfig, CascadingListConfig newconfig);
	
	/**
	 * Call is generated when list IDs differ in cascading list configurations
	 * 
	 * @param oldconfig the old config in comparison
	 * @param newconfig the other config in comparison
	 */
	void handleListIDDifference(CascadingListConfig oldconfig, CascadingListConfig newconfig);
	
	/**
	 * Call is generated when cascading list attribute mappings differ
	 * 
	 * @param oldconfig the old config in comparison
	 * @param newconfig the other config in comparison
	 */
	void handleColumnAttrLinksDifference(CascadingListConfig oldconfig, CascadingListConfig newconfig);

}
