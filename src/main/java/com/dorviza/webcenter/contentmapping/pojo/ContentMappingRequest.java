/*
 * Immutable, serializable carrier for a content mapping request: an id, its Type, a deletion flag
 * and a data string.
 */
package com.dorviza.webcenter.contentmapping.pojo;

import java.io.Serial;
import java.io.Serializable;

public record ContentMappingRequest(String id, Type type, boolean isDeleted,
                                    String data) implements Serializable
{
  @Serial
  private static final long serialVersionUID = 7789238194370878809L;

}
