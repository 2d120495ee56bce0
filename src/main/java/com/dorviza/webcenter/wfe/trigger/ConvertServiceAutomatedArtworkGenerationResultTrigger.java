/*
 * Pairs a document version id with a result payload string.
 */
package com.dorviza.webcenter.wfe.trigger;

import java.io.Serializable;

public record ConvertServiceAutomatedArtworkGenerationResultTrigger( String docVersionId, String resultPayload) implements Serializable {

    
}
