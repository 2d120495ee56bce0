/*
 * Serves search-configuration lookups from an entity graph and a dependency cache. Lookups by id
 * read the cache for that entity type and yield null when nothing is cached. Lookups by name first
 * find the node whose key equals the name, then resolve its id through the matching by-id method.
 * Because those by-id methods are overridable, a subclass changes the by-name results as well.
 * Bulk maps walk every node of a type and skip ids the cache cannot resolve.
 */
package com.dorviza.webcenter.graph.searchconfig;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.indexlistener.DependencyCache;
import com.dorviza.webcenter.search.SearchErrorTags;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.src.dam.DAMConnection;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.textcontent.TextContentLanguage;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class GraphSearchConfigAPI implements SearchConfigAPI {

	/**
	 * Source of full objects for by-id lookups; the graph supplies only ids and keys.
	 */
	private final DependencyCache dependencyCache;
	private final EntityGraph graph;

	public GraphSearchConfigAPI(EntityGraph graph, DependencyCache dependencyCache) {
		this.graph = graph;
		this.dependencyCache = dependencyCache;
	}

	@Override
	public Set<TextContentLanguage> getAllTextContentLanguages() {
		// Built from graph nodes alone, with no cache lookup: a node id becomes the language code
		// and its key the descriptor.
		return graph.nodes(EntityType.LANGUAGE).map(e -> {
			TextContentLanguage l = new TextContentLanguage();
			l.setLanguageCode(e.getId());
			l.setDescriptor(e.getKey());
			return l;
		}).collect(Collectors.toSet());

	}

	@Override
	public Attribute getAttribute(String id) {
		return dependencyCache.getDependency(EntityTypes.attribute, id).orElse(null);
	}
	
	@Override
	public Attribute getAttributeByName(String name) {
		// Two stages, each able to yield null: no node with that key, or a node whose id is not in
		// the cache.
		return graph.getNodeByKey(EntityType.ATTRIBUTE, name).map(r -> getAttribute(r.getId())).orElse(null);
	}

	@Override
	public WcList getList(String id) {
		return dependencyCache.getDependency(EntityTypes.list, id).orElse(null);
	}

	@Override
	public Category getCategory(String categoryID) {
		return dependencyCache.getDependency(EntityTypes.category, categoryID).orElse(null);
	}

	@Override
	public Category getCategoryByName(String name) {
		return graph.getNodeByKey(EntityType.CATEGORY, name).map(r -> getCategory(r.getId())).orElse(null);
	}

	@Override
	public Group getRole(String roleId) {
		return dependencyCache.getDependency(EntityTypes.role, roleId).orElse(null);
	}

	@Override
	public Group getRoleByName(String roleName) {
		return graph.getNodeByKey(EntityType.ROLE, roleName).map(r -> getRole(r.getId())).orElse(null);
	}

	@Override
	public List<Group> getRolesByNameFilter(String nameFilter) {
		// Name filtering is not supported here, and callers get null rather than an empty list.
		return null;
	}

	@Override
	public Group getGroup(String groupId) {
		return dependencyCache.getDependency(EntityTypes.group, groupId).orElse(null);
	}

	@Override
	public Group getGroupByName(String groupName) {
		return graph.getNodeByKey(EntityType.GROUP, groupName).map(r -> getGroup(r.getId())).orElse(null);
	}

	@Override
	public DashboardScript getDashboardScript(String dashboardScriptId) {
		return dependencyCache.getDependency(EntityTypes.dashboardScript, dashboardScriptId).orElse(null);
	}

	@Override
	public DashboardScript getDashboardScriptByName(String dashboardScriptName) {
		return graph.getNodeByKey(EntityType.DASHBOARD_SCRIPT, dashboardScriptName).map(r -> getDashboardScript(r.getId()))
				.orElse(null);
	}

	@Override
	public CustomProjectStatus getProjectStatus(String id) {
		return dependencyCache.getDependency(EntityTypes.projectStatus, id).orElse(null);
	}

	@Override
	public CustomProjectStatus getProjectStatusByName(String name) {
		return graph.getNodeByKey(EntityType.PROJECT_STATUS, name).map(r -> getProjectStatus(r.getId()))
				.orElse(null);
	}

	@Override
	public Map<String, CustomProjectStatus> getProjectStatuses() {
		Map<String, CustomProjectStatus> result = new HashMap<>();
		// Keys the map by node id; a status node missing from the cache is left out instead of
		// being stored as null.
		graph.nodes(EntityType.PROJECT_STATUS).forEach(ref -> {
			CustomProjectStatus status = getProjectStatus(ref.getId());
			if (status != null)
				result.put(ref.getId(), status);
		});
		return result;
	}

	@Override
	public WcStatus getTaskStatus(String id) {
		return dependencyCache.getDependency(EntityTypes.taskStatus, id).orElse(null);
	}

	@Override
	public WcStatus getTaskStatusByName(String name) {
		return graph.getNodeByKey(EntityType.TASK_STATUS, name).map(r -> getTaskStatus(r.getId()))
				.orElse(null);
	}

	@Override
	public WcTaskType getTaskType(String id) {
		return dependencyCache.getDependency(EntityTypes.taskType, id).orElse(null);
	}

	@Override
	public WcTaskType getTaskTypeByName(String name) {
		return graph.getNodeByKey(EntityType.TASK_TYPE, name).map(r -> getTaskType(r.getId()))
				.orElse(null);
	}

	@Override
	public Template getProjectTemplate(String id) {
		return dependencyCache.getDependency(EntityTypes.template, id).orElse(null);
	}

	@Override
	public Template getProjectTemplateByName(String name) {
		return graph.getNodeByKey(EntityType.TEMPLATE, name).map(r -> getProjectTemplate(r.getId()))
				.orElse(null);
	}

	@Override
	public String getElementType(String id) {
		// Element types cannot be resolved from the graph, so these calls fail at once.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getElementTypeByName(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, String> getElementTypesMap() {
		// Raised as a remote exception carrying a search error tag, so the caller gets a tagged
		// error rather than an unsupported operation.
		throw new WebCenterRemoteException(SearchErrorTags.PCM_SEARCH_TOO_OLD_TO_EXPORT);
	}

	@Override
	public AttributeUnit getAttributeUnitById(String unitTypeID) {
		return dependencyCache.getDependency(EntityTypes.attributeUnit, unitTypeID).orElse(null);
	}

	@Override
	public RestrictedSet getRestrictedSetById(String id) {
		return dependencyCache.getDependency(EntityTypes.restrictedSet, id).orElse(null);
	}

	@Override
	public RestrictedSet getRestrictedSetByName(String name) {
		return graph.getNodeByKey(EntityType.RESTRICTED_SET, name).map(r -> getRestrictedSetById(r.getId()))
				.orElse(null);
	}

	@Override
	public Hashtable<String, Attribute> getAllAttributes() {
		// Hashtable rejects null values, which is one reason unresolved attributes are skipped.
		Hashtable<String, Attribute> result = new Hashtable<>();
		graph.nodes(EntityType.ATTRIBUTE).forEach(ref -> {
			Attribute value = getAttribute(ref.getId());
			if (value != null)
				result.put(ref.getId(), value);
		});
		return result;
	}

	@Override
	public Hashtable<String, Attribute> getAttributesByCategoryId(String categoryId) {
		// An unknown category id gives an empty table, not null.
		Hashtable<String, Attribute> result = new Hashtable<>();
		// The category is found by its node id.
		graph.getNode(EntityType.CATEGORY, categoryId).ifPresent(ref -> {
			// Attributes are the nodes the category's edges point to.
			graph.outgoing(ref).filter(EntityType.ATTRIBUTE).forEach(r -> {
				Attribute value = getAttribute(r.getId());
				if (value != null)
					result.put(r.getId(), value);
			});
		});
		return result;
	}

	@Override
	public Dashboard getDetailsDashboard(String id) {
		return dependencyCache.getDependency(EntityTypes.dashboard, id).orElse(null);
	}

	@Override
	public Dashboard getDetailsDashboardByName(String name) {
		return graph.getNodeByKey(EntityType.DASHBOARD, name).map(r -> getDetailsDashboard(r.getId()))
				.orElse(null);
	}

	@Override
	public DAMConnection getDamConnection(String id) {
		return dependencyCache.getDependency(EntityTypes.damConnection, id).orElse(null);
	}

	@Override
	public DAMConnection getDamConnectionByName(String name) {
		return graph.getNodeByKey(EntityType.DAM_CONNECTION, name)
				.map(r -> getDamConnection(r.getId())).orElse(null);
	}

	@Override
	public TextContentLanguage getLanguage(String language) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Optional<Characteristic> getCharacteristic(String id) {
		// Returned as is, so a missing characteristic is an empty Optional rather than null.
		return dependencyCache.getDependency(EntityTypes.characteristic, id);
	}

	@Override
	public Optional<Characteristic> getCharacteristicByPath(String path) {
		// flatMap makes an unknown path and an uncached characteristic both come back empty.
		return graph.getNodeByKey(EntityType.CHARACTERISTIC, path).flatMap(r -> getCharacteristic(r.getId()));
	}

	@Override
	public boolean isDataLoadingFromNamedConfiguration() {
		// Always true for this graph-backed configuration.
		return true;
	}

}
