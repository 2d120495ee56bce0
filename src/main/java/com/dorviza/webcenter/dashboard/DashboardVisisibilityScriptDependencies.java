/*
 * Holds the results of one walk over a dashboard's block tree. It records which visibility script
 * ids each block depends on, the block id for each renderfwId, the script text for each script id,
 * and an optional parent-level dependency set. Script ids are formed as dashboardId_blockId.
 */
package com.dorviza.webcenter.dashboard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DashboardVisisibilityScriptDependencies {

  /**
   * Keyed by block id. Sets are created on the first add, so a block with no dependencies has no
   * entry and the getter returns null for it.
   */
  private Map<String, Set<String>> visibilityScriptDependenciesByBlock = new HashMap<>();
  private Map<String, String> renderfwIdToBlockId = new HashMap<>();
  /**
   * Null until set. The setter stores the given set itself, not a copy.
   */
  private Set<String> parentVisibilityScriptDependencies;
  private Map<String, String> dashboardVisibilityScripts = new HashMap<>();

  public void addVisibiliyScriptDependencyForBlock(String blockId, String dashboardId, String scriptBlockId) {
    if (visibilityScriptDependenciesByBlock.get(blockId) == null) {
      visibilityScriptDependenciesByBlock.put(blockId, new HashSet<>());
    }
    visibilityScriptDependenciesByBlock.get(blockId).add(getScriptId(dashboardId, scriptBlockId));
  }

  public void addVisibiliyScriptsDependencyForBlock(String blockId, Set<String> visibilityScriptIds) {
    if (visibilityScriptIds != null) {
      if (visibilityScriptDependenciesByBlock.get(blockId) == null) {
        visibilityScriptDependenciesByBlock.put(blockId, new HashSet<>());
      }
      visibilityScriptDependenciesByBlock.get(blockId).addAll(visibilityScriptIds);
    }
  }

  /**
   * Returns the live set, so changes made by a caller alter the stored dependencies.
   */
  public Set<String> getVisibiliyScriptDependencyForBlock(String blockId) {
    return visibilityScriptDependenciesByBlock.get(blockId);
  }

  public String getBlockIdForRenderfwId(String renderfwId) {
    return this.renderfwIdToBlockId.get(renderfwId);
  }

  public void addRenderfwIdToBlockIdEntry(String renderfwId, String blockId) {
    // A later entry for the same renderfwId replaces the earlier block id.
    this.renderfwIdToBlockId.put(renderfwId, blockId);
  }

  public Set<String> getParentVisibilityScriptDependencies() {
    return parentVisibilityScriptDependencies;
  }

  public void setParentVisibilityScriptDependencies(Set<String> parentVisibilityScriptDependencies) {
    this.parentVisibilityScriptDependencies = parentVisibilityScriptDependencies;
  }
  
  public Map<String, String> getDashboardVisibilityScripts() {
    return dashboardVisibilityScripts;
  }
  
  public void addDashboardVisibilityScript(String dashboardId, String blockId, String script) {
    this.dashboardVisibilityScripts.put(getScriptId(dashboardId, blockId), script);
  }

  private String getScriptId(String dashboardId, String blockId) {
    // For example, dashboard D1 and block B7 give D1_B7.
    return dashboardId + "_" + blockId;
  }
  
  public void addDashboardVisibilityScripts(Map<String, String> scripts) {
    // Entries whose script id is already present are overwritten by the new text.
    this.dashboardVisibilityScripts.putAll(scripts);
  }
}
