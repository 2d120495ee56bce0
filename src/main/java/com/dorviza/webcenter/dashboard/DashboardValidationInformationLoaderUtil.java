/*
 * Builds the validation records (RFDataValue) for a dashboard and works out which visibility
 * scripts each block depends on. calculateDashboardVisibilityScriptsDependencies walks the block
 * tree once and fills a DashboardVisisibilityScriptDependencies object. The record builders then
 * look up each block by its renderfwId in that object and attach the script ids and the dashboard
 * id. The records come from DashboardValidationRFDataValueFactory: required blocks, required
 * display columns, named user scripts of one type, and drill-down sub-dashboards. The dependency
 * object must therefore be filled before any builder that reads it is called.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.DashboardScriptType;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchDisplayColumn;
import com.dorviza.webcenter.search.model.SearchInstancedFieldConfiguration;
import com.dorviza.webcenter.search.model.SearchLabelItems;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;
import com.dorviza.webcenter.search.model.instanceconfig.model.NamedUserScriptBlockIdWrapper;
import com.dorviza.webcenter.search.model.instanceconfig.types.BasicSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.BlockSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.NamedUserScriptSearchInstanceConfig;
import com.dorviza.webcenter.shared.util.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardValidationInformationLoaderUtil {

  /**
   * Each pair holds a block's renderfwId on the left and its config on the right. Only required
   * blocks are kept. A block whose field is not found in fields yields an empty Optional and is
   * dropped, so the set can hold fewer entries than there are required blocks.
   */
  public static Set<RFDataValue> getRequiredBlocks(List<Pair<String, BlockSearchInstanceConfig>> blockConfigurations, SearchFields fields,
      SearchLabelItems labels, String dashboardId, DashboardVisisibilityScriptDependencies dashboardVisibilityScriptDependencies,
      SearchInstancedFieldConfiguration instancedFieldConfiguration) {

    return blockConfigurations.stream()
              .filter(x -> x.getRight().isRequired())
              .map(x -> {
                String fieldId = x.getRight().getBlockFieldId();
                String renderfwId = x.getLeft();
                Set<String> dependencies = getDashboardVisibilityScriptDependencies(dashboardVisibilityScriptDependencies, renderfwId);
                Optional<RFDataValue> value = DashboardValidationRFDataValueFactory.createRFDataForField(fieldId, fields, labels,
                    instancedFieldConfiguration.getFieldInstanceConfiguration(fieldId, BasicSearchInstanceConfig.class));
                value.ifPresent(
                    v -> {
                      v.setValue("dashboardVisibilityScriptDependencies",
                          dependencies.stream().map(scriptId -> scriptId.toString()).collect(Collectors.toList()));
                      v.setValue("dashboardId", dashboardId);
                    });
                return value;
              })
              .filter(Optional::isPresent)
              .map(Optional::get)
              .collect(Collectors.toSet());

  }

  /**
   * Pairs each named-user-script config with the field id of the block that has the same key.
   * Script configs whose key matches no block are dropped. The result comes from Stream.toList, so
   * it cannot be modified.
   */
  public static List<NamedUserScriptBlockIdWrapper> collectNamedUserScriptConfigs(SearchInstancedFieldConfiguration instancedFieldConfiguration,
      List<Pair<String, BlockSearchInstanceConfig>> blockConfigurations) {
    List<Pair<String, NamedUserScriptSearchInstanceConfig>> scriptConfigurations = instancedFieldConfiguration.ofType(NamedUserScriptSearchInstanceConfig.class);

    // Pairs with a null key or a null field id are skipped, since Collectors.toMap throws on null
    // values. If two blocks share a key, the first field id is kept.
    Map<String, String> blockIdToFieldId = blockConfigurations.stream()
        .filter(pair -> pair.getLeft() != null)
        .filter(pair -> pair.getRight().getBlockFieldId() != null)
        .collect(Collectors.toMap(
            Pair::getLeft,
            pair -> pair.getRight().getBlockFieldId(),
            (existing, replacement) -> existing));

    return scriptConfigurations.stream()
        .filter(pair -> blockIdToFieldId.containsKey(pair.getLeft()))
        .map(pair -> new NamedUserScriptBlockIdWrapper(pair.getLeft(), blockIdToFieldId.get(pair.getLeft()), pair.getRight()))
        .toList();
  }

  /**
   * Returns one record per script of the given type across all wrappers. Each record carries its
   * block's field details, the script dependencies and the dashboardId.
   */
  public static List<RFDataValue> getScriptsOfType(
      DashboardScriptType type,
      List<NamedUserScriptBlockIdWrapper> namedUserConfigurations,
      SearchFields fields,
      SearchLabelItems labels,
      String dashboardId,
      DashboardVisisibilityScriptDependencies dashboardVisibilityScriptDependencies,
      SearchInstancedFieldConfiguration instancedFieldConfiguration) {

    List<RFDataValue> scripts = namedUserConfigurations.stream()
        .flatMap(entry -> {
          String fieldId = entry.getFieldId();
          String renderfwId = entry.getRenderFwId();
          Set<String> dependencies = getDashboardVisibilityScriptDependencies(dashboardVisibilityScriptDependencies, renderfwId);

          return entry.getNamedUserScriptSearchInstanceConfig().getScripts().stream()
             .filter(u -> u.getType() == type)
             .map(namedUserScript -> DashboardValidationRFDataValueFactory.createRFDataForNamedUserScript(
                  namedUserScript,
                  fieldId,
                  dashboardId,
                  dependencies,
                  fields,
                  labels,
                  instancedFieldConfiguration.getFieldInstanceConfiguration(fieldId, BasicSearchInstanceConfig.class)
              ));
        })
        .collect(Collectors.toList());

    // The two sorts rely on List.sort being stable: the later sort by name decides the order, and
    // fieldId only breaks ties. For example, [b/f1, a/f2, a/f1] becomes [b/f1, a/f1, a/f2] after
    // the first sort and [a/f1, a/f2, b/f1] after the second. A null name or fieldId would make
    // compareTo throw.
    scripts.sort((s1, s2) -> s1.getString("fieldId").compareTo(s2.getString("fieldId")));
    scripts.sort((s1, s2) -> s1.getString("name").compareTo(s2.getString("name")));

    return scripts;
  }

  /**
   * Starts the walk at the configuration's root block with a fresh dependency object.
   */
  public static DashboardVisisibilityScriptDependencies calculateDashboardVisibilityScriptsDependencies(DashboardConfiguration dashboardConfiguration, String dashboardId) {
    Map<String, JSONObject> blocks = dashboardConfiguration.getBlocksMap();
    DashboardVisisibilityScriptDependencies scriptDependencies = new DashboardVisisibilityScriptDependencies();
    String rootId = dashboardConfiguration.getRootBlockId();
    calculateDashboardVisibilityScriptsDependenciesRec(dashboardId, rootId, blocks, scriptDependencies);
    return scriptDependencies;
  }

  /**
   * Walks the tree in pre-order. A block's own script is recorded first, then its whole dependency
   * set is copied into each child before that child is visited, so every block holds its own
   * script id and those of all its ancestors. For dashboard D with root R (script), child C
   * (script) and grandchild G (no script): R gets {D_R}, C gets {D_R, D_C} and G gets {D_R, D_C}.
   * Every id reached, root included, must be a key of blocks, or block.has throws on null.
   */
  public static void calculateDashboardVisibilityScriptsDependenciesRec(String dashboardId, String blockId, Map<String, JSONObject> blocks, DashboardVisisibilityScriptDependencies scriptDependencies) {
    JSONObject block = blocks.get(blockId);
    if (block.has("dashboardScripting")) {
      JSONArray scripts = block.getJSONArray("dashboardScripting");
      if (scripts.length() > 0) {
        // Only the first entry of the dashboardScripting array is used. It is stored as JSON text
        // under the id dashboardId_blockId, and the block is marked as depending on its own
        // script.
        JSONObject scriptObject = scripts.getJSONObject(0);
        scriptDependencies.addDashboardVisibilityScript(dashboardId, blockId, scriptObject.toString());
        scriptDependencies.addVisibiliyScriptDependencyForBlock(blockId, dashboardId, blockId);
      }
    }
    if (block.has("renderfwId")) {
      scriptDependencies.addRenderfwIdToBlockIdEntry(block.getString("renderfwId"), blockId);
    }
    if (block.has("childBlockIds")) {
      // This set is null when neither this block nor any ancestor has a script, and the add call
      // then does nothing. A block listed under several parents collects the union of their sets.
      Set<String> parentDependencies = scriptDependencies.getVisibiliyScriptDependencyForBlock(blockId);
      JSONArray childBlockIds = block.getJSONArray("childBlockIds");
      for (int i = 0; i < childBlockIds.length(); i++) {
        String childBlockId = childBlockIds.getString(i);
        scriptDependencies.addVisibiliyScriptsDependencyForBlock(childBlockId, parentDependencies);
        calculateDashboardVisibilityScriptsDependenciesRec(dashboardId, childBlockId, blocks, scriptDependencies);
      }
    }
  }

  /**
   * A renderfwId that was never recorded maps to a null block id, whose lookup finds nothing, so
   * only the parent-level dependencies are returned.
   */
  public static Set<String> getDashboardVisibilityScriptDependencies(DashboardVisisibilityScriptDependencies dashboardVisibilityScriptDependencies, String renderfwId) {
    String blockId = dashboardVisibilityScriptDependencies.getBlockIdForRenderfwId(renderfwId);
    return getDashboardVisibilityScriptDependenciesForBlockId(dashboardVisibilityScriptDependencies, blockId);
  }

  /**
   * Returns a new set that joins the set given to setParentVisibilityScriptDependencies with the
   * block's own set. Callers may change it without touching the stored sets. Either source may be
   * null and is then skipped.
   */
  public static Set<String> getDashboardVisibilityScriptDependenciesForBlockId(DashboardVisisibilityScriptDependencies dashboardVisibilityScriptDependencies, String blockId) {
    Set<String> dependencies = new HashSet<>();
    if (dashboardVisibilityScriptDependencies.getParentVisibilityScriptDependencies() != null) {
      dependencies.addAll(dashboardVisibilityScriptDependencies.getParentVisibilityScriptDependencies());
    }
    if (dashboardVisibilityScriptDependencies.getVisibiliyScriptDependencyForBlock(blockId) != null) {
      dependencies.addAll(dashboardVisibilityScriptDependencies.getVisibiliyScriptDependencyForBlock(blockId));
    }
    return dependencies;
  }

  /**
   * Takes the display columns, label items and field configuration from the setup, and the field
   * definitions from the provider for its search type.
   */
  static Set<RFDataValue> getRequiredColumns(
      SearchSetupInformation setupInformation,
      SearchInformationProviderFactory searchInformationFactory
  ) {

    List<SearchDisplayColumn> displayColumns = setupInformation.getDisplayColumns().getList();
    SearchFields docrefFields = searchInformationFactory.getSearchInformationProvider(
        setupInformation.getSearchType()).getFields();
    SearchLabelItems docRefLabelItems = setupInformation.getLabelItems();
    SearchInstancedFieldConfiguration instancedFieldConfiguration = setupInformation.getInstancedFieldConfiguration();
    return getRequiredDisplayColumns(displayColumns, docrefFields, docRefLabelItems, instancedFieldConfiguration);
  }

  /**
   * Filters the same way as getRequiredBlocks, but these records carry no dependencies and no
   * dashboardId. Required columns whose field is unknown are dropped.
   */
  public static Set<RFDataValue> getRequiredDisplayColumns(
      List<SearchDisplayColumn> displayColumns,
      SearchFields fields,
      SearchLabelItems labels,
      SearchInstancedFieldConfiguration instancedFieldConfiguration) {
    return displayColumns
        .stream()
        .filter(SearchDisplayColumn::isRequired)
        .map(
            displayColumn -> {
              String fieldId = displayColumn.getFieldId();
              return DashboardValidationRFDataValueFactory.createRFDataForField(fieldId, fields, labels,
                  instancedFieldConfiguration.getFieldInstanceConfiguration(fieldId, BasicSearchInstanceConfig.class));
            })
        .filter(Optional::isPresent)
        .map(Optional::get)
        .collect(Collectors.toSet());
  }

  /**
   * Returns at most one record. The set is empty unless the drill-down option is on and the
   * configured drill-down dashboard id passes isCorrectDashboardId.
   */
  static Set<RFDataValue> getSubDashboardsOfListLayout(
      SearchSetupInformation setupInformation,
      String fieldId,
      String parentDashboardId,
      Set<String> dependencies) {
    Set<RFDataValue> docRefSubDashboards = new HashSet<>();

    if (isLayoutOptionEnabled(
        setupInformation, SearchLayoutOptions.Setting.OPTION_SHOW_DRILLDOWN_IN_DASHBOARD)) {
      String drilldownDashboardId = getStringLayoutOption(
          setupInformation, SearchLayoutOptions.Setting.OPTION_DRILLDOWN_DASHBOARD_ID);

      if (isCorrectDashboardId(drilldownDashboardId)) {
        RFDataValue dashboardRFData = DashboardValidationRFDataValueFactory.createRFDataForSubDashboard(fieldId, parentDashboardId, dependencies, drilldownDashboardId);
        docRefSubDashboards.add(dashboardRFData);
      }
    }
    return docRefSubDashboards;
  }

  /**
   * Rejects values that fail StringUtils.checkForValue, and also the marker string
   * "no-dashboard-id-found".
   */
  static boolean isCorrectDashboardId(String id) {
    return StringUtils.checkForValue(id)
        && 
        !"no-dashboard-id-found".equals(id);
  }

  static boolean isLayoutOptionEnabled(
      SearchSetupInformation setupInformation, SearchLayoutOptions.Setting layoutOption) {

    return getBooleanLayoutOption(setupInformation, layoutOption);
  }

  private static boolean getBooleanLayoutOption(
      SearchSetupInformation setupInformation, SearchLayoutOptions.Setting layoutOption) {
    return setupInformation.getLayoutOptions().getBooleanOption(layoutOption);
  }

  static String getStringLayoutOption(
      SearchSetupInformation setupInformation, SearchLayoutOptions.Setting layoutOption) {
    return setupInformation.getLayoutOptions().getStringOption(layoutOption);
  }

}
