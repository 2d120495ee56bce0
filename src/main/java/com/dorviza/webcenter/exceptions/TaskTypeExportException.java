package com.dorviza.webcenter.exceptions;

/**
 * Checked exception for task type export failures; it carries only a message and no error tag.
 */
public class TaskTypeExportException extends Exception {


	private static final long serialVersionUID = -2359272455249026849L;

	/**
	 * Default Constructor
	 */
	public TaskTypeExportException() {
	
	}
	
	/**
	 * Constructor
	 * @param aMsg - reason of failure
	 */
	public TaskTypeExportException(String aMsg) {
		super(aMsg);
	}
}
