package com.dorviza.webcenter.filestore.iostreams;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.filestore.interfaces.FileHashSaveCallback;
import com.dorviza.webcenter.hacks.FileAPITemporaryCallback;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

/**
 * A special FileAPI "extension".
 * <br/>
 * An inputstream which can be reset (= reopen the stream). When closing, it will set the hash value and/or the filesize
 * on the file pointer if these were not set yet, and save the file pointer.
 * <br/>
 * This avoids having to read a stream multiple times yet still persisting properties required for a file-version after reading its data.
 */
public class ResettableInputStreamWithHashSaving extends InputStream
{
	/**
	 * This may be null, and then nothing is computed or saved.
	 */
	private final FilePointer fp;
	private final StreamSupplier streamSupplier;
	private final FileHashSaveCallback saveCallback;
	private InputStream actual;
	private ReadInspector hashInspector;
	private ReadInspector byteCountInspector;
	private boolean isClosed = false;

	public ResettableInputStreamWithHashSaving(@Nullable final FilePointer fp, final StreamSupplier stream) throws IOException {
		this(fp, stream, FileAPITemporaryCallback::saveFileHash);
	}

	private ResettableInputStreamWithHashSaving(@Nullable final FilePointer fp, final StreamSupplier stream, final FileHashSaveCallback saveCallback) throws IOException {
		this.fp = fp;
		this.streamSupplier = stream;
		// The first stream opens eagerly, so construction fails if the supplier fails.
		this.actual = stream.get();
		this.saveCallback = saveCallback;
	}

	private Hasher newHasher() {
		return Hashing.sha256().newHasher();
	}

	public int read() throws IOException {
		int read = actual.read();
		// Inspectors are built lazily after a read, so they reflect the pointer's state at first
		// read, or again after reset.
		initInspectors();
		// A negative value means end of stream and is not fed to the inspectors.
		if (read >= 0) {
			hashInspector.read( (byte) read);
			byteCountInspector.read((byte) read);
		}
		return read;
	}

	private void initInspectors() {
		if (hashInspector != null && byteCountInspector != null) {
			return;
		}
		if (fp == null) {
			hashInspector = new NoOpReader();
			byteCountInspector = new NoOpReader();
			return;
		}

		// A hash that is empty or "0" counts as unset and gets computed.
		if (StringUtils.checkForValue(fp.getFileHash()) && !"0".equals(fp.getFileHash()))
		{
			hashInspector = new NoOpReader();
		}
		else
		{
			hashInspector = new HashReader();
		}

		// A size of -1 counts as unknown, and only then are bytes counted.
		if (fp.getFileSize() == -1)
		{
			byteCountInspector = new ByteCountReader();
		}
		else
		{
			byteCountInspector = new NoOpReader();
		}
	}

	public int read(final byte[] b) throws IOException {
		int read = actual.read(b);
		initInspectors();
		if (read > 0) {
			hashInspector.read(b, 0, read);
			byteCountInspector.read(b, 0, read);
		}
		return read;
	}

	public int read(final byte[] b, final int off, final int len) throws IOException {
		int read = actual.read(b, off, len);
		initInspectors();
		if (read > 0) {
			hashInspector.read(b, off, read);
			byteCountInspector.read(b, off, read);
		}
		return read;
	}

	/**
	 * Skipped bytes bypass the inspectors, so a skip leaves the hash and size covering only the
	 * bytes actually read.
	 */
	public long skip(final long n) throws IOException {
		return actual.skip(n);
	}

	public int available() throws IOException {
		return actual.available();
	}

	/**
	 * This reopens the stream from the supplier and drops the inspectors, so a rereading restarts
	 * the hash and count from zero rather than adding to them.
	 */
	public synchronized void reset() throws IOException {
		actual.close();
		actual = streamSupplier.get();
		hashInspector = null;
		byteCountInspector = null;
	}

	/**
	 * Make sure you're closing the stream if all read-operations are completed! Otherwise you might not save properties!
	 */
	public void close() throws IOException {
		if (isClosed) {
			// A stream may be closed more than once (e.g. after an exception at the destination);
			// only the first close saves the properties.
			return;
		}

		actual.close();

		// Either we don't save properties
		// Or
		// We save, ONLY if there are changes
		// Otherwise we might be firing a lot of extra calls for no reason
		if (fp != null) {
			boolean shouldSave = false;

			// An inspector is only a HashReader or ByteCountReader if the pointer lacked that
			// value, so the save runs only when something was filled in. If the stream was never
			// read, the inspectors are null and nothing is saved.
			if (hashInspector instanceof HashReader) {
				fp.setFileHash(((HashReader) hashInspector).getHash());
				shouldSave = true;
			}
			if (byteCountInspector instanceof ByteCountReader) {
				fp.setFileSize(((ByteCountReader) byteCountInspector).getByteCount());
				shouldSave = true;
			}

			if (shouldSave) {
				saveCallback.save(fp);
			}
		}
		isClosed = true;
	}

	public interface StreamSupplier {
		InputStream get() throws IOException;
	}

	/**
	 * Computes a sha256 hash over the bytes read.
	 */
	public static class HashReader extends ReadInspector {
		private final Hasher hasher = Hashing.sha256().newHasher();

		public void read(byte b) {
			hasher.putByte(b);
		}

		public void read(final byte[] buffer, final int offset, final int length) throws IOException {
			hasher.putBytes(buffer, offset, length);
		}

		/**
		 * @return a guava-way hash value which can be used in the filePointer
		 */
		public String getHash() {
			return hasher.hash().toString();
		}
	}

	public static class ByteCountReader extends ReadInspector {
		private long byteCount = 0;

		public void read(byte b) {
			byteCount++;
		}

		public void read(final byte[] buffer, final int offset, final int length) throws IOException {
			byteCount += length;
		}

		public long getByteCount() {
			return byteCount;
		}
	}

	public static abstract class ReadInspector {
		public abstract void read(byte b);
		public abstract void read(final byte[] buffer, final int offset, final int length) throws IOException;
	}

	public static class NoOpReader extends ReadInspector {
		public void read(byte b) {}
		public void read(final byte[] buffer, final int offset, final int length) throws IOException {}
	}
}
