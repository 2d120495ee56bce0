/*
 * A serializable holder for a list of task views plus predecessor and successor maps. Each map is
 * keyed by task id and holds a vector of related task ids. Both constructors leave the maps null,
 * and only the setters fill them, so readers must handle null maps.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class TaskListViewContainer implements Serializable{
	Vector<ProjectWcTaskView> list;
	private static final long serialVersionUID = -1958039158565153486L;
	/**
	 * <taskid, {predecessorID}>
	 */
	HashMap<String, Vector<String>> predecessorIDs;
	/**
	 * <taskid, {successorID}>
	 */
	HashMap<String, Vector<String>> successorIDs;
	
	public TaskListViewContainer(){
		list = null;
		predecessorIDs = null;
		successorIDs = null;
	}
	
	/**
	 * Only the list is set here; the dependency maps stay null until their setters are called.
	 */
	public TaskListViewContainer(Vector<ProjectWcTaskView> list){
		this.list = list;
	}
	
	public Vector<ProjectWcTaskView> getList() {
		return list;
	}
	public void setList(Vector<ProjectWcTaskView> list) {
		this.list = list;
	}
	
	public HashMap<String, Vector<String>> getPredecessorIDs() {
		return predecessorIDs;
	}

	public void setPredecessorIDs(HashMap<String, Vector<String>> predecessorIDs) {
		this.predecessorIDs = predecessorIDs;
	}

	public HashMap<String, Vector<String>> getSuccessorIDs() {
		return successorIDs;
	}

	public void setSuccessorIDs(HashMap<String, Vector<String>> successorIDs) {
		this.successorIDs = successorIDs;
	}
	
	
	
}
