package com.dorviza.webcenter.renderfw.deepcopyloading;

import java.io.Serializable;

/**
 * Root document of a deep-copy request: a copy of an existing document or a new document from a
 * template. Subclasses give their identifier through toString, in the form
 * LoadDeepCopyTreeRequest parses.
 */
public abstract class DeepDoc implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Redeclared abstract so every subclass must override it instead of inheriting Object's
     * default.
     */
    @Override
    public abstract String toString();
}
