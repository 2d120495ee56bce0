/*
 * A checked exception that carries one or more wrapped errors, each built from an error tag, a
 * step type and a list of IDs. The constructor adds the first entry and addException appends more.
 * MigrationAction copies the whole list into its own failures.
 */
package com.dorviza.webcenter.filestore;

import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.List;

class MigrationActionException extends Exception {
	private static final long serialVersionUID = 1L;
	private final List<MigrationAction.ExceptionWrapper> exceptions;

	public MigrationActionException(ErrorTag errorTag, MigrationAction.MigrationType type, List<String> payload) {
		exceptions = new ArrayList<>();
		exceptions.add(new MigrationAction.ExceptionWrapper(new WebCenterRemoteException(errorTag), type, payload));
	}

	public void addException(ErrorTag errorTag, MigrationAction.MigrationType type, List<String> payload) {
		exceptions.add(new MigrationAction.ExceptionWrapper(new WebCenterRemoteException(errorTag), type, payload));
	}

	public List<MigrationAction.ExceptionWrapper> getExceptions() {
		return exceptions;
	}
}
