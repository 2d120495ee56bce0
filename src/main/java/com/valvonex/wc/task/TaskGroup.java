package com.valvonex.wc.task;

import java.util.ArrayList;
import java.util.List;

public class TaskGroup extends AbstractTask {

	/**
	 * List of tasks in this group
	 */
	protected List tasks;

	
	@Override
	public Object execute() throws Throwable {

		// Holding the group lock for the whole run blocks addTask and setTasks until execution
		// ends.
		synchronized (this) {

        if (tasks == null) {
			return null;
        };
		// Result of the previous subtask
		Object result = null;

		// Each subtask receives the previous result as input; the first one receives null.
		for (int i = 0; i < tasks.size(); i++) {

            AbstractTask task = (AbstractTask) tasks.get(i);

            //apply AppContext
            if (task.getAppContext() == null) {
            	task.setAppContext(getAppContext());
            }
            //apply the same security
            if (task.getSecretKey() == null) {
            	task.setSecretKey(secretKey);
            }
            //copy the same task working directory
            if (task.getWorkspace() == null) {
            	task.setWorkspace(workDir);
            }
            //set verbosity to the same level as this group
            if (task.isVerbose() != verbose) {
            	task.setVerbose(verbose);
            }

            //use previous task's result as input for this one
            task.setInput(result);

            try {

                task.init();
                // A Throwable that is not an Exception skips stop but still reaches close in the
                // finally block.
                result = task.execute();

            } catch (Exception e) {

                result = null;
                try {
                    task.stop();
               } catch (Exception e2) { e2.printStackTrace(); }

               // The first failure aborts the remaining subtasks. Failures from stop and close are
               // printed and swallowed, so the original exception is the one propagated.
               throw e;

            } finally {
            	
            	try {
                    task.close();
                } catch(Exception e2) { e2.printStackTrace(); }

            }
		}

		return result;
		}
	}


	/**
	 * Adds a task to the list of subtasks.
	 * If the given task is null, nothing happens.
	 */
	public void addTask(AbstractTask task) {

		synchronized (this) {

        if (task == null) {
			return;
        };
        // The list is created lazily, so tasks stays null until the first non-null add, and
        // execute then returns null.
        if (tasks == null) tasks = new ArrayList();
        this.tasks.add(task);

		}

	}

	public List getTasks() {
		synchronized (this) {
			// The live list is returned, so changes made by a caller bypass the lock.
			return tasks;
		}
	}

	public void setTasks(List list) {
		synchronized (this) {
			this.tasks = list;
		}
	}

	
}
