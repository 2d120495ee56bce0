/*
 * Upgrades a stored search setup JSON document in place, from an older numeric format version to
 * version 30, by running a chain of version-gated steps in ascending order. upgradeFormat reads
 * the version under "v" and runs every step whose threshold is at or above it, so a version 12
 * document can pass through all of them while a version 28 document only gets the last one. Later
 * steps depend on the shape earlier ones leave behind. Layout options become an object before
 * search actions are read from them, and keys are renamed to "configs" and "sorting" before the
 * final sorting cleanup looks them up. Field ids are resolved through the
 * SearchInformationProvider, after optional remapping with the remap data given to the
 * constructor. Public static helpers expose the option-id mapping, option lists and defaults that
 * the layout and search-action steps use.
 */
package com.dorviza.webcenter.search.model.io.migration;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig;
import com.dorviza.webcenter.search.model.io.SearchModelJsonWriter;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries the lookup and remap collaborators for a migration. Every counter and map
 * used while migrating is a local of the step method, so no migration state survives between
 * upgradeFormat calls.
 */
public class SearchModelJsonMigration {

    /**
     * Only the ValueData conversion helpers write to this logger, and only when a JSONException is
     * caught while building or reading prop/lists entries.
     */
    private static Logger log = LogMgr.getLogger(SearchModelJsonMigration.class);

    /**
     * Source of every field lookup the steps perform: finding a field by id, finding its group,
     * and splitting an instance id into base id and number.
     */
    private SearchInformationProvider info;
    private SearchFieldFeaturesInfo features;
    /**
     * When null, field ids are looked up exactly as stored; otherwise each id goes through
     * remapInFieldId together with errorLogger before lookup.
     */
    private SearchDependenciesRemapData remapData;
    private RemapErrorHandler errorLogger;

    /**
     * Returns null for a null id. With remap data present it returns whatever remapInFieldId
     * yields for the stored id, and otherwise the id unchanged. Callers pass the result straight
     * to findFieldInformationByFieldId.
     */
    private String preprocessFieldId(String fieldId) {
        if (fieldId == null) {
            return null;
        } else if (remapData != null) {
            return info.getFields().remapInFieldId(null, fieldId, remapData, errorLogger);
        } else {
            return fieldId;
        }
    }

    /**
     * Stores the four references as given, with no checks. Steps that look up fields call
     * info.getFields(), so info must be set for those. A null remapData only turns remapping off
     * in preprocessFieldId.
     */
    public SearchModelJsonMigration(SearchInformationProvider info, SearchFieldFeaturesInfo features,
            SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
        this.info = info;
        this.features = features;
        this.remapData = remapData;
        this.errorLogger = errorLogger;
    }

