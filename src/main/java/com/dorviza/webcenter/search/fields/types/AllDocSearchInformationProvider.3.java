package com.dorviza.webcenter.search.fields.types;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.Arrays;

/**
 * Supplies the document search with its group of action fields. The methods shown configure action
 * definitions only and perform no action themselves.
 */
public class AllDocSearchInformationProvider extends SearchInformationProviderOnSearchIndex {


    // Builds the static field group of actions offered on documents: the document-source
    // actions, the inline update and revert actions, and the bulk and cart actions.
    private static SearchFieldGroup makeActionsFieldGroup(SearchConfigAPI searchConfigAPI) {
        final StaticSearchFieldGroup actions = new StaticSearchFieldGroup("ACTIONS", "FIELDGROUP_DOCSOURCES", true);
        {
            SearchField action = new SearchField("source_add_browse");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_UPLOAD);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_upload");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_BROWSE"));
            // All add sources set copyOperationType to basicCopy, so documents they bring in are
            // added with the basic copy operation unless the stored configuration overrides it.
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setUserConfigurableAsCanCustomizeLabel(true);

            // Browse and upload share the "upload" implementation with the "add" flow. They differ
            // only in their type, BUTTON here and DROPZONE in the next block.
            action.setActionImpl("upload");
            action.setCustomProperty("flow", "add");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            // Add sources are restricted to the editable-table scope and to the editing form, so
            // they never show in a read-only search result.
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_add_upload");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_UPLOAD);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_upload");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_UPLOAD"));
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("upload");
            action.setCustomProperty("flow", "add");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.DROPZONE));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_add_savedsearch");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_SAVEDSEARCH);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_savedsearch");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            // The saved-search source marks copying with "operationCopy" = "1", whereas the
            // drag-and-drop source below uses "operation" = "copy". The two keys differ and are
            // read separately.
            action.setCustomProperty("operationCopy", "1");
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_SAVEDSEARCH"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("savedsearch");
            action.setCustomProperty("flow", "add");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_document_templates");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_DOCUMENTTEMPLATES);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_documenttemplates");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_DOCUMENTTEMPLATES"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("documenttemplates");
            action.setCustomProperty("flow", "add");
            // The template source alone sets a "type" property, limiting the offered templates to
            // the "AnyDocTemplate" kind.
            action.setCustomProperty("type", "AnyDocTemplate");
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_add_savedsearch_dragdrop");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_DROPFROMSAVEDSEARCH);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_savedsearch_dragdrop");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            // Drop from a saved search uses the "operation" key, not the "operationCopy" key used
            // by the saved-search button.
            action.setCustomProperty("operation", "copy");
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_SAVEDSEARCH_DRAGDROP"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("savedsearch_dragdrop");
            action.setCustomProperty("flow", "add");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.DROPZONE));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_dam");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_DAM);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_dam");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_DAM"));
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("dam");
            action.setCustomProperty("flow", "add");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_upload_new_version");
            // Per-row buttons use SMALL_FILL with icon-only style, while table bulk actions
            // further down use LARGE with icon and label. The styling and button-type plugins let
            // that choice be reconfigured.
            action.setIcon("icon-WCR_Actions-Upload12");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_uploadnewversion");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_UPLOADNEWVERSION"));
            // Every tag in this list is a precondition the row must meet before the button is
            // offered. Dropping one widens where the action appears, for example to rows whose
            // document is not the latest version.
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", Arrays.asList(
                    "doc_islatest",
                    "type_caneditparenttable",
                    "can_checkin",
                    "doc_notLockedByCurrentUser"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            // The "upload" implementation is shared with source_add_browse and source_add_upload.
            // Here the "update" flow and the UPDATE context make it replace the version of an
            // existing row rather than add a new document, so those two settings must stay in
            // agreement.
            action.setActionImpl("upload");
            action.setCustomProperty("flow", "update");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // This is the drop-zone counterpart of source_upload_new_version, with the same tags,
            // flow and context but DROPZONE as its type. It carries no styling plugins and no
            // button properties, has a custom configuration class the button variant lacks, and
            // does not enable label customization.
            SearchField action = new SearchField("source_upload_new_version_dropzone");
            action.setIcon("icon-WCR_Actions-Upload12");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_uploadnewversion");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_UPLOAD);
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_UPLOADNEWVERSION"));
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", Arrays.asList(
                    "doc_islatest",
                    "type_caneditparenttable",
                    "can_checkin",
                    "doc_notLockedByCurrentUser"));

            action.setActionImpl("upload");
            action.setCustomProperty("flow", "update");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.DROPZONE));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_remove");
            action.setIcon("icon-WCR_Remove12");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("action_removefromdocref");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_REMOVE"));
            // A single tag is stored as a one-element string list, keeping the same list format as
            // the other actions' tags.
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", Arrays.asList("not_created"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("source_remove_doc");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            // Removal is the only action here offered in two scopes, document references and task
            // documents. The "not_created" tag limits it to rows carrying that tag.
            action.setAvailableInScopes(new String[]{"docref_only", "taskdocs_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_update_latest");
            action.setIcon("icon-WCR_Actions-CurrentVersion12");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            // This plugin is shared in name with the revert action below. Together with the
            // "doc_isnotlatest" tag it ties this button to rows that point at an older version.
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_revert_update_to_latest");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_UPDATE_LATEST"));
            // The "created" tag together with "type_caneditparentattributes" is shared with the
            // revert action. Only "doc_isnotlatest" sets this action apart from it.
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", java.util.Arrays.asList("created", "doc_isnotlatest", "type_caneditparentattributes"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("source_update_latest");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_revert_update_latest");
            action.setIcon("icon-WCR_Revert12");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_REVERT_UPDATE_LATEST"));
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", java.util.Arrays.asList("created", "type_caneditparentattributes"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            // Unlike the neighbouring per-row actions, this one sets no action context. It takes
            // only the required-not-forced-readonly visibility plugin, not the
            // revert-update-to-latest plugin that source_update_latest carries.
            action.setActionImpl("source_revert_update_latest");
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            SearchField action = new SearchField("source_duplicate");
            action.setIcon("icon-WCR_Duplicate");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_multi_value_only");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_DUPLICATE"));
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", Arrays.asList(
                    "can_duplicate",
                    "type_caneditparentattributes"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("source_duplicate");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            // Duplicating is offered only in the document-reference scope. The multi-value-only
            // visibility plugin additionally restricts where it can be shown.
            action.setAvailableInScopes(new String[]{"docref_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }
        {
            // The false flag asks for the document-search variant of the inline actions rather
            // than the task-search one. They are added here, after the source and per-row actions
            // and before the bulk and cart actions, so the group keeps that sequence if it
            // preserves insertion order.
            final boolean isForTaskSearch = false;
            addInlineActionsToFieldGroup(searchConfigAPI, actions, isForTaskSearch);
        }

        {
            SearchField action = new SearchField("actionbulk_view_and_annotate");
            action.setIcon("icon-WCR_Actions-View12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DOCDETAILSVIEWANNOTATE_TAG"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("view_and_annotate");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_compare");
            action.setIcon("icon-WCR_Actions-Compare12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DOCDETAILSVIEWCOMPARE_TAG"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            // Compare is set to a minimum of two selected items, while every other bulk action in
            // this group uses one.
            action.setCustomProperty("menuitemactionselectionmin", "2");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("compare");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_download");
            action.setIcon("icon-WCR_Actions-Download12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DOWNLOAD"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("download");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_add_to_cart");
            action.setIcon("icon-WCR_Actions-Cart12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADDTOCART_TAG"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("add_to_cart");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_regenerate");
            action.setIcon("icon-WCR_Actions-RegenerateView12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DELETEANDREGENERATEVIEWFILES"));
            // Regenerating view files is limited to administrators by the admin-only visibility
            // plugin.
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_adminonly");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("regenerate_view_files");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_send_download_link");
            action.setIcon("icon-WCR_Actions-Mail-DlLink12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_LAYOUT_DOC_OPS_MAIL_DOWNLOAD_LINK"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            // This action is shown only where download-link generation is required to be
            // available.
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requiredownloadlinkgeneration");

            action.setActionImpl("send_download_link");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_changeattrcat");
            action.setIcon("icon-WCR_Actions-Attr12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CHANGE_ATTR_CAT"));
            action.setCustomProperty("type", "documents");
            action.setCustomProperty("operation", "setAttributeCategory");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("editaction");
            // The inline-editing-only plugin hides this bulk action unless inline editing is
            // available. The "setAttributeCategory" operation on "documents" is carried out
            // through the generic "editaction" implementation.
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_inline_editing_only");


            actions.add(action);
        }

        {
            // This action sets no context, type or selection minimum. Its behaviour and visibility
            // come from the PM-only and create-project plugins.
            SearchField action = new SearchField("actionbulk_create_project_from_documents");
            action.setIcon("icon-WCR_Actions-CreateProject12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CREATEPROJECTFROMSELECTED"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("action_createprojectfromdocs");

            action.setActionImpl("create_project_from_documents");

            actions.add(action);
        }
        {
            // This action sets no label, so its caption comes from whatever default applies to the
            // field. It expands the "db_description" column for editing through "editaction".
            SearchField action = new SearchField("actionbulk_setdescription");
            action.setIcon("icon-WCR_Actions-Rename12");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
            action.setCustomProperty("expandcolumnfieldid", "db_description");

            action.setActionImpl("editaction");

            actions.add(action);
        }
        {
            SearchField action = new SearchField("actionbulk_setattribute");
            action.setIcon("icon-WCR_Actions-Attr12");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SACT_setAttribute"));
            // A prefix is given instead of a single column id, so expansion applies to the
            // attribute columns whose ids start with "db_attr_0".
            action.setCustomProperty("expandcolumnprefix", "db_attr_0");

            action.setActionImpl("editaction");

            actions.add(action);
        }

        {
            // The custom bulk actions below carry only an implementation name, with no label, icon
            // or context, and rely on configuration supplied elsewhere. The workflow starter
            // passes "docversionid" as the name of the item identifier.
            SearchField action = new SearchField("actionbulk_custom_startworkflow");
            action.setCustomProperty("itemidname", "docversionid");
            action.setActionImpl("custom_startworkflow");
            actions.add(action);
        }
        {
            SearchField action = new SearchField("actionbulk_custom_runjavascript_table");
            action.setActionImpl("custom_runjavascript_table");
            actions.add(action);
        }
        {
            SearchField action = new SearchField("actionbulk_custom_assistedqa");
            action.setActionImpl("custom_assistedqa");
            actions.add(action);
        }

        {
            // Creating a project from the cart reuses the implementation of the bulk "create
            // project from documents" action. The two differ only in id and label, and both need
            // the PM-only visibility plugin.
            SearchField action = new SearchField("actioncart_create_project_from_cart");
            action.setIcon("icon-WCR_Actions-CreateProject12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CREATE_PROJ_FROM_CART"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("action_createprojectfromdocs");

            action.setActionImpl("create_project_from_documents");

            actions.add(action);
        }


        // The returned group holds every action in the order it was added. Callers decide which
        // ones apply by context, type, scope and visibility plugins.
        return actions;
    }

}
