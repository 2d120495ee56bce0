package com.dorviza.webcenter.dashboard;

import com.dorviza.webcenter.dashboard.traversal.BlockHandlers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business logic for the dashboard configuration.
 */
public class DashboardConfiguration implements Serializable {
  private static final long serialVersionUID = 1787099602701440016L;

  /**
   * Blocks kept as JSON text so the object stays serializable; parsed again on every read.
   */
  private String blocks;

  private String displayContext;

  private String rootBlockId;

  private Integer version;

  // properties other than version, blocks and rootBlockId.
  private String extraProperties;

  public String getBlocks() {
    return blocks;
  }

  public void setBlocks(String blocks) {
    this.blocks = blocks;
  }

  public void setDisplayContext(JSONObject displayContext) {
    this.displayContext = displayContext.toString();
  }

  /**
   * Stored unparsed; getDisplayContext fails if this is not valid JSON or is null.
   */
  public void setDisplayContext(String displayContext) {
    this.displayContext = displayContext;
  }

  public JSONObject getDisplayContext() {
    return new JSONObject(this.displayContext);
  }

  public String getRootBlockId() {
    return rootBlockId;
  }

  public void setRootBlockId(String rootBlockId) {
    this.rootBlockId = rootBlockId;
  }

  public JSONObject getBlocksJSON() throws JSONException {
    return new JSONObject(blocks);
  }

