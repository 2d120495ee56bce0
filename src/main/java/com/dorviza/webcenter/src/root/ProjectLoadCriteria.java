/*
 * Holds four independent boolean options with plain getters and setters, each false until set;
 * being Serializable, an instance can be written out with the state it carries.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class ProjectLoadCriteria implements Serializable {
	
	/**
	 * Fixed version ID, so serialized forms stay compatible across builds unless the fields change
	 * incompatibly.
	 */
	private static final long serialVersionUID = -2942980286412567368L;
	
	/**
	 * False defaults mean a fresh instance enables none of the four options.
	 */
	private boolean loadCustomer = false;
	private boolean loadSalesperson = false;
	private boolean loadMgrLocation = false;
	private boolean loadProjectCreator = false;

	public boolean isLoadCustomer() {
		return loadCustomer;
	}

	public void setLoadCustomer(boolean loadCustomer) {
		this.loadCustomer = loadCustomer;
	}

	public boolean isLoadSalesperson() {
		return loadSalesperson;
	}

	public void setLoadSalesperson(boolean loadSalesperson) {
		this.loadSalesperson = loadSalesperson;
	}

	public boolean isLoadMgrLocation() {
		return loadMgrLocation;
	}

	public void setLoadMgrLocation(boolean loadMgrLocation) {
		this.loadMgrLocation = loadMgrLocation;
	}

	public void setLoadProjectCreator(boolean loadProjectCreator) {
		this.loadProjectCreator = loadProjectCreator;
	}

	public boolean isLoadProjectCreator() {
		return loadProjectCreator;
	}
}
