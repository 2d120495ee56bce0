package com.dorviza.utl.http;

import com.dorviza.util.ThreadLocalResources;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a multipart/form-data body (RFC 7578): form fields and files, each as one part between
 * boundary lines. {@link #close()} writes the closing boundary and closes the underlying stream.
 */
public class MultiPartFormOutputStream {

	private static final String CRLF = "\r\n";
	private static final String PREFIX = "--";
	private static final char[] BOUNDARY_CHARS =
			"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final OutputStream _out;
	private final String _boundary;
	private boolean _closed = false;

	/**
	 * @param out      stream the body is written to
	 * @param boundary the boundary, as also given in the Content-Type header (see
	 *                 {@link #getContentType(String)})
	 */
	public MultiPartFormOutputStream(OutputStream out, String boundary) {
		if (out == null) {
			throw new IllegalArgumentException("Output stream is required");
		}
		if (boundary == null || boundary.isEmpty()) {
			throw new IllegalArgumentException("Boundary is required");
		}
		_out = out;
		_boundary = boundary;
	}

	/**
	 * @return a new random boundary that does not occur in ordinary content
	 */
	public static String createBoundary() {
		StringBuilder sb = new StringBuilder("----------------------------");
		for (int i = 0; i < 24; i++) {
			// 24 characters from 62 give about 143 random bits.
			sb.append(BOUNDARY_CHARS[ThreadLocalResources.getLocalSecureRandom().nextInt(BOUNDARY_CHARS.length)]);
		}
		return sb.toString();
	}

	/**
	 * @return the Content-Type header value of a body written with this boundary
	 */
	public static String getContentType(String boundary) {
		return "multipart/form-data; boundary=" + boundary;
	}

	/**
	 * Writes a text field.
	 */
	public void writeField(String name, String value) throws IOException {
		if (name == null) {
			throw new IllegalArgumentException("Name cannot be null");
		}
		// Every part opens with "--" plus the boundary on its own line.
		write(PREFIX + _boundary + CRLF);
		write("Content-Disposition: form-data; name=\"" + quote(name) + "\"" + CRLF);
		write(CRLF);
		if (value != null) {
			write(value);
		}
		// This CRLF ends the content; a reader counts it as part of the next delimiter, not of the
		// value. A null value gives an empty value.
		write(CRLF);
		_out.flush();
	}

	/**
	 * Writes a file part with the data read from the stream to its end; the stream is not closed.
	 */
	public void writeFile(String name, String mimeType, String fileName, InputStream data) throws IOException {
		if (data == null) {
			throw new IllegalArgumentException("Input stream cannot be null");
		}
		if (fileName == null || fileName.isEmpty()) {
			throw new IllegalArgumentException("File name cannot be null or empty");
		}
		write(PREFIX + _boundary + CRLF);
		// quote keeps a name from closing the quoted string or breaking the header line.
		write("Content-Disposition: form-data; name=\"" + quote(name) + "\"; filename=\"" + quote(fileName) + "\"" + CRLF);
		// Without a Content-Type line the part counts as text/plain.
		if (mimeType != null) {
			write("Content-Type: " + mimeType + CRLF);
		}
		write(CRLF);
		byte[] buf = new byte[8192];
		int read;
		// The data is copied unchanged; only the random boundary keeps it from being read as a
		// delimiter.
		while ((read = data.read(buf)) >= 0) {
			_out.write(buf, 0, read);
		}
		write(CRLF);
		_out.flush();
	}

	public void flush() throws IOException {
		_out.flush();
	}

	/**
	 * Writes the closing boundary and closes the underlying stream.
	 */
	public void close() throws IOException {
		if (_closed) {
			return;
		}
		// Set before writing, so a second close returns at once even when the first one failed.
		_closed = true;
		write(PREFIX + _boundary + PREFIX + CRLF);
		_out.flush();
		_out.close();
	}

	private void write(String s) throws IOException {
		_out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String s) {
		// Backslashes are doubled first so the escapes added for quotes are not doubled again; CR
		// and LF become spaces.
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", " ").replace("\n", " ");
	}
}
