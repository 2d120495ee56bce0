package com.dorviza.webcenter.dashboard;

import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to encapsulate the required fields and scripts required for the dashboard validation
 */
public class DashboardValidationInformation implements Serializable {

    /**
     * Fixed so serialized instances stay readable; change it only if the serialized form changes
     * on purpose.
     */
    private static final long serialVersionUID = 1150710549871282740L;
    // list of required data fields
    Set<RFDataValue> requiredFields = new HashSet<>();
    // list of validation scripts
    List<RFDataValue> validationScripts = new LinkedList<>();
    // list of before validation scripts 
    List<RFDataValue> beforeValidationScripts = new LinkedList<>();
    // list of block visibility scripts
    List<RFDataValue> visibilityScripts = new LinkedList<>();
    // map to link dashboard visibility script to the dashboard name it is linked to
    Map<String, String> dashboardVisibilityScripts = new HashMap<>();
    // list of sub dashboards which are using a different context
    List<RFDataValue> subDashboardsWithDifferentContext = new LinkedList<>();

    /**
     * Returns all required fields of the dashboard
     * @return all required fields of the dashboard
     */
    public Collection<RFDataValue> getRequiredFields() {
        // Returns the live set, not a copy; changes made by the caller alter this object.
        return requiredFields;
    }

    /**
     * Adds some required fields to the list of field required for the validation
     * @param fields the fields to add
     */
    public void addRequiredFields(Collection<RFDataValue> fields) {
        // Throws if fields is null, since addAll cannot take a null collection.
        requiredFields.addAll(fields);
    }

    /**
     * Adds a required field to the list of field required for the validation
     * @param requiredField the field to add to the list
     */
    public void addRequiredField(RFDataValue requiredField) {
        requiredFields.add(requiredField);
    }

    /**
     * Returns the validation scripts instance<br>
     * Do not modify the result of this method, always use the addValidationScripts methods!
     * @return the validation scripts
     */
    public Collection<RFDataValue> getValidationScripts() {
        return validationScripts;
    }

    /**
     * Adds some validation scripts to the list
     * @param scripts the scripts to add
     */
    public void addValidationScripts(Collection<RFDataValue> scripts) {
        this.validationScripts.addAll(scripts);
    }

    /**
     * Adds one validation script to the list
     * @param script the script to add
     */
    public void addValidationScript(RFDataValue script) {
        this.validationScripts.add(script);
    }

    /**
     * Adds a collection of before validation scripts to this object.
     * Before validation scripts are scripts that are executed before the validation scripts.
     * @param scripts - Collection of RFDataValue objects representing the before validation scripts to be added
     */
    public void addBeforeValidationScripts(Collection<RFDataValue> scripts) {
        beforeValidationScripts.addAll(scripts);
    }

    /**
     * Adds a single before validation script to this object.
     * Before validation scripts are scripts that are executed before the validation scripts.
     * @param script - RFDataValue object representing the before validation script to be added
     */
    public void addBeforeValidationScript(RFDataValue script) {
        this.beforeValidationScripts.add(script);
    }

    /**
     * Adds a single visibility script to the collection of visibility scripts.
     * @param script - script to be added
     */
    public void addVisibilityScript(RFDataValue script) {
        this.visibilityScripts.add(script);
    }

    /**
     * Adds a collection of visibility scripts to the existing collection of visibility scripts.
     * @param scripts - collection of scripts to be added
     */
    public void addVisibilityScripts(Collection<RFDataValue> scripts) {
        this.visibilityScripts.addAll(scripts);
    }

    /**
     * Adds all information from the given DashboardValidationInformation object to this object.
     * @param newInfo - DashboardValidationInformation object containing new information to be added
     */
    public void addAll(DashboardValidationInformation newInfo) {
        // Each collection is merged with its own add method: lists append, the set drops
        // duplicates, the map overwrites same-name entries. Passing this object itself would make
        // the lists add into themselves while reading them.
        this.addRequiredFields(newInfo.getRequiredFields());
        this.addValidationScripts(newInfo.getValidationScripts());
        this.addBeforeValidationScripts(newInfo.getBeforeValidationScripts());
        this.addVisibilityScripts(newInfo.getVisibilityScripts());
        this.addDashboardVisibilityScripts(newInfo.getDashboardVisibilityScripts());
        this.addSubDashboardsWithDifferentContext(newInfo.getSubDashboardsWithDifferentContext());
    }

    /**
     * Returns a collection of before validation scripts.
     * @return Collection of RFDataValue objects representing the before validation scripts
     */
    public Collection<RFDataValue> getBeforeValidationScripts() {
        // Live list, not a copy; callers must not change it outside the add methods.
        return beforeValidationScripts;
    }

    /**
     * Returns a collection of visibility scripts.
     * @return Collection of RFDataValue objects representing the visibility scripts
     */
    public Collection<RFDataValue> getVisibilityScripts() {
        // Live list, not a copy; callers must not change it outside the add methods.
        return visibilityScripts;
    }

    /**
     * Returns a map of dashboard visibility scripts.
     * @return Map of dashboards with dashboard name as key and visibility script as value
     */
    public Map<String, String> getDashboardVisibilityScripts() {
        // Live map; an entry put here directly skips addDashboardVisibilityScripts but is still
        // kept and merged by addAll.
        return dashboardVisibilityScripts;
    }

    /**
     * Adds a map of dashboard visibility scripts to the existing map of dashboard visibility scripts.
     * @param scripts - map of scripts to be added, with dashboard name as key and visibility script as value
     */
    public void addDashboardVisibilityScripts(Map<String, String> scripts) {
        this.dashboardVisibilityScripts.putAll(scripts);
    }

    /**
     * Returns a list of sub dashboards with a different context.
     * @return List of RFDataValue objects representing the sub dashboards with a different context
     */
    public List<RFDataValue> getSubDashboardsWithDifferentContext() {
        // Live list, typed as List, not a copy; callers must not change it outside the add
        // methods.
        return subDashboardsWithDifferentContext;
    }

    /**
     * Adds a collection of sub dashboards with a different context to the existing list of sub dashboards with a different context.
     * @param subDashboards - collection of RFDataValue objects representing the sub dashboards to be added
     */
    public void addSubDashboardsWithDifferentContext(Collection<RFDataValue> subDashboards) {
        this.subDashboardsWithDifferentContext.addAll(subDashboards);
    }

    /**
     * Adds a single sub dashboard with a different context to the existing list of sub dashboards with a different context.
     * @param subDashboard - RFDataValue object representing the sub dashboard to be added
     */
    public void addSubDashboardWithDifferentContext(RFDataValue subDashboard) {
        this.subDashboardsWithDifferentContext.add(subDashboard);
    }

}
