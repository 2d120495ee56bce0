/*
 * Runs an ordered list of migration steps for one source accessor and keeps the failures of every
 * step instead of stopping at the first one. Each step is built by applying a factory function to
 * the source ID. A step counter feeds the JSON status. When any step has failed, a plain exception
 * is thrown after all steps have run, and the details are read from getExceptions.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class MigrationAction {
	private final String sourceAccessorID;
	private final List<AMigrationAction> actions;
	private final List<ExceptionWrapper> exceptions;
	private int currentAction;

	/**
	 * Pairs an error with the type of the step that raised it and the IDs it affected. For the
	 * workflow step those IDs are task IDs, and the two-argument constructor uses an empty list.
	 */
	static public class ExceptionWrapper {
		private final WebCenterRemoteException exception;
		private final MigrationType type;
		private final List<String> filePointerIDs;

		ExceptionWrapper(WebCenterRemoteException exception, MigrationType type, List<String> filePointerIDs) {
			this.exception = exception;
			this.type = type;
			this.filePointerIDs = filePointerIDs;
		}

		ExceptionWrapper(WebCenterRemoteException exception, MigrationType type) {
			this(exception, type, Collections.emptyList());
		}

		public MigrationType getType() {
			return type;
		}

		public WebCenterRemoteException getException() {
			return exception;
		}
		
		public List<String> getAffectedFilePointerIDs(){
			return filePointerIDs;
		}
	}

	public static enum MigrationType {
		All,
		LegacyRemoteFile,
		RemoteFile,
		LegacyViewFile,
		ViewFile,
		DatabaseBlob
	}

	@SafeVarargs
	MigrationAction(String sourceAccessorID, Function<String, AMigrationAction>... actions) {
		this.sourceAccessorID = sourceAccessorID;
		this.actions = new ArrayList<>();
		for (Function<String, AMigrationAction> action : actions) {
			this.actions.add(action.apply(sourceAccessorID));
		}

		exceptions = new ArrayList<>();
		currentAction = 0;
	}

	/**
	 * Returns the end time of the last step only.
	 */
	public Timestamp endTime() {
		return actions.get(actions.size() - 1).getEndTime();
	}

	public String getSourceID() {
		return sourceAccessorID;
	}

	public JSONObject getJSON() {
		JSONObject json = new JSONObject();
		json.put("sourceID", getSourceID());
		json.put("currentAction", currentAction);
		JSONArray actionArray = new JSONArray();
		for (AMigrationAction action : actions) {
			actionArray.put(action.getJSON());
		}
		json.put("actions", actionArray);
		return json;
	}

	public void cleanup(AppContext ctx) {
		actions.forEach((action) -> action.cleanup(ctx));
	}

	/**
	 * Every step runs, even after an earlier step has failed. currentAction goes up only while the
	 * running flag is still set. Two steps with no stop end at 2, while a stop during step one
	 * leaves it at 0.
	 */
	public void performMigration(AppContext ctx, AtomicBoolean isMigrationRunning) throws Exception {
		for (AMigrationAction action : actions) {
			try {
				action.performMigration(ctx, isMigrationRunning);
			} catch (MigrationActionException e) {
				exceptions.addAll(e.getExceptions());
			} catch (WebCenterRemoteException e) {
				exceptions.add(new ExceptionWrapper(e, action.getMigrationType()));
			} catch (Exception e) {
				exceptions.add(new ExceptionWrapper(new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e), action.getMigrationType()));
			} finally {
				if (isMigrationRunning.get()) {
					currentAction++;
				}
			}
		}

		// The thrown exception carries no detail; callers read the collected wrappers instead.
		if (CollectionUtils.checkForValue(exceptions)) {
			throw new Exception("dummy exception");
		}
	}

	public List<ExceptionWrapper> getExceptions() {
		return exceptions;
	}
}
