package com.dorviza.webcenter.external.process;

import com.dorviza.webcenter.log.LogMgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs an external command synchronously, kills it after the timeout and hands the captured result
 * to the matching optional handler.
 */
public class StableProcessWrapper {

	private static final Logger logger = LogMgr.getLogger(StableProcessWrapper.class);

	/**
	 * Milliseconds, so the default is five seconds.
	 */
	private static final long DEFAULT_TIMEOUT = 5000L;

	private final ProcessBuilder builder;
	private final long timeout;
	private final Optional<SuccessHandler> successHandler;
	private final Optional<TimeoutHandler> timeoutHandler;

	public StableProcessWrapper(final List<String> commands) {
		this(commands, DEFAULT_TIMEOUT, Optional.empty(), Optional.empty());
	}

	public StableProcessWrapper(final List<String> commands, final long timeout) {
		this(commands, timeout, Optional.empty(), Optional.empty());
	}

	public StableProcessWrapper(final List<String> commands, final long timeout,
		final SuccessHandler onSuccessHandler) {
		this(commands, timeout, Optional.of(onSuccessHandler), Optional.empty());
	}

	public StableProcessWrapper(final List<String> commands, final long timeout, final TimeoutHandler onTimeoutHandler) {
		this(commands, timeout, Optional.empty(), Optional.of(onTimeoutHandler));
	}

	public StableProcessWrapper(final List<String> commands, final long timeout,
		final SuccessHandler onSuccessHandler, final TimeoutHandler onTimeoutHandler) {
		this(commands, timeout, Optional.of(onSuccessHandler), Optional.of(onTimeoutHandler));
	}

	private StableProcessWrapper(final List<String> commands, final long timeout,
		final Optional<SuccessHandler> onSuccessHandler, final Optional<TimeoutHandler> onTimeoutHandler) {
		this.builder = new ProcessBuilder(commands);
		this.timeout = timeout;
		this.successHandler = onSuccessHandler;
		this.timeoutHandler = onTimeoutHandler;
	}

	public void setWorkingDirectory(final File file) {
		this.builder.directory(file);
	}

	/**
	 * Blocks the calling thread for up to the timeout.
	 */
	public void start() throws IOException {
		final Process process = this.builder.start();
		logger.log(Level.INFO, () -> "Starting process: " + process);

		// Both outputs are read while the process runs: a process whose output fills the pipe
		// buffer would otherwise block until the timeout.
		final ByteArrayOutputStream stdOut = new ByteArrayOutputStream();
		final ByteArrayOutputStream stdErr = new ByteArrayOutputStream();
		final Thread stdOutReader = drain(process.getInputStream(), stdOut);
		final Thread stdErrReader = drain(process.getErrorStream(), stdErr);

		boolean completedBeforeTimeout = false;

		try {
			completedBeforeTimeout = process.waitFor(this.timeout, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e) {
			// The interrupt flag is not restored; an interrupted wait is handled as a timeout and
			// the process is destroyed.
			logger.log(Level.SEVERE, e, () -> "StableProcessWrapper::start of process " + process + " was interrupted");
		}

		// A timed-out process is killed first, since reading its exit code or streams needs it
		// terminated.
		if (!completedBeforeTimeout) {
			destroyProcess(process);

			// destroyProcess waits until the process has exited, so exitValue can be read here.
			final ProcessExecutionResult result = new ProcessExecutionResult(process, read(stdOutReader, stdOut), read(stdErrReader, stdErr));
			this.timeoutHandler.ifPresent(consumer -> consumer.accept(result));
		}
		else {
			logger.log(Level.INFO, () -> "Process completed: " + process);

			final ProcessExecutionResult result = new ProcessExecutionResult(process, read(stdOutReader, stdOut), read(stdErrReader, stdErr));
			this.successHandler.ifPresent(consumer -> consumer.accept(result));
		}
	}

	/**
	 * Copies the stream into the buffer on a thread of its own, until the process closes it.
	 */
	private static Thread drain(final InputStream stream, final ByteArrayOutputStream buffer) {
		final Thread reader = new Thread(() -> {
			try {
				stream.transferTo(buffer);
			}
			catch (IOException e) {
				// destroyProcess has closed the stream; the output read until then is kept.
			}
		});
		reader.setDaemon(true);
		reader.start();
		return reader;
	}

	/**
	 * Waits until the reader has copied all output of the ended process, then gives it as a
	 * stream.
	 */
	private static InputStream read(final Thread reader, final ByteArrayOutputStream buffer) {
		while (reader.isAlive()) {
			try {
				reader.join();
			}
			catch (InterruptedException e) {
				// Keep waiting; the process has ended, so its output ends shortly.
			}
		}
		return new ByteArrayInputStream(buffer.toByteArray());
	}

	private void destroyProcess(final Process process) {
		process.destroy();

		// destroy asks for a normal termination; if the process is still alive right after, it is
		// killed forcibly.
		if (process.isAlive()) {
			process.destroyForcibly();
		}

		while (process.isAlive()) {
			try {
				process.waitFor();
			}
			catch (InterruptedException e) {
				// Keep waiting; the process has been killed and exits shortly.
			}
		}

		logger.log(Level.INFO, () -> "Process: " + process + " has been destroyed");

	}

	@FunctionalInterface
	public interface SuccessHandler extends Consumer<ProcessExecutionResult> {
		// Nothing to declare here. This interface is used for readability
	}

	@FunctionalInterface
	public interface TimeoutHandler extends Consumer<ProcessExecutionResult> {
		// Nothing to declare here. This interface is used for readability
	}

}
