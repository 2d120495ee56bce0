/*
 * An in-memory test model that keeps one cache per entity type in a shared EnumMap and exposes a
 * builder per type to fill it. It also answers the IMemoryModel lookups by key, by id, by id
 * predicate or by type. Builders and direct addObject calls write into the same caches, so objects
 * added either way are visible to every lookup. A model can be seeded from a resolved entity
 * graph, flattened into per-type lists, and compared with another model type by type through the
 * registered handlers' comparators.
 */
package com.dorviza.webcenter.graph.testing;

import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.IMemoryModel;
import com.dorviza.webcenter.graph.InMemoryModel;
import com.dorviza.webcenter.graph.ResolvedEntityGraph;
import com.dorviza.webcenter.javascript.JavaScriptScript;
import com.dorviza.webcenter.migration.compare.ResolvedGraphComparator;
import com.dorviza.webcenter.migration.compare.data.ComparisonContext;
import com.dorviza.webcenter.migration.compare.data.ComparisonResult;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.interfaces.ICompareDifferences;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.src.dam.DAMConnection;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.dorviza.webcenter.src.qatools.QATool;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Icon;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.root.Menu;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.PushThroughconfig;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcReport;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.viewer.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

public class TestDatamodel implements IMemoryModel {

	/**
	 * The site id used by the no-argument and graph constructors, which feeds the generated ids of
	 * most builders.
	 */
	public static final int DEFAULT_SITE_ID = 2;

	/**
	 * Shared with every builder. A type's cache is created lazily the first time one of its
	 * objects is stored, so an absent entry means nothing of that type was added.
	 */
	private final Map<EntityType, EntityCache<?>> data = new EnumMap<>(EntityType.class);
	private final EntityGraph graph;

	/**
	 * Each public builder is a handle on the shared data map for one entity type, so writing
	 * through one is at once visible to the lookups below.
	 */
	public final TestDataBuilder<SavedSearch> savedSearches;
	public final TestDataBuilder<User> users;
	public final TestDataBuilder<Group> groups;
	public final TestDataBuilder<Company> companies;
	public final TestDataBuilder<Location> locations;
	public final TestDataBuilder<Attribute> attributes;
	public final TestDataBuilder<Category> categories;
	public final TestDataBuilder<AttributeUnit> attributeUnits;
	public final TestDataBuilder<Project> projects;
	public final TestDataBuilder<Template> templates;
	public final TestDataBuilder<Characteristic> characteristics;
	public final TestDataBuilder<Dashboard> dashboards;
	public final TestDataBuilder<Menu> menus;
	public final TestDataBuilder<Group> roles;
	public final TestDataBuilder<CustomProjectStatus> projectStatuses;
	public final TestDataBuilder<DAMConnection> damConnections;
	public final TestDataBuilder<PushThroughconfig> workflowConnections;
	public final TestDataBuilder<RestrictedSet> restrictedSets;
	public final TestDataBuilder<WcReport> reports;
	public final TestDataBuilder<WcTaskType> taskTypes;
	public final TestDataBuilder<WcStatus> taskStatuses;
	public final TestDataBuilder<Folder> folders;
	public final TestDataBuilder<DocVersion> documentVersions;
	public final TestDataBuilder<Document> documents;
	public final TestDataBuilder<DocumentDAMLink> externalDocuments;
	public final TestDataBuilder<ProjectWcTask> tasks;
	public final TestDataBuilder<NamedConfiguration> namedConfigurations;
	public final TestDataBuilder<Workspace> workspaces;
	public final TestDataBuilder<FilePointer> filepointers;
	public final TestDataBuilder<Icon> icons;
	public final TestDataBuilder<JavaScriptScript> javascriptScripts;
	public final TestDataBuilder<QATool> qaTools;
	public final TestDataBuilder<WcList> lists;
	public final TestDataNonBaseObjectBuilder<GlobalPreferences> globalPreferences;
	public final TestDataBuilder<DashboardScript> dashboardScripts;

