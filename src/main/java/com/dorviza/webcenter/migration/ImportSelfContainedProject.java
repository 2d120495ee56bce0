/*
 * Collects everything one import carries, with one list per object type, plus a document and
 * project name map, accumulated feedback XML, a saved-search model version, export dependency
 * mappings grouped by reference type, and optional database credentials. Items arrive through the
 * list setters, through setItem, which routes an object to its list by runtime type, or through
 * mergeItems from another instance. getItem reads them back by a TYPE constant name and an index.
 * The getters and setters hand over the list objects themselves, so changes made by a caller to a
 * list are seen here and the reverse.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Characteristic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ImportSelfContainedProject extends ImportObject {
		private static final long serialVersionUID = 7526472295622776158L;
		/**
		 * Per-type item lists. The constructor makes each one an empty ArrayList, but the setters
		 * can replace any of them, including with null.
		 */
		List<ImportRSet> restrictedSets;
		List<ImportCategory> categories;
		List<ImportAttribute> attributes;
		List<ImportGroup> groupRoles;
		List<ImportTaskType> taskTypes;
		List<ImportSavedSearch> savedSearches;
		List<ImportDashboard> dashboards;
		List<ImportProject> projects;
		List<ImportJavaScriptScript> jsActions;
		List<ImportIcon> icons;
		List<ImportList> lists;
		List<ImportCharacteristic> characteristics;
		List<ImportDashboardScript> dashboardScripts;

		ImportDocumentAndProjectNameMap importDocumentAndProjectNameMap;
		/**
		 * Grows by concatenation in appendFeedbackXML and starts as the empty string.
		 */
		String feedbackXML;
		int savedSearchModelVersion;
		/**
		 * Maps each reference type to the set of dependency mappings recorded for it. A set is
		 * created the first time its type is used.
		 */
		Map<ExternalReferenceTypeEnum, Set<ExportDependencyMapping>> exportDependencyIDsMap;
		DBCredentials dbCredentials;

		public final String XMLOBJECTLISTTAG = "object_list";
		public final String XMLNAMETAG = "name";
		public final String XMLEXISTSTAG = "exists";
		public final String XMLINDEXTAG = "index";
		public final String XMLIDTAG = "id";

		/**
		 * Type names that getItem and addInternalDependentObjects match against, ignoring case.
		 */
		public final static String TYPEGROUPNAME = "Group";
		public final static String TYPECATEGORYNAME = "Category";
		public final static String TYPETASKTYPENAME = "TaskType";
		public final static String TYPEPROJECTNAME = "Project";
		public final static String TYPERSETNAME = "RestrictedSet";
		public final static String TYPESSEARCHNAME = "SavedSearch";
		public final static String TYPEDASHBOARD = "Dashboard";
		public final static String TYPEATTRIBUTENAME = "Attribute";
		public final static String TYPEJAVASCRIPT = "JSAction";
		public final static String TYPEICON = "Icon";
		public final static String TYPELIST = "List";
		public final static String DASHBOARDNAMES = "DashboardNames";
		public final static String TYPECHARACTERISTIC = "Characteristic";
		public final static String TYPEDASHBOARDSCRIPT = "DashboardScript";

		/**
		 * Starting every list empty means isEmpty, hasDependencies and getItem can be called right
		 * away without null checks. The credentials start null, so getDBCredentials returns an
		 * empty Optional.
		 */
		public ImportSelfContainedProject() {
			exportDependencyIDsMap = new HashMap<ExternalReferenceTypeEnum, Set<ExportDependencyMapping>>();

			restrictedSets = new ArrayList<ImportRSet>();
			categories = new ArrayList<ImportCategory>();
			attributes = new ArrayList<ImportAttribute>();
			groupRoles = new ArrayList<ImportGroup>();
			taskTypes = new ArrayList<ImportTaskType>();
			savedSearches = new ArrayList<ImportSavedSearch>();
			dashboards = new ArrayList<ImportDashboard>();
			projects = new ArrayList<ImportProject>();
			jsActions = new ArrayList<ImportJavaScriptScript>();
			icons = new ArrayList<ImportIcon>();
			lists = new ArrayList<ImportList>();
			characteristics = new ArrayList<>();
			dashboardScripts = new ArrayList<>();
			importDocumentAndProjectNameMap = new ImportDocumentAndProjectNameMap();

			feedbackXML = "";
			savedSearchModelVersion = 0;
			dbCredentials = null;
		}

	public boolean isEmpty() {
		// True only when all thirteen lists are empty. It calls isEmpty on each one, so every list
		// must be non-null.
		return restrictedSets.isEmpty() && categories.isEmpty() && attributes.isEmpty() && groupRoles.isEmpty()
				&& taskTypes.isEmpty() && savedSearches.isEmpty() && dashboards.isEmpty() && projects.isEmpty()
				&& jsActions.isEmpty() && icons.isEmpty() && lists.isEmpty() && characteristics.isEmpty() && dashboardScripts.isEmpty();
	}

	public void setProjects(List<ImportProject> projectsToBeImported) {
			// Stores the caller's list itself instead of a copy, replacing whatever was there; the
			// other list setters behave the same way.
			this.projects = projectsToBeImported;
	}

	public void setCategories(List<ImportCategory> catsToBeImported) {
			this.categories = catsToBeImported;
	}

	public void addAttributes(List<ImportAttribute> attrs) {
		// Appends to the current attribute list instead of replacing it, and does nothing when
		// given null.
		if (attrs != null) {
			this.attributes.addAll(attrs);
		}
	}

	public void setRSets(List<ImportRSet> rSetsToBeImported) {
			this.restrictedSets = rSetsToBeImported;
	}

	public void setGroupRoles(List<ImportGroup> groupRolesToBeImported) {
			this.groupRoles = groupRolesToBeImported;
	}

	public void setTaskTypes(List<ImportTaskType> taskTypesToBeImported) {
			this.taskTypes = taskTypesToBeImported;
	}

	public void setJSActions(List<ImportJavaScriptScript> jsActions) { this.jsActions = jsActions;}

	public void setDashboardScripts(List<ImportDashboardScript> dashboardScripts) { this.dashboardScripts = dashboardScripts; }

	public void setIcons(List<ImportIcon> icons) { this.icons = icons; }

	public void setLists(List<ImportList> lists) { this.lists = lists; }

	public void setImportDocumentAndProjectNameMap(ImportDocumentAndProjectNameMap map) { this.importDocumentAndProjectNameMap = map; }

	public void setSavedSearches(List<ImportSavedSearch> savedSearchesToBeImported) {
			this.savedSearches = savedSearchesToBeImported;
	}

	public void setDashboards(List<ImportDashboard> dashboards) { this.dashboards = dashboards;}

	public void appendFeedbackXML(String xmlVal) {
		// Input that StringUtils.checkForValue rejects is dropped, so each call either adds text
		// or changes nothing.
		if (StringUtils.checkForValue(xmlVal)) {
			this.feedbackXML += xmlVal;
		}
	}

	public List<ImportCategory> getCategories() {
		return this.categories;
	}

	public List<ImportAttribute> getAttributes() {
		return this.attributes;
	}

	public List<ImportRSet> getRestrictedSets() {
		return this.restrictedSets;
	}

	public List<ImportProject> getProjects() {
		return this.projects;
	}

	public List<ImportGroup> getGroupRoles() {
		return this.groupRoles;
	}

	public List<ImportTaskType> getTaskTypes() {
		return this.taskTypes;
	}

	public List<ImportJavaScriptScript> getJSActions() { return this.jsActions; }

	public List<ImportSavedSearch> getSavedSearches() {
		return this.savedSearches;
	}

	public List<ImportDashboard> getDashboards() {return this.dashboards;}

	public List<ImportIcon> getIcons() { return this.icons; }

	public List<ImportList> getLists() { return this.lists; }

	public ImportDocumentAndProjectNameMap getImportDocumentAndProjectNameMap() {
		return importDocumentAndProjectNameMap;
	}

	public void setSearchModelVersion(int versionNr) {
			savedSearchModelVersion = versionNr;
	}

	public int getSearchModelVersion() {
		return savedSearchModelVersion;
	}

	public String getFeedbackXML() {
		return feedbackXML;
	}

		/**
		 * hasDependencies checks whether or not this trunk contains any objects that
		 * serve as a DEPENDENCY (only objects that can be serve as a dependency are
		 * checked) - if not then no feedback is needed and the import process can
		 * continue seamlessly
		 */
		public boolean hasDependencies() {

			// Only categories, group roles, task types and projects count here. Null or empty
			// lists are treated as having none.
			if (categories != null && categories.size() > 0) {
				return true;
			}

			if (groupRoles != null && groupRoles.size() > 0) {
				return true;
			}

			if (taskTypes != null && taskTypes.size() > 0) {
				return true;
			}

			if (projects != null && projects.size() > 0) {
				return true;
			}

			// Restricted sets, saved searches, dashboards, attributes and the other lists never
			// make this true.
			return false;
		}

		/**
		 * Sets the item for retrieval by e.g. the feedback engine
		 *
		 * @param item - the item to add to the list matching its type
		 */
	public void setItem(Object item) {
		// Null and objects of any type not listed below are ignored without error. For each known
		// type, a list that a setter set to null is first recreated as an empty ArrayList.
		if (item == null) {
			return;
		} else if (item instanceof ImportCategory) {
			if (categories == null) {
				this.categories = new ArrayList<ImportCategory>();
			}
			categories.add((ImportCategory) item);
		} else if (item instanceof ImportGroup) {
			if (groupRoles == null) {
				this.groupRoles = new ArrayList<ImportGroup>();
			}
			groupRoles.add((ImportGroup) item);
		} else if (item instanceof ImportTaskType) {
			if (taskTypes == null) {
				this.taskTypes = new ArrayList<ImportTaskType>();
			}
			taskTypes.add((ImportTaskType) item);
		} else if (item instanceof ImportProject) {
			if (projects == null) {
				this.projects = new ArrayList<ImportProject>();
			}
			projects.add((ImportProject) item);
		} else if (item instanceof ImportRSet) {
			if (restrictedSets == null) {
				this.restrictedSets = new ArrayList<ImportRSet>();
			}
			restrictedSets.add((ImportRSet) item);
		} else if (item instanceof ImportSavedSearch) {
			if (savedSearches == null) {
				this.savedSearches = new ArrayList<ImportSavedSearch>();
			}
			savedSearches.add((ImportSavedSearch) item);
		} else if (item instanceof ImportDashboard){
			if (dashboards == null) {
				this.dashboards = new ArrayList<ImportDashboard>();
			}
			dashboards.add((ImportDashboard) item);
		} else if (item instanceof ImportAttribute) {
			if (attributes == null) {
				this.attributes = new ArrayList<ImportAttribute>();
			}
			attributes.add((ImportAttribute) item);
		} else if (item instanceof ImportJavaScriptScript) {
			if (jsActions == null) {
				this.jsActions = new ArrayList<ImportJavaScriptScript>();
			}
			jsActions.add(((ImportJavaScriptScript) item));
		} else if (item instanceof ImportIcon) {
			if (icons == null) {
				this.icons = new ArrayList<ImportIcon>();
			}
			icons.add(((ImportIcon) item));
		} else if (item instanceof ImportList) {
			if (lists == null) {
				this.lists = new ArrayList<ImportList>();
			}
			lists.add(((ImportList) item));
		} else if (item instanceof ImportCharacteristic) {
			// Unlike the other branches, this one adds without a null check. It relies on
			// characteristics keeping the list set by the constructor, since no setter replaces
			// it.
			characteristics.add(((ImportCharacteristic) item));
		} else if (item instanceof ImportDashboardScript) {
			if (dashboardScripts == null) {
				this.dashboardScripts = new ArrayList<ImportDashboardScript>();
			}
			dashboardScripts.add((ImportDashboardScript) item);
		}
	}

	public Object getItem(String itemType, int itemIndex) {
		// The type is matched ignoring case, so getItem("savedsearch", 0) returns the first saved
		// search. The index goes straight to List.get, so an out-of-range index throws
		// IndexOutOfBoundsException. A blank type, an unknown type, or DASHBOARDNAMES, which has
		// no branch, yields null.
		if (!StringUtils.checkForValue(itemType)) {
			return null;
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPECATEGORYNAME)) {
			return categories.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPERSETNAME)) {
			return restrictedSets.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPEGROUPNAME)) {
			return groupRoles.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPETASKTYPENAME)) {
			return taskTypes.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPESSEARCHNAME)) {
			return savedSearches.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPEDASHBOARD)){
			return dashboards.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPEPROJECTNAME)) {
			return projects.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPEATTRIBUTENAME)) {
			return attributes.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPEJAVASCRIPT)) {
			return jsActions.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPEICON)) {
			return icons.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPELIST)) {
			return lists.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPECHARACTERISTIC)) {
			return characteristics.get(itemIndex);
		} else if (itemType.equalsIgnoreCase(ImportSelfContainedProject.TYPEDASHBOARDSCRIPT)) {
			return dashboardScripts.get(itemIndex);
		} else {
			return null;
		}
	}

	public void mergeItems(ImportSelfContainedProject selfContainingProject) {
		// Pairs each of this object's lists with the other project's list of the same type and
		// passes them to the two-argument mergeItems, then merges the other project's name map
		// into this one.
		mergeItems(this.categories, selfContainingProject.getCategories());
		mergeItems(this.groupRoles, selfContainingProject.getGroupRoles());
		mergeItems(this.taskTypes, selfContainingProject.getTaskTypes());
		mergeItems(this.jsActions, selfContainingProject.getJSActions());
		mergeItems(this.projects, selfContainingProject.getProjects());
		mergeItems(this.restrictedSets, selfContainingProject.getRestrictedSets());
		mergeItems(this.savedSearches, selfContainingProject.getSavedSearches());
		mergeItems(this.dashboards, selfContainingProject.getDashboards());
		mergeItems(this.attributes, selfContainingProject.getAttributes());
		mergeItems(this.icons, selfContainingProject.getIcons());
		mergeItems(this.lists, selfContainingProject.getLists());
		mergeItems(this.characteristics, selfContainingProject.getCharacteristics());
		mergeItems(this.dashboardScripts, selfContainingProject.getDashboardScripts());
		this.importDocumentAndProjectNameMap.merge(selfContainingProject.getImportDocumentAndProjectNameMap());
	}

	@SuppressWarnings("unchecked")
	public void putTemplateProjectsFirst() {
		// Rebuilds the list with template projects first and all other projects after them, each
		// group keeping its original order. For example, [A, B(template), C] becomes [B, A, C].
		// Null entries are dropped. A null or empty list is left as it is.
		if (this.getProjects() == null || this.getProjects().size() == 0) return;

		ArrayList<ImportProject> sortedList = (ArrayList<ImportProject>) this.getProjects().stream()
				.filter(e -> e != null && e.getProject().isTemplate())
				.collect(
						Collectors.toList());

		sortedList.addAll(this.getProjects().stream()
				.filter(e -> e != null && !e.getProject().isTemplate())
				.collect(
						Collectors.toList()));

		// Replaces the project list with the newly built list, so any earlier reference to the old
		// list no longer reflects this order.
		this.setProjects(sortedList);
	}

	public void addExportDependencyObject(ExternalReferenceTypeEnum objType, String sourceID, String name) {
		// Gets the set for this reference type, or creates and registers it, then adds the new
		// mapping of source ID and name.
		ExportDependencyMapping depObj = new ExportDependencyMapping(sourceID, name);
		Set<ExportDependencyMapping> setOfType = exportDependencyIDsMap.get(objType);
		if (setOfType == null) {
			setOfType = new HashSet<ExportDependencyMapping>();
			exportDependencyIDsMap.put(objType, setOfType);
		}
		setOfType.add(depObj);
	}

	public ExportDependencyMapping getExportDependencyObjectByNameAndType(ExternalReferenceTypeEnum objType,String sourceName) {
		// Linear scan of that type's set, matching names exactly and with case. It returns null
		// when the type has no set or no name matches. If several mappings share a name, which one
		// is returned follows HashSet iteration order.
		final Set<ExportDependencyMapping> objectsOfTargetType = exportDependencyIDsMap.get(objType);
		ExportDependencyMapping result = null;
		if (objectsOfTargetType != null) {
			for (final Iterator<ExportDependencyMapping> typeObjectsIter = objectsOfTargetType.iterator(); typeObjectsIter.hasNext();) {
				final ExportDependencyMapping curObj = typeObjectsIter.next();
				if (curObj.getObjName().equals(sourceName)) {
					result = curObj;
					break;
				}
			}
		}
		return result;
	}

	public Map<ExternalReferenceTypeEnum, Set<ExportDependencyMapping>> getExportDepObjectMap() {
		// Returns the live map, so changes made by callers affect this object.
		return this.exportDependencyIDsMap;
	}

	/**
	 * For saved search, dashboard and list imports, moves the ungrouped attributes of the
	 * source project into this project and clears them in the source.
	 * @param importType - the type of object being imported
	 * @param sourceISCProject - source project whose attributes are moved into this project
	 * @return whether attributes were added to this project
	 */
	public boolean addInternalDependentObjects(String importType, ImportSelfContainedProject sourceISCProject) {
		boolean addGlobalAttributes = false;
		// importType must be non-null. Only the saved search, dashboard and list types turn on the
		// attribute move; every other type returns false.
		if (importType.equalsIgnoreCase(ImportSelfContainedProject.TYPESSEARCHNAME)) {
			addGlobalAttributes = true;
		} else if (importType.equalsIgnoreCase(ImportSelfContainedProject.TYPEDASHBOARD)) {
			addGlobalAttributes = true;
		} else if (importType.equalsIgnoreCase(ImportSelfContainedProject.TYPELIST)) {
			addGlobalAttributes = true;
		}
		//add Attributes and return if the list of available (ungrouped) attributes increases
		boolean isModified = false;

		if (addGlobalAttributes) {
			final List<ImportAttribute> sourceUngroupedAttrs = sourceISCProject.getAttributes();
			if (CollectionUtils.checkForValue(sourceUngroupedAttrs)) {
				// Attributes are copied first and the source list cleared after. Reversing the
				// order would lose them. The clear empties the source's own list object.
				this.attributes.addAll(sourceUngroupedAttrs);
				sourceISCProject.getAttributes().clear();
				isModified = true;
			}
		}
		return isModified;
	}

	public boolean hasSignedWorkflows() {
		// Returns true on the first task type whose workflow signature passes
		// StringUtils.checkForValue. The task type list must be non-null.
		for (ImportTaskType importedTaskType : this.taskTypes) {
			String signature = importedTaskType.getTaskType().getWorkflowSignature();
			if (StringUtils.checkForValue(signature)) {
				return true;
			}
		}
		return false;
	}

	public void setDBCredentials(DBCredentials dbCredentials) {
		this.dbCredentials = dbCredentials;
	}

	public Optional<DBCredentials> getDBCredentials() {
		// Empty until setDBCredentials is given a non-null value.
		return Optional.ofNullable(this.dbCredentials);
	}

	public List<ImportCharacteristic> getCharacteristics() {
    	return this.characteristics;
	}

	public List<ImportDashboardScript> getDashboardScripts() {
		return this.dashboardScripts;
	}

	public boolean addCharacteristic(Characteristic ch) {
		// Skips a null characteristic, or one with a null readable path or name. Otherwise it adds
		// a converted copy only when no stored item has the same readable full path, compared
		// exactly. A second characteristic with path "A/B" therefore returns false and is not
		// added.
		if (ch != null && ch.getReadableFullPath() != null && ch.getName() != null) {
			Optional<ImportCharacteristic> existing = characteristics.stream().filter(c -> c.getReadableFullPath().equals(ch.getReadableFullPath())).findFirst();
			if (existing.isPresent()) {
				return false;
			} else {
				characteristics.add(ImportCharacteristic.from(ch));
				return true;
			}
		}
		return false;
	}
}
