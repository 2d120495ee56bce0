/*
 * Compares two workspaces on name and configuration using StringUtils.valueEquals, calling a
 * separate hook for each difference found.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.viewer.Workspace;

public interface WorkspaceComparator extends ConfigurationComparator<Workspace>{

	@Override
	default void compare(Workspace obj1, Workspace obj2) {
		if(!StringUtils.valueEquals(obj1.getName(),obj2.getName())){
			handleNameDifference(obj1,obj2)	;
		}
		if(!StringUtils.valueEquals(obj1.getConfiguration(),obj2.getConfiguration())){
			handleConfigurationDifference(obj1,obj2)	;
		}
	}
	
	void handleNameDifference(Workspace obj1 , Workspace obj2);
	void handleConfigurationDifference(Workspace obj1 , Workspace obj2);
}