    /**
     * Migrates the setup from the format version stored under "v" to the current
     * format version (30).<br>
     * This will modify the setup in-place.
     * <p>
     * Missing fields or blocks will be skipped.
     * 
     * @param doc The root json to migrate, containing its version string under
     *            "v" (i.e. "v": "12").
     */
    public void upgradeFormat(JSONObject doc) {
        // getString throws when "v" is missing, and parseInt throws NumberFormatException for a
        // non-numeric value, so a document without a readable version aborts before anything is
        // changed. Versions above 30 fall through unchanged, because every step checks "version <=
        // threshold".
        int version = Integer.parseInt(doc.getString("v"));
        // The step thresholds are 12, 18, 20 to 26 and 28, and there is none for 19, 27 or 29. A
        // version 27 document therefore only runs the doc-reference sorting cleanup, and a version
        // 19 document starts at the dashboard layout step.
        if (version != 30) {
            // Converts the pre-13 layout, where blocks named a base field directly, to
            // per-instance field ids. Documents without an instanced_field_configuration skip the
            // whole conversion but still get the later steps.
            if (version <= 12 && doc.has("instanced_field_configuration")) {
                JSONObject configurationJSON = doc.getJSONObject("instanced_field_configuration");
                // Maps each base field id to the number of instances created for it so far. Two
                // "block~" entries both naming "db_x" end with "db_x" -> 2 and the ids "db_x~1"
                // and "db_x~2".
                Map<String, Integer> createdInstances = new HashMap<String, Integer>();
                Set<String> foundFieldIds = new HashSet<String>();
                // The loop adds new instance keys to configurationJSON while iterating. Walking a
                // copy of the original keys avoids modifying the key set under iteration and keeps
                // the new keys out of this pass and the second pass below.
                Set<String> keySetCopy = new HashSet<String>(configurationJSON.keySet());

                // upgrade block instances to use field~n ids
                for (Object key : keySetCopy) {
                    String instanceId = "" + key;
                    // Keys starting with "block~" are layout blocks that get renumbered. Every
                    // other key is an old base-field configuration and is collected for deletion
                    // once the blocks have copied what they need.
                    if (instanceId.startsWith("block~")) {
                        JSONObject blockconfig = (JSONObject) configurationJSON.opt(instanceId);
                        if (blockconfig != null) {
                            JSONObject blockconfigprops = (JSONObject) blockconfig.opt("prop");
                            if (blockconfigprops != null) {
                                String field = blockconfigprops.optString("field");
                                // Blocks whose "field" fails StringUtils.checkForValue are left
                                // alone and get no instance number.
                                if (StringUtils.checkForValue(field)) {
                                    if (!createdInstances.containsKey(field)) {
                                        createdInstances.put(field, 0);
                                    }
                                    // Numbering starts at 1 per base field: the first block for
                                    // "db_x" gets 0 + 1 = 1 and is rewritten to "db_x~1", the next
                                    // gets "db_x~2". The block's "field" property is overwritten
                                    // with that instance id.
                                    int newInstanceNum = createdInstances.get(field) + 1;
                                    createdInstances.put(field, newInstanceNum);
                                    String newInstanceId = field + "~" + newInstanceNum;
                                    blockconfigprops.put("field", newInstanceId);
                                    // copy the old field configuration to the new instance; without one,
                                    // use the field's custom properties, or drop the field if it is unknown
                                    JSONObject config = (JSONObject) configurationJSON.opt(field);
                                    if (config != null) {
                                        configurationJSON.put(newInstanceId, config);
                                    } else {
                                        // The id is remapped before lookup so that a setup
                                        // imported with remap data resolves against the target
                                        // fields. A found field's custom properties are converted
                                        // to the older prop/lists shape, so the later flattening
                                        // step treats them like any stored configuration.
                                        String fieldAfterImport = preprocessFieldId(field);
                                        SearchField searchField = info.getFields().findFieldInformationByFieldId(
                                                fieldAfterImport);
                                        if (searchField != null) {
                                            configurationJSON
                                                    .put(newInstanceId,
                                                            preWebCenter24_11_ValueData_toJSON(searchField.getCustomProperties()));
                                        } else {
                                            // For an unknown field the block loses its "field"
                                            // property and the base id's counter entry is removed.
                                            // Conditional formatting then expands no instances for
                                            // that base id, and a later block with the same field
                                            // starts numbering again at 1.
                                            blockconfigprops.remove("field");
                                            createdInstances.remove(field);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Includes any non-block key, whether or not a block referenced it.
                        foundFieldIds.add(instanceId);
                    }
                }

                // delete field configs (non-block) that are per definition not available (need
                // id and field.n)
                for (String fieldid : foundFieldIds) {
                    // Runs only after every block has copied its configuration, so "db_x" is
                    // removed only once "db_x~1" and "db_x~2" hold references to its object. Any
                    // non-block key present before the loop is deleted, including ones no block
                    // used.
                    configurationJSON.remove(fieldid);
                }

                // adapt conditional formatting
                JSONObject conditionalJSON = doc.optJSONObject("conditional_formatting_configuration");
                // Conditional formatting cell rules named base fields. They are rewritten to the
                // instance ids created above, and each level that is missing is skipped.
                if (conditionalJSON != null) {
                    JSONObject conditionalCells = conditionalJSON.optJSONObject("cells");
                    if (conditionalCells != null) {
                        JSONArray conditionalRules = conditionalCells.optJSONArray("rules");
                        if (conditionalRules != null) {
                            for (Object ruleObj : conditionalRules) {
                                JSONObject rule = (JSONObject) ruleObj;
                                if (rule != null) {
                                    JSONObject formatting = rule.optJSONObject("formatting");
                                    if (formatting != null) {
                                        JSONObject props = formatting.optJSONObject("prop");
                                        if (props != null) {
                                            String cellsStr = props.optString("cells");
                                            if (StringUtils.checkForValue(cellsStr)) {
                                                // we have something -> replace
                                                String cells[] = cellsStr.split(",");
                                                List<String> newCells = new ArrayList<String>();
                                                for (String cell : cells) {
                                                    if (createdInstances.containsKey(cell)) {
                                                        // create instances instead of non-existant base class
                                                        for (int i = 1; i <= createdInstances.get(cell); i++) {
                                                            newCells.add(cell + "~" + i);
                                                        }
                                                    }
                                                }
                                                props.put("cells",
                                                        org.apache.commons.lang.StringUtils.join(newCells, ","));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // add field groups to blocks if the field group exists
                for (Object key : keySetCopy) {
                    String instanceId = "" + key;
                    if (instanceId.startsWith("block~")) {
                        JSONObject blockconfig = (JSONObject) configurationJSON.opt(instanceId);
                        if (blockconfig != null) {
                            JSONObject blockconfigprops = (JSONObject) blockconfig.opt("prop");
                            if (blockconfigprops != null) {
                                String field = blockconfigprops.optString("field");
                                if (StringUtils.checkForValue(field)) {
                                    // The instance id is remapped and looked up again. For a found
                                    // field, the group is found from the base part of the field's
                                    // own id (the left side of splitFieldInstanceIdString), and
                                    // its id is stored as "fieldGroup". Otherwise the block's
                                    // field is removed.
                                    String fieldAfterImport = preprocessFieldId(field);
                                    SearchField searchField = info.getFields().findFieldInformationByFieldId(fieldAfterImport);
                                    if (searchField != null) {
                                        blockconfigprops.put("fieldGroup", info.getFields()
                                                .findGroupByFieldId(info.getFields().splitFieldInstanceIdString(searchField.getFieldId()).getLeft())
                                                .getGroupId());
                                    } else {
                                        blockconfigprops.remove("field");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Action migration runs on the root setup and on each child setup under "children".
            // Each call numbers its new action instances from 1 independently.
            if (version <= 18) {
                webCenter20_03_migrateActions(doc);
                JSONObject children = doc.optJSONObject("children");
                if (children != null) {
                    for (String childKey : children.keySet()) {
                        webCenter20_03_migrateActions(children.getJSONObject(childKey));
                    }
                }
            }
            // Must run before the layout options step, because it reads a child's "options" as the
            // old array of id/value entries.
            if (version <= 20) {
                webCenter23_03_migrateDashboardLayout(doc);
            }
            if (version <= 21) {
                webCenter23_03_migrateYesNoDefaultDisplayValue(doc);
            }
            if (version <= 22) {
                webCenter23_07_migrateDocTemplateModeForSources(doc);
            }
            // Turns "options" from an array into an object. The search-actions step reads it with
            // optJSONObject, and the flattening step casts it to JSONObject, so both depend on
            // this running first for old documents.
            if (version <= 23) {
                webCenter23_11_migrateLayoutOptions(doc);
            }
            if (version <= 24) {
                webCenter24_03_migrateSearchActions(doc);
            }
            if (version <= 25) {
                webCenter24_07_migrateAvailableButVisible(doc);
            }
            // Renames the top-level keys, for example "instanced_field_configuration" to "configs"
            // and "sortingCriteria" to "sorting", and lifts "prop" entries to plain keys. The next
            // step looks these up in the new form.
            if (version <= 26) {
                webCenter24_11_migrateFlattenValueData(doc);
            }
            // Reads "configs" and a top-level "setupid" in each config, which only exist in the
            // flattened form produced by the previous step or already stored by version 27 or 28.
            if (version <= 28) {
                webCenter24_11_migrateRemoveDocRefSorting(doc);
            }
        }
    }

    /**
     * Moves a dashboard shown through a separate child setup into the configuration that
     * referenced it. The config's display mode becomes "dashboard", selected settings are copied
     * from the child, and the child setup is deleted.
     */
    private void webCenter23_03_migrateDashboardLayout(JSONObject setup) {
        JSONObject ifcs = setup.optJSONObject("instanced_field_configuration");
        if (ifcs != null) {
            Set<String> keys = new HashSet<String>(ifcs.keySet());
            for (String existingInstanceKey : keys) {
                JSONObject ifc = ifcs.getJSONObject(existingInstanceKey);
                JSONObject props = ifc.optJSONObject("prop");
                if (props != null) {
                    // A missing setupid defaults to "", which then looks up and removes a child
                    // stored under the empty key, if any.
                    String display_modus = props.optString("display_modus", "");
                    String setupid = props.optString("setupid", "");
                    if ("table:dashboard".equals(display_modus)) {
                        props.put("display_modus", "dashboard");
                        // In org.json, putting a null value removes the key, so the config no
                        // longer points at a child setup.
                        props.put("setupid", (String) null);
                        JSONObject children = setup.optJSONObject("children");
                        if (children != null) {
                            JSONObject childSetup = children.optJSONObject(setupid);
                            if (childSetup != null) {
                                JSONObject childIfcs = childSetup.optJSONObject("instanced_field_configuration");
                                if (childIfcs != null) {
                                    JSONObject dashboardConfigIfc = childIfcs.optJSONObject("dashboard");
                                    if (dashboardConfigIfc != null) {
                                        JSONObject originalProps = dashboardConfigIfc.optJSONObject("prop");
                                        if (originalProps != null) {
                                            // Copied as strings, and a value missing in the child
                                            // becomes "" through optString.
                                            props.put("showAsCard", originalProps.optString("showAsCard"));
                                            props.put("dashboard", originalProps.optString("dashboard"));
                                        }
                                    }
                                }
                                JSONArray options = childSetup.optJSONArray("options");
                                if (options != null) {
                                    // Walks the child's options array. If several entries have the
                                    // id "dashboardResultLayoutPageSize", the last one's value
                                    // wins. getString throws for an entry without "id" or "value".
                                    for (int i=0; i<options.length(); i++) {
                                        JSONObject obj = options.getJSONObject(i);
                                        if ("dashboardResultLayoutPageSize".equals(obj.getString("id"))) {
                                            props.put("dashboardPageSize", obj.getString("value"));
                                        }
                                    }
                                }
                            }
                            // Runs whenever "children" exists, even when no child was found under
                            // setupid. The setup is dropped once its settings have been copied.
                            children.remove(setupid);
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts legacy document action configs (keys "db_actions" or "db_actions~n") into separate
     * action instances and itemSources entries. Menu-builder mode becomes one standard inline
     * action, and custom mode becomes one instance per configured custom action.
     */
    private void webCenter20_03_migrateActions(JSONObject setup) {
        // The flags that count as "something enabled". The options array below adds
        // "opt_customtags", which is moved along with the rest but never enables anything and gets
        // no "0" default.
        String[] booleanOptions = new String[] { "opt_acad", "opt_addtocart", "opt_apprinfo", "opt_approve",
                "opt_attr", "opt_comment", "opt_custom", "opt_delete", "opt_download", "opt_lock", "opt_maildownload",
                "opt_maillinkto", "opt_newversion", "opt_reject", "opt_rename", "opt_view", "opt_view3D" };
        String[] options = new String[] { "opt_acad", "opt_addtocart", "opt_apprinfo", "opt_approve", "opt_attr",
                "opt_comment", "opt_custom", "opt_customtags", "opt_delete", "opt_download", "opt_lock",
                "opt_maildownload", "opt_maillinkto", "opt_newversion", "opt_reject", "opt_rename", "opt_view",
                "opt_view3D" };

        // Both counters are shared by every db_actions section in this setup. Two sections in
        // menu-builder mode yield "action_standardinlineactions~1" and "~2", and custom actions of
        // one kind are numbered across sections.
        int nextInstanceId = 1;
        Map<String, Integer> instanceCount = new HashMap<String, Integer>();

        // An empty itemSources array is created even if no action ends up being added.
        JSONArray sources = setup.optJSONArray("itemSources");
        if (sources == null) {
            sources = new JSONArray();
            setup.put("itemSources", sources);
        }

        JSONObject ifcs = setup.optJSONObject("instanced_field_configuration");
        if (ifcs != null) {
            Set<String> keys = new HashSet<String>(ifcs.keySet());
            for (String existingInstanceKey : keys) {
                // Key order comes from a HashSet, so when several sections exist the instance
                // numbers they receive depend on iteration order.
                if ("db_actions".equals(existingInstanceKey)
                        || existingInstanceKey.startsWith("db_actions~")) {
                    String section = existingInstanceKey;
                    // The sequence restarts at 1 for each section and increments only when an
                    // action entry is actually appended.
                    int sequence = 1;
                    JSONObject ifc = ifcs.getJSONObject(existingInstanceKey);
                    JSONObject props = ifc.optJSONObject("prop");
                    if (props != null) {
                        // A config without "opt_mode" is treated as menu-builder mode.
                        String mode = props.optString("opt_mode", "MODE_MENUBUILDER");
                        if ("MODE_MENUBUILDER".equals(mode)) {
                            boolean somethingEnabled = false;
                            for (String option : booleanOptions) {
                                // A flag counts only when its value is exactly the string "1", and
                                // a missing flag reads as "0".
                                if ("1".equals(props.optString(option, "0"))) {
                                    // yes, there is something enabled
                                    somethingEnabled = true;
                                    break;
                                }
                            }

                            if (somethingEnabled) {
                                JSONObject standardActions = new JSONObject();
                                String actionInstanceId = "action_standardinlineactions~"
                                        + nextInstanceId;
                                nextInstanceId++;
                                JSONObject standardActionProps = new JSONObject();
                                standardActions.put("prop",
                                        standardActionProps);
                                // Moves each present option from the db_actions props into the new
                                // action's props and removes it from the source. Absent options
                                // are filled with "0", except opt_customtags. For example, only
                                // opt_download "1" present gives opt_download "1" and every other
                                // flag "0".
                                for (String option : options) {
                                    if (props.has(option)) {
                                        standardActionProps.put(option, props.get(option));
                                        props.remove(option);
                                    } else if (!"opt_customtags".equals(option)) {
                                        standardActionProps.put(option, "0");
                                    }
                                }
                                standardActionProps.put("btnstyle", "SMALL");
                                ifcs.put(actionInstanceId, standardActions);
                                JSONObject actionEntry = new JSONObject();
                                actionEntry.put("id", actionInstanceId);
                                // Sequence is stored as a string, such as "1", together with the
                                // UPDATE context, the BUTTON type and the originating section id.
                                actionEntry.put("sequence", "" + sequence);
                                actionEntry.put("sourceContext", "UPDATE");
                                actionEntry.put("sourceType", "BUTTON");
                                actionEntry.put("section", section);
                                sources.put(actionEntry);
                                sequence++;
                            }
                        } else if ("MODE_CUSTOM".equals(mode)) {
                            // Style is derived from the stored opt_style. For "ICON_AND_LABEL" or
                            // "ICON_LABEL_STANDARD" it is iconlabel_style with SMALL_FILL, for
                            // "ICON" or "ICON_LABEL" it is icon_style with SIMPLIFIED, and with no
                            // opt_style it is icon_style with SMALL_FILL.
                            String style = "icon_style";
                            String newMenuStyle = "SMALL_FILL";
                            if (props.has("opt_style")) {
                                String storedStyle = props.getString("opt_style");
                                if ("ICON_LABEL_STANDARD".equals(storedStyle) || "ICON_AND_LABEL".equals(storedStyle)) {
                                    style = "iconlabel_style";
                                }
                                if ("ICON_LABEL".equals(storedStyle) || "ICON".equals(storedStyle)) {
                                    newMenuStyle = "SIMPLIFIED";
                                }
                            }

                            JSONObject lists = ifc.optJSONObject("lists");
                            if (lists != null) {
                                // The lists block is removed from the db_actions config as soon as
                                // it is found, so the custom action entries live only in the new
                                // instances.
                                ifc.remove("lists");
                                JSONArray arr = lists.optJSONArray("opt_custom_action_config");
                                // If "lists" exists without "opt_custom_action_config", no
                                // custom actions are created.
                                for (int i = 0; arr != null && i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    JSONObject customConfigEntryProps = obj
                                            .optJSONObject("prop");
                                    if (customConfigEntryProps != null) {
                                        String color = customConfigEntryProps.optString("color", "");
                                        String icon = customConfigEntryProps.optString("icon", "");
                                        String customKey = customConfigEntryProps.optString("key", "");
                                        String fieldid = null;
                                        // Maps a legacy option key to its action field id. Any
                                        // other key, including opt_customtags or an empty key,
                                        // leaves fieldid null, and the entry is skipped without
                                        // using a sequence number.
                                        switch (customKey) {
                                        case "opt_acad":
                                            fieldid = "action_docop_openacad";
                                            break;
                                        case "opt_addtocart":
                                            fieldid = "action_docop_addtocart";
                                            break;
                                        case "opt_apprinfo":
                                            fieldid = "action_docop_viewapprovalinfo";
                                            break;
                                        case "opt_approve":
                                            fieldid = "action_docop_approve";
                                            break;
                                        case "opt_attr":
                                            fieldid = "action_docop_showattrs";
                                            break;
                                        case "opt_comment":
                                            fieldid = "action_docop_comment";
                                            break;
                                        case "opt_delete":
                                            fieldid = "action_docop_deletedoc";
                                            break;
                                        case "opt_download":
                                            fieldid = "action_docop_download";
                                            break;
                                        case "opt_lock":
                                            fieldid = "action_docop_lockdocument";
                                            break;
                                        case "opt_maildownload":
                                            fieldid = "action_docop_maildownload";
                                            break;
                                        case "opt_maillinkto":
                                            fieldid = "action_docop_maillinkto";
                                            break;
                                        case "opt_newversion":
                                            fieldid = "action_docop_uploadversion";
                                            break;
                                        case "opt_reject":
                                            fieldid = "action_docop_reject";
                                            break;
                                        case "opt_rename":
                                            fieldid = "action_docop_renamedocument";
                                            break;
                                        case "opt_view":
                                            fieldid = "action_docop_view";
                                            break;
                                        case "opt_view3D":
                                            fieldid = "action_docop_view3D";
                                            break;
                                        }

                                        if (fieldid != null) {
                                            JSONObject action = new JSONObject();
                                            // Instances are numbered per action field id. Two
                                            // custom entries with key "opt_download" give
                                            // "action_docop_download~1" and
                                            // "action_docop_download~2", each with its own
                                            // itemSources entry and the next sequence number.
                                            int instance = 1;
                                            if (instanceCount.containsKey(fieldid)) {
                                                instance = instanceCount.get(fieldid) + 1;
                                            }
                                            instanceCount.put(fieldid, instance);
                                            String actionInstanceId = fieldid + "~" + instance;
                                            JSONObject actionProps = new JSONObject();
                                            action.put("prop",
                                                    actionProps);
                                            actionProps.put("color", color);
                                            actionProps.put("icon", icon);
                                            actionProps.put("style", style);
                                            actionProps.put("btnstyle", newMenuStyle);
                                            ifcs.put(actionInstanceId, action);
                                            JSONObject actionEntry = new JSONObject();
                                            actionEntry.put("id", actionInstanceId);
                                            actionEntry.put("sequence", "" + sequence);
                                            actionEntry.put("sourceContext", "UPDATE");
                                            actionEntry.put("sourceType", "BUTTON");
                                            actionEntry.put("section", section);
                                            sources.put(actionEntry);
                                            sequence++;
                                        }
                                    }
                                }
                            }
                        }

                        // Set for every db_actions config that has props, whatever its stored mode
                        // was. This includes menu-builder configs with nothing enabled, whose opt_
                        // flags stay in place.
                        props.put("opt_mode", "MODE_CUSTOM");
                    }
                }
            }
        }
    }

    /**
     * Ensures every display column whose base field has the custom property
     * "migrateDefaultDisplay" has an instance configuration. An empty one is added where none
     * exists.
     */
    private void webCenter23_03_migrateYesNoDefaultDisplayValue(JSONObject setup) {
        List<String> toMigrateFieldIds = new ArrayList<String>();
        JSONArray displayColumns = setup.optJSONArray("displayColumns");
        if (displayColumns != null) {
            displayColumns.forEach(o -> {
                JSONObject displayColumn = (JSONObject) o;
                String id = displayColumn.optString("id");
                if (StringUtils.checkForValue(id)) {
                    // Only the base part of the column id is remapped and looked up, but the full
                    // instance id, such as "db_yesno~2", is what gets recorded for migration.
                    String fieldId = preprocessFieldId(info.getFields().splitFieldInstanceIdString(id).getLeft());
                    SearchField field = info.getFields().findFieldInformationByFieldId(fieldId);
                    if (field != null && field.getCustomProperty("migrateDefaultDisplay") != null) {
                        toMigrateFieldIds.add(id);
                    }
                }
            });
        }

        JSONObject ifc = setup.optJSONObject("instanced_field_configuration");
        // The configuration object is created even when no column needs migrating.
        if (ifc == null) {
            ifc = new JSONObject();
            setup.put("instanced_field_configuration", ifc);
        }

        for (String f : toMigrateFieldIds) {
            // Existing configurations are left untouched, and only missing ones get an empty
            // object. With columns "f~1" and "f~2" where only "f~1" has a config, just "f~2" is
            // added.
            if (!ifc.has(f)) {
                ifc.put(f, new JSONObject());
            }
        }
    }

    /**
     * Sets documentTemplateMode on source configurations in child setups, based on whether a
     * template name was stored. The root setup is not examined.
     */
    private void webCenter23_07_migrateDocTemplateModeForSources(JSONObject setup) {
        String TEMPLATENAME = "templateName";
        String DOCTEMPLATEMODE = "documentTemplateMode";

        JSONObject children = setup.optJSONObject("children");
        if (children != null) {
            for (String setupid : children.keySet()) {
                JSONObject ifc = children.getJSONObject(setupid)
                        .optJSONObject("instanced_field_configuration");
                if (ifc != null) {
                    for (String ifcKey : ifc.keySet()) {
                        // Matches keys such as "source_savedsearch~1" but excludes any key
                        // starting with "source_document_templates".
                        if (ifcKey.startsWith("source") && !ifcKey.startsWith("source_document_templates")) {
                            JSONObject configProp = ifc.getJSONObject(ifcKey)
                                    .optJSONObject("prop");
                            if (configProp != null) {
                                // With a non-empty templateName and no mode the result is "file",
                                // and with an empty templateName and no mode it is "extension". A
                                // mode already present is kept in both cases. Without a
                                // templateName key the mode is set to "extension", overwriting any
                                // stored one.
                                if (configProp.has(TEMPLATENAME)) {
                                    if (StringUtils.checkForValue(configProp.getString(TEMPLATENAME))
                                            && !StringUtils.checkForValue(configProp.optString(DOCTEMPLATEMODE))) {
                                        configProp.put(DOCTEMPLATEMODE,
                                                SourceSavedSearchInstanceConfig.DocumentTemplateMode.file.toString());
                                    } else if (!StringUtils.checkForValue(configProp.getString(TEMPLATENAME))
                                            && !StringUtils.checkForValue(configProp.optString(DOCTEMPLATEMODE))) {
                                        // existing templateName is not set and no existing
                                        // documentTemplateMode is set -> migrate to the default
                                        // (extension)
                                        configProp.put(DOCTEMPLATEMODE,
                                                SourceSavedSearchInstanceConfig.DocumentTemplateMode.extension.toString());
                                    }
                                } else {
                                    configProp.put(DOCTEMPLATEMODE,
                                            SourceSavedSearchInstanceConfig.DocumentTemplateMode.extension.toString());
                                }
                            } else {
                                // A source config without "prop" gets a new one holding only the
                                // extension mode.
                                configProp = new JSONObject();
                                configProp.put(DOCTEMPLATEMODE,
                                        SourceSavedSearchInstanceConfig.DocumentTemplateMode.extension.toString());
                                ifc.getJSONObject(ifcKey).put("prop",
                                        configProp);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps old layout option ids to their renamed keys. Ids not in this map keep their old name
     * during the layout options step.
     */
    public static Map<String, String> get23_11LayoutOptionsMigrationMapping() {
        Map<String, String> mapping = new HashMap<String, String>();

        mapping.put("chkbox_AllowReordering", "allowReordering");
        mapping.put("SelectInitialResultsStyle", "resultsStyle");
        mapping.put("selectShowThumbnailsByDefault", "showThumbnails");
        mapping.put("chkbox_ShowLabels", "showLabels");
        mapping.put("chkbox_BoldLabels", "boldLabels");
        mapping.put("chkbox_ShowSearchButton", "showSearchButton");
        mapping.put("chkbox_LimitCellHeight", "limitCellHeight");
        mapping.put("chkbox_smallBulkEditButtons", "bulkEditHeaderButtons");
        mapping.put("chkbox_LinkAvailableVisibility", "linkAvailableVisibility");

        mapping.put("chkbox_ClearThisForm", "clearFormButton");
        mapping.put("chkbox_ShowGridList", "resultStyleButtons");
        mapping.put("chkbox_HideThumbnail", "showThumbnailsButtons");
        mapping.put("chkbox_SaveExcel", "exportResultsButton");
        mapping.put("chkbox_ShowDrillDownColumn", "showDrilldownButton");

        return mapping;
    }

    /**
     * Helper method that gets a list of all ids of layout options for the indicated
     * facet type. This list can be used to work with all options belonging to this
     * type.
     * 
     * @param type the facet type: "proj" for projects, "wctask" for tasks, any
     *            other value for documents.
     * @param includeNonBooleanOptions Whether to include options that aren't
     *                                 booleans but strings or integers.
     * @return a list of ids of layout options for the indicated facet type
     */
    public static List<String> get24_03LayoutOptionsMigrationList(String type, boolean includeNonBooleanOptions) {

        // A null or unrecognised type counts as the document context. The document list has 10 ids
        // without non-boolean options and 16 with them, the project list has 7 boolean ids, and
        // the task list has only tableedititems and CustomActions, plus selectCustomActionsTags
        // when requested.
        boolean isProjectContext = "proj".equals(type);
        boolean isTaskContext = "wctask".equals(type);
        boolean isDocumentContext = !isProjectContext && !isTaskContext;

        List<String> options = new ArrayList<String>();

        if (isDocumentContext) {
            options.add("chkbox_tableaction_regenerate");
            options.add("chkbox_tableaction_addtocart");
            options.add("chkbox_tableaction_downloaddocs");
            options.add("chkbox_tableaction_comparedocs");
            options.add("chkbox_tableaction_doc_viewannotate");
            options.add("chkbox_MailMultipleDownloadLink");
        }
        if (isProjectContext) {
            options.add("chkbox_tableadminactions");
            options.add("chkbox_tableaction_proj_delete");
            options.add("chkbox_ChangeProjectMembers");
            options.add("chkbox_DeleteChildProject");
        }
        // The attribute category option applies to projects and documents but not to tasks.
        if (isProjectContext || isDocumentContext) {
            options.add("chkbox_ChangeAttributeCategory");
        }

        // These two boolean options apply to every context.
        options.add("chkbox_tableedititems");
        options.add("chkbox_CustomActions");
        if (includeNonBooleanOptions) {
            options.add("selectCustomActionsTags");
        }

        if (isDocumentContext) {
            options.add("chkbox_CreateProject");
            if (includeNonBooleanOptions) {
                options.add("radiobtn_NoTemplate");
                options.add("radiobtn_CharacteristicsPath");
                options.add("radiobtn_SelectTemplate");
                options.add("selectTemplateId");
                options.add("selectCharPath");
            }
        }

        return options;
    }

    /**
     * Provides a default for every id that get24_03LayoutOptionsMigrationList can return, so the
     * lookup in webCenter24_03_migrateSearchActions never falls back to null. Boolean options use
     * "1" or "0" strings.
     */
    public static Map<String, String> get24_03LayoutOptionsMigrationDefaults() {
        Map<String, String> optionDefaults = new HashMap<>();

        // Defaults used for options missing from the stored JSON
        // Table Actions
        optionDefaults.put("chkbox_tableaction_proj_delete", "1");
        optionDefaults.put("chkbox_tableaction_doc_viewannotate", "1");
        optionDefaults.put("chkbox_tableaction_comparedocs", "1");
        optionDefaults.put("chkbox_tableaction_downloaddocs", "1");
        optionDefaults.put("chkbox_tableaction_addtocart", "1");
        optionDefaults.put("chkbox_tableaction_regenerate", "1");

        optionDefaults.put("chkbox_tableadminactions", "1");
        optionDefaults.put("chkbox_tableedititems", "0");
        optionDefaults.put("chkbox_ChangeProjectMembers", "0");
        optionDefaults.put("chkbox_DeleteChildProject", "0");

        // Other
        optionDefaults.put("chkbox_MailMultipleDownloadLink", "0");
        optionDefaults.put("chkbox_ChangeAttributeCategory", "0");
        optionDefaults.put("chkbox_CustomActions", "1");
        optionDefaults.put("selectCustomActionsTags", "default");

        // Project Creation
        optionDefaults.put("chkbox_CreateProject", "0");
        optionDefaults.put("radiobtn_NoTemplate", "1");
        optionDefaults.put("radiobtn_CharacteristicsPath", "0");
        optionDefaults.put("radiobtn_SelectTemplate", "0");
        optionDefaults.put("selectTemplateId", "");
        optionDefaults.put("selectCharPath", "");

        return optionDefaults;
    }

    /**
     * Replaces the "options" array of id/value pairs with an object keyed by id, renaming ids
     * through the 23.11 mapping, and applies the same change to every child setup recursively.
     */
    private void webCenter23_11_migrateLayoutOptions(JSONObject setup) {
        Map<String, String> mapping = get23_11LayoutOptionsMigrationMapping();

        JSONArray layoutOptions = setup.optJSONArray("options");
        JSONObject layoutOptionsNew = new JSONObject();
        if (layoutOptions != null) {
            for (int i = 0; i < layoutOptions.length(); i++) {
                JSONObject option = layoutOptions.getJSONObject(i);
                // Each entry must have "id" and "value", or getString/get throw. An entry
                // {"id":"chkbox_ShowLabels","value":"1"} becomes "showLabels": "1", and when two
                // entries end up with the same key the later one wins.
                String key = option.getString("id");
                Object value = option.get("value");
                if (mapping.containsKey(key)) {
                    key = mapping.get(key);
                }
                layoutOptionsNew.put(key, value);
            }
            // Only an array is converted. An "options" value that is already an object, or
            // missing, is left as it is.
            setup.put("options", layoutOptionsNew);
        }

        JSONObject children = setup.optJSONObject("children");
        if (children != null) {
            for (String setupid : children.keySet()) {
                JSONObject childSetup = children.getJSONObject(setupid);
                // Recurses, so children of children are converted too, down to any depth.
                webCenter23_11_migrateLayoutOptions(childSetup);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void webCenter24_03_migrateSearchActions(JSONObject setup) {
        // getString throws when "type" is missing, so a setup that reaches this step must have
        // one. Only the root setup is processed here.
        String type = setup.getString("type");
        JSONObject layoutOptions = setup.optJSONObject("options");
        JSONObject ifc = setup.optJSONObject("instanced_field_configuration");
        JSONArray itemSources = setup.optJSONArray("itemSources");
        JSONObject standardTableIFC = new JSONObject();

        boolean shouldAddAction = false;
        if (layoutOptions != null) {

            Map<String, String> defaults = get24_03LayoutOptionsMigrationDefaults();
            // Boolean ids decide whether the action is created. The non-boolean ids, present only
            // in the full list, are copied but never trigger it.
            Set<String> booleanOptions = new HashSet<String>(get24_03LayoutOptionsMigrationList(type, false));

            for (String key : get24_03LayoutOptionsMigrationList(type, true)) {
                String endKey = key;
                // A stored value wins, and otherwise the default is used. For a document setup
                // that stores only chkbox_tableaction_regenerate "0", addtocart still defaults to
                // "1".
                String value = layoutOptions.optString(key, defaults.get(key));
                if ("chkbox_CustomActions".equals(key)) {
                    // Split these out to the custom icons action
                    endKey = "opt_custom";
                }
                if ("selectCustomActionsTags".equals(key)) {
                    // Split these out to the custom icons action
                    endKey = "opt_customtags";
                }

                // Any boolean option equal to "1", stored or defaulted, triggers the standard
                // table action. For documents several defaults are "1", so it is added unless
                // those options were stored as something else.
                if (booleanOptions.contains(key) && "1".equals(value)) {
                    shouldAddAction = true;
                }

                standardTableIFC.put(endKey, value);
            }
            // Every migrated id is removed from the layout options after its value was copied,
            // whether or not the action is created.
            get24_03LayoutOptionsMigrationList(type, true).forEach(o -> layoutOptions.remove(o));
        }
        // Creates one table action with the fixed instance id "action_standardtableactions~1" and
        // a numeric sequence of 0, and stores the collected values as its props.
        if (shouldAddAction) {
            if (itemSources == null) {
                itemSources = new JSONArray();
                setup.put("itemSources", itemSources);
            }
            JSONObject standardTableActionItemSrc = new JSONObject();
            standardTableActionItemSrc.put("id", "action_standardtableactions~1");
            standardTableActionItemSrc.put("sequence", 0);
            standardTableActionItemSrc.put("section", "");
            standardTableActionItemSrc.put("sourceContext", "TABLE");
            standardTableActionItemSrc.put("sourceType", "BUTTON");
            standardTableActionItemSrc.put("style", "iconlabel_style");
            standardTableActionItemSrc.put("btnstyle", "LARGE");
            itemSources.put(standardTableActionItemSrc);
            // The configuration object is created only now, when there is an action to store.
            if (ifc == null) {
                setup.put("instanced_field_configuration", new JSONObject());
                ifc = setup.optJSONObject("instanced_field_configuration");

            }
            JSONObject standardTableProps = new JSONObject();
            standardTableProps.put("prop", standardTableIFC);
            ifc.put("action_standardtableactions~1", standardTableProps);
        }
    }

    /**
     * In child setups, a column whose visibilityMode is "Available" and which is enabled becomes
     * "AvailableVisible". The "enabled" flag is then dropped from every column.
     */
    private void webCenter24_07_migrateAvailableButVisible(JSONObject setup) {
        JSONObject children = setup.optJSONObject("children");
        if (children != null) {
            for (String setupid : children.keySet()) {
                JSONObject childSetup = children.getJSONObject(setupid);
                JSONArray dispColumns = childSetup.optJSONArray("displayColumns");
                if (dispColumns != null) {
                    for (int i = 0; i < dispColumns.length(); i++) {
                        JSONObject dispColumn = dispColumns.getJSONObject(i);
                        // getString and getBoolean throw when a column lacks "visibilityMode" or
                        // "enabled".
                        String visiMode = dispColumn.getString("visibilityMode");
                        if ("Available".equals(visiMode)
                                && dispColumn.getBoolean("enabled")) {
                            dispColumn.put("visibilityMode",
                                    "AvailableVisible");
                        }
                        dispColumn.remove("enabled");
                    }
                }
            }
        }
    }

    /**
     * Builds the older {"prop": {...}, "lists": {key: [...]}} shape from a ValueData, recursing
     * into each sublist item. Keys come in the order SearchModelJsonWriter.orderedSet returns.
     */
    private JSONObject preWebCenter24_11_ValueData_toJSON(ValueData data) {
        JSONObject attr = null;
        JSONObject lists = null;

        // attr is created lazily, so a ValueData without value keys produces no "prop" entry.
        for (String key : SearchModelJsonWriter.orderedSet(data.getValueKeys())) {
            try {
                if (attr == null) {
                    attr = new JSONObject();
                }
                attr.put(key, data.getValue(key));
            } catch (JSONException e) {
                // A failing key is logged and skipped, and conversion continues with the next key.
                log.log(Level.SEVERE, "Trouble converting ValueData to JSON", e);
            }
        }
        for (String key : SearchModelJsonWriter.orderedSet(data.getSubListKeys())) {
            try {
                List<ValueData> sl = data.getSubList(key);
                JSONArray newsl = new JSONArray();
                for (ValueData slitem : sl) {
                    newsl.put(preWebCenter24_11_ValueData_toJSON(slitem));
                }
                if (lists == null) {
                    lists = new JSONObject();
                }
                lists.put(key, newsl);
            } catch (JSONException e) {
                log.log(Level.SEVERE, "Trouble converting ValueData to JSON", e);
            }
        }
        // With neither values nor sublists the result is an empty object.
        JSONObject obj = new JSONObject();
        try {
            if (attr != null) {
                obj.put("prop", attr);
            }
            if (lists != null) {
                obj.put("lists", lists);
            }
        } catch (JSONException e) {

        }
        return obj;
    }

    /**
     * Converts the older prop/lists shape into a flat object.
     * {"prop":{"a":"1"},"lists":{"rows":[{"prop":{"b":"2"}}]}} becomes
     * {"a":"1","rows":[{"b":"2"}]}, recursing into each list item.
     */
    private JSONObject webCenter24_11_migrateHelper_flattenValueData(JSONObject obj) {
        JSONObject output = new JSONObject();

        JSONObject attr = obj.optJSONObject("prop");
        if (attr != null) {

            for (Object keyObj : attr.keySet()) {
                String key = (String) keyObj;
                try {
                    // If getString throws for a prop value, that key is logged and left out of the
                    // output.
                    output.put(key, attr.getString(key));
                } catch (JSONException e) {
                    log.log(Level.SEVERE, "Trouble reading ValueData from JSON", e);
                }
            }
        }

        JSONObject lists = obj.optJSONObject("lists");
        if (lists != null) {
            for (Object keyObj : lists.keySet()) {
                String key = (String) keyObj;
                try {
                    JSONArray arr = lists.getJSONArray(key);
                    JSONArray sublist = new JSONArray();
                    for (int i = 0; i < arr.length(); i++) {
                        Object itemObj;
                        try {
                            itemObj = arr.get(i);
                        } catch (JSONException e) {
                            log.log(Level.SEVERE, "Trouble reading ValueData from JSON", e);
                            throw new IllegalArgumentException("This JSON is not in the correct ValueData format.");
                        }
                        // IllegalArgumentException is not caught by the JSONException handlers, so
                        // a list item that is not an object aborts the whole upgradeFormat call.
                        if (!(itemObj instanceof JSONObject)) {
                            throw new IllegalArgumentException("This JSON is not in the correct ValueData format.");
                        }
                        JSONObject item = (JSONObject) itemObj;
                        sublist.put(webCenter24_11_migrateHelper_flattenValueData(item));
                    }
                    // A list key equal to a prop key overwrites the flattened prop value.
                    output.put(key, sublist);

                } catch (JSONException e) {
                    log.log(Level.SEVERE, "Trouble reading ValueData from JSON", e);
                }
            }
        }
        return output;
    }

    /**
     * Renames the top-level collections to their new keys and flattens every prop/lists structure
     * inside them. It works on the root setup only, not on child setups.
     */
    private void webCenter24_11_migrateFlattenValueData(JSONObject setup) {
        if (setup.has("options")) {
            // Cast to JSONObject, which relies on the layout options step having converted an
            // older array form.
            JSONObject options = (JSONObject) setup.get("options");
            if (options.has("cascading_attribute_trees")) {
                options.put("cascading_attribute_trees",
                        webCenter24_11_migrateHelper_flattenValueData(options.getJSONObject("cascading_attribute_trees")));
            }
        }

        if (setup.has("criteria")) {
            JSONObject newFilters = new JSONObject();
            // Criteria become a map keyed by field id.
            // [{"id":"f~1","valueData":{"prop":{"v":"x"}}}] turns into "filters": {"f~1":
            // {"v":"x"}}, and a later entry with the same id wins.
            JSONArray oldFilters = (JSONArray) setup.get("criteria");
            for (int i = 0; i < oldFilters.length(); i++) {
                JSONObject object = (JSONObject) oldFilters.get(i);
                String fieldId = object.getString("id");
                JSONObject fieldValueObject = object.getJSONObject("valueData");
                newFilters.put(fieldId, webCenter24_11_migrateHelper_flattenValueData(fieldValueObject));
            }
            setup.remove("criteria");
            setup.put("filters", newFilters);
        }
        if (setup.has("designPanelItems")) {
            JSONArray designPanelItems = (JSONArray) setup.get("designPanelItems");
            for (int i = 0; i < designPanelItems.length(); i++) {
                JSONObject object = (JSONObject) designPanelItems.get(i);
                // Each filter panel item must have "originalVisibility", or getString throws.
                String visibility = object.getString("originalVisibility");
                object.put("visibility", visibility);
                object.remove("originalVisibility");
            }
            setup.remove("designPanelItems");
            setup.put("filterpanel", designPanelItems);
        }
        if (setup.has("displayColumns")) {
            JSONArray displayColumns = (JSONArray) setup.get("displayColumns");
            for (int i = 0; i < displayColumns.length(); i++) {
                JSONObject object = (JSONObject) displayColumns.get(i);
                // Each column must carry "visibilityMode", which becomes "visibility".
                String visibility = object.getString("visibilityMode");
                object.put("visibility", visibility);
                object.remove("visibilityMode");
            }
            setup.remove("displayColumns");
            setup.put("columns", displayColumns);
        }
        if (setup.has("itemSources")) {
            JSONArray actionsList = (JSONArray) setup.get("itemSources");
            for (int i = 0; i < actionsList.length(); i++) {
                JSONObject object = (JSONObject) actionsList.get(i);
                // Each entry must have both "sourceContext" and "sourceType". They become
                // "context" and "type", and the list is renamed to "actions".
                String sourceContext = object.getString("sourceContext");
                object.put("context", sourceContext);
                object.remove("sourceContext");
                String sourceType = object.getString("sourceType");
                object.put("type", sourceType);
                object.remove("sourceType");
            }
            setup.remove("itemSources");
            setup.put("actions", actionsList);
        }
        if (setup.has("sortingCriteria")) {
            // The sorting array is moved to the new key without changes.
            JSONArray sortingCriteria = (JSONArray) setup.get("sortingCriteria");
            setup.remove("sortingCriteria");
            setup.put("sorting", sortingCriteria);
        }
        if (setup.has("instanced_field_configuration")) {
            JSONObject configs = (JSONObject) setup.get("instanced_field_configuration");
            JSONObject newConfigs = new JSONObject();
            // Each instance config is flattened, so {"prop":{"setupid":"s1"}} becomes
            // {"setupid":"s1"}, which is the form the sorting cleanup reads.
            for (Object key : configs.keySet()) {
                String instanceId = "" + key;
                newConfigs.put(instanceId,
                        webCenter24_11_migrateHelper_flattenValueData(configs.getJSONObject(instanceId)));
            }
            setup.remove("instanced_field_configuration");
            setup.put("configs", newConfigs);
        }
        if (setup.has("conditional_formatting_configuration")) {
            JSONObject conditional = (JSONObject) setup.get("conditional_formatting_configuration");
            // Both the row and the cell rule groups are flattened.
            String keys[] = { "rows", "cells" };
            for (String key : keys) {
                // A missing "rows" or "cells" part of the conditional formatting block is
                // skipped.
                JSONObject rulesJSONObject = conditional.optJSONObject(key);
                if (rulesJSONObject == null) {
                    continue;
                }
                if (rulesJSONObject.has("rules")) {
                    JSONArray rulesJSON = rulesJSONObject.getJSONArray("rules");
                    for (int i = 0; i < rulesJSON.length(); i++) {
                        JSONObject ruleJSON = (JSONObject) rulesJSON.get(i);
                        // Only condition and formatting objects that are present are flattened,
                        // and other rule keys stay as they are.
                        JSONObject conditJSON = ruleJSON.optJSONObject("condition");
                        if (conditJSON != null) {
                            ruleJSON.put("condition", webCenter24_11_migrateHelper_flattenValueData(conditJSON));
                        }
                        JSONObject formattingJSON = ruleJSON.optJSONObject("formatting");
                        if (formattingJSON != null) {
                            ruleJSON.put("formatting", webCenter24_11_migrateHelper_flattenValueData(formattingJSON));
                        }
                    }
                }
                // Each named custom style is flattened into a new object that replaces the old
                // "styles".
                if (rulesJSONObject.has("styles")) {
                    JSONObject customStyles = rulesJSONObject.getJSONObject("styles");
                    JSONObject customStylesChanged = new JSONObject();
                    for (String styleKey : customStyles.keySet()) {
                        JSONObject data = customStyles.optJSONObject(styleKey);
                        customStylesChanged.put(styleKey, webCenter24_11_migrateHelper_flattenValueData(data));
                    }
                    rulesJSONObject.put("styles", customStylesChanged);
                }
            }
            setup.remove("conditional_formatting_configuration");
            setup.put("conditional", conditional);
        }
    }

    /**
     * For each config that points to an existing child setup through "setupid", removes the
     * child's sorting unless the config's base field is db_projectdocs or db_docNames.
     */
    private void webCenter24_11_migrateRemoveDocRefSorting(JSONObject setup) {
        if (setup.has("configs")) {
            JSONObject configs = setup.getJSONObject("configs");
            for (String instancedFieldId : configs.keySet()) {
                JSONObject config = configs.getJSONObject(instancedFieldId);
                if (config.has("setupid")) {
                    String setupid = config.getString("setupid");
                    if (setup.has("children")) {
                        JSONObject children = setup.getJSONObject("children");
                        if (children.has(setupid)) {
                            JSONObject childSetup = children.getJSONObject(setupid);
                            // "db_related~1" with setupid "s1" splits to base "db_related", so
                            // child "s1" loses its sorting, while "db_projectdocs~1" leaves its
                            // child's sorting in place.
                            Pair<String, Integer> fieldPair = info.getFields().splitFieldInstanceIdString(instancedFieldId);
                            String actualFieldId = fieldPair.getLeft();
                            if (!"db_projectdocs".equals(actualFieldId)
                                    && !"db_docNames".equals(actualFieldId)) {
                                // Both the new and the old key names are removed, because child
                                // setups are not renamed by the flattening step.
                                childSetup.remove("sorting");
                                childSetup.remove("sortingCriteria");
                            }
                        }
                    }
                }
            }
        }
    }

}
