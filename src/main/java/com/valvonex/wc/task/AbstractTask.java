/*
 * Serializable base for a unit of work: it stores its ID, names, secret key, project, workspace,
 * verbosity and input, and gives empty lifecycle hooks (init, resume, suspend, stop, close) plus
 * an execute that returns null, for subclasses to override. The app context and initiator are
 * transient, so they are null after deserialization and must be set again.
 */
package com.valvonex.wc.task;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.File;
import java.io.Serializable;

public abstract class AbstractTask implements Serializable {

	protected String typeID;
	
	protected String recordId;
	
	/**
	 * A TaskGroup copies its own key into any subtask whose key is still null.
	 */
	protected String secretKey;

	protected String descriptiveName;
	
	protected String typeName;

	//indicates the project this task is associated with
	protected String projectID;
	
	//indicates whether input files should be updated to their current newest versions
	protected boolean useNewestDocument = false;
	
	/**
	 * The output of the previous task or originator
	 */
	protected Object input;

	/**
	 * Location for a task to store temporary information
	 */
	protected File workDir;
	
	protected boolean verbose = false;
	
	/**
	 * Changed only through the protected setter, so subclasses own this flag; the base never sets
	 * it.
	 */
	protected boolean open = false;
	
	/**
	 * Also set only by subclasses, through the protected setRunning.
	 */
	protected boolean running = false;
	
	/**
	 * The {@link AppContext} this task is executed in
	 */
	private transient AppContext appContext;
	
	/**
	 * The {@link User} that initiated this task
	 */
	private transient User initiator;
	
	public AbstractTask() {
	}

	public void close() throws Exception {
	}

	public String getSecretKey() {
		return this.secretKey;
	}

	public String getName() {
		return this.descriptiveName;
	}

	public String getTypeID() {
		return this.typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void init() throws Exception {
	}

	public void resume() throws Exception {
	}

	/**
	 * The default returns null, and a TaskGroup passes that null as input to the next subtask.
	 */
	public Object execute() throws Throwable {
		return null;
	}

	public void setSecretKey(String key) {
		this.secretKey = key;

	}

	public void setDescriptiveName(String dName) {
		this.descriptiveName = dName;

	}

	public void setTypeID(String id) {
		this.typeID = id;
	}

	public void setTypeName(String taskTypeName) {
		typeName = taskTypeName;
	}

	public void stop() throws Exception {
	}

	public void suspend() throws Exception {
	}

	/**
	 * A TaskGroup hands its own directory to any subtask that returns null here.
	 */
	public File getWorkspace() {
		return this.workDir;
	}
	
	public void setWorkspace(File workDir) {
		this.workDir = workDir;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public boolean isOpen() {
		return open;
	}

	protected void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isRunning() {
		return running;
	}

	protected void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * A TaskGroup calls this before init and execute, with the prior subtask's result, or null for
	 * the first subtask.
	 */
	public void setInput(Object input) {
		this.input = input;
	}
	
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * Sets the {@link AppContext} for this task
	 */
	public void setAppContext(AppContext ctx) {
		this.appContext = ctx;
	}
	
	/**
	 * A TaskGroup fills this from itself only when it is null.
	 */
	public AppContext getAppContext() {
		return appContext;
	}

	public User getInitiator() {
		return initiator;
	}

	public void setInitiator(User user) {
		this.initiator = user;
	}

	public String getProjectID() {
		return projectID;
	}
	
	public void setProjectID(String string) {
		projectID = string;
	}

	public boolean isUseNewestDocument() {
		return useNewestDocument;
	}

	public void setUseNewestDocument(boolean useNewestDocument) {
		this.useNewestDocument = useNewestDocument;
	}
}
