/*
 * Wraps an output stream so that each byte written is also counted and, when a file pointer is
 * given, fed to a SHA-256 hasher. On the first close it closes the delegate, stores the hex hash
 * and byte count on the pointer and hands the pointer to the save callback. Without a file pointer
 * the stream only forwards bytes, and nothing is saved.
 */
package com.dorviza.webcenter.filestore.iostreams;

import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.filestore.interfaces.FileHashSaveCallback;
import com.dorviza.webcenter.hacks.FileAPITemporaryCallback;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nullable;

public class OutputStreamWithHashSaving extends OutputStream {
	@Nullable
	private final FilePointer filePointer;

	@Nullable
	private final Hasher hasher;
	private final OutputStream delegate;
	private final FileHashSaveCallback callback;
	private long bytesWritten;
	private boolean isClosed = false;

	public OutputStreamWithHashSaving(@Nullable FilePointer filePointer, OutputStream delegate) {
		// Starts a fresh SHA-256 hash and a count of zero.
		this(filePointer, delegate, Hashing.sha256().newHasher(), 0L);
	}

	public OutputStreamWithHashSaving(@Nullable FilePointer filePointer, OutputStream delegate, Hasher hasher, long startBytes) {
		// startBytes seeds the count, so a stream started at 100 that writes 50 more bytes records
		// a size of 150.
		this(filePointer, delegate, hasher, FileAPITemporaryCallback::saveFileHash, startBytes);
	}

	private OutputStreamWithHashSaving(@Nullable FilePointer filePointer, OutputStream delegate, Hasher hasher, FileHashSaveCallback callback, long startBytes) {
		this.filePointer = filePointer;
		this.delegate = delegate;
		// Without a pointer there is nowhere to store a hash, so hashing is switched off entirely.
		this.hasher = filePointer == null ? null : hasher;
		this.callback = callback;
		bytesWritten = startBytes;
	}

	@Override
	public void write(int b) throws IOException {
		if (hasher != null) {
			hasher.putByte((byte) b);
		}
		delegate.write(b);
		bytesWritten++;
	}

	@Override
	public void write(byte[] b) throws IOException {
		if (hasher != null) {
			hasher.putBytes(b);
		}
		delegate.write(b);
		bytesWritten += b.length;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (hasher != null) {
			hasher.putBytes(b, off, len);
		}
		delegate.write(b, off, len);
		bytesWritten += len;
	}

	@Override
	public void close() throws IOException {
		// Guava's Hasher.hash() may only be called once, so a second pass through this code would
		// fail.
		if (isClosed) {
			// A stream may be closed more than once (e.g. after an exception at the destination);
			// only the first close saves the properties.
			return;
		}

		delegate.close();

		boolean saveFileHash = hasher != null;
		boolean saveFileSize = filePointer != null;
		if (saveFileHash) {
			filePointer.setFileHash(hasher.hash().toString());
		}
		if (saveFileSize) {
			filePointer.setFileSize(bytesWritten);
		}
		if (saveFileHash || saveFileSize) {
			callback.save(filePointer);
		}
		// Set last, so if the delegate's close throws, a later close still tries to save.
		isClosed = true;
	}
}
