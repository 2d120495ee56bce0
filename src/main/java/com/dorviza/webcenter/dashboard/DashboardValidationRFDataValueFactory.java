/*
 * Builds the RFDataValue records used by dashboard validation. Every record carries a fieldId.
 * Field-based records also get a translated label, while script and sub-dashboard records get the
 * dashboardId and the visibility script dependencies as a list of strings. addFieldDetails is the
 * shared step that fills in fieldId, the label and the checkbox mode.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.model.SearchLabelItem;
import com.dorviza.webcenter.search.model.SearchLabelItems;
import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;
import com.dorviza.webcenter.search.model.dataobjects.functionvalues.FunctionValueTranslated;
import com.dorviza.webcenter.search.model.instanceconfig.model.NamedUserScript;
import com.dorviza.webcenter.search.model.instanceconfig.types.BasicSearchInstanceConfig;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.src.util.i18n.LabelEntryEncodingUtil;

import java.util.ArrayList;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class DashboardValidationRFDataValueFactory {

  /**
   * The required columns are copied into a new list in the set's iteration order, and the
   * dependencies are turned into a list of strings.
   */
  public static RFDataValue createRFDataRequiredColumns(String fieldId,
      String parentDashboardId, Set<String> dependencies, Set<RFDataValue> requiredColumns) {

    RFDataValue requiredColumnDocRef = new RFDataValue();
    requiredColumnDocRef.setValue("fieldId", fieldId);
    requiredColumnDocRef.setSubList("requiredColumns", new ArrayList<>(requiredColumns));
    requiredColumnDocRef.setValue("dashboardVisibilityScriptDependencies", dependencies.stream().map(scriptId -> scriptId.toString()).collect(Collectors.toList()));
    requiredColumnDocRef.setValue("dashboardId", parentDashboardId);
    return requiredColumnDocRef;
  }

  public static RFDataValue createRFDataForSubDashboard(String fieldId, String parentDashboardId, Set<String> dependencies, String subDashboardId) {
    RFDataValue subDashboardRF = new RFDataValue();
    subDashboardRF.setValue("fieldId", fieldId);
    subDashboardRF.setValue("dashboardId", parentDashboardId);
    subDashboardRF.setValue("subDashboardId", subDashboardId);
    subDashboardRF.setValue("dashboardVisibilityScriptDependencies", dependencies.stream().map(scriptId -> scriptId.toString()).collect(Collectors.toList()));
    
    return subDashboardRF;
  }
  
  /**
   * A label item for the field id takes precedence and is decoded from its stored string.
   * Otherwise the field's own label is used, and failing that an empty label. The label is written
   * even when the field is missing. The boolean result is true only if the field was found, which
   * lets callers decide whether to keep the record.
   */
  private static boolean addFieldDetails(RFDataValue value, String fieldId, SearchFields fields, SearchLabelItems labels, Optional<BasicSearchInstanceConfig> fieldConfig) {
    value.setValue("fieldId", fieldId);
    SearchLabelItem label = labels.getLabelItemsById().get(fieldId);
    SearchField field = fieldId != null ? fields.findFieldInformationByFieldId(fieldId) : null;
    LabelEntry[] entries;
    if (label != null) {
      entries = LabelEntryEncodingUtil.convertStringToLabelEntries(label.getLabel());
    } else if (field != null) {
      entries = field.getLabel();
    } else {
      entries = new LabelEntry[0];
    }
    // requiredCheckMode is set to yesnocheckbox only when the field's custom property
    // singleCheckboxOptionAvailable is "1" and the instance config shows the field as
    // singleCheckboxVal. In every other case the key is not written.
    if (field != null && fieldConfig.isPresent()) {
      if ("1".equals(field.getCustomProperty("singleCheckboxOptionAvailable")) 
          && "singleCheckboxVal".equals(fieldConfig.get().getValue().getValue("showAsSelectionCtrl"))) {
          value.setValue("requiredCheckMode", "yesnocheckbox");
      }
    }
    
    value.setFunctionValue("label", new FunctionValueTranslated(entries));
    return field != null;
  }

  public static Optional<RFDataValue> createRFDataForField(String fieldId, SearchFields fields, SearchLabelItems labels,
      Optional<BasicSearchInstanceConfig> fieldConfig) {

    RFDataValue value = new RFDataValue();

    // A record whose field id is not among the search fields is discarded, even if a label item
    // exists for it.
    if (addFieldDetails(value, fieldId, fields, labels, fieldConfig)) {
      return Optional.of(value);
    } else {
      return Optional.empty();
    }
  }
  
  public static RFDataValue createRFDataForNamedUserScript(
      NamedUserScript namedUserScript,
      String fieldId,
      String parentDashboardId,
      Set<String> dependencies,
      SearchFields fields,
      SearchLabelItems labels, Optional<BasicSearchInstanceConfig> fieldConfig
  ) {

    // Starts from the script's own record. The result of addFieldDetails is ignored, so the record
    // is kept even when the field is unknown.
    RFDataValue value = namedUserScript.toRFDataValue();
    
    addFieldDetails(value, fieldId, fields, labels, fieldConfig);
    
    value.setValue("dashboardVisibilityScriptDependencies", dependencies.stream().map(CharSequence::toString).collect(Collectors.toList()));
    value.setValue("dashboardId", parentDashboardId);
    return value;
  }

  public static RFDataValue createRFDataForNamedUserScript(
      NamedUserScript namedUserScript,
      String fieldId,
      String parentFieldId,
      String parentDashboardId,
      Set<String> dependencies,
      SearchFields fields,
      SearchLabelItems labels,
      Optional<BasicSearchInstanceConfig> fieldConfig
  ) {
    RFDataValue value = createRFDataForNamedUserScript(namedUserScript, fieldId, parentDashboardId, dependencies, fields, labels, fieldConfig);

    // parentFieldId is written only when StringUtils.checkForValue accepts it; otherwise the
    // record is the same as the one from the overload without it.
    if (StringUtils.checkForValue(parentFieldId)) {
      value.setValue("parentFieldId", parentFieldId);
    }

    return value;
  }

}
