/*
 * Serializes a ProfileDefault's site-wide settings into a single XML string rooted at
 * profile_defaults. getInXml opens the root element, reads the profile's getters in a fixed
 * sequence and appends one child element per setting, wrapping a few related settings in nested
 * group elements. The external and internal host URLs go through prepareHostURLXML, which splits
 * each stored URL into a protocol element and a host element. Element text comes from the static
 * helpers of Xml, whose XmlException and InvalidParameterException pass straight to the caller.
 * getInXml reads only its argument and the tag constants, and it builds a fresh buffer on every
 * call.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Class to generate XML from the profile defaults
 * 
 */
public class ProfileDefaultXml extends BaseObjectXml {
	/**
	 * Name of the root element. Every string from getInXml starts with its begin tag and ends with
	 * its end tag followed by CRLF. It is public, so other code can refer to the root name without
	 * repeating the literal.
	 */
	public static final String XMLTAG = "profile_defaults";

	/**
	 * Each constant's value becomes an element name in the output, so changing a value renames
	 * that element in every generated document. The Java constant names themselves play no part in
	 * the output.
	 */
	private static final String XMLUNITTAG = "units";
	private static final String XMLLANGUAGETAG = "language";
	private static final String XMLSEARCHCOUNTGRIDDOCSTAG = "search_count_grid_docs";
	private static final String XMLSEARCHCOUNTGRIDPROJSTAG = "search_count_grid_projs";
	private static final String XMLSEARCHTYPEGRIDDOCSSTAG = "search_type_grid_docs";
	private static final String XMLSEARCHTYPEGRIDPROJSSTAG = "search_type_grid_projs";
	private static final String XMLLISTROWSTAG = "list_rows";
	private static final String XMLSHOWSTAG = "show_thumbnail";
	private static final String XMLCLEARCARTONLOGOUTTAG = "clear_cart_on_logout";
	private static final String XMLSHOWGRIDTAG = "show_grid";
	private static final String XMLSHOWPROJECTGRIDTAG = "show_project_grid";
	private static final String XMLDOCSHOWGRIDTAG = "doc_show_grid";
	private static final String XMLHOMEPAGETAG = "homepage";
	
	/**
	 * Layout settings. getInXml writes these five right after doc_show_grid, in this order.
	 */
	private static final String XMLDOCLISTROWS = "doc_list_rows";
	private static final String XMLPROJECTLISTROWS = "project_list_rows";
	private static final String XMLDOCGRIDROWS = "doc_grid_rows";
	private static final String XMLDOCGRIDCOLS = "doc_grid_cols";
	private static final String XMLDOCCARDS = "doc_card_cards";

	/**
	 * Written after the layout elements and before homepage, although homepage's constant is
	 * declared earlier. Output order follows the append calls, not these declarations.
	 */
	private static final String XMLSEARCHDATEATTRSSHOWTIME = "search_dateattrs_show_time";
	
