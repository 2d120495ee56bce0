/*
 * Holds three independent boolean options, all false until a setter turns them on, named for
 * loading a task's creator, owner and owner location; no flag depends on another, the setters
 * apply no checks, and it is Serializable with a fixed serialVersionUID.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class TaskLoadCriteria implements Serializable {
	 
	
	
	private static final long serialVersionUID = 1L;
	private boolean loadTaskCreator = false;
	private boolean loadTaskOwner = false;
	private boolean loadTaskOwnerLocation = false;
	
	
	
	public TaskLoadCriteria() {
		super();
	}
	public boolean isLoadTaskCreator() {
		return loadTaskCreator;
	}
	public void setLoadTaskCreator(boolean loadTaskCreator) {
		this.loadTaskCreator = loadTaskCreator;
	}
	public boolean isLoadTaskOwner() {
		return loadTaskOwner;
	}
	public void setLoadTaskOwner(boolean loadTaskOwner) {
		this.loadTaskOwner = loadTaskOwner;
	}
	public boolean isLoadTaskOwnerLocation() {
		return loadTaskOwnerLocation;
	}
	public void setLoadTaskOwnerLocation(boolean loadTaskOwnerLocation) {
		this.loadTaskOwnerLocation = loadTaskOwnerLocation;
	}
	
	
}
