/*
 * Contract for turning an identifier into a replacement string within a TransformContext, and for
 * naming the entity type involved.
 */
package com.dorviza.webcenter.graph.transform.handler;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.transform.TransformContext;

import java.util.Optional;

public interface ITransformIdentifier {
  Optional<String> transform(String id, String identifier, TransformContext context);

  EntityType getType(String identifier);
}
