package com.dorviza.webcenter.src.util;

/**
 * Exception for XMLParser
 */

public class XMLParserException extends Exception {

    /**
     * Constructor for XMLParserException.
     * @param exMessage error message.
     */
    public XMLParserException(String exMessage) {
        // Only a message is kept; no cause is chained.
        super(exMessage);
    }
}
