/*
 * Callbacks a visitor uses to report references; the end-of-walk and external-reference hooks
 * default to doing nothing.
 */
package com.dorviza.webcenter.configuration.visitor;

public interface VisitorListener {
    void onReference(final VisitorReference ref);

    default void onComplete() {}

    default void onExternalReference(final VisitorReference ref) {}

}
