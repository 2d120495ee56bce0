/*
 * Compares two push-through configurations on name, destination path, document archive path,
 * active flag and workflow-connection flag. Each differing field calls its own hook in that order,
 * and every check runs, so several hooks can fire for one pair.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.PushThroughconfig;

import java.util.Objects;

public interface WorkflowConnectionComparator extends ConfigurationComparator<PushThroughconfig>{

	@Override
	default void compare(PushThroughconfig obj1, PushThroughconfig obj2) {
		if(!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1,obj2);
		}
		// Both paths are compared exactly with Objects.equals, so a difference only in letter case
		// is reported.
		if(!Objects.equals(obj1.getDestinationUNC(), obj2.getDestinationUNC())) {
			handleDestinationUNCDifference(obj1,obj2);
		}
		if(!Objects.equals(obj1.getDocArchiveUNC(), obj2.getDocArchiveUNC())) {
			handleDocArchiveUNCDifference(obj1,obj2);
		}
		// Primitive boolean comparison; a difference means one side is active and the other is
		// not.
		if(obj1.isActive() != obj2.isActive()) {
			handleActiveDifference(obj1,obj2);
		} 
		if(obj1.isWorkflowConnection() !=obj2.isWorkflowConnection()) {
			handleWorkflowConnectionDifference(obj1,obj2);
		}
	}
	
	void handleNameDifference(PushThroughconfig obj1 , PushThroughconfig obj2);
	void handleDestinationUNCDifference(PushThroughconfig obj1 , PushThroughconfig obj2);
	void handleDocArchiveUNCDifference(PushThroughconfig obj1 , PushThroughconfig obj2);
	void handleActiveDifference(PushThroughconfig obj1 , PushThroughconfig obj2);
	void handleWorkflowConnectionDifference(PushThroughconfig obj1 , PushThroughconfig obj2);

}
