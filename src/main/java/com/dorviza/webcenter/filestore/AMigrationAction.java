/*
 * Base for one file-store migration step tied to a source accessor. Subclasses run it with a
 * shared cancellation flag, clean up after it, and fill in the progress counts and times that
 * getJSON reports.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.src.util.AppContext;

import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class AMigrationAction {

	/**
	 * Read once from a system property when the class loads; defaults to 500.
	 */
	protected static final int BATCH_SIZE = Integer.getInteger("com.dorviza.webcenter.accessormigration.batch", 500);

	public enum ActionType {
		PAUSE, RESUME
	}

	protected final String sourceAccessorID;
	/**
	 * -1 marks a count that is not yet known; getJSON reports it as is until a subclass sets it.
	 */
	protected int totalAmountOfFiles = -1;
	protected int filesLeft = -1;

	protected Timestamp startTime;
	protected Timestamp endTime;

	protected AMigrationAction(final String sourceAccessorID) {
		this.sourceAccessorID = sourceAccessorID;
	}

	public abstract void performMigration(final AppContext appContext,
		final AtomicBoolean cancelled) throws Exception;

	public abstract void cleanup(final AppContext appContext);

	abstract MigrationAction.MigrationType getMigrationType();

	public JSONObject getJSON() {
		final JSONObject json = new JSONObject();
		json.put("type", getMigrationType());
		json.put("totalAmountOfFiles", totalAmountOfFiles);
		json.put("filesLeft", filesLeft);
		json.put("startTime", startTime);
		json.put("endTime", endTime);
		return json;
	}

	public Timestamp getEndTime() {
		return this.endTime;
	}

}