  public void setBlocksJSON(JSONObject blocks) {
    if (blocks != null) {
      this.blocks = blocks.toString();
    } else {
      // Empty text, not null, so getJSONConfiguration leaves out the blocks key.
      this.blocks = "";
    }
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public String getExtraProperties() {
    return this.extraProperties;
  }

  public JSONObject parseExtraProperties() {
    if (this.extraProperties != null) {
      return new JSONObject(this.extraProperties);
    } else {
      return new JSONObject();
    }
  }

  /**
   * Replaces all extra properties; setSettings reads, changes and writes back the whole set.
   */
  public void setExtraProperties(JSONObject properties) {
    this.extraProperties = properties.toString();
  }

  public JSONObject getSettings() {
    // Missing settings give a fresh empty object, so changes to it are lost unless passed to
    // setSettings.
    JSONObject settings = parseExtraProperties().optJSONObject("settings");
    if (null == settings) {
      settings = new JSONObject();
    }
    return settings;
  }

  public void setSettings(JSONObject settings) {
    JSONObject parsedProperties = parseExtraProperties();
    parsedProperties.put("settings", settings);
    setExtraProperties(parsedProperties);
  }

  public JSONObject getJSONConfiguration() throws JSONException {
    JSONObject config = new JSONObject();
    if (this.version != null) {
      config.put(DashboardConstants.VERSION, this.version);
    }
    if ((this.blocks != null) && (this.blocks.length() > 0)) {
      config.put("blocks", getBlocksJSON());
    }
    if (this.rootBlockId != null) {
      config.put(DashboardConstants.ROOTBLOCKID, this.rootBlockId);
    }
    // Extra properties are merged after version, blocks and rootBlockId and overwrite them on
    // equal keys.
    if (this.extraProperties != null) {
      JSONObject props = new JSONObject(this.extraProperties);
      // keySet is empty for an empty object, so empty extra properties add nothing.
      for (String key : props.keySet()) {
        config.put(key, props.get(key));
      }
    }

    return config;
  }

  /**
   * Removes the blocks the filter does not allow, also from the child block ids of their parent blocks.
   * The order of the remaining child block ids within the parent blocks stays the same.
   * @param filter filter blocks based on their content
   * @throws JSONException
   */
  public void filterBlocks(Filter filter) throws JSONException {
    JSONObject blocks = this.getBlocksJSON();
    // Names are taken once before removing, so a block removed as a side effect is still looked up
    // later in the loop.
    String[] names = JSONObject.getNames(blocks);

    if (names != null) {
      for (String blockId : names) {
        JSONObject block = blocks.getJSONObject(blockId);
        if (!filter.allowed(block)) {
          removeBlock(blockId, blocks);
        }
      }
    }

    setBlocksJSON(blocks);
  }

  /**
   * Calls adaptBlock for every block and replaces the block with the result of adaptBlock.
   *
   * @param adaptBlock
   *          adaptBlock is applied to every block.
   * @throws JSONException
   */
  public void mapBlocksInplace(Function<JSONObject, JSONObject> adaptBlock) throws JSONException {
    JSONObject blocks = getBlocksJSON();
    String[] names = JSONObject.getNames(blocks);
    if (names != null) {
      for (String blockId : names) {
        JSONObject block = blocks.getJSONObject(blockId);
        // Putting under an existing key while iterating the name snapshot is fine; a null result
        // removes the block.
        blocks.put(blockId, adaptBlock.apply(block));
      }
    }
    setBlocksJSON(blocks);
  }

  /**
   * map {blockid: block}
   */
  public Map<String, JSONObject> getBlocksMap() throws JSONException {
    Map<String, JSONObject> blocksMap = new HashMap<>();
    JSONObject blocks = this.getBlocksJSON();
    String[] names = JSONObject.getNames(blocks);

    if (names != null) {
      for (String blockId : names) {
        JSONObject block = blocks.getJSONObject(blockId);
        blocksMap.put(blockId, block);
      }
    }

    return blocksMap;
  }

  private void removeBlock(String blockId, JSONObject blocks) {
    blocks.remove(blockId);
    // The block is removed first, so it is never found as its own parent.
    JSONObject parentBlock = getParentBlock(blockId, blocks);
    removeChildBlockIdFromBlock(blockId, parentBlock);
  }

  private JSONObject getParentBlock(String blockId, JSONObject blocks) {
    for (String currentBlockId : blocks.keySet()) {
      JSONObject block = blocks.getJSONObject(currentBlockId);
      if (block.has(DashboardConstants.CHILDBLOCKIDS)) {
        JSONArray childBlockIds = block.getJSONArray(DashboardConstants.CHILDBLOCKIDS);
        for (int i = 0; i < childBlockIds.length(); i++) {
          String childBlockId = childBlockIds.getString(i);
          if (blockId.equals(childBlockId)) {
            return block;
          }
        }
      }
    }

    // Fall back to the children of the root block.
    JSONObject rootBlock = blocks.optJSONObject(getRootBlockId());
    JSONArray childBlockIds = rootBlock != null ? rootBlock.optJSONArray(DashboardConstants.CHILDBLOCKIDS) : null;
    for (int i = 0; childBlockIds != null && i < childBlockIds.length(); i++) {
      String childBlockId = childBlockIds.getString(i);
      if (blockId.equals(childBlockId)) {
        return rootBlock;
      }
    }

    // Empty object makes the following removal a no-op.
    return new JSONObject();
  }

  private void removeChildBlockIdFromBlock(String blockId, JSONObject block) {
    if (block.has(DashboardConstants.CHILDBLOCKIDS)) {
      JSONArray childBlockIds = block.getJSONArray(DashboardConstants.CHILDBLOCKIDS);
      for (int i = 0; i < childBlockIds.length(); i++) {
        String existingId = childBlockIds.getString(i);
        if (blockId.equals(existingId)) {
          // After removal the next element shifts to i and is skipped, so only non-adjacent
          // duplicates are all removed.
          childBlockIds.remove(i);
        }
      }
    }
  }

  public List<JSONObject> getAllParametersOfTypeJSON(String type) throws JSONException {
    List<JSONObject> parameterList = new ArrayList<>();
    JSONObject blocks = getBlocksJSON();
    String[] names = JSONObject.getNames(blocks);
    if (names != null) {
      for (String currentBlockId : names) {
        JSONObject typeObject = blocks.getJSONObject(currentBlockId).optJSONObject(type);
        if (typeObject != null) {
          parameterList.add(typeObject);
        }
      }
    }
    return parameterList;
  }

  /**
   * Map of {type: definition} of task / project / document from displayContext
   */
  public Map<String, JSONObject> getDisplayContextMap() {
    Map<String, JSONObject> displayContextMap = new HashMap<String, JSONObject>();
    JSONObject displayContext = getDisplayContext();
    JSONObject taskJSON = displayContext.optJSONObject("task");
    if (taskJSON != null) {
      // Keyed by each entry's type; entries with the same type overwrite in the order task,
      // document, project.
      displayContextMap.put(taskJSON.getString("type"), taskJSON);
    }

    JSONObject documentJSON = displayContext.optJSONObject("document");
    if (documentJSON != null) {
      displayContextMap.put(documentJSON.getString("type"), documentJSON);
    }

    JSONObject projectJSON = displayContext.optJSONObject("project");
    if (projectJSON != null) {
      displayContextMap.put(projectJSON.getString("type"), projectJSON);
    }

    return displayContextMap;
  }


  public List<JSONObject> getBlocksOfType(String type) {
    List<JSONObject> blocksOfType = new ArrayList<>();

    if (type != null) {
      JSONObject blocks = getBlocksJSON();
      for (String key : blocks.keySet()) {
        JSONObject block = blocks.getJSONObject(key);
        // getString throws if a block has no type.
        if ((block != null) && type.equals(block.getString("type"))) {
          blocksOfType.add(block);
        }
      }
    }

    return blocksOfType;
  }


  /**
   * A scrollable columns dashboard has a root element other than a list layout.
   * 
   * @return true in case the root element exists and is not a list layout.
   */
  public boolean isScrollableColumnsDashboard() {
    // Also false when the root block ID is set but no such block exists.
    if (rootBlockId != null) {
      JSONObject blocks = getBlocksJSON();
      JSONObject block = blocks.optJSONObject(rootBlockId);

      if (block != null && !DashboardConstants.LISTLAYOUT_TYPE.equals(block.getString(DashboardConstants.TYPE))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Collects the external dependencies referenced from a dashboard configuration.
   *
   * @param dashboardConfig
   *          Dashboard config to search.
   * @return the external dependencies found in the dashboard config
   */
  public static DashboardExternalDependencies getExternalDependenciesMap(JSONObject dashboardConfig) {
    DashboardExternalDependencies externalDependencies = new DashboardExternalDependencies();

    searchDashboardConfig(dashboardConfig, externalDependencies);

    return externalDependencies;
  }

  /**
   * Searches external dependencies (dashboards, attributes, groups, roles, ...) referenced from dashboard configuration.
   * Uses a passed handler to handle the external dependencies.
   *
   * @param dashboardConfig
   *          dashboard configuration
   * @param handler
   *          handler for external dependencies
   */
  public static void searchDashboardConfig(JSONObject dashboardConfig, IDashboardSearchHandler handler) {
    DashboardSearcher dashboardSearcher = new DashboardSearcher(handler);
    // collect external dependencies from blocks
    getExternalBlockDependencies(dashboardConfig, dashboardSearcher);
    // collect external dependencies from settings
    getExternalDashboardDependencies(dashboardConfig, dashboardSearcher);
  }

  /**
   * Passes every block of the dashboard config to its block handler, which reports the external dependencies to the
   * searcher.
   *
   * @param dashboardConfig
   *          the dashboard config.
   */
  private static void getExternalBlockDependencies(JSONObject dashboardConfig, DashboardSearcher dashboardSearcher) {
    JSONObject blocks = dashboardConfig.optJSONObject("blocks");
    if (blocks != null) {
      // A present but empty blocks object has an empty key set, so this loop does nothing.
      for (String blockID : blocks.keySet()) {
        JSONObject currentBlock = blocks.getJSONObject(blockID);
        BlockHandlers.get().handle(currentBlock, blockID, dashboardSearcher);
      }
    } // end if blocks
  }

  private static void getExternalDashboardDependencies(JSONObject dashboardConfig,
      DashboardSearcher dashboardSearcher) {
    JSONObject settings = dashboardConfig.optJSONObject("settings");
    if (settings != null) {
      dashboardSearcher.searchInSettings(settings);
    }
  }

  public interface Filter {
    boolean allowed(JSONObject block);
  }

  public static class SubDashboard 
  {
    String dashboardId;
    String parentBlockId;
    
    private SubDashboard(String dashboardId, String parentBlockId )
    {
      this.dashboardId = dashboardId;
      this.parentBlockId = parentBlockId;
    }
  } 

  public static List<SubDashboard> getSubDashboardsForValidation(DashboardConfiguration dashboardConfiguration) {
    JSONObject blocks = dashboardConfiguration.getBlocksJSON();
    List<SubDashboard> dashboards = new ArrayList<SubDashboard>();
    if (blocks != null) {
      // Sort block ids so the result always has the same order.
      String[] names = JSONObject.getNames(blocks);
      if (names == null) {
        return dashboards;
      }
      // JSON object keys have no fixed order, so sorting keeps the result stable.
      Arrays.sort(names);

      for (String blockID : names) {
        JSONObject currentBlock = blocks.getJSONObject(blockID);
        String blockType = currentBlock.getString(DashboardConstants.TYPE);
        String openIn = currentBlock.optString("openIn");
        // Details blocks never count, and only blocks opened inline, in a popup or in a tab layout
        // are collected.
        if (currentBlock.has("dashboard")
            && !"dashboard/blocks/DetailsBlock".equals(blockType)
            && ("".equals(openIn) || "popup".equals(openIn) || "tablayout".equals(openIn))) {
          String subDashboardId = currentBlock.optString("dashboard");
          if (DashboardValidationInformationLoaderUtil.isCorrectDashboardId(subDashboardId)) {
            dashboards.add(new SubDashboard(subDashboardId, blockID));
          }
        }
      }
    }

    return dashboards;
  }


}
