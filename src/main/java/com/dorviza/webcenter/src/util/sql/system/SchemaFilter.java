/*
 * Decides which tables and columns may be shown, using deny rules built once in the constructor.
 * There are three kinds of rule: whole tables, single columns of one table, and column names
 * denied in every table. The fixed list is extended by two profile default values read through the
 * context. Names are stored lower-cased and lookups trim and lower-case their input, so matching
 * is case-insensitive; any table or column without a rule is allowed.
 */
package com.dorviza.webcenter.src.util.sql.system;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SchemaFilter {

    private static final Logger logger = LogMgr.getLogger(SchemaFilter.class);

    /**
     * Exact lower-case column names denied in every table; entries are compared by equality, with
     * no wildcard matching.
     */
    private Set<String> denyColumnPatternList = new HashSet<>();
    /**
     * Lower-case table name to its restriction, created by denyTable or denyTableColumn.
     */
    private Map<String, TableRestriction> tableRestrictions = new HashMap<>();

    @Inject
    SchemaFilter(AppContext ctx) {
        // Deny entire tables or single columns of a table
        denyTableColumn("Categories", "CategoryXML");
        denyTableColumn("Categories", "CategoryXMLDirty");
        denyTable("Chili_Setup");
        denyTable("Company_Homepage_Setup");
        denyTable("DAMConnections");
        denyTable("Dashboard_User_Settings");
        denyTable("Dashboards");
        denyTable("Default_Homepage_Setup");
        denyTable("Doc_SubVersion_Storage");
        denyTable("Doc_Subversion_Storage");
        denyTable("Document_Storage");
        denyTable("DocVersionContentHash");
        denyTable("ExternalAPI");
        denyTable("ExternalAPI_Configuration");
        denyTable("ExternalWeb_Configurations");
        denyTable("File_Accessor");
        denyTable("File_Accessor_Migration");
        denyTable("FILE_ACCESSOR_SETUP");
        denyTable("File_Pointer");
        denyTable("GROUP_FLEXIBLE_ADMIN_RIGHT");
        denyTable("Group_Roles");
        denyTable("HOMEPAGE_SECTION_PREFERENCES");
        denyTable("Homepage_sections");
        denyTable("Homepage_section_roles");
        denyTable("index_transaction_log");
        denyTable("JavaScript_Script");
        denyTable("JMS_USERS");
        denyTable("List_Cascading");
        denyTable("List_Cascading_Columns");
        denyTable("managers_company_visibility");
        denyTable("managers_group_visibility");
        denyTable("Menus");
        denyTable("Named_Configuration");
        denyTable("Named_Configuration_Item");
        denyTable("Notification_Center_Event");
        denyTable("Password_History");
        denyTable("password_settings");
        denyTableColumn("Perspective_Status", "Cloud_Data");
        denyTableColumn("Perspectives", "FP_ID");
        denyTable("profile_defaults");
        denyTable("proj_folder_thumbnail_storage");
        denyTable("Project_Group_Permissions");
        denyTable("Project_Task_Group_Permissions");
        denyTable("Project_Task_User_Permissions");
        denyTable("Project_Task_User_Permissions");
        denyTable("Project_Tasks");
        denyTable("Project_User_Permissions");
        denyTableColumn("PROJECT_WCTASKS", "Workflow_XML");
        denyTableColumn("PROJECT_WCTASKS", "Workflow_Signature");
        denyTableColumn("PROJECT_WCTASKS", "Wf_Report_XML");
        denyTable("PROJECT_WCTASKS_WFDATA");
        denyTable("Push_Through_Folders");
        denyTable("QATools");
        denyTable("Role_Definitions");
        denyTable("Role_Task_Permissions");
        denyTable("Role_To_Role_Assign_Right");
        denyTable("RuleEngine_Rules");
        denyTable("RuleEngine_RulesCollection");
        denyTable("RuleEngine_Triggers");
        denyTable("Saved_Search_Visibility");
        denyTable("Saved_Searches");
        denyTable("Share_Secure_Link");
        denyTable("Share_Secure_Link_Documents");
        denyTable("sites");
        denyTable("sso_instance_config");
        denyTable("sso_user_config");
        denyTable("Template_Config_Setup");
        denyTable("Usage_Tracking_Data");
        denyTable("User_Homepage_Setup");
        denyTable("User_Mail_Event_Ignore");
        denyTable("User_Roles");
        // Unlike the Users entries around it, this denies a Pwrd column in every table, not only
        // in Users.
        denyColumn("Pwrd");
        denyTableColumn("Users", "User_key");
        denyTableColumn("Users", "Pwrd_Forced_Expired");
        denyTableColumn("Users", "Pwrd_Last_Modified");
        denyTableColumn("Users", "Hash_Version");
        denyTable("VIEW_LOCATION");
        denyTable("Viewer_Workspaces");
        denyTable("VS_COLLABORATION");
        denyTable("VS_IMAGEVIEW");
        denyTable("VS_KEYS");
        denyTable("VS_SETTINGSCHAR");
        denyTable("VS_USERS");
        denyTable("Wc_Lists");
        denyTable("WC_Reports");
        denyTable("WC_Reports_Group_Permissions");
        denyTable("WC_Reports_Output_Setup");
        denyTable("WC_Statuses");
        denyTableColumn("WCTask_type", "Workflow_XML");
        denyTableColumn("WCTask_type", "Workflow_Signature");
        denyTableColumn("WCTask_type", "Icon_URL");
        denyTableColumn("WCTask_type", "Layout_XML");
        denyTableColumn("WCTask_type", "DocCreation_Setup_XML");
        denyTableColumn("WCTask_type", "Layout_XML_Dirty");
        denyTableColumn("WCTask_type", "DocRendering_Setup_XML");
        denyTable("wf_waittriggers");
        denyTable("wf_wfexttokendata");
        denyTable("wf_wfinstances");
        denyTable("wf_wftokens");
        denyTable("wf_wftriggers");
        denyTable("ADMIN_USERS");

        // Deny based on the column pattern
        denyColumn("U_Pwrd");
        denyColumn("U_Pwrd_Forced_Expired");
        denyColumn("U_Pwrd_Last_Modified");
        denyColumn("CAT_CategoryXML");

        // Rules match any name the callers check, views included, since getSchemas filters tables
        // and views alike by name.
        denyTableColumn("SC_AnnotationQ", "AV_JSON_data");

        denyTableColumn("WcReports_DocVersionQ", "Project_BOM_Details");

        // Runs last, so profile entries add to the fixed rules; a profile table entry replaces any
        // column rules already stored for that table.
        loadOptionalFilters(ctx);
    }

    private void denyTable(String tableName) {
        // put replaces any earlier restriction for the same table, including column rules added by
        // denyTableColumn.
        tableRestrictions.put(tableName.toLowerCase(), new TableRestriction(tableName, false));
    }

    private void denyTableColumn(String tableName, String columnName) {
        // computeIfAbsent keeps an existing restriction, so several denied columns of one table
        // accumulate on one entry.
        tableRestrictions.computeIfAbsent(tableName.toLowerCase(), s -> new TableRestriction(tableName)).denyColumn(columnName.toLowerCase());
    }

    private void denyColumn(String columnName) {
        denyColumnPatternList.add(columnName.toLowerCase());
    }

    private void loadOptionalFilters(AppContext ctx) {
        ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
        try {
            // The table key holds a comma-separated list of table names, each denied outright.
            handleProfileDefaultValue(profileDefaultDB.loadKey(ctx, "WC_LIST_SCHEMA_FILTER_TABLE"), this::denyTable);

            handleProfileDefaultValue(profileDefaultDB.loadKey(ctx, "WC_LIST_SCHEMA_FILTER_COLUMN"), column -> {
                // split takes a regular expression, so the dot is escaped. Example: "Users.Email"
                // denies Email in Users only, "Notes" denies Notes everywhere, and "a.b.c" is
                // logged and ignored. "Users." loses its trailing empty part and is treated as the
                // global column users.
                String[] split = column.split("\\.");
                if(split.length == 2) {
                    denyTableColumn(split[0], split[1]);
                } else if(split.length == 1) {
                    denyColumn(split[0]);
                } else {
                    logger.log(Level.SEVERE, () -> String.format("Unrecognized Table/Column format for: %s", column));
                }
            });

        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Unable to load extra column/table filtering", e);
        }
    }

    /**
     * Splits a comma-separated value, trims each entry and passes each one that still passes
     * checkForValue to the callback; a value failing that check adds nothing.
     */
    private void handleProfileDefaultValue(String value, Consumer<String> callback) {
        if(StringUtils.checkForValue(value)) {
            Arrays.stream(value.split(",")).map(String::trim)
                .filter(StringUtils::checkForValue)
                .forEach(callback);
        }
    }

    public boolean isAllowedTable(String tableName) {
        // A name failing checkForValue is reported as not allowed, rather than allowed by default.
        if(!StringUtils.checkForValue(tableName)) return false;

        tableName = tableName.trim().toLowerCase();

        TableRestriction restriction = tableRestrictions.get(tableName);
        // A table without any rule is allowed; otherwise the stored restriction decides.
        return restriction == null || restriction.isAllowedTable();
    }

    public boolean isAllowedColumn(String tableName, String columnName) {
        if(!StringUtils.checkForValue(tableName)) return false;
        if(!StringUtils.checkForValue(columnName)) return false;

        tableName = tableName.trim().toLowerCase();
        columnName = columnName.trim().toLowerCase();

        // The global column list is checked first, so it denies the column even in tables that
        // have no restriction of their own.
        if(denyColumnPatternList.contains(columnName)) return false;

        TableRestriction restriction = tableRestrictions.get(tableName);
        return restriction == null || restriction.isAllowedColumn(columnName);
    }

}
