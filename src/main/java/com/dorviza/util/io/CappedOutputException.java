package com.dorviza.util.io;

import java.io.IOException;

/**
 * Exception to be thrown when a given outputstream data exceeds some set limit. This exception indicates a problem in
 * the operation(s) of the underlying systems in which operational measures can be taken in order to recover the
 * exceptional use-case.
 *
 */
public class CappedOutputException extends RuntimeException {

    /**
     * Unchecked so it escapes through stream APIs that only declare IOException; the IOException
     * cause carries the message.
     */
    private static final long serialVersionUID = 1L;

    private static final String message = "OutputStream data exceeds maximum allowed size, closing resources and breaking of " +
                                          "operation to protect the system.";

    public CappedOutputException() {
        super(new IOException(message));
    }

}