	/**
	 * The two host pairs are selected by the internal flag of prepareHostURLXML: false picks
	 * host_url and host_url_protocol, true picks the host_internal_url pair. Both elements of a
	 * pair are always written, protocol first.
	 */
	private static final String XMLHOSTURLTAG = "host_url";
	private static final String XMLHOSTURLPROTOCOLTAG = "host_url_protocol";
	private static final String XMLHOSTINTERNALURLTAG = "host_internal_url";
	private static final String XMLHOSTINTERNALURLPROTOCOLTAG = "host_internal_url_protocol";
	private static final String XMLTRUSTEDDOMAINSTAG = "trusted_domains";
	private static final String XMLREMINDERFLAGTAG = "send_reminder_notification";	
	private static final String XMLTASKREMINDERTYPETAG = "send_task_reminder_type";
	private static final String XMLREPEATEDREMINDERFLAGTAG = "resend_reminder_notification";
	private static final String XMLREPEATEDREMINDERDAYSINTERVALTAG = "resend_reminder_interval";
	private static final String XMLVIEWERANNOTATIONCOLOR =  "viewer_annotationcolor";
	private static final String XMLHPAPPROVALASSIGNEEFILTER = "hp_approval_assignee_filter";	
	private static final String XMLHPAPPROVALSHOWFORWARDAPPROVAL = "hp_approval_show_forward_approval";
	private static final String XMLHPTASKASSIGNEEFILTER = "hp_task_assignee_filter";
	private static final String XMLSHOWNONSTARTEDTASKS = "wc_show_non_started_tasks";
	private static final String XMLVIEWERTYPE = "viewer_type";
	private static final String XMLCOLLADAVIEWERTYPE = "collada_viewer_type";
	private static final String XMLWORKFLOWEDITORTYPE = "workflow_editor_type";
	private static final String XMLVIEWERAPPLET = "viewer_applet";	
	private static final String XMLVIEWERSTYLE = "viewer_style";
	private static final String XMLVIEWERANNOTATE = "viewer_annotate";
	private static final String XMLVIEWERANNOTATEALLOWUSERS = "viewer_annotate_allow_users";
	private static final String XMLVIEWERQUALITY = "viewer_viewquality";
	private static final String XMLVIEWERLOGOUTIFINACTIVE = "viewer_logout_if_inactive";
	private static final String XMLPHARMA_NOREMOVEAPPROVEDDOCSTAG = "pharma_no_remove_approved_docs";
	private static final String XMLPHARMA_NOFORCEAPPROVALTAG = "pharma_no_force_approval";
	private static final String XMLPHARMA_NOFORCEREJECTIONTAG = "pharma_no_force_rejection";
	private static final String XMLPHARMA_ALLOWCONDAPPINSETUPTAG = "pharma_allow_cond_approval_setup";
	private static final String XMLPHARMA_NOCHANGEINACTIVEPROJATTRIBUTESTAG = "pharma_no_change_inactive_project_attributes";
	private static final String XMLPHARMA_NOINVITEINACTIVEPROJMEMBERSTAG = "pharma_no_invite_inactive_project_members";
	private static final String XMLPHARMA_NODOCUMENTOPERATIONSINACTIVEPROJTAG = "pharma_no_doc_operations_inactive_project";
	private static final String XMLPHARMA_NOCHANGEAPPROVEDDOCATTRIBUTESTAG = "pharma_no_change_approved_docs";
	private static final String XMLPHARMA_NONONADMINPROJDOCATTCATCHANGE = "pharma_no_non_admin_proj_doc_att_cat_change";
	private static final String XMLPHARMA_NOJDFBUTTONS = "pharma_no_jdf_buttons";
	private static final String XMLROLE_ASSIGN_INVITE_GROUP_DEFAULTTAG = "role_assign_invite_group_default";
	private static final String XMLBOM_DEFAULTTAG = "bom_default";
	private static final String XMLPROJECT_DEFAULTPAGETAG = "project_default_page";
	private static final String XMLDOCUMENT_DEFAULTPAGETAG = "document_default_page";
	private static final String XMLPROJAUTONAMEPREFIXTAG = "project_autonaming_prefix";
	private static final String XMLPROJAUTONAMESUFFIXTAG = "project_autonaming_suffix";
	private static final String XMLPROJAUTONAMELENGTHTAG = "project_autonaming_counterlength";
	private static final String XMLDOCINPROJAUTONAMEOPTIONTAG = "project_autonaming_option";
	private static final String XMLRESTARTAPPROVALUPONUPLOADTAG = "approval_restart_option";
	private static final String XMLRESTARTAPPROVALUPLOADERCANOVERRULETAG = "approval_restart_enable_checkbox";
	private static final String XMLAPPROVALBLOCKWHENANNOTATEDTAG = "approval_block_checkbox";
	private static final String XMLVIEWERAPPROVALCOMMENTTYPE = "viewer_approval_comment_type"; 
	private static final String XMLAPPROVALREASONSFORREJECTIONLISTIDTAG = "approval_reasons_for_rejection_list_id"; 
	private static final String XMLACADOPENTYPETAG = "acad_open_type";
	private static final String XMLDOCVERUPLADRAISEREVISIONTAG = "allow_doc_ver_upload_raise_revision";
	private static final String XMLMULTIDOCUPLOADPAGEMODETAG = "multidoc_upload_page_mode";
	/**
	 * The generic names id and name are written only inside the default_user element, never
	 * directly under the root.
	 */
	private static final String XMLDEFAULTUSERTEMPLATEID = "id";
	private static final String XMLDEFAULTUSERTEMPLATENAME = "name";
	/**
	 * Wrapper element holding the default user template's id and name.
	 */
	private static final String XMLDEFAULTUSERTEMPLATE = "default_user";
	private static final String XMLDEFAULTDELEGATIONTYPE = "default_delegation_type";
	private static final String XMLDELEGATORRECEIVESMAIL = "delegator_receives_mail";
	private static final String XMLPHARMA_NOREMOVEDISCUSSIONMESSAGESTHREADSTAG = "pharma_no_remove_discussion_threads_and_messages";
	private static final String XMLHIDEAPPROVALOUTSIDEVIEWER= "hide_approval_outside_viewer";
	private static final String XMLDAMUSEPROXYSERVLET = "dam_use_proxy_servlet";
	private static final String XMLSHOWDISCUSSIONSINVIEWER = "show_discussions_in_viewer";
	/**
	 * Public, like XMLTAG and XMLHISTORYVERSIONCOMMENT, so these element names can be reached from
	 * other classes. Every other tag constant here is private.
	 */
	public static final String XMLDISCUSSIONONLYDIRECT = "discussion_include_indirect";
	public static final String XMLDISCUSSIONDEFAULTPARTICIPANTS = "discussion_default_participants";
	private static final String XMLAUTOMATEDARTWORKBULKACTION = "automated_artwork_bulk_action";
	private static final String XMLAUTOMATEDARTWORKPCMLIBRARY = "automated_artwork_pcm_library";
	private static final String XMLAUTOMATEDARTWORKPCMATTRIBUTE = "automated_artwork_pcm_attribute";
	private static final String XMLVIEWERWORKSPACE = "viewer_workspace";
	private static final String XMLVIEWERWORKSPACEUNREGISTEREDUSER = "viewer_workspace_unregistered_user";
	private static final String XMLARCHIVEDPROJNONADMINVISIBILE = "archived_proj_non_admin_visible";
	public static final String XMLHISTORYVERSIONCOMMENT = "history_version_comment";
	
