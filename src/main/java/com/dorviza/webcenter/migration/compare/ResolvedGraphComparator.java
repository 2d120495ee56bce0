/*
 * Compares a local and a remote entity graph and builds a ComparisonResult. For each comparable
 * root type found in either graph, it runs that type's registered list comparison, sharing one
 * ComparisonContext across all types. It then adds what the context collected and flags types that
 * an older remote version cannot hold. Lookup failures from both graphs, list warnings and list
 * blockings are attached last. compare wraps the same work in a GSONObject so it can be serialised
 * to JSON on demand.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.enums.WarningType;
import com.dorviza.webcenter.graph.CustomListWarning;
import com.dorviza.webcenter.graph.DeniedListInfo;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.InMemoryModel;
import com.dorviza.webcenter.graph.ResolvedEntityGraph;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.versionhandler.ResolvedEntityGraphVersionAdapter;
import com.dorviza.webcenter.gson.GSONObject;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.migration.compare.data.ComparisonContext;
import com.dorviza.webcenter.migration.compare.data.ComparisonResult;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceObjectType;
import com.dorviza.webcenter.migration.compare.data.UnsupportedEntityMatrixByVersion;
import com.dorviza.webcenter.migration.compare.interfaces.ICompareDifferences;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Central class for comparing 2 ResolvedEntityGraph instances.
 */
public class ResolvedGraphComparator
{

    /**
     * The class only has static members, so the private constructor prevents instantiation.
     */
    private ResolvedGraphComparator()
    {
    }

    /**
     * The following entities don't have a comparing logic.
     * Therefore difference check should be avoided for those.
     */
    public static final Set<EntityType> nonComparableTypes = Collections.unmodifiableSet(Sets.newHashSet(EntityType.ATTRIBUTE_UNIT, EntityType.FILE_POINTER));

    /**
     * Returns fresh references, made from each root node's key and type with the third argument
     * set to null, instead of the graph's own node objects.
     */
    public static List<EntityReference> getRootReferences(ResolvedEntityGraph graph)
    {
        return graph.graph().nodes()
                .filter(ResolvedGraphComparator::isRootReference)
                .map(r -> new EntityReference(r.getKey(), r.getType(), null))
                .collect(Collectors.toList());
    }

    private static boolean isRootReference(EntityReference reference)
    {
        return isRootReference(reference.getType());
    }

    public static boolean isRootReference(EntityType type)
    {
        // A type counts as a root only if it is named, marked as a root, and not listed in
        // nonComparableTypes. The same test decides which types compareDifferences compares.
        return type.isNamedType() && type.isRootType() && !nonComparableTypes.contains(type);
    }

