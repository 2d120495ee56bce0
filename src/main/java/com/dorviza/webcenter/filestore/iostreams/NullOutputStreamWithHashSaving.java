package com.dorviza.webcenter.filestore.iostreams;

import java.io.IOException;

import org.apache.commons.io.output.NullOutputStream;

/**
 * A specialization to prevent invalidation of any file-hashvalues/filesizes/delegates with this outputstream.
 * <br/>
 * This is useful when e.g. writing data to a message digest but we do not need to store the output
 */
public class NullOutputStreamWithHashSaving extends OutputStreamWithHashSaving {
	/**
	 * Passing a null file pointer turns off hashing and size saving, so closing never updates or
	 * saves any file pointer.
	 */
	public NullOutputStreamWithHashSaving() {
		super(null, new NullOutputStream());
	}
	/**
	 * The null sink needs no closing, and skipping the parent close also skips its save step.
	 */
	@Override
	public void close() throws IOException {}
}
