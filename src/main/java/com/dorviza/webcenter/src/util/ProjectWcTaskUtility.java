package com.dorviza.webcenter.src.util;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.ProjectWCTaskOwner;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ProjectWcTaskUtility {
    /** Rearranges a list of tasks in a way that all tasks are placed before one
     * of their successor tasks.
     * @param originalList - the original task list
     * @param fullTaskViewMap - list of all tasks (i.e. including all other
     *  tasks from the workflow, not included in originalList)
     * @param taskPredecessorIDsMap - ordered map, containing for each task ID a list
     * of IDs of tasks that are directly preceding the given task
     * @param taskSuccessorIDsMap - ordered map, containing for each task ID the
     * IDs of directly succeeding tasks
     * @return a re-ordered list where predecessor tasks are placed before
     *  their successors*/
    public static Vector<ProjectWcTaskView> groupTaskListByPredecessorPath(Vector<ProjectWcTaskView> originalList, Map<String, ProjectWcTaskView> fullTaskViewMap, HashMap<String, Vector<String>> taskPredecessorIDsMap, HashMap<String, Vector<String>> taskSuccessorIDsMap) {
        // An empty result is returned for a null or empty input, never null.
        Vector<ProjectWcTaskView> finalList = new Vector<ProjectWcTaskView>();
        if (VectorUtils.isEmptyOrNull(originalList))
            return finalList;
        
        //sort actual preceeding and following IDs by the order in the list, so that when the tasks are added
        //to a list one-by-one, they are added in the same or similar order as in the original task list
        HashMap<String, ProjectWcTaskView> originalTaskViewMap = new HashMap<String, ProjectWcTaskView>(originalList.size());
        for (ProjectWcTaskView taskView : originalList) {
        	originalTaskViewMap.put(taskView.getObjectID(), taskView);
        }
        // These IDs give the reference order used to sort both neighbour maps; IDs missing from
        // this list get index -1 and so sort ahead of all listed ones.
        Vector<String> originalListTaskIDs = ProjectWcTaskView.getTaskIDsFromViewsVector(originalList);
        // Both maps are sorted in place, so the caller's maps are left reordered after this call.
        sortIDsMapBasedOnListOrder(originalListTaskIDs, taskPredecessorIDsMap);
        sortIDsMapBasedOnListOrder(originalListTaskIDs, taskSuccessorIDsMap);
        
        // A task already emitted as part of an earlier chain is skipped, so each task appears at
        // most once.
        for (ProjectWcTaskView curTaskView : originalList) {
            if (finalList.contains(curTaskView))
                continue;
            //find the most root task in the chain of successors
            String mostRootTask = findMostRootTask(curTaskView, taskSuccessorIDsMap, originalTaskViewMap);
            if (mostRootTask != null) {
                // Assumes the root ID also exists in fullTaskViewMap; the root comes from
                // originalTaskViewMap, so the two maps must agree on IDs.
                ProjectWcTaskView rootTaskView = fullTaskViewMap.get(mostRootTask);
                //go through the tree of predecessor tasks. add all tasks on the way into the resulting list
                addPredecessorTasksIntoList(fullTaskViewMap, rootTaskView.getObjectID(), taskPredecessorIDsMap, finalList);
                //if the root task is not yet in the list, add it as the last item.
                if (!finalList.contains(rootTaskView) && originalTaskViewMap.containsKey(rootTaskView.getObjectID())) {
                    finalList.add(rootTaskView);
                }
            }
        }
        
        return finalList;
    }
    
    /** For each list of IDs in the given map of task IDs to task IDs, sorts the values 
     * by their order in the original task list. */
    private static void sortIDsMapBasedOnListOrder(final Vector<String> originalListTaskIDs, HashMap<String, Vector<String>> sourceIDsMap) {
		final Comparator<Pair<Integer, String>> compareByIndex = new Comparator<Pair<Integer, String>>() {
	        @Override
	        public int compare(Pair<Integer, String> p1, Pair<Integer, String> p2) {
	            return p1.getLeft().compareTo(p2.getLeft());
	        }
	    };
    	
		Vector<Pair<Integer, String>> indexIDPairs = null;
		Iterator<Vector<String>> iter = sourceIDsMap.values().iterator();
    	while (iter.hasNext()) {
    		Vector<String> actIDList = iter.next();
    		// Lists with fewer than two IDs are already in order and are left untouched.
    		if (!VectorUtils.isEmptyOrNull(actIDList) && actIDList.size() >= 2) {
    			//sort the IDs in actIDList according the order in originalListTaskIDs
    			//this is done by comprising and sorting pairs <index, ID>
    			indexIDPairs = new Vector<Pair<Integer, String>>(actIDList.size());
    			for (String id : actIDList) {
    				// indexOf is linear, so this step costs about list length times original list
    				// size per entry.
    				indexIDPairs.add(new Pair<Integer, String>(originalListTaskIDs.indexOf(id), id));
    			}
    			// Collections.sort is stable, so IDs with equal index (e.g. several absent IDs at
    			// -1) keep their relative order.
    			Collections.sort(indexIDPairs, compareByIndex);
    			
    			//and back to the ordered list of task IDs
    			Vector<String> sortedActPredIDs = new Vector<String>(actIDList.size());
    			for (Pair<Integer, String> aPair : indexIDPairs) {
    				sortedActPredIDs.add(aPair.getRight());
    			}
    			
    			// The existing Vector is refilled rather than replaced so that the map keeps the
    			// same list instance.
    			actIDList.clear();
    			actIDList.addAll(sortedActPredIDs);
    		}
    	}
	}
    
    /** Traverses the tree of predecessors of a given task. For each task that
     * is found, which has not been added yet to the list of tasks, this method
     * add it to the list.
     * @param fullTaskViewMap - map of all tasks, from which the predecessor will
     * be taken
     * @param parentTaskID - the task for which the tree of predecessor should be 
     * traversed
     * @param taskPredecessorIDsMap - ordered map from task IDs to list of IDs of 
     * predecessor tasks of the task with given ID
     * @param finalList - list where the predecessor tasks are added. The tasks
     * that already are in the list are not added again.
     */
    private static void addPredecessorTasksIntoList(Map<String, ProjectWcTaskView> fullTaskViewMap, String parentTaskID, HashMap<String, Vector<String>> taskPredecessorIDsMap, Vector<ProjectWcTaskView> finalList) {
        //traverse through all preceding tasks
        Vector<String> curTaskPredecessorIDs = taskPredecessorIDsMap.get(parentTaskID);
        if (!VectorUtils.isEmptyOrNull(curTaskPredecessorIDs)) {
            for (String curPredecessorID : curTaskPredecessorIDs) {
                // Recursion comes first so deeper predecessors land before this one; there is no
                // cycle guard, so a cyclic predecessor map recurses without end.
                addPredecessorTasksIntoList(fullTaskViewMap, curPredecessorID, taskPredecessorIDsMap, finalList);
                //if the current task has not yet been added to the resulting list, doing it now
                if (VectorUtils.findObjectInList(finalList, curPredecessorID) == null) {
                    ProjectWcTaskView curPredecessorTaskView = fullTaskViewMap.get(curPredecessorID);
                    // Predecessor IDs unknown to fullTaskViewMap are skipped silently.
                    if (curPredecessorTaskView != null) {
                        finalList.add(curPredecessorTaskView);
                    }
                }
            }
        }
    }
    
    /** Finds the task by following the chain of the first successors of the
     * current task and finding the task which belongs to the given map and
     * which is the furthest in the successors sequence.
     * 
     * Null is returned if none of the tasks from the chain of 
     * successors of currentTaskView, including currentTask itself, belong to
     * the filterMap
     *   
     * @param currentTaskView - task whose successor chain is traversed
     * @param taskSuccessorIDsMap - ordered map which contains, for each task ID, the list
     * of IDs of directly succeeding tasks. This map is used to traverse the 
     * chain of successor tasks.
     * @param filterMap - a map of tasks to which the necessary successor task 
     * is restricted
     * @return ID of the furthest task in the successor chain of currentTaskView
     * (including currentTaskView itself) which belongs to filterMap, or null,
     * if there is no such task.
     */
    private static String findMostRootTask(ProjectWcTaskView currentTaskView,  HashMap<String, Vector<String>> taskSuccessorIDsMap, Map<String, ProjectWcTaskView> filterMap) {
        String currentTaskID = currentTaskView.getObjectID();
        
        //collect the path of successor tasks of the current task
        List<String> idPath = new ArrayList<String>();
        idPath.add(currentTaskID);
        // Each step follows successor index 0; a cycle in the successor map makes this loop
        // endless.
        while(!VectorUtils.isEmptyOrNull(taskSuccessorIDsMap.get(currentTaskID))) {
        	//only the first direct successor is followed
            currentTaskID = taskSuccessorIDsMap.get(currentTaskID).get(0);
            idPath.add(currentTaskID);
        }
        
        //now walk back from the furthest task and return the first task that
        //is found in the filtered task view map
        for (int i = idPath.size() - 1; i >= 0; i--) {
        	String id = idPath.get(i);
            if (filterMap.containsKey(id))
            	return id;
        }
        
        return null;
    }
    
    /**
     * Adds a given list of Tasks to the general list of predecessor tasks for the current task.
     * @param targetTask - the task for which the list of predecessor tasks is given
     * @param predecessorList - list of ALL predecessorTask of the current task
     * (all direct and indirect predecessors)
     */
    public static void addTaskPredecessorList(ProjectWcTaskView targetTask, Vector<ProjectWcTask> predecessorList, HashMap<String, Vector<ProjectWcTask>> fullTaskPredecessorList) {
            // A null target map makes this a no-op; targetTask must not be null.
            if (fullTaskPredecessorList == null)
            	return;
            String curTaskID = targetTask.getObjectID();
            // An existing entry for the same task ID is overwritten, not merged.
            fullTaskPredecessorList.put(curTaskID, predecessorList);
    }

    
    /**
     * Adds a given list of Tasks to the general list of successor tasks for the current task.
     * @param targetTask - the task for which the list of successor tasks is given
     * @param successorList - list of ALL successor tasks of the current task
     * (all direct and indirect successors)
     */
    public static void addTaskSuccessorList(ProjectWcTaskView targetTask, Vector<ProjectWcTask> successorList, HashMap<String, Vector<ProjectWcTask>> fullTaskSuccessorList) {
        // A null target map makes this a no-op; an existing entry for the task ID is replaced.
        if (fullTaskSuccessorList == null)
        	return;
        String curTaskID = targetTask.getObjectID();
        fullTaskSuccessorList.put(curTaskID, successorList);
    }
    
    /** Sorts the given list of tasks by assignee; tasks with an owner that is
     * not loaded come first, then group assignees, then user assignees, each
     * in alphabetical order.
     * 
     * @param taskViewList - the list of tasks that should be sorted by assignee
     * @return - a sorted list of tasks
     */
    public static Vector<ProjectWcTaskView> sortTaskViewListByAssignee(Vector<ProjectWcTaskView> taskViewList) {
    	// The input list is sorted in place and the same instance returned; null or empty input is
    	// returned as is.
    	if (VectorUtils.isEmptyOrNull(taskViewList))
    		return taskViewList;
    	
    	final Comparator<ProjectWcTaskView> compareByAssignee = new Comparator<ProjectWcTaskView>() {
	        @Override
	        public int compare(ProjectWcTaskView tv1, ProjectWcTaskView tv2) {
	        	ProjectWCTaskOwner taskOwner1 = tv1.getTaskOwner();
	        	ProjectWCTaskOwner taskOwner2 = tv2.getTaskOwner();
	        	
	        	// Order is: unloaded owners, then groups by name, then users by last name and then
	        	// first name, all ignoring case; getTaskOwner() must not return null.
	        	if (!taskOwner1.isLoaded())
	        		//a is not loaded => a goes first, unless b is not loaded either
	        		return taskOwner2.isLoaded() ? -1 : 0;
	        	else if (taskOwner1.isLoaded() && !taskOwner2.isLoaded())
	        		//a is loaded, b is not loaded => b goes first
	        		return 1;
	        	else if (!taskOwner1.isGroup() && taskOwner2.isGroup())
	        		//a is assigned to the user, b is assigned to the group => b goes first
	        		return 1;
	        	else if (taskOwner1.isGroup() && !taskOwner2.isGroup())
	        		//a is assigned to the group, b is assigned to the user => a goes first
	        		return -1;
	        	else if (!taskOwner1.isGroup()) {
	        		//both tasks are assigned to users
	        		String userLastName1 = taskOwner1.getUserOwner().getLastName();
	        		String userLastName2 = taskOwner2.getUserOwner().getLastName();
	        		
	        		// Last names equal ignoring case fall back to first name, e.g. "smith, Ann"
	        		// before "Smith, Bob".
	        		if (userLastName1.equalsIgnoreCase(userLastName2)) {
	        			String userFirstName1 = taskOwner1.getUserOwner().getFirstName();
	            		String userFirstName2 = taskOwner2.getUserOwner().getFirstName();
	            		
	            		return userFirstName1.compareToIgnoreCase(userFirstName2);
	        		}
	        		else
	        			return userLastName1.compareToIgnoreCase(userLastName2);	        	
	        	}
	        	else { 
	        		//both tasks are assigned to the group
	        		String groupName1 = taskOwner1.getGroupOwner().getName();
	        		String groupName2 = taskOwner2.getGroupOwner().getName();
	        		return groupName1.compareToIgnoreCase(groupName2);
	        	}
        }};
    	
    	Collections.sort(taskViewList, compareByAssignee);
    	
    	return taskViewList;
    }
    
    /** Sorts task list in the order of start date. This start date may be either
     * the real start date (if there is task history alreay available) or, if the
     * start date is not filled in yet, the planned start date, which is calculated
     * as planned due date - task lead time.
     * 
     * @param taskViewList - the list of task which will be ordered
     * @return ordered list of tasks
     * */
    public static Vector<ProjectWcTaskView> sortTaskViewListByStartDate(Vector<ProjectWcTaskView> taskViewList) {
    	// Sorts in place and returns the same list; null or empty input is returned as is.
    	if (VectorUtils.isEmptyOrNull(taskViewList))
    		return taskViewList;
    	
    	Comparator<ProjectWcTaskView> compareByStartDate = new Comparator<ProjectWcTaskView>() {
            @Override
            public int compare(ProjectWcTaskView tv1, ProjectWcTaskView tv2) {
            	// The start date is recomputed on every comparison, so each task's planned start
            	// may be computed several times during one sort.
            	Timestamp startTime1 = calculateStartDate(tv1);
            	Timestamp startTime2 = calculateStartDate(tv2);
            	return startTime1.compareTo(startTime2);
            }
            
            private Timestamp calculateStartDate(ProjectWcTaskView taskView) {
            	Timestamp ts = taskView.getStartedDate();
            	if (ts == null) {
                	//no start date => calculate it via due date and lead time
                	int hoursNum = (int) (taskView.getLeadTime() / 1000 / 60 / 60);
                	// The planned start is the due date moved back by that many hours.
                	long startTime = TimestampUtility.generateNDaysMHoursFromTimestamp(taskView.getDueDate(), "0", 0, -hoursNum, true);
    				ts = new Timestamp(startTime);
            	}
            	return ts;
            }
        };
    	
    	Collections.sort(taskViewList, compareByStartDate);
    	return taskViewList;
    }
    
    /** Adds in the given list of tasks those main tasks which are missing. For 
     * instance, given a list of 2 tasks (t1 and t2) and map of all known tasks
     * (t1, t2, t3, and where t1 and t2 are sub-tasks of t3), the output of
     * this method will be the same list but with t3 added in it
     * 
     * @param filteredList - list of tasks that are filtered and which needs
     * main tasks to be added
     * @param fullTaskViewMap - all tasks from the workflow, including necessary 
     * main tasks for the tasks in filteredList.
     * @return new task view list with all main tasks added.
     */
    public static Vector<ProjectWcTaskView> addMissingMasterTasks(Vector<ProjectWcTaskView> filteredList, Map<String, ProjectWcTaskView> fullTaskViewMap) throws IllegalArgumentException {
    	if (VectorUtils.isEmptyOrNull(filteredList))
    		return filteredList;
    	
    	// A copy is built, so the caller's filteredList is left unchanged.
    	Vector<ProjectWcTaskView> finalList = new Vector<ProjectWcTaskView>(filteredList.size());
    	finalList.addAll(filteredList);
       	
    	for (ProjectWcTaskView taskView : filteredList) {
    		// Masters are added before the task's own check, so ancestors precede any task
    		// appended here.
    		fillHolesInTaskBranch(taskView, fullTaskViewMap, finalList);
    		
    		// Every filtered task is already in finalList from the addAll, so this check never
    		// adds here.
    		if (VectorUtils.findObjectInList(finalList, taskView.getObjectID()) == null)
    			finalList.add(taskView);
    	}
    	
    	return finalList;
    }
    
    /** Traverses the task tree by going from each task in the tree to its 
     * master task and checking it to belong to the target list of tasks.
     *  Parameters are all those of the <code>addMissingMasterTasks</code> 
     *  method. */
    private static void fillHolesInTaskBranch(ProjectWcTaskView taskView, Map<String, ProjectWcTaskView> fullTaskViewMap, Vector<ProjectWcTaskView> finalList) throws IllegalArgumentException {
    	ProjectWcTaskView master = null;
 		String masterID = taskView.getMasterID();
 		// A blank or null master ID ends the walk at this task; a master ID unknown to the map
 		// also ends it.
 		if (StringUtils.checkForValue(masterID)) {
 			master = fullTaskViewMap.get(masterID);
 		}
 		if (master != null) {
 			// Recursion reaches the top master first, so ancestors are added top down; a cyclic
 			// master chain would recurse without end.
 			fillHolesInTaskBranch(master, fullTaskViewMap, finalList);
 			//the check is needed anyway, as the master can be already added while traversing
 			if (VectorUtils.findObjectInList(finalList, master.getObjectID()) == null) {
 				finalList.add(master);
 			}
 		}
    }
    
    /** Reorder tasks in the given list so that all the tasks that have 
     * master task defined are put right after their master task. Only
     * top-level tasks (i.e. tasks with no master task) and their sub-tasks
     * are kept. This way the flat list of tasks can be transformed into a tree 
     * representation, with all sub-tasks of each task following them just 
     * below in the list.
     * */
    public static Vector<ProjectWcTaskView> reorderToTaskTree(Vector<ProjectWcTaskView> taskViewList) {
    	// Tasks whose master is absent from the list, or whose master chain never reaches a
    	// top-level task, are dropped from the result.
    	HashMap<String, Vector<ProjectWcTaskView>> subtasksOf = new HashMap<String, Vector<ProjectWcTaskView>>(taskViewList.size());
    	//index all tasks with their master tasks
    	for (ProjectWcTaskView taskView : taskViewList) {
    		String masterID = taskView.getMasterID();
    		if (StringUtils.checkForValue(masterID)) {
    			if (!subtasksOf.containsKey(masterID)) {
    				subtasksOf.put(masterID, new Vector<ProjectWcTaskView>());
    			}
    			subtasksOf.get(masterID).add(taskView);
    		}
    	}
    	
    	Vector<ProjectWcTaskView> finalList  = new Vector<ProjectWcTaskView>(taskViewList.size());
    	//walking along the original list, adding the tasks without master in
    	//the result list, and adding tasks with a master after their master
    	for (ProjectWcTaskView taskView : taskViewList) {
    		if (!StringUtils.checkForValue(taskView.getMasterID())) {
    			finalList.add(taskView);
    			insertDirectSubtasks(taskView, subtasksOf, finalList);
    		}
    	}
    	
    	return finalList;
    }
    
    /** Inserts into the finalList those tasks which have the task defined by
     * the given taskView as the master task. 
     * @param taskView - the task, direct subtasks of which should be inserted
     * into finalList
     * @param subtasksOf - map linking master tasks with its direct sub-tasks
     * @param finalList - the final list of task, where the subtasks are inserted
     * as well
     * */
    private static void insertDirectSubtasks(ProjectWcTaskView taskView, HashMap<String, Vector<ProjectWcTaskView>> subtasksOf, Vector<ProjectWcTaskView> finalList) {
		Vector<ProjectWcTaskView> subtaskList = subtasksOf.get(taskView.getObjectID());
		if (subtaskList == null)
			return;
		
		for (ProjectWcTaskView subtaskView : subtaskList) {
			finalList.add(subtaskView);
			// Depth-first insertion puts each subtask's own subtasks directly under it.
			insertDirectSubtasks(subtaskView, subtasksOf, finalList);
		}
    }
}
