package com.dorviza.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds back the last toReplace.size() bytes written so a pattern split across several write calls
 * is still matched; matched runs go out as the replacement, everything else goes out unchanged.
 */
public class ByteDomainReplacer extends OutputStream {
	private final OutputStream destination;
	private final ArrayList<Integer> toReplace;
	private final byte[] replacement;

	private final LinkedList<Integer> rollingBuffer = new LinkedList<Integer>();
	private boolean closed = false;

	public ByteDomainReplacer(OutputStream destination, byte[] toReplace, byte[] replacement) {
		this.destination = destination;
		this.replacement = replacement.clone();

		this.toReplace = new ArrayList<Integer>();

		// Convert into integers
		for (byte b : toReplace) {
			// The signed BigInteger over one byte turns e.g. -1 into 255, so the pattern compares
			// against the masked values kept in rollingBuffer.
			this.toReplace.add(new BigInteger(1, new byte[] { b }).intValue());
		}
	}

	@Override
	public void write(int b) throws IOException {
		if (closed) {
			throw new IOException("trying to write to closed outputstream");
		}

		// Data is in single bytes, but we are working with loads of information in ints. We have to make sure the e.g. -1
		// ins b does not overwrite a byte in the 3rd byte, while the value needs to be looked at in the 1st byte.
		// new BigInt(1,byte[]...) prevents this

		rollingBuffer.addLast(b & 0xff);

		// The buffer never grows past the pattern length; once full it either matches whole or
		// releases exactly its oldest byte.
		if (rollingBuffer.size() == toReplace.size()) {
			// List equals compares Integer values element by element, so an ArrayList and a
			// LinkedList with the same contents are equal.
			if (toReplace.equals(rollingBuffer)) {
				// Bytes need to be replaced
				destination.write(replacement);
				rollingBuffer.clear();
			} else {
				// Bytes need to be written and dropped
				Integer toWrite = rollingBuffer.pollFirst();
				destination.write(toWrite);
			}
		}
	}

	@Override
	public void flush() throws IOException {
		if (closed) {
			throw new IOException("trying to flush to closed outputstream");
		}

		// Bytes still held back as a possible partial match are written as they are, so flushing
		// mid-pattern ends any match across that point.
		while (!rollingBuffer.isEmpty()) {
			Integer toWrite = rollingBuffer.pollFirst();
			destination.write(toWrite);

		}

		destination.flush();
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}

		// Held-back bytes must reach the destination before it is closed, otherwise they are lost.
		flush();
		destination.close();
		super.close();

		closed = true;
	}

}
