/*
 * Reads an InputStream in chunks of up to bufferSize bytes while keeping one chunk read ahead in a
 * second slot. Because of this, more() tells before each read whether a further chunk exists. The
 * constructor reads the first chunk, and each read() fills the other slot before returning a
 * trimmed copy of the current one.
 */
package com.dorviza.util.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class InputStreamReadAheadBuffer implements Closeable {

	public static final int DEFAULT_BUFFER = 1024 * 32;
	private static final int MODULO2MASK = 0x1;

	private final InputStream in;
	private final int bufferSize;
	private final boolean forceClone;

	private int current = 0;
	private final byte[][] cyclicBuffer;
	private final int[] cyclicBufferCount = new int[2];

	private boolean more = false;

	public InputStreamReadAheadBuffer(InputStream in) throws IOException {
		this(in, DEFAULT_BUFFER, true);
	}

	public InputStreamReadAheadBuffer(InputStream in, int bufferSize, boolean forceClone) throws IOException {

		if (in == null) {
			throw new IllegalArgumentException("inputstream in cannot be null");
		}
		if (bufferSize < 1) {
			throw new IllegalArgumentException("buffersize cannot be smaller then 1, got " + bufferSize);
		}

		this.in = in;
		this.bufferSize = bufferSize;
		this.forceClone = forceClone;

		this.cyclicBuffer = new byte[2][this.bufferSize];
		this.cyclicBufferCount[current] = in.read(cyclicBuffer[current]);
		// A count of -1 (end of stream) or 0 leaves more false.
		this.more = cyclicBufferCount[current] > 0;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	public byte[] read() throws IOException {

		// Alternates between slot 0 and slot 1.
		int next = (current + 1) & MODULO2MASK;

		// Next increment/boolean/count
		if (more) {
			cyclicBufferCount[next] = in.read(cyclicBuffer[next]);
			more = cyclicBufferCount[next] > 0;
		} else {
			// Once the stream has ended, the next slot is marked empty rather than read again, so
			// the following call returns an empty array.
			cyclicBufferCount[next] = 0;
		}

		// Create output buffer
		byte[] returnBuffer = (forceClone || cyclicBufferCount[current] <= cyclicBuffer[current].length ? Arrays.copyOf(
				cyclicBuffer[current], Math.max(cyclicBufferCount[current], 0)) : cyclicBuffer[current]);

		// Step current
		current = next;

		// Return
		return returnBuffer;

	}

	public boolean more() {
		return more;
	}

}
