/*
 * Imports the records of a source entity graph into a target system, going depth first so that
 * each record's outgoing dependencies are handled before the record itself is saved. importAll
 * walks the root types and calls the private importReference for each node. That method loads the
 * existing target record, asks the importer whether to accept the record, recurses through
 * importDependents, and then persists through a saver taken from the Guice injector. The lookup
 * maps idLookup, reverseIdLookup and targetObjects link source ids to target references and to
 * loaded or saved target data. The path set holds the references on the current recursion stack,
 * so a dependency back onto one of them is treated as a loop and may get a placeholder.
 * Per-reference ImportState records whether the before-dependents step has run and whether the
 * record is handled, so a handled reference is not entered again.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.migration.ImportDocumentVersionStore;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.importer.ImportListener;
import com.dorviza.webcenter.graph.importer.ImportState;
import com.dorviza.webcenter.graph.loader.IEntityLoader;
import com.dorviza.webcenter.graph.module.AbstractDependencyImporterModule;
import com.dorviza.webcenter.graph.module.AbstractDependencyIndexerModule;
import com.dorviza.webcenter.graph.module.DependencyImporterBindingModule;
import com.dorviza.webcenter.graph.saver.IEntitySaver;
import com.dorviza.webcenter.graph.utils.StopCondition;
import com.dorviza.webcenter.shared.util.TripleMap;
import com.dorviza.webcenter.src.root.BaseObject;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Dependency graph based importer
 * 
 * The DependencyImporter will perform imports in the following manner:
 * - Before the dependents of a record are processed, the existing record on the target system is looked up.
 * - Outgoing dependencies will be processed:
 *    - If any of these dependencies have not yet been imported, they will be imported
 *    - If any of these dependencies are part of a loop, a placeholder will be created where applicable
 * - Once all outgoing dependencies have been processed, the record itself is persisted.
 * - If the record exists, it will be updated
 * - If the record does not exist, it will be created
 * 
 * The importer can be configured with a set of boundary references. If any reference matches one of these boundaries, no
 * outgoing dependencies from that reference will be imported.
 */
public class DependencyImporter {

    /**
     * Source references and their dependency edges; the constructor reverses the edges between
     * document versions and folders, and removeHangingDocRefNodes can remove nodes.
     */
    private final EntityGraph sourceGraph;
    /**
     * Starts empty; mapReference adds a node for every non-null target reference that a source
     * record is mapped to.
     */
    private final EntityGraph targetGraph;

    /**
     * Live source objects keyed by type and id; importers can receive and change these instances
     * through getSourceObject.
     */
    private final TripleMap<EntityType, String, Object> sourceObjects = new TripleMap<>(() -> new EnumMap<>(EntityType.class));
    /**
     * Clones taken with handler.clone at construction, so getOriginalObject still returns the data
     * as it was before any importer changed the live entry.
     */
    private final TripleMap<EntityType, String, Object> originalObjects = new TripleMap<>(() -> new EnumMap<>(EntityType.class));

    /**
     * Target-side data keyed by target type and id, including placeholders; filled by mapReference
     * and by loadTargetObject.
     */
    private final TripleMap<EntityType, String, ImportData<Object>> targetObjects = new TripleMap<>(() -> new EnumMap<>(EntityType.class));

    /**
     * Source type and id mapped to a target reference. A key that is present with a null value
     * means the record was resolved to nothing (rejected, missing or absent on the target).
     * lookupExisting throws when the key is absent altogether.
     */
    private final TripleMap<EntityType, String, EntityReference> idLookup = new TripleMap<>(() -> new EnumMap<>(EntityType.class));
    /**
     * Inverse of idLookup, kept only for non-null target references.
     */
    private final TripleMap<EntityType, String, EntityReference> reverseIdLookup = new TripleMap<>(() -> new EnumMap<>(EntityType.class));

    /**
     * References currently between pushNode and popNode in the recursive importReference;
     * membership marks a circular dependency.
     */
    private final Set<EntityReference> path = new HashSet<>();

    /**
     * Created lazily by getState, so a reference never seen before reads as not handled and
     * before-dependents not done.
     */
    private final Map<EntityReference, ImportState> importState = new HashMap<>();

    /**
     * Built in the constructor from the two given modules plus a binding module that receives this
     * importer.
     */
    protected Injector injector;

    private final DependencyImporterOptions options = new DependencyImporterOptions();

    /**
     * Receives progress and error events; while empty, events are dropped.
     */
    private Optional<ImportListener> importListener = Optional.empty();

    private GraphMetadata exportMetadata;

    private Set<EntityReference> allHangingDocVersionReferences;

    private Map<EntityReference, Set<String>> clearedDocRefValues;