    public static ComparisonResult compareDifferences(ResolvedEntityGraph local, ResolvedEntityGraph remote, boolean debugBinaryCompare)
    {
        Map<EntityType, List<Object>> localMap = local.map();
        Map<EntityType, List<Object>> remoteMap = remote.map();
        // When metadata is missing, the version falls back to an empty string, which is then
        // handed to the version check further down.
        String remoteVersion = remote.getMetadata() != null? remote.getMetadata().getWcrVersion() : "";
        String localVersion = local.getMetadata() != null? local.getMetadata().getWcrVersion() : "";

        ComparisonContext context = new ComparisonContext(new InMemoryModel(local), new InMemoryModel(remote));
        context.setDebug(debugBinaryCompare);
        // Uses whichever named configuration the local graph yields first. When there is none, the
        // context gets an empty list.
        context.setProjectsIncludedWithDocs(collectProjectNamesWithDocsIncluded(local.getObjects(EntityTypes.namedConfiguration).findAny()));

        // Uses the union of the types from both sides, so a type present on only one side is still
        // compared.
        Set<EntityType> keys = new HashSet<>(localMap.keySet());
        keys.addAll(remoteMap.keySet());

        ComparisonResult differences = new ComparisonResult();
        for (EntityType type : keys)
        {
            if (!isRootReference(type))
            {
                continue;
            }
            EntityTypeHandler<?> handler = EntityTypes.getHandler(type);
            if (!handler.hasComparator()) continue;

            // A missing side becomes an empty list, so an entity found only locally is compared
            // against nothing remotely. computeIfAbsent also stores that empty list in the map
            // obtained from the graph.
            List<Object> localList = localMap.computeIfAbsent(type, k -> new ArrayList<>());
            List<Object> remoteList = remoteMap.computeIfAbsent(type, k -> new ArrayList<>());

            ICompareDifferences diff = handler.getObjectComparison(localList, remoteList);
            // The comparison is configured with the context shared by every type, before its
            // differences are requested.
            diff.configure(context);
            differences.add(handler.type(), diff.getDifferences());

            // Boundary checks run only for named configurations in the local list.
            if (type == EntityType.NAMED_CONFIGURATION)
            {
                localList.forEach(o -> EntityTypes.namedConfiguration.cast(o)
                        .ifPresent(nc -> logMissingBoundaries(nc, local, remote, differences)));
            }
        }

        // Differences recorded in the shared context are merged in only after every type has been
        // processed.
        differences.addAll(context.getDifferences());

        // Unsupported-entity marking happens only when the remote version is lower than the local
        // one.
        if (ResolvedEntityGraphVersionAdapter.isLowerThan(remoteVersion, localVersion))
        {
            markUnsupportedRemoteEntities(remoteVersion, differences);
        }

        // peek labels each failure with its side as the stream is collected. This changes the
        // FailedLookup objects themselves.
        List<FailedLookup> failedLookups = Stream.concat(
                local.getFailedLookups().stream().peek(failure -> failure.setSourceSystem("local")),
                remote.getFailedLookups().stream().peek(failure -> failure.setSourceSystem("remote"))
        ).collect(Collectors.toList());

        for (FailedLookup failure : failedLookups)
        {
            if (nonComparableTypes.contains(failure.getTarget().getType())) continue;

            // A failed lookup can concern a type that has no collection yet. In that case a new
            // List-type collection is created for that type, so the failure still has somewhere to
            // go.
            DifferenceCollection collection = differences.getCollection(
                    failure.getTarget().getType(),
                    t -> {
                        DifferenceCollection newCollection = new DifferenceCollection(DifferenceObjectType.List);
                        newCollection.setEntityType(t);
                        return newCollection;
                    });
            collection.addFailedLookup(failure);
        }

        // Warnings and blockings are taken from the local graph only.
        handleListWarnings(local, differences);
        handleListBlockings(local, differences);

        return differences;
    }

    /**
     * Looks up the matrix for the remote version. If there is none for that version, nothing is
     * marked. A type listed as wholly unsupported is flagged as such. A type with only unsupported
     * sub-items gets those sub-item names. If a type appears in both lists, only the whole-type
     * flag is set.
     */
    private static void markUnsupportedRemoteEntities(String remoteVersion, ComparisonResult differences)
    {
        UnsupportedEntityMatrixByVersion.fromVersion(remoteVersion).ifPresent(matrix -> {
            Set<EntityType> unsupportedEntities = matrix.getUnsupportedEntityTypes();
            Map<EntityType, Set<String>> unsupportedSubitemsMap = matrix.getUnsupportedSubItems();
            Map<EntityType, DifferenceCollection> diffCollectionMap = differences.getDifferences();

            Set<EntityType> unsupportedEntityTypes = new HashSet<>(unsupportedEntities);
            unsupportedEntityTypes.addAll(unsupportedSubitemsMap.keySet());

            for(EntityType entityType: unsupportedEntityTypes)
            {
                DifferenceCollection collection = diffCollectionMap.get(entityType);
                // Types with no difference collection in the result are skipped.
                if (collection == null) continue;

                if (unsupportedEntities.contains(entityType))
                {
                    collection.setSupportedInRemoteVersion(false);
                }
                else
                {
                    if (unsupportedSubitemsMap.containsKey(entityType))
                    {
                        collection.setUnsupportedRemoteSubitems(unsupportedSubitemsMap.get(entityType));
                    }
                }
            }
        });
    }

    /**
     * Gathers the target IDs of PROJECT and TEMPLATE links that include documents. An empty
     * Optional yields an empty list.
     */
    private static List<String> collectProjectNamesWithDocsIncluded(Optional<NamedConfiguration> optional)
    {
        List<String> projectNames = new ArrayList<>();
        optional.ifPresent(nc ->
                Stream.of(EntityType.PROJECT, EntityType.TEMPLATE)
                .flatMap(type -> nc.getNamedConfigurationLinks().getValues(type).stream())
                .filter(NamedConfigurationLink::includeDocuments)
                .map(NamedConfigurationLink::getTargetID)
                .forEach(projectNames::add)
        );
        return projectNames;
    }

