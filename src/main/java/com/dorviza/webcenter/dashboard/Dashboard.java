/*
 * Holds one stored dashboard on top of BaseObject: owner ids, a name, a context and the
 * configuration as a JSON string. The setters for user, company, name, configuration and context
 * call setModified only when the value actually changes; setTaskTypeID always calls it and
 * setCategoryID never does. getType derives the dashboard kind from which ids are set, and toXML
 * uses that kind to decide which fields to write. The comparable-string methods parse the
 * configuration, drop the identity keys and print the rest, so two configurations can be compared
 * as text.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.Xml;

import java.io.Serializable;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONObject;

public class Dashboard extends BaseObject implements Serializable {
  private static final long serialVersionUID = 1759267636963315341L;
  /**
   * Keys inside the configuration JSON: the settings object, the top-level name and id that
   * comparisons ignore, and the context type inside settings.
   */
  private static final String CONFIGURATION_SETTINGS = "settings";
  private static final String CONFIGURATION_DASHBOARD_NAME = "dashboardName";
  private static final String CONFIGURATION_DASHBOARD_ID = "dashboardId";
  private static final String CONFIGURATION_CONTEXT_TYPE = "contextType";
  private String userID;
  private String companyID;
  private String name;
  private String configuration;
  private String context;

  /**
   * Not part of the modified tracking, and copy does not carry it over.
   */
  private String oldDashboardName;
  private String categoryID;
  private String taskTypeID;

  public static final String XMLTAG = "dashboard";
  public static final String XMLTYPETAG = "type";
  public static final String XMLCONFIGTAG = "configuration";
  public static final String NAMETAG = "name";
  public static final String XMLSIMPLEGUI = "use_simplified_gui";
  public static final String CONTEXTTAG = "context";

  public String getName() {
    return name;
  }

  public void setName(String name) {
    // A null argument is ignored, so a name cannot be cleared here, and an equal value leaves the
    // modified flag alone.
    if (name != null && !name.equals(this.name)) {
      this.name = name;
      setModified(true);
    }
  }

  public String getUserID() {
    return userID;
  }

  public void setUserID(String userID) {
    if (userID != null && !userID.equals(this.userID)) {
      this.userID = userID;
      setModified(true);
    }
  }

  public String getCompanyID() {
    return companyID;
  }

  public void setCompanyID(String companyID) {
    if (companyID != null && !companyID.equals(this.companyID)) {
      this.companyID = companyID;
      setModified(true);
    }
  }

  public String getConfiguration() {
    return configuration;
  }

  public void setConfiguration(String configuration) {
    if (configuration != null && !configuration.equals(this.configuration)) {
      this.configuration = configuration;
      setModified(true);
    }
  }

  public enum Type {
    DEFAULT, COMPANY, USER, GLOBAL
  }

  /**
   * userID takes precedence over companyID, so a dashboard with both set is USER. The name only
   * matters when neither id has a value: no name gives DEFAULT, and a name such as "Sales" gives
   * GLOBAL.
   */
  public Type getType() {
    if (StringUtils.checkForValue(userID)) {
      return Type.USER;
    } else if (StringUtils.checkForValue(companyID)) {
      return Type.COMPANY;
    }
    if (!StringUtils.checkForValue(name)) {
      return Type.DEFAULT;
    }
    return Type.GLOBAL;
  }

  public void setContext(String context) {
    // Objects.equals lets null be stored here, unlike the other tracked setters.
    if (!Objects.equals(context, this.context)) {
      this.context = context;
      setModified(true);
    }
  }

  public String getContext() {
    return this.context;
  }

  public String getCategoryID() {
    return categoryID;
  }

  public void setCategoryID(String attributeCategoryID) {
    categoryID = attributeCategoryID;
  }

  public String getTaskTypeID() {
    return taskTypeID;
  }

  public void setTaskTypeID(String tasktypeID) {
    taskTypeID = tasktypeID;
    setModified(true);
  }

  /**
   * The name is written only for GLOBAL dashboards, the context only when it has a value, and the
   * configuration always; each record ends with CRLF.
   */
  public String toXML() {
    StringBuilder xmlBuffer = new StringBuilder();
    xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, getObjectID()));
    xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, getType().toString()));
    if (getType() == Type.GLOBAL) {
      xmlBuffer.append(Xml.getFieldXml(NAMETAG, getName()));
    }
    if (StringUtils.checkForValue(getContext())) {
      xmlBuffer.append(Xml.getFieldXml(CONTEXTTAG, getContext()));
    }
    xmlBuffer.append(Xml.getFieldXml(XMLCONFIGTAG, getConfiguration()));

    xmlBuffer.append(Xml.getEndTag(XMLTAG));
    xmlBuffer.append("\r\n");
    return xmlBuffer.toString();
  }

  /**
   * The ROOTBLOCKID value must match the key under which the layout is stored in blocks. The
   * result is a list layout with no children, plus settings whose contextType is "none".
   */
  public static JSONObject getEmptyDashboardConfiguration() {
    JSONObject config = new JSONObject();
    config.put(DashboardConstants.ROOTBLOCKID, "listlayout1");
    config.put(DashboardConstants.VERSION, 5);
    JSONObject blocks = new JSONObject();
    JSONObject listLayout = new JSONObject();
    listLayout.put(DashboardConstants.TYPE, "dashboard/layout/ListLayout");
    listLayout.put("blockTitle", "i18n!{T:SharedLabels:DSH_LIST_LAYOUT:List Layout}");
    listLayout.put("showFrame", false);
    listLayout.put("margin", "20px");
    listLayout.put("padding", "20px");
    listLayout.put(DashboardConstants.CHILDBLOCKIDS, new String[] {});
    listLayout.put("backgroundColor", "transparent");
    blocks.put("listlayout1", listLayout);
    config.put(DashboardConstants.BLOCKS, blocks);
    JSONObject settings = new JSONObject();
    settings.put(CONFIGURATION_CONTEXT_TYPE, "none");
    config.put(CONFIGURATION_SETTINGS, settings);
    return config;
  }

  public void setOldDashboardName(String oldDashboardName) {
    this.oldDashboardName = oldDashboardName;
  }

  public Optional<String> getOldDashboardName() {
    return Optional.ofNullable(this.oldDashboardName);
  }

  /**
   * Returns null when there is no configuration. Removing dashboardName and dashboardId makes
   * copies that differ only in identity print the same; the output is indented by two spaces.
   */
  public String toComparableString() {
    if (!StringUtils.checkForValue(configuration)) {
      return null;
    }
    JSONObject thisConf = new JSONObject(configuration);
    thisConf.remove(CONFIGURATION_DASHBOARD_NAME);
    thisConf.remove(CONFIGURATION_DASHBOARD_ID);
    return thisConf.toString(2);
  }

  /**
   * Also drops settings.contextType. The output is compact rather than indented, so compare it
   * only with other results of this method.
   */
  public String toComparableStringNoContext() {
    if (!StringUtils.checkForValue(configuration)) {
      return null;
    }
    JSONObject thisConf = new JSONObject(configuration);
    thisConf.remove(CONFIGURATION_DASHBOARD_NAME);
    thisConf.remove(CONFIGURATION_DASHBOARD_ID);
    if (thisConf.has(CONFIGURATION_SETTINGS)) {
      thisConf.getJSONObject(CONFIGURATION_SETTINGS).remove(CONFIGURATION_CONTEXT_TYPE);
    }
    return thisConf.toString();
  }

  @Override
  public void copy(BaseObject base) {
    super.copy(base);
    Dashboard db = (Dashboard) base;
    setUserID(db.getUserID());
    setCompanyID(db.getCompanyID());
    setName(db.getName());
    setContext(db.getContext());
    setConfiguration(db.getConfiguration());
    setTaskTypeID(db.getTaskTypeID());
    setCategoryID(db.getCategoryID());
  }

}