	/**
	 * Group elements. The registered-user group holds the viewer, approval and limited-users
	 * flags, while the unregistered-user group holds only the viewer and approval flags. The same
	 * child names therefore appear under both groups, each time with that group's own values.
	 */
	private static final String XMLFORWARDLINK_REGUSERTAG="forward_link_registered_users";
	private static final String XMLFORWARDLINK_UNREGUSERTAG="forward_link_unregistered_users";
	private static final String XMLALLOWFORWARDVIEWERTAG="allow_forward_viewer_link";
	private static final String XMLALLOWFORWARDAPPINSETUPTAG="allow_forward_approval_link";
	private static final String XMLALLOWFORWARDAPP_LIMITEDUSERSTAG="allow_forward_approval_link_limited_users";
	private static final String XMLDOCOWNERALWAYSAPPROVALSTARTRIGHTSTAG="approval_allow_doc_owner_always_start_stop_approval";

	private static final String XMLALLOWINSTANTUPLOAD = "allow_instant_upload";

	/**
	 * Saved-search ids for structured content, written in declaration order as one run of eight
	 * elements.
	 */
	private static final String XMLSTRUCTCONTENTSAVEDSEARCHIDREUSE = "structured_content_savedsearchid_reuse";
	private static final String XMLSTRUCTCONTENTSAVEDSEARCHIDNEW = "structured_content_savedsearchid_new";
	private static final String XMLSTRUCTCONTENTSAVEDSEARCHIDARTWORKTEMPLATE = "structured_content_savedsearchid_artworktemplate";
	private static final String XMLSTRUCTCONTENTSAVEDSEARCHIDMAPPEDARTWORKTEMPLATE = "structured_content_savedsearchid_mapped_artworktemplate";
	private static final String XMLSTRUCTCONTENTSAVEDSEARCHIDGRAPHICS = "structured_content_savedsearchid_graphics";
	private static final String XMLSTRUCTCONTENTSAVEDSEARCHIDPCM = "structured_content_savedsearchid_pcm";
	private static final String XMLSTRUCTCONTENTSAVEDSEARCHIDSEGMENTS = "structured_content_savedsearchid_segments";
	private static final String XMLSTRUCTCONTENTSAVEDSEARCHIDCONREF = "structured_content_savedsearchid_conref";
	private static final String XMLSTRUCTCONTENTDASHBOARDROOT = "structured_content_dashboard_root";
	private static final String XMLSTRUCTCONTENTDASHBOARDFOCUS = "structured_content_dashboard_focus";
	/**
	 * The units are in the names: seconds for the request timeout, milliseconds for the loader
	 * delay. The values are written as the profile returns them, with no conversion here.
	 */
	private static final String XMLFONTOREQUESTTIMEOUTINSECONDS = "fonto_request_timeout_in_seconds";
	private static final String XMLFONTOPASSIVELOADERDELAYINMILLIS = "fonto_passive_loader_delay_in_millis";

