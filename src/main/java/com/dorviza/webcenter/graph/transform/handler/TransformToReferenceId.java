/*
 * Generic identifier transform that resolves an identifier through the loader for the wrapped
 * handler and replaces it with the loaded entity's reference id, recording that reference in the
 * transform result. getType ignores its argument and returns the handler's type.
 */
package com.dorviza.webcenter.graph.transform.handler;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.loader.IEntityLoader;
import com.dorviza.webcenter.graph.transform.TransformContext;

import java.util.Optional;

public class TransformToReferenceId<T> implements ITransformIdentifier {
  private final EntityTypeHandler<T> handler;

  public TransformToReferenceId(EntityTypeHandler<T> handler) {
    this.handler = handler;
  }

  @Override
  public Optional<String> transform(String id, String identifier, TransformContext context) {
    final IEntityLoader<T> loader = context.getLoader(handler);
    final Optional<EntityReference> reference = loader.loadKey(identifier).map(handler::reference);
    // An identifier the loader cannot resolve yields empty and adds no reference.
    if (!reference.isPresent()) {
      return Optional.empty();
    }

    context.getResult().addReference(reference.get());
    return Optional.of(reference.get().getId());
  }

  @Override
  public EntityType getType(String identifier) {
    return handler.type();
  }
}
