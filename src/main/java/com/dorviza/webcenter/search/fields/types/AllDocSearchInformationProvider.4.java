package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.applications.S2Application;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.fields.types.groups.S2ApplicationsNamedConfigFallbackSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.immutableInlineActions.CreateTaskAction;
import com.dorviza.webcenter.search.fields.types.immutableInlineActions.InlineActionRunScript;
import com.dorviza.webcenter.search.fields.types.immutableInlineActions.OpenDiscussionAction;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class AllDocSearchInformationProvider extends SearchInformationProviderOnSearchIndex {

    public static void addInlineActionsToFieldGroup(SearchConfigAPI searchConfigAPI, StaticSearchFieldGroup actions, boolean isForTaskSearch) {
        //actions

        {
            SearchField action1 = new SearchField("action_docop_approve");
            action1.setIcon("icon-WCR_Actions-Appr12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_APPROVE"));
            action1.setCustomProperty("color", "#5cb85c");
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            // Every action's tag list includes "created". Approve, reject and comment add
            // "doc_userCanApprove" to it.
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_userCanApprove", "created"));
            // Outside task search, approve gets an extra configuration plugin that ties its
            // visibility to a pending approval. Task searches do not get it.
            if (!isForTaskSearch) action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_if_approval_todo");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_approve");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_reject");
            action1.setIcon("icon-WCR_Actions-Reject12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_REJECT"));
            action1.setCustomProperty("color", "#d9534f");
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_userCanApprove", "created"));
            // This follows the same task-search rule as approve. Reject and comment must stay in
            // step with it.
            if (!isForTaskSearch) action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_if_approval_todo");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_reject");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_comment");
            action1.setIcon("icon-WCR_Actions-Comment12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_APPROVALCOMMENT"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_userCanApprove", "created"));
            // This follows the same task-search rule as approve and reject.
            if (!isForTaskSearch) action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_if_approval_todo");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_comment");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }

        {
            SearchField action1 = new SearchField("action_docop_view3D");
            action1.setIcon("icon-WCR_Actions-3D12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_VIEW3D"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            // The 3D view also carries "doc_has3Dview" besides the usual "doc_notURL" and
            // "created" tags.
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_has3Dview", "doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_view3D");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_view");
            action1.setIcon("icon-WCR_Actions-View12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_VIEW"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_view");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }

        {
            final SearchField action1 = new SearchField("action_docop_openreview");
            action1.setIcon("icon-WCR_Dash-Preview");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "OPEN_FONTO_REVIEW"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_openreview");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            final SearchField action1 = new SearchField("action_docop_openacad");
            action1.setIcon("icon-WCR_Actions-ACAD12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_OPENINACAD"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            // Opening in this application also requires "doc_hasArtiosCADOpenType".
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_hasArtiosCADOpenType", "doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_openacad");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_download");
            action1.setIcon("icon-WCR_Actions-Download12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_DOWNLOAD"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_download");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }

        {
            SearchField action1 = new SearchField("action_docop_showattrs");
            action1.setIcon("icon-WCR_Actions-Attr12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_SHOWATTR"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_showattrs");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            // This is one of the four actions restricted to the search and dashboard scopes. The
            // others shown here set no scope restriction.
            action1.setAvailableInScopes(new String[] {"search_only", "dashboard_only"});
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_viewapprovalinfo");
            action1.setIcon("icon-WCR_Actions-Info12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_VIEWAPPROVALINFO"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_viewapprovalinfo");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_maildownload");
            action1.setIcon("icon-WCR_Actions-Mail-DlLink12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_MAILDOWNLOAD"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            // Mail-download alone gets the download-link-generation visibility plugin.
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requiredownloadlinkgeneration");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_maildownload");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_maillinkto");
            action1.setIcon("icon-WCR_Actions-Mail-Link12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_MAILLINKTO"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_maillinkto");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_uploadversion");
            action1.setIcon("icon-WCR_Actions-Upload12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_UPLOADNEWVERSION"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            // Upload-version needs the most conditions here: not locked by the current user, a
            // project that allows upload, not a URL, and created.
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notLockedByCurrentUser", "proj_projectCanUpload", "doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_uploadversion");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            // Upload-version is limited to the search and dashboard scopes, like show-attributes.
            action1.setAvailableInScopes(new String[] {"search_only", "dashboard_only"});
            actions.add(action1);
        }



        {
            SearchField action1 = new SearchField("action_docop_lockdocument");
            action1.setIcon("icon-WCR_Actions-Lock12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_LOCKDOCUMENT"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            // Locking requires that the document is not already locked and has "can_checkin".
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "doc_notLocked", "created", "can_checkin"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_lockdocument");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_renamedocument");
            action1.setIcon("icon-WCR_Actions-Rename12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_RENAMEDOC"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_renamedocument");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            // Rename is limited to the search and dashboard scopes.
            action1.setAvailableInScopes(new String[] {"search_only", "dashboard_only"});
            actions.add(action1);
        }


        {
            SearchField action1 = new SearchField("action_docop_addtocart");
            action1.setIcon("icon-WCR_Actions-Cart12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_ADDTOCART"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_addtocart");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }





        {
            SearchField action1 = new SearchField("action_docop_regenerate");
            action1.setIcon("icon-WCR_Actions-RegenerateView12");
            // This label comes from the JSP_Strings bundle, not SharedLabels.
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DELETEANDREGENERATEVIEWFILES"));
            // The admin-only visibility plugin is attached to regenerate and to no other action
            // here.
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_adminonly");
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_regenerate");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_deletedoc");
            action1.setIcon("icon-WCR_Actions-Delete12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_DELETEDOC"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            // Delete requires "doc_canDelete" and an unlocked document, in addition to the usual
            // tags.
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_canDelete", "doc_notURL", "doc_notLocked", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_deletedoc");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            // Delete is limited to the search and dashboard scopes.
            action1.setAvailableInScopes(new String[] {"search_only", "dashboard_only"});
            actions.add(action1);
        }

        // The feature flag is read each time this runs. With the flag off, no S2 buttons are added
        // and getS2Applications is never called.
        if(ProfileDefaultFeatureFlags.WC_ENABLE_OPEN_IN_S2_APPLICATION.value()) {
            List<S2Application> s2Applications = searchConfigAPI.getS2Applications();

            // Iterate through applications to add an open_s2_application ui item
            // An S2Application might be defined for multiple extensions. As all applications with the same id will do the same they need to be skipped after the first occurence
            Set<String> seenApplicationIds = new HashSet<>();
            // The stream is sequential, so the plain HashSet is enough here. Switching to a
            // parallel stream would race on seenApplicationIds and on actions.add.
            s2Applications.stream().forEach(s2app ->{
                String applicationId = s2app.applicationId();
                // The first S2Application with a given applicationId wins. Its url, icon, label
                // and extensions define the button. Later entries with the same id are dropped
                // entirely, so their extensions are not merged into the first one's "extensions"
                // property.
                if(seenApplicationIds.contains(applicationId)) {
                    return; // act as continue in forEach
                } else {
                    seenApplicationIds.add(applicationId);
                }

                // The field id is the shared prefix plus applicationId. The dedupe above is what
                // keeps these ids unique within this group for one call.
                SearchField action1 = new SearchField(S2ApplicationsNamedConfigFallbackSearchFieldGroup.S2APP_FIELD_PREFIX + applicationId);
                s2app.icon().ifPresent(action1::setIcon);

                // If there is no translation key, the label falls back to the raw applicationId as
                // a static, untranslated string.
                Optional<String> translationKey = s2app.translationKey();
                if(translationKey.isPresent()) {
                    action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", translationKey.get()));
                } else {
                    action1.setLabel(LabelEntry.makeStaticStringLabelEntry(applicationId));
                }

                ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
                action1.setCustomProperty("btnstyle", "SMALL_FILL");
                action1.setCustomProperty("style", "icon_style");

                action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
                action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
                // Only the S2 buttons get the per-extension visibility plugin. The static document
                // actions above do not.
                action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_specific_extensions");
                action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("open_s2_application_help");

                action1.setActionImpl("open_s2_application");
                // Each S2 button carries its own target URL as a custom property, because every
                // one of these buttons shares the same action implementation,
                // "open_s2_application".
                action1.setCustomProperty("s2_app_url", s2app.url());
                // Extensions are stored as one comma-joined string, for example ["pdf","ai"]
                // becomes "pdf,ai". An empty extension list gives "". Any reader of this property
                // has to split on commas again.
                action1.setCustomProperty("extensions", String.join(",",s2app.extensions()));

                action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
                action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
                action1.setUserConfigurableAsCanCustomizeLabel(true);
                actions.add(action1);

            });
        }

        {
            // The custom inline actions get an empty static label and set no icon, styling,
            // plugins, action contexts or types here. Only their id, tags and action
            // implementation are set.
            SearchField action1 = new SearchField("action_custom_createtask_inline");
            action1.setLabel(LabelEntry.makeStaticStringLabelEntry(""));
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.setActionImpl("custom_createtask_inline");
            actions.add(action1);
        }

        {
            SearchField action1 = new SearchField("action_custom_startworkflow");
            action1.setLabel(LabelEntry.makeStaticStringLabelEntry(""));
            // Only start-workflow names the item id property, "docversionid".
            action1.setCustomProperty("itemidname", "docversionid");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.setActionImpl("custom_startworkflow");
            actions.add(action1);
        }

        {
            SearchField action1 = new SearchField("action_custom_runjavascript_inline");
            action1.setLabel(LabelEntry.makeStaticStringLabelEntry(""));
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.setActionImpl("custom_runjavascript_inline");
            actions.add(action1);
        }

        // The run-script, create-task and discussion fields come prebuilt from their own builders
        // and are added as returned.
        SearchField runScriptSearchField = InlineActionRunScript.build();
        actions.add(runScriptSearchField);

        // Two create-task actions are added, one built with false and one with true. Both are
        // skipped in task search, and the false variant always comes first.
        if (!isForTaskSearch) {
            SearchField createTaskSearchField = CreateTaskAction.build(false);
            actions.add(createTaskSearchField);
        }

        // This is a separate check from the one above, so each create-task variant is gated on its
        // own.
        if (!isForTaskSearch) {
            SearchField createTaskSearchField = CreateTaskAction.build(true);
            actions.add(createTaskSearchField);
        }

        SearchField openDiscussionField = OpenDiscussionAction.build();
        actions.add(openDiscussionField);

    }

}
