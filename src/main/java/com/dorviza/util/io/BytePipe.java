/*
 * Connects a producer to a consumer through a fixed circular byte buffer, exposed as an
 * OutputStream and an InputStream. The two streams share the buffer, both counters, the lapped
 * flag, the close flags and a stored exception. Every change to that state happens under one lock
 * and ends with notifyAll, which wakes the other side. The writer blocks while the buffer is full
 * and the reader while it is empty, each for at most the timeout. A failure passed to
 * submitException on one end surfaces at the other end.
 */
package com.dorviza.util.io;

import com.dorviza.webcenter.log.LogMgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BytePipe {

	/**
	 * Subclass of IOException, so callers can tell a wait that ran out of time from other stream
	 * failures.
	 */
	public static class PipeTimeoutException extends IOException {

		private static final long serialVersionUID = 2098109018022597449L;

		public PipeTimeoutException() {
			super();
		}

		public PipeTimeoutException(String message, Throwable cause) {
			super(message, cause);
		}

		public PipeTimeoutException(String message) {
			super(message);
		}

		public PipeTimeoutException(Throwable cause) {
			super(cause);
		}

	}

	// Logger
	private static final Logger log = LogMgr.getLogger(BytePipe.class);

	public static final int DEFAULT_SIZE = 1024 * 128;// 128 KiB
	public static final long DEFAUTLT_TIMEOUT = 60000;// 1 min
	public static final int BYTEMASK = 0xff;

	public BytePipe() {
		this(DEFAULT_SIZE, DEFAUTLT_TIMEOUT);
	}

	/**
	 * A timeout of 0 means no waiting: the wait loops end at once, so a read on an empty buffer or
	 * a write to a full one fails immediately.
	 */
	public BytePipe(int bufferSize, long timeout) {

		if (bufferSize < 1) {
			throw new IllegalArgumentException("buffer size cannot be less then 1");
		}
		this.buffer = new byte[bufferSize];

		if (timeout < 0) {
			throw new IllegalArgumentException("timeout cannot be negative");
		}
		this.timeout = timeout;
	}

	private final byte[] buffer;
	private volatile int writeCounter = 0;
	private volatile int readCounter = 0;
	/**
	 * Separates a full buffer from an empty one, because both leave readCounter equal to
	 * writeCounter; true means the writer has caught up with the reader.
	 */
	private volatile boolean readLapped = false;
	private volatile boolean readClosed = false;
	private volatile boolean writeClosed = false;
	private volatile IOException exception = null;
	private final Object lock = new Object();
	private final long timeout;

	private int cyclicIncr(int i) {
		return cyclicSum(i, 1);

	}

	/**
	 * Wraps an index into 0 to buffer.length-1, e.g. with length 4, cyclicSum(3, 1) gives 0; the
	 * second branch corrects a negative remainder.
	 */
	private int cyclicSum(int i, int j) {
		int out = (i + j) % buffer.length;
		return out >= 0 ? out : buffer.length + out;
	}

	/**
	 * After this, both streams throw IOException on their next call, and threads blocked in read
	 * or write wake up and do the same.
	 */
	public void close() {
		synchronized (lock) {
			readClosed = true;
			writeClosed = true;
			lock.notifyAll();
		}
	}

	public boolean isOperational() {
		return !(readClosed || writeClosed || exception != null);
	}

	public class BytePipeInputStream extends InputStream {

		private void check() throws IOException {
			if (BytePipe.this.readClosed) {
				throw new IOException("tried to read from closed inputstream");
			}
		}

		@Override
		public int read() throws PipeTimeoutException, IOException {
			long now = System.currentTimeMillis();
			long end = now + timeout;

			check();
			synchronized (lock) {
				check();

				// Waits while the buffer is empty, up to the deadline. It stops early once a side
				// is closed or has failed, and it recomputes the remaining time after every wake,
				// including interrupted ones.
				while (readCounter == writeCounter && !readLapped && now < end && isOperational()) {
					try {
						lock.wait(end - now);
					} catch (InterruptedException e) {
						log.log(Level.WARNING, "interrupted while waiting for read", e);
					}
					now = System.currentTimeMillis();
				}

				check();
				// If the buffer is still empty, a stored failure comes first and also closes
				// reading. Otherwise a closed writer means end of stream (-1), and failing both,
				// the deadline has passed.
				if (readCounter == writeCounter && !readLapped) {
					if (exception != null) {
						BytePipe.this.readClosed = true;
						throw BytePipe.this.exception;
					} else if (writeClosed) {
						return -1;
					}
					throw new PipeTimeoutException("no data became available for read on time");
				}

				int out = ((int) buffer[readCounter]) & BYTEMASK;
				readCounter = cyclicIncr(readCounter);
				readLapped = false;
				lock.notifyAll();
				return out;

			}
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			synchronized (lock) {
				// Holding the lock for the whole bulk read keeps the bytes of one call contiguous;
				// wait() inside read() releases it, so the writer can still progress. Only the first
				// byte waits; the rest is whatever is already buffered.
				if (off < 0 || len < 0 || len > b.length - off) {
					throw new IndexOutOfBoundsException();
				}
				if (len == 0) {
					return 0;
				}
				int c = read();
				if (c == -1) {
					return -1;
				}
				b[off] = (byte) c;
				int i = 1;
				// Copies only bytes already buffered and stops at len or when the buffer empties;
				// with 3 more bytes buffered after the first, it returns 4.
				while (i < len && (readCounter != writeCounter || readLapped)) {
					b[off + i] = buffer[readCounter];
					readCounter = cyclicIncr(readCounter);
					readLapped = false;
					i++;
				}
				lock.notifyAll();
				return i;
			}
		}

		@Override
		public void close() throws IOException {
			synchronized (lock) {
				readClosed = true;
				lock.notifyAll();
			}
		}

		/**
		 * Marks reading closed and stores e, so the writer's next call throws e; the first report
		 * wins, and the unlocked test is repeated under the lock.
		 */
		public void submitException(IOException e) {
			if (readClosed || exception != null) {
				// already done and delivered, (notifications take a little while..)
				return;
			}

			synchronized (lock) {

				if (readClosed || exception != null) {
					// already done and delivered, (notifications take a little while..)
					return;
				}

				readClosed = true;
				BytePipe.this.exception = e;
				lock.notifyAll();

			}
		}

		public BytePipe getPipe() {
			return BytePipe.this;
		}

	}

	public class BytePipeOutputStream extends OutputStream {

		private void check() throws IOException {
			if (writeClosed) {
				throw new IOException("tried to write to closed outputstream");
			}

			if (BytePipe.this.exception != null) {
				BytePipe.this.writeClosed = true;
				throw BytePipe.this.exception;
			}

			if (BytePipe.this.readClosed) {
				BytePipe.this.writeClosed = true;
				throw new IOException("tried to write to closed pipe");
			}
		}

		@Override
		public void write(int b) throws PipeTimeoutException, IOException {
			long now = System.currentTimeMillis();
			long end = now + timeout;

			check();
			synchronized (lock) {
				check();

				while (readLapped && now < end && isOperational()) {
					try {
						lock.wait(end - now);
					} catch (InterruptedException e) {
						log.log(Level.WARNING, "interrupted while waiting for write", e);
					}
					now = System.currentTimeMillis();
				}

				check();
				if (readLapped) {
					throw new PipeTimeoutException("no data became available for read on time");
				}

				buffer[writeCounter] = (byte) b;
				writeCounter = cyclicIncr(writeCounter);
				// Equal indexes after a write mean the buffer is full. With a 2-byte buffer and
				// the reader at 0, two writes move the index to 1 and then to 0, so the third
				// write waits.
				readLapped = readCounter == writeCounter;
				lock.notifyAll();

			}
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {

			synchronized (lock) {
				super.write(b, off, len);
			}
		}

		@Override
		public void close() throws IOException {
			synchronized (lock) {
				writeClosed = true;
				lock.notifyAll();
			}
		}

		/**
		 * Marks writing closed and stores e; the reader still drains the buffered bytes and
		 * receives e once the buffer is empty.
		 */
		public void submitException(IOException e) {
			if (writeClosed || exception != null) {
				// already done and delivered, (notifications take a little while..)
				return;
			}

			synchronized (lock) {
				if (writeClosed || exception != null) {
					// already done and delivered, (notifications take a little while..)
					return;
				}

				writeClosed = true;
				BytePipe.this.exception = e;
				lock.notifyAll();
			}
		}

		public BytePipe getPipe() {
			return BytePipe.this;
		}

	}

	public BytePipeInputStream getInputStream() {
		return new BytePipeInputStream();
	}

	public BytePipeOutputStream getOutputStream() {
		return new BytePipeOutputStream();
	}
}
