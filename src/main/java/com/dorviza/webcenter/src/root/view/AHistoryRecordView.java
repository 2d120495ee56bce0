/*
 * Abstract serializable view that ties a history record of type T to the user who performed it
 * and, optionally, a delegator. Subclasses fix T and share the operator, delegator and history
 * fields.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.HistoryRecord;
import com.dorviza.webcenter.src.root.User;

import jakarta.annotation.Nullable;

import java.io.Serializable;

public abstract class AHistoryRecordView<T extends HistoryRecord> implements Serializable {
	/**
	 * We always have operator values, delegator is set when it exist
	 */
	private static final long serialVersionUID = -2965531288550840982L;
	protected User operator = new User();
	@Nullable
	protected User delegator = null;
	protected T history = null;
	
	/**
	 * Resets operator and history in place rather than replacing them. History is skipped while
	 * unset, and the delegator reference is left untouched.
	 */
	public void clear() {
		operator.clear();
		if (history != null)
			history.clear();
	}
	
	public T getHistory() {
		return history;
	}
	
	public void setHistory(T history) {
		this.history = history;
	}
	
	public User getOperator() {
		return operator;
	}
	
	public void setOperator(User operator) {
		this.operator = operator;
	}
	
	public void setDelegator(@Nullable User delegator) {
		this.delegator = delegator;
	}
	
	@Nullable
	public User getDelegator() {
		return this.delegator;
	}
}
