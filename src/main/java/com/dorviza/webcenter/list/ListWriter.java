package com.dorviza.webcenter.list;

import com.dorviza.webcenter.dao.interfaces.FileAPIDao;
import com.dorviza.webcenter.dao.interfaces.WCListMgrDao;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.list.data.ListRow;
import com.dorviza.webcenter.list.data.ListRowWriter;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.WcList;
import com.google.inject.Inject;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract class that has the common functionality for all list writers
 *
 */
public abstract class ListWriter {

	private static final Logger log = LogMgr.getLogger(ListWriter.class);

	protected WcList wcList;
	protected ListRowWriter rowWriter;

	private final int MAXERRORMSG = 1024 * 1024;

	/** The input document again */
	protected RemoteFile _inputDoc;

	/** log message with all warnings and or errors found */
	private StringBuilder logMsg;

	private int rowsUpdated = 0;
	private int rowsCreated = 0;
	private int rowsError = 0;

	private long startTime = 0L;

	@Inject
	private WCListMgrDao listMgr;

	@Inject
	private FileAPIDao fileAPI;

	/**
	 * A reference to the AtomicBoolean indicating if the list update is still running
	 */
	protected AtomicBoolean isRunning;

	/**
	 * Updates the list
	 *
	 * @param docVersion Reference to the DocVersion that should be used to update the
	 * list
	 * @param list Reference to the WcList that should be updated
	 * @param isRunning Reference to the AtomicBoolean indicating if the list update is
	 * still running
	 * @throws Exception
	 */
	public final void updateList(DocVersion docVersion, WcList list, AtomicBoolean isRunning) throws Exception {
		// State is reset on every call, so a writer instance handles one update at a time and must
		// not be shared between concurrent updates.
		this.isRunning = isRunning;
		this.wcList = list;
		this.rowWriter = new ListRowWriter(list.getDefinition());
		this.logMsg = new StringBuilder();
		startTime = System.currentTimeMillis();

		// A flush failure is logged to the list and rethrown before the input file is opened, so
		// no rows are written after a partial delete.
		if (wcList.getFlushData()) {
			try {
				listMgr.deleteData(wcList);
			} catch (Exception e) {
				String logInfo = "\n---------------------------------------------------------------------------------------------------------\n";
				logInfo += "Updating list: " + wcList.getName() + "\n";
				logInfo += "Encoutered critical issue when flushing the list data: " + e.getMessage() + "\n";

				this.listMgr.writeLogInfo(wcList, logInfo);

				throw e;
			}
		}

		// This is resolved outside the try/finally, so a failure here skips the summary log; the
		// summary needs it, since it prints the input document.
		_inputDoc = fileAPI.getDocVersionFile(docVersion);

		try {
			updateList(isRunning);
		} finally {
			// The summary is written even when the subclass throws, so partial counts and
			// collected messages still reach the list log.
			closeListWriter();
		}

	}

	protected abstract void updateList(AtomicBoolean isRunning) throws Exception;

	/**
	 * Internal method to end the list writer and write the summary log
	 *
	 * @throws Exception
	 */
	private final void closeListWriter() throws Exception {
		String listWriterSummary = "";
		listWriterSummary += "\n---------------------------------------------------------------------------------------------------------\n";
		listWriterSummary += "Updating list: " + wcList.getName() + "\n";
		listWriterSummary += "Date: " + (new Date()).toString() + ",\n";
		listWriterSummary += "Input document: " + _inputDoc.toString() + "\n";
		listWriterSummary += "Database table: " + wcList.getWcrDatabaseTable() + "\n";
		listWriterSummary += "Number of rows inserted: " + rowsCreated + "\n";
		listWriterSummary += "Number of rows updated: " + rowsUpdated + "\n";
		listWriterSummary += "Number of errors: " + rowsError + "\n";
		// Integer division happens before the widening to double, so the duration is truncated to
		// whole seconds, e.g. 2999 ms gives 2.0.
		double timeSecs = (System.currentTimeMillis() - startTime) / 1000L;
		listWriterSummary += "Duration: " + timeSecs + " secs \n";
		listWriterSummary += logMsg.toString();

		listMgr.writeLogInfo(wcList, listWriterSummary);

		// update the lastmodification date.
		if (rowsUpdated + rowsCreated > 0) {
			listMgr.updateModificationDate(wcList);
		}
	}

	protected void setErrorMsg(String errMsg) {
		// The length cap is checked before appending, so the log can pass 1 MiB by one message.
		// Messages already contained in the log are dropped to avoid repeats.
		if (logMsg.length() < MAXERRORMSG) {
			if (!logMsg.toString().contains(errMsg)) {
				logMsg.append("\n" + errMsg);
			}
		}
	}

	/**
	 * Updates the row in the list, or inserts it if no existing row was updated
	 */
	protected final void writeListRow(ListRow dataRow) {
		try {
			// Update first and insert only when no row matched, so re-running the same input
			// updates rows instead of duplicating them.
			int updatedRows = listMgr.updateRow(wcList, dataRow);

			if (updatedRows == 0) {
				listMgr.insertRow(wcList, dataRow);
				rowsCreated++;
			} else {
				rowsUpdated++;
			}
		} catch (Exception e) {
			setErrorMsg(e.getMessage());
			log.log(Level.SEVERE, () -> "writeListRow, list : " + wcList.getName() + ", details: " + e.getMessage());
			rowsError++;
		}
	}

	/**
	 * @return <code>True</code> if the list writer still needs to run, else
	 * <code>false</code>.
	 */
	public final boolean isRunning() {
		// False when no flag was set yet, so a writer used outside updateList reports itself as
		// stopped.
		return this.isRunning != null && this.isRunning.get();
	}
}
