/*
 * Captures the outcome of an ended process: its exit code and the full, trimmed text of its
 * standard output and error, read from the streams passed in. The constructor does all the work in
 * a fixed order: exit code, then stdout, then stderr. Each stream is read to its end and closed,
 * and a read failure on either one is logged and rethrown as WebCenterRemoteException. The getters
 * return the stored values unchanged.
 */
package com.dorviza.webcenter.external.process;

import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessExecutionResult {

	private static final Logger logger = LogMgr.getLogger(ProcessExecutionResult.class);

	private final String stdOut;
	private final String stdErr;
	private final int exitCode;

	public ProcessExecutionResult(final Process process, final InputStream stdOut, final InputStream stdErr) {
		// Process.exitValue throws IllegalThreadStateException while the process is still running,
		// so callers must pass a process that has already exited.
		this.exitCode = process.exitValue();

		// Both outputs, as read from the process while it ran, are read fully into memory with the
		// platform default charset.
		try (Reader r = new InputStreamReader(stdOut)) {
			this.stdOut = CharStreams.toString(r).trim();
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, "ProcessExecutionResult unable to convert process std output to a java String", e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG,
					"ProcessExecutionResult unable to convert process std output to a java String", e);
		}

		try (Reader r = new InputStreamReader(stdErr)) {
			this.stdErr = CharStreams.toString(r).trim();
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, "ProcessExecutionResult unable to convert process std error to a java String", e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG,
					"ProcessExecutionResult unable to convert process std error to a java String", e);
		}

		// The message is built by a supplier, so the outputs are only concatenated when INFO is
		// enabled.
		logger.log(
				Level.INFO,
				() -> "Process result: " + process + ": exit code = " + this.exitCode + "; StdOut: " + this.stdOut
						+ "; StdErr: " + this.stdErr);
	}

	public String getOut() {
		return this.stdOut;
	}

	public String getErr() {
		return this.stdErr;
	}

	public int getExitCode() {
		return this.exitCode;
	}

}
