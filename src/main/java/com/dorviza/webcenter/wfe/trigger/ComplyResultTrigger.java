/*
 * Carries a document version id as an immutable, serializable trigger.
 */
package com.dorviza.webcenter.wfe.trigger;

import java.io.Serializable;

public record ComplyResultTrigger( String docversionID) implements Serializable {
}
