package com.dorviza.webcenter.service;

import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskStub;

/**
 * This class holds possible static util functions or members that would be of value to
 * the scheduling system.
 *
 */
public class WcTaskSchedulerUtilities
{
	/**
	 * Checks that the task has no data dependencies and is waiting
	 * just for its 'predecessors'
	 * @param wctask
	 * @return true if task has no data dependencies and is waiting
	 * just for its 'predecessors'
	 */
	public static boolean isTaskWaitingJustForPredecessors( ProjectWcTask wctask )
	{
		// Wraps the task in a stub so both overloads apply the same start-option rules.
		return isTaskWaitingJustForPredecessors(new ProjectWcTaskStub(wctask));
	}

	/**
	 * Start option 3 passes only once the current time reaches the task's start time. Start option
	 * 2 always passes. Any other option returns false.
	 */
	public static boolean isTaskWaitingJustForPredecessors( ProjectWcTaskStub task )
	{
		boolean startTimePassed = false;
		// start option 3: start at the task's start time
		if (task.getStartOption() == 3)
		{
			startTimePassed = System.currentTimeMillis() >= task.getStartTime();
		}

		// start option 2: start when the predecessors are finished
		return task.getStartOption() == 2
				|| startTimePassed ;
	}
}
