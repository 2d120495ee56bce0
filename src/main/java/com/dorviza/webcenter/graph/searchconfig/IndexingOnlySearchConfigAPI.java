/*
 * Supplies SearchConfigAPI lookups without any backing store, so search setups can be parsed when
 * only the identifiers they reference matter. Seven methods answer: six lookups (fuzzy language,
 * attribute, role, group, dashboard script, project status, attribute unit) build a new
 * placeholder object on each call, and isDataLoadingFromNamedConfiguration returns a constant.
 * Every other query throws, mostly UnsupportedOperationException. The class has no fields, so
 * instances share no state and calls may come in any order.
 */
package com.dorviza.webcenter.graph.searchconfig;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboardscript.DashboardScript;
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

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Search configuration data provider used only for indexing.
 * Attributes are always created on the fly with an UNKNOWN unit type.
 */
public class IndexingOnlySearchConfigAPI implements SearchConfigAPI
{

  /**
   * Throws on every call, so code that parses setups through this class must not list languages;
   * the same holds for each method below that throws UnsupportedOperationException.
   */
  @Override
  public Set<TextContentLanguage> getAllTextContentLanguages()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Builds a new language whose code is the given string as passed, with no matching against known
   * languages.
   */
  @Override
  public TextContentLanguage getTextContentLanguageByFuzzyLangCode(String langCodeFuzzy)
  {
    TextContentLanguage lang = new TextContentLanguage();
    lang.setLanguageCode(langCodeFuzzy);
    return lang;
  }

  /**
   * The id is not stored on the result. Each call gives a new Attribute whose unit type id is the
   * string UNKNOWN. getAttributeUnitById answers any such id with an empty unit, so unit handling
   * needs no real data.
   */
  @Override
  public Attribute getAttribute(String id)
  {
    Attribute attr = new Attribute();
    attr.setUnitTypeID("UNKNOWN");
    return attr;
  }

  @Override
  public Attribute getAttributeByName(String name)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public WcList getList(String listNameOrId)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Category getCategory(String categoryID)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Category getCategoryByName(String name)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * The role id is ignored. Only the role flag is set, and that flag is the one difference from
   * getGroup's result.
   */
  @Override
  public Group getRole(String roleId)
  {
    Group result = new Group();
    result.setIsRole(true);
    return result;
  }

  @Override
  public Group getRoleByName(String roleName)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Same as getRole with the role flag cleared, so readers of the placeholder can still tell
   * groups from roles.
   */
  @Override
  public Group getGroup(String groupId)
  {
    Group result = new Group();
    result.setIsRole(false);
    return result;
  }

  @Override
  public Group getGroupByName(String groupName)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns a new empty script for any id; the id is not recorded. getProjectStatus below behaves
   * the same way.
   */
  @Override
  public DashboardScript getDashboardScript(String dashboardScriptId)
  {
    return new DashboardScript();
  }

  @Override
  public DashboardScript getDashboardScriptByName(String dashboardScriptName) {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Group> getRolesByNameFilter(String nameFilter) {
    throw new UnsupportedOperationException();
  }

  @Override
  public CustomProjectStatus getProjectStatus(String id)
  {
    return new CustomProjectStatus();
  }

  @Override
  public CustomProjectStatus getProjectStatusByName(String name)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Map<String, CustomProjectStatus> getProjectStatuses()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public WcStatus getTaskStatus(String id)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public WcStatus getTaskStatusByName(String name)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public WcTaskType getTaskType(String id)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public WcTaskType getTaskTypeByName(String name)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Template getProjectTemplate(String id)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Template getProjectTemplateByName(String name)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getElementType(String id)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getElementTypeByName(String name)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Unlike the other unsupported queries, this raises a WebCenterRemoteException tagged
   * PCM_SEARCH_TOO_OLD_TO_EXPORT, so callers see a domain error instead of
   * UnsupportedOperationException.
   */
  @Override
  public Map<String, String> getElementTypesMap()
  {
    throw new WebCenterRemoteException(SearchErrorTags.PCM_SEARCH_TOO_OLD_TO_EXPORT);
  }

  /**
   * Any unit type id, including the UNKNOWN set by getAttribute, yields a new empty unit.
   */
  @Override
  public AttributeUnit getAttributeUnitById(String unitTypeID)
  {
    return new AttributeUnit();
  }

  @Override
  public RestrictedSet getRestrictedSetById(String rsetID)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public RestrictedSet getRestrictedSetByName(String rsetname)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Hashtable<String, Attribute> getAllAttributes()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Hashtable<String, Attribute> getAttributesByCategoryId(String categoryId)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Dashboard getDetailsDashboard(String id)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Dashboard getDetailsDashboardByName(String name)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public DAMConnection getDamConnection(String id)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public DAMConnection getDamConnectionByName(String name)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public TextContentLanguage getLanguage(String language)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns true unconditionally, so callers that branch on this flag always take the
   * named-configuration path.
   */
  @Override
  public boolean isDataLoadingFromNamedConfiguration()
  {
    return true;
  }

  @Override
  public Optional<Characteristic> getCharacteristic(String id)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Optional<Characteristic> getCharacteristicByPath(String path)
  {
    throw new UnsupportedOperationException();
  }
}
