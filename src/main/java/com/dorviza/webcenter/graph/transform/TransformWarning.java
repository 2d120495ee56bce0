/*
 * A serializable message tied to a character range of the transformed input.
 */
package com.dorviza.webcenter.graph.transform;

import java.io.Serializable;

public class TransformWarning implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    /**
     * Character index into the input string.
     */
    private int position;

    /**
     * Span in characters; it is 0 when the two-argument constructor is used, marking a position
     * only.
     */
    private int length;

    public TransformWarning(String message, int position) {
        this.message = message;
        this.position = position;
    }

    public TransformWarning(String message, int position, int length) {
        this.message = message;
        this.position = position;
        this.length = length;
    }

    public String getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }

    public int getLength() {
        return length;
    }
}