    /* Getters and Setters */
    public Set<EntityReference> getAllHangingDocRefReferences() {
        return allHangingDocVersionReferences;
    }

    public void setAllHangingDocRefReferences(Set<EntityReference> allHangingDocRefReferences) {
        this.allHangingDocVersionReferences = allHangingDocRefReferences;
    }

    public Map<EntityReference, Set<String>> getClearedDocRefValues() {
        return clearedDocRefValues;
    }

    public void setClearedDocRefValues(Map<EntityReference, Set<String>> clearedDocRefValues) {
        this.clearedDocRefValues = clearedDocRefValues;
    }

    public GraphMetadata getExportMetadata() {
        return exportMetadata;
    }

    /* /Getters and Setters */

    public DependencyImporter(ResolvedEntityGraph importGraph, AbstractDependencyIndexerModule loadModule, AbstractDependencyImporterModule importModule) {
        // Delegates to the graph/map constructor first, so the source objects and the
        // named-configuration boundaries are set up before the automatically excluded references
        // are added as further boundaries.
        this(importGraph.graph(), importGraph.map(), loadModule, importModule);

        /* Register the automatically excluded references as boundaries. */
        getOptions().getBoundaryData().addAutomaticallyExcludedBoundaries(importGraph.getAutoExcludedReferences());
        // Export metadata stays null unless the resolved graph carries some.
        if (importGraph.getMetadata() != null) {
            exportMetadata = importGraph.getMetadata();
        }

        allHangingDocVersionReferences = importGraph.getAllHangingDocRef();
        clearedDocRefValues = importGraph.getClearedDocRefValues();
    }

    public DependencyImporter(EntityGraph sourceGraph, Map<EntityType, List<Object>> objectMap, AbstractDependencyIndexerModule loadModule, AbstractDependencyImporterModule importModule) {
        // Builds the importer from a source graph and its objects grouped by type.
        this.sourceGraph = sourceGraph;
        targetGraph = new EntityGraph();

        // The injector must exist before configureSourceObjects, which asks it for the
        // ImportDocumentVersionStore; the binding module gets this instance while it is still
        // being constructed.
        injector = Guice.createInjector(loadModule, importModule, new DependencyImporterBindingModule(this));

        configureSourceGraph();
        configureSourceObjects(objectMap);
    }

    private void configureSourceObjects(Map<EntityType, List<Object>> objectMap) {
        // A null map leaves sourceObjects empty, so each imported non-boundary record then hits
        // onNoDataPresent.
        if (objectMap == null) {
            return;
        }
        for (Map.Entry<EntityType, List<Object>> entry : objectMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Version counters are stored at construction, before any import step can change the
            // document version objects.
            if (entry.getKey() == EntityType.DOCUMENT_VERSION) {
                /* Remember the original version counters of the document versions. */
                ImportDocumentVersionStore docversions = getInstance(ImportDocumentVersionStore.class);

                for (Object o : entry.getValue()) {
                    // This loop and the next one both run for document versions: counters here,
                    // then the normal registration below.
                    docversions.storeOriginalVersionCounter(EntityTypes.documentVersion.safeCast(o));
                }
            }

            EntityTypeHandler<Object> handler = EntityTypes.getHandler(entry.getKey());

            for (Object o : entry.getValue()) {
                // Each named configuration contributes its boundary settings to the options while
                // it is registered.
                if (entry.getKey() == EntityType.NAMED_CONFIGURATION) {
                    EntityTypes.namedConfiguration.cast(o).ifPresent(nc -> getOptions().configureBoundaries(nc));
                }
                sourceObjects.put(entry.getKey(), handler.id(o), o);
                // The id is taken once per map, so the live and cloned entries share the same type
                // and id key.
                originalObjects.put(entry.getKey(), handler.id(o), handler.clone(o));
            }
        }
    }

    /**
     * After this step a folder has outgoing edges to its document versions, for example
     * docVersion->folder becomes folder->docVersion. Importing a folder therefore imports its
     * document versions as dependents, and a document version no longer depends on its folder.
     */
    private void configureSourceGraph() {
        /* Reverse the edges from document versions to folders, so that the folders point to their document versions */
        sourceGraph.nodes(EntityType.FOLDER).forEach(folder -> {
            // The matching edges are collected into a list first, so the graph is not changed
            // while its edge stream is still being read.
            List<EntityEdge> folderEdges = sourceGraph.incomingEdges(folder).filter(e -> e.getSource().getType() == EntityType.DOCUMENT_VERSION).collect(Collectors.toList());
            for (EntityEdge edge : folderEdges) {
                sourceGraph.removeEdge(edge.getSource(), edge.getTarget());
                sourceGraph.addEdge(edge.getTarget(), edge.getSource());
            }
        });
    }