	/**
	 * Every builder gets this map and site id, except templates and roles, which generate ids with
	 * siteId + 1. With the default site their first generated ids come from IdGenerator.buildId(3,
	 * 1), while users start at buildId(2, 1).
	 */
	private TestDatamodel(int siteId, EntityGraph graph) {
		this.graph = graph;

		savedSearches = new TestDataBuilder<SavedSearch>(EntityTypes.savedSearch, SavedSearch::setName, data, siteId);
		users = new TestDataBuilder<User>(EntityTypes.user, User::setName, data, siteId);
		groups = new TestDataBuilder<Group>(EntityTypes.group, Group::setName, data, siteId);
		companies = new TestDataBuilder<Company>(EntityTypes.company, Company::setName, data, siteId);
		locations = new TestDataBuilder<Location>(EntityTypes.location, Location::setName, data, siteId);
		attributes = new TestDataBuilder<Attribute>(EntityTypes.attribute, Attribute::setName, data, siteId);
		categories = new TestDataBuilder<Category>(EntityTypes.category, Category::setName, data, siteId);
		attributeUnits = new TestDataBuilder<AttributeUnit>(EntityTypes.attributeUnit, AttributeUnit::setName, data,
				siteId);
		projects = new TestDataBuilder<Project>(EntityTypes.project, Project::setName, data, siteId);
		templates = new TestDataBuilder<Template>(EntityTypes.template, Project::setName, data, siteId + 1);
		characteristics = new TestDataBuilder<Characteristic>(EntityTypes.characteristic,
				Characteristic::setReadableFullPath, data, siteId);
		dashboards = new TestDataBuilder<Dashboard>(EntityTypes.dashboard, Dashboard::setName, data, siteId);
		menus = new TestDataBuilder<Menu>(EntityTypes.menu, Menu::setMenuName, data, siteId);
		roles = new TestDataBuilder<Group>(EntityTypes.role, Group::setName, data, siteId + 1);
		projectStatuses = new TestDataBuilder<CustomProjectStatus>(EntityTypes.projectStatus,
				CustomProjectStatus::setStatusName, data, siteId);
		damConnections = new TestDataBuilder<DAMConnection>(EntityTypes.damConnection, DAMConnection::setName, data,
				siteId);
		workflowConnections = new TestDataBuilder<PushThroughconfig>(EntityTypes.workflowConnection,
				PushThroughconfig::setName, data, siteId);
		restrictedSets = new TestDataBuilder<RestrictedSet>(EntityTypes.restrictedSet, RestrictedSet::setName, data,
				siteId);
		reports = new TestDataBuilder<WcReport>(EntityTypes.report, WcReport::setName, data, siteId);
		taskTypes = new TestDataBuilder<WcTaskType>(EntityTypes.taskType, WcTaskType::setTaskTypeName, data, siteId);
		taskStatuses = new TestDataBuilder<WcStatus>(EntityTypes.taskStatus, WcStatus::setStatusName, data, siteId);
		folders = new TestDataBuilder<Folder>(EntityTypes.folder, Folder::setName, data, siteId);
		// Document versions and file pointers get no key setter, so their keys are only indexed in
		// the cache and are not written onto the objects.
		documentVersions = new TestDataBuilder<DocVersion>(EntityTypes.documentVersion, null, data, siteId);
		documents = new TestDataBuilder<Document>(EntityTypes.document, Document::setName, data, siteId);
		externalDocuments = new TestDataBuilder<DocumentDAMLink>(EntityTypes.externalDocument,
				DocumentDAMLink::setExternalDocID, data, siteId);
		tasks = new TestDataBuilder<ProjectWcTask>(EntityTypes.task, ProjectWcTask::setName, data, siteId);
		namedConfigurations = new TestDataBuilder<NamedConfiguration>(EntityTypes.namedConfiguration,
				NamedConfiguration::setName, data, siteId);
		workspaces = new TestDataBuilder<Workspace>(EntityTypes.workspace, Workspace::setName, data, siteId);
		filepointers = new TestDataBuilder<FilePointer>(EntityTypes.filePointer, null, data, siteId);
		icons = new TestDataBuilder<Icon>(EntityTypes.icon, Icon::setFileName, data, siteId);
		javascriptScripts = new TestDataBuilder<JavaScriptScript>(EntityTypes.javascriptRule, JavaScriptScript::setName,
				data, siteId);
		qaTools = new TestDataBuilder<QATool>(EntityTypes.qaTool, QATool::setName, data, siteId);
		lists = new TestDataBuilder<WcList>(EntityTypes.list, WcList::setName, data, siteId);

		// Global preferences use the builder without id generation, so references here need
		// explicit ids.
		this.globalPreferences = new TestDataNonBaseObjectBuilder<GlobalPreferences>(EntityTypes.globalPreferences,
				GlobalPreferences::setPreferenceTypeAsString, data, siteId);

		this.dashboardScripts = new TestDataBuilder<DashboardScript>(EntityTypes.dashboardScript,
				DashboardScript::setName, data, siteId);

	}

	public TestDatamodel() {
		this(DEFAULT_SITE_ID, new EntityGraph());
	}

	public TestDatamodel(int siteId) {
		this(siteId, new EntityGraph());
	}

	public TestDatamodel(EntityGraph graph) {
		this(DEFAULT_SITE_ID, graph);
	}

	/**
	 * Keeps the resolved graph's entity graph, then loads every object from its map through
	 * addObject, which finds each object's type and reference through its registered handler.
	 */
	public TestDatamodel(ResolvedEntityGraph graph) {
		this(DEFAULT_SITE_ID, graph.graph());
		graph.map().values().forEach(objects -> {
			for (Object o : objects) {
				addObject(o);
			}
		});
	}

