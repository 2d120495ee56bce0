/*
 * Rewrites identifier fields of imported objects from source-system ids to the ids the importer
 * mapped them to in the target system, and builds the exceptions raised when that fails. Each
 * converter reads the field through a Supplier and looks the id up with
 * DependencyImporter.tryGetTargetBySourceId for one or more entity types in order. On a hit it
 * passes to handleTarget, which writes the target id through the Consumer and reads it back to
 * confirm the write. Values failing IdGenerator.isIDFormat are either cleared to a caller-chosen
 * value or rejected, depending on the overload. The try variants clear unmapped ids, the convert
 * variants throw for them, and the require variants throw whenever no target object comes back.
 */
package com.dorviza.webcenter.graph.utils;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.ProjectErrorTags;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * General utility methods for converting ID's to the target system.
 */
public class ImportUtils {

  /**
   * Holds static helpers only; the private constructor blocks instantiation.
   */
  private ImportUtils() {
  }

  /**
   * Returned rather than thrown, so callers write throw failedIdUpdate(...); existing is the value
   * the getter reported after the write.
   */
  public static WebCenterRemoteException failedIdUpdate(EntityType type, String id, String existing, EntityReference source) {
    return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
            String.format("Failed to update the entity with type %s to id '%s', referenced by %s, is currently '%s'", type, id, source, existing));
  }

  /**
   * Used by clearIdentifier when the getter does not report the cleared value after the setter
   * ran; id is the value held before clearing.
   */
  public static WebCenterRemoteException failedIdClear(EntityType type, String id, EntityReference source) {
    return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
        String.format("Failed to clear the entity reference value for type %s and id %s, referenced by %s", type, id, source));
  }

  public static WebCenterRemoteException invalidId(EntityType type, String id, EntityReference source) {
    throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
            String.format("Improper id format for entity with type %s and id %s, referenced by %s", type, id, source));
  }

  public static WebCenterRemoteException noTargetFound(EntityType type, String sourceId, EntityReference context) {
    return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
            String.format("The input entity with type %s and id %s referenced by %s was not mapped to the target system", type, sourceId, context));
  }

  /**
   * Chosen by getTargetById when the source graph holds the node, so the message shows the full
   * source reference instead of only type and id.
   */
  public static WebCenterRemoteException noTargetFound(EntityReference sourceReference, EntityReference context) {
    return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
            String.format("The input entity %s referenced by %s was not mapped to the target system", sourceReference, context));
  }

  public static WebCenterRemoteException noTargetFound(EntityType type, String targetId) {
    return new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
            String.format("The input entity with type %s and id %s was not mapped to the target system", type, targetId));
  }

  public static WebCenterRemoteException invalidProjectManager(String project) {
    return new WebCenterRemoteException(ProjectErrorTags.INVALID_PROJECT_MANAGER, String.format(
            "Invalid Project Manager. The Project Manager in the Project \"%s\" "
                    + "needs to be a Group or User with Project Manager rights.", project));
  }

  /**
   * Delegates with a null noValue, so a blank id is set to null, while a well-formed id with no
   * mapping throws.
   */
  public static <T extends BaseObject> Optional<T> convertTargetIdentifier(
          EntityTypeHandler<T> handler,
          Supplier<String> getter,
          Consumer<String> setter,
          DependencyImporter importer,
          EntityReference source) {
    return convertTargetIdentifier(handler, getter, setter, importer, null, source);
  }

  /**
   * Convert a given entity to the current target system. The entity is given cast to a target system
   * object ({@link T}).
   *
   * This method returns the target object to which the given instance was mapped.
   */
  public static <T extends BaseObject> Optional<T> tryConvertTargetIdentifier(
          EntityTypeHandler<T> handler,
          Supplier<String> getter,
          Consumer<String> setter,
          DependencyImporter importer,
          EntityReference source) {
    // Delegates with a null noValue: a blank or unmapped id is set to null, while a non-blank
    // value that fails the id-format check still throws.
    return tryConvertTargetIdentifier(handler, getter, setter, importer, null, source);
  }

  @SafeVarargs
  public static <T extends BaseObject> Optional<T> tryConvertTargetIdentifier(
          Supplier<String> getter,
          Consumer<String> setter,
          DependencyImporter importer,
          EntityReference source,
          EntityTypeHandler<? super T> ...handlers) {
    // Casting null to String binds the call to the overload taking a noValue parameter, so cleared
    // fields become null.
    return tryConvertTargetIdentifier(getter, setter, importer, (String)null, source, handlers);
  }

  @SafeVarargs
  public static <T extends BaseObject> Optional<T> tryConvertTargetIdentifier(
          Supplier<String> getter,
          Consumer<String> setter,
          DependencyImporter importer,
          String noValue,
          EntityReference source,
          EntityTypeHandler<? super T> ...handlers) {
    // Handlers are tried in order and handlers[0] supplies the type used when clearing, so at
    // least one is required.
    if (handlers == null || handlers.length == 0) {
      throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "No handlers specified");
    }

    final String id = getter.get();

    if (IdGenerator.isIDFormat(id)) {
      // The first handler whose type maps this source id wins; later handlers are not consulted.
      for (EntityTypeHandler<? super T> handler : handlers) {
        final Optional<EntityReference> reference = importer.tryGetTargetBySourceId(handler.type(), id);
        if (reference.isPresent()) {
          return handleTarget(handler, importer, reference.get(), id, getter, setter, source);
        }
      }
    }

    // Reached both for a value failing the id-format check, blank or not, and for a well-formed id
    // that no handler maps; unlike the single-handler variant, neither case throws, and both are
    // cleared to noValue.
    clearIdentifier(handlers[0].type(), getter, setter, noValue, source);
    return Optional.empty();
  }

  /**
   * Rewrites the field only when it currently holds sourceReference's id; any other value,
   * including null, is left untouched without error. After writing, the getter must return
   * updatedId exactly, so a setter that trims or ignores the value makes this throw.
   */
  public static void updateIdField(final EntityReference sourceReference, final String updatedId, final Supplier<String> getter, final Consumer<String> setter) {
    final String id = getter.get();
    if (sourceReference.getId().equals(id)) {
      setter.accept(updatedId);

      final String result = getter.get();

      if (!Objects.equals(updatedId, result)) {
        throw failedIdUpdate(sourceReference.getType(), id, result, sourceReference);
      }
    }
  }

  @SafeVarargs
  public static <T extends BaseObject> Optional<T> convertTargetIdentifier(Supplier<String> getter, Consumer<String> setter, DependencyImporter importer, String noValue, EntityReference source, EntityTypeHandler<? super T> ...handlers) {
    if (handlers == null || handlers.length == 0) {
      throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "No handlers specified");
    }

    final String id = getter.get();

    if (IdGenerator.isIDFormat(id)) {
      for (EntityTypeHandler<? super T> handler : handlers) {
        final Optional<EntityReference> reference = importer.tryGetTargetBySourceId(handler.type(), id);
        if (reference.isPresent()) {
          return handleTarget(handler, importer, reference.get(), id, getter, setter, source);
        }
      }

      // Reports handlers[0].type() even though every handler was tried.
      throw IndexUtils.noSuchEntityIdException(id, handlers[0].type(), source);
    }

    // Any value failing the id-format check, blank or not, is cleared here rather than rejected.
    clearIdentifier(handlers[0].type(), getter, setter, noValue, source);
    return Optional.empty();
  }


  /**
   * Shared final step of every converter. Example: source id A mapped to target B calls setter
   * with B and throws failedIdUpdate unless the getter then returns B. The returned Optional holds
   * the importer's target object for the reference and can be empty even though the reference
   * itself was found; the require variants turn that case into an exception.
   */
  private static <T> Optional<T> handleTarget(EntityTypeHandler<? super T> handler, DependencyImporter importer, EntityReference reference, String id, Supplier<String> getter, Consumer<String> setter, EntityReference source) {
    final Optional<ImportData<T>> data = importer.tryGetTargetObject(reference);
    final String targetId = reference.getId();
    // Matching ids need no write, so the setter is not called.
    if (Objects.equals(targetId, id)) {
      return data.map(ImportData::getData);
    }

    // A mapping with a blank target id is rejected before anything is written, so the field keeps
    // its source id.
    if (!StringUtils.checkForValue(targetId)) {
      throw invalidId(handler.type(), targetId, source);
    }

    setter.accept(targetId);
    final String result = getter.get();

    if (!Objects.equals(targetId, result)) {
      throw failedIdUpdate(handler.type(), id, result, source);
    }

    return data.map(ImportData::getData);
  }

  public static <T extends BaseObject> Optional<T> tryConvertTargetIdentifier(EntityTypeHandler<T> handler, Supplier<String> getter, Consumer<String> setter, DependencyImporter importer, String noValue, EntityReference source) {
    final String id = getter.get();

    if (IdGenerator.isIDFormat(id)) {
      final Optional<EntityReference> reference = importer.tryGetTargetBySourceId(handler.type(), id);
      if (reference.isPresent()) {
        return handleTarget(handler, importer, reference.get(), id, getter, setter, source);
      }
      // A well-formed but unmapped id is cleared to noValue rather than reported.
      clearIdentifier(handler.type(), getter, setter, noValue, source);
      return Optional.empty();
    }

    // Only a blank value is cleared; a non-blank value that fails the id-format check throws
    // invalidId.
    if (!StringUtils.checkForValue(id)) {
      clearIdentifier(handler.type(), getter, setter, noValue, source);
      return Optional.empty();
    } else {
      throw invalidId(handler.type(), id, source);
    }
  }

  /**
   * Records the previous value for the error message, writes value, and requires the getter to
   * return exactly value afterwards; a setter that stores an empty string when given null makes
   * this throw.
   */
  private static void clearIdentifier(EntityType type, Supplier<String> getter, Consumer<String> setter, String value, EntityReference source) {
    final String id = getter.get();
    setter.accept(value);

    if (!Objects.equals(value, getter.get())) {
      throw failedIdClear(type, id, source);
    }
  }

  public static <T extends BaseObject> Optional<T> convertTargetIdentifier(EntityTypeHandler<T> handler, Supplier<String> getter, Consumer<String> setter, DependencyImporter importer, String noValue, EntityReference source) {
    final String id = getter.get();

    if (IdGenerator.isIDFormat(id)) {
      final Optional<EntityReference> reference = importer.tryGetTargetBySourceId(handler.type(), id);
      if (reference.isPresent()) {
        return handleTarget(handler, importer, reference.get(), id, getter, setter, source);
      }
      // Unlike tryConvertTargetIdentifier, a well-formed id without a mapping is an error here.
      throw IndexUtils.noSuchEntityIdException(id, handler.type(), source);
    }

    if (!StringUtils.checkForValue(id)) {
      clearIdentifier(handler.type(), getter, setter, noValue, source);
      return Optional.empty();
    } else {
      throw invalidId(handler.type(), id, source);
    }
  }

  /**
   * Never clears: any id failing the format check throws invalidId, an unmapped id throws
   * noSuchEntityIdException, and so does a mapping whose target object the importer cannot supply.
   */
  public static <T> T requireTargetIdentifier(EntityTypeHandler<T> handler, Supplier<String> getter, Consumer<String> setter, DependencyImporter importer, EntityReference source) {
    final String id = getter.get();

    if (IdGenerator.isIDFormat(id)) {
      final Optional<EntityReference> reference = importer.tryGetTargetBySourceId(handler.type(), id);
      if (reference.isPresent()) {
        return handleTarget(handler, importer, reference.get(), id, getter, setter, source)
                .orElseThrow(() -> IndexUtils.noSuchEntityIdException(id, handler.type(), source));
      }
      throw IndexUtils.noSuchEntityIdException(id, handler.type(), source);
    }

    throw invalidId(handler.type(), id, source);
  }

  /**
   * Multi-handler form of the required lookup: handlers are tried in order and the first match
   * must yield a target object; every failure, even one after a later handler matched, reports
   * handlers[0].type().
   */
  @SafeVarargs
  public static <T extends BaseObject> T requireTargetIdentifier(Supplier<String> getter, Consumer<String> setter, DependencyImporter importer, EntityReference source, EntityTypeHandler<? super T> ...handlers) {
    if (handlers == null || handlers.length == 0) {
      throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "No handlers specified");
    }

    final String id = getter.get();

    if (IdGenerator.isIDFormat(id)) {
      for (EntityTypeHandler<? super T> handler : handlers) {
        final Optional<EntityReference> reference = importer.tryGetTargetBySourceId(handler.type(), id);
        if (reference.isPresent()) {
          final Optional<T> result = handleTarget(handler, importer, reference.get(), id, getter, setter, source);
          if (!result.isPresent()) {
            throw IndexUtils.noSuchEntityIdException(id, handlers[0].type(), source);
          }

          return result.get();
        }
      }

      throw IndexUtils.noSuchEntityIdException(id, handlers[0].type(), source);
    }

    throw invalidId(handlers[0].type(), id, source);
  }

  /**
   * Convert the identifier held by the getter to an entity in the target system, trying each of the
   * given types in turn. The identifier is updated through the setter; an empty identifier is cleared
   * to null, and an identifier that is not mapped to the target system causes an exception.
   */
  public static <T extends BaseObject> Optional<T> convertTargetIdentifier(Supplier<String> getter, Consumer<String> setter, DependencyImporter importer, EntityReference source, EntityType ...types) {
    return convertTargetIdentifier(getter, setter, importer, null, source, types);
  }

  /**
   * Convert the identifier held by the getter to an entity in the target system, trying each of the
   * given types in turn. The identifier is updated through the setter; an empty identifier is set to
   * {@code noValue}, and an identifier that is not mapped to the target system causes an exception.
   */
  public static <T extends BaseObject> Optional<T> convertTargetIdentifier(Supplier<String> getter, Consumer<String> setter, DependencyImporter importer, String noValue, EntityReference source, EntityType ...types) {
    final String id = getter.get();

    if (IdGenerator.isIDFormat(id)) {
      for (EntityType type : types) {
        final Optional<EntityReference> reference = importer.tryGetTargetBySourceId(type, id);
        if (reference.isPresent()) {
          // The handler for the matched type is fetched from EntityTypes because handleTarget
          // needs one, using its type in error messages.
          final EntityTypeHandler<T> handler = EntityTypes.getHandler(type);
          return handleTarget(handler, importer, reference.get(), id, getter, setter, source);
        }
      }
      // Reports types[0] even when several types were tried.
      throw IndexUtils.noSuchEntityIdException(id, types[0], source);
    }

    // Only a blank value is cleared to noValue; a non-blank malformed value throws.
    if (!StringUtils.checkForValue(id)) {
      clearIdentifier(types[0], getter, setter, noValue, source);
      return Optional.empty();
    } else {
      throw invalidId(types[0], id, source);
    }
  }

  /**
   * Throws instead of returning empty; context appears only in the error message.
   */
  public static EntityReference getTargetById(EntityType type, String sourceId, EntityReference context, DependencyImporter importer) {
    return importer.tryGetTargetBySourceId(type, sourceId).orElseThrow(() -> {
      // Throw a different exception depending on whether the source instance could not be found or
      // if for some reason the target hasn't been loaded yet.
      final Optional<EntityReference> sourceReference = importer.getSourceGraph().getNode(type, sourceId);
      if (sourceReference.isPresent()) {
        return noTargetFound(sourceReference.get(), context);
      }

      return noTargetFound(type, sourceId, context);
    });
  }

  /**
   * Types are tried in the given order and the first mapped reference is returned; with no types
   * the result is empty.
   */
  public static Optional<EntityReference> tryGetTargetById(String sourceId, DependencyImporter importer, EntityType ...types) {
    for (EntityType type : types) {
      final Optional<EntityReference> entity = importer.tryGetTargetBySourceId(type, sourceId);
      if (entity.isPresent()) {
        return entity;
      }
    }

    return Optional.empty();
  }


  /**
   * Try to load the corresponding entity reference in the target system by an instance in the source system.
   * An exception is thrown if the instance was not mapped.
   */
  public static EntityReference getTargetById(String sourceId, EntityReference context, DependencyImporter importer, EntityType ...types) {
    // Only on a miss are the types rechecked against the source graph, in order, to build the most
    // specific error.
    return tryGetTargetById(sourceId, importer, types).orElseThrow(() -> {

      if (types != null) {
        for (EntityType t : types) {
          final Optional<EntityReference> ref = importer.getSourceGraph().getNode(t, sourceId);
          if (ref.isPresent()) {
            return noTargetFound(ref.get(), context);
          }
        }
      }

      // Falls back to the first type, or null when none were given, together with the raw source
      // id.
      return noTargetFound(types != null && types.length > 0 ? types[0] : null, sourceId, context);
    });
  }
}