    private ImportState getState(EntityReference sourceReference) {
        // Never returns null; the new state is stored, so later changes to it persist.
        return importState.computeIfAbsent(sourceReference, s -> new ImportState());
    }

    public <T> T getInstance(Class<T> clazz) {
        return this.injector.getInstance(clazz);
    }

    public <T extends ImportListener> T createListener(Class<T> importListenerClass) {
        // The injector-built listener replaces any listener set earlier and receives all later
        // events.
        T result = this.injector.getInstance(importListenerClass);
        this.importListener = Optional.of(result);
        return result;
    }

    public void setImportListener(ImportListener importListener) {
        // Passing null clears the listener.
        this.importListener = Optional.ofNullable(importListener);
    }

    public Optional<ImportListener> getImportListener() {
        return importListener;
    }

    public EntityGraph getSourceGraph() {
        return sourceGraph;
    }

    public EntityGraph getTargetGraph() {
        return targetGraph;
    }

    public DependencyImporterOptions getOptions() {
        return options;
    }

    private <T> Optional<IImport<T>> getImporter(EntityTypeHandler<T> handler) {
        // A type without an import class is recorded as skipped through onNoImporter, and callers
        // treat the empty result as nothing to import.
        if (handler.getImportClass() == null) {
            onNoImporter(handler.type());
            return Optional.empty();
        }
        return Optional.of(injector.getInstance(handler.getImportClass()));
    }

    /**
     * Get source object
     * 
     * @param sourceReference the reference the source object
     * @param <T> the type of the source object
     * @return the source object, casted to the provided reference
     */
    public <T> Optional<T> getSourceObject(EntityReference sourceReference) {
        // Returns the live stored object, so changes made by importers are visible here.
        Object target = sourceObjects.get(sourceReference.getType(), sourceReference.getId());
        if (target == null) {
            return Optional.empty();
        }

        EntityTypeHandler<T> handler = EntityTypes.getHandler(sourceReference.getType());

        return handler.cast(target);
    }

    /**
     * Get the original source object.
     * This will ignore any modifications made to the source object.
     * 
     * @param sourceReference the reference the source object
     * @param <T> the type of the source object
     * @return the source object, casted to the provided reference
     */
    public <T> Optional<T> getOriginalObject(EntityReference sourceReference) {
        Object target = originalObjects.get(sourceReference.getType(), sourceReference.getId());
        if (target == null) {
            return Optional.empty();
        }

        EntityTypeHandler<T> handler = EntityTypes.getHandler(sourceReference.getType());

        return handler.cast(target);
    }

    private <T> Optional<IEntitySaver<T>> getSaver(EntityTypeHandler<T> handler) {
        // Same pattern as getImporter: a missing saver class marks the type skipped via onNoSaver.
        if (handler.getSaverClass() == null) {
            onNoSaver(handler.type());
            return Optional.empty();
        }

        return Optional.of(injector.getInstance(handler.getSaverClass()));
    }

    private <T> IEntityLoader<T> getLoader(EntityTypeHandler<T> handler) {
        // Unlike the importer and saver lookups, there is no null check on the loader class here.
        return injector.getInstance(handler.getLoaderClass());
    }

    private void pushNode(EntityReference sourceReference) {
        path.add(sourceReference);
    }

    private void popNode(EntityReference sourceReference) {
        // Removing from the path and marking handled together means that, once a record leaves the
        // stack, neither importReference variant will process it again.
        path.remove(sourceReference);
        getState(sourceReference).markHandled();
    }

    private boolean isAncestor(EntityReference sourceReference) {
        // True only while the reference is somewhere on the current recursion stack, not merely
        // because it was imported before.
        return path.contains(sourceReference);
    }

    private <T> void mapReference(EntityReference sourceReference, EntityReference targetReference, ImportData<T> targetData) {
        // The source mapping is always written, even when it is null, which overwrites any earlier
        // mapping for that source. Reverse lookup, target graph and target data are updated only
        // for a non-null target.
        idLookup.put(sourceReference.getType(), sourceReference.getId(), targetReference);
        if (targetReference != null) {
            reverseIdLookup.put(targetReference.getType(), targetReference.getId(), sourceReference);
            targetGraph.addNode(targetReference);
            if (targetData != null) {
                // Replaces any data stored under that target id, for example a placeholder that is
                // later replaced by the saved record.
                targetObjects.put(targetReference.getType(), targetReference.getId(), (ImportData<Object>) targetData);
            }
        }
    }

