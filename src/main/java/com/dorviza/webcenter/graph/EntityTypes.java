/*
 * Declares one handler for each kind of entity and provides lookups that route an entity, its
 * class or a typed reference to the matching handler. Each public static field is built with a
 * fluent builder. The builder fixes the EntityType, the entity class, a name extractor and an id
 * extractor. It then adds optional parts: an indexer with its loader, a list comparison, a
 * resolver callback, an importer with its saver, event type codes and, for global preferences,
 * per-preference indexers. Lookups read two shared static maps, typeMap keyed by EntityType and
 * classMap keyed by class, with a superclass walk for BaseObject subclasses. visit and tryVisit
 * dispatch a reference to the handler for its type, and allEventTypes merges the event codes of
 * the handlers in typeMap.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.filestore.Accessor;
import com.dorviza.webcenter.filestore.AccessorSetup;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.data.ResolvedCategory;
import com.dorviza.webcenter.graph.data.ResolvedFolder;
import com.dorviza.webcenter.graph.data.ResolvedGroup;
import com.dorviza.webcenter.graph.data.ResolvedList;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedProjectTask;
import com.dorviza.webcenter.graph.data.ResolvedRole;
import com.dorviza.webcenter.graph.data.ResolvedTaskType;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.indexer.AccessorIndexer;
import com.dorviza.webcenter.graph.indexer.AccessorSetupIndexer;
import com.dorviza.webcenter.graph.indexer.AttributeIndexer;
import com.dorviza.webcenter.graph.indexer.AttributeUnitIndexer;
import com.dorviza.webcenter.graph.indexer.CategoryIndexer;
import com.dorviza.webcenter.graph.indexer.CharacteristicIndexer;
import com.dorviza.webcenter.graph.indexer.CompanyIndexer;
import com.dorviza.webcenter.graph.indexer.DAMConnectionIndexer;
import com.dorviza.webcenter.graph.indexer.DashboardIndexer;
import com.dorviza.webcenter.graph.indexer.DashboardScriptIndexer;
import com.dorviza.webcenter.graph.indexer.DocumentIndexer;
import com.dorviza.webcenter.graph.indexer.DocumentVersionIndexer;
import com.dorviza.webcenter.graph.indexer.ExternalDocumentIndexer;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.indexer.FilePointerIndexer;
import com.dorviza.webcenter.graph.indexer.FolderIndexer;
import com.dorviza.webcenter.graph.indexer.GlobalPreferenceIndexer;
import com.dorviza.webcenter.graph.indexer.GroupIndexer;
import com.dorviza.webcenter.graph.indexer.IconIndexer;
import com.dorviza.webcenter.graph.indexer.JavascriptRuleIndexer;
import com.dorviza.webcenter.graph.indexer.ListIndexer;
import com.dorviza.webcenter.graph.indexer.LocationIndexer;
import com.dorviza.webcenter.graph.indexer.MenuIndexer;
import com.dorviza.webcenter.graph.indexer.NamedConfigurationIndexer;
import com.dorviza.webcenter.graph.indexer.ProjectIndexer;
import com.dorviza.webcenter.graph.indexer.ProjectStatusIndexer;
import com.dorviza.webcenter.graph.indexer.QAToolIndexer;
import com.dorviza.webcenter.graph.indexer.ReportIndexer;
import com.dorviza.webcenter.graph.indexer.RestrictedSetIndexer;
import com.dorviza.webcenter.graph.indexer.RoleIndexer;
import com.dorviza.webcenter.graph.indexer.SavedSearchIndexer;
import com.dorviza.webcenter.graph.indexer.TaskIndexer;
import com.dorviza.webcenter.graph.indexer.TaskStatusIndexer;
import com.dorviza.webcenter.graph.indexer.TaskTypeIndexer;
import com.dorviza.webcenter.graph.indexer.TemplateIndexer;
import com.dorviza.webcenter.graph.indexer.TextContentLanguageIndexer;
import com.dorviza.webcenter.graph.indexer.UserIndexer;
import com.dorviza.webcenter.graph.indexer.WorkflowConnectionIndexer;
import com.dorviza.webcenter.graph.indexer.WorkspaceIndexer;
import com.dorviza.webcenter.graph.indexer.preferences.DocumentTypePreferencesIndexer;
import com.dorviza.webcenter.graph.indexer.preferences.GeneralPreferencesIndexer;
import com.dorviza.webcenter.graph.indexer.preferences.PCMConfigurationIndexer;
import com.dorviza.webcenter.graph.indexer.preferences.PDFDownloadOptionsIndexer;
import com.dorviza.webcenter.graph.indexer.preferences.StructuredContentConfigurationIndexer;
import com.dorviza.webcenter.graph.indexlistener.ResolverIndexListener;
import com.dorviza.webcenter.graph.loader.IAccessorLoader;
import com.dorviza.webcenter.graph.loader.IAccessorSetupLoader;
import com.dorviza.webcenter.graph.loader.IAttributeLoader;
import com.dorviza.webcenter.graph.loader.IAttributeUnitLoader;
import com.dorviza.webcenter.graph.loader.ICategoryLoader;
import com.dorviza.webcenter.graph.loader.ICharacteristicLoader;
import com.dorviza.webcenter.graph.loader.ICompanyLoader;
import com.dorviza.webcenter.graph.loader.IDAMConnectionLoader;
import com.dorviza.webcenter.graph.loader.IDashboardLoader;
import com.dorviza.webcenter.graph.loader.IDashboardScriptLoader;
import com.dorviza.webcenter.graph.loader.IDocumentLoader;
import com.dorviza.webcenter.graph.loader.IDocumentVersionLoader;
import com.dorviza.webcenter.graph.loader.IExternalDocumentLoader;
import com.dorviza.webcenter.graph.loader.IFilePointerLoader;
import com.dorviza.webcenter.graph.loader.IFolderLoader;
import com.dorviza.webcenter.graph.loader.IGlobalPreferencesLoader;
import com.dorviza.webcenter.graph.loader.IGroupLoader;
import com.dorviza.webcenter.graph.loader.IIconLoader;
import com.dorviza.webcenter.graph.loader.IJavascriptRuleLoader;
import com.dorviza.webcenter.graph.loader.IListLoader;
import com.dorviza.webcenter.graph.loader.ILocationLoader;
import com.dorviza.webcenter.graph.loader.IMenuLoader;
import com.dorviza.webcenter.graph.loader.INamedConfigurationLoader;
import com.dorviza.webcenter.graph.loader.IProjectLoader;
import com.dorviza.webcenter.graph.loader.IProjectStatusLoader;
import com.dorviza.webcenter.graph.loader.IQAToolLoader;
import com.dorviza.webcenter.graph.loader.IReportLoader;
import com.dorviza.webcenter.graph.loader.IRestrictedSetLoader;
import com.dorviza.webcenter.graph.loader.IRoleLoader;
import com.dorviza.webcenter.graph.loader.ISavedSearchLoader;
import com.dorviza.webcenter.graph.loader.ITaskLoader;
import com.dorviza.webcenter.graph.loader.ITaskStatusLoader;
import com.dorviza.webcenter.graph.loader.ITaskTypeLoader;
import com.dorviza.webcenter.graph.loader.ITemplateLoader;
import com.dorviza.webcenter.graph.loader.ITextContentLanguageLoader;
import com.dorviza.webcenter.graph.loader.IUserLoader;
import com.dorviza.webcenter.graph.loader.IWorkflowConnectionLoader;
import com.dorviza.webcenter.graph.loader.IWorkspaceLoader;
import com.dorviza.webcenter.graph.saver.IAttributeSaver;
import com.dorviza.webcenter.graph.saver.ICategorySaver;
import com.dorviza.webcenter.graph.saver.ICharacteristicSaver;
import com.dorviza.webcenter.graph.saver.ICompanySaver;
import com.dorviza.webcenter.graph.saver.IDAMConnectionSaver;
import com.dorviza.webcenter.graph.saver.IDashboardSaver;
import com.dorviza.webcenter.graph.saver.IDashboardScriptSaver;
import com.dorviza.webcenter.graph.saver.IDocumentSaver;
import com.dorviza.webcenter.graph.saver.IDocumentVersionSaver;
import com.dorviza.webcenter.graph.saver.IFolderSaver;
import com.dorviza.webcenter.graph.saver.IGlobalPreferencesSaver;
import com.dorviza.webcenter.graph.saver.IGroupSaver;
import com.dorviza.webcenter.graph.saver.IIconSaver;
import com.dorviza.webcenter.graph.saver.IJavascriptRuleSaver;
import com.dorviza.webcenter.graph.saver.IListSaver;
import com.dorviza.webcenter.graph.saver.ILocationSaver;
import com.dorviza.webcenter.graph.saver.IMenuSaver;
import com.dorviza.webcenter.graph.saver.INamedConfigurationSaver;
import com.dorviza.webcenter.graph.saver.IProjectSaver;
import com.dorviza.webcenter.graph.saver.IProjectStatusSaver;
import com.dorviza.webcenter.graph.saver.IQAToolSaver;
import com.dorviza.webcenter.graph.saver.IReportSaver;
import com.dorviza.webcenter.graph.saver.IRestrictedSetSaver;
import com.dorviza.webcenter.graph.saver.IRoleSaver;
import com.dorviza.webcenter.graph.saver.ISavedSearchSaver;
import com.dorviza.webcenter.graph.saver.ITaskSaver;
import com.dorviza.webcenter.graph.saver.ITaskStatusSaver;
import com.dorviza.webcenter.graph.saver.ITaskTypeSaver;
import com.dorviza.webcenter.graph.saver.ITemplateSaver;
import com.dorviza.webcenter.graph.saver.ITextContentLanguageSaver;
import com.dorviza.webcenter.graph.saver.IUserSaver;
import com.dorviza.webcenter.graph.saver.IWorkflowConnectionSaver;
import com.dorviza.webcenter.graph.saver.IWorkspaceSaver;
import com.dorviza.webcenter.javascript.JavaScriptScript;
import com.dorviza.webcenter.migration.compare.AccessorListComparison;
import com.dorviza.webcenter.migration.compare.AccessorSetupListComparison;
import com.dorviza.webcenter.migration.compare.AssetManagementConnectionsListComparison;
import com.dorviza.webcenter.migration.compare.AttributeListComparison;
import com.dorviza.webcenter.migration.compare.CategoryListComparison;
import com.dorviza.webcenter.migration.compare.CharacteristicListComparison;
import com.dorviza.webcenter.migration.compare.CompanyListComparison;
import com.dorviza.webcenter.migration.compare.DashboardListComparison;
import com.dorviza.webcenter.migration.compare.DashboardScriptListComparison;
import com.dorviza.webcenter.migration.compare.FolderListComparison;
import com.dorviza.webcenter.migration.compare.GlobalPreferencesListComparison;
import com.dorviza.webcenter.migration.compare.GroupListComparison;
import com.dorviza.webcenter.migration.compare.IconListComparison;
import com.dorviza.webcenter.migration.compare.JavaScriptScriptListComparison;
import com.dorviza.webcenter.migration.compare.LocationListComparison;
import com.dorviza.webcenter.migration.compare.MenuListComparison;
import com.dorviza.webcenter.migration.compare.NamedConfigurationListComparison;
import com.dorviza.webcenter.migration.compare.ProjectListComparison;
import com.dorviza.webcenter.migration.compare.ProjectStatusListConfigComparison;
import com.dorviza.webcenter.migration.compare.ProjectTaskListComparison;
import com.dorviza.webcenter.migration.compare.QAToolListComparison;
import com.dorviza.webcenter.migration.compare.RestrictedSetListComparison;
import com.dorviza.webcenter.migration.compare.RoleListComparison;
import com.dorviza.webcenter.migration.compare.SavedSearchListComparison;
import com.dorviza.webcenter.migration.compare.TaskStatusListComparison;
import com.dorviza.webcenter.migration.compare.TaskTypeListComparison;
import com.dorviza.webcenter.migration.compare.TemplateListComparison;
import com.dorviza.webcenter.migration.compare.TextContentLanguageListComparison;
import com.dorviza.webcenter.migration.compare.UserListComparison;
import com.dorviza.webcenter.migration.compare.WcListListComparison;
import com.dorviza.webcenter.migration.compare.WcReportListComparison;
import com.dorviza.webcenter.migration.compare.WorkflowConnectionListComparison;
import com.dorviza.webcenter.migration.compare.WorkspaceListComparison;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.src.dam.DAMConnection;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.dorviza.webcenter.src.qatools.QATool;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.BaseObject;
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
import com.dorviza.webcenter.src.root.WcEvent;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcReport;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.textcontent.TextContentLanguage;
import com.dorviza.webcenter.viewer.Workspace;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.collect.Lists;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Static-only holder whose field order matters. The two maps are declared first, so they are
 * initialized before any handler field initializer runs. A handler that uses another one (template
 * and project pass category) must come after it, because a forward reference by simple name to a
 * static field inside an initializer does not compile.
 */
