package com.valvonex.wc.task;

/**
 * A checked exception with the four standard constructors of Exception and no additional state.
 */
public class TaskNotificationException extends Exception {

	/**
	 * No argument constructor.
	 * Construct a TaskNotificationException with no detail message.
	 */
	public TaskNotificationException()  {
		super();
	}
	
	
	/**
	 * Construct a TaskNotificationException with the specified detail message.
	 */
	public TaskNotificationException(String message) {
		super (message);
	}


	/** Construct a TaskNotificationException given a root cause exception
	 */
	public TaskNotificationException(Throwable cause) {
		super (cause);
	}


	/**
	 * Construct a TaskNotificationException with the specified detail message
	 * and the specified root cause exception
	 */
	public TaskNotificationException(String message, Throwable cause) {
		super (message, cause);
	}


}