	/**
	 * Writes both indexes directly instead of through EntityCache.put, so an object already held
	 * under the same id or under a case-insensitively equal key is replaced without any check.
	 */
	@Override
	public void addObject(Object data) {

		EntityReference ref = EntityTypes.getHandler(data).reference(data);

		EntityCache<Object> cache = (EntityCache<Object>) this.data.computeIfAbsent(ref.getType(),
				k -> new EntityCache<>());

		cache.idMap.put(ref.getId(), data);
		cache.keyMap.put(ref.getKey(), data);
	}

	@Override
	public EntityGraph getGraph() {
		return graph;
	}

	@Override
	public <T> Optional<T> getByKey(EntityType type, String key) {
		EntityCache<?> entityCache = data.get(type);
		// A type with no cache yields empty. T is only inferred from the caller, so a wrong
		// expectation shows up later as a ClassCastException at the point of use.
		return entityCache == null ? Optional.empty() : (Optional<T>) entityCache.getKey(key);
	}

	@Override
	public <T> Optional<T> getByID(EntityType type, String id) {
		EntityCache<?> entityCache = data.get(type);
		return entityCache == null ? Optional.empty() : (Optional<T>) entityCache.getID(id);
	}

	/**
	 * Scans all objects of the type, tests the id the handler reports for each, and returns the
	 * first match. Because the values come from a hash map, which object wins among several
	 * matches does not follow insertion order.
	 */
	@Override
	public <T> Optional<T> getByID(EntityType type, Predicate<String> isRequestedId) {
		EntityCache<?> entityCache = data.get(type);
		EntityTypeHandler<Object> handler = EntityTypes.getHandler(type);
		return entityCache == null ? Optional.empty(): (Optional<T>) entityCache.values().stream()
				.filter(entityObject -> isRequestedId.test(handler.id(entityObject))).findFirst();
	}

	/**
	 * Returns empty both when the type has no cache and when its cache holds no values, so a
	 * present result always holds at least one object.
	 */
	@Override
	public <T> Optional<Collection<T>> getAll(EntityType type) {
		EntityCache<?> entityCache = this.data.get(type);
		return entityCache != null && !entityCache.values().isEmpty() ?
				Optional.of((Collection<T>) entityCache.values()) : Optional.empty();
	}

	/**
	 * Copies each cache's values into a new list, so later edits to the model do not change the
	 * lists, though the objects in them are the model's own.
	 */
	public Map<EntityType, List<Object>> getDataAsMap() {
		Map<EntityType, List<Object>> objectMap = new EnumMap<>(EntityType.class);
		for (Map.Entry<EntityType, EntityCache<?>> entry : data.entrySet()) {
			objectMap.put(entry.getKey(), new ArrayList<>(entry.getValue().values()));
		}
		return objectMap;
	}

	/**
	 * Wraps both models in InMemoryModel snapshots that share one ComparisonContext. It then
	 * compares each entity type present in either model, skipping types that are not root
	 * references and types whose handler has no comparator.
	 */
	public Map<EntityType, DifferenceCollection> compareTo(TestDatamodel target) {
		InMemoryModel s = new InMemoryModel(getGraph(), getDataAsMap());
		InMemoryModel t = new InMemoryModel(target.getGraph(), target.getDataAsMap());
		ComparisonContext context = new ComparisonContext(s, t);

		ComparisonResult differences = new ComparisonResult();
		Set<EntityType> keys = new HashSet<>(this.data.keySet());
		keys.addAll(target.data.keySet());

		for (EntityType type : keys) {

			if (!ResolvedGraphComparator.isRootReference(type))
				continue;
			EntityTypeHandler<?> handler = EntityTypes.getHandler(type);
			if (!handler.hasComparator())
				continue;

			EntityCache<?> sc = data.get(type);
			EntityCache<?> tc = target.data.get(type);

			// A type missing on one side is compared against an empty list, so its objects on the
			// other side still go through the handler's comparison.
			List<Object> localList = sc == null ? new ArrayList<>() : new ArrayList<>(sc.values());
			List<Object> remoteList = tc == null ? new ArrayList<>() : new ArrayList<>(tc.values());

			ICompareDifferences diff = handler.getObjectComparison(localList, remoteList);
			// The shared context also collects differences of its own, and these are merged into
			// the result after the loop, once every type has been compared.
			diff.configure(context);
			differences.add(handler.type(), diff.getDifferences());
		}

		differences.addAll(context.getDifferences());

		// The returned map is keyed by entity type, as ComparisonResult assembled it from the
		// per-type results and the context's differences.
		return differences.getDifferences();
	}
}