public class EntityTypes {

  /**
   * Handlers keyed by EntityType; an EnumMap holds at most one handler per enum constant, so a
   * second put for the same type replaces the first. It is read by getHandler(EntityType),
   * tryGetHandler, allEventTypes and tryVisit, and each of them treats a missing key as no handler
   * for that type.
   */
  static final Map<EntityType, EntityTypeHandler<?>> typeMap = new EnumMap<>(EntityType.class);
  /**
   * Handlers keyed by exact class, consulted by findHandler before it falls back to superclasses.
   * Role and group are both built with Group.class, so a class key alone cannot separate them,
   * which is why getHandler(T) branches on Group before reaching this map.
   */
  static final Map<Class<?>, EntityTypeHandler<?>> classMap = new HashMap<>();

  /**
   * Looks up the handler for an enum type and fails hard when there is none. T is chosen by the
   * caller and never checked at runtime, so asking for the wrong T only shows up as a
   * ClassCastException later, where the handler's values are used.
   */
  public static <T> EntityTypeHandler<T> getHandler(EntityType type) {
    // computeIfAbsent serves only as get-or-throw here: the mapping function never returns
    // normally, so it can never add an entry and typeMap stays unchanged.
    EntityTypeHandler<T> handler =
        (EntityTypeHandler<T>)
            typeMap.computeIfAbsent(
                type,
                k -> {
                  // Thrown for an unregistered type and also for a null type, because EnumMap
                  // returns null for a null key and the function then runs; the message then reads
                  // "No EntityTypeHandler for type: null".
                  throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                      "No EntityTypeHandler for type: " + type);
                });
    // Non-null on every normal return, since the absent case always throws.
    return handler;
  }

  /**
   * Non-throwing counterpart of getHandler(EntityType): an unknown or null type yields an empty
   * Optional instead of an exception, and the same unchecked cast to T applies.
   */
  public static <T> Optional<EntityTypeHandler<T>> tryGetHandler(EntityType type) {
    EntityTypeHandler<T> handler = (EntityTypeHandler<T>) typeMap.get(type);
    // ofNullable turns the null from a missing key into Optional.empty().
    return Optional.ofNullable(handler);
  }

  /**
   * Gets a type handler for a given object, based on its class; groups map to the role or group
   * handler depending on whether they are roles.
   */
  public static <T> EntityTypeHandler<T> getHandler(T ob) {
    // Role and group handlers are both built for Group.class, so the class lookup below could not
    // choose between them; the isRole flag decides instead. A null ob skips this branch and fails
    // with a NullPointerException at getClass below.
    if (ob instanceof Group) {
      Group group = (Group) ob;
      // The qualified EntityTypes.group is required because the local variable named group shadows
      // the static field inside this block; role has no such clash and is used unqualified.
      return group.isRole() ? (EntityTypeHandler<T>) role : (EntityTypeHandler<T>) EntityTypes.group;
    }
    // Every non-Group object goes through the class lookup, including the superclass fallback, and
    // throws when nothing matches.
    return getHandler((Class<T>) ob.getClass());
  }

  /**
   * Returns the handler stored for clazz or for its nearest BaseObject superclass that has one, or
   * null when none does; it never throws, which leaves the error handling to getHandler(Class).
   */
  private static EntityTypeHandler<?> findHandler(Class<?> clazz) {
    // Guard that ends the recursion if a null class is ever passed.
    if (clazz == null) {
      return null;
    }
    // An exact match wins. When both a class and one of its superclasses have entries, the class's
    // own entry is returned without walking any further.
    EntityTypeHandler<?> handler = classMap.get(clazz);
    if (handler != null) {
      return handler;
    }
    // slow approach: walk up the BaseObject superclass chain
    if (BaseObject.class.isAssignableFrom(clazz) && clazz != BaseObject.class) {
      // Moves one level up per call. For C extends B extends BaseObject, with no entry for C but
      // one for B, B's handler is returned after two lookups. With no entries at all, the walk
      // checks C, B and BaseObject and then returns null.
      return findHandler(clazz.getSuperclass());
    }
    // Classes outside the BaseObject hierarchy get only the exact-match lookup, and BaseObject
    // itself is the last class ever checked.
    return null;
  }

  /**
   * Class-based lookup behind getHandler(T). It turns findHandler's null into an exception, so
   * callers of the public methods never receive a null handler.
   */
  private static <T> EntityTypeHandler<T> getHandler(Class<T> clazz) {
    EntityTypeHandler<?> handler = findHandler(clazz);
    if (handler == null) {
      // The message names the class the lookup started from, not the last superclass tried.
      throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
          "No EntityTypeHandler for class: " + clazz);
    }
    // Unchecked cast: a handler found on a superclass is returned typed for the subclass T, since
    // T comes from the object's runtime class.
    return (EntityTypeHandler<T>) handler;
  }

  /**
   * Category handler of the resolved kind, which also carries ResolvedCategory as its
   * resolved-data class. It is named by getName and identified by object ID, with indexer,
   * comparison, resolver, importer and the AttributeCategory event type. template and project pass
   * this field to extendLimitedDependencies, so it must stay declared above them.
   */
  public static final EntityTypeResolvedHandler<Category, ResolvedCategory> category =
      EntityTypeResolvedHandler.builder(
              EntityType.CATEGORY,
              Category.class,
              ResolvedCategory.class,
              Category::getName,
              BaseObject::getObjectID)
          .indexer(CategoryIndexer.class, ICategoryLoader.class)
          .comparator(CategoryListComparison::new)
          .resolver(ResolverIndexListener::handleCategory)
          .importer(CategoryIndexer.class, ICategorySaver.class)
          .eventTypes(WcEvent.EventTypes.AttributeCategory)
          .build();

  /**
   * Attribute handler with indexer, comparison, resolver and importer, and two event types,
   * Attribute and Specification, both of which count toward allEventTypes.
   */
  public static final EntityTypeHandler<Attribute> attribute =
      EntityTypeHandler.builder(
              EntityType.ATTRIBUTE,
              Attribute.class,
              Attribute::getName,
              BaseObject::getObjectID)
          .indexer(AttributeIndexer.class, IAttributeLoader.class)
          .comparator(AttributeListComparison::new)
          .resolver(ResolverIndexListener::handleAttribute)
          .importer(AttributeIndexer.class, IAttributeSaver.class)
          .eventTypes(WcEvent.EventTypes.Attribute, WcEvent.EventTypes.Specification)
          .build();

  /**
   * Attribute units are configured only with an indexer and its loader; no comparison, resolver,
   * importer or event types are set for them.
   */
  public static final EntityTypeHandler<AttributeUnit> attributeUnit =
      EntityTypeHandler.builder(
              EntityType.ATTRIBUTE_UNIT,
              AttributeUnit.class,
              AttributeUnit::getName,
              BaseObject::getObjectID)
          .indexer(AttributeUnitIndexer.class, IAttributeUnitLoader.class)
          .build();

  /**
   * Restricted sets are named by getName and carry every stage plus the RestrictedSet event type.
   */
  public static final EntityTypeHandler<RestrictedSet> restrictedSet =
      EntityTypeHandler.builder(
              EntityType.RESTRICTED_SET,
              RestrictedSet.class,
              RestrictedSet::getName,
              BaseObject::getObjectID)
          .indexer(RestrictedSetIndexer.class, IRestrictedSetLoader.class)
          .comparator(RestrictedSetListComparison::new)
          .resolver(ResolverIndexListener::handleRestrictedSet)
          .importer(RestrictedSetIndexer.class, IRestrictedSetSaver.class)
          .eventTypes(WcEvent.EventTypes.RestrictedSet)
          .build();

  /**
   * Task types resolve into ResolvedTaskType and take their name from getTaskTypeName rather than
   * getName.
   */
  public static final EntityTypeResolvedHandler<WcTaskType, ResolvedTaskType> taskType =
      EntityTypeResolvedHandler.builder(
              EntityType.TASK_TYPE,
              WcTaskType.class,
              ResolvedTaskType.class,
              WcTaskType::getTaskTypeName,
              BaseObject::getObjectID)
          .indexer(TaskTypeIndexer.class, ITaskTypeLoader.class)
          .comparator(TaskTypeListComparison::new)
          .resolver(ResolverIndexListener::handleTaskType)
          .importer(TaskTypeIndexer.class, ITaskTypeSaver.class)
          .eventTypes(WcEvent.EventTypes.TaskType)
          .build();

  /**
   * Characteristics take their name from getReadableFullPath; otherwise they have the same stages
   * as attributes and one Characteristic event type.
   */
  public static final EntityTypeHandler<Characteristic> characteristic =
      EntityTypeHandler.builder(
              EntityType.CHARACTERISTIC,
              Characteristic.class,
              Characteristic::getReadableFullPath,
              BaseObject::getObjectID)
          .indexer(CharacteristicIndexer.class, ICharacteristicLoader.class)
          .comparator(CharacteristicListComparison::new)
          .resolver(ResolverIndexListener::handleCharacteristic)
          .importer(CharacteristicIndexer.class, ICharacteristicSaver.class)
          .eventTypes(WcEvent.EventTypes.Characteristic)
          .build();

  /**
   * Companies have indexer, comparison, importer and resolver, plus the Company event type.
   */
  public static final EntityTypeHandler<Company> company =
      EntityTypeHandler.builder(
              EntityType.COMPANY, Company.class, Company::getName, BaseObject::getObjectID)
          .indexer(CompanyIndexer.class, ICompanyLoader.class)
          .comparator(CompanyListComparison::new)
          .importer(CompanyIndexer.class, ICompanySaver.class)
          .resolver(ResolverIndexListener::handleCompany)
          .eventTypes(WcEvent.EventTypes.Company)
          .build();

  /**
   * Locations mirror companies in shape, with the Location event type.
   */
  public static final EntityTypeHandler<Location> location =
      EntityTypeHandler.builder(
              EntityType.LOCATION, Location.class, Location::getName, BaseObject::getObjectID)
          .indexer(LocationIndexer.class, ILocationLoader.class)
          .comparator(LocationListComparison::new)
          .importer(LocationIndexer.class, ILocationSaver.class)
          .resolver(ResolverIndexListener::handleLocation)
          .eventTypes(WcEvent.EventTypes.Location)
          .build();

  /**
   * Task statuses are WcStatus objects named by getStatusName, with the TaskStatus event type.
   */
  public static final EntityTypeHandler<WcStatus> taskStatus =
      EntityTypeHandler.builder(
              EntityType.TASK_STATUS,
              WcStatus.class,
              WcStatus::getStatusName,
              BaseObject::getObjectID)
          .indexer(TaskStatusIndexer.class, ITaskStatusLoader.class)
          .comparator(TaskStatusListComparison::new)
          .resolver(ResolverIndexListener::handleTaskStatus)
          .importer(TaskStatusIndexer.class, ITaskStatusSaver.class)
          .eventTypes(WcEvent.EventTypes.TaskStatus)
          .build();

  /**
   * Workflow connections are PushThroughconfig objects named by getName, with the
   * WorkflowConnection event type.
   */
  public static final EntityTypeHandler<PushThroughconfig> workflowConnection =
      EntityTypeHandler.builder(
              EntityType.WORKFLOW_CONNECTION,
              PushThroughconfig.class,
              PushThroughconfig::getName,
              BaseObject::getObjectID)
          .indexer(WorkflowConnectionIndexer.class, IWorkflowConnectionLoader.class)
          .importer(WorkflowConnectionIndexer.class, IWorkflowConnectionSaver.class)
          .comparator(WorkflowConnectionListComparison::new)
          .resolver(ResolverIndexListener::handleWorkflowConnection)
          .eventTypes(WcEvent.EventTypes.WorkflowConnection)
          .build();

  /**
   * Project statuses are CustomProjectStatus objects named by getStatusName and compared by
   * ProjectStatusListConfigComparison.
   */
  public static final EntityTypeHandler<CustomProjectStatus> projectStatus =
      EntityTypeHandler.builder(
              EntityType.PROJECT_STATUS,
              CustomProjectStatus.class,
              CustomProjectStatus::getStatusName,
              BaseObject::getObjectID)
          .indexer(ProjectStatusIndexer.class, IProjectStatusLoader.class)
          .comparator(ProjectStatusListConfigComparison::new)
          .resolver(ResolverIndexListener::handleCustomProjectStatus)
          .importer(ProjectStatusIndexer.class, IProjectStatusSaver.class)
          .eventTypes(WcEvent.EventTypes.ProjectStatus)
          .build();

  /**
   * Reports are WcReport objects with all stages and the Report event type.
   */
  public static final EntityTypeHandler<WcReport> report =
      EntityTypeHandler.builder(
              EntityType.REPORT, WcReport.class, WcReport::getName, BaseObject::getObjectID)
          .indexer(ReportIndexer.class, IReportLoader.class)
          .comparator(WcReportListComparison::new)
          .importer(ReportIndexer.class, IReportSaver.class)
          .resolver(ResolverIndexListener::handleReport)
          .eventTypes(WcEvent.EventTypes.Report)
          .build();

  /**
   * DAM connections are compared by AssetManagementConnectionsListComparison and carry the
   * AssetManagementConnection event type.
   */
  public static final EntityTypeHandler<DAMConnection> damConnection =
      EntityTypeHandler.builder(
              EntityType.DAM_CONNECTION,
              DAMConnection.class,
              DAMConnection::getName,
              BaseObject::getObjectID)
          .indexer(DAMConnectionIndexer.class, IDAMConnectionLoader.class)
          .comparator(AssetManagementConnectionsListComparison::new)
          .importer(DAMConnectionIndexer.class, IDAMConnectionSaver.class)
          .resolver(ResolverIndexListener::handleDAMConnection)
          .eventTypes(WcEvent.EventTypes.AssetManagementConnection)
          .build();

  /**
   * Saved searches carry the GlobalSavedSearch event type.
   */
  public static final EntityTypeHandler<SavedSearch> savedSearch =
      EntityTypeHandler.builder(
              EntityType.SAVED_SEARCH,
              SavedSearch.class,
              SavedSearch::getName,
              BaseObject::getObjectID)
          .indexer(SavedSearchIndexer.class, ISavedSearchLoader.class)
          .comparator(SavedSearchListComparison::new)
          .importer(SavedSearchIndexer.class, ISavedSearchSaver.class)
          .resolver(ResolverIndexListener::handleSavedSearch)
          .eventTypes(WcEvent.EventTypes.GlobalSavedSearch)
          .build();

  /**
   * Dashboard handler built through the resolved builder with four arguments and typed as
   * EntityTypeHandler; it has all stages and the Dashboard event type.
   */
  public static final EntityTypeHandler<Dashboard> dashboard =
      EntityTypeResolvedHandler.builder(
              EntityType.DASHBOARD, Dashboard.class, Dashboard::getName, BaseObject::getObjectID)
          .indexer(DashboardIndexer.class, IDashboardLoader.class)
          .comparator(DashboardListComparison::new)
          .importer(DashboardIndexer.class, IDashboardSaver.class)
          .resolver(ResolverIndexListener::handleDashboard)
          .eventTypes(WcEvent.EventTypes.Dashboard)
          .build();

  /**
   * Accessors have indexer, comparison and resolver and the Accessor event type, but no importer
   * is configured for them.
   */
  public static final EntityTypeHandler<Accessor> accessor =
      EntityTypeHandler.builder(
              EntityType.ACCESSOR, Accessor.class, Accessor::getName, BaseObject::getObjectID)
          .indexer(AccessorIndexer.class, IAccessorLoader.class)
          .comparator(AccessorListComparison::new)
          .resolver(ResolverIndexListener::handleAccessor)
          .eventTypes(WcEvent.EventTypes.Accessor)
          .build();

  /**
   * Accessor setups are named by the label of their asset type, so getAssetType() must be non-null
   * whenever the name is taken, or the lambda throws a NullPointerException. No importer or event
   * types are set.
   */
  public static final EntityTypeHandler<AccessorSetup> accessorSetup =
      EntityTypeHandler.builder(
              EntityType.ACCESSOR_SETUP,
              AccessorSetup.class,
              as -> as.getAssetType().getLabel(),
              BaseObject::getObjectID)
          .indexer(AccessorSetupIndexer.class, IAccessorSetupLoader.class)
          .comparator(AccessorSetupListComparison::new)
          .resolver(ResolverIndexListener::handleAccessorSetup)
          .build();

  /**
   * Icons are named by file name; no event types are set for them.
   */
  public static final EntityTypeHandler<Icon> icon =
      EntityTypeHandler.builder(
              EntityType.ICON, Icon.class, Icon::getFileName, BaseObject::getObjectID)
          .indexer(IconIndexer.class, IIconLoader.class)
          .comparator(IconListComparison::new)
          .importer(IconIndexer.class, IIconSaver.class)
          .resolver(ResolverIndexListener::handleIcon)
          .build();

  /**
   * Templates resolve into ResolvedTemplate and use Project::getName as their name extractor,
   * which requires Template to be a Project subtype. extendLimitedDependencies receives the
   * category handler, already built because it is declared above. The seven event types match
   * project's list exactly.
   */
  public static final EntityTypeResolvedHandler<Template, ResolvedTemplate> template =
      EntityTypeResolvedHandler.builder(
              EntityType.TEMPLATE,
              Template.class,
              ResolvedTemplate.class,
              Project::getName,
              BaseObject::getObjectID)
          .indexer(TemplateIndexer.class, ITemplateLoader.class)
          .comparator(TemplateListComparison::new)
          .extendLimitedDependencies(category)
          .resolver(ResolverIndexListener::handleTemplate)
          .importer(TemplateIndexer.class, ITemplateSaver.class)
          .eventTypes(WcEvent.EventTypes.Project, WcEvent.EventTypes.ProjectLifeCycle, WcEvent.EventTypes.Task, WcEvent.EventTypes.Document, WcEvent.EventTypes.Approval, WcEvent.EventTypes.System, WcEvent.EventTypes.Discussion)
          .build();

  /**
   * Projects mirror templates: same name extractor, same category extension and the same seven
   * event types. If both handlers are in typeMap, allEventTypes still lists each shared code once.
   */
  public static final EntityTypeResolvedHandler<Project, ResolvedProject> project =
      EntityTypeResolvedHandler.builder(
              EntityType.PROJECT,
              Project.class,
              ResolvedProject.class,
              Project::getName,
              BaseObject::getObjectID)
          .indexer(ProjectIndexer.class, IProjectLoader.class)
          .comparator(ProjectListComparison::new)
          .extendLimitedDependencies(category)
          .resolver(ResolverIndexListener::handleProject)
          .importer(ProjectIndexer.class, IProjectSaver.class)
          .eventTypes(WcEvent.EventTypes.Project, WcEvent.EventTypes.ProjectLifeCycle, WcEvent.EventTypes.Task, WcEvent.EventTypes.Document, WcEvent.EventTypes.Approval, WcEvent.EventTypes.System, WcEvent.EventTypes.Discussion)
          .build();

  /**
   * Folders resolve into ResolvedFolder; no event types are set for them.
   */
  public static final EntityTypeResolvedHandler<Folder, ResolvedFolder> folder =
      EntityTypeResolvedHandler.builder(
              EntityType.FOLDER, Folder.class, ResolvedFolder.class, Folder::getName, BaseObject::getObjectID)
          .indexer(FolderIndexer.class, IFolderLoader.class)
          .resolver(ResolverIndexListener::handleFolder)
          .comparator(FolderListComparison::new)
          .importer(FolderIndexer.class, IFolderSaver.class)
          .build();

  /**
   * Documents have no comparison configured. Their two event types, Approval and Document, are
   * also listed by template and project.
   */
  public static final EntityTypeHandler<Document> document =
      EntityTypeHandler.builder(
              EntityType.DOCUMENT,
              Document.class,
              Document::getName,
              BaseObject::getObjectID)
          .resolver(ResolverIndexListener::handleDocument)
          .indexer(DocumentIndexer.class, IDocumentLoader.class)
          .importer(DocumentIndexer.class, IDocumentSaver.class)
          .eventTypes(WcEvent.EventTypes.Approval, WcEvent.EventTypes.Document)
          .build();

  /**
   * Document versions use the object ID as both name and id, so the readable name of a version is
   * just its identifier.
   */
  public static final EntityTypeHandler<DocVersion> documentVersion =
      EntityTypeHandler.builder(
              EntityType.DOCUMENT_VERSION,
              DocVersion.class,
              BaseObject::getObjectID,
              BaseObject::getObjectID)
          .resolver(ResolverIndexListener::handleDocumentVersion)
          .indexer(DocumentVersionIndexer.class, IDocumentVersionLoader.class)
          .importer(DocumentVersionIndexer.class, IDocumentVersionSaver.class)
          .build();

  /**
   * External documents are DocumentDAMLink objects named by their external document id, configured
   * only with indexer and resolver.
   */
  public static final EntityTypeHandler<DocumentDAMLink> externalDocument =
      EntityTypeHandler.builder(
              EntityType.EXTERNAL_DOCUMENT,
              DocumentDAMLink.class,
              DocumentDAMLink::getExternalDocId,
              BaseObject::getObjectID)
          .indexer(ExternalDocumentIndexer.class, IExternalDocumentLoader.class)
          .resolver(ResolverIndexListener::handleExternalDocument)
          .build();

  /**
   * File pointers use the object ID for both name and id and get nothing but an indexer.
   */
  public static final EntityTypeHandler<FilePointer> filePointer =
      EntityTypeHandler.builder(
              EntityType.FILE_POINTER,
              FilePointer.class,
              BaseObject::getObjectID,
              BaseObject::getObjectID)
          .indexer(FilePointerIndexer.class, IFilePointerLoader.class)
          .build();

  /**
   * Tasks are ProjectWcTask objects resolved into ResolvedProjectTask; their Task event code is
   * also listed by template and project.
   */
  public static final EntityTypeResolvedHandler<ProjectWcTask, ResolvedProjectTask> task =
      EntityTypeResolvedHandler.builder(
              EntityType.TASK,
              ProjectWcTask.class,
              ResolvedProjectTask.class,
              ProjectWcTask::getName,
              BaseObject::getObjectID)
          .indexer(TaskIndexer.class, ITaskLoader.class)
          .comparator(ProjectTaskListComparison::new)
          .importer(TaskIndexer.class, ITaskSaver.class)
          .resolver(ResolverIndexListener::handleTask)
          .eventTypes(WcEvent.EventTypes.Task)
          .build();

  /**
   * Users have indexer, resolver, comparison and importer, but no event types.
   */
  public static final EntityTypeHandler<User> user =
      EntityTypeHandler.builder(EntityType.USER, User.class, User::getName, BaseObject::getObjectID)
          .indexer(UserIndexer.class, IUserLoader.class)
          .resolver(ResolverIndexListener::handleUser)
          .comparator(UserListComparison::new)
          .importer(UserIndexer.class, IUserSaver.class)
          .build();

  /**
   * Groups share Group.class with role below; getHandler(T) returns this handler for a Group whose
   * isRole() is false.
   */
  public static final EntityTypeResolvedHandler<Group, ResolvedGroup> group =
      EntityTypeResolvedHandler.builder(
              EntityType.GROUP,
              Group.class,
              ResolvedGroup.class,
              Group::getName,
              BaseObject::getObjectID)
          .indexer(GroupIndexer.class, IGroupLoader.class)
          .importer(GroupIndexer.class, IGroupSaver.class)
          .comparator(GroupListComparison::new)
          .resolver(ResolverIndexListener::handleGroup)
          .build();

  /**
   * Roles are Group objects with isRole() true, resolved into ResolvedRole. An object reaches this
   * handler only through the isRole branch in getHandler(T); a type reaches it through
   * EntityType.ROLE.
   */
  public static final EntityTypeResolvedHandler<Group, ResolvedRole> role =
      EntityTypeResolvedHandler.builder(
              EntityType.ROLE, Group.class, ResolvedRole.class, Group::getName, BaseObject::getObjectID)
          .indexer(RoleIndexer.class, IRoleLoader.class)
          .importer(RoleIndexer.class, IRoleSaver.class)
          .comparator(RoleListComparison::new)
          .resolver(ResolverIndexListener::handleRole)
          .build();


  /**
   * Named configurations have all stages and the NamedConfiguration event type.
   */
  public static final EntityTypeHandler<NamedConfiguration> namedConfiguration =
          EntityTypeHandler.builder(
              EntityType.NAMED_CONFIGURATION,
              NamedConfiguration.class,
              NamedConfiguration::getName,
              BaseObject::getObjectID)
          .indexer(NamedConfigurationIndexer.class, INamedConfigurationLoader.class)
          .comparator(NamedConfigurationListComparison::new)
          .importer(NamedConfigurationIndexer.class, INamedConfigurationSaver.class)
          .resolver(ResolverIndexListener::handleNamedConfiguration)
          .eventTypes(WcEvent.EventTypes.NamedConfiguration)
          .build();

  /**
   * Lists are WcList objects resolved into ResolvedList, with the List event type.
   */
  public static final EntityTypeResolvedHandler<WcList, ResolvedList> list =
          EntityTypeResolvedHandler.builder(
                  EntityType.LIST,
                  WcList.class,
                  ResolvedList.class,
                  WcList::getName,
                  BaseObject::getObjectID)
                  .indexer(ListIndexer.class, IListLoader.class)
                  .importer(ListIndexer.class, IListSaver.class)
                  .resolver(ResolverIndexListener::handleList)
                  .comparator(WcListListComparison::new)
                  .eventTypes(WcEvent.EventTypes.List)
                  .build();

  /**
   * Workspaces have indexer, importer and comparison only; neither a resolver nor event types are
   * configured for them.
   */
  public static final EntityTypeHandler<Workspace> workspace =
      EntityTypeHandler.builder(
              EntityType.WORKSPACE,
              Workspace.class,
              Workspace::getName,
              BaseObject::getObjectID)
          .indexer(WorkspaceIndexer.class, IWorkspaceLoader.class)
          .importer(WorkspaceIndexer.class, IWorkspaceSaver.class)
          .comparator(WorkspaceListComparison::new)
          .build();

  /**
   * JavaScript rules have no resolver configured; they carry the JavaScriptRule event type.
   */
  public static final EntityTypeHandler<JavaScriptScript> javascriptRule =
      EntityTypeHandler.builder(
              EntityType.JAVASCRIPT_RULE,
              JavaScriptScript.class,
              JavaScriptScript::getName,
              BaseObject::getObjectID)
          .indexer(JavascriptRuleIndexer.class, IJavascriptRuleLoader.class)
          .importer(JavascriptRuleIndexer.class, IJavascriptRuleSaver.class)
          .comparator(JavaScriptScriptListComparison::new)
          .eventTypes(WcEvent.EventTypes.JavaScriptRule)
          .build();

  /**
   * Menus are named by getMenuName and carry the Menu event type.
   */
  public static final EntityTypeHandler<Menu> menu =
      EntityTypeHandler.builder(
              EntityType.MENU, Menu.class, Menu::getMenuName, BaseObject::getObjectID)
          .indexer(MenuIndexer.class, IMenuLoader.class)
          .comparator(MenuListComparison::new)
          .importer(MenuIndexer.class, IMenuSaver.class)
          .resolver(ResolverIndexListener::handleMenu)
          .eventTypes(WcEvent.EventTypes.Menu)
          .build();

  /**
   * Languages use the descriptor as name and the language code, instead of the object ID, as id.
   * No resolver or event types are set for them.
   */
  public static final EntityTypeHandler<TextContentLanguage> language =
      EntityTypeHandler.builder(
              EntityType.LANGUAGE,
              TextContentLanguage.class,
              TextContentLanguage::getDescriptor,
              TextContentLanguage::getLanguageCode)
          .indexer(TextContentLanguageIndexer.class, ITextContentLanguageLoader.class)
          .importer(TextContentLanguageIndexer.class, ITextContentLanguageSaver.class)
          .comparator(TextContentLanguageListComparison::new)
          .build();

  /**
   * QA tools have all stages and the QATools event type.
   */
  public static final EntityTypeHandler<QATool> qaTool =
      EntityTypeHandler.builder(
              EntityType.QA_TOOL,
              QATool.class,
              QATool::getName,
              BaseObject::getObjectID)
          .indexer(QAToolIndexer.class, IQAToolLoader.class)
          .comparator(QAToolListComparison::new)
          .importer(QAToolIndexer.class, IQAToolSaver.class)
          .resolver(ResolverIndexListener::handleQATool)
          .eventTypes(WcEvent.EventTypes.QATools)
          .build();

  /**
   * Global preferences take both name and id from their preference type, so getPreferenceType()
   * must be non-null or either lambda throws. Each bindPreferences call ties one
   * GlobalPreferenceType to its own indexer class. Five types are bound: general preferences,
   * document types, structured content configuration, PCM configuration and PDF download options.
   */
  public static final EntityTypeHandler<GlobalPreferences> globalPreferences =
      EntityTypeHandler.builder(
              EntityType.GLOBAL_PREFERENCES,
              GlobalPreferences.class,
              gp -> gp.getPreferenceType().getName(),
              gp -> gp.getPreferenceType().getId())
          .indexer(GlobalPreferenceIndexer.class, IGlobalPreferencesLoader.class)
          .comparator(GlobalPreferencesListComparison::new)
          .importer(GlobalPreferenceIndexer.class, IGlobalPreferencesSaver.class)
          .resolver(ResolverIndexListener::handleGlobalPreferences)
          .eventTypes(WcEvent.EventTypes.GenericConfiguration)
          .bindPreferences(GlobalPreferenceType.GENERAL_PREFERENCES, GeneralPreferencesIndexer.class)
          .bindPreferences(GlobalPreferenceType.DOC_TYPES, DocumentTypePreferencesIndexer.class)
          .bindPreferences(
              GlobalPreferenceType.STRUCTURED_CONTENT_CONFIGURATION,
              StructuredContentConfigurationIndexer.class)
          .bindPreferences(GlobalPreferenceType.PCM_CONFIGURATION, PCMConfigurationIndexer.class)
          .bindPreferences(GlobalPreferenceType.PDF_DOWNLOAD_OPTIONS, PDFDownloadOptionsIndexer.class)
          .build();

  /**
   * Dashboard scripts have indexer, comparison and importer but no resolver, plus the
   * DashboardScript event type.
   */
  public static final EntityTypeHandler<DashboardScript> dashboardScript =
      EntityTypeHandler.builder(
              EntityType.DASHBOARD_SCRIPT,
              DashboardScript.class,
              DashboardScript::getName,
              BaseObject::getObjectID)
          .indexer(DashboardScriptIndexer.class, IDashboardScriptLoader.class)
          .comparator(DashboardScriptListComparison::new)
          .importer(DashboardScriptIndexer.class, IDashboardScriptSaver.class)
          .eventTypes(WcEvent.EventTypes.DashboardScript)
          .build();


  /**
   * Merges the event codes of every handler in typeMap into one duplicate-free list. The order
   * follows HashSet iteration, which is unspecified, so callers must not depend on it.
   */
  public static List<Integer> allEventTypes() {
    // The set collapses codes listed by several handlers. For example, Document is named by
    // template, project and document, yet it ends up here once.
    Set<Integer> eventTypes = new HashSet<>();
    for (EntityTypeHandler<?> handler: EntityTypes.typeMap.values()) {
      // Only handlers present in typeMap are scanned; a handler field that is never placed in the
      // map contributes nothing.
      for (Integer eventType: handler.getEventTypes()) {
        eventTypes.add(eventType);
      }
    }
    // Guava's newArrayList returns a fresh mutable ArrayList, so callers can change it without
    // touching the set or any handler.
    return Lists.newArrayList(eventTypes);
  }

  /**
   * Blocks instantiation, since every member is static.
   */
  private EntityTypes() {
  }

  /**
   * Reports a SEVERE failed lookup when tryVisit comes back empty, passing null as the second
   * argument. An empty result covers both a type with no handler and an empty answer from the
   * handler itself. A null reference or missing type still throws from tryVisit instead of being
   * logged.
   */
  public static void visit(EntityReference reference, DependencyIndexer indexer) {
    // All dispatch and validation happens in tryVisit; this method only turns an empty result into
    // an indexer report.
    Optional<EntityReference> ref = tryVisit(reference, indexer);
    if (!ref.isPresent()) {
      // The original reference is passed on, so the report names what the caller asked for.
      indexer.failedLookup(reference, null, FailedLookup.Level.SEVERE);
    }

  }

  /**
   * Visits the reference through the handler of its type; returns empty if no handler is
   * registered for that type.
   */
  public static Optional<EntityReference> tryVisit(EntityReference reference, DependencyIndexer indexer) {
    // A null reference or one with no type is treated as malformed and rejected with an exception,
    // unlike a well-formed type that simply has no handler.
    if (reference == null || reference.getType() == null) {
      throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
          "Improper reference format");
    }
    // Reads typeMap directly instead of calling getHandler(EntityType), so a missing handler
    // becomes an empty result rather than an exception.
    EntityTypeHandler<?> handler = EntityTypes.typeMap.get(reference.getType());
    if (handler == null) {
      // Empty here makes visit record a SEVERE failed lookup for the reference.
      return Optional.empty();
    }
    // Delegates to the handler's tryVisitKeyOrId and returns its Optional unchanged, so an empty
    // answer from the handler also leads visit to log a failed lookup.
    return  handler.tryVisitKeyOrId(reference, indexer);
  }


}