	private static final String XMLSTRUCTCONTENTALLOWRESOLVECOMMENTS = "structured_content_allow_resolve_comments";
	private static final String XMLSTRUCTCONTENTOWNERSPERMISSIONELEVATION = "structured_content_owners_permission_elevation";

	/**
	 * Week-numbering settings. They are written near the end, just before the three flags rendered
	 * as 1 or 0.
	 */
	private static final String XMLWEEKNUMBERSFIRSTDAYOFWEEK = "weeknumbers_firstdayofweek";
	private static final String XMLWEEKNUMBERSMINDAYSFIRSTWEEK = "weeknumbers_mindaysfirstweek";
	
	/**
	 * This flag and the two quality-manager flags come from boolean methods, unlike most settings.
	 * They are written as the text 1 for true and 0 for false.
	 */
	private final static String XMLALLOWNOTIFICATIONOPTOUT = "allow_email_opt_out";
	
	private final static String XMLPROJECTMANAGERISQUALITYMANAGER = "project_manager_is_quality_manager";
	private final static String XMLCANLAUNCHQUALITYINSPECTIONSFROMVIEWER = "can_launch_quality_inspection_from_viewer";
	
	Xml xmlUtility = new Xml();

	/**
	 * Returns the Profile object converted to XML string.
	 */
	public String getInXml(ProfileDefault profile) throws XmlException, InvalidParameterException {
		// A new buffer on each call, so no partial output is shared between calls. Appends go
		// strictly top to bottom, and the contents are returned once at the end.
		StringBuffer xmlBuffer = new StringBuffer();
		// The root begin tag must come first and its end tag last, so every append in between
		// lands inside the root.
		xmlBuffer.append(Xml.getBeginTag(XMLTAG));

		// Each getFieldXml call emits one element named by the tag and holding the getter's value.
		// Elements appear exactly in the order of these calls, so moving a line moves its element
		// in the output.
		xmlBuffer.append(Xml.getFieldXml(XMLUNITTAG, profile.getProfileUnit()));
		xmlBuffer.append(Xml.getFieldXml(XMLLANGUAGETAG, profile.getProfileLanguage()));
		xmlBuffer.append(Xml.getFieldXml(XMLSEARCHCOUNTGRIDDOCSTAG, profile.getProfileSearchResultCountGridDocs()));
		xmlBuffer.append(Xml.getFieldXml(XMLSEARCHCOUNTGRIDPROJSTAG, profile.getProfileSearchResultCountGridProjs()));
		xmlBuffer.append(Xml.getFieldXml(XMLSEARCHTYPEGRIDDOCSSTAG, profile.getProfileSearchResultTypeGridDocs()));
		xmlBuffer.append(Xml.getFieldXml(XMLSEARCHTYPEGRIDPROJSSTAG, profile.getProfileSearchResultTypeGridProjs()));
		xmlBuffer.append(Xml.getFieldXml(XMLLISTROWSTAG, profile.getProfileListRows()));
		xmlBuffer.append(Xml.getFieldXml(XMLSHOWSTAG, profile.getProfileShowThumbnail()));
		xmlBuffer.append(Xml.getFieldXml(XMLCLEARCARTONLOGOUTTAG, profile.getProfileClearCartOnLogout()));
		xmlBuffer.append(Xml.getFieldXml(XMLSHOWGRIDTAG, profile.getProfileSearchResultsShowDocGrid()));
		xmlBuffer.append(Xml.getFieldXml(XMLSHOWPROJECTGRIDTAG, profile.getProfileSearchResultShowProjectGrid()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCSHOWGRIDTAG, profile.getProfileDocShowGrid()));

		xmlBuffer.append(Xml.getFieldXml(XMLDOCLISTROWS, profile.getProfileDocLayoutListRows()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTLISTROWS, profile.getProfileProjectLayoutListRows()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCGRIDROWS, profile.getProfileDocLayoutGridRows()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCGRIDCOLS, profile.getProfileDocLayoutGridCols()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCCARDS, profile.getProfileDocLayoutCards()));
		xmlBuffer.append(Xml.getFieldXml(XMLSEARCHDATEATTRSSHOWTIME,
				profile.getProfileSearchDateAttrsShowTime()));

		xmlBuffer.append(Xml.getFieldXml(XMLHOMEPAGETAG, profile.getProfileHomepage()));

		// External URL first, then internal. Each call appends two elements, the protocol and then
		// the host, and the boolean picks the tag pair. A null URL from either getter makes
		// prepareHostURLXML throw NullPointerException before it appends anything for that URL.
		prepareHostURLXML(xmlBuffer, profile.getSiteHostURL(), false);
		prepareHostURLXML(xmlBuffer, profile.getSiteHostInternalURL(), true);

		// From here the settings follow one another at root level with no grouping until
		// default_user.
		xmlBuffer.append(Xml.getFieldXml(XMLTRUSTEDDOMAINSTAG, profile.getTrustedDomains()));
		xmlBuffer.append(Xml.getFieldXml(XMLREMINDERFLAGTAG, profile.getAdminPrefSendReminder()));
		xmlBuffer.append(Xml.getFieldXml(XMLTASKREMINDERTYPETAG, profile.getAdminPrefTaskDueDateReminderType()));
		xmlBuffer.append(Xml.getFieldXml(XMLREPEATEDREMINDERFLAGTAG, profile.getAdminPrefResendReminder()));
		xmlBuffer.append(Xml.getFieldXml(XMLREPEATEDREMINDERDAYSINTERVALTAG, profile.getAdminPrefResendReminderIntervalDays()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERANNOTATIONCOLOR, profile.getViewerAnnotationColor()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERTYPE, profile.getViewerType()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERAPPLET, profile.getViewerApplet()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERSTYLE, profile.getViewerStyle()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERANNOTATE, profile.getViewerAnnotate()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERANNOTATEALLOWUSERS, profile
				.getViewerAnnotateAllowUsers()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERQUALITY, profile.getViewerQuality()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERLOGOUTIFINACTIVE, profile.getViewerLogoutIfInactive()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERWORKSPACE, profile.getViewerWorkspace()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERWORKSPACEUNREGISTEREDUSER, profile.getViewerWorkspaceUnregisteredUser()));
		xmlBuffer.append(Xml.getFieldXml(XMLCOLLADAVIEWERTYPE, profile.getColladaViewerType()));
		xmlBuffer.append(Xml.getFieldXml(XMLWORKFLOWEDITORTYPE, profile.getWorkflowEditorType()));
		xmlBuffer.append(Xml.getFieldXml(XMLHPAPPROVALASSIGNEEFILTER, profile.getHomepageApprovalAssigneeFilter()));
		xmlBuffer.append(Xml.getFieldXml(XMLHPAPPROVALSHOWFORWARDAPPROVAL, profile.getHomepageShowForwardedApprovals()));
		xmlBuffer.append(Xml.getFieldXml(XMLHPTASKASSIGNEEFILTER, profile.getHomepageTaskAssigneeFilter()));
		xmlBuffer.append(Xml.getFieldXml(XMLSHOWNONSTARTEDTASKS, profile.getProfileShowNonStartedTasks()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NOREMOVEAPPROVEDDOCSTAG, profile.getPharmaNoRemoveApprovedDocs()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NOFORCEAPPROVALTAG, profile.getPharmaNoForceApproval()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NOFORCEREJECTIONTAG, profile.getPharmaNoForceRejection()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_ALLOWCONDAPPINSETUPTAG, profile.getPharmaAllowConditionalApprovalInSetup()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NOCHANGEINACTIVEPROJATTRIBUTESTAG, profile.getPharmaNoChangeInactiveProjAttributes()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NOINVITEINACTIVEPROJMEMBERSTAG, profile.getPharmaNoInviteInactiveProjMembers()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NODOCUMENTOPERATIONSINACTIVEPROJTAG, profile.getPharmaNoDocumentOperationsInactiveProj()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NOCHANGEAPPROVEDDOCATTRIBUTESTAG, profile.getPharmaNoChangeApprovedDocAttributes()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NONONADMINPROJDOCATTCATCHANGE, profile.getPharmaNoNonAdminProjDocAttCatChanges()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NOJDFBUTTONS, profile.getPharmaNoJDFButtons()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJAUTONAMEPREFIXTAG, profile.getProjectAutoNamePrefix()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJAUTONAMESUFFIXTAG, profile.getProjectAutoNameSuffix()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJAUTONAMELENGTHTAG, profile.getProjectAutoNameCounterLength()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCINPROJAUTONAMEOPTIONTAG, profile.getProjectAutoNameOption()));
		xmlBuffer.append(Xml.getFieldXml(XMLROLE_ASSIGN_INVITE_GROUP_DEFAULTTAG, profile.getRoleAssignInviteGroupDefault()));
		xmlBuffer.append(Xml.getFieldXml(XMLBOM_DEFAULTTAG, profile.getBomDefault()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECT_DEFAULTPAGETAG, profile.getProjectDefaultsPage()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCUMENT_DEFAULTPAGETAG, profile.getDocumentDefaultsPage()));
		// The overrule checkbox element is written before the restart option, the reverse of their
		// declaration order.
		xmlBuffer.append(Xml.getFieldXml(XMLRESTARTAPPROVALUPLOADERCANOVERRULETAG, profile.getApprovalRestartUploaderCanOverrule()));
		xmlBuffer.append(Xml.getFieldXml(XMLRESTARTAPPROVALUPONUPLOADTAG, profile.getApprovalRestartUponUploadOption()));
		xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALBLOCKWHENANNOTATEDTAG, profile.getApprovalBlockWhenAnnotated()));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWERAPPROVALCOMMENTTYPE, profile.getViewerApprovalCommentType()));
		xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALREASONSFORREJECTIONLISTIDTAG, profile.getApprovalReasonsForRejectionListID()));
		xmlBuffer.append(Xml.getFieldXml(XMLACADOPENTYPETAG, profile.getACADOpenType()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCVERUPLADRAISEREVISIONTAG, profile.getEnableDocVersionUploadRaiseRevision()));
		xmlBuffer.append(Xml.getFieldXml(XMLMULTIDOCUPLOADPAGEMODETAG, profile.getMultiDocUploadPageMode()));
		// The id and name elements are built into one string first, id before name. That string is
		// then wrapped in the default_user begin and end tags in a single append, so the pair
		// always appears nested and in that order.
		String defaultUserXML = Xml.getFieldXml(XMLDEFAULTUSERTEMPLATEID, profile.getDefaultUserTemplateId())+
								Xml.getFieldXml(XMLDEFAULTUSERTEMPLATENAME, profile.getDefaultUserTemplateName());
		xmlBuffer.append(Xml.getBeginTag(XMLDEFAULTUSERTEMPLATE)+defaultUserXML+Xml.getEndTag(XMLDEFAULTUSERTEMPLATE));
		xmlBuffer.append(Xml.getFieldXml(XMLDEFAULTDELEGATIONTYPE, profile.getDelegationRestriction()));
		xmlBuffer.append(Xml.getFieldXml(XMLDELEGATORRECEIVESMAIL, profile.getDelegatorReceivesEmail()));
		xmlBuffer.append(Xml.getFieldXml(XMLDISCUSSIONONLYDIRECT, profile.getIncludeIndirectDiscussions()));
		xmlBuffer.append(Xml.getFieldXml(XMLDISCUSSIONDEFAULTPARTICIPANTS, profile.getDiscussionDefaultParticipants()));
		xmlBuffer.append(Xml.getFieldXml(XMLPHARMA_NOREMOVEDISCUSSIONMESSAGESTHREADSTAG, profile.getPharmaNoRemoveDiscussionMessagesThreads()));
		xmlBuffer.append(Xml.getFieldXml(XMLHIDEAPPROVALOUTSIDEVIEWER, profile.getHideApprovalOutsideViewer()));
		xmlBuffer.append(Xml.getFieldXml(XMLDAMUSEPROXYSERVLET, profile.getDAMUseProxyServlet()));
		xmlBuffer.append(Xml.getFieldXml(XMLSHOWDISCUSSIONSINVIEWER, profile.getShowDiscussionsInViewer()));
		xmlBuffer.append(Xml.getFieldXml(XMLAUTOMATEDARTWORKBULKACTION, profile.getAutomatedArtworkBulkAction()));
		xmlBuffer.append(Xml.getFieldXml(XMLAUTOMATEDARTWORKPCMLIBRARY, profile.getAutomatedArtworkPCMLibrary()));
		xmlBuffer.append(Xml.getFieldXml(XMLAUTOMATEDARTWORKPCMATTRIBUTE, profile.getAutomatedArtworkPCMAttribute()));
		xmlBuffer.append(Xml.getFieldXml(XMLARCHIVEDPROJNONADMINVISIBILE, profile.getArchivedProjectVisibleNonAdmins()));
		xmlBuffer.append(Xml.getFieldXml(XMLHISTORYVERSIONCOMMENT, profile.getConfigurationVersionComment()));
		// Registered-user forward-link group: begin tag, three flag elements, end tag.
		xmlBuffer.append(Xml.getBeginTag(XMLFORWARDLINK_REGUSERTAG));
		xmlBuffer.append(Xml.getFieldXml(XMLALLOWFORWARDVIEWERTAG, profile.getAllowForwardViewerLinkRegUser()));
		xmlBuffer.append(Xml.getFieldXml(XMLALLOWFORWARDAPPINSETUPTAG, profile.getAllowForwardApprovalLinkRegUser()));
		xmlBuffer.append(Xml.getFieldXml(XMLALLOWFORWARDAPP_LIMITEDUSERSTAG, profile.getAllowForwardApprovalLimitedUsersRegUser()));
		xmlBuffer.append(Xml.getEndTag(XMLFORWARDLINK_REGUSERTAG));
		// The CRLF after each forward-link group and the one after the root end tag are the only
		// line breaks this method appends itself.
		xmlBuffer.append("\r\n");
		// The unregistered-user group reuses the viewer and approval child tag names but has no
		// limited-users element.
		xmlBuffer.append(Xml.getBeginTag(XMLFORWARDLINK_UNREGUSERTAG));
		xmlBuffer.append(Xml.getFieldXml(XMLALLOWFORWARDVIEWERTAG, profile.getAllowForwardViewerLinkUnRegUser()));
		xmlBuffer.append(Xml.getFieldXml(XMLALLOWFORWARDAPPINSETUPTAG, profile.getAllowForwardApprovalLinkUnRegUser()));
		xmlBuffer.append(Xml.getEndTag(XMLFORWARDLINK_UNREGUSERTAG));
		xmlBuffer.append("\r\n");
		// Back at root level once the group has closed.
		xmlBuffer.append(Xml.getFieldXml(XMLDOCOWNERALWAYSAPPROVALSTARTRIGHTSTAG, profile.getApprovalAllowDocOwnerAlwaysStartStopApproval()));
		xmlBuffer.append(Xml.getFieldXml(XMLALLOWINSTANTUPLOAD, profile.getAllowInstantUpload()));

		// Getter names differ slightly from tag names (graphics versus
		// getStructContentSavedSearchIDGraphic, for example), so match each element by its tag
		// constant rather than by the getter name.
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTSAVEDSEARCHIDREUSE, profile.getStructContentSavedSearchIDReuse()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTSAVEDSEARCHIDNEW, profile.getStructContentSavedSearchIDNew()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTSAVEDSEARCHIDARTWORKTEMPLATE, profile.getStructContentSavedSearchIDArtworkTemplate()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTSAVEDSEARCHIDMAPPEDARTWORKTEMPLATE, profile.getStructContentSavedSearchIDMappedArtworkTemplate()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTSAVEDSEARCHIDGRAPHICS, profile.getStructContentSavedSearchIDGraphic()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTSAVEDSEARCHIDPCM, profile.getStructContentSavedSearchIDPCM()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTSAVEDSEARCHIDSEGMENTS, profile.getStructContentSavedSearchIDSegments()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTSAVEDSEARCHIDCONREF, profile.getStructContentSavedSearchIDConref()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTDASHBOARDROOT, profile.getStructuredContentDashboardRoot()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTDASHBOARDFOCUS, profile.getStructuredContentDashboardFocus()));
		xmlBuffer.append(Xml.getFieldXml(XMLFONTOREQUESTTIMEOUTINSECONDS, profile.getFontoRequestTimeoutInSeconds()));
		xmlBuffer.append(Xml.getFieldXml(XMLFONTOPASSIVELOADERDELAYINMILLIS, profile.getFontoPassiveLoaderDelayInMillis()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTALLOWRESOLVECOMMENTS, profile.getStructuredContentAllowResolveComments()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTRUCTCONTENTOWNERSPERMISSIONELEVATION, profile.getStructuredContentOwnersPermissionElevation()));

		xmlBuffer.append(Xml.getFieldXml(XMLWEEKNUMBERSFIRSTDAYOFWEEK, profile.getWeekNumbersFirstDayOfWeek()));
		xmlBuffer.append(Xml.getFieldXml(XMLWEEKNUMBERSMINDAYSFIRSTWEEK, profile.getWeekNumbersMinDaysFirstWeek()));
		
		// The boolean is turned into text here. True gives 1 and false gives 0, so an allowed
		// opt-out yields an allow_email_opt_out element with value 1.
		xmlBuffer.append(Xml.getFieldXml(XMLALLOWNOTIFICATIONOPTOUT, profile.optOutOfEmailsIsAllowed() ? "1" : "0"));
		
		// The same 1 or 0 mapping applies to both quality-manager flags.
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTMANAGERISQUALITYMANAGER, profile.isProjectManagerQualityManager() ? "1" : "0"));
		xmlBuffer.append(Xml.getFieldXml(XMLCANLAUNCHQUALITYINSPECTIONSFROMVIEWER, profile.canLaunchQualityInspectionsFromViewer() ? "1" : "0"));
		
		// Closes the root. The trailing CRLF makes the returned string end with a line break.
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

	/**
	 * Appends the protocol and the host part (without the scheme prefix) of the given URL.
	 */
	private static void prepareHostURLXML(StringBuffer xmlBuffer, 	String hostURLFromDB, boolean internal) throws XmlException, InvalidParameterException{
		boolean isHTTPS = false;
		String hostURLprocessedValue = "";
		int prefixEndIndex;
		// startsWith on a null URL throws NullPointerException, so callers must pass a non-null
		// string; in that case nothing is appended.
		if(hostURLFromDB.startsWith("https://")){
			isHTTPS = true;
		}
		// The protocol element is always appended, and always before the host element, whatever
		// the URL holds.
		if(isHTTPS){
			xmlBuffer.append(Xml.getFieldXml((internal) ? XMLHOSTINTERNALURLPROTOCOLTAG : XMLHOSTURLPROTOCOLTAG, "https"));
		}else{
			xmlBuffer.append(Xml.getFieldXml((internal) ? XMLHOSTINTERNALURLPROTOCOLTAG : XMLHOSTURLPROTOCOLTAG, "http"));
		}
		
		// Empty input skips the parsing and falls to the else branch, which writes an empty host
		// element.
		if(hostURLFromDB.length()>0){
			prefixEndIndex = hostURLFromDB.indexOf("//");	
			// With no // at all, such as example.com/app, the processed value stays empty. The
			// host element is then written empty rather than holding the raw string, and the
			// protocol has already been written as http.
			if (prefixEndIndex != -1) {
				hostURLprocessedValue = hostURLFromDB.substring(prefixEndIndex + 2);
			}
			if(hostURLprocessedValue.length()>0){
				xmlBuffer.append(Xml.getFieldXml((internal) ? XMLHOSTINTERNALURLTAG : XMLHOSTURLTAG,
						hostURLprocessedValue));
			}else{
				// Writes an empty element instead of leaving it out, so every call produces a host
				// tag.
				xmlBuffer.append(Xml.getFieldXml((internal) ? XMLHOSTINTERNALURLTAG : XMLHOSTURLTAG, ""));
			}
		}else{
			// hostURLFromDB is known to be empty here, so this writes the same empty host element
			// as the branch above.
			xmlBuffer.append(Xml.getFieldXml((internal) ? XMLHOSTINTERNALURLTAG : XMLHOSTURLTAG, hostURLFromDB));
		}
	}
}