    /**
     * Any list that appears under MISSING_LIST_MANAGER has its key removed from the impacted-list
     * map before both maps are stored. That removal changes the map obtained from the graph. A
     * null warnings map is still passed on to the result.
     */
    private static void handleListWarnings(ResolvedEntityGraph graph, ComparisonResult differences)
    {
        Map<WarningType.ListWarningType, Set<EntityReference>> unimportableLists = graph.getListWarningsMap();
        Map<String, Set<EntityReference>> impactedListMap = graph.getImpactedListWarningsMap();

        if (CollectionUtils.checkForValue(impactedListMap) && unimportableLists != null
                && unimportableLists.containsKey(WarningType.ListWarningType.MISSING_LIST_MANAGER))
        {
            unimportableLists.get(WarningType.ListWarningType.MISSING_LIST_MANAGER)
                    .forEach(list -> impactedListMap.remove(list.getKey()));
        }

        differences.setListWarnings(unimportableLists);
        differences.setImpactedListWarningsMap(impactedListMap);
    }

    /**
     * Each set is stored on the result only when CollectionUtils.checkForValue accepts it.
     * Otherwise the result keeps whatever it held before.
     */
    private static void handleListBlockings(ResolvedEntityGraph graph, ComparisonResult comparisonResult)
    {
        Set<CustomListWarning> customListDatabaseBlockings = graph.getCustomListDatabaseBlockings();
        Set<DeniedListInfo> deniedList = graph.getDeniedLists();

        if (CollectionUtils.checkForValue(customListDatabaseBlockings))
        {
            comparisonResult.setCustomListDatabaseBlockings(customListDatabaseBlockings);
        }
        if (CollectionUtils.checkForValue(deniedList))
        {
            comparisonResult.setDeniedLists(deniedList);
        }
    }

    /**
     * Walks two sources of boundaries: the exclusion links of the named configuration and the
     * auto-excluded references of the local graph. Document versions go to a separate check, and
     * every other type is matched by key.
     */
    private static void logMissingBoundaries(NamedConfiguration nc, ResolvedEntityGraph local, ResolvedEntityGraph remote, ComparisonResult result)
    {
        for (Map.Entry<EntityType, Collection<NamedConfigurationLink>> entry : nc.getNamedConfigurationLinks().entrySet())
        {
            for (NamedConfigurationLink link : entry.getValue())
            {
                if (link.isExclusion())
                {
                    addBlockingBoundaries(local, remote, result, entry.getKey(), link.getTargetID());
                }
            }
        }

        if (CollectionUtils.checkForValue(local.getAutoExcludedReferences()))
        {
            for (EntityReference boundaryRef : local.getAutoExcludedReferences())
            {
                if (EntityType.DOCUMENT_VERSION == boundaryRef.getType())
                {
                    addDocumentVersionBlockingBoundary(local, remote, result, boundaryRef);
                }
                else
                {
                    addBlockingBoundaries(local, remote, result, boundaryRef.getType(), boundaryRef.getKey());
                }
            }
        }
    }

    /**
     * A reference is blocked when it exists locally under this type and key but not remotely. If
     * it is absent locally, or present on both sides, nothing is added.
     */
    private static void addBlockingBoundaries(ResolvedEntityGraph local, ResolvedEntityGraph remote, ComparisonResult result, EntityType type, String key)
    {
        Optional<EntityReference> localReference = local.graph().getNodeByKey(type, key);
        Optional<EntityReference> remoteReference = remote.graph().getNodeByKey(type, key);

        if (localReference.isPresent() && !remoteReference.isPresent())
        {
            result.addBlockedBoundary(localReference.get());
        }
    }

    /**
     * The local node is found by type and ID. On the remote side, any DOCUMENT node whose key
     * equals the version reference's key counts as present.
     */
    private static void addDocumentVersionBlockingBoundary(ResolvedEntityGraph local, ResolvedEntityGraph remote, ComparisonResult result, EntityReference reference)
    {
        Optional<EntityReference> localReference = local.graph().getNode(reference.getType(), reference.getId());
        Optional<EntityReference> remoteReference = remote.graph().nodes(EntityType.DOCUMENT)
                .filter(node -> node.getKey().equals(reference.getKey()))
                .findFirst();

        if (localReference.isPresent() && !remoteReference.isPresent())
        {
            result.addBlockedBoundary(reference);
        }
    }

    /**
     * Compares the local with the remote graph and returns the result as JSON.
     *
     * @param local  local configuration
     * @param remote remote configuration
     * @return json representation of the changes
     */
    public static GSONObject compare(ResolvedEntityGraph local, ResolvedEntityGraph remote)
    {
        // The comparison runs each time toJSON is called, with binary-compare debugging turned
        // off, rather than when compare is called.
        return new GSONObject()
        {
            @Override
            public String toJSON()
            {
                return GSONProvider.gson.toJson(compareDifferences(local, remote, false));
            }
        };
    }
}
