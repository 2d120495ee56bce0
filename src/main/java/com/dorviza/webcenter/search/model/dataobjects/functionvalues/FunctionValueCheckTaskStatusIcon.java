/*
 * Immutable holder for a task status name, created only through the static check factory, which
 * does no checking and just wraps the given name.
 */
package com.dorviza.webcenter.search.model.dataobjects.functionvalues;

import com.dorviza.webcenter.search.model.dataobjects.FunctionValue;

public class FunctionValueCheckTaskStatusIcon implements FunctionValue {
    private static final long serialVersionUID = 8443229169832401742L;
    public final String taskStatusName;

    private FunctionValueCheckTaskStatusIcon(String taskStatusName) {
        this.taskStatusName = taskStatusName;
    }

    public static FunctionValueCheckTaskStatusIcon check(String taskStatusName) {
        return new FunctionValueCheckTaskStatusIcon(taskStatusName);
    }
}
