/*
 * Serializable result of indexing a named configuration: the configuration, the EntityGraph built
 * for it or an error message, and the failure and warning collections from the DependencyIndexer.
 * The three constructors cover a full indexer result, a graph alone, and an indexing failure. Gson
 * adapters control how the graph and the document reference warning map are written.
 */
package com.dorviza.webcenter.configuration;

import com.dorviza.webcenter.enums.WarningType;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.MenuJavascriptIDWarning;
import com.dorviza.webcenter.graph.OldDocVersionWarning;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.json.DocRefWarningMapAdapter;
import com.dorviza.webcenter.graph.json.EntityGraphJsonAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class NamedConfigurationDetails implements Serializable {
  private static final long serialVersionUID = 1L;
  private final NamedConfiguration configuration;
  @JsonAdapter(EntityGraphJsonAdapter.class)
  private final EntityGraph graph;
  private final String indexError;
  /**
   * Stored as null when the indexer reports none; getFailedLookups turns null into an empty list.
   */
  private List<FailedLookup> failedLookups;
  /**
   * Stored as null when empty; getOverflow turns null into an empty map.
   */
  private Map<EntityType, Integer> overflow;
  @JsonAdapter(DocRefWarningMapAdapter.class)
  private Map<EntityReference, Set<EntityReference>> docRefWarningMap;
  private Set<OldDocVersionWarning> oldDocVersionWarnings;
  private Set<MenuJavascriptIDWarning> menuWarnings;
  private Map<WarningType.ListWarningType, Set<EntityReference>> listWarningsMap;
  private Set<EntityReference> autoExcludedReferences;
  
  /**
   * Failed lookups, overflow and old doc version warnings are stored as null when empty. The
   * getters for failed lookups and overflow turn null back into empty collections, but
   * getOldDocVersionWarnings returns null. Menu warnings, auto-excluded references and list
   * warnings are stored as the indexer returns them.
   */
  public NamedConfigurationDetails(NamedConfiguration configuration, DependencyIndexer indexer ){
    super();
      this.configuration = configuration;
      this.indexError = null;
      this.graph = indexer.getGraph();
      final List<FailedLookup> failures = indexer.getFailedLookupsAsList();
      this.failedLookups = failures.isEmpty() ? null : failures;
      final Map<EntityType, Integer> overflowMap = indexer.getOverflowMap();
      this.overflow = overflowMap.isEmpty() ? null : overflowMap;
      this.setDocRefWarningMap(indexer.getDocRefWarningMap());
      final Set<OldDocVersionWarning> oldDocVerWarnings = indexer.getOldDocVersionWarnings();
      this.oldDocVersionWarnings = oldDocVerWarnings.isEmpty() ? null : oldDocVerWarnings;
      this.menuWarnings = indexer.getMenuWarnings();
      this.autoExcludedReferences = indexer.getOptions().getBoundaryData().getAutoExcludedBoundaries();
      this.setListWarningsMap(indexer.getListWarningsMap());
  }
  
  /**
   * All warning fields stay null: failed lookups and overflow read as empty, while the other
   * warning getters return null.
   */
  public NamedConfigurationDetails(NamedConfiguration configuration, EntityGraph graph) {
    super();
      this.configuration = configuration;
      this.graph = graph;
      this.indexError = null;
  }

  /**
   * The graph is null here, so getGraph returns an empty Optional and getIndexError carries the
   * reason.
   */
  public NamedConfigurationDetails(NamedConfiguration configuration, String indexError) {
      super();
      this.configuration = configuration;
      this.graph = null;
      this.indexError = indexError;
  }

  public List<FailedLookup> getFailedLookups() {
     if (this.failedLookups == null) {
       return Collections.emptyList();
     }
     return this.failedLookups;
  }

  public String getIndexError() {
      return this.indexError;
  }

  public Optional<EntityGraph> getGraph() {
      return Optional.ofNullable(this.graph);
  }

  public NamedConfiguration getConfiguration() {
      return this.configuration;
  }

  public Map<EntityType, Integer> getOverflow() {
      if (this.overflow == null) {
          return Collections.emptyMap();
      }
      return this.overflow;
  }

  public Map<EntityReference, Set<EntityReference>> getDocRefWarningMap() {
      return this.docRefWarningMap;
  }

  public void setDocRefWarningMap(Map<EntityReference, Set<EntityReference>> refs) {
      this.docRefWarningMap = refs;
  }
  
  public Set<OldDocVersionWarning> getOldDocVersionWarnings() {
      return this.oldDocVersionWarnings;
  }
  
  public void setOldDocVersionWarnings(Set<OldDocVersionWarning> oldDocVersionWarnings) {
    this.oldDocVersionWarnings = oldDocVersionWarnings;
}

  public Set<MenuJavascriptIDWarning> getMenuWarnings() {
      return this.menuWarnings;
  }

  public void setMenuWarnings(Set<MenuJavascriptIDWarning> refs) {
      this.menuWarnings = refs;
  }

  public Map<WarningType.ListWarningType, Set<EntityReference>> getListWarningsMap() {
    return this.listWarningsMap;
  }

  public void setListWarningsMap(Map<WarningType.ListWarningType, Set<EntityReference>> listWarningsMap) {
    this.listWarningsMap = listWarningsMap;
  }
}
