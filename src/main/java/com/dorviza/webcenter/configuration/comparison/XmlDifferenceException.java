/*
 * Unchecked exception reporting a difference between two XML documents, optionally wrapping the
 * exception that triggered it.
 */
package com.dorviza.webcenter.configuration.comparison;

public class XmlDifferenceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public XmlDifferenceException(String message) {
        super(message);
    }

    public XmlDifferenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
