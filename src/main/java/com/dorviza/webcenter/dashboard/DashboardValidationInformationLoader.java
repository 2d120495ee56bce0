/*
 * Builds, for each requested dashboard id, a DashboardValidationInformation that gathers required
 * fields, validation, before-validation and visibility scripts, and references to sub-dashboards
 * opened in a different context. getValidationInformation creates the result map once and passes
 * the chain from loadValidationInformationForAllDashboards to fh.loadAllAndGet, the same
 * FetchHandler the loadDashboard function was built from. Each dashboard is loaded, its embedded
 * sub-dashboards are handled recursively with their visibility-script dependencies, and their
 * information is merged before the dashboard's own items. Sub-dashboards found with a different
 * context are then loaded as top-level entries of the same map, and all errors are routed to one
 * shared FetchResult.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.DashboardScriptType;
import com.dorviza.webcenter.search.SearchDisplayStyleEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchInstancedFieldConfiguration;
import com.dorviza.webcenter.search.model.SearchLabelItems;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SetupInfoCluster;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;
import com.dorviza.webcenter.search.model.instanceconfig.model.NamedUserScript;
import com.dorviza.webcenter.search.model.instanceconfig.model.NamedUserScriptBlockIdWrapper;
import com.dorviza.webcenter.search.model.instanceconfig.types.BasicSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.BlockSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.ItemListsSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.NamedUserScriptSearchInstanceConfig;
import com.dorviza.webcenter.search.model.io.SearchModelReadWriteUtilShared;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class DashboardValidationInformationLoader {

  /**
   * Built from the constructor's factory using this instance's fh, so dashboard loads go through
   * the same FetchHandler that getValidationInformation later drives.
   */
  Function<String, FetchResult<Dashboard>> loadDashboard;
  /**
   * Field initializers run before the constructor body, so fh is already set when the constructor
   * hands it to loadDashboardFactory.
   */
  FetchHandler fh = new FetchHandler();
  SearchInformationProviderFactory searchInformationFactory;
  /**
   * Stays null until the first getValidationInformation call. It then acts as both the cached
   * result and the record of which dashboard ids already have information.
   */
  Map<String, DashboardValidationInformation> dashboardToValidationInfo;
  List<String> dashboardIds;

  DashboardValidationInformationLoader(Function<FetchHandler, Function<String, FetchResult<Dashboard>>> loadDashboardFactory, SearchInformationProviderFactory searchInformationFactory, List<String> dashboardIds) {
    this.loadDashboard = loadDashboardFactory.apply(fh);
    this.searchInformationFactory = searchInformationFactory;
    this.dashboardIds = dashboardIds;
  }

  /**
   * Lazy: the map is created before the fetch chain is built because the callbacks write into it.
   * Later calls return the same map without loading again.
   */
  public Map<String, DashboardValidationInformation> getValidationInformation() throws SQLException, Exception {
    if (dashboardToValidationInfo == null) {
      dashboardToValidationInfo = new HashMap<>();
      fh.loadAllAndGet(loadValidationInformationForAllDashboards());
    }
    return dashboardToValidationInfo;
  }

  private FetchResult<Void> loadValidationInformationForAllDashboards() {
    // A no-op result used only as the common target that every nested fetch sends its errors to.
    FetchResult<Void> result = FetchResult.nop();
    loadValidationInformationForDashboards(result, dashboardIds);
    return result;
  }

  /**
   * Ids whose information is already in the map are skipped. This keeps dashboards that reference
   * each other from being processed again once their entry is stored.
   */
  private void loadValidationInformationForDashboards(FetchResult<Void> errorsBubbleTo, List<String> dashboardIds) {
    for (String dashboardId : dashboardIds) {
      if (dashboardToValidationInfo.get(dashboardId) == null) {
        getValidationInfoForDashboard(dashboardId, errorsBubbleTo, null).errorsBubbleTo(errorsBubbleTo).consume(validationInfo -> {
          dashboardToValidationInfo.put(dashboardId, validationInfo.getRight());

          // Each different-context reference is read for its "subDashboardId" string. References
          // with a null or empty id are dropped, and the rest are loaded recursively as top-level
          // dashboards.
          List<RFDataValue> subDashboardsWithDifferentContext = validationInfo.getRight().getSubDashboardsWithDifferentContext();
          List<String> subDashboardIds = subDashboardsWithDifferentContext.stream().map(subdashboardWithDifferentContext -> {
            return subdashboardWithDifferentContext.getString("subDashboardId");
          }).filter(id -> id != null && !id.isEmpty()).collect(Collectors.toList());

          loadValidationInformationForDashboards(errorsBubbleTo, subDashboardIds);
        });
      }
    }
  }

  /**
   * Resolves to a pair of the dashboard name and its merged validation information.
   * parentVisibilityScriptDependencies is null for top-level dashboards and carries the enclosing
   * block's dependencies for embedded ones.
   */
  private FetchResult<Pair<String, DashboardValidationInformation>> getValidationInfoForDashboard(String dashboardId, FetchResult<Void> errorsBubbleTo, Set<String> parentVisibilityScriptDependencies) {
    FetchResult<Pair<String, DashboardValidationInformation>> result = new FetchResult<>();
    DashboardValidationInformation validationInfo = new DashboardValidationInformation();
    loadDashboard.apply(dashboardId).errorsBubbleTo(errorsBubbleTo).consume(dashboard -> {
      // A null dashboard still resolves, with an empty name and empty information, so waiting
      // parents and fh.all can complete.
      if (dashboard != null) {
        JSONObject dashboardConfigurationJSON = new JSONObject(dashboard.getConfiguration());
        DashboardConfiguration dashboardConfiguration = DashboardConfigurationFactory.parseDashboardWithoutMigration(dashboardConfigurationJSON);
        List<DashboardConfiguration.SubDashboard> subDashboards = DashboardConfiguration.getSubDashboardsForValidation(dashboardConfiguration);
        // Visibility-script dependencies are computed per dashboard and chained to the parent's
        // set. Sub-dashboards and the dashboard's own items then carry the full chain of
        // conditions above them.
        DashboardVisisibilityScriptDependencies dependencies = DashboardValidationInformationLoaderUtil.calculateDashboardVisibilityScriptsDependencies(dashboardConfiguration, dashboardId);
        dependencies.setParentVisibilityScriptDependencies(parentVisibilityScriptDependencies);

        // Each embedded sub-dashboard recurses with the dependencies of the block that holds it,
        // and fh.all waits for every one before merging.
        fh.all(subDashboards.stream().map(subdashboard ->
                getValidationInfoForDashboard(subdashboard.dashboardId, errorsBubbleTo, DashboardValidationInformationLoaderUtil.getDashboardVisibilityScriptDependenciesForBlockId(dependencies, subdashboard.parentBlockId))
        ).collect(Collectors.toList())).errorsBubbleTo(errorsBubbleTo).consume(results -> {
          // Sorting by dashboard name fixes the merge order whatever order the loads finish in.
          // For example, "Beta" and "Alpha" always merge as Alpha then Beta, and a missing
          // dashboard's "" sorts first.
          results.sort((d1, d2) -> d1.getLeft().compareTo(d2.getLeft()));
          for (Pair<String, DashboardValidationInformation> subValidationInfo : results) {
            validationInfo.addAll(subValidationInfo.getRight());
          }

          // The dashboard's own fields and scripts are added after all sub-dashboard information.
          validationInfo.addAll(getRequiredFieldsAndScripts(dashboardConfiguration, dependencies, dashboardId));
          result.resolve(new Pair<>(dashboard.getName(), validationInfo));
        });
      } else {
        result.resolve(new Pair<>("", validationInfo));
      }
    });

    return result;
  }

  /**
   * Goes through every display context of the dashboard. For each one it reads the search setup
   * and collects required blocks, the three script types, and per-block item-list information such
   * as required columns, column visibility scripts and sub-dashboard references.
   */
  private DashboardValidationInformation getRequiredFieldsAndScripts(DashboardConfiguration dashboardConfiguration, DashboardVisisibilityScriptDependencies dashboardVisibilityScriptDependencies, String dashboardId) {
    DashboardValidationInformation validationInfo = new DashboardValidationInformation();
    Map<String, JSONObject> itemDisplayContexts = dashboardConfiguration.getDisplayContextMap();
    validationInfo.addDashboardVisibilityScripts(dashboardVisibilityScriptDependencies.getDashboardVisibilityScripts());

    for (JSONObject itemDisplayContext : itemDisplayContexts.values()) {
      // A configuration without a version is read with FRONTEND origin, and one with a version is
      // read with STORAGE origin.
      SetupInfoCluster searchSetupCluster = SearchModelReadWriteUtilShared.readSearchSetupInfoClusterFromJson(searchInformationFactory, itemDisplayContext, dashboardConfiguration.getVersion() == null ? SearchDataEntryOriginEnum.FRONTEND : SearchDataEntryOriginEnum.STORAGE);
      SearchFields fields = searchInformationFactory.getSearchInformationProvider(searchSetupCluster.getSetup().getSearchType()).getFields();
      SearchLabelItems labelItems = searchSetupCluster.getSetup().getLabelItems();
      SearchInstancedFieldConfiguration instancedFieldConfiguration = searchSetupCluster.getSetup().getInstancedFieldConfiguration();

      // The left value of each pair is the block's render id, used below to look up its visibility
      // dependencies.
      List<Pair<String, BlockSearchInstanceConfig>> blockConfigurations = instancedFieldConfiguration.ofType(BlockSearchInstanceConfig.class);

      Set<RFDataValue> requiredBlocks = DashboardValidationInformationLoaderUtil.getRequiredBlocks(blockConfigurations, fields, labelItems, dashboardId, dashboardVisibilityScriptDependencies, instancedFieldConfiguration);
      validationInfo.addRequiredFields(requiredBlocks);

      List<NamedUserScriptBlockIdWrapper> scriptConfigs = DashboardValidationInformationLoaderUtil.collectNamedUserScriptConfigs(instancedFieldConfiguration, blockConfigurations);

      // The three script queries get identical inputs and differ only in the DashboardScriptType
      // they filter on.
      List<RFDataValue> validationScripts = DashboardValidationInformationLoaderUtil.getScriptsOfType(DashboardScriptType.VALIDATION, scriptConfigs, fields, labelItems, dashboardId, dashboardVisibilityScriptDependencies, instancedFieldConfiguration);
      validationInfo.addValidationScripts(validationScripts);

      List<RFDataValue> beforeValidationScrips = DashboardValidationInformationLoaderUtil.getScriptsOfType(DashboardScriptType.BEFOREVALIDATION, scriptConfigs, fields, labelItems, dashboardId, dashboardVisibilityScriptDependencies, instancedFieldConfiguration);
      validationInfo.addBeforeValidationScripts(beforeValidationScrips);

      List<RFDataValue> visibilityScripts = DashboardValidationInformationLoaderUtil.getScriptsOfType(DashboardScriptType.VISIBILITY, scriptConfigs, fields, labelItems, dashboardId, dashboardVisibilityScriptDependencies, instancedFieldConfiguration);
      validationInfo.addVisibilityScripts(visibilityScripts);

      for (Pair<String, BlockSearchInstanceConfig> pair : blockConfigurations) {
        BlockSearchInstanceConfig block = pair.getRight();
        String fieldId = block.getBlockFieldId();
        String renderfwId = pair.getLeft();
        // Dependencies are looked up per block render id, so every entry produced for this block
        // records the visibility scripts that govern it.
        Set<String> dependencies = DashboardValidationInformationLoaderUtil.getDashboardVisibilityScriptDependencies(dashboardVisibilityScriptDependencies, renderfwId);
        // A ClassCastException from this block's lookup skips only this block. The loop goes on
        // with the next one.
        try {
          Optional<ItemListsSearchInstanceConfig> config = searchSetupCluster.getSetup().getInstancedFieldConfiguration().getFieldInstanceConfiguration(fieldId, ItemListsSearchInstanceConfig.class);
          if (config.isPresent()) {
            ItemListsSearchInstanceConfig fieldConfig = config.get();
            String setupId = fieldConfig.getSetupid();

            // The block's item list has a child search setup that is present in the cluster, so
            // its columns and result layout are inspected.
            if (StringUtils.checkForValue(setupId) && searchSetupCluster.getChildSetups().get(setupId) != null) {
              SearchSetupInformation setup = searchSetupCluster.getChildSetups().get(setupId);

              // Tracks whether the LIST layout already added sub-dashboard references, so that the
              // fallback below runs only otherwise.
              boolean isDocRefAdded = false;
              Set<RFDataValue> requiredColumns = DashboardValidationInformationLoaderUtil.getRequiredColumns(setup, searchInformationFactory);
              // A required-columns entry is added only when at least one column is required.
              if (!requiredColumns.isEmpty()) {
                RFDataValue requiredFieldsDocRef = DashboardValidationRFDataValueFactory.createRFDataRequiredColumns(fieldId, dashboardId, dependencies, requiredColumns);
                validationInfo.addRequiredField(requiredFieldsDocRef);
              }

              addColumnVisibilityScripts(validationInfo, setup, fieldConfig.getFieldId(), dashboardId, dependencies);

              // The initial results style is mapped to SearchDisplayStyleEnum. A value that does
              // not map gives null and skips the switch.
              String initialResultsStyle = DashboardValidationInformationLoaderUtil.getStringLayoutOption(setup, SearchLayoutOptions.Setting.OPTION_INITIALRESULTSSTYLE);
              SearchDisplayStyleEnum displayStyle = SearchDisplayStyleEnum.lookupByStringId(initialResultsStyle);
              if (displayStyle != null) {
                switch(displayStyle) {
                  // Only the LIST style adds external dashboard references from the list layout.
                  // Any other style falls through to the fallback reference.
                  case LIST:
                    Set<RFDataValue> listLayoutExternalDashboardReferences = DashboardValidationInformationLoaderUtil.getSubDashboardsOfListLayout(setup, fieldId, dashboardId, dependencies);
                    validationInfo.addSubDashboardsWithDifferentContext(listLayoutExternalDashboardReferences);
                    isDocRefAdded = true;
                    break;
                }
              }

              // Without LIST references, the block is still recorded as a different-context
              // reference with an empty dashboard id.
              if (!isDocRefAdded) {
                RFDataValue documentReferenceWithoutDrilldown = DashboardValidationRFDataValueFactory.createRFDataForSubDashboard(fieldId, dashboardId, dependencies, "");
                validationInfo.addSubDashboardWithDifferentContext(documentReferenceWithoutDrilldown);
              }
            } else if ("dashboard".equals(fieldConfig.getDisplayModus())) {
              String dashboardResultLayoutDashboardId = fieldConfig.getDashboardLayoutDashboard();
              if (DashboardValidationInformationLoaderUtil.isCorrectDashboardId(dashboardResultLayoutDashboardId)) {
                RFDataValue dashboardRFData = DashboardValidationRFDataValueFactory.createRFDataForSubDashboard(fieldId, dashboardId, dependencies, dashboardResultLayoutDashboardId);
                validationInfo.addSubDashboardWithDifferentContext(dashboardRFData);
              }
            }
          }
        } catch (ClassCastException e) {
          // ignored
        }
      }
    }

    return validationInfo;
  }

  /**
   * Adds visibility scripts defined on the columns of a child search setup. Each one is tagged
   * with the parent item-list field id and the enclosing block's dependencies so it is evaluated
   * in that context.
   */
  private void addColumnVisibilityScripts(
          DashboardValidationInformation validationInfo,
          SearchSetupInformation setup,
          String parentFieldId,
          String dashboardId,
          Set<String> dependencies) {
    // Fields, label items and instance configuration come from the child setup, not the
    // dashboard's own setup, because the scripts belong to its columns.
    SearchFields fields = searchInformationFactory.getSearchInformationProvider(setup.getSearchType()).getFields();
    SearchLabelItems labelItems = setup.getLabelItems();
    SearchInstancedFieldConfiguration instancedFieldConfiguration = setup.getInstancedFieldConfiguration();
    List<Pair<String, NamedUserScriptSearchInstanceConfig>> list = instancedFieldConfiguration.ofType(NamedUserScriptSearchInstanceConfig.class);

    for (Pair<String, NamedUserScriptSearchInstanceConfig> pair : list) {
      NamedUserScriptSearchInstanceConfig config = pair.getRight();

      for (NamedUserScript script : config.getScripts()) {
        // Only VISIBILITY scripts are taken here. Validation and before-validation column scripts
        // are not collected by this method.
        if (script.getType() != DashboardScriptType.VISIBILITY) continue;

        // Passes the script's own field id and the basic instance configuration of that field,
        // looked up in the child setup.
        RFDataValue rdDataValue = DashboardValidationRFDataValueFactory
                .createRFDataForNamedUserScript(
                        script,
                        config.getFieldId(),
                        parentFieldId,
                        dashboardId,
                        dependencies,
                        fields,
                        labelItems,
                        instancedFieldConfiguration.getFieldInstanceConfiguration(
                          config.getFieldId(),
                          BasicSearchInstanceConfig.class));

        validationInfo.addVisibilityScript(rdDataValue);
      }
    }
  }
}