    public <T> Optional<T> loadTargetObject(EntityTypeHandler<T> type, String id) {
        // The cached target data is checked first; only on a miss is the loader queried by id.
        Optional<ImportData<T>> data = tryGetTargetObject(type.type(), id);

        if (data.isPresent()) {
            return data.map(ImportData::getData);
        }

        Optional<T> loadedData = getInstance(type.getLoaderClass()).loadId(id);
        if (loadedData.isPresent()) {
            // Loaded data is cached under the requested id only; no source mapping is created
            // here.
            targetObjects.put(type.type(), id, ImportData.of(loadedData.get()));
        }

        return loadedData;
    }

    private <T> void mapReference(EntityReference sourceReference, T targetData) {
        // The target reference is derived from the data by its handler; null data maps the source
        // to null.
        EntityReference target = targetData == null ? null : EntityTypes.getHandler(targetData).reference(targetData);
        mapReference(sourceReference, target, targetData == null ? null : ImportData.of(targetData));
    }

    public <T> void preloadReference(EntityReference sourceReference, T targetData) {
        // The first mapping for a source wins. A later preload is ignored when it resolves to the
        // same target id, and throws when it resolves to a different one. For example, if the
        // source is mapped to target 12, a preload whose data has id 13 fails.
        if (idLookup.containsKey(sourceReference.getType(), sourceReference.getId())) {
            EntityReference targetReference = idLookup.get(sourceReference.getType(), sourceReference.getId());
            // A null earlier mapping or null new data skips the conflict check and leaves the
            // existing mapping unchanged.
            if (null != targetReference && null != targetData) {
                String targetId = EntityTypes.getHandler(sourceReference.getType()).id(targetData);

                if (!Objects.equals(targetReference.getId(), targetId)) {

                    // Documents and document versions get their own message for the same conflict.
                    if (sourceReference.getType() == EntityType.DOCUMENT_VERSION || sourceReference.getType() == EntityType.DOCUMENT) {
                        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                            String.format("Unsupported import scenario: The linked project document '%s' maps to multiple target documents on the system", sourceReference));

                    } else {
                        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                            String.format("Unsupported import scenario: The source reference '%s' resolves to multiple system objects", sourceReference));
                    }
                }
            }

            return;
        }

        mapReference(sourceReference, targetData);
    }

    public Optional<EntityReference> tryGetTargetBySourceId(EntityType type, String id) {
        return Optional.ofNullable(idLookup.get(type, id));
    }

    public Optional<EntityReference> tryGetSourceByTargetId(EntityType type, String id) {
        return Optional.ofNullable(reverseIdLookup.get(type, id));
    }

    public Optional<EntityReference> tryGetTargetByKey(EntityType type, String key) {
        // Looks up the target graph by source-style key, so it only finds targets already added
        // through mapReference.
        return targetGraph.getNodeByKey(type, key);
    }

    public <T> Optional<ImportData<T>> tryGetTargetObject(EntityReference targetReference) {
        return tryGetTargetObject(targetReference.getType(), targetReference.getId());
    }

    public <T> Optional<ImportData<T>> tryGetTargetObject(EntityType type, String id) {
        return tryGetTargetObject(EntityTypes.getHandler(type), id);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<ImportData<T>> tryGetTargetObject(EntityTypeHandler<T> type, String id) {
        ImportData<Object> target = targetObjects.get(type.type(), id);
        if (target == null) {
            return Optional.empty();
        }

        // Data stored under the type key but of a class the handler rejects is reported as absent
        // rather than cast.
        if (type.isInstance(target.getData())) {
            return Optional.of((ImportData<T>) target);
        }

        return Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public <T> List<ImportData<T>> tryGetTargetObjects(EntityTypeHandler<T> type) {
        // The default empty map avoids a null when no target objects of this type were recorded.
        Map<String, ImportData<Object>> map = targetObjects.getMap().getOrDefault(type.type(), new HashMap<>());
        List<ImportData<T>> list = new ArrayList<>();

        for (ImportData<Object> target : map.values()) {
            // Null entries and data failing the handler's instance check are left out of the list.
            if (target != null && type.isInstance(target.getData())) {
                list.add((ImportData<T>) target);
            }
        }
        return list;
    }

    public <T> Optional<T> tryGetSourceObject(EntityTypeHandler<T> type, String id) {
        Object target = sourceObjects.get(type.type(), id);
        if (target == null) {
            return Optional.empty();
        }

        return type.cast(target);
    }

    public void importAll() {
        // Runs without a stop condition, so every root type is processed.
        importAll(null);
    }

    /**
     * Process all record types known by the import graph
     * 
     * Only root types that are not skipped are processed directly; each of their records
     * is imported together with its outgoing dependencies.
     * Any records that have previously been imported will not be processed further;
     * their import state is tracked locally.
     * Processing ends as soon as the given stop condition is met.
     */
    public void importAll(StopCondition condition) {
        for (EntityType type : getSourceGraph().types()) {
            // The condition is checked before each type, and also after each record in the stream
            // below.
            if (condition != null && condition.shouldStop()) {
                return;
            }
            // Non-root types are reached only as dependents of other records or through the public
            // importReference.
            if (options.isSkippedType(type) || !type.isRootType()) {
                continue;
            }

            EntityTypeHandler<Object> handler = EntityTypes.getHandler(type);
            Optional<IImport<Object>> importer = getImporter(handler);
            if (importer.isPresent()) {
                // filter with findAny is used as a loop that can stop early: each node is imported
                // inside the predicate, and the stream ends at the first node after whose import
                // the condition holds.
                Optional<EntityReference> stopped = getSourceGraph().nodes(type).filter(node -> {
                    importReference(importer.get(), node);
                    return condition != null && condition.shouldStop();
                }).findAny();
                if (stopped.isPresent()) {
                    // the stop condition was met
                    return;
                }
            }
        }
    }

    public void importReference(EntityReference sourceReference) {
        ImportState state = getState(sourceReference);
        // Skips references that are already handled or are on the current stack, which prevents
        // re-entering a record that is mid-import.
        if (state.isHandled() || isAncestor(sourceReference)) {
            return;
        }

        if (options.isSkippedType(sourceReference.getType())) {
            // no need to run onNoImporter/onNoSaver here, it has already been executed to populate skippedTypes
            return;
        }

        EntityTypeHandler<BaseObject> handler = EntityTypes.getHandler(sourceReference.getType());

        Optional<IImport<BaseObject>> importer = getImporter(handler);
        if (!importer.isPresent()) {
            return;
        }

        // A non-root record needs its root context mapped before its existing target can be found.
        if (!sourceReference.getType().isRootType()) {
            handleRootContext(sourceReference, importer.get());
        }

        importReference(importer.get(), sourceReference);
    }

    public void handleRootContext(EntityReference sourceReference) {
        // Does nothing when the type has no importer; getImporter then records the type as
        // skipped.
        EntityTypeHandler<BaseObject> handler = EntityTypes.getHandler(sourceReference.getType());

        Optional<IImport<BaseObject>> importer = getImporter(handler);
        importer.ifPresent(imp -> handleRootContext(sourceReference, imp));
    }

    public <T> void handleRootContext(EntityReference sourceReference, IImport<T> importer) {
        // The importer names the root record whose import scope this reference belongs to.
        Optional<EntityReference> contextReference = importer.getSourceContext(sourceReference, this);
        if (!contextReference.isPresent()) {
            // This always throws, so the get below is reached only when a context is present.
            throwNoRootContext(sourceReference);
        }

        EntityReference rootContext = contextReference.get();

        EntityTypeHandler<BaseObject> contextHandler = EntityTypes.getHandler(rootContext.getType());
        IImport<BaseObject> contextImporter = getImporter(contextHandler).orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
            String.format("Context handler for type %s has no importer class", rootContext.getType())));

        ImportState contextstate = getState(rootContext);
        // The context's before-dependents step and mapping run once. After that, a repeated call
        // leaves the context mapping untouched even if it was later replaced by a saved result.
        if (!contextstate.isBeforeDependentsDone()) {
            /* If the context is already imported, do not overwrite mapping - otherwise, the context mapping
             * may be broken.
             */
            Optional<ImportData<BaseObject>> existing = handleBeforeDependents(rootContext, contextHandler, contextImporter);
            // The context is mapped only if its source object exists; when no existing target was
            // found it is mapped to null.
            getSourceObject(rootContext).ifPresent(ob -> mapReference(rootContext, existing.map(ImportData::getData).orElse(null)));
        }
    }

    /**
     * Remove the hanging document reference nodes from the source graph
     */

    public void removeHangingDocRefNodes() {

        if (!CollectionUtils.checkForValue(allHangingDocVersionReferences)) {
            return;
        }
        // Removal affects only traversals that run afterwards, so this must be called before
        // importing for the hanging nodes to be skipped.
        allHangingDocVersionReferences.forEach(hangingDocVersionRef -> getSourceGraph().removeNode(hangingDocVersionRef));
    }

    private <T> Optional<ImportData<T>> handleBeforeDependents(EntityReference sourceReference, EntityTypeHandler<T> handler, IImport<T> importer) {
        // The existing target is resolved on every call, but the importer hook below runs at most
        // once per reference.
        Optional<ImportData<T>> existing = loadExisting(sourceReference, handler, importer);

        ImportState state = getState(sourceReference);
        if (state.isBeforeDependentsDone()) {
            return existing;
        }

        // The hook runs before dependents are imported and can map further references, such as the
        // children a non-root lookup expects.
        importer.beforeImportDependents(sourceReference, existing, this);

        state.markBeforeDependentsDone();
        return existing;
    }

    private <T> void importReference(IImport<T> importer, EntityReference sourceReference) {
        ImportState state = getState(sourceReference);
        if (state.isHandled()) {
            return;
        }

        EntityTypeHandler<T> handler = EntityTypes.getHandler(sourceReference.getType());

        // Without a saver the record is marked skipped, is not pushed onto the path and gets no
        // mapping.
        Optional<IEntitySaver<T>> optionalSaver = getSaver(handler);
        if (!optionalSaver.isPresent()) {
            // Importers may be specified without a saver; such records are skipped.
            state.markSkipped();
            return;
        }

        // Pushed before dependents are processed, so any dependency chain leading back here is
        // detected by isAncestor and handled as a loop.
        pushNode(sourceReference);

        Optional<ImportData<T>> existing = handleBeforeDependents(sourceReference, handler, importer);

        Optional<T> objectRef = getSourceObject(sourceReference);
        // Acceptance is asked only when source data exists; a rejected record is mapped to null
        // and popped, so links to it find no target.
        if (objectRef.isPresent() && !acceptImport(importer, objectRef.get(), existing)) {
            state.markRejected();
            mapReference(sourceReference, null);
            popNode(sourceReference);
            return;
        }

        // The mapping is recorded before dependents run, so a dependent that refers back to this
        // record during its own import finds the existing target. The new reference keeps the
        // source key with the existing target id.
        if (existing.isPresent()) {
            EntityReference target = new EntityReference(sourceReference.getKey(), sourceReference.getType(), handler.id(existing.get().getData()));
            mapReference(sourceReference, target, existing.get());
        } else {
            // A null mapping still creates the idLookup key, which lookupExisting in persistData
            // and handleLoop requires.
            mapReference(sourceReference, null);
        }

        boolean isBoundary = options.isBoundaryReference(sourceReference);
        if (!isBoundary) {
            // Boundary references stop the traversal: their outgoing dependencies are never
            // imported from here.
            importDependents(sourceReference);
        }

        if (isBoundary) {
            // A boundary is persisted with a null object even when source data exists, so
            // persistData receives no source values for it.
            persistData(sourceReference, optionalSaver.get(), handler, null);
        } else if (objectRef.isPresent()) {
            // Ensure that a 'keep' marked reference is valid.
            if (options.isKeepReference(sourceReference)) {
                // A keep-marked reference the importer rejects loses its keep mark and then goes
                // through normal persistence.
                boolean isValid = importer.validateKeepReference(sourceReference, objectRef.get(), this);
                if (!isValid) {
                    /* Remove the reference to the 'keep' marked option. This element will be imported normally. */
                    options.removeKeepReference(sourceReference);
                }
            }

            if (options.shouldPersist(sourceReference)) {
                // The after-dependents hook is skipped for references that will not be persisted.
                importer.afterImportDependents(sourceReference, objectRef.get(), this);
            }
            persistData(sourceReference, optionalSaver.get(), handler, objectRef.get());
        } else {
            // This replaces any mapping made above from an existing target with null and reports
            // missing data.
            onNoDataPresent(sourceReference);
        }

        popNode(sourceReference);
    }

    private <T> boolean acceptImport(IImport<T> importer, T data, Optional<ImportData<T>> existing) {
        // New records and placeholders are always accepted; only an update of a real existing
        // target record asks the importer.
        if (!existing.isPresent()) {
            return true;
        }

        ImportData<T> ip = existing.get();
        if (ip.isPlaceHolder()) {
            return true;
        }

        return importer.acceptImportUpdate(data, ip.getData(), this);
    }

    private <T> Optional<ImportData<T>> loadExisting(EntityReference sourceReference, EntityTypeHandler<T> handler, IImport<T> importer) {
        // Get a reference to the existing item
        if (idLookup.containsKey(sourceReference.getType(), sourceReference.getId())) {
            return tryGetTargetObjectWithSourceReference(sourceReference);
        } else if (!sourceReference.getType().isRootType()) {
            // does not have any loaded context, we should do that now before attempting to load it
            handleRootContext(sourceReference, importer);
            return tryGetTargetObjectWithSourceReference(sourceReference);
        } else {
            // Case three: a root record is looked up on the target by its source key. The result
            // is not cached here; importReference maps it right after.
            return getLoader(handler).loadKey(sourceReference.getKey()).map(ImportData::of);
        }
    }

    private <T> Optional<ImportData<T>> tryGetTargetObjectWithSourceReference(EntityReference sourceReference) {
        // A present key with a null value and an absent key both give empty here, unlike
        // lookupExisting.
        EntityReference target = idLookup.get(sourceReference.getType(), sourceReference.getId());
        if (target == null) {
            return Optional.empty();
        } else {
            return tryGetTargetObject(target);
        }
    }

    private void throwNoRootContext(EntityReference sourceReference) {
        // The listener is told before the exception ends the import.
        getImportListener().ifPresent(l -> l.onEvent(ImportEvent.ERROR, sourceReference, "Root context not loaded for record"));
        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Root context not loaded for record");
    }

    private <T> Optional<ImportData<T>> lookupExisting(EntityReference sourceReference) {
        // Unlike loadExisting, this never loads. It relies on importReference having already
        // recorded a mapping, possibly null, and throws otherwise.
        if (idLookup.containsKey(sourceReference.getType(), sourceReference.getId())) {
            EntityReference target = idLookup.get(sourceReference.getType(), sourceReference.getId());
            if (target == null) {
                return Optional.empty();
            } else {
                return tryGetTargetObject(target);
            }
        } else {
            // should not be possible, by the time we get here, the reference should have been loaded
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Could not find back reference");
        }
    }

    private <T> void mapNoPersistType(EntityReference sourceReference, Optional<ImportData<T>> existing) {
        // Existing target data is kept and relinked; the user type only gets a different message.
        if (existing.isPresent()) {
            final String eventMessage;
            if (sourceReference.getType().equals(EntityType.USER)) {
                eventMessage = "Found existing user, it will be preserved and will be relinked only in case the user is a Salesperson";
            } else {
                eventMessage = "Found existing item, existing data will be preserved and will be relinked where applicable";
            }
            getImportListener().ifPresent(l -> l.onEvent(ImportEvent.KEEP, sourceReference, eventMessage));
            mapReference(sourceReference, existing.get().getData());
        } else {
            // A keep-marked reference must exist on the target, so its absence aborts the import
            // after reporting an error.
            if (options.isKeepReference(sourceReference)) {
                getImportListener().ifPresent(l -> l.onEvent(ImportEvent.ERROR, sourceReference, sourceReference.getType() + " '" + sourceReference.getKey()
                    + "' was marked as 'keep', but does not exist on the target system"));
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
                    sourceReference.getType() + " '" + sourceReference.getKey() + "' marked as 'keep' did not exist on the target system");
            }
            getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, sourceReference, "No existing " + sourceReference.getType() + " '" + sourceReference.getKey()
                + "' found, it is skipped from import. Links to it are cleared where applicable."));
            // A missing no-persist record is mapped to null, so links to it resolve to nothing.
            mapReference(sourceReference, null);
        }
    }

    private <T> void updateId(T obj, Optional<ImportData<T>> existing, EntityTypeHandler<T> handler) {
        // ensure that objects we want to update carry the objectID of the existing target object
        if (existing.isPresent() && obj instanceof BaseObject) {
            ((BaseObject) obj).setObjectID(handler.id(existing.get().getData()));
        }
    }

    private <T> void persistData(EntityReference sourceReference, IEntitySaver<T> saver, EntityTypeHandler<T> handler, T obj) {
        Optional<ImportData<T>> existing = lookupExisting(sourceReference);
        // No-persist references are never written; they are only mapped to what already exists on
        // the target.
        if (!options.shouldPersist(sourceReference)) {
            // Placeholders are filtered out, so a placeholder counts as absent here and leads to
            // the keep error or the warning. updateId below still uses the unfiltered value.
            mapNoPersistType(sourceReference, existing.filter(e -> !e.isPlaceHolder()));
            updateId(obj, existing, handler);

            if (sourceReference.getType().equals(EntityType.NAMED_CONFIGURATION) && existing.isPresent()) {
                /* Notify the saver that the existing named configuration is left unchanged. */
                saver.onNoChange(obj);
            }

            return;
        }

        if (existing.isPresent()) {
            ImportData<T> existingobj = existing.get();

            // A placeholder target is filled through update but reported as a create. For example,
            // a loop placeholder with id 42 is updated in place, onCreate is called and the state
            // becomes inserted.
            boolean isUpdate = !existingobj.isPlaceHolder();
            updateId(obj, existing, handler);

            T result = WebCenterRemoteException.wrap(() -> saver.update(sourceReference, obj, existingobj));

            // A null result from the saver skips the callbacks, so the state is not marked and the
            // earlier mapping stays.
            if (result != null) {
                if (isUpdate) {
                    saver.onUpdate(result, existingobj.getData());
                } else {
                    saver.onCreate(result);
                }

                onDataSaved(sourceReference, result, isUpdate, handler);
            }
        } else {
            // Prevents inserting new records with existing IDs.
            if (obj instanceof BaseObject) {
                ((BaseObject) obj).setObjectID(null);
            }
            // Reached only when the mapping is null, that is, no existing target and no
            // placeholder.
            T result = WebCenterRemoteException.wrap(() -> saver.insert(sourceReference, obj));
            if (result != null) {
                saver.onCreate(result);
                onDataSaved(sourceReference, result, false, handler);
            }
        }
    }

    private <T> void onDataSaved(EntityReference sourceReference, T result, boolean isUpdate, EntityTypeHandler<T> handler) {
        // Records how the reference was saved in its import state.
        if (isUpdate) {
            getState(sourceReference).markUpdated();
        } else {
            getState(sourceReference).markInserted();
        }

        EntityReference newReference = handler.reference(result);

        // Replaces the mapping and target data with the saved result, for example replacing
        // placeholder data.
        mapReference(sourceReference, result);

        getImportListener().ifPresent(l -> l.onEvent(isUpdate ? ImportEvent.UPDATE : ImportEvent.INSERT, sourceReference, newReference));
    }

    private void onNoDataPresent(EntityReference ref) {
        getImportListener().ifPresent(l -> l.onEvent(ImportEvent.MISSING_DATA, ref));
        // The reference is mapped to null, so links to it find no target.
        mapReference(ref, null);
    }

    private void onNoImporter(EntityType type) {
        // Called on every importer lookup for such a type; the type then counts as skipped in
        // importAll and the public importReference, and the event is sent only when addSkippedType
        // returns true.
        if (!options.addSkippedType(type)) {
            return;
        }
        getImportListener().ifPresent(l -> l.onEvent(ImportEvent.NO_IMPORTER, String.format("No importer available for objects of type %s", type)));
    }

    private void onNoSaver(EntityType type) {
        // Same reporting rule as onNoImporter, for a missing saver class.
        if (!options.addSkippedType(type)) {
            return;
        }
        getImportListener().ifPresent(l -> l.onEvent(ImportEvent.NO_SAVER, String.format("No saver available for objects of type %s", type)));
    }

    /**
     * Called when a dependency points to a record that is still on the recursion stack. If that
     * record has no target yet, a placeholder is created so the current record can link to it. The
     * ancestor's later persistData finds the placeholder and updates it.
     */
    private <T> void handleLoop(EntityTypeHandler<T> childHandler, EntityReference child) {
        Optional<IEntitySaver<T>> childSaver = getSaver(childHandler);
        if (!childSaver.isPresent()) {
            return;
        }

        IEntitySaver<T> saver = childSaver.get();
        // If we get here, the child reference is already being processed higher up in the path (circular dependency).
        Optional<ImportData<T>> existing = lookupExisting(child);
        if (existing.isPresent()) {
            return;
        }

        // No-persist types get no placeholder, so links to a missing one stay unresolved at this
        // point.
        if (!options.isNoPersistType(child.getType())) {
            /* If the elements are not marked as no-persist, create a placeholder on the target system,
             * so the reference can be linked. The placeholder is updated once the record itself is imported.
             */

            T placeholder = WebCenterRemoteException.wrap(() -> saver.insertPlaceholder(child, getSourceObject(child)));

            ImportData<T> data = ImportData.placeholder(placeholder);

            getImportListener().ifPresent(l -> l.onEvent(ImportEvent.INSERT_PLACEHOLDER, child));

            // The placeholder reference keeps the source key but carries the id assigned on the
            // target.
            EntityReference target = new EntityReference(child.getKey(), child.getType(), childHandler.id(data.getData()));

            mapReference(child, target, data);
        }
    }

    private void importDependents(EntityReference sourceReference) {
        // Only outgoing edges are followed, so after configureSourceGraph a folder imports its
        // document versions here.
        getSourceGraph().outgoing(sourceReference).forEach(sourceChild -> {
            // ignore self-references
            if (sourceChild == sourceReference) {
                return;
            }
            // If the child is already processed, do not do anything
            if (!getState(sourceChild).isHandled()) {
                EntityTypeHandler<BaseObject> childHandler = EntityTypes.getHandler(sourceChild.getType());

                if (isAncestor(sourceChild)) {
                    handleLoop(childHandler, sourceChild);
                } else {
                    Optional<IImport<BaseObject>> childImporter = getImporter(childHandler);
                    if (childImporter.isPresent()) {
                        // Recursion depth grows with the length of the dependency chain being
                        // imported.
                        importReference(childImporter.get(), sourceChild);
                    }
                }
            }
        });
    }
}
